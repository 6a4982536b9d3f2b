/*
 * Drives a row of nineteen magnetic-level views as a bar filled upward from index 0.
 */
package com.bradevo.metaldetector;

import android.view.View;

import java.util.ArrayList;

public class MagneticMeasuresController {
    private ArrayList<View> magnetic = new ArrayList<>();

    public MagneticMeasuresController(View rootView) {
        magnetic.add(rootView.findViewById(R.id.magnetic_0));
        magnetic.add(rootView.findViewById(R.id.magnetic_1));
        magnetic.add(rootView.findViewById(R.id.magnetic_2));
        magnetic.add(rootView.findViewById(R.id.magnetic_3));
        magnetic.add(rootView.findViewById(R.id.magnetic_4));
        magnetic.add(rootView.findViewById(R.id.magnetic_5));
        magnetic.add(rootView.findViewById(R.id.magnetic_6));
        magnetic.add(rootView.findViewById(R.id.magnetic_7));
        magnetic.add(rootView.findViewById(R.id.magnetic_8));
        magnetic.add(rootView.findViewById(R.id.magnetic_9));
        magnetic.add(rootView.findViewById(R.id.magnetic_10));
        magnetic.add(rootView.findViewById(R.id.magnetic_11));
        magnetic.add(rootView.findViewById(R.id.magnetic_12));
        magnetic.add(rootView.findViewById(R.id.magnetic_13));
        magnetic.add(rootView.findViewById(R.id.magnetic_14));
        magnetic.add(rootView.findViewById(R.id.magnetic_15));
        magnetic.add(rootView.findViewById(R.id.magnetic_16));
        magnetic.add(rootView.findViewById(R.id.magnetic_17));
        magnetic.add(rootView.findViewById(R.id.magnetic_18));
    }

    /**
     * Selects every view whose index is at most count, so 0 already lights one view and any count
     * of 18 or more lights all nineteen. MainActivity passes (pixel − 20) / 3, which runs from 0
     * to 23, so the first view stays lit at every reading.
     */
    public void setSelected(int count) {
        for (int i = 0; i < magnetic.size(); i++) {
            magnetic.get(i).setSelected(i <= count);
        }
    }
}
