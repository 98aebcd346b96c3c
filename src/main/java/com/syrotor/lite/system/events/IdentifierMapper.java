/*
 * Rewrites the markers array inside decoded event rows using a map of identifier aliases. addAlias
 * records identifier-to-sub-identifier pairs, onMarkerIdentifier drops one, and rewriteMarkers
 * uses the map to set each marker's identifier, drop redundant or unmatched markers and strip
 * subIdentifier. Only the EventRecord objects passed in change; nothing is written to storage
 * here.
 */
package com.syrotor.lite.system.events;

import com.syrotor.lite.system.AppLogger;
import com.syrotor.lite.system.database.marker.MarkerSink;
import com.syrotor.lite.system.logging.LogLevel;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IdentifierMapper implements MarkerSink {
    /**
     * Keys are identifiers and values their sub identifiers, as put by addAlias; a repeated key
     * replaces its value.
     */
    HashMap aliases = new HashMap();
    private String tag = getClass().getName();
    private AppLogger system;

    public IdentifierMapper(AppLogger system) {
        this.system = system;
        if (this.system != null) {
            // Registers for marker callbacks only when a system is given; with null it never
            // receives them.
            this.system.getDatabaseServices().getMarkerStore().add(this);
        }
    }

    @Override
    public void onMarkerIdentifier(String identifier) {
        // Removes the alias keyed by this identifier; alias values are not searched.
        if (this.aliases.containsKey(identifier)) {
            this.aliases.remove(identifier);
        }
    }

    @Override
    public void onMarkerPair(String identifier, String alias) {
    }

    /**
     * Rows whose data is not JSON or has no markers stay unchanged; if the event lacks identifier
     * or any marker lacks identifier or subIdentifier, the JSONException skips setData and that
     * row keeps its old data.
     */
    public void rewriteMarkers(List<EventRecord> rows) {
        for (EventRecord event : rows) {
            JSONObject eventData;
            JSONArray markers;
            String identifier;
            JSONObject innerMarker;
            try {
                eventData = new JSONObject(event.getData());
            } catch (JSONException e) {
                e.printStackTrace();
                eventData = null;
            }

            if (eventData != null && eventData.has("markers")) {
                try {
                    identifier = eventData.getString("identifier");
                    markers = eventData.getJSONArray("markers");
                    HashMap indexesToDelete = new HashMap();

                    for (int i = 0; i < markers.length(); i++) {
                        // innerMarker is the same object as the array element updated below. The
                        // checks that follow therefore see the rewritten identifier.
                        innerMarker = (JSONObject) markers.get(i);
                        // A subIdentifier that is an alias key takes the mapped value as
                        // identifier.
                        if (this.aliases.containsKey(innerMarker.getString("subIdentifier"))) {
                            ((JSONObject) eventData.getJSONArray("markers").get(i)).put("identifier", this.aliases.get(innerMarker.getString("subIdentifier")));
                        }

                        // A subIdentifier that is itself an alias value becomes its own
                        // identifier.
                        if (this.aliases.containsValue(innerMarker.getString("subIdentifier"))) {
                            ((JSONObject) eventData.getJSONArray("markers").get(i)).put("identifier", innerMarker.getString("subIdentifier"));
                        }

                        // With aliases {A: B} and event identifier E, a marker with subIdentifier
                        // A gets identifier B and is kept, one with identifier E is dropped, and
                        // one with empty identifier and unmapped subIdentifier X is dropped.
                        if (innerMarker.get("identifier").equals(identifier)) {
                            indexesToDelete.put(i, true);
                        } else if (innerMarker.getString("identifier").length() <= 0 && innerMarker.getString("subIdentifier").length() > 0 && !this.aliases.containsKey(innerMarker.getString("subIdentifier")) && !this.aliases.containsValue(innerMarker.getString("subIdentifier"))) {
                            indexesToDelete.put(i, true);
                        }
                    }

                    JSONArray newMarkers = new JSONArray();

                    // Copies kept markers in order, removing subIdentifier only after every
                    // decision that needed it.
                    for (int i = 0; i < eventData.getJSONArray("markers").length(); i++) {
                        if (!indexesToDelete.containsKey(i)) {
                            innerMarker = (JSONObject) eventData.getJSONArray("markers").get(i);
                            innerMarker.remove("subIdentifier");
                            newMarkers.put(innerMarker);
                        }
                    }

                    eventData.remove("markers");
                    eventData.put("markers", newMarkers);
                    // Stores the rewritten JSON as plaintext in the in-memory record.
                    event.setData(eventData.toString());
                    if (this.system != null) {
                        this.system.getLogger().info(this.tag, LogLevel.Debug, "modified event: " + event.getData());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void addAlias(String identifier, String subidentifier) {
        this.aliases.put(identifier, subidentifier);
    }
}
