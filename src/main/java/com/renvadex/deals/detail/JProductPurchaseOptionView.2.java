package com.renvadex.deals.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvadex.deals.R;
import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.activity.GlobalWebViewActivity;
import com.renvadex.deals.data.HURLManager;
import com.renvadex.deals.data.OptionQtySelect;
import com.renvadex.deals.detail.data.AddOptionSelectedData;
import com.renvadex.deals.detail.data.CouponPrcAjaxData;
import com.renvadex.deals.detail.data.JProductDetailData;
import com.renvadex.deals.detail.data.ProductOptionCalcData;
import com.renvadex.deals.util.DeviceUtil;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.controller.GoogleAnalyticsTracker;
import com.renvadex.deals.v3.util.GaClickUtil;
import dornevan.DornevanManager;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("InflateParams")
public class JProductPurchaseOptionView extends RelativeLayout {
	private final static String LOG_TAG = "JProductPurchaseOptionView";

	private String mProductNo;
	private List<OptionQtySelect> mListOptQty;      // 선택된 옵션들의 정보들
	private List<String> mIndexOptQty;                     // 선택된 옵션들의 Tag 정보들

	private JProductDetailData jProductDetailData;
	private TextView tvCouponApply;

	private Context mContext = null;
	private ViewGroup mQtyContainer = null;
	private String mCalcOptionResultTxt = "";
	private String mCalcOptionLeftInputTxt = "";
	private String mCalcOptionRigthInputTxt = "";

	private boolean mIsSelectedOption = false;
	private int mStartOptIndex = 0;
	private EditText mCurrentInput = null;

