/*
 * Runnable that SplashFragment posts to the UI thread when a startup request fails; it builds a
 * retry dialog from the failed request's data. The neutral button passes this task to
 * RetryClickListener, which repeats the request, and the positive button passes it to
 * CloseClickListener, which finishes the activity; both read the task's fields.
 */
package com.renvadex.deals.v3.fragment;

import android.app.AlertDialog;
import android.app.Dialog;

import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v2.model.ErrorMessageData;

class ErrorDialogTask implements Runnable {
    final SplashFragment fragment;
    final ErrorMessageData errorData;

    @Override
    public void run() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
            AlertDialog alertDialog = builder.create();
            alertDialog.setTitle("서버연결 실패");
            alertDialog.setButton(Dialog.BUTTON_NEUTRAL, "확인", new RetryClickListener(this));
            alertDialog.setButton(Dialog.BUTTON_POSITIVE, "취소", new CloseClickListener(this));
            alertDialog.setCanceledOnTouchOutside(false);
            // With back-key cancelling and outside touches both blocked, the user can only leave
            // the dialog through one of its two buttons.
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setMessage("재시도 하시겠습니까?");
            alertDialog.show();
        } catch (Exception e) {
            LogUtil.logException("SplashFragment", e);
        }
    }
    ErrorDialogTask(SplashFragment fragment, ErrorMessageData errorData) {
        this.fragment = fragment;
        this.errorData = errorData;
    }

}
