/*
 * Builds the product detail list as a flat sequence of typed rows and renders each one.
 * setProductDetailData rebuilds viewTypeList in a fixed order: registered header views, then one
 * image row per product info image (snap type) or one tagging image row (tagging type), a
 * placeholder when the list is still empty, then a review row and a satisfaction row, then
 * registered footer views. getCount and getItemViewType read that list, and getView switches on
 * each entry's stored type, using its value as an index or a loaded flag. Header and footer views
 * must be added before setProductDetailData runs, because rows are created only during that
 * rebuild.
 */
package com.renvadex.deals.detail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.detail.ImageRow;
import app.detail.ReviewRow;
import app.detail.SatisfyAndReviewRow;
import com.renvadex.deals.R;
import com.renvadex.deals.data.ProductDetailInfo;
import com.renvadex.deals.detail.ProductDetailCallback;
import com.renvadex.deals.detail.data.JProductDetailData;
import com.renvadex.deals.detail.data.JProductDetailUrl;
import com.renvadex.deals.util.LogUtil;
import dalrilin.row.DalriLinRowBinder;
import dalrilin.row.DalriLinRowRenderer;

import java.util.ArrayList;
import java.util.List;

public class JProductDetailImgListAdapter extends BaseAdapter {


    private static final String TAG = "JProductDetailImgListAdapter";
    private static final String DETAIL_VIEW_TYPE_TAGGING = "tagging";
    private static final String DETAIL_VIEW_TYPE_SNAP = "snap";


    /**
     * Row type codes stored in ViewTypeItem.viewType; getViewTypeCount returns 9, so every code
     * here stays within 0 to 8 as the list view's view recycling requires.
     */
    private static final int ROW_IMAGE = 0;
    private static final int ROW_REVIEW = 2;
    private static final int ROW_IMAGE_NONE = 4;
    private static final int ROW_HEADER = 5;
    private static final int ROW_FOOTER = 6;
    private static final int ROW_SMART_OPTION = 7;
    private static final int ROW_SATISFY = 8;


    private Context mContext;
    private JProductDetailData jpdd;
    private JProductDetailUrl jpdu;
    private ProductDetailInfo productDetailInfo;
    private JProductDetailViewPagerAdapter jpvpa;

    /**
     * Defaults to snap, and is overwritten from ProductDetailInfo on each setProductDetailData
     * call that has detail info.
     */
    private String detailViewType = DETAIL_VIEW_TYPE_SNAP;

    /**
     * One list row: a type code plus a per-type value, which is an Integer index into
     * headerViewList, footerViewList or mImgList, a Boolean loaded flag for the tagging row, or
     * unset for placeholder, review and satisfaction rows.
     */
    private class ViewTypeItem {
        /**
         * View 타입 {@link JProductDetailImgListAdapter}의 ROW_~~~ 참고.
         */
        public int viewType = ROW_IMAGE;
        /**
         * View마다 가지고 있어야 되는 value
         */
        public Object value;
    }

    private ArrayList<ViewTypeItem> viewTypeList = new ArrayList<>();


    public JProductDetailImgListAdapter(Context mContext, ProductDetailCallback mCallbackPD) {
        this.mContext = mContext;
        this.mCallbackPD = mCallbackPD;
    }

    private List<String> mImgList = new ArrayList<>();

    private ProductDetailCallback mCallbackPD;

    /**
     * Kept across rebuilds; each setProductDetailData call turns every entry into one row, so
     * views added later appear only after the next rebuild.
     */
    List<View> headerViewList = new ArrayList<>();
    List<View> footerViewList = new ArrayList<>();

    public void addFooterView(View v) {
        footerViewList.add(v);
        LogUtil.logDebug(TAG, "#addFooterView footerViewList added");
    }

    public void addHeaderView(View v) {
        headerViewList.add(v);
        LogUtil.logDebug(TAG, "#addHeaderView headerViewList added");
    }

