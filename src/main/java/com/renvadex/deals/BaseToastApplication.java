/*
 * Creates one PushCustomToast bound to this application on the first get and keeps it in a field,
 * which the setter can replace.
 */
package com.renvadex.deals;

import androidx.multidex.MultiDexApplication;

import com.renvadex.deals.push.PushCustomToast;

public class BaseToastApplication extends MultiDexApplication{

    private PushCustomToast pushCustomToast;

    public PushCustomToast getPushCustomToast() {
        if(pushCustomToast == null) {
            pushCustomToast = new PushCustomToast(this);
            this.setPushCustomToast(pushCustomToast);
        }
        return pushCustomToast;
    }

    public void setPushCustomToast(PushCustomToast pushCustomToast) {
        this.pushCustomToast = pushCustomToast;
    }
}
