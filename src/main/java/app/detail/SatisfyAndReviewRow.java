/*
 * Builds and fills a product detail section that shows a satisfaction summary and a review list,
 * both from one network response. getView inflates the section once, requests the review info URL
 * and passes the same response string to bindSatisfy and then to bindReviewList. bindSatisfy picks
 * a star, circle-graph or bar-chart summary from the display type. bindReviewList inflates one row
 * per parsed review and binds it through bindViews and bindReview. Rows can open photo reviews,
 * expand long subjects and send like or dislike requests through toggleLike, whose
 * ReviewLikeCallback writes results back into the same item and holder. Most failures are logged,
 * and the affected block is then hidden instead of the error being passed on.
 */
package app.detail;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;

import com.renvadex.deals.R;
import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.activity.GlobalWebViewActivity;
import com.renvadex.deals.detail.PhotoReviewActivity;
import com.renvadex.deals.detail.ProductDetailCallback;
import com.renvadex.deals.detail.adapter.JProductDetailViewPagerAdapter;
import com.renvadex.deals.detail.data.JProductDetailData;
import com.renvadex.deals.detail.data.JProductDetailUrl;
import com.renvadex.deals.detail.data.JReviewImageItem;
import com.renvadex.deals.detail.data.JReviewItem;
import com.renvadex.deals.detail.data.JReviewStarItem;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.util.NumberFormatUtil;
import com.renvadex.deals.v3.custom.view.CircularGraphView;
import com.renvadex.deals.v3.custom.view.FixedHorizontalScrollView;
import com.renvadex.deals.v3.util.BranchImageLoader;
import com.renvadex.deals.v3.util.GaClickUtil;
import com.renvadex.deals.v3.util.RequestUtil;
import com.renvadex.toucheffect.TouchEffectCore;
import com.renvadex.toucheffect.TouchEffectRelativeLayout;
import com.renvadex.toucheffect.TouchEffectTextView;
import app.web.ScreenSize;
import review.ReviewUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no view state between sections except arrayReview; views are found again from the
 * container passed to each bind method.
 */
public class SatisfyAndReviewRow {
	/**
	 * Supplies the review info URL that getView requests.
	 */
	private JProductDetailUrl detailUrl;
	/**
	 * Used for inflation, resources, toasts and activity launches; the nested listeners reach it
	 * through their row reference.
	 */
	Context context;

	/**
	 * Collects every review parsed by bindReviewList; nothing in this class clears it, so repeated
	 * responses keep appending.
	 */
	private List<JReviewItem> arrayReview = new ArrayList<JReviewItem>();

	/**
	 * Icon order is on, off, half, matching how bindStarRating indexes iconIds: 0 for a full star,
	 * 2 for a half star and 1 otherwise.
	 */
	private int[] brandStarId = {
			R.drawable.star_brand_on,
			R.drawable.star_brand_off,
			R.drawable.star_brand_half
	};

	/**
	 * Same on, off, half order as brandStarId; used only for the plain star summary.
	 */
	private int[] getStarId = {
			R.drawable.star_get_on,
			R.drawable.star_get_off,
			R.drawable.star_get_half
	};

	/**
	 * Five star views in the title block, used by the chart and bar summaries.
	 */
	private int[] title_brandStarIds = { R.id.title_star1, R.id.title_star2, R.id.title_star3, R.id.title_star4, R.id.title_star5 };
    /**
     * Five star views in the content block; bindStarRating compares against this exact array
     * reference to decide whether to switch to the content layout.
     */
    private int[] content_getStarIds = { R.id.content_star1, R.id.content_star2, R.id.content_star3, R.id.content_star4, R.id.content_star5 };
    /**
     * Caps the bar chart at three rows; rows beyond the list length are left as inflated.
     */
    private static final int[] rowId = { R.id.row01, R.id.row02, R.id.row03 };
    /**
     * Caps each bar row at three columns, and the column count also divides the available width.
     */
    private static final int[] colId = { R.id.col01, R.id.col02, R.id.col03 };


	/**
	 * Keeps only the URL source and context; the callback, detail data and pager adapter arguments
	 * are not stored.
	 */
	public SatisfyAndReviewRow(ProductDetailCallback detailCallback, JProductDetailData detailData, JProductDetailUrl detailUrl, Context context, JProductDetailViewPagerAdapter pagerAdapter) {
		this.detailUrl = detailUrl;
		this.context = context;
	}
    /**
     * Looks up every child of one inflated review row once so that bindReview and the like
     * callbacks can update it without further findViewById calls. The five star ids fill stars in
     * left-to-right order.
     */
    private ReviewViewHolder bindViews(View convertView) {
        ReviewViewHolder holder = new ReviewViewHolder();
        holder.topDivider = convertView.findViewById(R.id.top_divider);
        holder.starLayout = (LinearLayout) convertView.findViewById(R.id.star_layout);
        holder.stars[0] = (ImageView) convertView.findViewById(R.id.star1);
        holder.stars[1] = (ImageView) convertView.findViewById(R.id.star2);
        holder.stars[2] = (ImageView) convertView.findViewById(R.id.star3);
        holder.stars[3] = (ImageView) convertView.findViewById(R.id.star4);
        holder.stars[4] = (ImageView) convertView.findViewById(R.id.star5);
        holder.grade = (TextView) convertView.findViewById(R.id.grade);
        holder.memInfo = (TextView) convertView.findViewById(R.id.text4);
        holder.optionText = (TextView) convertView.findViewById(R.id.text3);
        holder.scrollLayout1 = (FixedHorizontalScrollView) convertView.findViewById(R.id.containerLayoutScroll1);
        holder.tagLayout1 = (LinearLayout) convertView.findViewById(R.id.icon_container1);
        holder.scrollLayout2 = (FixedHorizontalScrollView) convertView.findViewById(R.id.containerLayoutScroll2);
        holder.tagLayout2 = (LinearLayout) convertView.findViewById(R.id.icon_container2);
        holder.reviewTextLayout = (TouchEffectRelativeLayout) convertView.findViewById(R.id.review_text);
        holder.subject = (TextView) convertView.findViewById(R.id.text2);
        holder.expandIcon = (ImageView) convertView.findViewById(R.id.text2_more);
        holder.imageScroll = (FixedHorizontalScrollView) convertView.findViewById(R.id.imgContainerScroll);
        holder.imageContainer = (LinearLayout) convertView.findViewById(R.id.imgContainer);
        holder.evalLayout = (LinearLayout) convertView.findViewById(R.id.review_eval);
        holder.evalText = (TextView) convertView.findViewById(R.id.eval_text);
        holder.likeButton = (TouchEffectTextView) convertView.findViewById(R.id.like);
        holder.dislikeButton = (TouchEffectTextView) convertView.findViewById(R.id.dislike);
        holder.bottomPadding = convertView.findViewById(R.id.view_bottom_padding);
        holder.report = (TextView) convertView.findViewById(R.id.report);
        return holder;
    }
    

