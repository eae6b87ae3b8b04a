/*
 * An EditText that reports releases of the back key to a listener before the input method sees the
 * key.
 */
package com.renvadex.deals.v3.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * 백키 키이벤트를 핸들링하기위한 커스텀 EditText입니다.
 */

public class CustomEditText extends EditText {

    BackKeyListener listener = null;

    public interface BackKeyListener {
        void onBackKey(CustomEditText editText);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Only the release is handled here; the press, and every key when no listener is set, go
        // down the normal path.
        if (listener != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                listener.onBackKey(this);
                // Returning false leaves the event unconsumed, so normal back handling, such as
                // closing the keyboard, still runs.
                return false;
            }
        }
        return super.dispatchKeyEventPreIme(event);
    }

    public void setListener(BackKeyListener listener) {
        this.listener = listener;
    }
}
