/*
 * Hosts the product detail tab strip and a ViewPager of detail pages, and keeps the highlighted
 * tab button in step with the visible page. Setup runs in a fixed order: construction calls init
 * to store the hosting Activity, initViews finds the pager, installs the page listener and builds
 * the adapter from three supplied list views, and setProductDetailTab then labels and wires one
 * button per adapter page. Tab clicks, the footer more button and goPage all move the pager. Each
 * page change reports a page number to the registered ProductDetailCallback. Most methods catch
 * and log exceptions instead of throwing them.
 */
package com.renvadex.deals.detail;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.renvadex.deals.R;
import com.renvadex.deals.detail.adapter.JProductDetailViewPagerAdapter;
import com.renvadex.deals.detail.data.JProductDetailData;
import com.renvadex.deals.detail.data.JProductDetailUrl;
import com.renvadex.deals.util.DeviceUtil;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.controller.WebLogController;
import com.renvadex.deals.v3.util.GaClickUtil;

import java.text.DecimalFormat;

public class JProductDetailTabView extends JProductDetailPage {
	private static final String TAG = "JProductDetailTabView";

	private ViewPager mPager;
	private TextView mTvReviewCount;

	/**
	 * Created in initViewPager. clean, setEnableChild, reloadQnA and onQnAReload use it without a
	 * null check, so initViews must run before any of them.
	 */
	private JProductDetailViewPagerAdapter viewPagerAdapter;
	/**
	 * Must be set through setOnProductDetailListener before pages change; otherwise the zoom and
	 * tab-top forwards fail, and onPageSelected only logs the error.
	 */
	private ProductDetailCallback mCallBackPD;

	private Activity mActivity;
	/**
	 * Kept so that a value set before the adapter exists is applied when initViewPager creates the
	 * adapter.
	 */
	private boolean isPush = false;

	/**
	 * Status bar height in pixels. It is refreshed on each measure pass while an Activity is known
	 * and is subtracted in setProductInfo; it stays 0 until then.
	 */
	private int mIndicatorHeight;

	public void clean() {
		viewPagerAdapter.clearImageAdapter();
	}

	@Override
	public void onSetDetailZoomBtn(boolean bZoomIn) {
		mCallBackPD.onSetDetailZoomBtn(bZoomIn);
	}

	public void setEnableChild() {
		viewPagerAdapter.setRecommendClickEnable();
	}

	public int getSelectedTabIndex() {
		return mPager.getCurrentItem();
	}

    public JProductDetailTabView(Context context) {
    	super(context);
		init(context);
	}

	public JProductDetailTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Needs the adapter from initViews, and assumes the tab strip has at least one Button child
	 * per adapter page. setTabText catches its own errors, so a failing index is logged and the
	 * loop goes on. Tab 0 is highlighted, but the pager is not moved.
	 */
	private void initTabs() {
		try {
			int index_max = mPager.getAdapter().getCount();
			LinearLayout vg = (LinearLayout) findViewById(R.id.ll_tab_product_detail);

			for (int i = 0; i < index_max; i++) {
				setTabText(vg, i);
			}

			selectTab(0);
		} catch (Exception e) {
			LogUtil.logException(TAG, e);
		}
	}

