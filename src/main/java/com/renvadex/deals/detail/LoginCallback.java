/*
 * After the login page refreshes, repeats the stored like or dislike request, but only if the user
 * is now logged in.
 */
package com.renvadex.deals.detail;

import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.activity.GlobalWebViewActivity;

class LoginCallback implements GlobalWebViewActivity.DetailRefreshListener {

	private final LikeCallback likeCallback;

	LoginCallback(LikeCallback likeCallback) {
		this.likeCallback = likeCallback;
	}

	@Override
	public void onDetailRefresh() {
		if(ShockingDealsApplication.isLogin) {
			likeCallback.activity.requestLike(likeCallback.likeView, likeCallback.url, likeCallback.like);
		}
	}
}
