/*
 * Builds and shows AlertDialogs labelled from StringIds. One kind has a single OK button that
 * finishes the activity; the other has confirm and cancel buttons with listeners supplied by the
 * caller. The resource-id variants look up the message string and delegate to these two.
 */
package com.renvadex.review.movie;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import app.resources.StringIds;

public class DialogUtil {
	public static void showMessageAndFinish(Activity activity, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(message);
		builder.setPositiveButton(StringIds.ok, new FinishOnClickListener(activity));
		// Not cancelable, so the OK button, which finishes the activity, is the only way to close
		// it.
		builder.setCancelable(false);
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	public static void showMessageDialog(Context context, String message,
			DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener,
			DialogInterface.OnCancelListener cancelListener, boolean cancelable) {
		// A null negative or cancel listener is replaced by one that only dismisses the dialog; a
		// null positive listener is passed through unchanged.
		if(negativeListener == null) {
			negativeListener = dismissOnClickListener();
		}
		if(cancelListener == null) {
			cancelListener = dismissOnCancelListener();
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message);
		builder.setPositiveButton(StringIds.confirm, positiveListener);
		builder.setNegativeButton(StringIds.cancel, negativeListener);
		builder.setOnCancelListener(cancelListener);
		builder.setCancelable(cancelable);
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	private static DialogInterface.OnCancelListener dismissOnCancelListener() {
		return new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		};
	}
	
	private static DialogInterface.OnClickListener dismissOnClickListener() {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};
	}
	
	private static class FinishOnClickListener implements DialogInterface.OnClickListener {
		private Activity activity;
		
		public FinishOnClickListener(Activity activity) {
			this.activity = activity;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Dismisses the dialog, then finishes the activity the dialog was built for.
			dialog.dismiss();
			activity.finish();
		}
	};
	
	public static void showMessageResAndFinish(Activity activity, int resId) {
		showMessageAndFinish(activity, activity.getResources().getString(resId));
	}
	
	public static void showMessageResDialog(Context context, int messageId,
			DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener,
			DialogInterface.OnCancelListener cancelListener, boolean cancelable) {
		showMessageDialog(context, context.getResources().getString(messageId),
				positiveListener, negativeListener, cancelListener, cancelable);
	}
}
