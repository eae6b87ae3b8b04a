/*
 * Gives a single shared place for developer settings. It reads and writes a URL prefix and a
 * dev-mode flag in the "pref_shockingdeal" preferences file, and keeps an in-memory list of
 * ApiCallData.
 */
package com.renvadex.deals.dev;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.LinkedList;

public class DevPreferences {
    private static DevPreferences instance;

    /**
     * Lives only in memory and is handed out by reference, so callers change the shared list
     * directly.
     */
    private LinkedList<ApiCallData> apiCalls = null;

    private DevPreferences() {
        apiCalls = new LinkedList<ApiCallData>();
    }

    public static DevPreferences getInstance() {
        if(instance == null) {
            instance = new DevPreferences();
        }

        return instance;
    }

    public String getDevPrefixUrl(Context context, String defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences("pref_shockingdeal", Context.MODE_PRIVATE);
        // Returns defaultValue when the key has never been written.
        return prefs.getString("pref_dev_prefix_url", defaultValue);
    }

    public boolean isDevModeEnabled(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("pref_shockingdeal", Context.MODE_PRIVATE);
        return prefs.getBoolean("pref_dev_mode_enable_v390", false);
    }

    public void setDevModeEnabled(Context context, boolean enabled) {
        SharedPreferences.Editor editor = context.getSharedPreferences("pref_shockingdeal", Context.MODE_PRIVATE).edit();
        editor.putBoolean("pref_dev_mode_enable_v390", enabled);
        // commit writes synchronously before returning.
        editor.commit();
    }

    public void doNothing(String text) {}

    public LinkedList<ApiCallData> getApiCalls() {
        return apiCalls;
    }
}
