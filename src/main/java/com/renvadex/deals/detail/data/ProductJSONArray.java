package com.renvadex.deals.detail.data;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * JSONArray that also declares Serializable. Throws JSONException if the text is not a valid JSON
 * array. JSONArray's own fields are not serializable, so the array is written as its JSON text.
 */
public class ProductJSONArray extends JSONArray implements Serializable {

    public ProductJSONArray(String json) throws JSONException {
        super(json);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        try {
            JSONArray json = new JSONArray((String) in.readObject());
            for (int i = 0; i < json.length(); i++) {
                put(json.get(i));
            }
        } catch (JSONException e) {
            throw new InvalidObjectException(e.getMessage());
        }
    }
}
