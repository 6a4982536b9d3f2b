/*
 * Turns magnetometer readings into a metal-detector display. The field magnitude of each reading
 * is scaled by the sensitivity slider and clamped to 20–90. That one value drives the bar
 * controllers, the digit readout, the depth text and, at the cap of 90, vibration and a looping
 * sound. Settings live in static Utils fields: onCreate loads them before applying them to the
 * switches, the click handlers write them back, and onPause saves them. The sensor listener is
 * registered in onResume and removed in onPause, so readings arrive only while the activity is
 * resumed.
 */
package com.bradevo.metaldetector;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.snackbar.Snackbar;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class MainActivity extends AppCompatActivity implements SensorEventListener {
    /**
     * Built at the end of onCreate and read by onSensorChanged, which runs only after onResume has
     * registered the listener, so it is always set before its first use.
     */
    public static DecimalFormat DECIMAL_FORMATTER;

    private View soundBtn;
    private View smBtn;
    private View inchBtn;
    private View rootView;
    private View vibrateBtn;
    private View soundOnTxt;
    private View soundOffTxt;
    private View vibrateOnTxt;
    private View vibrateOffTxt;
    private SensitivityController sensitivityController;
    private TextViewWithFont mag_mes_bg;
    private TextViewWithFont depth_value;
    private TextViewWithFont mag_mes_value;
    private SensorManager sensorManager;
    private MediaPlayer ultraSound;
    private Vibrator vibrator;
    private Snackbar calibrateSnack;
    private AlertDialog calibrateDialog;
    private MagneticMeasuresController magneticMeasuresController;
    private DepthViewController depthViewController;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        MobileAds.initialize(this, getString(R.string.app_id));

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.ad_unit_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The interstitial is shown 60,000 ms after it loads, and only if it still reports
                // itself loaded when that delay ends.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        }
                    }
                }, 1 * 60 * 1000);
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdFailedToLoad(int i) {

            }

            @Override
            public void onAdLeftApplication() {

            }
        });

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Must run before the sound, vibrate, unit and slider setup below, because that setup
        // reads the loaded Utils fields.
        Utils.load(this);

        // MediaPlayer.create returns null if the sound cannot be prepared, which is why every
        // later use of ultraSound checks for null.
        ultraSound = MediaPlayer.create(this, R.raw.sound);
        smBtn = findViewById(R.id.smBtn);
        inchBtn = findViewById(R.id.inchBtn);
        soundBtn = findViewById(R.id.soundBtn);
        rootView = findViewById(R.id.rootView);
        vibrateBtn = findViewById(R.id.vibrateBtn);
        soundOnTxt = findViewById(R.id.soundOnTxt);
        soundOffTxt = findViewById(R.id.soundOffTxt);
        vibrateOnTxt = findViewById(R.id.vibrateOnTxt);
        vibrateOffTxt = findViewById(R.id.vibrateOffTxt);
        mag_mes_bg = findViewById(R.id.mag_mes_bg);
        depth_value = findViewById(R.id.depth_value);
        mag_mes_value = findViewById(R.id.mag_mes_value);

        calibrateDialog = new AlertDialog.Builder(this)
                .setTitle("How to calibrate")
                .setMessage(R.string.tips_message)
                .setPositiveButton("OK", null)
                .create();

        // Shown by onAccuracyChanged; its TIPS action opens the calibration dialog built just
        // above.
        calibrateSnack = Snackbar.make(rootView, "Calibrate your phone", Snackbar.LENGTH_LONG)
                .setAction("TIPS", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        calibrateDialog.show();
                    }
                })
                .setActionTextColor(getResources().getColor(android.R.color.holo_blue_bright));

        // Each controller looks up its own child views inside the container passed to it.
        magneticMeasuresController = new MagneticMeasuresController(findViewById(R.id.magnetic_measures));
        depthViewController = new DepthViewController(findViewById(R.id.depth_view));
        sensitivityController = new SensitivityController(findViewById(R.id.sensitivity_slider));

        depth_value.setText("0.0");
        // The backdrop starts as all eights; onSensorChanged later rebuilds it from each value,
        // turning every character except '.' into '8'.
        mag_mes_bg.setText(getMagneticSpannableString("88.88"));
        mag_mes_value.setText(getMagneticSpannableString("00.00"));
        switchSoundOn(Utils.isSoundOn);
        switchVibrateOn(Utils.isVibrateOn);
        selectSm(Utils.isSmSelected);
        // Utils.progress holds the offset value that getProgress returns, so setProgress subtracts
        // 20 again; the default of 70 puts the seekbar at 50.
        sensitivityController.setProgress(Utils.progress);
        sensitivityController.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Reads the offset value back from the controller rather than the raw progress
                // argument, so Utils.progress stays in the units that setProgress expects on the
                // next launch.
                Utils.progress = sensitivityController.getProgress();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        smBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSm(true);
            }
        });

        inchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSm(false);
            }
        });

        soundBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // soundOffTxt is selected exactly when sound is off, so passing its state turns
                // sound on when it is off and off when it is on.
                switchSoundOn(soundOffTxt.isSelected());
            }
        });

        vibrateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as for sound, based on the selected state of vibrateOffTxt.
                switchVibrateOn(vibrateOffTxt.isSelected());
            }
        });

        // US symbols with '.' keep the output the same in every device locale, which
        // getMagneticSpannableString relies on to find the decimal point. With pixel in 20–90,
        // "#.00" always gives two integer and two fraction digits; for example 45.5 becomes
        // "45.50".
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        symbols.setDecimalSeparator('.');
        DECIMAL_FORMATTER = new DecimalFormat("#.00", symbols);

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        // vibrate() returns early when this is null.
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    }

    /**
     * The unit, sound and vibrate switches and the sensitivity slider write back to Utils so that
     * onPause saves them.
     */
    private void selectSm(boolean selected) {
        smBtn.setSelected(selected);
        inchBtn.setSelected(!selected);
        Utils.isSmSelected = selected;
    }

    private void switchSoundOn(boolean on) {
        soundOnTxt.setSelected(on);
        soundOffTxt.setSelected(!on);
        Utils.isSoundOn = on;
    }

    private void switchVibrateOn(boolean on) {
        vibrateOnTxt.setSelected(on);
        vibrateOffTxt.setSelected(!on);
        Utils.isVibrateOn = on;
    }

    /**
     * Buzzes for 500 ms, using a VibrationEffect with the default amplitude from API 26 (O) and
     * the older duration overload before it.
     */
    private void vibrate() {
        if (vibrator == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(500);
        }
    }

    /**
     * Puts a space before each '1', then shrinks everything after the first '.' to 70% size. For
     * example, "41.50" becomes "4 1.50" with "50" drawn small. With no '.', indexOf gives -1, so
     * the span starts at 0 and the whole text shrinks.
     */
    private SpannableString getMagneticSpannableString(String string) {
        String result = string.replaceAll("1", " 1");
        SpannableString spannableString = new SpannableString(result);
        spannableString.setSpan(new RelativeSizeSpan(0.7f), spannableString.toString().indexOf(".") + 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with unregisterListener in onPause; readings arrive at the normal delay rate.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Removes every sensor registration for this listener, pauses the sound and saves the
     * settings, so no readings arrive while paused. The next reading at the cap after onResume
     * starts the sound again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
        if (ultraSound != null && ultraSound.isPlaying()) {
            ultraSound.pause();
        }
        Utils.save(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ultraSound != null) {
            // Frees the player once the activity is gone, so it must not be started again after
            // this point.
            ultraSound.release();
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            float xVal = event.values[0];
            float yVal = event.values[1];
            float zVal = event.values[2];
            // Length of the field vector in microtesla. With a 50 µT field and sensitivity 70,
            // pixel is 50 × 70 × 0.02 = 70.
            double magnitude = Math.sqrt(xVal * xVal + yVal * yVal + zVal * zVal);
            double pixel = magnitude * sensitivityController.getProgress() * 0.02;

            // Clamping keeps pixel within 20–90, so the index arithmetic below never goes
            // negative: 20 maps to index 0 and 90 to the top of each bar.
            if (pixel > 90) {
                pixel = 90;
            } else if (pixel < 20) {
                pixel = 20;
            }

            // For pixel 70, (70 − 20) / 3 = 16 selects magnetic views 0–16 of 19, and (70 − 20) /
            // 14 = 3 selects three depth views. At 90 the results are 23 and 5, which select every
            // view.
            magneticMeasuresController.setSelected((int) ((pixel - 20) / 3));
            depthViewController.setSelected((int) ((pixel - 20) / 14));
            // For pixel 70 the value text is "70.00" and the backdrop is "88.88".
            String s = DECIMAL_FORMATTER.format(pixel);
            mag_mes_value.setText(getMagneticSpannableString(s));
            mag_mes_bg.setText(getMagneticSpannableString(s.replaceAll("[^.]", "8")));

            // At the cap, vibration fires on every sensor event while the looping sound starts
            // only once. Below the cap, or with sound off, the sound is paused rather than
            // stopped, so a later start resumes it.
            if (pixel == 90) {
                if (Utils.isVibrateOn) vibrate();

                if (Utils.isSoundOn) {

                    if (ultraSound != null && !ultraSound.isPlaying()) {
                        ultraSound.setLooping(true);
                        ultraSound.start();
                    }
                } else if (ultraSound != null && ultraSound.isPlaying()) {
                    ultraSound.pause();
                }
            } else {
                if (ultraSound != null && ultraSound.isPlaying()) {
                    ultraSound.pause();
                }
            }

            // The depth text follows pixel bands; each branch shows its first string when
            // Utils.isSmSelected is true and the second otherwise. For pixel 70 that gives "< 30"
            // or "< 12", and at the cap of 90 it gives "< 10" or "< 4".
            if (pixel == 20) {
                depth_value.setText(Utils.isSmSelected? "> 100" : "> 40");
            } else if (pixel > 20 && pixel < 40) {
                depth_value.setText(Utils.isSmSelected? "< 100" : "< 40");
            } else if (pixel > 40 && pixel < 60) {
                depth_value.setText(Utils.isSmSelected? "< 60" : "< 24");
            } else if (pixel > 60 && pixel < 80) {
                depth_value.setText(Utils.isSmSelected? "< 30" : "< 12");
            } else if (pixel > 80) {
                depth_value.setText(Utils.isSmSelected? "< 10" : "< 4");
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Only low or medium accuracy shows the calibration snackbar; any other accuracy value
        // changes nothing.
        if (sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            switch (accuracy) {
                case SensorManager.SENSOR_STATUS_ACCURACY_LOW:
                case SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM:
                    // Ask the user to calibrate the compass
                    calibrateSnack.show();
                    break;
            }
        }
    }

}
