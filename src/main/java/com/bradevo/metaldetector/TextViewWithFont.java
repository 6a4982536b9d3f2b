package com.bradevo.metaldetector;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TextViewWithFont extends AppCompatTextView {
    String ttfName;

    public TextViewWithFont(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Reads the font file name from the ttfName attribute of WidgetsWithFont (index 1). The
        // TypedArray is recycled even if reading throws.
        TypedArray arr = null;
        try {
            arr = getContext().obtainStyledAttributes(attrs, R.styleable.WidgetsWithFont);
            ttfName = arr.getString(R.styleable.WidgetsWithFont_ttfName);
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
