/*
 * Builds the licence screen and checks that its web view loads a bundled asset whose text includes
 * the Apache License, Version 2.0 notice.
 */
package com.renvadex.deals.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.renvadex.deals.R;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The licence page shows the notice the app ships as an asset. */
@RunWith(RobolectricTestRunner.class)
public class SettingLicenseActivityTest {

    @Test
    public void showsTheShippedLicenceNotice() throws Exception {
        SettingLicenseActivity activity = Robolectric.buildActivity(SettingLicenseActivity.class).setup().get();
        WebView page = activity.findViewById(R.id.wv_setting_license);

        // The shadow only records the URL without rendering it, so the asset is opened separately
        // to check its content.
        String url = shadowOf(page).getLastLoadedUrl();
        assertEquals("file:///android_asset/shockingdeal_copyright.txt", url);
        try (InputStream in = activity.getAssets().open(url.substring("file:///android_asset/".length()))) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Apache License, Version 2.0"));
        }
    }
}
