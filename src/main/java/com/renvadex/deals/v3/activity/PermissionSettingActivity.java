/*
 * Settings screen with five on/off toggles for microphone, contacts, storage, camera and SMS
 * flags. Each flag is a boolean kept in UtilSharedPreferences under its own key.
 * loadPermissionStates reads all five at startup, and refreshPermissionToggles mirrors them onto
 * the toggles' selected state. A tap flips one flag, writes it back immediately and redraws every
 * toggle. The screen only reads and writes these stored flags; it makes no runtime permission
 * request or check. Every method catches its exceptions and only logs them.
 */
package com.renvadex.deals.v3.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvadex.deals.R;
import com.renvadex.deals.activity.BaseActivity;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.util.UtilSharedPreferences;

public class PermissionSettingActivity extends BaseActivity implements View.OnClickListener {

    //M서비스 추가 permission
    private ImageView micToggle;
    /**
     * addressToggle shows the contacts flag, stored under the READ_CONTACTS key.
     */
    private ImageView addressToggle;
    private ImageView storageToggle;
    private ImageView cameraToggle;
    private ImageView smsToggle;

    /**
     * All five start false and are replaced by the stored values in loadPermissionStates.
     */
    private boolean micGranted = false;
    private boolean contactsGranted = false;
    private boolean storageGranted = false;
    private boolean cameraGranted = false;
    private boolean smsGranted = false;

    /**
     * Reads the five stored flags and then redraws. If any read throws, the later reads and the
     * redraw are skipped and the exception is only logged, leaving the toggles in their layout
     * state.
     */
    private void loadPermissionStates() {
        try {

            //M서비스 permission
            micGranted = UtilSharedPreferences.getInstance().getBoolean("SPF_BLOW_M_PERMISSION_MIC");
            contactsGranted = UtilSharedPreferences.getInstance().getBoolean("SPF_BLOW_M_PERMISSION_READ_CONTACTS");
            storageGranted = UtilSharedPreferences.getInstance().getBoolean("SPF_BLOW_M_PERMISSION_WRITE_EXTERNAL_STORAGE");
            cameraGranted = UtilSharedPreferences.getInstance().getBoolean("SPF_BLOW_M_PERMISSION_CAMERA");
            smsGranted = UtilSharedPreferences.getInstance().getBoolean("SPF_BLOW_M_PERMISSION_RECEIVE_SMS");

            refreshPermissionToggles();

        } catch (Exception e) {
            LogUtil.logException("PermissionSettingActivity", e);
        }
    }

    /**
     * Marks each toggle selected exactly when its flag is true. All five views must already be
     * found, so this runs only after onCreate's lookups.
     */
    private void refreshPermissionToggles() {
        try {
            //M서비스 permission
            if(micGranted) {
                micToggle.setSelected(true);
            } else {
                micToggle.setSelected(false);
            }
            if(contactsGranted) {
                addressToggle.setSelected(true);
            } else {
                addressToggle.setSelected(false);
            }
            if(storageGranted) {
                storageToggle.setSelected(true);
            } else {
                storageToggle.setSelected(false);
            }
            if(cameraGranted) {
                cameraToggle.setSelected(true);
            } else {
                cameraToggle.setSelected(false);
            }
            if(smsGranted) {
                smsToggle.setSelected(true);
            } else {
                smsToggle.setSelected(false);
            }
        } catch (Exception e) {
            LogUtil.logException("PermissionSettingActivity", e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_top_type_title_back:
                    finish();
                    break;

                //M서비스 추가 permission
                case R.id.iv_setting_permission_mic_on_off:
                    // Each case flips one flag, saves it under the same key loadPermissionStates
                    // reads, and redraws. The key strings in the two methods must stay identical,
                    // or a saved change is not read back on the next launch.
                    micGranted = !micGranted;
                    UtilSharedPreferences.getInstance().putBoolean("SPF_BLOW_M_PERMISSION_MIC", micGranted);
                    refreshPermissionToggles();
                    break;
                case R.id.iv_setting_permission_addr_on_off:
                    contactsGranted = !contactsGranted;
                    UtilSharedPreferences.getInstance().putBoolean("SPF_BLOW_M_PERMISSION_READ_CONTACTS", contactsGranted);
                    refreshPermissionToggles();
                    break;
                case R.id.iv_setting_permission_storage_on_off:
                    storageGranted = !storageGranted;
                    UtilSharedPreferences.getInstance().putBoolean("SPF_BLOW_M_PERMISSION_WRITE_EXTERNAL_STORAGE", storageGranted);
                    refreshPermissionToggles();
                    break;
                case R.id.iv_setting_permission_camera_on_off:
                    cameraGranted = !cameraGranted;
                    UtilSharedPreferences.getInstance().putBoolean("SPF_BLOW_M_PERMISSION_CAMERA", cameraGranted);
                    refreshPermissionToggles();
                    break;
                case R.id.iv_setting_permission_sms_on_off:
                    smsGranted = !smsGranted;
                    UtilSharedPreferences.getInstance().putBoolean("SPF_BLOW_M_PERMISSION_RECEIVE_SMS", smsGranted);
                    refreshPermissionToggles();
                    break;
            }
        } catch (Exception e) {
            LogUtil.logException("PermissionSettingActivity", e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_set);

        try {
            // Views are looked up before loadPermissionStates runs, because the redraw
            // dereferences them. A failed lookup throws here, is logged, and skips the rest of the
            // setup, including loading the stored flags.
            micToggle = (ImageView) findViewById(R.id.iv_setting_permission_mic_on_off);
            addressToggle = (ImageView) findViewById(R.id.iv_setting_permission_addr_on_off);
            storageToggle = (ImageView) findViewById(R.id.iv_setting_permission_storage_on_off);
            cameraToggle = (ImageView) findViewById(R.id.iv_setting_permission_camera_on_off);
            smsToggle = (ImageView) findViewById(R.id.iv_setting_permission_sms_on_off);

            micToggle.setOnClickListener(this);
            addressToggle.setOnClickListener(this);
            storageToggle.setOnClickListener(this);
            cameraToggle.setOnClickListener(this);
            smsToggle.setOnClickListener(this);

            ((TextView) findViewById(R.id.tv_header_title)).setText(getString(R.string.desc_setting_permission));
            findViewById(R.id.btn_top_type_title_back).setOnClickListener(this);
            findViewById(R.id.iv_btn_top_type_title_basket).setVisibility(View.GONE);
            findViewById(R.id.tv_count_main_top_basket).setVisibility(View.GONE);
            findViewById(R.id.iv_btn_top_type_title_search).setVisibility(View.GONE);

            loadPermissionStates();
        } catch (Exception e) {
            LogUtil.logException("PermissionSettingActivity", e);
        }
    }

}
