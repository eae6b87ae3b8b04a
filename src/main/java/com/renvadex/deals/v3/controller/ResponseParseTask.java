/*
 * Runs the controller's parse and dispatch for one body on the thread ApiCallback starts, so
 * observers are notified on that background thread. Anything thrown is logged there.
 */
package com.renvadex.deals.v3.controller;

import com.renvadex.deals.util.LogUtil;

class ResponseParseTask implements Runnable {
    final ApiCallback callback;
    final String body;

    ResponseParseTask(ApiCallback callback, String body) {
        this.callback = callback;
        this.body = body;
    }

    @Override
    public void run() {
        try {
            this.callback.controller.handleResponse(this.callback.url, this.body, this.callback.dataType);
        } catch (Exception e) {
            LogUtil.logException("ApiController", e);
        }

    }
}
