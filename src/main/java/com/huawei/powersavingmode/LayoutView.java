/*
 * A bare LinearLayout subclass with only the two-argument constructor that layout inflation from
 * XML calls.
 */
package com.huawei.powersavingmode;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Row container of a mode preference; ModeSettingsPreference sets its click listener.
 */
public class LayoutView extends LinearLayout {

    public LayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
