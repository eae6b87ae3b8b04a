/*
 * Starts an authentication flow from a caller's Context and reports the outcome back through a
 * callback. startAuth stores the callback and fails fast with code -6 when FeatureFlags reports no
 * support. Otherwise it launches the nested AuthOp activity with request type 0, the token, the
 * server type and the app id. AuthOp forwards those extras to AuthActivity with request code 1000.
 * When that result comes back, AuthOp passes the result code and the "msg" extra to the static
 * instance and finishes. Results therefore reach only the Authenticator most recently returned by
 * create, so create must run before startAuth.
 */
package com.skplanet.payment.elevenpay.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.skplanet.payment.elevenpay.auth.ui.AuthActivity;

import config.FeatureFlags;

import util.AppLog;

import env.EnvironmentSelector;

import config.SettingMenu;

public class Authenticator {

	/**
	 * Written by every create call and read by AuthOp, which has no other way to reach the
	 * callback.
	 */
	static Authenticator instance;
	private Context context;
	private boolean enabled = true;
	private AuthCallback callback;

	private Authenticator(Context context) {
		this.context = context;
	}

	public static Authenticator create(Context context) {
		// Replaces any earlier instance, so an older Authenticator stops receiving results from
		// AuthOp.
		return instance = new Authenticator(context);
	}
	
	/**
	 * Results are dropped without notice when no callback has been stored yet, for example before
	 * startAuth.
	 */
	protected void notifyResult(int resultCode, String msg){
		if(callback != null){
			callback.onResult(resultCode, msg);
		}
	}
	
	public void startAuth(String armsToken, String spassAppId, Authenticator.AuthCallback callback) {
		// Stored before the support check so the -6 failure is also delivered to this callback.
		this.callback = callback;
		
		if(!FeatureFlags.isSupported()) {
			notifyResult(-6, "Not supported");
			return;
		}
		
		Intent intent = new Intent(context.getApplicationContext(), AuthOp.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // Request type 0 is always routed by AuthActivity to PinAuthFragment.
        intent.putExtra("req_type", 0);
        intent.putExtra("token", armsToken);
        intent.putExtra("SERVER_TYPE", EnvironmentSelector.getServerType());
        intent.putExtra("SPASS_APP_ID", spassAppId);
        context.startActivity(intent);
	}
	
	public interface AuthCallback {
		public void onResult(int resultCode, String msg);
	}
	

    public static class AuthOp extends Activity {

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            AppLog.debug("_func_");
            super.onActivityResult(requestCode, resultCode, data);
            switch (requestCode) {
            // 1000 matches the request code used in onCreate; other request codes are ignored and
            // AuthOp stays open.
            case 1000: {
                String msg = null;
                if(data != null) {
                    msg = data.getStringExtra("msg");
                }
                
                if (Authenticator.instance != null) {
                    Authenticator.instance.notifyResult(resultCode, msg);
                }
                
                // Finishes only after the result has been relayed, so the caller's callback runs
                // first.
                finish();
           
                break;
            }
            default:
            }

        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
        	AppLog.debug("_in_");

            super.onCreate(savedInstanceState);
            
            /**
             * status bar color Transparent 처리
             */
    		if (Build.VERSION.SDK_INT >= 21) {
    			Window window = getWindow();
    			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    			window.setStatusBarColor(Color.TRANSPARENT);
    		}

            // An empty layout, so this activity shows nothing of its own while the auth screen is
            // up.
            LinearLayout layout = new LinearLayout(this);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(layout);
            Intent intent = getIntent();
            String token = intent.getStringExtra("token");
            int intentServerType = intent.getIntExtra("SERVER_TYPE", -1);
            int reqType = intent.getIntExtra("req_type", -1);
            String spassAppId = intent.getStringExtra("SPASS_APP_ID");
            
            // startAuth does not set these extras, so they arrive null unless the launching intent
            // carries them; they are forwarded unchanged.
            String pmId = intent.getStringExtra("payment_method_id");
            String offerToken = intent.getStringExtra("offer_token");
            String orderNumber = intent.getStringExtra("order_number");
            String url = intent.getStringExtra("url");
            SettingMenu menu = (SettingMenu) intent.getSerializableExtra("SETTING_MENU");

            Intent authIntent = new Intent(this, AuthActivity.class);
            authIntent.setAction(Intent.ACTION_VIEW);
            authIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            authIntent.putExtra("req_type", reqType);
            authIntent.putExtra("token", token);
            authIntent.putExtra("payment_method_id", pmId);
            authIntent.putExtra("SERVER_TYPE", intentServerType);
            authIntent.putExtra("SPASS_APP_ID", spassAppId);
            authIntent.putExtra("offer_token", offerToken);
            authIntent.putExtra("order_number", orderNumber);
            authIntent.putExtra("url", url);
            authIntent.putExtra("SETTING_MENU", menu);
            // savedInstanceState is non-null only when AuthOp is recreated, so AuthActivity is not
            // launched a second time on recreation.
            if (savedInstanceState == null) {
                startActivityForResult(authIntent, 1000);
            }
            AppLog.debug("_out_");
        }
    }
	
}
