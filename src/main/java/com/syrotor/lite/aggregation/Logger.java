package com.syrotor.lite.aggregation;

import org.json.JSONObject;

import java.util.List;

/**
 * Folds stored sub events into the events that are sent in their place.
 */
public interface Logger {
    List<JSONObject> aggregate(List<JSONObject> subEvents, boolean encodeStrings);
}