    /**
     * Caches the views of one review row; it is passed to callbacks and listeners so that they
     * update the same row that started the request.
     */
    static class ReviewViewHolder {
        View topDivider;
        LinearLayout starLayout;
        /**
         * Always five slots, which bindReview's star loop relies on.
         */
        ImageView[] stars = new ImageView[5];
        TextView grade;
        TextView memInfo;
        TextView optionText;
        FixedHorizontalScrollView scrollLayout1;
        LinearLayout tagLayout1;
        FixedHorizontalScrollView scrollLayout2;
        LinearLayout tagLayout2;
        TouchEffectRelativeLayout reviewTextLayout;
        TextView subject;
        ImageView expandIcon;
        FixedHorizontalScrollView imageScroll;
        LinearLayout imageContainer;
        LinearLayout evalLayout;
        TextView evalText;
        TouchEffectTextView likeButton;
        TouchEffectTextView dislikeButton;
        View bottomPadding;
        TextView report;

        private ReviewViewHolder() {}
    }

    /**
     * One reusable image slot: a frame holding the thumbnail and a play icon that is shown for
     * non-image entries.
     */
    private static class ImageHolder {
        FrameLayout container;
        ImageView thumb;
        ImageView playIcon;
    }

    /**
     * Treats null and zero-length text alike, so callers need no separate null check.
     */
    private static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    private static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    /**
     * When logged in, sends a GET to the item's like or dislike URL with the EUC-KR charset and
     * cookies enabled, and ReviewLikeCallback handles the reply. When logged out, opens the login
     * web page instead; after it reports a refresh, the same call is retried with the same
     * arguments, but only if the login flag is now set, so a cancelled login does not loop.
     */
    final void toggleLike(final Context context, final ReviewViewHolder holder, final JReviewItem item, final boolean isLike) {
        try {
            if (ShockingDealsApplication.isLogin) {
                // isLike selects which of the item's two URLs is hit; the callback receives the
                // same flag so that a login retry repeats the same action.
                String url = isLike ? item.getLikeUrl() : item.getDisLikeUrl();
                new RequestUtil()
                        .setUsePost(false)
                        .setCharset("euc-kr")
                        .setCookieEnabled(true)
                        .getString2(url, new ReviewLikeCallback(this, item, holder, context, isLike));
            } else {
                try {
                    String loginUrl = ShockingDealsApplication.getInstance().getPrefixArea().getLoginPrefix();
                    GlobalWebViewActivity webViewActivity = new GlobalWebViewActivity();
                    webViewActivity.setDetailRefreshListener(new GlobalWebViewActivity.DetailRefreshListener() {
                        @Override public void onDetailRefresh() {
                            if (ShockingDealsApplication.isLogin) {
                                toggleLike(context, holder, item, isLike);
                            }
                        }
                    });
                    webViewActivity.openLoginForDetailRefresh(context, loginUrl);
                } catch (Exception e) {
                    LogUtil.logException("SatisfyAndReviewRow", e);
                }
            }
        } catch (Exception e) {
            LogUtil.logException("SatisfyAndReviewRow", e);
        }
    }

    /**
     * Carries the row, item, holder and flag of one like or dislike request so that the reply
     * updates exactly that review row.
     */
    static class ReviewLikeCallback implements RequestUtil.StringCallback {
        final SatisfyAndReviewRow row;
        final JReviewItem item;
        final ReviewViewHolder holder;
        final Context context;
        final boolean isLike;

        ReviewLikeCallback(SatisfyAndReviewRow row, JReviewItem item, ReviewViewHolder holder, Context context, boolean isLike) {
            this.row = row;
            this.item = item;
            this.holder = holder;
            this.context = context;
            this.isLike = isLike;
        }


