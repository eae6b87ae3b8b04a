/*
 * Adds five text views to the inherited banner image; each is looked up once in the constructor
 * and returned by its own getter.
 */
package viewholder;

import android.view.View;
import android.widget.TextView;

import com.renvadex.deals.R;

/**
 * Holder of a style or talk banner: the banner image plus like and comment counts, date, name and
 * hashtags.
 */
public class TrendItemHolder extends BannerViewHolder {

    private TextView likeCountText;
    private TextView brdCountText;
    private TextView dateText;
    private TextView nameText;
    private TextView tagView;

    public TrendItemHolder(View itemView) {
        // The parent constructor looks up the banner image first, so getImageView works on a trend
        // cell too.
        super(itemView);
        likeCountText = (TextView) itemView.findViewById(R.id.tv_trend_tab_item_like_count);
        // brdCountText is read from the review-count id, while its getter keeps the brd name.
        brdCountText = (TextView) itemView.findViewById(R.id.tv_trend_tab_item_review_count);
        dateText = (TextView) itemView.findViewById(R.id.tv_trend_tab_item_date);
        nameText = (TextView) itemView.findViewById(R.id.tv_trend_tab_item_name);
        // Null when the layout lacks the tags id; callers must check before setting text.
        tagView = (TextView) itemView.findViewById(R.id.tv_trend_tab_item_tags);
    }

    public TextView getLikeCountText() {
        return likeCountText;
    }

    public TextView getBrdCountText() {
        return brdCountText;
    }

    public TextView getDateText() {
        return dateText;
    }

    public TextView getNameText() {
        return nameText;
    }

    public TextView getTagView() {
        return tagView;
    }
}
