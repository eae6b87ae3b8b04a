package com.renvadex.deals.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HURLManagerTest {

    @Test
    public void setDomainMovesTheDomainUrls() {
        HURLManager.setDomain("http://dev.m.shop.example/");
        assertEquals("http://dev.m.shop.example/MW/Hybrid/shockingDeal/preLoad.js?", HURLManager.PRELOARD_V3_URL);
        assertEquals("http://dev.m.shop.example/MW/notice.json", HURLManager.GET_SERVER_STATUS_INFO);
    }
}
