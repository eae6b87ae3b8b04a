package config;

import java.util.UUID;

/**
 * Stand-in for the payment SDK's transaction table (also named common.TransactionIds by its
 * callers). The vendor's page addresses are not known here, so every request type has none.
 */
public class TransactionIds {

    public static String getUrl(int reqType) {
        return "";
    }

    public static String urlFor(int reqType) {
        return "";
    }

    public static String newId() {
        return UUID.randomUUID().toString();
    }
}
