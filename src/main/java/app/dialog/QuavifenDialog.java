/*
 * Modal waiting screen for a QuavifenRequest. getInstance keeps one static dialog tied to the last
 * context and replaces it when a different context asks. The request reports its status through
 * onStatusChanged, which forwards each code to a Handler created in onCreate. handleMessage
 * reveals the wait panel on the first attempt, shows the queue size and time for waiting codes,
 * and stops the request on completion. The Stop button stops the request and dismisses the dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvadex.deals.R;
import com.renvadex.deals.util.LogUtil;

import app.quavifen.QuavifenRequest;
import app.quavifen.QuavifenResult;

import java.text.DecimalFormat;

/**
 * Waiting dialog for a QuavifenRequest. At most one instance exists, bound to the Context it was
 * created with.
 */
public class QuavifenDialog extends Dialog implements QuavifenRequest.Listener {

    private static QuavifenDialog instance;
    /**
     * Static reference to the current instance's context; getInstance compares it by identity to
     * decide whether the instance can be reused.
     */
    private static Context context;
    private LinearLayout waitContainer = null;
    private ProgressBar progressBar = null;
    private TextView waitCountView = null;
    private TextView stopButton = null;
    private Handler handler = null;
    private QuavifenRequest quavifenRequest = null;

    public QuavifenDialog(Context context) {
        super(context, R.style.SmallPopup);
        // onCreate later sets cancelable to false, so once the dialog is shown it can't be
        // cancelled.
        setCancelable(true);

    }

    public static void dismissCurrent() {
        dismissDialog(instance);
        // Clearing the static reference makes the next getInstance build a new dialog.
        instance = null;
    }

    public static void dismissDialog(QuavifenDialog dialog) {
        if (dialog == null) return;
        // dismiss can throw once the window is gone; such errors are logged instead of reaching
        // the caller.
        try {
            dialog.dismiss();
        } catch (Exception e1) {
            LogUtil.logException("QuavifenDialog", e1);
        }
    }

    public static QuavifenDialog show(Context context) {
        QuavifenDialog dialog = getInstance(context);
        // getInstance returns null only for a null context, and then nothing is shown.
        if (dialog != null) {
            dialog.show();
        }
        return dialog;
    }

    // Inserts line breaks so that every line fits into the given width
    private void wrapText(TextView tv, int width) {
        Paint paint = tv.getPaint();
        String str = tv.getText() + "";
        // breakText returns how many leading characters fit in width. For a seven-character string
        // where three fit per line, the result is three characters, a newline, three more, a
        // newline and the last one.
        int next = paint.breakText(str, true, width, null);
        // If nothing fits, or the text is empty, the view is left unchanged.
        if (next == 0) return;
        String wrapped = str.substring(0, next);

        while (true) {
            str = str.substring(next);
            if (str.length() == 0) break;

            // At least one character is taken per line, so the loop advances even when a single
            // character is wider than width.
            next = Math.max(1, paint.breakText(str, true, width, null));
            wrapped += "\n";
            wrapped += str.substring(0, next);
        }
        tv.setText(wrapped);
    }

    public static QuavifenDialog getInstance(Context context) {
        if (context == null) {
            return null;
        }
        // Identity comparison: for a different context, the old dialog is dismissed and a new one
        // is built for the new context.
        if (QuavifenDialog.context != context) {
            dismissDialog(instance);
            instance = null;
        }
        if (instance == null) {
            instance = new QuavifenDialog(context);
            QuavifenDialog.context = context;
        }
        return instance;
    }

    // Called by the QuaviFen request with its current status.
    @Override
    public void onStatusChanged(QuavifenRequest quavifenRequest, QuavifenRequest.Code quavifenCode) {
        try {
            // Send a message to the Quavifen dialog
            this.quavifenRequest = quavifenRequest;
            // handler is created in onCreate. A status that arrives earlier finds it null, and the
            // resulting exception is logged and that status dropped.
            Message msg = handler.obtainMessage();
            // The code travels as its int value and is turned back into a Code with fromValue in
            // handleMessage.
            msg.what = quavifenCode.getValue();

            msg.obj = quavifenRequest;
            handler.sendMessage(msg);
        } catch (Exception e1) {

            LogUtil.logException("QuavifenDialog", e1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_quavifen);
        // Overrides the cancelable flag set in the constructor.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        stopButton = findViewById(R.id.btnQuavifenStop);
        waitCountView = findViewById(R.id.txtQuavifenWaitCount);

        // Default, the main interface is not visible
        waitContainer = findViewById(R.id.loQuavifenMain);
        waitContainer.setVisibility(View.INVISIBLE);

        // Button Stop
        final QuavifenDialog dialog = this;
        stopButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // If no status has arrived yet, quavifenRequest is null. The exception is logged
                // and the dialog stays open.
                try {
                    // Stop the quavifen request
                    quavifenRequest.stop();
                    dialog.dismiss();
                } catch (Exception e) {
                    LogUtil.logException("QuavifenDialog", e);
                }
            }
        });

        // Handles the status messages of the QuaviFen request and
        // updates the waiting times
        handler = new Handler() {

            // The no-argument Handler is bound to the looper of the thread running onCreate, so
            // these view updates run there, whichever thread called onStatusChanged.
            @Override
            public void handleMessage(Message msg) {
                try {

                    Bundle data = msg.getData();

                    QuavifenRequest.Code code = QuavifenRequest.Code.fromValue(msg.what);
                    QuavifenRequest request = (QuavifenRequest) msg.obj;

                    if (code.isWaiting()) {
                        // Wait
                        QuavifenResult result = request.getResult();

                        LinearLayout lo = (LinearLayout) findViewById(R.id.loQuavifenMessage);
                        // The wrap width is the message layout's width minus 70 pixels.
                        int pixels = lo.getWidth() - 70;

                        // Is it the first wait ?
                        // If so, show the main interface with the waiting times
                        if (result.getAttemptCount() == 1) {
                            waitContainer.setVisibility(View.VISIBLE);

                            // Wrapping happens once, on the first attempt, after the panel is made
                            // visible.
                            wrapText((TextView) findViewById(R.id.txtQuavifenWaitCountText1), pixels);
                            wrapText((TextView) findViewById(R.id.txtQuavifenWaitCountText2), pixels);
                        }

                        // Don't update the details if we're just asked to
                        // continue waiting
                        if (code != QuavifenRequest.Code.ContinueInterval) {
                            DecimalFormat formatter = new DecimalFormat("#,##0");
                            int amountInQueue = result.getQueueSize();

                            // The wait time is truncated to whole seconds and split into minutes
                            // and seconds; for example, 125 seconds shows 2 and 5.
                            int transactionSecond = (int) result.getWaitTime();
                            int transactionMinute = transactionSecond / 60;

                            ((TextView) findViewById(R.id.txtQuavifenWaitTimeMin)).setText(transactionMinute + "");
                            ((TextView) findViewById(R.id.txtQuavifenWaitTimeSec)).setText(transactionSecond % 60 + "");
                            ((TextView) findViewById(R.id.txtQuavifenWaitCount)).setText(amountInQueue + "");
                        }

                    } else if (code.isCompleted()) {
                        // Stop the quavifen request
                        quavifenRequest.stop();
                    }

                } catch (Exception ignored) {
                    LogUtil.logException("QuavifenDialog", ignored);
                }
            }

        };
    }

    @Override
    public void onBackPressed() {
        // The back key is ignored while waiting
    }

}
