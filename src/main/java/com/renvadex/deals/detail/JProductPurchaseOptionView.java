/*
 * Drives a product's purchase panel: it builds option, add-on and quantity rows and turns the
 * chosen rows into order, cart, coupon and price requests. setOptionData binds the child views and
 * product data, then fills the option and add-on containers. Tapping a row opens showSelectOption,
 * whose MyOnClickListener either fetches the next option level through HttpJsonTask or calls an
 * addOptionQty overload. That overload appends an OptionQtySelect to mListOptQty and a matching
 * key to mIndexOptQty. Each quantity change runs updateQtyPrice, updateTotalPrice and
 * updateOptionMyPrice, which chains the price-benefit request to updateApplyCoupon and setCoupon.
 * The purchase and cart buttons pass through quavifen before checkPurchase or insertCart, and
 * loadComplete uses mJSONIndex, set just before each request, to decide how to handle the reply.
 */
package com.renvadex.deals.detail;

import android.graphics.Typeface;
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
import de.greenrobot.event.EventBus;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import android.annotation.SuppressLint;
import android.widget.ImageButton;
import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.activity.GlobalWebViewActivity;
import com.renvadex.deals.data.HURLManager;
import com.renvadex.deals.util.DeviceUtil;
import dornevan.DornevanManager;
import java.net.URLEncoder;
import android.app.Activity;
import android.webkit.URLUtil;
import android.widget.LinearLayout;
import app.dialog.WebViewDialog;
import com.google.gson.Gson;
import com.renvadex.deals.detail.data.CouponApplyData;
import com.renvadex.deals.v3.util.RequestUtil;
import android.os.Build;
import com.renvadex.deals.data.SJSONParser;
import com.renvadex.deals.dev.DevPreferences;
import java.io.UnsupportedEncodingException;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;
import app.dialog.QuavifenDialog;
import app.quavifen.QuavifenRequest;
import com.renvadex.deals.data.CartInfo;
import com.renvadex.deals.event.CouponInfoEventData;
import com.renvadex.deals.v3.util.StringUtil;
import java.util.Iterator;
import android.text.TextUtils;
import com.renvadex.deals.data.ProductDetailInfo;
import com.renvadex.deals.v3.model.MyPriceListData;
import app.dialog.MyPriceDialog;
import android.graphics.Color;
import com.google.gson.GsonBuilder;
import com.renvadex.deals.v3.controller.ApiController;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import app.deals.cell.ModelElementAdapter;
import android.util.AttributeSet;
import android.os.AsyncTask;
import android.widget.AdapterView;
import org.json.JSONException;

/**
 * Option selection and purchase bar for a product detail screen. Option, add-on group and quantity
 * rows live in separate containers, and each handler catches and logs its own exceptions so one
 * failure does not stop the screen.
 *
 * Purchase option panel for a product: option selectors live in mOptionContainer and one row per
 * chosen option combination lives in mQtyContainer. mIndexOptQty keeps the optionList snapshot of
 * each added row.
 *
 * 구매하기 버튼 클릭시 구매 가능한 POPUP 화면.
 *
 * 옵션선택창.
 *
 * This view holds the purchase option panel: option and add-on rows, selected quantities, limit
 * text, delivery/period info and the buy, cart, gift or download buttons. setOptionData must run
 * before most other methods, because it binds the child views and the product data.
 *
 *	옵션 UI
 *
 * Purchase-option panel: option selection, duplicate checks, and one quantity row per chosen
 * option or add-on product. The separator "_%20@=@" joins option specs in optionList and in every
 * entry of mIndexOptQty, so all of them must keep using it.
 */
@SuppressLint("InflateParams")
public class JProductPurchaseOptionView extends RelativeLayout {

    private static final String IMMATERIAL_ICON_TYPE_SALE = "01";
    private static final String IMMATERIAL_ICON_TYPE_USE = "02";

    /**
     * These values match the classification codes that the code compares as literals through
     * getOptClfCdInt(): code 3 makes addOption inflate a free-text input row, code 2 keeps its row
     * enabled and gets its own duplicate and selection path, and code 1 rows have their titles
     * reset by resetOptionTitle.
     */
    public final static int OPTION_SELECT = 1;
    public final static int OPTION_INDEPENDENT = 2;
    public final static int OPTION_INPUT = 3;

    /**
     * Purchase-button modes set by setMode: 0 shows the cart button and add-on rows, 1 relabels
     * the button for gifts and hides cart, one-click and add-on rows, and 2 relabels it for
     * download. Elsewhere the code tests the mode field against the literal 1 as well as
     * MODE_GIFT.
     */
    public final static int MODE_NORMAL = 0;
    public final static int MODE_GIFT = 1;
    public final static int MODE_IMMETERIAL = 2;

    private final static int OPTION_FOR_CART = 0;
    private final static int OPTION_FOR_PURCHASE = 1;

    /**
     * Holds the calculated-option dialog built by the addOptionQty overloads; onMeasure returns
     * early while it is showing, so the keyboard resize logic does not move the drawer under the
     * dialog.
     */
    private AlertDialog alertDialog;

    /**
     * Set by init and used for inflation, dialogs and system services; several methods cast it to
     * Activity, so the view must be created with an Activity context.
     */
    private Context mContext = null;

    /**
     * The three row containers are looked up in setOptionData and stay null before it runs; option
     * rows sit in mOptionContainer at the same index as their JProductOption in mListPOption,
     * which checkInput, resetOptionTitle and setSelectedOption rely on through getChildAt.
     */
    private ViewGroup mOptionContainer = null;
    private ViewGroup mAddContainer = null;
    private ViewGroup mQtyContainer = null;

    private ViewGroup mPurchaseBox = null;
    private Button btn_purchase = null;

    /**
     * Overlay that lists the choices of one option or add-on group; showSelectOption shows it and
     * hides the other containers, and hideSelectOption reverses that.
     */
    private ViewGroup mLlSelectOption = null;
    private ListView mListViewOption = null;
    private JProductDetailOptionAdapter mOptionAdapter = null;


    /**
     * The drawer image whose top margin expandView switches between zero and a dimension resource.
     */
    private ImageView mIvDrawer = null;
    /**
     * Calculated-option state: the two dimension texts are written by the dialog's text watchers,
     * and the result text holds the rounded price difference that addOptionQty parses into the
     * row's calc price.
     */
    private String mCalcOptionResultTxt = "";
    private String mCalcOptionLeftInputTxt = "";
    private String mCalcOptionRigthInputTxt = "";

    private JProductDetailData jProductDetailData;

    /**
     * Per-option choice counts, indexed like mListPOption; HttpJsonTask refreshes the slot after
     * the chosen parent when child options arrive.
     */
    private int mOptionChildCnt[] = null;
    private int mAddChildCnt[] = null;

    /**
     * Query string built by checkPurchase; loadComplete hands it to OptionCallback.onOptionChanged
     * when the purchase check succeeds.
     */
    private String mSavePurchaseParam = "";
    /**
     * Selects how HttpJsonTask and loadComplete treat the next reply: 0 child options, 1 stock
     * check, 2 cart insert, 3 purchase check. Callers assign it immediately before sending the
     * request.
     */
    private int mJSONIndex = 0;
    /**
     * Set when a list item is chosen in processSelectOption and cleared when the last quantity row
     * is deleted; checkSelectOption refuses purchase while options exist and this is false.
     */
    private boolean mIsSelectedOption = false;
    private JProductDetailUrl jpdu;

    /**
     * Reported to the host through isOpenSelectView and isOpenDeliveryView.
     */
    private boolean mIsOpenSelect = false;
    private boolean mIsOpenDelivery = false;

    private ProgressBar mIvLoading = null;
    private View flOptionReloadProgress;

    /**
     * True when checkOnlyInput finds only text inputs; it shifts the index mapping in removeQtyOpt
     * and changes how quantities and input parameters are written by getOptionStringForOrder.
     */
    private boolean mIsOnlyInput = false;

    /**
     * Set by onMeasure when the height shrinks past iMinimumValue; cleared by hideKeyBoard, the
     * back key and setiMinimumValue so the next measure can collapse the drawer again.
     */
    private boolean isKeyboardShown = false;

    /**
     * Insertion position in mQtyContainer for option rows, so they stay above add-on rows, which
     * are appended at the end.
     */
    private int mStartOptIndex = 0;

    private int mScreenWidth = 0;

    /**
     * Last focused or created EditText; hideKeyBoard needs its window token to close the soft
     * keyboard.
     */
    private EditText mCurrentInput = null;

    /**
     * mOptionString accumulates tokens of the form "0_<option number with ':' turned into
     * '!=!'>_%20@=@" for the current selection path; mOptionArrString is that string plus the
     * current option number and a comma. addOptionQty passes both to OptionQtySelect.addOptStr,
     * and the callers reset them afterwards.
     */
    private String mOptionString = "";
    private String mOptionArrString = "";

    /**
     * mListOptQty holds one OptionQtySelect per quantity row; mIndexOptQty holds the string key of
     * each row (an optionList snapshot, "A_<group>_<index>" for add-ons, or "NO_OPT").
     * removeQtyOpt deletes the same position from both lists.
     */
    private List<OptionQtySelect> mListOptQty;
    private List<String> mIndexOptQty;

    private List<JProductAddGroup> mListAddGroup;
    private List<JProductOption> mListPOption;
    private String mProductNo;

    /**
     * Upper bound from setLimitQty; insertCart treats 0 as no limit.
     */
    private int mMaxLimitOptQty = 0;

    /**
     * Makes addOption enable only the first selectable row; later code-1 rows start disabled until
     * their parent is chosen.
     */
    private boolean mIsFirstSelectOption = true;

    /**
     * Set by the purchase callback from the current mode; checkPurchase adds the gift flag only
     * when the product is a gift product and this is true.
     */
    private boolean mGiftButtonFlag = false;

    /**
     * Host callbacks: onComplete from the go-to-cart confirm, onOptionChanged after a successful
     * purchase check, onLoginRequired on a 401 reply.
     */
    private OptionCallback mCallback;

    int mode = 0;

    /**
     * One entry per add-on row; setCoupon adds price times quantity from these to the coupon
     * total, and updateQtyPrice finds entries by add-on product number.
     */
    private ArrayList<AddOptionSelectedData> addOptionSelectedDatas = new ArrayList<>();
    /**
     * Registered in init and unregistered in onActivityDestroy; delivers CouponInfoEventData,
     * CouponOptApplyData and OptTaggingItem to the onEvent methods.
     */
    private EventBus bus = EventBus.getDefault();
    /**
     * Lets setOptionClick preload the selector for the first row it binds, without showing the
     * overlay.
     */
    private boolean isFirstSelectOption = true;

    /**
     * Last coupon reply parsed by updateApplyCoupon or received via setCoupon; checkPurchase
     * forwards its changeCupnYN value.
     */
    private CouponOptApplyData couponOptApplyData;

    /**
     * Minimum height loss that onMeasure treats as the keyboard opening. With the default -1, any
     * non-negative gap counts as a change.
     */
    private int iMinimumValue = -1;

    /**
     * Passed to quavifen. onAction holds the purchase or cart logic that runs once the action may
     * proceed.
     */
    private interface QuaviFenCallback{
        void onAction();
    }

    /**
     * Coupon prices keyed by stock number as text (Long.toString of STOCK_NO in setCoupon);
     * lookups use the row's getOptStockNo, or the product's total stock number when there are no
     * options.
     */
    private HashMap<String, CouponPrcAjaxData> couponPrcAjaxDataHashMap = new HashMap<>();
    /**
     * Implemented by the host screen and installed with setOnInsertCart; each callback is invoked
     * without a null check.
     */
    public interface OptionCallback{
        void onComplete();
        void onOptionChanged(String optString, String arrOptionNo);
        void onLoginRequired();
    }

    /**
     * Shared click handler for the cart, purchase, one-click, delivery tooltip and delivery close
     * views. It hides the keyboard before dispatching, and the delivery text carries its layer
     * number as an Integer tag set in setOptionData.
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

    /**
     * Code-only constructor; init casts the context to Activity to read the screen size.
     */
    public JProductPurchaseOptionView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Inflates an add-on group row into mAddContainer at its list index and binds it through
     * setOptionClick with no JProductOption, so a tap opens that group's choices.
     */
    private void addGroup(int pos, JProductAddGroup item){
        try{
            ViewGroup itemData = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.layout_list_option_item, mAddContainer, false);
            TextView txtOptionName = (TextView) itemData.findViewById(R.id.txt_option_name);
            txtOptionName.setText(item.getGrpItemNm());
            mAddContainer.addView(itemData, pos);
            setOptionClick(itemData, pos, null, item);
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }


    /**
     * Builds one row per option. Code 3 gets a text field whose edits go straight into the option
     * through setInputText; other codes get a selector row whose enabled state depends on its
     * position and code.
     */
    private void addOption(int pos, JProductOption item){
        try{
            ViewGroup itemData = null;

            if(item.getOptClfCdInt() == 3){
                itemData = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.layout_list_option_input_item, mOptionContainer, false);
                final EditText input = (EditText) itemData.findViewById(R.id.et_option_input);
                input.setHint(item.getOptItemNm());
                // The tag holds the option's index in mListPOption; the editor and text listeners
                // read it back to store the text on the right option.
                input.setTag(Integer.valueOf(pos));

                // Moves the cursor to the end, takes focus and expands the drawer before the
                // keyboard appears. It returns false, so the EditText still runs its own touch
                // handling.
                input.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        try {
                            input.setSelection(input.getText().toString().length());

                            input.requestFocus();

                            input.requestFocusFromTouch();
                            expandView(true);
                            // The posted call sets the selection again after the touch has been
                            // processed, since the default handling can place the cursor where the
                            // finger landed.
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

                // Records the focused field so hideKeyBoard can close the keyboard through its
                // window token.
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

                // On next or done, saves the text and hides the keyboard; returning false keeps
                // the default action too.
                input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if(actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE){
                            try{
                                setInputText((Integer)(v).getTag(), v.getText().toString());
                                hideKeyBoard();
                            } catch (Exception e) {
                                LogUtil.logException(TAG, e);
                            }
                        }
                        return false;
                    }
                });

