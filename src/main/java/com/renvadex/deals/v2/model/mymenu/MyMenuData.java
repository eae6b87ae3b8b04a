/*
 * Holds nine static menu link URLs derived from one domain string. The static block fills them
 * from HURLManager.DOMAIN when the class initializes, and setDomain can rebuild all of them later
 * for another domain.
 */
package com.renvadex.deals.v2.model.mymenu;

import com.renvadex.deals.data.HURLManager;

public class MyMenuData {

    /**
     * Each link is the domain followed by a path, joined with no separator added. HURLManager.setDomain
     * rebuilds them, so they follow the domain.
     */
    public static String LINK_ORDER_INFO;
    public static String LINK_CANCEL_INFO;
    public static String LINK_BENEFIT;
    public static String LINK_MY_QNA;
    public static String LINK_REVIEW;
    public static String LINK_MOBILE_CUSTOMER;
    public static String LINK_ALIMI;
    public static String LINK_CUSTOMER;
    public static String LINK_LOGIN;

    static {
        setDomain(HURLManager.DOMAIN);
    }

    /**
     * Rebuilds every link from the given domain; a domain "D/" gives LINK_LOGIN
     * "D/MW/Login/login.tmall?dealSchemeYn=Y", and a null domain yields strings beginning with
     * "null".
     */
    public static void setDomain(String domain) {
        LINK_ORDER_INFO = domain + "MW/MyPage/orderList.tmall";
        LINK_CANCEL_INFO = domain + "MW/MyPage/orderCancelList.tmall";
        LINK_BENEFIT = domain + "MW/MyPage/orderCouponList.tmall";
        LINK_MY_QNA = domain + "MW/MyPage/productQaList.tmall";
        LINK_REVIEW = domain + "MW/MyPage/ablePostScriptList.tmall";
        LINK_MOBILE_CUSTOMER = domain + "MW/Customer/customerReplyMain.tmall";
        LINK_ALIMI = domain + "MW/Shockingdeal/alimi.tmall";
        LINK_CUSTOMER = domain + "MW/Customer/customerMain.tmall";
        LINK_LOGIN = domain + "MW/Login/login.tmall?dealSchemeYn=Y";
    }
}
