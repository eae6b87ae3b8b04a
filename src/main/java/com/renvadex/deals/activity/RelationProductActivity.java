/*
 * Hosts a RelationProductFragment for the product number passed in extra_prdNo, and finishes at
 * once when that extra is missing.
 */
package com.renvadex.deals.activity;

import android.os.Bundle;

import com.renvadex.deals.R;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.fragment.RelationProductFragment;

public class RelationProductActivity extends BaseActivity {
    private RelationProductFragment fragment;

    @Override
    public void onBackPressed() {
        // The fragment gets the back event first, then the activity finishes regardless.
        if (fragment != null)
            fragment.onBackPressed();

        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        try {
            if(getIntent() != null && getIntent().hasExtra("extra_prdNo")){
                String prdNo = getIntent().getStringExtra("extra_prdNo");
                // The fragment is created only on first creation, tagged with prdNo. After
                // recreation the field stays null, so back presses skip the fragment call.
                if (savedInstanceState == null) {
                    fragment = new RelationProductFragment();
                    fragment.setPrdNo(prdNo);
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, prdNo).addToBackStack(null).commit();
                }
            }
            else{
                finish();
            }

        } catch (Exception e) {
            LogUtil.logException("RelationProductActivity", e);
        }
    }
}
