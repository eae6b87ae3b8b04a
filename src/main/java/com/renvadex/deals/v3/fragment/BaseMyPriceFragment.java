/*
 * Applies per-user price data to product cells that a list already shows. onChangedData passes
 * each MyPriceListData to updateMyPrice. updateMyPrice returns early unless an adapter exists, the
 * fragment is added and not hidden, a BaseActivity host is not paused, and the price list is
 * present. It then pairs every adapter cell with the price entries by product number, and
 * applyMyPrice writes the price text, number, flag and detail cells onto the matching product.
 * Plain cells are refreshed as soon as one entry matches, while banner cells holding several
 * BannerProducts are matched item by item and refreshed after the walk.
 */
package com.renvadex.deals.v3.fragment;

import app.category.CellAdapter;
import com.renvadex.deals.activity.BaseActivity;
import com.renvadex.deals.util.DeviceUtil;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v2.model.BaseModel;
import com.renvadex.deals.v3.custom.view.CustomRecyclerView;
import com.renvadex.deals.v3.model.MyPriceListData;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.model.cell.BenefitBarTotal;
import com.renvadex.deals.v3.model.cell.banner.CategoryBillBanner;
import com.renvadex.deals.v3.model.cell.product.BannerProduct;
import com.renvadex.deals.v3.model.cell.product.BaseProduct;
import com.renvadex.deals.v3.model.cell.product.CommonProduct;

import java.util.Iterator;
import java.util.LinkedList;

public abstract class BaseMyPriceFragment extends BaseNetworkFragment {
    protected boolean shownToUser = false;
    /**
     * While null, updateMyPrice drops incoming price data.
     */
    protected CellAdapter cellAdapter;
    protected CustomRecyclerView recyclerView;

    private void updateMyPrice(BaseModel baseModel) {
        if (this.cellAdapter == null) {
            return;
        }
        if (!(baseModel instanceof MyPriceListData)) {
            return;
        }
        MyPriceListData myPriceListData = (MyPriceListData) baseModel;
        if (this.isHidden() || !this.isAdded()) {
            return;
        }
        if (this.getActivity() instanceof BaseActivity && ((BaseActivity) this.getActivity()).isPaused()) {
            return;
        }
        if (myPriceListData.getMyPrice() == null) {
            return;
        }
        // Index of the last banner cell that took a price, refreshed once after the loop; -1 means
        // none.
        int i = -1;
        for (int index = 0; index < this.cellAdapter.getItemCount(); index++) {
            BaseCellModel baseCellModel = this.cellAdapter.getItems().get(index);
            for (int indexCms = 0; indexCms < myPriceListData.getMyPrice().size(); indexCms++) {
                LinkedList<BaseCellModel> contents = myPriceListData.getMyPrice().get(indexCms).getContents();
                String prdNo = myPriceListData.getMyPrice().get(indexCms).getPrdNo();
                // An entry without contents ends the lookup for this cell.
                if (contents.isEmpty()) {
                    break;
                }
                // A banner cell is matched only when it holds exactly as many BannerProducts as
                // there are price entries. Every item whose product number equals prdNo gets the
                // price, and setUpdatePosition records that item's place in the banner list.
                // continue then tries the next entry, so one banner can take several prices.
                if (baseCellModel instanceof CategoryBillBanner) {
                    CategoryBillBanner categoryBillBanner = (CategoryBillBanner) baseCellModel;
                    LinkedList<BannerProduct> arrayList = categoryBillBanner.getCtgrBillBannerList();
                    if (myPriceListData.getMyPrice().size() == arrayList.size()) {
                        int currMp = 0;
                        Iterator<BannerProduct> it = arrayList.iterator();
                        while (it.hasNext()) {
                            BannerProduct bannerProduct = it.next();
                            if (bannerProduct.getBannerProduct().getPrdNo().equals(prdNo)) {
                                categoryBillBanner.setUpdatePosition(currMp);
                                int appliedItem = applyMyPrice(bannerProduct.getBannerProduct(), prdNo, index, contents);
                                bannerProduct.getBannerProduct().getMyPrice();
                                if (appliedItem == index) {
                                    i = index;
                                }
                            }
                            currMp++;
                        }
                    }
                    continue;
                }
                // A plain cell takes the first matching entry, is refreshed at once and stops its
                // search.
                if (applyMyPrice(baseCellModel, prdNo, index, contents) == index) {
                    this.cellAdapter.notifyItemChanged(index);
                    break;
                }
            }
            // An empty price list ends the walk after the first cell, since no entry can match.
            if (myPriceListData.getMyPrice().size() == 0) {
                break;
            }
        }
        if (i != -1) {
            this.cellAdapter.notifyItemChanged(i);
        }
    }

    /**
     * Returns index when the product's number equals prdNo. Otherwise it returns -1,
     * including for non-product cells and on any exception. A BannerProduct is unwrapped to its
     * inner product first.
     */
    private int applyMyPrice(BaseCellModel baseCellModel, String prdNo, int index, LinkedList<BaseCellModel> contents) {
        // Stays empty when contents has no BenefitBarTotal; Integer.parseInt then throws on it and
        // the catch returns -1.
        String myPrice = "";
        if (baseCellModel instanceof BannerProduct) {
            baseCellModel = ((BannerProduct) baseCellModel).getBannerProduct();
        }
        if (baseCellModel instanceof BaseProduct) {
            BaseProduct baseProduct = (BaseProduct) baseCellModel;
            try {
                Iterator<BaseCellModel> it = contents.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    BaseCellModel cell = it.next();
                    // Only the first BenefitBarTotal counts.
                    if (cell instanceof BenefitBarTotal) {
                        myPrice = ((BenefitBarTotal) cell).getValue();
                        break;
                    }
                }
                if (baseProduct.getPrdNo().equals(prdNo)) {
                    // The flag is false when the price equals the final discount price with commas
                    // and the suffix stripped, true when it differs. For a final price "12,900"
                    // plus suffix and a total of "11900", the flag is true and myPriceInteger
                    // becomes 11900.
                    if (myPrice.equals(baseProduct.getFinalDscPrc().replace(",", "").replace("원", ""))) {
                        baseProduct.setMyPrice(false);
                    } else {
                        baseProduct.setMyPrice(true);
                    }
                    baseProduct.setMyPriceInteger(Integer.parseInt(myPrice));
                    String formatPrice = DeviceUtil.formatPrice(myPrice);
                    // Only CommonProduct gets the suffix appended to the formatted text.
                    if (baseProduct instanceof CommonProduct) {
                        formatPrice = formatPrice + "원";
                    }
                    baseProduct.setMyPrice(formatPrice);
                    baseProduct.setMyPriceCells(contents);
                } else {
                    // index doubles as the return value, so a product-number mismatch returns -1.
                    index = -1;
                }
                return index;
            } catch (Exception e) {
                LogUtil.logException("BaseMyPriceFragment", e);
            }
        }
        return -1;
    }

    @Override
    protected void onChangedData(BaseModel baseModel) {
        if (baseModel instanceof MyPriceListData) {
            updateMyPrice(baseModel);
        }
    }
}
