/*
 * Pulls a six-digit code out of an SMS text sent in the syrup_pay_sms_msg extra and passes it to
 * the listener given at construction. Text before the first colon is the sender. The rest,
 * rejoined with colons, is the body, and the body is searched only when the sender contains 3388.
 */
package com.skplanet.payment.common.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsCodeReceiver extends BroadcastReceiver {
	/**
	 * Non-digits must surround the code, so "code 123456." yields 123456, but a code at the very
	 * end of the body is missed.
	 */
	private static final Pattern CODE_PATTERN = Pattern.compile("[^0-9]([0-9]{6})[^0-9]");
	private SmsCodeListener listener;

	public interface SmsCodeListener {
		void onCodeReceived(String code);
	}

	public SmsCodeReceiver(SmsCodeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		String str = intent.getStringExtra("syrup_pay_sms_msg");
		if (bundle == null || TextUtils.isEmpty(str)) {
			return;
		}

		// message is "sender:body"; the body itself may contain ':'
		String[] args = str.split("[:]");
		String sender = args[0];
		StringBuilder sb = new StringBuilder();
		for (int i = 1, size = args.length; i < size; ++i) {
			if (i != 1) {
				sb.append(":");
			}
			sb.append(args[i]);
		}
		str = sb.toString();
		if (TextUtils.isEmpty(sender) || TextUtils.isEmpty(str)) {
			return;
		}
		if (sender.contains("3388") == false) {
			return;
		}

		// 메시지에서 인증번호 획득
		Matcher matcher = CODE_PATTERN.matcher(str);
		if (matcher.find()) {
			if (listener != null) {
				listener.onCodeReceived(matcher.group(1));
			}
		}
	}
}
