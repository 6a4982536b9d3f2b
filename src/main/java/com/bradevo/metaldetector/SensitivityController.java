/*
 * Wraps the sensitivity seekbar and shifts its scale by 20: getProgress adds 20 and setProgress
 * subtracts it, so a stored 70 puts the seekbar at 50 and reads back as 70.
 */
package com.bradevo.metaldetector;

import android.view.View;
import android.widget.SeekBar;

public class SensitivityController {
    private SeekBar sensitivitySeekBar;

    public SensitivityController(View rootView) {
        sensitivitySeekBar = rootView.findViewById(R.id.sensitivitySeekBar);
    }

    /**
     * A null listener is ignored, which leaves any earlier listener in place.
     */
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener onSeekBarChangeListener) {
        if (onSeekBarChangeListener != null) {
            this.sensitivitySeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        }
    }

    public int getProgress() {
        return sensitivitySeekBar.getProgress() + 20;
    }

    public void setProgress(int progress) {
        this.sensitivitySeekBar.setProgress(progress - 20);
    }

}
