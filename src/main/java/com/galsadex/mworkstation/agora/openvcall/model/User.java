/*
 * Immutable pairing of a numeric user id with a display name.
 */
package com.galsadex.mworkstation.agora.openvcall.model;

public class User {
    public final int uid;
    public final String name;

    public User(int uid, String name) {
        this.uid = uid;
        this.name = name;
    }
}
