/*
 * Base model for listing product cells. It holds the display fields that parsers fill through
 * setters, and it turns a tap into opening ProductDetailActivity. Both navigation paths put the
 * same extras on the intent: product number, thumbnail URL and tracking code. onClickCell starts
 * the activity plainly, while click leads to startDetail, which also adds any preloaded detail
 * data and a shared-element transition from the thumbnail. trTypeCd is state shared by these
 * methods: while it is set, it triggers a sort analytics event and is forwarded to the detail
 * screen, but getDetailData consumes and clears it.
 */
package com.renvadex.deals.v3.model.cell.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import app.movie.MoviePopupFragment;

import com.renvadex.deals.R;
import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.activity.BaseActivity;
import com.renvadex.deals.activity.ProductDetailActivity;
import com.renvadex.deals.data.HURLManager;
import com.renvadex.deals.data.SJSONParser;
import com.renvadex.deals.detail.data.JProductDetailData;
import com.renvadex.deals.util.DeviceUtil;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v2.model.type.common.MovieComponent;
import com.renvadex.deals.v3.controller.ApiController;
import com.renvadex.deals.v3.data.CustomizedDataManager;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.model.preload.PrefixArea;
import com.renvadex.deals.v3.util.ImageSizes;
import com.renvadex.deals.v3.util.RequestUtil;

import java.util.ArrayList;
import java.util.LinkedList;

public abstract class BaseProduct extends BaseCellModel {
	public static final String EVENT_CATEGORY = "리스팅";
	public static final String EVENT_LABEL_PRODUCT = "상품";
	public static final String EVENT_LABEL_MY_PRICE = "고객맞춤가";
	public static final String EVENT_LABEL_VIDEO = "동영상";
	public static final String EVENT_LABEL_RELATION = "연관상품";

	/**
	 * These tracking codes are compared with trTypeCd in sendSortEvent to choose the event
	 * category; any other code sends no sort event.
	 */
	private static final String BEST_TAB = "SA007";           // 베스트 탭
	private static final String SEARCH_TAB = "SA023";        // 검색결과 탭
	private static final String CATEGORY_TAB = "SA022";      // 카테고리 탭
	private static final String TAG = "";
	private boolean isGif = false;
	private ArrayList<IconData> benefitList;                // 혜택 정보
	private String discountRate;                    // 할인률
	public String discountText;
	private String finalDscPrc;                        // 최종할인가
	private MovieComponent movie;
	private String gifImg;                      // gif 이미지 경로
	private String gifImgUrl;                    // gif 이미지
	private String prdImgUrl;                            // 상품 이미지 경로
	private String prdNm;                                // 상품명
	private String prdNo;                                // 상품번호
	private String selPrc;                            // 판매가
	private String soldout;
	private String selQty;
	public String limitQty;
	public String netSelQty;
	public String lmtQty;
	private String myPrice;                            // 나의 가격
	/**
	 * unitTxt, like rentalPrdYn and optPrcText, starts as an empty string, so its getter returns
	 * "" rather than null before any setter runs.
	 */
	private String unitTxt = "";
	private String myWayRt;
	private String mktIconImgUrl;                    // 마켓 아이콘 이미지 경로
	private String rentalPrdYn = "";                        // 렌탈상품여부
	private String movieYn;                            // 영상 여부
	private String optPrcText = "";
	private String mySelInfoYn;                    // 'Y' or 'N' or null
	private String mySelPrc;
	/**
	 * isSelQty starts true, while the other boolean flags start false.
	 */
	private boolean isSelQty = true;
	private String minorSelCnYn;                        // 미성년자 구매여부 : 'Y' or 'N' or null

	public boolean isTextMapping = false;

