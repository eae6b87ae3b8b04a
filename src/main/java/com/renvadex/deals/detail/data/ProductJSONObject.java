package com.renvadex.deals.detail.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONObject that also declares Serializable. Throws JSONException if the text is not a valid JSON
 * object.
 */
public class ProductJSONObject extends JSONObject implements Serializable {

    public ProductJSONObject(String json) throws JSONException {
        super(json);
    }
}
