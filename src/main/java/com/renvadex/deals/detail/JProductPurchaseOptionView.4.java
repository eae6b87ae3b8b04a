package com.renvadex.deals.detail;

import android.app.Activity;
import android.os.Build;
import android.view.KeyEvent;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import deals.accesslog.AccessLogManager;

import com.renvadex.deals.R;
import com.renvadex.deals.data.OptionQtySelect;
import com.renvadex.deals.data.SJSONParser;
import com.renvadex.deals.dev.DevPreferences;
import com.renvadex.deals.detail.data.CouponOptApplyData;
import com.renvadex.deals.detail.data.CouponPrcAjaxData;
import com.renvadex.deals.detail.data.JProductDetailData;
import com.renvadex.deals.detail.data.JProductDetailUrl;
import com.renvadex.deals.detail.data.JProductOption;
import com.renvadex.deals.detail.data.ProductOptionCalcData;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.controller.AnalyticsTracker;
import com.renvadex.deals.v3.model.cell.ClickCodeInfo;
import com.renvadex.deals.v3.util.RequestUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

/**
 * 구매하기 버튼 클릭시 구매 가능한 POPUP 화면.
 *
 */
public class JProductPurchaseOptionView extends RelativeLayout {

	private ListView mListViewOption = null;
	private ImageView mIvDrawer = null;

	private JProductDetailData jProductDetailData;
	private CouponOptApplyData couponOptApplyData;

	private String mCalcOptionResultTxt = "";
	private String mCalcOptionLeftInputTxt = "";
	private String mCalcOptionRigthInputTxt = "";
	
	private String mProductNo;
	private JProductDetailUrl jpdu;
	private String mSavePurchaseParam = "";
	@SuppressWarnings("unused")
	private int mJSONIndex = 0;
	private OptionCallback mCallback;
	private boolean mIsSelectedOption = false;

	private List<OptionQtySelect> mListOptQty;
	private List<JProductOption> mListPOption;
	
	private boolean mIsOnlyInput = false;

	private boolean isKeyboardShown = false;

	private boolean mGiftButtonFlag = false;

	int mode = 0;

	private HashMap<String, CouponPrcAjaxData> couponPrcAjaxDataHashMap = new HashMap<>();
	
	/**
	 * Returns false when the total is 0 and the product is not immaterial, or when options exist
	 * but none has been selected. If anything throws, the result stays true.
	 */
	public boolean checkSelectOption()
	{
		boolean ret = true;
		try
		{
			if(getTotalPrice() != 0 || jProductDetailData.isImmaterialProduct())
			{
				if( !mListPOption.isEmpty() ){
					if(!mIsSelectedOption){
						ret = false;
					}
				}
			}
			else
			{
				ret = false;
			}
		}
		catch(Exception e)
		{
			LogUtil.logException("JProductPurchaseOptionView",e);
		}
		
		return ret;
	} 
	
	public String getMoneyFormat(int price){
		return getMoneyFormat((long)price);
	}
	
	/**
	 * Each row adds optSumPrice*optQty + addPrdPrice*addPrdQty + optCalcPrice. For example,
	 * 10000*2 + 3000*1 + 0 gives 23000. An empty list gives 0. The sum is int arithmetic.
	 */
	public int getTotalPrice(){
		//옵션 총 가격.
		int totalPrice = 0;
		for(OptionQtySelect item : mListOptQty)
		{
			LogUtil.logDebug("JProductPurchaseOptionView", "(item.getOptSumPrice() * item.getOptQty()) = " + (item.getOptSumPrice() * item.getOptQty()));
			LogUtil.logDebug("JProductPurchaseOptionView", "(item.getAddPrdPrice() * item.getAddPrdQty())) = " + (item.getAddPrdPrice() * item.getAddPrdQty())); 
			totalPrice += ((item.getOptSumPrice() * item.getOptQty()) + (item.getAddPrdPrice() * item.getAddPrdQty()) + item.getOptCalcPrice());
			LogUtil.logDebug("JProductPurchaseOptionView", ">>>.totalPrice = " + totalPrice);
		}
		
		return totalPrice;
	}

