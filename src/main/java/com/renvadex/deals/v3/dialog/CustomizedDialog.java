/*
 * Dialog for picking a sex and an age group with two radio groups. The constructor builds the
 * layout with defaults, and show() then overlays saved codes from CustomizedDataManager. Each
 * selection change stores a code in the selected fields: sex is 'M' or 78, age is 81 to 84. Accept
 * saves those codes, marks the set state as 1, clears the manager's age to -1, logs an analytics
 * event and posts a SegEvent; close only dismisses.
 */
package com.renvadex.deals.v3.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.renvadex.deals.R;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.controller.GoogleAnalyticsTracker;
import com.renvadex.deals.v3.data.CustomizedDataManager;
import com.renvadex.deals.v3.event.SegEvent;

import de.greenrobot.event.EventBus;

public class CustomizedDialog extends Dialog implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private static final String TAG = "CustomizedDialog";
	private RadioGroup mRadioGroupSex, mRadioGroupAge;
	/**
	 * These hold the codes, not view ids; the check() calls in init fire the listener, so they
	 * become 'M' and 81 before the dialog is shown.
	 */
	private int selectedSexIndex = 0, selectedAgeIndex = 0;
	private boolean isRequestAccept = false;
	private EventBus eventBus = EventBus.getDefault();
	private String tabName;

	public CustomizedDialog(Context context, String tabName) {
		super(context);
		this.tabName = tabName;
		init();
	}

	private void checkRadioGroup(int sexIndex, int ageIndex) {
		// Codes other than the listed cases leave the current selection untouched, both here and
		// in the age switch below.
		switch (sexIndex) {
			case 'M':
				mRadioGroupSex.check(R.id.rb_custom_male);
				break;
			case 78:
				mRadioGroupSex.check(R.id.rb_custom_female);
				break;
		}

		// An age above -1 on the manager wins over the stored age code and is mapped to a button
		// through getCustomAgeCheckResId.
		if (CustomizedDataManager.getInstance().getAge() > -1) {
			mRadioGroupAge.check(getCustomAgeCheckResId(CustomizedDataManager.getInstance().getAge()));
		} else {
			switch (ageIndex) {
				case 81:
					mRadioGroupAge.check(R.id.rb_custom_21_25);
					break;
				case 82:
					mRadioGroupAge.check(R.id.rb_custom_26_30);
					break;
				case 83:
					mRadioGroupAge.check(R.id.rb_custom_31_40);
					break;
				case 84:
					mRadioGroupAge.check(R.id.rb_custom_41_over);
					break;
			}
		}

		initLayout();
	}

	private void init() {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.layout_dialog_customized);
		mRadioGroupAge = (RadioGroup) this.findViewById(R.id.rg_custom_age);
		mRadioGroupAge.setOnCheckedChangeListener(this);
		mRadioGroupSex = (RadioGroup) this.findViewById(R.id.rg_custom_sex);
		mRadioGroupSex.setOnCheckedChangeListener(this);
		this.findViewById(R.id.btn_custom_accept).setOnClickListener(this);
		this.findViewById(R.id.btn_custom_close).setOnClickListener(this);
		// Listeners are registered first, so these defaults also set the selected codes.
		mRadioGroupSex.check(R.id.rb_custom_male);
		mRadioGroupAge.check(R.id.rb_custom_21_25);

		initLayout();
	}

	private void initData() {
		int[] customData = CustomizedDataManager.getInstance().getCustomData(getContext());
		// A null or one-element array leaves the defaults in place.
		if (customData != null && customData.length > 1) {
			checkRadioGroup(customData[0], customData[1]);
		}
	}

	private void initLayout() {
		// Relabels the first four age buttons, so the age group needs at least four RadioButton
		// children; this runs again on each sex change.
		if (CustomizedDataManager.getInstance().getCustomizedData() != null) {
			((RadioButton)mRadioGroupAge.getChildAt(0)).setText(getContext().getString(R.string.customized_age_10));
			((RadioButton)mRadioGroupAge.getChildAt(1)).setText(getContext().getString(R.string.customized_age_20));
			((RadioButton)mRadioGroupAge.getChildAt(2)).setText(getContext().getString(R.string.customized_age_30_40));
			((RadioButton)mRadioGroupAge.getChildAt(3)).setText(getContext().getString(R.string.customized_age_50));
		}
	}

	private void saveData() {
		CustomizedDataManager.getInstance().saveCustomData(getContext(), selectedSexIndex, selectedAgeIndex);
		CustomizedDataManager.getInstance().saveCustomSetState(getContext(), 1);
		// Resetting the age means the next opening restores from the stored age code rather than
		// from a leftover age.
		CustomizedDataManager.getInstance().setAge(-1);
		sendEvent();
		eventBus.post(new SegEvent());
	}

	private void sendEvent() {
		if (tabName != null) {
			GoogleAnalyticsTracker.getInstance().trackEvent("맞춤정렬ON/OFF", tabName, "맞춤정렬ON");
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (group.getId() == R.id.rg_custom_age) {
			switch (checkedId) {
				case R.id.rb_custom_21_25 :
					selectedAgeIndex = 81;
					break;
				case R.id.rb_custom_26_30 :
					selectedAgeIndex = 82;
					break;
				case R.id.rb_custom_31_40 :
					selectedAgeIndex = 83;
					break;
				case R.id.rb_custom_41_over :
					selectedAgeIndex = 84;
					break;
			}
		} else if (group.getId() == R.id.rg_custom_sex) {
			switch (checkedId) {
				case R.id.rb_custom_male :
					selectedSexIndex = 'M';
					initLayout();
					break;
				case R.id.rb_custom_female :
					selectedSexIndex = 78;
					initLayout();
					break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_custom_close:
				isRequestAccept = false;
				CustomizedDialog.this.dismiss();
				break;
			case R.id.btn_custom_accept:
				isRequestAccept = true;
				saveData();
				CustomizedDialog.this.dismiss();
				break;
		}
	}

	@Override
	public void show() {
		try {
			super.show();
			// Saved data is applied after super.show(); an exception from either step is only
			// logged, so the dialog may stay hidden.
			initData();
		} catch(Exception e) {
			LogUtil.logException(TAG, e);
		}
	}

	private int getCustomAgeCheckResId(int age) {
		// Traced: 15 gives rb_custom_21_25, 25 gives rb_custom_26_30, 35 gives rb_custom_31_40 and
		// 55 gives rb_custom_41_over.
		int resId = R.id.rb_custom_21_25;
		if(age >= 20) {
			if(age >= 20 && age < 30) {
				resId = R.id.rb_custom_26_30;
			} else if(age >= 30 && age < 50) {
				resId = R.id.rb_custom_31_40;
			} else if(age >= 50) {
				resId = R.id.rb_custom_41_over;
			}
		}

		return resId;
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	/**
	 * True only after the accept button; the close button resets it to false.
	 */
	public boolean isRequestAccept() {
		return isRequestAccept;
	}

}
