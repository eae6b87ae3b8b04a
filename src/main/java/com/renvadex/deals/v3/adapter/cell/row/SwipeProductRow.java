/*
 * Binds a row with a header area over a horizontal list of products. The header is either an event
 * plan banner image or a category title. The holder constructor creates a CellAdapter with a
 * horizontal LinearLayoutManager and sizes the banner from the screen width. updateView fills the
 * adapter with the SwipeProduct's simple products, marking each as a "what buy" item only when
 * there is no plan banner. It then shows the banner, which opens the plan banner on click, or the
 * category name, which moves to a matching preloaded category on click.
 */
package com.renvadex.deals.v3.adapter.cell.row;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvadex.deals.R;
import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.v3.controller.CategoryMoveController;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.model.cell.SwipeProduct;
import com.renvadex.deals.v3.model.cell.banner.PlanBanner;
import com.renvadex.deals.v3.model.preload.CategoryArea;
import com.renvadex.deals.v3.util.BranchImageLoader;

import deals.accesslog.AccessLogManager;
import app.category.CellAdapter;
import app.web.ScreenSize;
import viewholder.CellViewHolder;

import java.util.AbstractCollection;
import java.util.LinkedList;

public class SwipeProductRow extends CellRow {

    private boolean swipeEnabled = true;

    public SwipeProductRow(int viewType) {
        super(viewType);
    }

    public class SwipeProductHolder extends CellViewHolder {
        ImageView bannerImage;
        RecyclerView swipeRecycler;
        TextView categoryName;
        RelativeLayout topArea;
        View divider;

