/*
 * Binds product reviews to recycled list rows. setProductDetailData loads the reviews and an
 * optional report form. getView inflates or reuses a row and passes it to updateReview, which
 * fills in the stars, member line, option, tag chips, collapsible text, up to five image slots,
 * the like and dislike bar, and the report button. Like and dislike taps go through
 * requestReviewLike, which sends a cookie-carrying request and updates both the item and the row's
 * views from the JSON reply. When the user is not logged in, it opens a login page and replays the
 * request after a successful login. Nearly every step catches and logs its own exceptions, so one
 * malformed review leaves the other rows drawn.
 */
package com.renvadex.deals.detail.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.renvadex.deals.detail.data.JProductDetailData;
import com.renvadex.deals.detail.data.JReviewImageItem;
import com.renvadex.deals.detail.data.JReviewItem;
import com.renvadex.deals.detail.data.JReviewStarItem;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.custom.view.FixedHorizontalScrollView;
import com.renvadex.deals.v3.util.AlertBuilder;
import com.renvadex.deals.v3.util.BranchImageLoader;
import com.renvadex.deals.v3.util.GaClickUtil;
import com.renvadex.deals.v3.util.RequestUtil;
import com.renvadex.toucheffect.TouchEffectRelativeLayout;
import com.renvadex.toucheffect.TouchEffectTextView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import review.ReviewUtil;

import org.json.JSONObject;

/**
 * Rows are recycled, so updateReview sets both the shown and the hidden state of most views on
 * each bind. Otherwise a row could keep visibility or listeners from the review it showed before.
 */
public class JProductDetailReviewListAdapter extends BaseAdapter {

    private static final String TAG = "JProductDetailReviewListAdapter";
    /**
     * The list is owned by the adapter and is only cleared and refilled, never replaced, so it
     * stays non-null from this class's side.
     */
    private List<JReviewItem> mReviewList = new ArrayList<>();
    /**
     * The context is used for inflating rows and image slots, reading resources, showing toasts
     * and launching the photo review screen.
     */
    Context mContext;
    private int mCurPage;
    /**
     * The report form stays null until setProductDetailData supplies one. While it is null, every
     * row hides its report button.
     */
    private JSONObject mReportForm = null;

    /**
     * The holder caches one row's child views so that findViewById runs once per inflated row, not
     * on every bind.
     */
    static class ReviewHolder {
        View topDivider;
        LinearLayout starLayout;
        /**
         * There are exactly five star slots. updateReview's loop over indices 0 to 4 relies on
         * this size.
         */
        ImageView[] stars = new ImageView[5];
        TextView grade;
        TextView memberInfo;
        TextView optionText;
        FixedHorizontalScrollView tagScroll1;
        LinearLayout tagContainer1;
        FixedHorizontalScrollView tagScroll2;
        LinearLayout tagContainer2;
        TouchEffectRelativeLayout reviewText;
        TextView subjectText;
        ImageView subjectMoreIcon;
        FixedHorizontalScrollView imageScroll;
        LinearLayout imageContainer;
        LinearLayout evalLayout;
        TextView evalText;
        TouchEffectTextView likeButton;
        TouchEffectTextView dislikeButton;
        View bottomPadding;
        TextView reportButton;

        private ReviewHolder() {}
    }

    /**
     * This holder is one image slot: a container inflated from the image item layout, its play
     * overlay and its image view.
     */
    private static class ReviewImageHolder {
        FrameLayout container;
        ImageView playIcon;
        ImageView image;
    }

