/*
 * Binds a product video cell on top of BaseProductRow: updateView first lets the base class bind
 * the shared product fields, then sets the video thumbnail, play count and running time, the like
 * count, the date and a line of clickable hashtags. Taps on both the movie view and the play
 * button go to the holder's single click listener. bindTags turns each tag into a span that opens
 * the trend-tag web page with the tag name URL-encoded as euc-kr.
 */
package com.renvadex.deals.v3.adapter.cell.row;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.web.ScreenSize;

import com.renvadex.deals.R;
import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.activity.GlobalWebViewActivity;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v2.model.type.common.MovieComponent;
import com.renvadex.deals.v3.custom.view.TextLinkSpan;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.model.cell.product.ProductVideo;
import com.renvadex.deals.v3.util.ScreenUtil;
import com.braterex.video11st.lite.view.TextureMovieView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import viewholder.CellViewHolder;
import viewholder.VideoViewHolder;

public class ProductVideoRow extends BaseProductRow {


    public ProductVideoRow(int row) {
        super(row);
    }

    @Override
    public CellViewHolder newView(Context context, BaseCellModel data, int position, ViewGroup parent) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.layout_product_video_row, parent, false);
        return new ProductVideoHolder(convertView);
    }

    @Override
    public void updateView(CellViewHolder holder, BaseCellModel data, int position) {
        // The base class binds first, so shared product fields are set even when the type checks
        // below return early.
        super.updateView(holder, data, position);

        if(holder instanceof ProductVideoHolder == false)
            return;

        final ProductVideoHolder viewHolder = (ProductVideoHolder) holder;

        if(data == null)
        	return;
        
        if(data instanceof ProductVideo == false)
            return;

        ProductVideo productVideo = (ProductVideo) data;
        
        viewHolder.getMovieView().setTag(position);
        // Without a movie component only the thumbnail is reset with null; view count and running
        // time keep whatever values the recycled view had.
        if(productVideo.getMovieComponent() != null) {
            MovieComponent movieComponent = productVideo.getMovieComponent();
            String url = movieComponent.getMovieImgUrl();
            viewHolder.getMovieView().setViewCount(movieComponent.getMoviePlayCnt());
            viewHolder.getMovieView().setPlayTotalTime(movieComponent.getMovieRunningTime());
            viewHolder.getMovieView().showThumbnail(url);
        } else {
            viewHolder.getMovieView().showThumbnail(null);
        }
        
        viewHolder.getMovieView().setOnClickListener(viewHolder.getClickListener());
        
        // The play button carries the movie view as its tag so its handler can forward the click
        // as if the movie view itself was tapped.
        viewHolder.getPlayButton().setTag(viewHolder.getMovieView());
        viewHolder.getPlayButton().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TextureMovieView tagView = (TextureMovieView)v.getTag();
				viewHolder.getClickListener().onClick(tagView);
			}
		});
        
        viewHolder.getLikeCountView().setText(productVideo.getLikeCnt());
        viewHolder.getDateView().setText(productVideo.getDispObjBgnDy());

        bindTags(viewHolder.getRootView().getContext(), viewHolder.tagsView, productVideo.getTagList());
        
        viewHolder.getMovieView().showOrHideMuteButton(productVideo.getMovieComponent());
        
    }
    
    /**
     * Supplies the loading drawable resource that BaseProductRow asks for through this hook.
     */
    @Override
    int getLoadingResId() {
    	return R.drawable.thum_loading_4;
    }

    /**
     * Builds the "#tag " text, then attaches a TextLinkSpan for each tag that opens the tag-list
     * page when tapped.
     */
    private void bindTags(final Context context, final TextView tagsView, ArrayList<String> tagList) {

        SpannableString tagSpan;
        StringBuffer sb = new StringBuffer();

        int size = tagList.size();

        // Clears tagsView and returns when the list is empty.
        if(size <= 0) {
            tagsView.setText("");
            return;
        }

        for (int i = 0; i < size; i++) {
            // Each tag is written as "#", the tag and a trailing space; ["sale", "shoe"] gives
            // "#sale #shoe ".
            sb.append("#" + tagList.get(i) + " ");
        }

        tagSpan = new SpannableString(sb);

        for (int i = 0; i < size; i++) {
            TextLinkSpan linkSpan = new TextLinkSpan(tagList.get(i));
            linkSpan.setListener(new TextLinkSpan.OnSpanClickListener() {
                @Override
                public void onSpanClick(View widget, String data) {
                    // Empty span data is ignored, so nothing opens.
                    if(data == null || data.length() < 1) return;

                    String tagListUrl = ShockingDealsApplication.getInstance().getPrefixArea().getTrendTagListWebViewPrefix();
                    // The click opens a page only when the configured prefix contains the
                    // {{tagNm}} placeholder; otherwise it does nothing.
                    if (tagListUrl.contains("{{tagNm}}")) {
                        try {
                            // The tag is URL-encoded in euc-kr before substitution; if that
                            // charset is unsupported, only a log entry results.
                            tagListUrl = tagListUrl.replace("{{tagNm}}", URLEncoder.encode(data, "euc-kr"));
                            GlobalWebViewActivity.openWebView(context, tagListUrl, 2, null, null);

                        } catch (UnsupportedEncodingException e) {
                            LogUtil.logException("ProductVideoRow", e);
                        }
                    }
                }
            });
            int start = sb.indexOf("#" + tagList.get(i), 0);
            int end = start + tagList.get(i).length();
            tagSpan.setSpan(linkSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tagsView.setText(tagSpan);
        // LinkMovementMethod is what routes taps to the clickable spans; without it the tags
        // render but cannot be clicked.
        tagsView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Static holder, so it keeps no reference to a ProductVideoRow.
     */
    public static class ProductVideoHolder extends VideoViewHolder {
        private TextView dateView;
        private TextView likeCountView;
        private TextView reviewCountView;
        private TextView tagsView;

        public ProductVideoHolder(View parent) {
            super(parent);

            dateView = (TextView) parent.findViewById(R.id.tv_trend_tab_item_date);
            likeCountView = (TextView) parent.findViewById(R.id.tv_trend_tab_item_like_count);
            reviewCountView = (TextView) parent.findViewById(R.id.tv_trend_tab_item_review_count);
            // The review count view is hidden in every video row.
            reviewCountView.setVisibility(View.GONE);
            tagsView = (TextView) parent.findViewById(R.id.tv_trend_tab_item_tags);

            // On a non-common DPI the movie height is derived from screen width minus 10dp on each
            // side; for a 1080px screen at density 3, (1080 − 60) × 0.703125 = 717.19, truncated
            // to 717px.
            if(!ScreenUtil.isCommonDpi(parent.getContext())) {
                int marginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, parent.getResources().getDisplayMetrics());
                int width = ScreenSize.getInstance().getWidth() - marginPx * 2;
                getMovieView().getLayoutParams().height = (int)(width * 0.703125f);
            }
        }

        public TextView getDateView() {
            return dateView;
        }

        public TextView getLikeCountView() {
            return likeCountView;
        }
    }
}
