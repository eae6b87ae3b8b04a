/*
 * Receives broadcasts, reads an integer operation from the syrup_pay_operation extra, and forwards
 * it to the listener set through setListener. Intents with no extras, or without that extra (read
 * as -1), are ignored. Only operation 100 is passed on.
 */
package com.skplanet.payment.common.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class OperationReceiver extends BroadcastReceiver {

    private OperationListener listener;

    public void setListener(OperationListener listener) {
        this.listener = listener;
    }

    public interface OperationListener {
        void onOperation(int operation);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();

        int operation = intent.getIntExtra("syrup_pay_operation", -1);
        if (bundle == null || operation == -1) {
            return;
        }

        if (listener != null) {
            switch (operation) {
                case 100 :
                    listener.onOperation(operation);
                    break;
            }
        }
    }
}
