/*
 * Handles the server's reply to a like or dislike tap. On success it adds one to the tapped view's
 * count, replaces the prompt text and reports the new count through the activity's static
 * listener. A "login" reply opens the login page and retries through LoginCallback, other replies
 * show a toast, and a network error shows the failure panel.
 */
package com.renvadex.deals.detail;

import android.widget.TextView;
import android.widget.Toast;

import com.renvadex.deals.R;
import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.activity.GlobalWebViewActivity;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.util.RequestUtil;

import org.json.JSONObject;

class LikeCallback implements RequestUtil.StringCallback {

	final PhotoReviewActivity activity;
	final TextView likeView;
	final boolean like;
	final String url;

	LikeCallback(PhotoReviewActivity activity, TextView likeView, boolean like, String url) {
		this.activity = activity;
		this.likeView = likeView;
		this.like = like;
		this.url = url;
	}

	@Override
	public void onError(String message) {
		try {
			activity.showFailure();
		} catch(Exception ex) {
			LogUtil.logException("PhotoReviewActivity", ex);
		}
	}

	@Override
	public void onResponse(String response) {
		try {
			JSONObject root2 = new JSONObject(response);
			if("success".equals(root2.optString("resultCd"))) {
				// The count is parsed back from the view's own text, which loadReviewInfo writes
				// as a plain integer; for example, "12" becomes 13.
				int newCount = Integer.parseInt(likeView.getText().toString());
				newCount ++;
				likeView.setText(Integer.toString(newCount));

				((TextView) activity.findViewById(R.id.like_str)).setText("평가해 주셔서 감사합니다.");

				// The like flag only chooses which listener method gets the count.
				if(like) {
					PhotoReviewActivity.likeListener.onLiked(newCount);
				} else {
					PhotoReviewActivity.likeListener.onUnliked(newCount);
				}
			} else if("login".equals(root2.optString("resultCd"))) {

				String loginUrl = ShockingDealsApplication.getInstance().getPrefixArea().getLoginPrefix();
                GlobalWebViewActivity webActi = new GlobalWebViewActivity();
                webActi.setDetailRefreshListener(new LoginCallback(this));
                webActi.openLoginForDetailRefresh(activity, loginUrl);
			} else if("already".equals(root2.optString("resultCd"))) {
				Toast.makeText(activity.getApplicationContext(), R.string.txt_exist_like, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity.getApplicationContext(), R.string.txt_server_error, Toast.LENGTH_SHORT).show();
			}
		} catch(Exception ex) {
			LogUtil.logException("PhotoReviewActivity", ex);
		}
	}

}
