/*
 * Holds one decoded event row: its id, its decrypted data text and its priority, each read from
 * the current cursor row by column name.
 */
package com.syrotor.lite.system.events;

import android.database.Cursor;

import com.syrotor.lite.util.encoding.AesCipher;

public class EventRecord {
    String data;
    long id;
    private int priority;

    /**
     * Reads only the current row, so the cursor must already be positioned; data is decrypted with
     * the AesCipher that EventsStorage uses when storing.
     */
    public EventRecord(Cursor cursor) {
        this.id = cursor.getLong(cursor.getColumnIndex("_id"));
        cursor.getLong(cursor.getColumnIndex("time"));
        this.data = AesCipher.decrypt(cursor.getString(cursor.getColumnIndex("data")));
        this.priority = cursor.getInt(cursor.getColumnIndex("priority"));
    }

    public long getId() {
        return this.id;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getData() {
        return this.data;
    }

    public int getPriority() {
        return this.priority;
    }
}
