/*
 * Lazily created singleton holding the connection parts; values start as empty strings and port -1
 * until the setters run.
 */
package config;

/**
 * Scheme, host and port of the API server as the Application sets them. Only
 * http.client.Url2.fromParts reads them; no request is built from these values.
 */
public class ServerConfig {

    private static ServerConfig instance;

    private String scheme = "";
    private String host = "";
    private int port = -1;
    private String apiPath = "";

    /**
     * Synchronized so two threads can't each create an instance; the getters and setters aren't
     * synchronized.
     */
    public static synchronized ServerConfig getInstance() {
        if (instance == null) {
            instance = new ServerConfig();
        }
        return instance;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    /**
     * There is no setter, so this always returns its empty default.
     */
    public String getApiPath() {
        return apiPath;
    }
}
