/*
 * Creates a new Gson with default settings on each call to buildGson.
 */
package com.ixmebex.libs.netlib.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class GsonAdapter {

    private GsonAdapter() {

    }

    public static Gson buildGson() {
        return new GsonBuilder().create();
    }
}
