/*
 * Opens a product page either in the store or through the installed app's URI scheme. When the
 * package has no launch intent, it sends an ACTION_VIEW intent for that package's store details
 * page. Otherwise it builds a scheme URI carrying HURLManager's domain and a pre-encoded page
 * address with the product number, and passes it to AppSchemeUtil.
 */
package com.renvadex.deals.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.renvadex.deals.data.HURLManager;
import com.renvadex.deals.v3.util.AppSchemeUtil;

public class AppLauncher {

    public static void openProductPage(Context context, String productNo){
        // A null launch intent means the package is not installed or has no launcher activity;
        // either way the store path is taken.
        boolean isRenvadexInstalled = context.getPackageManager().getLaunchIntentForPackage("com.renvadex") == null ? false : true;
        if(isRenvadexInstalled == false){
            final String NULL_ENCODED = "market://details?id=com.renvadex";
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(NULL_ENCODED));
            context.startActivity(intent);
        } else{
            final String DOMAIN = HURLManager.DOMAIN;
            String uriStr = "renvadex://loadurl?domain=" + DOMAIN;

            // already URL-encoded product page address; the product number is appended as is
            final String URL = "https%3A%2F%2Fwww.shop.example%2FMW%2FProduct%2FproductBasicInfo.tmall%3FprdNo%3D";

            // productNo becomes the value of the encoded prdNo parameter and is not encoded here,
            // so it must already be URL-safe.
            uriStr = uriStr + "&url=" + URL + productNo;

            AppSchemeUtil.startAppScheme(context, uriStr);
        }
    }
}
