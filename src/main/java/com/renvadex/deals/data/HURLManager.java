/*
 * Exposes the app's server endpoints as public static strings. Most fields start as relative paths
 * or as null, and setDomain rebuilds them by joining the given domain to fixed path literals. It
 * then calls setDomainSecure and hands the domain to MyMenuData. Each rebuilt value comes from
 * literals, not from the field's previous value, so calling setDomain again with another domain
 * replaces every URL it sets. Some strings embed markers of the form {{name}}, which this class
 * inserts as literal text and never substitutes.
 */
package com.renvadex.deals.data;

/**
 * Every member is static, so the URLs set by setDomain are shared by every caller in the process.
 */
public class HURLManager {

	/**
	 * These PREFIX_ constants are marker texts that setDomain never uses, and a few of them share
	 * the same text.
	 */
	public static final String PREFIX_CATEGORY_NO = "{{dispCtgrNo}}";
    /**
     * Same text as URL_PARAMETER_REPLACE_PAGE_NO, so the two are one marker inside any string.
     */
    public static final String PREFIX_PAGE_NO = "{{pageNo}}";
    public static final String PREFIX_SUB_DISP_CATEGORY_NO = "{{subDispCtgrNo}}";
    public static final String PREFIX_FLOAT_CATEGORY_NO = "{{floatCtgrNo}}";
    public static final String PREFIX_VIDEO_TAB_SORT_TYPE = "{{soType}}";
    public static final String PREFIX_CHANNEL = "{{channel}}";
    /**
     * Same text as URL_PARAMETER_REPLACE_SORT_CD.
     */
    public static final String PREFIX_SORT_CD = "{{sortCd}}";
    public static final String PREFIX_PRD_NO = "{{prdNo}}";
    /**
     * Holds exactly the text of PREFIX_PRD_NO, so a string containing it can't show which of the
     * two was meant.
     */
    public static final String PREFIX_PRODUCT_URL = "{{prdNo}}";
    public static final String PREFIX_PRODUCT_COUNT = "{{productCount}}";

    public static final String PREFIX_MODE_FLAG = "{{modeFlag}}";

    public static final String PREFIX_PRD_IMG_URL = "{{prdImgUrl}}";
    public static final String PREFIX_IMG_URL = "{{imgUrl}}";
    public static final String PREFIX_IMG_WIDTH = "{{img_width}}";
    public static final String PREFIX_IMG_HEIGHT = "{{img_height}}";
    /**
     * A compile-time concatenation giving {{img_width}}x{{img_height}}, with both markers in one
     * string.
     */
    public static final String PREFIX_IMG_RESOLUTION = PREFIX_IMG_WIDTH + "x" + PREFIX_IMG_HEIGHT;

	public static final String PREFIX_LIKE_YN_URL = "{{likeYn}}";

    public static final String PREFIX_SUGGEST_THEME_NO    = "{{subThemeNo}}";
    public static final String PREFIX_SUGGEST_TAG_NO    = "{{tagNo}}";

    public static final String PREFIX_PLANNING_DETAIL_NO = "{{plnDispNo}}";

	public static final String PREFIX_DISP_OBJ_LNK_URL = "{{dispObjLnkUrl}}";
    public static final String PREFIX_LINK_URL = "{{linkUrl}}";
    public static final String PREFIX_API_URL = "{{apiUrl}}";
    public static final String PREFIX_CATEGORY_NM = "{{dispCtgrNm}}";
    
    public static final String PREFIX_BANNER_IMG_URL = "{{lnkBnnrImgUrl}}";


	/**
	 * Both server prefixes end with a slash because every path literal in this class starts
	 * without one, so prefix plus path needs no separator. The HTTPS prefix is read by
	 * setDomainSecure.
	 */
	public static final String GLOBAL_SERVER_PREFIX_DEFAULT = "http://m.shop.example/";
    public static final String GLOBAL_SERVER_PREFIX_HTTPS = "https://m.shop.example/";
	/**
	 * Fixed to the plain HTTP prefix at compile time; setDomain neither reads nor changes it.
	 */
	public static final String GLOBAL_SERVER_PREFIX = GLOBAL_SERVER_PREFIX_DEFAULT;

