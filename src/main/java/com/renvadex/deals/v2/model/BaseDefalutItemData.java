/*
 * Turns a list response into one flat product list: mappingData asks each Item to convert its raw
 * sub-items through ProductConverter and joins the results in order. Items come from the top-level
 * items field, or from the nested response when that field is absent. The request block is carried
 * along unchanged.
 */
package com.renvadex.deals.v2.model;

import com.renvadex.deals.v2.model.type.BaseProduct;

import java.util.ArrayList;
import java.util.List;

public class BaseDefalutItemData
{

    private RequestClass request;
    private ResponseClass response;
    private ArrayList<Item> items;

    /**
     * Flattened result of the last mappingData call; null before the first call.
     */
    private ArrayList<BaseProduct> mListSubItems;

    /**
     * Rebuilds the list from scratch on every call. Each Item must run changeSubItems before
     * getmListSubItems is read, because that call is what fills the item's list. Example: two
     * items yielding 3 and 2 products give a 5-element list, with the first item's products first.
     */
    public void mappingData(BaseModel m, String linkNM)
    {
        mListSubItems = new ArrayList<BaseProduct>();
        if (items != null)
        {
            for (Item item : items)
            {
                item.changeSubItems(m,linkNM);
                mListSubItems.addAll(item.getmListSubItems());
            }
        }

        // Only reached when the top-level items field is null; an empty top-level list skips this
        // and leaves the result empty.
        if (items == null && response != null && response.getItems() != null)
        {
            for (Item item : response.getItems())
            {
                item.changeSubItems(m,linkNM);
                mListSubItems.addAll(item.getmListSubItems());
            }
        }
    }

    public ArrayList<Item> getItems()
    {
        return items;
    }

    public ArrayList<BaseProduct> getListSubItems()
    {
        return mListSubItems;
    }

    public RequestClass getRequest()
    {
        return request;
    }

    public ResponseClass getResponse()
    {
        return response;
    }

    public void setItems(ArrayList<Item> items)
    {
        this.items = items;
    }

    public void setRequest(RequestClass request)
    {
        this.request = request;
    }

    public void setResponse(ResponseClass response)
    {
        this.response = response;
    }

    public class RequestClass {
        private String modeFlag;
        private String sortCd;
        private int pageNo;
        private int pageSize;
    }

    public class ResponseClass {
        private String apiUrl;
        private List<Item> items;

        /**
         * Separate from the linkNM argument that mappingData receives; mappingData does not read
         * this field.
         */
        private String linkNM;

        public String getLinkNM() {
            return linkNM;
        }

        public void setLinkNM(String linkNM) {
            this.linkNM = linkNM;
        }

        public String getApiUrl() {
            return apiUrl;
        }

        public List<Item> getItems() {
            return this.items;
        }

        public void setApiUrl(String apiUrl) {
            this.apiUrl = apiUrl;
        }

        public void setItems(List<Item> items) {
            this.items = items;
        }
    }


}
