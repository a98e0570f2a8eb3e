package com.selvono.corweengine.engine;

import com.google.gson.Gson;

/** The engine's JSON: the plugins' answers are turned into JSON with it. */
public class DataHelper {
    public static Gson gson = new Gson();
}
