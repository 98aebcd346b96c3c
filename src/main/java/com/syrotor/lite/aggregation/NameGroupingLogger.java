package com.syrotor.lite.aggregation;

import com.syrotor.lite.model.Event;
import com.syrotor.lite.util.JsonAccessException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Folds the sub events of one name into one event of that name, whose data holds their count and
 * the data of each, in the order they were recorded.
 */
public final class NameGroupingLogger implements Logger {
    @Override
    public List<JSONObject> aggregate(List<JSONObject> subEvents, boolean encodeStrings) {
        Map<String, JSONArray> groups = new LinkedHashMap<String, JSONArray>();
        for (JSONObject subEvent : subEvents) {
            String name = subEvent.optString("event");
            if (!groups.containsKey(name)) {
                groups.put(name, new JSONArray());
            }
            groups.get(name).put(subEvent.opt("data"));
        }
        List<JSONObject> result = new ArrayList<JSONObject>();
        try {
            for (Map.Entry<String, JSONArray> group : groups.entrySet()) {
                JSONObject data = new JSONObject()
                        .put("count", group.getValue().length())
                        .put("items", group.getValue());
                result.add(new Event(group.getKey(), 10, false, data).toJson(encodeStrings));
            }
        } catch (JSONException e) {
            throw new JsonAccessException("Failed to aggregate sub events", e);
        }
        return result;
    }
}
