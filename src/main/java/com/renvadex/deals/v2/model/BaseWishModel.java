/*
 * Sub-item model that also carries a WishRequest; product mapping is inherited unchanged from
 * BaseSubItemData.
 */
package com.renvadex.deals.v2.model;

public class BaseWishModel extends BaseSubItemData
{
    private WishRequest request;

    public WishRequest getRequest()
    {
        return request;
    }

    public void setRequest(WishRequest request)
    {
        this.request = request;
    }
}