	private boolean isMyPrice = false;
	/**
	 * Set by setTrTypeCd and cleared by getDetailData once it has been appended to a request.
	 * Click handling sends the sort event and the trtypecd extra only while this is non-null.
	 */
	protected String trTypeCd;                            // (매대) 트래킹 코드
	public String timeDealLinkUrl;
	public String displayBeginDateHeaderText;            // 판매기간 표시 헤더
	public String displayBeginDate;                    // 판매 기간
	public String displayBeginDateText;
	public String displayEndDate;                      // 판매 기간
	private boolean isShowMyPrice = false;
	protected String viewLogLink;                         // View 로그 URL
	public String originalImgUrl;                       // 원본 이미지
	public String thumbnailImageUrl;                    // 썸네일 이미지
	public String partnerDeepLinkUrl;
	private String title;
	/**
	 * Stays -1 until some caller assigns an index.
	 */
	public int productIndex = -1;

	/**
	 * startDetail forwards this to the detail activity when it is non-null; onClickCell never
	 * forwards it.
	 */
	private JProductDetailData jProductDetailData;

	private LinkedList<BaseCellModel> myPriceCells;        //고객 맞춤가 셀
	private int myPriceInteger;

	public ArrayList<PrdTag> prdTagList;

    private boolean isSpecialsDiscountRate = false;

    public String startTime;
    public String endTime;

    private RelationPrd relationPrd;

    /**
     * The context argument is not used; startDetail takes its context from the view and searches
     * that view for a thumbnail to animate.
     */
    public void click(Context context, View view) {
        startDetail(view, null);
    }

    /**
     * A non-null iconView is used directly as the shared-element source, and the thumbnail lookup
     * is skipped.
     */
    public void click(Context context, View view, View iconView) {
        startDetail(view, iconView);
    }

    public void clickVideo(Context context) {
        // Failures while showing the movie popup are logged and swallowed, so subclasses that send
        // a video event after calling super.clickVideo still send it.
        try {
            MoviePopupFragment.showMoviePopup(context, this);
        } catch (Exception e) {
            LogUtil.logException("", e);
        }
    }

    /**
     * 상품 상세 정보를 가져오는 메소드입니다.
     *
     * @return  성공 시 상품 정보, 실패 시 null 리턴
     * */
    public JProductDetailData getDetailData(String productNo) {
        // Stays null if the body is null or an exception happens before parsing begins. If parsing
        // itself throws, the partly filled object is still returned.
        JProductDetailData productDetailData = null;

        try {
            // detail 정보가져오기 api
            String url = HURLManager.PRODUCT_DETAIL_JSON_URL
                    + "?prdNo=" + productNo
                    + ApiController.getInstance().getQueryParams();

            // The tracking code is used for one request only. Because it is cleared here, later
            // clicks on this product no longer send the sort event or the trtypecd extra.
            if (trTypeCd != null) {
                url += "&trTypeCd=";
                url += trTypeCd;
                trTypeCd = null;
            }

            // The response body is obtained synchronously; a null body ends the method with null
            // and skips the recently-viewed request.
            String jsonDetail = DeviceUtil.httpGet(url);

            if (jsonDetail == null) {
                return null;
            }

            productDetailData = new JProductDetailData();
            SJSONParser.getInstance().parseProductDetailJSON(jsonDetail, productDetailData, productDetailData.getjProductDetailUrl());

            String lastProductUrl = HURLManager.ADD_LAST_PRODUCT
                    + "&prdNo=" + productNo;

            // After a fetch, a separate GET goes to the recently-viewed URL with the EUC-KR
            // charset and cookies enabled. Both callbacks are empty, so its outcome never affects
            // the returned data.
            new RequestUtil()
                    .setUsePost(false)
                    .setCharset("euc-kr")
                    .setCookieEnabled(true)
                    .getString2(lastProductUrl, new RequestUtil.StringCallback() {
                        @Override
                        public void onError(String s) {

                        }

                        @Override
                        public void onResponse(String s) {

                        }
                    });
        } catch (Exception exception) {
            LogUtil.logException("", exception);
        }
        return productDetailData;
    }

    public boolean getMinorSelCnYn() {
        // Returns true for any value other than exactly "N": null gives true, "Y" gives true, and
        // "N" gives false.
        if (minorSelCnYn == null || !"N".equals(minorSelCnYn)) {
            return true;
        }
        return false;
    }