                // Stores the text on every change, so getInputText on the option always matches
                // what is shown.
                input.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        try{
                            String inputValue = s.toString();
                            setInputText((Integer)input.getTag(), inputValue);
                        } catch (Exception e) {
                            LogUtil.logException(TAG, e);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                // Any inserted chunk containing '<', '>', '!' or '/' is dropped whole by returning
                // "", while null keeps the input. For example, pasting "a/b" inserts nothing. A
                // '/' would break getInputParamForOrder, which splits the joined input text on
                // '/'.
                InputFilter[] filters = new InputFilter[1];
                filters[0] = new InputFilter() {
					@Override
					public CharSequence filter(CharSequence source, int start, int end,
							Spanned dest, int dstart, int dend) {
						try{
							if (end > start) {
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
                // Shows a done key, which triggers the editor-action listener above.
                input.setImeOptions(EditorInfo.IME_ACTION_DONE);

                mCurrentInput = input;
            } else {
                itemData = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.layout_list_option_item, mOptionContainer, false);
                TextView txtOptionName = (TextView) itemData.findViewById(R.id.txt_option_name);
                txtOptionName.setText(item.getOptItemNm());

                // Only the first selector row starts enabled, except code-2 rows, which are always
                // enabled. For codes [1, 1, 2], rows 0 and 2 are enabled and row 1 waits for its
                // parent. Input rows do not use up the first-row flag.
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
            // Inserting at pos keeps the container index equal to the option's index in
            // mListPOption.
            mOptionContainer.addView(itemData, pos);
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Checks both calculated dimensions against the min and max of the first and second calc items
     * and the shared step unit. It clears the failing field and alerts. For min 100, max 300 and
     * unit 10, 250 passes, 350 fails the range check and 155 fails the multiple-of-10 check. Empty
     * or non-numeric text throws in parseInt and returns false through the catch.
     */
    private boolean checkCalcOptValidation(Context context, EditText et1, EditText et2) {
        try{
            if(mCalcOptionLeftInputTxt.length() < 1 && mCalcOptionRigthInputTxt.length() < 1) {
                showAlert(context, "계산값을 입력하세요.");
            }

            ProductOptionCalcData calcData = jProductDetailData.getProductOptionCalcData();
            int calcOptUnit = Integer.parseInt(calcData.getCalcOptSelUnit());

            ProductOptionCalcData.OptionCalcItemData optionCalcItemData = calcData.getList().get(0);
            int minValue = Integer.parseInt(optionCalcItemData.getCalcOptMinVal());
            int maxValue = Integer.parseInt(optionCalcItemData.getCalcOptMaxVal());

            int inputValue1 = Integer.parseInt(mCalcOptionLeftInputTxt);

            if(inputValue1 < minValue || inputValue1 > maxValue){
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

    /**
     * Codes 4 and 5 appear as literals: 4 marks add-on rows, 5 makes addOptionQty keep its
     * explicit optType instead of the category code, and checkOptionQty skips 3 and 5 when
     * building the stock query.
     */
    public static final int NO_OPTION_ADD = 0;
    public static final int ADD_PRODUCT_SELECT = 4;
    public static final int OPTION_CALCULATE = 5;


    /**
     * Dialog created by showCalculateOption; its buttons dismiss it through this field.
     */
    private AlertDialog dlgCalcOption = null;
    /**
     * Names of the chosen options as separator-terminated tokens "0_<option number with
     * '!=!'><option name>". After a row is added its snapshot becomes that row's key, and the last
     * token is trimmed so the last level can be chosen again.
     */
    private String optionList = "";

    private View btnOneClick;
    private TextView tvCouponApply;
    /**
     * Appended as-is to the price-benefit URL in updateOptionMyPrice; if it was never set, string
     * concatenation writes the text "null".
     */
    private String mypriceExtraParams;

    /**
     * The purchase button's entry point. It gates the real work behind quavifen, then validates
     * the selection and continues to checkOemProductBeforePurchase. Validation failures only show
     * an alert, so the button stays enabled.
     */
    private void clickPurchase(final View button, final boolean isOneClick){
        try{
            // All purchase logic runs inside the quavifen callback.
            QuaviFenId quaviFenId = jProductDetailData.getQuaviFenId();
            // Without a QuaviFenId the queue is skipped ("N") and the action runs at once.
            String quavifenYn = quaviFenId != null ? jProductDetailData.getQuavifenYn() : "N";
            // The purchase path passes the order id, while clickBasket passes the basket id for
            // the same service.
            String serviceId = quaviFenId != null ? quaviFenId.getServiceId() : null;
            String actionId = quaviFenId != null ? quaviFenId.getOrderId() : null;
                quavifen(quavifenYn, serviceId,
                        actionId, new QuaviFenCallback() {
                            @Override
                            public void onAction() {
                                try {
                                    // Callers that pass no button get nothing, because the next
                                    // steps disable the button they were given.
                                    if (button == null) {
                                        return;
                                    }

                                    if (mode == MODE_GIFT) {
                                        mGiftButtonFlag = true;
                                        GoogleAnalyticsTracker.getInstance().trackEvent("상품상세", "구매타입", "선물하기");
                                    } else {
                                        mGiftButtonFlag = false;
                                        GoogleAnalyticsTracker.getInstance().trackEvent("상품상세", "구매타입", "구매하기");
                                    }

                                    // Text-only products need at least one filled input. All
                                    // others need checkSelectOption to pass and at least one row
                                    // that is not an add-on, so a selection made only of add-ons
                                    // is refused.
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
        }catch (Exception e){
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Runs the purchase flow with isOneClick set, which makes checkPurchase add the one-click flag
     * parameter and log a different click code.
     */
    private void clickSyrup(View view){
        try{
            clickPurchase(view, true);
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Lets one-click purchase continue only when hasNotSyrupCoupon reports no applied coupon that
     * is restricted from this payment method; otherwise only an alert is shown.
     */
    private void clickOneClick(View view){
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
     * OEM products need the user's agreement first; cancelling leaves everything as it was. Both
     * paths disable the clicked button before the request, and loadComplete re-enables the
     * purchase and one-click buttons when the reply arrives.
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

    /**
     * Cart counterpart of clickPurchase. It also runs inside quavifen, refuses products marked
     * basket-excluded, and then sends the cart request through insertCart.
     */
    private void clickBasket(final View button){
        try{
            QuaviFenId quaviFenId = jProductDetailData.getQuaviFenId();
            // Without a QuaviFenId the queue is skipped ("N") and the action runs at once.
            String quavifenYn = quaviFenId != null ? jProductDetailData.getQuavifenYn() : "N";
            String serviceId = quaviFenId != null ? quaviFenId.getServiceId() : null;
            String actionId = quaviFenId != null ? quaviFenId.getBasketId() : null;
                quavifen(quavifenYn, serviceId,
                        actionId, new QuaviFenCallback() {
                            @Override
                            public void onAction() {
                                if (button == null) {
                                    return;
                                }
                                if (jProductDetailData.getBasketEx()) {
                                    showAlert(mContext.getString(R.string.alert_cart_unable));
                                    return;
                                } else if (mIsOnlyInput) {
                                    if (!checkInputOption()) {
                                        showAlert(mContext.getString(R.string.alert_please_input));
                                    } else {
                                        // The button stays disabled while the cart request runs
                                        // and is re-enabled here only if insertCart refuses the
                                        // quantity; otherwise loadComplete re-enables it through
                                        // setCartBtnEnable.
                                        button.setEnabled(false);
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
                                // Analytics and click logging run after every validation branch,
                                // including the ones that only showed an alert; only the
                                // null-button and basket-excluded cases return first.
                                GoogleAnalyticsTracker.getInstance().trackEvent("상품상세", "구매타입","장바구니");
                                ClickCodeInfo clickCodeInfo = new ClickCodeInfo("MASI0204", "MASI02", "MASD");
                                AccessLogManager.getInstance().logClick(clickCodeInfo);
                            }
                        });
        }catch (Exception e){
            LogUtil.logException(TAG, e);
        }
    }


    /**
     * Returns true when any element of MyPrice[0].contents has neither a benefitBar nor a
     * benefitBarTotal key. For example, [{benefitBar}, {price}] gives true and [{benefitBar},
     * {benefitBarTotal}] gives false. A missing array or object throws, which the caller in
     * updateOptionMyPrice catches.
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
     * Clears the calculated-option texts so a new dialog starts empty and addOptionQty does not
     * reuse dimensions from an earlier row.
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

    /**
     * Layer numbers from the delivery info: showDeliverySubView switches on them, setOptionData
     * styles layer 3 red and bold, and layer 0 gets no tooltip.
     */
    private static final int DELIVERY_LAYER_COND = 1;
    private static final int DELIVERY_LAYER_TAX = 2;
    private static final int DELIVERY_LAYER_OVERSEA = 3;

    /**
     * Placeholder for the total quantity in the immaterial purchase URL; loadComplete replaces the
     * same text written as a literal.
     */
    private static final String IMMATERIAL_COUNT = "{{optQtyString}}";

    private static final String TAG = "JProductPurchaseOptionView";
	private final static String LOG_TAG = "JProductPurchaseOptionView";

	/**
	 * Binds the coupon button. Logged-out users are sent to the login page. Otherwise the handler
	 * needs at least one row that is not an add-on, builds a coupon popup URL from the rows and
	 * opens it in a web view with mode 6.
	 */
	private void initCouponApply() {

		try
		{
			tvCouponApply = (TextView) findViewById(R.id.tv_apply_coupon);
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
							GlobalWebViewActivity.openWebView(mContext, url, 1, null, null);
							return;
						}

						// No rows means nothing to apply a coupon to.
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
                                // Types 0 to 3 are rows for the product itself; type 4 rows are
                                // add-ons, whose price times quantity goes into addPrdAmtSum.
                                if(option.getOptType()==0||option.getOptType()==1||option.getOptType()==2||option.getOptType()==3){
                                    int optionQty = option.getOptQty();
                                    if(option.getOptType()==3){
                                        // Type-3 rows keep one less than the shown quantity in
                                        // addPrdQty (see updateQtyPrice), so adding 1 restores it:
                                        // a field showing 4 stores 3 and sends optionStock=4.
                                        optionQty = option.getAddPrdQty()+1;
                                    }
                                    optionParamsString += "&optionStock=" + optionQty;

                                    String optName = option.getOptName();  // 옵션명 + "(+추가금액)"
                                    int addPrice = option.getAddPrdPrice();
                                    try
                                    {
                                        // The add-on price goes into the name, so "Red" with 1000
                                        // becomes "Red(+1000)" before EUC-KR encoding. If encoding
                                        // fails, the exception is logged and the unencoded name is
                                        // sent.
                                        if (addPrice > 0) {
                                            optName = optName + "(+" + addPrice + ")";
                                        }
                                        LogUtil.logInfo(LOG_TAG, "encodeOptName " + optName);
                                        optName = URLEncoder.encode(optName, "EUC_KR");
                                    }catch(Exception ex){
                                        LogUtil.logException(LOG_TAG, ex);
                                    }
                                    optionParamsString += "&optionNm=" + optName;
                                    // Rows without a stock number fall back to "0" both for the
                                    // coupon map lookup and for optionStckNo.
                                    String prdOpnNo = option.getOptStockNo() == null ? "0" : option.getOptStockNo();
                                    LogUtil.logInfo(LOG_TAG, "option.getOptStockNo() " + option.getOptStockNo());
                                    LogUtil.logInfo(LOG_TAG, "stockNo " + prdOpnNo);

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
                                    // Add-on totals are summed rather than listed: two units at
                                    // 3000 add 6000 to addPrdAmtSum.
                                    optSum += option.getAddPrdPrice() * option.getAddPrdQty();
                                }
                            }
                            addPrdAmtSum += Integer.toString(optSum); // 응답한 페이지에 붙이기 위한 추가상품(가격별)의 합 String
                        }
						// 여기부턴 WebView를 띄우는 과정
                        String couponUrl = HURLManager.COUPON_POPUP_URL;

                        // The product number and fixed delivery parameters come first, followed by
                        // the per-row parameters and the add-on total.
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
		// Rebuilds every quantity row from mListOptQty after the container has been cleared,
		// resetting mStartOptIndex so the rows come back in list order. setOptionData calls it
		// only when the container already had rows and both lists are non-empty.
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
					// The row price is the per-unit sum price times the quantity, for example 9500
					// × 2 = 19000, shown as the formatted number plus "원".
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
							// Deletions report count 0 and are skipped here, so going from "12" to
							// "1" is priced by the DEL key listener below instead.
							if(count==0) return;
							String strOptQty = String.valueOf(s);
							if("0".equals(strOptQty)){
								showAlert(getResources().getString(R.string.alert_input_zero));
								editBuyQty.setText("1");
								editBuyQty.setSelection(editBuyQty.getText().toString().length());
								return;
							}
							int optQty = Integer.parseInt(strOptQty);
							if(optQty==0) return;
							// Rebuilt rows always price with optType 1, so the quantity goes into
							// optQty whatever the row's original type.
							updateQtyPrice(1, optQty, option.getAddPrdPrice(), option.getOptSumPrice(), textOptPrice, editBuyQty, option);
						}
					});

					// Acts only on key-up. An empty field is priced as quantity 1 without changing
					// the text, and DEL pushes the remaining number through updateQtyPrice.
					editBuyQty.setOnKeyListener(new OnKeyListener() {
						@Override
						public boolean onKey(View v, int keyCode, KeyEvent event) {

							try
							{
								String str = editBuyQty.getText().toString();
								if(event.getAction() != KeyEvent.ACTION_UP)
									return false;

								if(str.length() == 0){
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
								// The minus button stops at 1; typing 0 is caught by the text
								// watchers instead.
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
								// The plus button stops at 999; typed values are not capped here.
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
								// The tag is the row's key from mIndexOptQty (set below), which
								// removeQtyOpt looks up to find the row's position.
								String optNo = (String)childView.getTag();

								// 원하는 아이템 삭제
								removeQtyOpt(optNo);

								// 구조상 뷰 삭제도 같이 진행
								mQtyContainer.removeView(childView);
								// The counter goes down with each deleted row so the next option
								// row is inserted right after the remaining ones.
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
						// Rows and keys are parallel lists, so position i in mIndexOptQty is this
						// row's key.
						if(mIndexOptQty.get(i) != null)
							childView.setTag(mIndexOptQty.get(i));
					}

					// 구매 수량의 총합 갱신
					// 주문금액 갱신
					// 내가 결제할 금액 갱신
					updateTotalPrice(0);
					updateOptionMyPrice();

					// The insert position, not the end, keeps option rows ahead of any add-on rows
					// already in the container.
					mQtyContainer.addView(childView, mStartOptIndex);
					mStartOptIndex++;

				}
				catch(Exception ee)
				{
					LogUtil.logException(LOG_TAG, ee);
				}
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
		// Returns true as soon as one row has no add-on product number, meaning it is a row for
		// the product itself; an empty list gives false.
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

	/**
	 * Removes an add-on row: its key leaves both lists through removeQtyOpt, the view leaves the
	 * container, and the matching AddOptionSelectedData is dropped. The break right after the
	 * remove stops the for-each before it would touch the modified list and throw
	 * ConcurrentModificationException.
	 */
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

	/**
	 * Sends a logging event through DornevanManager with a URL built from the manager's source and
	 * optional type, plus the category numbers of the product; loadComplete calls it after a
	 * successful cart insert.
	 */
	private void sendDornevan(Context context, String actionType, List<JProductDetailData.JProductCategory> categoryList) {

		String dornevanUrl = "http://app.shop.example/?category=" + DornevanManager.getInstance().getSource();

		if (DornevanManager.getInstance().getType() != null) {
			dornevanUrl += "&menu=" + DornevanManager.getInstance().getType();
		}

		ArrayList<String> sends = new ArrayList<String>();

		for (JProductDetailData.JProductCategory jProductCategory : categoryList) {
			sends.add(jProductCategory.catNo);
		}

		DornevanManager.getInstance().sendDornevanLog(context, actionType, dornevanUrl, sends, "basket");
	}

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
			final float saleUnit = Float.parseFloat(optionCalcData.getCalcOptUnitPrc());
			final TextView resultView = (TextView) layout.findViewById(R.id.et_cal_option_result);

			// 계산 옵션 사용시 첫번째와 두번째 옵션은 고정이다.
			ProductOptionCalcData.OptionCalcItemData item_first = optionCalcData.getList().get(0);
			// The form has exactly two dimensions, taken from the first and second calc items; a
			// shorter list throws and the catch leaves the form unwired.
			ProductOptionCalcData.OptionCalcItemData item_second = optionCalcData.getList().get(1);

			if(item_first != null && item_second != null){

				final int min_x = Integer.parseInt(item_first.getCalcOptMinVal());
				final int min_y = Integer.parseInt(item_second.getCalcOptMinVal());

				EditText first = (EditText) layout.findViewById(R.id.et_cal_option_1st);
				first.setTag(item_first);

				// The hint shows the minimum, which is also the base that the price difference is
				// measured from.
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
							mCalcOptionLeftInputTxt = txt;
							// Clearing either field clears the result, so addOptionQty gets no
							// extra price until both are filled again.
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
									mCalcOptionResultTxt = Integer.toString(Math.round((result - result2)/10f) * 10);
									resultView.setText(DeviceUtil.formatPrice(mCalcOptionResultTxt) + "원");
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
									resultView.setText(DeviceUtil.formatPrice(mCalcOptionResultTxt) + "원");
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

    /**
     * Replaces the price on each row that has coupon data for its stock number with the coupon
     * total. It relies on the row view stored in OptionQtySelect by addOptionQty.
     */
    private void setCouponApplyOptionViews() {
        if (mQtyContainer == null) return;
        try {
            for (int i = 0; i < mListOptQty.size(); i++) {
                OptionQtySelect qtySelect = mListOptQty.get(i);
                TextView couponAppliedPrice = (TextView) qtySelect.getQtyOption().findViewById(R.id.txt_option_price);
                String strOptStockNo = qtySelect.getOptStockNo();
                if (couponPrcAjaxDataHashMap.containsKey(strOptStockNo)) {
                    CouponPrcAjaxData couponPrcAjaxData = couponPrcAjaxDataHashMap.get(strOptStockNo);
                    couponAppliedPrice.setText(getMoneyFormat(couponPrcAjaxData.getTOTAL_AMT()) + "원");
                }
            }
        } catch (Exception e) {
            LogUtil.logException("JProductPurchaseOptionView", e);
        }
    }

    /**
     * Standalone calculated-option dialog: accept logs getCalcOptionString(), which also stores
     * the display text on the calc data, then closes; no row is added here. It does nothing for
     * products without calculated options.
     */
    private void showCalculateOption(String optNo, int optClfCd) {
        try {
            if (jProductDetailData.getCalcOptPrdYn() == false) return;
            initCalcOptionInputValue();
            final ViewGroup layout = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.layout_purchase_option_caculate, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            setCalculateOptionView(layout);
            layout.findViewById(R.id.btn_calc_option_accept).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        LogUtil.logDebug("JProductPurchaseOptionView", "calcOptString : " + getCalcOptionString());
                        dlgCalcOption.dismiss();
                    } catch (Exception e) {
                        LogUtil.logException("JProductPurchaseOptionView", e);
                    }
                }
            });
            layout.findViewById(R.id.btn_calc_option_cancel).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dlgCalcOption.dismiss();
                    } catch (Exception e) {
                        LogUtil.logException("JProductPurchaseOptionView", e);
                    }
                }
            });
            builder.setView(layout);
            dlgCalcOption = builder.create();
            dlgCalcOption.show();
        } catch (Exception e) {
            LogUtil.logException("JProductPurchaseOptionView", e);
        }
    }

    /**
     * Shows nothing for an empty message; the agree listener carries the action.
     */
    private void showConfirmDialog(Context context, String msg, DialogInterface.OnClickListener onCancel, DialogInterface.OnClickListener onAgree) {
        if (msg == null || msg.length() == 0) return;

        try {
            new AlertDialog.Builder(context)
                    .setIcon(R.drawable.ic_launcher)
                    .setTitle(R.string.message_info)
                    .setMessage(msg)
                    .setNegativeButton(R.string.btn_dialog_cancel, onCancel)
                    .setPositiveButton(R.string.btn_dialog_agree, onAgree)
                    .create()
                    .show();
        } catch (Exception e) {
            LogUtil.logException("JProductPurchaseOptionView", e);
        }
    }

    /**
     * Loads the product's membership join page in a web view dialog; loadComplete shows it instead
     * of the usual result when the reply has a join popup URL.
     */
    private void showJoinPrimeMembershipDialog() {
        try {
            WebViewDialog wvd = new WebViewDialog((Activity) mContext);
            wvd.hideTitle();
            wvd.loadPage(jProductDetailData.getJoinPopupUrl());
            wvd.show();
        } catch (Exception e) {
            LogUtil.logException("JProductPurchaseOptionView", e);
        }
    }

    /**
     * Turns the option parameters from updateOptionMyPrice into a coupon price request by adding
     * the product's coupon fields. An empty JSON object hides the coupon label; any other reply is
     * parsed and passed to setCoupon, which refreshes the prices.
     */
    private void updateApplyCoupon(String strUrl) {
        if (jProductDetailData != null) {
            CouponApplyData couponApplyData = jProductDetailData.getCouponApplyData();
            if (couponApplyData == null) return;
            strUrl = strUrl + "&prdNo=" + couponApplyData.getPrdNo();
            strUrl = strUrl + "&selMnbdNo=" + couponApplyData.getCpnSelMnbdNo();
            strUrl = strUrl + "&selMthdCd=" + couponApplyData.getSelMthdCd();
            strUrl = strUrl + "&lDispCtgrNo=" + couponApplyData.getlDispCtgrNo();
            strUrl = strUrl + "&mDispCtgrNo=" + couponApplyData.getmDispCtgrNo();
            strUrl = strUrl + "&sDispctgrNo=" + couponApplyData.getsDispctgrNo();
            strUrl = strUrl + "&dispCtgrNo=" + couponApplyData.getDispCtgrNo();
            strUrl = strUrl + "&brd_cd=" + couponApplyData.getBrd_cd();
            strUrl = strUrl + "&selPrc=" + couponApplyData.getCpnParamSelPrc();
            strUrl = strUrl + "&soCupnAmt=" + couponApplyData.getSoCupnAmt();
            strUrl = strUrl + "&moCupnAmt=" + couponApplyData.getMoCupnAmt();
            strUrl = strUrl + couponApplyData.getCpnAddParam();
        }

        strUrl = HURLManager.COUPON_PRC_AJAX_URL + strUrl;
        LogUtil.logInfo("JProductPurchaseOptionView", "updateApplyCoupon=>" + strUrl);
        showProgress();
        new RequestUtil()
                .setUsePost(false)
                .setCharset("euc-kr")
                .setCookieEnabled(true)
                .getString2(strUrl, new RequestUtil.StringCallback() {
                    @Override
                    public void onError(String error) {
                        hideProgress();
                        LogUtil.logInfo("JProductPurchaseOptionView", error);
                    }

                    @Override
                    public void onResponse(String response) {
                        hideProgress();
                        try {
                            if ("{}".equals(response)) {
                                tvCouponApply.setVisibility(View.GONE); // 쿠폰이 적용되지 않은 경우
                                return;
                            } else {
                                Gson mapper = new Gson();
                                couponOptApplyData = mapper.fromJson(response, CouponOptApplyData.class);
                                setCoupon(couponOptApplyData);
                            }
                        } catch (Exception e) {
                            LogUtil.logException("JProductPurchaseOptionView", e);
                        }
                    }
                });
    }

    /**
     * Adds one label-and-text line to a delivery panel; an index of 0 or more inserts at that
     * position, and a negative index appends.
     */
    public void addDeliveryConditionSubChild(ViewGroup layout, int index, String label, String text) {
        LinearLayout subItem = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_delivery_subitem, null);
        TextView labelView = (TextView) subItem.findViewById(R.id.txt_sub_item_delivery_label);
        labelView.setText(label);
        TextView textView = (TextView) subItem.findViewById(R.id.txt_sub_item_delivery_text);
        textView.setText(text);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(DeviceUtil.dpToPx(getResources(), 15), DeviceUtil.dpToPx(getResources(), 8), DeviceUtil.dpToPx(getResources(), 15), DeviceUtil.dpToPx(getResources(), 8));
        subItem.setLayoutParams(lp);

        if (index >= 0) {
            layout.addView(subItem, index);
        } else {
            layout.addView(subItem);
        }
    }

    public void addOptionQty(final int index, final JProductOption jProductOption, final String optNm, final String optSubNm) {
        try {
            boolean isOverlap = false;
            String[] checkOpt = optionList.split("_%20@=@");

            int optSize = 0;

            // Input options (code 3) carry no tokens in optionList, so only the other codes count
            // toward a full match.
            for (JProductOption po : mListPOption) {
                int val = po.getOptClfCdInt();
                if (val != 3) optSize++;
            }

            for (int i = 0; i < mIndexOptQty.size(); i++) {
                String arrOptQty = mIndexOptQty.get(i);
                int ngCnt = 0;

                for (int k = 0; k < checkOpt.length; k++) {
                    String strCheckOpt = checkOpt[k];

                    if (arrOptQty.contains(strCheckOpt)) {
                        String[] list = arrOptQty.split("_%20@=@");
                        LogUtil.logInfo("JProductPurchaseOptionView", "arrOptQty " + arrOptQty);
                        LogUtil.logInfo("JProductPurchaseOptionView", "checkOpt " + strCheckOpt);

                        arrOptQty = "";
                        boolean isFirst = false;
                        for (int j = 0; j < list.length; j++) {
                            if (list[j] != strCheckOpt) {
                                arrOptQty += list[j] + "_%20@=@";
                            } else {
                                if (!isFirst) {
                                    isFirst = true;
                                } else {
                                    arrOptQty += list[j] + "_%20@=@";
                                }
                            }
                        }
                        LogUtil.logInfo("JProductPurchaseOptionView", "arrOptQty end " + arrOptQty);

                        ngCnt++;
                        isOverlap = true;
                    } else {
                        isOverlap = false;
                    }
                }

                // A key matching every token ends the scan with the result of the last comparison.
                if (ngCnt == optSize) {
                    break;
                }

                if (optSize > ngCnt) {
                    isOverlap = false;
                }
            }

            // On a duplicate, non-code-2 options have their last token cut from optionList, so the
            // user can pick a different value for the same last level.
            if (isOverlap) {
                showAlert(getContext(), mContext.getString(R.string.alert_already_select));
                if (jProductOption.getOptClfCdInt() != 2) {
                    int lastIdx = optionList.lastIndexOf(optNm + "_%20@=@");

                    if (lastIdx != -1) {
                        optionList = optionList.substring(0, lastIdx);
                    }
                } else {
                    optionList.replaceFirst(optNm, "");
                }
                return;
            }

            // 계산형 옵션 선택창 설정 Start
            if (jProductDetailData.getCalcOptPrdYn() && jProductOption.getOptClfCdInt() != 4) {
                final ViewGroup layout = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.layout_purchase_option_caculate, null);
                layout.setTag(false);
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                setCalculateOptionView(layout);
                final EditText firstInput = (EditText) layout.findViewById(R.id.et_cal_option_1st);
                final EditText secondInput = (EditText) layout.findViewById(R.id.et_cal_option_2nd);
                initCalcOptionInputValue();
                layout.findViewById(R.id.btn_calc_option_accept).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (!checkCalcOptValidation(getContext(), firstInput, secondInput)) return;
                            // getCalcOptionString() stores the dimension text on the calc data as
                            // well as returning it, and addOptionQty reads that stored text for
                            // the row title, so this call has to come first.
                            LogUtil.logDebug("JProductPurchaseOptionView", "calcOptString : " + getCalcOptionString());

                            alertDialog.dismiss();
                            // Calculated rows are created as optType 1, and the row view's tag is
                            // replaced with the optionList snapshot that is also stored as its
                            // key.
                            View v2 = addOptionQty(1, index, jProductOption.getAddPrc(index), jProductOption.getOptionNo(index), null, jProductOption.getOptionName(index), null, "", 0, jProductOption.getOptClfCdInt(), getInputTextWithOption());
                            if (v2 != null) {
                                v2.setTag(optionList);
                            }

                            layout.setTag(true);
                            mIndexOptQty.add(optionList);
                            mOptionString = mOptionString.replace(optSubNm, "");
                            mOptionArrString = "";
                        } catch (Exception e) {
                            LogUtil.logException("JProductPurchaseOptionView", e);
                        }
                    }
                });
                layout.findViewById(R.id.btn_calc_option_cancel).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            alertDialog.dismiss();
                        } catch (Exception e) {
                            LogUtil.logException("JProductPurchaseOptionView", e);
                        }
                    }
                });
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        try {
                            // 계산형 옵션을 사용하지 않을 경우 알럿
                            if ((Boolean) layout.getTag() == false) {
                                showAlert(getContext(), "옵션을 다시 선택하면, 계산형 옵션 선택이 가능합니다.");
                            }
                        } catch (Exception e) {
                            LogUtil.logException("JProductPurchaseOptionView", e);
                        }
                    }
                });
                builder.setView(layout);
                alertDialog = builder.create();
                alertDialog.show();
                return;
            }
            // 계산형 옵션 선택창 설정 End

            View v2 = addOptionQty(1, index, jProductOption.getAddPrc(index), jProductOption.getOptionNo(index), null, jProductOption.getOptionName(index), null, "", 0, jProductOption.getOptClfCdInt(), getInputTextWithOption());
            if (v2 != null) {
                v2.setTag(optionList);
            }
            mIndexOptQty.add(optionList);
            LogUtil.logDebug("OPTION", "optionList " + optionList);

            // Trims the last token for the next pick. "A_%20@=@B_%20@=@" with optNm "B" is cut at
            // lastIndexOf("B_%20@=@"), leaving "A_%20@=@".
            if (jProductOption.getOptClfCdInt() != 2) {
                int lastIdx = optionList.lastIndexOf(optNm + "_%20@=@");

                if (lastIdx != -1) {
                    optionList = optionList.substring(0, lastIdx);
                }
                LogUtil.logDebug("OPTION", "optionList " + optionList);
            }

            // Removes the chosen token from mOptionString and clears mOptionArrString, so the next
            // row starts from the parent choices only.
            mOptionString = mOptionString.replace(optSubNm, "");
            mOptionArrString = "";
        } catch (Exception e) {
            LogUtil.logException("JProductPurchaseOptionView", e);
        }
    }

    /**
     * Before leaving the screen, copies each input row's text into its option (child i matches
     * option i), replaces empty or zero quantities with 1, and hides the cursor of the last used
     * field.
     */
    public void checkInput() {
        if (isInEditMode()) return;

        try {
            int i = 0;
            for (JProductOption jProductOption : mListPOption) {
                int optClfCd = jProductOption.getOptClfCdInt();

                if (optClfCd == 3) {
                    View optionGroup = mOptionContainer.getChildAt(i);
                    EditText edtOptionInput = (EditText) optionGroup.findViewById(R.id.et_option_input);
                    jProductOption.setInputText(edtOptionInput.getText().toString());
                }
                i++;
            }

            for (i = 0; i < mQtyContainer.getChildCount(); i++) {
                View qtyGroup = mQtyContainer.getChildAt(i);
                EditText quantityView = (EditText) qtyGroup.findViewById(R.id.edit_buy_qty);

                if (quantityView.getText().toString().length() == 0 || "0".equals(quantityView.getText().toString())) {
                    quantityView.setText("1");
                }
            }
            mCurrentInput.setCursorVisible(false);
        } catch (Exception e) {
            LogUtil.logErrorWithException("JProductPurchaseOptionView", "checkInput : ", e);
        }
    }

    /**
     * Returns true when at least one option has non-empty input text; non-input options normally
     * have none.
     */
    public boolean checkInputOption() {
        try {
            for (JProductOption jProductOption : mListPOption) {
                String inputText = jProductOption.getInputText();
                if (inputText != null && !inputText.isEmpty()) {
                    return true;
                }
            }
        } catch (Exception e) {
            LogUtil.logException("JProductPurchaseOptionView", e);
        }
        return false;
    }

    /**
     * Each code-3 option must have text; the first empty one triggers an alert and false.
     */
    public boolean checkInputType() {
        try {
            for (JProductOption jProductOption : mListPOption) {
                int optClfCd = jProductOption.getOptClfCdInt();

                if (optClfCd == 3) {
                    String inputText = jProductOption.getInputText();
                    if (inputText == null || inputText.length() == 0) {
                        showAlert(mContext.getString(R.string.alert_cart_input));
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.logException("JProductPurchaseOptionView", e);
        }
        return true;
    }

    /**
     * True when the product has no selectable options but at least one input: "0" and "2" give
     * true, "1" and "2" give false. Missing or non-numeric counts give false.
     */
    public boolean checkOnlyInput() {
        try {
            String strSelOptCnt = jProductDetailData.getSelOptCnt();
            String strInsOptCnt = jProductDetailData.getInsOptCnt();

            if (strSelOptCnt != null && strInsOptCnt != null) {
                int selOptCnt = Integer.parseInt(strSelOptCnt);
                int insOptCnt = Integer.parseInt(strInsOptCnt);
                if (selOptCnt == 0 && insOptCnt > 0) return true;
            }
        } catch (Exception e) {
            LogUtil.logException("JProductPurchaseOptionView", e);
        }

        return false;
    }

    /**
     * Sends the stock check for the current combination. It joins the selected option numbers,
     * option names and item names with commas (skipping codes 3 and 5), removes the trailing
     * comma, and EUC-KR encodes the name lists. Setting mJSONIndex to 1 makes HttpJsonTask parse
     * the reply into the last row of mListOptQty.
     */
    public void checkOptionQty() {
        String requestOption = jpdu.getStockInfoUrl();
        String optionNo = "";
        String optClfCd = "";
        String selOptCnt = "";
        String optionNameList = "";
        String optItemNmList = "";
        JProductOption jProductOption = null;
        for (int i = 0; i < mListPOption.size(); i++) {
            jProductOption = mListPOption.get(i);
            if (i == 0) {
                // The selection type comes from the first option, and selOptCnt from whichever
                // option the loop ends on.
                optClfCd = jProductOption.getOptClfCd();
            }
            if (jProductOption.getOptClfCdInt() == 3 || jProductOption.getOptClfCdInt() == 5) {

            } else {
                optionNo += jProductOption.getOptionNo(jProductOption.getSelectIndex()) + ",";
                optionNameList += jProductOption.getOptionName(jProductOption.getSelectIndex()) + ",";
                optItemNmList += jProductOption.getOptItemNm() + ",";
            }
        }

        optionNo = optionNo.substring(0, optionNo.length() - 1);
        optionNameList = optionNameList.substring(0, optionNameList.length() - 1);
        optItemNmList = optItemNmList.substring(0, optItemNmList.length() - 1);

        if (jProductOption != null) {
            selOptCnt = jProductOption.getSelOptCnt();
            requestOption += "prdNo=" + mProductNo + "&mixOptNo=" + optionNo + "&selOptCnt=" + selOptCnt + "&selOptTyp=" + optClfCd + "&optNmList=" + urlEncodeEuckr(optItemNmList) + "&mixOptNm=" + urlEncodeEuckr(optionNameList);

            mJSONIndex = 1;
            if (URLUtil.isValidUrl(requestOption)) {
                getHttpJson(requestOption, 0);
            } else {
                GoogleAnalyticsTracker.getInstance().trackEvent("LOG", "%Android", "상품상세 " + requestOption);
            }
        }
    }
	
	public boolean checkSelectOption()
	{
		boolean ret = true;
		try
		{
			// A zero total fails unless the product is immaterial. When options exist, one of them
			// must also have been chosen, as recorded by mIsSelectedOption.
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
	 * Sums each row's unit price times quantity, add-on price times add-on quantity, and
	 * calculated price. For example, a row at 9500 × 2 plus an add-on at 3000 × 1 gives 22000.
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
		mSavePurchaseParam = "prdNo="+mProductNo;
		mSavePurchaseParam +=  getOptionStringForOrder(1);
		
		// 종속구조/선택구조 총 개수 추가
		String insOptCnt = jProductDetailData.getInsOptCnt();
		String selOptCnt = jProductDetailData.getSelOptCnt();
		String optCnt = "0";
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
		
		// A different click code is logged for one-click, gift mode and normal purchase.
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
		
		// Invalid URLs are not requested; they are reported to the analytics tracker with the URL
		// text.
		if (URLUtil.isValidUrl(checkPurchaseUrl)) {
			if (isOptionYn) {
				// Set before sending so loadComplete takes the purchase branch; this request uses
				// RequestUtil rather than HttpJsonTask.
				mJSONIndex = 3;
				
				RequestUtil networkUtil = new RequestUtil();
				networkUtil.setUsePost(false)
				.setCharset("euc-kr")
				.setCookieEnabled(true)
				.getString2(checkPurchaseUrl, new RequestUtil.StringCallback() {
					@Override
					public void onError(String error) {
						LogUtil.logInfo("API", "onErrorResponse");
					}

					@Override
					public void onResponse(String response) {
						try
						{
							LogUtil.logInfo("API", "onResponse " + response);
							// The parser stores status and error text on jProductDetailData, which
							// loadComplete reads. A 401 asks the host to log in, except for
							// immaterial products, which loadComplete handles with its own login
							// dialog.
							int resultCode = SJSONParser.getInstance().parseProductCartPurchase(response, jProductDetailData);
							boolean isOK = false;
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
			GoogleAnalyticsTracker.getInstance().trackEvent("LOG", "%Android", "\uc0c1\ud48d\uc0c1\uc138 " + checkPurchaseUrl);
		}
	}
	
	/**
	* 옵션 리스트의 1번 항목을 클릭 처리.
	* */
	public void clickItem(){
		mListViewOption.performItemClick(mListViewOption.getAdapter().getView(1, null, null), 1, mListViewOption.getAdapter().getItemId(1));	
	}

	/**
	 * The back key closes the keyboard without going through hideKeyBoard, so the flag is cleared
	 * here to let the next onMeasure collapse the drawer.
	 */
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
	
	/**
	 * iOrder 0 builds the cart parameters and any other value the purchase parameters. Rows of
	 * types 0 to 2 add quantity, price and option text terminated by ":=:" (quantities 1 and 3
	 * give "1:=:3:=:"). Type 3 writes the input texts, and type 4 appends "no:comp:qty:stock_"
	 * entries to addArrPrdNoString.
	 */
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
			switch(item.getOptType())
			{
				case 0:
				case 1:
				case 2:
					iOptionQty += String.valueOf(item.getOptQty()) + ":=:";
					iOptionPrc += String.valueOf(item.getOptPrice()) + ":=:";
					iOptionStr += item.getOptStr(); 
					try {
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
				// Type 3 assigns these strings instead of appending. In text-only mode the
				// quantity is addPrdQty plus optQty, which adds back the one that updateQtyPrice
				// subtracted.
				case 3:// 무조건입력 처리해야 함.
					iOptionQty = String.valueOf(item.getOptQty())+":=:";
					if(mIsOnlyInput)//변경된 옵션 수량 설정
						iOptionQty = String.valueOf(item.getAddPrdQty()+item.getOptQty())+":=:";
					
					iOptionPrc = "0:=:";
					
					item.initOptionText(); //치환 스트링을 항상 새로운 스트링으로 변경 해준다.
					
					iOptionStr = "";
					for(JProductOption op : mListPOption){
						// Every option in mListPOption is written as "1_<item no>_<encoded
						// text>@=@", and its text is stored again on the row for
						// getInputParamForOrder.
						iOptionStr += "1_"+op.getOptItemNo()+"_"+urlEncodeEuckr(op.getInputText())+"@=@";
						item.addOptionText(op.getInputText());
					}
										
					iOptionStr += ":=:";
					
					// These parameters are used only by the purchase branch, where they start
					// iParam.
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
		
		// Cart branch: coupon issue numbers are added for each row that has coupon data. Only the
		// last delivery coupon number found is kept, and it is appended once when the map is
		// non-empty.
		if(iOrder == 0)
		{
			String iParam = "&optQtyString="+iOptionQty+
					"&optPrcString="+iOptionPrc+
					"&optString="+iOptionStr+ iOptionAddStr+
					iOptionNo ;
			
			//쿠폰 처리.
			String dlvCupnIssNoString = "";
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
			
			// Only the purchase branch URL-encodes the option text.
			try {
				iOptionStr = URLEncoder.encode(iOptionStr, "UTF-8");// 옵션상세.
			} catch (UnsupportedEncodingException e) {
				LogUtil.logException("JProductPurchaseOptionView",e);			
			}

			String iParam = iOptionVal;
			String iOptionArrStr = "";// 옵션문자열.
			
			// Products without options send a fixed "1:1" array, the first row's quantity and the
			// product-level stock numbers; coupon data is looked up by the total stock number.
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
				// With options, each row adds its own purchase option numbers; types 1 and 2 also
				// add price, stock, name, coupon numbers and their option array.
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
				// Text-only rows are skipped here because their inputs are already in iOptionVal.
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
	
	/**
	 * true removes the drawer's top margin (expanded); false restores the margin from the
	 * dimension resource, except in multi-window mode on API 24 and later, where it stays 0.
	 */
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

	/**
	 * For each row that is not an add-on, splits its stored option text on '/' and emits name,
	 * number and text for each input option in order. The text "hello/world/" gives
	 * optionText=hello and then optionText=world. If there are fewer pieces than inputs, the
	 * exception is logged and the parameters built so far are returned.
	 */
	public String getInputParamForOrder(){
		String iParam = "";

		try {
			for(OptionQtySelect item : mListOptQty){
				if(item.getOptType() != 4){
					LogUtil.logDebug("JProductPurchaseOptionView", "getOptionText() = " + item.getOptionText());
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
	
	/**
	 * Joins the input options' texts, each followed by '/': "A" and "B" give "A/B/". addOptionQty
	 * puts this in front of the row's display name.
	 */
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
	
	/**
	 * Shows the spinner and starts HttpJsonTask. The second argument is the parent option index,
	 * which the child-option fetch uses to find the option to refill.
	 */
	public void getHttpJson(String url, int index){
		showProgress();
		DevPreferences.getInstance().doNothing(url);
		new HttpJsonTask().execute(new String[]{url, String.valueOf(index)});
	}

	/**
	 * Returns false as soon as a stored coupon reports isSYRUP_CUPN_YN() false, and true for an
	 * empty map or when every coupon reports true.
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
	 * Adds option and add-on quantities of every row, so a row with 2 units plus an add-on row
	 * with 1 unit gives 3.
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

	/**
	 * Hides all three delivery panels, whichever one is open.
	 */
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

	/**
	 * Needs mCurrentInput for its window token; with no field recorded it only logs.
	 */
	public void hideKeyBoard() {
		try {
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

	/**
	 * Restores the containers hidden by showSelectOption; the add-on container stays hidden in
	 * gift mode.
	 */
	public void hideSelectOption() {
		try {
			mIsOpenSelect = false;
			if (mOptionContainer != null) {
				mOptionContainer.setVisibility(View.VISIBLE);

				if(mAddContainer != null) {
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
	 * Creates the option, add-on and row lists, reads the screen width and registers for bus
	 * events. A non-Activity context throws at the cast, and the catch logs it before registration
	 * happens.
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

			bus.register(this);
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
		mJSONIndex = 2;
		if (URLUtil.isValidUrl(url)) {
			getHttpJson(url, 0);
		} else {
			GoogleAnalyticsTracker.getInstance().trackEvent("LOG", "%Android", "상품상세 " + url);
		}
		return true;
	}

	public boolean isAddOption() {
		if (addOptionSelectedDatas != null && !addOptionSelectedDatas.isEmpty()) {
			return true;
		}
		return false;
	}

	/**
	 * Finishes a request according to mJSONIndex: 2 for cart and 3 for the purchase check, while
	 * other values only hide the spinner. Success on either path is replaced by the membership
	 * dialog when the reply has a join popup URL.
	 */
	public void loadComplete(boolean result) {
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
				// Confirming the go-to-cart prompt calls OptionCallback.onComplete.
				showConfirm(mContext.getString(R.string.alert_go_cart));
			} else {
				// 401 replies already called onLoginRequired in HttpJsonTask, so no second alert
				// is shown.
				if (jProductDetailData.getStatusCode() != 401) {
					showAlert(jProductDetailData.getErrResponse());
				}
			}
			setCartBtnEnable();
		} else if (mJSONIndex == 3) {
			// Read before re-enabling: the clicked button was disabled, so an enabled purchase
			// button means the one-click view was used. Only then is the one-click URL passed to
			// the host, otherwise null.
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
									// Confirming fills {{prdNo}} with the product number and the
									// quantity placeholder with getTotalQty(), then fetches the
									// URL in StatusMessageTask to show its message.
									String url = jProductDetailData.getUrlImmaterialPurchase();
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
		if("N".equals(code)) { // Net-Funnel 미사용: QuaviFen 실행 없이 바로 진행한다.
			callback.onAction();
		} else {
			QuavifenRequest.start(key, url, QuavifenDialog.show(mContext), new Handler() {
				public void handleMessage(Message msg) {
					try {
						// 결과 코드 확인
						final QuavifenRequest.Code code = QuavifenRequest.Code.fromValue(msg.what);
						if (code.isWaiting()) {
							// 처리중
							return;
						}

						// 처리가 끝났으므로 대기열 Dialog를 닫는다.
						QuavifenDialog.dismissCurrent();

						// The callback runs for isProceed() and isErrorProceed() results. isBlocked() and isTimeout() results end
						// without it.
						if (code.isProceed()) {
							callback.onAction();

							if (code != QuavifenRequest.Code.Success && code != QuavifenRequest.Code.NotUsed && code != QuavifenRequest.Code.Bypass
									&& code != QuavifenRequest.Code.ErrorBypass) {
							}
						} else if (code.isBlocked()) {
							if (code != QuavifenRequest.Code.Block) {
							}
						} else if (code.isTimeout()) {
							// 타임아웃발생
						} else if (code.isErrorProceed()) {
							callback.onAction();
						}

						QuavifenRequest.complete();
					} catch (Exception e) {
						LogUtil.logException(TAG, e);
					}
				}
			});
		}
	}

	/**
	 * Replaces the event's stock-number text with the matching row name and quantity from
	 * toOptionName.
	 */
	public void onEvent(CouponInfoEventData obj) {
		try {
			String strText = obj.getText();
			strText = toOptionName(strText);

			obj.getView().setText(strText);
		} catch (Exception e) {
			LogUtil.logException(TAG, e);
		}
	}

	/**
	 * Compares the previous laid-out height with the new measured height to guess the keyboard
	 * state. For example, 1800 laid out and 1000 proposed gives a gap of 800; if that exceeds
	 * iMinimumValue, the keyboard is marked shown and the drawer expanded. Otherwise, with the
	 * keyboard not shown, it collapses.
	 */
	@Override
	protected void onMeasure(int proposedheight, int height) {
		super.onMeasure(proposedheight, height);
		try {
			proposedheight = MeasureSpec.getSize(height);

			final int actualHeight = getHeight();
			try {
				if (alertDialog != null && alertDialog.isShowing()) {
					return;
				}
			} catch (Exception e) {
				LogUtil.logException(TAG, e);
			}

			int iGap = actualHeight - proposedheight;
			LogUtil.logDebug(TAG, "proposedheight, actualHeight, iGap : " + proposedheight + ", " + actualHeight + ", " + iGap);
			if (iGap >= 0) {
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
	 * Resets the panel to its pre-bind state. setOptionData recreates mIndexOptQty, while
	 * mListOptQty is assigned again only when addOptionQty builds a type 0 or 3 row.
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
	 * After each removal the method restarts on the changed list by calling itself, so the
	 * for-each never continues over a list that was just modified. It ends once the list is empty.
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
	 * Finds the key's position and removes that row and key, then refreshes the totals. In
	 * text-only mode the first row has no key, so rows sit one position after their keys: with
	 * rows [input, A] and keys [A], key 0 removes row 1.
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
		if(mIsOnlyInput){
			iQtyIndex++;
		}
		mListOptQty.remove(iQtyIndex);
		mIndexOptQty.remove(iCount);
		updateTotalPrice(0);
		updateOptionMyPrice();
	}

	/**
	 * Puts the item name back on every code-1 row title, clearing the choice shown there.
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

	/**
	 * Rebuilds the coupon map from the reply and sums ADD, BONUS and SO discounts for the label.
	 * The price total is the coupon TOTAL_AMT values plus add-on price times quantity. For
	 * example, totals of 9000 and 4000 with an add-on at 3000 × 2 show 19000. An empty result
	 * clears the map and leaves the screen unchanged.
	 */
	public void setCoupon(CouponOptApplyData obj){
		if(obj == null || couponPrcAjaxDataHashMap == null) {
			return;
		}
		couponOptApplyData = obj;
		couponPrcAjaxDataHashMap.clear();
		ArrayList<CouponPrcAjaxData> resultData = obj.getResult();
		if(resultData != null && !resultData.isEmpty()) {
			int addamt = 0;
			long totalamt = 0;
			for (CouponPrcAjaxData data : resultData) {
				couponPrcAjaxDataHashMap.put(Long.toString(data.getSTOCK_NO()), data);
				addamt += (data.getADD_DSC_AMT() + data.getBONUS_DSC_AMT() + data.getSO_DSC_AMT());
				totalamt += data.getTOTAL_AMT();
			}
			if(tvCouponApply != null) {
				if(addamt > 0) {
					String titleCoupon = getMoneyFormat(addamt) + "원 자동쿠폰적용";
					tvCouponApply.setText(titleCoupon);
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

    /**
     * Adds "1_<item no>_<text>" and the plain text to the row for each input option with text.
     */
    public void setInputOption(OptionQtySelect select) {

        for (JProductOption poption : mListPOption) {
            if (poption.getOptClfCdInt() == 3 && (poption.getInputText() != null && poption.getInputText().length() > 0)) {
                select.addOptNoInput("1" + "_" + poption.getOptItemNo() + "_" + poption.getInputText());
                select.addOptionText(poption.getInputText());
            }
        }
    }

    /**
     * Builds the limit text and sets mMaxLimitOptQty. A limit of 10 and a minimum of 2 give
     * "(최대구매수량 : 10개 / 최소구매수량 : 2개)". With only the limit, " / " becomes ")". Numbers pass through
     * DeviceUtil.formatPrice, and both missing hides the label.
     */
    public void setLimitQty() {
        try {
            String minQty = jProductDetailData.getMinLimitQty();
            String limitQty = jProductDetailData.getLimitQty();
            if((limitQty == null || limitQty.length() == 0) && (minQty == null || minQty.length() == 0)) {
                findViewById(R.id.title_limit_qty).setVisibility(View.GONE);
                return;
            }
            String text = "(";
            if(limitQty != null && limitQty.length() > 0 && Integer.parseInt(limitQty) > 0) {
                mMaxLimitOptQty = Integer.parseInt(limitQty);
                text = "(최대구매수량 : " + DeviceUtil.formatPrice(limitQty) + "개 / ";
            }
            if(minQty != null && minQty.length() > 0 && Integer.parseInt(minQty) > 0) {
                text = text + "최소구매수량 : " + DeviceUtil.formatPrice(minQty) + "개)";
            }else {
                text = text.replace(" / ", ")");
            }

            ((TextView) findViewById(R.id.title_limit_qty)).setText(text);

        }catch (Exception e) {
            LogUtil.logException("JProductPurchaseOptionView", e);
        }
    }

    /**
     * Sets the purchase button label and which buttons and containers show per mode;
     * basket-excluded products hide the cart button in every mode.
     */
    public void setMode(int mode) {
        String text = null;
        this.mode = mode;
        try {
            if (mode == 0) {
                text = getResources().getString(R.string.btn_purchase);
                findViewById(R.id.btn_cart).setVisibility(View.VISIBLE);
                if (mAddContainer != null) {
                    mAddContainer.setVisibility(View.VISIBLE);
                }

                if (jProductDetailData.isOneClick()) {
                    btnOneClick.setVisibility(View.VISIBLE);
                } else {
                    btnOneClick.setVisibility(View.GONE);
                }
            } else if (mode == 1) {
                text = getResources().getString(R.string.btn_gift2);
                findViewById(R.id.btn_cart).setVisibility(View.GONE);
                findViewById(R.id.fl_oneclick).setVisibility(View.GONE);
                if (mAddContainer != null) {
                    mAddContainer.setVisibility(View.GONE);
                }
            } else if (mode == 2) {
                text = getResources().getString(R.string.btn_download);
                findViewById(R.id.btn_cart).setVisibility(View.GONE);
                if (mAddContainer != null) {
                    mAddContainer.setVisibility(View.VISIBLE);
                }
            }

            ((Button) findViewById(R.id.btn_purchase)).setText(text);
            if (jProductDetailData.getBasketEx()) {
                findViewById(R.id.btn_cart).setVisibility(View.GONE);
            }
        }catch (Exception e) {
            LogUtil.logException("JProductPurchaseOptionView", e);
        }
    }

    /**
     * Opens the first option's choices and clicks the item whose name equals the tagged option
     * name; with no match the selector stays open.
     */
    public void setOptTaggingEvent(final ProductDetailInfo.OptTaggingItem optTaggingItem) {
        try {
            showSelectOption(0, mListPOption.get(0), null, false);

            View itemView;
            JProductDetailOptionAdapter al = (JProductDetailOptionAdapter) mListViewOption.getAdapter();
            List<JProductOption.JProductOptionItem> listOption = al.getmListOption();
            JProductOption.JProductOptionItem poi;
            for (int i = 0; i < listOption.size(); i++) {
                poi = listOption.get(i);
                if (optTaggingItem.getOptionNm().equals(poi.getOptionName())) {
                    itemView = mListViewOption.getAdapter().getView(i, null, null);
                    mListViewOption.performItemClick(itemView, i, mListViewOption.getAdapter().getItemId(i));
                    return;
                }
            }
        }catch (Exception e) {
            LogUtil.logException("JProductPurchaseOptionView", e);
        }

    }

    /**
     * Both the row and its arrow button open the selector with their index tag. The first row
     * bound preloads its choices with first=false, which fills the list but does not show the
     * overlay.
     */
    public void setOptionClick(ViewGroup viewGroup, final int index, final JProductOption po, final JProductAddGroup ag) {
        try {
            ImageButton ib = (ImageButton) viewGroup.findViewById(R.id.btn_option_item);
            viewGroup.setTag(index);

            if(isFirstSelectOption) {
                hideKeyBoard();
                showSelectOption(index, po, ag, false);
                mIsOpenSelect = false;
            }
            isFirstSelectOption = false;

            viewGroup.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyBoard();
                    GaClickUtil.onClick(v);
                    int index = (Integer) v.getTag();
                    showSelectOption(index, po, ag, true);
                }
            });

            if (ib != null) {
                ib.setTag(index);
                ib.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideKeyBoard();
                        GaClickUtil.onClick(v);
                        int index = (Integer) v.getTag();
                        showSelectOption(index, po, ag, true);
                    }
                });
            }
        }catch (Exception e) {
            LogUtil.logException("JProductPurchaseOptionView", e);
        }
    }


    /**
     * Binds the views and product data, then fills the rows. Text-only products and products
     * without options get a single quantity row; the others get one row per option and add-on
     * group. It finishes by filling the delivery or period info, the limit text and the
     * price-benefit and coupon handlers.
     */
    public void setOptionData(JProductDetailData productDetailData, JProductDetailUrl jpurl) {
        try {
            this.jProductDetailData = productDetailData;
            this.jpdu = jpurl;
            // The product number is read from the basic info map and used in every request URL.
            mProductNo = (String) productDetailData.getProductBasic().get("productNo");

            mIvDrawer = (ImageView) findViewById(R.id.img_drawer);
            if (productDetailData.getRentalPrdYn() == true) {
                mIvDrawer.setVisibility(INVISIBLE);
            } else {
                mIvDrawer.setVisibility(VISIBLE);
            }

            flOptionReloadProgress = findViewById(R.id.fl_loading);
            mOptionContainer = (ViewGroup) findViewById(R.id.container_option);
            mAddContainer = (ViewGroup) findViewById(R.id.container_add);
            mQtyContainer = (ViewGroup) findViewById(R.id.container_option_qty);
            mLlSelectOption = (ViewGroup) findViewById(R.id.ll_option_select);
            mPurchaseBox = (ViewGroup) findViewById(R.id.ll_purchase_box);
            btn_purchase = (Button) findViewById(R.id.btn_purchase);

            btnOneClick = findViewById(R.id.fl_oneclick);
            btnOneClick.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        GaClickUtil.onClick(v);
                        hideKeyBoard();
                        clickOneClick(v);
                    }catch (Exception e) {
                        LogUtil.logException("JProductPurchaseOptionView", e);
                    }
                }
            });

            btn_purchase.setVisibility(View.VISIBLE);

            if (this.jProductDetailData.isOneClick()) {
                btnOneClick.setVisibility(View.VISIBLE);
            } else {
                btnOneClick.setVisibility(View.GONE);
            }

            if (this.jProductDetailData.isImmaterialProduct()) {
                btn_purchase.setText(mContext.getString(R.string.btn_download));
            } else if (this.jProductDetailData.getRentalPrdYn()) {
                btn_purchase.setText(mContext.getString(R.string.btn_rental));
            } else {
                btn_purchase.setText(mContext.getString(R.string.btn_purchase));
            }

            mListViewOption = (ListView) findViewById(R.id.list_option_select);
            mOptionAdapter = new JProductDetailOptionAdapter(mContext);
            mListViewOption.setAdapter(mOptionAdapter);

            mOptionContainer.removeAllViews();
            mAddContainer.removeAllViews();

            // List Option Data Insert
            if (mQtyContainer.getChildCount() != 0 && !mListOptQty.isEmpty() && !mListPOption.isEmpty())
                insertQtyData();

            // Index OptionQty Init
            if (mIndexOptQty == null)
                mIndexOptQty = new ArrayList<String>();

            // Text-only products get a fixed row with optType 3 and no key in mIndexOptQty;
            // removeQtyOpt adds one to the index for this reason.
            if (checkOnlyInput()) {
                // 추가구성상품중 주문옵션에 입력만 존재하는 경우
                mIsOnlyInput = true;
                displayQtyOnly(this.jProductDetailData.getProductName(), 3);

                updateOptionMyPrice();
            } else if (mListPOption.isEmpty()) {
                // MultiOption Empty : Only One Option (Single Option)

                String totPrdStckNo = this.jProductDetailData.getTotPrdStckNo();

                int nListUnif = mListOptQty.size();

                boolean bFind = false;
                // A reload keeps an existing row for the total stock number instead of adding a
                // second one.
                for (int i = 0; i < nListUnif; i++) {
                    OptionQtySelect optionQtySelect = mListOptQty.get(i);
                    if (TextUtils.equals(optionQtySelect.getOptStockNo(), totPrdStckNo)) {
                        bFind = true;
                        break;
                    }
                }
                if (!bFind) {
                    // 선택된 수량 항목이 없으면 상품 단독 수량 표시
                    displayQtyOnly(this.jProductDetailData.getProductName(), 0);

                    // Single-option rows use this key so mIndexOptQty stays parallel to
                    // mListOptQty.
                    mIndexOptQty.add("NO_OPT");
                }

                mOptionContainer.setVisibility(View.GONE);
                updateOptionMyPrice();
            }

            // Init Index Option CNT ITEM
            if (!mListPOption.isEmpty()) {
                int nTmpCnt = mListPOption.size();
                mOptionChildCnt = new int[nTmpCnt];

                // Resetting the flag lets addOption enable the first selectable row again.
                mIsFirstSelectOption = true;
                int nCount = 0;
                for (JProductOption po : mListPOption) {
                    addOption(nCount, po);

                    // Input options have no choice list, so their count slot stays 0.
                    if (po.getOptClfCdInt() != 3) {
                        mOptionChildCnt[nCount] = po.getOptionSize();
                    }
                    nCount++;
                }
            }

            if (!mListAddGroup.isEmpty()) {
                mAddChildCnt = new int[mListAddGroup.size()];

                int nCount = 0;
                for (JProductAddGroup group : mListAddGroup) {
                    addGroup(nCount, group);
                    mAddChildCnt[nCount] = group.getOptionSize();

                    nCount++;
                }
                findViewById(R.id.title_add).setVisibility(View.VISIBLE);

                if (mListPOption.isEmpty()) {
                    findViewById(R.id.title_option).setVisibility(View.GONE);
                }

            } else {
                findViewById(R.id.title_add).setVisibility(View.GONE);
            }

            List<JProductDetailData.JProductDeliveryInfo> listDeliveryInfo = this.jProductDetailData.getDeliveryInfo();
            List<JProductDetailData.JProductPeriodInfo> listPeriodInfo = this.jProductDetailData.getPeriodInfo();

            LinearLayout llDeliveryInfoContainer = (LinearLayout) findViewById(R.id.container_delivery_info);
            llDeliveryInfoContainer.removeAllViews();

            View rl;

            // Without delivery info, the immaterial layout shows up to two period entries. The
            // first fills the sale line, the second the use line (hidden when there is only one),
            // and icon type "01" picks the calendar over the clock.
            if (listDeliveryInfo.isEmpty()) {
                rl = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_delivery_info_immaterial, llDeliveryInfoContainer, false);

                if (listPeriodInfo == null || listPeriodInfo.isEmpty()) {
                    llDeliveryInfoContainer.setVisibility(View.INVISIBLE);
                } else {
                    JProductDetailData.JProductPeriodInfo jProductPeriodInfo;

                    TextView tvDeliverySalePeriodTitle;
                    TextView tvDeliverySalePeriod;
                    TextView tvDeliveryUsePeriodTtitle;
                    TextView tvDeliveryUsePeroid;

                    int nSize = listPeriodInfo.size();
                    tvDeliverySalePeriodTitle = (TextView) rl.findViewById(R.id.tv_delivery_sale_period_title);
                    tvDeliverySalePeriod = (TextView) rl.findViewById(R.id.tv_delivery_sale_period);
                    tvDeliveryUsePeriodTtitle = (TextView) rl.findViewById(R.id.tv_delivery_use_period_txt);
                    tvDeliveryUsePeroid = (TextView) rl.findViewById(R.id.tv_delivery_use_period);

                    if (nSize < 2) {
                        tvDeliveryUsePeriodTtitle.setVisibility(View.GONE);
                        tvDeliveryUsePeroid.setVisibility(View.GONE);
                    } else {
                        tvDeliveryUsePeriodTtitle.setVisibility(View.VISIBLE);
                        tvDeliveryUsePeroid.setVisibility(View.VISIBLE);
                    }

                    for (int i = 0; i < nSize; i++) {
                        jProductPeriodInfo = listPeriodInfo.get(i);

                        if (i == 0) {
                            tvDeliverySalePeriod.setText(jProductPeriodInfo.getText());
                            if (jProductPeriodInfo.getIconType().equals("01")) {
                                tvDeliverySalePeriodTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.optionbar_icon_calendar, 0, 0, 0);
                            } else {
                                tvDeliverySalePeriodTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.optionbar_icon_clock, 0, 0, 0);
                            }
                            tvDeliverySalePeriodTitle.setText(jProductPeriodInfo.getLabel());

                        } else if (i == 1) {
                            tvDeliveryUsePeroid.setText(jProductPeriodInfo.getText());
                            if (jProductPeriodInfo.getIconType().equals("01")) {
                                tvDeliveryUsePeriodTtitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.optionbar_icon_calendar, 0, 0, 0);
                            } else {
                                tvDeliveryUsePeriodTtitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.optionbar_icon_clock, 0, 0, 0);
                            }
                            tvDeliveryUsePeriodTtitle.setText(jProductPeriodInfo.getLabel());
                        }
                    }

                    llDeliveryInfoContainer.addView(rl);
                }
            } else {
                int nIndex = 0;

                for (JProductDetailData.JProductDeliveryInfo deliveryInfo : listDeliveryInfo) {

                    rl = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.layout_delivery_info, llDeliveryInfoContainer, false);

                    TextView tvDeliveyLabel = (TextView) rl.findViewById(R.id.txt_label_delivery);
                    // Every row gets the first entry's label, and only the first row shows it.
                    tvDeliveyLabel.setText(listDeliveryInfo.get(0).getLabel());

                    if (nIndex > 0) { // Label 출력 최초 1번만!
                        tvDeliveyLabel.setVisibility(View.GONE);
                    }

                    TextView tvInfoDelivery = (TextView) rl.findViewById(R.id.txt_text_delivery);
                    tvInfoDelivery.setText(deliveryInfo.getText());

                    // Layer 0 has no detail panel, so the tooltip icon and click are removed.
                    if (deliveryInfo.getLayerNo() == 0) {
                        tvInfoDelivery.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        tvInfoDelivery.setOnClickListener(null);
                    } else {

                        if (deliveryInfo.getLayerNo() == 3) { // 색상 및 Bold 처리
                            tvInfoDelivery.setTextColor(getResources().getColor(R.color.product_detail_red_normal));
                            tvInfoDelivery.setTypeface(null, Typeface.BOLD);
                        }
                        tvInfoDelivery.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.optionbar_btn_tooltip, 0);
                        tvInfoDelivery.setCompoundDrawablePadding(8);

                        tvInfoDelivery.setTag(deliveryInfo.getLayerNo());
                        tvInfoDelivery.setOnClickListener(ocl);
                    }

                    llDeliveryInfoContainer.addView(rl);
                    nIndex++;
                }
            }


            findViewById(R.id.ll_delivery_condition).findViewById(R.id.btn_close_delivery).setOnClickListener(ocl);
            findViewById(R.id.ll_delivery_tax).findViewById(R.id.btn_close_delivery).setOnClickListener(ocl);
            findViewById(R.id.ll_delivery_oversea).findViewById(R.id.btn_close_delivery).setOnClickListener(ocl);
            ((ImageButton) findViewById(R.id.btn_cart)).setOnClickListener(ocl);
            (btn_purchase).setOnClickListener(ocl);

            setLimitQty();

            // Opens the price-benefit dialog from the MyPriceListData that updateOptionMyPrice
            // puts in the views' tags; before that reply arrives the tag is null and the tap does
            // nothing.
            View.OnClickListener ociv = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        GaClickUtil.onClick(v);
                        hideKeyBoard();
                        MyPriceListData vm = (MyPriceListData) v.getTag();

                        if (jProductDetailData == null || vm == null) {
                            return;
                        }

                        MyPriceDialog myPriceDialog = new MyPriceDialog(v.getContext());
                        myPriceDialog.setProductName(jProductDetailData.getProductName());
                        myPriceDialog.setItems(vm.getMyPrice().get(0).getContents());
                        myPriceDialog.show();
                    }catch(Exception e) {
                        LogUtil.logException("JProductPurchaseOptionView", e);
                    }
                }
            };
            findViewById(R.id.my_price_question).setOnClickListener(ociv);
            findViewById(R.id.tv_myprice_won).setOnClickListener(ociv);
            findViewById(R.id.tv_myprice).setOnClickListener(ociv);
            findViewById(R.id.tv_myprice_lable).setOnClickListener(ociv);

            initCouponApply();
        }catch(Exception e) {
            LogUtil.logException("JProductPurchaseOptionView", e);
        }
    }


    /**
     * true shows the enabled grey style and enables the row and its button; false uses the
     * disabled color and disables both.
     */
    public void setOptionStyle(ViewGroup viewGroup, boolean isClose) {
        try {
            TextView text;

            if ((text = (TextView) viewGroup.findViewById(R.id.txt_option_name)) != null) {
                if (isClose) {
                    text.setTextColor(getResources().getColor(R.color.grey));
                    ((ImageButton) viewGroup.findViewById(R.id.btn_option_item)).setEnabled(true);
                    viewGroup.setEnabled(true);
                } else {
                    text.setTextColor(getResources().getColor(R.color.product_detail_option_disable));
                    ((ImageButton) viewGroup.findViewById(R.id.btn_option_item)).setEnabled(false);
                    viewGroup.setEnabled(false);
                }

                int padding = getResources().getDimensionPixelSize(R.dimen.list_padding);
                text.setPadding(padding, 0, 0, 0);
            }
        }catch(Exception e) {
            LogUtil.logException("JProductPurchaseOptionView", e);
        }
    }


    /**
     * Copies the tapped list item's sub-option name into the option row (type 1) or add-on row
     * (other types) at the given index.
     */
    public void setSelectedOption(int type, int index, ViewGroup container, int index2) {
        TextView txt1, txt2;
        ViewGroup viewGroup2;
        txt1 = (TextView) container.findViewById(R.id.txt_sub_option_name);
        if (type == 1) {
            viewGroup2 = (ViewGroup) mOptionContainer.getChildAt(index);
        } else {
            viewGroup2 = (ViewGroup) mAddContainer.getChildAt(index);
        }
        txt2 = (TextView) viewGroup2.findViewById(R.id.txt_option_name);
        txt2.setText(txt1.getText());
    }

    /**
     * Stores the keyboard threshold and collapses the drawer as a fresh start.
     */
    public void setiMinimumValue(final int min) {
        iMinimumValue = min;
        isKeyboardShown = false;
        expandView(false);
    }

    /**
     * Skips empty messages and finishing activities, since showing a dialog on a finishing
     * activity can fail.
     */
    public void showAlert(String message) {

        if (message == null || message.length() == 0) {
            return;
        }

        if(mContext instanceof Activity) {
            if(((Activity)mContext).isFinishing())
                return;
        }

        try {
            AlertDialog alert = new AlertDialog.Builder(mContext).setIcon(R.drawable.ic_launcher).setTitle(R.string.message_info).setMessage(message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create();
            alert.show();
        }catch(Exception e) {
            LogUtil.logException("JProductPurchaseOptionView", e);
        }
    }

    /**
     * Confirm calls OptionCallback.onComplete, so setOnInsertCart must have run.
     */
    public void showConfirm(String msg) {
        if (!(mContext instanceof Activity) || !((Activity) mContext).isFinishing()) {
            try {
                AlertDialog alert = new AlertDialog.Builder(mContext).setIcon(R.drawable.ic_launcher).setTitle(R.string.message_info).setMessage(msg).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mCallback.onComplete();
                    }

                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }catch(Exception e) {
                LogUtil.logException("JProductPurchaseOptionView", e);
            }
        }
    }

	public void showProgress() {

		try {
			if(mIvLoading == null) {
				mIvLoading = (ProgressBar)findViewById(R.id.img_option_loading);
			}

			mIvLoading.setVisibility(VISIBLE);

		} catch (Exception e) {
			LogUtil.logException("JProductPurchaseOptionView", e);
		}
		
	}

	/**
	 * Opens the delivery panel for a layer number. It looks up the matching info, rebuilds that
	 * panel's sub-views and returns when no entry has that layer.
	 */
	public void showDeliverySubView(int layerNo) {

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
		// Layer 1 lists the label and text items; a subtitle adds a divider (only when items
		// exist), the subtitle and its sub-items appended at the end.
		case 1:		// 배송비 상세 영역
			LinearLayout deliveryConditionParent = (LinearLayout)findViewById(R.id.ll_delivery_condition);
			deliveryConditionParent.setVisibility(VISIBLE);
			
			TextView txtDeliveryTitleCondition = (TextView)deliveryConditionParent.findViewById(R.id.txt_delivery_title_condition);
			txtDeliveryTitleCondition.setText(jpdid.layerTitle);
			
			LinearLayout deliveryConditionSubParent = (LinearLayout)deliveryConditionParent.findViewById(R.id.ll_delivery_condition_sub);
			deliveryConditionSubParent.removeAllViews();

			for(int i = 0; i < listDeliveryItem.size(); i++) {
				HashMap<String, String> item = listDeliveryItem.get(i);
				addDeliveryConditionSubChild(deliveryConditionSubParent, i, item.get("label"), item.get("text"));
				LogUtil.logDebug("JProductPurchaseOptionView", "item.getlabel = "+item.get("label"));
				LogUtil.logDebug("JProductPurchaseOptionView", "item.gettext = "+item.get("text"));
			}

			if(jpdid.layerSubTitle != null) {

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
		// Layer 2 adds each label and text pair as two styled TextViews.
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
		// Layer 3 shows only the texts, styling the second entry as a label.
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
				
				Activity activity = (Activity)getContext();
				if (Build.VERSION.SDK_INT >= 24 && activity.isInMultiWindowMode()) {
					final ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(mLlSelectOption.getLayoutParams());
					lp.setMargins(0, 0, 0, 0);
					final RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(lp);
					mLlSelectOption.setLayoutParams(rp);
				} else {
					final ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(mLlSelectOption.getLayoutParams());
					lp.setMargins(0, getResources().getDimensionPixelSize(R.dimen.product_detail_option_select_margin), 0, 0);
					final RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(lp);
					mLlSelectOption.setLayoutParams(rp);
				}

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
				// The adapter is told whether this is the last option level, and whether the
				// option is code 2.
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

		return "";
	}

	/**
	 * For logged-in users with rows, builds the price-benefit request and then refreshes coupon
	 * prices. Each main row contributes quantity, amount and stock data; add-ons contribute only
	 * to addCompPrc. Without login or rows, the benefit views are hidden.
	 */
	public void updateOptionMyPrice() {

		View myPriceLabel = findViewById(R.id.tv_myprice_lable);
		View myPricePrice = findViewById(R.id.tv_myprice_won);
		View myPriceQusetuon = findViewById(R.id.my_price_question);
		final TextView myPriceText = (TextView) findViewById(R.id.tv_myprice);

		if (ShockingDealsApplication.isLogin && (mListOptQty != null && !mListOptQty.isEmpty())) {

			int selectPrc = Integer.parseInt(jProductDetailData.getSellPrice());
			int finalPrc = Integer.parseInt(jProductDetailData.getFinalPrice());

			String url = HURLManager.MY_PRICE + jProductDetailData.getPrdNo() + ApiController.getInstance().getQueryParams();
			url = url + "&channel=DETAIL";
			url = url + "&selPrc=" + jProductDetailData.getSellPrice();
			// cupnPrc is the instant discount: 10000 sell and 9000 final give 1000.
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

					if (select.getOptType() == 0 || select.getOptType() == 1 || select.getOptType() == 2 || select.getOptType() == 3) {

						int qty = select.getOptQty();
						int perOptAmt = select.getOptPrice();

						// Type-3 rows use the shown quantity (addPrdQty plus 1) and no option
						// price.
						if (select.getOptType() == 3){
							qty = select.getAddPrdQty() + 1;
							perOptAmt = 0;
						}

						totalStockQty += qty;
						LogUtil.logDebug("optionPrcParam", "getOptName "+select.getOptName());
						LogUtil.logDebug("optionPrcParam", "getOptPrice "+select.getOptPrice());
						LogUtil.logDebug("optionPrcParam", "getOptSumPrice "+select.getOptSumPrice());

						// With a 500 option price and 2 units: totalStockAmt adds (10000 + 500) ×
						// 2 = 21000 and totalDscAmt adds (10500 − 1000) × 2 = 19000.
						totalStockAmt += (selectPrc+perOptAmt) * qty;
						totalDscAmt += (selectPrc+perOptAmt-(selectPrc - finalPrc)) * qty;  // 즉시할인 금액 반영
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
						if (jProductDetailData.getCalcOptPrdYn()) {
							optPrc += select.getOptCalcPrice();
						}
						optionPrcParam += "&optionPrc=" + optPrc;

						String stckNo = select.getOptStockNo() == null ? "0" : select.getOptStockNo();
						// A row with no real stock number (null or "0") ends the method here, so
						// neither the benefit request nor the coupon refresh is sent.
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
				new RequestUtil().setUsePost(false).setCharset("euc-kr").setCookieEnabled(true).getString2(url, new RequestUtil.StringCallback() {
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

							// A failed reply, or one with only benefit bars, hides the benefit
							// views. Otherwise the benefitBarTotal value is shown and the parsed
							// data is put in the tags for the benefit dialog.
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

							for(int i = 0 ; i < contents.length() ; i ++) {
								JSONObject object = contents.optJSONObject(i);
								if(! object.has("benefitBarTotal")) continue;
								String value = object.optJSONObject("benefitBarTotal").optString("value");
								myPriceText.setText(DeviceUtil.formatPrice(value));
								break;
							}

							GsonBuilder builder = new GsonBuilder();
							builder.registerTypeAdapter(BaseCellModel.class, new ModelElementAdapter());
							MyPriceListData myPriceListData = builder.create().fromJson(response, MyPriceListData.class);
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

			// Runs whether or not the benefit request was sent, reusing the per-row option
			// parameters.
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
	
		if(optType == 1 || optType == 0) {
			
			select.setOptQty(qty);
			txtPrice.setText(getMoneyFormat(optPrice * qty) + "원");
			
		} else if(optType == 3) {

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
		updateTotalPrice(0);
		updateOptionMyPrice();
	}
	
	/*
	 *	구매금액 및 구매개수 설정
	 */
	public void updateTotalPrice(int budget) {

		//	구매금액 설정
		int totalPrice = budget + getTotalPrice();
		if(totalPrice > 0) {
			((TextView)findViewById(R.id.tv_purchase_price)).setText(getMoneyFormat(totalPrice));
		} else {
			((TextView)findViewById(R.id.tv_purchase_price)).setText("0");
		}

		//	구매개수 설정
		((TextView)findViewById(R.id.tv_purchase_count)).setText("" + "(" + getTotalQty() + "개)");
	}

	/**
	 * Returns "" if EUC-KR is unsupported, so the parameter goes out empty.
	 */
	public String urlEncodeEuckr(String source) {

		String rtnvalue = "";
		
		try {

			rtnvalue = URLEncoder.encode(source, "euc-kr");
			
		} catch(UnsupportedEncodingException e) {
			
			LogUtil.logErrorWithException("JProductPurchaseOptionView", "URLEncode exception : ", e);
		}

		return rtnvalue;
	}
	
	/**
	 * Zero formats to "", so callers that append "원" show only the unit.
	 */
	public String getMoneyFormat(long value) {
		if (value != 0) {
			String strValue = String.valueOf(value);
			strValue = DeviceUtil.formatPrice(strValue);
			return strValue;
		} else {
			return "";
		}
	}

	public void onEvent(CouponOptApplyData event) {
		setCoupon(event);
	}

    /**
     * Both XML constructors create the add-on list again before init; the field initializer
     * already makes one.
     */
    public JProductPurchaseOptionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOptionSelectedDatas = new ArrayList<>();
        init(context);
    }

    public JProductPurchaseOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOptionSelectedDatas = new ArrayList<>();
        init(context);
    }

    /**
     * Called after a parent choice: from startIndex on, code-1 rows get their item name back and
     * the row after each one is disabled until a new choice is made.
     */
    public void resetOptionTitle(int startIndex) {
        for (int i = startIndex; i < mListPOption.size(); i++) {
            JProductOption pOption = mListPOption.get(i);
            if (pOption.getOptClfCdInt() == 1) {
                ViewGroup optionEntry = (ViewGroup) mOptionContainer.getChildAt(i);
                TextView optionTitle = (TextView) optionEntry.findViewById(R.id.txt_option_name);
                optionTitle.setText(pOption.getOptItemNm());
                ViewGroup optionGroup = (ViewGroup) mOptionContainer.getChildAt(i + 1);
                if (optionGroup != null) {
                    setOptionStyle(optionGroup, false);
                }
            }
        }
    }

    /**
     * Unlike showAlert(String), this variant does not check whether the activity is finishing.
     */
    public void showAlert(Context context, final String message) {
        try {
            if (message == null || message.length() == 0) return;
            new AlertDialog.Builder(context)
                    .setIcon(R.drawable.ic_launcher)
                    .setTitle(R.string.message_info)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok
                            , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create().show();
        } catch (Exception e) {
            LogUtil.logException("JProductPurchaseOptionView", e);
        }
    }

    /**
     * Adds a row for a code-2 option once checkSelectAll passes, using the same duplicate test as
     * the dependent-option overload. The first argument carries the list position, which selects
     * price, number and name.
     */
    public void addOptionQty(final int optType, final JProductOption pOption, final String optSpec) {
        try {
            String[] arrOpt = optionList.split("_%20@=@");

            boolean check = false;
            int nonSelectCount = 0;
            for (JProductOption pOption1 : mListPOption) {
                if (pOption1.getOptClfCdInt() != 3) {
                    nonSelectCount++;
                }
            }

            for (int i = 0; i < mIndexOptQty.size(); i++) {
                String arrOptQty = mIndexOptQty.get(i);

                int optCheck = 0;
                for (int k = 0; k < arrOpt.length; k++) {
                    String checkOpt = arrOpt[k];
                    if (arrOptQty.contains(checkOpt)) {
                        optCheck++;
                        check = true;
                        String[] spAdd = arrOptQty.split("_%20@=@");
                        LogUtil.logInfo("JProductPurchaseOptionView", "arrOptQty " + arrOptQty);
                        LogUtil.logInfo("JProductPurchaseOptionView", "checkOpt " + checkOpt);
                        arrOptQty = "";
                        boolean checkFirst = false;
                        for (int j = 0; j < spAdd.length; j++) {
                            if (spAdd[j] != checkOpt) {
                                arrOptQty += spAdd[j] + "_%20@=@";
                            } else {
                                if (!checkFirst) {
                                    checkFirst = true;
                                } else {
                                    arrOptQty += spAdd[j] + "_%20@=@";
                                }
                            }
                        }
                        LogUtil.logInfo("JProductPurchaseOptionView", "arrOptQty end " + arrOptQty);
                    } else {
                        check = false;
                    }

                }
                if (optCheck == nonSelectCount) {
                    break;
                }
                if (nonSelectCount > optCheck) {
                    check = false;
                }
            }

            if (check) {
                showAlert(getContext(), mContext.getString(R.string.alert_already_select));
                if (pOption.getOptClfCdInt() != 2) {
                    int index = optionList.lastIndexOf(optSpec + "_%20@=@");
                    if (index != -1) {
                        optionList = optionList.substring(0, index);
                    }
                } else {
                    optionList.replaceFirst(optSpec, "");
                }

                return;
            }

            // Calculated-option products collect dimensions first, and the layout tag tells the
            // dismiss listener whether a row was added.
            if ((jProductDetailData.getCalcOptPrdYn()) &&
                    (pOption.getOptClfCdInt() != 4)) {
                final ViewGroup calcOptionView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.layout_purchase_option_caculate, null);
                calcOptionView.setTag(false);

                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

                setCalculateOptionView(calcOptionView);

                final EditText input1 = (EditText) calcOptionView.findViewById(R.id.et_cal_option_1st);
                final EditText input2 = (EditText) calcOptionView.findViewById(R.id.et_cal_option_2nd);

                initCalcOptionInputValue();
                View btnOk = calcOptionView.findViewById(R.id.btn_calc_option_accept);
                btnOk.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (!checkCalcOptValidation(getContext(), input1, input2)) {
                                return;
                            }

                            int optType = (Integer) v.getTag();
                            LogUtil.logDebug("JProductPurchaseOptionView", "calcOptString : " + getCalcOptionString());
                            alertDialog.dismiss();
                            View resultView = addOptionQty(1, optType, pOption.getAddPrc(optType), pOption.getOptionNo(optType), null, pOption.getOptionName(optType), null, "", 0, pOption.getOptClfCdInt(), getInputTextWithOption());

                            if (resultView != null) {
                                resultView.setTag(optionList);
                            }
                            calcOptionView.setTag(true);
                            mIndexOptQty.add(optionList);
                        } catch (Exception e) {
                            LogUtil.logException("JProductPurchaseOptionView", e);
                        }
                    }
                });

                View btnCancel = calcOptionView.findViewById(R.id.btn_calc_option_cancel);
                btnCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            alertDialog.dismiss();
                        } catch (Exception e) {
                            LogUtil.logException("JProductPurchaseOptionView", e);
                        }
                    }
                });

                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        try {
                            boolean isOptionSelected = false;
                            isOptionSelected = (Boolean) calcOptionView.getTag();
                            if (!isOptionSelected) {
                                String alertPrev = "옵션을 다시 선택하면, 계산형 옵션 선택이 가능합니다.";
                                showAlert(getContext(), alertPrev);
                            }


                        } catch (Exception e) {
                            LogUtil.logException("JProductPurchaseOptionView", e);
                        }
                    }
                });
                builder.setView(calcOptionView);

                alertDialog = builder.create();
                alertDialog.show();
            } else {
                // The non-calculated path adds the row at once and stores the optionList snapshot
                // as both view tag and key.
                View resultView = addOptionQty(1, optType, pOption.getAddPrc(optType), pOption.getOptionNo(optType), null, pOption.getOptionName(optType), null, "", 0, pOption.getOptClfCdInt(), getInputTextWithOption());

                if (resultView != null) {
                    resultView.setTag(optionList);
                }
                mIndexOptQty.add(optionList);
                LogUtil.logDebug("OPTION", "optionList " + optionList);
                // Code-2 options keep their token; others drop the last token so the last level
                // can be picked again.
                if (pOption.getOptClfCdInt() != 2) {
                    int index = optionList.lastIndexOf(optSpec + "_%20@=@");
                    if (index != -1) {
                        optionList = optionList.substring(0, index);
                    }
                    LogUtil.logDebug("OPTION", "optionList " + optionList);
                }
            }

        } catch (Exception e) {
            LogUtil.logException("JProductPurchaseOptionView", e);
        }
    }

    /**
     * Add-on rows are keyed "A_<group no>_<index>", such as "A_12_0", so picking the same add-on
     * twice only shows the already-selected alert.
     */
    public void addOptionQty(final int index, final JProductAddGroup productAddGroup) {
        try {
            final String addOptCode1 = "A_" + productAddGroup.getGroupNo() + "_" + index;
            if (mIndexOptQty.contains(addOptCode1)) {
                showAlert(mContext.getString(R.string.alert_already_select));
                return;
            }
            addOptionQty(4, index, productAddGroup.getAddCompPrc(index), addOptCode1, productAddGroup.getPrdNo(index), productAddGroup.getProductName(index), productAddGroup.getPrdCompNo(index), productAddGroup.getPrdStockNo(index), productAddGroup.getStckQty(index), 4, null);
            mIndexOptQty.add(addOptCode1);
        } catch (Exception e) {
            LogUtil.logException("JProductPurchaseOptionView", e);
        }
    }

    /**
     * Builds one quantity row and its OptionQtySelect, appends it to mListOptQty, and wires minus,
     * plus, typing and delete to updateQtyPrice and removeQtyOpt. The unit price is the final
     * price plus the option's extra price. Rows are created with quantity 1, and type-1 rows are
     * inserted at mStartOptIndex.
     */
    public View addOptionQty(final int optType, int index, final int price, final String optSpec, final String prdNo, final String optName, final String prdCompNo, final String prdStockNo, final int stckQty, final int categOptType, final String optionName) {
        final ViewGroup itemView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.layout_list_option_qty, mQtyContainer, false);

        try {
            int finalPrice = Integer.parseInt(jProductDetailData.getFinalPrice());
            int addCalcPrice = 0;

            try {
                if(jProductDetailData.getCalcOptPrdYn()) {

                    // An empty result text throws here, and the row keeps a calc price of 0.
                    addCalcPrice += Integer.parseInt(mCalcOptionResultTxt);

                }
            } catch (Exception e) {
                LogUtil.logException("JProductPurchaseOptionView", e);
            }

            // Per-unit price: final price 9000 plus a 500 option gives 9500.
            final int originPrice = finalPrice + price;

            final OptionQtySelect optionSelected = new OptionQtySelect();
            ImageButton btnMinus = (ImageButton) itemView.findViewById(R.id.btn_minus_option);
            ImageButton btnPlus = (ImageButton) itemView.findViewById(R.id.btn_plus_option);
            ImageButton btnDelete = (ImageButton) itemView.findViewById(R.id.btn_del_option);
            final TextView txtOptionPrice = (TextView) itemView.findViewById(R.id.txt_option_price);

            optionSelected.setIndex(index);
            // Category code 5 keeps the explicit optType; any other code becomes the row type.
            optionSelected.setOptType(categOptType == 5 ? optType : categOptType);
            optionSelected.setOptName(optName);
            optionSelected.setAddPrdPrice(price);
            optionSelected.setOptCalcPrice(addCalcPrice);
            try {
                if(jProductDetailData.getCalcOptPrdYn()) {
                    if((mCalcOptionLeftInputTxt != null) && (mCalcOptionRigthInputTxt != null)) {
                        optionSelected.setOptCalcLeftValue(Integer.parseInt(mCalcOptionLeftInputTxt));
                        optionSelected.setOptCalcRigthValue(Integer.parseInt(mCalcOptionRigthInputTxt));
                    }
                }
            } catch (Exception e) {
                LogUtil.logException("JProductPurchaseOptionView", e);
            }

            String optionDisplayText = optName;
            switch (optType) {
                case 4:
                    optionSelected.setAddPrdPrice(price);
                    optionSelected.setAddPrdQty(1);
                    optionSelected.setAddPrdNo(prdNo);
                    optionSelected.setAddPrdCompNo(prdCompNo);
                    optionSelected.setAddPrdStockNo(prdStockNo);
                    optionSelected.setAddPrdStock(String.valueOf(stckQty));
                    itemView.setTag(optSpec);
                    break;
                case 0:
                case 3:
                    if (optType == 0) {
                        optionSelected.setOptStockNo(jProductDetailData.getTotPrdStckNo());
                    }
                    // Types 0 and 3 replace mListOptQty with a new list, so this row becomes the
                    // only one.
                    mListOptQty = new ArrayList<OptionQtySelect>();
                    optionSelected.setOptSumPrice(originPrice);
                    optionSelected.setOptQty(1);
                    if (mIsOnlyInput) { // 이 flag 가 true면,  부모화면의 최종 현재가를 부가 금액으로 넣어준다.
                        optionSelected.setAddPrdPrice(finalPrice);

                    }
                    // These fixed rows can be neither deleted nor priced separately, so both views
                    // are hidden.
                    btnDelete.setVisibility(View.INVISIBLE);
                    txtOptionPrice.setVisibility(View.INVISIBLE);
                    itemView.setTag(jProductDetailData.getTotPrdStckNo());
                    break;
                case 1:
                    optionSelected.setOptPrice(price);
                    optionSelected.setOptSumPrice(originPrice);
                    optionSelected.setOptCalcPrice(addCalcPrice);
                    optionSelected.setOptQty(1);
                    LogUtil.logDebug("JProductPurchaseOptionView", "addOptionQty] mOptionString : " + mOptionString);
                    // Copies the selection path strings into the row, then sends the stock check
                    // and attaches the filled inputs.
                    optionSelected.addOptStr(mOptionString, mOptionArrString);
                    checkOptionQty();
                    setInputOption(optionSelected);


                    optionDisplayText = "";
                    // Joins the chosen names with '/', for example "Red/L", replacing the name
                    // passed in.
                    for (int i = 0; i < mListPOption.size(); i++) {
                        JProductOption pOption = mListPOption.get(i);
                        if (pOption.getSelectIndex() >= 0) {
                            optionDisplayText += pOption.getOptionName(pOption.getSelectIndex());
                            if (i != (mListPOption.size() - 1)) {
                                optionDisplayText += "/";
                            }

                            mListPOption.set(i, pOption);

                        }
                    }

                    // The addOptionQty overloads that call this method replace this tag with their
                    // optionList snapshot, which is also the key the delete button passes to
                    // removeQtyOpt.
                    itemView.setTag(mOptionArrString);
                    break;
            }
            // setCouponApplyOptionViews finds the price text through this stored view.
            optionSelected.setQtyOption(itemView);
            mListOptQty.add(optionSelected);

            // Input texts come first, so "hello/" and "Red/L" show "hello/Red/L".
            if (optionName != null && optionName.length() > 0) {
                optionDisplayText = optionName + optionDisplayText;
            }
            // The display text is stored before the dimensions are appended, so toOptionName shows
            // the name without them.
            optionSelected.setOptionDisplayText(optionDisplayText);

            if(optType == 1){
                if( jProductDetailData.getCalcOptPrdYn() ) {
                    if(jProductDetailData.getProductOptionCalcData().getCalcOptionString() != null ) {
                        optionDisplayText = optionDisplayText + " " + jProductDetailData.getProductOptionCalcData().getCalcOptionString();
                    }
                }
            }

            final TextView txtOptionName = (TextView) itemView.findViewById(R.id.txt_option_name);
            txtOptionName.setText(optionDisplayText);

            final EditText qtyInput = (EditText) itemView
                    .findViewById(R.id.edit_buy_qty);

            qtyInput.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    try {
                        if (hasFocus) {
                            ((EditText) v).setCursorVisible(true);
                            mCurrentInput = (EditText) v;
                        } else {
                            ((EditText) v).setCursorVisible(false);
                        }
                    } catch (Exception e) {
                        LogUtil.logException("JProductPurchaseOptionView", e);
                    }
                }
            });
            // Set before the text watcher is attached, so the initial 1 does not trigger
            // updateQtyPrice.
            qtyInput.setText("1");

            LogUtil.logDebug("JProductPurchaseOptionView", ">>>>>>>>>>>>>>>>>> addOptionQty" + "  : UPDATE TOTAL PRICE");
            updateTotalPrice(0);
            updateOptionMyPrice();

            btnMinus.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    GaClickUtil.onClick(view);
                    try {
                        if (qtyInput.getText() == null || qtyInput.getText().length() == 0)
                            return;
                        int qty = Integer.parseInt(qtyInput.getText().toString());
                        if (qty <= 1)
                            return;
                        qty--;
                        String qtySt = String.valueOf(qty);
                        qtyInput.setText(qtySt);
                        qtyInput.setSelection(qtySt.length());
                    } catch (Exception e) {
                        LogUtil.logException("JProductPurchaseOptionView", e);
                    }
                }
            });

            btnPlus.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    GaClickUtil.onClick(view);
                    try {
                        if (qtyInput.getText() == null || qtyInput.getText().length() == 0) {
                            qtyInput.setText("1");
                            qtyInput.setSelection(qtyInput.getText().toString().length());
                            return;
                        }
                        int qty = Integer.parseInt(qtyInput.getText().toString());
                        if (qty == 999) {
                            return;
                        }
                        qty++;
                        String qtySt = String.valueOf(qty);
                        qtyInput.setText(qtySt);
                        qtyInput.setSelection(qtySt.length());
                    } catch (Exception e) {
                        LogUtil.logException("JProductPurchaseOptionView", e);
                    }
                }
            });


            final TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    // Deletions are handled by the key listener, which prices the remaining number
                    // on DEL.
                    if (count == 0)
                        return;

                    String qtyString = String.valueOf(s);
                    if ("0".equals(qtyString)){
                        showAlert(getResources().getString(R.string.alert_input_zero));
                        qtyInput.setText("1");
                        qtyInput.setSelection(qtyInput.getText().toString().length());
                        return;
                    }

                    int qtyValue = Integer.parseInt(qtyString);
                    if (qtyValue == 0)
                        return;
                    // The option price is passed as perOptAmt and the unit price as optPrice;
                    // which one is used depends on the row type in updateQtyPrice.
                    updateQtyPrice(optType, qtyValue, price ,originPrice, txtOptionPrice,qtyInput,optionSelected);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        int qtyValue = Integer.parseInt(String.valueOf(s));
                        if (qtyValue == 0){
                            showAlert(getResources().getString(R.string.alert_input_zero));
                            qtyInput.setText("1");
                            qtyInput.setSelection(qtyInput.getText().toString().length());
                        }
                    } catch (Exception e) {
                        LogUtil.logException("JProductPurchaseOptionView", e);
                    }
                }
            };

            qtyInput.addTextChangedListener(textWatcher);

            qtyInput.setOnKeyListener(new OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    try {
                        String qtyString = qtyInput.getText().toString();
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            if (qtyString.length() == 0) {
                                updateQtyPrice(optType, 1, price ,originPrice, txtOptionPrice, qtyInput,optionSelected);
                                return false;
                            }

                            int qtyValue = Integer.parseInt(qtyString);

                            if (keyCode == KeyEvent.KEYCODE_DEL) {
                                updateQtyPrice(optType, qtyValue, price ,originPrice, txtOptionPrice,qtyInput,optionSelected);
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.logException("JProductPurchaseOptionView", e);
                    }
                    return false;
                }
            });

            if(optType == 1) {
                // Type-1 rows show the unit price plus the calculated price, for example 9500 +
                // 1060 = 10560.
                txtOptionPrice.setText(getMoneyFormat(originPrice + addCalcPrice) + "원");

                btnDelete.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GaClickUtil.onClick(view);
                        try {
                            hideKeyBoard();
                            removeQtyOpt((String) itemView.getTag());
                            mQtyContainer.removeView(itemView);
                            mStartOptIndex -= 1;
                            if (mQtyContainer.getChildCount() == 0) {
                                mIsSelectedOption = false;
                                tvCouponApply.setVisibility(View.GONE);
                            }

                        } catch (Exception e) {
                            LogUtil.logException("JProductPurchaseOptionView", e);
                        }
                    }
                });
            } else if (optType == 4) {
                // Add-on rows are tracked for coupon totals; their selected string is the add-on
                // key set as the tag above, which removeAddOption matches.
                AddOptionSelectedData addOptionSelectedData = new AddOptionSelectedData(itemView, (String) itemView.getTag());
                addOptionSelectedData.setPrice(price);
                addOptionSelectedData.setCalcPrice(addCalcPrice);
                addOptionSelectedData.setAddPrdNo(prdNo);
                addOptionSelectedDatas.add(addOptionSelectedData);
                // updateQtyPrice reads the product number from this tag to update the tracked
                // add-on quantity.
                qtyInput.setTag(prdNo);
                txtOptionPrice.setText(getMoneyFormat(price) + "원");

                btnDelete.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GaClickUtil.onClick(v);
                        try {
                            removeAddOption(itemView);
                            if (mQtyContainer.getChildCount() == 0) {
                                tvCouponApply.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            LogUtil.logException("JProductPurchaseOptionView", e);
                        }
                    }
                });
            }

            btnMinus.setTag(optionSelected.getOptStockNo());

            // Option rows go at mStartOptIndex so they stay above add-on rows, which are appended.
            if(optType == 1) {
                mQtyContainer.addView(itemView, mStartOptIndex);
                mStartOptIndex += 1;
            } else {
                mQtyContainer.addView(itemView);
            }

            mQtyContainer.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            LogUtil.logException("JProductPurchaseOptionView", e);
        }
        // The view is returned even when setup failed in the try block, and the callers tag it
        // either way.
        return itemView;
    }

    /**
     * Values of mJSONIndex handled by HttpJsonTask; loadComplete tests the cart and purchase
     * values as the literals 2 and 3.
     */
    private static final int OPTION_CHILD_OPTIONS = 0;
    private static final int OPTION_CHECK_STOCK = 1;
    private static final int OPTION_INSERT_CART = 2;
    private static final int OPTION_GO_PURCHASE = 3;

    /**
     * Screen width minus 130dp: on a 1080-pixel screen at density 3, that is 1080 − 390 = 690.
     */
    public int getInputWidth() {
        return this.mScreenWidth - DeviceUtil.dpToPx(getResources(), 130);
    }

    public List<JProductAddGroup> getListAddGroup() {
        return mListAddGroup;
    }

    public List<JProductOption> getListOption() {
        return mListPOption;
    }

    public boolean isOpenDeliveryView() {
        return this.mIsOpenDelivery;
    }

    public boolean isOpenSelectView() {
        return this.mIsOpenSelect;
    }

    public boolean isSetOptionData()
    {
        return jProductDetailData != null;
    }

    /**
     * Balances the bus registration made in init.
     */
    public void onActivityDestroy() {
        bus.unregister(this);
    }

    public void onEvent(ProductDetailInfo.OptTaggingItem item) {
    }

    public void onResume() {
        updateOptionMyPrice();
    }

    /**
     * The index comes from the input field's tag and addresses mListPOption directly.
     */
    public void setInputText(int optionIndex, String text) {
        mListPOption.get(optionIndex).setInputText(text);
    }

    public void setMypriceExtraParams(String mypriceExtraParams) {
        this.mypriceExtraParams = mypriceExtraParams;
    }

    public void setOnInsertCart(OptionCallback callback) {
        mCallback = callback;
    }

    /**
     * Replaces the data only; views stay as setOptionData left them.
     */
    public void setjProductDetailData(JProductDetailData jProductDetailData) {
        this.jProductDetailData = jProductDetailData;
    }

    public void setPurchaseBtnEnable() {
        ((Button)findViewById(R.id.btn_purchase)).setEnabled(true);
    }

    public void setSyrupBtnEnable() {
        findViewById(R.id.fl_oneclick).setEnabled(true);
    }

    /**
     * Fetches the immaterial purchase URL in the background and shows the status message from the
     * JSON reply. Missing arguments give false and no dialog. An empty body still gives true, with
     * a null message.
     */
    private class StatusMessageTask extends AsyncTask<String, Void, Boolean> {

        String message = null;

        @Override
        protected Boolean doInBackground(String... args) {

            if (args == null) {
                return false;
            }

            String jsonMsg = DeviceUtil.httpGet(args[0]);

            if (jsonMsg != null && jsonMsg.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonMsg);
                    JSONObject status = jsonObj.optJSONObject("status");
                    message = status.optString("d_message");
                } catch (JSONException e) {
                    LogUtil.logException(TAG, e);
                    return false;
                }
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            if (result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage(message).setCancelable(false).setPositiveButton(mContext.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    }

    /**
     * One listener per opened selector; it keeps the option or add-on group and the row index it
     * was opened for.
     */
    private class MyOnClickListener implements AdapterView.OnItemClickListener {

        private JProductOption mItemOption;
        private JProductAddGroup mItemAdd;

        private int mParentIndex;

        /**
         * The tapped list item, kept so setSelectedOption can copy its sub-option name.
         */
        private ViewGroup mChildOption = null;

        public MyOnClickListener(JProductOption item, JProductAddGroup itemadd, int parentIndex) {
            mItemOption = item;
            mItemAdd = itemadd;
            mParentIndex = parentIndex;
        }

        /**
         * Handles a choice in option row mParentIndex. It records the choice, rewrites the
         * selection strings and either adds a row or fetches the next level's choices. A row is
         * added at the last level, or earlier when an input is filled and this level is selOptCnt
         * − 1.
         */
        private void processSelectOption(int position) {
            boolean addPurchase = false;

            mIsSelectedOption = true;
            setSelectedOption(1, mParentIndex, mChildOption, mItemOption.getAddPrc(position));
            mItemOption.setSelectIndex(position);

            if (mParentIndex == mListPOption.size() - 1) {
                addPurchase = true;
            } else if (checkInputOption() && mParentIndex == Integer.parseInt(mListPOption.get(mParentIndex).getSelOptCnt()) - 1) {
                addPurchase = true;
            }

            String[] camas = optionList.split("_%20@=@");

            // The token replaces ':' with "!=!", so option number "1:3" becomes "0_1!=!3_%20@=@".
            String temp = "0_" + mItemOption.getOptionNo(position).replace(":","!=!") + "_%20@=@";

            for (int x = 0; x < mItemOption.getOptionList().size(); x++) {
                String temp2 = "0_" + mItemOption.getOptionNo(x).replace(":","!=!") + "_%20@=@";

                String temp3 = "0_" + mItemOption.getOptionNo(x).replace(":","!=!");

                int index = temp3.indexOf("!=!");

                // Checks whether mOptionString already holds a token of this option group, by
                // looking for the part before "!=!".
                if (mOptionString.length() >= temp3.length() && mOptionString.contains(temp3.substring(0, index))) {

                    if (mItemOption.getOptClfCdInt() == 2) {

                        mOptionString = mOptionString.replace(temp2,temp);

                        String optionName = "0_" + mItemOption.getOptionNo(x).replace(":", "!=!") + mItemOption.getOptionName(x) + "_%20@=@";

                        LogUtil.logInfo("OPTION","optionName remove " + optionName);
                        LogUtil.logInfo("OPTION","optionList remove " + optionList);

                        optionList = optionList.replace(optionName, "");

                        LogUtil.logInfo("OPTION","optionList remove end " + optionList);

                    }else {

                        // Cuts mOptionString from this group's first token on: with
                        // "0_1!=!3_%20@=@0_2!=!5_%20@=@", picking "1:4" empties it, so re-choosing
                        // an upper level drops that level and every later one.
                        int test2 = mOptionString.indexOf(temp3.substring(0,index));

                        // 같은 옵션 그룹부터 뒤쪽 선택값을 모두 제거
                        String cama2 = mOptionString.substring(test2);

                        mOptionString = mOptionString.replace(cama2, "");

                        String[] cama = mOptionString.split("%20@=@");

                        optionList = "";

                        if (mOptionString.length() != 0) {
                            for(int y = 0; y < cama.length; y++){
                                optionList = optionList + camas[y] + "_%20@=@";
                            }
                        }
                    }
                }

                if (!mOptionString.contains(temp)) {

                    mOptionString += temp;
                }

                optionList +="0_" +  mItemOption.getOptionNo(position).replace(":","!=!") + mItemOption.getOptionName(position) + "_%20@=@";

                mOptionArrString = mOptionString + mItemOption.getOptionNo(position)+ "," ;

                LogUtil.logDebug("OPTION","position " + position);
                LogUtil.logDebug("OPTION","position " + mItemOption.getOptionNo(position));
                LogUtil.logDebug("OPTION","mOptionString " + mOptionString);
                LogUtil.logDebug("OPTION","optionList " + optionList);
                LogUtil.logDebug("OPTION","mOptionArrString " + mOptionArrString);
            }
            // Code-2 options add a row only after every option has a choice or text.
            if (mItemOption.getOptClfCdInt() == 2) {
                if (checkSelectAll())
                    addOptionQty(position, mItemOption, "0_" + mItemOption.getOptionNo(position).replace(":","!=!") + mItemOption.getOptionName(position));
            } else {
                if (addPurchase) {
                    addOptionQty(position, mItemOption, "0_" + mItemOption.getOptionNo(position).replace(":","!=!") + mItemOption.getOptionName(position),temp);
                } else {
                    setOptionStyle((ViewGroup) mOptionContainer.getChildAt(mParentIndex + 1), true);
                    // The next level's count is the current item number plus 1, so item "1"
                    // requests level 2.
                    int arrayNumber = Integer.parseInt(mItemOption.getOptItemNo()) + 1;
                    String strUrl = "";
                    // 현재 상위 배열 갯수에 1개 추가
                    mJSONIndex = OPTION_CHILD_OPTIONS;
                    // The second-to-last level uses the last-option URL, because the level it
                    // loads is the final one.
                    if (mParentIndex == mListPOption.size() - 2) {
                        strUrl = jpdu.getLastOptionUrl();
                    } else {
                        strUrl = jpdu.getSubOptionUrl();
                    }


                    // The optNo parameter is the comma-joined path of parent choices plus this
                    // one.
                    strUrl = strUrl + "prdNo=" + mProductNo + "&optNo=" + getOptNo(position) + "&selOptCnt=" + String.valueOf(arrayNumber);
                    if (URLUtil.isValidUrl(strUrl)) {
                        getHttpJson(strUrl, mParentIndex);
                    } else {
                        GoogleAnalyticsTracker.getInstance().trackEvent("LOG", "%Android", "상품상세 " + strUrl);
                    }

                    resetOptionTitle(mParentIndex + 1);
                }
            }
        }

        /**
         * True only when every option has a selection index of 0 or more or non-empty input text.
         */
        public boolean checkSelectAll() {
            for (JProductOption item : mListPOption) {
                if (item.getSelectIndex() < 0 && (item.getInputText() == null || "".equals(item.getInputText()))) {
                    LogUtil.logDebug(TAG, "" + item.getInputText());
                    return false;
                }
            }
            return true;
        }

        /**
         * Joins the chosen numbers of the levels above, skipping input options, with the current
         * one: parents "10" and "20" plus current "30" give "10,20,30".
         */
        public String getOptNo(int position) {
            String opt = "";
            for (int index = 0; index < mParentIndex; index++) {
                JProductOption item = mListPOption.get(index);
                if (item.getOptClfCdInt() != 3)
                    opt = opt + item.getOptionNo(item.getSelectIndex()) + ","; // 선택된 옵션번호 누적
            }
            opt = opt + mItemOption.getOptionNo(position);
            return opt;// 상위 선택 옵션번호 + 현재 선택한 옵션번호
        }

        /**
         * Option choices need every required input filled before they are processed; add-on
         * choices close the selector and add a row at once.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mChildOption = (ViewGroup) view;
            GaClickUtil.onClick(view);
            hideKeyBoard();
            if (mItemOption != null) {
                hideSelectOption();
                if (!checkInputType())
                    return;
                processSelectOption(position);
            } else {
                if (mItemAdd != null) {
                    mItemAdd.setSelectIndex(position);
                    hideSelectOption();
                    addOptionQty(position, mItemAdd);
                }
            }
        }
    }

    /**
     * Runs the request chosen by mJSONIndex in the background. The field is read when the task
     * runs, not when it is created. onPostExecute passes the result to loadComplete and refreshes
     * the price benefit.
     */
    private class HttpJsonTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... args) {

            Boolean result = false;
            String jsonMsg = null;
            SJSONParser parser = SJSONParser.getInstance();

            switch (mJSONIndex) {
                case OPTION_CHILD_OPTIONS://하위 옵션 및 정보 요청
                    jsonMsg = DeviceUtil.httpGet(args[0]);
                    LogUtil.logDebug(TAG, "args[0] " + args[0]);
                    // args[1] is the parent index, so the option after it is cleared and refilled
                    // from the reply, and its choice count is updated when parsing succeeds.
                    JProductOption postOption = mListPOption.get(Integer.parseInt(args[1]) + 1);
                    postOption.clearItem();
                    LogUtil.logDebug(TAG, "jsonMsg " + jsonMsg);
                    result = parser.parseProductChildOptionJSON(jsonMsg, postOption);
                    // 조회한 옵션값이 있을 경우
                    if (result) {
                        mOptionChildCnt[Integer.parseInt(args[1]) + 1] = postOption.getOptionSize();
                    }
                    break;
                case OPTION_CHECK_STOCK: //상품 구매가능 요청
                    jsonMsg = DeviceUtil.httpGet(args[0]);
                    LogUtil.logDebug(TAG, "args[0] " + args[0]);
                    LogUtil.logDebug(TAG, "OPTION_CHECK_STOCK : jsonMsg = " + jsonMsg);
                    try {
                        // Stock data goes into the newest row, the one addOptionQty appended.
                        result = parser.parseProductCheckOptionJSON(jsonMsg, mListOptQty.get(mListOptQty.size() - 1));
                        LogUtil.logDebug(TAG, "jsonMsg " + jsonMsg);
                    } catch (Exception e) {
                        LogUtil.logException(TAG, e);
                    }
                    break;
                case OPTION_INSERT_CART://상품 장바구니 담기 요청
                    LogUtil.logDebug(TAG, "cart req = " + args[0]);
                    jsonMsg = DeviceUtil.httpGet(args[0]);
                    int statusCode = parser.parseProductCartPurchase(jsonMsg, jProductDetailData);

                    // 200 reports success; 401 asks the host to log in and reports false, which
                    // keeps loadComplete from alerting.
                    if (statusCode == 200) {
                        result = true;
                    } else if (statusCode == 401) {
                        mCallback.onLoginRequired();
                        return false;
                    }

                    break;
                // The purchase-check response is only logged, and the task reports false.
                case OPTION_GO_PURCHASE: //상품 바로구매 요청
                    LogUtil.logDebug(TAG, "check purchase = " + args[0]);
                    jsonMsg = DeviceUtil.httpGet(args[0]);
                    break;
            }
            LogUtil.logDebug(TAG, "GetHttpJSON Response : " + jsonMsg);
            return result;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            super.onPostExecute(success);
            loadComplete(success);
            updateOptionMyPrice();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

}
