package com.pribeza.rvfvbkbvvx.ssnytstatic;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    /**
     * A JSONObject of the bean's fields, named as the fields are.
     */
    public static JSONObject toJson(Object bean) throws JSONException {
        return new JSONObject(new Gson().toJson(bean));
    }
}
