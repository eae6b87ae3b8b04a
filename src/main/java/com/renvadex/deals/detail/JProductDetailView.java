/*
 * Runs a product detail screen assembled from inflated child views. onFinishInflate looks up the
 * header, tab view, scroll view, floating buttons, bottom purchase bar and an embedded WebView,
 * and wires their clicks to one shared listener that forwards most events to the callback given
 * through setOnClickListener. Callers then supply data with setProductDetailData and
 * setDetailData, which fill the category breadcrumb and push the same data object into the header
 * and tab views, so setProductDetailData must come first. Scrolling across the scroll view's
 * cutline shows or hides the top, origin and zoom buttons. The origin button loads an
 * original-detail URL into the WebView, which has its own back, forward, refresh and top controls.
 */
package com.renvadex.deals.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvadex.deals.R;
import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.activity.ProductDetailActivity;
import com.renvadex.deals.detail.data.JProductDetailData;
import com.renvadex.deals.detail.data.JProductDetailUrl;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.controller.GoogleAnalyticsTracker;
import com.renvadex.deals.v3.controller.WebLogController;
import com.renvadex.deals.v3.model.common.CategoryInfo;
import com.renvadex.deals.v3.model.common.SubCategory;
import com.renvadex.deals.v3.util.GaClickUtil;
import review.DalriLinHelper;

import java.util.List;

import org.json.JSONObject;

/**
 * 상품 상세 화면: 기본 정보, 탭, 원본 보기 웹뷰를 관리한다.
 */
public class JProductDetailView extends JProductDetailPage {
	
	private static final String TAG = "JProductDetailView";
	
	private Context mContext;
	
	/**
	 * Set by setProductDetailData and read by most handlers without a null check, so a missing
	 * value ends in their catch blocks and is only logged.
	 */
	private JProductDetailData jProductDetailData;
	
	private JProductDetailBasic jProductDetailBasic;
	private JProductDetailTabView jProductDetailTabView;

	private ImageButton mBtnTop;	
	private ImageButton mBtnViewOrigin;
	private ImageButton mBtnViewZoom;
	private WebView mWebView;
	private ViewGroup mNavToolBar;

	/**
	 * Its cutline callbacks decide when the top, origin and zoom buttons appear.
	 */
	private JProductDetailScrollView jpds;	
	
	/**
	 * Receives clicks forwarded from the header and from the shared listener; it is set through
	 * the overridden setOnClickListener, so it must be set before those clicks arrive.
	 */
	private View.OnClickListener mCallbackClick;
	
	private ProductDetailCallback mCallback;

	/**
	 * Substituted into the original-view URL placeholders and written to the recent-view store by
	 * setProductNo.
	 */
	private String mProductNo;

	private RelativeLayout mRlBottom;
	private JProductPurchaseOptionView jpov;

	private View ivDalriLinGuide;
	
	/**
	 * Given by setDetailData; the origin button reads the original detail URL from it.
	 */
	private JProductDetailUrl jpdu;
	/**
	 * Becomes true on the first loadWebView call, so WebView settings and clients are applied only
	 * once per view.
	 */
	private boolean mWebViewLoaded = false;
	
	private ImageView mIvLoading;		
	
	/**
	 * Stays -1 until setFrom is called; this class only stores and returns it.
	 */
	private int mIsFrom = -1;	
	
	private ImageView mOneClickImg;	
	
	private boolean isPush = false;	

	/**
	 * Lets the DalriLin guide flash at most once per view instance; it is cleared after the first
	 * flash.
	 */
	private boolean isShowSmartOpionGuide = true;
	
