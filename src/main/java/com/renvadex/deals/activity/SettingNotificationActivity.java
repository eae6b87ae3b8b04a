/*
 * Shows one on/off switch for the shopping event push notification and keeps it in step with the
 * push settings server. On create the switch shows the choice stored in shared preferences, and a
 * "select" request asks the server for the current value. Tapping the switch flips notificationOn,
 * shows a progress bar and sends an "update" request. Replies pass through handleGroup, which
 * picks out group "02" item "0201", copies its value into notificationOn and calls updateUI to
 * redraw the switch and store the choice. The progress bar's visibility doubles as the marker for
 * an update still waiting for its reply.
 */
package com.renvadex.deals.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvadex.deals.R;
import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.push.PushAcceptResponse;
import com.renvadex.deals.push.PushAcceptUtil;
import com.renvadex.deals.push.PushParam;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.util.DeviceUtil;
import com.renvadex.deals.util.UtilSharedPreferences;
import com.renvadex.deals.v3.controller.FragmentController;
import com.renvadex.deals.v3.util.GaClickUtil;

import java.util.ArrayList;

public class SettingNotificationActivity extends BaseActivity {
	private final static String TAG = "SettingNotificationActivity";

	private String deviceId;
	private String appVersion;

	/**
	 * Holds the state sent with the next request; between a tap and its reply it holds the wanted
	 * state, not the one the switch shows.
	 */
	private boolean notificationOn = false;
	private TextView titleView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Concatenating with "" turns a null device id into the text "null" instead of leaving the
		// field null.
		deviceId = "" + DeviceUtil.getDeviceId(getApplicationContext());
		appVersion = String.valueOf(DeviceUtil.getAppVersionCode(this));

LogUtil.logDebug(TAG, "onCreate()" );
		setContentView(R.layout.activity_setting_notification);

		// clickListener is a field initialiser, so it is already set here even though it is
		// declared further down.
		onOffView = (ImageView) findViewById(R.id.iv_setting_notification_on_off);
		onOffView.setOnClickListener(clickListener);

		progressView = (LinearLayout) findViewById(R.id.ll_setting_notification_progress_bar);
		// The switch shows the last stored choice until the "select" reply arrives.
		notificationOn = UtilSharedPreferences.getInstance().getInt("SETTING_NOTIFICATION_WANT_TO_RECEIVE_PUSH_MESSAGE_ON_OFF") == 1;
		onOffView.setSelected(notificationOn);
		// This must run after onOffView is assigned, because the "select" response calls
		// updateUI, which uses onOffView.
		loadSettings();

		// top bar title
		titleView = (TextView) findViewById(R.id.tv_header_title);
		titleView.setText(getString(R.string.setting_notification));
		
