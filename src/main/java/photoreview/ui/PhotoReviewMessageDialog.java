/*
 * Shows an alert dialog with an optional icon, title, message and one or two buttons, set up
 * through setters before it is shown. onCreate reads the stored values, so setters called after
 * the dialog is first created do not change what is on screen. The icon and each button run their
 * listener and then dismiss the dialog; with no positive listener, the positive button only
 * dismisses it. show does nothing when the activity is null or finishing, and layout errors are
 * logged rather than thrown.
 */
package photoreview.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import com.bumptech.glide.Glide;
import com.renvadex.review.AppLogger;

public class PhotoReviewMessageDialog
extends AlertDialog
{

    /**
     * Checked in show so that the dialog is not shown over a finishing activity.
     */
    private Activity	activity;
    private TextView    titleView;
    private TextView    messageView;

    private Drawable 	iconDrawable;
    private String 		titleText;
    private String 		messageText;
    private String 		positiveButtonText;

    private DialogInterface.OnClickListener positiveListener = null;
    private DialogInterface.OnClickListener negativeListener = null;

    private DialogInterface.OnClickListener imageListener = null;

    /**
     * Used as the positive listener when none was set; all it does is dismiss.
     */
    DialogInterface.OnClickListener dismissListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            dismiss();
        }
    };

    /**
     * Refers to this dialog; the anonymous View listeners pass it to the caller's listeners as
     * their DialogInterface argument.
     */
    private PhotoReviewMessageDialog dialogInstance;

    public PhotoReviewMessageDialog(Activity activity){
        super(activity);
        this.activity = activity;
        try{
            // Window features must be requested before any content is set, so this happens in the
            // constructor, ahead of setContentView in onCreate.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogInstance = this;
        } catch(Exception e) {
            AppLogger.logError("PhotoReviewMessageDialog", e);
        }
    }
    
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        try {

            // Uses the platform's standard dialog enter and exit animation; the dim amount below
            // darkens the content behind the dialog by half.
            getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
// alpha value
            getWindow().getAttributes().dimAmount = 0.5f;

            setContentView(LayoutIds.photoReviewMessageDialog);
            titleView = (TextView)findViewById(ResourceIds.titleText);
            messageView = (TextView)findViewById(ResourceIds.messageText);
            ImageView img = ((ImageView)findViewById(ResourceIds.iconImage));
            // With no drawable, the icon is set to GONE so it takes no space.
            if(iconDrawable != null){
                Glide.with(getContext()).load(iconDrawable).into(img);
                img.setVisibility(View.VISIBLE);
            }else{
                img.setVisibility(View.GONE);
            }
            // The icon becomes clickable only when an image listener is set. The listener receives
            // BUTTON_NEUTRAL, and then the dialog dismisses.
            if(imageListener != null){
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                          imageListener.onClick(dialogInstance, DialogInterface.BUTTON_NEUTRAL);
                          dismiss();
                    }
                });
            }
            // A null or empty title keeps the layout's own title text, while a null or empty
            // message hides the message view.
            if(titleText != null && !"".equals(titleText)){
                titleView.setText(titleText);
                titleView.setContentDescription(titleText);
            }
            if(messageText != null && !"".equals(messageText)){
                messageView.setText(messageText);
                messageView.setContentDescription(messageText);
            }else{
                messageView.setVisibility(View.GONE);
            }
            // Falling back to dismissListener makes the check below always true, so the positive
            // button is always wired.
            if(positiveListener == null){
                positiveListener = dismissListener;
            }
            if(positiveListener != null){
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If the caller's listener throws, the error is logged, dismiss is skipped
                        // and the dialog stays open.
                        try{
                            positiveListener.onClick(dialogInstance, DialogInterface.BUTTON_POSITIVE);
                            dismiss();
                        }catch(Exception e){
                            AppLogger.logError("PhotoReviewMessageDialog", e);
                        }
                    }
                };
                TextView positiveView = (TextView)findViewById(ResourceIds.positiveButton);
                positiveView.setOnClickListener(listener);
                if(positiveButtonText != null && !"".equals(positiveButtonText)){
                    positiveView.setText(positiveButtonText);
                    positiveView.setContentDescription(positiveButtonText);
                }
            }
            // A negative listener shows the second button and its divider. Otherwise both are
            // hidden, and the lone positive button gets the single-button label unless custom text
            // was set.
            if(negativeListener != null){
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        negativeListener.onClick(dialogInstance, DialogInterface.BUTTON_POSITIVE);
                        dismiss();
                    }
                };
                findViewById(ResourceIds.negativeButton).setOnClickListener(listener);
                findViewById(ResourceIds.negativeButton).setVisibility(View.VISIBLE);
                findViewById(ResourceIds.buttonDivider).setVisibility(View.VISIBLE);
            }else{
                findViewById(ResourceIds.negativeButton).setVisibility(View.GONE);
                findViewById(ResourceIds.buttonDivider).setVisibility(View.GONE);
                TextView positiveView = (TextView)findViewById(ResourceIds.positiveButton);
                if(positiveButtonText == null || "".equals(positiveButtonText)){
                    positiveView.setText(StringIds.singleButtonLabel);
                }
            }
        }catch(Exception e){
            AppLogger.logError("PhotoReviewMessageDialog", e);
        }
    }

    @Override
    public void show(){
        // Showing a dialog over a finishing activity can fail with a window token error; here the
        // call is quietly ignored instead.
        if (activity != null && !activity.isFinishing()){
            super.show();
        }
    }

    public void setPositiveButtonText(String text){
        positiveButtonText = text;
    }
    public void setImageListener(DialogInterface.OnClickListener listener){
        imageListener = listener;
    }
    public void setIconDrawable(Drawable drawable){
        iconDrawable = drawable;
    }
    public void setTitleText(String title){
        titleText = title;
    }
    public void setPositiveListener(DialogInterface.OnClickListener listener){
        positiveListener = listener;
    }
    public void setMessageText(String message){
        messageText = message;
    }

}
