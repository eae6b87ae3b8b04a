/*
 * Decodes raw SMS PDUs into sender and body. Each one is rebroadcast as a "sender:body" string in
 * the syrup_pay_sms_msg extra of a SyrupPaySms.intent.MAIN intent limited to this app's package,
 * which is the format SmsCodeReceiver parses. Each PDU becomes its own broadcast, so a message
 * split across several PDUs arrives as several broadcasts.
 */
package com.skplanet.payment.common.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import util.AppLog;

public class SmsPduReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		AppLog.f("_in_");
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			return;
		}
		Object objects[] = (Object[]) bundle.get("pdus");
		if (objects == null) {
			return;
		}

		String body;
		String sender;
		StringBuilder sb;
		SmsMessage message;
		for (int i = 0; i < objects.length; ++i) {
			message = SmsMessage.createFromPdu((byte[]) objects[i]);
			sender = message.getDisplayOriginatingAddress();
			body = message.getMessageBody().toString();
			AppLog.f("body length : " + body.length());

			sb = new StringBuilder();
			context.sendBroadcast(new Intent("SyrupPaySms.intent.MAIN")
					.setPackage(context.getPackageName())
					.putExtra("syrup_pay_sms_msg", sb.append(sender).append(":").append(body).toString()));
		}
	}
}
