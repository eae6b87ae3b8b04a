/*
 * Hosts a detail screen as two child fragments, a title bar and a DetailBodyFragment, and requests
 * the detail data the body displays. The caller sets the data URL, plan number, menu name and push
 * flag before the view is created. onCreateView passes the plan number and push flag into the
 * body, and onActivityCreated uses the menu name to pick the request model, the title and the log
 * category. Responses here only handle errors and unavailable plans, each through a non-cancelable
 * dialog whose OK button finishes the activity.
 */
package com.renvadex.deals.v2.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;


import com.renvadex.deals.R;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v2.model.BaseModel;
import com.renvadex.deals.v2.model.PlanningDetailData;
import com.renvadex.deals.v2.model.ShoppingTalkDetailData;
import com.renvadex.deals.v3.controller.ApiController;
import com.renvadex.deals.v3.controller.WebLogController;
import com.renvadex.deals.v3.fragment.TopTitleFragment;

import listener.BackButtonListener;

public class DetailFragment extends BaseNetworkFragment implements BackButtonListener {
	
	private TopTitleFragment headerFragment;
	private DetailBodyFragment bodyFragment;
	private String dataUrl = null;
	private String planNo = null;
	private String menuName = null;
	private boolean pushEnabled = false;
				
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		
		mRootView = inflater.inflate(R.layout.fragment_detail_layout,container,false);
		
		try {
			headerFragment = new TopTitleFragment();
			headerFragment.setBackListener(this);
			// Both children are added with the child fragment manager, so their lifecycle follows
			// this fragment's.
			addFragment(headerFragment, R.id.fl_detail_layout_top, true, getChildFragmentManager());
			
			bodyFragment = new DetailBodyFragment();
			bodyFragment.setPushEnabled(pushEnabled);
			bodyFragment.setPlanNo(planNo);
			addFragment(bodyFragment, R.id.fl_detail_layout_body, true, getChildFragmentManager());
		} catch ( Exception e ) {
			LogUtil.logException("DetailFragment", e);
		} 

		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		try {
			if (headerFragment != null) {
				headerFragment.setBackListener(this);
				headerFragment.setTitle(menuName);
			}

			if (dataUrl != null) {
				// Has no effect here, because showProgress is overridden below to do nothing.
				showProgress();

				// The planning menu name selects PlanningDetailData. Every other menu, webtoon
				// included, is parsed as ShoppingTalkDetailData.
				if (menuName.equals(getString(R.string.menu_name_planning))) {
					ApiController.getInstance().requestPlain(dataUrl, PlanningDetailData.class);
				} else {
					ApiController.getInstance().requestPlain(dataUrl, ShoppingTalkDetailData.class);
				}
			}

			if (menuName != null) {
				if (menuName.equals(getString(R.string.menu_name_shoppingtalk))) {
					// Only shopping talk turns on the body's badge. Webtoon and other menus log
					// different categories and keep the badge off.
					bodyFragment.setShopTalkMode(true);
					WebLogController.logCategoryMenu(mActivity, "shoppingTalkDetail", "talkdetail");
				} else if (menuName.equals(getString(R.string.menu_name_webtoon))) {
					WebLogController.logCategoryMenu(mActivity, "shoppingTalkDetail", "toondetail");
					bodyFragment.setShopTalkMode(false);
				} else {
					WebLogController.logCategoryMenu(mActivity, "planEventDetail", "home");
					bodyFragment.setShopTalkMode(false);
				}
			}
		} catch ( Exception e ) {
			LogUtil.logException("DetailFragment", e);
		}
	}
	
	@Override
	protected void onChangedData(BaseModel data) {
		try {
			// Null models, or models with a null status, are ignored.
			if (data == null || data.getStatus() == null) return;
			if (data.getStatus().getCode() != 200) {
				// Code 904 returns without a dialog, and the body fragment treats it as a like
				// result. Any other non-200 code shows its message and closes the activity on OK.
				if (data.getStatus().getCode() != 904) showErrorDialog(data.getStatus().getMessage());
				return;
			}
			if (data instanceof PlanningDetailData) {
				// A plan not in state 0 gets a notice: state 1 uses the before-open text, and any
				// other nonzero state uses the closed text.
				final int dispState = ((PlanningDetailData)data).getResponse().getDispState();
				if (dispState != 0) {
					try {
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

						builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								DetailFragment.this.mActivity.finish();
							}
						});

						if (dispState == 1) {
							builder.setMessage(getString(R.string.planning_txt_before_open));
						} else {
							builder.setMessage(getString(R.string.planning_txt_closed));
						}

						// Not cancelable, so OK and its finish are the only way to leave the
						// dialog.
						builder.setCancelable(false);
						builder.show();
					} catch ( Exception e ) {
						LogUtil.logException("DetailFragment", e);
					}
					return;
				}
			}
			// Reached only for successful responses that are not unavailable plans. The call does
			// nothing, because hideProgress is overridden here.
			hideProgress();
		} catch ( Exception e ) {
			LogUtil.logException("DetailFragment", e);
		}
	}

	private void showErrorDialog(final String message) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					DetailFragment.this.mActivity.finish();
				}
			});
			builder.setMessage(message);
			builder.setCancelable(false);
			builder.show();
		} catch ( Exception e ) {
			LogUtil.logException("DetailFragment", e);
		}
	}

	@Override
	public void onClickBackButton() {
		if(mActivity != null) mActivity.finish();
	}

	@Override
	protected void showProgress() {
		// 현재 프래그먼트의 showProgress 호출을 막는다.
	}

	@Override
	protected void hideProgress() {
		// 현재 프래그먼트의 hideProgress 호출을 막는다.
	}

	public void setPlanArgs(String dataUrl, String planNo) {
		this.dataUrl = dataUrl;
		this.planNo = planNo;
	}
	
	public void setPushEnabled(boolean enabled) {
		this.pushEnabled = enabled;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

}