	/**
	 * Null until setDomain runs. It must end in a slash, since paths are appended with no
	 * separator: a domain D/ and path P give D/P. A null argument yields strings that begin with
	 * the word null, because Java concatenation turns null into that text.
	 */
	public static String DOMAIN;

	/**
	 * Fields with an initializer hold a relative path until setDomain overwrites them with the
	 * absolute form. Fields without one stay null until then.
	 */
	public static String XSITE_URL = "MW/App/generateXsite.tmall?";

	/**
	 * setDomain never reassigns this, so it stays relative whatever domain is set; the same holds
	 * for ORDER_PAY_INFO.
	 */
	public static String ORDER_PAY_COMPLETE = "viewOrderPayInfo.tmall";
	public static String COUPON_PRC_AJAX_URL = "MW/Product/productOptCupnPrcAjax.tmall?";			//	쿠폰정보
	public static String COUPON_POPUP_URL = "MW/Product/productDetailCupnPop.tmall?";
	
    public static String OPTIMUM_PRICE_INFO_PAGE_URL = "MW/api/app/shockingdeal/my/explainMyPrice.tmall";

	public static String ORDER_PAY_INFO = "MW/Order/viewOrderPayInfo.tmall  ";	//	결제완료


	/**
	 * Ends in memNo= with the value left open; setDomain keeps that open ending.
	 */
	public static String SERVER_MY_PRICE_CHECK = "MW/api/app/shockingdeal/my/changeAllDiscount.tmall?memNo=";

	/**
	 * Like every field here without an initializer, null until setDomain assigns it.
	 */
	public static String URL_API_LOGIN; 			//  로그인 URL

    public static String URL_API_GET_PUSH_MESSAGE_DATA; //  push message
    public static String URL_API_PUSH_MESSAGE_GATEWAY;  //  push message gateway
    
    public static String URL_API_SET_DEVICE_INFO; //	GCM 등록
    public static String URL_API_PUSH_INFO_MODE_UPDATE; //	GCM ON/OFF
    public static String URL_API_PUSH_INFO_MODE_SELECT; //	GCM 가져오기
    public static String URL_API_POPULAR_KEYWORD; //	실시간 검색 순위
   	public static String URL_SEARCH_AUTO_COMPLETE;	//	자동 완성 URL
    public static String URL_API_DEAL_SETTING;

    /**
     * Set only by setDomainSecure, which setDomain calls, so it is filled whichever of the two
     * runs.
     */
    public static String URL_API_CHECK_AUTO_LOGIN;  //  자동 로그인
    /**
     * Never made absolute itself; setDomainSecure joins it to the HTTPS prefix. Its trailing ?
     * lets the appended appId parameter start the query.
     */
    public static String AUTO_LOGIN_BASE_URL = "MW/App/loginInfo.tmall?";

	/**
	 * A search template with four markers, built by setDomain.
	 */
	public static String URLSearch;
	
	public static String BODY_JSON_URL;
		
	public static String PRELOAD_JSON_URL;
	public static String PRODUCT_DETAIL_JSON_URL;		// 상세페이지 반환 json
	
	public static String PRODUCT_OPTION_JSON_URL;			// 옵션 선택 json
	public static String PRODUCT_OPTION_SUB_JSON_URL;			// 다음옵션 json
    public static String PRODUCT_OPTION_LAST_JSON_URL;         // 최하위 옵션 json
    public static String PRODUCT_OPTION_STQK_JSON_URL;         // 재고 정보 json

	public static String PROUDCT_DETAIL_SHARE_URL;			// 기본 정보 url

	public static String PRODUCT_CHECK_PURCHASE_JSON_URL;	// 구매하기 json
	
	public static String PRODUCT_DETAIL_IMG_URL;			// 상품 이미지 url

