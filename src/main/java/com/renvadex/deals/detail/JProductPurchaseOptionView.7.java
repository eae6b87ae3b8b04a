package com.renvadex.deals.detail;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import json.JsonBuilder;

import com.renvadex.deals.R;
import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.data.HURLManager;
import com.renvadex.deals.data.OptionQtySelect;
import com.renvadex.deals.detail.adapter.JProductDetailOptionAdapter;
import com.renvadex.deals.detail.data.AddOptionSelectedData;
import com.renvadex.deals.detail.data.CouponOptApplyData;
import com.renvadex.deals.detail.data.JProductAddGroup;
import com.renvadex.deals.detail.data.JProductDetailData;
import com.renvadex.deals.detail.data.JProductOption;
import com.renvadex.deals.util.DeviceUtil;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.controller.ApiController;
import com.renvadex.deals.v3.model.MyPriceListData;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.util.GaClickUtil;
import com.renvadex.deals.v3.util.RequestUtil;
import app.deals.cell.ModelElementAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 *	옵션 UI
 */
public class JProductPurchaseOptionView extends RelativeLayout {
    
	private Context 							mContext = null;
    private JProductDetailData 					jProductDetailData;
    
    private ViewGroup 							mOptionContainer = null;
    private ViewGroup							mAddContainer = null;
	private ViewGroup 							mQtyContainer = null;
	private ViewGroup							mPurchaseBox = null;
	
	private ViewGroup 							mLlSelectOption = null;
	private ListView 					 		mListViewOption = null;
	private JProductDetailOptionAdapter 		mOptionAdapter = null;

	private List<JProductOption>				mListPOption;
	private List<OptionQtySelect>				mListOptQty;
	
	private boolean								mIsOpenSelect = false;
	
	private boolean 							mIsOpenDelivery = false;

	private String								mypriceExtraParams;
    private ProgressBar 						mIvLoading = null;

	private ArrayList<AddOptionSelectedData>	addOptionSelectedDatas = new ArrayList<>();

	public void showProgress() {

		try {
			// The progress bar is looked up once and cached.
			if(mIvLoading == null) {
				mIvLoading = (ProgressBar)findViewById(R.id.img_option_loading);
			}

			mIvLoading.setVisibility(VISIBLE);

		} catch (Exception e) {
			LogUtil.logException("JProductPurchaseOptionView", e);
		}
		
	}

	public void showDeliverySubView(int layerNo) {

		// The flag is set before the lookup, so it stays true even when no layer matches.
		mIsOpenDelivery = true;

		JProductDetailData.JProductDeliveryInfo deliveryInfo = null;
		
		for(JProductDetailData.JProductDeliveryInfo data : jProductDetailData.getDeliveryInfo()) {
			if(data.getLayerNo() == layerNo) {
				deliveryInfo = data;
				break;
			}
		}

		if(deliveryInfo == null) {
			return;
		}
 
		JProductDetailData.JProductDeliveryInfoDetail jpdid = deliveryInfo.getJpdid();
		List<HashMap<String, String>> listDeliveryItem = deliveryInfo.getListDeliveryItem();
		
		switch(layerNo) {
		case 1:		// 배송비 상세 영역
			LinearLayout deliveryConditionParent = (LinearLayout)findViewById(R.id.ll_delivery_condition);
			deliveryConditionParent.setVisibility(VISIBLE);
			
			TextView txtDeliveryTitleCondition = (TextView)deliveryConditionParent.findViewById(R.id.txt_delivery_title_condition);
			txtDeliveryTitleCondition.setText(jpdid.layerTitle);
			
			LinearLayout deliveryConditionSubParent = (LinearLayout)deliveryConditionParent.findViewById(R.id.ll_delivery_condition_sub);
			// Existing rows are cleared so a repeated call does not append duplicates.
			deliveryConditionSubParent.removeAllViews();

			for(int i = 0; i < listDeliveryItem.size(); i++) {
				HashMap<String, String> item = listDeliveryItem.get(i);
				addDeliveryConditionSubChild(deliveryConditionSubParent, i, item.get("label"), item.get("text"));
				LogUtil.logDebug("JProductPurchaseOptionView", "item.getlabel = "+item.get("label"));
				LogUtil.logDebug("JProductPurchaseOptionView", "item.gettext = "+item.get("text"));
			}

			if(jpdid.layerSubTitle != null) {

				// The divider is added only when main items sit above the subtitle.
				if(!listDeliveryItem.isEmpty()) {
					View divider = new View(mContext);
					LinearLayout.LayoutParams dividerlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);  
					dividerlp.setMargins(DeviceUtil.dpToPx(getResources(), 5), DeviceUtil.dpToPx(getResources(), 18), DeviceUtil.dpToPx(getResources(), 5), 0);
					divider.setLayoutParams(dividerlp);
					divider.setBackgroundColor(Color.parseColor("#e3e3e4"));
					deliveryConditionSubParent.addView(divider);
				}

				TextView delConSubTitle = new TextView(mContext);
				LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);  
				lp1.setMargins(DeviceUtil.dpToPx(getResources(), 15), DeviceUtil.dpToPx(getResources(), 18), 0, DeviceUtil.dpToPx(getResources(), 10));
				delConSubTitle.setLayoutParams(lp1);
				delConSubTitle.setTextAppearance(mContext, R.style.DeliverySubLabel);
				delConSubTitle.setText(jpdid.layerSubTitle);

				deliveryConditionSubParent.addView(delConSubTitle);

				for(HashMap<String, String> item : deliveryInfo.getListDeliverySubItem()) {
					addDeliveryConditionSubChild(deliveryConditionSubParent, -1, item.get("label"), item.get("text"));
				}
			}				
	
