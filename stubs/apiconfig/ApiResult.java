package apiconfig;

/**
 * Stand-in for the payment SDK's token-load result of the auth server.
 */
public class ApiResult {
}
