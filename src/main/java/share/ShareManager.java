/*
 * Keeps one shared instance that builds a fresh ShareDialog for each share request and starts
 * sharing through a chooser.
 */
package share;

import android.app.Activity;

import com.renvadex.deals.v3.data.SharePrdData;

/**
 *
 * <h>ShareManager</h>
 * 
 *
 */
public class ShareManager {
    private ShareDialog sender;
    private static ShareManager instance = new ShareManager();

    private ShareManager() {
    }

    public static ShareManager getInstance() {
        return instance;
    }
    
    public void share(Activity context, SharePrdData data, String shareType) {

        // Drops any dialog from an earlier call; each call replaces the field with a new dialog.
        if(sender != null) {
            sender = null;
        }

        sender = new ShareDialog(context);
        sender.setShareType(shareType);
        sender.setProduct(data);
        sender.shareViaChooser();
    }

}