	private void initCouponApply() {

		try
		{
			tvCouponApply = (TextView) findViewById(R.id.tv_apply_coupon);
			// Only the text is hidden. The button still opens login when the user is logged out.
			if(!ShockingDealsApplication.isLogin) {
				tvCouponApply.setVisibility(View.GONE);
			}
			findViewById(R.id.btn_apply_coupon).setOnClickListener(new OnClickListener() {
				@SuppressLint("DefaultLocale")
				public void onClick(View v) {
					GaClickUtil.onClick(v);
					hideKeyBoard();
					try
					{
						// 로그인 전이면 로그인
						if(!ShockingDealsApplication.isLogin) {
							ShockingDealsApplication shockDealApp = ShockingDealsApplication.getInstance();
							String url = shockDealApp.getPrefixArea().getLoginPrefix();
							LogUtil.logDebug(LOG_TAG, "LOGIN URL (from PRELOAD): " + url);
							// Returning here means no coupon URL is built until the user is logged
							// in.
							GlobalWebViewActivity.openWebView(mContext, url, 1, null, null);
							return;
						}

						int optionCount = mListOptQty.size(); // 선택된 옵션의 수
						if(optionCount < 1){
							showAlert("옵션을 먼저 선택해주세요.");
							return;
						}

						// 선택된 옵션이 모두 추가구성상품인지 확인
						boolean optionNoForAddOption = true;

						for (OptionQtySelect _optionQtySelect : mListOptQty) {
							if (_optionQtySelect.getAddPrdNo() == null) {
								optionNoForAddOption = false;
								break;
							}
						}
						// True here means every selected option has an addPrdNo. The empty case
						// was rejected above, so an empty loop cannot reach this alert.
						if (optionNoForAddOption) {
							showAlert("추가구성상품은 쿠폰을 적용할 수 없습니다.");
							return;
						}
						String optionParamsString = "";
						String addPrdAmtSum = "&addPrdAmtSum=";
						int optSum = 0;
						// 쿠폰 URL의 add option 부분에 쓰일 String을 조합함
                        if(mListOptQty != null)
                        {
                            for (OptionQtySelect option : mListOptQty) {
                                // Types 0 to 3 each add a full parameter group. Type 4 only adds
                                // to addPrdAmtSum. Any other type is left out of the URL.
                                if(option.getOptType()==0||option.getOptType()==1||option.getOptType()==2||option.getOptType()==3){
                                    int optionQty = option.getOptQty();
                                    if(option.getOptType()==3){
                                        // For type 3 the stock count sent is addPrdQty plus one,
                                        // not getOptQty().
                                        optionQty = option.getAddPrdQty()+1;
                                    }
                                    optionParamsString += "&optionStock=" + optionQty;

                                    String optName = option.getOptName();  // 옵션명 + "(+추가금액)"
                                    int addPrice = option.getAddPrdPrice();
                                    try
                                    {
                                        if (addPrice > 0) {
                                            optName = optName + "(+" + addPrice + ")";
                                        }
                                        LogUtil.logInfo(LOG_TAG, "encodeOptName " + optName);
                                        // If encoding fails, the name is appended unencoded, with
                                        // any "(+price)" suffix already added.
                                        optName = URLEncoder.encode(optName, "EUC_KR");
                                    }catch(Exception ex){
                                        LogUtil.logException(LOG_TAG, ex);
                                    }
                                    optionParamsString += "&optionNm=" + optName;
                                    // A null stock number becomes "0". The same value is the
                                    // coupon map key and the optionStckNo parameter.
                                    String prdOpnNo = option.getOptStockNo() == null ? "0" : option.getOptStockNo();
                                    LogUtil.logInfo(LOG_TAG, "option.getOptStockNo() " + option.getOptStockNo());
                                    LogUtil.logInfo(LOG_TAG, "stockNo " + prdOpnNo);

                                    // Coupon issue numbers are added only for stock numbers that
                                    // have an entry in couponPrcAjaxDataHashMap.
                                    if(couponPrcAjaxDataHashMap!=null && couponPrcAjaxDataHashMap.containsKey(prdOpnNo)){
                                        CouponPrcAjaxData couponPrcAjaxData = couponPrcAjaxDataHashMap.get(prdOpnNo);
                                        optionParamsString+="&cupnIssNo1="+couponPrcAjaxData.getADD_ISS_CUPN_NO();
                                        optionParamsString+="&cupnIssNo2="+couponPrcAjaxData.getBONUS_ISS_CUPN_NO();
                                        optionParamsString+="&dlvCupnIssNo="+couponPrcAjaxData.getDLV_ISS_CUPN_NO();
                                    }

                                    optionParamsString+="&optionStckNo="+prdOpnNo;
                                    if(jProductDetailData.getCalcOptPrdYn()){
                                        try{
                                            optionParamsString+= ProductOptionCalcData.getCalcOptParamForPurchase(jProductDetailData, option);
                                        }catch(Exception ex){
                                            LogUtil.logException(LOG_TAG, ex);
                                        }
                                    }
                                }else if(option.getOptType()==4){
                                    optSum += option.getAddPrdPrice() * option.getAddPrdQty();
                                }
                            }
                            // The sum is appended even when it is 0. Example: type 4 items of
                            // 3000×2 and 500×1 give "&addPrdAmtSum=6500".
                            addPrdAmtSum += Integer.toString(optSum); // 응답한 페이지에 붙이기 위한 추가상품(가격별)의 합 String
                        }
						// 여기부턴 WebView를 띄우는 과정
                        String couponUrl = HURLManager.COUPON_POPUP_URL;

                        // The base constant is joined directly to "prdNo=", so it has to end with
                        // a query separator.
                        couponUrl = couponUrl + "prdNo=" + mProductNo + "&prdDlvCstStlTyp=" + "01" + "&visitDlvYn=N";
                        couponUrl += optionParamsString;
                        couponUrl += addPrdAmtSum;

                        String encodedUrl = couponUrl;
                        LogUtil.logDebug(LOG_TAG, "couponUrl : " + couponUrl);
                        GlobalWebViewActivity.openWebView(mContext, encodedUrl, 6, null,null, false);

						//---------- Google Analytics Event Tracking --------
						GoogleAnalyticsTracker.getInstance().trackEvent("상품상세", "구매타입", "쿠폰변경");
					}
					catch(Exception ex)
					{
						LogUtil.logException(LOG_TAG, ex);
					}
				}
			});
		}
		catch (Exception e)
		{
			LogUtil.logException(LOG_TAG, e);
		}
	}

