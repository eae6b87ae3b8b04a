package keystore;

/**
 * Stand-in for the payment SDK's device key store. No key pair is kept; the completion runnables
 * run at once and there is no public key.
 */
public class KeyStoreHelper {

    public static boolean hasKeyPair() {
        return false;
    }

    public static boolean isReady() {
        return hasKeyPair();
    }

    public static void deleteKeyPair() {
    }

    public static void generate() {
    }

    public static void generateKeyPair(Runnable done) {
        done.run();
    }

    public static void runAsync(Runnable task) {
        task.run();
    }

    public static String getPublicKey() throws Exception {
        return null;
    }

    public static String loadKey() throws Exception {
        return getPublicKey();
    }
}
