package com.renvadex.deals.detail;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import deals.accesslog.AccessLogManager;
import com.renvadex.deals.R;
import com.renvadex.deals.data.OptionQtySelect;
import com.renvadex.deals.detail.adapter.JProductDetailOptionAdapter;
import com.renvadex.deals.detail.data.AddOptionSelectedData;
import com.renvadex.deals.detail.data.CouponOptApplyData;
import com.renvadex.deals.detail.data.CouponPrcAjaxData;
import com.renvadex.deals.detail.data.JProductAddGroup;
import com.renvadex.deals.detail.data.JProductDetailData;
import com.renvadex.deals.detail.data.JProductDetailUrl;
import com.renvadex.deals.detail.data.JProductOption;
import com.renvadex.deals.detail.data.QuaviFenId;
import com.renvadex.deals.detail.data.ProductOptionCalcData;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.controller.GoogleAnalyticsTracker;
import com.renvadex.deals.v3.model.cell.ClickCodeInfo;
import com.renvadex.deals.v3.util.GaClickUtil;
import com.renvadex.review.AppLogger;
import event.AppEventBus;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Option selection and purchase bar for a product detail screen. Option, add-on group and quantity
 * rows live in separate containers, and each handler catches and logs its own exceptions so one
 * failure does not stop the screen.
 */
public class JProductPurchaseOptionView extends RelativeLayout {

    private static final String IMMATERIAL_ICON_TYPE_SALE = "01";
    private static final String IMMATERIAL_ICON_TYPE_USE = "02";

    public final static int OPTION_SELECT = 1;
    public final static int OPTION_INDEPENDENT = 2;
    public final static int OPTION_INPUT = 3;

    public final static int MODE_NORMAL = 0;
    public final static int MODE_GIFT = 1;
    public final static int MODE_IMMETERIAL = 2;

    private final static int OPTION_FOR_CART = 0;
    private final static int OPTION_FOR_PURCHASE = 1;

    private AlertDialog alertDialog;

    private Context mContext = null;

    private ViewGroup mOptionContainer = null;
    private ViewGroup mAddContainer = null;
    private ViewGroup mQtyContainer = null;

    private ViewGroup mPurchaseBox = null;
    private Button btn_purchase = null;

    private ViewGroup mLlSelectOption = null;
    private ListView mListViewOption = null;
    private JProductDetailOptionAdapter mOptionAdapter = null;


    private ImageView mIvDrawer = null;
    private String mCalcOptionResultTxt = "";
    private String mCalcOptionLeftInputTxt = "";
    private String mCalcOptionRigthInputTxt = "";

    private JProductDetailData jProductDetailData;

    private int mOptionChildCnt[] = null;
    private int mAddChildCnt[] = null;

    private String mSavePurchaseParam = "";
    private int mJSONIndex = 0;
    private boolean mIsSelectedOption = false;
    private JProductDetailUrl jpdu;

    private boolean mIsOpenSelect = false;
    private boolean mIsOpenDelivery = false;

    private ProgressBar mIvLoading = null;
    private View flOptionReloadProgress;

    private boolean mIsOnlyInput = false;

    private boolean isKeyboardShown = false;

    private int mStartOptIndex = 0;

    private int mScreenWidth = 0;

    private EditText mCurrentInput = null;

    private String mOptionString = "";
    private String mOptionArrString = "";

    private List<OptionQtySelect> mListOptQty;
    private List<String> mIndexOptQty;

    private List<JProductAddGroup> mListAddGroup;
    private List<JProductOption> mListPOption;
    private String mProductNo;

    private int mMaxLimitOptQty = 0;

    private boolean mIsFirstSelectOption = true;

    private boolean mGiftButtonFlag = false;

    private OptionCallback mCallback;

    int mode = 0;

    private ArrayList<AddOptionSelectedData> addOptionSelectedDatas = new ArrayList<>();
    private AppEventBus bus = AppEventBus.getInstance();
    private boolean isFirstSelectOption = true;

    private CouponOptApplyData couponOptApplyData;

    private int iMinimumValue = -1;

