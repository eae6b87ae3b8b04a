/*
 * Displays push notifications off the main thread: enqueueWork hands an intent to JobIntentService
 * under a fixed job id, and onHandleWork passes it with the application context to
 * PushSendNotification.sendNotification, logging any exception instead of rethrowing.
 */
package com.renvadex.deals.push;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.renvadex.deals.util.LogUtil;


/**
 * 푸시 발송 Job Intent Service
 */
public class PushJobIntentService extends JobIntentService {
	private static final String TAG = "PushJobIntentService";
	/**
	 * Every enqueued job shares this one id, as JobIntentService expects for one service class.
	 */
	public static final int JOB_ID = 77889910;
	@Override
	protected void onHandleWork(@NonNull Intent intent) {
		try {
			PushSendNotification.sendNotification(getApplicationContext(), intent);
		} catch (Exception e) {
			LogUtil.logException(TAG, e);
		}
	}

	public static void enqueueWork(Context context, Intent intent){
		enqueueWork(context, PushJobIntentService.class, JOB_ID, intent);
	}
}
