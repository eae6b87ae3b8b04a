/*
 * Receives Firebase push messages and hands each valid one to PushWorker through WorkManager. Its
 * fixed set of data keys is copied into the work input, and all pushes queue under one unique work
 * name. When the token is refreshed, it is stored in a static field and sent to the server.
 */
package com.renvadex.deals.push;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.receiver.PackageReceiver;
import com.renvadex.deals.util.LogUtil;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public final class FCMListenerService extends FirebaseMessagingService {

	@Override
	public void onMessageReceived(RemoteMessage message) {
		try {
			// push notification 데이터 구성
			Map<String, String> data = message.getData();
			String msgId = data.get("msgID");
			String msgType = data.get("msgType");
			// Both keys are required, and a message missing either is dropped without logging.
			if(msgId == null || msgType == null)return;
			
			String appXsiteCd = data.get("appXsiteCd");
			if(appXsiteCd == null){
				// Defaults to an empty string, while the other keys are copied as they are and may
				// be absent.
				appXsiteCd = "";
			}
			Data.Builder dataBuilder = new Data.Builder();
			dataBuilder.putString("msgID", msgId);
			dataBuilder.putString("msgType", msgType);
			dataBuilder.putString("appXsiteCd", appXsiteCd);
			dataBuilder.putString("notiTitle", data.get("notiTitle"));
			dataBuilder.putString("notiMessage", data.get("notiMessage"));
			dataBuilder.putString("detailUrl", data.get("detailUrl"));
			dataBuilder.putString("errCode", data.get("errCode"));
			dataBuilder.putString("errMsg", data.get("errMsg"));
			dataBuilder.putString("bannerUrl", data.get("bannerUrl"));
			dataBuilder.putString("thumbnailUrl", data.get("thumbnailUrl"));
			dataBuilder.putString("warnMessage", data.get("warnMessage"));
			dataBuilder.putString("memNo", data.get("memNo"));
			dataBuilder.putString("pushNotiCallToLog", data.get("pushNotiCallToLog"));
			dataBuilder.putString("title", data.get("title"));
			dataBuilder.putString("message", data.get("message"));
			dataBuilder.putString("popupType", data.get("popupType"));
			// WorkManager Data has a serialized size limit, and if it is exceeded build throws, so
			// the catch below logs and drops the push.
			Data inputData = dataBuilder.build();

			WorkRequest.Builder<OneTimeWorkRequest.Builder, OneTimeWorkRequest> requestBuilder =
					new OneTimeWorkRequest.Builder(PushWorker.class);
			// Data까지 추가
			requestBuilder.setInputData(inputData);
			OneTimeWorkRequest request = requestBuilder.build();
			// Every push uses the same work name, "renvadexPush". With APPEND_OR_REPLACE, a new request
			// runs after any unfinished one of that name, or starts a new chain if that one failed or was cancelled.
			WorkManager
					.getInstance(getApplicationContext())
					.enqueueUniqueWork(
							"renvadexPush",
							ExistingWorkPolicy.APPEND_OR_REPLACE,
							request
					);
		}catch(Exception e){
			// Any failure here drops the push, and nothing retries it.
			LogUtil.logException("FcmListenerService", e);
		}
	}

	/**
	 * Keeps the new token and registers it with the server, as PackageReceiver does after an update.
	 */
	@Override
	public void onNewToken(String token) {
		LogUtil.logDebug("FCMListenerService", "onNewToken");
		super.onNewToken(token);
		// Stored before sending, so code that reads sRegistrationId sees the new token even if
		// sending fails.
		ShockingDealsApplication.sRegistrationId = token;
		new PackageReceiver().sendDeviceInfo(getApplicationContext(), token);
	}
}
