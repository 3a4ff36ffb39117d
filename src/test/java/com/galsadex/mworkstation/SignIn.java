package com.galsadex.mworkstation;

import android.app.Activity;
import android.support.design.widget.NavigationView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.shadows.ShadowToast;

/** A seed doctor signs in on the login screen (password 123456) and reaches the main list, as a new user does. */
final class SignIn {

    static Activity main(String account) throws Exception {
        Activity main = Start.login(account, "123456");
        if (main == null) throw new AssertionError("no login: " + ShadowToast.getTextOfLatestToast());
        return main;
    }

    /** Picks an item of the main list's side menu and opens the screen it starts. */
    static Activity menu(Activity main, int item) throws Exception {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        return Start.next(main);
    }

    /** Calls a service method or page of the server stand-in, as another client would. */
    static String call(int port, String method) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:" + port + "/AppService/" + method).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static JsonObject json(int port, String method) throws Exception {
        return new Gson().fromJson(call(port, method), JsonObject.class);
    }
}
