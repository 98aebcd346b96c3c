package com.syrotor.lite.system.events;

import com.syrotor.lite.system.AppLogger;
import com.syrotor.lite.system.database.marker.MarkerSink;
import com.syrotor.lite.system.logging.LogLevel;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps identifier to sub identifier aliases and uses them to rewrite the "markers" array of
 * stored event data. When a system is given, it registers itself as a marker sink.
 */
public class IdentifierMapper implements MarkerSink {
    HashMap aliases = new HashMap();
    private String tag = getClass().getName();
    private AppLogger system;

    public IdentifierMapper(AppLogger system) {
        this.system = system;
        if (this.system != null) {
            this.system.getDatabaseServices().getMarkerStore().add(this);
        }
    }

    @Override
    public void onMarkerIdentifier(String identifier) {
        if (this.aliases.containsKey(identifier)) {
            this.aliases.remove(identifier);
        }
    }

    @Override
    public void onMarkerPair(String identifier, String alias) {
    }

    /**
     * Changes the records in place through setData. Records whose data is not JSON or has no
     * "markers" are left as they are. A JSON error inside a record leaves that record's data
     * unchanged, because setData runs only after the rewrite completes.
     */
    public void rewriteMarkers(List<EventRecord> writeRows) {
        for (EventRecord event : writeRows) {
            JSONObject marker;
            JSONArray array;
            String identifier;
            JSONObject innerMarkers;
            try {
                marker = new JSONObject(event.getData());
            } catch (JSONException e) {
                e.printStackTrace();
                marker = null;
            }

            if (marker != null && marker.has("markers")) {
                try {
                    identifier = marker.getString("identifier");
                    array = marker.getJSONArray("markers");
                    HashMap indexesToDelete = new HashMap();

                    for (int i = 0; i < array.length(); i++) {
                        // innerMarkers is the same object as the array element updated below. The
                        // checks that follow therefore see the rewritten identifier.
                        innerMarkers = (JSONObject) array.get(i);
                        // If subIdentifier is an alias key, the identifier becomes the aliased
                        // value. If it is an alias value, the identifier becomes the subIdentifier
                        // itself.
                        if (this.aliases.containsKey(innerMarkers.getString("subIdentifier"))) {
                            ((JSONObject) marker.getJSONArray("markers").get(i)).put("identifier", this.aliases.get(innerMarkers.getString("subIdentifier")));
                        }

                        if (this.aliases.containsValue(innerMarkers.getString("subIdentifier"))) {
                            ((JSONObject) marker.getJSONArray("markers").get(i)).put("identifier", innerMarkers.getString("subIdentifier"));
                        }

                        // Drops markers that point at the event's own identifier. Also drops
                        // markers with an empty identifier and a non-empty subIdentifier that
                        // matches no alias.
                        if (innerMarkers.get("identifier").equals(identifier)) {
                            indexesToDelete.put(i, true);
                        } else if (innerMarkers.getString("identifier").length() <= 0 && innerMarkers.getString("subIdentifier").length() > 0 && !this.aliases.containsKey(innerMarkers.getString("subIdentifier")) && !this.aliases.containsValue(innerMarkers.getString("subIdentifier"))) {
                            indexesToDelete.put(i, true);
                        }
                    }

                    // Removal happens in a second pass so the indexes recorded above stay valid.
                    // Kept markers lose their subIdentifier.
                    JSONArray newMarkers = new JSONArray();

                    for (int i = 0; i < marker.getJSONArray("markers").length(); i++) {
                        if (!indexesToDelete.containsKey(i)) {
                            innerMarkers = (JSONObject) marker.getJSONArray("markers").get(i);
                            innerMarkers.remove("subIdentifier");
                            newMarkers.put(innerMarkers);
                        }
                    }

                    marker.remove("markers");
                    marker.put("markers", newMarkers);
                    event.setData(marker.toString());
                    if (this.system != null) {
                        this.system.getLogger().info(this.tag, LogLevel.Debug, "modified event: " + event.getData());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A later call for the same identifier replaces the earlier sub identifier.
     */
    public void addAlias(String identifier, String subidentifier) {
        this.aliases.put(identifier, subidentifier);
    }
}