	/**
	 * Ends in trcNo= with the value left open.
	 */
	public static String INSERT_LIKE = "MW/Shopping/insertLikeAjax.tmall?trcNo=";						//찜하기 url

	public static String HOME_TMALL = "MW/api/app/shockingdeal/home/home.tmall?";// 홈 tmall

	//데일리 딜 - 쉐어
	public static String SHOPINGTALK_SHARE_URL = "MW/jsp/api/app.jsp?url=";

	public static String MY_PAGE_URL;

	//나의 혜택 url 더보기
	public static String BENEFIT_PAGE_URL = "MW/api/app/shockingdeal/my/getMoreViewMenu.tmall";

	// 쿠폰 구매가능 시
	public static String COUPON_LIST = "MW/api/app/shockingdeal/product/getMemPrdCpnList.tmall?";
	// 인코어 상품 리스트 url
	public static String ENCORE_LIST = "MW/api/app/shockingdeal/product/getDealEncrList.tmall?";
	//최근 본 상품 저장
	public static String ADD_LAST_PRODUCT = "MW/Product/todayProductAjax.tmall?serviceType=MW_DEAL";

	//푸시 통계를 위한
	public static String UPDATE_PUSH_LOG = "MW/App/updatePushLog.tmall?";

	//좋아요 추가
	public static String ADD_LIKE = "MW/api/app/shockingdeal/product/addLike.tmall?";
	//좋아요 리스트
	public static String GET_LIKE_PRODUCTLIST = "MW/api/app/shockingdeal/my/getLikedPrdList.tmall?";
	//좋아요 체크한 상품 카운트
	public static String GET_LIKE_PRODUCT_COUNT = "MW/api/app/shockingdeal/my/getLikedPrdCnt.tmall?";
	//좋아요 삭제
	public static String DELETE_LIKE = "MW/api/app/shockingdeal/product/deleteLike.tmall?";
	//좋아요 정보
	public static String GET_LIKE_INFO = "MW/api/app/shockingdeal/product/getLikeInfo.tmall?";
	//좋아요 추가 - 기획전
	public static String ADD_PLAN_LIKE = "MW/api/app/shockingdeal/exhibition/addLike.tmall?";
	//좋아요 체크 정보 (기획전)
	public static String GET_PLAN_LIKE_INFO = "MW/api/app/shockingdeal/exhibition/getLikeInfo.tmall?";

	public static String GET_SERVER_STATUS_INFO = "MW/notice.json ";

	//최근 본 상품 가져오기
	public static String GET_RECENT_PRODUCTLIST = "MW/api/app/shockingdeal/my/getLatelyViewProducts.tmall?";
	//최근 본 상품 삭제하기
	public static String DELETE_RECENT = "MW/MyPage/todayProductDeleteAjax.tmall?";

	//BEST TAB
	public static String BEST_TAB = "MW/Hybrid/shockingDeal/bestTab.js?";
	//급상승
	public static String REAL_TIME_TAB = "MW/Hybrid/shockingDeal/riseTab.js?";

	/**
	 * After setDomain it ends in prdNos= with the value left open.
	 */
	public static String MY_PRICE;
	//오늘열기
    public static String TODAY_OPEN;
    public static String TODAY_OPEN_TMALL;
	public static String TODAY_CLOSE;
	public static String TODAY_CLOSE_TMALL;
	//아~쉬워요 tmall.
	public static String HOW_ABOUT;
	//오늘의 상품 2번
	public static String GOOD_CHOICE;
	//연관상품
	public static String RELATED_PRODUCT;

