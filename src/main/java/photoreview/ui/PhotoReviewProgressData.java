/*
 * Copies an array of step labels into a public list that PhotoReviewProgressDialog renders as text
 * rows; a null array is caught and logged, which leaves the list empty.
 */
package photoreview.ui;

import java.util.ArrayList;
import java.util.List;

import com.renvadex.review.AppLogger;

public class PhotoReviewProgressData
{
    public List<String> items = new ArrayList<String>();

    public PhotoReviewProgressData(String[] items) {
        try{
            for(int i = 0; i < items.length; i++){
                this.items.add(items[i]);
            }
        }catch(Exception e){
            AppLogger.logError("PhotoReviewProgressData", e);
        }
    }
}
