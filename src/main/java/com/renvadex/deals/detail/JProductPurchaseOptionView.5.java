package com.renvadex.deals.detail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dialog.QuavifenDialog;
import com.renvadex.deals.R;
import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.activity.GlobalWebViewActivity;
import com.renvadex.deals.data.CartInfo;
import com.renvadex.deals.data.OptionQtySelect;
import com.renvadex.deals.detail.adapter.JProductDetailOptionAdapter;
import com.renvadex.deals.detail.data.AddOptionSelectedData;
import com.renvadex.deals.detail.data.CouponOptApplyData;
import com.renvadex.deals.detail.data.CouponPrcAjaxData;
import com.renvadex.deals.detail.data.JProductAddGroup;
import com.renvadex.deals.detail.data.JProductDetailData;
import com.renvadex.deals.detail.data.JProductDetailUrl;
import com.renvadex.deals.detail.data.JProductOption;
import com.renvadex.deals.event.CouponInfoEventData;
import com.renvadex.deals.util.DeviceUtil;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.controller.AnalyticsTracker;
import com.renvadex.deals.v3.util.StringUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 옵션선택창.
 */
public class JProductPurchaseOptionView extends RelativeLayout {
	private static final String TAG = "JProductPurchaseOptionView";

	private Context mContext = null;
	private ViewGroup mOptionContainer = null;
	private ViewGroup mAddContainer = null;
	private ViewGroup mQtyContainer = null;
	private ViewGroup mPurchaseBox = null;
	private Button btn_purchase = null;
	private View btnOneClick;
	private ViewGroup mLlSelectOption = null;
	private JProductDetailOptionAdapter mOptionAdapter = null;
	private ImageView mIvDrawer = null;
	private String mCalcOptionResultTxt = "";
	private String mCalcOptionLeftInputTxt = "";
	private String mCalcOptionRigthInputTxt = "";

	private int[] mOptionChildCnt = null;
	private int[] mAddChildCnt = null;

	private List<JProductOption> mListPOption;
	private List<JProductAddGroup> mListAddGroup;

	private String mSavePurchaseParam = "";
	private int mJSONIndex = 0;

	private boolean mIsSelectedOption = false;
	private boolean mIsOpenSelect = false;
	private boolean mIsOpenDelivery = false;
	private ProgressBar mIvLoading = null;
	private JProductDetailUrl jpdu;
	private boolean mIsOnlyInput = false;
	private boolean isKeyboardShown = false;
	private int mStartOptIndex = 0;
	private List<String> mIndexOptQty; // 선택된 순서에 따라 옵션으로 선택했던 string이 순서대로 들어있는 리스트
	private List<OptionQtySelect> mListOptQty; // 선택된 옵션들.
	private int mScreenWidth = 0;
	private EditText mCurrentInput = null;
	private String mOptionString = "";
	private String mOptionArrString = "";
	private int mMaxLimitOptQty = 0;
	private boolean mIsFirstSelectOption = true;
	private JProductDetailData jProductDetailData;
	private boolean mGiftButtonFlag = false;
	int mode = 0;
	private String mProductNo;
	private AlertDialog alertDialog;
	private OptionCallback mCallback;
	private ArrayList<AddOptionSelectedData> addOptionSelectedDatas = new ArrayList<>();
	private w7.c_2 bus = w7.c_2.b();
	private TextView tvCouponApply;
	private boolean isFirstSelectOption = true;
	private HashMap<String, CouponPrcAjaxData> couponPrcAjaxDataHashMap = new HashMap<>();
	private CouponOptApplyData couponOptApplyData;
	private int iMinimumValue = -1;

	private interface QuaviFenCallback {
		void onAction();
	}

	/**
	 * True when the map is empty or every non-null entry is a Syrup coupon. Any non-Syrup entry
	 * makes it false.
	 */
	public boolean hasNotSyrupCoupon() {
		boolean bNotSyrup = true;
		try {
			if (couponPrcAjaxDataHashMap != null) {
				Iterator<String> keys = couponPrcAjaxDataHashMap.keySet().iterator();
				while (keys.hasNext()) {
					String key = keys.next();
					CouponPrcAjaxData data = couponPrcAjaxDataHashMap.get(key);
					if (data != null) {
						if(!data.isSYRUP_CUPN_YN()) {
							bNotSyrup = false;
							break;
						}
					}
				}
			}
		} catch(Exception e) {
			LogUtil.logException(TAG, e);
		}
		return bNotSyrup;
	}

