package com.renvadex.deals.detail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dialog.WebViewDialog;

import json.JsonMapper;

import com.renvadex.deals.R;
import com.renvadex.deals.data.HURLManager;
import com.renvadex.deals.data.OptionQtySelect;
import com.renvadex.deals.detail.data.CouponApplyData;
import com.renvadex.deals.detail.data.CouponOptApplyData;
import com.renvadex.deals.detail.data.CouponPrcAjaxData;
import com.renvadex.deals.detail.data.JProductDetailData;
import com.renvadex.deals.detail.data.JProductDetailUrl;
import com.renvadex.deals.detail.data.JProductOption;
import com.renvadex.deals.util.DeviceUtil;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.controller.GoogleAnalyticsTracker;
import com.renvadex.deals.v3.util.RequestUtil;
import java.util.HashMap;
import java.util.List;

/**
 * Purchase option panel for a product: option selectors live in mOptionContainer and one row per
 * chosen option combination lives in mQtyContainer. mIndexOptQty keeps the optionList snapshot of
 * each added row.
 */
public class JProductPurchaseOptionView extends RelativeLayout {
    private Context mContext = null;
    private ViewGroup mOptionContainer = null;
    private ViewGroup mQtyContainer = null;
    private int mJSONIndex = 0;
    private EditText mCurrentInput = null;
    private JProductDetailData jProductDetailData;
    private CouponOptApplyData couponOptApplyData;
    private AlertDialog alertDialog;
    private String mOptionString = "";
    private String mOptionArrString = "";
    private List<JProductOption> mListPOption;
    private List<OptionQtySelect> mListOptQty;
    private String mProductNo;
    private HashMap<String, CouponPrcAjaxData> couponPrcAjaxDataHashMap = new HashMap<String, CouponPrcAjaxData>();
    private JProductDetailUrl jpdu;
    private TextView tvCouponApply;
    private String optionList = "";
    private List<String> mIndexOptQty;
    private AlertDialog dlgCalcOption = null;

    /**
     * Shows the coupon total amount on each quantity row whose option stock number has an entry in
     * the map. Rows without an entry keep their price. Does nothing until the quantity container
     * exists.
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
     * Runs only for calculated-option products. Accept just logs the input string and closes, with
     * no validation. dlgCalcOption is assigned before show, so the buttons always find it.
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

    private void showConfirmDialog(Context context, String msg, DialogInterface.OnClickListener onCancel, DialogInterface.OnClickListener onAgree) {
        // A null or empty message shows no dialog.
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
     * mContext must be an Activity. Otherwise the cast throws and the error is only logged.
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
     * strUrl must be the start of a query string, because COUPON_PRC_AJAX_URL is prefixed only
     * after the coupon parameters are appended. The request is a GET with EUC-KR charset and
     * cookies enabled.
     */
    private void updateApplyCoupon(String strUrl) {
        // Without detail data, only the given strUrl is sent. Without coupon data, nothing is
        // requested.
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
            // Appended as is with no separator, so this value must carry its own leading "&".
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
                        // The progress indicator is hidden in both callbacks so it never stays on
                        // screen.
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
                                JsonMapper mapper = new JsonMapper();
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
     * A negative index appends the item at the end. Otherwise it is inserted at that position.
     * Margins are 15dp horizontally and 8dp vertically.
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
            // optionList holds the chosen option names, each followed by the "_%20@=@" separator,
            // so splitting on it gives one name per option level.
            String[] checkOpt = optionList.split("_%20@=@");

            // Options with classification code 3 are free-text inputs (see checkInput), so only
            // the other options count toward a full match.
            int optSize = 0;

            for (JProductOption po : mListPOption) {
                int val = po.getOptClfCdInt();
                if (val != 3) optSize++;
            }

            // Compare the current selection against the snapshot stored for every existing
            // quantity row.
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

                // Every counted option matched this row, so stop scanning. isOverlap keeps the
                // value set by the last comparison.
                if (ngCnt == optSize) {
                    break;
                }

                // A partial match is not a duplicate, so go on with the next row.
                if (optSize > ngCnt) {
                    isOverlap = false;
                }
            }

