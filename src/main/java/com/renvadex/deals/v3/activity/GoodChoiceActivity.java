/*
 * Hosts a GoodChoiceFragment in the main layout's container and passes it the API_URL string from
 * the launching intent, on first creation only. A back press goes to that fragment first and then
 * finishes the activity.
 */
package com.renvadex.deals.v3.activity;

import android.content.Intent;
import android.os.Bundle;

import com.renvadex.deals.R;
import com.renvadex.deals.activity.BaseActivity;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.fragment.GoodChoiceFragment;

public class GoodChoiceActivity extends BaseActivity {
    private GoodChoiceFragment fragment;

    @Override
    public void onBackPressed() {
        if (fragment != null) fragment.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        try {
            Intent i = getIntent();
            String apiUrl = i.getExtras().getString("API_URL");
            if (savedInstanceState == null) {
                fragment = new GoodChoiceFragment();
                fragment.setApiUrl(apiUrl);
                getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();
            }
            // Runs on recreation as well, so after onCreate the intent no longer carries API_URL.
            i.removeExtra("API_URL");

        } catch (Exception e)	{
            LogUtil.logException("GoodChoiceActivity", e);
        }
    }
}
