/*
 * Renders the shared body of trend banner rows: it fills like, board, date and name text from a
 * ServiceBanner model and turns the banner's tag list into one line of clickable hashtags.
 * updateView runs the parent BannerRow binding first and then adds these fields, so subclasses
 * only supply the row type and inherit both steps. Each hashtag opens a web view whose address
 * comes from an application-wide prefix template with the tag filled in, and nothing opens when
 * the template lacks the placeholder.
 */
package com.renvadex.deals.v3.adapter.cell.row;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.activity.GlobalWebViewActivity;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.custom.view.TextLinkSpan;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.model.cell.banner.ServiceBanner;
import com.renvadex.deals.v3.model.cell.banner.StyleBanner;
import com.renvadex.deals.v3.model.cell.banner.TalkBanner;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import viewholder.CellViewHolder;
import viewholder.TrendItemHolder;

public abstract class BaseTrendRow extends BannerRow {

    /**
     * Builds the "#tag " text first and attaches spans second, because span offsets can only be
     * computed once the full string exists. An empty list gives empty text with no spans.
     */
    private void setTrendTags(Context context, TextView tagText, ArrayList<String> tags) {
        int size = tags.size();
        StringBuffer tagBuffer = new StringBuffer();
        for (int i = 0; i < size; i++) {
            tagBuffer.append("#" + tags.get(i) + " ");
        }

        SpannableString tagString = new SpannableString(tagBuffer);
        // One span per tag, each with its own listener, so a click reports only that tag's span.
        for (int i = 0; i < size; i++) {
            final TextLinkSpan clickSpan = new TextLinkSpan(tags.get(i));
            clickSpan.setListener(new TextLinkSpan.OnSpanClickListener() {
                @Override
                public void onSpanClick(View widget, String url) {
                    // An empty or null value is ignored, so a blank tag never opens a page.
                    if (url != null && url.length() >= 1) {
                        String urlPrefix = ShockingDealsApplication.getInstance().getPrefixArea().getTrendTagListWebViewPrefix();
                        // The prefix is read on every click, not cached, and a prefix without the
                        // {{tagNm}} placeholder makes the click do nothing.
                        if (urlPrefix.contains("{{tagNm}}")) {
                            try {
                                // The tag is URL-encoded as EUC-KR before substitution. An
                                // unsupported charset is logged and no page opens.
                                String finalUrl = urlPrefix.replace("{{tagNm}}", URLEncoder.encode(url, "euc-kr"));
                                GlobalWebViewActivity.openWebView(context, finalUrl, 2, null, null);
                            } catch (UnsupportedEncodingException ue) {
                                LogUtil.logException("BaseTrendRow", ue);
                            }
                        }
                    }
                }
            });

            // indexOf always searches from index 0, so it finds the first "#tag" in the text. For
            // tags ["a","bc"] the text is "#a #bc ", and "#bc" is found at 3.
            int startIndex = tagBuffer.indexOf("#" + tags.get(i), 0);
            // span covers "#" plus the whole tag
            int endIndex = startIndex + tags.get(i).length() + 1;
            tagString.setSpan(clickSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        tagText.setText(tagString);
        // LinkMovementMethod is what routes touches on the text to the spans. Without it the tags
        // display but never fire.
        tagText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void updateView(CellViewHolder holder, BaseCellModel model, int category) {
        super.updateView(holder, model, category);

        // The holder is cast before the model is checked, so a holder of another type fails here
        // even when the model does not match.
        TrendItemHolder trendItemHolder = (TrendItemHolder) holder;
        // Only StyleBanner and TalkBanner models are bound. Any other model, or null, leaves
        // whatever the parent binding and the previous item left in these fields.
        if (model != null && (model instanceof StyleBanner || model instanceof TalkBanner)) {
            ServiceBanner styleBanner = (ServiceBanner)model;

            trendItemHolder.getLikeCountText().setText(styleBanner.getLikeCnt());
            trendItemHolder.getBrdCountText().setText(styleBanner.getBrdCnt());

            trendItemHolder.getDateText().setText(styleBanner.getDispObjBgnDy());
            trendItemHolder.getNameText().setText(styleBanner.getDispObjNm());

            setTrendTags(holder.getItemView().getContext(), trendItemHolder.getTagView(), styleBanner.getTagList());
        }
    }


    public BaseTrendRow(int type) {
        super(type);
    }


}