        /**
         * Acts on resultCd: "success" updates counts and the eval text, "login" opens login and
         * retries, "already" shows the already-rated toast, and anything else shows a server
         * error. A non-JSON body or a count that does not parse falls into the catch and also
         * shows the server error toast.
         */
        @Override
        public void onResponse(String response) {
            try {
                JSONObject result = new JSONObject(response);
                if ("success".equals(result.optString("resultCd"))) {
                    // Counts are applied only when the reply's contMapNo equals the item's, so a
                    // reply for a different review leaves the numbers unchanged.
                    if (item.getContMapNo() == result.optLong("contMapNo")) {
                        // Set before the count is parsed, so a count string that fails to parse
                        // leaves the item marked as rated while the button text keeps its old
                        // value.
                        item.setCheckLike("Y");
                        // The presence of a "likeCnt" key decides which counter changed; the
                        // displayed value is then read from "likeCntStr", otherwise from
                        // "dislikeCntStr".
                        if (result.has("likeCnt")) {
                            item.setLikeCnt(Integer.parseInt(result.optString("likeCntStr")));
                            holder.likeButton.setText(result.optString("likeCntStr"));
                        } else {
                            item.setDisLikeCnt(Integer.parseInt(result.optString("dislikeCntStr")));
                            holder.dislikeButton.setText(result.optString("dislikeCntStr"));
                        }
                    }
                    // Runs for every success reply, matched or not, so the eval text always
                    // follows the item's stored state.
                    if ("Y".equals(item.getCheckLike())) {
                        holder.evalText.setText(context.getResources().getString(R.string.txt_check_like));
                    } else {
                        holder.evalText.setText(context.getResources().getString(R.string.txt_not_check_like));
                    }
                } else if ("login".equals(result.optString("resultCd"))) {
                    // Same login-then-retry flow as toggleLike, used when the server reports that
                    // the session is gone.
                    try {
                        String loginUrl = ShockingDealsApplication.getInstance().getPrefixArea().getLoginPrefix();
                        GlobalWebViewActivity webViewActivity = new GlobalWebViewActivity();
                        webViewActivity.setDetailRefreshListener(new GlobalWebViewActivity.DetailRefreshListener() {
                            @Override public void onDetailRefresh() {
                                if (ShockingDealsApplication.isLogin) {
                                    row.toggleLike(context, holder, item, isLike);
                                }
                            }
                        });
                        webViewActivity.openLoginForDetailRefresh(context, loginUrl);
                    } catch (Exception e) {
                        LogUtil.logException("SatisfyAndReviewRow", e);
                    }
                } else if ("already".equals(result.optString("resultCd"))) {
                    Toast.makeText(context, R.string.txt_exist_like, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, R.string.txt_server_error, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                LogUtil.logException("SatisfyAndReviewRow", e);
                Toast.makeText(context, R.string.txt_server_error, Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Network failures only show a toast; the item and the row are not changed.
         */
        @Override
        public void onError(String error) {
            try {
                Toast.makeText(context, R.string.txt_preload_fail_server, Toast.LENGTH_SHORT).show();
            } catch (Resources.NotFoundException e) {
                LogUtil.logException("SatisfyAndReviewRow", e);
            }
        }
    }

	/**
	 * Shrinks a TextView's font one step at a time until its trimmed text fits maxWidth pixels,
	 * stopping at size 6 even if it still overflows. It returns -1 when the text already fits or
	 * on error, otherwise the last size set. For example, with maxWidth 100 and a measured width
	 * of 130, the size drops by one and the text is measured again until the width is 100 or less
	 * or the floor is reached.
	 */
	private int fitTextSize(TextView text, int maxWidth) {
		try {
			Paint tp = text.getPaint();
			String str = text.getText().toString().trim();
			int currentTextSize = (int) text.getTextSize();
			float width = tp.measureText(str);
			float maxWidthF = maxWidth;

			if (width <= maxWidthF) {
				return -1;
			}

			// Each pass measures with the same Paint, which setTextSize has just updated, so the
			// loop sees the new width.
			while (width > maxWidthF) {
				text.setTextSize(--currentTextSize);
				width = tp.measureText(str);

				if (currentTextSize <= 6) {
					break;
				}
			}
			return currentTextSize;
		} catch (Exception e) {
			LogUtil.logException("SatisfyAndReviewRow", e);
			return -1;
		}
	}


    /**
     * Fills the review list from the response's "review.list" array. The list block is hidden when
     * the response is null, the status code is not 200, "review" is missing or the list is empty.
     * A missing "status" object throws inside the try and ends with the block hidden. Entries that
     * parse to null are skipped, so if every entry is null the block stays visible but empty.
     */
    private void bindReviewList(View container, String response) {
        LinearLayout llReviewLayout = null;
        try {
            llReviewLayout = (LinearLayout) container.findViewById(R.id.ll_add_review);
            if (response == null) {
                llReviewLayout.setVisibility(View.GONE);
                return;
            }
            JSONObject json = new JSONObject(response);
            int coded = json.optJSONObject("status").optInt("code");
            if (coded != 200) {
                llReviewLayout.setVisibility(View.GONE);
                return;
            }
            JSONObject jsonObject = json.optJSONObject("review");
            if (jsonObject == null) {
                llReviewLayout.setVisibility(View.GONE);
                return;
            }
            JSONArray array = jsonObject.optJSONArray("list");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    // ReviewUtil parses entry i; each accepted item gets its own freshly inflated
                    // row, so no row is reused here.
                    JReviewItem rItem = ReviewUtil.parseReview(array, i);
                    if (rItem != null) {
                        arrayReview.add(rItem);
                        // 평점 + 제목 + 이미지 영역 레이아웃 선언
                        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // Inflated without a parent; the row is attached to the list by the
                        // addView call below.
                        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.pcell_cell_review_row, null);

                        ReviewViewHolder reviewViewHolder = bindViews(view);
                        // Binding runs before the row is attached, which is why bindReview defers
                        // subject measuring until the view is laid out.
                        bindReview(context, reviewViewHolder, rItem, true);

                        llReviewLayout.addView(view);
                    }
                }
            } else {
                llReviewLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogUtil.logException("SatisfyAndReviewRow", e);
            if (llReviewLayout != null) llReviewLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reads "reviewSummary" and maps dispType to a layout: "star" becomes 1, "chart" 2, "bar" 3,
     * and anything else 0, which hides the block. satisEvalStr is turned into a 0 to 100 point
     * value by multiplying by 20 and truncating, so "4.5" becomes 90 and "3.0" becomes 60. A
     * rating that does not parse forces type 0.
     */
    private void bindSatisfy(View container, String response) {
        LinearLayout satisfyLayout = null;
        try {
            satisfyLayout = (LinearLayout) container.findViewById(R.id.ll_satisfy_layout);
            if (response == null) {
                satisfyLayout.setVisibility(View.GONE);
                return;
            }
            JSONObject jsonFrame = new JSONObject(response);
            int coded = jsonFrame.optJSONObject("status").optInt("code");
            if (coded != 200) {
                satisfyLayout.setVisibility(View.GONE);
                return;
            }
            JSONObject jsonObject = jsonFrame.optJSONObject("reviewSummary");
            if (jsonObject == null) {
                satisfyLayout.setVisibility(View.GONE);
                return;
            }

            int type = 0;
            if ("star".equals(jsonObject.optString("dispType"))) {
                type = 1;
            } else if ("chart".equals(jsonObject.optString("dispType"))) {
                type = 2;
            } else if ("bar".equals(jsonObject.optString("dispType"))) {
                type = 3;
            } else {
                type = 0;
            }
            // A missing count becomes 0, and a missing rating string becomes "0.0", which gives
            // pnt 0 and therefore hidden stars in bindStarRating.
            int total = jsonObject.optInt("totalCnt", 0);
            String satisEvalStr = jsonObject.optString("satisEvalStr", "0.0");
            int pnt = 0;
            try {
                pnt = (int) (Double.parseDouble(satisEvalStr) * 20);
            } catch (Exception e) {
                LogUtil.logException("SatisfyAndReviewRow", e);
                type = 0;
            }

            switch (type) {
                case 1:
                    // The star layout uses the content star views and the get icon set; the chart
                    // and bar layouts below use the title stars and the brand icons.
                    bindStarRating(container, total, pnt, satisEvalStr, content_getStarIds, getStarId);
                    break;
                case 2:
                    bindCircleGraphs(jsonObject, container, total, pnt, satisEvalStr, title_brandStarIds, brandStarId);
                    break;
                case 3:
                    bindBarChart(container, total, pnt, satisEvalStr, title_brandStarIds, brandStarId, jsonObject.optJSONArray("barList"));
                    break;
                default:
                    satisfyLayout.setVisibility(View.GONE);
                    break;
            }

        } catch (Exception e) {
            // Any exception thrown by the bind methods, such as a bad color string or a missing
            // graph entry, ends here and hides the whole summary.
            LogUtil.logException("SatisfyAndReviewRow", e);
            if (satisfyLayout != null) {
                satisfyLayout.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Shows the title block with bars and binds up to three labelled rows of up to three columns
     * each. Each column reads "subLabelText subLabelPnt%", for example "Good 70%", with its font
     * shrunk to the column width. Its text color and dot tint come from the JSON only when those
     * strings are non-empty.
     */
    private void bindBarChart(
            View container,
            int total,
            int pnt,
            String satisEvalStr,
            int[] ratingStarIds,
            int[] ratingStarIcons,
            JSONArray barList) {

        container.findViewById(R.id.title_satisfy).setVisibility(View.VISIBLE);
        container.findViewById(R.id.content_satisfy).setVisibility(View.GONE);
        container.findViewById(R.id.graph_layout).setVisibility(View.GONE);
        container.findViewById(R.id.bar_layout).setVisibility(View.VISIBLE);

        // With no barList the method returns before the rating, the counts and the outer
        // visibility are set, so the section keeps whatever visibility it had.
        if (barList == null)
            return;

        // The title star array is passed here, so bindStarRating does not switch to the content
        // block; it still writes the content rating texts as well.
        bindStarRating(container, total, pnt, satisEvalStr, ratingStarIds, ratingStarIcons);
        ((TextView) container.findViewById(R.id.title_rating)).setText(satisEvalStr);
        ((TextView) container.findViewById(R.id.title_rating_count)).setText(NumberFormatUtil.addCommas(String.valueOf(total)));

        int maxRow = Math.min(rowId.length, barList.length());
        for (int i = 0; i < maxRow; i++) {
            JSONObject barJson = barList.optJSONObject(i);
            View row = container.findViewById(rowId[i]);
            row.setVisibility(View.VISIBLE);
            ((TextView) row.findViewById(R.id.title)).setText(barJson.optString("label"));
            JSONArray columnArray = barJson.optJSONArray("items");
            // An entry without an "items" array, or with an empty one, makes this or the width
            // division below throw; bindSatisfy's catch then hides the whole summary.
            int maxColumn = Math.min(colId.length, columnArray.length());

            // Reserves 85dp for the row label; the rest of the screen width is split evenly
            // between the columns.
            int titleViewWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 85, context.getResources().getDisplayMetrics());
            // For example, a 1080px screen at density 3 reserves 255px, and with three columns
            // each gets (1080 - 255) / 3 = 275px.
            int rowWidth = (ScreenSize.getInstance().getWidth() - titleViewWidth) / maxColumn;

            for (int j = 0; j < maxColumn; j++) {
                JSONObject columnJson = columnArray.optJSONObject(j);
                View col = row.findViewById(colId[j]);
                col.setVisibility(View.VISIBLE);
                TextView textView = (TextView) col.findViewById(R.id.text);
                textView.setText(columnJson.optString("subLabelText") + " " + columnJson.optInt("subLabelPnt", 0) + "%");
                fitTextSize(textView, rowWidth);
                if (!"".equals(columnJson.optString("textColor"))) {
                    // Color.parseColor throws on a malformed string, and since this call has no
                    // local catch, the whole summary is hidden by bindSatisfy.
                    textView.setTextColor(Color.parseColor(columnJson.optString("textColor")));
                }
                if (!"".equals(columnJson.optString("bgColor"))) {
                    View dot = col.findViewById(R.id.dot);
                    // The dot tint goes through tintDot, which catches its own parse errors, so a
                    // bad bgColor leaves only that dot untinted.
                    tintDot(dot, columnJson.optString("bgColor"));
                }
            }
        }
        container.findViewById(R.id.ll_satisfy_layout).setVisibility(View.VISIBLE);
    }

    /**
     * Recolors the dot's opaque pixels with the given color using SRC_IN; a view that is not an
     * ImageView or a bad color code is only logged.
     */
    private void tintDot(View dot, String colorCode) {
        try {
            ((ImageView) dot).setColorFilter(Color.parseColor(colorCode), PorterDuff.Mode.SRC_IN);
        } catch (Exception e) {
            LogUtil.logException("SatisfyAndReviewRow", e);
        }
    }


    /**
     * Binds one review row: divider, whole-number stars, grade and member line, option text, tags,
     * subject, images and the like or dislike area. Each part has its own try so that one failure
     * does not stop the others. The eval area is hidden only when both the subject and the image
     * list are known to be empty.
     */
    private void bindReview(Context context, ReviewViewHolder holder, JReviewItem rItem, boolean isDetail) {
        try {
            if (rItem.getIsRemoveTopLine()) {
                holder.topDivider.setVisibility(View.GONE);
            } else {
                holder.topDivider.setVisibility(View.VISIBLE);
            }

            // Stars are whole only: with a point of 3, stars 0 to 2 are on and 3 to 4 are off. A
            // point of 5 or more turns all five on.
            int point = rItem.getEvlPnt();
            for (int i = 0; i < 5; i++) {
                if (point > i) {
                    holder.stars[i].setImageResource(R.drawable.star_brand_on);
                } else {
                    holder.stars[i].setImageResource(R.drawable.star_brand_off);
                }
            }

            try {
                String gradeStr = rItem.getMemGrade();
                // Used unchanged for any grade not matched below, including null.
                String color = "#ee0000";
                if ("VVIP".equals(gradeStr)) {
                    color = "#f84747";
                } else if ("VIP".equals(gradeStr)) {
                    color = "#ff7e00";
                } else if ("TOP".equals(gradeStr)) {
                    color = "#15a510";
                } else if ("BEST".equals(gradeStr)) {
                    color = "#2f6be5";
                } else if ("NEW".equals(gradeStr)) {
                    color = "#565656";
                } else if ("FAMILY".equals(gradeStr)) {
                    color = "#637fdc";
                } else if ("WELCOME".equals(gradeStr)) {
                    color = "#8c96ac";
                }
                holder.grade.setText(gradeStr);
                holder.grade.setTextColor(Color.parseColor(color));

                // Joins the extra member info, member id and creation date with single spaces and
                // skips empty parts, so an empty first part with values "a" and "b" gives "a b"
                // with no leading space.
                StringBuilder temp = new StringBuilder();
                if (isNotEmpty(rItem.getAddMemInfo())) {
                    temp.append(rItem.getAddMemInfo());
                }
                if (isNotEmpty(rItem.getMemId())) {
                    if (!isEmpty(temp.toString())) {
                        temp.append(" ");
                    }
                    temp.append(rItem.getMemId());
                }
                if (isNotEmpty(rItem.getCreateDt())) {
                    if (!isEmpty(temp.toString())) {
                        temp.append(" ");
                    }
                    temp.append(rItem.getCreateDt());
                }
                holder.memInfo.setText(temp);
            } catch (Exception e) {
                LogUtil.logException("SatisfyAndReviewRow", e);
            }

            try {
                // The option line is shown only for a non-empty name, which also becomes its
                // content description.
                if (rItem.getOptionNm() != null && !"".equals(rItem.getOptionNm())) {
                    holder.optionText.setText(rItem.getOptionNm());
                    holder.optionText.setVisibility(View.VISIBLE);
                    holder.optionText.setContentDescription(rItem.getOptionNm());
                } else {
                    holder.optionText.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                LogUtil.logException("SatisfyAndReviewRow", e);
            }

            bindStarTags(holder, rItem);

            // Both stay set if binding fails part way, so the eval area is still shown
            boolean isDataSubject = true;
            boolean isDataImage = true;
            try {
                // Max lines and ellipsize are reset before the text is set, so a reused row starts
                // collapsed until bindSubject applies the saved state.
                if (rItem.getSubject().trim().length() != 0) {
                    holder.subject.setMaxLines(3);
                    holder.subject.setEllipsize(null);
                    holder.subject.setText(rItem.getSubject().trim());
                    // bindSubject needs a laid-out view for getLineCount to be meaningful.
                    // Otherwise the work is posted to the row's layout; if the subject is still
                    // not laid out when the runnable runs, nothing is bound and the runnable is
                    // not posted again.
                    if (ViewCompat.isLaidOut(holder.subject) && !"".equals(rItem.getLaidOutYn())) {
                        bindSubject(holder, rItem);
                    } else {
                        holder.reviewTextLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (ViewCompat.isLaidOut(holder.subject)) {
                                        holder.subject.removeCallbacks(this);
                                        SatisfyAndReviewRow.bindSubject(holder, rItem);
                                    }
                                } catch (Exception e) {
                                    LogUtil.logException("SatisfyAndReviewRow", e);
                                }
                            }
                        });
                    }
                    isDataSubject = true;
                } else {
                    isDataSubject = false;
                    // Only the text block is hidden; the eval decision below uses isDataSubject.
                    holder.reviewTextLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                LogUtil.logException("SatisfyAndReviewRow", e);
            }

            try {
                // Cleared first so that binding again does not add image slots twice.
                holder.imageContainer.removeAllViews();
                List<JReviewImageItem> imgs = rItem.getReviewImageItem();
                if (imgs != null && !imgs.isEmpty()) {
                    holder.imageScroll.setVisibility(View.VISIBLE);
                    holder.imageContainer.setVisibility(View.VISIBLE);

                    // The scroll view's tag holds the five ImageHolders built on the first bind;
                    // when it is present they are reused instead of inflated again.
                    List<ImageHolder> imageHolders = (List<ImageHolder>) holder.imageScroll.getTag();
                    if (imageHolders == null) {
                        bindImages(true, null, holder, rItem, imgs);
                    } else {
                        bindImages(false, imageHolders, holder, rItem, imgs);
                    }
                } else {
                    isDataImage = false;
                    holder.imageScroll.setVisibility(View.GONE);
                    holder.imageContainer.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                LogUtil.logException("SatisfyAndReviewRow", e);
            }

            if (!isDataSubject && !isDataImage) {
                holder.evalLayout.setVisibility(View.GONE);
                holder.bottomPadding.setVisibility(View.GONE);
            } else {
                // The eval area is shown when this getter returns true and hidden when it returns
                // false.
                if (rItem.getDisableReviewEval()) {
                    holder.evalLayout.setVisibility(View.VISIBLE);
                    holder.likeButton.setText(Integer.toString(rItem.getLikeCnt()));
                    // The content description combines a fixed label, the current like count and a
                    // suffix.
                    holder.likeButton.setContentDescription("좋아요" + rItem.getLikeCnt() + "건");
                    holder.likeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                GaClickUtil.onClick(v);
                                // A review already marked "Y" only shows the already-rated toast,
                                // so each review sends at most one like or dislike from this
                                // screen.
                                if ("Y".equals(rItem.getCheckLike())) {
                                    Toast.makeText(context, R.string.txt_exist_like, Toast.LENGTH_SHORT).show();
                                } else {
                                    toggleLike(context, holder, rItem, true);
                                }
                            } catch (Exception e) {
                                LogUtil.logException("SatisfyAndReviewRow", e);
                            }
                        }
                    });
                    holder.dislikeButton.setText(Integer.toString(rItem.getDisLikeCnt()));
                    // Built the same way as the like description, with the dislike label and
                    // count.
                    holder.dislikeButton.setContentDescription("싫어요" + rItem.getDisLikeCnt() + "건");
                    holder.dislikeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                GaClickUtil.onClick(v);
                                if ("Y".equals(rItem.getCheckLike())) {
                                    Toast.makeText(context, R.string.txt_exist_like, Toast.LENGTH_SHORT).show();
                                } else {
                                    toggleLike(context, holder, rItem, false);
                                }
                            } catch (Exception e) {
                                LogUtil.logException("SatisfyAndReviewRow", e);
                            }
                        }
                    });

                    if ("Y".equals(rItem.getCheckLike())) {
                        holder.evalText.setText(context.getResources().getString(R.string.txt_check_like));
                    } else {
                        holder.evalText.setText(context.getResources().getString(R.string.txt_not_check_like));
                    }
                } else {
                    holder.evalLayout.setVisibility(View.GONE);
                }
            }

