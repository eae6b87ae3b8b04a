/*
 * Hosts the bottom-tab screens and decides which child fragment fills the shared body container.
 * onCreateView builds the home, category, my and benefit fragments, adds them all to fl_body, and
 * registers itself and the bottom bar with the FragmentController singleton. switchFragment maps a
 * tab name to a web view, a search activity or a child fragment, then updates currentTab,
 * currentFragment and the focus callbacks. Data and deep-link URIs that arrive before homeFragment
 * exists are kept in fields and replayed in onViewCreated. onBackPressed walks other tabs back to
 * main and, from main, may finish the activity.
 */
package com.renvadex.deals.v3.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvadex.deals.R;
import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.activity.GlobalWebViewActivity;
import com.renvadex.deals.activity.SearchV3Activity;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v2.fragment.BaseNetworkFragment;
import com.renvadex.deals.v2.model.BaseModel;
import com.renvadex.deals.v3.controller.FragmentController;
import com.renvadex.deals.v3.model.RecommendData;
import com.renvadex.deals.v3.model.preload.TabArea;

import java.util.LinkedList;

public class MainFragment extends BaseNetworkFragment {

	private HomeFragment homeFragment;
	private category.CategoryFragment categoryFragment;
	private MyFragment myFragment;
	private BenefitFragment benefitFragment;
	private BottomFragment bottomFragment;
	/**
	 * The child currently shown. onCreateView sets it to homeFragment, and switchFragment compares
	 * against it to skip moving to the same fragment.
	 */
	private BaseFocusFragment currentFragment;

	private RecommendData recommendData;
	private LinkedList<TabArea> tabAreas;
	/**
	 * Holds a deep link, together with pendingFlag, until homeFragment exists.
	 */
	private Uri pendingUri = null;
	/**
	 * Tab name read by switchFragment and onBackPressed. The "webview" tab never sets it.
	 */
	private String currentTab = "main";
	private String shoppingCartTitle = "";
	private boolean pendingFlag = false;

	/**
	 * Called on every switch to main. An exception from either call is logged and swallowed, so
	 * the switch still goes ahead.
	 */
	private void releaseFragments() {
		try {
			categoryFragment.release();
			myFragment.onBackPressed();

		} catch (Exception e) {
			LogUtil.logException("MainFragment", e);

		}

	}

	public void setRecommendData(RecommendData recommendData,
			LinkedList<TabArea> tabAreas) {
		// HomeFragment가 아직 없으면 보관해 두었다가 onViewCreated에서 전달한다.
		if (this.homeFragment != null) {
			this.homeFragment.setTabData(recommendData, tabAreas);
		} else {
			this.recommendData = recommendData;
			this.tabAreas = tabAreas;
		}

	}

	public void handleUri(Uri uri, boolean flag) {

		// Stored on both paths, but it is only read back when a held URI is replayed.
		pendingFlag = flag;


		if (this.homeFragment == null) {
			// HomeFragment 생성 전이면 onViewCreated에서 처리한다.
			pendingUri = uri;

		} else {
			// The scheme first picks a home inner tab. Then main is shown and the bottom bar is
			// set from currentTab.
			this.homeFragment.moveSchemeTab(uri, flag);
			switchFragment("main", null, false);
			bottomFragment.selectTab(currentTab);
		}

	}

	public void selectTab(String tab_name, int innerTab, boolean isRefresh) {
		// Passes "" rather than null, so a switch to main still calls onChangedViewPagerTab("") on
		// homeFragment.
		switchFragment(tab_name, "", isRefresh);
		if (currentFragment instanceof BasePagerFragment) {
			BasePagerFragment bpf = (BasePagerFragment) currentFragment;
			bpf.moveViewPagerTab(innerTab);

		} else if (currentFragment instanceof MyFragment) {
			MyFragment myfragment = (MyFragment) currentFragment;
			myfragment.showTab(innerTab);

		}

		// Dereferenced without a null check, unlike the end of switchFragment.
		currentFragment.onFocusBottomFragment();

	}

