// Stand-in for the waiting-queue SDK's result codes (outside code, not served by any registry).
package funnel;

public enum ResultCode {
    None
}
