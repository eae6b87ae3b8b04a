package com.skplanet.iam;

import android.app.Activity;
import android.content.Intent;

import com.skplanet.iam.fido.data.GuideMetadata;

/**
 * Stand-in for the vendor FIDO/identity client, which is not present
 * (config.FeatureFlags.isFidoEnabled() is false, so nothing creates it).
 */
public class FidoRpClient {

    public enum IamMode { DEV, STAGING, PROD, ALPHA }

    public static FidoRpClient newInstance(Activity activity, Object listener, String appId, IamMode mode) {
        return new FidoRpClient();
    }

    public void setGuideMetadata(GuideMetadata metadata) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
