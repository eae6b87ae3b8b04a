/*
 * Holds a URL's scheme, host, port, path and query separately and assembles them in toString,
 * whose result HttpRequester sends. Instances come from create, or from fromParts, which copies a
 * ServerConfig's scheme, host, port and API path; clone gives an independent copy.
 */
package http.client;

import config.ServerConfig;

public class Url2 implements Cloneable {

    private String scheme = "";				// Scheme
    private String host = "";					// Host
    /**
     * -1 means no port; toString writes a port only when it is positive.
     */
    private int port = -1;					// Port
    private String path = "";						// Path
    private String query = "";						// Query

    public static Url2 create(String schem, String host, int port, String path) {
        Url2 url = new Url2();

        url.setScheme(schem);
        url.setHost(host);
        url.setPort(port);
        url.setPath(path);

        return url;
    }

    public Url2 clone () {
        Url2 cloneUrl = null;
        try {
            // super.clone already copies every field, and the setters assign the same values
            // again. All the fields are immutable Strings or an int, so the copy shares nothing
            // mutable.
            cloneUrl = (Url2)super.clone();

            cloneUrl.setScheme(this.scheme);
            cloneUrl.setHost(this.host);
            cloneUrl.setPort(this.port);
            cloneUrl.setPath(this.path);
            cloneUrl.setQuery(this.query);
        }
        catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return cloneUrl;
    }

    public String toString() {
        String url = new String();

        if(this.scheme != null && this.scheme.length() > 0)
            url += this.scheme + "://";

        if(this.host != null && this.host.length() > 0){
            url += this.host;
        }

        // Default ports are left out: http with 80 or https with 443 gives no ":port", http with
        // 8080 gives ":8080", and any other scheme shows every positive port.
        if(this.port > 0){
            if(this.scheme.equals("http")){
                if(this.port != 80) url+= ":"+this.port;
            } else if(this.scheme.equals("https")){
                if(this.port != 443) url+= ":"+this.port;
            } else{
                url+= ":"+this.port;
            }
        }

        url += "/";

        if(this.path != null && this.path.length() > 0)
            url += this.path;

        if(this.query != null && this.query.length() > 0)
            url += "?" + this.query;

        return url;
    }

    public static Url2 fromParts(ServerConfig parts) {

        String scheme = parts.getScheme();
        String host = parts.getHost();
        int port = parts.getPort();
        String mobileAPIPath = parts.getApiPath();

        return Url2.create(scheme, host, port, mobileAPIPath);
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public void setQuery(String query) {
        this.query = query;
    }
}
