/*
 * Collects everything one product detail screen shows: code outside this class fills it field by
 * field through setters and reads it back through getters. Product number, name, prices and
 * quantity limits are stored as strings under fixed keys in mProductBasic, and seller summary
 * values go in mSellerInfo. List-shaped sections live in inner holder objects for benefits,
 * reviews and Q&A, recommendations, delivery layers, periods, seller details and categories.
 * Getters return the live maps and lists, so whatever callers add to them is the same data that
 * destroy later empties. Boolean flags record which sections have finished loading.
 */
package com.renvadex.deals.detail.data;

import com.renvadex.deals.data.ProductDetailInfo;
import com.renvadex.deals.data.SelQtyInfo;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v2.model.LikeInfoData;
import com.renvadex.deals.v2.model.type.common.MovieComponent;
import com.renvadex.deals.v3.util.StringUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements Serializable, so when an instance is written, every non-transient field must hold an
 * object whose class is serializable, or the write fails with NotSerializableException. The inner
 * holder classes below also implement Serializable.
 */
public class JProductDetailData implements Serializable {
    /**
     * Instance-level log tag used by getTimeDealProductYn, addSellerDetail and
     * getSellerDetailList.
     */
    private final String TAG = "JProductDetailData";

    // 로딩만 같이 할 영역
    private boolean isInfoDataLoaded = false; // 기본정보

    /**
     * Loading flags start false and are only ever set to true by their matching setters; destroy
     * puts some of them back to false.
     */
    private boolean isCouponDataLoaded = false;
    private boolean isEncoreDataLoaded = false;
    private boolean isReviewDataLoaded = false;
    private boolean isQnADataLoaded = false;
    private boolean isSellerDataLoaded = false;
    private boolean isRelatedDataLoaded = false;
    private int mIndex = 0;
    private QuaviFenId quaviFenId;
    private JProductDetailUrl jProductDetailUrl;

    // 데이터 refresh 시 현재 가지고 있는 data 를 날려야 하는지 정상로직으로 진행할지 유무 체크
    private boolean isRefreshData = false;

    // 상품 상세 정보 total 데이터는 main 에서 가지고 있는 데이터 index 는 main 의 JProductDetailData 가 list 에서 몇번째 데이터인지 구분하기 위해서 사용
    public JProductDetailData(int index) {
        // Unlike the no-argument constructor, this one never creates jProductDetailUrl, so
        // getjProductDetailUrl returns null for objects built here.
        mIndex = index;
        // Holders and collections are created up front, so the add methods and getters never meet
        // a null list. The exception is mHeaderImgUrl, which stays null until setHeaderImgUrl is
        // called.
        jpbi = new JProductBenefitInfo(); // 혜택 정보
        productDetailInfo = new ProductDetailInfo();
        jprv = new JProductReview(); // 리뷰 Data
        jprc = new JProductRecommend(); // 관련상품
        mDeliveryInfo = new ArrayList<JProductDeliveryInfo>(); // 배송정보 ...

        mPeriodInfo = new ArrayList<JProductPeriodInfo>(); // 정기배송 정보

        mProductBasic = new HashMap<String, String>();   // 가격, 적립금, 정책
        mSellerInfo = new HashMap<String, String>();   // 판매자 정보
        mSellerDetail = new ArrayList<JProductSellerDetail>();
        mTabTitle = new ArrayList<String>();
        mCategoryInfoList = new ArrayList<JProductCategory>();
    }

    /**
     * Builds the same empty holders as the indexed constructor, also creates a JProductDetailUrl,
     * and fixes the index at 0.
     */
    public JProductDetailData() {
        jProductDetailUrl = new JProductDetailUrl();
        jpbi = new JProductBenefitInfo(); // 혜택 정보
        productDetailInfo = new ProductDetailInfo();
        jprv = new JProductReview(); // 리뷰 Data
        jprc = new JProductRecommend(); // 관련상품
        mDeliveryInfo = new ArrayList<JProductDeliveryInfo>(); // 배송정보 ...

        mPeriodInfo = new ArrayList<JProductPeriodInfo>(); // 정기배송 정보

        mProductBasic = new HashMap<String, String>();   // 가격, 적립금, 정책
        mSellerInfo = new HashMap<String, String>();   // 판매자 정보
        mSellerDetail = new ArrayList<JProductSellerDetail>();
        mTabTitle = new ArrayList<String>();
        mCategoryInfoList = new ArrayList<JProductCategory>();
        mIndex = 0;
    }

    /**
     * Returns null when the object was built with the indexed constructor, because that path never
     * assigns this field.
     */
    public JProductDetailUrl getjProductDetailUrl() {
        return this.jProductDetailUrl;
    }

    /**
     * Gives back the value passed to the indexed constructor, or 0 for the no-argument one.
     */
    public int getIndex() {
        return this.mIndex;
    }

