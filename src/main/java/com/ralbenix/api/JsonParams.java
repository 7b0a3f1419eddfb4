/*
 * A JSONObject whose constructor takes a Context and does nothing with it.
 */
package com.ralbenix.api;

import android.content.Context;

import org.json.JSONObject;

public class JsonParams extends JSONObject {

    @SuppressWarnings("unused")
    public JsonParams(Context context) {
    }
}
