/*
 * A TextView that shows the float passed to setCurrentTextValue, rounded to one decimal.
 */
package com.gartalix.systemrepair.widget.textcounter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows a number with one decimal.
 */
public class CounterView extends TextView {

    public CounterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentTextValue(float value) {
        // Formats with the default locale, so the decimal separator may be a comma.
        setText(String.format("%.1f", value));
    }
}