	/**
	 * Order matters: the push flag is applied and the adapter is attached to the pager and given
	 * this view as listener before initPages runs.
	 */
	private void initViewPager(View imageListView,
			View reviewListView,
			View qnaListView) {
		try {
			viewPagerAdapter = new JProductDetailViewPagerAdapter(mActivity, imageListView,
					reviewListView,
					qnaListView);

			viewPagerAdapter.setPushAcceptEnabled(isPush);

			mPager.setAdapter(viewPagerAdapter);

			viewPagerAdapter.setProductDetailListener(this);

			viewPagerAdapter.initPages();

			// Only the footer more button reacts. It moves the pager to page 2 and logs the jump
			// under its own label instead of the tab label.
			viewPagerAdapter.setMoreClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					try {
						int i = v.getId();

						if (i == R.id.tv_detail_footer_more_btn) {
							setTabSelected(2);
							WebLogController.logDepthPath(getContext(), "productDetailArea", "productExplanation", "together_more");
						}
					} catch (Exception e) {
						LogUtil.logException(TAG, e);
					}
				}
			});

		} catch (Exception e) {
			LogUtil.logException(TAG, e);
		}
	}

	/**
	 * Marks only the child at the given index as selected and clears all the others. An index past
	 * the child count leaves no tab selected.
	 */
	private void selectTab(int nSelectedTabIndex)
	{
		try {
			ViewGroup vg = (LinearLayout) findViewById(R.id.ll_tab_product_detail);
			int nSize = vg.getChildCount();

			for (int i = 0; i < nSize; i++)
			{
				vg.getChildAt(i).setSelected((i == nSelectedTabIndex));
			}
		} catch (Exception e) {
			LogUtil.logException(TAG, e);
		}
	}

	/**
	 * Logs a tab selection for pages 0, 1 and 2 under three different labels; any other index logs
	 * nothing.
	 */
	private void sendAccessLog(int nSelectedIndex)
	{
		try {

			if (nSelectedIndex == 0) {
				WebLogController.logDepthPath(getContext(), "productDetailArea", "productExplanation", "tab");
			} else if (nSelectedIndex == 1) {
				WebLogController.logDepthPath(getContext(), "productDetailArea", "review", "tab");
			} else if (nSelectedIndex == 2) {
				WebLogController.logDepthPath(getContext(), "productDetailArea", "recommandItem", "tab");
			}

		} catch (Exception e) {
			LogUtil.logException(TAG, e);
		}
	}
	
	private void setTabSelected(int nSelectedIndex) {
		try {
			// set current tab
			mPager.setCurrentItem(nSelectedIndex);
	
			// The pager moves for any index, but only the three tab pages are logged.
			if (nSelectedIndex < 3) {
				sendAccessLog(nSelectedIndex);
			}
		} catch (Exception e) {
			LogUtil.logException(TAG, e);
		}
	}

	/**
	 * index is final so that each click listener keeps its own page number. The button text and
	 * its content description both come from the adapter's page title.
	 */
	private void setTabText(LinearLayout vg, final int index) {
		try {
			Button tb = (Button) vg.getChildAt(index);
			tb.setText(mPager.getAdapter().getPageTitle(index));
			tb.setContentDescription(mPager.getAdapter().getPageTitle(index));

			tb.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v)
				{
					try {
						GaClickUtil.onClick(v);
						setTabSelected(index);
					} catch (Exception e) {
						LogUtil.logException(TAG, e);
					}
				}
			});

		} catch (Exception e) {
			LogUtil.logException(TAG, e);
		}
	}

	public void reloadQnA()
	{
		viewPagerAdapter.reloadQnaPage();
	}

	
	@Override
	public void onSetTabTop(int position) {
		mCallBackPD.onSetTabTop(position);
	}

	@Override
	public void onItemClickListener(int type, String img, String title) {
		mCallBackPD.onItemClickListener(type, img, title);
	}

	@Override
	public void onQnAReload() {
		viewPagerAdapter.reloadQnaPage();
	}

	/**
	 * Moves the pager to pages 0 through 3 without any access logging. Any other page value does
	 * nothing.
	 */
	@Override
	public void goPage(int page, int type)
	{
		switch (page)
		{
		case 0: // 상세이미지 페이지 선택(상세보기 ->)

			try {
				mPager.setCurrentItem(0);
			} catch (Exception e) {
				LogUtil.logException(TAG, e);
			}
			break;

		case 1: // 리뷰 페이지 선택

			try {
				mPager.setCurrentItem(1);
			} catch (Exception e) {
				LogUtil.logException(TAG, e);
			}
			break;

		case 2:
			try {
				mPager.setCurrentItem(2);
			} catch (Exception e) {
				LogUtil.logException(TAG, e);
			}
			break;

		case 3:
			try {
				mPager.setCurrentItem(3);
			} catch (Exception e) {
				LogUtil.logException(TAG, e);
			}
			break;

		}
	}

	public void setOnProductDetailListener(ProductDetailCallback cb)
	{
		mCallBackPD = cb;
	}

	/**
	 * Skipped in the layout editor. The context must be an Activity; otherwise the cast fails, the
	 * error is logged and mActivity stays null, which also stops onMeasure from updating the
	 * status bar height.
	 */
	@Override
	public void init(Context mContext)
	{
		try {
			if (this.isInEditMode()) {
				return;
			}
			
			super.init(mContext);
	
			mActivity = (Activity) mContext;
		} catch (Exception e) {
			LogUtil.logException(TAG, e);
		}
	}
	
	public void setProductDetailTab() {
		initTabs();
	}

	public void setProductDetailScrollView(JProductDetailScrollView scrollView) {
		try {
			// Needs the adapter from initViews; before that, the failure is only logged.
			viewPagerAdapter.attachScrollAndPager(scrollView, mPager);
		} catch (Exception e) {
			LogUtil.logException(TAG, e);
		}
	}
	public void setDetailListImageListFooter() {
		try {
			// Unlike most methods here, this checks for the adapter first, so calling it before
			// initViews does nothing.
			if (viewPagerAdapter != null) {
				viewPagerAdapter.bindRecommendFooter();
			}
		} catch (Exception e) {
			LogUtil.logException(TAG, e);
		}
	}
	
	public void initViews(View imageListView,
			View reviewListView,
			View qnaListView) {
		try {
			mPager = (ViewPager) findViewById(R.id.vp_product_detail);
	
			// The listener is installed before the adapter is created, and it reads
			// viewPagerAdapter only when a page is selected.
			mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
	
				@Override
				public void onPageSelected(int position) {
					try {
						selectTab(position);
	
						// Positions 1 to 4 are first mapped through the adapter. Cases 1 to 3
						// below overwrite the result, so only position 4 reports the mapped value.
						int activePosition = position;
						if (1 <= position && position <= 4 ) {
							activePosition = viewPagerAdapter.getPageIndex(position);
						}
	
						// Chooses the page number to report and which partner view to show.
						// Position 1 gives 1 when tab mode is 0 and 3 otherwise. Position 2 gives
						// 4 when recommend mode is 0 and 5 otherwise. Both load that tab's data.
						// Position 3 gives 6 and loads nothing.
						switch (position) {
							case 0:
								((JProductDetailViewPagerAdapter) mPager.getAdapter()).showTabPartner(0);
								activePosition = 0;
								WebLogController.logCategoryMenu(mActivity, "itemdetail", "description");
								break;
							case 1:
								if (viewPagerAdapter.getTabMode() == 0) {
									((JProductDetailViewPagerAdapter) mPager.getAdapter()).showTabPartner(1);
									activePosition = 1;

									viewPagerAdapter.loadTabData(1);
								} else {
									((JProductDetailViewPagerAdapter) mPager.getAdapter()).showTabPartner(3);
									activePosition = 3;

									viewPagerAdapter.loadTabData(3);
								}
								WebLogController.logCategoryMenu(mActivity, "itemdetail", "reviews");
								break;
							case 2:
								 if (viewPagerAdapter.getRecommendMode() == 0) {
									((JProductDetailViewPagerAdapter) mPager.getAdapter()).showTabPartner(4);
									activePosition = 4;

									viewPagerAdapter.loadTabData(4);
								} else {
									((JProductDetailViewPagerAdapter) mPager.getAdapter()).showTabPartner(5);
									activePosition = 5;

									viewPagerAdapter.loadTabData(5);
								}
								WebLogController.logCategoryMenu(mActivity, "itemdetail", "recommend");
								break;
							case 3:
								((JProductDetailViewPagerAdapter) mPager.getAdapter()).showTabPartner(6);
								activePosition = 6;
								break;
	
						}
	
						LogUtil.logDebug(TAG, "<> onPageSelected : position = " + position);
						LogUtil.logDebug(TAG, "<> onPageSelected : page = " + activePosition);
	
						// Reports the chosen number to the callback. For example, moving to
						// position 1 with a nonzero tab mode sends 3.
						mCallBackPD.onSetTabTop(activePosition);
					} catch (Exception e) {
						LogUtil.logException(TAG, e);
					}
				}
	
				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
	
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}
			});
	
			// Looked up only here, so setReviewCountText does nothing until initViews has run.
			mTvReviewCount = (TextView) findViewById(R.id.tv_product_detail_review_count);
	
			initViewPager(imageListView,
					reviewListView,
					qnaListView);
		} catch (Exception e) {
			LogUtil.logException(TAG, e);
		}
	}

	public void setProductDetailData(JProductDetailData jmp, JProductDetailUrl dp)
	{
		try {
			LogUtil.logDebug(TAG, "setProductDetail jpdvp : " + viewPagerAdapter);
			LogUtil.logDebug(TAG, "setProductDetail jpdd : " + jmp);
			LogUtil.logDebug(TAG, "setProductDetail jpdu : " + dp);
	
			// Only stores the data in the adapter. The page views are refreshed separately by
			// setProductInfo.
			viewPagerAdapter.setProductData(jmp, dp);
		} catch (Exception e) {
			LogUtil.logException(TAG, e);
		}
	}
	
	public void setProductInfo()
	{
		try {
			LogUtil.logDebug(TAG, "setProductInfo() setProductDetail jpdvp : " + viewPagerAdapter);

			viewPagerAdapter.refreshAllViews();

			boolean hasPartnerInfo = false;

			LogUtil.logDebug(TAG, "setReview " + hasPartnerInfo);
			
			// Fits this view to the screen minus the status bar and the footer. For example, a
			// screen height of 1920 with a 63-pixel status bar and a 150-pixel footer gives 1707.
			// The status bar value comes from the last measure pass.
			getLayoutParams().height = mScreenHeight - (mIndicatorHeight+getResources().getDimensionPixelSize(R.dimen.product_detail_footer));
			
			LogUtil.logDebug(TAG, "getLayoutParams().height = " + getLayoutParams().height);
		} catch (Exception e) {
			LogUtil.logException(TAG, e);
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			if(mActivity != null) {
				// Read before super.onMeasure so the value is current for the next setProductInfo
				// call.
				mIndicatorHeight = DeviceUtil.getStatusBarHeight(mActivity);
			}
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} catch (Exception e) {
			LogUtil.logErrorWithException(TAG, "onMeasure " + e.getLocalizedMessage(), e);
		}
	}

	/**
	 * Stores the flag for an adapter created later. If the adapter already exists, the flag is
	 * passed to it at once.
	 */
	public void setPush(boolean isPush)
	{
		try {
			this.isPush = isPush;

			if (viewPagerAdapter != null) {

				viewPagerAdapter.setPushAcceptEnabled(this.isPush);
			}
		} catch (Exception e) {
			LogUtil.logException(TAG, e);
		}
	}

	public void setReviewCountText(final String text) 
	{
		if (mTvReviewCount == null) return;
		
		try {
			// Zero hides the badge. Other numbers are grouped by thousands, so "12345" shows as
			// 12,345. Text that does not parse as an int, including null, shows "999+" and leaves
			// the visibility as it was.
			int nReviewCount = Integer.parseInt(text);
			if(nReviewCount == 0) {
				mTvReviewCount.setVisibility(View.GONE);
			}else {
				DecimalFormat dForm = new DecimalFormat("#,###");
				
				mTvReviewCount.setVisibility(View.VISIBLE);
				mTvReviewCount.setText(dForm.format(nReviewCount));
			}
		} catch (Exception e) {
			LogUtil.logException(TAG, e);
			mTvReviewCount.setText("999+");
		}

		try {
			// Posted so it runs after layout, when widths are known. It centres the badge over the
			// second tab button, 36dp from the top. For example, a tab at left 360 with width 360
			// and a 40-pixel badge gives a left margin of 360 + 180 - 20 = 520. With fewer than
			// two tabs, nothing moves.
			mTvReviewCount.post(new Runnable() {
				
				@Override
				public void run() {
					try {
						View v = null;
						ViewGroup vg = (LinearLayout) findViewById(R.id.ll_tab_product_detail);
						if (vg != null && vg.getChildCount() > 1) {
							v = vg.getChildAt(1);
						}
	
						if (v != null) {
							// Assumes the badge sits in a RelativeLayout; otherwise the cast fails
							// and the error is logged.
							ViewGroup.MarginLayoutParams lp = (RelativeLayout.LayoutParams) mTvReviewCount.getLayoutParams();
							lp.setMargins(
									v.getLeft() + v.getWidth()/2 - (mTvReviewCount.getWidth()/2),
									DeviceUtil.dpToPx(getResources(), 36),
									0,
									0);
							mTvReviewCount.setLayoutParams(lp);
						}
					} catch (Exception e) {
						LogUtil.logException(TAG, e);
					}
				}
			});
		} catch (Exception e) {
			LogUtil.logException(TAG, e);
		}
	}

}