    public void initPrefixImageUrl() {
        // Absolute URLs starting with "http" are left as they are. A null path, or an app without
        // a prefix area, also leaves prdImgUrl unchanged.
        if(prdImgUrl != null  && prdImgUrl.startsWith("http")) return;

        if (prdImgUrl != null) {
            PrefixArea prefixArea = ShockingDealsApplication.getInstance().getPrefixArea();

            if (prefixArea != null) {
                // Worked example: with prdImgUrl "/p/1.jpg" and template
                // "{{img_width}}x{{img_height}}{{prdImgUrl}}", the result is "DxD/p/1.jpg", where
                // D is ImageSizes.defaultSize.
                String prefixedUrl = prefixArea.getPrdImgUrlPrefix().replace("{{prdImgUrl}}", prdImgUrl);
                prdImgUrl = prefixedUrl;

                // Each size placeholder is replaced on its own, so a template with only width or
                // only height is still filled.
                if (prefixedUrl.contains("{{img_width}}")) {
                    prdImgUrl = prefixedUrl.replace("{{img_width}}", ImageSizes.defaultSize);
                }
                if (prdImgUrl.contains("{{img_height}}")) {
                    prdImgUrl = prdImgUrl.replace("{{img_height}}", ImageSizes.defaultSize);
                }
            }
        }
    }

    public boolean isMySelInfoYn() {
        // Only the exact string "Y" counts as true; null or any other value gives false. isSoldout
        // follows the same rule.
        return (mySelInfoYn != null && "Y".equals(mySelInfoYn));
    }

    public boolean isSoldout() {
        return (soldout != null && "Y".equals(soldout));
    }

    @Override
    public void onClickCell(Context context) {
        // This is the plain navigation path, with no transition and no preloaded detail data. The
        // productNo and thumbnail extras are added only when the product number is non-empty.
        Intent intent = new Intent(context, ProductDetailActivity.class);
        String productNo = getPrdNo();

        if (productNo != null && productNo.length() > 0) {
            intent.putExtra("productNo", productNo);
            intent.putExtra("thumbnail_url", getPrdImgUrl());
        }

        // The sort event is sent before the activity starts, and the click code is sent after it.
        if (trTypeCd != null) {
            sendSortEvent(context);
            intent.putExtra("trtypecd", trTypeCd);
        }
        context.startActivity(intent);
        sendClickCode();
    }

