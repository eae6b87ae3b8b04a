/*
 * Shows a dialog with no title bar, listing step labels above a progress bar and a status text.
 * The dialog is built with cancelable set to false, so it closes through the cancel path only when
 * the close button calls cancel; that button is shown only when a cancel listener is given.
 * setProgressData adds one text row per label, and updateProgress sets the bar and the status
 * text. Failures are logged rather than thrown.
 */
package photoreview.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import com.renvadex.review.AppLogger;

public class PhotoReviewProgressDialog
extends Dialog
{

    /**
     * Rows created by setProgressData, in the same order as the labels.
     */
    List<TextView> itemViews = new ArrayList<TextView>();
    PhotoReviewProgressData data;

    public PhotoReviewProgressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, false, cancelListener);
        try{
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(LayoutIds.photoReviewProgressDialog);
            
            if(cancelListener == null){
                findViewById(ResourceIds.closeButton).setVisibility(View.GONE);
            }
            findViewById(ResourceIds.closeButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancel();
                }
            });
        }catch(Exception e){
            AppLogger.logError("PhotoReviewProgressDialog", e);
        }
    }

    public void setProgressData(PhotoReviewProgressData data){
        try{
            // Null data or a missing container is caught and logged; rows added before a failure
            // stay in the layout.
            LinearLayout layout = (LinearLayout)findViewById(ResourceIds.progressItemContainer);
            itemViews.clear();
            this.data = data;
            for(int i = 0; i < data.items.size(); i++){
                TextView textView = new TextView(getContext());
                textView.setText(data.items.get(i));
                textView.setContentDescription(data.items.get(i));
                textView.setTextColor(Color.parseColor("#000000"));
                // Only the first label is bold; for labels "Upload" and "Review", "Upload" is the
                // bold row.
                if(i == 0){
                    textView.setTypeface(null, Typeface.BOLD);
                }
                // Long labels wrap to at most two lines and then stop growing.
                textView.setMaxLines(2);
                layout.addView(
                    textView,
                    new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                );
                itemViews.add(textView);
            }
        }catch(Exception e){
            AppLogger.logError("PhotoReviewProgressDialog", e);
        }
    }

    /**
     * progress goes straight to ProgressBar.setProgress, which clamps it to the bar's range, from
     * 0 to its max.
     */
    public void updateProgress(int progress, String content){
        try{
            ((ProgressBar)findViewById(ResourceIds.progressBar)).setProgress(progress);
            ((TextView)findViewById(ResourceIds.progressText)).setText(content);
        }catch(Exception e){
            AppLogger.logError("PhotoReviewProgressDialog", e);
        }
    }

}
