/*
 * A two-sided setting button whose left and right halves swap between plain and highlighted looks
 * according to customized data held by CustomizedDataManager. updateUI reads the stored age index,
 * sex index and set flag, tints the right half by sex, then picks which of the five inner views
 * are visible. With neither age nor sex stored, only the left button and the no-setting label
 * show. setCustomizedState toggles or sets the flag and saves it through the manager. update reads
 * the data, toggles and saves the flag, then redraws through updateUI. Nothing changes when the
 * manager returns no data.
 */
package com.renvadex.deals.v3.custom.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvadex.deals.R;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.data.CustomizedData;
import com.renvadex.deals.v3.data.CustomizedDataManager;

/**
 * Customized Setting button View 입니다.
 */
public class CustomerSettingButton extends RelativeLayout {
    private static final String TAG = "CustomerSettingButton";

    /**
     * Last data read from the manager; each update or updateUI call replaces it.
     */
    private CustomizedData mCustomizedData;

    private TextView tvLeftTxtBg;
    private TextView tvLeftTxtBtn;
    private TextView tvRightTxtBg;
    private TextView tvRightTxtBtn;
    private TextView tvRightNoSetting;

    private RelativeLayout rlRightsetBtnBg;

    private int currSexIndex = -1;
    private int currAgeIndex = -1;
    /**
     * Flag 0 highlights the left half and 1 the right; any other value leaves visibility untouched
     * when age or sex is set.
     */
    private int flagAgeStatus = 0;

    public CustomerSettingButton(Context context) {
        super(context);
        init();
    }

    public CustomerSettingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomerSettingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The layout is inflated into this view itself, so the findViewById calls below search its
        // children.
        inflate(getContext(), R.layout.layout_customer_setting_btn, this);

        tvLeftTxtBg = (TextView) findViewById(R.id.tv_custom_set_age_all_bg);
        tvLeftTxtBtn = (TextView) findViewById(R.id.tv_custom_set_age_all);
        tvRightTxtBg = (TextView) findViewById(R.id.tv_custom_set_age_select_bg);
        tvRightTxtBtn = (TextView) findViewById(R.id.tv_custom_set_age_select);
        tvRightNoSetting = (TextView) findViewById(R.id.tv_custom_set_age_select_no_setting);

        rlRightsetBtnBg = (RelativeLayout) findViewById(R.id.rl_custom_set_age_select_bg);