    /**
     * 상품 상세로 이동하는 메소드입니다.
     *
     * @param   itemView 상품 리스트에 있는 상품 셀 아이템
     * @param   imgView  animation을 적용할 이미지뷰
     * */
    private void startDetail(final View itemView, View imgView) {
        // The context must be a BaseActivity. Otherwise the cast below throws, and the outer catch
        // logs it, so neither navigation nor the click code happens.
        final Context context = itemView.getContext();

        try {
            // 상세페이지 오픈시 필요한 정보를 추가하는 부분
            Intent intent = new Intent(context, ProductDetailActivity.class);
            String productNo = getPrdNo();

            if (productNo != null && productNo.length() > 0) {
                intent.putExtra("productNo", productNo);
                intent.putExtra("thumbnail_url", getPrdImgUrl());
            }
            // 매대 트래킹 코드
            if (trTypeCd != null) {
                sendSortEvent(context);
                intent.putExtra("trtypecd", trTypeCd);
            }
            if (jProductDetailData != null) {
                intent.putExtra("ProductDetailData", jProductDetailData);
            }

            Activity activity = (BaseActivity) context;

            // When no icon view was passed in, the thumbnail is looked up in this order:
            // iv_thumbnail, then the left, right and center variants. The first one found is used.
            if (imgView == null) {
                imgView = itemView.findViewById(R.id.iv_thumbnail);
                if (imgView == null) {
                    imgView = itemView.findViewById(R.id.iv_thumbNail_left);
                }
                if (imgView == null) {
                    imgView = itemView.findViewById(R.id.iv_thumbNail_right);
                }
                if (imgView == null) {
                    imgView = itemView.findViewById(R.id.iv_thumbNail_center);
                }
            }

            ActivityOptionsCompat options;
            // A shared-element transition named "thumbNail" is used only on API 21 and later, and
            // only when a thumbnail was found and it has a transition name. The "extra_animation"
            // extra is added only in that case.
            if (Build.VERSION.SDK_INT >= 21 && imgView != null && imgView.getTransitionName() != null) {
                intent.putExtra("extra_animation", "animation");

                Pair<View, String> sharedElement = Pair.create(imgView, "thumbNail");
                try {
                    // If either call throws, the code falls back to a scene transition with no
                    // shared element, so navigation still goes ahead.
                    activity.getWindow().setSharedElementsUseOverlay(false);

                    options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, sharedElement);
                } catch (Exception exception) {
                    LogUtil.logException("", exception);
                    options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity);
                }
            } else {
                // No usable thumbnail was found: the code still starts a scene transition, just
                // without a shared element.
                options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity);
            }

            ContextCompat.startActivity(activity, intent, options.toBundle());

            // Reached only when startActivity did not throw, so failed navigation sends no click
            // code.
            sendClickCode();
        } catch (Exception exception) {
            LogUtil.logException("", exception);
        }
    }

    private void sendSortEvent(Context context) {
        String category;
        // Maps the best, category and search tab codes to their category labels. Any other code,
        // including null, returns without sending anything.
        if (BEST_TAB.equals(trTypeCd)) {
            category = "베스트";
        } else if (CATEGORY_TAB.equals(trTypeCd)) {
            category = "카테고리";
        } else if (SEARCH_TAB.equals(trTypeCd)) {
            category = "검색결과";
        } else {
            return;
        }

        CustomizedDataManager manager = CustomizedDataManager.getInstance();

        // The label depends on whether CustomizedDataManager returns a segment code for this
        // context.
        sendEvent("맞춤정렬", category, manager.getSegCd(context) != null ? "맞춤정렬" : "연령별 전체");
    }

    /**
     * This overload and setMyPrice(boolean) write different fields: the String sets the myPrice
     * text and the boolean sets the isMyPrice flag. setSelQty is overloaded the same way.
     */
    public void setMyPrice(String myPrice) {
        this.myPrice = myPrice;
    }

    public void setSelQty(String selQty) {
        this.selQty = selQty;
    }

    public void setMyPrice(boolean isMyPrice) {
        this.isMyPrice = isMyPrice;
    }

    public void setSelQty(boolean isSelQty) {
        this.isSelQty = isSelQty;
    }

    public ArrayList<IconData> getBenefitList() {
        return benefitList;
    }

    public void setBenefitList(ArrayList<IconData> benefitList) {
        this.benefitList = benefitList;
    }

    public String getDiscountRate() {
        return discountRate;
    }

    public void setDiscountRate(String discountRate) {
        this.discountRate = discountRate;
    }

    public String getFinalDscPrc() {
        return finalDscPrc;
    }

    public void setFinalDscPrc(String finalDscPrc) {
        this.finalDscPrc = finalDscPrc;
    }

    public String getGifImg() {
        return gifImg;
    }

    public void setGifImg(String gifImg) {
        this.gifImg = gifImg;
    }

    public String getGifImgUrl() {
        return gifImgUrl;
    }

    public void setGifImgUrl(String gifImgUrl) {
        this.gifImgUrl = gifImgUrl;
    }

    public boolean getIsGif() {
        return isGif;
    }

    public void setIsGif(boolean isGif) {
        this.isGif = isGif;
    }

    public String getMktIconImgUrl() {
        return mktIconImgUrl;
    }

    public void setMktIconImgUrl(String mktIconImgUrl) {
        this.mktIconImgUrl = mktIconImgUrl;
    }

    public MovieComponent getMovieComponent() {
        return movie;
    }

    public void setMovieComponent(MovieComponent movie) {
        this.movie = movie;
    }

    public String getMovieYn() {
        return movieYn;
    }

    public void setMovieYn(String movieYn) {
        this.movieYn = movieYn;
    }

    public String getMyPrice() {
        return myPrice;
    }

    public LinkedList<BaseCellModel> getMyPriceCells() {
        return myPriceCells;
    }

    public void setMyPriceCells(LinkedList<BaseCellModel> myPriceCells) {
        this.myPriceCells = myPriceCells;
    }

    public int getMyPriceInteger() {
        return myPriceInteger;
    }

    public void setMyPriceInteger(int myPriceInteger) {
        this.myPriceInteger = myPriceInteger;
    }

    public String getMySelInfoYn() {
        return mySelInfoYn;
    }

    public void setMySelInfoYn(String mySelInfoYn) {
        this.mySelInfoYn = mySelInfoYn;
    }

    public String getMySelPrc() {
        return mySelPrc;
    }

    /**
     * Stores into mySelPrc; the myPrice field is not touched, whatever the parameter is called.
     */
    public void setMySelPrc(String myPrice) {
        this.mySelPrc = myPrice;
    }

    public String getMyWayRt() {
        return myWayRt;
    }

    public void setMyWayRt(String myWayRt) {
        this.myWayRt = myWayRt;
    }

    public String getOptPrcText() {
        return optPrcText;
    }

    public void setOptPrcText(String optPrcText) {
        this.optPrcText = optPrcText;
    }

    public String getPrdImgUrl() {
        return prdImgUrl;
    }

    public void setPrdImgUrl(String prdImgUrl) {
        this.prdImgUrl = prdImgUrl;
    }

    public String getPrdNm() {
        return prdNm;
    }

    public void setPrdNm(String prdNm) {
        this.prdNm = prdNm;
    }

    public String getPrdNo() {
        return prdNo;
    }

    public void setPrdNo(String prdNo) {
        this.prdNo = prdNo;
    }

    public String getRentalPrdYn() {
        return rentalPrdYn;
    }

    public void setRentalPrdYn(String rentalPrdYn) {
        this.rentalPrdYn = rentalPrdYn;
    }

    public String getSelPrc() {
        return selPrc;
    }

    public void setSelPrc(String selPrc) {
        this.selPrc = selPrc;
    }

    /**
     * Returns the quantity text; isSelQty returns the separate boolean flag.
     */
    public String getSelQty() {
        return selQty;
    }

    public String getSoldout() {
        return soldout;
    }

    public void setSoldout(String soldout) {
        this.soldout = soldout;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTrTypeCd() {
        return trTypeCd;
    }

    public void setTrTypeCd(String trTypeCd) {
        this.trTypeCd = trTypeCd;
    }

    public String getUnitTxt() {
        return unitTxt;
    }

    public void setUnitTxt(String unitTxt) {
        this.unitTxt = unitTxt;
    }

    public String getViewLogLink() {
        return viewLogLink;
    }

    public boolean isMyPrice() {
        return isMyPrice;
    }

    public boolean isNetworkPrice() {
        return isNetworkPrice;
    }

    public void setNetworkPrice(boolean isNetworkPrice) {
        this.isNetworkPrice = isNetworkPrice;
    }

    public boolean isSelQty() {
        return isSelQty;
    }

    public void setMinorSelCnYn(String minorSelCnYn) {
        this.minorSelCnYn = minorSelCnYn;
    }

    public boolean isShowMyPrice() {
        return isShowMyPrice;
    }

    public void setIsShowMyPrice(boolean isShowMyPrice) {
        this.isShowMyPrice = isShowMyPrice;
    }

    public boolean isSpecialsDiscountRate() {
        return isSpecialsDiscountRate;
    }

    public void setSpecialsDiscountRate(boolean isSpecialsDiscountRate) {
        this.isSpecialsDiscountRate = isSpecialsDiscountRate;
    }

    /**
     * Starts false. Its accessors above can use it because field order does not matter for Java
     * member access.
     */
    private boolean isNetworkPrice = false;

    /**
     * A plain name and rate pair; benefitList holds these as its entries.
     */
    public static class IconData {
        private String name;
        private String rate;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getRate() {
            return rate;
        }

        public void setRate(String rate) {
            this.rate = rate;
        }
    }

    /**
     * RelationPrd and PrdTag are inner, non-static classes, so creating one needs an enclosing
     * BaseProduct. RelationPrd's fields have no accessors in this class.
     */
    public class RelationPrd {
        private String linkText;
        private String linkUrl;
    }

    public class PrdTag {
        public String linkText;
        public String linkUrl;
    }

}
