/*
 * String keys naming how chat messages are loaded: first load, from the database, on refresh, or
 * after the network recovers.
 */
package com.galsadex.mworkstation.activity.chat;

public class RequestType {
    public static final String FIRST_LOAD = "first_load";
    public static final String FIRST_LOAD_DB = "fist_db_load";
    public static final String REFRESH_LOAD_DB = "refresh_db_load";
    public static final String NETEORK_REOVER_LOAD = "newwork_load";
    public static final String REFRSH_LOAD = "refresh_load";
}
