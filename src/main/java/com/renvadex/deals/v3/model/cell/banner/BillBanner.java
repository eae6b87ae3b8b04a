/*
 * Banner cell for a billboard entry that can point at a product, a planning page or a plain link.
 * On click it tries them in that order: product detail when productInfo holds a product number,
 * then the planning detail screen built from a URL template, and finally BaseBanner's link
 * handling with click reporting. initRow returns null, so no row object comes from this class.
 */
package com.renvadex.deals.v3.model.cell.banner;

import android.content.Context;
import android.content.Intent;

import com.renvadex.deals.R;
import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.activity.ProductDetailActivity;
import com.renvadex.deals.activity.ShopingTalkDetailActivity;
import com.renvadex.deals.v3.adapter.cell.row.CellRow;

public class BillBanner extends BaseBanner {

    /**
     * Product details for a billboard entry; prices and discount rate are kept as strings, and the
     * special-discount flag starts false.
     */
    public class BillBoardProductInfo {

        private String discountRate;
        private String finalDscPrc;
        private String prdNo;
        private String selPrc;
        private boolean isSpecialsDiscountRate = false;

        public String getDiscountRate() {
            return discountRate;
        }

        public String getFinalDscPrc() {
            return finalDscPrc;
        }

        public String getPrdNo() {
            return prdNo;
        }

        public String getSelPrc() {
            return selPrc;
        }

        public boolean isSpecialsDiscountRate() {
            return isSpecialsDiscountRate;
        }

        public void setDiscountRate(String discountRate) {
            this.discountRate = discountRate;
        }

        public void setFinalDscPrc(String finalDscPrc) {
            this.finalDscPrc = finalDscPrc;
        }

        public void setPrdNo(String prdNo) {
            this.prdNo = prdNo;
        }

        public void setSelPrc(String selPrc) {
            this.selPrc = selPrc;
        }

        public void setSpecialsDiscountRate(boolean isSpecialsDiscountRate) {
            this.isSpecialsDiscountRate = isSpecialsDiscountRate;
        }
    }

    private String dispObjNm;

    private String plnDispNo;

    private BillBoardProductInfo productInfo;

	public String getDispObjNm() {
		return dispObjNm;
	}

	public String getPlnDispNo() {
		return plnDispNo;
	}

	public BillBoardProductInfo getProductInfo() {
		return productInfo;
	}

	@Override
	protected CellRow initRow() {
		return null;
	}

	@Override
	public void onClickCell(Context context) {
		// Reads the prdNo field directly; any non-null value, even an empty one, takes this branch
		// and returns before the base handler, so sendClickCode is not reached.
		if (productInfo != null && productInfo.prdNo != null) {
			ProductDetailActivity.startDetailSimple(context,
					productInfo.getPrdNo());
			return;
		} else if (plnDispNo != null && !"".equals(plnDispNo)
				&& plnDispNo.length() > 0) {
			// String.replace swaps every {{plnDispNo}} in the template; for example, plnDispNo 123
			// puts 123 in each placeholder spot.
			String apiUrl = ShockingDealsApplication.getInstance()
					.getPrefixArea().getPlanningDetailPrefix()
					.replace("{{plnDispNo}}", plnDispNo);
			if (apiUrl != null) {
				// The extras give the planning screen its title, the API URL to load and the
				// planning number.
				Intent intent = new Intent(context,
						ShopingTalkDetailActivity.class);
				intent.putExtra("intent_top_title",
						context.getString(R.string.menu_name_planning));
				intent.putExtra("intent_apiurl", apiUrl);
				intent.putExtra("intent_num", plnDispNo);
				context.startActivity(intent);
				// Returning here skips the base link handling.
				return;
			}
		}

		// Reached when neither a product number nor a planning number is present; opens
		// dispObjLnkUrl if it is a network URL and sends the click code.
		super.onClickCell(context);
	}

	public void setPlnDispNo(String plnDispNo) {
		this.plnDispNo = plnDispNo;
	}

	public void setProductInfo(BillBoardProductInfo productInfo) {
		this.productInfo = productInfo;
	}

}