            // The report view is always hidden here; the null check lets this run on row layouts
            // that lack the view.
            if (holder.report != null) {
                holder.report.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogUtil.logException("SatisfyAndReviewRow", e);
        }
    }

    /**
     * Turns each evaluation tag into a TextView in the review row. The first three go on the first
     * line and the rest on the second, which is shown only when there are more than three tags.
     * Tag views are rebuilt from scratch each time, and a missing or empty list hides both lines.
     */
    private void bindStarTags(ReviewViewHolder holder, JReviewItem rItem) {
        try {
            List<JReviewStarItem> starItems = rItem.getEvlStarList();
            if (starItems != null && !starItems.isEmpty()) {
                holder.tagLayout1.removeAllViews();
                holder.tagLayout2.removeAllViews();
                holder.scrollLayout1.setVisibility(View.VISIBLE);
                if (starItems.size() > 3) {
                    holder.scrollLayout2.setVisibility(View.VISIBLE);
                }

                for (int i = 0; i < starItems.size(); i++) {
                    JReviewStarItem starItem = starItems.get(i);
                    TextView star = new TextView(context);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // A 4dp left gap is added between neighbours but not before the first tag of
                    // either line, at index 0 and index 3.
                    if (i > 0 && i != 3) {
                        params.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
                    }
                    star.setLayoutParams(params);
                    star.setGravity(Gravity.CENTER);
                    star.setText(starItem.getEvlAttrVal());
                    // Color.parseColor throws on a malformed tag color, which stops the remaining
                    // tags for this review through the catch below.
                    star.setTextColor(Color.parseColor(starItem.getTextColor()));
                    star.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    star.setBackgroundResource(R.drawable.bg_tag);
                    star.setPadding(2, 2, 8, 8);
                    if (i >= 3) {
                        holder.tagLayout2.addView(star);
                    } else {
                        holder.tagLayout1.addView(star);
                    }
                }
            } else {
                holder.scrollLayout1.setVisibility(View.GONE);
                holder.scrollLayout2.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogUtil.logException("SatisfyAndReviewRow", e);
        }
    }

    /**
     * Fills up to five image slots. On the first bind it inflates five ImageHolders and stores the
     * list as the scroll view's tag; on later binds it reuses the stored holders by index. Only
     * slots with a matching image are added to the container, so with two images the other three
     * stay detached but stay cached.
     */
    private void bindImages(boolean isFirstTime, List<ImageHolder> imageHolders, ReviewViewHolder holder, JReviewItem rItem, List<JReviewImageItem> imgs) {
        try {
            if (isFirstTime) {
                imageHolders = new ArrayList<ImageHolder>();
            }
            for (int i = 0; i < 5; i++) {
                ImageHolder imageHolder;
                if (isFirstTime) {
                    imageHolder = new ImageHolder();
                    imageHolder.container = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.pcell_cell_review_row_img_item, null);
                    imageHolder.playIcon = (ImageView) imageHolder.container.findViewById(R.id.play1);
                    imageHolder.thumb = (ImageView) imageHolder.container.findViewById(R.id.img1);
                } else {
                    imageHolder = imageHolders.get(i);
                }
                try {
                    // Every slot after the first gets an 8dp left margin, and the margin is set
                    // even on slots that will not be added.
                    if (i > 0) {
                        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.leftMargin = margin;
                        imageHolder.container.setLayoutParams(params);
                    }
                    if (i < imgs.size()) {
                        JReviewImageItem imgItem = imgs.get(i);
                        String imgUrl = imgItem.getImgUrl();

                        // The play icon is hidden only for the view type "img"; any other type,
                        // including null, shows it.
                        if ("img".equals(imgItem.getViewType())) {
                            imageHolder.playIcon.setVisibility(View.GONE);
                        } else {
                            imageHolder.playIcon.setVisibility(View.VISIBLE);
                        }
                        BranchImageLoader.ImageRequest request = new BranchImageLoader.ImageRequest(context, imgUrl, imageHolder.thumb);
                        BranchImageLoader.getInstance().loadImage(request);
                        // The click handler carries both the image and its review so that likes
                        // made in the photo screen can update this row.
                        imageHolder.thumb.setOnClickListener(new ReviewImageClickListener(this, imgItem, rItem, holder));
                        holder.imageContainer.addView(imageHolder.container);
                    }
                } catch (Exception e) {
                    LogUtil.logException("SatisfyAndReviewRow", e);
                }
                // The holder is kept even if binding its slot failed, so the cached list always
                // has five entries for the index lookups on later binds.
                if (isFirstTime && imageHolders != null) {
                    imageHolders.add(imageHolder);
                }
            }
            if (isFirstTime) {
                holder.imageScroll.setTag(imageHolders);
            }
        } catch (Exception e) {
            LogUtil.logException("SatisfyAndReviewRow", e);
        }
    }

    /**
     * Opens the photo review screen for one image and reflects likes or dislikes made there back
     * into the owning review row.
     */
    static class ReviewImageClickListener implements View.OnClickListener {
        final SatisfyAndReviewRow row;
        final JReviewImageItem imgItem;
        final JReviewItem rItem;
        final ReviewViewHolder holder;

        ReviewImageClickListener(SatisfyAndReviewRow row, JReviewImageItem imgItem, JReviewItem rItem, ReviewViewHolder holder) {
            this.row = row;
            this.imgItem = imgItem;
            this.rItem = rItem;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            try {
                GaClickUtil.onClick(v);
                // The link is URL-decoded as UTF-8, the fixed popup-browser prefix is removed, and
                // the rest must be a JSON object whose "url" field is launched; any decode or
                // parse error is only logged.
                String linkUrl = imgItem.getLinkUrl();
                if (linkUrl != null && linkUrl.length() > 0) {
                    linkUrl = URLDecoder.decode(linkUrl, "utf-8");
                    linkUrl = linkUrl.replaceAll("app://popupBrowser/open/", "");
                    JSONObject jsonObject = new JSONObject(linkUrl);
                    PhotoReviewActivity photoReviewActivity = new PhotoReviewActivity();
                    photoReviewActivity.setLikeListener(new PhotoReviewActivity.ReviewLikeListener() {
                        @Override
                        public void onLiked(int likeCount) {
                            rItem.setCheckLike("Y");
                            rItem.setLikeCnt(likeCount);
                            holder.likeButton.setText(Integer.toString(likeCount));
                            holder.evalText.setText(row.context.getResources().getString(R.string.txt_check_like));
                        }

                        @Override
                        public void onUnliked(int someCount) {
                            rItem.setCheckLike("Y");
                            rItem.setDisLikeCnt(someCount);
                            holder.dislikeButton.setText(Integer.toString(someCount));
                            holder.evalText.setText(row.context.getResources().getString(R.string.txt_check_like));
                        }
                    });
                    photoReviewActivity.launch(row.context, jsonObject.optString("url"));
                } else {
                    Toast.makeText(row.context, R.string.txt_process_error, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                LogUtil.logException("SatisfyAndReviewRow", e);
            }
        }
    }

    /**
     * Decides whether the subject can be expanded and applies the saved state. Subjects of three
     * or fewer lines, when not already expanded, are made non-clickable and lose the arrow. Longer
     * ones get an arrow and a click handler that toggles between three lines and unlimited lines.
     * Static so that the runnable posted in bindReview can call it without holding a row
     * reference.
     */
    private static void bindSubject(ReviewViewHolder holder, JReviewItem rItem) {
        try {
            // getLineCount is only meaningful after layout, which is why callers wait for
            // isLaidOut before calling this.
            if (holder.subject.getLineCount() <= 3 && !("Y".equals(rItem.getLaidOutYn()))) {
                holder.reviewTextLayout.setClickable(false);
                TouchEffectCore touchEffect = holder.reviewTextLayout.tc;
                touchEffect.clickable = false;
                touchEffect.fitToView = false;
                holder.expandIcon.setVisibility(View.GONE);
                holder.subject.setEllipsize(null);
            } else {
                holder.reviewTextLayout.setClickable(true);
                TouchEffectCore touchEffect = holder.reviewTextLayout.tc;
                touchEffect.clickable = true;
                touchEffect.fitToView = true;
                holder.expandIcon.setVisibility(View.VISIBLE);
                holder.subject.setEllipsize(TextUtils.TruncateAt.END);
                holder.reviewTextLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            GaClickUtil.onClick(v);
                            // Only "N" expands; "Y" or any other value collapses and stores "N",
                            // so an unset value behaves as expanded the first time it is clicked.
                            if ("N".equals(rItem.getLaidOutYn())) {
                                rItem.setLaidOutYn("Y");
                                holder.subject.setMaxLines(Integer.MAX_VALUE);
                                holder.expandIcon.setImageResource(R.drawable.bt_d_arrow_close);
                            } else {
                                rItem.setLaidOutYn("N");
                                holder.subject.setMaxLines(3);
                                holder.expandIcon.setImageResource(R.drawable.bt_d_arrow_view);
                            }
                            holder.subject.invalidate();
                        } catch (Exception e) {
                            LogUtil.logException("SatisfyAndReviewRow", e);
                        }
                    }
                });
            }
            // Restores the saved state on every bind so that an expanded subject stays open when
            // the row is bound again.
            if ("Y".equals(rItem.getLaidOutYn())) {
                holder.subject.setMaxLines(Integer.MAX_VALUE);
                holder.expandIcon.setImageResource(R.drawable.bt_d_arrow_close);
            } else {
                holder.subject.setMaxLines(3);
                holder.expandIcon.setImageResource(R.drawable.bt_d_arrow_view);
            }
        } catch (Exception e) {
            LogUtil.logException("SatisfyAndReviewRow", e);
        }
    }

    /**
     * Shows the title block with three circular graphs, each taking its percentage, color, labels
     * and text color from the first three entries of "list". A missing list, fewer than three
     * entries or a bad text color throws, and bindSatisfy's catch hides the summary.
     */
    private void bindCircleGraphs(
            JSONObject jsonObject,
            View container,
            int total,
            int pnt,
            String satisEvalStr,
            int[] ratingStarIds,
            int[] ratingStarIcons) {

        container.findViewById(R.id.title_satisfy).setVisibility(View.VISIBLE);
        container.findViewById(R.id.content_satisfy).setVisibility(View.GONE);
        container.findViewById(R.id.graph_layout).setVisibility(View.VISIBLE);
        container.findViewById(R.id.bar_layout).setVisibility(View.GONE);

        bindStarRating(container, total, pnt, satisEvalStr, ratingStarIds, ratingStarIcons);
        ((TextView) container.findViewById(R.id.title_rating)).setText(satisEvalStr);
        ((TextView) container.findViewById(R.id.title_rating_count)).setText(NumberFormatUtil.addCommas(String.valueOf(total)));

        JSONObject graph1Json = jsonObject.optJSONArray("list").optJSONObject(0);
        CircularGraphView graph = (CircularGraphView) container.findViewById(R.id.graph1);
        graph.setGraphData(graph1Json.optInt("subLabelPnt", 0), graph1Json.optString("bgcolor"));
        ((TextView) container.findViewById(R.id.graph1_label)).setText(graph1Json.optString("label"));
        ((TextView) container.findViewById(R.id.graph1_sub_label)).setText(graph1Json.optString("subLabelText"));
        ((TextView) container.findViewById(R.id.graph1_text)).setText(String.valueOf(graph1Json.optInt("subLabelPnt", 0)));
        ((TextView) container.findViewById(R.id.graph1_text)).setTextColor(Color.parseColor(graph1Json.optString("textColor")));

        JSONObject graph2Json = jsonObject.optJSONArray("list").optJSONObject(1);
        CircularGraphView graph2 = (CircularGraphView) container.findViewById(R.id.graph2);
        graph2.setGraphData(graph2Json.optInt("subLabelPnt", 0), graph2Json.optString("bgcolor"));
        ((TextView) container.findViewById(R.id.graph2_label)).setText(graph2Json.optString("label"));
        ((TextView) container.findViewById(R.id.graph2_sub_label)).setText(graph2Json.optString("subLabelText"));
        ((TextView) container.findViewById(R.id.graph2_text)).setText(String.valueOf(graph2Json.optInt("subLabelPnt", 0)));
        ((TextView) container.findViewById(R.id.graph2_text)).setTextColor(Color.parseColor(graph2Json.optString("textColor")));

        JSONObject graph3Json = jsonObject.optJSONArray("list").optJSONObject(2);
        CircularGraphView graph3 = (CircularGraphView) container.findViewById(R.id.graph3);
        graph3.setGraphData(graph3Json.optInt("subLabelPnt", 0), graph3Json.optString("bgcolor"));
        ((TextView) container.findViewById(R.id.graph3_label)).setText(graph3Json.optString("label"));
        ((TextView) container.findViewById(R.id.graph3_sub_label)).setText(graph3Json.optString("subLabelText"));
        ((TextView) container.findViewById(R.id.graph3_text)).setText(String.valueOf(graph3Json.optInt("subLabelPnt", 0)));
        ((TextView) container.findViewById(R.id.graph3_text)).setTextColor(Color.parseColor(graph3Json.optString("textColor")));

        // The "animated" flag is written into the summary JSON before the animations start, so
        // binding the same object again draws the graphs without animating them.
        if (!"Y".equals((jsonObject.optString("animated")))) {
            try {
                jsonObject.put("animated", "Y");
                graph.animateStart(null, graph1Json.optInt("subLabelPnt", 0));
                graph2.animateStart(null, graph2Json.optInt("subLabelPnt", 0));
                graph3.animateStart(null, graph3Json.optInt("subLabelPnt", 0));
            } catch (Exception e) {
                LogUtil.logException("SatisfyAndReviewRow", e);
            }
        }
        container.findViewById(R.id.ll_satisfy_layout).setVisibility(View.VISIBLE);
    }


    /**
     * Shows five stars from a 0 to 100 point value in 20-point steps. A star is full once the
     * points reach three quarters of its step and half once they reach a quarter; otherwise it is
     * off. For 90, stars 0 to 3 are full and star 4 is half, since 90 is at least 85 but below 95.
     * For 60, stars 0 to 2 are full and the rest are off. A value of 0 hides all five.
     */
    private void bindStarRating(View container, int totalCount, int starPoint, String ratingText, int[] starIds, int[] iconIds) {
        // Reference comparison: only the content star array switches the layout to the content
        // block, so the chart and bar callers keep the block they already chose.
        if (starIds == content_getStarIds) {
            container.findViewById(R.id.title_satisfy).setVisibility(View.GONE);
            container.findViewById(R.id.content_satisfy).setVisibility(View.VISIBLE);
            container.findViewById(R.id.graph_layout).setVisibility(View.GONE);
            container.findViewById(R.id.bar_layout).setVisibility(View.GONE);
        }

        if (starPoint == 0) {
            for (int i = 0; i < 5; i++) {
                container.findViewById(starIds[i]).setVisibility(View.GONE);
            }
        } else {
            for (int i = 0; i < 5; i++) {
                container.findViewById(starIds[i]).setVisibility(View.VISIBLE);

                if (starPoint >= (0.75 + i) * 20) {
                    ((ImageView) container.findViewById(starIds[i])).setImageResource(iconIds[0]);
                } else if (starPoint >= (0.25 + i) * 20) {
                    ((ImageView) container.findViewById(starIds[i])).setImageResource(iconIds[2]);
                } else {
                    ((ImageView) container.findViewById(starIds[i])).setImageResource(iconIds[1]);
                }
            }
        }

        ((TextView) container.findViewById(R.id.content_rating)).setText(ratingText);
        ((TextView) container.findViewById(R.id.content_rating_count)).setText(NumberFormatUtil.addCommas(String.valueOf(totalCount)));
        // Makes the summary visible on every path that reaches this call, including the chart and
        // bar paths that call it first.
        container.findViewById(R.id.ll_satisfy_layout).setVisibility(View.VISIBLE);
    }


	/**
	 * Inflates and requests the section only when convertView is null; a recycled view is returned
	 * as it is, with no new request. The new view is returned before the response arrives and is
	 * filled later by the callback. If inflation or the request setup throws, the null convertView
	 * is returned.
	 */
	public View getView(final View convertView, int position) {
		if (convertView == null) {
			try {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				final View satisfyView = inflater.inflate(R.layout.pcell_cell_review_satisfy, null);

                new RequestUtil()
                        .setCharset("euc-kr")
                        .setUsePost(false)
                        .setCookieEnabled(true)
                        .getString2(detailUrl.getInfoReviewUrl(), new RequestUtil.StringCallback() {
                            // Errors are ignored, so on failure the section keeps the visibility
                            // it was inflated with.
                            @Override
                            public void onError(String error) {

                            }

                            @Override
                            public void onResponse(String response) {
												try {
													// The summary is bound first, then the list; each
													// method catches its own errors, so a failure in one
													// does not stop the other.
													bindSatisfy(satisfyView, response);
													bindReviewList(satisfyView, response);
												} catch (Exception e) {
													LogUtil.logException("SatisfyAndReviewRow", e);
												}
                            }
                        });
				return satisfyView;
			} catch (Exception e) {
				LogUtil.logException("SatisfyAndReviewRow", e);
			}
		}
		return convertView;
	}
}
