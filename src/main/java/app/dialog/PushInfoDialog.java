/*
 * Configurable message dialog with one or two buttons. The setters only store values; onCreate
 * reads them once to fill the views, so they must be called before the dialog is first shown.
 * Which buttons appear depends on which listeners are set. Each button press reports to its
 * listener and then dismisses the dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvadex.deals.R;
import com.renvadex.deals.v3.util.GaClickUtil;
import com.renvadex.toucheffect.TouchEffectTextView;

public class PushInfoDialog extends Dialog {
	private TextView titleView;
	private TextView firstMessageView;
	private TextView secondMessageView;
	private TouchEffectTextView cancelButton;
	private TouchEffectTextView okButton;
	private String title;
	private String message;
	private String subMessage;
	private String okText;
	private String cancelText;
	private DialogInterface.OnClickListener cancelListener;
	private DialogInterface.OnClickListener okListener;
	private int okWeight = 1;
	private int cancelWeight = 1;
	private boolean okBold = false;
	private int messageGravity = Gravity.CENTER;
	private int subMessageGravity = Gravity.CENTER;
	/**
	 * Holds this dialog so the inner click listeners can pass it to the DialogInterface callbacks.
	 */
	private PushInfoDialog self;

	/**
	 * Fallback OK action when no listener is supplied: it only dismisses.
	 */
	DialogInterface.OnClickListener dismissListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dismiss();
		}
	};

	public PushInfoDialog(Context context) {
        super(context);
        // The title feature must be requested before any content is set, which is why this happens
        // in the constructor.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        self = this;
    }

	/**
	 * Non-positive weights fall back to 1; for example, setButtonWeights(0, 2) stores a cancel
	 * weight of 1 and an ok weight of 2.
	 */
	public void setButtonWeights(int cancelWeight, int okWeight) {
		if (cancelWeight > 0) {
			this.cancelWeight = cancelWeight;
		} else {
			this.cancelWeight = 1;
		}

		if (okWeight > 0) {
			this.okWeight = okWeight;
		} else {
			this.okWeight = 1;
		}
	}

	public void setCancelButton(int id, DialogInterface.OnClickListener listener) {
		cancelText = getContext().getResources().getString(id);
		cancelListener = listener;
	}

	public void setCancelButton(String text, DialogInterface.OnClickListener listener) {
		cancelText = text;
		cancelListener = listener;
	}

	public void setOkButton(int id, DialogInterface.OnClickListener listener) {
		okText = getContext().getResources().getString(id);
		okListener = listener;
	}

	public void setOkButton(String text, DialogInterface.OnClickListener listener) {
		okText = text;
		okListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
	    getWindow().getAttributes().dimAmount = 0.5f;
	    setContentView(R.layout.push_info_dialog);

	    titleView = (TextView) findViewById(R.id.title);
	    firstMessageView = (TextView) findViewById(R.id.text1);
	    secondMessageView = (TextView) findViewById(R.id.text2);
	    cancelButton = (TouchEffectTextView) findViewById(R.id.cancel);
	    okButton = (TouchEffectTextView) findViewById(R.id.ok);

	    if (title == null || "".equals(title)) {
	    	titleView.setVisibility(View.GONE);
	    	findViewById(R.id.title_divider).setVisibility(View.GONE);
		} else {
			titleView.setVisibility(View.VISIBLE);
			findViewById(R.id.title_divider).setVisibility(View.VISIBLE);
			titleView.setText(title);
		}

		firstMessageView.setText(message);
		firstMessageView.setGravity(messageGravity);

	    if (subMessage == null || "".equals(subMessage)) {
	    	secondMessageView.setVisibility(View.GONE);
		} else {
			secondMessageView.setVisibility(View.VISIBLE);
			secondMessageView.setText(subMessage);
			secondMessageView.setGravity(subMessageGravity);
		}

	    View.OnClickListener okOnClickListener = new View.OnClickListener() {
	    	 @Override
	    	 public void onClick(View v) {
	    		 GaClickUtil.onClick(v);
	    		 // okListener is read at click time, so in the no-listener case the
	    		 // dismissListener fallback assigned below is the one called.
	    		 okListener.onClick(self, Dialog.BUTTON_POSITIVE);
	    		 dismiss();
	    	 }
		};

		View.OnClickListener cancelOnClickListener = new View.OnClickListener() {
	    	 @Override
	    	 public void onClick(View v) {
	    		 GaClickUtil.onClick(v);
	    		 cancelListener.onClick(self, Dialog.BUTTON_NEGATIVE);
	    		 dismiss();
	    	 }
		};

	    // There are three cases. With both listeners, both buttons and the divider show. With OK
	    // only, cancel and the divider are hidden. Otherwise OK only dismisses and the cancel
	    // button keeps its layout state, so a cancel listener without an OK listener lands in this
	    // last case and is not wired.
	    if (okListener != null && cancelListener != null) {
	    	    okButton.setOnClickListener(okOnClickListener);
		    okButton.setText(okText);
		    cancelButton.setText(cancelText);
		    cancelButton.setOnClickListener(cancelOnClickListener);
		    cancelButton.setVisibility(View.VISIBLE);
			findViewById(R.id.btn_divider).setVisibility(View.VISIBLE);

			// Weights are changed only when one differs from the default 1. Both buttons' layout
			// params are cast to LinearLayout params.
			if (okWeight != 1 || cancelWeight != 1) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) okButton.getLayoutParams();
				lp.weight = okWeight;
				okButton.setLayoutParams(lp);
				lp = (LinearLayout.LayoutParams) cancelButton.getLayoutParams();
				lp.weight = cancelWeight;
				cancelButton.setLayoutParams(lp);
			}
	    } else if (okListener != null) {
	    	okButton.setText(okText);
	    	okButton.setOnClickListener(okOnClickListener);
	    	cancelButton.setVisibility(View.GONE);
			findViewById(R.id.btn_divider).setVisibility(View.GONE);
	    } else {
	    	// okText is not applied here, so the button shows the layout's own text.
	    	okListener = dismissListener;
	    	okButton.setOnClickListener(okOnClickListener);
	    }

		if (okBold) {
			okButton.setTypeface(null, Typeface.BOLD);
		}
	}

	/**
	 * Resource-id setters resolve the string at call time through the dialog's context.
	 */
	public void setMessage(int id) {
		message = getContext().getResources().getString(id);
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setMessageGravity(int messageGravity) {
		this.messageGravity = messageGravity;
	}

	public void setOkBold(boolean okBold) {
		this.okBold = okBold;
	}

	public void setSubMessage(int id) {
		subMessage = getContext().getResources().getString(id);
	}

	public void setSubMessage(String message) {
		this.subMessage = message;
	}

	public void setSubMessageGravity(int subMessageGravity) {
		this.subMessageGravity = subMessageGravity;
	}

	public void setDialogTitle(String title) {
	    this.title = title;
	}

	@Override
	public void setCancelable(boolean cancelable) {
		super.setCancelable(cancelable);
	}

	/**
	 * Stores the string for the layout's title view; super is not called, so the window title is
	 * left unchanged.
	 */
	@Override
	public void setTitle(int id) {
		title = getContext().getResources().getString(id);
	}
}
