/*
 * Shows an image banner whose frame toggles between a fixed collapsed strip and the image's full
 * aspect-ratio height. bindBanner converts dp sizes to pixels and installs a click handler on the
 * whole row. That handler animates the frame between the two heights and, when the animation ends,
 * swaps the opener icon and its margins. bindBanner also sets the starting height from the
 * holder's expanded flag and starts an asynchronous image load. The bitmap's pixel size is stored
 * on the holder, and the expanded height is computed from it.
 */
package com.renvadex.deals.v3.adapter.cell.row;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import view.anim.ResizeAnimation;
import app.web.ScreenSize;
import com.renvadex.deals.R;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.model.cell.banner.DynamicBanner;
import com.renvadex.deals.v3.util.BranchImageLoader;
import viewholder.CellViewHolder;

public class DynamicBannerRow extends BannerRow{
    /**
     * Each bind recomputes these from dp, so they always match the current display density. The
     * names follow the icon shown: closedBottomMargin goes with the close icon in the expanded
     * state, and openBottomMargin with the open icon in the collapsed state.
     */
    private int closedBottomMargin = 0;
    private int openBottomMargin = 0;
    private int endMargin = 0;
    private int collapsedHeight = 0;

    public DynamicBannerRow(int viewListId) {
        super(viewListId);
    }

    @Override
    int getPlaceholderRes() {
        return 0;
    }

