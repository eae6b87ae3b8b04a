/*
 * Runs the app's application class under Robolectric with two device conditions set up first. The
 * static block loads and initialises Retrofit's Platform while the VM name reads Dalvik, so
 * Retrofit picks its Android platform, which delivers callbacks on the main thread. The VM name is
 * put back afterwards.
 */
package com.renvadex.deals;

import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * The host's part under Robolectric (robolectric.properties names it in place of the manifest's application):
 * like a phone, the device has its external storage mounted when the app starts, and Retrofit, which picks its
 * platform once by the VM's name, hands results to the main thread as it does on the device.
 */
public class TestShockingDealsApplication extends ShockingDealsApplication {
    static {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            // The true argument initialises the class now, while the property still reads Dalvik.
            // The finally block restores the name even if loading fails.
            Class.forName("retrofit2.Platform", true, TestShockingDealsApplication.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    @Override
    public void onCreate() {
        // Set before super.onCreate so the app's startup code already sees mounted storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        super.onCreate();
    }
}
