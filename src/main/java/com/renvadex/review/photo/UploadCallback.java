/*
 * Upload callback: success or failure with JSON data, view attachment, finish and cancel.
 */
package com.renvadex.review.photo;

import android.view.View;

import org.json.JSONObject;

public interface UploadCallback {
	
	public void onSuccess(JSONObject data);

	public void onFailure(JSONObject data);

	public void onViewAttached(View view);

	public void onFinished();

	public void onCanceled();
}
