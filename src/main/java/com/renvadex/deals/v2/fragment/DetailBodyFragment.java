/*
 * Shows the body of a planning or shopping-talk detail screen: a sticky-header list whose header
 * holds a title, a date line, a banner image and a like button, with rows supplied by a
 * DetailListAdapter. Data reaches onChangedData while the fragment observes ApiController, between
 * onResume and onStop. Detail models build the header and reset the adapter. Like results and
 * like-info responses replace the shared likeInfo field and redraw the button. The parent must
 * call setPlanNo and setPushEnabled before the fragment starts, and setShopTalkMode before detail
 * data arrives, because onStart and setupHeader read them.
 */
package com.renvadex.deals.v2.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dialog.LikeDialog;
import app.product.cell.ProductCellCreator;

import com.renvadex.deals.R;
import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.activity.ProductDetailActivity;
import com.renvadex.deals.data.HURLManager;
import com.renvadex.deals.push.PushAcceptResponse;
import com.renvadex.deals.push.PushAcceptUtil;
import com.renvadex.deals.push.PushParam;
import com.renvadex.deals.util.DeviceUtil;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v2.adapter.DetailListAdapter;
import com.renvadex.deals.v2.model.BaseModel;
import com.renvadex.deals.v2.model.LikeAddResultData;
import com.renvadex.deals.v2.model.LikeInfoData;
import com.renvadex.deals.v2.model.LikeInfoResponseData;
import com.renvadex.deals.v2.model.PlanningDetailData;
import com.renvadex.deals.v2.model.PlanningItem;
import com.renvadex.deals.v2.model.ShoppingTalkDetailData;
import com.renvadex.deals.v2.model.type.BaseProduct;
import com.renvadex.deals.v2.model.type.Product;
import com.renvadex.deals.v3.controller.ApiController;
import com.renvadex.deals.v3.controller.LikeController;
import com.renvadex.deals.v3.util.ImageSizes;
import com.renvadex.deals.v3.util.RequestUtil;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@SuppressLint("NewApi")
public class DetailBodyFragment extends BaseNetworkFragment implements View.OnClickListener {
	
	private StickyListHeadersListView listView;
	private RelativeLayout headerLayout;
	private DetailListAdapter adapter;
	
	private String planNo;
	private String likedListUrl;
	private ImageView shopTalkImage;
	/**
	 * Read by setupHeader each time detail data arrives, to show or hide the shopping-talk badge
	 * image in the header.
	 */
	private boolean shopTalkMode = false;
	/**
	 * Starts false, so the first onResume skips the like-info request. onPause and a 904 like
	 * result set it, so the next requestLikeInfo call fetches again.
	 */
	private boolean likeRefresh = false;
	
	//좋아요dialog
	private LikeDialog likeDialog;
	
	/**
	 * Like state shared by the header button and the like dialog. Header binding, like results and
	 * like-info responses replace it, and it stays null until one of them supplies it.
	 */
	private LikeInfoData likeInfo;
	
	/**
	 * Row click handler passed to each new adapter. The clicked view's tag must be the cell's view
	 * holder, and its position indexes the adapter. Only sold-out Product rows with a product
	 * number open the simple product detail; other rows, and views without a tag, do nothing here.
	 */
	View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ProductCellCreator.BaseViewHolder viewHolder = (ProductCellCreator.BaseViewHolder) v.getTag();
			if(viewHolder == null) return;

			int position = viewHolder.position;
			BaseProduct item = adapter.getItem(position);
			if(item != null && item instanceof Product) {
				Product pIn = (Product)item;
				
				//품절이면서 prdNo가 있는 경우
				if(pIn.getPrdNo() != null && pIn.getSoldout()) {
					ProductDetailActivity.startDetailSimple(mActivity, pIn.getPrdNo());
				}
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_detail_body, container, false);
		