    /**
     * Passed to quavifen. onAction holds the purchase or cart logic that runs once the action may
     * proceed.
     */
    private interface QuaviFenCallback{
        void onAction();
    }

    private HashMap<String, CouponPrcAjaxData> couponPrcAjaxDataHashMap = new HashMap<>();
    public interface OptionCallback{
        void onComplete();
        void onOptionChanged(String optString, String arrOptionNo);
        void onLoginRequired();
    }

    /**
     * The keyboard is hidden before any dispatch. The delivery text view must carry an Integer
     * tag; anything else throws ClassCastException, which is caught and logged.
     */
    View.OnClickListener ocl = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                GaClickUtil.onClick(view);
                hideKeyBoard();
                switch (view.getId()) {
                    case R.id.btn_cart:
                        clickBasket(view);
                        break;
                    case R.id.btn_close_delivery:
                        hideDeliveryView();
                        break;
                    case R.id.btn_purchase:
                        clickPurchase(view, false);
                        break;
                    case R.id.fl_oneclick:
                        clickSyrup(view);
                        break;
                    case R.id.txt_text_delivery:
                        showDeliverySubView((Integer) view.getTag());
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                LogUtil.logException(TAG, e);
            }
        }
    };

    public JProductPurchaseOptionView(Context context) {
        super(context);
        init(context);
    }

    private void addGroup(int pos, JProductAddGroup item){
        try{
            // Inflated without attaching so it takes layout params from mAddContainer, then it is
            // inserted explicitly at pos.
            ViewGroup itemData = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.layout_list_option_item, mAddContainer, false);
            TextView txtOptionName = (TextView) itemData.findViewById(R.id.txt_option_name);
            txtOptionName.setText(item.getGrpItemNm());
            mAddContainer.addView(itemData, pos);
            // Group rows pass a null option and option rows pass a null group, so setOptionClick
            // tells the two row kinds apart by which argument is set.
            setOptionClick(itemData, pos, null, item);
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }


    private void addOption(int pos, JProductOption item){
        try{
            ViewGroup itemData = null;

            // Classification code 3 (the value of OPTION_INPUT) gets a free-text row. Every other
            // code gets a selectable row.
            if(item.getOptClfCdInt() == 3){
                itemData = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.layout_list_option_input_item, mOptionContainer, false);
                final EditText input = (EditText) itemData.findViewById(R.id.et_option_input);
                input.setHint(item.getOptItemNm());
                input.setTag(Integer.valueOf(pos));

                // The cursor is moved to the end right away and again in a posted runnable. The
                // posted call runs after the EditText has processed the touch itself, because this
                // listener returns false and does not consume the event.
                input.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        try {
                            input.setSelection(input.getText().toString().length());

                            input.requestFocus();

                            input.requestFocusFromTouch();
                            expandView(true);
                            input.post(new Runnable() {
                                @Override
                                public void run() {
                                    input.setSelection(input.getText().toString().length());
                                }
                            });
                            input.setCursorVisible(true);
                        } catch (Exception e) {
                            LogUtil.logException(TAG, e);
                        }
                        return false;
                    }
                });

                input.setOnFocusChangeListener(new OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if(hasFocus){
                            try{
                                LogUtil.logDebug(TAG, item.getOptItemNm() + "");
                                mCurrentInput = (EditText) v;
                                input.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        input.setSelection(input.getText().toString().length());
                                    }
                                });
                                input.setCursorVisible(true);
                            } catch (Exception e) {
                                LogUtil.logException(TAG, e);
                            }
                        }
                    }
                });

                input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if(actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE){
                            try{
                                // Returning false lets the default IME handling still run after
                                // the value is stored and the keyboard is hidden.
                                setInputText((Integer)(v).getTag(), v.getText().toString());
                                hideKeyBoard();
                            } catch (Exception e) {
                                LogUtil.logException(TAG, e);
                            }
                        }
                        return false;
                    }
                });

                input.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        try{
                            String inputValue = s.toString();
                            // Every keystroke is pushed to setInputText. The index comes from the
                            // tag set at creation, so it has to stay aligned with the row's
                            // position in the option container.
                            setInputText((Integer)input.getTag(), inputValue);
                        } catch (Exception e) {
                            LogUtil.logException(TAG, e);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                InputFilter[] filters = new InputFilter[1];
                filters[0] = new InputFilter() {
					@Override
					public CharSequence filter(CharSequence source, int start, int end,
							Spanned dest, int dstart, int dend) {
						try{
							// Deletions arrive with an empty source (end == start), so they always
							// pass the filter.
							if (end > start) {
								// Returning an empty string drops the whole inserted chunk if any
								// one of its characters is '<', '>', '!' or '/', so a paste of
								// "a/b" inserts nothing. Returning null keeps the source as typed.
								for (int k = start; k < end; k++) { //--> 텍스트를 검사하여 뷰에 입력하지 않음.
									if (source.charAt(k) == '<' || source.charAt(k) == '>' || source.charAt(k) == '!' || source.charAt(k) == '/') {
										return "";
									}
								}
							}
						}catch(Exception e){
							LogUtil.logException(TAG,e);
						}
						return null;
					}
                };
                input.setFilters(filters);
                // Forcing IME_ACTION_DONE makes the editor-action listener above fire on the
                // keyboard's action key.
                input.setImeOptions(EditorInfo.IME_ACTION_DONE);

                // This ends up pointing at the last input row built, until a row gains focus.
                mCurrentInput = input;
            } else {
                itemData = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.layout_list_option_item, mOptionContainer, false);
                TextView txtOptionName = (TextView) itemData.findViewById(R.id.txt_option_name);
                txtOptionName.setText(item.getOptItemNm());

                // The first selectable row built is always styled active, and the flag is cleared
                // here. Later rows are active only for classification code 2, the value of
                // OPTION_INDEPENDENT.
                if(mIsFirstSelectOption){
                    setOptionStyle(itemData, true);
                    mIsFirstSelectOption = false;
                } else if(item.getOptClfCdInt() == 2){
                    setOptionStyle(itemData, true);
                } else {
                    setOptionStyle(itemData, false);
                }
                setOptionClick(itemData, pos, item, null);
            }
            // pos must be between 0 and the container's child count, or addView throws. The
            // exception is caught and logged, and the row is simply not shown.
            mOptionContainer.addView(itemData, pos);
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    private boolean checkCalcOptValidation(Context context, EditText et1, EditText et2) {
        try{
            if(mCalcOptionLeftInputTxt.length() < 1 && mCalcOptionRigthInputTxt.length() < 1) {
                showAlert(context, "계산값을 입력하세요.");
            }

            // An empty or non-numeric field makes parseInt throw, and the catch turns that into
            // false. A calc unit of 0 throws ArithmeticException on the modulo and also ends in
            // false.
            ProductOptionCalcData calcData = jProductDetailData.getProductOptionCalcData();
            int calcOptUnit = Integer.parseInt(calcData.getCalcOptSelUnit());

            // List entry 0 bounds the left input and entry 1 bounds the right one, so the list
            // needs at least two items. Example: min 10, max 100, unit 5 accepts 35, rejects 37
            // (not a multiple) and rejects 105 (out of range).
            ProductOptionCalcData.OptionCalcItemData optionCalcItemData = calcData.getList().get(0);
            int minValue = Integer.parseInt(optionCalcItemData.getCalcOptMinVal());
            int maxValue = Integer.parseInt(optionCalcItemData.getCalcOptMaxVal());

            int inputValue1 = Integer.parseInt(mCalcOptionLeftInputTxt);

            if(inputValue1 < minValue || inputValue1 > maxValue){
                // Only the offending field is cleared before the alert, so a valid value in the
                // other field is kept.
                et1.getText().clear();
                showAlert(context, minValue + "부터 "+ maxValue+"까지 입력 가능합니다.");
                return false;
            }else{
                if(inputValue1 % calcOptUnit != 0){
                    et1.getText().clear();
                    showAlert(context, calcOptUnit + "의 배수만 입력 가능합니다.");
                    return false;
                }
            }

            optionCalcItemData = calcData.getList().get(1);
            minValue = Integer.parseInt(optionCalcItemData.getCalcOptMinVal());
            maxValue = Integer.parseInt(optionCalcItemData.getCalcOptMaxVal());

            int inputValue2 = Integer.parseInt(mCalcOptionRigthInputTxt);

            if(inputValue2 < minValue || inputValue2 > maxValue){
                et2.getText().clear();
                showAlert(context, minValue + "부터 "+ maxValue+"까지 입력 가능합니다.");
                return false;
            }else{
                if(inputValue2 % calcOptUnit != 0){
                    et2.getText().clear();
                    showAlert(context, calcOptUnit + "의 배수만 입력 가능합니다.");
                    return false;
                }
            }

            return true;

        } catch (Exception e) {
            LogUtil.logException(TAG, e);
            return false;
        }
    }

    public static final int NO_OPTION_ADD = 0;
    public static final int ADD_PRODUCT_SELECT = 4;
    public static final int OPTION_CALCULATE = 5;


    private AlertDialog dlgCalcOption = null;
    private String optionList = "";

    private View btnOneClick;
    private TextView tvCouponApply;
    private String mypriceExtraParams;

    private void clickPurchase(final View button, final boolean isOneClick){
        try{
            // All purchase logic runs inside the quavifen callback, so when the product has no
            // QuaviFenId a tap does nothing at all.
            QuaviFenId quaviFenId = jProductDetailData.getQuaviFenId();
            if(quaviFenId != null) {
                quavifen(jProductDetailData.getQuavifenYn(), quaviFenId.getServiceId(),
                        quaviFenId.getOrderId(), new QuaviFenCallback() {
                            @Override
                            public void onAction() {
                                try {
                                    if (button == null) {
                                        return;
                                    }

                                    // The gift flag is set from the mode before validation, so it
                                    // keeps the last tapped mode even when validation then fails.
                                    if (mode == MODE_GIFT) {
                                        mGiftButtonFlag = true;
                                        GoogleAnalyticsTracker.getInstance().trackEvent("상품상세", "구매타입", "선물하기");
                                    } else {
                                        mGiftButtonFlag = false;
                                        GoogleAnalyticsTracker.getInstance().trackEvent("상품상세", "구매타입", "구매하기");
                                    }

                                    // Input-only products are checked with checkInputOption alone.
                                    // Other products need both checkSelectOption and
                                    // isOptionDataSelected, and either failure shows the same
                                    // alert.
                                    if (mIsOnlyInput) {
                                        if (!checkInputOption()) {
                                            showAlert(mContext.getString(R.string.alert_please_input));
                                        } else {
                                            checkOemProductBeforePurchase(button, isOneClick);
                                        }
                                    } else if (!checkSelectOption()) {
                                        showAlert(mContext.getString(R.string.alert_please_select_purchase));
                                    } else {
                                        if (isOptionDataSelected()) {
                                            checkOemProductBeforePurchase(button, isOneClick);
                                        } else {
                                            showAlert(mContext.getString(R.string.alert_please_select_purchase));
                                        }
                                    }
                                } catch (Exception e) {
                                    LogUtil.logException(TAG, e);
                                }
                            }
                        });
            }
        }catch (Exception e){
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Same as the purchase button with isOneClick set, and without the coupon check that
     * clickOneClick makes.
     */
    private void clickSyrup(View view){
        try{
            clickPurchase(view, true);
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    private void clickOneClick(View view){
        // The one-click purchase goes ahead only when hasNotSyrupCoupon reports true. Otherwise
        // the user is told to apply a coupon usable with that payment method.
        boolean hasNotSyrupCoupon = hasNotSyrupCoupon();
        try{
            if(hasNotSyrupCoupon == true){
                clickPurchase(view, true);
            }else{
                showAlert("결제수단 제한 쿠폰이 적용되었습니다.\nSyrup Pay로 결제가능한 쿠폰을 적용해주세요.\n");
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * The button is disabled only on the path that reaches checkPurchase. Cancelling the OEM
     * confirm dialog leaves it enabled so the user can tap again.
     */
    private void checkOemProductBeforePurchase(final View button, final boolean isOneClick) {
        try {
            if(jProductDetailData.isOemProduct()) {
                showConfirmDialog(mContext,
                        getResources().getString(R.string.msg_alert_oem_product),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Disabling before checkPurchase blocks repeated taps while the
                                // purchase request is in flight.
                                button.setEnabled(false);
                                checkPurchase(true, isOneClick);
                            }
                        });
            } else {
                button.setEnabled(false);
                checkPurchase(true, isOneClick);
            }
        } catch (Exception e) {
            AppLogger.logError(TAG, e);
        }
    }

    private void clickBasket(final View button){
        try{
            QuaviFenId quaviFenId = jProductDetailData.getQuaviFenId();
            if(quaviFenId != null) {
                quavifen(jProductDetailData.getQuavifenYn(), quaviFenId.getServiceId(),
                        quaviFenId.getBasketId(), new QuaviFenCallback() {
                            @Override
                            public void onAction() {
                                if (button == null) {
                                    return;
                                }
                                // The basket-excluded check comes first and returns early, so that
                                // case skips the analytics and click logging below, while failed
                                // validation still logs them.
                                if (jProductDetailData.getBasketEx()) {
                                    showAlert(mContext.getString(R.string.alert_cart_unable));
                                    return;
                                } else if (mIsOnlyInput) {
                                    if (!checkInputOption()) {
                                        showAlert(mContext.getString(R.string.alert_please_input));
                                    } else {
                                        button.setEnabled(false);
                                        // insertCart returning false re-enables the button at
                                        // once. On success it stays disabled.
                                        if(!insertCart()){
                                            button.setEnabled(true);
                                        }
                                    }
                                } else if (!checkSelectOption()) {
                                    showAlert(mContext.getString(R.string.alert_please_select));
                                } else {
                                    if (isOptionDataSelected()) {
                                        button.setEnabled(false);
                                        if(!insertCart()){
                                            button.setEnabled(true);
                                        }
                                    } else {
                                        showAlert(mContext.getString(R.string.alert_please_select));
                                    }
                                }
                                GoogleAnalyticsTracker.getInstance().trackEvent("상품상세", "구매타입","장바구니");
                                ClickCodeInfo clickCodeInfo = new ClickCodeInfo("MASI0204", "MASI02", "MASD");
                                AccessLogManager.getInstance().logClick(clickCodeInfo);
                            }
                        });
            }
        }catch (Exception e){
            LogUtil.logException(TAG, e);
        }
    }


    /**
     * Requires a "MyPrice" array whose first object holds a "contents" array; otherwise the
     * chained opt calls return null and the next call throws NullPointerException. Returns true as
     * soon as one entry has neither "benefitBar" nor "benefitBarTotal". Example: [{benefitBar},
     * {title}] gives true, [{benefitBarTotal}] gives false, and an empty contents array gives
     * false.
     */
    public  static  boolean hasPriceDown(JSONObject mypriceJsonObject){
        boolean result = false;
        JSONObject myPriceObj = mypriceJsonObject.optJSONArray("MyPrice").optJSONObject(0);
        JSONArray myPriceArr = myPriceObj.optJSONArray("contents");
        for(int i = 0; i < myPriceArr.length(); i++){
            JSONObject obj = myPriceArr.optJSONObject(i);
            if(obj.has("benefitBar") || obj.has("benefitBarTotal") ){
                // do nothing
            }else{
                result = true;
                break;
            }
        }

        return result;
    }



    /**
     * Clears all three calc strings so checkCalcOptValidation sees empty input until new values
     * are typed.
     */
    private void initCalcOptionInputValue(){
        try{
            mCalcOptionResultTxt = "";
            mCalcOptionRigthInputTxt = "";
            mCalcOptionLeftInputTxt = "";
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    private static final int DELIVERY_LAYER_COND = 1;
    private static final int DELIVERY_LAYER_TAX = 2;
    private static final int DELIVERY_LAYER_OVERSEA = 3;

    private static final String IMMATERIAL_COUNT = "{{optQtyString}}";

    private static final String TAG = "JProductPurchaseOptionView";

}
