/*
 * Retry button handler for the startup error dialog: it reissues the failed request through the
 * fragment's getDataNotProgress, using the stored URL and result class. It dismisses the dialog
 * even when that call throws.
 */
package com.renvadex.deals.v3.fragment;

import android.content.DialogInterface;

import com.renvadex.deals.util.LogUtil;

class RetryClickListener implements DialogInterface.OnClickListener {
    final ErrorDialogTask errorDialogTask;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            errorDialogTask.fragment.getDataNotProgress(errorDialogTask.errorData.getRequestApiUrl(), errorDialogTask.errorData.getDataTypeClass());
        } catch (Exception e) {
            LogUtil.logException("SplashFragment", e);
        }
        dialog.dismiss();
    }
    RetryClickListener(ErrorDialogTask errorDialogTask) {
        this.errorDialogTask = errorDialogTask;
    }
}
