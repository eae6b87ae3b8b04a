/*
 * Shows a SwipeBannerProduct as an auto-sliding, wrapping banner pager with a title and a "current
 * / total" page label. newView builds the holder and keeps it, with its cell, in the row's own
 * fields. updateView compares the bound cell with the stored one by identity: it rebuilds both
 * pager adapters when they differ, and otherwise only refreshes them. setAutoSlide acts on the
 * stored holder, so it affects the most recently created view. The page label is updated from the
 * pager's page-change callback.
 */
package com.renvadex.deals.v3.adapter.cell.row;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.category.BannerPagerAdapter;
import app.web.ScreenSize;
import com.renvadex.deals.R;
import com.renvadex.deals.util.DeviceUtil;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.custom.view.AutoSlideViewPager;
import com.renvadex.deals.v3.custom.view.InfinitePagerAdapter;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.model.cell.SwipeBannerProduct;
import com.renvadex.deals.v3.model.cell.product.BannerProduct;
import com.renvadex.deals.v3.util.ScreenUtil;

import viewholder.CellViewHolder;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class SwipeBannerProductRow2 extends CellRow{
    public SwipeBannerProductRow2(int viewListType) {
        super(viewListType);
    }

    @Override
    public CellViewHolder newView(Context context, BaseCellModel cell, int position, ViewGroup parent) {
        View root = LayoutInflater.from(context).inflate(R.layout.layout_swipe_banner_product_row, parent, false);
        // The row remembers this holder and cell. updateView later compares against the stored
        // cell, and setAutoSlide uses the stored holder.
        holder = new SwipeBannerHolder(root, (SwipeBannerProduct)cell);
        swipeBannerProduct = (SwipeBannerProduct)cell;
        return holder;
    }

    @Override
    public void updateView(CellViewHolder viewHolder, BaseCellModel cell, int position) {
        if(viewHolder instanceof SwipeBannerHolder) {
            SwipeBannerHolder holder = (SwipeBannerHolder)viewHolder;
            if(cell instanceof SwipeBannerProduct) {
                SwipeBannerProduct swipeBannerProduct = (SwipeBannerProduct)cell;

                // A different cell object means the holder now shows new data. The old
                // BannerPagerAdapter is cleared, and a fresh one wrapped in a new
                // InfinitePagerAdapter is set on the pager before the stored cell is replaced.
                if(this.swipeBannerProduct != swipeBannerProduct){
                    holder.bannerPagerHelper.clear();
                    holder.bannerPagerHelper = new BannerPagerAdapter();
                    holder.bannerPagerHelper.setBanners(swipeBannerProduct.getBannerProductList());
                    holder.pagerAdapter = new InfinitePagerAdapter(holder.bannerPagerHelper);
                    holder.pager.setAdapter(holder.pagerAdapter);
                    holder.bannerPagerHelper.notifyDataSetChanged();
                    holder.pagerAdapter.notifyDataSetChanged();
                    this.swipeBannerProduct = swipeBannerProduct;
                }else{
                    // For the same cell, only a refresh and a page-label redraw from the pager's
                    // current item are done.
                    holder.bannerPagerHelper.notifyDataSetChanged();
                    updatePageNumber(holder);
                }
                holder.titleView.setText(this.swipeBannerProduct.getTitleText());
                // The random start page is chosen once per cell model; the flag stored on the
                // model keeps later rebinds from moving the pager again.
                if(swipeBannerProduct.isInitRandom() == false){
                    initRandomPosition(holder, swipeBannerProduct.getBannerProductList());//Random index위치 지정
                    swipeBannerProduct.setIsInitRandom(true);
                }

                // Items are instantiated in order until isUpdate(i) returns true. finishUpdate
                // runs only when the loop ends without such an index; with an empty list, isLeast
                // stays true and finishUpdate is skipped. For three items where isUpdate(1) is
                // true, only item 0 is instantiated and finishUpdate is not called.
                boolean isLeast = true;
                LinkedList<BannerProduct> billBoardItems = swipeBannerProduct.getBannerProductList();
                for (int i = 0; i < billBoardItems.size(); i++) {//infinite adapter setting
                    isLeast = swipeBannerProduct.isUpdate(i);
                    if(isLeast){
                        break;
                    }
                    holder.bannerPagerHelper.instantiateItem(holder.pager, i);
                }
                if(!isLeast){
                    holder.bannerPagerHelper.finishUpdate(holder.pager);
                }
            }
        }
    }

    /**
     * Starts or stops auto-scrolling of the stored holder's pager, changing it only when the
     * current state differs; nothing happens before newView has run.
     */
    public void setAutoSlide(boolean isStartPage) {
        if(holder != null && holder.pager != null){
            if(isStartPage){
                if(!holder.pager.isAutoSlide()){
                    holder.pager.setAutoScrolling(true);
                }
            }else{
                if(holder.pager.isAutoSlide()){
                    holder.pager.setAutoScrolling(false);
                }
            }
        }
    }

    public class SwipeBannerHolder extends CellViewHolder implements AutoSlideViewPager.OnPageChangeCallback, View.OnClickListener {
        private BannerPagerAdapter bannerPagerHelper;
        private androidx.viewpager.widget.PagerAdapter pagerAdapter;
        private AutoSlideViewPager pager;
        private TextView titleView,  pageNumberView;

        /**
         * Wires the pager before sizing it: this holder receives page changes, and the banner
         * adapter sits inside an InfinitePagerAdapter. With one banner or none, auto-scrolling is
         * off. With more, clipToPadding set to false together with the 29dp side padding lets
         * neighbouring pages show at the edges.
         */
        public SwipeBannerHolder(View itemView, SwipeBannerProduct swipeBannerProduct) {
            super(itemView);

            this.pager = (AutoSlideViewPager) itemView.findViewById(R.id.vp_swipe_banner_prd_list);
            this.bannerPagerHelper = new BannerPagerAdapter();
            this.bannerPagerHelper.setBanners(swipeBannerProduct.getBannerProductList());
            this.pager.setOnPageChangeCb(this);
            pagerAdapter = new InfinitePagerAdapter(bannerPagerHelper);
            this.pager.setAdapter(pagerAdapter);
            if(swipeBannerProduct.getBannerProductList().size() <= 1){
                pager.setAutoScrolling(false);
            }else{
                pager.setAutoScrolling(true);
                pager.setClipToPadding(false);
            }
            int padding = DeviceUtil.dpToPx(itemView.getResources(), 29);
            pager.setPadding(padding, 0, padding, 0);

            int paddingDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getItemView().getResources().getDisplayMetrics());
            float rate;
            // Height is the screen width minus 10dp on each side, times 0.53333336 plus 56dp on
            // large screens, or times 0.7407407 otherwise. At 1080 px and density 3, (1080 - 60) *
            // 0.7407407 gives 755 px, or 544 + 168 = 712 px on a large screen.
            if (ScreenUtil.isLargeScreen(itemView.getContext())) {
                rate = 0.53333336f; //중대형 화면 비율
                int largeAddHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getItemView().getResources().getDisplayMetrics());
                int height = (int) ((ScreenSize.getInstance().getWidth() - (paddingDp*2)) * rate) + largeAddHeight;
                this.pager.getLayoutParams().height = height;
            } else {
                rate = 0.7407407f; //기본 비율
                int height = (int) ((ScreenSize.getInstance().getWidth() - (paddingDp*2)) * rate);
                this.pager.getLayoutParams().height = height;
            }

            this.titleView = (TextView) itemView.findViewById(R.id.tv_swipe_banner_prd_title);
            this.pageNumberView = (TextView) itemView.findViewById(R.id.tv_swipe_banner_prd_page);
        }
        @Override
        public void onClick(View view) {

        }

        @Override
        public void onPageChanged(int position, boolean autoScroll) {
            try {
                setPageNumberAt(this, position+1);//위치 찍어주고
            }catch (Exception e){
                LogUtil.logException("SwipeBannerProductRow", e);
            }
        }
    }
    /**
     * Most recently created holder and its cell; shared by newView, updateView and setAutoSlide.
     */
    private SwipeBannerHolder holder;
    private SwipeBannerProduct swipeBannerProduct;
    /**
     * Builds the label from the pager's current item plus one, over the banner adapter's count,
     * with a bold span at its start; errors are logged.
     */
    private void updatePageNumber(SwipeBannerHolder holder){
        if(holder != null) {
            try {
                int totalCount = holder.bannerPagerHelper.getCount();
                String strPageNumber = Integer.toString(holder.pager.getCurrentItem());
                int pageNumber = Integer.parseInt(strPageNumber);
                SpannableStringBuilder builder = new SpannableStringBuilder((pageNumber + 1) + " / " + totalCount);//서버와는 처리상 0부터 리스트가 시작되지만 사용자에게 보여줄때는 1부터 시작하도록함
                builder.setSpan(new StyleSpan(Typeface.BOLD), 0, strPageNumber.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (holder.pageNumberView != null)
                    holder.pageNumberView.setText(builder);
            }catch (Exception e){
                LogUtil.logException("SwipeBannerProductRow", e);
            }
        }
    }

    /**
     * Takes a page number that already starts at 1; for page 3 of 5 the label is "3 / 5" with "3"
     * in bold.
     */
    private void setPageNumberAt(SwipeBannerHolder holder, int pageNumber){
        if(holder != null) {
            int totalCount = holder.bannerPagerHelper.getCount();
            String strPageNumber = Integer.toString(pageNumber);
            SpannableStringBuilder builder = new SpannableStringBuilder(strPageNumber + " / " + totalCount);//서버와는 처리상 0부터 리스트가 시작되지만 사용자에게 보여줄때는 1부터 시작하도록함
            builder.setSpan(new StyleSpan(Typeface.BOLD), 0, strPageNumber.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (holder.pageNumberView != null)
                holder.pageNumberView.setText(builder);
        }
    }

    /**
     * Picks an index in [0, size) and moves the pager there with animation. A null or empty list,
     * or a null holder, leaves the pager alone.
     */
    private void initRandomPosition(SwipeBannerHolder holder, List<BannerProduct> billBoardItems){
        if(billBoardItems != null && holder != null && !billBoardItems.isEmpty()) {
            Random random = new Random();
            int index = random.nextInt(billBoardItems.size());
            if(index < billBoardItems.size()) {
                LogUtil.logDebug("billBoardItems","initRandomAdapter "+index);
                holder.pager.setCurrentItem(index, true);
            }
        }
    }
}
