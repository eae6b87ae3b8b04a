/*
 * Carries four identifiers for one purchase flow: service, order, basket and buy URL. They are set
 * once in the constructor and only read afterwards, and the class is Serializable so the set can
 * be passed as a whole.
 */
package com.renvadex.deals.detail.data;

import java.io.Serializable;

public class QuaviFenId implements Serializable {

    private String serviceId;
    private String orderId;
    private String basketId;
    private String buyUrl;

    public QuaviFenId(String serviceId, String orderId, String basketId, String buyUrl) {
        this.serviceId = serviceId;
        this.orderId = orderId;
        this.basketId = basketId;
        this.buyUrl = buyUrl;
    }

    public String getBasketId() {
        return basketId;
    }

    public String getBuyUrl() {
        return buyUrl;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getServiceId() {
        return serviceId;
    }
}
