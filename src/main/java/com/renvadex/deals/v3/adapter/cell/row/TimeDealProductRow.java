/*
 * Binds a "time deal" row: a strip of up to five icon tabs above a swiping pager of product cards,
 * with a title and an optional more link. updateView stores the row's product list in static
 * state, builds a PagerAdapter wrapped in InfinitePagerAdapter, fills the tabs and picks the
 * starting page. Each page is bound by bindItemView into one of four states: sold out, upcoming,
 * on sale, or ended. On-sale and sold-out cards run a per-second countdown on a shared static
 * handler; when a deal ends, the card switches to the ended state and a once-a-minute refresh task
 * posts TimeDealEventData on EventBus. The product list, pager, refresh task and timing flags are
 * static, so whichever row was bound last governs what every task, listener and page reads.
 */
package com.renvadex.deals.v3.adapter.cell.row;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.renvadex.deals.R;
import com.renvadex.deals.activity.GlobalWebViewActivity;
import com.renvadex.deals.event.TimeDealEventData;
import com.renvadex.deals.util.DeviceUtil;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.util.NumberFormatUtil;
import com.renvadex.deals.v3.custom.view.InfinitePagerAdapter;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.model.cell.product.BannerProduct;
import com.renvadex.deals.v3.model.cell.product.BaseProduct;
import com.renvadex.deals.v3.model.cell.product.TimeDealProduct;
import com.renvadex.deals.v3.util.AppSchemeUtil;
import com.renvadex.deals.v3.util.BranchImageLoader;
import com.renvadex.deals.v3.util.GaClickUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import accessibility.AccessibilityHelper;
import de.greenrobot.event.EventBus;
import viewholder.CellViewHolder;

/**
 * newView inflates the layout and builds the holder; updateView binds the model. Every helper is
 * static and works through the static fields below, so rows bound one after another share one
 * product list, one pager and one refresh task.
 */
public class TimeDealProductRow extends CellRow {
    /**
     * Created with no looper argument when the class is initialized, so it runs on the looper of
     * the thread that first loads this class. Every countdown and refresh task posts here, which
     * is why removeCallbacks on it can cancel any of them.
     */
    private static final Handler handler = new Handler();
    /**
     * Kept so scheduleRefresh can remove the previously posted refresh runnable before posting a
     * new one.
     */
    private static Runnable refreshTask = null; // 1분마다 수행되는 새로고침 태스크.
    /**
     * Shared by every countdown. bindCountdown clears it, and the first tick after that writes all
     * six digits directly and sets it again. The digits therefore start at the correct value
     * instead of animating in from whatever text they held.
     */
    private static boolean digitsInitialized = false;
    /**
     * Product list of the most recently bound row. Pager pages, tab labels, click handlers and the
     * refresh task all index into it, so a later updateView changes the data they read.
     */
    private static LinkedList<BannerProduct> bannerProducts = null;
    /**
     * Pager created by the latest updateView. Countdown ticks compare a page's parent with it to
     * detect pages that belong to a pager that has since been replaced.
     */
    private static ViewPager pager = null;
    /**
     * One of four parallel id tables, indexed by tab slot 0 to 4. The holder constructor reads
     * slot i from each table, so all four must keep the same length and order.
     */
    private static final int[] iconItemIds = {
            R.id.icon_item_1,
            R.id.icon_item_2,
            R.id.icon_item_3,
            R.id.icon_item_4,
            R.id.icon_item_5
    };
    private static final int[] selectedViewIds = {
            R.id.view_selected1,  /* 선택된 아이콘의 아래 기호 */
            R.id.view_selected2,
            R.id.view_selected3,
            R.id.view_selected4,
            R.id.view_selected5
    };
    /**
     * Tab icon per slot; bindProductImagesAndPrices loads each product's thumbnail into it.
     */
    private static final int[] iconImageIds = {
            R.id.icon_image1,
            R.id.icon_image2,
            R.id.icon_image3,
            R.id.icon_image4,
            R.id.icon_image5
    };
    /**
     * Label under each tab. bindProductImagesAndPrices writes the sold-out, start, on-sale or
     * ended text, and updateIndicatorSelection restyles it bold or grey.
     */
    private static final int[] iconTextIds = {
            R.id.icon_text1,
            R.id.icon_text2,
            R.id.icon_text3,
            R.id.icon_text4,
            R.id.icon_text5
    };
    /**
     * The refresh task posts TimeDealEventData here, carrying the shared handler and the task
     * itself so that a subscriber can reach both.
     */
    private static EventBus eventBus = EventBus.getDefault();

    /**
     * Set on each refresh run that finds a usable start time. The next run measures the gap since
     * then and posts an event only when that gap exceeds 50 seconds.
     */
    private static Date lastRefreshDate = null; // 마지막으로 새로고침을 확인한 시각.

    /**
     * Holds the tab strip views, the container that receives the pager, the title and the more
     * button for one row.
     */
    public static class TimeDealViewHolder extends CellViewHolder {
        private View firstItemContainer;
        private View secondItemContainer;
        private View thirdItemContainer;
        private View fourthItemContainer;
        private View fifthItemContainer;
        private View firstSelectedIndicator;
        private View secondSelectedIndicator;
        private View thirdSelectedIndicator;
        private View fourthSelectedIndicator;
        private View fifthSelectedIndicator;
        private ImageView firstIconImage;
        private ImageView secondIconImage;
        private ImageView thirdIconImage;
        private ImageView fourthIconImage;
        private ImageView fifthIconImage;
        private TextView firstIconText;
        private TextView secondIconText;
        private TextView thirdIconText;
        private TextView fourthIconText;
        private TextView fifthIconText;
        /**
         * Slot-indexed arrays that every helper uses; entry i holds the view found for
         * iconItemIds[i], selectedViewIds[i], iconImageIds[i] and iconTextIds[i].
         */
        private View[] itemContainers;
        private View[] selectedIndicators;
        private ImageView[] iconImages;
        private TextView[] iconTexts;
        private LinearLayout timeDealContainer;
        private View moreButton;
        private ImageView moreArrow;
        private TextView titleText;

        public TimeDealViewHolder(View itemView) {
            super(itemView);
            // The arrays are created before the lookups so that the loop below can store each
            // found view by its slot index.
            this.itemContainers = new View[]{firstItemContainer, secondItemContainer, thirdItemContainer, fourthItemContainer, fifthItemContainer};
            this.selectedIndicators = new View[]{firstSelectedIndicator, secondSelectedIndicator, thirdSelectedIndicator, fourthSelectedIndicator, fifthSelectedIndicator};
            this.iconImages = new ImageView[]{firstIconImage, secondIconImage, thirdIconImage, fourthIconImage, fifthIconImage};
            this.iconTexts = new TextView[]{firstIconText, secondIconText, thirdIconText, fourthIconText, fifthIconText};

            // A failure here is logged instead of thrown, so the holder is still constructed.
            try {
                this.timeDealContainer = itemView.findViewById(R.id.timedeal_container);
                // The loop bound is five, the shared length of the id tables.
                for (int i = 0; i < selectedViewIds.length; ++i) {
                    this.itemContainers[i] = itemView.findViewById(iconItemIds[i]);
                    this.selectedIndicators[i] = itemView.findViewById(selectedViewIds[i]);
                    this.iconImages[i] = itemView.findViewById(iconImageIds[i]);
                    this.iconTexts[i] = itemView.findViewById(iconTextIds[i]);
                }
                this.moreButton = itemView.findViewById(R.id.more_btn);
                this.moreArrow = itemView.findViewById(R.id.more_arrow);
                this.titleText = itemView.findViewById(R.id.text);
            } catch (Exception e) {
                LogUtil.logException("TimeDealProductRow", e);
            }
        }
    }