    /***
     * 옵션 정보를 담아 선택된 정보로 보여주는 View 생성
     */
    @SuppressLint("InflateParams")
	private void insertQtyData()
	{
		try
		{
			// 선택된 옵션 정보 다시 세팅
			// 전체 삭제 후 전체 삽입
			mQtyContainer.removeAllViews();
			mStartOptIndex = 0;

			// 옵션 갯수만큼 돌면서 삽입
			for(int i=0; i<mListOptQty.size(); i++)
			{
				final OptionQtySelect option = mListOptQty.get(i);

				final ViewGroup childView = (ViewGroup)LayoutInflater.from(mContext).inflate(R.layout.layout_list_option_qty, mQtyContainer, false);
				try
				{
					String optionName = option.getOptionDisplayText();

					TextView textOptName = (TextView) childView.findViewById(R.id.txt_option_name);
					textOptName.setText(optionName);

					final TextView textOptPrice = (TextView) childView.findViewById(R.id.txt_option_price);
					// The row price is the unit sum price times the quantity. Example: 12000 × 3 =
					// 36000.
					int nSum = option.getOptSumPrice() * option.getOptQty();
					textOptPrice.setText(getMoneyFormat(nSum) + "원");

					final EditText editBuyQty = (EditText)childView.findViewById(R.id.edit_buy_qty);
					editBuyQty.setText(Integer.toString(option.getOptQty()));
					editBuyQty.setOnFocusChangeListener(new OnFocusChangeListener(){
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							try
							{
								if (hasFocus) {
									((EditText)v).setCursorVisible(true);
									mCurrentInput = (EditText) v;
								} else {
									((EditText)v).setCursorVisible(false);
								}
							}
							catch(Exception e)
							{
								LogUtil.logException(LOG_TAG, e);
							}
						}
					});
					editBuyQty.addTextChangedListener(new TextWatcher(){

						@Override
						public void afterTextChanged(Editable s) {
							try
							{
								// 0 입력하면 0원으로 신청될 수 있으니 0은 입력 못하게 하자
								int optQty = Integer.parseInt(String.valueOf(s));
								if(optQty==0){
									showAlert(getResources().getString(R.string.alert_input_zero));
									editBuyQty.setText("1");
									editBuyQty.setSelection(editBuyQty.getText().toString().length());
								}
							}
							catch(Exception e)
							{
								LogUtil.logException(LOG_TAG, e);
							}
						}

						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
							// Deletions report count 0 and are skipped here. The key listener
							// below recalculates for them on DEL.
							if(count==0) return;
							String strOptQty = String.valueOf(s);
							// Only the exact text "0" is reset here. Inputs like "00" parse to 0,
							// return without a price update, and afterTextChanged then resets them
							// to "1".
							if("0".equals(strOptQty)){
								showAlert(getResources().getString(R.string.alert_input_zero));
								editBuyQty.setText("1");
								editBuyQty.setSelection(editBuyQty.getText().toString().length());
								return;
							}
							int optQty = Integer.parseInt(strOptQty);
							if(optQty==0) return;
							updateQtyPrice(1, optQty, option.getAddPrdPrice(), option.getOptSumPrice(), textOptPrice, editBuyQty, option);
						}
					});

					editBuyQty.setOnKeyListener(new OnKeyListener() {
						@Override
						public boolean onKey(View v, int keyCode, KeyEvent event) {

							try
							{
								String str = editBuyQty.getText().toString();
								// Only key-up is handled, so one press does not update twice.
								if(event.getAction() != KeyEvent.ACTION_UP)
									return false;

								if(str.length() == 0){
									// An empty field is priced as quantity 1, but the field itself
									// stays empty.
									updateQtyPrice(1, 1, option.getAddPrdPrice(), option.getOptSumPrice(), textOptPrice, editBuyQty, option);
									return false;
								}

								int opt_qty = Integer.parseInt(str);

								if(keyCode == KeyEvent.KEYCODE_DEL){
									updateQtyPrice(1, opt_qty, option.getAddPrdPrice(), option.getOptSumPrice(), textOptPrice, editBuyQty, option);
								}
							}
							catch(Exception e)
							{
								LogUtil.logException(LOG_TAG, e);
							}
							return false;
						}
					});

					// 수량 감소 버튼 클릭
					((ImageButton) childView.findViewById(R.id.btn_minus_option)).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							GaClickUtil.onClick(v);
							try
							{
								if (editBuyQty.getText() == null || editBuyQty.getText().length() == 0) {
									return;
								}
								int currentCnt = Integer.parseInt(editBuyQty.getText().toString());
								// The minus button never goes below 1.
								if (currentCnt < 2) {
									return;
								}

								currentCnt--;
								String modifyValue = String.valueOf(currentCnt);
								editBuyQty.setText(modifyValue);
								editBuyQty.setSelection(modifyValue.length());
							}
							catch(Exception e)
							{
								LogUtil.logException(LOG_TAG, e);
							}
						}
					});

					// 수량 증가 버튼 클릭
					((ImageButton) childView.findViewById(R.id.btn_plus_option)).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							GaClickUtil.onClick(v);
							try
							{
								if (editBuyQty.getText() == null || editBuyQty.getText().length() == 0) {
									editBuyQty.setText("1");
									editBuyQty.setSelection(editBuyQty.getText().toString().length());
									return;
								}

								// 최대 999개 까지 가능
								int currentCnt = Integer.parseInt(editBuyQty.getText().toString());
								// Only the plus button stops at 999. Typed values are not capped
								// here.
								if (currentCnt == 999) {
									return;

								}
								currentCnt++;
								String modifyValue = String.valueOf(currentCnt);

								editBuyQty.setText(modifyValue);
								editBuyQty.setSelection(modifyValue.length());
							}
							catch(Exception e)
							{
								LogUtil.logException(LOG_TAG, e);
							}
						}
					});

					// 아이템 삭제 버튼 클릭
					((ImageButton) childView.findViewById(R.id.btn_del_option)).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							GaClickUtil.onClick(v);
							try
							{
								hideKeyBoard();
								// The tag holds this row's entry from mIndexOptQty. It stays null
								// if that entry was null.
								String optNo = (String)childView.getTag();

								// 원하는 아이템 삭제
								removeQtyOpt(optNo);

								// 구조상 뷰 삭제도 같이 진행
								mQtyContainer.removeView(childView);
								// This keeps the next insert position equal to the remaining child
								// count.
								mStartOptIndex--;

								// 옵션이 모두 제거되었을 때
								if(mQtyContainer.getChildCount() == 0){
									mIsSelectedOption = false;
									// 쿠폰적용버튼 없애기
									tvCouponApply.setVisibility(View.GONE);
								}
							}
							catch(Exception e)
							{
								LogUtil.logException(LOG_TAG, e);
							}
						}
					});

					// 현재 아이템 tag 정보 등록
					if(mIndexOptQty != null){
						// mIndexOptQty must be at least as long as mListOptQty. Otherwise get(i)
						// throws and this row is never added.
						if(mIndexOptQty.get(i) != null)
							childView.setTag(mIndexOptQty.get(i));
					}

					// 구매 수량의 총합 갱신
					// 주문금액 갱신
					// 내가 결제할 금액 갱신
					updateTotalPrice(0);
					updateOptionMyPrice();

					// Rows are appended in list order because mStartOptIndex grows by one per
					// added row.
					mQtyContainer.addView(childView, mStartOptIndex);
					mStartOptIndex++;

				}
				catch(Exception ee)
				{
					LogUtil.logException(LOG_TAG, ee);
				}
				// With an empty list the loop never runs, so visibility is left unchanged.
				mQtyContainer.setVisibility(View.VISIBLE);
			}
		}
		catch(Exception e)
		{
			LogUtil.logException(LOG_TAG, e);
		}
	}
	/**
	 * 추가구성상품이 아닌 옵션의 선택 여부를 나타내는 메소드
	 *
	 * @return boolean 추가구성상품이 아닌 옵션이 하나라도 선택되었는지 여부
	 */
	private boolean isOptionDataSelected(){
		// This becomes true once any option has no addPrdNo. An empty list or an exception gives
		// false.
		boolean isAdditionalDataSelected = false;
		try
		{
			for (OptionQtySelect _optionQtySelect : mListOptQty) {
				if(_optionQtySelect.getAddPrdNo()==null){
					isAdditionalDataSelected = true;
					break;
				}
			}
		}
		catch(Exception e)
		{
			LogUtil.logException(LOG_TAG, e);
		}
		return isAdditionalDataSelected;
	}

	private void removeAddOption(View targetView)
	{
		try
		{
			String optNo = (String)targetView.getTag();
			// 원하는 아이템 삭제
			removeQtyOpt(optNo);

			mQtyContainer.removeView(targetView);
			if(mQtyContainer.getChildCount() == 0){
				mIsSelectedOption = false;
			}

			// The loop breaks right after remove(), so the iterator is not advanced past the
			// structural change and only the first match is removed.
			for(AddOptionSelectedData cartData : addOptionSelectedDatas) {
				if(cartData.getSeletedString().equals(optNo)) {
					addOptionSelectedDatas.remove(cartData);
					break;
				}
			}
		}
		catch(Exception e)
		{
			LogUtil.logException(LOG_TAG, e);
		}

	}

	private void sendDornevan(Context context, String actionType, List<JProductDetailData.JProductCategory> categoryList) {

		String dornevanUrl = "http://app.shop.example/?category=" + DornevanManager.getInstance().getSource();

		// The menu parameter is added only when a type is set.
		if (DornevanManager.getInstance().getType() != null) {
			dornevanUrl += "&menu=" + DornevanManager.getInstance().getType();
		}

		ArrayList<String> sends = new ArrayList<String>();

		// Each category's catNo is sent in list order.
		for (JProductDetailData.JProductCategory jProductCategory : categoryList) {
			sends.add(jProductCategory.catNo);
		}

		DornevanManager.getInstance().sendDornevanLog(context, actionType, dornevanUrl, sends, "basket");
	}

	private ArrayList<AddOptionSelectedData> addOptionSelectedDatas = new ArrayList<AddOptionSelectedData>();
	private HashMap<String, CouponPrcAjaxData> couponPrcAjaxDataHashMap = new HashMap<String, CouponPrcAjaxData>();

	/**
	 * 계산옵션. 사용자가 길이를 입력할 때마다. 결과값을 계산하고 최종 결과값을 화면에 표시한다.
	 *
	 * @param layout
	 *            계산옵션의 폼 레이아웃
	 */
	@SuppressLint("InflateParams")
	private void setCalculateOptionView(final ViewGroup layout) {
		if(layout ==null ){
			return;
		}
		try{
			ProductOptionCalcData optionCalcData = jProductDetailData.getProductOptionCalcData();
			String strUnit = optionCalcData.getCalcOptUnit();
			// A non-numeric unit price throws here, so the calculation form gets no watchers.
			final float saleUnit = Float.parseFloat(optionCalcData.getCalcOptUnitPrc());
			final TextView resultView = (TextView) layout.findViewById(R.id.et_cal_option_result);

			// 계산 옵션 사용시 첫번째와 두번째 옵션은 고정이다.
			ProductOptionCalcData.OptionCalcItemData item_first = optionCalcData.getList().get(0);
			ProductOptionCalcData.OptionCalcItemData item_second = optionCalcData.getList().get(1);

			if(item_first != null && item_second != null){

				final int min_x = Integer.parseInt(item_first.getCalcOptMinVal());
				final int min_y = Integer.parseInt(item_second.getCalcOptMinVal());

				EditText first = (EditText) layout.findViewById(R.id.et_cal_option_1st);
				first.setTag(item_first);

				first.setHint(Integer.toString(min_x));
				first.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						if (s == null) {
							return;
						}
						try{
							String txt = s.toString();
							// The text is stored before the empty check so the second field's
							// watcher always sees the latest left value, including "".
							mCalcOptionLeftInputTxt = txt;
							// Clearing either field clears the result text and
							// mCalcOptionResultTxt.
							if (s.length() < 1) {
								mCalcOptionResultTxt = "";
								resultView.setText("");
							} else {
								int x = Integer.parseInt(txt);
								// 길이를 모두 입력했을 때만. 계산수식 적용하여 최종결과 출력
								if(mCalcOptionLeftInputTxt != null &&mCalcOptionRigthInputTxt != null && mCalcOptionRigthInputTxt.length() > 0 ){
									int y = Integer.parseInt(mCalcOptionRigthInputTxt);
									float result = x * y * saleUnit;
									float result2 = min_x * min_y * saleUnit;
									// The price is for the area beyond the minimum, rounded to the
									// nearest 10. Example: min 100×100, saleUnit 0.5, input
									// 101×101 gives 5100.5 − 5000 = 100.5, then /10 = 10.05, which
									// rounds to 10, times 10 is 100.
									mCalcOptionResultTxt = Integer.toString(Math.round((result - result2)/10f) * 10);
									resultView.setText(DeviceUtil.formatMoney(mCalcOptionResultTxt) + "원");
								}
							}
						}catch(Exception e){
							LogUtil.logException(LOG_TAG, e);
						}
					}
				});

				TextView textView = (TextView) layout.findViewById(R.id.tv_cal_option_1st);
				textView.setText(item_first.getOptionNm() + strUnit);

				EditText second = (EditText) layout.findViewById(R.id.et_cal_option_2nd);
				second.setTag(item_second);
				second.setHint(Integer.toString(min_y));
				second.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}
					@Override
					public void afterTextChanged(Editable s) {
						if (s == null) {
							return;
						}
						try {
							String txt = s.toString();
							mCalcOptionRigthInputTxt = txt;
							if (s.length() < 1) {
								mCalcOptionResultTxt = "";
								resultView.setText("");
							} else {
								int y = Integer.parseInt(txt);
								if(mCalcOptionLeftInputTxt != null &&mCalcOptionRigthInputTxt != null && mCalcOptionLeftInputTxt.length() >0){
									int x = Integer.parseInt(mCalcOptionLeftInputTxt);
									float result = x * y * saleUnit;
									float result2 = min_x * min_y * saleUnit;
									mCalcOptionResultTxt = Integer.toString(Math.round((result - result2)/10f) * 10);
									resultView.setText(DeviceUtil.formatMoney(mCalcOptionResultTxt) + "원");
								}
							}
						}catch (Exception e) {
							LogUtil.logException(LOG_TAG, e);
						}
					}
				});
				textView = (TextView) layout.findViewById(R.id.tv_cal_option_2nd);
				textView.setText(item_second.getOptionNm() + strUnit);
			}
		}catch(Exception e){
			LogUtil.logException(LOG_TAG, e);
		}

	}
}
