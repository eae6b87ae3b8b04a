/*
 * Hosts the authentication UI as a single fragment chosen from the request type. onCreate copies
 * the intent extras into an arguments Bundle and picks PinAuthFragment or WebPaymentFragment.
 * replaceFragment then clears the back stack and installs that fragment in the container. Back
 * presses go first to the topmost fragment when it is a BaseAuthFragment, and activity results are
 * forwarded to every attached fragment.
 */
package com.skplanet.payment.elevenpay.auth.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

import config.FeatureFlags;

import pay.auth.pin.BaseAuthFragment;
import pay.auth.pin.PinAuthFragment;
import pay.auth.pin.WebPaymentFragment;

import config.SettingMenu;

import res.AnimIds;
import res.LayoutIds;
import res.ResId;

public class AuthActivity extends FragmentActivity {
	
	/**
	 * Kept as a method so subclasses can host the fragment in a different container.
	 */
	protected int getContainerId() {
        return ResId.fragmentContainer;
    }

    @Override
	public void onBackPressed() {
		FragmentManager fm = getSupportFragmentManager();
		if (fm != null) {
			List<Fragment> fragments = fm.getFragments();
			if(fragments != null) {
				// Walks backwards to the last non-null fragment and consults only that one. If it
				// is not a BaseAuthFragment, or it declines the back press, default back handling
				// runs.
				for (int i = fragments.size() - 1; i >= 0; i--) {
					Fragment f = fragments.get(i);
					if (f != null) {
						if (f instanceof BaseAuthFragment) {
							BaseAuthFragment authFragment = (BaseAuthFragment) f;
							if (authFragment.onBackPressed()) {
								return;
							}
						}
						break;
					}
				}
			}
		}
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
		}

		// FLAG_SECURE keeps the auth screen out of screenshots and the recent-apps thumbnail.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(LayoutIds.container);
		Intent intent = getIntent();
		String t = intent.getStringExtra("token");
		int reqType = intent.getIntExtra("req_type", -1);
		
		int intentServerType = intent.getIntExtra("SERVER_TYPE", -1);
		String spassAppId = intent.getStringExtra("SPASS_APP_ID");
		String pmId = intent.getStringExtra("payment_method_id");
		String offerToken = intent.getStringExtra("offer_token");
		String orderNumber = intent.getStringExtra("order_number");
		String url = intent.getStringExtra("url");
		SettingMenu menu = (SettingMenu) intent.getSerializableExtra("SETTING_MENU");

		Bundle bundle = new Bundle();
		bundle.putInt("req_type", reqType);
		bundle.putString("token", t);
		bundle.putString("payment_method_id", pmId);
		bundle.putInt("SERVER_TYPE", intentServerType);
		bundle.putString("SPASS_APP_ID", spassAppId);
		bundle.putString("offer_token", offerToken);
		bundle.putString("order_number", orderNumber);
		bundle.putString("url", url);
		bundle.putSerializable("SETTING_MENU", menu);

		Class<? extends Fragment> fragClass = null;
		boolean checkVersion = false;
		
		// the set of request types handled by the other fragment depends on device support
		if (FeatureFlags.isSupported()) {
			if (reqType != 0
					&& reqType != 2
					&& reqType != 3
					&& reqType != 7
			) {
				checkVersion = true;
			}
		} else {
			if (reqType != 0 
					&& reqType != 2
					&& reqType != 3
					&& reqType != 7
					&& reqType != 8
					&& reqType != 9
					&& reqType != 10
			) {
				checkVersion = true;
			}
		}
		
		if (checkVersion) {
			fragClass = WebPaymentFragment.class;
		} else {
			fragClass = PinAuthFragment.class;
		}

		replaceFragment(fragClass, bundle);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		FragmentManager fm = getSupportFragmentManager();
		List<Fragment> fragments = fm.getFragments();
		// Every attached fragment receives the result, not only the one that started the request.
		for (Fragment f : fragments) {
			f.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (isFinishing()) {
			// The custom exit animation applies only when the activity is really closing, not when
			// it is merely paused.
			overridePendingTransition(AnimIds.enterAnim, AnimIds.exitAnim);
		}
	}

	public void replaceFragment(Class<? extends Fragment> claz, Bundle bundle) {
		try {

			FragmentManager fm = getSupportFragmentManager();

			// Pops each back stack entry so the new fragment is the only one and back leaves the
			// activity.
			int backStackCount = fm.getBackStackEntryCount();
			for (int i = 0; i < backStackCount; i++) {
				fm.popBackStack();
			}

			// Needs a public no-argument constructor. On failure the exception is only printed and
			// the container stays empty.
			Fragment newFrag = claz.newInstance();
			newFrag.setArguments(bundle);
			FragmentTransaction ft = fm.beginTransaction();
			// Tagged with the class name, so the fragment can be found by name later.
			ft.replace(getContainerId(), newFrag, claz.getName()).commit();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

	}
}
