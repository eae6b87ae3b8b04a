package com.renvadex.deals.detail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvadex.deals.R;
import com.renvadex.deals.data.OptionQtySelect;
import com.renvadex.deals.data.ProductDetailInfo;
import com.renvadex.deals.detail.adapter.JProductDetailOptionAdapter;
import com.renvadex.deals.detail.data.JProductAddGroup;
import com.renvadex.deals.detail.data.JProductDetailData;
import com.renvadex.deals.detail.data.JProductDetailUrl;
import com.renvadex.deals.detail.data.JProductOption;
import com.renvadex.deals.util.DeviceUtil;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.model.MyPriceListData;
import com.renvadex.deals.v3.util.GaClickUtil;
import app.dialog.MyPriceDialog;
import java.util.ArrayList;
import java.util.List;

/**
 * This view holds the purchase option panel: option and add-on rows, selected quantities, limit
 * text, delivery/period info and the buy, cart, gift or download buttons. setOptionData must run
 * before most other methods, because it binds the child views and the product data.
 */
public class JProductPurchaseOptionView extends RelativeLayout {
    private View btnOneClick;
    private View flOptionReloadProgress;
    private Context mContext = null;
    private ViewGroup mOptionContainer = null;
    private ViewGroup mAddContainer = null;
    private ViewGroup mQtyContainer = null;
    private ViewGroup mPurchaseBox = null;
    private Button btn_purchase = null;
    private ListView mListViewOption = null;
    private ViewGroup mLlSelectOption = null;
    private JProductDetailOptionAdapter mOptionAdapter = null;
    private ImageView mIvDrawer = null;

    private List<JProductOption> mListPOption = null;
    private List<JProductAddGroup> mListAddGroup = null;
    private List<OptionQtySelect> mListOptQty = null;
    private List<String> mIndexOptQty = null;
    private String mProductNo = null;
    private int[] mOptionChildCnt = null;
    private int[] mAddChildCnt = null;
    private boolean mIsOpenSelect = false;
    private boolean mIsOnlyInput = false;
    private boolean isKeyboardShown = false;
    private int		mMaxLimitOptQty = 0;
    private boolean mIsFirstSelectOption = true;

    private JProductDetailData jProductDetailData = null;
    private JProductDetailUrl jpdu;

    private OptionCallback mCallback;

    public void setInputOption(OptionQtySelect select) {

        for (JProductOption poption : mListPOption) {
            // Only type-3 (input) options with non-empty text are copied, so an empty input field
            // adds nothing to the selection.
            if (poption.getOptClfCdInt() == 3 && (poption.getInputText() != null && poption.getInputText().length() > 0)) {
                // Each filled-in input option becomes "1_<optItemNo>_<text>", e.g. item 5 with
                // text "red" gives "1_5_red". The raw text is also added separately for display.
                select.addOptNoInput("1" + "_" + poption.getOptItemNo() + "_" + poption.getInputText());
                select.addOptionText(poption.getInputText());
            }
        }
    }

    public void setLimitQty() {
        try {
            String minQty = jProductDetailData.getMinLimitQty();
            String limitQty = jProductDetailData.getLimitQty();
            // The limit title is hidden only when both values are null or empty.
            if((limitQty == null || limitQty.length() == 0) && (minQty == null || minQty.length() == 0)) {
                findViewById(R.id.title_limit_qty).setVisibility(View.GONE);
                return;
            }
            // With only a minimum, the text starts from "(" and becomes "(최소구매수량 : 2개)".
            String text = "(";
            // The limit is parsed twice. A non-numeric string throws here, the catch below logs
            // it, and the title keeps its previous text. mMaxLimitOptQty changes only for a
            // positive limit; otherwise it keeps its old value.
            if(limitQty != null && limitQty.length() > 0 && Integer.parseInt(limitQty) > 0) {
                mMaxLimitOptQty = Integer.parseInt(limitQty);
                text = "(최대구매수량 : " + DeviceUtil.formatNumber(limitQty) + "개 / ";
            }
            if(minQty != null && minQty.length() > 0 && Integer.parseInt(minQty) > 0) {
                text = text + "최소구매수량 : " + DeviceUtil.formatNumber(minQty) + "개)";
            }else {
                // With no minimum, the trailing " / " becomes the closing bracket. For example,
                // limit "10" alone gives "(최대구매수량 : 10개)", while limit "10" with min "2" gives
                // "(최대구매수량 : 10개 / 최소구매수량 : 2개)".
                text = text.replace(" / ", ")");
            }

            ((TextView) findViewById(R.id.title_limit_qty)).setText(text);

        }catch (Exception e) {
            LogUtil.logException("JProductPurchaseOptionView", e);
        }
    }



    // 0 : 구매(장바구니 표시), 1 : 선물하기(장바구니 X), 2 : 다운로드
    int mode = 0;
    private boolean isFirstSelectOption = true;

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

