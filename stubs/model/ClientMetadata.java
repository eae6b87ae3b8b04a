package model;

/**
 * Stand-in for the payment SDK's client metadata, serialized to JSON for the payment page.
 */
public class ClientMetadata {

    private final boolean cardRecognize;
    private final boolean cardScanner;
    private final String mode;
    private final String sdkVersion;
    private final boolean debug;

    public ClientMetadata(boolean cardRecognize, boolean cardScanner, String mode, String sdkVersion, boolean debug) {
        this.cardRecognize = cardRecognize;
        this.cardScanner = cardScanner;
        this.mode = mode;
        this.sdkVersion = sdkVersion;
        this.debug = debug;
    }
}
