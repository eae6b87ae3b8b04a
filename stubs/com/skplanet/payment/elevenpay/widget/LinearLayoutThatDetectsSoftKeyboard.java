package com.skplanet.payment.elevenpay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Stand-in for the payment SDK's keyboard-aware layout: a plain LinearLayout that keeps its
 * listener and never reports a change.
 */
public class LinearLayoutThatDetectsSoftKeyboard extends LinearLayout {

    public interface SoftKeyboardListener {
        void onSoftKeyboardVisibilityChanged(boolean visible);
    }

    private SoftKeyboardListener listener;

    public LinearLayoutThatDetectsSoftKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(SoftKeyboardListener listener) {
        this.listener = listener;
    }
}
