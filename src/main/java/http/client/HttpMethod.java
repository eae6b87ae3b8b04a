/*
 * Lists the two request methods HttpRequester handles, each carrying an integer code.
 */
package http.client;

public enum HttpMethod {
    GET                    (0x0001),
    POST                    (0x0002);

    private final int code;

    private HttpMethod(int code) {
        this.code = code;
    }
}
