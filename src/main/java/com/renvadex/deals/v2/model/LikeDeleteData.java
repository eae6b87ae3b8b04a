/*
 * Gson model with no fields of its own; clean is left empty.
 */
package com.renvadex.deals.v2.model;

/**
 * Answer of the delete-like request; only its status is read.
 */
public class LikeDeleteData extends BaseModel
{
    @Override
    protected void clean()
    {
    }
}
