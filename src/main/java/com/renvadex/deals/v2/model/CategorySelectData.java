/*
 * Category selection model pairing the requested category number with a ResponseData whose items
 * are flattened by BaseDefalutItemData.
 */
package com.renvadex.deals.v2.model;

public class CategorySelectData extends BaseModel
{

    private RequestData request;  //    사용자 요청 정보.
    private ResponseData response;       //    응답 정보

    public RequestData getRequest() { return request; }

    public ResponseData getResponse() { return response; }

    @Override
    protected void clean() {

    }
}