                // jProductDetailData and btnOneClick are only set by setOptionData. If this is
                // called earlier, it throws and the catch logs it, leaving the views unchanged
                // from that point.
                if (jProductDetailData.isOneClick()) {
                    btnOneClick.setVisibility(View.VISIBLE);
                } else {
                    btnOneClick.setVisibility(View.GONE);
                }
            } else if (mode == 1) {
                text = getResources().getString(R.string.btn_gift2);
                findViewById(R.id.btn_cart).setVisibility(View.GONE);
                // Gift mode hides one-click purchase and the add-on groups as well as the cart.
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
            // This runs after the mode branches, so basketEx hides the cart button even in mode 0.
            if (jProductDetailData.getBasketEx()) {
                findViewById(R.id.btn_cart).setVisibility(View.GONE);
            }
        }catch (Exception e) {
            LogUtil.logException("JProductPurchaseOptionView", e);
        }
    }

    public void setOptTaggingEvent(final ProductDetailInfo.OptTaggingItem optTaggingItem) {
        try {
            // Opens the first option's list before searching it. An empty option list throws here
            // and is only logged.
            showSelectOption(0, mListPOption.get(0), null, false);

            View itemView;
            JProductDetailOptionAdapter al = (JProductDetailOptionAdapter) mListViewOption.getAdapter();
            List<JProductOption.JProductOptionItem> listOption = al.getmListOption();
            JProductOption.JProductOptionItem poi;
            for (int i = 0; i < listOption.size(); i++) {
                poi = listOption.get(i);
                // Only the first item whose name matches the tagged option is clicked. If nothing
                // matches, nothing is selected.
                if (optTaggingItem.getOptionNm().equals(poi.getOptionName())) {
                    // A fresh row view is built just to pass to performItemClick, which fires the
                    // list's item-click listener as if the user had tapped that row.
                    itemView = mListViewOption.getAdapter().getView(i, null, null);
                    mListViewOption.performItemClick(itemView, i, mListViewOption.getAdapter().getItemId(i));
                    return;
                }
            }
        }catch (Exception e) {
            LogUtil.logException("JProductPurchaseOptionView", e);
        }

    }

    public void setOptionClick(ViewGroup viewGroup, final int index, final JProductOption po, final JProductAddGroup ag) {
        try {
            ImageButton ib = (ImageButton) viewGroup.findViewById(R.id.btn_option_item);
            // The index is stored as a tag so the click handlers read it from the clicked view.
            viewGroup.setTag(index);

            // This flag is separate from mIsFirstSelectOption and is never reset in this class.
            // Only the very first row wired on this view auto-opens its list, and that opening is
            // passed false.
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


    public void setOptionData(JProductDetailData productDetailData, JProductDetailUrl jpurl) {
        try {
            this.jProductDetailData = productDetailData;
            this.jpdu = jpurl;
            // mListPOption, mListAddGroup and mListOptQty are not assigned here and must already
            // be non-null. A null list throws, and the rest of the setup is skipped after logging.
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

            // The input-only case takes priority; in that case the single-option branch below is
            // not reached.
            if (checkOnlyInput()) {
                // 추가구성상품중 주문옵션에 입력만 존재하는 경우
                mIsOnlyInput = true;
                displayQtyOnly(this.jProductDetailData.getProductName(), 3);

                updateOptionMyPrice();
            } else if (mListPOption.isEmpty()) {
                // MultiOption Empty : Only One Option (Single Option)

                String totPrdStckNo = this.jProductDetailData.getTotPrdStckNo();

                // For a product without options, the quantity row is keyed by the total stock
                // number. A matching existing selection means the row is already shown and must
                // not be added twice.
                int nListUnif = mListOptQty.size();

                boolean bFind = false;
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

                    // "NO_OPT" marks the product-only row in the quantity index.
                    mIndexOptQty.add("NO_OPT");
                }

                mOptionContainer.setVisibility(View.GONE);
                updateOptionMyPrice();
            }

            // Init Index Option CNT ITEM
            if (!mListPOption.isEmpty()) {
                int nTmpCnt = mListPOption.size();
                mOptionChildCnt = new int[nTmpCnt];

                mIsFirstSelectOption = true;
                int nCount = 0;
                for (JProductOption po : mListPOption) {
                    addOption(nCount, po);

                    // Input options (type 3) have no child items, so their count stays 0.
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

                // With add-on groups but no options, the option title is hidden while the add-on
                // title stays visible.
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

            // An empty delivery list means the product is shown with sale/use periods instead of
            // delivery rows.
            if (listDeliveryInfo.isEmpty()) {
                rl = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_delivery_info_immaterial, llDeliveryInfoContainer, false);

                // Without period info the container stays in the layout but is invisible, and the
                // inflated row is never added.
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

                    // One period shows only the sale period. Two or more also show the use period.
                    // Entries after the second are ignored.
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
                            // Icon type "01" shows a calendar icon; any other value shows a clock.
                            // A null icon type throws here.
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
                    // Every row takes the label of the first delivery entry, but only the first
                    // row shows it.
                    tvDeliveyLabel.setText(listDeliveryInfo.get(0).getLabel());

                    if (nIndex > 0) { // Label 출력 최초 1번만!
                        tvDeliveyLabel.setVisibility(View.GONE);
                    }

                    TextView tvInfoDelivery = (TextView) rl.findViewById(R.id.txt_text_delivery);
                    tvInfoDelivery.setText(deliveryInfo.getText());

                    // Layer number 0 means there is no tooltip: no icon and no click handler.
                    if (deliveryInfo.getLayerNo() == 0) {
                        tvInfoDelivery.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        tvInfoDelivery.setOnClickListener(null);
                    } else {

                        if (deliveryInfo.getLayerNo() == 3) { // 색상 및 Bold 처리
                            tvInfoDelivery.setTextColor(getResources().getColor(R.color.product_detail_red_normal));
                            // Style value 1 is Typeface.BOLD.
                            tvInfoDelivery.setTypeface(null, 1);
                        }
                        tvInfoDelivery.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.optionbar_btn_tooltip, 0);
                        // The drawable padding of 8 is in raw pixels, not dp.
                        tvInfoDelivery.setCompoundDrawablePadding(8);

                        // The shared ocl listener reads the layer number from this tag.
                        tvInfoDelivery.setTag(deliveryInfo.getLayerNo());
                        tvInfoDelivery.setOnClickListener(ocl);
                    }

                    llDeliveryInfoContainer.addView(rl);
                    nIndex++;
                }
            }


            // All three delivery layers and both purchase buttons share the one listener ocl.
            findViewById(R.id.ll_delivery_condition).findViewById(R.id.btn_close_delivery).setOnClickListener(ocl);
            findViewById(R.id.ll_delivery_tax).findViewById(R.id.btn_close_delivery).setOnClickListener(ocl);
            findViewById(R.id.ll_delivery_oversea).findViewById(R.id.btn_close_delivery).setOnClickListener(ocl);
            ((ImageButton) findViewById(R.id.btn_cart)).setOnClickListener(ocl);
            (btn_purchase).setOnClickListener(ocl);

            // The limit text is set after the views above are bound, and it reads
            // jProductDetailData, which is assigned at the top of this method.
            setLimitQty();

            View.OnClickListener ociv = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        GaClickUtil.onClick(v);
                        hideKeyBoard();
                        // The tag must be a MyPriceListData. A missing tag does nothing, and only
                        // the first price entry's contents are shown.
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


    public void setOptionStyle(ViewGroup viewGroup, boolean isClose) {
        try {
            TextView text;

            // Rows without an option name view are left untouched.
            if ((text = (TextView) viewGroup.findViewById(R.id.txt_option_name)) != null) {
                // isClose true shows the row as selectable (grey, enabled). false shows the
                // disabled colour and blocks both the row and its button.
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
                // Only the left padding is kept; the other sides are reset to 0.
                text.setPadding(padding, 0, 0, 0);
            }
        }catch(Exception e) {
            LogUtil.logException("JProductPurchaseOptionView", e);
        }
    }


    public void setSelectedOption(int type, int index, ViewGroup container, int index2) {
        TextView txt1, txt2;
        ViewGroup viewGroup2;
        txt1 = (TextView) container.findViewById(R.id.txt_sub_option_name);
        // Type 1 addresses the option rows; any other type addresses the add-on group rows. index
        // must be an existing child, or viewGroup2 is null and this throws.
        if (type == 1) {
            viewGroup2 = (ViewGroup) mOptionContainer.getChildAt(index);
        } else {
            viewGroup2 = (ViewGroup) mAddContainer.getChildAt(index);
        }
        txt2 = (TextView) viewGroup2.findViewById(R.id.txt_option_name);
        // Copies the chosen sub-option's name into the row header.
        txt2.setText(txt1.getText());
    }

    private int iMinimumValue = -1;

    public void setiMinimumValue(final int min) {
        iMinimumValue = min;
        // Setting a new minimum also resets the keyboard state and collapses the view.
        isKeyboardShown = false;
        expandView(false);
    }

    public void showAlert(String message) {

        // Null or empty messages show no dialog.
        if (message == null || message.length() == 0) {
            return;
        }

        // Showing a dialog on a finishing activity can fail, so it is skipped.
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

    public void showConfirm(String msg) {
        // Unlike showAlert, a null or empty message is not checked here.
        if (!(mContext instanceof Activity) || !((Activity) mContext).isFinishing()) {
            try {
                AlertDialog alert = new AlertDialog.Builder(mContext).setIcon(R.drawable.ic_launcher).setTitle(R.string.message_info).setMessage(msg).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // mCallback must be set before the user presses OK, or this throws inside
                        // the dialog handler.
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
}