		listView = (StickyListHeadersListView) mRootView.findViewById(R.id.slv_detail_body_list);
		listView.setDividerHeight(0);
		// A fully transparent cache color hint keeps the list from painting a solid color behind
		// rows while it scrolls.
		listView.getWrappedList().setCacheColorHint(0x00000000);
		
		sendGoogleAnalyticsViewLog(getResources().getString(R.string.ga_screen_planning));
		
		return mRootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		deviceId = DeviceUtil.getDeviceId(getActivity());
		// Appending "" turns the version code into a String. deviceKey (sent as the app version) and
		// deviceId are used by the push-disable footer.
		deviceKey = DeviceUtil.getAppVersionCode(getActivity().getApplicationContext()) + "";
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Registered here and removed in onStop, so responses reach onChangedData only between
		// these two callbacks.
		ApiController.getInstance().addObserver(mDataChangedObserver);
		requestLikeInfo();
	}
	
	@Override
	public void onPause() {
		super.onPause();

		// Flags a like-info reload for the next onResume, so the button state is fetched again
		// after the fragment comes back.
		likeRefresh = true;
	}
	
	@Override
	public void onStop() {
		super.onStop();
		ApiController.getInstance().removeObserver(mDataChangedObserver);
	}
	
	@Override
	protected void onChangedData(BaseModel data) {
		
		if( data==null ){
			return;
		}
		
		if(data instanceof PlanningDetailData){
			PlanningDetailData  planningDetailData = (PlanningDetailData) data;
			
			// Only display state 0 is bound. For other states the list stays empty, while
			// DetailFragment shows an open or closed notice for the same data.
			if(planningDetailData.getResponse().getDispState() != 0){
				return;
			}
			
			planningDetailData.mappingData();
			
			likedListUrl = planningDetailData.getLikedExhibitionListUrl();
			
			// Each detail response rebuilds the adapter and reattaches the like listener.
			// setupHeader must therefore run before header binding and setItems, which read
			// headerLayout and adapter.
			setupHeader();
			bindPlanningHeader(planningDetailData.getTopItem());
			adapter.setItems(planningDetailData.getListRealItems());
			
		} else if(data instanceof ShoppingTalkDetailData){
			ShoppingTalkDetailData shoppingTalkDetailData = (ShoppingTalkDetailData) data;
			
			shoppingTalkDetailData.mappingData();
			
			setupHeader();
			bindShoppingTalkHeader(shoppingTalkDetailData);
			adapter.setItems(shoppingTalkDetailData.getListRealItems());
		}
		
		if(data instanceof LikeAddResultData) {
			
			LikeAddResultData responseData = (LikeAddResultData) data;
			
			// For code 904 the fragment re-fetches like info and shows the dialog from a locally
			// built liked state, not from the response body.
			if(responseData.getStatus().getCode() == 904){
				
				likeRefresh = true;
				requestLikeInfo();
				
				// 데이터를 갱신한값 
				likeInfo = new LikeInfoData("Y", "찜");
				
				showLikeDialog(mActivity, likeInfo);
			}else{
				
				// 좋아요 다이얼로그 표시
				showLikeDialog(mActivity, likeInfo);
				
				// For other codes the dialog shows the state held before this result. If the
				// response has a body, the button then shows the returned count, marked as liked.
				LikeAddResultData.Response responseObject = responseData.getResponse();
				
				if(responseObject != null) {
					likeInfo = new LikeInfoData("Y",responseObject.getLikeCnt());
					updateLikeButton();
				}
				
			}
		}
		
		if(data instanceof LikeInfoResponseData){
			onLikeInfoLoaded((LikeInfoResponseData)data);
		}
		
	}
	
	/**
	 * Footer holding the push-disable button. It is built once in onStart and kept, so later
	 * starts do not add it a second time.
	 */
	private View pushDisableView = null;
	private String deviceId = "";
	private String deviceKey = "";
	/**
	 * Set by the parent before the fragment starts; when true, onStart adds the push-disable
	 * footer.
	 */
	private boolean pushEnabled = false;
	
	@Override
	public void onStart() {
		super.onStart();
		// The null check limits the footer to the first start, even though onStart runs again
		// after every stop.
		if(pushEnabled && pushDisableView == null) {
			pushDisableView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_push_disable, null, false);
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
			pushDisableView.setLayoutParams(lp);
			
			ImageView imageView = (ImageView) pushDisableView.findViewById(R.id.btn_push_disable);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showProgress();
					// Sends push acceptance as false with the update action, using the app
					// version, the device id and the registration id held by the application
					// class.
					PushParam p = new PushParam(deviceKey, deviceId, ShockingDealsApplication.sRegistrationId, false, "update");
					PushAcceptUtil.setPushAccept(p, new PushAcceptUtil.OnPushAcceptListener() {
						@Override
						public void onPushAccept(PushAcceptResponse response) {
							hideProgress();
							// The guide popup built from the response gets a cancel listener and
							// an OK button, and both only dismiss it.
							PushAcceptUtil.showPushGuidePopup(response, getActivity(), false)
									.setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									dialog.dismiss();
								}
							}).setPositiveButton(R.string.push_reg_dialog_positive_button, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).show();
						}
					});
				}
			});
			listView.addFooterView(pushDisableView);
		}
	}

	// tv_planning_like
	private void updateLikeButton() {
		try {
			// While no like info has arrived the button is left untouched.
			if(likeInfo == null) {
				return;
			}
			
			// If the header has not been built yet, headerLayout is null and the exception is
			// caught and logged below.
			TextView likeLayout = (TextView)headerLayout.findViewById(R.id.tv_planning_like);
			
			Drawable likeTextImage = getResources().getDrawable(R.drawable.icon_btn_like_02_off);

			Drawable background = getResources().getDrawable(R.drawable.btn_plan_like_background_selector);
			
			if(likeLayout != null) {
				
				String likeCntStr;
				
				// With a count, the icon sits left of the count text, and a liked state switches
				// to the on icon and the red background. Without a count, the text becomes the
				// fixed label and the default background selector is kept.
				if(likeInfo.isLikeCount()){
					likeTextImage = getResources().getDrawable(R.drawable.icon_btn_like_02_off);
					
					if(likeInfo.isLike()){
						likeTextImage = getResources().getDrawable(R.drawable.icon_btn_like_02_on);
						background = getResources().getDrawable(R.drawable.btn_plan_like_red_background_selector);
					}
					
					likeCntStr = likeInfo.getLikeCntStr();
					Drawable topTextImage = null;;
					
					// Arguments are left, top, right, bottom, so the third slot would place an
					// icon on the right. Here it is null.
					likeLayout.setCompoundDrawablesWithIntrinsicBounds(likeTextImage, null, topTextImage, null);
					
				}else{
					// 좋아요 수가 없으면 아이콘을 텍스트 오른쪽에 표시
					Drawable topTextImage = likeTextImage;
					likeTextImage = null;
					likeCntStr = "찜";
					
					likeLayout.setCompoundDrawablesWithIntrinsicBounds(likeTextImage, null, topTextImage, null);
				}
				
				likeLayout.setText(likeCntStr);

				// Padding is set after the background, because setting a background can replace
				// the view's padding with the drawable's own.
				likeLayout.setBackground(background);
				
				// Converts dp to pixels and truncates. At density 1.5, 8dp gives 12 px and 4dp
				// gives 6 px, used as horizontal and vertical padding.
				int padPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
				int padPixel4dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
				
				likeLayout.setPadding(padPixel, padPixel4dp, padPixel, padPixel4dp);
			}
		} catch ( Exception e ) {
			LogUtil.logException("DetailBodyFragment", e);
		}
	}
	
	private void requestLike() {	
		// Marks the cached state as not liked before asking LikeController to like this plan. The
		// non-904 result branch shows the dialog from this same object.
		if(likeInfo != null) {
			likeInfo.setLikeYn("N");
		}
		
		LikeController.getInstance().likePlan(getActivity(), planNo);
	}
	
	private void requestLikeInfo(){
		// Runs only when a refresh was flagged. The flag is cleared before the request, so further
		// resumes do not send another request until it is set again.
		if(!likeRefresh){
			return;
		}
		likeRefresh = false;
		//custNo 보내지 않음
		getData(HURLManager.GET_PLAN_LIKE_INFO + "plnDispNo=" + planNo, LikeInfoResponseData.class);
	}
	
	private void onLikeInfoLoaded(Object information) {
		// The cast relies on onChangedData routing only LikeInfoResponseData here.
		LikeInfoResponseData likeInfoRes = (LikeInfoResponseData) information;
		
		likeInfo = likeInfoRes.getResponse().getLikeInfo();
		
		updateLikeButton();
	}
	
	private void setupHeader() {
		
		// The header view is inflated and added to the list once. Later calls reuse it and only
		// rebuild the adapter.
		if(headerLayout == null) {
			headerLayout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_detail_top_item, null);
			
			/// for header
			listView.addHeaderView(headerLayout, null, false);
		}
        
        // A fresh adapter is set on every call, replacing the items bound from an earlier
        // response.
        adapter = new DetailListAdapter(getActivity(), itemClickListener);
        listView.setAdapter(adapter);
        
        shopTalkImage = (ImageView) headerLayout.findViewById(R.id.iv_detail_top_shoptalk);
        
        if(shopTalkMode){
        	shopTalkImage.setVisibility(View.VISIBLE);
        }else{
        	shopTalkImage.setVisibility(View.GONE);
        }
        
        headerLayout.findViewById(R.id.tv_planning_like).setOnClickListener(this);
	}
	
	//R.id.tv_planning_like
	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.tv_planning_like) {
			requestLike();
		}
	}
	
	private void bindPlanningHeader(final PlanningItem item) {
		
		((TextView)headerLayout.findViewById(R.id.tv_detail_top_item_title)).setText(item.getPlnDispNm());
		((TextView)headerLayout.findViewById(R.id.tv_detail_top_item_date)).setText(item.getPlnDispBeginningDate()+" - "+item.getPlnDispEndDate());
		
		// The item's like info replaces the cached state before the button is redrawn.
		likeInfo = item.getLikeInfoData();
		updateLikeButton();

		// A null or empty banner URL hides the image view. Otherwise the view is shown before the
		// bitmap loads.
		if (item.getPlanDispBannerMImageUrl() != null && item.getPlanDispBannerMImageUrl().length() > 0){
			headerLayout.findViewById(R.id.niv_detail_top_item_img).setVisibility(View.VISIBLE);

			// Posted to the header's UI queue, so the download starts after the current layout
			// pass. The callback then scales the bitmap to the header's measured width.
			headerLayout.post(new Runnable() {
				@Override
				public void run() {

					RequestUtil ru = new RequestUtil();
					// The image is fetched with GET, with cookies enabled and the EUC-KR charset
					// setting.
					ru.setCharset("euc-kr").setUsePost(false)
							.setCookieEnabled(true)
							.downloadBitmap(item.getPlanDispBannerMImageUrl(), new RequestUtil.BitmapCallback() {

								@Override
								public void onBitmap(Bitmap bmp) {
									try {
										if (bmp != null) {
											Bitmap bmpResize = ImageSizes.scaleToWidth(bmp, headerLayout.getWidth());
											if (bmpResize != null) {
												try {
													ImageView iv = (ImageView) headerLayout
															.findViewById(R.id.niv_detail_top_item_img);
													iv.setImageBitmap(bmpResize);
													iv.setMaxHeight(0);
													iv.setMaxHeight(0);
													iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
												} catch (Exception e) {
													LogUtil.logException(
															"DetailBodyFragment",
															e);
												}
											}
										} else {
											LogUtil.logDebug("DetailBodyFragment",
													"bmpResize == null");
										}
									} catch (Exception e) {
										LogUtil.logException("DetailBodyFragment", e);
									}
									
								}

								@Override
								public void onError(String errMsg) {
									
								}
								
							});
				}
						
			});

		}else{
			headerLayout.findViewById(R.id.niv_detail_top_item_img).setVisibility(View.GONE);
		}

	}

	private void bindShoppingTalkHeader(final ShoppingTalkDetailData data) {

		((TextView)headerLayout.findViewById(R.id.tv_detail_top_item_title)).setText(data.getResponse().getTitle());
		((TextView)headerLayout.findViewById(R.id.tv_detail_top_item_date)).setText(data.getResponse().getBgnDt()+" | Views : "+data.getResponse().getViewCnt());

		if (data.getResponse().getImgUrl() != null && data.getResponse().getImgUrl().length() > 0) {

			headerLayout.post(new Runnable() {

				@Override
				public void run() {

					RequestUtil ru = new RequestUtil();

					ru.setCharset("euc-kr").setUsePost(false).setCookieEnabled(true).downloadBitmap(data.getResponse().getImgUrl(), new RequestUtil.BitmapCallback() {

						@Override
						public void onError(String message) {
						}

						@Override
						public void onBitmap(Bitmap bmp) {
							try {
								if (bmp != null) {
									Bitmap bmpResize = ImageSizes.scaleToWidth(bmp, headerLayout.getWidth());
									if (bmpResize != null) {
										ImageView iv = (ImageView) headerLayout.findViewById(R.id.niv_detail_top_item_img);
										iv.setImageBitmap(bmpResize);
										iv.setMaxHeight(0);
										iv.setMaxHeight(2000);
										iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
									}
								} else {
									LogUtil.logDebug("DetailBodyFragment", "bmpResize == null");
								}
								if (bmp != null) {
									Bitmap bmpResize = ImageSizes.scaleToWidth(bmp, headerLayout.getWidth());
									if (bmpResize != null) {
										try {
											ImageView iv = (ImageView) headerLayout.findViewById(R.id.niv_detail_top_item_img);
											iv.setImageBitmap(bmpResize);
											iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
										} catch (Exception e) {
											LogUtil.logException("DetailBodyFragment", e);
										}
									}
								} else {
									LogUtil.logDebug("DetailBodyFragment", "bmpResize == null");
								}
							} catch (Exception e) {
								LogUtil.logException("DetailBodyFragment", e);
							}
						}
					});
				}

			});
		} else {
			headerLayout.findViewById(R.id.niv_detail_top_item_img).setVisibility(View.GONE);
		}
	}
	
	
	

	// 좋아요 결과 다이얼로그 표시
	private void showLikeDialog(Context context, LikeInfoData likeInfo){

		// A null state shows nothing.
		if(likeInfo != null){
			
			// One dialog is created lazily and reused. Each call refreshes its liked flag and the
			// liked-list URL, which stays null unless planning data has set it.
			if(likeDialog == null){
				likeDialog = new LikeDialog(context);
			}
			
			likeDialog.setData(likeInfo.isLike(), likedListUrl);

			// A dialog that is already showing is only updated, not shown again.
			if(!likeDialog.isShowing()){
				likeDialog.show();				
			}			

		}

	}
	
	public void setShopTalkMode(boolean shopTalkMode) {
		this.shopTalkMode = shopTalkMode;
	}
	
	/**
	 * Used by the like request and the like-info URL, so it must be set before the fragment
	 * resumes or the user taps like.
	 */
	public void setPlanNo(String planNo) {
		this.planNo = planNo;
	}
	
	public void setPushEnabled(boolean pushEnabled) {
		this.pushEnabled = pushEnabled;
	}
	
}
