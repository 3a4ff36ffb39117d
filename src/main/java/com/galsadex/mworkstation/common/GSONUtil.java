/*
 * Holds one Gson instance that is created once and handed out to every caller of gson().
 */
package com.galsadex.mworkstation.common;

import com.google.gson.Gson;

/**
 * 共用的 Gson 实例。
 */
public class GSONUtil {
    private static final Gson GSON = new Gson();

    public static Gson gson() {
        return GSON;
    }
}
