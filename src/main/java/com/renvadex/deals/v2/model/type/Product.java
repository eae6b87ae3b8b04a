/*
 * Holds one deal product's display data, mostly as string fields filled through setters, and turns
 * a tap on the product into navigation plus a click log. clickProduct opens ProductDetailActivity
 * with the product number and trade type code unless the product is sold out, and logs the click
 * path in both cases. initIcons derives the lucky, my-way, free-delivery, T-member, mileage and
 * card flags by matching the icons array against the keys from ProductIconKeys. setIcons must
 * therefore run before initIcons, and the flag getters report its result. The flag setters
 * overwrite whatever initIcons computed, and a later initIcons overwrites them in turn.
 */
package com.renvadex.deals.v2.model.type;

import constants.ProductIconKeys;

import android.app.Activity;
import android.content.Intent;

import com.renvadex.deals.activity.ProductDetailActivity;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v2.model.type.common.MovieComponent;
import com.renvadex.deals.v3.controller.WebLogController;

/**
 * 상품 정보
 *
 */
public class Product extends BaseProduct {
	
	boolean minorSelCnYn;
    String             prdNm;       	//상품 명
    String             trTypeCd;		//거래 유형 code
    String             prdNo;       // 상품 번호
    boolean            soldout;     // 판매 종료 여부
    String             selEndDy;    // 판매 종료 일
    String             selBgnDy;    // 판매 시작 일 yyyymmddhhmm
    long               lGroupId;    // 그룹번호
    String             group;       // 그룹명
    /**
     * Prices, counts and rates are kept as strings as received; nothing in this class parses them.
     */
    String             selPrc;      // 판매가
    String             reviewCount; // 리뷰 건수
    String             selQty;      // 판매 수량   
    String             imgUrl;      // 상품 큰 이미지 url
    String             imgUrlSmall; // 상품 작은 이미지  url
    String             finalDscPrc; // 최종 즉시 할인가  
    String				discountRate; //할인 퍼센트
    String             viewType;    // view type
    String             advrtStmt;   // 광고 문구 (우 상단) 
    String             myWayRt;     // M보증율
    /**
     * Icon keys that initIcons matches against ProductIconKeys; initIcons iterates this array
     * directly, so it must be set before initIcons runs.
     */
    String[]           icons;       // icons
    private MovieComponent movieComponent;  //동영상 
    boolean            topPrdYn;    // BEST 상품.

    /**
     * Benefit flags computed by initIcons from icons, or written directly through their setters.
     */
    private boolean			isFree;
    private boolean 		isMyWay;
    
    private boolean 		isLucky;
    private boolean			isTmember;
    private boolean 		isMileage;
    private boolean 		isCard;

	/**
	 * Passes the number only to BaseProduct; this constructor does not assign prdNo, and getPrdNo
	 * returns whatever setPrdNo stored.
	 */
	public Product(String productNo) {
		super(productNo);
	}
	
	/**
	 * 상품 클릭
	 * @param activity
	 */
	@Override
	public void clickProduct(final Activity activity) {
		
		// A sold-out product opens no detail screen, but the tap still reaches the click log
		// below.
		if (!getSoldout()) {		
            Intent intent = new Intent(activity, ProductDetailActivity.class);
            String productNo = getPrdNo();
            // A null or empty number adds no productNo extra, so the detail screen sees a missing
            // key rather than an empty value.
            if (productNo != null && productNo.length() > 0) {
                intent.putExtra("productNo", productNo);
            }
            // The trade type code is forwarded under the lowercase key trtypecd, and only when it
            // is set.
            if(trTypeCd != null){
            	LogUtil.logInfo("clickProduct", "trTypeCd " + trTypeCd);
            	intent.putExtra("trtypecd", trTypeCd);
            }
            activity.startActivity(intent);
		}
		
		// Logged on every tap, sold out or not, under mainArea with this product's tab link name.
		WebLogController.logDepthPath(activity, "mainArea", this.getTabLinkNM(), "product_item");
		
	}	

    //상품 그룹.    
    public String getGroup() {
        return group;
    }

    //판매가.
    public String getSelPrc() {
        return selPrc;
    }

    //리뷰건수
    public String getReviewCount() {
        return reviewCount;
    }

    //판매 종료 일 
    public String getSelEndDy() {
        return selEndDy;
    }
    //판매 시작 일 yyyymmddhhmm
    public String getSelBgnDy() {
        return selBgnDy;
    }

    //상품 번호
    public String getPrdNo() {
        return prdNo;
    }

    public String getPrdNm() {
        return prdNm;
    }

    //판매가 수량.
    public String getSelQty() {
        return selQty;
    }

    //판매 상태 soldout 유무.
    public boolean getSoldout() {
        return soldout;
    }

    //상품 이미지 url
    public String getImgUrl() {
        return imgUrl;
    }
    
    //상품 이미지 url
    public String getImgUrlSmall() {
        return imgUrlSmall;
    }

    //최종 즉시 할인가
    public String getFinalDscPrc() {
        return finalDscPrc;
    }
    
    //할인율
    public String getDiscountRate() {
        return discountRate;
    }    
    
    //view type
    public String getViewType() {
        return viewType;
    }

    //광고문구.
    public String getAdvrtStmt() {
        return advrtStmt;
    }

    public String getMyWayRt() {
        return myWayRt;
    }

