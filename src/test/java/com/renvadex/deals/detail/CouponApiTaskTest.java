package com.renvadex.deals.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.v2.model.CouponListsData;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.ShopServer;

/** The product's coupon list, read by the blocking GET (DeviceUtil.httpGet). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CouponApiTaskTest {

    private static final String PATH = "/MW/api/app/shockingdeal/product/getMemPrdCpnList.tmall";

    @BeforeClass
    public static void startServer() {
        ShopServer.start();
    }

    @After
    public void resetServer() {
        ShopServer.reset();
    }

    @Test
    public void loadsTheCouponsOfTheProduct() {
        ShockingDealsApplication.mContextApplicationGlobal = RuntimeEnvironment.getApplication();
        CouponListsData data = new CouponApiTask("http://m.shop.example" + PATH + "?prdNo=5000101", null).doInBackground();
        assertEquals(1, data.getCouponList().size());
        assertTrue(data.getCouponList().get(0).getCupnDownUrl().endsWith("cupnNo=7001"));
    }

    @Test
    public void aFailedRequestGivesNoData() {
        ShockingDealsApplication.mContextApplicationGlobal = RuntimeEnvironment.getApplication();
        ShopServer.setFault(PATH, 500);
        assertNull(new CouponApiTask("http://m.shop.example" + PATH + "?prdNo=5000101", null).doInBackground());
    }
}