	/**
	 * mListOptQty is null after refreshInit until init runs again, so this must not be called in
	 * between.
	 */
	public int getTotalQty() {
		int iTotal = 0;

		for (OptionQtySelect item : mListOptQty) {
			LogUtil.logDebug(TAG, "item.getOptQty() = "+item.getOptQty());
			LogUtil.logDebug(TAG, "item.getAddPrdQty() = "+item.getAddPrdQty());
			iTotal += item.getOptQty() + item.getAddPrdQty();
			LogUtil.logDebug(TAG, ">>>.totalQty = "+iTotal);
		}

		return iTotal;
	}

	public void hideDeliveryView() {
		try {
			mIsOpenDelivery = false;
			findViewById(R.id.ll_delivery_condition).setVisibility(GONE);
			findViewById(R.id.ll_delivery_tax).setVisibility(GONE);
			findViewById(R.id.ll_delivery_oversea).setVisibility(GONE);
		} catch (Exception e) {
			LogUtil.logException(TAG, e);
		}
	}

	public void hideKeyBoard() {
		try {
			// Cleared even without a current input, so the next measure pass can detect the
			// keyboard again.
			isKeyboardShown = false;
			if (mCurrentInput != null) {
				InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mCurrentInput.getWindowToken(), 0);
			} else {
				LogUtil.logInfo(TAG, "Invalid Current EditText");
			}
		} catch (Exception e) {
			LogUtil.logException(TAG, e);
		}
	}

	public void hideProgress() {
		if (mIvLoading != null) {
			mIvLoading.setVisibility(View.GONE);
		}
	}

	public void hideSelectOption() {
		try {
			mIsOpenSelect = false;
			if (mOptionContainer != null) {
				mOptionContainer.setVisibility(View.VISIBLE);

				if(mAddContainer != null) {
					// In mode 1 the add-option container stays hidden.
					if(mode != 1) {
						mAddContainer.setVisibility(View.VISIBLE);
					} else {
						mAddContainer.setVisibility(View.GONE);
					}
				}
			}
			if (mQtyContainer != null) {
				mQtyContainer.setVisibility(View.VISIBLE);
			}
			if (mPurchaseBox != null) {
				mPurchaseBox.setVisibility(View.VISIBLE);
			}
			if (mLlSelectOption != null) {
				mLlSelectOption.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			LogUtil.logException(TAG, e);
		}
	}

	/**
	 * Skipped in the layout editor. The context must be an Activity. Otherwise the cast throws,
	 * the exception is logged, and the lists stay unset.
	 */
	public void init(Context context) {
		try {
			if (isInEditMode())
				return;

			mContext = context;
			mListPOption = new ArrayList<JProductOption>();
			mListAddGroup = new ArrayList<JProductAddGroup>();
			mListOptQty = new ArrayList<OptionQtySelect>();

			//화면넓이값
			int[] screen = new int[2];
			DeviceUtil.getScreenSize(((Activity) context).getWindowManager(), screen);
			mScreenWidth = screen[0];

			bus.m(this);
		} catch (Exception e) {
			LogUtil.logException(TAG, e);
		}
	}

	/**
	 * 선택한 옵션을 장바구니에 담는다.
	 *
	 * @return 최대 구매수량을 넘으면 false
	 */
	public boolean insertCart() {
		// The limit counts option quantities only, not add-product quantities as getTotalQty does.
		// A limit of 0 means no limit.
		int iCnt = 0;
		for (OptionQtySelect item : mListOptQty) {
			iCnt += item.getOptQty();
		}
		if (mMaxLimitOptQty > 0 && iCnt > mMaxLimitOptQty) {
			showAlert(String.format(getResources().getString(R.string.alert_over_limit_qty), mMaxLimitOptQty));
			return false;
		}

		String url = jpdu.getInsertBasketUrl() + "prdNo=" + mProductNo;
		url += getOptionStringForOrder(0);
		url += "&insOptCnt=" + jProductDetailData.getInsOptCnt() + "&selOptCnt=" + jProductDetailData.getSelOptCnt();
		// Set before the request so loadComplete takes the cart branch.
		mJSONIndex = 2;
		if (URLUtil.isValidUrl(url)) {
			getHttpJson(url, 0);
		} else {
			// An invalid URL is only logged, and the method still returns true.
			AnalyticsTracker.getInstance().trackEvent("LOG", "%Android", "상품상세 " + url);
		}
		return true;
	}

	public boolean isAddOption() {
		if (addOptionSelectedDatas != null && !addOptionSelectedDatas.isEmpty()) {
			return true;
		}
		return false;
	}

	public void loadComplete(boolean result) {
		// mJSONIndex says which request finished: 2 is the cart insert from insertCart, and 3 is
		// the purchase request.
		if (mJSONIndex == 2) {
			if (result) {
				if (StringUtil.isNotBlank(jProductDetailData.getJoinPopupUrl())) {
					setCartBtnEnable();
					showJoinPrimeMembershipDialog();
					hideProgress();
					return;
				}

				CartInfo.getInstance().requestItemCount();
				sendDornevan(mContext, mProductNo, jProductDetailData.getProductCategory());
				showConfirm(mContext.getString(R.string.alert_go_cart));
			} else {
				// A 401 on cart insert shows no alert.
				if (jProductDetailData.getStatusCode() != 401) {
					showAlert(jProductDetailData.getErrResponse());
				}
			}
			setCartBtnEnable();
		} else if (mJSONIndex == 3) {
			// Read before setPurchaseBtnEnable runs, so this captures whether purchase was enabled
			// when the request went out. The one-click URL is passed only in that case.
			boolean	btnEnable = findViewById(R.id.btn_purchase).isEnabled();
			setSyrupBtnEnable();
			setPurchaseBtnEnable();
			if(jProductDetailData.getStatusCode() == 200 || jProductDetailData.getStatusCode() == 401) {
				if (result) {
					if (StringUtil.isNotBlank(jProductDetailData.getJoinPopupUrl())) {
						showJoinPrimeMembershipDialog();
						hideProgress();
						return;
					}
					String oneclickUrl = null;
					if(btnEnable) {
						oneclickUrl = jProductDetailData.getOneClickBuyUrl();
					}
					mCallback.onOptionChanged(mSavePurchaseParam, oneclickUrl);
				} else {
					if (jProductDetailData.isImmaterialProduct() && jProductDetailData.getStatusCode() == 401) {
						try {
							AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
							builder.setMessage(jProductDetailData.getErrResponse()).setCancelable(false).setPositiveButton(
									mContext.getString(R.string.confirm), new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											String loginUrl = ShockingDealsApplication.getInstance().getPrefixArea().getLoginPrefix();
											LogUtil.logDebug(TAG, "LOGIN URL (from PRELOAD): " + loginUrl);
											GlobalWebViewActivity.openWebView(mContext, loginUrl, 1, null, null);
											dialog.dismiss();
										}
									}).setNegativeButton(mContext.getString(R.string.cancel),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											dialog.dismiss();
										}
									});
							builder.create().show();
						} catch (Exception e) {
							LogUtil.logException(TAG, e);
						}
					}
				}
			} else if(jProductDetailData.getStatusCode() == 708) {
				showAlert(jProductDetailData.getErrResponse());
			} else {
				try {
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setMessage(jProductDetailData.getErrResponse()).setCancelable(false).setPositiveButton(
							mContext.getString(R.string.confirm), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									String url = jProductDetailData.getUrlImmaterialPurchase();
									// If the URL has no {{prdNo}} placeholder, confirm neither
									// requests nor dismisses the dialog.
									if (url.contains("{{prdNo}}")) {
										url = url.replace("{{prdNo}}", jProductDetailData.getPrdNo());
										if (url != null && url.length() >= 1) {
											int iCnt = getTotalQty();

											if (url.contains("{{optQtyString}}")) {
												url = url.replace("{{optQtyString}}", String.valueOf(iCnt));
											}
											new StatusMessageTask().execute(url);
											dialog.dismiss();
										}
									}
								}
							}).setNegativeButton(mContext.getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				} catch (Exception e) {
					LogUtil.logException(TAG, e);
				}
			}
		}
		hideProgress();
	}

	/**
	 * 대기열 도메인에 맞는 키값과 넷퍼넬 도메인, 콜백을 받는다.
	 */
	public void quavifen(String code, String key, String url, final QuaviFenCallback callback) {
		// "N" skips the queue entirely and runs the callback at once.
		if("N".equals(code)) { // Net-Funnel 미사용: QuaviFen 실행 없이 바로 진행한다.
			callback.onAction();
		} else {
			t6.f_2.a(key, url, QuavifenDialog.show(mContext), new Handler() {
				public void handleMessage(Message msg) {
					try {
						// 결과 코드 확인
						final t6.f_2.c_2 code = t6.f_2.c_2.g(msg.what);
						// Still in progress: keep the queue dialog open and wait for the next
						// message.
						if (code.b()) {
							// 처리중
							return;
						}

						// 처리가 끝났으므로 대기열 Dialog를 닫는다.
						QuavifenDialog.dismissCurrent();

						// The callback runs for e() and c() results. a() and d() results end
						// without it.
						if (code.e()) {
							callback.onAction();

							if (code != t6.f_2.c_2.Success && code != t6.f_2.c_2.NotUsed && code != t6.f_2.c_2.Bypass
									&& code != t6.f_2.c_2.ErrorBypass) {
							}
						} else if (code.a()) {
							if (code != t6.f_2.c_2.Block) {
							}
						} else if (code.d()) {
							// 타임아웃발생
						} else if (code.c()) {
							callback.onAction();
						}

						// Called after every result that isn't in progress.
						t6.f_2.c();
					} catch (Exception e) {
						LogUtil.logException(TAG, e);
					}
				}
			});
		}
	}

	public void onEvent(CouponInfoEventData obj) {
		try {
			String strText = obj.getText();
			// The event text is shown after conversion through toOptionName.
			strText = toOptionName(strText);

			obj.getView().setText(strText);
		} catch (Exception e) {
			LogUtil.logException(TAG, e);
		}
	}

	/**
	 * The first parameter is overwritten with the height spec's size. A shrink of the view is read
	 * as the soft keyboard opening. Example: actual 1800 and proposed 1100 give iGap 700, so
	 * expandView(true) runs once.
	 */
	@Override
	protected void onMeasure(int proposedheight, int height) {
		super.onMeasure(proposedheight, height);
		try {
			proposedheight = MeasureSpec.getSize(height);

			final int actualHeight = getHeight();
			try {
				// Skip keyboard detection while the alert is showing, so the dialog's layout pass
				// doesn't toggle the expanded state.
				if (alertDialog != null && alertDialog.isShowing()) {
					return;
				}
			} catch (Exception e) {
				LogUtil.logException(TAG, e);
			}

			int iGap = actualHeight - proposedheight;
			LogUtil.logDebug(TAG, "proposedheight, actualHeight, iGap : " + proposedheight + ", " + actualHeight + ", " + iGap);
			if (iGap >= 0) {
				// iMinimumValue starts at -1, so by default any non-negative gap counts as a
				// change.
				boolean bChanged = iGap > iMinimumValue;
				if (actualHeight > proposedheight && bChanged) {
					if (!isKeyboardShown) {
						isKeyboardShown = true;
						expandView(true);
					}
				} else if (!isKeyboardShown) {
					expandView(false);
				}
			}
		} catch (Exception e) {
			LogUtil.logException(TAG, e);
		}
	}

	/**
	 * Leaves mListPOption, mListAddGroup, addOptionSelectedDatas and the coupon map untouched.
	 * init must run again before quantity methods are used.
	 */
	public void refreshInit() {
		if (mOptionContainer != null) {
			mOptionContainer.removeAllViews();
		}
		if (mAddContainer != null) {
			mAddContainer.removeAllViews();
		}
		if (mQtyContainer != null) {
			mQtyContainer.removeAllViews();
		}

		jProductDetailData = null;
		mJSONIndex = 0;
		mIsSelectedOption = false;
		mIsOpenSelect = false;
		mIsOpenDelivery = false;
		mIsOnlyInput = false;
		isKeyboardShown = false;
		mStartOptIndex = 0;
		mScreenWidth = 0;
		mCurrentInput = null;
		mOptionString = "";
		mOptionArrString = "";
		mMaxLimitOptQty = 0;
		mIsFirstSelectOption = true;
		mGiftButtonFlag = false;
		mode = 0;
		isFirstSelectOption = true;
		iMinimumValue = -1;

		mOptionAdapter = null;
		mIvDrawer = null;
		mCalcOptionResultTxt = "";
		mCalcOptionLeftInputTxt = "";
		mCalcOptionRigthInputTxt = "";

		mOptionChildCnt = null;
		mAddChildCnt = null;
		mListOptQty = null;
		mIndexOptQty = null;
		jpdu = null;
		mProductNo = "";
		mSavePurchaseParam = "";
	}

	/**
	 * Only the first element is handled per pass. If the list is still non-empty afterwards, the
	 * method restarts with a fresh iterator instead of continuing the current one.
	 */
	public void removeAllAddOption() {
		if(addOptionSelectedDatas != null) {
			for (AddOptionSelectedData data : addOptionSelectedDatas) {
				if (data != null) {
					removeAddOption(data.getRootView());
				}
				if (!addOptionSelectedDatas.isEmpty()) {
					removeAllAddOption();
					return;
				}
			}
			addOptionSelectedDatas.clear();
		}
	}

	/**
	 * trtmVal must be in mIndexOptQty. When it isn't, iCount equals the list size and the remove
	 * calls throw.
	 */
	public void removeQtyOpt(String trtmVal){
		int iCount = 0;
		for(String title : mIndexOptQty){
			if(title.equals(trtmVal)){
				break;
			}
			iCount++;
		}
		int iQtyIndex = iCount;
		// In input-only mode mListOptQty holds one extra leading entry, so its index is shifted by
		// one from mIndexOptQty.
		if(mIsOnlyInput){
			iQtyIndex++;
		}
		mListOptQty.remove(iQtyIndex);
		mIndexOptQty.remove(iCount);
		updateTotalPrice(0);
		updateOptionMyPrice();
	}

	/**
	 * Assumes mOptionContainer's children are in the same order as mListPOption. The index
	 * advances for every option, not only type 1.
	 */
	public void resetOptionTitle(){
		int iCount = 0;
		for(JProductOption curOption : mListPOption){
			if(curOption.getOptClfCdInt() == 1){
				TextView tvOption = (TextView)mOptionContainer.getChildAt(iCount).findViewById(R.id.txt_option_name);
				tvOption.setText(curOption.getOptItemNm());
			}
			iCount++;
		}
	}

	public void resumeView() {
		if(btnOneClick != null) {
			btnOneClick.setEnabled(true);
		}
	}
	
	public void setCartBtnEnable(){
		try {
			ImageButton cartBtn = (ImageButton) findViewById(R.id.btn_cart);
			cartBtn.setEnabled(true);
		}catch(Exception e){
			LogUtil.logException(TAG,e);
		}
	}

	public void setCoupon(CouponOptApplyData obj){
		if(obj == null || couponPrcAjaxDataHashMap == null) {
			return;
		}
		couponOptApplyData = obj;
		// Cleared even when the new result is empty. In that case the coupon and price views keep
		// their old values.
		couponPrcAjaxDataHashMap.clear();
		ArrayList<CouponPrcAjaxData> resultData = obj.getResult();
		if(resultData != null && !resultData.isEmpty()) {
			int addamt = 0;
			long totalamt = 0;
			for (CouponPrcAjaxData data : resultData) {
				// Keyed by stock number. A duplicate stock number keeps the last entry, but all
				// entries still add to the sums.
				couponPrcAjaxDataHashMap.put(Long.toString(data.getSTOCK_NO()), data);
				// addamt is the sum of the three discounts for all options.
				addamt += (data.getADD_DSC_AMT() + data.getBONUS_DSC_AMT() + data.getSO_DSC_AMT());
				totalamt += data.getTOTAL_AMT();
			}
			if(tvCouponApply != null) {
				if(addamt > 0) {
					String titleCoupon = getMoneyFormat(addamt) + "원 자동쿠폰적용";
					tvCouponApply.setText(titleCoupon);
					// The coupon row stays visible either way. Only the label hides when there is
					// no discount.
					findViewById(R.id.rl_apply_coupon).setVisibility(VISIBLE);
					tvCouponApply.setVisibility(VISIBLE);
				} else {
					findViewById(R.id.rl_apply_coupon).setVisibility(VISIBLE);
					tvCouponApply.setVisibility(GONE);
				}

				int addprice = 0;
				for (AddOptionSelectedData data : addOptionSelectedDatas) {
					addprice += data.getPrice() * data.getQty();
				}

				// Add-option prices are added on top. Example: 30000 in option totals plus 2 ×
				// 5000 in add options shows 40000.
				totalamt += addprice;
				if(totalamt > 0) {
					((TextView) findViewById(R.id.tv_purchase_price)).setText(getMoneyFormat(totalamt));
				} else {
					((TextView) findViewById(R.id.tv_purchase_price)).setText(String.valueOf(0));
				}

				((TextView) findViewById(R.id.tv_purchase_count)).setText("(" + getTotalQty() + "개)");
				setCouponApplyOptionViews();
			}
		}
	}
}
