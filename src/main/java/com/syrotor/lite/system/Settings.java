/*
 * Loads the packaged defaults in the constructor, then lays the overrides over them. Every typed
 * getter reads from that one merged table.
 */
package com.syrotor.lite.system;

import com.syrotor.lite.util.JsonAccessException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.TreeMap;

/**
 * The engine's settings: the defaults in settings.properties, with the host's values over them.
 */
public final class Settings {
    private final Properties values = new Properties();

    public Settings(Properties overrides) {
        try (InputStream in = Settings.class.getResourceAsStream("settings.properties")) {
            values.load(in);
        } catch (IOException e) {
            throw new JsonAccessException("cannot read the default settings", e);
        }
        // Overrides are put in after the defaults, so a host value wins: if a default of false is
        // overridden with true, the setting reads true.
        values.putAll(overrides);
    }

    public String getValue(String name) {
        return values.getProperty(name);
    }

    public int getInt(String name) {
        // A missing name gives null, which parseInt rejects with NumberFormatException.
        return Integer.parseInt(getValue(name));
    }

    public long getLong(String name) {
        return Long.parseLong(getValue(name));
    }

    public boolean isEnabled() {
        // Anything but a case-insensitive "true", including a missing value, reads as disabled.
        return Boolean.parseBoolean(getValue("ENGINE_ENABLED"));
    }

    /** All settings in force, sorted by name. */
    @Override
    public String toString() {
        return new TreeMap<Object, Object>(values).toString();
    }
}
