/*
 * An event is a name, a priority, a debugging flag and a JSON data object. It gets a random
 * identifier when constructed. toJson builds the wire form, optionally passing the data through
 * encode, which rebuilds objects and arrays and encodes every string. Markers are added to the
 * JSON only after setMarkers has been called with a non-null array.
 */
package com.syrotor.lite.model;

import com.syrotor.lite.util.JsonAccessException;
import com.syrotor.lite.util.encoding.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.UUID;

/**
 * One event. Its JSON names it under "event", carries its own "identifier", its "data", and, when
 * given, the "markers" logged before it. With encodeStrings, every string inside "data" is
 * Base64-encoded; the name, identifier and markers stay plain.
 */
public class Event {
    private final String name;
    private final int priority;
    private final boolean allowedWhileDebugging;
    private final JSONObject data;
    /**
     * Fixed when the event is constructed, so repeated toJson calls on one event give the same
     * identifier.
     */
    private final String identifier = UUID.randomUUID().toString();
    private JSONArray markers;

    /**
     * The data object is kept by reference, not copied; later changes to it show up in toJson.
     */
    public Event(String name, int priority, boolean allowedWhileDebugging, JSONObject data) {
        this.name = name;
        this.priority = priority;
        this.allowedWhileDebugging = allowedWhileDebugging;
        this.data = data;
    }

    /**
     * Builds event data from key, value pairs.
     */
    public static JSONObject data(Object... pairs) {
        try {
            JSONObject data = new JSONObject();
            // Keys sit at even indexes and must be Strings. An odd-length array fails with an
            // ArrayIndexOutOfBoundsException on the last key. A null value removes that key, as
            // org.json's put does.
            for (int i = 0; i < pairs.length; i += 2) {
                data.put((String) pairs[i], pairs[i + 1]);
            }
            return data;
        } catch (JSONException e) {
            throw new JsonAccessException("Failed to build event data", e);
        }
    }

    public final void setMarkers(JSONArray markers) {
        this.markers = markers;
    }

    public final String getName() {
        return name;
    }

    public final int getPriority() {
        return priority;
    }

    public final boolean isAllowedWhileDebugging() {
        return allowedWhileDebugging;
    }

    public final JSONObject toJson(boolean encodeStrings) {
        try {
            JSONObject json = new JSONObject();
            json.put("event", name);
            json.put("identifier", identifier);
            // encode builds a new tree, so the stored data stays plain and the event can still be
            // serialized unencoded later.
            json.put("data", encodeStrings ? encode(data) : data);
            if (markers != null) {
                json.put("markers", markers);
            }
            return json;
        } catch (JSONException e) {
            throw new JsonAccessException("Failed to convert event to JSON", e);
        }
    }

    /**
     * Walks the tree recursively: it encodes strings, rebuilds objects and arrays around their
     * encoded contents, and returns numbers and booleans as they are. For example,
     * {"a":"x","n":1,"l":["y"]} keeps its 1, while "x" and "y" are encoded.
     */
    private static Object encode(Object value) throws JSONException {
        if (value instanceof String) {
            return Base64.encode((String) value);
        }
        if (value instanceof JSONObject) {
            JSONObject source = (JSONObject) value;
            JSONObject result = new JSONObject();
            for (Iterator<String> keys = source.keys(); keys.hasNext(); ) {
                String key = keys.next();
                result.put(key, encode(source.get(key)));
            }
            return result;
        }
        if (value instanceof JSONArray) {
            JSONArray source = (JSONArray) value;
            JSONArray result = new JSONArray();
            for (int i = 0; i < source.length(); i++) {
                result.put(encode(source.get(i)));
            }
            return result;
        }
        return value;
    }
}
