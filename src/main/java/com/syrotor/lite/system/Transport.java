/*
 * send does all the work in one call: it serializes the batch with the account id, opens a new
 * connection to the configured URL, posts the bytes and turns the answer into a boolean. It logs
 * I/O and JSON failures instead of throwing them. No connection is kept between calls, and a
 * development config changes only how HTTPS is set up.
 */
package com.syrotor.lite.system;

import com.syrotor.lite.system.config.NetworkConfig;
import com.syrotor.lite.system.logging.LogLevel;
import com.syrotor.lite.system.logging.Logger;
import com.syrotor.lite.system.network.DebugSocketFactory;
import com.syrotor.lite.system.network.PermissiveHostnameVerifier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

/**
 * Posts batches of events to the collector as {"account": id, "events": [...]}.
 */
public class Transport {
    private static final String TAG = "Transport";
    private final NetworkConfig config;
    private final String accountId;
    private final Logger logger;

    public Transport(NetworkConfig config, String accountId, Logger logger) {
        this.config = config;
        this.accountId = accountId;
        this.logger = logger;
    }

    /**
     * True when the collector answered with a 2xx status, so the events may be deleted.
     */
    public boolean send(JSONArray events) {
        HttpURLConnection connection = null;
        try {
            // The body is built before the connection is opened, so a JSON failure leaves
            // connection null and there is nothing to disconnect.
            byte[] body = new JSONObject().put("account", accountId).put("events", events).toString()
                    .getBytes(StandardCharsets.UTF_8);
            connection = (HttpURLConnection) new URL(config.getUrl()).openConnection();
            // Applies only to a development config over HTTPS; plain HTTP or a normal config keeps
            // the platform defaults.
            if (config.isDevelopment() && connection instanceof HttpsURLConnection) {
                HttpsURLConnection https = (HttpsURLConnection) connection;
                https.setSSLSocketFactory(new DebugSocketFactory(logger));
                https.setHostnameVerifier(new PermissiveHostnameVerifier(true));
            }
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // The length is the UTF-8 byte count, not the character count, so non-ASCII text is
            // declared with its true length.
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            // getResponseCode finishes the request and reads the status line.
            int status = connection.getResponseCode();
            logger.info(TAG, LogLevel.Functionality, "sent " + events.length() + " events, status " + status);
            // Integer division keeps every 2xx code: 204 gives 2 and passes, 304 gives 3 and
            // fails.
            return status / 100 == 2;
        } catch (IOException | JSONException e) {
            // A malformed URL or a refused connection also ends here, since both are IOException
            // subtypes.
            logger.exception(TAG, LogLevel.Basic, "cannot send events to " + config.getUrl(), e);
            return false;
        } finally {
            if (connection != null) {
                // Runs on every path once a connection has been opened.
                connection.disconnect();
            }
        }
    }
}
