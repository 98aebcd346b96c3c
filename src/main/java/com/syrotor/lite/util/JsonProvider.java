/*
 * Template for objects that render themselves as JSON. Subclasses implement buildJson, and getJson
 * turns its checked JSONException into an unchecked JsonAccessException that keeps the cause.
 */
package com.syrotor.lite.util;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonProvider {
    public final JSONObject getJson() {
        try {
            return buildJson();
        } catch (JSONException reason) {
            throw new JsonAccessException("Failed to get JSON", reason);
        }
    }

    protected abstract JSONObject buildJson() throws JSONException;
}
