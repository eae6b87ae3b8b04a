package com.renvadex.deals.detail;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvadex.deals.R;
import com.renvadex.deals.data.OptionQtySelect;
import com.renvadex.deals.detail.data.AddOptionSelectedData;
import com.renvadex.deals.detail.data.JProductAddGroup;
import com.renvadex.deals.detail.data.JProductDetailData;
import com.renvadex.deals.detail.data.JProductOption;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.util.GaClickUtil;
import java.util.ArrayList;
import java.util.List;

/**
 * Purchase-option panel: option selection, duplicate checks, and one quantity row per chosen
 * option or add-on product. The separator "_%20@=@" joins option specs in optionList and in every
 * entry of mIndexOptQty, so all of them must keep using it.
 */
public class JProductPurchaseOptionView extends RelativeLayout {

    private Context mContext = null;
    private ViewGroup mOptionContainer = null;
    private ViewGroup mQtyContainer = null;
    private JProductDetailData jProductDetailData;
    private AlertDialog alertDialog;
    private List<JProductOption> mListPOption;
    private List<String> mIndexOptQty;
    private List<OptionQtySelect> mListOptQty;
    private TextView tvCouponApply;
    private String mCalcOptionResultTxt = "";
    private String mCalcOptionLeftInputTxt = "";
    private String mCalcOptionRigthInputTxt = "";
    private boolean mIsSelectedOption = false;
    private boolean mIsOnlyInput = false;
    private int mStartOptIndex = 0;
    private EditText mCurrentInput = null;
    private String mOptionString = "";
    private String mOptionArrString = "";
    private ArrayList<AddOptionSelectedData> addOptionSelectedDatas;
    private String optionList = "";

