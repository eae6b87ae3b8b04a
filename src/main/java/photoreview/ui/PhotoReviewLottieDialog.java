/*
 * Shows a dialog with no title bar, containing a Lottie animation, a progress bar and a close
 * button. The constructor inflates the layout and hides the close button when no cancel listener
 * is given. startAnimation and stopAnimation show and play, or stop and hide, the animation, and
 * setProgress2 updates the bar. Layout failures are logged rather than thrown.
 */
package photoreview.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import com.airbnb.lottie.LottieAnimationView;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import com.renvadex.review.AppLogger;

public class PhotoReviewLottieDialog extends Dialog
{
    private LottieAnimationView animationView;
    public PhotoReviewLottieDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener)
    {
        super(context, cancelable, cancelListener);
        try{
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(LayoutIds.photoReviewLottieDialog);
            // The close button is hidden without a cancel listener, but it still gets the click
            // handler that calls cancel.
            if(cancelListener == null){
                findViewById(ResourceIds.closeButton).setVisibility(View.GONE);
            }
            findViewById(ResourceIds.closeButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancel();
                }
            });

            // Stays null if inflation failed above; the animation methods check for that.
            animationView = (LottieAnimationView)findViewById(ResourceIds.animationView);
        }catch(Exception e){
            AppLogger.logError("PhotoReviewProgressDialog", e);
        }
    }

    public void startAnimation(){
        if(animationView != null){
            animationView.setVisibility(View.VISIBLE);
            animationView.playAnimation();
        }
    }

    public void stopAnimation(){
        if(animationView != null){
            animationView.cancelAnimation();
            // INVISIBLE keeps the view's space in the layout, unlike GONE.
            animationView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A missing view or a failed cast is caught and logged instead of crashing the caller.
     */
    public void setProgress2(int progress){
        try{
            ((ProgressBar)findViewById(ResourceIds.progressBar)).setProgress(progress);
        }catch(Exception e){
            AppLogger.logError("PhotoReviewProgressDialog", e);
        }
    }
}
