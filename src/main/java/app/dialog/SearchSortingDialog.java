/*
 * Fills a linear list with one inflated text row per sort item and wires each row to report its
 * choice. The sort and the listener come in through the constructor and are read in onCreate and
 * at tap time. The chosen item leaves carrying the sort's parameter key in _paramKey.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvadex.deals.R;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.model.SearchResultData;
import com.renvadex.deals.v3.util.StringUtil;

/**
 * Sort choice for search results: one row per sort item, the item marked "Y" shown selected. A tap
 * hands the item, with the sort's parameter key, to the listener and closes the dialog.
 */
public class SearchSortingDialog extends BaseDialog {
    private SearchResultData.Sort sort;
    private SortListener listener;

    public interface SortListener {
        void onSortSelected(SearchResultData.SortItem item);
    }

    public SearchSortingDialog(Context context, SearchResultData.Sort sort, SortListener listener) {
        super(context);
        this.sort = sort;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_search_sorting_dialog);

        LinearLayout listLayout = (LinearLayout) findViewById(R.id.ll_search_sorting_list);
        // Without a sort or its items the dialog shows an empty list.
        if (sort == null || sort.items == null) {
            return;
        }
        for (final SearchResultData.SortItem item : sort.items) {
            TextView itemView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.layout_search_sorting_item, listLayout, false);
            itemView.setText(item.dispObjNm);
            // Only the exact value Y counts as selected; a selected row gets the selected state
            // and a bold face.
            boolean selected = "Y".equals(item.select);
            itemView.setSelected(selected);
            itemView.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The key is set on the item at tap time, trimmed or empty, so the
                        // listener receives it together with the item.
                        item._paramKey = StringUtil.trimOrEmpty(sort.parmaKey);
                        if (listener != null) {
                            listener.onSortSelected(item);
                        }
                    } catch (Exception e) {
                        LogUtil.logException("SearchSortingDialog", e);
                    }
                    // This is outside the try, so the dialog closes even when the listener throws;
                    // the exception is only logged.
                    dismiss();
                }
            });
            listLayout.addView(itemView);
        }
    }
}
