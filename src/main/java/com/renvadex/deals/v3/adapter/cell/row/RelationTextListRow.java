/*
 * Shows a related-keywords cell: a title with the quoted keyword colored, then the item strings
 * laid out two per row as clickable text views. newView only inflates the layout. updateView
 * clears and rebuilds the title and rows on every bind from a RelationTextListData. A click on an
 * item reaches the holder's click listener as a CellClickEvent that carries the item text.
 */
package com.renvadex.deals.v3.adapter.cell.row;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvadex.deals.R;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.model.cell.RelationTextListData;
import com.renvadex.deals.v3.util.GaClickUtil;
import com.renvadex.deals.v3.util.StringUtil;
import com.renvadex.toucheffect.TouchEffectTextView;

import app.category.CellAdapter;
import viewholder.CellViewHolder;

public class RelationTextListRow extends CellRow {
    public RelationTextListRow(int viewType) {
        super(viewType);
    }

    @Override
    public CellViewHolder newView(Context context, BaseCellModel model, int viewType, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_relation_text_list, parent, false);
        return new RelationTextListHolder(view);
    }

    @Override
    public void updateView(CellViewHolder holder, BaseCellModel model, int position)
    {
        if (holder instanceof RelationTextListHolder)
        {
            RelationTextListHolder vh = (RelationTextListHolder) holder;
            if (model instanceof RelationTextListData)
            {
                final RelationTextListData data = (RelationTextListData) model;
                View view = vh.getView();

                // Trimmed or empty; the span range below depends on this exact length.
                String keyWord = StringUtil.trimOrEmpty(data.text);
                SpannableString keyWordSpannable = new SpannableString("\'" + keyWord + "\' 연관 키워드");
                // The span skips the opening quote at index 0 and covers the keyword. For "abc"
                // the text begins 'abc' and indices 1 to 4 (end exclusive) are colored.
                keyWordSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#6782dc")), 1, keyWord.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((TextView) view.findViewById(R.id.title)).setText(keyWordSpannable);

                LinearLayout textContainer = view.findViewById(R.id.textContainer);
                // Cleared on every bind, so the rows below are always built fresh.
                textContainer.removeAllViews();

                // 1 dp in pixels, used as the unit for item padding.
                final int onePixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                        view.getContext().getResources().getDisplayMetrics());


                // With null items the title is still set and the container stays empty.
                if (data.items != null)
                {
                    Context context = view.getContext();

                    int mod = data.items.size() % 2;
                    // Only whole pairs are shown: an odd count drops the last item, so 5 items
                    // give 4 views in 2 rows.
                    int itemCount = mod == 0 ? data.items.size() : data.items.size() - 1;
                    for (int i = 0; i < itemCount; i++)
                    {
                        String text = data.items.get(i);
                        text = StringUtil.trimOrEmpty(text);

                        // Item i goes to row i / 2, slot i % 2. getChildAt returns null for a
                        // missing index, so an even i creates the row and the odd i after it finds
                        // that row.
                        LinearLayout childContainer = (LinearLayout) textContainer.getChildAt(i / 2);
                        if (childContainer == null)
                        {
                            childContainer = new LinearLayout(context);
                            textContainer.addView(childContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        }

                        // A freshly created row has no children, so this is null in both slots and
                        // a new view is built.
                        TextView tv = (TextView)childContainer.getChildAt(i%2);
                        if (tv == null)
                        {
                            tv = new TouchEffectTextView(context);
                            tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try
                                    {
                                        // The GA click is sent whether or not a cell listener is
                                        // set.
                                        GaClickUtil.onClick(v);

                                        // The tag holds the trimmed item text. It is forwarded as
                                        // the click event's value, with -1 for both positions.
                                        String tag = (String)(v.getTag());
                                        if (holder.clickListener != null)
                                        {
                                            CellAdapter.CellClickEvent ce = new CellAdapter.CellClickEvent(data, getViewType());
                                            ce.value = tag;
                                            holder.clickListener.onCellClick(ce, -1, -1);
                                        }
                                    }
                                    catch (Exception ex)
                                    {
                                        // Exceptions from the tag cast or the listener are logged
                                        // here and do not leave onClick.
                                        LogUtil.logException("RelationTextListRow", ex);
                                    }
                                }
                            });

                            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                            tv.setTextColor(Color.parseColor("#333333"));
                            // 10 dp on the left, 7 dp top and bottom, none on the right; at
                            // density 3 that is 30, 21 and 21 px.
                            tv.setPadding(onePixel * 10, onePixel * 7, 0, onePixel * 7);
                            tv.setGravity(Gravity.CENTER_VERTICAL);
                            tv.setSingleLine();
                            tv.setEllipsize(TextUtils.TruncateAt.END);
                            tv.setVisibility(View.VISIBLE);
                            tv.setText(text);
                            tv.setTag(text);
                            // Both views in a row use MATCH_PARENT with weight 1, so the row's
                            // width is split between them.
                            childContainer.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                        }
                    }
                }
            }
        }
    }

    public class RelationTextListHolder extends CellViewHolder
    {
        public RelationTextListHolder(View v)
        {
            super(v);
        }
    }
}