    public JProductDetailReviewListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Lookups run only when getView inflates a new row. findViewById returns null for an id absent
     * from the layout, so a field can stay null, and updateReview checks reportButton for null
     * before using it.
     */
    private ReviewHolder getHolderReview(View v) {
        ReviewHolder holder = new ReviewHolder();
        try {
            holder.topDivider = v.findViewById(R.id.top_divider);
            holder.starLayout = v.findViewById(R.id.star_layout);
            holder.stars[0] = v.findViewById(R.id.star1);
            holder.stars[1] = v.findViewById(R.id.star2);
            holder.stars[2] = v.findViewById(R.id.star3);
            holder.stars[3] = v.findViewById(R.id.star4);
            holder.stars[4] = v.findViewById(R.id.star5);
            holder.grade = v.findViewById(R.id.grade);
            holder.memberInfo = v.findViewById(R.id.text4);
            holder.optionText = v.findViewById(R.id.text3);
            holder.tagScroll1 = v.findViewById(R.id.containerLayoutScroll1);
            holder.tagContainer1 = v.findViewById(R.id.icon_container1);
            holder.tagScroll2 = v.findViewById(R.id.containerLayoutScroll2);
            holder.tagContainer2 = v.findViewById(R.id.icon_container2);
            holder.reviewText = v.findViewById(R.id.review_text);
            holder.subjectText = v.findViewById(R.id.text2);
            holder.subjectMoreIcon = v.findViewById(R.id.text2_more);
            holder.imageScroll = v.findViewById(R.id.imgContainerScroll);
            holder.imageContainer = v.findViewById(R.id.imgContainer);
            holder.evalLayout = v.findViewById(R.id.review_eval);
            holder.evalText = v.findViewById(R.id.eval_text);
            holder.likeButton = v.findViewById(R.id.like);
            holder.dislikeButton = v.findViewById(R.id.dislike);
            holder.bottomPadding = v.findViewById(R.id.view_bottom_padding);
            holder.reportButton = v.findViewById(R.id.report);
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }

        return holder;
    }

