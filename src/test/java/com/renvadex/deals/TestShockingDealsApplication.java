package com.renvadex.deals;

import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * The host's part under Robolectric (robolectric.properties names it in place of the manifest's application):
 * like a phone, the device has its external storage mounted when the app starts.
 */
public class TestShockingDealsApplication extends ShockingDealsApplication {
    @Override
    public void onCreate() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        super.onCreate();
    }
}
