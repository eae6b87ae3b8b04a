/*
 * Shows a product-detail recommendation list as rows of two products, preceded by caller-supplied
 * header views, in one of two modes picked by the page code: 5 binds seller items and 4 binds
 * related items, where related rows can also open a titled group. setProductDetailData fills both
 * item lists, setPage picks the mode, and refreshData asks the list to re-query. getCount and
 * getView share the same mapping: positions below the header count are headers, and each later
 * position covers items idx and idx+1 of the active list. Clicks go to the ProductDetailCallback
 * set through setOnItemClickListener and also send the item's click-log URL. Setting the page, the
 * data and the callback before the list binds or is tapped keeps the count, the rows and the click
 * targets in step.
 */
package com.renvadex.deals.detail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvadex.deals.R;
import com.renvadex.deals.detail.ClickLogManager;
import com.renvadex.deals.detail.ProductDetailCallback;
import com.renvadex.deals.detail.data.JProductDetailData;
import com.renvadex.deals.detail.data.JRecommendItem;
import com.renvadex.deals.util.DeviceUtil;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.util.BranchImageLoader;
import com.renvadex.deals.v3.util.BranchImageLoader.ImageRequest;
import com.renvadex.deals.v3.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

import app.web.ScreenSize;

/**
 * Each page has a row layout with a left and a right cell, and getView fills them from the list
 * the current page selects.
 */
public class JProductDetailRecommendListAdapter extends BaseAdapter {
    private static final String TAG = "JProductDetailRecommendListAdapter";
    /**
     * Image edge length in dp, converted to pixels per device in getRecommendImgUrl and used for
     * both the width and the height placeholders.
     */
    private static final int SELLER_IMG_SIZE = 165;	

    private Context mContext;
    private ProductDetailCallback mCallback;
    /**
     * Source for page 5 rows, refilled by setProductDetailData.
     */
    private List<JRecommendItem> mSellerItemList = new ArrayList<JRecommendItem>();
    /**
     * Source for page 4 rows: related items followed by related-category items, so group title
     * rows and product rows share one index space.
     */
    private List<JRecommendItem> mRelatedItemList = new ArrayList<JRecommendItem>();
    /**
     * Page code read by getCount, getView and getViewTypeCount; only 4 and 5 produce rows, and any
     * other value gives a count of 0.
     */
    private int mCurPage;
    private boolean mIsClicked=false;
    private List<String> mImgCache=null;
    /**
     * Pixel values resolved once in the constructor. marginHeader is the top padding above a group
     * title, and marginDivider is the top padding of the item area in rows without a title.
     */
    private int marginDivider, marginHeader;
    /**
     * Currency suffix appended only to the original (pre-discount) price text.
     */
    private String stringWon;
    
    /**
     * Header views shown above the product rows on both pages, in the order they were added; their
     * count shifts every product position.
     */
    List<View> headerViewList = new ArrayList<View>();

    /**
     * Caches the child views of one inflated row so rebinding skips findViewById. The seller
     * layout leaves dividerLayout, itemsArea, groupLayout and groupTitle null, so only page 4 code
     * touches them.
     */
    private class ViewHolder {

        LinearLayout itemsArea;
        LinearLayout dividerLayout;
        ImageView leftImage;
        ImageView rightImage;
        TextView leftName;
        TextView leftPrice;
        TextView rightName;
        TextView rightPrice;
        ImageView leftDealIcon;
        ImageView rightDealIcon;
        //관련상품 4
        RelativeLayout groupLayout;
        TextView groupTitle;
        TextView leftPriceTilt;
        TextView rightPriceTilt;
        TextView leftOriginalPrice;
        TextView rightOriginalPrice;
    }
    
    /**
     * Converts the dp margins and loads the currency string once, because getView runs for every
     * visible row and would otherwise repeat the lookups.
     */
    public JProductDetailRecommendListAdapter(Context mContext) {
        this.mContext = mContext;
        this.mImgCache=new ArrayList<String>();
        mRelatedItemList = new ArrayList<>();
        this.marginDivider = DeviceUtil.dpToPx(mContext.getResources(), 6);
        this.marginHeader = DeviceUtil.dpToPx(mContext.getResources(), 18);
        this.stringWon = mContext.getString(R.string.won);
    }

