/*
 * Binds a title row. It sets the title text, aligns the title left, right or center in its
 * RelativeLayout according to the model, and shows a "more" link only when the model gives a label
 * for it. newView inflates the layout and TitleLineViewHolder caches both text views for
 * updateView to fill; any exception during binding is logged, not thrown.
 */
package com.renvadex.deals.v3.adapter.cell.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvadex.deals.R;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.model.cell.CommonTitleLine;
import com.renvadex.deals.v3.util.AppSchemeUtil;
import com.renvadex.deals.v3.util.GaClickUtil;

import viewholder.CellViewHolder;

/**
 * 텍스트성 Title row (전체보기 있음)
 * 전체보기 버튼 표시 여부 체크
 */
public class CommonTitleLineRow extends CellRow {

    /**
     * Holds the title text view and the optional more-link text view, looked up once per inflated
     * view.
     */
    public class TitleLineViewHolder extends CellViewHolder {
        private TextView titleText;
        private TextView moreText;

        public TitleLineViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_common_title_line_txt);
            moreText = (TextView) itemView.findViewById(R.id.tv_common_title_line_more);
        }
    }

    public CommonTitleLineRow(int viewType) {
        super(viewType);
    }

    /**
     * Sets one alignment rule for "center", "left" or "right". Any other value, a null view or
     * missing layout params leaves the title where it is.
     */
    private void applyTitleAlignment(TextView titleTextView, String titlePosition) {
        if (titleTextView == null) {
            return;
        }
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)titleTextView.getLayoutParams();
        if (param == null) {
            return;
        }
        // All three rules are cleared first because a recycled view may still carry its previous
        // rule; without this, a view could end up both centered and aligned to one side. addRule
        // with 0 removes a rule.
        if ("center".equals(titlePosition) || "left".equals(titlePosition) || "right".equals(titlePosition)) {
            param.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            param.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        }
        if ("center".equals(titlePosition)) {
            param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        } else if ("left".equals(titlePosition)) {
            param.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        } else if ("right".equals(titlePosition)) {
            param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        }
        // Setting the params back makes the view apply the changed rules.
        titleTextView.setLayoutParams(param);

    }

    @Override
    public CellViewHolder newView(Context context, BaseCellModel cellModel, int viewType, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_common_title_line_row, parent, false);
        return new TitleLineViewHolder(view);
    }

    @Override
    public void updateView(CellViewHolder cellViewHolder, BaseCellModel cellModel, int position) {
        try {
            if (cellViewHolder instanceof TitleLineViewHolder) {
                final TitleLineViewHolder holder = (TitleLineViewHolder) cellViewHolder;
                // A model of another type leaves the holder unchanged.
                if (cellModel != null && cellModel instanceof CommonTitleLine) {
                    final CommonTitleLine cell = (CommonTitleLine) cellModel;
                    holder.titleText.setText(cell.getTitleText());

                    applyTitleAlignment(holder.titleText, cell.getTitlePosition());

                    // An empty label hides the link. A non-empty label shows it and stores the
                    // link address in the tag.
                    if (!cell.getAllViewTitle().isEmpty()) {
                        holder.moreText.setVisibility(View.VISIBLE);
                        holder.moreText.setText(cell.getAllViewTitle());
                        holder.moreText.setTag(cell.getAllViewLinkUrl());
                        holder.moreText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    GaClickUtil.onClick(v);
                                    // The address is read from the tag at click time, so the
                                    // listener uses the most recently bound address. A null or
                                    // invalid address does nothing, and any exception is logged.
                                    String deeplink = (String) v.getTag();
                                    if (deeplink != null) {
                                        if (AppSchemeUtil.isAppSchemeValid(deeplink)) {
                                            AppSchemeUtil.startAppScheme(v.getContext(), deeplink);
                                        }
                                    }
                                } catch (Exception e) {
                                    LogUtil.logException("CommonTitleLineRow", e);
                                }
                            }
                        });
                    } else {
                        holder.moreText.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while binding, including a null label at the isEmpty check, is logged
            // here and leaves the row partly bound.
            LogUtil.logException("CommonTitleLineRow", e);
        }
    }
}
