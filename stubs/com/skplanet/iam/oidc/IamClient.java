package com.skplanet.iam.oidc;

import com.skplanet.iam.FidoRpClient;

/**
 * Stand-in for the vendor identity client, which is not present.
 */
public class IamClient {

    public static IamClient newInstance(FidoRpClient client) {
        return new IamClient();
    }
}
