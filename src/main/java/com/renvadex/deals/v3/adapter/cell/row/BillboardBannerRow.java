/*
 * Shows a swipeable billboard banner row with a page counter, left/right arrows and a plus button
 * that opens a dialog. newView inflates the row and creates a BillboardViewHolder, which feeds the
 * banner list through BillboardData into an InfinitePagerAdapter. updateView rebinds that holder
 * and reapplies the stored auto-slide flag. It replaces the pager data only when the list
 * reference changes, and jumps to a random page once while the model's random flag is set. The row
 * remembers the last holder it created or bound, so setAutoSlide, stopAutoSlide and initRandomPage
 * act on that holder and return early before one exists.
 */
package com.renvadex.deals.v3.adapter.cell.row;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvadex.deals.R;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.custom.view.AutoSlideViewPager;
import com.renvadex.deals.v3.custom.view.InfinitePagerAdapter;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.model.cell.banner.BillboardBanner;
import com.renvadex.deals.v3.util.ScreenUtil;
import app.category.BillboardData;
import viewholder.CellViewHolder;
import app.dialog.BillboardDialog;
import app.web.ScreenSize;

import java.util.LinkedList;
import java.util.Random;

public class BillboardBannerRow extends CellRow {

    /**
     * Last holder created in newView or passed to updateView. The public control methods all read
     * it and return early while it is null.
     */
    private BillboardViewHolder holder;
    /**
     * Desired auto-slide state, kept so updateView can reapply it to each holder it binds.
     * setAutoSlide stores it only when a holder with a pager exists.
     */
    private boolean autoSlide = true;

    public BillboardBannerRow(int viewType) {
        super(viewType);
    }

    /**
     * Reports the click code of the item at index 0, no matter which page or button triggered the
     * call. A null list or null item sends nothing. An empty list makes get(0) throw, and the
     * catch logs that along with any failure inside the item.
     */
    private void sendFirstItemClick(LinkedList<BillboardBanner.BillBoardItem> billBoardItems){
        try {
            if (billBoardItems != null) {
                BillboardBanner.BillBoardItem item = billBoardItems.get(0);
                if (item != null) {
                    item.getBillBanner().sendClickCode();
                }
            }
        } catch (Exception e) {
            LogUtil.logException("BillboardBannerRow", e);
        }
    }

    //랜덤 페이지에서 시작
    public void initRandomPage(LinkedList<BillboardBanner.BillBoardItem> billBoardItems) {
        // Needs at least one item and a bound holder; nextInt would throw on a bound of zero.
        if (billBoardItems == null || billBoardItems.isEmpty() || holder == null) {
            return;
        }
        Random r = new Random();
        // Uniform pick in [0, size). For example, with 4 banners startIdx is 0 to 3, and the label
        // below shows 1 to 4.
        int startIdx = r.nextInt(billBoardItems.size());

        if (startIdx < billBoardItems.size()) {
            LogUtil.logDebug("billBoardItems", "initRandomAdapter " + String.valueOf(startIdx));
            // Smooth-scrolls to the chosen page and sets the 1-based label directly from startIdx.
            holder.pager.setCurrentItem(startIdx, true);
            holder.pageNumText.setText(Integer.toString(startIdx + 1));
        }
        // Refreshes the pager data after the jump, only when the holder has created its
        // BillboardData.
        if (holder.billboardData != null) {
            holder.billboardData.refresh();
        }
    }

    /**
     * Changes the pager only when its current state differs from the requested one, so repeated
     * calls with the same value make no pager calls. Without a holder or pager the new value is
     * not stored either.
     */
    public void setAutoSlide(boolean autoSlide) {
        if (holder == null || holder.pager == null) {
            return;
        }
        this.autoSlide = autoSlide;
        if (this.autoSlide) {
            if (!holder.pager.isAutoSlide()) {
                holder.pager.setAutoScrolling(true);
            }
        } else {
            if (holder.pager.isAutoSlide()) {
                holder.pager.setAutoScrolling(false);
            }
        }
    }

    /**
     * Stops the pager without touching the stored flag, so the next updateView calls setAutoSlide
     * again with whatever the flag still holds.
     */
    public void stopAutoSlide() {
        if (holder != null && holder.pager != null) {
            holder.pager.stopAutoScroll();
        }
    }

    @Override
    public CellViewHolder newView(Context context, BaseCellModel obj, int target, ViewGroup parent) {
        // The cast below assumes the model is a BillboardBanner; any other model type throws
        // ClassCastException.
        View baseView = LayoutInflater.from(context).inflate(R.layout.layout_recommend_billboard_row, parent, false);
        BillboardBanner billboardBanner = (BillboardBanner) obj;
        holder = new BillboardViewHolder(baseView, billboardBanner);
        return holder;
    }

    @Override
    public void updateView(CellViewHolder holder, BaseCellModel obj, int viewType) {

        // The holder must be a BillboardViewHolder. It replaces the stored holder before
        // setAutoSlide runs, so the flag is applied to the view now being bound.
        this.holder = (BillboardViewHolder) holder;
        setAutoSlide(autoSlide);

        BillboardBanner billboardBanner = (BillboardBanner) obj;
        this.holder.bindItems(billboardBanner.getBillBannerList());
        // Runs once per model. Clearing the flag afterwards keeps later rebinds of the same model
        // on the page the user left.
        if (billboardBanner.isInitRandom()) {
            initRandomPage(billboardBanner.getBillBannerList());
            billboardBanner.setInitRandom(false);
        }
    }