	public static String BEST_TAB_TMALL = "MW/api/app/shockingdeal/home/bestTab.tmall?";
	/**
	 * Eight numbered variants, TYPE1 to TYPE8, of one script name; setDomain rebuilds each with
	 * the domain in front.
	 */
	public static String BEST_TAB_SEG_MALE_21_25 = "MW/Hybrid/shockingDeal/bestTab_SHOCKING_SCORE_TYPE1.js?";
	public static String BEST_TAB_SEG_MALE_26_30 = "MW/Hybrid/shockingDeal/bestTab_SHOCKING_SCORE_TYPE2.js?";
	public static String BEST_TAB_SEG_MALE_31_40 = "MW/Hybrid/shockingDeal/bestTab_SHOCKING_SCORE_TYPE3.js?";
	public static String BEST_TAB_SEG_MALE_41_OVER = "MW/Hybrid/shockingDeal/bestTab_SHOCKING_SCORE_TYPE4.js?";
	public static String BEST_TAB_SEG_FEMALE_21_25 = "MW/Hybrid/shockingDeal/bestTab_SHOCKING_SCORE_TYPE5.js";
	public static String BEST_TAB_SEG_FEMALE_26_30 = "MW/Hybrid/shockingDeal/bestTab_SHOCKING_SCORE_TYPE6.js?";
	public static String BEST_TAB_SEG_FEMALE_31_40 = "MW/Hybrid/shockingDeal/bestTab_SHOCKING_SCORE_TYPE7.js?";
	public static String BEST_TAB_SEG_FEMALE_41_OVER = "MW/Hybrid/shockingDeal/bestTab_SHOCKING_SCORE_TYPE8.js?";
	public static String RECOMMEND_TAB = "MW/Hybrid/shockingDeal/recommendTab.js?";
    /**
     * Unlike its neighbours it has no suffix, holding only the stem shared by the recommend tab
     * script names.
     */
    public static String RECOMMEND_TAB_BASE = "MW/Hybrid/shockingDeal/recommendTab";
	public static String RECOMMEND_TAB_TMALL = "MW/api/app/shockingdeal/home/recommendTab.tmall?";
	public static String RECOMMEND_TAB_SEG_MALE_21_25 = "MW/Hybrid/shockingDeal/recommendTab_SHOCKING_SCORE_TYPE1.js?";
	public static String RECOMMEND_TAB_SEG_MALE_26_30 = "MW/Hybrid/shockingDeal/recommendTab_SHOCKING_SCORE_TYPE2.js?";
	public static String RECOMMEND_TAB_SEG_MALE_31_40 = "MW/Hybrid/shockingDeal/recommendTab_SHOCKING_SCORE_TYPE3.js?";
	public static String RECOMMEND_TAB_SEG_MALE_41_OVER = "MW/Hybrid/shockingDeal/recommendTab_SHOCKING_SCORE_TYPE4.js?";
	public static String RECOMMEND_TAB_SEG_FEMALE_21_25 = "MW/Hybrid/shockingDeal/recommendTab_SHOCKING_SCORE_TYPE5.js?";
	public static String RECOMMEND_TAB_SEG_FEMALE_26_30 = "MW/Hybrid/shockingDeal/recommendTab_SHOCKING_SCORE_TYPE6.js?";
	public static String RECOMMEND_TAB_SEG_FEMALE_31_40 = "MW/Hybrid/shockingDeal/recommendTab_SHOCKING_SCORE_TYPE7.js?";
	public static String RECOMMEND_TAB_SEG_FEMALE_41_OVER = "MW/Hybrid/shockingDeal/recommendTab_SHOCKING_SCORE_TYPE8.js?";

	/**
	 * After setDomain this holds the same string as PRELOAD_JSON_URL.
	 */
	public static String PRELOARD_V3_URL;

	/**
	 * The four trend scripts share one directory and differ only in file name.
	 */
	public static String TREND_ALL_URL;
	public static String TREND_TALK_URL;
	public static String TREND_STYLE_URL;
	public static String TREND_VIDEO_URL;