    @Override
    public int getCount() {
        // The count is simply the list size. An empty list draws no rows.
        return mReviewList == null ? 0 : mReviewList.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows carry no item object here; the bound review is read straight from mReviewList by
        // position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, which matches hasStableIds returning false below.
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        try {
            final JReviewItem reviewItem = mReviewList.get(position);
            final ReviewHolder holder;

            if (v == null) {
                v = LayoutInflater.from(mContext).inflate(R.layout.pcell_cell_review_row, parent, false);
                holder = getHolderReview(v);
                // The holder is stored under a keyed tag, using the row layout id as the key, and
                // read back with the same key in the else branch.
                v.setTag(R.layout.pcell_cell_review_row, holder);
            } else {
                holder = (ReviewHolder) v.getTag(R.layout.pcell_cell_review_row);
            }
            updateReview(mContext, holder, reviewItem, true);
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
        return v;
    }

    /**
     * The list is replaced with the reviews from the given data, and the report form is taken from
     * it. If getProductReview returns null, addAll throws after clear has run. The catch then
     * leaves an empty list and the previous report form, and notifyDataSetChanged still redraws.
     */
    public void setProductDetailData(JProductDetailData productDetailData) {
        try {
            mReviewList.clear();
            mReviewList.addAll(productDetailData.getProductReview());
            mReportForm = productDetailData.getReportForm();
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }

        notifyDataSetChanged();
    }

    /**
     * Sends a like (isLike true) or dislike request for one review and applies the reply to the
     * item and to the holder's views. A logged-out user is sent to login first, and the same call
     * is repeated once the refresh callback finds the user logged in.
     */
    final void requestReviewLike(final Context context, final ReviewHolder holder, final JReviewItem item, final boolean isLike) {
        try {
            if (ShockingDealsApplication.isLogin) {
                String url = null;

                if (isLike) {
                    url = item.getLikeUrl();
                } else {
                    url = item.getDisLikeUrl();
                }

                // The request is decoded as euc-kr and has cookies enabled, so the session cookie
                // goes with it. The callbacks update views directly.
                new RequestUtil().setCharset("euc-kr").setCookieEnabled(true).getString2(url, new RequestUtil.StringCallback() {
                    @Override
                    public void onError(String errorMsg) {
                        try {
                            // Any transport failure shows one generic toast; the item is left
                            // unchanged.
                            Toast.makeText(context, R.string.txt_preload_fail_server, Toast.LENGTH_SHORT).show();
                        } catch (Resources.NotFoundException e) {
                            LogUtil.logException(TAG, e);
                        }
                    }

                    @Override
                    public void onResponse(String responseMsg) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseMsg);
                            if ("success".equals(jsonObject.optString("resultCd"))) {
                                // Counts are written only when the reply's contMapNo matches this
                                // review. Either way, the evaluation text below is refreshed from
                                // the item's current checkLike value.
                                if (item.getContMapNo() == jsonObject.optLong("contMapNo")) {
                                    item.setCheckLike("Y");

                                    // The presence of the likeCnt key selects the like branch, but
                                    // the number itself is parsed from likeCntStr. A non-numeric
                                    // string throws NumberFormatException, which the outer catch
                                    // turns into a server-error toast.
                                    if (jsonObject.has("likeCnt")) {
                                        item.setLikeCnt(Integer.parseInt(jsonObject.optString("likeCntStr")));

                                        holder.likeButton.setText(jsonObject.optString("likeCntStr"));
                                    } else {
                                        item.setDisLikeCnt(Integer.parseInt(jsonObject.optString("dislikeCntStr")));

                                        holder.dislikeButton.setText(jsonObject.optString("dislikeCntStr"));
                                    }
                                }
                                if ("Y".equals(item.getCheckLike())) {
                                    holder.evalText.setText(context.getResources().getString(R.string.txt_check_like));
                                } else {
                                    holder.evalText.setText(context.getResources().getString(R.string.txt_not_check_like));
                                }
                            } else if ("login".equals(jsonObject.optString("resultCd"))) {
                                try {
                                    // The login page is opened through a GlobalWebViewActivity
                                    // instance that holds a refresh listener. When the login
                                    // finishes and triggers that listener, the same request is
                                    // replayed with the same holder, item and direction.
                                    String gotoUrl = ShockingDealsApplication.getInstance().getPrefixArea().getLoginPrefix();
                                    GlobalWebViewActivity globalWebViewActivity = new GlobalWebViewActivity();
                                    globalWebViewActivity.setDetailRefreshListener(new GlobalWebViewActivity.DetailRefreshListener() {
                                        @Override
                                        public void onDetailRefresh() {
                                            try {
                                                if (ShockingDealsApplication.isLogin) {
                                                    requestReviewLike(context, holder, item, isLike);
                                                }
                                            } catch (Exception e) {
                                                LogUtil.logException(TAG, e);
                                            }
                                        }
                                    });
                                    globalWebViewActivity.openLoginForDetailRefresh(context, gotoUrl);
                                } catch (Exception e) {
                                    LogUtil.logException(TAG, e);
                                }
                            } else if ("already".equals(jsonObject.optString("resultCd"))) {
                                // A result code of "already" means the server has this evaluation
                                // on record. Only a toast is shown and the item is not changed.
                                Toast.makeText(context, R.string.txt_exist_like, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, R.string.txt_server_error, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            LogUtil.logException(TAG, e);
                            Toast.makeText(context, R.string.txt_server_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                // Without a login no request is sent; the user goes straight to the login page,
                // and the request is replayed from its refresh callback.
                try {
                    String gotoUrl = ShockingDealsApplication.getInstance().getPrefixArea().getLoginPrefix();
                    GlobalWebViewActivity globalWebViewActivity = new GlobalWebViewActivity();
                    globalWebViewActivity.setDetailRefreshListener(new GlobalWebViewActivity.DetailRefreshListener() {
                        @Override
                        public void onDetailRefresh() {
                            try {
                                if(ShockingDealsApplication.isLogin) {
                                    requestReviewLike(context, holder, item, isLike);
                                }
                            } catch (Exception e) {
                                LogUtil.logException(TAG, e);
                            }
                        }
                    });
                    globalWebViewActivity.openLoginForDetailRefresh(context, gotoUrl);
                } catch (Exception e) {
                    LogUtil.logException(TAG, e);
                } 
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Builds one chip per star-list entry. The first three go to the first scroll row and any
     * further entries go to the second, which is made visible only when there are more than three.
     * An empty or null list hides both rows and adds nothing.
     */
    private void setReviewIcon(ReviewHolder holder, JReviewItem reviewItem) {
        try {
            List<JReviewStarItem> iconList = reviewItem.getEvlStarList();

            if (iconList == null || iconList.isEmpty()) {
                holder.tagScroll1.setVisibility(View.GONE);
                holder.tagScroll2.setVisibility(View.GONE);
                return;
            }

            // The rows are cleared first because a recycled row still holds the previous review's
            // chips.
            holder.tagContainer1.removeAllViews();
            holder.tagContainer2.removeAllViews();
            holder.tagScroll1.setVisibility(View.VISIBLE);
            if (iconList.size() > 3) {
                holder.tagScroll2.setVisibility(View.VISIBLE);
            }

            for (int i = 0; i < iconList.size(); i++) {
                JReviewStarItem reviewStarItem = iconList.get(i);
                TextView textView = new TextView(mContext);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Every chip after the first in its row gets a 4dp left margin. Indices 0 and 3
                // start rows, so with five chips, chips 1, 2 and 4 get the margin.
                if (i > 0 && i != 3) {
                    params.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, mContext.getResources().getDisplayMetrics());
                }
                textView.setLayoutParams(params);
                textView.setGravity(Gravity.CENTER);
                textView.setText(reviewStarItem.getEvlAttrVal());
                // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
                // The catch then ends the loop, and the chips added before it stay on screen.
                textView.setTextColor(Color.parseColor(reviewStarItem.getTextColor()));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                textView.setBackgroundResource(R.drawable.bg_tag);
                textView.setPadding(2, 2, 8, 8);
                // Indices 0 to 2 fill the first row and 3 onward fill the second, so a sixth or
                // later chip also lands in the second row.
                if (i < 3) {
                    holder.tagContainer1.addView(textView);
                } else {
                    holder.tagContainer2.addView(textView);
                }
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Fills a row's image strip from a fixed set of five reusable slots. When isFirst is true the
     * slots are inflated and cached on imageScroll's tag; otherwise the cached list passed in is
     * reused. updateReview chooses the mode by reading that tag.
     */
    private void setReviewImage(final boolean isFirst, List<ReviewImageHolder> imageHolders, final ReviewHolder holder, final JReviewItem item, List<JReviewImageItem> imageList) {
        try {
            if (isFirst) {
                imageHolders = new ArrayList<>();
            }

            // 이미지 슬롯은 항상 5개를 만든다
            for (int i = 0; i < 5; i++) {
                ReviewImageHolder imageHolder = null;

                if (isFirst) {
                    imageHolder = new ReviewImageHolder();
                    imageHolder.container = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.pcell_cell_review_row_img_item, null);
                    imageHolder.playIcon = imageHolder.container.findViewById(R.id.play1);
                    imageHolder.image = imageHolder.container.findViewById(R.id.img1);
                } else {
                    // When reusing, the cached list must hold five slots, because slot i is read
                    // for every i from 0 to 4.
                    imageHolder = imageHolders.get(i);
                }

                try {
                    // Slots after the first get an 8dp left margin, which spaces the images in the
                    // horizontal strip.
                    if (i > 0) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP
                                , 8, mContext.getResources().getDisplayMetrics());
                        imageHolder.container.setLayoutParams(params);
                    }

                    // Only slots with a matching image are attached, so images past the fifth are
                    // ignored. For example, with two images, slots 0 and 1 are filled and added,
                    // while slots 2 to 4 are built but stay detached.
                    if (i < imageList.size()) {
                        final JReviewImageItem imageItem = imageList.get(i);
                        String imageUrl = imageItem.getImgUrl();

                        // A view type of "img" hides the play overlay; any other view type shows
                        // it.
                        if ("img".equals(imageItem.getViewType())) {
                            imageHolder.playIcon.setVisibility(View.GONE);
                        } else {
                            imageHolder.playIcon.setVisibility(View.VISIBLE);
                        }
                        BranchImageLoader.ImageRequest request = new BranchImageLoader.ImageRequest(mContext, imageUrl, imageHolder.image);
                        BranchImageLoader.getInstance().loadImage(request);
                        imageHolder.image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    GaClickUtil.onClick(view);

                                    String linkUrl = imageItem.getLinkUrl();

                                    if (linkUrl != null && linkUrl.length() > 0) {
                                        // The link is URL-decoded as UTF-8, then the popupBrowser
                                        // prefix is removed. The remainder must be a JSON object,
                                        // and its "url" field is the page the photo review screen
                                        // opens. Bad JSON throws and is only logged.
                                        linkUrl = URLDecoder.decode(linkUrl, "utf-8");
                                        linkUrl = linkUrl.replaceAll("app://popupBrowser/open/", "");
                                        JSONObject jsonObject = new JSONObject(linkUrl);
                                        PhotoReviewActivity photoReviewActivity = new PhotoReviewActivity();
                                        // Likes made on the photo review screen are copied back
                                        // into this item and row so the list matches without a
                                        // reload.
                                        photoReviewActivity.setLikeListener(new PhotoReviewActivity.ReviewLikeListener() {
                                            @Override
                                            public void onLiked(int cnt) {
                                                try {
                                                    item.setCheckLike("Y");
                                                    item.setLikeCnt(cnt);
                                                    holder.likeButton.setText(Integer.toString(cnt));
                                                    holder.evalText.setText(mContext.getResources().getString(R.string.txt_check_like));
                                                } catch (Exception e) {
                                                    LogUtil.logException(TAG, e);
                                                }
                                            }

                                            @Override
                                            public void onUnliked(int cnt) {
                                                try {
                                                    // Both callbacks set checkLike to "Y", so afterwards
                                                    // either button in this row shows the
                                                    // already-evaluated toast instead of sending a
                                                    // request.
                                                    item.setCheckLike("Y");
                                                    item.setDisLikeCnt(cnt);
                                                    holder.dislikeButton.setText(Integer.toString(cnt));
                                                    holder.evalText.setText(mContext.getResources().getString(R.string.txt_check_like));
                                                } catch (Exception e) {
                                                    LogUtil.logException(TAG, e);
                                                }
                                            }
                                        });
                                        String url = jsonObject.optString("url");
                                        photoReviewActivity.launch(mContext, url);
                                    } else {
                                        // An empty or null link shows an error toast and opens
                                        // nothing.
                                        Toast.makeText(mContext, R.string.txt_process_error, Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    LogUtil.logException(TAG, e);
                                }
                            }
                        });
                        // updateReview has already called removeAllViews on the strip, so a reused
                        // slot container has no parent when it is added again.
                        holder.imageContainer.addView(imageHolder.container);
                    }
                } catch (Exception e) {
                    LogUtil.logException(TAG, e);
                }
                if(isFirst && imageHolders != null) {
                    imageHolders.add(imageHolder);
                }
            }

            if(isFirst) {
                // Caching the slot list on the tag is what lets later binds of this row take the
                // reuse path.
                holder.imageScroll.setTag(imageHolders);
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Decides whether the review text is collapsible. It must run after subjectText is laid out,
     * because getLineCount reads the laid-out text and is 0 before then. The item's laidOutYn
     * value ("Y" expanded, "N" collapsed) survives row recycling.
     */
    private static void setReviewTextLine(final ReviewHolder holder, final JReviewItem item) {
        try {
            // Text longer than three lines, or text already expanded, makes the whole text area a
            // toggle with an arrow icon and end ellipsis.
            if (holder.subjectText.getLineCount() > 3 || "Y".equals(item.getLaidOutYn())) {
                holder.reviewText.setClickable(true);
                holder.reviewText.tc.clickable = true;
                holder.reviewText.tc.fitToView = true;
                holder.subjectMoreIcon.setVisibility(View.VISIBLE);
                holder.subjectText.setEllipsize(TextUtils.TruncateAt.END);
                holder.reviewText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            GaClickUtil.onClick(view);
                            // Only "N" expands. Any other value, including an empty string,
                            // collapses the text back to three lines and stores "N".
                            if ("N".equals(item.getLaidOutYn())) {
                                item.setLaidOutYn("Y");
                                holder.subjectText.setMaxLines(Integer.MAX_VALUE);
                                holder.subjectMoreIcon.setImageResource(R.drawable.bt_d_arrow_close);
                            } else {
                                item.setLaidOutYn("N");
                                holder.subjectText.setMaxLines(3);
                                holder.subjectMoreIcon.setImageResource(R.drawable.bt_d_arrow_view);
                            }
                            holder.subjectText.invalidate();
                        } catch (Exception e) {
                            LogUtil.logException(TAG, e);
                        }
                    }
                });
            } else if (holder.subjectText.getLineCount() != 0) {
                holder.reviewText.setClickable(false);
                holder.reviewText.tc.clickable = false;
                holder.reviewText.tc.fitToView = false;
                holder.subjectMoreIcon.setVisibility(View.GONE);
                holder.subjectText.setEllipsize(null);
            }

            // The line limit and arrow icon always follow laidOutYn, whichever branch ran above.
            if ("Y".equals(item.getLaidOutYn())) {
                holder.subjectText.setMaxLines(Integer.MAX_VALUE);
                holder.subjectMoreIcon.setImageResource(R.drawable.bt_d_arrow_close);
            } else {
                holder.subjectText.setMaxLines(3);
                holder.subjectMoreIcon.setImageResource(R.drawable.bt_d_arrow_view);
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Rebuilds every part of a row for one review. Sections run in order, and an exception inside
     * the outer try skips all later sections for this bind.
     */
    private void updateReview(final Context context, final ReviewHolder holder, final JReviewItem item, boolean isFirst) {
        try {
            if (item.getIsRemoveTopLine()) {
                holder.topDivider.setVisibility(View.GONE);
            } else {
                holder.topDivider.setVisibility(View.VISIBLE);
            }

            // 별 이미지
            int grade = item.getEvlPnt();
            // For a grade of 3, stars 0 to 2 are on and 3 to 4 are off. A grade of 0 or less turns
            // all five off, and 5 or more turns all five on.
            for (int i = 0; i < 5; i++) {
                if (grade > i) {
                    holder.stars[i].setImageResource(R.drawable.star_brand_on);
                } else {
                    holder.stars[i].setImageResource(R.drawable.star_brand_off);
                }
            }

            String memberGrade = item.getMemGrade();
            // This color applies when the member grade matches none of the listed names, including
            // when it is null.
            String text = "#ee0000";

            if ("VVIP".equals(memberGrade)) {
                text = "#f84747";
            } else if ("VIP".equals(memberGrade)) {
                text = "#ff7e00";
            } else if ("TOP".equals(memberGrade)) {
                text = "#15a510";
            } else if ("BEST".equals(memberGrade)) {
                text = "#2f6be5";
            } else if ("NEW".equals(memberGrade)) {
                text = "#565656";
            } else if ("FAMILY".equals(memberGrade)) {
                text = "#637fdc";
            } else if ("WELCOME".equals(memberGrade)) {
                text = "#8c96ac";
            }

            holder.grade.setText(memberGrade);
            holder.grade.setTextColor(Color.parseColor(text));
            // Non-empty parts are joined with single spaces. For example, an add-info of "A", an
            // empty id and a date of "D" give "A D".
            StringBuilder memberInfo = new StringBuilder();
            if (isNotEmpty(item.getAddMemInfo())) {
                memberInfo.append(item.getAddMemInfo());
            }
            if (isNotEmpty(item.getMemId())) {
                if (!isEmpty(memberInfo.toString())) {
                    memberInfo.append(" ");
                }
                memberInfo.append(item.getMemId());
            }
            if (isNotEmpty(item.getCreateDt())) {
                if (!isEmpty(memberInfo.toString())) {
                    memberInfo.append(" ");
                }
                memberInfo.append(item.getCreateDt());
            }
            holder.memberInfo.setText(memberInfo);

            // 상품 옵션
            if (item.getOptionNm() == null || "".equals(item.getOptionNm())) {
                holder.optionText.setVisibility(View.GONE);
            } else {
                holder.optionText.setText(item.getOptionNm());
                holder.optionText.setVisibility(View.VISIBLE);
                holder.optionText.setContentDescription(item.getOptionNm());
            }

            setReviewIcon(holder, item);

            // 구매평 텍스트
            boolean hasReviewImage = false;
            boolean hasReviewText = false;

            // getSubject must not be null. A null would throw here, be caught by the outer catch,
            // and leave the images, buttons and report button unbound for this row.
            if (item.getSubject().trim().length() != 0) {
                hasReviewText = true;

                holder.reviewText.setVisibility(View.VISIBLE);
                // The text is reset to a three-line limit with no ellipsis before being set. The
                // line count read later then comes from an un-ellipsized layout, and the recycled
                // row drops its old expanded state until setReviewTextLine reapplies it.
                holder.subjectText.setMaxLines(3);
                holder.subjectText.setEllipsize(null);
                holder.subjectText.setText(item.getSubject().trim());

                // If the view is not laid out yet, or laidOutYn has never been set, the line check
                // is deferred to a posted runnable. If the text is still not laid out when the
                // runnable runs, the check is skipped for this bind.
                if (!ViewCompat.isLaidOut(holder.subjectText) || "".equals(item.getLaidOutYn())) {
                    holder.reviewText.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (ViewCompat.isLaidOut(holder.subjectText)) {
                                    holder.subjectText.removeCallbacks(this);
                                    JProductDetailReviewListAdapter.setReviewTextLine(holder, item);
                                }
                            } catch (Exception e) {
                                LogUtil.logException(TAG, e);
                            }
                        }
                    });
                } else {
                    setReviewTextLine(holder, item);
                }
            } else {
                holder.reviewText.setVisibility(View.GONE);
            }

            // 구매평 이미지
            holder.imageContainer.removeAllViews();
            List<JReviewImageItem> imageList = item.getReviewImageItem();
            if (imageList == null || imageList.isEmpty()) {
                holder.imageScroll.setVisibility(View.GONE);
                holder.imageContainer.setVisibility(View.GONE);
            } else {
                holder.imageScroll.setVisibility(View.VISIBLE);
                holder.imageContainer.setVisibility(View.VISIBLE);
                hasReviewImage = true;

                List<ReviewImageHolder> imageHolderList = null;
                // A null tag means this row has never built its image slots.
                if( (imageHolderList = (List<ReviewImageHolder>) holder.imageScroll.getTag()) == null) {
                    setReviewImage(true, null, holder, item, imageList);
                }else {
                    setReviewImage(false, imageHolderList, holder, item, imageList);
                }
            }

            // The evaluation bar and bottom padding are hidden only when the review has neither
            // text nor images.
            if (!hasReviewText && !hasReviewImage) {
                holder.evalLayout.setVisibility(View.GONE);
                holder.bottomPadding.setVisibility(View.GONE);
            } else {
                holder.bottomPadding.setVisibility(View.VISIBLE);
                // The like and dislike bar is shown when getDisableReviewEval returns true, and
                // hidden otherwise.
                if(item.getDisableReviewEval()) {
                    holder.evalLayout.setVisibility(View.VISIBLE);

                    holder.likeButton.setText(Integer.toString(item.getLikeCnt()));
                    // 접근성
                    holder.likeButton.setContentDescription("\uc88b\uc544\uc694" + item.getLikeCnt() + "\uac74");
                    holder.likeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                GaClickUtil.onClick(view);
                                // Once checkLike is "Y", both buttons only toast. This allows at
                                // most one like or dislike per item from this screen.
                                if("Y".equals(item.getCheckLike())) {
                                    Toast.makeText(context, R.string.txt_exist_like, Toast.LENGTH_SHORT).show();
                                } else {
                                    requestReviewLike(context, holder,  item, true);
                                }
                            } catch (Exception e) {
                                LogUtil.logException(TAG, e);
                            }
                        }
                    });

                    holder.dislikeButton.setText(Integer.toString(item.getDisLikeCnt()));
                    // 접근성
                    holder.dislikeButton.setContentDescription("\uc2eb\uc5b4\uc694" + item.getDisLikeCnt() + "\uac74");
                    holder.dislikeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try{
                                GaClickUtil.onClick(view);
                                if("Y".equals(item.getCheckLike())) {
                                    Toast.makeText(context, R.string.txt_exist_like, Toast.LENGTH_SHORT).show();
                                } else {
                                    requestReviewLike(context, holder,  item, false);
                                }
                            } catch (Exception e) {
                                LogUtil.logException(TAG, e);
                            }
                        }
                    });

