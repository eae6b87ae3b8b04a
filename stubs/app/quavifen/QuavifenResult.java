// Stand-in for the waiting-queue SDK's result (outside code, not served by any registry).
package app.quavifen;

public class QuavifenResult {

    public int getAttemptCount() {
        return 0;
    }

    public int getQueueSize() {
        return 0;
    }

    public double getWaitTime() {
        return 0;
    }
}
