/*
 * Sub-item response model that flattens its product rows into mListSubItems through
 * ProductConverter, using the product conversion type and a link name that gets a default when the
 * response has none.
 */
package com.renvadex.deals.v2.model;

import com.renvadex.deals.v2.model.type.BaseProduct;
import com.renvadex.deals.v3.util.ProductConverter;

import java.util.ArrayList;

public class BaseSubItemData extends BaseModel
{
    private BaseResponse response;
    private ArrayList<BaseProduct> mListSubItems;

    /**
     * Requires response to be set. The default link name is written back into the response, so
     * later reads see it. With no tabs, response.items is converted; an empty tab list gives an
     * empty list; otherwise only the first tab is converted and later tabs are ignored.
     */
    public void mappingData()
    {
        if (response.linkNM == null) response.linkNM = "ProductList";
        if (response.itemsTab == null)
            mListSubItems = response.changeSubItems(this, response.linkNM);
        else if (response.itemsTab.isEmpty())
            mListSubItems = new ArrayList<BaseProduct>();
        else
            mListSubItems = response.itemsTab.get(0).changeSubItems(this, response.linkNM);
    }

    public ArrayList<BaseProduct> getListSubItems()
    {
        return mListSubItems;
    }

    public BaseResponse getResponse()
    {
        return response;
    }

    @Override
    protected void clean()
    {

    }

    public class BaseResponse
    {
        int totItems;
        int totPages;
        String dispCtgrNo;
        String dispCtgrNm;

        private ArrayList<ItemsTab> itemsTab;
        ArrayList<SubItem> items;
        String linkNM;

        public ArrayList<BaseProduct> changeSubItems(BaseModel m, String linkNM)
        {
            return ProductConverter.buildProducts(m, items, "product", linkNM);
        }

        public String getDispCtgrNm()
        {
            return dispCtgrNm;
        }

        public String getDispCtgrNo()
        {
            return dispCtgrNo;
        }
    }
}
