package model;

/**
 * Stand-in for the payment SDK's error body of the auth server.
 */
public class ErrorResponse {
}
