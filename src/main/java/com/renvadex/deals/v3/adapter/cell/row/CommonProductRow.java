/*
 * Binds product cells in three layouts, "list", "grid" and "expansion", chosen for each model by
 * its view product type. newView inflates the matching layout, rescales the thumbnail on
 * non-common densities and builds a ProductViewHolder that looks up its child views once.
 * updateView then fills that holder: it loads the image, sets grid padding, shows the sold-out
 * state, and binds benefits, rank and partner info. The productViewType field is shared between
 * calls: newView and updateView both overwrite it, and getLoadingResId reads whatever value was
 * written last. Views that a layout lacks come back null from findViewById, so many of the
 * bindings check for null first.
 */
package com.renvadex.deals.v3.adapter.cell.row;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvadex.deals.R;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.model.cell.product.BaseProduct;
import com.renvadex.deals.v3.model.cell.product.CommonProduct;
import com.renvadex.deals.v3.util.AppSchemeUtil;
import com.renvadex.deals.v3.util.BranchImageLoader;
import com.renvadex.deals.v3.util.GaClickUtil;
import com.renvadex.deals.v3.util.ScreenUtil;
import com.renvadex.deals.v3.util.StringUtil;

import accessibility.AccessibilityHelper;
import app.web.ScreenSize;
import viewholder.BaseItemViewHolder;
import viewholder.CellViewHolder;

/**
 * 상품의 row
 */
public class CommonProductRow extends BaseProductRow {

    //상품 베네핏은 최대 3개까지 노출
    int maxBenefitCount = 3;
    /**
     * Set by newView from getViewProductType and by updateView from getViewListType.
     * getLoadingResId reads it, so during binding it holds the value set at the start of the
     * current updateView.
     */
    protected String productViewType = "list";