    public void bindBanner(final DynamicBannerViewHolder holder, DynamicBanner bannerData, int position){
        // applyDimension converts dp to pixels with the display metrics. At a density of 3.0, 7dp
        // becomes 21px, 23dp becomes 69px and 84dp becomes 252px.
        closedBottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, holder.getItemView().getResources().getDisplayMetrics());
        openBottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 23, holder.getItemView().getResources().getDisplayMetrics());
        endMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, holder.getItemView().getResources().getDisplayMetrics());
        collapsedHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 84, holder.getItemView().getResources().getDisplayMetrics());

        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is flipped before the animation starts, so a rebind during the
                // animation already sizes the frame for the new state.
                if(holder.expanded){
                    holder.expanded = false;

                    // Collapsing returns the list to its first item. If the first child's top is
                    // exactly 0 it jumps there, otherwise it scrolls smoothly. The cast requires
                    // the row's direct parent to be a RecyclerView.
                    RecyclerView recyclerView = (RecyclerView) holder.getItemView().getParent();
                    if(recyclerView != null) {
                        if(recyclerView.getChildAt(0).getTop()==0){
                            recyclerView.scrollToPosition(0);
                        }else{
                            recyclerView.smoothScrollToPosition(0);
                        }
                    }

                    int newHeightPx = collapsedHeight;
                    // Width always stays at screen width; only the height animates.
                    int newWidthPx = ScreenSize.getInstance().getWidth();

                    Animation a = ResizeAnimation.animate(holder.frameView, newWidthPx, newHeightPx);
                    a.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // When collapsed, the opener shows the open icon, sits 23dp above the
                            // bottom edge and keeps a 7dp end margin.
                            ViewGroup.MarginLayoutParams marginLayoutParams = (FrameLayout.LayoutParams) holder.openerView.getLayoutParams();
                            marginLayoutParams.setMargins(0,0,endMargin, openBottomMargin);
                            holder.openerView.setLayoutParams(marginLayoutParams);
                            holder.openerView.setImageResource(R.drawable.selector_btn_dynamic_open);
                        }
                    });

                }else{
                    holder.expanded =  true;

                    // This keeps the image's aspect ratio at full screen width. For a 1200x600
                    // bitmap on a 1080px-wide screen, 600/1200*1080 gives 540px.
                    int newHeightPx = (int) ((float) holder.originalHeight / holder.originalWidth * ScreenSize.getInstance().getWidth());
                    int newWidthPx = ScreenSize.getInstance().getWidth();

                    Animation a = ResizeAnimation.animate(holder.frameView, newWidthPx, newHeightPx);
                    view.getContext();
                    a.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // When expanded, the opener shows the close icon and moves down to a
                            // 7dp bottom margin.
                            holder.openerView.setImageResource(R.drawable.selector_btn_dynamic_close);
                            ViewGroup.MarginLayoutParams marginLayoutParams = (FrameLayout.LayoutParams) holder.openerView.getLayoutParams();
                            marginLayoutParams.setMargins(0, 0, endMargin, closedBottomMargin);
                            holder.openerView.setLayoutParams(marginLayoutParams);
                        }
                    });
                }
            }
        });

        // Setting the height directly at bind time restores the holder's state without animation.
        // A recycled holder that was expanded stays expanded, because the state lives on the
        // holder and not on the model.
        if(!holder.expanded){
            holder.frameView.getLayoutParams().height = collapsedHeight;
        }else{
            //screenWidth*다운로드한 이미지 원래비율
            holder.frameView.getLayoutParams().height = (int) ((float) holder.originalHeight / holder.originalWidth * ScreenSize.getInstance().getWidth());
        }


        holder.imageView.setTag(holder);
        holder.getItemView().setTag(holder);

        String url = bannerData.getLnkBnnrImgUrl();

        // With a null URL nothing is loaded, and the image view keeps whatever bitmap it already
        // showed.
        if(url != null) {
            BranchImageLoader.ImageRequest request = new BranchImageLoader.ImageRequest(holder.getItemView().getContext(),
                    url,null
                    );
            request.setCallback(new BranchImageLoader.BitmapLoadCallback() {
                @Override
                public void onBitmap(Bitmap bitmap) {

                    // A null bitmap changes nothing, so the holder keeps its earlier size fields
                    // and icon.
                    if (bitmap != null) {
                        if (holder != null) {
                            holder.imageView.setImageBitmap(bitmap);
                            // These pixel sizes feed the expanded-height formula used by the click
                            // handler and by later binds.
                            holder.originalWidth = bitmap.getWidth();
                            holder.originalHeight = bitmap.getHeight();

                            //screenWidth*다운로드한 이미지 원래비율
                            float imgRatio = (float) holder.originalHeight / holder.originalWidth;

                            // A 1200x400 bitmap gives a ratio of about 0.333, so on a 1080px
                            // screen the image becomes 360px tall.
                            holder.imageView.getLayoutParams().height = (int)(ScreenSize.getInstance().getWidth() * imgRatio);

                            holder.imageView.requestLayout();

                            // Images less than half as tall as they are wide get the close icon
                            // and expandable false. All others get the open icon and expandable
                            // true.
                            if(imgRatio < 0.5f){
                                holder.openerView.setImageResource(R.drawable.selector_btn_dynamic_close);
                                holder.expandable = false;
                            }else{
                                holder.openerView.setImageResource(R.drawable.selector_btn_dynamic_open);
                                holder.expandable = true;
                            }
                        }
                    }
                }
            });

            BranchImageLoader.getInstance().loadImage(request);
        }

    }


    public class DynamicBannerViewHolder extends CellViewHolder {
        public int originalWidth;
        public int originalHeight;
        /**
         * expanded carries over between binds of the same holder. originalWidth and originalHeight
         * stay 0 until a bitmap arrives.
         */
        public boolean expanded = false;
        public boolean expandable = false;
        public ImageView imageView;
        public View frameView;
        public ImageView openerView;
        public DynamicBannerViewHolder(View view){
            super(view);
            imageView = (ImageView) view.findViewById(R.id.img);
            frameView = view.findViewById(R.id.frame);
            openerView = (ImageView) view.findViewById(R.id.iv_dynamic_opener);
        }

    }

    @Override
    public CellViewHolder newView(Context context, BaseCellModel data, int type, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.layout_dynamic_banner_row, parent, false);
        return new DynamicBannerViewHolder(v);
    }

    @Override
    public void updateView(CellViewHolder holder, BaseCellModel data, int position) {
        // These casts are unchecked. Binding any other holder type or model type throws
        // ClassCastException.
        bindBanner((DynamicBannerViewHolder)holder, (DynamicBanner)data, position);
    }

}
