package com.renvadex.deals.v2.model.mymenu;

import com.renvadex.deals.data.HURLManager;

public class MyMenuData {

    /**
     * Each link is the domain followed by a path, joined with no separator added. All links are
     * fixed once, when the class is initialized.
     */
    public final static String LINK_ORDER_INFO      = HURLManager.DOMAIN+"MW/MyPage/orderList.tmall";
    public final static String LINK_CANCEL_INFO     = HURLManager.DOMAIN+"MW/MyPage/orderCancelList.tmall";
    public final static String LINK_BENEFIT         = HURLManager.DOMAIN+"MW/MyPage/orderCouponList.tmall";
    public final static String LINK_MY_QNA      = HURLManager.DOMAIN+"MW/MyPage/productQaList.tmall";
    public final static String LINK_REVIEW      = HURLManager.DOMAIN+"MW/MyPage/ablePostScriptList.tmall";
    public final static String LINK_MOBILE_CUSTOMER = HURLManager.DOMAIN+"MW/Customer/customerReplyMain.tmall";
    public final static String LINK_ALIMI      = HURLManager.DOMAIN+"MW/Shockingdeal/alimi.tmall";
    public final static String LINK_CUSTOMER        = HURLManager.DOMAIN+"MW/Customer/customerMain.tmall";
    /**
     * Only the login link carries a query parameter, dealSchemeYn=Y.
     */
    public final static String LINK_LOGIN           = HURLManager.DOMAIN+"MW/Login/login.tmall?dealSchemeYn=Y";

}
