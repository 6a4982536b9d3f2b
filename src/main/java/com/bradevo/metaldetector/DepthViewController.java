/*
 * Lights a row of five depth views as a bar: setSelected(n) selects each view whose index is below
 * n, so 0 selects none and 3 selects the first three.
 */
package com.bradevo.metaldetector;

import android.view.View;

import java.util.ArrayList;

public class DepthViewController {
    private ArrayList<View> depth = new ArrayList<>();

    public DepthViewController(View rootView) {
        depth.add(rootView.findViewById(R.id.depth_0));
        depth.add(rootView.findViewById(R.id.depth_1));
        depth.add(rootView.findViewById(R.id.depth_2));
        depth.add(rootView.findViewById(R.id.depth_3));
        depth.add(rootView.findViewById(R.id.depth_4));
    }

    public void setSelected(int position) {
        for (int i = 0; i < depth.size(); i++) {
            depth.get(i).setSelected(i < position);
        }
    }

}