                    if ("Y".equals(item.getCheckLike())) {
                        holder.evalText.setText(context.getResources().getString(R.string.txt_check_like));
                    } else {
                        holder.evalText.setText(context.getResources().getString(R.string.txt_not_check_like));
                    }
                } else {
                    holder.evalLayout.setVisibility(View.GONE);
                }
            }

            // A missing report button is tolerated. When one exists, it is shown only while a
            // report form is loaded.
            if(holder.reportButton != null) {
                if(mReportForm != null) {
                    holder.reportButton.setVisibility(View.VISIBLE);
                    holder.reportButton.setOnClickListener(view -> {
                        try {
                            ReviewUtil.showReport(mContext, item, mReportForm);
                        } catch(Exception e) {
                            LogUtil.logException(TAG, e);
                            // If opening the report form fails, a non-cancelable service-error
                            // alert replaces it.
                            AlertBuilder alertBuilder = new AlertBuilder(mContext, mContext.getResources().getString(R.string.message_service_error));
                            alertBuilder.setCancelable(false);
                            alertBuilder.show();
                        }
                    });
                } else {
                    holder.reportButton.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Null and zero length both count as empty; whitespace-only text does not.
     */
    private static boolean isEmpty(final CharSequence str) {
        return str == null || str.length() == 0;
    }

    private static boolean isNotEmpty(final CharSequence str) {
        return isEmpty(str) == false;
    }

    /**
     * The page number is only stored here for callers; no code in this class reads it.
     */
    public int getPage() {
        return mCurPage;
    }

    public void setPage(int nextPage) {
        mCurPage = nextPage;
    }
}
