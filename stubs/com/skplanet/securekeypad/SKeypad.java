package com.skplanet.securekeypad;

import android.app.Activity;
import android.view.ViewGroup;

import com.skplanet.securekeypad.data.SKeypadInitData;

/**
 * Stand-in for the vendor secure keypad, which is not present: it shows nothing.
 */
public class SKeypad {

    public interface Callback {
        void onInputChanged(int length);

        void onInputCompleted(String encryptedPin);
    }

    public static SKeypad newInstance(Activity activity) {
        return new SKeypad();
    }

    public void show(ViewGroup parent, int length, SKeypadInitData data, boolean shuffle, Callback callback) {
    }

    public void clear() {
    }
}
