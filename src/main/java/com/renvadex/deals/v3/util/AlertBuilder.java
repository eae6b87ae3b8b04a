/*
 * Wraps an AlertDialog.Builder so a caller can set the title, message, icon and buttons in a few
 * calls and then show the dialog, with failures in showing or restyling logged instead of thrown.
 * The constructors chain from the two-argument form to the four-argument one, so every dialog
 * starts non-cancelable and, unless told otherwise, carries the ic_launcher icon. Button setters
 * only configure the builder and must come before show(), while setMessageGravity acts on the
 * dialog that show() returns.
 */
package com.renvadex.deals.v3.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.renvadex.deals.R;
import com.renvadex.deals.util.LogUtil;

public class AlertBuilder {
    /**
     * Every setter writes into this one builder. Each show() call builds a fresh dialog from the
     * same settings.
     */
    private AlertDialog.Builder builder;

    public AlertBuilder(Context context, String title, String message, boolean showIcon) {
        this.builder = new AlertDialog.Builder(context);
        // The back key and outside taps won't close the dialog until setCancelable(true) is
        // called.
        this.builder.setCancelable(false);

        if (showIcon) {
            this.builder.setIcon(R.drawable.ic_launcher);
        }

        // A blank title or message is left unset instead of being shown as empty text.
        if (StringUtil.isNotBlank(title)) {
            this.builder.setTitle(title);
        }
        if (StringUtil.isNotBlank(message)) {
            this.builder.setMessage(message);
        }
    }

    public AlertBuilder(Context context, String title, String message) {
        this(context, title, message, true);
    }

    public AlertBuilder(Context context, String message) {
        // Uses a fixed title and a positive button with an empty listener. The button still closes
        // the dialog, because AlertDialog dismisses on any button click.
        this(context, "알림", message);
        setPositiveButtonText("확인", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
    }

    public void setCancelable(boolean cancelable) {
        this.builder.setCancelable(cancelable);
    }

    public void setNegativeButtonRes(int resId, DialogInterface.OnClickListener listener) {
        this.builder.setNegativeButton(resId, listener);
    }

    /**
     * Uses the same single negative-button slot as setNegativeButtonText and setNegativeButtonRes,
     * so whichever of them is called last wins.
     */
    public void addDismissButton(String btnText) {
        this.builder.setNegativeButton(btnText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    public void setNegativeButtonText(String btnText, DialogInterface.OnClickListener listener) {
        this.builder.setNegativeButton(btnText, listener);
    }

    public void setCancelListener(DialogInterface.OnCancelListener listener) {
        this.builder.setOnCancelListener(listener);
    }

    public void setPositiveButtonRes(int resId, DialogInterface.OnClickListener listener) {
        this.builder.setPositiveButton(resId, listener);
    }

    public void setPositiveButtonText(String btnText, DialogInterface.OnClickListener listener) {
        this.builder.setPositiveButton(btnText, listener);
    }

    /**
     * Looks up the message TextView inside a dialog that is already shown, so call it after
     * show(). A null dialog, or a dialog with no message view (the lookup then returns null and
     * setGravity throws), is only logged.
     */
    public void setMessageGravity(AlertDialog dialog, int gravity) {
        try {
            if (dialog != null) {
                TextView textMessage = dialog.findViewById(android.R.id.message);
                textMessage.setGravity(gravity);
            } else {
                LogUtil.logInfo("AlertUtil", "Invalid dialog(null)");
            }
        } catch (Exception e) {
            LogUtil.logException("AlertUtil", e);
        }
    }

    /**
     * Returns null when showing fails, for example with an unusable context. setMessageGravity
     * accepts that null and only logs it.
     */
    public AlertDialog show() {
        try {
            return this.builder.show();
        } catch (Exception e) {
            LogUtil.logException("AlertUtil", e);
        }
        return null;
    }
}
