/*
 * Base for the app's dialogs: the one-argument constructor applies the full-screen theme with no
 * title bar, and show() logs a BadTokenException instead of throwing it.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.renvadex.deals.R;
import com.renvadex.deals.util.LogUtil;

public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context, R.style.Theme_DialogFullScreen);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Unlike the one-argument constructor, this one does not request the no-title feature.
     */
    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void show() {

        try {
            // BadTokenException arises when the owning window's token is no longer valid, for
            // example for a finishing activity; the dialog then stays hidden.
            super.show();
        } catch (WindowManager.BadTokenException e) {
            LogUtil.logException("BaseDialog", e);
        }
    }

}
