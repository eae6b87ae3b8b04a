/*
 * LinearLayout subclass with pass-through constructors only; it measures, lays out and draws
 * exactly as a LinearLayout.
 */
package com.renvadex.deals.v3.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Button made of an icon and a text, laid out by its children in the layout.
 */
public class IconButton extends LinearLayout {

    public IconButton(Context context) {
        super(context);
    }

    public IconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