	public JProductDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context);
	}
	public JProductDetailView(Context context) {
		super(context);
		
		init(context);
	}	
	
	/**
	 * Delegates to the header view, while isShowingDetailImgWebView below uses the superclass
	 * implementation instead.
	 */
	@Override
	public boolean isShowingZoomImg() {
		return jProductDetailBasic.isShowingZoomImg();
	}
	
	public boolean isShowingDetailImgWebView() {
		return super.isShowingZoomImg(); 	
	}
	
	@Override
	public void init(Context context) {
		
		try {
			if(isInEditMode())
				return;//화면 편집기 런타임방지
			mContext = context;			
		} catch (Exception e) {
			LogUtil.logException(TAG, e);
		}
		
	}
	
	@Override
	protected void onFinishInflate() {
		try {
			if(isInEditMode())
				return;//화면 편집기 런타임방지
			super.onFinishInflate();
			initViews();
		} catch (Exception e) {
			LogUtil.logException(TAG, e);
		}
	}
	
	private void initViews() {
		try {
			jpds = (JProductDetailScrollView)findViewById(R.id.sv_product_detail);
			ivDalriLinGuide = findViewById(R.id.iv_dalrilin_guide);
			// The closures use mBtnTop and the other buttons, which are assigned further down;
			// this works because the callbacks only fire after initViews has finished.
			jpds.setOnScrollUpOverCutlineListener(new JProductDetailScrollView.ScrollUpOverCutlineListener() {
				@Override
				public void onCutlineReached() {
					try {
						mBtnTop.setVisibility(View.VISIBLE);
						// Only on tab 0 do the origin and zoom buttons appear; the origin button
						// stays hidden for DalriLin products because the shared listener refuses
						// to open them anyway.
						if (jProductDetailTabView.getSelectedTabIndex() == 0)
						{
							if(jProductDetailData.getProductDetailInfo().isDalriLin())
							{
								mBtnViewOrigin.setVisibility(View.GONE);
							}
							else
							{
								mBtnViewOrigin.setVisibility(View.VISIBLE);
							}
							mBtnViewZoom.setVisibility(View.VISIBLE);
							
						}					
						showDalriLinGuide();
					} catch (Exception e) {
						LogUtil.logException(TAG, e);
					}
				}
	
				@Override
				public void onScrollBelowCutline() {
					try {
						mBtnTop.setVisibility(View.GONE);
						mBtnViewOrigin.setVisibility(View.GONE);
						mBtnViewZoom.setVisibility(View.GONE);
					} catch (Exception e) {
						LogUtil.logException(TAG, e);
					}
				}
			});
			jProductDetailBasic = (JProductDetailBasic)findViewById(R.id.rl_product_detail_top);
			jProductDetailBasic.initViews();
			// Header clicks are logged with GaClickUtil and then passed to mCallbackClick, which
			// throws until setOnClickListener is called. The catch block only logs this.
			jProductDetailBasic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
						
						GaClickUtil.onClick(v);
						mCallbackClick.onClick(v);
					}catch(Exception e){
						LogUtil.logException(TAG, e);
					}
				}
			});
			jProductDetailTabView = (JProductDetailTabView)findViewById(R.id.rl_product_detail_tv);			
			mBtnTop = (ImageButton)findViewById(R.id.btn_top);			
			mBtnTop.setVisibility(View.GONE);
			mBtnTop.setOnClickListener(onClickListener);
			mBtnViewOrigin = (ImageButton)findViewById(R.id.btn_view_origin);			
			mBtnViewOrigin.setOnClickListener(onClickListener);
			mBtnViewZoom = (ImageButton)findViewById(R.id.btn_quick_zoom);			
			mBtnViewZoom.setTag(true);
			mBtnViewZoom.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
						GaClickUtil.onClick(v);
						if(jProductDetailTabView != null)
							jProductDetailTabView.goPage(1, 0);
					}catch(Exception e){
						LogUtil.logException(TAG, e);
					}
				}
			});
			mWebView = (WebView)findViewById(R.id.wv_product_detail);
			mNavToolBar = (ViewGroup)findViewById(R.id.rl_global_webview_footer_navigation_other);
			
			// The tab view receives the three floating buttons so it can change them too; this
			// call must stay after their lookups or it gets nulls.
			jProductDetailTabView.initViews(mBtnTop, mBtnViewOrigin, mBtnViewZoom);
			// Registers this view so onSetTabTop, onSetReleaseScroll and onItemClickListener are
			// called back by the tab view.
			jProductDetailTabView.setOnProductDetailListener(this);
	
			ImageButton ibUp = (ImageButton)findViewById(R.id.ib_option_bar_up);
			ibUp.setOnClickListener(onClickListener);
			
			mRlBottom = (RelativeLayout) findViewById(R.id.ll_product_detail_bottom);
			jpov = (JProductPurchaseOptionView) findViewById(R.id.rl_purchase_option);
			TextView tvWishList = (TextView) mRlBottom.findViewById(R.id.btn_wishlist);
	
			mOneClickImg = (ImageView) findViewById(R.id.fl_oneclick_img);
	
			tvWishList.setOnClickListener(onClickListener);
			findViewById(R.id.btn_gift).setOnClickListener(onClickListener);
			
		} catch (Exception e) {
			LogUtil.logException(TAG, e);
		}
	}
	
	
	public JProductDetailData getjProductDetailData() {
		return jProductDetailData;
	}

	/**
	 * A null argument is still stored, but it leaves the gift button unchanged; otherwise the
	 * button is visible only when isGift is true.
	 */
	public void setProductDetailData(
			JProductDetailData productDetailData) {
		try{
			jProductDetailData = productDetailData;			
			
			Button btnGift = (Button) findViewById(R.id.btn_gift);
			if (jProductDetailData == null)
				return;
			
			if (!jProductDetailData.isGift() ) {
				btnGift.setVisibility(View.GONE);
			}else{
				btnGift.setVisibility(View.VISIBLE);
			}
		}catch(Exception e){
			LogUtil.logException(TAG, e);
		}
	}

	/**
	 * Fills the breadcrumb and returns true when at least one category exists; an empty list hides
	 * the whole bar and returns false, and an exception also yields false.
	 */
	public boolean initCategory() {
		try 
		{
			
			try
			{
				// Comparing against the literal keeps a null flag from throwing; any value but "Y"
				// picks the other icon. The inner try keeps an icon failure from stopping the
				// breadcrumb.
				if("Y".equals(jProductDetailData.getUse11PayIcon()))
				{
					mOneClickImg.setBackgroundResource(R.drawable.bt_option_11pay);
				}
				else
				{
					mOneClickImg.setBackgroundResource(R.drawable.bt_option_skpay);
				}
			}
			catch(Exception e)
			{
				LogUtil.logException(TAG, e);
			}
			
			LinearLayout llc = (LinearLayout)findViewById(R.id.ll_category);
			TextView tvcat1 = (TextView)llc.findViewById(R.id.tv_detail_category_1st);
			TextView tvcat2 = (TextView)llc.findViewById(R.id.tv_detail_category_2nd);
			// The second label and arrow are reset to visible here because a previous one-entry
			// list may have hidden them.
			tvcat2.setVisibility(View.VISIBLE);
			ImageView ivArrow = (ImageView)llc.findViewById(R.id.iv_detail_category_arrow_2nd);
			ivArrow.setVisibility(View.VISIBLE);
			List<JProductDetailData.JProductCategory> listcats = jProductDetailData.getProductCategory();
			if (!listcats.isEmpty()) {
				/*
				 * 홈버튼
				 */
				llc.findViewById(R.id.tv_detail_category_home).setTag("0:home");
				llc.findViewById(R.id.tv_detail_category_home).setOnClickListener(onClickListener);
				String strLCatNum = "";
				
				// Only the first two entries are used. For [A no 10, B no 20, C], tvcat1 shows A
				// with a CategoryInfo tagged 10, and tvcat2 shows B with a SubCategory tagged 20
				// whose large category is 10; C is ignored.
				for (int i = 0; i < listcats.size(); i++) {
					JProductDetailData.JProductCategory jprodcat = listcats.get(i);
					if (i == 0) {
						if (tvcat1 != null) {
							CategoryInfo ci = new CategoryInfo();
							ci.setDispCtgrNm(jprodcat.catName);
							ci.setDispCtgrNo(jprodcat.catNo);
							tvcat1.setText(jprodcat.catName);
							tvcat1.setTag(ci);
							tvcat1.setOnClickListener(onClickListener);
						}
						// The first level number is kept so the second level SubCategory can carry
						// its parent.
						strLCatNum = jprodcat.catNo;
					} else if (i == 1) {
						// A null name keeps the label's previous text, but the tag and listener
						// are still set.
						if (jprodcat.catName != null) {
							tvcat2.setText(jprodcat.catName);
						}
						SubCategory smcat = new SubCategory();
						smcat.setDispCtgrNm(jprodcat.catName);
						smcat.setDispCtgrNo(jprodcat.catNo);
						smcat.setLargeCategoryNum(strLCatNum);
						tvcat2.setTag(smcat);
						tvcat2.setOnClickListener(onClickListener);
					}

				}
				
				// With exactly one category, the arrow and second label are hidden again.
				if(listcats.size()==1)
				{
					ivArrow.setVisibility(View.GONE);
					tvcat2.setVisibility(View.GONE);
				}
				
				return true;
			} else {
				llc.setVisibility(View.GONE);
				return false;
			}
		} catch (Exception e) {
			LogUtil.logException(TAG, e);
		}
		return false;
	}

	/**
	 * initCategory reads jProductDetailData, so setProductDetailData must be called before this;
	 * the breadcrumb result is then passed to the scroll view's setTabContainer.
	 */
	public void setDetailData(JProductDetailUrl pduinfo) {
		try {
			
			boolean isCategory = initCategory();
			jpdu = pduinfo;
			jProductDetailData.setProductInfoLoaded();
			jProductDetailBasic.setProductDetailBasic(jProductDetailData);
			jProductDetailTabView.setProductDetailData(jProductDetailData, jpdu);			
			jProductDetailTabView.setProductDetailTab();
			jProductDetailTabView.setProductInfo();
			jProductDetailTabView.setProductDetailScrollView(jpds);
			jpds.setTabContainer(jProductDetailBasic, isCategory);
			
		} catch (Exception e) {
			LogUtil.logException(TAG, e);
		}

	}

	/**
	 * Shows reviews plus questions as one count, for example 12 and 3 show "15". If setting the
	 * text throws, it retries with 999.
	 */
	public void setReviewCount(){
		try
		{
			if(jProductDetailTabView != null && jProductDetailData != null)
			{
				int reviewCnt = jProductDetailData.getReviewCnt();
				int qnACnt = jProductDetailData.getQnACnt();
				int totalCnt = reviewCnt + qnACnt;
				try{
					jProductDetailTabView.setReviewCountText(String.valueOf(totalCnt));					
				}catch(Exception e){
					LogUtil.logException(TAG, e);
					jProductDetailTabView.setReviewCountText(String.valueOf(999));
				}
			}
		}
		catch(Exception e)
		{
			LogUtil.logException(TAG, e);
		}
	}
	
	/**
	 * Hides the header, tabs, bottom bar and option-up button; hideNodata reverses this.
	 */
	public void displayNodata() {
		try{
			jProductDetailBasic.setVisibility(View.GONE);
			jProductDetailTabView.setVisibility(View.GONE);
			mRlBottom.setVisibility(View.GONE);
			findViewById(R.id.ib_option_bar_up).setVisibility(View.GONE);
		}catch(Exception e){
			LogUtil.logException(TAG, e);
		}
	}
	public void hideNodata() {
		try{
			jProductDetailBasic.setVisibility(View.VISIBLE);
			jProductDetailTabView.setVisibility(View.VISIBLE);
			mRlBottom.setVisibility(View.VISIBLE);
			
			// For rental products the option-up button is INVISIBLE instead of VISIBLE, so it
			// keeps its layout space but cannot be seen.
			if(jProductDetailData.getRentalPrdYn()) {
				findViewById(R.id.ib_option_bar_up).setVisibility(View.INVISIBLE);
			}
			else {
				findViewById(R.id.ib_option_bar_up).setVisibility(View.VISIBLE);
			}
			
		}catch(Exception e){
			LogUtil.logException(TAG, e);
		}
	}

	/**
	 * Unlike displayNodata, this keeps the header visible.
	 */
	public void hidePurchase() {
		try{
			mRlBottom.setVisibility(View.GONE);
			findViewById(R.id.ib_option_bar_up).setVisibility(View.GONE);
			jProductDetailTabView.setVisibility(View.GONE);
		}catch(Exception e){
			LogUtil.logException(TAG, e);
		}
	}

	/**
	 * Pairs with resumeTimer: pausing calls the header's clean and resuming calls its setTimer.
	 */
	public void pauseTimer() {
		try{
			if(jProductDetailBasic != null)
				jProductDetailBasic.clean();
		}catch(Exception e){
			LogUtil.logException(TAG, e);
		}
	}

	public void resumeTimer() {
		try{
			if(jProductDetailBasic != null)
				jProductDetailBasic.setTimer();
		}catch(Exception e){
			LogUtil.logException(TAG, e);
		}
	}
	
	/**
	 * Has no null guard or try block, so it must run only after initViews has found both views;
	 * otherwise the exception reaches the caller.
	 */
	public void clean() {
		jProductDetailBasic.clean();
		jProductDetailTabView.clean();
	}	
	
	
	/**
	 * Shared by the buttons, breadcrumb labels and WebView toolbar; every click is first logged
	 * with GaClickUtil and then handled by view id.
	 */
	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			try
			{
				GaClickUtil.onClick(v);
				switch (v.getId()) {	
				case R.id.btn_top:
					scrollTop();
					break;
				case R.id.btn_view_origin:
				{	
					try{
						// DalriLin products get a toast and no load. If the check itself throws,
						// it is logged and loading goes on.
						if(jProductDetailData.getProductDetailInfo().isDalriLin())
						{
							Toast.makeText(getContext(),"원본 보기가 지원되지 않는 상품입니다.",Toast.LENGTH_SHORT).show();
							return;
						}
					}catch(Exception e){
						LogUtil.logException(TAG, e);
					}
					

					String strProductDetailOriginalUrl = jpdu.getProductDetailOriginalUrl();
					if(strProductDetailOriginalUrl == null)
						break;
					
					// Only one placeholder form is replaced, "{{prdNo}}" first. A template ending
					// in no={{prdNo}} with product 123 becomes one ending in no=123.
					if(strProductDetailOriginalUrl.contains("{{prdNo}}"))
					{
						strProductDetailOriginalUrl = jpdu.getProductDetailOriginalUrl().replace("{{prdNo}}", mProductNo);
					}
					else if(strProductDetailOriginalUrl.contains("{{prdNo=}}"))
					{
						strProductDetailOriginalUrl = jpdu.getProductDetailOriginalUrl().replace("{{prdNo=}}", mProductNo);
					}
										
					// Marks the zoom state, shows the origin header and loads the page;
					// hideDetailImgWebView undoes these steps.
					setIsShowingZoom(true);
					
					findViewById(R.id.view_origin_header).setVisibility(View.VISIBLE);
					loadWebView(strProductDetailOriginalUrl);
					
					if(mContext != null) {
						String ga_screen_view_protocol = mContext.getResources().getString(R.string.ga_screen_view_protocol);						
						GoogleAnalyticsTracker gas = GoogleAnalyticsTracker.getInstance();
						gas.sendScreenName(ga_screen_view_protocol);
					}
					
					/* 상세설명>원본보기 로그 */
					WebLogController.logDepthPath(mContext, "productDetailArea", "productExplanation", "realDetail");
					mCallbackClick.onClick(v);
					break;
				}
				case R.id.btn_org_top:
					mWebView.scrollTo(0, 0);
					break;
					
				case R.id.iv_product_detail_origin_view_previous:
					// Goes back in WebView history when it can; otherwise it starts
					// ProductDetailActivity with the goBack extra and FLAG_ACTIVITY_SINGLE_TOP, so
					// an instance already at the top receives the intent instead of a new one
					// being created.
					if(mWebView.canGoBack())
						mWebView.goBack();
					else
					{
						Intent intent = new Intent(mContext, ProductDetailActivity.class);
						intent.putExtra("goBack", true);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						mContext.startActivity(intent);
					}
					break;
					
				case R.id.iv_product_detail_origin_view_refresh:
					mWebView.reload();
					break;
				case R.id.iv_product_detail_origin_view_next:
					mWebView.goForward();
					break;
					
				case R.id.btn_wishlist:
				case R.id.btn_gift:
				case R.id.ib_option_bar_up:
				case 100:
					mCallbackClick.onClick(v);
					break;
					
				// Category clicks go to the callback first and are then logged as navigation
				// items.
				case R.id.tv_detail_category_home:
				case R.id.tv_detail_category_1st:
				case R.id.tv_detail_category_2nd:
					mCallbackClick.onClick(v);
					/* 카테고리 클릭 (홈버튼, 상위/하위 카테고리 (1~2depth)) */
					WebLogController.logDepthPath(mContext, "productDetailArea", "productInfoArea", "naviItem");
					break;
				}	
				
			}
			catch(Exception e)
			{
				LogUtil.logException(TAG, e);
			}
		}
	};	

	/**
	 * Besides scrolling to the top, it hides the three floating buttons right away.
	 */
	public void scrollTop() {
		try{
			jpds.toTop();
			mBtnTop.setVisibility(View.GONE);
			mBtnViewOrigin.setVisibility(View.GONE);
			mBtnViewZoom.setVisibility(View.GONE);
		}catch(Exception e){
			LogUtil.logException(TAG, e);
		}
	}

	
	
	@Override
	public void onSetTabTop(int index) {
		try{
			jpds.scrollTo(0, jpds.CUTLINE+1);
			onSetReleaseScroll(index);
		}catch(Exception e){
			LogUtil.logException(TAG, e);
		}
	}
	@Override
	public void onSetDetailZoomBtn(boolean isShow) {
	}	
	
	@Override
	public void onSetReleaseScroll(int gravity) {
		try{			
				
				if("snap".equals(jProductDetailData.getProductDetailInfo().getDetailViewType())) {			
					mBtnViewOrigin.setVisibility(gravity == 0 ? View.VISIBLE : View.GONE);
					mBtnViewZoom.setVisibility(gravity == 0 ? View.VISIBLE : View.GONE);
				}
				LogUtil.logDebug(TAG, "onSetReleaseScroll : page = " + gravity );
		}catch(Exception e){
			LogUtil.logException(TAG, e);
		}
	}	
	
	@Override
	public void onItemClickListener(int position, String value, String extra) {
		mCallback.onItemClickListener(position, value, extra);
	}
	
	@Override
	public void setOnClickListener(View.OnClickListener callback) {
		mCallbackClick = callback;
	}	

	public void setOnProductDetailListener(ProductDetailCallback callback) {
		mCallback = callback;
		
	}
	/**
	 * Stops loading and hides the WebView, its toolbar and the origin header, and clears the zoom
	 * state set by the origin click.
	 */
	public void hideDetailImgWebView() {
		
		try{
			setIsShowingZoom(false);
			findViewById(R.id.view_origin_header).setVisibility(View.GONE);
			mWebView.setVisibility(View.GONE);
			mWebView.stopLoading();		
			mNavToolBar.setVisibility(View.GONE);
			
		}catch(Exception e){
			LogUtil.logException(TAG, e);
		}
	}
	
	@SuppressLint("SetJavaScriptEnabled") 
	public void loadWebView(String url) {
		
		try
		{
			
			mWebView.setVisibility(View.VISIBLE);
			mNavToolBar.setVisibility(View.VISIBLE);
			
			ImageView ivCtm = (ImageView) findViewById(R.id.iv_product_detail_origin_view_previous);
			ivCtm.setOnClickListener(onClickListener);
			ivCtm.setEnabled(true);
			
			ImageView ivCtm2 = (ImageView) findViewById(R.id.iv_product_detail_origin_view_next);
			ivCtm2.setOnClickListener(onClickListener);
			ivCtm2.setEnabled(false);
			
			ImageView ivCtm3 = (ImageView) findViewById(R.id.iv_product_detail_origin_view_refresh);
			ivCtm3.setOnClickListener(onClickListener);
			
			RelativeLayout rl = (RelativeLayout) findViewById(R.id.btn_org_top);
			rl.setOnClickListener(onClickListener);
			
			
			if(!mWebViewLoaded)
			{
				mWebViewLoaded = true;	
				mWebView.getSettings().setJavaScriptEnabled(true);
				mWebView.getSettings().setSupportZoom(true);
				
				mWebView.getSettings().setLoadWithOverviewMode(true);
				mWebView.getSettings().setUseWideViewPort(true);
				
				// LOAD_CACHE_ELSE_NETWORK uses a cached copy whenever one exists, even if it is
				// stale.
				mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
				
				mWebView.getSettings().setDomStorageEnabled(true);
				
				mWebView.getSettings().setAllowFileAccess(true);
				mWebView.setHorizontalScrollBarEnabled(true);
				mWebView.setVerticalScrollBarEnabled(true);
				mWebView.setHorizontalScrollbarOverlay(true);
				mWebView.setVerticalScrollbarOverlay(true);
				
				mWebView.getSettings().setBuiltInZoomControls(true);
				mWebView.getSettings().setUseWideViewPort(true);
				mWebView.setInitialScale(100);
							
				mWebView.getSettings().setDisplayZoomControls(false);
				// A plain WebViewClient keeps followed links inside this WebView instead of
				// handing them to another app.
				mWebView.setWebViewClient(new WebViewClient());
				mWebView.setWebChromeClient(new WebChromeClient());	
				
				
			}
			
			
			mWebView.loadUrl(url);
			
		}
		catch(Exception e)
		{
			LogUtil.logException(TAG, e);
		}
	}
	public void reloadQnA() {
		jProductDetailTabView.reloadQnA();
		
	}	
	
	public void setEnableChild() {
		jProductDetailTabView.setEnableChild();
	}

	/**
	 * Stores the number and, when it is non-null, records it as recently viewed on a new
	 * background thread so the database write stays off the calling thread.
	 */
	public void setProductNo(String productNo) {
		try{
			this.mProductNo = productNo;
			LogUtil.logDebug("JProductDetailView", "mProductNo = " + mProductNo );
			if (mProductNo != null) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							ShockingDealsApplication.mDB.updateOrInsertRecentView(mProductNo);
							LogUtil.logDebug("JProductDetailView", "add recent mProductNo = " + mProductNo );
						} catch (Exception e) {
							LogUtil.logException(TAG, e);
						}
					}
				}).start();
	
			}
		}catch(Exception e){
			LogUtil.logException(TAG, e);
		}
	}

	public void setMypriceExtraParams(String extra) {
		try{
			if(jProductDetailBasic != null)
				jProductDetailBasic.setMypriceExtraParams(extra);
		}catch(Exception e){
			LogUtil.logException(TAG, e);
		}
	}
	public void setDetailImageListFooter() {
		try{
			if(jProductDetailTabView != null)
				jProductDetailTabView.setDetailListImageListFooter();
		}catch(Exception e){
			LogUtil.logException(TAG, e);
		}
	}

	/**
	 * Does nothing if the header was not found or the JSON is null.
	 */
	public void initCouponDownloadArea(JSONObject joCoupon) {
		try{
			if(jProductDetailBasic == null)
				return;
			if(joCoupon == null)
				return;
			jProductDetailBasic.setCouponDownload(joCoupon);
		}catch(Exception e){
			LogUtil.logException(TAG, e);
		}
	}	

	public JProductPurchaseOptionView getJpov() {
		return jpov;
	}

	public void initMyPrice() {
		try{
			if(jProductDetailBasic != null)
				jProductDetailBasic.setMyPrice();
		}catch(Exception e){
			LogUtil.logException(TAG, e);
		}		
	}

	/**
	 * When the app switch is off it returns without clearing the flag, so the guide can still
	 * flash on a later cutline crossing.
	 */
	private void showDalriLinGuide() {
		try{
			if(!ShockingDealsApplication.getInstance().isPrdDtlDalriLinSwitch()) return;
			if(isShowSmartOpionGuide)
			{
				DalriLinHelper.flashDalriLin(jProductDetailData.getProductDetailInfo(), ivDalriLinGuide, getContext() );
				isShowSmartOpionGuide = false;
			}
		}catch(Exception e){
			LogUtil.logException(TAG, e);
		}
	}
	
	public int getFrom() {
		return mIsFrom;
	}

	public void setFrom(int isFrom) {
		mIsFrom = isFrom;
	}	
	
	public boolean isPush() {
		return isPush;
	}

	/**
	 * Stores the flag and passes it to the tab view when that exists.
	 */
	public void setPush(boolean isPush) {
		try{
			this.isPush = isPush;
			if(jProductDetailTabView != null)
				jProductDetailTabView.setPush(isPush);
		}catch(Exception e){
			LogUtil.logException(TAG, e);
		}
	}	
	
}