			break;
		case 2:		// 관부가세 여부 영역
			LinearLayout deliveryTaxParent = (LinearLayout)findViewById(R.id.ll_delivery_tax);
			deliveryTaxParent.setVisibility(VISIBLE);
			
			TextView txtDeliveryTitleTax = (TextView)deliveryTaxParent.findViewById(R.id.txt_delivery_title_tax);
			txtDeliveryTitleTax.setText(jpdid.layerTitle);
			
			LinearLayout deliveryTaxSubParent = (LinearLayout)deliveryTaxParent.findViewById(R.id.ll_delivery_tax_sub);
			deliveryTaxSubParent.removeAllViews();

			for(int i = 0; i < listDeliveryItem.size(); i++) {
				HashMap<String, String> item = listDeliveryItem.get(i);

				TextView delTaxTxtLabel = new TextView(mContext);
				delTaxTxtLabel.setText(item.get("label"));
				
				TextView delTaxTxtText = new TextView(mContext);
				delTaxTxtText.setText(item.get("text"));
				
				delTaxTxtLabel.setTextAppearance(mContext, R.style.DeliverySubLabel);
				delTaxTxtText.setTextAppearance(mContext, R.style.DeliverySubText);
				
				LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);  
				lp1.setMargins(DeviceUtil.dpToPx(getResources(), 15), DeviceUtil.dpToPx(getResources(), 8), 0, 0);
				delTaxTxtLabel.setLayoutParams(lp1);
				LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);  
				lp2.setMargins(DeviceUtil.dpToPx(getResources(), 15), DeviceUtil.dpToPx(getResources(), 2), DeviceUtil.dpToPx(getResources(), 15), 0);
				delTaxTxtText.setLayoutParams(lp2);

				deliveryTaxSubParent.addView(delTaxTxtLabel);
				deliveryTaxSubParent.addView(delTaxTxtText);

			}
			break;
		case 3:		// 해외 배송 상품
			LinearLayout deliveryOverSeaParent = (LinearLayout)findViewById(R.id.ll_delivery_oversea);
			deliveryOverSeaParent.setVisibility(VISIBLE);
			
			TextView txtDeliveryTitleOverSea = (TextView)deliveryOverSeaParent.findViewById(R.id.txt_delivery_title_oversea);
			txtDeliveryTitleOverSea.setText(jpdid.layerTitle);

			LinearLayout deliveryOverSeaSubParent = (LinearLayout)deliveryOverSeaParent.findViewById(R.id.ll_delivery_oversea_sub);
			deliveryOverSeaSubParent.removeAllViews();
			
			for(int i = 0; i < listDeliveryItem.size(); i++) {
				HashMap<String, String> item = listDeliveryItem.get(i);
				
				TextView delOverTxtNormal = new TextView(mContext);
				delOverTxtNormal.setText(item.get("text"));
				
				// The second item (index 1) uses the label style. All other items use the text
				// style.
				if(i == 1) {
					delOverTxtNormal.setTextAppearance(mContext, R.style.DeliverySubLabel);
				} else {
					delOverTxtNormal.setTextAppearance(mContext, R.style.DeliverySubText);
				}
				
				LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);  
				lp1.setMargins(DeviceUtil.dpToPx(getResources(), 15), DeviceUtil.dpToPx(getResources(), 5), DeviceUtil.dpToPx(getResources(), 15), 0);
				delOverTxtNormal.setLayoutParams(lp1);

				deliveryOverSeaSubParent.addView(delOverTxtNormal);
			}
			break;
		}
	}
	
	/*
	 *	옵션 선택시
	 */
	public void showSelectOption(int setIndex, JProductOption option, JProductAddGroup group, boolean first) {

		try {

			mIsOpenSelect = true;

			if(first) {
				
				// A context that is not an Activity throws here, and the outer catch logs it.
				Activity activity = (Activity)getContext();
				// isInMultiWindowMode exists only from API 24. The version test must come first so
				// older devices never reach it.
				if (Build.VERSION.SDK_INT >= 24 && activity.isInMultiWindowMode()) {
					final ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(mLlSelectOption.getLayoutParams());
					lp.setMargins(0, 0, 0, 0);
					// Building RelativeLayout params from margin params keeps the size and margins
					// but none of the previous layout rules.
					final RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(lp);
					mLlSelectOption.setLayoutParams(rp);
				} else {
					final ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(mLlSelectOption.getLayoutParams());
					lp.setMargins(0, getResources().getDimensionPixelSize(R.dimen.product_detail_option_select_margin), 0, 0);
					final RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(lp);
					mLlSelectOption.setLayoutParams(rp);
				}

				// The first call swaps the option, add-on, quantity and purchase areas for the
				// selection list.
				mLlSelectOption.setVisibility(VISIBLE);
				mOptionContainer.setVisibility(GONE);
				mAddContainer.setVisibility(GONE);
				mQtyContainer.setVisibility(GONE);
				mPurchaseBox.setVisibility(GONE);

			}

			//	키보드 강제 종료
			hideKeyBoard();
			
			final ViewGroup llSelOption = (ViewGroup)mLlSelectOption.findViewById(R.id.rl_option_item);
			final TextView  txtOptionName = (TextView)llSelOption.findViewById(R.id.txt_option_name);
			
			if(option != null) {
				// This is true when setIndex is the last index of mListPOption.
				boolean isLastOption = (setIndex == (mListPOption.size() - 1)); 
				boolean isSpecialOption = option.getOptClfCdInt() == 2;

				//	조합형 구매 시
				mOptionAdapter.setListOption(option.getOptionList(), isLastOption, isSpecialOption, option.getSelectIndex(), jProductDetailData, option.getOptClfCdInt());
				
				//	선택값 Title 설정
				txtOptionName.setText(option.getOptItemNm());
				
				//	선택된 위치로 포커스 설정
				mListViewOption.setSelection(option.getSelectIndex());

			} else if(group != null) {

				//	추가 구성상품 선택 시
				mOptionAdapter.setListAddGroup(group.getAddGroupList(), group.getSelectedIndex());
				
				//	선택값 Title 설정
				txtOptionName.setText(group.getGrpItemNm());
			}
			
			mOptionAdapter.notifyDataSetChanged();

			txtOptionName.setTextColor(Color.parseColor("#ff2424"));
			txtOptionName.setPadding(getResources().getDimensionPixelSize(R.dimen.list_padding), 0, 0, 0);

			//	상위 영역 클릭 시 (타이틀)
			llSelOption.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {

					try {
						
						GaClickUtil.onClick(v);

						//	키보드 강제 종료
						hideKeyBoard();
						
						//	옵션 선택 입력창 Hide
						hideSelectOption();
						
					} catch (Exception e) {
						LogUtil.logException("JProductPurchaseOptionView", e);
					}
				}
			});
			
			//	상위 영역 클릭 시 (이미지)
			ImageButton btnOption = (ImageButton)mLlSelectOption.findViewById(R.id.btn_option_item);
			btnOption.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {

					try {

						GaClickUtil.onClick(v);

						//	키보드 강제 종료
						hideKeyBoard();
						
						//	옵션 선택 입력창 Hide							
						hideSelectOption();
						
					} catch (Exception e) {
						LogUtil.logException("JProductPurchaseOptionView", e);
					}
				}
			});
			
			// A new listener bound to this option, group and index replaces the previous one on
			// each call.
			mListViewOption.setOnItemClickListener(new MyOnClickListener(option, group, setIndex));
			
		} catch (Exception e) {
			LogUtil.logException("JProductPurchaseOptionView", e);
		}
	}
	
	/*
	 *	Option Name 산출
	 */
	public String toOptionName(String optionStockNo) {

		try {

			// Stock number "0" takes the first selection instead of searching. An empty list falls
			// through to the loop and yields "".
			if( "0".equals(optionStockNo) && !mListOptQty.isEmpty() ) {

				String optionName = mListOptQty.get(0).getOptionDisplayText();
				return optionName + " (" + mListOptQty.get(0).getOptQty() + "개)";

			}
			
			for(OptionQtySelect select : mListOptQty) {
				
				if(select.getOptStockNo().equals(optionStockNo)) {
					
					String optionName = select.getOptionDisplayText();
					return optionName + " (" + select.getOptQty() + "개)";
				}
			}

		} catch (Exception e) {
			LogUtil.logException("JProductPurchaseOptionView", e);
		}

		// This is reached when no selection matches or any lookup throws, e.g. a null list or a
		// null stock number.
		return "";
	}

	public void updateOptionMyPrice() {

		View myPriceLabel = findViewById(R.id.tv_myprice_lable);
		View myPricePrice = findViewById(R.id.tv_myprice_won);
		View myPriceQusetuon = findViewById(R.id.my_price_question);
		final TextView myPriceText = (TextView) findViewById(R.id.tv_myprice);

		// The price row is filled only for a logged-in user with at least one selection. Otherwise
		// all four views are hidden.
		if (ShockingDealsApplication.isLogin && (mListOptQty != null && !mListOptQty.isEmpty())) {

			int selectPrc = Integer.parseInt(jProductDetailData.getSellPrice());
			int finalPrc = Integer.parseInt(jProductDetailData.getFinalPrice());

			String url = HURLManager.MY_PRICE + jProductDetailData.getPrdNo() + ApiController.getInstance().getCommonParams();
			url = url + "&channel=DETAIL";
			url = url + "&selPrc=" + jProductDetailData.getSellPrice();
			// The coupon amount is sell price minus final price, e.g. 10000 − 9000 = 1000. Both
			// strings must parse as int, because this branch has no try block around parseInt.
			url = url + "&cupnPrc=" + (selectPrc - finalPrc);
			url = url + "&pluYn=" + jProductDetailData.getPluYn();

			/*
				옵션조합형 옵션 가격 구하기
			*/
			int totalStockQty = 0;
			int totalStockAmt = 0;
			int totalDscAmt = 0;
			String stockNos = "";
			String stockAmts = "";
			String stockQtys = "";
			String optionPrcParam = "";
			int addCompPrc = 0;
			if (mListOptQty != null) {
				for (OptionQtySelect select : mListOptQty) {

					// Types 0 to 3 count as stock lines in the totals and in the comma lists. Type
					// 4 only adds to addCompPrc, and any other type is ignored.
					if (select.getOptType() == 0 || select.getOptType() == 1 || select.getOptType() == 2 || select.getOptType() == 3) {

						int qty = select.getOptQty();
						int perOptAmt = select.getOptPrice();

						if (select.getOptType() == 3){
							// This reverses the decrement in updateQtyPrice. A stored addPrdQty of
							// 2 counts as 3 units here, and the per-option amount is zeroed, so
							// each unit is priced at selectPrc alone.
							qty = select.getAddPrdQty() + 1;
							perOptAmt = 0;
						}

						totalStockQty += qty;
						LogUtil.logDebug("optionPrcParam", "getOptName "+select.getOptName());
						LogUtil.logDebug("optionPrcParam", "getOptPrice "+select.getOptPrice());
						LogUtil.logDebug("optionPrcParam", "getOptSumPrice "+select.getOptSumPrice());

						totalStockAmt += (selectPrc+perOptAmt) * qty;
						// Each unit is priced at sell price plus option price minus the instant
						// discount (sell minus final). For example, sell 10000, final 9000, option
						// 500 and qty 2 add 21000 to totalStockAmt and 19000 to totalDscAmt.
						totalDscAmt += (selectPrc+perOptAmt-(selectPrc - finalPrc)) * qty;  // 즉시할인 금액 반영
						// A comma goes before every entry except the first. The three lists stay
						// aligned by position because each entry always appends something, "0" at
						// least, to stockNos.
						if(!"".equals(stockNos)) {
							stockNos += ",";
							stockAmts += ",";
							stockQtys += ",";
						}
						stockNos += select.getOptStockNo() == null ? "0" : select.getOptStockNo();
						stockAmts += Integer.toString(selectPrc+perOptAmt);
						stockQtys += Integer.toString(qty);
						optionPrcParam += "&optionStock=" + qty;
						int optPrc = select.getOptPrice();
						// The calc price is added only to the optionPrc parameter, never to
						// stockAmts or the totals.
						if (jProductDetailData.getCalcOptPrdYn()) {
							optPrc += select.getOptCalcPrice();
						}
						optionPrcParam += "&optionPrc=" + optPrc;

						String stckNo = select.getOptStockNo() == null ? "0" : select.getOptStockNo();
						// A selection without a stock number ends the method here. Neither the
						// price request nor updateApplyCoupon runs, and the price views keep their
						// current state.
						if ("0".equals(stckNo)) {
							return;
						}
						optionPrcParam += "&optionStckNo=" + stckNo;

					} else if (select.getOptType() == 4) {
						addCompPrc += (select.getAddPrdPrice() * select.getAddPrdQty());
					}
				}
			}

			String totalParam = "&totalStockQty=" + totalStockQty;
			totalParam += "&totalStockAmt=" + totalStockAmt;
			totalParam += "&totalDscAmt=" + totalDscAmt;
			totalParam += "&stockNos=" + stockNos;
			totalParam += "&stockAmts=" + stockAmts;
			totalParam += "&stockQtys=" + stockQtys;

			totalParam += "&addCompPrc=" + addCompPrc;
			totalParam += "&extraParams=" + mypriceExtraParams;

			url += totalParam;

			LogUtil.logWarning("JProductPurchaseOptionView", url);
			LogUtil.logInfo("MYPRICE", "setMyPrice " + url);
			if (ShockingDealsApplication.getInstance().isOptimumPriceOn()) {
				// The request is a GET in euc-kr with cookies enabled. It is sent only while
				// isOptimumPriceOn is true.
				new RequestUtil().setUsePost(false).setCharset("euc-kr").setCookieEnabled(true).getString(url, new RequestUtil.RequestCallback() {
					@Override
					public void onError(String error) {
						LogUtil.logInfo("JProductPurchaseOptionView", error);
					}

					@Override
					public void onResponse(String response) {

						try {
							LogUtil.logWarning("JProductPurchaseOptionView", response);

							JSONObject responseObject = new JSONObject(response);
							int resultCode = responseObject.optInt("resultCode");

							// Any code other than 200, or a response without a price drop, hides
							// all four views.
							if(resultCode != 200 || !hasPriceDown(responseObject)) {

								myPriceLabel.setVisibility(View.GONE);
								myPricePrice.setVisibility(View.GONE);
								myPriceQusetuon.setVisibility(View.GONE);

								myPriceText.setVisibility(View.GONE);

								return;
							}

							JSONArray MyPrice = responseObject.optJSONArray("MyPrice");
							JSONObject tempObject = MyPrice.optJSONObject(0);
							JSONArray contents = tempObject.optJSONArray("contents");

							// Only the first contents entry that has benefitBarTotal sets the
							// text. Later ones are skipped.
							for(int i = 0 ; i < contents.length() ; i ++) {
								JSONObject object = contents.optJSONObject(i);
								if(! object.has("benefitBarTotal")) continue;
								String value = object.optJSONObject("benefitBarTotal").optString("value");
								myPriceText.setText(DeviceUtil.toMoneyFormat(value));
								break;
							}

							JsonBuilder builder = new JsonBuilder();
							builder.registerAdapter(BaseCellModel.class, new ModelElementAdapter());
							MyPriceListData myPriceListData = builder.build().fromJson(response, MyPriceListData.class);
							// The same parsed model is tagged on all four views, so any of them
							// carries the response.
							myPriceLabel.setTag(myPriceListData);
							myPricePrice.setTag(myPriceListData);
							myPriceQusetuon.setTag(myPriceListData);
							myPriceText.setTag(myPriceListData);

							myPriceLabel.setVisibility(View.VISIBLE);
							myPricePrice.setVisibility(View.VISIBLE);
							myPriceQusetuon.setVisibility(View.VISIBLE);
							myPriceText.setVisibility(View.VISIBLE);

						} catch (Exception e) {
							LogUtil.logException("JProductPurchaseOptionView", e);
						}
					}
				});
			}

			// This runs whether or not the price request was sent, and it gets the per-option
			// parameter string.
			updateApplyCoupon(optionPrcParam);

		} else {
			try {
				myPriceLabel.setVisibility(View.GONE);
				myPricePrice.setVisibility(View.GONE);
				myPriceQusetuon.setVisibility(View.GONE);

				myPriceText.setVisibility(View.GONE);
			} catch (Exception e) {
				LogUtil.logException("JProductPurchaseOptionView", e);
			}
		}
	}

	/*
	 * 수량 변경에 따라 가격 갱신
	 */
	public void updateQtyPrice(int optType, int qty, int perOptAmt, int optPrice, TextView txtPrice, EditText txtAddProductQty, final OptionQtySelect select) {
	
		// Types 0 and 1 store the count in optQty. Type 3 stores one less, and every other type
		// stores the count in addPrdQty.
		if(optType == 1 || optType == 0) {
			
			select.setOptQty(qty);
			txtPrice.setText(getMoneyFormat(optPrice * qty) + "원");
			
		} else if(optType == 3) {

			// For type 3 the entry field counts the base product too, so one is taken off before
			// storing it as addPrdQty and pricing it. For example, a field value of 3 stores 2 and
			// shows perOptAmt × 2. updateOptionMyPrice adds the 1 back.
			qty--;
			select.setAddPrdQty(qty);
			txtPrice.setText(getMoneyFormat(perOptAmt * qty) + "원");

		} else {

			select.setAddPrdQty(qty);
			txtPrice.setText(getMoneyFormat(perOptAmt * qty) + "원");

			if(optType == 4) {

				try {

					//	변경된 추가 구성상품에 대해서 수량을 갱신한다.
					String addPrdNo = (String)txtAddProductQty.getTag();
					// Only the first data entry whose addPrdNo matches the field's tag is updated.
					for(AddOptionSelectedData oData : addOptionSelectedDatas) {
						if(oData.getAddPrdNo().equals(addPrdNo)) {
							oData.setQty(qty);
							break;
						}
					}

				} catch (Exception e) {
					LogUtil.logException("JProductPurchaseOptionView", e);
				}
			}	
		}
	
		LogUtil.logDebug("JProductPurchaseOptionView", ">>>>>>>>>>>>>>>>>> updateQtyPrice  : UPDATE TOTAL PRICE");
		// Every quantity change recomputes the total and then requests the price row again.
		updateTotalPrice(0);
		updateOptionMyPrice();
	}
	
	/*
	 *	구매금액 및 구매개수 설정
	 */
	public void updateTotalPrice(int budget) {

		//	구매금액 설정
		int totalPrice = budget + getTotalPrice();
		// Zero or a negative total is written as "0" explicitly, because getMoneyFormat returns ""
		// for zero.
		if(totalPrice > 0) {
			((TextView)findViewById(R.id.tv_purchase_price)).setText(getMoneyFormat(totalPrice));
		} else {
			((TextView)findViewById(R.id.tv_purchase_price)).setText("0");
		}

		//	구매개수 설정
		((TextView)findViewById(R.id.tv_purchase_count)).setText("" + "(" + getTotalQty() + "개)");
	}

	public String urlEncodeEuckr(String source) {

		String rtnvalue = "";
		
		try {

			// On an unsupported charset the result stays "".
			rtnvalue = URLEncoder.encode(source, "euc-kr");
			
		} catch(UnsupportedEncodingException e) {
			
			LogUtil.logErrorWithException("JProductPurchaseOptionView", "URLEncode exception : ", e);
		}

		return rtnvalue;
	}
	
	public String getMoneyFormat(long value) {
		// Zero formats to an empty string, not "0". A zero quantity therefore shows only "원".
		if (value != 0) {
			String strValue = String.valueOf(value);
			strValue = DeviceUtil.toMoneyFormat(strValue);
			return strValue;
		} else {
			return "";
		}
	}

	public void onEvent(CouponOptApplyData event) {
		setCoupon(event);
	}
}