		findViewById(R.id.btn_top_type_title_back).setOnClickListener(clickListener);
		findViewById(R.id.iv_btn_top_type_title_basket).setVisibility(View.GONE);
		findViewById(R.id.tv_count_main_top_basket).setVisibility(View.GONE);
		findViewById(R.id.iv_btn_top_type_title_search).setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

LogUtil.logDebug(TAG, "onDestroy()" );
	}

	@Override
	protected void onPause() {
		super.onPause();

LogUtil.logDebug(TAG, "onPause()" );
	}

	@Override
	protected void onResume() {
		super.onResume();

		logSettingScreen();
	}

	@Override
	protected void onStop() {
		super.onStop();

LogUtil.logDebug(TAG, "onStop()" );
	}

	private void loadSettings() {
		sendPushAccept("select");
	}

	private void logSettingScreen() {
		String ga_page =  getResources().getString(R.string.ga_screen_setting_alimi);
		logScreen(ga_page);
	}

	private void showProgress(boolean show) {
LogUtil.logDebug(TAG, "showProgressDialog(" + show + ")");

		if (show) {
			progressView.setVisibility(View.VISIBLE);
		} else {
			progressView.setVisibility(View.GONE);
		}
	}

	/**
	 * Flips the field before sending so the "update" request carries the wanted state; the switch
	 * image is left as it is until the reply arrives.
	 */
	private void toggleNotification2() {
		LogUtil.logDebug(TAG, "toggleNotification(), current value: " + notificationOn);

		notificationOn = !notificationOn;

		showProgress(true);
		sendPushAccept("update");
	}

    /**
     * Called with "select" or "update"; the listener runs when a reply arrives, and each group in
     * it goes through handleGroup before the fallback check.
     */
    public void sendPushAccept(final  String requestType){
		// A "select" request also sends notificationOn, which on first load is the stored choice.
		PushParam param = new PushParam(appVersion, deviceId, ShockingDealsApplication.sRegistrationId, notificationOn, requestType);
		PushAcceptUtil.setPushAccept(param, new PushAcceptUtil.OnPushAcceptListener() {
			@Override
			public void onPushAccept(PushAcceptResponse push) {
				ArrayList<PushAcceptResponse.Group> groups = push.getGroups();
				if (groups != null) {
					for (int i = 0; i < groups.size(); i++) {
						PushAcceptResponse.Group group = groups.get(i);
						handleGroup(group, requestType, push, true);
					}
				}
				// An "update" reply without the expected item leaves the switch as it was.
				if ("update".equals(requestType) && progressView.getVisibility() == View.VISIBLE) {
					// Example: the switch is off and the user taps, so notificationOn becomes true
					// and the bar shows; if no matching item comes back the bar is still visible,
					// so notificationOn is read back as false from the switch and the bar is
					// hidden.
					notificationOn = onOffView.isSelected();
					showProgress(false);
				}
			}

		});
	}

	/**
	 * Acts only on group "02" and, inside it, on an item whose name and id both match; all other
	 * groups and items are skipped. On an "update" match it shows the guide popup and hides the
	 * progress bar, which makes sendPushAccept skip its fallback.
	 */
	private void handleGroup(PushAcceptResponse.Group group, String requestType, PushAcceptResponse push, boolean showDialog) {
		if (group != null && group.getGroupId() != null && "02".equals(group.getGroupId())) {
			ArrayList<PushAcceptResponse.Item> items = group.getItems();
			if (items != null) {
				for (int j = 0; j < items.size(); j++) {
					PushAcceptResponse.Item acceptItem = items.get(j);
					if (acceptItem != null && acceptItem.getName() != null && "NOTI_SHP_EVT_BNFT_INST_YN".equals(acceptItem.getName())
							&& acceptItem.getItemId() != null && "0201".equals(acceptItem.getItemId())) {
						Boolean accept = (Boolean) acceptItem.getValue();
						// A null value keeps the current notificationOn, yet updateUI still runs
						// and rewrites the stored choice from it.
						if (accept != null) {
							notificationOn = accept.booleanValue();
						}
						updateUI();

						if ("update".equals(requestType)) {
							if(showDialog) {
								// The popup is built for the new state; both its cancel and its
								// button only dismiss it.
								PushAcceptUtil.showPushGuidePopup(push, this, notificationOn)
										.setOnCancelListener(new DialogInterface.OnCancelListener() {

											@Override
											public void onCancel(DialogInterface dialog) {

												dialog.dismiss();
											}


										}).setPositiveButton(R.string.push_reg_dialog_positive_button, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {

										dialog.dismiss();
									}
								}).show();
							}
							showProgress(false);
						}
					}
				}
			}
		}
	}

	/**
	 * The stored 1 or 0 is what onCreate reads to draw the switch before the server answers.
	 */
	private void updateUI() {
		if (notificationOn) {
LogUtil.logDebug(TAG, "updateUI(), state: ON" );
			onOffView.setSelected(true);
			UtilSharedPreferences.getInstance().putInt("SETTING_NOTIFICATION_WANT_TO_RECEIVE_PUSH_MESSAGE_ON_OFF", 1);
		} else {
LogUtil.logDebug(TAG, "updateUI(), state: OFF" );
			onOffView.setSelected(false);
			UtilSharedPreferences.getInstance().putInt("SETTING_NOTIFICATION_WANT_TO_RECEIVE_PUSH_MESSAGE_ON_OFF", 0);
		}
	}

	
	//여기서부터는 이벤트 핸들러 ------------------------------------------------------------------------------------------

	private ImageView onOffView = null;
	private LinearLayout progressView = null;

	/**
	 * Each click is first reported through GaClickUtil, then handled by view id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			int vId = v.getId();

			LogUtil.logDebug(TAG, "onClick(View: " + vId + ")");

			GaClickUtil.onClick(v);


			switch (vId) {

			case R.id.iv_setting_notification_on_off: {

				LogUtil.logDebug(TAG, "setting notification ON OFF button is clicked");

				// Turning on needs no confirmation; turning off first asks in a dialog, and only
				// its "change" button toggles.
				if (!notificationOn) {
					toggleNotification2();
				} else {
					// A failure while building or showing the dialog is logged, and the setting
					// stays as it was.
					try {
						new AlertDialog.Builder(SettingNotificationActivity.this)
								.setIcon(R.drawable.ic_launcher)
								.setTitle(R.string.setting_notification)
								.setMessage(R.string.setting_notification_want_to_turn_off_dialog_message)
								.setOnCancelListener(new DialogInterface.OnCancelListener() {

									@Override
									public void onCancel(DialogInterface dialog) {

										dialog.dismiss();
									}
								}).setPositiveButton(R.string.nochange, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {

										dialog.dismiss();
									}
								}).setNegativeButton(R.string.change, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {

										dialog.dismiss();

										toggleNotification2();
									}
								}).show();
					} catch( Exception e ) {

						LogUtil.logException(TAG, e);
					}
				}
			}
				break;

			case R.id.btn_top_type_title_back: {

				finish();
			}
				break;

			case R.id.btn_top_back: {

				LogUtil.logDebug(TAG, "setting notification EXIT button is clicked");
				finish();
			}
				break;
				
			case R.id.iv_btn_top_type_title_search:
			{
				Intent stockIntent = new Intent(SettingNotificationActivity.this, SearchV3Activity.class);
				startActivity(stockIntent);
			}
			break;
			
			case R.id.iv_btn_top_type_title_basket:
			{
				// Switches FragmentController to the "webview" category without finishing this
				// screen.
				FragmentController.getInstance().updateCategory("webview", true);
			}
			break;
			}
		} // end onClick()
	};

}
