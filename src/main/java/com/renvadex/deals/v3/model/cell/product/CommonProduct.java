/*
 * Models a general listing product cell. It extends BaseProduct with listing extras (deal and
 * partner names, index, score) and with advertising tracking URLs. A two-argument click first
 * navigates through BaseProduct and then sends each ad click tracking URL through
 * AccessLogManager. onClickCell and clickVideo add a listing analytics event after the base
 * behaviour. The layout is kept as a string (list, grid or expansion), which setViewListType also
 * turns into an integer on the inherited row.
 */
package com.renvadex.deals.v3.model.cell.product;

import android.content.Context;
import android.view.View;

import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.adapter.cell.row.CellRow;
import com.renvadex.deals.v3.adapter.cell.row.CommonProductRow;
import com.renvadex.deals.v3.util.ImageSizes;
import com.renvadex.deals.v3.util.StringUtil;

import deals.accesslog.AccessLogManager;

import java.util.ArrayList;

public class CommonProduct extends BaseProduct {
    private static final String TAG = "CommonProduct";
    private static final String EVENT_ACTION_PRODUCT = "상품";
    public static final String VIEW_TYPE_LIST = "list";
    public static final String VIEW_TYPE_GALLERY= "grid";
    public static final String VIEW_TYPE_EXPANSION= "expansion";
    /**
     * Defaults to list. That matches the argument 4 that initRow passes, which is also what
     * setViewListType sends for list.
     */
    private String viewType = VIEW_TYPE_LIST;

    private String largePrdImgUrl;                    // 큰 상품 이미지 경로

    // 리스팅 추가 데이터
    private String dealNm;
    private String partnerNm;
    private String index;//리스팅 index

    // 광고 클릭/노출 트래킹 URL
    private ArrayList<String> adClickTrcUrlList;
    private ArrayList<String> adDispTrcUrlList;

    private boolean isTotScor = false;
    private String prdTotScor;
    private float fScore = 0;

    /**
     * True by default and changed only through setIsAdImpression.
     */
    private boolean isAdImpression = true;

    /**
     * Only this two-argument variant sends ad click tracking; the three-argument click and
     * onClickCell are not overridden for it.
     */
    @Override
    public void click(Context context, View view) {
        super.click(context, view);

        ArrayList<String> trcUrlList = getAdClickTrcUrlList();

        // A null or empty list sends nothing. Otherwise each URL is sent once per click, in list
        // order, after navigation has started.
        if (trcUrlList != null && !trcUrlList.isEmpty()) {
            for (String trcUrl : trcUrlList) {
                LogUtil.logDebug(TAG, TAG+" AdClickTrcUrl : " + trcUrl);
                AccessLogManager.getInstance().sendLog(trcUrl);
            }
        }
    }

    @Override
    public void clickVideo(Context context) {
        super.clickVideo(context);

        sendEvent(EVENT_CATEGORY, EVENT_ACTION_PRODUCT, EVENT_LABEL_VIDEO);
    }

    public boolean IsAdImpression() {
        return isAdImpression;
    }

    public ArrayList<String> getAdClickTrcUrlList() {
        return adClickTrcUrlList;
    }

    public ArrayList<String> getAdDispTrcUrlList() {
        return adDispTrcUrlList;
    }

    public String getDealNm() {
        return dealNm;
    }

    public String getIndex() {
        return index;
    }

    public String getLargePrdImgUrl () {
        return largePrdImgUrl;
    }

    public String getPartnerNm() {
        return partnerNm;
    }

    @Override
    public String getPrdImgUrl() {
        return super.getPrdImgUrl();
    }

    public String getPrdTotScor() {
        return prdTotScor;
    }

    public String getViewListType () {
        // Trimmed, and never null, for layout comparisons; getViewProductType returns the raw
        // stored value.
        return StringUtil.trimOrEmpty(viewType);
    }

    public String getViewProductType() {
        return viewType;
    }

    public float getfScore() {
        return fScore;
    }

    public void initLargePrdImgUrl () {
        // Computed only once, when a product image exists and no large URL has been set yet. With
        // defaultSize D and movieSize M, a URL containing "DxD" gets "MxM"; any other URL is
        // reused unchanged.
        if (getPrdImgUrl() != null && largePrdImgUrl == null) {
            if (getPrdImgUrl().contains(ImageSizes.defaultSize+"x"+ImageSizes.defaultSize)) {
                largePrdImgUrl = getPrdImgUrl().replace(ImageSizes.defaultSize+"x"+ImageSizes.defaultSize, ImageSizes.movieSize+"x"+ImageSizes.movieSize);
            }else {
                largePrdImgUrl = getPrdImgUrl();
            }
        }
    }

    public boolean isTotScor() {
        return isTotScor;
    }

    @Override
    public void onClickCell(Context context) {
        super.onClickCell(context);

        // The listing event is sent after the base class has started the detail activity.
        sendEvent(EVENT_CATEGORY, EVENT_ACTION_PRODUCT, EVENT_LABEL_PRODUCT);
    }

    public void setAdClickTrcUrlList(ArrayList<String> adClickTrcUrlList) {
        this.adClickTrcUrlList = adClickTrcUrlList;
    }

    public void setAdDispTrcUrlList(ArrayList<String> adDispTrcUrlList) {
        this.adDispTrcUrlList = adDispTrcUrlList;
    }

    public void setDealNm(String dealNm) {
        this.dealNm = dealNm;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setIsAdImpression(boolean adImpression) {
        isAdImpression = adImpression;
    }

    public void setPartnerNm(String partnerNm) {
        this.partnerNm = partnerNm;
    }

    public void setPrdTotScor(String prdTotScor) {
        this.prdTotScor = prdTotScor;
    }

    public void setTotScor(boolean isTotScor) {
        this.isTotScor = isTotScor;
    }

    public void setViewListType(String viewType) {
        this.viewType = viewType;
        // list, grid and expansion set the row to 4, 33 and 34. Any other string is stored but
        // leaves the row unchanged, and a null argument is stored and then throws
        // NullPointerException here.
        if(viewType.equals( VIEW_TYPE_LIST )) {
            listRow.setViewListType(4);
        } else if(viewType.equals( VIEW_TYPE_GALLERY )) {
            listRow.setViewListType(33);
        } else if(viewType.equals( VIEW_TYPE_EXPANSION )) {
            listRow.setViewListType(34);
        }

    }

    public void setfScore(float fScore) {
        this.fScore = fScore;
    }

    @Override
    protected CellRow initRow() {
        return new CommonProductRow(4);
    }
}
