/*
 * Builds one ad-focus row and binds an AdFocusClick model into it. newView inflates the layout and
 * wraps it in a holder that caches the title and tooltip views, and updateView fills the title and
 * wires the tooltip icon. The tooltip icon gets a click handler only when the model carries
 * non-blank tooltip text.
 */
package com.renvadex.deals.v3.adapter.cell.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.dialog.ToolTipDialog;
import com.renvadex.deals.R;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.model.cell.AdFocusClick;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.util.GaClickUtil;
import com.renvadex.deals.v3.util.StringUtil;
import viewholder.CellViewHolder;

public class AdFocusClickRow extends CellRow {
    @Override
    public CellViewHolder newView(Context context, BaseCellModel data, int type, ViewGroup parent) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_ad_focus_click_row, parent, false);
        return new AdFocusClickViewHolder(contentView);
    }

    @Override
    public void updateView(CellViewHolder viewH, BaseCellModel model, int position) {
        // Both type checks must pass. A holder or model of any other type leaves the row
        // untouched.
        if(viewH instanceof AdFocusClickViewHolder) {
            AdFocusClickViewHolder v = (AdFocusClickViewHolder) viewH;
            if (model instanceof AdFocusClick) {
                AdFocusClick data = (AdFocusClick) model;
                // StringUtil.trimOrDefault gets the built-in label as its fallback, so the title
                // view still gets text when the model's title is missing.
                String title = StringUtil.trimOrDefault(data.titleText,"\ud3ec\ucee4\uc2a4\ud074\ub9ad");
                v.titleView.setText(title);
                if(StringUtil.isNotBlank(data.toolTip)) {
                    // A tap records an analytics click for the view and then opens a
                    // ToolTipDialog. Any exception from either step is logged instead of reaching
                    // the UI thread.
                    v.toolTipView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                GaClickUtil.onClick(view);
                                new ToolTipDialog(view.getContext()).show();
                            }catch (Exception e){
                                LogUtil.logException("AdFocusClickRow", e);
                            }
                        }
                    });
                } else {
                    // Holders are reused, so the listener must be cleared here. Without this, a
                    // model with no tooltip would still open the dialog wired for an earlier
                    // model.
                    v.toolTipView.setOnClickListener(null);
                }
            }
        }
     }

    public AdFocusClickRow(int viewListId) {
            super(viewListId);
        }

    @Override
    public int getViewType() {
        return super.getViewType();
    }

    @Override
    public void setViewListType(int viewListType) {
        super.setViewListType(viewListType);
    }

    public class AdFocusClickViewHolder extends CellViewHolder {
        TextView titleView;
        ImageView toolTipView;
        AdFocusClickViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.title);
            toolTipView = view.findViewById(R.id.tool_tip);
        }
    }
}
