package com.syrotor.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the event collector server, which can't be had here: a small HTTP server on
 * 127.0.0.1 that takes each batch the engine's Transport posts to /events, decodes the Base64
 * strings of each event's data, keeps the events, appends each to a file as one JSON line, and
 * prints a count of each batch.
 */
public final class CollectorServer {
    private final HttpServer server;
    private final File file;
    private final List<JSONObject> events = new CopyOnWriteArrayList<JSONObject>();

    /** Port 0 takes any free port. */
    public CollectorServer(int port, File file) throws IOException {
        this.file = file;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/events", this::take);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The events received so far, their data decoded. */
    public List<JSONObject> getEvents() {
        return events;
    }

    public void stop() {
        server.stop(0);
    }

    private void take(HttpExchange exchange) throws IOException {
        int status = 200;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONArray batch = new JSONObject(body).getJSONArray("events");
            try (Writer out = new FileWriter(file, StandardCharsets.UTF_8, true)) {
                for (int i = 0; i < batch.length(); i++) {
                    JSONObject event = batch.getJSONObject(i);
                    event.put("data", decode(event.get("data")));
                    events.add(event);
                    out.write(event + "\n");
                }
            }
            System.out.println("collector: received " + batch.length() + " events, " + events.size() + " in all");
        } catch (JSONException | IllegalArgumentException e) {
            status = 400;
        }
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }

    private static Object decode(Object value) throws JSONException {
        if (value instanceof String) {
            return new String(Base64.getMimeDecoder().decode((String) value), StandardCharsets.UTF_8);
        }
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                object.put(key, decode(object.get(key)));
            }
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                array.put(i, decode(array.get(i)));
            }
        }
        return value;
    }
}
