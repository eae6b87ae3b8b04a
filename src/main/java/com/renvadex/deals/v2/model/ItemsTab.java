/*
 * One tab of a sub-item response, with a title, a product type and raw rows. changeSubItems
 * converts with the fixed "product" type whatever productType holds, and title and productType
 * start as empty strings rather than null.
 */
package com.renvadex.deals.v2.model;

import com.renvadex.deals.v2.model.type.BaseProduct;
import com.renvadex.deals.v3.util.ProductConverter;

import java.util.ArrayList;

public class ItemsTab {
    private String productType = "";
    private String title = "";

    private ArrayList<SubItem> items;

    public ArrayList<BaseProduct> changeSubItems(BaseModel m, String linkNM)
    {
        return ProductConverter.buildProducts(m, items, "product", linkNM);
    }

    public String getProductType() {
        return productType;
    }

    public String getTitle() {
        return title;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