    public void setStatusCode(int code) {
        mStatusCode = code;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public String getSellerId() {
        return mSellerId;
    }

    public void setSellerMemId(String id) {
        mSellerId = id;
    }

    public String getSellerMemNo() {
        return mSellerMemNo;
    }

    public void setSellerMemNo(String no) {
        mSellerMemNo = no;
    }

    public String getPluYn() {
        return pluYn;
    }

    public void setPluYn(String yn) {
        pluYn = yn;
    }

    public void setErrResponse(String errResponse) {
        mErrResponse = errResponse;
    }

    public String getErrResponse() {
        return mErrResponse;
    }

    public void setImgUrlPrefix(String imgUrlPrefix) {
        this.imgUrlPrefix = imgUrlPrefix;
    }

    /**
     * 상품번호
     */
    public String getPrdNo() {
        // Reads the "productNo" entry that setProductName writes; returns null until
        // setProductName has run.
        return mProductBasic.get("productNo");
    }

    /**
     * Empties the collections held by the benefit, review and recommend holders and by
     * productDetailInfo, clears the delivery, period, header image, tab title and seller detail
     * lists, and resets five load flags. The objects stay in place, so the instance can be filled
     * again afterwards. mProductBasic, mSellerInfo, mCategoryInfoList and the scalar fields are
     * left as they are.
     */
    public void destroy() {
        jpbi.destroy();
        productDetailInfo.destroy();
        jprv.destroy();
        jprc.destroy();

        if (!mDeliveryInfo.isEmpty()) {
            mDeliveryInfo.clear();
        }

        if (!mPeriodInfo.isEmpty()) {
            mPeriodInfo.clear();
        }

        // The chained assignment sets the info, review, QnA, seller and related flags to false;
        // the encore and coupon flags are not touched here.
        isInfoDataLoaded = isReviewDataLoaded = isQnADataLoaded = isSellerDataLoaded = isRelatedDataLoaded = false;

        // A null check is needed because mHeaderImgUrl is only assigned in setHeaderImgUrl. The
        // list is the same reference that caller passed in, so clearing it also empties the
        // caller's list.
        if (mHeaderImgUrl != null && !mHeaderImgUrl.isEmpty()) {
            mHeaderImgUrl.clear();
        }

        // mTabTitle and mSellerDetail are created in both constructors; clear keeps the list
        // objects, so later setTabTitle and addSellerDetail calls keep working.
        if (mTabTitle != null && !mTabTitle.isEmpty()) {
            mTabTitle.clear();
        }

        if (mSellerDetail != null && !mSellerDetail.isEmpty()) {
            mSellerDetail.clear();
        }

    }

    private boolean shockingDealPrd;
    public boolean isShockingDealPrd() {
        return shockingDealPrd;
    }
    public void setShockingDealPrd(boolean isShockingDeal) {
        this.shockingDealPrd = isShockingDeal;
    }

    private boolean primeProduct;
    public boolean isPrimeProduct() {
        return primeProduct;
    }
    public void setPrimeProduct(boolean isPrimeProduct) {
        this.primeProduct = isPrimeProduct;
    }

    private boolean oemProduct;
    public boolean isOemProduct() {
        return oemProduct;
    }
    public void setOemProduct(boolean isOemProduct) {
        this.oemProduct = isOemProduct;
    }

    private boolean giftYn;
    public boolean isGift() {
        return false;
    }
    public void setGift(boolean isGift) {
        this.giftYn = isGift;
    }

    private String quaviFenPrdYN;
    public void setQuaviFenPrdYN(String quaviFenPrdYN) {
        this.quaviFenPrdYN = quaviFenPrdYN;
    }

    public QuaviFenId getQuaviFenId() {
        return this.quaviFenId;
    }

    public void setQuaviFenId(QuaviFenId mQuaviFenId) {
        this.quaviFenId = mQuaviFenId;
    }

    public void settMemDiscountRate(String tMemDiscountRate) {
        this.tMemDiscountRate = tMemDiscountRate;
    }
    public String gettMemDiscountRate() {
        return this.tMemDiscountRate;
    }

    public void setTimeDealProductYn(String yn) {
        timeDealProductYn = yn;
    }

	
	/**
	 * Returns the stored time-deal flag only while the deal's end time is still in the future; in
	 * every other case it returns "N".
	 */
	public String getTimeDealProductYn() {
        try {
            // A null, empty or "0" end time means no end time, so the method answers "N" without
            // trying to parse.
            if (timeDealProductEndTime == null || "".equals(timeDealProductEndTime) || "0".equals(timeDealProductEndTime)) {
                return "N";
            }
			
			// The end time must be 14 digits, year through second, in the device's default time
			// zone. A new formatter is built on each call, because SimpleDateFormat must not be
			// shared across threads.
			Date dt = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).parse(timeDealProductEndTime);
			Date dtFrom = new Date();
			long millis = 0;
			// millis stays 0 when the end time is now or already past, so the check below falls
			// through to "N".
			if (dtFrom.compareTo(dt) < 0) {
				millis = dt.getTime() - dtFrom.getTime();
			}
			if (millis > 0) {
				// Can return null when setTimeDealProductYn was never called, even though the end
				// time is valid and in the future.
				return timeDealProductYn;
			}
        } catch (Exception e) {
			// A ParseException, for example from a non-numeric end time, is logged, and the method
			// then returns "N" below.
			LogUtil.logException(TAG, e);
        }
        return "N";
    }

    private boolean isExepDeliMultiSeller;

    private String timeDealProductEndTime;
    public String getTimeDealProductEndTime() {
        return timeDealProductEndTime;
    }
    public void setTimeDealProductEndTime(String timeDealProductEndTime) {
        this.timeDealProductEndTime = timeDealProductEndTime;
    }

    private String upcomingTimeDealPageUrl;
    public String getUpcomingTimeDealPageUrl() {
        return upcomingTimeDealPageUrl;
    }
    public void setUpcomingTimeDealPageUrl(String upcomingTimeDealPageUrl) {
        this.upcomingTimeDealPageUrl = upcomingTimeDealPageUrl;
    }

    private String timeDealProductYn;
    private boolean mIsBcktEx;
    public void setBasketEx(String basketEx) {
        // Only the exact string "Y" counts as true; "y", "N", an empty string and null all give
        // false.
        mIsBcktEx = "Y".equals(basketEx);
    }
    public boolean getBasketEx() {
        return mIsBcktEx;
    }

    private JRecommendItemForReco mJRecommendItemForReco;

    public void setRecommendItemForReco(JRecommendItemForReco data) {
        this.mJRecommendItemForReco = data;
    }

    public JRecommendItemForReco getRecommendItemForReco() {
        return this.mJRecommendItemForReco;
    }

    public String getQnALabel() {
        return jprv.getQnaLabel();
    }

    public int getQnATotalPage() {
        return jprv.getQnATotalPage();
    }

    public void setQnATotal(String totalCount) {
        // Writes the same qnaCnt field as the second argument of setReviewCnt, so whichever of the
        // two runs last wins. The string is only parsed later, in getQnACnt.
        jprv.qnaCnt = totalCount;
    }

    public void setQnATotalPage(String totalPage) {
        // Null or empty gives 0; "12" gives 12. A non-numeric value such as "12p" throws
        // NumberFormatException from this setter.
        jprv.totalQnAPage = totalPage != null && totalPage.length() > 0 ? Integer.parseInt(totalPage) : 0;
    }

    public void setQnAPageNumStr(String pageNumStr) {
        jprv.pageNumStrQnA = pageNumStr;
    }