        public SwipeProductHolder(View itemView) {
            super(itemView);

            bannerImage = (ImageView)itemView.findViewById(R.id.iv_plan_banner);

            swipeRecycler = (RecyclerView)itemView.findViewById(R.id.rcv_swipe);
            categoryName = (TextView)itemView.findViewById(R.id.tv_swipe_list_category_name);
            topArea = (RelativeLayout)itemView.findViewById(R.id.rl_swipe_top_area);
            divider = itemView.findViewById(R.id.view_swipe_category_divider);

            //스와이프 리스트 설정
            CellAdapter swipeAdapter = new CellAdapter();
            LinearLayoutManager swipeLlm = new LinearLayoutManager(itemView.getContext());
            swipeRecycler.setLayoutManager(swipeLlm);
            swipeLlm.setOrientation(LinearLayoutManager.HORIZONTAL);
            swipeRecycler.setAdapter(swipeAdapter);

            // The banner height is (screen width - 2 x 10dp) x 0.48125. For example, 1080px at
            // density 3 gives (1080 - 60) x 0.48125 = 490.875, which truncates to 490px.
            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getItemView().getResources().getDisplayMetrics());
            ViewGroup.LayoutParams bannerImageParams = bannerImage.getLayoutParams();
            bannerImageParams.height = (int) ((ScreenSize.getInstance().getWidth() - margin*2)*0.48125f);

        }
    }

    @Override
    public CellViewHolder newView(Context context, BaseCellModel cell, int index, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_swipe_recylerview_row, parent, false);
        SwipeProductHolder holder = new SwipeProductHolder(view);
        // The root view is tagged with the cell passed at creation; updateView does not change
        // this tag.
        view.setTag(cell);
        return holder;
    }

    @Override
    public void updateView(CellViewHolder holder, BaseCellModel cell, int index) {
        if(holder instanceof SwipeProductHolder && cell instanceof SwipeProduct) {

            final SwipeProduct product = (SwipeProduct) cell;
            SwipeProductHolder swipeHolder = (SwipeProductHolder)holder;
            CellAdapter swipeAdapter = (CellAdapter)swipeHolder.swipeRecycler.getAdapter();
            final PlanBanner planBanner = product.getEventPlanBanner();

            if (swipeAdapter != null) {
                // The products are copied into a new list of BaseCellModel for the adapter, and
                // initRow is called on each one before it is added.
                LinkedList<SwipeProduct.SimpleProduct> simpleProductList =  product.getSwipeProductList();
                LinkedList<BaseCellModel> swipeProductList = new LinkedList<>();

                for (int i=0; i< simpleProductList.size(); i++) {
                    simpleProductList.get(i).initRow();
                    swipeProductList.add(simpleProductList.get(i));
                    // The "what buy" flag is the opposite of whether a plan banner exists, and is
                    // applied to every product in the list.
                    if (planBanner != null) {
                        simpleProductList.get(i).setWhatBuyItem(false);
                    } else {
                        simpleProductList.get(i).setWhatBuyItem(true);
                    }
                }

                // setItems is followed by a full refresh so the horizontal list redraws with the
                // new products.
                swipeAdapter.setItems(swipeProductList);
                swipeAdapter.notifyDataSetChanged();
            }

            // The top area's listener is cleared first, so a recycled holder that now shows a
            // banner does not keep a category click from an earlier bind.
            swipeHolder.topArea.setOnClickListener(null);
            if (planBanner != null) {
                swipeHolder.bannerImage.setVisibility(View.VISIBLE);
                swipeHolder.divider.setVisibility(View.GONE);
                swipeHolder.categoryName.setVisibility(View.GONE);
                // The banner image loads with thum_loading_4 shown while it loads.
                BranchImageLoader.ImageRequest request = new BranchImageLoader.ImageRequest(swipeHolder.bannerImage.getContext(), planBanner.getLnkBnnrImgUrl(), swipeHolder.bannerImage);
                request.setResId(R.drawable.thum_loading_4);
                BranchImageLoader.getInstance().loadImage(request);

                swipeHolder.bannerImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        planBanner.onClickCell(view.getContext());
                    }
                });
            } else {
                swipeHolder.bannerImage.setVisibility(View.GONE);
                String categoryNameText = product.getTitle();
                // A null title hides the name and the divider, and the top area stays unclickable.
                if (categoryNameText != null) {
                    swipeHolder.categoryName.setVisibility(View.VISIBLE);
                    swipeHolder.divider.setVisibility(View.VISIBLE);
                    swipeHolder.categoryName.setText(categoryNameText);

                    swipeHolder.topArea.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            String dispCtgrNo = product.getDispCtgrNo();

                            // Without a category number the click does nothing and logs nothing.
                            if (dispCtgrNo != null) {
                                AbstractCollection<CategoryArea> dispCategoryAreaList = ShockingDealsApplication.getInstance().getPreloadData().getCategoryAreaList();
                                if (dispCategoryAreaList != null) {
                                    CategoryArea dispCtgrNoCategoryArea = null;

                                    // The loop has no break, so the last area matching either the
                                    // category number or the category name wins. If area 2 matches
                                    // by number and area 5 by name, area 5 is used.
                                    for( CategoryArea categoryarea : dispCategoryAreaList) {
                                        if (categoryarea.getCategoryArea().getDispCtgrNo().equals(product.getDispCtgrNo()) ||
                                                categoryarea.getCategoryArea().getDispCtgrNm().equals(product.getTitle())) {
                                            dispCtgrNoCategoryArea = categoryarea;
                                        }
                                    }

                                    // With no matching area the screen does not move, but the
                                    // access log below is still sent.
                                    if (dispCtgrNoCategoryArea != null) {
                                        CategoryMoveController.getInstance().moveCategory(dispCtgrNoCategoryArea.getCategoryArea());
                                    }
                                }

                                // Logged for every click with a category number, even when the
                                // preloaded category list is null.
                                AccessLogManager.getInstance().logClickEvent(view.getContext(), "buy", "buy_how", "category_all");

                            }
                        }
                    });
                } else {
                    swipeHolder.categoryName.setVisibility(View.GONE);
                    swipeHolder.divider.setVisibility(View.GONE);
                }
            }
        }
    }

}
