/*
 * One section of a list response: a type, an optional view type, category and sort fields, and raw
 * sub-items. changeSubItems converts the raw rows into products and caches them, and
 * BaseDefalutItemData then reads them through getmListSubItems, so conversion must come first.
 */
package com.renvadex.deals.v2.model;

import com.renvadex.deals.v2.model.type.BaseProduct;
import com.renvadex.deals.v2.model.type.Product;
import com.renvadex.deals.v3.util.ProductConverter;

import java.util.ArrayList;

public class Item
{
    String type;
    private String dispCtgrNo;
    private String dispCtgrNm;
    private String sortCd;
    String viewType;

    ArrayList<SubItem> subItems;
    /**
     * Null until changeSubItems runs; setmListSubItems can replace it directly.
     */
    private ArrayList<BaseProduct> mListSubItems;


    /**
     * The item's own type picks the conversion passed to ProductConverter. When viewType is
     * non-null it is copied onto every Product in the result, while other BaseProduct kinds keep
     * their own settings.
     */
    public void changeSubItems(BaseModel model, String linkNM) {
        mListSubItems = new ArrayList<BaseProduct>();
        ArrayList<BaseProduct> list = mListSubItems = ProductConverter.buildProducts(model, subItems, type, linkNM);

        if (viewType != null)
        {
            for (BaseProduct product : list)
            {
                if (product instanceof Product)
                    ((Product) product).setViewType(viewType);
            }
        }
    }

    public String getDispCtgrNm()
    {
        return dispCtgrNm;
    }

    public String getDispCtgrNo()
    {
        return dispCtgrNo;
    }

    public String getSortCd()
    {
        return sortCd;
    }

    public String getType()
    {
        return type;
    }

    public String getViewType()
    {
        return viewType;
    }

    public ArrayList<BaseProduct> getmListSubItems()
    {
        return mListSubItems;
    }

    public void setDispCtgrNm(String dispCtgrNm)
    {
        this.dispCtgrNm = dispCtgrNm;
    }

    public void setDispCtgrNo(String dispCtgrNo)
    {
        this.dispCtgrNo = dispCtgrNo;
    }

    public void setSortCd(String sortCd)
    {
        this.sortCd = sortCd;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public void setViewType(String viewType)
    {
        this.viewType = viewType;
    }

    public void setmListSubItems(ArrayList<BaseProduct> mListSubItems)
    {
        this.mListSubItems = mListSubItems;
    }
}