    /**
     * Empties only the image URL list and notifies; viewTypeList is untouched, so the row count
     * stays the same until setProductDetailData rebuilds it. Returns without notifying when the
     * list is already empty.
     */
    public void clean() {
        if (mImgList == null || mImgList.isEmpty()) return;
        mImgList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (viewTypeList != null) {
            return viewTypeList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 9;
    }

    @Override
    public int getItemViewType(int position) {
        // Logs and returns -1 for a position outside viewTypeList.
        int ret = -1;
        try {
            ret = viewTypeList.get(position).viewType;
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
        return ret;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any exception while building a row, such as an out-of-range index or an unexpected value
        // type, is logged and replaced by an empty View so the list always gets a non-null row.
        View v = null;
        try {
            ViewTypeItem viewTypeItem = viewTypeList.get(position);
            int viewType = getItemViewType(position);

            switch (viewType) {
                case ROW_IMAGE: {
                    // The value is the row's position among image rows, set by the snap loop in
                    // setProductDetailData.
                    int order = (int) viewTypeItem.value;
                    String url = mImgList.get(order);
                    ImageRow imageRow = new ImageRow(mContext);
                    ImageRow.ViewHolder holder = imageRow.getHolder(convertView);
                    v = holder.getRootView();
                    imageRow.loadImage(holder.getImageView(), url);
                    break;
                }
                case ROW_REVIEW: {
                    v = new ReviewRow(mCallbackPD, jpdd, jpdu, mContext, jpvpa).getView(convertView, position);
                    break;
                }
                case ROW_HEADER: {
                    int hIndex = (int) viewTypeItem.value;
                    // Header and footer rows return the exact view registered through
                    // addHeaderView or addFooterView, ignoring convertView.
                    v = headerViewList.get(hIndex);
                    break;
                }
                case ROW_FOOTER: {
                    int fIndex = (int) viewTypeItem.value;
                    v = footerViewList.get(fIndex);
                    break;
                }
                case ROW_IMAGE_NONE: {
                    // Inflated fresh on each call with no parent, ignoring convertView.
                    v = LayoutInflater.from(mContext).inflate(R.layout.txt_dodata_detail_img_layout, null);
                    break;
                }
                case ROW_SMART_OPTION: {
                    // A newly created holder has not shown the image yet, so the loaded flag is
                    // reset to force binding below; with a recycled view whose flag is already
                    // true, binding is skipped.
                    if (convertView == null) {
                        viewTypeItem.value = false;
                    }
                    DalriLinRowRenderer renderer = new DalriLinRowRenderer();
                    DalriLinRowBinder.Holder holder = renderer.getHolder(convertView, mContext, parent);

                    v = holder.getRootView();
                    boolean isLoaded = (boolean) viewTypeItem.value;
                    String tagImgUrl = productDetailInfo.getOptTaggingHeaderImg();
                    // The URL is bound only when the flag is false, and the flag is set first; a
                    // null or empty URL only logs.
                    if (tagImgUrl != null && tagImgUrl.length() > 0) {
                        if (!isLoaded) {
                            viewTypeItem.value = true;
                            LogUtil.logInfo(TAG, "# DalriLin Page load URL="+ tagImgUrl);
                            renderer.bindUrl(holder, tagImgUrl, R.drawable.thum_loading_4);
                        }
                    } else {
                        LogUtil.logInfo(TAG, "# DalriLin load failed URL="+tagImgUrl);
                    }
                    break;
                }
                case ROW_SATISFY: {
                    v = new SatisfyAndReviewRow(mCallbackPD, jpdd, jpdu, mContext, jpvpa).getView(convertView, position);
                    break;
                }
                default: {
                    LogUtil.logInfo(TAG, "#getView unknown position=" + position + ", type=" + viewType);
                    v = new View(mContext);
                    break;
                }
            }
        }catch (Exception e){
            LogUtil.logException(TAG, e);
            v=new View(mContext);
        }
        return v;
    }

    public void setProductDetailData(JProductDetailData jpdd, JProductDetailUrl jpdu) {
        // Rebuilds from scratch and does not call notifyDataSetChanged itself. Example: two
        // headers, snap type with three product info images and one footer give positions 0-1
        // headers, 2-4 images, 5 review, 6 satisfaction, 7 footer, so getCount returns 8.
        viewTypeList.clear();
        this.jpdd = jpdd;
        this.jpdu = jpdu;

        // A null productDetailInfo skips every content row, leaving only header and footer rows.
        productDetailInfo = jpdd.getProductDetailInfo();
        LogUtil.logDebug(TAG, "JProductDetailImgListAdapter#setProductDetailData added");

        if (headerViewList != null && !headerViewList.isEmpty()) {
            for (int h = 0; h < headerViewList.size(); h++) {
                ViewTypeItem viewTypeItem = new ViewTypeItem();
                viewTypeItem.viewType = ROW_HEADER;
                viewTypeItem.value = h;
                viewTypeList.add(viewTypeItem);
            }
        } else {
            LogUtil.logDebug(TAG, "JProductDetailImgListAdapter#setProductDetailData headerViewList size=0");
        }

        if(productDetailInfo != null) {
            detailViewType = productDetailInfo.getDetailViewType();

            mImgList.clear();
            // These URLs are what image rows display, while the number of image rows comes from
            // getProductInfoImg below.
            mImgList.addAll(productDetailInfo.getDetailImage());
            if (detailViewType != null) {
                if (detailViewType.equals(DETAIL_VIEW_TYPE_SNAP)) {
                    //상품상세 이미지 건수 추출
                    List<String> tmpList = jpdd.getProductInfoImg();
                    if (tmpList != null && !tmpList.isEmpty()) {
                        for (int i = 0; i < tmpList.size(); i++) {
                            ViewTypeItem viewTypeItem = new ViewTypeItem();
                            viewTypeItem.value = i;
                            viewTypeItem.viewType = ROW_IMAGE;
                            viewTypeList.add(viewTypeItem);
                        }
                    }

                } else if (detailViewType.equals(DETAIL_VIEW_TYPE_TAGGING)) {
                    ViewTypeItem viewTypeItem = new ViewTypeItem();
                    viewTypeItem.viewType = ROW_SMART_OPTION;
                    viewTypeItem.value = false;
                    viewTypeList.add(viewTypeItem);
                }
            }

            // The check covers the whole list, headers included, so the placeholder is added only
            // when there are no header rows and no image or tagging row.
            if (viewTypeList.isEmpty()) {
                ViewTypeItem viewTypeItem = new ViewTypeItem();
                viewTypeItem.viewType = ROW_IMAGE_NONE;
                viewTypeList.add(viewTypeItem);
            }

            // Review and satisfaction rows are appended whenever detail info is present, after the
            // content rows and before the footers.
            ViewTypeItem viewTypeItem = new ViewTypeItem();
            viewTypeItem.viewType = ROW_REVIEW;

            viewTypeList.add(viewTypeItem);

            viewTypeItem = new ViewTypeItem();
            viewTypeItem.viewType = ROW_SATISFY;

            viewTypeList.add(viewTypeItem);
        }
        if (footerViewList != null && !footerViewList.isEmpty()) {
            for (int f = 0; f < footerViewList.size(); f++) {
                ViewTypeItem viewTypeItem = new ViewTypeItem();
                viewTypeItem.viewType = ROW_FOOTER;
                viewTypeItem.value = f;
                viewTypeList.add(viewTypeItem);
            }
        } else {
            LogUtil.logDebug(TAG, "#setProductDetailData headerViewList size=0");
        }
    }

    /**
     * The pager adapter is handed to every review and satisfaction row created in getView; until
     * this is called they receive null.
     */
    public void setJProductDetailViewPagerAdapter(JProductDetailViewPagerAdapter jpvpa){
        this.jpvpa = jpvpa;
    }
}
