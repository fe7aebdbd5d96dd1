/*
 * Hands out one shared Gson, reused for every reply parse.
 */
package com.rs.bsx.net;

import com.google.gson.Gson;

public class MyGson {
    private static final Gson gson = new Gson();

    public static Gson getInstance() {
        return gson;
    }
}
