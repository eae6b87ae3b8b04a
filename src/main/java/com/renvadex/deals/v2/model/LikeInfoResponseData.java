/*
 * Gson model that wraps LikeInfoData in a response object on top of BaseModel; clean is left
 * empty.
 */
package com.renvadex.deals.v2.model;

/**
 * Answer of the like-info request: the status, and in "response" the like state of the item.
 */
public class LikeInfoResponseData extends BaseModel
{
    private Response response;

    public Response getResponse()
    {
        return response;
    }

    @Override
    protected void clean()
    {
    }

    public class Response
    {
        /**
         * Null when the reply has no likeInfo key.
         */
        private LikeInfoData likeInfo;

        public LikeInfoData getLikeInfo()
        {
            return likeInfo;
        }
    }
}
