/*
 * Dialog button handler that finishes the activity hosting the error task's SplashFragment, and
 * does nothing once the fragment has no activity.
 */
package com.renvadex.deals.v3.fragment;

import android.content.DialogInterface;

class CloseClickListener implements DialogInterface.OnClickListener {
    final ErrorDialogTask errorDialogTask;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (errorDialogTask.fragment.getActivity() != null) {
            errorDialogTask.fragment.getActivity().finish();
        }
    }
    CloseClickListener(ErrorDialogTask errorDialogTask) {
        this.errorDialogTask = errorDialogTask;
    }
}
