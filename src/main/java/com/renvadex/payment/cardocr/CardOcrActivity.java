/*
 * Runs a card-scanning screen: onCreate lays out the library's DioCreditCardView, attaches this
 * activity as its recognition listener along with a CreditCardOverlayView, and starts a 30-second
 * timeout. Camera capture follows the activity lifecycle, starting in onResume and stopping in
 * onPause. Every exit path sets a result Intent and calls finish, which also cancels the timer.
 * Recognized card data goes back with RESULT_OK; otherwise a CANCEL_REASON code is sent: back
 * press -1, cancel button 1, manual input 2, timeout 4, failed validation 5, other recognizer
 * errors 6. After a timeout, recognition callbacks are ignored.
 */
package com.renvadex.payment.cardocr;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageButton;

import com.cylazo.recognizer.creditcard.DioCreditCardInfo;
import com.cylazo.recognizer.creditcard.util.Utils;
import com.cylazo.recognizer.creditcard.widget.DioCreditCardView;
import com.cylazo.recognizer.creditcard.widget.DioCreditCardView.ERROR_CODE;
import com.cylazo.recognizer.creditcard.widget.DioCreditCardView.RecognitionListener;

public class CardOcrActivity extends Activity implements RecognitionListener {

	/**
	 * Created in startTimeOutCount during onCreate; finish cancels it, so it must exist before any
	 * exit path runs.
	 */
	private CountDownTimer countDownTimer;
	/**
	 * Set only by the timer's onFinish; once true, onCreditCardDetected and onError return at
	 * once, so no later result replaces the timeout result.
	 */
	private boolean isExpiredTime = false;
	/**
	 * Has the value 0, the same as Activity.RESULT_CANCELED; only the failed-validation path uses
	 * it.
	 */
	public static final int RESULT_CANCEL_CODE = 0;
	private DioCreditCardView mDioCreditCardView;

	private void cancelTimeOutCount() {
		this.countDownTimer.cancel();
	}

	private void initView() {
		mDioCreditCardView = (DioCreditCardView) findViewById(R$id.dio_credit_card_view);
		mDioCreditCardView.setRecognitionListener(this);
		mDioCreditCardView.setCaptureMode(false);
		mDioCreditCardView.setRetryCount(2);

		CreditCardOverlayView overlayView = new CreditCardOverlayView(this);
		mDioCreditCardView.setOverlayView(overlayView);

		// The timeout begins once the view is configured, so the 30 seconds count from screen
		// creation, not from the first capture.
		startTimeOutCount();
	}

	/**
	 * Groups digits for display: 15 digits become 4-6-5, 16 digits become 4-4-4-4, and any other
	 * count returns number unchanged. For example, 1234567890123456 becomes "1234 5678 9012 3456".
	 * The leading empty string makes each + a string concatenation; starting with number.charAt(0)
	 * would add the char codes as integers. number must have at least numberCount characters, or
	 * charAt throws.
	 */
	private String parseCreditCardNumber(int numberCount, String number){
		if(numberCount == 15){
			return (""+number.charAt(0)+number.charAt(1)+number.charAt(2)+number.charAt(3)+" "
					+number.charAt(4)+number.charAt(5)+number.charAt(6)+number.charAt(7)+number.charAt(8)+number.charAt(9)+" "
					+number.charAt(10)+number.charAt(11)+number.charAt(12)+number.charAt(13)+number.charAt(14));

		}else if(numberCount == 16){
			return ""+number.charAt(0)+number.charAt(1)+number.charAt(2)+number.charAt(3)+" "
					+number.charAt(4)+number.charAt(5)+number.charAt(6)+number.charAt(7)+" "
					+number.charAt(8)+number.charAt(9)+number.charAt(10)+number.charAt(11)+" "
					+number.charAt(12)+number.charAt(13)+number.charAt(14)+number.charAt(15);
		}else{
			return number;
		}

	}

	private void startTimeOutCount() {
		// 30,000 ms in total with 1,000 ms ticks; onTick does nothing, so only onFinish matters.
		this.countDownTimer = new CountDownTimer(30 * 1000, 1000) {
			public void onTick(long millisUntilFinished) {
			}

			public void onFinish() {
				// Marks expiry before finishing, so any recognition callback still in flight is
				// dropped.
				isExpiredTime = true;
				Intent intent = new Intent();
				intent.putExtra("CANCEL_REASON", 4);
				CardOcrActivity.this.setResult(RESULT_CANCELED, intent);
				CardOcrActivity.this.finish();
			}
		}.start();
	}

