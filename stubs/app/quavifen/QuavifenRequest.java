// Stand-in for the waiting-queue SDK's request (outside code, not served by any registry).
// start() lets every request proceed at once: it sends the handler a Success message and never
// keeps anybody waiting.
package app.quavifen;

import android.os.Handler;
import android.os.Message;

public class QuavifenRequest {

    public interface Listener {
        void onStatusChanged(QuavifenRequest request, Code code);
    }

    public enum Code {
        Success(200), ContinueInterval(201), Wait(202), NotUsed(203), Bypass(300), ErrorBypass(301), Block(302), Timeout(303), Error(500);

        private final int value;

        Code(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static Code fromValue(int value) {
            for (Code c : values()) {
                if (c.value == value) return c;
            }
            return Error;
        }

        public boolean isWaiting() {
            return this == ContinueInterval || this == Wait;
        }

        public boolean isCompleted() {
            return !isWaiting();
        }

        public boolean isProceed() {
            return this == Success || this == NotUsed || this == Bypass;
        }

        public boolean isErrorProceed() {
            return this == ErrorBypass || this == Error;
        }

        public boolean isBlocked() {
            return this == Block;
        }

        public boolean isTimeout() {
            return this == Timeout;
        }
    }

    private final QuavifenResult result = new QuavifenResult();

    public static QuavifenRequest start(String serviceId, String actionId, Listener listener, Handler handler) {
        QuavifenRequest request = new QuavifenRequest();
        Message msg = handler.obtainMessage(Code.Success.getValue(), request);
        handler.sendMessage(msg);
        return request;
    }

    public static void complete() {
    }

    public void stop() {
    }

    public QuavifenResult getResult() {
        return result;
    }
}
