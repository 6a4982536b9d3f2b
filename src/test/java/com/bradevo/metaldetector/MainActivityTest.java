/*
 * Robolectric tests that start the launcher activity through StartApp.launch, feed magnetometer
 * readings with StartApp.send, and check what the screen, sound, vibration, sensor registration,
 * saved settings, calibration prompt, ads and fonts then do. Each test runs after start(), which
 * resets the cached preferences, hooks MediaPlayer creation and launches the activity. The
 * controller, activity and player fields are shared by the helpers and tests, and a test may
 * replace activity with a second launch.
 */
package com.bradevo.metaldetector;

import static com.bradevo.metaldetector.StartApp.launch;
import static com.bradevo.metaldetector.StartApp.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Drives the lifecycle (pause, resume, stop, destroy) of the activity that start() launched.
     */
    private ActivityController<? extends Activity> controller;
    private Activity activity;
    /**
     * Set by the create listener to the last MediaPlayer built, so sound tests can inspect it
     * through its shadow.
     */
    private MediaPlayer player;

    @Before
    public void start() throws Exception {
        // Utils keeps its SharedPreferences across tests in one class loader; each test is a new process.
        Field prefs = Utils.class.getDeclaredField("prefs");
        // getDeclaredField plus setAccessible lets reflection write the field whatever its
        // declared access.
        prefs.setAccessible(true);
        // The receiver is null because the field is static; writing null makes the next launch
        // start without the previous test's cached preferences.
        prefs.set(null, null);
        // The listener is installed before launch() so that a player the activity creates during
        // setup is captured.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer mediaPlayer, ShadowMediaPlayer shadow) {
                player = mediaPlayer;
            }
        });
        controller = launch();
        activity = controller.get();
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private SeekBar seekBar() {
        return view(R.id.sensitivitySeekBar);
    }

    /**
     * Looks up views named prefix0 to prefix(count-1) by resource name and expects exactly the
     * first lit to be selected; with count 5 and lit 3, depth_0 to depth_2 are selected and
     * depth_3 and depth_4 are not.
     */
    private void assertLit(String prefix, int count, int lit) {
        for (int i = 0; i < count; i++) {
            int id = activity.getResources().getIdentifier(prefix + i, "id", activity.getPackageName());
            assertEquals(prefix + i, i < lit, view(id).isSelected());
        }
    }

    @Test
    public void startShowsEveryViewWithDefaultSettings() {
        for (int id : new int[]{R.id.rootView, R.id.adView, R.id.magnetic_18, R.id.depth_4, R.id.smBtn, R.id.inchBtn,
                R.id.soundOnTxt, R.id.soundOffTxt, R.id.vibrateOnTxt, R.id.vibrateOffTxt, R.id.sensitivitySeekBar}) {
            assertTrue(view(id).isShown());
        }
        assertEquals(50, seekBar().getProgress());
        assertTrue(view(R.id.soundOnTxt).isSelected() && view(R.id.vibrateOnTxt).isSelected() && view(R.id.smBtn).isSelected());
        assertEquals("0.0", text(R.id.depth_value));
        assertEquals("88.88", text(R.id.mag_mes_bg));
        assertEquals("00.00", text(R.id.mag_mes_value));
    }

    @Test
    public void readingLightsBarsAndCellsAndShowsValue() {
        // The vector (30, 40, 0) has length 50 uT; at the default slider position the screen shows
        // 70.00.
        send(30, 40, 0);
        assertEquals("70.00", text(R.id.mag_mes_value));
        assertEquals("88.88", text(R.id.mag_mes_bg));
        Spanned value = (Spanned) ((TextView) view(R.id.mag_mes_value)).getText();
        RelativeSizeSpan span = value.getSpans(0, value.length(), RelativeSizeSpan.class)[0];
        // The smaller span starts at index 3, so in "70.00" the digits after the point are drawn
        // at 0.7 size.
        assertEquals(3, value.getSpanStart(span));
        assertEquals(0.7f, span.getSizeChange(), 0);
        // The same reading lights 17 of 19 field cells and 3 of 5 depth cells.
        assertLit("magnetic_", 19, 17);
        assertLit("depth_", 5, 3);
    }

    @Test
    public void readingsAreClampedToTwentyAndNinety() {
        // A zero field is raised to 20.00 and lights one field cell but no depth cell; 500 uT is
        // cut to 90.00 and lights every cell.
        send(0, 0, 0);
        assertEquals("20.00", text(R.id.mag_mes_value));
        assertLit("magnetic_", 19, 1);
        assertLit("depth_", 5, 0);
        send(500, 0, 0);
        assertEquals("90.00", text(R.id.mag_mes_value));
        assertLit("magnetic_", 19, 19);
        assertLit("depth_", 5, 5);
    }

    @Test
    public void depthFollowsRangesInCmAndInches() {
        seekBar().setProgress(30); // sensitivity 50: the reading equals the field in microtesla
        // Exactly 40, 60 and 80 fall in no range, so the text of the weak reading before each stays.
        float[] fields = {10, 40, 30, 50, 10, 60, 70, 10, 80, 85};
        // The first row is expected in centimetres and the second in inches; for example 30 uT
        // shows "< 100" cm and then "< 40" inches.
        String[][] depths = {{"> 100", "> 100", "< 100", "< 60", "> 100", "> 100", "< 30", "> 100", "> 100", "< 10"},
                {"> 40", "> 40", "< 40", "< 24", "> 40", "> 40", "< 12", "> 40", "> 40", "< 4"}};
        for (String[] unit : depths) {
            for (int i = 0; i < fields.length; i++) {
                send(fields[i], 0, 0);
                assertEquals(fields[i] + " uT", unit[i], text(R.id.depth_value));
            }
            // Switches the unit after the centimetre pass so the second pass checks the inch
            // texts.
            view(R.id.inchBtn).performClick();
        }
    }

    @Test
    public void unitButtonsSelectTheUnit() {
        view(R.id.inchBtn).performClick();
        assertTrue(view(R.id.inchBtn).isSelected());
        assertFalse(view(R.id.smBtn).isSelected());
        view(R.id.smBtn).performClick();
        assertTrue(view(R.id.smBtn).isSelected());
        assertFalse(view(R.id.inchBtn).isSelected());
    }

    @Test
    public void soundLoopsAtTheCapWhenOnAndPausesBelowIt() {
        send(500, 0, 0);
        // A reading at the 90 cap starts the sound looping.
        assertTrue(player.isPlaying() && player.isLooping());
        send(10, 0, 0);
        // Dropping below the cap pauses the player rather than stopping it.
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player).getState());
        send(500, 0, 0);
        view(R.id.soundBtn).performClick(); // off while looping at the cap
        assertTrue(view(R.id.soundOffTxt).isSelected());
        assertFalse(view(R.id.soundOnTxt).isSelected());
        send(500, 0, 0);
        assertFalse(player.isPlaying());
        view(R.id.soundBtn).performClick();
        assertTrue(view(R.id.soundOnTxt).isSelected());
        send(500, 0, 0);
        // Pausing the activity stops the sound even while readings sit at the cap.
        controller.pause();
        assertFalse(player.isPlaying());
        controller.resume();
        send(500, 0, 0);
        assertTrue(player.isPlaying());
        controller.pause().stop().destroy();
        // Destroying the activity leaves the player in the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void vibrationBuzzesAtTheCapWhenOn() {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Activity.VIBRATOR_SERVICE);
        send(60, 0, 0);
        assertFalse(shadowOf(vibrator).isVibrating());
        send(500, 0, 0);
        assertTrue(shadowOf(vibrator).isVibrating());
        // The buzz at the cap lasts 500 ms.
        assertEquals(500, shadowOf(vibrator).getMilliseconds());
        // Advancing the clock one second lets the first buzz end, so the later isVibrating check
        // reflects only the new reading.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view(R.id.vibrateBtn).performClick();
        assertTrue(view(R.id.vibrateOffTxt).isSelected());
        send(500, 0, 0);
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void sliderScalesReadingsAndReachesSettings() {
        seekBar().setProgress(30);
        // Slider progress 30 shows up as 50 in the static Utils.progress.
        assertEquals(50, Utils.progress);
        send(30, 40, 0);
        // The same 50 uT vector now reads 50.00 instead of the 70.00 seen at the default slider
        // position.
        assertEquals("50.00", text(R.id.mag_mes_value));
    }

    @Test
    public void pauseSavesSettingsThatTheNextStartShows() throws Exception {
        view(R.id.inchBtn).performClick();
        view(R.id.soundBtn).performClick();
        view(R.id.vibrateBtn).performClick();
        seekBar().setProgress(10);
        // The full shutdown includes pause, which saves the settings; the second launch in this
        // test must read them back.
        controller.pause().stop().destroy();
        activity = launch().get();
        assertEquals(10, seekBar().getProgress());
        assertTrue(view(R.id.inchBtn).isSelected() && view(R.id.soundOffTxt).isSelected() && view(R.id.vibrateOffTxt).isSelected());
    }

    @Test
    public void resumeRegistersAndPauseUnregistersTheSensor() {
        SensorManager sensorManager = StartApp.sensorManager();
        // After setup the activity is registered for the magnetometer that launch() added.
        assertTrue(shadowOf(sensorManager).hasListener((MainActivity) activity, StartApp.magnetometer));
        controller.pause();
        // After pause no registration for the activity remains, for any sensor.
        assertFalse(shadowOf(sensorManager).hasListener((MainActivity) activity));
    }

    @Test
    public void lowAndMediumAccuracyAskForCalibration() {
        MainActivity main = (MainActivity) activity;
        // High and unreliable accuracy must not prompt; idle runs any posted work before the
        // snackbar is looked for.
        main.onAccuracyChanged(StartApp.magnetometer, SensorManager.SENSOR_STATUS_ACCURACY_HIGH);
        main.onAccuracyChanged(StartApp.magnetometer, SensorManager.SENSOR_STATUS_UNRELIABLE);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.findViewById(R.id.snackbar_text));
        // Low and medium accuracy each bring up the calibration snackbar.
        for (int accuracy : new int[]{SensorManager.SENSOR_STATUS_ACCURACY_LOW, SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM}) {
            main.onAccuracyChanged(StartApp.magnetometer, accuracy);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Calibrate your phone", text(R.id.snackbar_text));
        }
        // The snackbar action opens a dialog showing the tips text.
        view(R.id.snackbar_action).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.tips_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void adsLoadAndInterstitialShowsAMinuteLater() {
        // The banner placeholder has already loaded by the end of setup.
        assertEquals("Ad", text(R.id.adView));
        // At 59 s no dialog exists yet; one more second brings up the interstitial dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void fontsComeFromAssetsOnceAndFallBackToDefault() {
        // The font applied to the value text is the same instance Typefaces.get returns, so fonts
        // are loaded once and reused.
        Typeface font = Typefaces.get(activity, "DejaVuSansMono.ttf");
        assertNotNull(font);
        assertSame(font, ((TextView) view(R.id.mag_mes_value)).getTypeface());
        // A null, empty or unknown name yields null, and the caller keeps its default font.
        assertNull(Typefaces.get(activity, null));
        assertNull(Typefaces.get(activity, ""));
        assertNull(Typefaces.get(activity, "missing.ttf"));
    }
}