    public String getQnAPageNum() {
        // Returns the page-number string exactly as setQnAPageNumStr stored it, with no parsing.
        return jprv.getPageNumStrQnA();
    }

    public String getReviewLabel() {
        return jprv.getReviewLabel();
    }

    public String getReviewPostDispYn() {
        return jprv.getReviewPostDispYn();
    }

    public void setQnASecretContentsYn(String isSecretContentsYn) {
        jprv.setIsSecretContentsYn(isSecretContentsYn);
    }

    public String getSaleCaption() {
        return saleCaption;
    }
    public void setSaleCaption(String iSaleCaption) {
        saleCaption = iSaleCaption;
    }

    // 상품 기본 정보
    public ProductDetailInfo getProductDetailInfo() {
        return productDetailInfo;
    }
    /**
     * init reads the product number and dalriLinURL at this moment. Call setProductName and
     * setDalriLinURL first, or init receives null for them. A null info throws
     * NullPointerException here.
     */
    public void setProductDetailInfo(ProductDetailInfo info) {
        productDetailInfo = info;
        productDetailInfo.init(this.getPrdNo(), dalriLinURL);
    }

    // 상품명
    public String getProductName() {
        return mProductBasic.get("productName");
    }

    /**
     * Writes three mProductBasic entries, which getPrdNo and getProductName read back; a later
     * call overwrites all three.
     */
    public void setProductName(String no, String name, String advert) {
        mProductBasic.put("productNo", no);
        mProductBasic.put("productName", name);
        mProductBasic.put("productAdvert", advert);
    }

    public void setRentalOptUrl(String val) {
        rentalOptUrl = val;
    }
    public String getRentalOptUrl() {
        return rentalOptUrl;
    }

    private String rentalPrdYn;
    public void setRentalPrdYn(String val) {
        rentalPrdYn = val;
    }
    /**
     * trimOrEmpty lets an unset value compare as false instead of throwing.
     */
    public boolean getRentalPrdYn() {
        return "Y".equals(StringUtil.trimOrEmpty(rentalPrdYn));
    }

    public void setPrdOptDescription(String val) {
        prdOptDescription = val;
    }


    public String getD_message() {
        return d_message;
    }

    public void setD_message(String d_message) {
        this.d_message = d_message;
    }

    private String webLinkUrl;

    public String getWebLinkUrl() {
        return webLinkUrl;
    }

    public void setWebLinkUrl(String webLinkUrl) {
        this.webLinkUrl = webLinkUrl;
    }

    public String getUrlImmaterialPurchase() {
        return urlImmaterialPurchase;
    }
    public void setUrlImmaterialPurchase(String urlImmaterialPurchase) {
        this.urlImmaterialPurchase = urlImmaterialPurchase;
    }

    public String getTrTypeCd() {
        return trTypeCd;
    }

    public void setTrTypeCd(String code) {
        trTypeCd = code;
    }

    /**
     * Stores the six strings unparsed under fixed keys. HashMap accepts null, so a null argument
     * becomes a null entry rather than a missing one.
     */
    public void setPrice(String discountRate, String price, String finalPrice, String discountText, String unitTxt, String periodTxt) {
        // 할인율
        mProductBasic.put("discountRate", discountRate);
        // 판매가
        mProductBasic.put("sellPrice", price);
        // 최종가
        mProductBasic.put("finalPrice", finalPrice);
        // 할인율 테이블
        mProductBasic.put("discountText", discountText);
        // 단위
        mProductBasic.put("unitTxt", unitTxt);
        // 기간
        mProductBasic.put("periodTxt", periodTxt);
    }

    public void setLimitQuantity(int value) {
        // The int is stored as its decimal string, so 5 becomes "5", in line with the other string
        // values in mProductBasic.
        mProductBasic.put("limitQuantity", String.valueOf(value));
    }

    public void setSellQuantity(int value) {
        mProductBasic.put("sellQuantity", String.valueOf(value));
    }

    public void setTimeDealSellQuantity(int value) {
        mProductBasic.put("timeDealSellQuantity", String.valueOf(value));
    }

    public void setLimitQty(String minLimitQty, String limitQty) {
        // Both limits are stored exactly as given; getMinLimitQty and getLimitQty return these
        // strings without checking them.
        mProductBasic.put("selMinLimitQty", minLimitQty);
        mProductBasic.put("selLimitQty", limitQty);
    }

    public String getFinalPrice() {
        return mProductBasic.get("finalPrice");
    }

    public String getSellPrice() {
        return mProductBasic.get("sellPrice");
    }

    /**
     * Parses the "finalPrice" entry written by setPrice.
     */
    public int getFinalPriceInt() {
        String price = mProductBasic.get("finalPrice");
        // A null or blank price counts as 0. "15900" gives 15900, but a value with a separator or
        // decimal point, such as "15,900" or "15900.0", throws NumberFormatException.
        price = StringUtil.isBlank(price) ? "0" : price;
        return Integer.parseInt(price);
    }

    public void setSellEndTime(String endTime) {
        mProductBasic.put("sellEndTime", endTime);
    }

    //최소 구매수량
    public String getMinLimitQty() {
        return mProductBasic.get("selMinLimitQty");
    }

    //최대 구매수량
    public String getLimitQty() {
        return mProductBasic.get("selLimitQty");
    }

  	public List<HashMap<String, String>> getBenefitItemList() {
        // Returns the live list inside the private benefit holder; callers fill benefit rows by
        // adding to this list, and destroy empties it.
        return jpbi.listBenefitItem;
    }

    public List<HashMap<String, String>> getBenefitSubItemList() {
        return jpbi.listBenefitSubItem;
    }

    public JSONObject getBenefitInfoJson() {
        return benefitInfoJson;
    }
    /**
     * The setter takes a ProductJSONObject, while the getter hands it back typed as JSONObject.
     */
    public void setBenefitInfoJson(ProductJSONObject benefitInfoJson) {
        this.benefitInfoJson = benefitInfoJson;
    }

    public void setOptPrcText(String optPrcText) {
        mProductBasic.put("optPrcText", optPrcText);
    }

