/*
 * Checks that RequestUtil.fetchString reaches the port written in a URL. A JDK HttpServer on the
 * loopback address serves a fixed body at /ping, and the call must return that body; the plain
 * Application keeps the app's start-up out of the test.
 */
package com.renvadex.deals.v3.util;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A request goes to the port that the URL names. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RequestUtilTest {

    @Test
    public void requestKeepsThePortOfTheUrl() throws Exception {
        // Port 0 lets the system pick a free port, which is then read back into the URL, so the
        // test cannot pass by falling back to a default port.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/ping", exchange -> {
            byte[] body = "pong".getBytes(StandardCharsets.US_ASCII);
            // The response length is sent in the headers before the body is written.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/ping";
            assertEquals("pong", new RequestUtil().fetchString(url));
        } finally {
            // The server is stopped in finally, so a failed assertion does not leave the port
            // bound.
            server.stop(0);
        }
    }
}