    public TimeDealProductRow(int cellType) {
        super(cellType);
    }

    /**
     * Inflated against parent for layout params without attaching; the list attaches the returned
     * holder's view itself.
     */
    @Override
    public CellViewHolder newView(Context context, BaseCellModel cellModel, int listPosition, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_timedeal_product_row, parent, false);

        return new TimeDealViewHolder(view);
    }

    /**
     * Rebuilds the pager and tabs from the model's deal list, then binds the title highlight and
     * the more link. Every failure is caught and logged, so a bad model leaves a partly bound row
     * instead of crashing the list.
     */
    @Override
    public void updateView(final CellViewHolder viewHolder, BaseCellModel cellModel, final int listPosition) {
        try {
            final TimeDealProduct timeDealProduct = (TimeDealProduct) cellModel;

            // Returns early for a foreign holder or a null model, leaving the view untouched.
            if (!(viewHolder instanceof TimeDealViewHolder) || (timeDealProduct == null)) {
                return;
            }

            // Written first because the adapter, page listener, tab clicks and helpers all read
            // the static field, not a local copy.
            bannerProducts = timeDealProduct.getTimeDealAreaList();
            final TimeDealViewHolder holder = ((TimeDealViewHolder) viewHolder);
            final Context context = viewHolder.getItemView().getContext();

            // A null or empty list skips the pager and tabs entirely. Only the title and more
            // button are bound then, and whatever the container held from a previous bind stays in
            // place.
            if (bannerProducts != null && !bannerProducts.isEmpty()) {
                PagerAdapter pagerAdapter = new PagerAdapter() {
                    @Override
                    public int getCount() {
                        // Caps the page count at five. For example, 8 products give 5 pages, 5
                        // give 5 and 3 give 3. The same cap is applied in onPageSelected, in the
                        // tab click handler and in the tab loop.
                        int count = 0;
                        if (bannerProducts.size() >= 6) {
                            count = 5;
                        } else {
                            count = bannerProducts.size();
                        }

                        return count;
                    }

                    @Override
                    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                        return view == object;
                    }

                    @NonNull
                    @Override
                    public Object instantiateItem(@NonNull ViewGroup container, int position) {
                        // Inflated with no parent. The view is added to the container only if
                        // binding succeeds, but it is returned either way so that isViewFromObject
                        // can match it.
                        View view = LayoutInflater.from(context).inflate(R.layout.layout_timedeal_product_row_item, null);

                        try {
                            // Each page gets its own copy of the item-type layout inside
                            // ll_time_info before the card is bound.
                            ViewGroup timeInfoContainer = (ViewGroup) view.findViewById(R.id.ll_time_info);
                            View timeDealItemType = LayoutInflater.from(context).inflate(R.layout.timedeal_product_item_type, null);
                            timeInfoContainer.addView(timeDealItemType);
                            // The position is passed straight to bindItemView as both the product
                            // index and the suffix of the page's tag.
                            bindItemView(context, position, view, holder);
                            AccessibilityHelper.apply(view);

                            container.addView(view);
                        } catch (Exception e) {
                            LogUtil.logException("TimeDealProductRow", e);
                        }

                        return view;
                    }

                    @Override
                    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                        try {
                            container.removeView((View) object);
                        } catch (Exception e) {
                            LogUtil.logException("TimeDealProductRow", e);
                        }
                    }
                };

                // Positions reported to the listener below are reduced modulo the page count
                // before they are used as tab indexes.
                InfinitePagerAdapter adapter = new InfinitePagerAdapter(pagerAdapter);
                // A new ViewPager is built on each bind. The container is emptied before it is
                // added, so only the newest pager shows, and the static field now points at it.
                pager =  new ViewPager(context);
                pager.setAdapter(adapter);
                pager.setClipToPadding(false);

                holder.timeDealContainer.removeAllViews();
                holder.timeDealContainer.addView(pager);

                // onPageSelected reduces the position by the page count. With 8 products, position
                // 502 selects tab 502 % 5 = 2; with 3 products, position 301 selects tab 1.
                pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        try {
                            if (bannerProducts.size() >= 6) {
                                updateIndicatorSelection(holder, bannerProducts, position % 5, 5);
                            } else {
                                updateIndicatorSelection(holder, bannerProducts, position % bannerProducts.size(), bannerProducts.size());
                            }
                        } catch (Exception e) {
                            LogUtil.logException("TimeDealProductRow", e);
                        }
                    }

                    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
                    @Override public void onPageScrollStateChanged(int state) { }
                });

                // setEvent is true only here, so this is the only call that attaches the tab click
                // listeners.
                bindProductImagesAndPrices(true, holder);

                // 처음 보여질 아이템으로 설정.
                if (bannerProducts.size() >= 6) {
                    // The starting item is a multiple of the page count: 5*100 = 500 maps to tab
                    // 500 % 5 = 0, and with 3 products 300 % 3 = 0 maps to tab 0 as well.
                    pager.setCurrentItem(5*100);
                } else {
                    pager.setCurrentItem(bannerProducts.size()*100);
                }
            }

            String titleText        = timeDealProduct.titleText;
            String highlightText    = timeDealProduct.highlightText;
            String highlightColor   = timeDealProduct.highlightColor;

            // A null or empty title hides the more button. The title text itself is not cleared in
            // that case.
            if (titleText != null && !titleText.isEmpty()) {
                holder.moreButton.setVisibility(View.VISIBLE);

                // The highlight applies only with non-empty text and a color string starting with
                // '#', which Color.parseColor then reads, e.g. "#f43142".
                if (highlightText != null && highlightColor != null && !highlightText.isEmpty() && !highlightColor.isEmpty() && highlightColor.startsWith("#")) {
                    SpannableStringBuilder ssb = new SpannableStringBuilder(titleText);
                    try {
                        // If highlightText is not in the title, indexOf returns -1 and setSpan
                        // throws. The catch logs it and the uncoloured builder is still set below;
                        // an unparseable color ends the same way.
                        int startIdx = titleText.indexOf(highlightText);
                        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor(highlightColor));

                        ssb.setSpan(span, startIdx, (startIdx + highlightText.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (Exception e) {
                        LogUtil.logException("TimeDealProductRow", e);
                    }

                    holder.titleText.setText(ssb);
                } else {
                    holder.titleText.setText(titleText);
                }

                String linkUrl = timeDealProduct.moreUrl;

                if (linkUrl != null && !linkUrl.isEmpty()) {
                    AccessibilityHelper.apply(holder.moreButton);

                    // The listener reads the model back from the button's tag instead of capturing
                    // it, so each setTag on the same button changes what a click opens.
                    holder.moreButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GaClickUtil.onClick(v);

                            TimeDealProduct data = (TimeDealProduct)v.getTag();
                            // App-scheme URLs are launched directly; any other URL opens in
                            // GlobalWebViewActivity's web view.
                            if(AppSchemeUtil.isAppSchemeValid(data.moreUrl)) {
                                AppSchemeUtil.startAppScheme(context, data.moreUrl);
                            } else {
                                GlobalWebViewActivity.openWebView(context, data.moreUrl, 2, null, null);
                            }
                        }
                    });
                    holder.moreButton.setTag(timeDealProduct);
                    holder.moreArrow.setVisibility(View.VISIBLE);
                } else {
                    // With no URL only the arrow is hidden; the button itself stays visible.
                    holder.moreArrow.setVisibility(View.GONE);
                }
            } else {
                holder.moreButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogUtil.logException("TimeDealProductRow", e);
        }
    }

    /**
     * Fills the five tabs from bannerProducts: icon image, status label and, when setEvent is
     * true, a click listener that jumps the pager to that slot. One exception stops the loop, and
     * the remaining slots keep their old content.
     */
    private static void bindProductImagesAndPrices(boolean setEvent, TimeDealViewHolder viewHolder) {
        try {
            for(int i = 0; i < 5; ++i) {
                // Slots at or past the list size become INVISIBLE. That keeps their width, so the
                // remaining tabs stay where they are.
                if (i < bannerProducts.size()) {
                    BaseProduct baseProduct = bannerProducts.get(i).getBannerProduct();

                    ImageView icon = viewHolder.iconImages[i];
                    // The thumbnail is preferred; the original image URL is used only when the
                    // thumbnail is null.
                    BranchImageLoader.ImageRequest imageRequest = new BranchImageLoader.ImageRequest(icon.getContext(), baseProduct.thumbnailImageUrl != null ? baseProduct.thumbnailImageUrl : baseProduct.originalImgUrl, icon);
                    BranchImageLoader.getInstance().loadImage(imageRequest);

                    TextView iconText = viewHolder.iconTexts[i];

                    if (baseProduct.isSoldout()) {
                        iconText.setText("매진");
                    } else {
                        // Display dates override the raw start and end when present. Both are
                        // parsed with the 14-digit "yyyyMMddHHmmss" pattern, and a malformed value
                        // throws to the outer catch.
                        String startTimeStr = (baseProduct.displayBeginDate == null ? baseProduct.startTime : baseProduct.displayBeginDate);
                        String endTimeStr = (baseProduct.displayEndDate == null ? baseProduct.endTime : baseProduct.displayEndDate);
                        DateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                        Date startTime = formatter.parse(startTimeStr);
                        Date endTime = formatter.parse(endTimeStr);
                        Date curTime = new Date();

                        // After the sold-out check, the label is chosen by time. Before the start
                        // it shows displayBeginDateText, or else "d일 aa" (day of month plus
                        // AM/PM). Between start and end it shows "판매중", and at or after the end
                        // "판매종료".
                        if(curTime.compareTo(startTime) < 0){
                            String beginDateHeaderText = (baseProduct.displayBeginDateText == null ? "" : baseProduct.displayBeginDateText);

                            if(!"".equals(beginDateHeaderText)){
                                iconText.setText(beginDateHeaderText);
                            }else{
                                String format = "d일 aa";
                                // No locale is passed, so the AM/PM marker follows the device's
                                // default locale.
                                DateFormat proFormat = new SimpleDateFormat(format);
                                iconText.setText(proFormat.format(startTime));
                            }
                        }else if(curTime.compareTo(endTime) < 0){
                            iconText.setText("판매중");
                        }else{
                            iconText.setText("판매종료");
                        }
                    }

                    if (setEvent) {
                        viewHolder.itemContainers[i].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // Converts a tab slot into a pager position in the current
                                    // cycle. With 8 products and current item 503, pos = 500 and
                                    // tag 2 gives 502. With 3 products at 304, pos = 303 and tag 1
                                    // gives 304.
                                    int curPos = pager.getCurrentItem();
                                    int pos = 0;
                                    int tagPos = 0;

                                    if (bannerProducts.size() >= 6) {
                                        pos = ((int) (curPos / 5) * 5);

                                        tagPos = (Integer) v.getTag();
                                    } else {
                                        pos = ((int) (curPos / bannerProducts.size()) * bannerProducts.size());

                                        tagPos = (Integer) v.getTag();
                                    }

                                    pager.setCurrentItem(pos + tagPos);
                                } catch (Exception e) {
                                    LogUtil.logException("TimeDealProductRow", e);
                                }
                            }
                        });

                        // The slot index stored here is what the listener above reads with getTag.
                        viewHolder.itemContainers[i].setTag(i);
                        AccessibilityHelper.apply(viewHolder.itemContainers[i]);
                    }

                    viewHolder.itemContainers[i].setVisibility(View.VISIBLE);
                } else {
                    /* 아이템 5개가 안될때. */
                    viewHolder.itemContainers[i].setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            LogUtil.logException("TimeDealProductRow", e);
        }
    }

    /**
     * Replaces the minute-by-minute refresh task with one aimed at the deal after listPosition.
     * The task posts TimeDealEventData once that deal has been open for at least a minute.
     */
    private static void scheduleRefresh(final int listPosition) {
        try {
            handler.removeCallbacks(refreshTask);
            // Every call removes the previous refresh task from the shared static handler, while
            // per-second countdown tasks keep running. The first run
            // is posted immediately, and each later run re-posts itself 60 seconds ahead before
            // doing any work.
            handler.post(refreshTask = new Runnable() {
                @Override
                public void run() {
                    try {
                        // The interval is the time since the last check, or 60 s when there has
                        // been none, so the very first run may post straight away.
                        final Date now = new Date();
                        /* 매 1분마다 한 번씩 돌도록 설정. */
                        final long interval = (lastRefreshDate != null) ? (now.getTime() - lastRefreshDate.getTime()) : (60 * 1000);

                        // Rescheduled before any work. If the work below throws, the catch removes
                        // this pending run, which ends the cycle.
                        handler.postDelayed(this, 60 * 1000);

                        // Reads the product after listPosition; for example, listPosition 2 reads
                        // index 3. This is the deal whose start the task waits for.
                        BannerProduct firstTimeDealAreaItem = bannerProducts.get(listPosition + 1);
                        BaseProduct baseProduct = firstTimeDealAreaItem.getBannerProduct();
                        String startTimeStr = (baseProduct.displayBeginDate == null ? baseProduct.startTime : baseProduct.displayBeginDate);


                        // An empty string or "0" means the next deal has no start time, so nothing
                        // is checked and lastRefreshDate stays unchanged.
                        if (!"".equals(startTimeStr) && !"0".equals(startTimeStr)) {
                            DateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                            Date startTime = formatter.parse(startTimeStr);
                            // For example, a start of 12:00:00 allows the event only from 12:01:00
                            // onward.
                            startTime.setTime(startTime.getTime() + 60 * 1000); // 시작 시간에 1분을 더한다.
                            lastRefreshDate = new Date();

                            // Both conditions must hold. With a last check at 12:00:10 and now
                            // 12:01:10, the gap is 60 s > 50 s and the event posts. A run posted 5
                            // s after a check sees only 5 s and does not post.
                            if ((lastRefreshDate.compareTo(startTime) >= 0) && (interval > (50 * 1000))) {
                                TimeDealEventData data = new TimeDealEventData();
                                data.setHandler(handler);
                                data.setTask(this);

                                eventBus.post(data);
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.logException("TimeDealProductRow", e);

                        handler.removeCallbacks(this);
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.logException("TimeDealProductRow", e);
        }
    }

    /**
     * Marks tab selectedIndex bold, dark and underlined, and resets every other tab among the
     * first indexes to normal, grey and no indicator. If the selected deal has not started, its
     * start-time text replays a slide-in.
     */
    private static void updateIndicatorSelection(TimeDealViewHolder viewHolder, LinkedList<BannerProduct> bannerProducts, int selectedIndex, int indexes) {
        try {
            for (int i = 0; i < indexes; i++) {
                TextView iconText = viewHolder.iconTexts[i];

                if (i == selectedIndex) {
                    iconText.setTypeface(null, Typeface.BOLD);
                    iconText.setTextColor(Color.parseColor("#333333"));
                    viewHolder.selectedIndicators[i].setVisibility(View.VISIBLE);

                    // Finds the page through the "View"+i tag that bindItemView sets. The result
                    // is null when that page is not currently instantiated, and the animation is
                    // then skipped.
                    View view = pager.findViewWithTag("View" + Integer.toString(i));

                    if(view != null) {
                        BannerProduct firstTimeDealAreaItem = bannerProducts.get(i);
                        BaseProduct baseProduct = firstTimeDealAreaItem.getBannerProduct();
                        String startTimeStr = (baseProduct.displayBeginDate == null ? baseProduct.startTime : baseProduct.displayBeginDate);
                        DateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                        Date startTime = formatter.parse(startTimeStr);
                        Date currentDate = new Date();

                        // Only deals whose start is still ahead animate: the start-time text
                        // begins 30dp to the right, fully transparent, and slides in and fades up
                        // over 600 ms.
                        if (currentDate.compareTo(startTime) < 0) {
                            // 전시 셀 입장 애니메이션
                            final TextView tvStartTime = view.findViewById(R.id.tv_starttime);
                            tvStartTime.setAlpha(0);
                            tvStartTime.setTranslationX(DeviceUtil.dpToPx(viewHolder.getItemView().getContext().getResources(), 30));
                            tvStartTime.animate().translationX(0).alpha(1).setDuration(600).start();
                        }
                    }
                } else {
                    iconText.setTypeface(null, Typeface.NORMAL);
                    iconText.setTextColor(Color.parseColor("#999999"));
                    viewHolder.selectedIndicators[i].setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            LogUtil.logException("TimeDealProductRow", e);
        }
    }

    /**
     * Binds one pager page to bannerProducts[listPosition]: title, benefit icons and image, then
     * one of four states, then the click target and a lookup tag. The on-sale state also fills
     * prices and a discount badge and starts a countdown.
     */
    private static void bindItemView(final Context context, final int listPosition, View view, TimeDealViewHolder viewHolder) {
        try {
            BannerProduct timeDealAreaItem = bannerProducts.get(listPosition);
            final BannerProduct.BannerProductInfo bannerProductInfo = timeDealAreaItem.getBannerProduct();
            TextView title = view.findViewById(R.id.title1);
            title.setText(bannerProductInfo.getPrdNm());

            bindBenefitIcons(context, view, bannerProductInfo); // 혜택 아이콘 처리.

            // 이미지.
            ImageView imageView = view.findViewById(R.id.image1);
            BranchImageLoader.ImageRequest imageRequest = new BranchImageLoader.ImageRequest(imageView.getContext(), bannerProductInfo.getPrdImgUrl(), imageView);

            BranchImageLoader.getInstance().loadImage(imageRequest);
            
            String linkUrl = bannerProductInfo.timeDealLinkUrl;

            // Sold out wins regardless of time. Otherwise the parsed start and end times choose
            // upcoming, on sale or ended.
            if (bannerProductInfo.isSoldout()) { // 1. 매진상품인 경우.
                bindSoldOutState(listPosition, viewHolder, view, bannerProductInfo);
            } else {
                String startTimeStr = (bannerProductInfo.displayBeginDate == null ? bannerProductInfo.startTime : bannerProductInfo.displayBeginDate);
                String endTimeStr = (bannerProductInfo.displayEndDate == null ? bannerProductInfo.endTime : bannerProductInfo.displayEndDate);
                final DateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                final Date startTime = formatter.parse(startTimeStr);
                final Date endTime = formatter.parse(endTimeStr);
                final Date curTime = new Date();

                if (curTime.compareTo(startTime) < 0) { // 2. 전시 시작 하지 않았을 경우.
                    bindUpcomingState(view, bannerProductInfo, startTime);
                } else if (curTime.compareTo(endTime) < 0) { // 3. 타임딜이 진행되는 경우.
                    // 전시 상품정보 정리 시작.
                    bindRemainingCount(true, view, bannerProductInfo);
                    bindCountdown(listPosition, viewHolder, view, bannerProductInfo);

                    TextView price = view.findViewById(R.id.price);

                    if(price != null){
                        // A final price that already contains a comma is shown as is; any other is
                        // passed through NumberFormatUtil.addCommas first.
                        if (!"".equals(bannerProductInfo.getFinalDscPrc())) {
                            if (bannerProductInfo.getFinalDscPrc().contains(",")) {
                                price.setText(bannerProductInfo.getFinalDscPrc());
                            } else {
                                price.setText(NumberFormatUtil.addCommas(bannerProductInfo.getFinalDscPrc()));
                            }

                            // The unit text appears next to the price only when non-empty and is
                            // hidden otherwise.
                            if(isNotNullOrEmpty(bannerProductInfo.getUnitTxt())){
                                ((TextView) view.findViewById(R.id.priceWon)).setText(bannerProductInfo.getUnitTxt());
                                view.findViewById(R.id.priceWon).setVisibility(View.VISIBLE);
                            }else{
                                view.findViewById(R.id.priceWon).setVisibility(View.GONE);
                            }

                            // 타임딜 추가 할인 표시
                            if(isNotNullOrEmpty(bannerProductInfo.getOptPrcText())){
                                ((TextView) view.findViewById(R.id.priceWonTilt)).setText(bannerProductInfo.getOptPrcText());
                                // The accessibility description is set to the word "부터", so a
                                // screen reader announces that word instead of the tilt text
                                // itself.
                                view.findViewById(R.id.priceWonTilt).setVisibility(View.VISIBLE);
                                view.findViewById(R.id.priceWonTilt).setContentDescription("부터");
                            }
                            else{
                                view.findViewById(R.id.priceWonTilt).setVisibility(View.GONE);
                            }
                        } else {
                            // With an empty final price every price text is cleared, but the unit
                            // and tilt views are left visible.
                            price.setText("");
                            ((TextView) view.findViewById(R.id.priceWon)).setText("");
                            view.findViewById(R.id.priceWon).setVisibility(View.VISIBLE);
                            ((TextView) view.findViewById(R.id.priceWonTilt)).setText("");
                            view.findViewById(R.id.priceWonTilt).setVisibility(View.VISIBLE);
                            view.findViewById(R.id.priceWonTilt).setContentDescription("");
                        }
                    }

                    TextView originalPrice = view.findViewById(R.id.oprice);
                    if(originalPrice != null){
                        // The original price is shown only when it is non-empty, differs from the
                        // final price, and is not "0". The comparison is on raw strings, so
                        // "12900" and "12,900" count as different.
                        if(!isNullOrEmpty(bannerProductInfo.getSelPrc()) && !bannerProductInfo.getFinalDscPrc().equals(bannerProductInfo.getSelPrc()) && !"0".equals(bannerProductInfo.getSelPrc())){
                            originalPrice.setText(NumberFormatUtil.addCommas(bannerProductInfo.getSelPrc()) + bannerProductInfo.getUnitTxt());
                            originalPrice.setContentDescription("원가"+NumberFormatUtil.addCommas(bannerProductInfo.getSelPrc())+bannerProductInfo.getUnitTxt());
                        }else{
                            originalPrice.setText("");
                        }
                    }

                    if(view.findViewById(R.id.discount_text) != null) {
                        // A digits-only rate such as "15" fills the numeric discount badge. Any
                        // other non-empty text goes to the special badge. An empty rate or "0"
                        // hides both badges.
                        if (!"".equals(bannerProductInfo.getDiscountRate()) && !"0".equals(bannerProductInfo.getDiscountRate())) {
                            if (Pattern.matches("^[0-9]+$", bannerProductInfo.getDiscountRate())) {
                                ((TextView) view.findViewById(R.id.discount_text)).setText(bannerProductInfo.getDiscountRate());
                                view.findViewById(R.id.discount_text_layout).setVisibility(View.VISIBLE);
                                view.findViewById(R.id.special_text_layout).setVisibility(View.GONE);
                            } else {
                                ((TextView) view.findViewById(R.id.special_text)).setText(bannerProductInfo.getDiscountRate());
                                view.findViewById(R.id.discount_text_layout).setVisibility(View.GONE);
                                view.findViewById(R.id.special_text_layout).setVisibility(View.VISIBLE);
                            }
                        } else {
                            view.findViewById(R.id.discount_text_layout).setVisibility(View.GONE);
                            view.findViewById(R.id.special_text_layout).setVisibility(View.GONE);
                        }
                    }

                    linkUrl = null; // linkUrl을 null로 두어 하단 onClick에서 상품 click이 실행되도록 한다.
                } else {
                    bindRemainingCount(false, view, bannerProductInfo);
                    bindEndedState(listPosition, viewHolder, view, bannerProductInfo);
                }
            }

            // Final copy for the listener. On-sale cards have it null and fall through to the
            // product's own click. Other states use timeDealLinkUrl when set, except ended cards,
            // whose listener is cleared.
            final String finalLinkUrl = linkUrl;

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        GaClickUtil.onClick(v);

                        if(finalLinkUrl != null){
                            if(AppSchemeUtil.isAppSchemeValid(finalLinkUrl)) {
                                AppSchemeUtil.startAppScheme(context, finalLinkUrl);
                            } else {
                                GlobalWebViewActivity.openWebView(context, finalLinkUrl, 2, null, null);
                            }
                        }else{
                            bannerProductInfo.click(context, v);
                        }
                    } catch (Exception e) {
                        LogUtil.logException("TimeDealProductRow", e);
                    }
                }
            });

            // This tag lets updateIndicatorSelection and the countdown find the page later through
            // pager.findViewWithTag.
            view.setTag("View" + Integer.toString(listPosition));
        } catch (Exception e) {
            LogUtil.logException("TimeDealProductRow", e);
        }
    }

    /**
     * Shows the sold-out look: type1 panel, grey background, sold-out texts and overlay, prices
     * hidden. It then starts the countdown, so the time left still runs during the sale window.
     */
    private static void bindSoldOutState(final int listPosition, TimeDealViewHolder viewHolder, View view, BannerProduct.BannerProductInfo bannerProductInfo) {
        try {
            view.findViewById(R.id.ll_timedeal_type1).setVisibility(View.VISIBLE);
            view.findViewById(R.id.ll_timedeal_type2).setVisibility(View.GONE);
            view.findViewById(R.id.ll_timedeal_container).setBackgroundResource(R.drawable.bg_timedeal_gray);

            // 매진 수량을 표시한다.
            TextView info1 = (TextView) view.findViewById(R.id.tv_info1);
            info1.setTextColor(Color.parseColor("#333333"));
            info1.setText("매진");

            TextView info2 = (TextView) view.findViewById(R.id.tv_info2);
            info2.setVisibility(View.VISIBLE);
            info2.setText("한정수량이 매진되었습니다");

            // 매진표시를 한다.
            view.findViewById(R.id.sold_out).setVisibility(View.VISIBLE);
            view.findViewById(R.id.price_layout).setVisibility(View.GONE);

            // 남은 시간 표시
            bindCountdown(listPosition, viewHolder, view, bannerProductInfo);
        } catch (Exception e) {
            LogUtil.logException("TimeDealProductRow", e);
        }
    }

    /**
     * Rolls one digit to newText. currentView slides up and out and takes the new text when that
     * animation ends, while nextView already holds the new text and slides up and in. Both use the
     * same duration.
     */
    private static void animateTextChange(final Context context, TextView currentView, final TextView nextView, final String newText, final int speed) {
        try {
                // An unchanged digit returns early, so on each tick only the digits whose value
                // changed actually animate.
                if (newText.equals(currentView.getText())) {
                    return;
                }

                Animation alphaMoveUpOutAnimation = AnimationUtils.loadAnimation(context, R.anim.alpha_move_up_out);
                alphaMoveUpOutAnimation.setDuration(speed);

                currentView.startAnimation(alphaMoveUpOutAnimation);
                alphaMoveUpOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        currentView.setText(newText);
                    }
                });

                Animation alphaMoveUpInAnimation = AnimationUtils.loadAnimation(context, R.anim.alpha_move_up_in);
                alphaMoveUpInAnimation.setDuration(speed);

                nextView.startAnimation(alphaMoveUpInAnimation);
                alphaMoveUpInAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }
                });

                nextView.setText(newText);
        } catch (Exception e) {
            LogUtil.logException("TimeDealProductRow", e);
        }
    }

    /**
     * Shows the pre-sale panel: the quantity limit, a notice that the price is revealed at
     * opening, a "판매예정" title and the formatted start time. The sold-out overlay and prices are
     * hidden.
     */
    private static void bindUpcomingState(View view, BannerProduct.BannerProductInfo bannerProductInfo, Date startDate) {
        try {
            view.findViewById(R.id.ll_timedeal_type1).setVisibility(View.GONE);
            view.findViewById(R.id.ll_timedeal_type2).setVisibility(View.VISIBLE);

            // limitQty is preferred with lmtQty as fallback, and netSelQty with getSelQty.
            // parseInt throws on null or non-numeric text, and the catch then skips every later
            // step. Example: limit 100 and sold 30 give 70.
            int limitQty =  Integer.parseInt((bannerProductInfo.limitQty != null ? bannerProductInfo.limitQty : bannerProductInfo.lmtQty));
            int netSelQty = Integer.parseInt((bannerProductInfo.netSelQty != null ? bannerProductInfo.netSelQty : bannerProductInfo.getSelQty()));
            int inventoryRemaining = limitQty - netSelQty;

            // 수량 표시.
            TextView info1 = (TextView) view.findViewById(R.id.tv_info1);

            // A negative remainder hides the quantity but keeps its space. Otherwise the text
            // shows the limit itself, e.g. "100개 한정", not the remaining count.
            if (inventoryRemaining < 0) {
                info1.setVisibility(View.INVISIBLE);
            } else {
                info1.setVisibility(View.VISIBLE);

                String quantity = "";

                if (bannerProductInfo.limitQty != null) {
                    quantity = NumberFormatUtil.addCommas(bannerProductInfo.limitQty) + "개 한정";
                } else {
                    quantity = NumberFormatUtil.addCommas(bannerProductInfo.lmtQty) + "개 한정";
                }

                info1.setTextColor(Color.parseColor("#333333"));
                info1.setText(quantity);
            }
            TextView info2 = (TextView) view.findViewById(R.id.tv_info2);

            info2.setVisibility(View.VISIBLE);
            info2.setText("타임딜 특가는 오픈시 공개됩니다");

            TextView selltitle = (TextView) view.findViewById(R.id.tv_selltitle);
            selltitle.setText("판매예정");
            selltitle.setTextColor(Color.parseColor("#ffffff"));

            Calendar nowCalendar = Calendar.getInstance();
            nowCalendar.setTime(startDate);

            // "h" would print 12 for a start at midnight, so hour 0 uses a pattern whose hour is
            // the literal "0". The AM/PM marker follows the default locale.
            int hour = nowCalendar.get(Calendar.HOUR_OF_DAY);

            String output = null;

            if (hour == 0) {
                String format = "MM/dd aa 0시";
                SimpleDateFormat proFormat = new SimpleDateFormat(format);
                output = proFormat.format(startDate);
            } else {
                String format = "MM/dd aa h시";
                SimpleDateFormat proFormat = new SimpleDateFormat(format);
                output = proFormat.format(startDate);
            }

            TextView startTime = (TextView) view.findViewById(R.id.tv_starttime);
            startTime.setText(output);

            view.findViewById(R.id.sold_out).setVisibility(View.GONE);
            view.findViewById(R.id.price_layout).setVisibility(View.GONE);
        } catch (Exception e) {
            LogUtil.logException("TimeDealProductRow", e);
        }
    }

    /**
     * Rebuilds the row of benefit icons from the product's benefit list, inflating one icon view
     * for each entry.
     */
    private static void bindBenefitIcons(final Context context, View view, BannerProduct.BannerProductInfo bannerProductInfo) {
        try {
            // 혜택 아이콘 처리.
            ArrayList<BaseProduct.IconData> benefitList = bannerProductInfo.getBenefitList();
            LinearLayout dealIcon = (LinearLayout)view.findViewById(R.id.ll_deal_icon);
            dealIcon.removeAllViews(); // 가려져 있는 영역도 삭제시키다.

            for (int i=0; i < benefitList.size(); i++) {
                BaseProduct.IconData iconData = benefitList.get(i);
                View icon = LayoutInflater.from(context).inflate(R.layout.icon_timedeal, null);
                String iconData_name = iconData.getName();
                View timedeal_title1 = icon.findViewById(R.id.timedeal_title1);
                TextView timedeal_title2 = icon.findViewById(R.id.timedeal_title2);

                // One specific icon name shows the fixed title1 view. Every other entry shows its
                // name followed directly by its rate as text, with no separator.
                if ("11pay".equals(iconData_name)) {
                    timedeal_title1.setVisibility(View.VISIBLE);
                    timedeal_title2.setVisibility(View.GONE);
                } else {
                    timedeal_title1.setVisibility(View.GONE);
                    timedeal_title2.setVisibility(View.VISIBLE);

                    String text = iconData.getName() + iconData.getRate();

                    timedeal_title2.setText(text);
                }

                dealIcon.addView(icon);
            }
        } catch (Exception e) {
            LogUtil.logException("TimeDealProductRow", e);
        }
    }

    /**
     * Turns a card into its finished look: all six digits set to 0, a grey background and a
     * sold-out or time-over message. It then refreshes the tab labels, hides prices, removes the
     * card's click and starts the refresh cycle.
     */
    private static void bindEndedState(final int listPosition, final TimeDealViewHolder viewHolder, View view, BannerProduct.BannerProductInfo bannerProductInfo) {
        try {
            TextView current_hour0 = (TextView) view.findViewById(R.id.tv_current_hour0);
            TextView current_hour1 = (TextView) view.findViewById(R.id.tv_current_hour1);
            TextView current_minute0 = (TextView) view.findViewById(R.id.tv_current_minute0);
            TextView current_minute1 = (TextView) view.findViewById(R.id.tv_current_minute1);
            TextView current_second0 = (TextView) view.findViewById(R.id.tv_current_second0);
            TextView current_second1 = (TextView) view.findViewById(R.id.tv_current_second1);
            current_hour0.setText("0");
            current_hour1.setText("0");
            current_minute0.setText("0");
            current_minute1.setText("0");
            current_second0.setText("0");
            current_second1.setText("0");

            View timedealContainer = view.findViewById(R.id.ll_timedeal_container);
            timedealContainer.setBackgroundResource(R.drawable.bg_timedeal_gray);

            TextView info1 = (TextView) view.findViewById(R.id.tv_info1);
            info1.setTextColor(Color.parseColor("#333333"));

            TextView info2 = (TextView) view.findViewById(R.id.tv_info2);
            info2.setVisibility(View.VISIBLE);

            if (bannerProductInfo.isSoldout()) {
                info2.setText("한정수량이 매진되었습니다");
            } else {
                info2.setText("판매 시간이 종료되었습니다");
            }

            // setEvent false refreshes tab images and labels without attaching new listeners, so
            // the ended deal's tab now shows its sold-out or ended label.
            bindProductImagesAndPrices(false, viewHolder);
            // 매진표시는 하지 않는다.
            view.findViewById(R.id.price_layout).setVisibility(View.GONE);
            // Clearing the listener makes an ended card do nothing when tapped, whatever the bind
            // set before.
            view.setOnClickListener(null);

            scheduleRefresh(listPosition);
        } catch (Exception e) {
            LogUtil.logException("TimeDealProductRow", e);
        }
    }

    /**
     * Shows the on-sale panel with a red background, header text and the remaining count. timeLeft
     * is true for live deals, whose count blinks when low; ended cards pass false and get a static
     * count.
     */
    private static void bindRemainingCount(boolean timeLeft, final View view, BannerProduct.BannerProductInfo bannerProductInfo) {
        try {
            view.findViewById(R.id.ll_timedeal_type1).setVisibility(View.VISIBLE);
            view.findViewById(R.id.ll_timedeal_type2).setVisibility(View.GONE);

            View timedealContainer = view.findViewById(R.id.ll_timedeal_container);
            timedealContainer.setBackgroundResource(R.drawable.bg_timedeal_red);

            TextView tvTimeinfo = (TextView) view.findViewById(R.id.tv_timeinfo);
            TextView tvSelltitle = (TextView) view.findViewById(R.id.tv_selltitle);
            // An empty or null header falls back to "타임딜" for both the time info and the sell
            // title.
            String beginDateHeaderText = (bannerProductInfo.displayBeginDateHeaderText == null ? "" : bannerProductInfo.displayBeginDateHeaderText);

            if (!"".equals(beginDateHeaderText)) {
                tvTimeinfo.setText(beginDateHeaderText);
                tvSelltitle.setText(beginDateHeaderText);
            } else {
                tvTimeinfo.setText("타임딜");
                tvSelltitle.setText("타임딜");
            }

            int limitQty =  Integer.parseInt((bannerProductInfo.limitQty != null ? bannerProductInfo.limitQty : bannerProductInfo.lmtQty));
            int netSelQty = Integer.parseInt((bannerProductInfo.netSelQty != null ? bannerProductInfo.netSelQty : bannerProductInfo.getSelQty()));

            // Built as HTML so the number is bold; for example, limit 200 and sold 185 give
            // "<b>15</b>개 남음".
            final String text = "<b>" + NumberFormatUtil.addCommas(Integer.toString(limitQty - netSelQty)) + "</b>개 남음";
            final TextView inventoryRemaining = (TextView) view.findViewById(R.id.tv_info1);

            // A negative remainder hides the count but keeps its space.
            if (limitQty - netSelQty < 0) {
                inventoryRemaining.setVisibility(View.INVISIBLE);
            } else { // 남은 수량 표시.
                inventoryRemaining.setVisibility(View.VISIBLE);

                if (timeLeft) {
                    double remaining = limitQty - netSelQty;

                    // The threshold is 10% of the limit. With a limit of 200 the threshold is 20,
                    // so 15 left turns red and blinks, and 25 stays dark.
                    if (remaining > limitQty * 0.1) {
                        inventoryRemaining.setTextColor(Color.parseColor("#333333"));
                    } else { // 남은 수량이 10% 이하일 때 깜빡임 동작.
                        inventoryRemaining.setTextColor(Color.parseColor("#f43142"));
                        // The two animations chain forever. fadeOut waits 800 ms and then fades
                        // for 500 ms, and its end swaps the text between "매진임박" and the count.
                        // fadeIn then fades back over 500 ms and starts fadeOut again.
                        final AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
                        final AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);

                        fadeOut.setDuration(500);
                        fadeOut.setStartOffset(800);
                        fadeOut.setAnimationListener(new Animation.AnimationListener() {
                            @Override public void onAnimationStart(Animation animation) {}
                            @Override public void onAnimationRepeat(Animation animation) {}
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                String infoText = inventoryRemaining.getText().toString();

                                if ("매진임박".equals(infoText)) {
                                    if (Build.VERSION.SDK_INT >= 24) {
                                        inventoryRemaining.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
                                    } else {
                                        inventoryRemaining.setText(Html.fromHtml(text));
                                    }
                                } else {
                                    inventoryRemaining.setText("매진임박");
                                }

                                inventoryRemaining.startAnimation(fadeIn);
                            }
                        });
                        fadeIn.setDuration(500);
                        fadeIn.setAnimationListener(new Animation.AnimationListener() {
                            @Override public void onAnimationStart(Animation animation) {}
                            @Override public void onAnimationRepeat(Animation animation) {}
                            @Override public void onAnimationEnd(Animation animation) {
                                inventoryRemaining.startAnimation(fadeOut);
                            }
                        });

                        inventoryRemaining.startAnimation(fadeOut);
                    }
                }

                // The count text is set after the animation is started, so the cycle begins on the
                // count and its first swap shows "매진임박". The two-argument fromHtml is used from
                // API 24.
                if (Build.VERSION.SDK_INT >= 24) {
                    inventoryRemaining.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    inventoryRemaining.setText(Html.fromHtml(text));
                }
            }

            view.findViewById(R.id.tv_info2).setVisibility(View.GONE);
            // 매진표시 하지 않는다.
            view.findViewById(R.id.sold_out).setVisibility(View.GONE);
            view.findViewById(R.id.price_layout).setVisibility(View.VISIBLE);
        } catch (Exception e) {
            LogUtil.logException("TimeDealProductRow", e);
        }
    }

    /**
     * Starts a per-second countdown to the deal's end on the shared handler when now falls inside
     * the sale window. Outside the window it shows zeros and starts the refresh cycle instead.
     */
    private static void bindCountdown(final int listPosition, TimeDealViewHolder viewHolder, final View view, BannerProduct.BannerProductInfo bannerProductInfo) {
        try {
            // Cleared so that the first tick of this new countdown writes all digits directly.
            digitsInitialized = false;

            String startTimeStr = (bannerProductInfo.displayBeginDate == null ? bannerProductInfo.startTime : bannerProductInfo.displayBeginDate);
            String endTimeStr = (bannerProductInfo.displayEndDate == null ? bannerProductInfo.endTime : bannerProductInfo.displayEndDate);
            DateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            Date startTime = formatter.parse(startTimeStr);
            final Date endTime = formatter.parse(endTimeStr);
            Date curTime = new Date();

            final TextView current_hour0 = (TextView)view.findViewById(R.id.tv_current_hour0);
            final TextView current_hour1 = (TextView)view.findViewById(R.id.tv_current_hour1);
            final TextView current_minute0 = (TextView)view.findViewById(R.id.tv_current_minute0);
            final TextView current_minute1 = (TextView)view.findViewById(R.id.tv_current_minute1);
            final TextView current_second0 = (TextView)view.findViewById(R.id.tv_current_second0);
            final TextView current_second1 = (TextView)view.findViewById(R.id.tv_current_second1);

            final TextView next_hour0 = (TextView)view.findViewById(R.id.tv_next_hour0);
            final TextView next_hour1 = (TextView)view.findViewById(R.id.tv_next_hour1);
            final TextView next_minute0 = (TextView)view.findViewById(R.id.tv_next_minute0);
            final TextView next_minute1 = (TextView)view.findViewById(R.id.tv_next_minute1);
            final TextView next_second0 = (TextView)view.findViewById(R.id.tv_next_second0);
            final TextView next_second1 = (TextView)view.findViewById(R.id.tv_next_second1);

            // Reached from both the on-sale and sold-out states, so a sold-out deal still counts
            // down while its window is open.
            if ((curTime.compareTo(startTime) >= 0) && (curTime.compareTo(endTime) < 0)) {
                TextView textView = (TextView)view.findViewById(R.id.tv_timeinfo);
                TextView selltitle = (TextView)view.findViewById(R.id.tv_selltitle);
                String beginDateHeaderText = (bannerProductInfo.displayBeginDateHeaderText == null ? "" : bannerProductInfo.displayBeginDateHeaderText);

                if (!"".equals(beginDateHeaderText)) {
                    textView.setText(beginDateHeaderText);
                    selltitle.setText(beginDateHeaderText);
                } else {
                    textView.setText("타임딜");
                    selltitle.setText("타임딜");
                }

                final View timeLeftView = view.findViewById(R.id.rl_time_left);
                // The end time is stored as a tag on the view. A countdown started by an earlier
                // bind carries an older end time, sees the mismatch on its next tick, and stops
                // without touching the rebound view; so does one whose page is not in the current pager.
                timeLeftView.setTag(endTimeStr);
                view.findViewById(R.id.rl_time_left).setTag(endTimeStr);

                final String endDateStr = endTimeStr;
                // Each tick checks that this task still owns the view, computes the time left, and
                // either ends the deal or renders the new digits and reschedules itself.
                final Runnable countdownTask = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String currentEndDateStr = (String)timeLeftView.getTag();

                            if (!endDateStr.equals(currentEndDateStr) || view.getParent() != pager) {
                                // 이전 태스크에 의해서 생성된 테스크이다.
                                return;
                            }

                            long remainingTime = 0;

                            // An empty string or "0" as the end leaves remainingTime at 0, which
                            // is handled as an ended deal below.
                            if (!"".equals(endDateStr) && !"0".equals(endDateStr)) {
                                DateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                                Date endTime = formatter.parse(endDateStr);
                                Date currentDate = new Date();

                                if (currentDate.compareTo(endTime) < 0) {
                                    remainingTime = endTime.getTime() - currentDate.getTime();
                                }
                            }

                            // When the time runs out, the card switches to the ended state, which
                            // also starts the refresh cycle, and the task stops rescheduling.
                            if (remainingTime <= 0) {
                                handler.removeCallbacks(this);

                                TimeDealProductRow.bindEndedState(listPosition, viewHolder, view, bannerProductInfo);

                                try {
                                    // The following page is re-bound so it reflects the current
                                    // time now that this deal is over; its product index wraps
                                    // modulo the list size.
                                    View view = pager.findViewWithTag("View" + Integer.toString(listPosition + 1));

                                    if (view != null) {
                                        // 타임딜이 종료된 다음에 다음 카드를 리프레쉬한다.
                                        TimeDealProductRow.bindItemView(viewHolder.getItemView().getContext(), (listPosition + 1) % bannerProducts.size(), view, viewHolder);
                                    }
                                } catch (Exception e) {
                                    LogUtil.logException("TimeDealProductRow", e);
                                }

                                return;
                            }

                            // A layout without the digit views stops the task instead of ticking
                            // forever.
                            if (current_hour0 == null) {
                                handler.removeCallbacks(this);
                                return;
                            }

                            // The next tick is posted before rendering. If rendering throws, the
                            // catch removes it and the countdown stops.
                            handler.postDelayed(this, 1000);
                            // For example, 3,725,000 ms gives 1 h, 62 - 60 = 2 min and 3725 - 120
                            // - 3600 = 5 s, shown as 0 1 : 0 2 : 0 5.
                            int hours = (int)TimeUnit.MILLISECONDS.toHours(remainingTime);
                            int minutes = (int)(TimeUnit.MILLISECONDS.toMinutes(remainingTime) - TimeUnit.HOURS.toMinutes(hours));
                            int seconds = (int)(TimeUnit.MILLISECONDS.toSeconds(remainingTime) - TimeUnit.MINUTES.toSeconds(minutes) - TimeUnit.HOURS.toSeconds(hours));

                            // Only the first tick after bindCountdown writes directly. The
                            // animateTextChange calls below then find the text unchanged and
                            // return at once.
                            if (!digitsInitialized) {
                                digitsInitialized = true;

                                current_hour0.setText(Integer.toString(hours / 10));
                                current_hour1.setText(Integer.toString(hours % 10));
                                current_minute0.setText(Integer.toString(minutes / 10));
                                current_minute1.setText(Integer.toString(minutes % 10));
                                current_second0.setText(Integer.toString(seconds / 10));
                                current_second1.setText(Integer.toString(seconds % 10));
                            }

                            Context context = viewHolder.getItemView().getContext();
                            // Durations shrink from 850 ms for the hour tens to 250 ms for the
                            // second units, all shorter than the 1 s tick.
                            animateTextChange(context, current_hour0, next_hour0, Integer.toString(hours / 10), 850);
                            animateTextChange(context, current_hour1, next_hour1, Integer.toString(hours % 10), 750);
                            animateTextChange(context, current_minute0, next_minute0, Integer.toString(minutes / 10), 600);
                            animateTextChange(context, current_minute1, next_minute1, Integer.toString(minutes % 10), 500);
                            animateTextChange(context, current_second0, next_second0, Integer.toString(seconds / 10), 350);
                            animateTextChange(context, current_second1, next_second1, Integer.toString(seconds % 10), 250);
                        } catch (Exception e) {
                            LogUtil.logException("TimeDealProductRow", e);

                            handler.removeCallbacks(this);
                        }
                    }
                };

                // The first tick runs as soon as the handler gets to it; later ticks follow at 1 s
                // intervals.
                handler.post(countdownTask);
            } else {
                // 현재 시간 타임딜 전시 0 노출
                current_hour0.setText("0");
                current_hour1.setText("0");
                current_minute0.setText("0");
                current_minute1.setText("0");
                current_second0.setText("0");
                current_second1.setText("0");

                // The refresh cycle then watches for the next deal's start.
                scheduleRefresh(listPosition);
            }
        } catch (Exception e) {
            LogUtil.logException("TimeDealProductRow", e);
        }
    }

    /**
     * True for null or zero length; it accepts any CharSequence, including the model's price
     * strings.
     */
    private static boolean isNullOrEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    private static boolean isNotNullOrEmpty(CharSequence str) {
        return !isNullOrEmpty(str);
    }
}