    public CouponApplyData getCouponApplyData() {
        return couponApplyData;
    }
    public void setCouponApplyData(CouponApplyData couponApplyData) {
        this.couponApplyData = couponApplyData;
    }


    public String getInsOptCnt() {
        return mInsOptCnt;
    }

    public String getSelOptCnt() {
        return mSelOptCnt;
    }

    /**
     * Argument order is selection count first, then input count; they are stored and returned as
     * raw strings.
     */
    public void setOptCnt(String selOptCnt, String insOptCnt) {
        mSelOptCnt = selOptCnt;
        mInsOptCnt = insOptCnt;
    }

    public int getRelatedItemCnt() {
        // Delegates to the recommend holder, which reports the size of the related-item list.
        return jprc.getRelatedItemCnt();
    }

    public int getRelatedCategoryItemCnt() {
        return jprc.getRelatedCategoryItemCnt();
    }

    public int getSellerItemCnt() {
        return jprc.getSellerItemCnt();
    }

    /**
     * These three getters return the holder's live lists, so items added through them show up in
     * the counts above.
     */
    public List<JRecommendItem> getRelatedItem() {
        return jprc.mRelatedItemList;
    }

    public List<JRecommendItem> getRelatedCategoryItem() {
        return jprc.mRelatedCategoryItemList;
    }

    public List<JRecommendItem> getSellerItem() {
        return jprc.mSellerItemList;
    }

    /**
     * Returns the live Q&A list inside the review holder; getQnACnt reports the count string set
     * by setReviewCnt or setQnATotal, not this list's size.
     */
    public List<JQnAItem> getProductQnA() {
        return jprv.mQnAList;
    }

    public int getQnACnt() {
        return jprv.getQnaCnt();
    }

    //리뷰
    public List<JReviewItem> getProductReview() {
        return jprv.mReviewList;
    }

    /**
     * Reports the parsed review count string from setReviewCnt, which is independent of how many
     * items getProductReview holds.
     */
    public int getReviewCnt() {
        return jprv.getReviewCnt();
    }

    //상품정보
    public List<String> getProductInfoImg() {
        // Reads from whichever ProductDetailInfo was last stored, either the one the constructor
        // created or the one given to setProductDetailInfo.
        return productDetailInfo.getDetailImage();
    }

    public void setProductInfoUrl(String url) {
        mBuyInfoUrl = url;
    }

    public String getProductInfoUrl() {
        return mBuyInfoUrl;
    }

    //카테고리(전시)
    private List<JProductCategory> mCategoryInfoList;

    /**
     * Appends one category entry per call, with no duplicate check, so the list order is the order
     * of the calls.
     */
    public void addCatInfo(int depth, String link, String name, String catNo) {
        final JProductCategory cat = new JProductCategory();
        cat.level = depth;
        cat.linkNm = link;
        cat.catName = name;
        cat.catNo = catNo;

        mCategoryInfoList.add(cat);
    }

    /**
     * Stores both display category numbers; only the first one has a getter.
     */
    public void setDispCategroy(String dispNo, String ldispNo) {
        mDispCtgrNo = dispNo;
        mLdispCtgrNo = ldispNo;
    }

    public String getDispCtgrNo() {
        return mDispCtgrNo;
    }

    public List<JProductCategory> getProductCategory() {
        return mCategoryInfoList;
    }

    // 상품정보를 로딩 했는지 여부()
    public boolean getProductInfoLoaded() {
        return isInfoDataLoaded;
    }

    public void setProductInfoLoaded() {
        isInfoDataLoaded = true;
    }

    /****************************************************************************************************
     * < 레이어용
     ****************************************************************************************************/
    private List<JProductDeliveryInfo> mDeliveryInfo;
    private List<JProductPeriodInfo> mPeriodInfo;


    /**
     * Appends a new entry on each call rather than replacing one. Each entry gets a fresh, empty
     * layer detail, and its position in the list is the pos that the layer methods below take.
     */
    public void setDeliveryInfo(String iconClass, String txt, int layerType) {
        final JProductDeliveryInfo delivery = new JProductDeliveryInfo();
        delivery.setLabel(iconClass);
        delivery.setText(txt);
        delivery.setLayerNo(layerType);
        mDeliveryInfo.add(delivery);
    }


    public void setDeliveryLayerInfo(int pos, int layerType, String layerTitle, String layerSubTitle) {

        // pos must be a valid index into mDeliveryInfo, or get throws IndexOutOfBoundsException.
        // The detail object is changed in place, so the entry's list contents are kept.
        JProductDeliveryInfoDetail jpdid = mDeliveryInfo.get(pos).getJpdid();

        jpdid.layerType = layerType;
        jpdid.layerTitle = layerTitle;
        jpdid.layerSubTitle = layerSubTitle;
    }

    /**
     * Returns the index of the first entry whose layerNo equals layerType. If none matches, the
     * loop runs to the end and returns the list size. For example, with layerNos 3, 5 and 7,
     * layerType 5 gives 1 and layerType 9 gives 3.
     */
    public int getDeliveryLayerPos(int layerType) {
        int pos = 0;
        for (JProductDeliveryInfo e : mDeliveryInfo) {
            if (e.layerNo == layerType) {
                break;
            }
            pos++;
        }
        return pos;
    }

    /**
     * Returns the live item list of the entry at pos. The sub-item getter below works the same
     * way, and both throw IndexOutOfBoundsException for a pos outside the list.
     */
    public List<HashMap<String, String>> getDeliveryItemList(int pos) {
        return mDeliveryInfo.get(pos).getListDeliveryItem();
    }

    public List<HashMap<String, String>> getDeliverySubItemList(int pos) {
        return mDeliveryInfo.get(pos).getListDeliverySubItem();
    }

    /**
     * Appends one period entry per call; getPeriodInfo returns them in the order they were added.
     */
    public void addPeriodInfo(String iconType, String label, String text) {
        if (mPeriodInfo != null) {
            final JProductPeriodInfo periodInfo = new JProductPeriodInfo();

            periodInfo.setIconType(iconType);
            periodInfo.setLabel(label);
            periodInfo.setText(text);
            mPeriodInfo.add(periodInfo);
        }
    }

    public List<JProductPeriodInfo> getPeriodInfo() {
        return mPeriodInfo;
    }

