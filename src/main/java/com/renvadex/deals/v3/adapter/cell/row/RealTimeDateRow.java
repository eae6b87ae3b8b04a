/*
 * Shows one line of text, the date string from a RealTimeTabHeader model. newView inflates the row
 * and caches its TextView in the holder, and updateView copies the header's date into it.
 */
package com.renvadex.deals.v3.adapter.cell.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvadex.deals.R;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.model.cell.RealTimeTabHeader;
import viewholder.CellViewHolder;

public class RealTimeDateRow extends CellRow {

    public RealTimeDateRow(int viewType) {
        super(viewType);
    }

    @Override
    public CellViewHolder newView(Context context, BaseCellModel obj, int target, ViewGroup parent) {
        View baseView = LayoutInflater.from(context).inflate(R.layout.layout_best_tab_realtime_date_row, parent, false);
        return new RealTimeDateHolder(baseView);
    }

    @Override
    public void updateView(CellViewHolder holder, BaseCellModel obj, int viewType) {
        try {
            // Both type checks must pass. Otherwise the text from an earlier bind stays on a
            // recycled row.
            if (holder instanceof RealTimeDateHolder) {
                RealTimeDateHolder dateHolder = (RealTimeDateHolder) holder;
                if (obj instanceof RealTimeTabHeader) {
                    RealTimeTabHeader tabHeader = (RealTimeTabHeader) obj;
                    // The date string is shown exactly as the model returns it; no formatting
                    // happens here.
                    dateHolder.dateText.setText(tabHeader.getRealTimeDate());
                }
            }
        } catch (Exception e){
            LogUtil.logException("RealTimeTabHeaderRow", e);
        }
    }


    public class RealTimeDateHolder extends CellViewHolder {
        /**
         * Looked up once in the constructor so each bind skips findViewById.
         */
        private TextView dateText;

        public RealTimeDateHolder(View baseView) {
            super(baseView);
            dateText = baseView.findViewById(R.id.tv_best_tab_real_time_date);
        }
    }
}