	@Override
	public void finish() {
		// Every exit path goes through here, so the timer is cancelled whether the screen closes
		// by result, back press or timeout.
		super.finish();
		this.cancelTimeOutCount();
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("CANCEL_REASON", -1);
		CardOcrActivity.this.setResult(RESULT_CANCELED, intent);
		CardOcrActivity.this.finish();
	}

	public void onCancelBtnClick(View view) {
		Intent intent = new Intent();
		intent.putExtra("CANCEL_REASON", 1);
		CardOcrActivity.this.setResult(RESULT_CANCELED, intent);
		CardOcrActivity.this.finish();
	}

	public void onCaptureBtnClick(View view) {
		mDioCreditCardView.captureImage();
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R$layout.activity_card_recognized);
		initView();
	}

	@Override public void onCreditCardDetected(Bitmap cardImage, DioCreditCardInfo creditCardInfo) {
		if (this.isExpiredTime) {
			return;
		}

		boolean isValidationPassed = false;
		// Accepts only when the number validation info equals 1 and at least 15 digits were read;
		// anything else ends the screen with reason 5 instead of retrying.
		if (creditCardInfo.getNumberValidationInfo() == 1 && creditCardInfo.getNumberCount() >= 15) {
			isValidationPassed = true;
		}

		if (isValidationPassed) {
			Intent data = new Intent();
			// The bitmap goes back as a Base64 string from the library's Utils, alongside the
			// grouped number and the expiry fields.
			data.putExtra("DATA_RECOGNIZED_CARD_IMAGE_BASE64", Utils.getBase64EncodedString(cardImage));
			data.putExtra("DATA_RECOGNIZED_CARD_NUMBER", parseCreditCardNumber(creditCardInfo.getNumberCount(), creditCardInfo.getNumber()));
			data.putExtra("DATA_RECOGNIZED_CARD_EXPIRY_MONTH", creditCardInfo.getExpiryMonth());
			data.putExtra("DATA_RECOGNIZED_CARD_EXPIRY_YEAR", creditCardInfo.getExpiryYear());
			// Number validation has already passed here, so ValidationCheck is true exactly when
			// the expiry validation info also equals 1.
			data.putExtra("ValidationCheck", (creditCardInfo.getNumberValidationInfo() == 1 && creditCardInfo.getExpiryValidataionInfo() == 1));
			CardOcrActivity.this.setResult(RESULT_OK, data);
		}else {
			Intent intent = new Intent();
			intent.putExtra("CANCEL_REASON", 5);
			CardOcrActivity.this.setResult(RESULT_CANCEL_CODE, intent);
		}
		// Both branches finish, so a single detection always closes the screen.
		CardOcrActivity.this.finish();
	}

	@Override public void onError(ERROR_CODE errorCode) {
		if (this.isExpiredTime) {
			return;
		}

		switch (errorCode) {
		// FAIL and INVALID_IMAGE return without a result and leave the scanner running; any other
		// error code closes the screen with reason 6.
		case FAIL:
		case INVALID_IMAGE:
			return;

		default:
			Intent intent = new Intent();
			intent.putExtra("CANCEL_REASON", 6);
			CardOcrActivity.this.setResult(RESULT_CANCELED, intent);
			CardOcrActivity.this.finish();

		}
	}

	/**
	 * Starts false; each tap of the flash button flips it and passes the new value to the scanner.
	 */
	public boolean flashOn = false;

	public void onFlashBtnClick(View view) {
		flashOn = !flashOn;
		// The button then shows ic_flashoff while the flash is on and ic_flashon while it is off.
		mDioCreditCardView.setFlash(flashOn);
		((ImageButton) view).setImageResource(flashOn ? R$drawable.ic_flashoff : R$drawable.ic_flashon);
	}

	@Override protected void onPause() {
		super.onPause();
		// Capture is stopped here and restarted in onResume, so the scanner runs only while the
		// activity is in the foreground.
		mDioCreditCardView.stopCapture();
	}

	@Override protected void onResume() {
		super.onResume();
		mDioCreditCardView.startCapture();
	}

	@Override public void onStartRecognition() {
	}

	public void onUserInput(View view) {
		Intent intent = new Intent();
		intent.putExtra("CANCEL_REASON", 2);
		CardOcrActivity.this.setResult(RESULT_CANCELED, intent);
		CardOcrActivity.this.finish();
	}
}
