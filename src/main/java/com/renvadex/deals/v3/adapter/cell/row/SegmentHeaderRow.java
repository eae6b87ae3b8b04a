/*
 * Header cell that shows a product count and two controls for a category customization dialog. The
 * row keeps state across binds: one lazily created CustomizedDialog shared by the icon and the
 * setting button, a product count supplied through setProductCount before binding, and the last
 * bound holder. updateView wires the icon to this row's onClick, gives the setting button its own
 * click handler and registers the row as the dialog's dismiss listener. The stored holder lets
 * onDismiss refresh the setting button after the dialog closes.
 */
package com.renvadex.deals.v3.adapter.cell.row;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvadex.deals.R;
import com.renvadex.deals.v3.custom.view.CustomerSettingButton;
import com.renvadex.deals.v3.data.CustomizedDataManager;
import com.renvadex.deals.v3.dialog.CustomizedDialog;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.util.GaClickUtil;

import viewholder.CellViewHolder;

public class SegmentHeaderRow extends TabRow implements View.OnClickListener, DialogInterface.OnDismissListener {

    public interface CategoryChangeListener {
    }

    private CustomizedDialog settingDialog = null;
    private String productCount = "";
    /**
     * The last holder passed to updateView; onDismiss refreshes only this one, and does nothing
     * until a bind has happened.
     */
    private HeaderViewHolder headerHolder = null;

    public SegmentHeaderRow(int viewType) {
        super(viewType, "카테고리");
    }

    @Override
    public CellViewHolder newView(Context context, BaseCellModel model, int orientation, ViewGroup parent) {
        final View v = LayoutInflater.from(context).inflate(R.layout.layout_seg_header_row, parent, false);

        return new HeaderViewHolder(v);
    }

    @Override
    public void onClick(View v) {
        GaClickUtil.onClick(v);
        int viewId = v.getId();

        if (viewId == R.id.iv_my_setting) {
            // Created on first use with the clicked view's context and reused afterward, so later
            // clicks reopen the same dialog.
            if( settingDialog == null ){
                settingDialog = new CustomizedDialog(v.getContext(), "카테고리");
            }
            settingDialog.show();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Skips the refresh when no holder has been bound yet or when its layout has no setting
        // button.
        if( headerHolder == null || headerHolder.settingButton == null ){
            return;
        }
        headerHolder.settingButton.updateUI();
    }

    @Override
    public void updateView(CellViewHolder holder, BaseCellModel model, int orientation) {
        if( holder instanceof HeaderViewHolder ){
            HeaderViewHolder headerHolder = (HeaderViewHolder)holder;
            this.headerHolder = headerHolder;

            if( headerHolder.countView != null ){
                // A null or empty count leaves the count view's text unchanged; a count of "12"
                // reads " 상품 12 개".
                if( productCount != null && productCount.length() > 0 ){
                    headerHolder.countView.setText(" 상품 " + productCount + " 개");
                }
            }
            headerHolder.settingIcon.setOnClickListener(this);
            headerHolder.settingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if( v instanceof CustomerSettingButton ){
                        // When nothing has been set yet, the button opens the dialog instead of
                        // toggling, and does nothing if the dialog has not been created. Otherwise
                        // it updates itself and reports the click.
                        if( CustomizedDataManager.getInstance().isNoSet() ) {
                            if( settingDialog != null ){
                                settingDialog.show();
                            }
                            return;
                        }
                        ((CustomerSettingButton) v).update();
                        GaClickUtil.onClick(v);
                    }
                }
            });
            headerHolder.settingButton.updateUI();

            // Ensures the dialog exists after the first bind, so the setting button's not-set path
            // has a dialog to open even before the icon is tapped.
            if( settingDialog == null ){
                settingDialog = new CustomizedDialog(holder.getItemView().getContext(), "카테고리");
            }
            // Registered again on every bind, so closing the dialog always refreshes the setting
            // button through onDismiss.
            settingDialog.setOnDismissListener(this);
        }
    }

    public void setProductCount(String par) {
        productCount = par;
    }

    public class HeaderViewHolder extends CellViewHolder {
        private TextView countView;
        private ImageView settingIcon;
        private CustomerSettingButton settingButton;

        public HeaderViewHolder(View rootView) {
            super(rootView);
            countView = (TextView) getItemView().findViewById(R.id.tv_search_result_count);
            settingIcon = (ImageView) getItemView().findViewById(R.id.iv_my_setting);
            settingButton = (CustomerSettingButton) getItemView().findViewById(R.id.rl_btn_customer_setting);
        }
    }
}
