package com.renvadex.deals.v3.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renvadex.deals.data.HURLManager;
import com.renvadex.deals.v2.model.ErrorMessageData;
import com.renvadex.deals.v3.model.PreloadData;

import java.util.Observer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ShopServer;

/** Requests through the app's ApiController, answered by the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApiControllerTest {
    private final BlockingQueue<Object> models = new ArrayBlockingQueue<>(10);
    private final Observer observer = (o, model) -> models.add(model);

    @Before
    public void setUp() {
        ShopServer.start();
        ShopServer.reset();
        ApiController.getInstance().addObserver(observer);
    }

    @After
    public void tearDown() {
        ApiController.getInstance().removeObserver(observer);
    }

    /** Observers hear results on the main thread, as on a device; the looper runs while waiting. */
    private Object next() throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Object model = models.poll(50, TimeUnit.MILLISECONDS);
            if (model != null) return model;
        }
        return null;
    }

    @Test
    public void fetchesAndParsesThePreload() throws Exception {
        String url = ApiController.getInstance().requestEucKr(HURLManager.PRELOARD_V3_URL, PreloadData.class, false);
        PreloadData preload = (PreloadData) next();
        assertEquals(url, preload.getRequestApiUrl());
        assertFalse(preload.getTabList().isEmpty());
    }

    @Test
    public void retriesThreeTimesThenReportsTheError() throws Exception {
        ShopServer.setFault("/MW/Hybrid/shockingDeal/preLoad.js", 500);
        ApiController.getInstance().requestEucKr(HURLManager.PRELOARD_V3_URL, PreloadData.class, false);
        assertTrue(next() instanceof ErrorMessageData);
        assertEquals(4, ShopServer.requests().stream().filter(r -> r.contains("preLoad.js")).count());
    }
}
