package service;

import android.content.Context;

import api.ApiCallback;
import apiconfig.ApiResult;
import com.skplanet.securekeypad.data.SKeypadInitData;

/**
 * Stand-in for the payment SDK's auth server client. The vendor server is not reachable here, so
 * every call answers failure code 0 ("No network").
 */
public class AuthServiceClient {

    private static final String NO_NETWORK = "No network";

    public static AuthServiceClient getInstance(Context context) {
        return new AuthServiceClient();
    }

    public static AuthServiceClient from(Context context) {
        return getInstance(context);
    }

    public void requestPayment(boolean subscription, String token, String authorizationSeed, String offerToken,
                               String orderNumber, ApiCallback.ResponseListener listener) {
        listener.onFailure(0, NO_NETWORK, null);
    }

    public void authorize(boolean subscription, String token, String authorizationSeed, String offerToken,
                          String orderNumber, ApiCallback.ResponseListener listener) {
        requestPayment(subscription, token, authorizationSeed, offerToken, orderNumber, listener);
    }

    public void registerDevice(String token, String regData, ApiCallback.ResponseListener listener) {
        listener.onFailure(0, NO_NETWORK, null);
    }

    public void registerSeed(String token, String regData, ApiCallback.ResponseListener listener) {
        registerDevice(token, regData, listener);
    }

    public void verifyPin(String token, String encryptedPin, ApiCallback.ResponseListener listener) {
        listener.onFailure(0, NO_NETWORK, null);
    }

    public void requestKeypadData(ApiCallback.ResponseListener<SKeypadInitData> listener) {
        listener.onFailure(0, NO_NETWORK, null);
    }

    public void loadToken(String token, ApiCallback.ResponseListener<ApiResult> listener) {
        listener.onFailure(0, NO_NETWORK, null);
    }
}
