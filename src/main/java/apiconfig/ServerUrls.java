/*
 * Builds request URLs for the member, device, payment and authenticator endpoints. getBaseUrl
 * picks a host from the phase given by EnvironmentSelector.getPhase() unless cachedBaseUrl already
 * holds a value. buildUrl appends a fixed path chosen by an integer type. Placeholders in braces
 * are left in the result for the caller to substitute.
 */
package apiconfig;

import android.text.TextUtils;

import env.EnvironmentSelector;

public class ServerUrls {

    private static String cachedBaseUrl;

    public static String buildUrl(int urlType) {

        String baseUrl = getBaseUrl();
        String url;
        switch (urlType) {
            case 0:
                url = baseUrl + "/member/apis/v2/members/authenticate?version=v3";
                break;
            case 1:
                url = baseUrl + "/member/apis/v2/members/me/grants/demand?version=v3";
                break;
            case 2:
                url = baseUrl +"/device/apis/v2/devices/{device_id}/authorizations/to-register";
                break;
            case 3:
                url = baseUrl +"/device/apis/v2/devices/{device_id}/authorizations";
                break;
            case 4:
                url = baseUrl +"/device/apis/v2/devices/{device_id}";
                break;
            case 5:
                url = baseUrl +"/payment/apis/v2/payments/this/authorizations/to-authorize?offerToken={offerToken}";
                break;
            case 6:
                url = baseUrl +"/payment/apis/v2/payments/this/authorize";
                break;
            case 7:
                url = baseUrl +"/member-authenticator/apis/v2/members/me/authentications/pin/keypad";
                break;
            case 8:
                url = baseUrl +"/member-authenticator/apis/v2/members/me/authentications/authenticate/pin";
                break;
            case 9:
                url = baseUrl +"/member/apis/v2/members/me/payment-methods/{paymentMethodId}/authorize";
                break;
            default:
                throw new RuntimeException("Not found url type.");
        }
        return url;
    }

    public static String getBaseUrl() {

        // TextUtils.isEmpty treats null as empty, so a null cache falls through to the phase
        // lookup.
        if (!TextUtils.isEmpty(cachedBaseUrl)) {
            return cachedBaseUrl;
        }

        String baseUrl = "https://{prefix}.example";
        String prefix;

        switch(EnvironmentSelector.getPhase()) {
            case 0:
                prefix = "dev.wallet";
                baseUrl = baseUrl.replace("{prefix}", prefix);
                baseUrl = baseUrl +":31558";
                break;

            case 1:
                prefix = "stage.wallet";
                baseUrl = baseUrl.replace("{prefix}", prefix);
                baseUrl = baseUrl +":31558";
                break;

            case 2:
                prefix = "apis.wallet";
                baseUrl = baseUrl.replace("{prefix}", prefix);
                break;

            case 3:
                prefix = "alpha.wallet";
                baseUrl = baseUrl.replace("{prefix}", prefix);
                break;

            default:
                throw new RuntimeException("Not found url type.");
        }
        return baseUrl;
    }
}
