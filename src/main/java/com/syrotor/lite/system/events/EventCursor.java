/*
 * Wraps a cursor of event rows and turns it into a list of EventRecord objects, one per row; close
 * releases the cursor once reading is done.
 */
package com.syrotor.lite.system.events;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class EventCursor {
    private Cursor cursor;

    public EventCursor(Cursor cursor) {
        this.cursor = cursor;
    }

    public void close() {
        if (!this.cursor.isClosed()) {
            this.cursor.close();
        }
    }

    /**
     * Starts at the first row whatever the current position, and returns an empty list for a null
     * cursor.
     */
    public List readRows() {
        List<EventRecord> list = new ArrayList();
        if (this.cursor != null) {
            boolean moveToFirst = this.cursor.moveToFirst();
            while (moveToFirst) {
                list.add(new EventRecord(this.cursor));
                moveToFirst = this.cursor.moveToNext();
            }
        }

        return list;
    }
}
