/*
 * Title-less confirmation dialog whose message, confirm text and two click listeners are set
 * through setters before it is shown. onCreate inflates the layout and reads those fields once, so
 * values set later do not change the views. Each button calls its listener and then dismisses the
 * dialog. Exceptions in the constructor and in onCreate are logged instead of passed on.
 */
package photoreview.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import com.renvadex.review.AppLogger;

public class PhotoReviewCancelDialog extends AlertDialog {
    private TextView titleView;
    private String message;
    private String confirmText;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;
    /**
     * Reference to this dialog, handed to the listeners from inside the anonymous click handlers.
     */
    private PhotoReviewCancelDialog self;

    public PhotoReviewCancelDialog(Context context) {
	super(context);

	try {
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    self = this;
	} catch (Exception e) {
	    AppLogger.logError("PhotoReviewCancelDialog", e);
	}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	try {
	    getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
	    getWindow().getAttributes().dimAmount = 0.5f;
	    setContentView(LayoutIds.photoReviewCancelDialog);
	    titleView = (TextView) this.findViewById(ResourceIds.cancelTitle);

	    TextView messageView = (TextView) this.findViewById(ResourceIds.messageText);

	    // A null or empty message falls back to the defaultCancelMessage string resource.
	    String tempMsg = message != null && !TextUtils.isEmpty(message) ? message : getContext().getString(StringIds.defaultCancelMessage);

	    messageView.setText(tempMsg);
	    messageView.setContentDescription(tempMsg);

	    // Null or empty confirm text hides the titleView instead of leaving a blank line.
	    if (confirmText == null || "".equals(confirmText)) {
		titleView.setVisibility(View.GONE);
	    } else {
		titleView.setText(confirmText);
		titleView.setContentDescription(confirmText);
	    }

	    // confirmButton reports to positiveListener and cancelButton to negativeListener. Each
	    // handler dismisses the dialog after its listener returns.
	    View.OnClickListener resumeListener = new View.OnClickListener() {
		public void onClick(View v) {
		    positiveListener.onClick(self, DialogInterface.BUTTON_POSITIVE);
		    dismiss();
		}
	    };
	    this.findViewById(ResourceIds.confirmButton).setOnClickListener(resumeListener);

	    View.OnClickListener confirmListener = new View.OnClickListener() {
		public void onClick(View v) {
		    negativeListener.onClick(self, DialogInterface.BUTTON_POSITIVE);
		    dismiss();
		}
	    };
	    this.findViewById(ResourceIds.cancelButton).setOnClickListener(confirmListener);
	} catch (Exception e) {
	    AppLogger.logError("PhotoReviewCancelDialog", e);
	}
    }

    public void setConfirmText(String confirmText) {
	this.confirmText = confirmText;
    }

    public void setNegativeListener(DialogInterface.OnClickListener negativeListener) {
	this.negativeListener = negativeListener;
    }

    public void setPositiveListener(DialogInterface.OnClickListener positiveListener) {
	this.positiveListener = positiveListener;
    }

    public void setMessage(String message) {
	this.message = message;
    }
}
