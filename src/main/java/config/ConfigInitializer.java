/*
 * Creates the ServerConfig singleton up front; it sets no values itself.
 */
package config;

public class ConfigInitializer {

    /**
     * Creates the shared ServerConfig; the Application sets its values right after.
     */
    public static void initialize() {
        ServerConfig.getInstance();
    }
}