            // Duplicate combination: alert the user, drop the last chosen name from optionList so
            // that level can be picked again, and add no row.
            if (isOverlap) {
                showAlert(getContext(), mContext.getString(R.string.alert_already_select));
                if (jProductOption.getOptClfCdInt() != 2) {
                    // For example, with optionList "Red_%20@=@L_%20@=@" and optNm "L", lastIdx is
                    // 10 and optionList becomes "Red_%20@=@".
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
                // The tag stays false until accept succeeds. The dismiss listener checks it to
                // tell the user that the calculated option was skipped.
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
                            LogUtil.logDebug("JProductPurchaseOptionView", "calcOptString : " + getCalcOptionString());

                            alertDialog.dismiss();
                            // The returned row may be null. When it exists, it is tagged with the
                            // optionList it was built from.
                            View v2 = addOptionQty(1, index, jProductOption.getAddPrc(index), jProductOption.getOptionNo(index), null, jProductOption.getOptionName(index), null, "", 0, jProductOption.getOptClfCdInt(), getInputTextWithOption());
                            if (v2 != null) {
                                v2.setTag(optionList);
                            }

                            layout.setTag(true);
                            // Kept so that later calls can detect this combination as a duplicate.
                            mIndexOptQty.add(optionList);
                            // Clears the selection text so the next selection starts empty.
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

            // For every code except 2, the last name is removed from optionList so the next choice
            // at that level replaces it. Code 2 keeps the full list. Example: "Red_%20@=@L_%20@=@"
            // with optNm "L" becomes "Red_%20@=@".
            if (jProductOption.getOptClfCdInt() != 2) {
                int lastIdx = optionList.lastIndexOf(optNm + "_%20@=@");

                if (lastIdx != -1) {
                    optionList = optionList.substring(0, lastIdx);
                }
                LogUtil.logDebug("OPTION", "optionList " + optionList);
            }

            mOptionString = mOptionString.replace(optSubNm, "");
            mOptionArrString = "";
        } catch (Exception e) {
            LogUtil.logException("JProductPurchaseOptionView", e);
        }
    }

    /**
     * Copies the text of each code-3 input into its option. This relies on child i of
     * mOptionContainer matching option i of mListPOption. Empty or "0" quantities are reset to 1.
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
            // Runs last, so a missing current input cannot stop the steps above.
            mCurrentInput.setCursorVisible(false);
        } catch (Exception e) {
            LogUtil.logErrorWithException("JProductPurchaseOptionView", "checkInput : ", e);
        }
    }

    /**
     * True when any option has non-empty input text.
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
     * Alerts and returns false at the first code-3 option with empty text. Any exception falls
     * through to true.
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
     * True only when the product has no selectable options and at least one input option. Missing
     * counts or counts that don't parse give false.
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
     * Builds the stock request for the current selection from every option except codes 3 and 5,
     * comma-joined. At least one such option must exist, because the trailing-comma trim calls
     * substring with length minus 1.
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
                // The selection type comes from the first option only.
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
            // selOptCnt comes from the last option in the list.
            selOptCnt = jProductOption.getSelOptCnt();
            // Option names are URL-encoded as EUC-KR.
            requestOption += "prdNo=" + mProductNo + "&mixOptNo=" + optionNo + "&selOptCnt=" + selOptCnt + "&selOptTyp=" + optClfCd + "&optNmList=" + urlEncodeEuckr(optItemNmList) + "&mixOptNm=" + urlEncodeEuckr(optionNameList);

            mJSONIndex = 1;
            // An invalid URL is not requested. It is only recorded as an analytics event.
            if (URLUtil.isValidUrl(requestOption)) {
                getHttpJson(requestOption, 0);
            } else {
                GoogleAnalyticsTracker.getInstance().trackEvent("LOG", "%Android", "상품상세 " + requestOption);
            }
        }
    }
}