	/**
	 * 가격에 부호를 붙이는 함수
	 * */
	public String getAddPrice(int price)
	{
		String retStr = "";
		// Zero gives an empty string. Only positive prices get an explicit "+". A negative price
		// shows whatever sign the money format produces.
		if(price != 0)
		{
			retStr = (price>0)? "(+"+getMoneyFormat(price)+"원)" : "("+getMoneyFormat(price)+"원)";
		}
		return retStr;
	}
	
	/**
	 * 옵션을 선택한 후 옵션에 따라 장바구니에 담을수 있는지 확인처리.
	 */
	public void checkPurchase(boolean isOptionYn, boolean syrupPayYn){
		
		String checkPurchaseUrl = jpdu.getCheckPurchaseUrl();
		// The built query is kept in mSavePurchaseParam, not only in the request URL.
		mSavePurchaseParam = "prdNo="+mProductNo;
		mSavePurchaseParam +=  getOptionStringForOrder(1);
		
		// 종속구조/선택구조 총 개수 추가
		String insOptCnt = jProductDetailData.getInsOptCnt();
		String selOptCnt = jProductDetailData.getSelOptCnt();
		String optCnt = "0";
		// optCnt is the sum of both counts, e.g. "2" and "1" give 3. It stays "0" if either count
		// is null. A null count is still appended as the text "null". A non-numeric count makes
		// parseInt throw out of this method.
		if(insOptCnt != null && selOptCnt != null){
			optCnt = String.valueOf(Integer.parseInt(insOptCnt) + Integer.parseInt(selOptCnt));
 		}
		mSavePurchaseParam += "&optCnt=" + optCnt;
		mSavePurchaseParam += "&insOptCnt=" + insOptCnt;
		mSavePurchaseParam += "&selOptCnt=" + selOptCnt;

		mSavePurchaseParam += "&incommingCode=01&prdDlvCstStlTyp=01";

		//선물하기인 경우 체크 param임
		if(jProductDetailData.isGift() && mGiftButtonFlag){
			mSavePurchaseParam += "&SendGiftYn=Y";
		}
		
		// syrupPayYn takes precedence over mode 1 when choosing the click code.
		if(syrupPayYn)
		{
			mSavePurchaseParam +=  "&syrupPayYn=Y";
			
			ClickCodeInfo info = new ClickCodeInfo("MASI0207", "MASI02", "MASD");
			AccessLogManager.getInstance().logClick(info);
		}
		else if(mode == 1)
		{
			ClickCodeInfo info = new ClickCodeInfo("MASI0206", "MASI02", "MASD");
			AccessLogManager.getInstance().logClick(info);
		}
		else
		{
			ClickCodeInfo info = new ClickCodeInfo("MASI0205", "MASI02", "MASD");
			AccessLogManager.getInstance().logClick(info);
		}
		
		if(couponOptApplyData != null)
		{
			if(couponOptApplyData.getChangeCupnYN() != null)
			{
				mSavePurchaseParam += "&changeCupnYN=" + couponOptApplyData.getChangeCupnYN();
			}
		}
		
		checkPurchaseUrl += mSavePurchaseParam;
		
		// An invalid URL sends no request and is only reported as an analytics event. A valid URL
		// is requested only when isOptionYn is true.
		if (URLUtil.isValidUrl(checkPurchaseUrl)) {
			if (isOptionYn) {
				mJSONIndex = 3;
				
				RequestUtil networkUtil = new RequestUtil();
				networkUtil.setUsePost(false)
				.setCharset("euc-kr")
				.setCookieEnabled(true)
				.getString2(checkPurchaseUrl, new RequestUtil.RequestCallback() {
					@Override
					public void onError(String error) {
						LogUtil.logInfo("API", "onErrorResponse");
					}

					@Override
					public void onResponse(String response) {
						try
						{
							LogUtil.logInfo("API", "onResponse " + response);
							int resultCode = SJSONParser.getInstance().parseProductCartPurchase(response, jProductDetailData);
							boolean isOK = false;
							// Only 200 counts as success. For 401, login is requested unless the
							// product is immaterial. loadComplete and updateOptionMyPrice run for
							// every parsed result.
							if(resultCode == 200) // 성공.
							{
								isOK = true;
							}
							else
							{
								// 로그인 안된 상태.
								if(resultCode == 401) 
								{
									if( !jProductDetailData.isImmaterialProduct() ){
										mCallback.onLoginRequired();
									}
								}
							}

							loadComplete(isOK);

							updateOptionMyPrice();
						} catch(Exception e) {
							LogUtil.logException("JProductPurchaseOptionView",e);
						}
					}
				});
			}
		}
		else
		{
			AnalyticsTracker.getInstance().trackEvent("LOG", "%Android", "\uc0c1\ud48d\uc0c1\uc138 " + checkPurchaseUrl);
		}
	}
	