    /**
     * 섬네일 이미지 스케일 변경한다.
     * 320을 기준으로 한다.
     * @param thumSize
     * @param thumImageView
     */
    private void scaleThumbnail(int thumSize, View thumImageView) {
        // Sizes the thumbnail as a square, relative to a 320-unit reference width, only when the
        // device is not a common density; otherwise the layout's own size stands. Example: a 1080
        // px wide screen at density 3 gives a margin of 30 px and a base of 1020 px. For thumSize
        // 165 the scale is 165/320 = 0.515625, so both sides become 525 px.
        if(!ScreenUtil.isCommonDpi(thumImageView.getContext())) {
            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, thumImageView.getResources().getDisplayMetrics());
            ViewGroup.LayoutParams thumImageViewlp = thumImageView.getLayoutParams();
            float baseScale =  (float)thumSize / (float)320;
            thumImageViewlp.height = (int)((ScreenSize.getInstance().getWidth()-margin*2)*baseScale);
            thumImageView.getLayoutParams().width = (int)((ScreenSize.getInstance().getWidth()-margin*2)*baseScale);
        }
    }

    /**
     * 베네핏 바인딩
     * @param product
     * @param holder
     */
    private void bindBenefits(CommonProduct product, ProductViewHolder holder) {
        // A product with no benefit list hides every benefit row and both dividers, and returns
        // before the loop.
        if (holder == null || product.getBenefitList() == null) {
            holder.hideBenefits();
            return;
        }
        int benefitCount = product.getBenefitList().size();
        // Dividers follow the real list size: one divider between two benefits, two among three. A
        // list longer than three matches no branch, so the dividers keep whatever visibility the
        // holder already had.
        if (benefitCount <= 1) {
            //전체 혜택이 1개 이하이면 구분선 없음
            holder.divider1.setVisibility(View.GONE);
            holder.divider2.setVisibility(View.GONE);
        } else if (benefitCount == 2) {
            //전체 혜택이 2개면 구분선 1개
            holder.divider1.setVisibility(View.VISIBLE);
            holder.divider2.setVisibility(View.GONE);
        } else if (benefitCount == 3) {
            //전체 혜택이 3개면 구분선 2개
            holder.divider1.setVisibility(View.VISIBLE);
            holder.divider2.setVisibility(View.VISIBLE);
        }

        // holder.benefitCount is the number of benefit rows the holder shows, declared as 3. If it
        // were 1 or less, both dividers would be hidden whatever the list size.
        if (holder.benefitCount <= 1) {
            //표시되는 혜택이 1개 이하면 구분선 없음
            holder.divider1.setVisibility(View.GONE);
            holder.divider2.setVisibility(View.GONE);
        }

        //혜택 베네핏 바인딩
        for (int i=0; i<maxBenefitCount; i++) {
            String benefitText = "";
            String rateText = "";
            TextView leftTextView = null;
            TextView rightTextView = null;

            if (i == 0) {
                leftTextView = holder.leftText1;
                rightTextView = holder.rightText1;
            } else if (i == 1) {
                leftTextView = holder.leftText2;
                rightTextView = holder.rightText2;
            } else if (i == 2) {
                leftTextView = holder.leftText3;
                rightTextView = holder.rightText3;
            }
            if (leftTextView == null || rightTextView == null) {
                continue;
            }

            // A row stays visible whenever its index is below holder.benefitCount, even with no
            // data. With the declared 3, a two-benefit product keeps its third row visible with
            // empty text.
            if (holder.benefitCount > i) {
                leftTextView.setVisibility(View.VISIBLE);
                rightTextView.setVisibility(View.VISIBLE);
            } else {
                leftTextView.setVisibility(View.GONE);
                rightTextView.setVisibility(View.GONE);
            }
            // An empty list puts the empty-benefit message into the first left text and leaves
            // every rate blank.
            if (benefitCount == 0 && i == 0) {
                benefitText = holder.getItemView().getResources().getString(R.string.prd_benefit_empty);
            }

            if (i < product.getBenefitList().size()) {
                // Each list element is cast to IconData; a null element leaves that row's texts
                // empty.
                BaseProduct.IconData iconData = (BaseProduct.IconData) product.getBenefitList().get(i);
                if (iconData != null) {
                    benefitText = iconData.getName();
                    rateText = iconData.getRate();
                }
            }
            // Both texts are set on every pass, so a recycled row never keeps an earlier product's
            // benefit.
            leftTextView.setText(benefitText);
            rightTextView.setText(rateText);
        }
    }

    @Override
    public CellViewHolder newView(Context context, BaseCellModel cellModel, int viewType, ViewGroup parent) {
        CellViewHolder viewHolder = null;
        View view = null;

        // The layout is chosen by the model's view product type; a value other than the three
        // known ones inflates nothing.
        if (cellModel instanceof CommonProduct) {
            productViewType = ((CommonProduct) cellModel).getViewProductType();
            if (productViewType.equals("list")) {
                view = LayoutInflater.from(context).inflate(R.layout.layout_common_product_row, parent, false);
            } else if(productViewType.equals("grid")) {
                view = LayoutInflater.from(context).inflate(R.layout.layout_gallery_row, parent, false);
                // Grid thumbnails scale by 165/320 of the usable screen width, and expansion
                // thumbnails two lines below by 340/320.
                scaleThumbnail(165, view.findViewById(R.id.iv_thumbnail));
            } else if(productViewType.equals("expansion")) {
                view = LayoutInflater.from(context).inflate(R.layout.layout_expansion_row, parent, false);
                scaleThumbnail(340, view.findViewById(R.id.iv_thumbnail));
            }
        }
        viewHolder = new ProductViewHolder(view);
        // The grid layout shows at most two benefit rows, so the third row and its divider are
        // hidden once, when the holder is created.
        if (productViewType.equals("grid")) {
            ((ProductViewHolder) viewHolder).rightText3.setVisibility(View.GONE);
            ((ProductViewHolder) viewHolder).leftText3.setVisibility(View.GONE);
            ((ProductViewHolder) viewHolder).divider2.setVisibility(View.GONE);
        }
        return viewHolder;
    }

    @Override
    public void updateView(final CellViewHolder cellViewHolder, BaseCellModel cellModel, int position) {
        // The base row's update runs first, before any binding in this class.
        super.updateView(cellViewHolder, cellModel, position);

        if (cellViewHolder instanceof ProductViewHolder && cellModel instanceof CommonProduct) {
            final CommonProduct product = (CommonProduct)cellModel;
            // From here on, productViewType holds the list type, which getLoadingResId uses below
            // to pick the loading drawable.
            productViewType = product.getViewListType();
            ProductViewHolder holder = (ProductViewHolder) cellViewHolder;
            // initLargePrdImgUrl is called before getLargePrdImgUrl is read below.
            if (product.getViewProductType() != null && product.getViewProductType().equals("expansion")) {
                product.initLargePrdImgUrl();
                // 이미지주소 없는 건 썸네일쪽에서 출력하지 않음
                if (product.getPrdImgUrl() != null) {
                    // When getMinorSelCnYn is false, no image is requested and a fixed drawable is
                    // shown centered instead.
                    if (product.getMinorSelCnYn()) {
                        String largeImgTag = product.getLargePrdImgUrl();
                        // The large image is used only when its address starts with "http";
                        // otherwise the regular image address is loaded.
                        if(largeImgTag != null && largeImgTag.startsWith("http")) {
                            BranchImageLoader.ImageRequest imageRequest = new BranchImageLoader.ImageRequest(holder.getImageView().getContext(), largeImgTag, holder.getImageView());
                            imageRequest.setResId(getLoadingResId());
                            // Every request asks the loader for 300 by 300 and shows
                            // getLoadingResId's drawable while loading.
                            imageRequest.setSize(300, 300);
                            BranchImageLoader.getInstance().loadImage(imageRequest);
                        } else {
                            BranchImageLoader.ImageRequest imageRequest = new BranchImageLoader.ImageRequest(holder.getImageView().getContext(), product.getPrdImgUrl(), holder.getImageView());
                            imageRequest.setResId(getLoadingResId());
                            imageRequest.setSize(300, 300);
                            BranchImageLoader.getInstance().loadImage(imageRequest);
                        }
                    } else {
                        holder.getImageView().setScaleType(ImageView.ScaleType.CENTER);
                        holder.getImageView().setImageResource(R.drawable.img_li_19_m);
                    }
                }
            }else{
                // Outside expansion there is no large-image step; the regular address goes
                // straight to the loader.
                if (product.getMinorSelCnYn()) {
                    BranchImageLoader.ImageRequest imageRequest = new BranchImageLoader.ImageRequest(holder.getImageView().getContext(), product.getPrdImgUrl(), holder.getImageView());
                    imageRequest.setResId(getLoadingResId());
                    imageRequest.setSize(300, 300);
                    BranchImageLoader.getInstance().loadImage(imageRequest);
                } else {
                    holder.getImageView().setScaleType(ImageView.ScaleType.CENTER);
                    holder.getImageView().setImageResource(R.drawable.img_li_19_m);
                }
            }

            if (product.getViewProductType().equals("grid")) {
                // Grid cells alternate their left and right padding by productIndex parity; a
                // negative index leaves the padding untouched.
                int productIndex = product.productIndex;
                if (productIndex >= 0) {
                    //홀짝 위치에 따라 좌우 패딩을 바꿔 적용
                    int oddItemIndex = productIndex % 2;
                    int connectViewLeftPadding;
                    int connectViewRightPadding;
                    Resources resources = cellViewHolder.getItemView().getContext().getResources();
                    int padding_left =  resources.getDimensionPixelSize(R.dimen.cell_left_padding);
                    int padding_right = resources.getDimensionPixelSize(R.dimen.cell_top_padding);
                    // Whatever their names, these two hold the view's current top and bottom
                    // padding, which are passed back unchanged.
                    connectViewLeftPadding = cellViewHolder.getItemView().getPaddingTop();
                    connectViewRightPadding = cellViewHolder.getItemView().getPaddingBottom();

                    if (oddItemIndex == 0) {
                        cellViewHolder.getItemView().setPadding(padding_left, connectViewLeftPadding, padding_right, connectViewRightPadding);
                    } else {
                        cellViewHolder.getItemView().setPadding(padding_right, connectViewLeftPadding, padding_left, connectViewRightPadding);
                    }
                }
            }

            if (product.getViewProductType().equals("list")) {
                // Only the list layout swaps the price area for the sold-out area, when getSoldout
                // is "Y". Both areas are optional in the layout, hence the null checks.
                if ("Y".equals(product.getSoldout())) {
                    if(holder.priceArea != null){
                        holder.priceArea.setVisibility(View.GONE);
                    }
                    if(holder.soldOutArea != null){
                        holder.soldOutArea.setVisibility(View.VISIBLE);
                    }
                } else {
                    if(holder.priceArea != null){
                        holder.priceArea.setVisibility(View.VISIBLE);
                    }
                    if(holder.soldOutArea != null){
                        holder.soldOutArea.setVisibility(View.GONE);
                    }
                }
            }

            bindBenefits(product, holder);

            //순위 index
            if (holder.rankIndexText != null) {
                // The rank label shows only for a non-empty index string and is hidden otherwise,
                // so a recycled row loses an old rank.
                if (product.getIndex() != null && product.getIndex().length() >= 1) {
                    holder.rankIndexText.setVisibility(View.VISIBLE);
                    holder.rankIndexText.setText(product.getIndex());
                } else {
                    holder.rankIndexText.setVisibility(View.GONE);
                }
            }


            if (holder.partnerInfoLayout != null) {
                // The partner block hides only when both names are blank. Otherwise each name is
                // shown trimmed, or empty when missing.
                if (StringUtil.isBlank(product.getPartnerNm()) && StringUtil.isBlank(product.getDealNm())) {
                    holder.partnerInfoLayout.setVisibility(View.GONE);
                } else {
                    holder.partnerInfoLayout.setVisibility(View.VISIBLE);
                    holder.partnerDealText.setText(StringUtil.trimOrEmpty(product.getPartnerNm()));
                    holder.partnerMallText.setText(StringUtil.trimOrEmpty(product.getDealNm()));
                    // The divider between the two names is hidden when either name is blank.
                    if (StringUtil.isBlank(product.getPartnerNm()) || StringUtil.isBlank(product.getDealNm())) {
                        holder.partnerDivider.setVisibility(View.GONE);
                    }

                    if (StringUtil.isNotBlank(product.partnerDeepLinkUrl)) {
                        // The listener reads the deep link back from the tag at click time and
                        // launches it only if AppSchemeUtil accepts it. Any exception is logged
                        // rather than thrown.
                        holder.partnerInfoLayout.setTag(product.partnerDeepLinkUrl);
                        holder.partnerInfoLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    GaClickUtil.onClick(v);
                                    final String deeplinkUrl = (String) v.getTag();

                                    if (AppSchemeUtil.isAppSchemeValid(deeplinkUrl)) {
                                        AppSchemeUtil.startAppScheme(cellViewHolder.getItemView().getContext(), deeplinkUrl);
                                    }
                                } catch (Exception e) {
                                    LogUtil.logException("", e);
                                }
                            }
                        });
                    } else {
                        // Without a deep link the click listener is removed, so a recycled row
                        // does not open the previous product's link.
                        holder.partnerInfoLayout.setOnClickListener(null);
                    }
                }
            }
        }
    }

    /**
     * 상품 row
     * @param viewId
     */
    public CommonProductRow(int viewId) {
        super(viewId);
    }

    /**
     * 상품 cell view holder
     */
    public class ProductViewHolder extends BaseItemViewHolder {

        //상품의 혜택 개수 :: 현재고정
        public int benefitCount = 3;
        //베워핏 왼쪽 첫번째 줄
        public TextView leftText1;
        //베워핏 왼쪽 두번째 줄
        public TextView leftText2;
        //베워핏 왼쪽 세번째 줄
        public TextView leftText3;
        //베워핏 오른쪽 첫번째
        public TextView rightText1;
        //베워핏 오른쪽 두번째
        public TextView rightText2;
        //베워핏 오른쪽 세번째
        public TextView rightText3;
        //구분선 1
        public View divider1;
        //구분선 2
        public View divider2;
        //순위 text
        public TextView rankIndexText;
        /*파트너 정보*/
        public LinearLayout partnerInfoLayout;
        //파트너명
        public TextView partnerDealText = null;
        //딜명 ( 백화점 딜, 모바일 LIVE 전용 )
        public TextView partnerMallText = null;
        //partner divider
        public View partnerDivider;

        /**
         * The price block and the sold-out block, toggled against each other for list cells;
         * either may be null.
         */
        public View priceArea;
        public View soldOutArea;

        public ProductViewHolder(View view) {
            super(view);

            // Benefit rows, dividers and the rank label are looked up without a try block; any id
            // absent from the chosen layout leaves its field null.
            leftText1 = (TextView) view.findViewById(R.id.tv_left_txt_1);
            leftText2 = (TextView) view.findViewById(R.id.tv_left_txt_2);
            leftText3 = (TextView) view.findViewById(R.id.tv_left_txt_3);
            rightText1 = (TextView) view.findViewById(R.id.tv_right_txt_1);
            rightText2 = (TextView) view.findViewById(R.id.tv_right_txt_2);
            rightText3 = (TextView) view.findViewById(R.id.tv_right_txt_3);
            divider1 = view.findViewById(R.id.v_divider_1);
            divider2 = view.findViewById(R.id.v_divider_2);
            rankIndexText = (TextView) view.findViewById(R.id.tv_rank_index);

            //상품 전체 접근성
            AccessibilityHelper.apply(getItemView());

            // The partner and price lookups sit in a try block; a failure is logged and leaves the
            // remaining fields null.
            try {
                //파트너 정보
                partnerInfoLayout = (LinearLayout) view.findViewById(R.id.ll_prd_partner_info_root);
                partnerDealText = (TextView) view.findViewById(R.id.tv_prd_partner_info_deal);
                partnerMallText = (TextView) view.findViewById(R.id.tv_prd_partner_info_mall);
                partnerDivider = view.findViewById(R.id.tv_prd_partner_divider);

                priceArea = view.findViewById(R.id.rl_common_prd_price_area);
                soldOutArea = view.findViewById(R.id.tv_prd_soldout_area);
            } catch (Exception e) {
                LogUtil.logException("CommonProductRow", e);
            }
        }


        /**
         * leftText1 becomes INVISIBLE, so it keeps its space in the layout, while the other
         * benefit texts and both dividers become GONE.
         */
        public void hideBenefits() {
            leftText1.setVisibility(View.INVISIBLE);
            leftText2.setVisibility(View.GONE);
            leftText3.setVisibility(View.GONE);
            divider1.setVisibility(View.GONE);
            rightText1.setVisibility(View.GONE);
            rightText2.setVisibility(View.GONE);
            rightText3.setVisibility(View.GONE);
            divider2.setVisibility(View.GONE);
        }
    }

    @Override
    int getLoadingResId() {
        // Expansion uses thum_loading_3 and every other type uses thum_loading_4, decided by the
        // value productViewType holds at call time.
        return productViewType.equals("expansion") ? R.drawable.thum_loading_3 : R.drawable.thum_loading_4;
    }
}
