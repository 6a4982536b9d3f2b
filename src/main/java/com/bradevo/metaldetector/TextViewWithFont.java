package com.bradevo.metaldetector;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TextViewWithFont extends AppCompatTextView {
    String ttfName;

    public TextViewWithFont(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Reads the font file name from attribute index 1 of WidgetsWithFont. The TypedArray is
        // recycled even if reading throws.
        TypedArray arr = null;
        try {
            arr = getContext().obtainStyledAttributes(attrs, R.styleable.WidgetsWithFont);
            ttfName = arr.getString(1);
        } finally {
            if (arr != null) {
                arr.recycle();
            }
        }
        init();
    }

    private void init() {
        setTypeface(Typefaces.get(getContext(), ttfName));
    }
}