	/**
	 * Must run before any field without an initializer is read, or that field is still null. Each
	 * assignment joins DOMAIN to a fixed literal, so the order of the assignments doesn't matter.
	 * The last two calls run after every field is set.
	 */
	public static void setDomain(String domain) {

		// Stored first because every later line reads the static field, not the parameter.
		DOMAIN = domain;

        URL_API_LOGIN = DOMAIN + "MW/Login/login.tmall";

        // The query has three markers and a fixed appId=03. With domain D/ it ends in
        // ?deviceId={{deviceId}}&appId=03&msgId={{msgId}}&msgType={{msgType}}.
        URL_API_GET_PUSH_MESSAGE_DATA = DOMAIN + "MW/App/noticeInfo.tmall"
                + "?deviceId=" + HURLManager.URL_PARAMETER_REPLACE_DEVICE_ID
                + "&appId=03"
                + "&msgId=" + HURLManager.URL_PARAMETER_REPLACE_MSG_ID
                + "&msgType=" + HURLManager.URL_PARAMETER_REPLACE_MSG_TYPE;

        // Uses the same three markers as the message data URL but in another order. The message
        // type goes under the key type rather than msgType.
        URL_API_PUSH_MESSAGE_GATEWAY = DOMAIN + "MW/App/pushGW.tmall"
                + "?appId=03"
                + "&deviceId=" + HURLManager.URL_PARAMETER_REPLACE_DEVICE_ID
                + "&msgId=" + HURLManager.URL_PARAMETER_REPLACE_MSG_ID
                + "&type=" + HURLManager.URL_PARAMETER_REPLACE_MSG_TYPE;

        URL_API_SET_DEVICE_INFO = DOMAIN + "MW/api/app/shockingdeal/device/setDeviceInfo.tmall";

        URL_API_PUSH_INFO_MODE_UPDATE = DOMAIN + "MW/api/app/shockingdeal/device/setPushInfo.tmall";

        // Gets the same address as URL_API_PUSH_INFO_MODE_UPDATE.
        URL_API_PUSH_INFO_MODE_SELECT = DOMAIN + "MW/api/app/shockingdeal/device/setPushInfo.tmall";

		URL_API_POPULAR_KEYWORD = DOMAIN + "MW/api/app/shockingdeal/search/getPopularKeyword.tmall";

		URL_API_DEAL_SETTING = DOMAIN + "MW/jsp/api/shockingdeal/preload/dealSetting.jsp";

		// With domain D/ this becomes the search path followed by
		// ?pageSize={{pageSize}}&searchKeyword={{searchKeyword}}&pageNo={{pageNo}}&sortCd={{sortCd}}.
		// Its query keys match the URL_PARAMETER_KEY_ constants.
		URLSearch = DOMAIN + "MW/api/app/shockingdeal/search/getSearchData.tmall"
				+ "?pageSize=" + URL_PARAMETER_REPLACE_SEARCH_PAGESIZE
				+ "&searchKeyword=" + URL_PARAMETER_REPLACE_SEARCH_KEYWORD
				+ "&pageNo=" + URL_PARAMETER_REPLACE_PAGE_NO
				+ "&sortCd=" + URL_PARAMETER_REPLACE_SORT_CD;
		
		PRELOAD_JSON_URL = DOMAIN + "MW/Hybrid/shockingDeal/preLoad.js?";
		
		// Same path as HOME_TMALL, but without the trailing ?.
		BODY_JSON_URL = DOMAIN + "MW/api/app/shockingdeal/home/home.tmall";

		PRODUCT_DETAIL_JSON_URL = DOMAIN + "MW/api/app/shockingdeal/product/getProductDetail.tmall";

		PRODUCT_OPTION_JSON_URL = DOMAIN + "MW/api/app/shockingdeal/product/getProductOptionInfo.tmall";
		PRODUCT_OPTION_SUB_JSON_URL = DOMAIN + "MW/api/app/shockingdeal/product/getProductDetailSubOptionList.tmall";
        PRODUCT_OPTION_LAST_JSON_URL = DOMAIN + "MW/api/app/shockingdeal/product/getProductDetailLastOptionList.tmall";
        PRODUCT_OPTION_STQK_JSON_URL = DOMAIN + "MW/api/app/shockingdeal/product/getStockInfoByOptNos.tmall";

		PRODUCT_CHECK_PURCHASE_JSON_URL = DOMAIN + "MW/api/app/shockingdeal/product/checkBuyJSON.tmall";
		
		PROUDCT_DETAIL_SHARE_URL = DOMAIN + "MW/Product/productBasicInfo.tmall";
		
		PRODUCT_DETAIL_IMG_URL = DOMAIN + "MW/Product/Detail/productBasicImageView.tmall";
				
		INSERT_LIKE = DOMAIN + "MW/Shopping/insertLikeAjax.tmall?trcNo=";

		HOME_TMALL = DOMAIN + "MW/api/app/shockingdeal/home/home.tmall?";

		SHOPINGTALK_SHARE_URL = DOMAIN + "MW/jsp/api/app.jsp?url=";

		BENEFIT_PAGE_URL = DOMAIN + "MW/api/app/shockingdeal/my/getMoreViewMenu.tmall";

		COUPON_LIST = DOMAIN + "MW/api/app/shockingdeal/product/getMemPrdCpnList.tmall?";

		ENCORE_LIST = DOMAIN + "MW/api/app/shockingdeal/product/getDealEncrList.tmall?";

 		ADD_LAST_PRODUCT = DOMAIN + "MW/Product/todayProductAjax.tmall?serviceType=MW_DEAL";

		UPDATE_PUSH_LOG = DOMAIN + "MW/App/updatePushLog.tmall?";

		ADD_LIKE = DOMAIN + "MW/api/app/shockingdeal/product/addLike.tmall?";

		GET_LIKE_PRODUCTLIST = DOMAIN + "MW/api/app/shockingdeal/my/getLikedPrdList.tmall?";

		GET_LIKE_PRODUCT_COUNT = DOMAIN + "MW/api/app/shockingdeal/my/getLikedPrdCnt.tmall?";

		DELETE_LIKE = DOMAIN + "MW/api/app/shockingdeal/product/deleteLike.tmall?";

		GET_LIKE_INFO = DOMAIN + "MW/api/app/shockingdeal/product/getLikeInfo.tmall?";

		ADD_PLAN_LIKE = DOMAIN + "MW/api/app/shockingdeal/exhibition/addLike.tmall?";

		GET_PLAN_LIKE_INFO = DOMAIN + "MW/api/app/shockingdeal/exhibition/getLikeInfo.tmall?";

		GET_SERVER_STATUS_INFO = DOMAIN + "MW/notice.json";

		GET_RECENT_PRODUCTLIST = DOMAIN + "MW/api/app/shockingdeal/my/getLatelyViewProducts.tmall?";

		DELETE_RECENT = DOMAIN + "MW/MyPage/todayProductDeleteAjax.tmall?";

		BEST_TAB = DOMAIN + "MW/Hybrid/shockingDeal/bestTab.js?";

		REAL_TIME_TAB = DOMAIN + "MW/Hybrid/shockingDeal/riseTab.js?";

		SERVER_MY_PRICE_CHECK = DOMAIN + "MW/api/app/shockingdeal/my/changeAllDiscount.tmall?memNo=";

		MY_PRICE = DOMAIN + "MW/api/app/shockingdeal/my/getMyPrice.tmall?prdNos=";

		TODAY_OPEN = DOMAIN + "MW/Hybrid/shockingDeal/todayOpen.js?";
        TODAY_OPEN_TMALL = DOMAIN + "MW/api/app/shockingdeal/home/todayOpenTab.tmall";

		TODAY_CLOSE = DOMAIN + "MW/Hybrid/shockingDeal/todayClose.js?";
		TODAY_CLOSE_TMALL = DOMAIN + "MW/api/app/shockingdeal/home/todayCloseTab.tmall";

		HOW_ABOUT = DOMAIN + "MW/api/app/shockingdeal/home/suggestPrivateTab.tmall";

		// The query fixes subThemeNo=2 in the address itself.
		GOOD_CHOICE = DOMAIN + "MW/api/app/shockingdeal/home/suggestDetail.tmall?subThemeNo=2";

		RELATED_PRODUCT = DOMAIN + "MW/api/app/shockingdeal/home/relatedProduct.tmall?";

		MY_PAGE_URL = DOMAIN + "MW/MyPage/dealMypageMain.tmall";

		BEST_TAB_TMALL = DOMAIN + "MW/api/app/shockingdeal/home/bestTab.tmall?";

		BEST_TAB_SEG_MALE_21_25 = DOMAIN + "MW/Hybrid/shockingDeal/bestTab_SHOCKING_SCORE_TYPE1.js?";
		BEST_TAB_SEG_MALE_26_30 = DOMAIN + "MW/Hybrid/shockingDeal/bestTab_SHOCKING_SCORE_TYPE2.js?";
		BEST_TAB_SEG_MALE_31_40 = DOMAIN + "MW/Hybrid/shockingDeal/bestTab_SHOCKING_SCORE_TYPE3.js?";
		BEST_TAB_SEG_MALE_41_OVER = DOMAIN + "MW/Hybrid/shockingDeal/bestTab_SHOCKING_SCORE_TYPE4.js?";
		// Unlike its initializer, this value ends with ?, so after setDomain all eight best tab
		// variants end alike.
		BEST_TAB_SEG_FEMALE_21_25 = DOMAIN + "MW/Hybrid/shockingDeal/bestTab_SHOCKING_SCORE_TYPE5.js?";
		BEST_TAB_SEG_FEMALE_26_30 = DOMAIN + "MW/Hybrid/shockingDeal/bestTab_SHOCKING_SCORE_TYPE6.js?";
		BEST_TAB_SEG_FEMALE_31_40 = DOMAIN + "MW/Hybrid/shockingDeal/bestTab_SHOCKING_SCORE_TYPE7.js?";
		BEST_TAB_SEG_FEMALE_41_OVER = DOMAIN + "MW/Hybrid/shockingDeal/bestTab_SHOCKING_SCORE_TYPE8.js?";

        RECOMMEND_TAB = DOMAIN + "MW/Hybrid/shockingDeal/recommendTab.js?";
        // Rebuilt as a bare stem with no script suffix and no ?.
        RECOMMEND_TAB_BASE = DOMAIN + "MW/Hybrid/shockingDeal/recommendTab";
        RECOMMEND_TAB_TMALL = DOMAIN + "MW/api/app/shockingdeal/home/recommendTab.tmall?";
        RECOMMEND_TAB_SEG_MALE_21_25 = DOMAIN + "MW/Hybrid/shockingDeal/recommendTab_SHOCKING_SCORE_TYPE1.js?";
        RECOMMEND_TAB_SEG_MALE_26_30 = DOMAIN + "MW/Hybrid/shockingDeal/recommendTab_SHOCKING_SCORE_TYPE2.js?";
        RECOMMEND_TAB_SEG_MALE_31_40 = DOMAIN + "MW/Hybrid/shockingDeal/recommendTab_SHOCKING_SCORE_TYPE3.js?";
        RECOMMEND_TAB_SEG_MALE_41_OVER = DOMAIN + "MW/Hybrid/shockingDeal/recommendTab_SHOCKING_SCORE_TYPE4.js?";
        RECOMMEND_TAB_SEG_FEMALE_21_25 = DOMAIN + "MW/Hybrid/shockingDeal/recommendTab_SHOCKING_SCORE_TYPE5.js?";
        RECOMMEND_TAB_SEG_FEMALE_26_30 = DOMAIN + "MW/Hybrid/shockingDeal/recommendTab_SHOCKING_SCORE_TYPE6.js?";
        RECOMMEND_TAB_SEG_FEMALE_31_40 = DOMAIN + "MW/Hybrid/shockingDeal/recommendTab_SHOCKING_SCORE_TYPE7.js?";
        RECOMMEND_TAB_SEG_FEMALE_41_OVER = DOMAIN + "MW/Hybrid/shockingDeal/recommendTab_SHOCKING_SCORE_TYPE8.js?";

        OPTIMUM_PRICE_INFO_PAGE_URL = DOMAIN + "MW/api/app/shockingdeal/my/explainMyPrice.tmall";

		PRELOARD_V3_URL = DOMAIN + "MW/Hybrid/shockingDeal/preLoad.js?";

		TREND_ALL_URL = DOMAIN + "MW/Hybrid/shockingDeal/trendAllTab.js?";
		TREND_TALK_URL = DOMAIN + "MW/Hybrid/shockingDeal/trendTalkTab.js?";
		TREND_STYLE_URL = DOMAIN + "MW/Hybrid/shockingDeal/trendStyleTab.js?";
		TREND_VIDEO_URL = DOMAIN + "MW/Hybrid/shockingDeal/trendVideoTab.js?";

		XSITE_URL = DOMAIN + "MW/App/generateXsite.tmall?";

		COUPON_PRC_AJAX_URL = DOMAIN + "MW/Product/productOptCupnPrcAjax.tmall?";

		COUPON_POPUP_URL = DOMAIN + "MW/Product/productDetailCupnPop.tmall?";

		// Ends in searchKeyword= with the keyword left open.
		URL_SEARCH_AUTO_COMPLETE = DOMAIN + "MW/api/app/shockingdeal/search/searchAutoComplete.tmall?searchKeyword=";

		// Refreshes the auto-login URL, whose value does not depend on DOMAIN.
		setDomainSecure();
		// Passes the stored domain on last, after every field here has been set.
		com.renvadex.deals.v2.model.mymenu.MyMenuData.setDomain(DOMAIN);
	}