        // Drawing in init makes the button reflect the stored data as soon as it is built.
        updateUI();
    }

    /**
     * flag를 토글한 뒤 저장합니다.
     */
    public void setCustomizedState() {
        if (flagAgeStatus == 0) {
            // Any non-zero value, not only 1, flips back to 0.
            flagAgeStatus = 1;
        } else {
            flagAgeStatus = 0;
        }

        // Saved right away so the stored flag matches this view's field.
        CustomizedDataManager.getInstance().saveCustomSetState(getContext(), flagAgeStatus);
    }

    /**
     * 설정 상태를 지정하고 저장합니다.
     */
    public void setCustomizedState(int flagStatus){
        // The value is stored as given, with no range check; updateUI later treats negative values
        // as 0.
        flagAgeStatus = flagStatus;
        CustomizedDataManager.getInstance().saveCustomSetState(getContext(), flagAgeStatus);
    }

    /**
     * 현재 시스템에 저장된 customized data를 가져와서 셋팅후 해당 data값에 맞는 UI update
     */
    public void update() {
        // Reads without saving, so the fields below mirror storage before any toggle.
        mCustomizedData = CustomizedDataManager.getInstance().getCustomizedData();
        if (mCustomizedData == null) return;
        currAgeIndex = mCustomizedData.getStateAge();
        currSexIndex = mCustomizedData.getStateSex();
        flagAgeStatus = mCustomizedData.getStateCustomizedSet();

        // 나이/성별 정보가 등록되지 않은 경우
        if (currAgeIndex <= 0 && currSexIndex <= 0) {
            tvLeftTxtBg.setVisibility(View.GONE);
            tvLeftTxtBtn.setVisibility(View.VISIBLE);
            tvRightTxtBg.setVisibility(View.GONE);
            rlRightsetBtnBg.setVisibility(View.GONE);
            tvRightNoSetting.setVisibility(View.VISIBLE);
        } else {
            // With age or sex set, each call saves the opposite of the flag just read, and
            // updateUI then reads the data again.
            setCustomizedState();
            updateUI();
        }
    }

    public void updateUI() {
        mCustomizedData = CustomizedDataManager.getInstance().getCustomizedData();
        if(mCustomizedData == null) return;

        currAgeIndex = mCustomizedData.getStateAge();
        currSexIndex = mCustomizedData.getStateSex();
        // Overwrites the fields with whatever the manager returns now, including a flag that was
        // just saved.
        flagAgeStatus = mCustomizedData.getStateCustomizedSet();

        if(flagAgeStatus < 0) flagAgeStatus = 0;// 음수 상태이면 디폴트값 설정

        // 성별에 따라 색상이 달라지는 설정버튼 RIGHT (77: 남성, 78: 여성)
        if (currSexIndex == 77) {
            rlRightsetBtnBg.setBackgroundResource(R.drawable.shape_round_rect_customized_btn_male);
            tvRightTxtBtn.setTextColor(getResources().getColor(R.color.c_5472df));
            try {
                Drawable drawableSel = getResources().getDrawable(R.drawable.best_set_man_select_ic);
                // setCompoundDrawables draws nothing until bounds are set, so each drawable is
                // given its intrinsic size first.
                int height = drawableSel.getIntrinsicHeight();
                drawableSel.setBounds(0, 0, drawableSel.getIntrinsicWidth(), height);
                tvRightTxtBtn.setCompoundDrawables(drawableSel, null, null, null);

                Drawable drawableNor = getResources().getDrawable(R.drawable.best_set_man_nor);
                height = drawableNor.getIntrinsicHeight();
                drawableNor.setBounds(0, 0, drawableNor.getIntrinsicWidth(), height);
                tvRightTxtBg.setCompoundDrawables(drawableNor, null, null, null);
            } catch (Exception e) {
                // A failed drawable load is only logged; the background and text color already set
                // stay in place.
                LogUtil.logException(TAG, e);
            }
        } else if (currSexIndex == 78) {
            rlRightsetBtnBg.setBackgroundResource(R.drawable.shape_round_rect_customized_btn_female);
            tvRightTxtBtn.setTextColor(getResources().getColor(R.color.c_e266be));
            try {
                Drawable drawableSel = getResources().getDrawable(R.drawable.best_set_woman_select_ic);
                int height = drawableSel.getIntrinsicHeight();
                drawableSel.setBounds(0, 0, drawableSel.getIntrinsicWidth(), height);
                tvRightTxtBtn.setCompoundDrawables(drawableSel, null, null, null);

                Drawable drawableNor = getResources().getDrawable(R.drawable.best_set_woman_nor);
                height = drawableNor.getIntrinsicHeight();
                drawableNor.setBounds(0, 0, drawableNor.getIntrinsicWidth(), height);
                tvRightTxtBg.setCompoundDrawables(drawableNor, null, null, null);
            } catch (Exception e) {
                LogUtil.logException(TAG, e);
            }
        }

        // A sex value other than 77 or 78 skips the styling above and keeps the right half's
        // earlier look; this unset check matches the one in update, so both paths show the same
        // layout.
        if (currAgeIndex <= 0 && currSexIndex <= 0) {
            tvLeftTxtBg.setVisibility(View.GONE);
            tvLeftTxtBtn.setVisibility(View.VISIBLE);
            tvRightTxtBg.setVisibility(View.GONE);
            rlRightsetBtnBg.setVisibility(View.GONE);
            tvRightNoSetting.setVisibility(View.VISIBLE);
        } else {// 나이/성별 정보가 설정 되어 있을 경우 버튼 랜더링
            // In the set state, 0 shows the left button and the right half's plain label, while 1
            // shows the left background and the tinted right button.
            if (flagAgeStatus == 0) {
                tvLeftTxtBg.setVisibility(View.GONE);
                tvLeftTxtBtn.setVisibility(View.VISIBLE);
                tvRightTxtBg.setVisibility(View.VISIBLE);
                rlRightsetBtnBg.setVisibility(View.GONE);
                tvRightNoSetting.setVisibility(View.GONE);
            } else if (flagAgeStatus == 1) {
                tvLeftTxtBg.setVisibility(View.VISIBLE);
                tvLeftTxtBtn.setVisibility(View.GONE);
                tvRightTxtBg.setVisibility(View.GONE);
                rlRightsetBtnBg.setVisibility(View.VISIBLE);
                tvRightNoSetting.setVisibility(View.GONE);
            }
        }
    }
}