    public List<JProductDeliveryInfo> getDeliveryInfo() {
        return mDeliveryInfo;
    }

    //판매자, 리뷰 정보
    // PageTitle = tab명
    public String getPageTitle(int pos) {
        // A pos at or past the end gives null instead of throwing; a negative pos still throws
        // from get.
        if (mTabTitle.size() > pos) {
            return mTabTitle.get(pos);
        }
        return null;
    }

    /**
     * @param pos = position of index
     * @param str = tab title name
     */
    public void setTabTitle(int pos, String str) {
        // Inserts rather than overwrites, shifting later titles along. With titles ["A","B"],
        // setTabTitle(1,"X") gives ["A","X","B"]. A pos greater than the current size throws
        // IndexOutOfBoundsException.
        mTabTitle.add(pos, str);
    }

    //리뷰 정보 (Q&A)
    public void setReviewCnt(String linkReview, String linkQnA) {
        // The count strings are stored unparsed; a non-numeric value only fails later, when
        // getReviewCnt or getQnACnt parses it.
        jprv.reviewCnt = linkReview;
        jprv.qnaCnt = linkQnA;
    }

    public void setReviewDispYn(String reviewDispYn) {
        jprv.reviewPostDispYn = reviewDispYn;
    }

    public void setReviewLabel(String linkReview, String linkQna) {
        // A null or empty label falls back to the same defaults the review holder starts with.
        jprv.reviewLabel = (linkReview == null || linkReview.length() <= 0) ? "리뷰" : linkReview;
        jprv.qnaLabel = (linkQna == null || linkQna.length() <= 0) ? "Q&A" : linkQna;
    }

    /**
     * Returns the live map itself, so changes made by callers are seen by every getter that reads
     * mProductBasic.
     */
    public HashMap<String, String> getProductBasic() {return mProductBasic;}

    public void setSellerInfo(String selNickName,
                              String psmScore,
                              String homeImgUrl,
                              String satisfiedIconYn,
                              String bestSellerYn,
                              String miniMallUrl,
                              String favorCustomerCount,
                              String tocSellerIconYN
    ) {
        // The keys do not match the parameter names in case ("satisfiedIconYN", "bestSellerYN",
        // "tocSellerIconYn"), so code reading getSellerInfo must use these exact spellings.
        mSellerInfo.put("selNickName", selNickName);
        mSellerInfo.put("psmScore", psmScore);
        mSellerInfo.put("homeImgUrl", homeImgUrl);
        mSellerInfo.put("miniMallUrl", miniMallUrl);
        mSellerInfo.put("favorCustomerCount", favorCustomerCount);
        mSellerInfo.put("satisfiedIconYN", satisfiedIconYn);
        mSellerInfo.put("bestSellerYN", bestSellerYn);
        mSellerInfo.put("tocSellerIconYn", tocSellerIconYN);

    }

    public HashMap<String, String> getSellerInfo() {
        return mSellerInfo;
    }

    /**
     * Appends a label/value row each call, with no duplicate check, and logs the new list size.
     */
    public void addSellerDetail(String key, String value) {
        JProductSellerDetail sellerDetail = new JProductSellerDetail();
        sellerDetail.label = key;
        sellerDetail.value = value;

        mSellerDetail.add(sellerDetail);
        LogUtil.logDebug(TAG, "sellerdetail = "+mSellerDetail.size());
    }

    public List<JProductSellerDetail> getSellerDetailList() {
        LogUtil.logDebug(TAG, "sellerdetail = "+mSellerDetail.size());
        return mSellerDetail;
    }

    public void setQnADataLoaded() {
        isQnADataLoaded = true;
    }

    public boolean getRelatedDataLoaded() {
        return isRelatedDataLoaded;
    }

    public void setRelatedDataLoaded() {
        isRelatedDataLoaded = true;
    }

    public boolean getReviewDataLoaded() {
        return isReviewDataLoaded;
    }

    public void setReviewDataLoaded() {
        isReviewDataLoaded = true;
    }

    public boolean getSellerDataLoaded() {
        return isSellerDataLoaded;
    }

    public void setSellerDataLoaded() {
        isSellerDataLoaded = true;
    }

    public boolean getEncoreDataLoaded() {
        return isEncoreDataLoaded;
    }

    public void setEncoreDataLoaded() {
        isEncoreDataLoaded = true;
    }

    public boolean isRefreshData() {
        return isRefreshData;
    }

    public void setIsRefreshData(boolean isRefreshData) {
        this.isRefreshData = isRefreshData;
    }

    /**
     * As a non-static inner class, each entry holds a reference to its JProductDetailData, so
     * serializing an entry also serializes the enclosing object.
     */
    public class JProductDeliveryInfo implements Serializable {
        private String label;
        private String text;
        private String salePeriod;
        private String usePeriod;
        /**
         * Matched by getDeliveryLayerPos to find this entry's position.
         */
        private int layerNo;
        /**
         * Created with the entry, so getJpdid and both list getters never return null.
         */
        private JProductDeliveryInfoDetail jpdid = new JProductDeliveryInfoDetail();

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getLayerNo() {
            return layerNo;
        }

        public void setLayerNo(int layerNo) {
            this.layerNo = layerNo;
        }

        public List<HashMap<String, String>> getListDeliveryItem() {
            return jpdid.listDeliveryItem;
        }

        public List<HashMap<String, String>> getListDeliverySubItem() {
            return jpdid.listDeliverySubItem;
        }

        public JProductDeliveryInfoDetail getJpdid() { return jpdid; }
    }

    /**
     * 레이어 팝업에 표시 될 정보를 월드 리스트 모아 놓은 데이터 클래스
     */
    public class JProductDeliveryInfoDetail implements Serializable {
        /**
         * 레이어 모드
         */
        public int layerType;

        /**
         * 레이어 팝업의 타이틀
         */
        public String layerTitle;

        /**
         * 레이어 팝업의 서브 타이틀
         */
        public String layerSubTitle;

        /**
         * These lists are private with no add methods, so they are filled through the lists
         * returned by getListDeliveryItem and getListDeliverySubItem.
         */
        private List<HashMap<String, String>> listDeliveryItem = new ArrayList<HashMap<String, String>>();

