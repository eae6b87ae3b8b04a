package apiconfig;

import json.JsonName;

/**
 * Each JSON key matches its field name exactly.
 */
public class AuthParams {

    @JsonName(value = "authorizationSeed")
    public String authorizationSeed;

    @JsonName(value = "userAgent")
    public String userAgent;

    @JsonName(value = "publicKey")
    public String publicKey;
}
