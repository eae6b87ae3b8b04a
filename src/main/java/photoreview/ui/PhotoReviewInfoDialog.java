/*
 * Configurable title-less dialog with an optional title and subtitle, a message, and one or two
 * buttons. The setters only store values, and onCreate binds them to the views once, so they must
 * be set before the dialog is first shown. setButtonColor is the only setter that also updates an
 * existing view. Which listeners are set decides the button layout: both give two buttons, only
 * the positive one gives a single button, and none leaves the confirm view with a listener that
 * just dismisses. Each click handler calls its listener and then dismisses.
 */
package photoreview.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resources.LayoutIds;
import app.resources.ResourceIds;

import com.renvadex.review.AppLogger;
import com.renvadex.toucheffect.TouchEffectTextView;

public class PhotoReviewInfoDialog extends AlertDialog {
    private TextView titleView;
    private TextView messageView;
    private TextView subtitleView;
    /**
     * The positiveButton field holds the cancelButton view, and negativeButton holds the
     * confirmButton view. Text and listener from setNegativeButton end up on the former, and those
     * from setPositiveButton on the latter.
     */
    private TouchEffectTextView positiveButton;
    private TouchEffectTextView negativeButton;
    private String title;
    private String message;
    private String subtitle;
    private String positiveText;
    private String negativeText;
    private String buttonColor;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;
    private int negativeButtonWeight = 1;
    private int positiveButtonWeight = 1;
    private boolean bold = false;
    private int messageGravity = Gravity.CENTER_VERTICAL;
    private int subtitleGravity = Gravity.CENTER_VERTICAL;

    /**
     * Fallback for when no positive listener is set; it only dismisses the dialog.
     */
    DialogInterface.OnClickListener defaultListener = new DialogInterface.OnClickListener() {
	public void onClick(DialogInterface dialog, int button) {
	    dismiss();
	}
    };

    private PhotoReviewInfoDialog self;

    public PhotoReviewInfoDialog(Context context) {
	super(context);

	try {
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    self = this;
	} catch (Exception e) {
	    AppLogger.logError("PhotoReviewInfoDialog", e);
	}
    }

