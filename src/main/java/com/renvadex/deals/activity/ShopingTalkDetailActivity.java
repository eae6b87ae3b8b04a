/*
 * Hosts a DetailFragment in R.id.container and configures it from the launching intent: a top
 * title, an API URL and number, and a push flag that defaults to false. Exceptions during setup
 * are logged under the tag "SubActivity".
 */
package com.renvadex.deals.activity;

import android.content.Intent;
import android.os.Bundle;

import com.renvadex.deals.R;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v2.fragment.DetailFragment;

public class ShopingTalkDetailActivity extends BaseActivity {
	private DetailFragment talkFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        try{

        Intent intent = getIntent();
        // On recreation the fragment manager restores the fragment added earlier, so adding it
        // again would stack a second copy; in that case talkFragment stays null.
        if( savedInstanceState == null){

            talkFragment =new DetailFragment();
            if(intent != null){
            	talkFragment.setMenuName(intent.getStringExtra("intent_top_title"));
                talkFragment.setPlanArgs(intent.getStringExtra("intent_apiurl"), intent.getStringExtra("intent_num"));

                boolean push_accept = intent.getBooleanExtra("intent_push_accept", false);
                talkFragment.setPushEnabled(push_accept);
            }
        
        	getSupportFragmentManager().beginTransaction().add(R.id.container, talkFragment).commit();

        }
        }catch( Exception e ) {

			LogUtil.logException("SubActivity", e);
		}
    }

    @Override
    protected void onStart() {
        super.onStart();

    }
    @Override
    protected void onDestroy() {
        super.onDestroy(); 
    }
}
