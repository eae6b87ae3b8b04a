/*
 * Shows a centred title button for a FlatButtonCenter cell, optionally colouring part of the
 * title, and opens a link when tapped. newView inflates the layout, and the holder looks up its
 * views once. updateView then picks between a highlighted style with the bottom bar shown and a
 * plain style with the head bar shown, and attaches or clears the click listener. Errors during
 * binding are logged rather than thrown, so the holder keeps whatever had been set before the
 * failure.
 */
package com.renvadex.deals.v3.adapter.cell.row;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvadex.deals.R;
import com.renvadex.deals.activity.GlobalWebViewActivity;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.model.cell.FlatButtonCenter;
import com.renvadex.deals.v3.util.AppSchemeUtil;
import com.renvadex.deals.v3.util.GaClickUtil;
import accessibility.AccessibilityHelper;

import viewholder.CellViewHolder;

public class FlatButtonCenterRow extends CellRow{
    public FlatButtonCenterRow(int viewListType) {
        super(viewListType);
    }

    @Override
    public void updateView(CellViewHolder viewHolder, BaseCellModel cell, int position) {
        try{
            // The cast happens inside the try, so a cell of another type ends in the catch and is
            // only logged. So does a null field such as title1, highlightColor or linkUrl1.
            final FlatButtonCenter data = (FlatButtonCenter) cell;
            final Context context = viewHolder.getItemView().getContext();
            if(viewHolder instanceof FlatButtonCenterHolder){
                String title1 = data.title1;
                String highLightText = data.highlightText;
                String highlightColor = data.highlightColor;

                // The highlight style is used only when the title and colour are non-empty and the
                // colour starts with "#".
                if(!title1.isEmpty() && !highlightColor.isEmpty() && highlightColor.startsWith("#")){
                    SpannableStringBuilder spanText = new SpannableStringBuilder(title1); // Note that a classic String object is also a CharSequence
                    try{
                        // If highLightText is absent, indexOf gives -1 and setSpan throws; the
                        // catch logs it and the title is still shown, uncoloured. An unparsable
                        // colour ends the same way. For the title "Best deals" with highlight
                        // "deals", the span covers 5 to 10.
                        int start = title1.indexOf(highLightText);
                        int end = start + highLightText.length();
                        spanText.setSpan(new ForegroundColorSpan(Color.parseColor(highlightColor)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //color
                    } catch (Exception e) {
                        LogUtil.logException("FlatButtonCenterRow", e);
                    }
                    ((FlatButtonCenterHolder)viewHolder).titleView.setText(spanText);
                    ((FlatButtonCenterHolder)viewHolder).headBar.setVisibility(View.GONE);
                    ((FlatButtonCenterHolder)viewHolder).bottomBar.setVisibility(View.VISIBLE);
                }
                else{
                    ((FlatButtonCenterHolder)viewHolder).titleView.setText(title1);
                    ((FlatButtonCenterHolder)viewHolder).headBar.setVisibility(View.VISIBLE);
                    ((FlatButtonCenterHolder)viewHolder).bottomBar.setVisibility(View.GONE);
                }
                // The model is stored as the layout's tag, and the listener reads it back from
                // there. With an empty link, both the listener and the tag are cleared, so a
                // recycled row is not clickable.
                if(!data.linkUrl1.isEmpty()){
                    ((FlatButtonCenterHolder)viewHolder).layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GaClickUtil.onClick(v);
                            final FlatButtonCenter data = (FlatButtonCenter) v.getTag();
                            // Links that AppSchemeUtil accepts as an app scheme go to
                            // startAppScheme; any other link opens in GlobalWebViewActivity.
                            if (AppSchemeUtil.isAppSchemeValid(data.linkUrl1)) {
                                AppSchemeUtil.startAppScheme(context, data.linkUrl1);
                            } else {
                                GlobalWebViewActivity.openWebView(context, data.linkUrl1, 2,  null, null);
                            }
                        }
                    });
                    ((FlatButtonCenterHolder)viewHolder).layout.setTag(data);
                } else {
                    ((FlatButtonCenterHolder)viewHolder).layout.setOnClickListener(null);
                    ((FlatButtonCenterHolder)viewHolder).layout.setTag(null);
                }
            }
        } catch (Exception e) {
            LogUtil.logException("FlatButtonCenterRow", e);
        }
    }
    @Override
    public CellViewHolder newView(Context context, BaseCellModel cell, int position, ViewGroup parent) {
        View root = LayoutInflater.from(context).inflate(R.layout.flat_button_center_row, parent, false);
        return new FlatButtonCenterHolder(root);
    }

    /**
     * Views are looked up once per inflated layout. An exception during lookup is logged, and the
     * fields not yet assigned stay null.
     */
    public static class FlatButtonCenterHolder extends CellViewHolder {
        private LinearLayout layout;
        private TextView titleView;
        private View headBar, bottomBar;

        public FlatButtonCenterHolder(View itemView) {
            super(itemView);
            try{
                this.layout = (LinearLayout) itemView.findViewById(R.id.layout);
                this.titleView = (TextView) itemView.findViewById(R.id.text);
                this.headBar = itemView.findViewById(R.id.headbar);
                this.bottomBar = itemView.findViewById(R.id.bottombar);
                //접근성 설정
                AccessibilityHelper.apply(layout);

            }catch (Exception e){
                LogUtil.logException("FlatButtonCenterRow", e);
            }

        }
    }
}
