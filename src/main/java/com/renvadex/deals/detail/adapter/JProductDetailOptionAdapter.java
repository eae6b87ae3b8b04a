/*
 * Supplies the rows of a single-choice picker, showing either product option items or add-on group
 * items depending on which setter ran last. setListOption and setListAddGroup copy the given list,
 * record the mode and selected position, and notify the list on the UI thread when the context is
 * an Activity. getView renders each item as a radio row with name, price and low-stock text, and
 * marks sold-out rows with grey styling and a 0x01 tag. isEnabled applies the same sold-out tests,
 * so those rows cannot be picked.
 */
package com.renvadex.deals.detail.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvadex.deals.R;
import com.renvadex.deals.detail.data.JProductAddGroup;
import com.renvadex.deals.detail.data.JProductDetailData;
import com.renvadex.deals.detail.data.JProductOption;
import com.renvadex.deals.util.DeviceUtil;
import com.renvadex.deals.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class JProductDetailOptionAdapter extends BaseAdapter {

    private static final String TAG = "JProductDetailOptionAdapter";

    /**
     * Mode values stored in mType; getCount, getView and isEnabled each branch on them.
     */
    private static final int TYPE_OPTION = 0;
    private static final int TYPE_ADD_GROUP = 1;

    private Context mContext;

    private List<JProductOption.JProductOptionItem> mListOption = new ArrayList<>();
    private List<JProductAddGroup.JProductAddGroupItem> mListAddGroup = new ArrayList<>();

    /**
     * Starts at 0, which is TYPE_OPTION, until a setter runs.
     */
    private int mType;
    /**
     * Together with mIsIndependant: an option item with no stock counts as sold out only when this
     * is the last option step and options are not independent; otherwise zero-stock items stay
     * selectable.
     */
    private boolean mIsLast = false;
    private boolean mIsIndependant = false;
    /**
     * Position drawn with the selected radio image; -1 matches no row.
     */
    private int mSelected = -1;
    private JProductDetailData mProductDetailData;
    /**
     * Option class code; the value 5 hides the price and shows a fixed label in place of the
     * option name.
     */
    private int mOptClfCdInt;


    public JProductDetailOptionAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        // Counts only the list of the current mode; the other list is ignored even if filled.
        int count = 0;

        switch (mType) {
            case TYPE_OPTION:
                if (mListOption != null) {
                    count = mListOption.size();
                }
                break;
            case TYPE_ADD_GROUP:
                if (mListAddGroup != null) {
                    count = mListAddGroup.size();
                }
                break;
        }

        return count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        ItemViewHolder holder = null;

        // The holder is cached with setTag(Object); the selection state uses the keyed setTag(int,
        // Object) below, which is stored separately and does not replace the holder.
        if (convertView == null) {
            holder = new ItemViewHolder();
            v = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.layout_list_option_sub_item, null);
            holder.checkBox = v.findViewById(R.id.checkbox);
            holder.nameView = v.findViewById(R.id.txt_sub_option_name);
            holder.priceView = v.findViewById(R.id.txt_sub_option_price);
            holder.soldOutView = v.findViewById(R.id.txt_sub_option_soldout_count);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (ItemViewHolder) v.getTag();
        }

        // Stays blank unless a branch computes a price, so a failure in the option branch leaves
        // the row with no price text.
        String priceTxt = "";

        switch (mType) {
            case TYPE_OPTION:
                // Covers unboxing of getStckQty and a missing productDetailData; a failure is
                // logged and the row keeps whatever was set before it.
                try {
                    JProductOption.JProductOptionItem item = (JProductOption.JProductOptionItem) mListOption.get(position);

                    if (mListOption.size() > position) {
                        Integer stckQtyInt = item.getStckQty();

                        // Sold-out styling for zero or negative stock under the last-step,
                        // non-independent rule: plain radio, grey text and a sold-out suffix on
                        // the name.
                        if (stckQtyInt <= 0 && mIsLast && !mIsIndependant) {

                            holder.checkBox.setImageResource(R.drawable.optionbar_selectbox_radio_bg);
                            holder.nameView.setText(item.getOptionName() + " / 품절");
                            holder.nameView.setTextColor(Color.parseColor("#bbbbbb"));
                            holder.priceView.setTextColor(Color.parseColor("#bbbbbb"));
                            holder.soldOutView.setVisibility(View.GONE);
                            // 0x01 marks the row as unselectable and 0x00 as selectable, for code
                            // that reads purchase_option_select_tag.
                            v.setTag(R.id.purchase_option_select_tag, 0x01);
                        } else {

                            holder.nameView.setText(item.getOptionName());
                            v.setTag(R.id.purchase_option_select_tag, 0x00);

                            // The selected row gets the "on" radio and selection colour; other
                            // rows use selector drawables and colour state lists so their look
                            // follows pressed and enabled states.
                            if (mSelected == position) {
                                holder.checkBox.setImageResource(R.drawable.optionbar_selectbox_radio_on);
                                holder.nameView.setTextColor(mContext.getResources().getColor(R.color.box_option_list_sel_line));
                                holder.priceView.setTextColor(mContext.getResources().getColor(R.color.box_option_list_sel_line));
                            } else {
                                holder.checkBox.setImageResource(R.drawable.optionbar_selectbox_radio_bg_selector);
                                holder.nameView.setTextColor(mContext.getResources().getColorStateList(R.color.option_select_list_text_color));
                                holder.priceView.setTextColor(mContext.getResources().getColorStateList(R.color.option_select_list_text_color));
                            }

                            // Low-stock text appears only when the item is flagged and stock is
                            // positive, for example stock 3 shows 3 in the parentheses.
                            if (mListOption.get(position).getImpdSoldoutYn() && stckQtyInt > 0) {
                                holder.soldOutView.setVisibility(View.VISIBLE);
                                holder.soldOutView.setText("매진임박(" + stckQtyInt + "개)");
                            } else {
                                holder.soldOutView.setVisibility(View.GONE);
                            }

                            int priceVisible = View.VISIBLE;

                            // For class code 5 the name is overwritten and the price hidden with
                            // INVISIBLE, which keeps its space; the price is still computed below
                            // and set into the hidden view.
                            if (mOptClfCdInt == 5) {
                                holder.nameView.setText("계산형");
                                priceVisible = View.INVISIBLE;
                            }
                            holder.priceView.setVisibility(priceVisible);
                        }

                        // Prices are computed for sold-out items too, so they still show a price
                        // in grey.
                        int addPrc = item.getAddPrc();
                        int minAddPrc = item.getMinAddPrc();
                        int maxAddPrc = item.getMaxAddPrc();
                        int finalPriceInt = mProductDetailData.getFinalPriceInt();

                        // Example: final price 10000, addPrc 1000 and min = max = 500 give 11500.
                        // Otherwise the range runs from final+addPrc+min to final+addPrc+max: min
                        // 0 and max 3000 give 11000 ~ 14000 before formatting.
                        if (minAddPrc == maxAddPrc) {
                            priceTxt = DeviceUtil.formatPrice(String.valueOf(finalPriceInt + addPrc + maxAddPrc)) + "원";
                        } else {
                            priceTxt = DeviceUtil.formatPrice(String.valueOf(minAddPrc + finalPriceInt + addPrc)) + "원 ~ " + DeviceUtil.formatPrice(String.valueOf(finalPriceInt + addPrc + maxAddPrc)) + "원";
                        }

                    }
                } catch (Exception e) {
                    LogUtil.logException(TAG, e);
                }
                break;
            case TYPE_ADD_GROUP:
                // This branch has no try, so an index or unboxing exception leaves getView.
                JProductAddGroup.JProductAddGroupItem jProductAddGroupItem = mListAddGroup.get(position);
                int stckQtyInt = jProductAddGroupItem.getStckQty();
                // Add-on items are sold out whenever stock is zero or negative, regardless of
                // mIsLast and mIsIndependant.
                if (stckQtyInt <= 0) {
                    //품절
                    holder.checkBox.setImageResource(R.drawable.optionbar_selectbox_radio_bg);
                    holder.nameView.setTextColor(Color.parseColor("#bbbbbb"));
                    holder.nameView.setText(jProductAddGroupItem.getPrdNm() + " / 품절");
                    holder.priceView.setTextColor(Color.parseColor("#bbbbbb"));
                    holder.soldOutView.setVisibility(View.GONE);
                    v.setTag(R.id.purchase_option_select_tag, 0x01);
                } else {
                    holder.nameView.setText(jProductAddGroupItem.getPrdNm());
                    v.setTag(R.id.purchase_option_select_tag, 0x00);

                    if (mSelected == position) {
                        holder.checkBox.setImageResource(R.drawable.optionbar_selectbox_radio_on);
                        holder.nameView.setTextColor(mContext.getResources().getColor(R.color.box_option_list_sel_line));
                        holder.priceView.setTextColor(mContext.getResources().getColor(R.color.box_option_list_sel_line));
                    } else {
                        holder.checkBox.setImageResource(R.drawable.optionbar_selectbox_radio_bg_selector);

                        holder.nameView.setTextColor(mContext.getResources().getColorStateList(R.color.option_select_list_text_color));
                        holder.priceView.setTextColor(mContext.getResources().getColorStateList(R.color.option_select_list_text_color));
                    }

                    // Reached only with positive stock, so the count shown is always above zero.
                    if (jProductAddGroupItem.getImpdSoldoutYn()) {
                        holder.soldOutView.setVisibility(View.VISIBLE);
                        holder.soldOutView.setText("매진임박(" + stckQtyInt + "개)");
                    } else {
                        holder.soldOutView.setVisibility(View.GONE);
                    }
                }

                // The add-on price is shown on its own, without the product's final price;
                // visibility is set explicitly on every add-on row.
                int addCompPriceInt = jProductAddGroupItem.getAddCompPrc();
                holder.priceView.setVisibility(View.VISIBLE);
                priceTxt = DeviceUtil.formatPrice(String.valueOf(addCompPriceInt)) + "원";
                break;
        }
        holder.priceView.setText(priceTxt);

        return v;
    }

    @Override
    public boolean isEnabled(int position) {
        // Mirrors the sold-out tests in getView; otherwise, and when a lookup throws, it falls
        // back to BaseAdapter's isEnabled, which returns true.
        try{
            switch(mType){
                case TYPE_OPTION:
                    if(mListOption.get(position).getStckQty() <= 0 && mIsLast && !mIsIndependant){
                        return false;
                    }
                    break;
                case TYPE_ADD_GROUP:
                    if(mListAddGroup.get(position).getStckQty() <= 0){
                        return false;
                    }
                    break;
            }
        }catch(Exception e){
            LogUtil.logException(TAG, e);
        }
        return super.isEnabled(position);
    }

    /**
     * sel is the position drawn as selected; list must be non-null, since addAll throws on null
     * before the mode changes.
     */
    public void setListAddGroup(List<JProductAddGroup.JProductAddGroupItem> list, int sel) {
        mListAddGroup.clear();
        mListAddGroup.addAll(list);
        mType = TYPE_ADD_GROUP;
        mSelected = sel;

        // runOnUiThread runs the notify at once when already on the UI thread and posts it
        // otherwise; a non-Activity context notifies directly on the calling thread.
        if (mContext instanceof Activity) {
            try {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
            } catch (Exception e) {
                LogUtil.logException(TAG, e);
            }
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * The flags set the sold-out rule, sel the drawn selection, productDetailData the base for
     * prices and optClfCdInt the class-code display; a null productDetailData makes each price
     * lookup fail and leaves prices blank.
     */
    public void setListOption(List<JProductOption.JProductOptionItem> list, boolean isLast, boolean isIndependant, int sel, JProductDetailData productDetailData, int optClfCdInt) {
        mListOption.clear();
        mListOption.addAll(list);
        mIsLast = isLast;
        mIsIndependant = isIndependant;
        mType = TYPE_OPTION;
        mSelected = sel;
        mProductDetailData = productDetailData;
        mOptClfCdInt = optClfCdInt;

        if (mContext instanceof Activity) {
            try {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        notifyDataSetChanged();
                    }
                });
            } catch (Exception e) {
                LogUtil.logException(TAG, e);
            }
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the adapter's own lists rather than copies; changes made through them show after the
     * next notify.
     */
    public List<JProductAddGroup.JProductAddGroupItem> getmListAddGroup() {
        return mListAddGroup;
    }

    public List<JProductOption.JProductOptionItem> getmListOption() {
        return mListOption;
    }

    private class ItemViewHolder {
        ImageView checkBox;
        TextView nameView;
        TextView priceView;
        TextView soldOutView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