    //icons.
    public String[] getIcons() {
        return icons;
    }
    
    //movie.
    public MovieComponent getMovieComponent() {
        return movieComponent;
    }
    
    public boolean isTopPrdYn() {
		return topPrdYn;
	}

	public String getTrTypeCd() {
		return trTypeCd;
	}
    
    public boolean getMinorSelCnYn() {		
	    return this.minorSelCnYn;
    }

    public long getlGroupId() {
        return lGroupId;
    }

    // setter
    
    public void setTopPrdYn(boolean topPrdYn) {
		this.topPrdYn = topPrdYn;
	}
	public void setPrdNm(String prdNm) {
		this.prdNm = prdNm;
	}
	public void setPrdNo(String strCurPrdNo) {
        prdNo = strCurPrdNo;
    }
    public void setSelBgnDy(String selBgnDy) {
    	this.selBgnDy = selBgnDy;
    }
    public void setSelEndDy(String selEndDy) {
    	this.selEndDy = selEndDy;
    }
    public void setlGroupId(long lGroupId) {
    	this.lGroupId = lGroupId;
    }
    public void setGroup(String group) {
    	this.group = group;
    }
    public void setSelPrc(String selPrc) {
    	this.selPrc = selPrc;
    }    
    public void setReviewCount(String reviewCount) {
    	this.reviewCount = reviewCount;
    }   
    public void setSelQty(String selQty) {
    	this.selQty = selQty;
    }    
    public void setSoldout(boolean soldout) {
    	this.soldout = soldout;
    }    
    public void setIcons(String[] icons) {
    	this.icons = icons;
    }
    public void setImgUrl(String imgUrl) {
    	this.imgUrl = imgUrl;
    }  
    
    public void setImgUrlSmall(String imgUrlSmall) {
    	this.imgUrlSmall = imgUrlSmall;
    }
    
    public void setFinalDscPrc(String finalDscPrc) {
    	this.finalDscPrc = finalDscPrc;
    } 
    
    public void setDiscountRate(String discountRate) {
    	this.discountRate = discountRate;
    } 
    
    public void setViewType(String viewType) {
    	this.viewType = viewType;
    } 
    
    public void setAdvrtStmt(String advrtStmt) {
    	this.advrtStmt = advrtStmt;
    } 
    
    public void setMyWayRt(String myWayRt) {
    	this.myWayRt = myWayRt;
    } 
    
    public void setMovieComponent(MovieComponent movieComponent) {
		this.movieComponent = movieComponent;
	}
    
    public void setMinorSelCnYn(boolean minorSelCnYn) {
	    this.minorSelCnYn = minorSelCnYn;
    }
    
	/**
	 * setFree and setIsFree both write isFree; a later initIcons call replaces either value.
	 */
	public void setFree(boolean bFree) {
		this.isFree = bFree;
	}
	
	public boolean isFree() {
		return isFree;
	}
    
	/**
	 * For each key from ProductIconKeys, sets isPass when that key appears among the icons, and
	 * the key's name then picks which flag receives isPass. For example, icons {"freeDlv"} give
	 * isFree true and isLucky false, provided both keys are in the key list.
	 */
	public void initIcons() {
		
		for(String key : ProductIconKeys.getIconKeys()) {
			
			boolean isPass = false;
			// Linear search of the icons for the current key; getIcons() must return a non-null
			// array here.
			for(String b : getIcons())
				if(key.equals(b)) { isPass = true;  break; } 
			
			if(key != null && key.equals("luckyCoupon")) { 
				this.isLucky = isPass;
			} else
				
			if(key != null && key.equals("myWay")) { 
				this.isMyWay = isPass;
			} else
			
			if(key != null && key.equals("freeDlv")) { 
				this.isFree = isPass;				
			} else
			
			if(key != null && key.equals("tMember") ) {
				// The tMember, mileage and card flags are assigned only while isMyWay is false;
				// otherwise they keep their previous values. isMyWay is itself updated inside this
				// loop, so the outcome depends on whether myWay comes before these keys in
				// getIconKeys.
				if(isMyWay == false )
					this.isTmember = isPass;
			} else
			
			if(key != null && key.equals("mileage")) { 
				if(isMyWay == false )
					this.isMileage = isPass;
			} else
			
			if(key != null && key.equals("discountCard")) { 
				if(isMyWay == false )
					this.isCard = isPass;
			}			
		}
		
		// When all three benefit flags end up true, free delivery is cleared. For example, icons
		// with freeDlv, tMember, mileage and discountCard but no myWay leave isFree false.
		if ( isTmember && isMileage && isCard) {
			isFree = false;
		}
	}

    public boolean isLucky() {
		return isLucky;
	}
    
	public boolean isMyWay() {
		return isMyWay;
	}

	public void setIsMyWay(boolean isMyWay) {
		this.isMyWay = isMyWay;
	}

	public boolean isTmember() {
		return isTmember;
	}

	public void setTmember(boolean isTmember) {
		this.isTmember = isTmember;
	}

	public boolean isMileage() {
		return isMileage;
	}

	public void setMileage(boolean isMileage) {
		this.isMileage = isMileage;
	}

	public boolean isCard() {
		return isCard;
	}

	public void setIsCard(boolean isCard) {
		this.isCard = isCard;
	}
	
	public void setIsFree(boolean free) {
		this.isFree = free;	
	}
	
}
