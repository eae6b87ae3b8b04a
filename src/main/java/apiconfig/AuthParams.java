/*
 * Holds three strings that Gson maps to the JSON keys authorizationSeed, userAgent and publicKey.
 */
package apiconfig;

import com.google.gson.annotations.SerializedName;

public class AuthParams {

    @SerializedName(value = "authorizationSeed")
    public String authorizationSeed;

    @SerializedName(value = "userAgent")
    public String userAgent;

    @SerializedName(value = "publicKey")
    public String publicKey;
}
