/*
 * Shows a section header whose look is chosen by the model's type string. "rise" shows a text
 * title, "open" and "close" show the today-open area with one of two banner images, and any other
 * type hides the whole row. The holder starts with both areas hidden, and each bind sets the
 * visibility of every view it uses, so a reused holder does not keep the previous item's state.
 */
package com.renvadex.deals.v3.adapter.cell.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvadex.deals.R;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.model.cell.HeaderTitleData;
import viewholder.CellViewHolder;

public class HeaderTitleRow extends CellRow {

    @Override
    public CellViewHolder newView(Context context, BaseCellModel model, int position, ViewGroup root) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_header_title_row, root, false);
        return new HeaderTitleHolder(view);
    }

    @Override
    public void updateView(CellViewHolder holder, BaseCellModel model, int position) {

        // A holder or model of another type, or a null model, leaves the view as it was, including
        // any earlier GONE state.
        if(holder instanceof HeaderTitleHolder) {
            HeaderTitleHolder headerTitleHolder = (HeaderTitleHolder) holder;

            if (model != null && model instanceof HeaderTitleData) {
                HeaderTitleData headerTitleData = (HeaderTitleData) model;
                // Visibility is reset to VISIBLE first, because an earlier bind with an unknown
                // type may have hidden this reused item.
                headerTitleHolder.getItemView().setVisibility(View.VISIBLE);

                // The type strings are compared case-sensitively, and a null type falls through to
                // the final branch and hides the row.
                if ("rise".equals(headerTitleData.getType())) {
                    headerTitleHolder.realtimeDateLayout.setVisibility(View.VISIBLE);
                    headerTitleHolder.todayOpenLayout.setVisibility(View.GONE);
                    // Only "rise" uses the title text. The open and close variants show images and
                    // leave the text untouched.
                    headerTitleHolder.realtimeDateText.setText(headerTitleData.getTitle());
                } else if ("open".equals(headerTitleData.getType())) {
                    headerTitleHolder.realtimeDateLayout.setVisibility(View.GONE);
                    headerTitleHolder.todayOpenLayout.setVisibility(View.VISIBLE);
                    headerTitleHolder.openBannerImage.setVisibility(View.VISIBLE);
                    headerTitleHolder.closeBannerImage.setVisibility(View.GONE);
                } else if ("close".equals(headerTitleData.getType())) {
                    headerTitleHolder.realtimeDateLayout.setVisibility(View.GONE);
                    headerTitleHolder.todayOpenLayout.setVisibility(View.VISIBLE);
                    headerTitleHolder.openBannerImage.setVisibility(View.GONE);
                    headerTitleHolder.closeBannerImage.setVisibility(View.VISIBLE);
                } else {
                    headerTitleHolder.getItemView().setVisibility(View.GONE);
                }

            }
        }
    }


    public HeaderTitleRow(int type) {
        super(type);
    }



    public class HeaderTitleHolder extends CellViewHolder {
        private TextView realtimeDateText;

        private ImageView openBannerImage;
        private ImageView closeBannerImage;

        private RelativeLayout realtimeDateLayout;
        private RelativeLayout todayOpenLayout;

        public HeaderTitleHolder(View rootView) {
            super(rootView);

            realtimeDateLayout = (RelativeLayout) rootView.findViewById(R.id.rl_header_title_realtime_date);
            // Both areas start hidden, so nothing shows until updateView picks one.
            realtimeDateLayout.setVisibility(View.GONE);
            realtimeDateText = (TextView) rootView.findViewById(R.id.tv_best_tab_real_time_date);

            todayOpenLayout = (RelativeLayout) rootView.findViewById(R.id.rl_header_title_today_open);
            todayOpenLayout.setVisibility(View.GONE);
            openBannerImage = (ImageView) rootView.findViewById(R.id.iv_todayopen_open_banner);
            closeBannerImage = (ImageView) rootView.findViewById(R.id.iv_todayopen_close_banner);
        }
    }

}
