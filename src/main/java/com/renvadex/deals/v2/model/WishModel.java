package com.renvadex.deals.v2.model;

/**
 * 좋아요 모델
 *
 */
public class WishModel extends BaseWishModel{

}