	// 자동 로그인은 DOMAIN 과 상관없이 항상 HTTPS 서버를 사용
	public static void setDomainSecure() {
	    // Reads neither DOMAIN nor anything setDomain builds, so it gives the same value before or
	    // after setDomain. The result is the HTTPS prefix, then the auto-login base path, then
	    // appId=03&deviceId={{deviceId}}.
	    URL_API_CHECK_AUTO_LOGIN = GLOBAL_SERVER_PREFIX_HTTPS + AUTO_LOGIN_BASE_URL + "appId=03&deviceId=" + HURLManager.URL_PARAMETER_REPLACE_DEVICE_ID;
	}

   /**
    * Bare query keys, each equal to the key written before the matching marker in URLSearch.
    */
   public final static String URL_PARAMETER_KEY_SEARCH_PAGESIZE = "pageSize";
   public final static String URL_PARAMETER_KEY_SEARCH_KEYWORD = "searchKeyword";
   public final static String URL_PARAMETER_KEY_PAGE_NO = "pageNo";
   public final static String URL_PARAMETER_KEY_SORT_CD = "sortCd";

   /**
    * Marker texts; URLSearch embeds one after each key above.
    */
   public final static String URL_PARAMETER_REPLACE_SEARCH_PAGESIZE = "{{pageSize}}";
   public final static String URL_PARAMETER_REPLACE_SEARCH_KEYWORD = "{{searchKeyword}}";
   public final static String URL_PARAMETER_REPLACE_PAGE_NO = "{{pageNo}}";
   public final static String URL_PARAMETER_REPLACE_SORT_CD = "{{sortCd}}";

   /**
    * Embedded in the push message URLs and in the auto-login URL.
    */
   public final static String URL_PARAMETER_REPLACE_DEVICE_ID = "{{deviceId}}";
   public final static String URL_PARAMETER_REPLACE_MSG_ID = "{{msgId}}";
   public final static String URL_PARAMETER_REPLACE_MSG_TYPE = "{{msgType}}";
   
   /**
    * Holds a {{...}} marker like the REPLACE constants, unlike the bare KEY ones; no URL built
    * here contains it.
    */
   public final static String URL_PARAMETER_KEY_SHOCKINGDEAL_SCORE_TYPE = "{{SHOCKING_SCORE_TYPE}}";
   /**
    * The marker text itself contains a slash between Y and N.
    */
   public final static String URL_PARAMETER_REPLACE_Y_OR_N = "{{Y/N}}";

}
