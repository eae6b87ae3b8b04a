/*
 * Builds the review-summary row of a product detail screen: a "more" area whose tap asks the
 * callback to change page, and a label showing the review count. The row is inflated, wired and
 * filled only when convertView is null; a passed-in view is returned as is, so its count is not
 * rewritten on reuse.
 */
package app.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.renvadex.deals.R;
import com.renvadex.deals.detail.ProductDetailCallback;
import com.renvadex.deals.detail.adapter.JProductDetailViewPagerAdapter;
import com.renvadex.deals.detail.data.JProductDetailData;
import com.renvadex.deals.detail.data.JProductDetailUrl;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.util.NumberFormatUtil;
import com.renvadex.review.AppLogger;

public class ReviewRow {

    /**
     * Receives the page change requested by the "more" tap.
     */
    private ProductDetailCallback pager;
    private JProductDetailData data;
    private Context context;

    public ReviewRow(ProductDetailCallback pager, JProductDetailData data, JProductDetailUrl productDetailUrl,
                     Context context, JProductDetailViewPagerAdapter productDetailViewPagerAdapter) {
        this.pager = pager;
        this.data = data;
        this.context = context;
    }

    public View getView(View convertView, int position) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.layout_product_detail_tab_item_review, null);

            row.findViewById(R.id.moreLayer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Exceptions from the callback are logged so a failing page change does
                        // not escape the click handler.
                        pager.goPage(1, 1);
                    } catch (Exception e) {
                        LogUtil.logException("GoReviewRow", e);
                    }
                }
            });

            try {
                // The count is capped for display: 150000 reaches the first branch and shows
                // "99,999+", while smaller counts get thousands separators from NumberFormatUtil.
                String reviewCnt = Integer.toString(data.getReviewCnt());
                if (Integer.parseInt(reviewCnt) >= 100000) {
                    reviewCnt = "99,999+";
                } else {
                    reviewCnt = NumberFormatUtil.addCommas(reviewCnt);
                }
                ((TextView) row.findViewById(R.id.count)).setText(reviewCnt + "건");
            } catch (Exception e) {
                // A failure here leaves the count text as the layout defines it, but the row is
                // still returned.
                AppLogger.logError("GoReviewRow", e);
            }
        }
        return row;
    }

}
