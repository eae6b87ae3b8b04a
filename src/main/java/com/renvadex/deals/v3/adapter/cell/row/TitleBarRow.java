/*
 * Shows a title and makes the whole row open a main tab. updateView sets the title text and stores
 * the tab id as the root view's tag. It then attaches a listener that starts an Intent whose data
 * URI ends in that tag, with the SET_RANK_100 extra set to true, and then sends the title bar's
 * click code. Models other than TitleBar leave the row untouched.
 */
package com.renvadex.deals.v3.adapter.cell.row;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvadex.deals.R;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.model.cell.TitleBar;
import viewholder.CellViewHolder;

public class TitleBarRow extends CellRow {

    public TitleBarRow(int viewType) {
        super(viewType);
    }

    @Override
    public CellViewHolder newView(Context context, BaseCellModel obj, int target, ViewGroup parent) {

        View baseView = LayoutInflater.from(context).inflate(R.layout.layout_title_row, parent, false);

        return new TitleHolder(baseView);
    }

    @Override
    public void updateView(CellViewHolder holder, BaseCellModel obj, int viewType) {

        if(obj instanceof TitleBar){
            final TitleBar titleBar = (TitleBar)obj;

            if(holder instanceof TitleHolder){
                ((TitleHolder)holder).titleText.setText(titleBar.getTitleText());
            }

            // The tab id is read back from the tag at click time, so the URI uses the id from the
            // latest bind, e.g. a tab id of 3 gives a path ending in /maintab/3.
            holder.getBaseView().setTag(titleBar.getTabId());
            holder.getBaseView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Object tabIdValue = v.getTag();

                        // The Intent has no action or component, so only its data URI decides what
                        // opens. If no activity matches, the exception is caught and logged.
                        Intent intent = new Intent();
                        intent.putExtra("SET_RANK_100", true);
                        intent.setData(Uri.parse("elevenstdeal://maintab/" + tabIdValue));
                        v.getContext().startActivity(intent);

                        // titleBar is the final local captured when the listener was made, so this
                        // sends the click code of the model from that bind.
                        if (titleBar != null) {
                            titleBar.sendClickCode();
                        }
                    } catch (Exception e){
                        LogUtil.logException("TitleBarRow", e);
                    }
                }
            });
        }
    }

    /**
     * Caches the title TextView. Its own onClick is not the listener that updateView sets on the
     * row.
     */
    public class TitleHolder extends CellViewHolder implements View.OnClickListener {
        private TextView titleText;
        public TitleHolder(View baseView) {
            super(baseView);
            titleText = baseView.findViewById(R.id.tv_title);
        }

        /**
         * Empty; clicks on the row go to the listener set in updateView.
         */
        @Override
        public void onClick(View v) {

        }
    }
}
