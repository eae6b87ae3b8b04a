/*
 * Sub-item model that adds a request holding a category number to the inherited product mapping.
 */
package com.renvadex.deals.v2.model;

public class MoreData extends BaseSubItemData
{
    private RequestData request;  //    사용자 요청 정보.

    public RequestData getRequest()
    {
        return request;
    }

    @Override
    protected void clean() {

    }
}
