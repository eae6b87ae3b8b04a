/*
 * Gson model of the add-like reply that adds a response object to BaseModel; clean is left empty.
 */
package com.renvadex.deals.v2.model;

/**
 * Answer of the add-like request: the status, and in "response" the new like count.
 */
public class LikeAddResultData extends BaseModel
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
         * Kept as the string the server sends, not parsed to a number.
         */
        private String likeCnt;

        public String getLikeCnt()
        {
            return likeCnt;
        }
    }
}
