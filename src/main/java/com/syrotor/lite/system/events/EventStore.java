/*
 * Defines a persistent event queue: adding events and sub events, reading and deleting stored
 * rows, aggregating sub events and reporting storage size.
 */
package com.syrotor.lite.system.events;

import com.syrotor.lite.aggregation.Logger;
import com.syrotor.lite.model.Event;

public interface EventStore {
    long getDatabaseSize();

    EventCursor readEvents(int maxItems, int skipLastModIds);

    void deleteUpTo(String tableName, long maxItemId);

    void deleteEvents(String[] exclude);

    boolean addEvent(Event event);

    void aggregateSubEvents();

    boolean addSubEvent(Event event);

    Logger getLogger();
}
