package com.renvadex.deals.detail.data;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * JSONArray that also declares Serializable. Throws JSONException if the text is not a valid JSON
 * array.
 */
public class ProductJSONArray extends JSONArray implements Serializable {

    public ProductJSONArray(String json) throws JSONException {
        super(json);
    }
}
