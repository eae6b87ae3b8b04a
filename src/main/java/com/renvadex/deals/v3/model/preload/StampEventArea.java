/*
 * Stores a stamp event's URL and code as two raw strings, set and read independently with no
 * validation.
 */
package com.renvadex.deals.v3.model.preload;

public class StampEventArea {

    private String eventUrl;
    private String eventCode;

    public String getEventCode() {
        return eventCode;
    }

    public String getEventUrl() {
        return eventUrl;
    }

    public void setEventCode(String eventCode) {
        this.eventCode = eventCode;
    }

    public void setEventUrl(String eventUrl) {
        this.eventUrl = eventUrl;
    }
}