        private List<HashMap<String, String>> listDeliverySubItem = new ArrayList<HashMap<String, String>>();

        public void destroy() {
            if (!listDeliveryItem.isEmpty()) {
                listDeliveryItem.clear();
            }

            if (!listDeliverySubItem.isEmpty()) {
                listDeliverySubItem.clear();
            }
        }
    }

    /**
     * Private, so its two lists can only be reached through getBenefitItemList and
     * getBenefitSubItemList on the outer class.
     */
    private class JProductBenefitInfo implements Serializable {

        public JProductBenefitInfo() {}

        private List<HashMap<String, String>> listBenefitItem = new ArrayList<HashMap<String, String>>(); // 혜택 정보
        private List<HashMap<String, String>> listBenefitSubItem = new ArrayList<HashMap<String, String>>();

        public void destroy() {
            if (!listBenefitItem.isEmpty()) {
                listBenefitItem.clear();
            }

            if (!listBenefitSubItem.isEmpty()) {
                listBenefitSubItem.clear();
            }
        }
    }

    /**
     * The counts start as empty strings, so both count getters return 0 until the outer setters
     * store a value.
     */
    public class JProductReview implements Serializable {
        /**
         * 리뷰 라벨
         */
        private String reviewLabel = "리뷰";

        /**
         * QnA 라벨
         */
        private String qnaLabel = "Q&A";

        /**
         * 리뷰 개수(리뷰 라벨에 붙여서 표시해준다)
         */
        private String reviewCnt = "";

        /**
         * QnA 개수(QnA 라벨에 붙여서 표시해준다)
         */
        private String qnaCnt = "";

        /**
         * 리뷰보기 노출 유무
         */
        private String reviewPostDispYn;

        /**
         * 리뷰 목록 정보
         */
        private List<JReviewItem> mReviewList = new ArrayList<JReviewItem>();

        /**
         * 전체 QnA 페이지 개수 지정값
         */
        private String pageNumStrQnA;

        /**
         * 전체 QnA 페이지 개수
         */
        private int totalQnAPage;

        /**
         * QnA 목록 정보
         */
        private List<JQnAItem> mQnAList = new ArrayList<JQnAItem>();

        /**
         * QnA 비밀글
         */
        private String isSecretContentsYn;

        public JProductReview() {}

        public void destroy() {
            if (!mReviewList.isEmpty()) {
                mReviewList.clear();
            }
            if (!mQnAList.isEmpty()) {
                mQnAList.clear();
            }
        }

        /**
         * Parses the stored string on every call: "" or null gives 0, "37" gives 37, and anything
         * non-numeric throws NumberFormatException.
         */
        public int getReviewCnt() {
            if (reviewCnt == null || reviewCnt.length() == 0) {
                return 0;
            } else {
                return Integer.parseInt(reviewCnt);
            }
        }

        public int getQnaCnt() {
            if (qnaCnt == null || qnaCnt.length() == 0) {
                return 0;
            } else {
                return Integer.parseInt(qnaCnt);
            }
        }

        public String getQnaLabel() {
            return qnaLabel;
        }

        public String getReviewLabel() {
            return reviewLabel;
        }

        public String getReviewPostDispYn() {
            return reviewPostDispYn;
        }

        public int getQnATotalPage() {
            return totalQnAPage;
        }

        public String getPageNumStrQnA() {
            return pageNumStrQnA;
        }

        public void setIsSecretContentsYn(String isSecretContentsYn) {
            this.isSecretContentsYn = isSecretContentsYn;
        }
    }

    /**
     * Holds three recommendation lists that the outer class exposes live; destroy empties all
     * three.
     */
    private class JProductRecommend implements Serializable {
        /**
         * 판매자 상품 목록 정보(상품 상세의 경우만 사용함!!!)
         *
         */
        private List<JRecommendItem> mSellerItemList = new ArrayList<JRecommendItem>();

        /**
         * 관련 상품 목록 정보
         */
        private List<JRecommendItem> mRelatedItemList = new ArrayList<JRecommendItem>();

        /**
         * 카테코리 관련 상품 정보(카테고리일떄 사용함)
         */
        private List<JRecommendItem> mRelatedCategoryItemList = new ArrayList<JRecommendItem>();

        public JProductRecommend() {}

        public void destroy() {
            if (!mSellerItemList.isEmpty()) {
                mSellerItemList.clear();
            }
            if (!mRelatedItemList.isEmpty()) {
                mRelatedItemList.clear();
            }
            if (!mRelatedCategoryItemList.isEmpty()) {
                mRelatedCategoryItemList.clear();
            }
        }

        public int getRelatedItemCnt() {
            if (!mRelatedItemList.isEmpty()) {
                mRelatedItemList.size();
            }
            if (!mRelatedCategoryItemList.isEmpty()) {
                mRelatedCategoryItemList.size();
            }
            return mRelatedItemList.size();
        }

        public int getRelatedCategoryItemCnt() {
            return mRelatedCategoryItemList.size();
        }

        public int getSellerItemCnt() {
            return mSellerItemList.size();
        }
    }

    /**
     * The outer addSellerDetail sets label and value directly, which Java allows because the
     * fields belong to a nested class; there are no setters.
     */
    public class JProductSellerDetail implements Serializable{
        private String label;
        private String value;

        /**
         * The getters return the stored Strings typed as CharSequence; a null stays null.
         */
        public CharSequence getLabel() {
            return label;
        }

        public CharSequence getValue() {
            return value;
        }
    }

    /**
     * Plain public fields filled by addCatInfo; level holds the depth argument.
     */
    public class JProductCategory implements Serializable {
        public int level;
        public String linkNm;
        public String catName;
        public String catNo;
    }

    public class JProductPeriodInfo implements Serializable {
        private String iconType;
        private String label;
        private String text;

        public String getIconType() {
            return iconType;
        }