    /**
     * Owns the pager, its data and the two page labels for one banner row. It also handles the
     * arrow/plus clicks and the pager's page-change callback.
     */
    public class BillboardViewHolder extends CellViewHolder implements View.OnClickListener, AutoSlideViewPager.OnPageChangeCallback {
        private AutoSlideViewPager pager;
        private BillboardData billboardData;
        private TextView pageNumText;
        private TextView pageCapacityText;
        /**
         * List currently shown; bindItems compares against it by reference to skip rebuilding.
         */
        private LinkedList<BillboardBanner.BillBoardItem> boundItems;

        public BillboardViewHolder(View baseView, BillboardBanner billboardBanner) {
            super(baseView);
            pager = baseView.findViewById(R.id.vp_category);
            billboardData = new BillboardData();
            billboardData.setItems(billboardBanner.getBillBannerList());
            boundItems = billboardBanner.getBillBannerList();
            // The adapter wraps the shared BillboardData, and the holder registers itself so page
            // changes update the number label.
            pager.setAdapter(new InfinitePagerAdapter(billboardData));
            pager.setOnPageChangeCb(this);

            pageNumText = baseView.findViewById(R.id.tv_viewpage_page_num);
            pageCapacityText = baseView.findViewById(R.id.tv_viewpage_page_capacity);
            // Capacity label reads "/ " plus the count, e.g. "/ 5" for five banners.
            pageCapacityText.setText("/ " + billboardBanner.getBillBannerList().size());

            // Each button carries the list as its tag; the click handlers read it back from the
            // clicked view.
            baseView.findViewById(R.id.iv_left).setTag(billboardBanner.getBillBannerList());
            baseView.findViewById(R.id.iv_left).setOnClickListener(this);
            baseView.findViewById(R.id.iv_right).setTag(billboardBanner.getBillBannerList());
            baseView.findViewById(R.id.iv_right).setOnClickListener(this);
            baseView.findViewById(R.id.iv_plus).setTag(billboardBanner.getBillBannerList());
            baseView.findViewById(R.id.iv_plus).setOnClickListener(this);
            // Off common densities, the pager height is half of the screen width minus 10dp on
            // each side. For example, width 1080 with 10dp = 30px gives (1080 − 60) × 0.5 = 510.
            if(!ScreenUtil.isCommonDpi(getBaseView().getContext())) {
                int px1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        10, getBaseView().getResources().getDisplayMetrics());

                pager.getLayoutParams().height = (int) ((ScreenSize.getInstance().getWidth() - px1 * 2) * 0.5F);
            }
        }

        private void bindItems(LinkedList<BillboardBanner.BillBoardItem> items) {
            // Reference check, not equals. A new list instance with equal contents still rebuilds,
            // while the same instance skips even if its contents changed.
            if (items == boundItems) {
                return;
            }
            boundItems = items;
            billboardData.setItems(items);
            // A fresh adapter makes the pager take the new data. The tags are updated too, so
            // later clicks read the new list.
            pager.setAdapter(new InfinitePagerAdapter(billboardData));
            pageCapacityText.setText("/ " + items.size());
            getBaseView().findViewById(R.id.iv_left).setTag(items);
            getBaseView().findViewById(R.id.iv_right).setTag(items);
            getBaseView().findViewById(R.id.iv_plus).setTag(items);
        }

        /**
         * moveIdx is added to the current page. The left and right buttons pass -1 and 1.
         */
        private void moveToPage(int moveIdx, View v) {
            // Relative move: from page 7, the right arrow asks for 8 and the left arrow for 6. The
            // reported click comes from the first item of the clicked button's tagged list.
            if (pager != null) {
                pager.setCurrentItem(pager.getCurrentItem() + moveIdx, true);

                LinkedList<BillboardBanner.BillBoardItem> billBoardItems = (LinkedList<BillboardBanner.BillBoardItem>) v.getTag();
                sendFirstItemClick(billBoardItems);
            }
        }

        /**
         * Opens the dialog over the tagged list, then reports the first item's click code.
         */
        private void showPageDialog(View v) {
            LinkedList<BillboardBanner.BillBoardItem> billBoardItems = (LinkedList<BillboardBanner.BillBoardItem>) v.getTag();
            BillboardDialog dialog = new BillboardDialog(v.getContext(), billBoardItems);
            dialog.show();
            sendFirstItemClick(billBoardItems);
        }

        @Override
        public void onClick(View v) {
            // Clicks from views other than the three buttons are ignored.
            switch (v.getId()) {
                case R.id.iv_left:
                    moveToPage(-1, v);
                    break;

                case R.id.iv_right:
                    moveToPage(1, v);
                    break;
                case R.id.iv_plus:
                    showPageDialog(v);
                    break;
            }
        }

        @Override
        public void onPageChanged(int pos, boolean forceRefresh) {
            // pos is 0-based, so the label shows pos + 1.
            pageNumText.setText(Integer.toString(pos + 1));
        }
    }
}
