/*
 * Adds nothing to BaseWishModel; it shares that class's request and product mapping.
 */
package com.renvadex.deals.v2.model;

public class LastModel extends BaseWishModel
{
}
