/*
 * Prepares product data for display. getImageUrl turns a relative image path into a full address
 * using the preloaded prefix template. formatProduct fills a product model's display fields once,
 * formatting prices and quantities and setting the score, discount and GIF flags.
 */
package com.renvadex.deals.v3.util;

import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.util.DeviceUtil;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.model.cell.product.BannerProduct;
import com.renvadex.deals.v3.model.cell.product.BaseProduct;
import com.renvadex.deals.v3.model.cell.product.CommonProduct;
import com.renvadex.deals.v3.model.preload.PrefixArea;

public class ProductUtil {
	
	private static final String TAG = "w";
	
	/**
	 * Values starting with http are returned trimmed; others are placed into the template's
	 * {{prdImgUrl}}, {{img_width}} and {{img_height}} slots. For example, the template
	 * {{prdImgUrl}}_{{img_width}}x{{img_height}} with a.jpg, 100 and 80 gives a.jpg_100x80.
	 * Without a usable template the trimmed value comes back, or an empty string for null.
	 */
	public static final String getImageUrl(String url, int width, int height){
		String imageUrl = StringUtil.trimOrEmpty(url);
		if(url==null || !url.startsWith("http")){
			PrefixArea prefixArea = ShockingDealsApplication.getInstance().getPrefixArea();

			if(prefixArea != null && StringUtil.isNotBlank(prefixArea.getPrdImgUrlPrefix())) {

				String imgUrlPrefix = prefixArea.getPrdImgUrlPrefix();

				if (StringUtil.isNotBlank(imgUrlPrefix)) {
					imgUrlPrefix = imgUrlPrefix.replace("{{prdImgUrl}}", imageUrl);
					url = imgUrlPrefix;
					if (imgUrlPrefix.contains("{{img_width}}")) {
						url = imgUrlPrefix.replace("{{img_width}}", width+"");
					}
					if (url != null && url.contains("{{img_height}}")) {
						url = url.replace("{{img_height}}", height+"");
					}
				}
				imageUrl = url;
			}
		}
		
    	return imageUrl;
    }
    
	public static void formatProduct(BaseCellModel model) {
		BaseCellModel mModel = model;
		String groupName = model.getGroupName();
		// A banner is unwrapped to its inner product, which inherits the banner's group name.
		if (mModel instanceof BannerProduct) {
			mModel = ((BannerProduct) mModel).getBannerProduct();
			mModel.setGroupName(groupName);
		}
		if (mModel instanceof BaseProduct) {
			BaseProduct pdtInfo = (BaseProduct) mModel;

			if(pdtInfo.isTextMapping==true){
				return;
			}
			// Set before the comma check, so a product whose price already holds a comma is also
			// marked and skipped on later calls.
			pdtInfo.isTextMapping = true;
			
			if(pdtInfo.getFinalDscPrc().contains(",")) //price contain "," don't re-format
				return;
			
			// 프로덕트 한정 prefix 이미지 처리
			pdtInfo.initPrefixImageUrl();
			
			if(pdtInfo instanceof CommonProduct)
			{
				CommonProduct commonProduct = (CommonProduct)pdtInfo;
				// A missing or "0.0" score clears the score flag; an unparsable score is logged
				// and shown as 0 with the flag still set.
				if(commonProduct.getPrdTotScor() != null && !"0.0".equals(commonProduct.getPrdTotScor()))
				{
					float score = 0f;
					try {
						score = Float.valueOf(commonProduct.getPrdTotScor());
					} catch(Exception e) {
						LogUtil.logException(TAG, e);
					}
					commonProduct.setTotScor(true);
					commonProduct.setfScore(score);;
				}
				else
				{
					commonProduct.setTotScor(false);
				}
				commonProduct.setGroupName(groupName);
			}
			
			// The special discount flag is set when the rate equals the literal above or when
			// discountText is non-empty.
			if(!"특별가".equals(pdtInfo.getDiscountRate())){
				if(pdtInfo.discountText != null && pdtInfo.discountText.length()>0)
					pdtInfo.setSpecialsDiscountRate(true);
				else
					pdtInfo.setSpecialsDiscountRate(false);
			}else{
				pdtInfo.setSpecialsDiscountRate(true);
			}
			
			
			pdtInfo.setFinalDscPrc(DeviceUtil.formatPrice(pdtInfo.getFinalDscPrc()));
			pdtInfo.setSelPrc(DeviceUtil.formatPrice(pdtInfo.getSelPrc()) + "원");
			// A "0" quantity clears the flag and stays unformatted, yet the suffix below is still
			// appended; which suffix is used depends on whether rentalPrdYn is Y, ignoring case.
			if("0".equals(pdtInfo.getSelQty())){
				pdtInfo.setSelQty(false);
			}else{
				pdtInfo.setSelQty(true);
				pdtInfo.setSelQty(DeviceUtil.formatPrice(pdtInfo.getSelQty()));
			}
			if(pdtInfo instanceof BannerProduct.BannerProductInfo){
				BannerProduct.BannerProductInfo info = (BannerProduct.BannerProductInfo) pdtInfo;
				
				if("Y".equalsIgnoreCase(info.getRentalPrdYn())) {
					info.setSelQty(info.getSelQty()+ "건 신청");
				} else {
					info.setSelQty(info.getSelQty() + "개 구매");
				}
				
			}else if(pdtInfo instanceof CommonProduct){
				CommonProduct info = (CommonProduct) pdtInfo;
				
				if("Y".equalsIgnoreCase(info.getRentalPrdYn())) {
					info.setSelQty(info.getSelQty()+ "건 신청");
				} else {
					info.setSelQty(info.getSelQty() + "개 구매");
				}
				
			}
			if("Y".equals(pdtInfo.getGifImg())){
				pdtInfo.setIsGif(true);
			}else{
				pdtInfo.setIsGif(false);
			}
		}
	}
	
	
}