    /**
     * The text is stored as positiveText because it labels the view held in positiveButton, the
     * cancel view. Its listener is reached through cancelListener.
     */
    public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
	try {
	    this.positiveText = text;
	    this.negativeListener = listener;
	} catch (Exception e) {
	    AppLogger.logError("PhotoReviewInfoDialog", e);
	}
    }

    /**
     * Colours the confirmButton view; before onCreate the colour is kept and applied there.
     */
    public void setButtonColor(String color) {
	try {
	    buttonColor = color;
	    // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
	    // IllegalArgumentException otherwise; the exception is logged here. Before onCreate, only
	    // the stored value is kept.
	    if (negativeButton != null) negativeButton.setTextColor(Color.parseColor(color));
	} catch (Exception e) {
	    AppLogger.logError("PhotoReviewInfoDialog", e);
	}
    }

    /**
     * The text is stored as negativeText because it labels the confirm view held in
     * negativeButton, whose handler calls positiveListener.
     */
    public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
	try {
	    this.negativeText = text;
	    this.positiveListener = listener;
	} catch (Exception e) {
	    AppLogger.logError("PhotoReviewInfoDialog", e);
	}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	try {
	    getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
	    getWindow().getAttributes().dimAmount = 0.5f;
	    setContentView(LayoutIds.photoReviewInfoDialog);
	    titleView = (TextView) this.findViewById(ResourceIds.titleText);
	    messageView = (TextView) this.findViewById(ResourceIds.messageText);
	    subtitleView = (TextView) this.findViewById(ResourceIds.subtitleText);
	    positiveButton = (TouchEffectTextView) this.findViewById(ResourceIds.cancelButton);
	    negativeButton = (TouchEffectTextView) this.findViewById(ResourceIds.confirmButton);
	    if (buttonColor != null) negativeButton.setTextColor(Color.parseColor(buttonColor));

	    // A missing title hides both the title and its divider. The other branch shows both, so
	    // the two always match.
	    if (title == null || "".equals(title)) {
		titleView.setVisibility(View.GONE);
		this.findViewById(ResourceIds.titleDivider).setVisibility(View.GONE);
	    } else {
		titleView.setVisibility(View.VISIBLE);
		this.findViewById(ResourceIds.titleDivider).setVisibility(View.VISIBLE);
		titleView.setText(title);
		titleView.setContentDescription(title);
	    }
	    // A null message leaves the message view empty. The message gravity is applied in every
	    // case.
	    messageView.setText(message);
	    messageView.setContentDescription(message);
	    messageView.setGravity(messageGravity);

	    if (subtitle == null || "".equals(subtitle)) {
		subtitleView.setVisibility(View.GONE);
	    } else {
		subtitleView.setVisibility(View.VISIBLE);
		subtitleView.setText(subtitle);
		subtitleView.setContentDescription(subtitle);
		subtitleView.setGravity(subtitleGravity);
	    }
	    View.OnClickListener confirmListener = new View.OnClickListener() {
		public void onClick(View v) {
		    positiveListener.onClick(self, DialogInterface.BUTTON_POSITIVE);
		    dismiss();
		}
	    };
	    View.OnClickListener cancelListener = new View.OnClickListener() {
		public void onClick(View v) {
		    negativeListener.onClick(self, DialogInterface.BUTTON_NEGATIVE);
		    dismiss();
		}
	    };

	    // 버튼이 2개일경우.
	    if (positiveListener != null && negativeListener != null) {
		negativeButton.setOnClickListener(confirmListener);
		negativeButton.setText(negativeText);
		negativeButton.setContentDescription(negativeText);

		positiveButton.setText(positiveText);
		positiveButton.setContentDescription(positiveText);
		positiveButton.setOnClickListener(cancelListener);
		positiveButton.setVisibility(View.VISIBLE);

		this.findViewById(ResourceIds.buttonDivider).setVisibility(View.VISIBLE);

		// 버튼들의 비율을 변경시.
		if (negativeButtonWeight != 1 || positiveButtonWeight != 1) {
		    LinearLayout.LayoutParams negativeButtonParams = (LinearLayout.LayoutParams) negativeButton.getLayoutParams();
		    negativeButtonParams.weight = negativeButtonWeight;
		    negativeButton.setLayoutParams(negativeButtonParams);

		    LinearLayout.LayoutParams positiveButtonParams = (LinearLayout.LayoutParams) positiveButton.getLayoutParams();
		    positiveButtonParams.weight = positiveButtonWeight;
		    positiveButton.setLayoutParams(positiveButtonParams);
		}
	    } else if (positiveListener != null) {
		negativeButton.setText(negativeText);
		negativeButton.setContentDescription(negativeText);
		negativeButton.setOnClickListener(confirmListener);
		positiveButton.setVisibility(View.GONE);
		this.findViewById(ResourceIds.buttonDivider).setVisibility(View.GONE);

	    } else {
		// With no positiveListener, the confirm view dismisses through defaultListener and keeps
		// the text and visibility from the layout. A negativeListener set on its own is never
		// attached in this case.
		positiveListener = defaultListener;
		negativeButton.setOnClickListener(confirmListener);
	    }
	    // Bold applies only to the confirm view's label.
	    if (bold) {
		negativeButton.setTypeface(null, Typeface.BOLD);
	    }
	} catch (Exception e) {
	    AppLogger.logError("PhotoReviewInfoDialog", e);
	}
    }

    public void setMessage(String message) {
	this.message = message;
    }

    public void setBold(boolean bold) {
	this.bold = bold;
    }

    public void setSubtitle(String subTitle) {
	this.subtitle = subTitle;
    }

    public void setTitle(String title) {
	this.title = title;
    }
}
