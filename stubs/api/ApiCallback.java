/*
 * One shared instance; onFailure forwards to onError, whose default does nothing.
 */
package api;

/**
 * Stand-in for the payment SDK's request channel (also named network.ApiCallback by its callers).
 * There is no vendor server here: requests are dropped.
 */
public class ApiCallback {

    public interface ResponseListener<T> {
        void onSuccess(int statusCode, T result, Object param);

        default void onFailure(int errorCode, String errorMessage, Object param) {
            onError(errorCode, errorMessage, param);
        }

        default void onError(int errorCode, String errorMessage, Object param) {
        }
    }

    private static final ApiCallback INSTANCE = new ApiCallback();

    public static ApiCallback getInstance() {
        return INSTANCE;
    }

    public void request(String transactionId, Object header, String body, Class<?> type, Object listener, Object param) {
    }
}