    public JProductPurchaseOptionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The add-on list is created before init(context) runs, in both constructors.
        addOptionSelectedDatas = new ArrayList<>();
        init(context);
    }

    public JProductPurchaseOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOptionSelectedDatas = new ArrayList<>();
        init(context);
    }

    /**
     * For each option from startIndex whose class code is 1, this puts the item name back as the
     * title and clears the style of the next container child. Child i of mOptionContainer has to
     * line up with entry i of mListPOption.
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
     * A null or empty message shows nothing. Any exception while building or showing the dialog is
     * logged and not thrown.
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
     * Checks the current optionList against rows already added. A repeat raises an alert and trims
     * the spec; otherwise a row is added, through the calculation dialog when the product needs
     * one.
     */
    public void addOptionQty(final int optType, final JProductOption pOption, final String optSpec) {
        try {
            // Each piece is one selected option spec from the current selection path.
            String[] arrOpt = optionList.split("_%20@=@");

            boolean check = false;
            // Only options whose class code is not 3 count toward a full match.
            int nonSelectCount = 0;
            for (JProductOption pOption1 : mListPOption) {
                if (pOption1.getOptClfCdInt() != 3) {
                    nonSelectCount++;
                }
            }

            // Each entry in mIndexOptQty is an optionList snapshot taken when a row was added.
            for (int i = 0; i < mIndexOptQty.size(); i++) {
                String arrOptQty = mIndexOptQty.get(i);

                int optCheck = 0;
                for (int k = 0; k < arrOpt.length; k++) {
                    String checkOpt = arrOpt[k];
                    // This is a substring test. optCheck counts the matching pieces, and check
                    // holds the result for the last piece tested.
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
                // Every counted option matched this stored entry, so the scan stops with check
                // still true and the selection is treated as a duplicate.
                if (optCheck == nonSelectCount) {
                    break;
                }
                // A partial match does not count as a duplicate, so the next stored entry is
                // judged fresh.
                if (nonSelectCount > optCheck) {
                    check = false;
                }
            }

            if (check) {
                showAlert(getContext(), mContext.getString(R.string.alert_already_select));
                if (pOption.getOptClfCdInt() != 2) {
                    // This cuts optionList from the last occurrence of the spec plus separator.
                    // For example, "a_%20@=@b_%20@=@" with spec "b" gives index 8 and leaves
                    // "a_%20@=@".
                    int index = optionList.lastIndexOf(optSpec + "_%20@=@");
                    if (index != -1) {
                        optionList = optionList.substring(0, index);
                    }
                } else {
                    optionList.replaceFirst(optSpec, "");
                }

                return;
            }

            // Calculation-type products need two input values before the row is added. Class code
            // 4 skips the dialog.
            if ((jProductDetailData.getCalcOptPrdYn()) &&
                    (pOption.getOptClfCdInt() != 4)) {
                final ViewGroup calcOptionView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.layout_purchase_option_caculate, null);
                // The tag stays false until OK succeeds. The dismiss listener reads it to tell a
                // confirmed close from a cancel.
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

                            // The option index comes from the OK button's tag, which shadows the
                            // outer optType parameter.
                            int optType = (Integer) v.getTag();
                            LogUtil.logDebug("JProductPurchaseOptionView", "calcOptString : " + getCalcOptionString());
                            alertDialog.dismiss();
                            View resultView = addOptionQty(1, optType, pOption.getAddPrc(optType), pOption.getOptionNo(optType), null, pOption.getOptionName(optType), null, "", 0, pOption.getOptClfCdInt(), getInputTextWithOption());

                            if (resultView != null) {
                                resultView.setTag(optionList);
                            }
                            // The tag is set after the row is added, so the dismiss listener
                            // treats this close as a confirmation.
                            calcOptionView.setTag(true);
                            // The snapshot is recorded only after OK, so a cancelled calculation
                            // never blocks a later identical selection.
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
                            // Closing without confirming, by cancel, back or outside touch, tells
                            // the user to reselect the option.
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
                View resultView = addOptionQty(1, optType, pOption.getAddPrc(optType), pOption.getOptionNo(optType), null, pOption.getOptionName(optType), null, "", 0, pOption.getOptClfCdInt(), getInputTextWithOption());

                if (resultView != null) {
                    resultView.setTag(optionList);
                }
                // Stores the snapshot used by the duplicate scan above.
                mIndexOptQty.add(optionList);
                LogUtil.logDebug("OPTION", "optionList " + optionList);
                // Class code 2 keeps optionList intact. Other codes drop their last spec so that
                // level can be chosen again.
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

    public void addOptionQty(final int index, final JProductAddGroup productAddGroup) {
        try {
            // The add-on key is "A_" + group number + "_" + index. For example, group 12 and index
            // 3 give "A_12_3", and an exact repeat is rejected.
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
     * Inflates one quantity row, fills an OptionQtySelect and wires its buttons. optType 4 is an
     * add-on product, 0 and 3 are the base product, and 1 is a chosen option. itemView is returned
     * even when an exception is logged, and in that case it may not be attached.
     */
    public View addOptionQty(final int optType, int index, final int price, final String optSpec, final String prdNo, final String optName, final String prdCompNo, final String prdStockNo, final int stckQty, final int categOptType, final String optionName) {
        final ViewGroup itemView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.layout_list_option_qty, mQtyContainer, false);

        try {
            // A final price that is not numeric throws here, so no row is added.
            int finalPrice = Integer.parseInt(jProductDetailData.getFinalPrice());
            int addCalcPrice = 0;

            try {
                if(jProductDetailData.getCalcOptPrdYn()) {

                    // A calculation result that is not numeric is logged and leaves addCalcPrice
                    // at 0.
                    addCalcPrice += Integer.parseInt(mCalcOptionResultTxt);

                }
            } catch (Exception e) {
                LogUtil.logException("JProductPurchaseOptionView", e);
            }

            // The calculation price is not part of originPrice. For example, a final price of
            // 10000 plus 2000 gives 12000, and the calculation amount is added only to the
            // displayed price.
            final int originPrice = finalPrice + price;

            final OptionQtySelect optionSelected = new OptionQtySelect();
            ImageButton btnMinus = (ImageButton) itemView.findViewById(R.id.btn_minus_option);
            ImageButton btnPlus = (ImageButton) itemView.findViewById(R.id.btn_plus_option);
            ImageButton btnDelete = (ImageButton) itemView.findViewById(R.id.btn_del_option);
            final TextView txtOptionPrice = (TextView) itemView.findViewById(R.id.txt_option_price);

            optionSelected.setIndex(index);
            // Category type 5 records the row's own optType. Every other value records the
            // category type.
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
                    // The list is replaced here, so this base-product row becomes its only entry.
                    mListOptQty = new ArrayList<OptionQtySelect>();
                    optionSelected.setOptSumPrice(originPrice);
                    optionSelected.setOptQty(1);
                    if (mIsOnlyInput) { // 이 flag 가 true면,  부모화면의 최종 현재가를 부가 금액으로 넣어준다.
                        optionSelected.setAddPrdPrice(finalPrice);

                    }
                    // The base-product row has no delete button and no per-row price.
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
                    optionSelected.addOptStr(mOptionString, mOptionArrString);
                    checkOptionQty();
                    setInputOption(optionSelected);


                    // The display text joins the names of all selected options with "/", for
                    // example "Red/L".
                    optionDisplayText = "";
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

                    // removeQtyOpt receives this tag when the row is deleted.
                    itemView.setTag(mOptionArrString);
                    break;
            }
            optionSelected.setQtyOption(itemView);
            mListOptQty.add(optionSelected);

            if (optionName != null && optionName.length() > 0) {
                optionDisplayText = optionName + optionDisplayText;
            }
            // The stored display text does not include the calculation string appended below.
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
            // The initial "1" is set before the watcher is attached, so it does not trigger a
            // price update.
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
                        // Quantity never goes below 1 through this button.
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
                        // The plus button stops at 999.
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
                    // Pure deletions are ignored here. The key listener reprices on DEL instead.
                    if (count == 0)
                        return;

                    String qtyString = String.valueOf(s);
                    // Setting "1" re-enters this watcher with a valid value, which then updates
                    // the price.
                    if ("0".equals(qtyString)){
                        showAlert(getResources().getString(R.string.alert_input_zero));
                        qtyInput.setText("1");
                        qtyInput.setSelection(qtyInput.getText().toString().length());
                        return;
                    }

                    int qtyValue = Integer.parseInt(qtyString);
                    // Input such as "00" parses to 0 and is skipped here. afterTextChanged resets
                    // it to 1.
                    if (qtyValue == 0)
                        return;
                    updateQtyPrice(optType, qtyValue, price ,originPrice, txtOptionPrice,qtyInput,optionSelected);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        // An empty field makes parseInt throw, and that is only logged, so an
                        // empty field stays empty.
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
                        // Only key release is handled. An empty field is priced as quantity 1.
                        // Returning false lets the key keep its normal effect.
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
                // The shown price includes the calculation amount. For example, 12000 + 500 is
                // shown as "12,500원" if getMoneyFormat groups thousands.
                txtOptionPrice.setText(getMoneyFormat(originPrice + addCalcPrice) + "원");

                btnDelete.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GaClickUtil.onClick(view);
                        try {
                            hideKeyBoard();
                            // Option rows sit at the front of the container, so deleting one moves
                            // the insertion point back by one.
                            removeQtyOpt((String) itemView.getTag());
                            mQtyContainer.removeView(itemView);
                            mStartOptIndex -= 1;
                            // With no rows left, the panel returns to the no-option state and the
                            // coupon notice is hidden.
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
                // Add-on rows are also tracked in addOptionSelectedDatas with their key and
                // prices.
                AddOptionSelectedData addOptionSelectedData = new AddOptionSelectedData(itemView, (String) itemView.getTag());
                addOptionSelectedData.setPrice(price);
                addOptionSelectedData.setCalcPrice(addCalcPrice);
                addOptionSelectedData.setAddPrdNo(prdNo);
                addOptionSelectedDatas.add(addOptionSelectedData);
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

            // The stock number is set only for optType 0, so other rows get whatever default
            // OptionQtySelect holds.
            btnMinus.setTag(optionSelected.getOptStockNo());

            if(optType == 1) {
                // Option rows are inserted before the add-on rows appended at the end. For
                // example, with 2 option rows and 1 add-on row, a new option goes to index 2.
                mQtyContainer.addView(itemView, mStartOptIndex);
                mStartOptIndex += 1;
            } else {
                mQtyContainer.addView(itemView);
            }

            mQtyContainer.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            LogUtil.logException("JProductPurchaseOptionView", e);
        }
        return itemView;
    }


}
