/*
 * Turns any map into JSON text, making a new default Gson on every call.
 */
package com.melrarel.ninghaistandingcommittee.utils;

import com.google.gson.Gson;

import java.util.HashMap;

/**
 * 请求参数转JSON
 */
public class JsonHelper {

    public static String hashMapToJson(HashMap map) {
        return new Gson().toJson(map);
    }
}