	public void switchFragment(String tab_name, String innerTab,
			boolean isRefresh) {
		BaseFocusFragment fragment = null;

		// Forced to false when arriving at main from another tab, so main is refreshed only when
		// it is selected again.
		boolean refresh = isRefresh;

		// Opens the cart page in a separate activity and leaves currentTab and currentFragment as
		// they were. Only the focus call at the end runs.
		if (tab_name.equals("webview")) {
			String cartListprefix = ShockingDealsApplication.getInstance()
					.getPrefixArea().getCartListPrefix();
			GlobalWebViewActivity.openWebView(mActivity, cartListprefix,
					2, null,
					shoppingCartTitle);
		} else {

			if (tab_name.equals("main")) {
				if (tab_name.equals(this.currentTab)) {
					// Selecting main again with refresh while a non-recommend home tab is showing
					// jumps to the first tab. It then returns, skipping the release and focus
					// steps.
					if (this.homeFragment != null && refresh) {
						if (homeFragment.isRecommendTabSelected() == false) {
							homeFragment.resetToFirstTab();
							return;
						}
					}
				} else {
					refresh = false;
				}

				fragment = this.homeFragment;

				if (null != innerTab) {
					if (this.homeFragment != null) {
						this.homeFragment.onChangedViewPagerTab(innerTab);
					}
				}
				releaseFragments();
			} else if (tab_name.equals("my")) {
				fragment = this.myFragment;
			} else if (tab_name.equals("category")) {
				fragment = this.categoryFragment;
			} else if (tab_name.equals("benefit")) {
				fragment = this.benefitFragment;
			} else if (tab_name.equals("SearchFragment")) {
				// fragment stays null here, so the method returns at the null check below.
				// currentTab is not changed.
				Intent intent = new Intent(getActivity(),
						SearchV3Activity.class);
				startActivity(intent);
			}

			if (refresh && (null != fragment)) {
				fragment.release();
			}

			// Runs on every non-webview switch, including those that end in the early return
			// below.
			if (null != this.myFragment) {
				this.myFragment.onBackPressed();
			}

			if (fragment == null || fragment == this.currentFragment) {
				return;
			}

			// Moving from category to home slides in from the right. Moving from home to category
			// slides in from the left. Any other pair uses the fl_body overload.
			if (fragment instanceof HomeFragment) {
				if (this.currentFragment instanceof category.CategoryFragment) {
					moveFragment(this.currentFragment, fragment,
							R.anim.slide_in_from_right,
							R.anim.slide_out_to_left);
				} else {
					moveFragment(this.currentFragment, fragment, R.id.fl_body);
				}
			} else {
				if (this.currentFragment instanceof HomeFragment
						&& fragment instanceof category.CategoryFragment) {
					moveFragment(this.currentFragment, fragment,
							R.anim.slide_in_from_left,
							R.anim.slide_out_to_right);
				} else {
					moveFragment(this.currentFragment, fragment, R.id.fl_body);
				}

			}
			this.currentTab = tab_name;

			// The old fragment is defocused before the reference is replaced, so each fragment
			// gets exactly one defocus.
			this.currentFragment.onDefocusFragment();
			this.currentFragment = fragment;
		}
		
		if(null != this.currentFragment){
			this.currentFragment.onFocusBottomFragment();
		}
		
	}