    @Override
    public int getCount() {
        int cnt = 0;
        switch (mCurPage) {
            case 5:
                cnt = mSellerItemList.size() / 2 + mSellerItemList.size() % 2 + headerViewList.size();
                break;
            case 4:
                cnt = mRelatedItemList.size() / 2 + mRelatedItemList.size() % 2 + headerViewList.size();
                break;
        }
        return cnt;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }
    
    @Override
    public long getItemId(int position) {
        return 0;
    }
    
    /**
     * Fills a server URL template: both size placeholders get the pixel value of SELLER_IMG_SIZE,
     * and the image placeholder gets the item's image URL. Example: at density 3.0 the size
     * becomes 495, so {{img_width}} and {{img_height}} both become "495". A null prefix or image
     * URL throws from String.replace, and every caller wraps the call in try/catch, so that row
     * simply gets no image request.
     */
    public String getRecommendImgUrl(JRecommendItem item){
        String imgurl;
        String prefix_one = item.getImgPrefix();
        LogUtil.logDebug(TAG, "prefix url = "+prefix_one);
        String imgSize = String.valueOf(DeviceUtil.dpToPx(mContext.getResources(), SELLER_IMG_SIZE));
        prefix_one = prefix_one.replace("{{img_width}}",imgSize);
        prefix_one = prefix_one.replace("{{img_height}}",imgSize);
        prefix_one = prefix_one.replace("{{imgUrl}}",item.getImgUrl());
        imgurl = prefix_one;
        LogUtil.logDebug(TAG, "imgUrl = "+imgurl);
        return imgurl;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rootView = convertView;
        ViewHolder holder = null;

        switch (mCurPage) {
            case 5 :
                //header 영역 표시
                if (position < headerViewList.size()) {
                    // Header positions return the stored header view itself and ignore
                    // convertView, so one header view is never bound twice.
                    rootView = headerViewList.get(position);
                } else {
                    // Converts the row position to the index of its left item. Example: with 2
                    // headers, position 3 gives (3 - 2) * 2 = 2, so the row shows items 2 and 3.
                    int idx = (position - headerViewList.size()) * 2;
                    // The tag is keyed by the layout id, so a header view or a page 4 row passed
                    // back as convertView has no seller holder and a fresh row is inflated.
                    if (convertView == null || convertView.getTag(R.layout.layout_listview_item_seller) == null) {
                        holder = new ViewHolder();
                        rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_listview_item_seller, null);

                        holder.leftImage = (ImageView) rootView.findViewById(R.id.img_seller_item_product_l);
                        holder.leftName = (TextView) rootView.findViewById(R.id.txt_seller_product_name_l);
                        holder.leftPrice = (TextView) rootView.findViewById(R.id.txt_seller_price_l);
                        holder.leftDealIcon = (ImageView) rootView.findViewById(R.id.img_seller_deal_icon_l);
                        holder.leftPriceTilt = (TextView) rootView.findViewById(R.id.tv_price_tilt_l);
                        holder.leftOriginalPrice = (TextView) rootView.findViewById(R.id.tv_seller_ori_price_l);

                        holder.rightImage = (ImageView) rootView.findViewById(R.id.img_seller_item_product_r);
                        holder.rightName = (TextView) rootView.findViewById(R.id.txt_seller_product_name_r);
                        holder.rightPrice = (TextView) rootView.findViewById(R.id.txt_seller_price_r);
                        holder.rightDealIcon = (ImageView) rootView.findViewById(R.id.img_seller_deal_icon_r);
                        holder.rightPriceTilt = (TextView) rootView.findViewById(R.id.tv_price_tilt_r);
                        holder.rightOriginalPrice = (TextView) rootView.findViewById(R.id.tv_seller_ori_price_r);
                        try {
                            // 이미지 높이를 화면 폭의 절반에 맞춘다
                            if(!ScreenUtil.isCommonDpi(mContext)){
                                // On screens that are not the common density, the image height is
                                // set to half the width left after 26dp of horizontal space.
                                // Example: a 1080px width at density 3.0 gives (1080 - 78) / 2 =
                                // 501px. Any exception only skips the resize, and the row still
                                // binds.
                                int itemWidth = (ScreenSize.getInstance().getWidth() - DeviceUtil.dpToPx(mContext.getResources(), 26)) / 2;
                                holder.leftImage.getLayoutParams().height = itemWidth;
                                holder.rightImage.getLayoutParams().height = itemWidth;
                            }
                        } catch (Exception e) {
                            LogUtil.logException(TAG, e);
                        }

                        // Stores the holder under the layout id, the key the check above looks for
                        // on the next recycle.
                        rootView.setTag(R.layout.layout_listview_item_seller, holder);

                    } else {
                        holder = (ViewHolder) rootView.getTag(R.layout.layout_listview_item_seller);
                    }

                    // The left item always exists because getCount rounds up, so the left index of
                    // the last row is at most size - 1.
                    final JRecommendItem item = mSellerItemList.get(idx);
                    try{
                        // Items with getIsMinorSell() true load their own image through the
                        // template; all others load one fixed image. In both cases the loading
                        // drawable shows until the load finishes.
                        if(item.getIsMinorSell()) {
                            ImageRequest req = new ImageRequest(holder.leftImage.getContext(), getRecommendImgUrl(item), holder.leftImage);
                            req.setResId(R.drawable.thum_loading_4);
                            BranchImageLoader.getInstance().loadImage(req);
                        }else{
                            ImageRequest req=new ImageRequest(holder.leftImage.getContext(),"http://cdn.shop.example/MW/img/product/19warning_100.gif",holder.leftImage);
                            req.setResId(R.drawable.thum_loading_4);
                            BranchImageLoader.getInstance().loadImage(req);
                        }
                    }catch(Exception e){
                        LogUtil.logErrorWithException(TAG, "SellerPage img load exception", e);
                    }
                    // Every field is set on every bind, including setting visibility back to GONE,
                    // because a recycled row still shows the previous item's values.
                    holder.leftName.setText(item.getProductName());
                    holder.leftPrice.setText(DeviceUtil.formatPrice(item.getFinalPrice()));

                    if(item.getIsDealPrd()) {
                        holder.leftDealIcon.setVisibility(View.VISIBLE);
                    }else{
                        holder.leftDealIcon.setVisibility(View.GONE);
                    }

                    // getOptPrcText() must not be null; an empty string hides the extra price
                    // text.
                    if(item.getOptPrcText().length() > 0) {
                        holder.leftPriceTilt.setVisibility(View.VISIBLE);
                        holder.leftPriceTilt.setText(item.getOptPrcText());
                    }else{
                        holder.leftPriceTilt.setVisibility(View.GONE);
                    }

                    // The original price appears only when a sell price exists and differs from
                    // the final price as a string. Example: final "9000" and sell "12000" show the
                    // formatted 12000 plus the currency suffix, while equal strings hide it. The
                    // comparison is on the raw strings, so formatting differences count as
                    // different.
                    if(item.getSellPrice().length() > 0) {
                        if(item.getFinalPrice().equals(item.getSellPrice())) {
                            holder.leftOriginalPrice.setVisibility(View.GONE);
                        }else{
                            holder.leftOriginalPrice.setVisibility(View.VISIBLE);
                            holder.leftOriginalPrice.setText(DeviceUtil.formatPrice(item.getSellPrice()) + stringWon);
                        }
                    }else{
                        holder.leftOriginalPrice.setVisibility(View.GONE);
                    }
                    // The click area is looked up on every bind and its listener is replaced, so a
                    // recycled row never keeps a listener for an earlier item.
                    final RelativeLayout leftClick = (RelativeLayout) rootView.findViewById(R.id.rl_seller_left);
                    leftClick.setTag(item.getProductNo());
                    leftClick.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The product number comes from the view tag set just above. mCallback
                            // must already be set or the click throws. Page code 5 tells the
                            // callback which list was tapped.
                            mCallback.onItemClickListener(5, (String)v.getTag(), null);
                            //clickLog
                            if(item != null) {
                                ClickLogManager.sendClickLog(item.getClickLogUrl());
                            }
                        }
                    });

                    final RelativeLayout rightClick = (RelativeLayout) rootView.findViewById(R.id.rl_seller_right);

                    // Moves to the right slot. Only the last row of an odd-sized list has no right
                    // item.
                    idx++;
                    if (idx < mSellerItemList.size()) {
                        final JRecommendItem rightItem = mSellerItemList.get(idx);

                        try{
                            if(rightItem.getIsMinorSell()){
                                ImageRequest req=new ImageRequest(holder.rightImage.getContext(),getRecommendImgUrl(rightItem),holder.rightImage);
                                req.setResId(R.drawable.thum_loading_4);
                                BranchImageLoader.getInstance().loadImage(req);
                            }else{
                                ImageRequest req=new ImageRequest(holder.rightImage.getContext(),"http://cdn.shop.example/MW/img/product/19warning_100.gif",holder.rightImage);
                                req.setResId(R.drawable.thum_loading_4);
                                BranchImageLoader.getInstance().loadImage(req);
                            }
                        }catch(Exception e){
                            LogUtil.logErrorWithException(TAG, "SellerPage img load exception", e);
                        }
                        holder.rightName.setText(rightItem.getProductName());
                        holder.rightPrice.setText(DeviceUtil.formatPrice(rightItem.getFinalPrice()));
                        if(rightItem.getIsDealPrd()) {
                            holder.rightDealIcon.setVisibility(View.VISIBLE);
                        }else{
                            holder.rightDealIcon.setVisibility(View.GONE);
                        }

                        if(rightItem.getOptPrcText().length() > 0) {
                            holder.rightPriceTilt.setVisibility(View.VISIBLE);
                            holder.rightPriceTilt.setText(rightItem.getOptPrcText());
                        }else{
                            holder.rightPriceTilt.setVisibility(View.GONE);
                        }

                        if(rightItem.getSellPrice().length() > 0) {
                            if(rightItem.getFinalPrice().equals(rightItem.getSellPrice())) {
                                holder.rightOriginalPrice.setVisibility(View.GONE);
                            }else{
                                holder.rightOriginalPrice.setVisibility(View.VISIBLE);
                                holder.rightOriginalPrice.setText(DeviceUtil.formatPrice(rightItem.getSellPrice()) + stringWon);
                            }
                        }else{
                            holder.rightOriginalPrice.setVisibility(View.GONE);
                        }

                        rightClick.setTag(rightItem.getProductNo());
                        rightClick.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mCallback.onItemClickListener(5, (String)v.getTag(), null);
                                //clickLog
                                if(rightItem != null) {
                                    ClickLogManager.sendClickLog(rightItem.getClickLogUrl());
                                }
                            }
                        });
                        rightClick.setVisibility(View.VISIBLE);
                    } else {
                        // INVISIBLE rather than GONE keeps the empty cell's space, so the lone
                        // left item keeps its usual position.
                        rightClick.setVisibility(View.INVISIBLE);
                    }
                }

                break;
            case 4 :
                //header 영역 표시
                if (position < headerViewList.size()) {
                    rootView = headerViewList.get(position);
                } else {
                    // Same position-to-index mapping as page 5, applied to the combined related
                    // list.
                    int idx = (position - headerViewList.size()) * 2;
                    //일반 상품 노출
                    if (convertView == null || convertView.getTag(R.layout.layout_listview_item_related) == null) {
                        holder = new ViewHolder();
                        rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_listview_item_related, null);

                        holder.dividerLayout = (LinearLayout) rootView.findViewById(R.id.ll_related_divider);
                        holder.itemsArea = (LinearLayout) rootView.findViewById(R.id.ll_related_items_area);
                        holder.leftImage = (ImageView) rootView.findViewById(R.id.img_related_item_product_l);
                        holder.leftName = (TextView) rootView.findViewById(R.id.txt_related_product_name_l);
                        holder.leftPrice = (TextView) rootView.findViewById(R.id.txt_related_price_l);
                        holder.leftDealIcon = (ImageView) rootView.findViewById(R.id.img_related_deal_l);
                        holder.leftPriceTilt = (TextView) rootView.findViewById(R.id.tv_price_tilt_l);
                        holder.leftOriginalPrice = (TextView) rootView.findViewById(R.id.tv_related_ori_price_l);

                        holder.rightImage = (ImageView) rootView.findViewById(R.id.img_related_item_product_r);
                        holder.rightName = (TextView) rootView.findViewById(R.id.txt_related_product_name_r);
                        holder.rightPrice = (TextView) rootView.findViewById(R.id.txt_related_price_r);
                        holder.rightDealIcon = (ImageView) rootView.findViewById(R.id.img_related_deal_r);

                        holder.groupLayout = (RelativeLayout) rootView.findViewById(R.id.rl_related_group);
                        holder.groupTitle = (TextView) rootView.findViewById(R.id.tv_related_group_title);

                        holder.rightPriceTilt = (TextView) rootView.findViewById(R.id.tv_price_tilt_r);
                        holder.rightOriginalPrice = (TextView) rootView.findViewById(R.id.tv_related_ori_price_r);

                        try {
                            // 이미지 높이를 화면 폭의 절반에 맞춘다
                            if(!ScreenUtil.isCommonDpi(mContext)){
                                int itemWidth = (ScreenSize.getInstance().getWidth() - DeviceUtil.dpToPx(mContext.getResources(), 26)) / 2;
                                holder.leftImage.getLayoutParams().height = itemWidth;
                                holder.rightImage.getLayoutParams().height = itemWidth;
                            }
                        } catch (Exception e) {
                            LogUtil.logException(TAG, e);
                        }

                        rootView.setTag(R.layout.layout_listview_item_related, holder);

                    } else {
                        holder = (ViewHolder) rootView.getTag(R.layout.layout_listview_item_related);
                    }

                    // Only the left item of a row decides whether the row opens a group, so a
                    // group title row must land in a left slot to show its title.
                    final JRecommendItem item = mRelatedItemList.get(idx);
                    //일반 타이틀인 경우
                    if (item.getListItemType() == 0 ) {
                        holder.groupLayout.setVisibility(View.VISIBLE);
                        holder.dividerLayout.setVisibility(View.VISIBLE);
                        holder.groupTitle.setText(item.getGroupTitle());
                        //divi horizon
                        holder.groupLayout.setPadding(0, marginHeader, 0, 0);
                        //divi 0
                        holder.itemsArea.setPadding(0, 0, 0, 0);
                    } else {
                        holder.groupLayout.setVisibility(View.GONE);
                        holder.dividerLayout.setVisibility(View.GONE);
                        //divi horizon
                        holder.groupLayout.setPadding(0, 0, 0, 0);
                        //divi6
                        holder.itemsArea.setPadding(0, marginDivider, 0, 0);
                    }
                    holder.leftName.setText(item.getProductName());
                    holder.leftPrice.setText(DeviceUtil.formatPrice(item.getFinalPrice()));
                    if(item.getIsDealPrd()) {
                        holder.leftDealIcon.setVisibility(View.VISIBLE);
                    }else{
                        holder.leftDealIcon.setVisibility(View.GONE);
                    }

                    if(item.getOptPrcText().length() > 0) {
                        holder.leftPriceTilt.setVisibility(View.VISIBLE);
                        holder.leftPriceTilt.setText(item.getOptPrcText());
                    }else{
                        holder.leftPriceTilt.setVisibility(View.GONE);
                    }

                    if(item.getSellPrice().length() > 0) {
                        if(item.getFinalPrice().equals(item.getSellPrice())) {
                            holder.leftOriginalPrice.setVisibility(View.GONE);
                        }else{
                            holder.leftOriginalPrice.setVisibility(View.VISIBLE);
                            holder.leftOriginalPrice.setText(DeviceUtil.formatPrice(item.getSellPrice()) + stringWon);
                        }
                    }else{
                        holder.leftOriginalPrice.setVisibility(View.GONE);
                    }

                    try {
                        if(item.getIsMinorSell()) {
                            ImageRequest req=new ImageRequest(holder.leftImage.getContext(),getRecommendImgUrl(item),holder.leftImage);
                            req.setResId(R.drawable.thum_loading_4);
                            BranchImageLoader.getInstance().loadImage(req);
                        }else{
                            ImageRequest req=new ImageRequest(holder.leftImage.getContext(),"http://cdn.shop.example/MW/img/product/19warning_100.gif",holder.leftImage);
                            req.setResId(R.drawable.thum_loading_4);
                            BranchImageLoader.getInstance().loadImage(req);
                        }
                    }catch(Exception e){
                        LogUtil.logErrorWithException(TAG, "SellerPage img load exception", e);
                    }

                    final RelativeLayout leftClick = (RelativeLayout) rootView.findViewById(R.id.rl_related_left);
                    leftClick.setTag(item.getProductNo());
                    leftClick.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The transaction code is handed to the callback before
                            // onItemClickListener, so the callback has it while handling the
                            // click. A null or empty code leaves the previous value in place.
                            if(item.getTrTypeCd()!=null && item.getTrTypeCd().length()>0){
                                String trcode=item.getTrTypeCd();
                                mCallback.setTrTypeCd(trcode);
                            }
                            mCallback.onItemClickListener(4, (String)v.getTag(), null);
                            // The click log is sent only for a non-empty URL, and only after the
                            // callback has run.
                            if(item.getClickLogUrl()!=null && item.getClickLogUrl().length()>0)
                                ClickLogManager.sendClickLog(item.getClickLogUrl());
                        }
                    });

                    final RelativeLayout rightClick = (RelativeLayout) rootView.findViewById(R.id.rl_related_right);

                    idx++;
                    if (idx < mRelatedItemList.size()) {
                        final JRecommendItem item2 = mRelatedItemList.get(idx);
                        // A right item of type 2 hides the right cell without binding it.
                        if(item2.getListItemType()==2) {
                            rightClick.setVisibility(View.INVISIBLE);
                        }else{
                            // The right cell has no group title of its own, so only the product
                            // fields are bound here.
                            holder.rightName.setText(item2.getProductName());

                            holder.rightPrice.setText(DeviceUtil.formatPrice(item2.getFinalPrice()));
                            if(item2.getIsDealPrd()) {
                                holder.rightDealIcon.setVisibility(View.VISIBLE);
                            }else{
                                holder.rightDealIcon.setVisibility(View.GONE);
                            }

                            if(item2.getOptPrcText().length() > 0) {
                                holder.rightPriceTilt.setVisibility(View.VISIBLE);
                                holder.rightPriceTilt.setText(item2.getOptPrcText());
                            }else{
                                holder.rightPriceTilt.setVisibility(View.GONE);
                            }

                            if(item2.getSellPrice().length() > 0) {
                                if(item2.getFinalPrice().equals(item2.getSellPrice())) {
                                    holder.rightOriginalPrice.setVisibility(View.GONE);
                                }else{
                                    holder.rightOriginalPrice.setVisibility(View.VISIBLE);
                                    holder.rightOriginalPrice.setText(DeviceUtil.formatPrice(item2.getSellPrice()) + stringWon);
                                }
                            }else{
                                holder.rightOriginalPrice.setVisibility(View.GONE);
                            }

                            try {
                                if(item2.getIsMinorSell()) {
                                    ImageRequest req=new ImageRequest(holder.rightImage.getContext(),getRecommendImgUrl(item2),holder.rightImage);
                                    req.setResId(R.drawable.thum_loading_4);
                                    BranchImageLoader.getInstance().loadImage(req);
                                }else{
                                    ImageRequest req=new ImageRequest(holder.rightImage.getContext(),"http://cdn.shop.example/MW/img/product/19warning_100.gif",holder.rightImage);
                                    req.setResId(R.drawable.thum_loading_4);
                                    BranchImageLoader.getInstance().loadImage(req);
                                }
                            }catch(Exception e){
                                LogUtil.logErrorWithException(TAG, "SellerPage img load exception", e);
                            }

                            rightClick.setTag(item2.getProductNo());
                            rightClick.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(item2.getTrTypeCd()!=null && item2.getTrTypeCd().length()>0){
                                        String trcode=item2.getTrTypeCd();
                                        mCallback.setTrTypeCd(trcode);
                                    }
                                    mCallback.onItemClickListener(4, (String)v.getTag(), null);

                                    if(item2.getClickLogUrl()!=null && item2.getClickLogUrl().length()>0)
                                        ClickLogManager.sendClickLog(item2.getClickLogUrl());
                                }
                            });
                            rightClick.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Same as page 5: the last row of an odd-sized list keeps an invisible
                        // right cell.
                        rightClick.setVisibility(View.INVISIBLE);
                    }


                }

                break;
            default :

                break;

        }
        // For any page other than 4 or 5 this returns convertView unchanged, but getCount is 0
        // then, so that path is not reached during normal list binding.
        return rootView;
    }

    @Override
    public int getViewTypeCount() {
        int size = super.getViewTypeCount();
        if (mCurPage == 5 || mCurPage == 4) {
            size = 5;
        }
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        if (position < headerViewList.size()) {
            type = 0;
        } else {
            type = 1;
        }
        return type;
    }



    /**
     * Rebuilds both lists from the data object. The related list is always the related items
     * followed by the related-category items, whichever of the two is empty. Example: 3 related
     * items and 2 category items give 5 entries in that order. The getters must return non-null
     * lists, and nothing is redrawn until refreshData is called.
     */
    public void setProductDetailData(JProductDetailData data) {
        mSellerItemList.clear();
        mRelatedItemList.clear();

        mSellerItemList.addAll(data.getSellerItem());
        // 관련상품 뒤에 관련 카테고리 상품을 붙여 하나의 리스트로 만든다.
        if(!data.getRelatedItem().isEmpty()) {
            if(!mRelatedItemList.isEmpty()) {
                mRelatedItemList.clear();
            }
            mRelatedItemList.addAll(data.getRelatedItem());
            if(!data.getRelatedCategoryItem().isEmpty()) {
                mRelatedItemList.addAll(data.getRelatedCategoryItem());
            }
        } else {
            if(!data.getRelatedCategoryItem().isEmpty()) {
                mRelatedItemList.addAll(data.getRelatedCategoryItem());
            }
        }
    }

    /**
     * Appends a header that shows above the rows on both pages. There is no removal, and the list
     * learns of the new position only after refreshData.
     */
    public void addHeaderView(View view) {
        headerViewList.add(view);
    }




    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * The only trigger in this class for the list to call getCount and getView again; call it
     * after setPage, setProductDetailData or addHeaderView.
     */
    public void refreshData() {
        notifyDataSetChanged();
    }

    public void clean() {

    }

    public void setClickEnable() {
        this.mIsClicked  = false;
    }

    /**
     * Must be set before the first click, since every click listener built in getView calls this
     * callback directly.
     */
    public void setOnItemClickListener(ProductDetailCallback listener) {
        this.mCallback = listener;
    }

    public int getPage() {
        return mCurPage;
    }

    /**
     * Changes which list getCount and getView use. Follow it with refreshData so the row count and
     * the bound rows match the new page.
     */
    public void setPage(int selPage) {
        this.mCurPage = selPage;
    }

}