        public void setIconType(String iconType) {
            this.iconType = iconType;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    private String mBuyInfoUrl;

    private String calcOptPrdYn;
    private ProductJSONObject calcOptionJson;
    private ProductOptionCalcData productOptionCalcData;
    private String prdOptDescription;
    private String rentalOptUrl;
    private String pluYn;
    private String oneClickPrdYn;
    private String oneClickPromotionYn;
    private String oneClickBuyUrl;
    private String tMemDiscountRate; // 멤버십 할인가

    public void setCalcOptPrdYn(String calcOptPrdYn) {
        this.calcOptPrdYn = calcOptPrdYn;
    }

    /**
     * Only the exact string "Y" gives true; null or any other value gives false.
     */
    public boolean getCalcOptPrdYn() {
        return "Y".equals(calcOptPrdYn);
    }


    /**
     * Keeps the raw JSON and builds productOptionCalcData from it: three unit fields, then up to
     * two option items taken from the "list" array.
     */
    public void setCalcOptionJson(ProductJSONObject calcOptionJson) {
        this.calcOptionJson = calcOptionJson;

        // A null argument stores null and returns early, so productOptionCalcData keeps whatever
        // an earlier call built.
        if (calcOptionJson == null) return;

        productOptionCalcData = new ProductOptionCalcData();
        // optString returns an empty string for a missing key, so absent fields become "" rather
        // than null.
        productOptionCalcData.setCalcOptUnit(calcOptionJson.optString("calcOptUnit"));
        productOptionCalcData.setCalcOptSelUnit(calcOptionJson.optString("calcOptSelUnit"));
        productOptionCalcData.setCalcOptUnitPrc(calcOptionJson.optString("calcOptUnitPrc"));
        // A missing "list" leaves the data with no items. Only indexes 0 and 1 are read, and
        // optJSONObject gives null for an index that is out of range or not an object, so a
        // one-element list yields one item and a list of three yields two.
        JSONArray array = calcOptionJson.optJSONArray("list");
        if (array != null) {
            JSONObject obj = array.optJSONObject(0);
            if (obj != null) {
                ProductOptionCalcData.OptionCalcItemData listItem = new ProductOptionCalcData.OptionCalcItemData();
                listItem.setOptionNm(obj.optString("optionNm"));
                listItem.setCalcOptItemNo(obj.optString("calcOptItemNo"));
                listItem.setCalcOptMinVal(obj.optString("calcOptMinVal"));
                listItem.setCalcOptMaxVal(obj.optString("calcOptMaxVal"));
                productOptionCalcData.addListItem(listItem);
            }
            obj = array.optJSONObject(1);
            if (obj != null) {
                ProductOptionCalcData.OptionCalcItemData listItem1 = new ProductOptionCalcData.OptionCalcItemData();
                listItem1.setOptionNm(obj.optString("optionNm"));
                listItem1.setCalcOptItemNo(obj.optString("calcOptItemNo"));
                listItem1.setCalcOptMinVal(obj.optString("calcOptMinVal"));
                listItem1.setCalcOptMaxVal(obj.optString("calcOptMaxVal"));
                productOptionCalcData.addListItem(listItem1);
            }
        }

    }

    public ProductJSONObject getCalcOptionJson() {
        return calcOptionJson;
    }

    public ProductOptionCalcData getProductOptionCalcData() {
        return productOptionCalcData;
    }

    public void setJoinPopupUrl(String joinPopupUrl) {
        this.joinPopupUrl = joinPopupUrl;
    }

    public String getJoinPopupUrl() {
        return joinPopupUrl;
    }

    private String mBannerImgUrl;
    private String mBannerLink;

    private String quavifenYn;

    private String mIsCpn;

    public void setBannerImgUrl(String iconImgUrl) {
        mBannerImgUrl = iconImgUrl;
    }

    public String getBannerImgUrl() {
        return mBannerImgUrl;
    }

    public void setBannerLink(String bannerLink) {
        mBannerLink = bannerLink;
    }

    public String getBannerLink() {
        return mBannerLink;
    }



    public void setMypriceFlag(String val) {
        mypriceFlag = val;
    }

    public String getMypriceFlag() {
        return mypriceFlag;
    }


    public void setMypriceExtraParams(String val) {
        this.mypriceExtraParams = val;
    }

    public String getMypriceExtraParams() {
        return this.mypriceExtraParams;
    }

    private String mypriceFlag;
    private String mypriceExtraParams;

    public void setQuavifenYn(String quavifenYN) {
        this.quavifenYn = quavifenYN;
    }

    public String getQuavifenYn() {
        return this.quavifenYn;
    }

    /**
     * Null-safe; only the exact value "Y" counts as one-click.
     */
    public boolean isOneClick() {
        return (oneClickPrdYn != null && oneClickPrdYn.equals("Y"));
    }

    public boolean isImmaterialProduct() {
        // prdTypCd defaults to 0 until setPrdTypCd is called, so the check stays false until a
        // matching type code is stored.
        return prdTypCd == IMMATERIAL_NUM;
    }
    private static final int IMMATERIAL_NUM = 20;

    public String use11PayIcon;

    public void setUse11PayIcon(String use11PayIcon) {
        this.use11PayIcon = use11PayIcon;
    }

    public String getUse11PayIcon(){
        return this.use11PayIcon;
    }

    public String getOneClickBuyUrl() {
        return oneClickBuyUrl;
    }


    public String getOneClickPromotionYn() {
        return oneClickPromotionYn;
    }

    public void setOneClickPrdYn(String val) {
        oneClickPrdYn = val;
    }

    public void setOneClickPromotionYn(String val) {
        oneClickPromotionYn = val;
    }

    public void setOneClickBuyUrl(String val) {
        oneClickBuyUrl = val;
    }

    public RentalDetailData getRentalDetailData() {
        return rentalDetailData;
    }
    /**
     * Builds a new RentalDetailData on each call, replacing the previous one, and forwards the
     * three JSON objects to it unchanged.
     */
    public void setRentalDetailData(JSONObject rentalSelOptInfo, JSONObject rentalTimeSelInfo, JSONObject rentalTvlDlvInfo) {
        this.rentalDetailData = new RentalDetailData();
        rentalDetailData.setData(rentalSelOptInfo, rentalTimeSelInfo, rentalTvlDlvInfo);
    }

    private RentalDetailData rentalDetailData;

    public SelQtyInfo getSelQtyInfo() {
        return selQtyInfo;
    }
    public void setSelQtyInfo(SelQtyInfo selQtyInfo) {
        this.selQtyInfo = selQtyInfo;
    }
    private SelQtyInfo selQtyInfo;

    private String mTotPrdStckNo;
    public String getTotPrdStckNo() {
        return mTotPrdStckNo;
    }
    public void setTotPrdStckNo(String totPrdStckNo) {
        this.mTotPrdStckNo = totPrdStckNo;
    }

    private String mTotStock;
    public String getTotStock() {
        return mTotStock;
    }
    public void setTotStock(String totalStock) {
        this.mTotStock = totalStock;
    }

    private String saleCaption;
    private String dalriLinURL;
    private ProductJSONObject benefitInfoJson;

    private String mIconImgUrlPrefix;  // url prefix
    private String mHeaderImgUrlPrefix;  // url prefix

    public void setIconImgUrlPrefix(String iconImgUrlPrefix) {
        mIconImgUrlPrefix = iconImgUrlPrefix;
    }

    public void setHeaderImgUrlPrefix(String headerImgUrlPrefix) {
        mHeaderImgUrlPrefix = headerImgUrlPrefix;
    }

    public String getHeaderImgUrlPrefix() {
        return mHeaderImgUrlPrefix;
    }



    private String joinPopupUrl;
    private String d_message;

    private String trTypeCd;
    private int prdTypCd;

    public void setPrdTypCd(int prdTypCd) {
        this.prdTypCd = prdTypCd;
    }

    public void setIsCpn(String isCpn) {
        mIsCpn = isCpn;
    }

    private ProductJSONObject couponDownloadInfoJson;
    public void setCouponDownloadInfoJson(ProductJSONObject couponDownloadInfoJosnObj) {
        couponDownloadInfoJson = couponDownloadInfoJosnObj;
    }

    /**
     * Hands back the stored ProductJSONObject typed as JSONObject.
     */
    public JSONObject getCouponDownloadInfoJson() {
        return couponDownloadInfoJson;
    }


    /**
     * Only setProductDetailInfo reads this field, passing it to ProductDetailInfo.init.
     */
    public void setDalriLinURL(String str) {
        dalriLinURL = str;
    }

    /**
     * The retail delivery and specified-date delivery areas are kept as raw JSON and returned
     * without any parsing.
     */
    public ProductJSONObject getRetailDlvInfoArea() {
        return retailDlvInfoArea;
    }

    public void setRetailDlvInfoArea(ProductJSONObject retailDlvInfoArea) {
        this.retailDlvInfoArea = retailDlvInfoArea;
    }

    public ProductJSONObject getSpecifiedDateDlvArea() {
        return specifiedDateDlvArea;
    }

    public void setSpecifiedDateDlvArea(ProductJSONObject specifiedDateDlvArea) {
        this.specifiedDateDlvArea = specifiedDateDlvArea;
    }

    private String buyButtonNotification;
    public String getBuyButtonNotification() {
        return this.buyButtonNotification;
    }

    public void setBuyButtonNotification(String message) {
        this.buyButtonNotification = message;
    }


    //상세설명 영역
    private String mDispCtgrNo;
    private String mLdispCtgrNo;
    private String myWayRt;
    private String mSellerId;
    private String mSellerMemNo;

    public void setMyWayRt(String myWayRt) {
        this.myWayRt = myWayRt;
    }

    public String getMyWayRt() {
        return myWayRt;
    }


    /**
     * 상단 전역 영역
     */
    private List<String> mHeaderImgUrl;

    /**
     * Stores the caller's list reference, not a copy, so destroy's clear also empties that
     * caller's list.
     */
    public void setHeaderImgUrl(List<String> headerImgUrl) {
        mHeaderImgUrl = headerImgUrl;
    }

    public List<String> getHeaderImgUrl() {
        return mHeaderImgUrl;
    }

    /**
     * 상품 기본 정보
     */
    private HashMap<String, String> mProductBasic;

    /**
     * 상품 정보 데이터 모음
     */
    private JProductBenefitInfo jpbi;
    /**
     * Replaced wholesale by setProductDetailInfo; destroy calls destroy on whichever instance is
     * current.
     */
    private ProductDetailInfo productDetailInfo;
    /**
     * Review and Q&A data; its private fields are written directly by the outer setters and read
     * through its getters.
     */
    private JProductReview jprv;
    private JProductRecommend jprc;

    private JSONObject mReportForm;

    public void setReportForm(JSONObject reportForm) {
        mReportForm = reportForm;
    }

    public JSONObject getReportForm() {
        return mReportForm;
    }

    /**
     * 탭 제목
     */
    private List<String> mTabTitle;

    /**
     * 판매자 정보
     */
    private HashMap<String, String> mSellerInfo;
    private List<JProductSellerDetail> mSellerDetail;

    private String urlImmaterialPurchase;

    // 판매자 배송
    private ProductJSONObject retailDlvInfoArea;
    private String mInsOptCnt;
    private String mSelOptCnt;
    private ProductJSONObject specifiedDateDlvArea;
    private String mErrResponse;
    private int mStatusCode;
    // Movie data
    MovieComponent movie;
    public void setMovie(MovieComponent movie) {
        this.movie = movie;
    }
    public MovieComponent getMovie() {return movie;}

    ProductJSONArray icons;
    public void setIcons(ProductJSONArray icons) {
        this.icons = icons;
    }
    /**
     * Returns the stored ProductJSONArray typed as JSONArray.
     */
    public JSONArray getIcons() {
        return this.icons;
    }

    private DetailImageBannerData imageBannerData;
    public void setImageBannerData(DetailImageBannerData imageBannerData) {
        this.imageBannerData = imageBannerData;
    }
    /**
     * Returns null until setImageBannerData has been called, as the other optional section getters
     * here do.
     */
    public DetailImageBannerData getImageBannerData() {
        return this.imageBannerData;
    }

    private CouponApplyData couponApplyData;

    // 찜하기
    private LikeInfoData likeInfoData;
    public void setLikeInfoData(LikeInfoData likeInfoData) { this.likeInfoData = likeInfoData; }
    /**
     * Returns null until setLikeInfoData has been called.
     */
    public LikeInfoData getLikeInfoData() { return this.likeInfoData; }

    private String imgUrlPrefix;

}