	@Override
    public void onActivityCreated(Bundle savedInstanceState) {

		// Cached for the "webview" tab, which passes it as the web view title.
		shoppingCartTitle = getString(R.string.shopping_cart);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public int onBackPressed() {

		// When a child returns 0, the screen goes back to main. The bottom bar is resynced only
		// while backResult is still 0.
		int backResult = 0;

		if (currentTab.equals("category")) {

			backResult = this.categoryFragment.onBackPressed();

			if (backResult == 0) {
				switchFragment("main", null, false);
			}

		} else if (currentTab.equals("main")) {
			if (null != this.homeFragment) {
				if (this.homeFragment.isRecommendTabSelected() == false) {

					this.homeFragment.resetToFirstTab();
					// Returns early and skips the bottom-bar resync at the end.
					return super.onBackPressed();

				}
			}

			if (null == mActivity) {
				// Returns 100 directly when there is no activity, without calling super.
				return 100;
			}

			// If finishActivity returns true, the children are removed and their fields set to
			// null before the activity finishes.
			boolean needFinish = finishActivity();
			if (needFinish) {
				if (null != this.homeFragment) {

					this.homeFragment.removeTabFragments();
					this.getFragmentManager().beginTransaction().remove(homeFragment).commit();
					this.getFragmentManager().beginTransaction().remove(myFragment).commit();
					this.getFragmentManager().beginTransaction().remove(benefitFragment).commit();
					this.getChildFragmentManager().beginTransaction().remove(bottomFragment).commit();
					// Runs the queued child-manager removal of the bottom bar right away instead
					// of later.
					this.getChildFragmentManager().executePendingTransactions();
				}

				this.homeFragment = null;
				this.myFragment = null;
				this.benefitFragment = null;
				this.bottomFragment = null;

				mActivity.finish();
			}

		} else if (currentTab.equals("my")) {
			backResult = this.myFragment.onBackPressed();

			if (backResult == 0) {
				// main으로 돌아간다.

				this.categoryFragment.onBackPressed();
				switchFragment("main", null, false);
			}

		} else if (currentTab.equals("benefit")) {
			backResult = this.benefitFragment.onBackPressed();

			if (backResult == 0) {

				this.categoryFragment.onBackPressed();
				switchFragment("main", null, false);
			}

		} else if (currentTab.equals("SearchFragment")) {
			this.categoryFragment.onBackPressed();
			switchFragment("main", null, false);	
			
			
		  }
		
		
		
		


		// Keeps the bottom bar's highlight in line with the tab that back navigation ended on.
		if (backResult == 0) {
			if (null != bottomFragment) {
				bottomFragment.selectTab(currentTab);
			}
		}
		
		
		return super.onBackPressed();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		LogUtil.logDebug("MainFragment", "onCreateView");
		mRootView = inflater.inflate(R.layout.main_fragment_layout, container,
				false);

		// Every view creation builds new child fragments and overwrites the earlier references.
		this.homeFragment = new HomeFragment();
		this.categoryFragment = new category.CategoryFragment();
		this.myFragment = new MyFragment();
		this.benefitFragment = new BenefitFragment();
		this.currentFragment = this.homeFragment;

		this.addFragment(this.categoryFragment, R.id.fl_body, false, false,
				"home");
		this.addFragment(this.myFragment, R.id.fl_body, false, false, "my");
		this.addFragment(this.homeFragment, R.id.fl_body, true, false);

		this.addFragment(this.benefitFragment, R.id.fl_body, false, false);

		// Bottom 연동을 위해 FragController 연결
	    this.bottomFragment = (BottomFragment) getChildFragmentManager().findFragmentById(R.id.fg_bottom);
		// Done after bottomFragment is looked up, so the controller receives the bar from this
		// layout.
		FragmentController.getInstance().setFragments(this, bottomFragment);
		return mRootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);

		// The stored data is not cleared, so it is passed again on each view recreation.
		if (this.recommendData != null) {
			this.homeFragment.setTabData(recommendData, tabAreas);
		}

		if (this.pendingUri != null) {

			// homeFragment is set by now, so handleUri takes the direct path and no longer stores
			// the URI.
			handleUri(pendingUri, pendingFlag);

			this.pendingUri = null;

		}
	}

	public String getCurrentTab() {
		return currentTab;
	}

	@Override
	protected void onChangedData(BaseModel baseModel) {
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

}