	/**
	* 옵션 리스트의 1번 항목을 클릭 처리.
	* */
	public void clickItem(){
		// Needs an adapter with at least two rows. The row view is created fresh with no
		// convertView or parent.
		mListViewOption.performItemClick(mListViewOption.getAdapter().getView(1, null, null), 1, mListViewOption.getAdapter().getItemId(1));	
	}

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		// 숫자입력/키보드가 화면에서 보이고 있을 때
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && isKeyboardShown) {
			isKeyboardShown = false;
		}
		return super.dispatchKeyEventPreIme(event);
	}

	/**
	 * 옵션 타입이 수량만 선택인경우 수량 표시를 추가한다
	 */
	public void displayQtyOnly(String inputText , int qty)
	{	
		addOptionQty(qty, 0, 0, "", null, inputText, null,"", 0 ,qty, null);
	}
	
	public String getOptionStringForOrder(int iOrder)
	{
		//옵션 정보.
		String iOptionNo = "&addArrPrdNoString=";
		String iOptionQty = "";
		String iOptionPrc = "";
		String iOptionStr = "";
		String iOptionAddStr = "";
		String iOptionVal = "";
		
		for(OptionQtySelect item : mListOptQty)
		{
			// Types 0-2 append to the ":=:"-separated lists. Type 3 overwrites qty, price and
			// string, so the last type-3 row replaces anything earlier. Type 4 only adds the
			// extra-product fields.
			switch(item.getOptType())
			{
				case 0:
				case 1:
				case 2:
					iOptionQty += String.valueOf(item.getOptQty()) + ":=:";
					iOptionPrc += String.valueOf(item.getOptPrice()) + ":=:";
					iOptionStr += item.getOptStr(); 
					try {
						// Requires at least two calc items. Otherwise the exception is logged and
						// only ":=:" is appended. Shape: "2_<index>_<name1><left><unit> x
						// <name2><right><unit>⊥<itemNo1>:<left>|<itemNo2>:<right>", EUC-KR
						// encoded.
						if ((item.getOptType() == 1) && (jProductDetailData.getCalcOptPrdYn()))
						{
							ProductOptionCalcData.OptionCalcItemData calcItem1 = jProductDetailData.getProductOptionCalcData().getList().get(0);
							ProductOptionCalcData.OptionCalcItemData calcItem2 = jProductDetailData.getProductOptionCalcData().getList().get(1);

							String strOptNo = "2_";
							if (item.getOptType() != 0)
							{
								strOptNo += Integer.toString(item.getIndex() );
							}

							strOptNo += "_";
							strOptNo += calcItem1.getOptionNm();
							strOptNo += item.getOptCalcLeftValue();
							strOptNo += jProductDetailData.getProductOptionCalcData().getCalcOptUnit();
							strOptNo += " x ";

							strOptNo += calcItem2.getOptionNm();
							strOptNo += item.getOptCalcRigthValue();
							strOptNo += jProductDetailData.getProductOptionCalcData().getCalcOptUnit();

							strOptNo += "\u22A5";

							strOptNo += calcItem1.getCalcOptItemNo();
							strOptNo += ":";
							strOptNo += item.getOptCalcLeftValue();
							strOptNo += "|";
							strOptNo += calcItem2.getCalcOptItemNo();
							strOptNo += ":";
							strOptNo += item.getOptCalcRigthValue();

							iOptionStr += urlEncodeEuckr(strOptNo) + "_%20@=@";
						}
					}
					catch(Exception e) {
						LogUtil.logException("JProductPurchaseOptionView", e);
					}

					iOptionStr += ":=:";
					
					
					break;
				case 3:// 무조건입력 처리해야 함.
					iOptionQty = String.valueOf(item.getOptQty())+":=:";
					if(mIsOnlyInput)//변경된 옵션 수량 설정
						iOptionQty = String.valueOf(item.getAddPrdQty()+item.getOptQty())+":=:";
					
					iOptionPrc = "0:=:";
					
					// The text is reset first so repeated calls do not accumulate input texts.
					item.initOptionText(); //치환 스트링을 항상 새로운 스트링으로 변경 해준다.
					
					iOptionStr = "";
					for(JProductOption op : mListPOption){
						iOptionStr += "1_"+op.getOptItemNo()+"_"+urlEncodeEuckr(op.getInputText())+"@=@";
						item.addOptionText(op.getInputText());
					}
										
					iOptionStr += ":=:";
					
					iOptionVal += "&optionPrc=0";
					String optionStockVal = Integer.toString(item.getOptQty());
					if(mIsOnlyInput) //변경된 옵션 수량 설정
						optionStockVal =  Integer.toString(item.getAddPrdQty() + item.getOptQty());
					
					iOptionVal += "&optionStock="+optionStockVal;
					iOptionVal += "&optionStckNo="+jProductDetailData.getTotPrdStckNo();
					iOptionVal += "&optionStockHid="+jProductDetailData.getTotStock();
					iOptionVal += getInputParamForOrder();
					break;
				case 4:// 추가선택.
					// Each extra product is "no:compNo:qty:stockNo_" appended to
					// addArrPrdNoString.
					iOptionNo += item.getAddPrdNo()+":"+item.getAddPrdCompNo()+":"+item.getAddPrdQty()+":"+item.getAddPrdStockNo() + "_";
					iOptionAddStr += "&addPrdQty="+item.getAddPrdQty();
					iOptionAddStr += "&addPrdStckNo="+item.getAddPrdStockNo();
					iOptionAddStr += "&addCurrStokQty="+item.getAddPrdStock();
					break;
					
			}
						
			
		} 
		
		try {
			iOptionQty = URLEncoder.encode(iOptionQty, "UTF-8");// 옵션수량.
		} catch (UnsupportedEncodingException e) {
			LogUtil.logException("JProductPurchaseOptionView",e);			
		}
		try {
			iOptionPrc = URLEncoder.encode(iOptionPrc, "UTF-8");// 옵션의 가격.
		} catch (UnsupportedEncodingException e) {
			LogUtil.logException("JProductPurchaseOptionView",e);			
		}
		
		// In order 0 the option string goes out as built. Otherwise it is UTF-8 encoded again,
		// which re-encodes the EUC-KR escapes already inside it.
		if(iOrder == 0)
		{
			String iParam = "&optQtyString="+iOptionQty+
					"&optPrcString="+iOptionPrc+
					"&optString="+iOptionStr+ iOptionAddStr+
					iOptionNo ;
			
			//쿠폰 처리.
			String dlvCupnIssNoString = "";
			// cupnIssNo1/2 are added for every row with a coupon. dlvCupnIssNo is added once, from
			// the last matching row.
			for(OptionQtySelect item : mListOptQty){
				if(couponPrcAjaxDataHashMap != null){
					CouponPrcAjaxData couponPrcAjaxData = couponPrcAjaxDataHashMap.get(item.getOptStockNo());
					if( couponPrcAjaxData != null ){
						iParam += "&cupnIssNo1="+couponPrcAjaxData.getADD_ISS_CUPN_NO();
						iParam += "&cupnIssNo2="+couponPrcAjaxData.getBONUS_ISS_CUPN_NO();
						dlvCupnIssNoString = "&dlvCupnIssNo="+couponPrcAjaxData.getDLV_ISS_CUPN_NO(); 
					}
				}
			}
			
			return (couponPrcAjaxDataHashMap != null && couponPrcAjaxDataHashMap.size()>0)?iParam + dlvCupnIssNoString: iParam;
		}else{
			
			try {
				iOptionStr = URLEncoder.encode(iOptionStr, "UTF-8");// 옵션상세.
			} catch (UnsupportedEncodingException e) {
				LogUtil.logException("JProductPurchaseOptionView",e);			
			}

			String iParam = iOptionVal;
			String iOptionArrStr = "";// 옵션문자열.
			
			// Without option definitions, the first quantity row is used, so mListOptQty needs at
			// least one entry. Coupons are then keyed by the whole-product stock number, not the
			// per-option one.
			if(mListPOption.isEmpty()){
				iParam = "&optArr=1:1";
				iParam += "&optionStock="+mListOptQty.get(0).getOptQty();
				iParam += "&optionPrc=0";
				iParam += "&optionStockHid="+jProductDetailData.getTotStock();
				iParam += "&optionStckNo="+jProductDetailData.getTotPrdStckNo();
				
				//쿠폰처리
				if(couponPrcAjaxDataHashMap != null){
					CouponPrcAjaxData couponPrcAjaxData = couponPrcAjaxDataHashMap.get(jProductDetailData.getTotPrdStckNo());
					if(couponPrcAjaxData != null){
						iParam += "&cupnIssNo1="+couponPrcAjaxData.getADD_ISS_CUPN_NO();
						iParam += "&cupnIssNo2="+couponPrcAjaxData.getBONUS_ISS_CUPN_NO();
						iParam += "&dlvCupnIssNo="+couponPrcAjaxData.getDLV_ISS_CUPN_NO(); 
					}
				}
				
				for(OptionQtySelect ph : mListOptQty){
					try {
						if(jProductDetailData.getCalcOptPrdYn())
						{
							iParam += ProductOptionCalcData.getCalcOptParamForPurchase(jProductDetailData, ph);
						}
					}catch(Exception e){
						LogUtil.logException("JProductPurchaseOptionView",e);
					}
				}
			}else{
				for(OptionQtySelect item : mListOptQty){
					iParam += item.getOptNoPurchase();
					
					if(item.getOptType() == 1 || item.getOptType() == 2){
						iParam += "&optionPrc="+item.getOptPrice();
						iParam += "&optionStock="+item.getOptQty();
						iParam += "&optionStckNo="+item.getOptStockNo();
						iParam += "&optionStockHid="+item.getOptStock();
						String optionName = item.getOptName();
						try {
							optionName = URLEncoder.encode(optionName,"UTF-8");
						} catch (UnsupportedEncodingException e) {
							LogUtil.logException("JProductPurchaseOptionView", e);
						}
						iParam += "&optionNm="+optionName;
						
						if(couponPrcAjaxDataHashMap != null){
							CouponPrcAjaxData couponPrcAjaxData = couponPrcAjaxDataHashMap.get(item.getOptStockNo());
							if(couponPrcAjaxData != null){
								iParam += "&cupnIssNo1="+couponPrcAjaxData.getADD_ISS_CUPN_NO();
								iParam += "&cupnIssNo2="+couponPrcAjaxData.getBONUS_ISS_CUPN_NO();
								iParam += "&dlvCupnIssNo="+couponPrcAjaxData.getDLV_ISS_CUPN_NO(); 
							}
						}
						
						String iOptionArrStrTmp = item.getOptArrStr();
						try {
							iOptionArrStrTmp = URLEncoder.encode(iOptionArrStrTmp, "UTF-8");// 옵션상세.
						} catch (UnsupportedEncodingException e) {
							LogUtil.logException("JProductPurchaseOptionView",e);			
						}
						
						iOptionArrStr = iOptionArrStrTmp;
						iParam += "&optArr="+iOptionArrStr;
					}
					
					try {
						if ((item.getOptType() == 1) && (jProductDetailData.getCalcOptPrdYn()))
						{
							iParam += ProductOptionCalcData.getCalcOptParamForPurchase(jProductDetailData, item);
						}
					}catch(Exception e){
						LogUtil.logException("JProductPurchaseOptionView",e);
					}
				}
				// When only quantity is shown, the input-option fields are left out.
				if(!mIsOnlyInput)//수량만 노출 됬을때, 관련된 파라메터 제외
					iParam += getInputParamForOrder();
			}
			
			iParam += "&selPrc=" + jProductDetailData.getSellPrice();
			
			return "&optQtyString="+iOptionQty+
					"&optPrcString="+iOptionPrc+
					"&optString="+iOptionStr+ iOptionAddStr+
					iOptionNo + iParam;
		}
	}
	
	public void expandView(boolean mode){
		try{
			if(mIvDrawer != null)
			{
				if (mIvDrawer.getLayoutParams() == null)
					return;

				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mIvDrawer.getLayoutParams();
				if(layoutParams !=null){
					if(mode){//확장
						layoutParams.setMargins(0, 0 , 0, 0); // 레이아웃 마진 0
					}else{		
						// Multi(Split) Window에서 확장안됌
						// 헤더 사이즈 만큼 Margin처리
						Activity a= (Activity) getContext();
						// isInMultiWindowMode exists only from API 24. In multi-window no header
						// margin is applied. A context that is not an Activity throws, and the
						// exception is logged.
						if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && a.isInMultiWindowMode()){
							layoutParams.setMargins(0, 0 , 0, 0);
						}
						else{
							layoutParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.product_detail_option_top_margin) , 0, 0); // 레이아웃 마진값 top적용
						}
					}
				}
			}
		}catch(Exception e){
			LogUtil.logException("JProductPurchaseOptionView",e);
		}
	}

	/**
	 * The returned string joins with "x" and no spaces. The display string stored in calcData uses
	 * " x ". Needs at least two calc items.
	 */
	public String getCalcOptionString()
	{
		String ret = "";
		ProductOptionCalcData calcData = jProductDetailData.getProductOptionCalcData();

		if ((calcData != null) && (mCalcOptionResultTxt != null))
		{
			ProductOptionCalcData.OptionCalcItemData calcItem1 = calcData.getList().get(0);
			ProductOptionCalcData.OptionCalcItemData calcItem2 = calcData.getList().get(1);

			if ((calcItem1 != null) && (calcItem2 != null))
			{
				String leftTxt = calcItem1.getOptionNm();
				leftTxt += mCalcOptionLeftInputTxt;
				leftTxt += calcData.getCalcOptUnit();

				String rightTxt = calcItem2.getOptionNm();
				rightTxt += mCalcOptionRigthInputTxt;
				rightTxt += calcData.getCalcOptUnit();

				ret += leftTxt;
				ret += "x";
				ret += rightTxt;

				ret += "\u22A5";

				calcData.setCalcOptionString(calcItem1.getOptionNm() + mCalcOptionLeftInputTxt + calcData.getCalcOptUnit() + " x " + calcItem2.getOptionNm() + mCalcOptionRigthInputTxt + calcData.getCalcOptUnit());

				ret += calcItem1.getCalcOptItemNo();
				ret += ":";
				ret += mCalcOptionLeftInputTxt;
				ret += "|";

				ret += calcItem2.getCalcOptItemNo();
				ret += ":";
				ret += mCalcOptionRigthInputTxt;

			}
		}
		return ret;
	}

	public String getInputParamForOrder(){
		String iParam = "";

		try {
			for(OptionQtySelect item : mListOptQty){
				if(item.getOptType() != 4){
					LogUtil.logDebug("JProductPurchaseOptionView", "getOptionText() = " + item.getOptionText());
					// Segments are matched in order to the type-3 options. String.split drops
					// trailing empty segments, so an empty last input, or too few segments, throws
					// mid-loop. The params built so far are still returned.
					String[] arrSplit = item.getOptionText().split("/");
					int optionIndex = 0;
					for(JProductOption jProductOption : mListPOption){
						if(jProductOption.getOptClfCdInt() == 3){
							iParam += "&optionName="+urlEncodeEuckr(jProductOption.getOptItemNm());
							iParam += "&optionNo="+jProductOption.getOptItemNo();
							iParam += "&optionText="+arrSplit[optionIndex]; 
							optionIndex++;
						} 
					}
				}
			}
		} catch (Exception e) {
			LogUtil.logException("JProductPurchaseOptionView",e);
		} 
		
		return iParam;
	}
	
	public String getInputTextWithOption(){ 
		String strInputText = "";
		try {
			for(JProductOption op : mListPOption){ 
				if(op.getOptClfCdInt() == 3){  
					//사용자가 입력한 텍스트를 "/"로 이어 붙인다.
					strInputText += op.getInputText()+"/";
				}
			}
		} catch (Exception e) {
			LogUtil.logException("JProductPurchaseOptionView",e);
		} 
		return strInputText;
	}
	
	public void getHttpJson(String url, int index){
		// Progress is shown before the asynchronous task starts. The index is passed as a string.
		showProgress();
		DevPreferences.getInstance().doNothing(url);
		new HttpJsonTask().execute(new String[]{url, String.valueOf(index)});
	}

}
