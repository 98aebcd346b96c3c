/*
 * Carries one message's data: the class names of its target, callback and object, its what, arg1
 * and arg2 integers, and an optional descriptor. It can be rebuilt from a JSON object and written
 * back to one, with the three class-name strings and two descriptor strings optionally
 * Base64-encoded.
 */
package com.syrotor.lite.measurements.app.messages;

import com.syrotor.lite.measurements.app.messages.analyzers.MessageEventInfo;
import com.syrotor.lite.util.JsonAccessException;
import com.syrotor.lite.util.encoding.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public final class MessageEventData {

    /**
     * String fields start empty, and the setters turn null into an empty string. As a result,
     * toJson writes a string for these three keys rather than dropping them.
     */
    private String target = "";
    private String callback = "";
    private String object = "";
    private int what = 0;
    private int arg1 = 0;
    private int arg2 = 0;
    private MessageDescriptor contextInfo = null;

    public MessageEventData() {
        // Do nothing
    }

    /**
     * Each key is optional, and a missing key keeps the default. The Integer casts throw
     * ClassCastException, which is not wrapped, if a value is some other type such as a long or a
     * string.
     */
    public MessageEventData(JSONObject doc) {
        try {
            if (doc.has("target")) {
                this.target = doc.getString("target");
            }
            if (doc.has("callback")) {
                this.callback = doc.getString("callback");
            }
            if (doc.has("object")) {
                this.object = doc.getString("object");
            }
            if (doc.has("what")) {
                this.what = (Integer) doc.get("what");
            }
            if (doc.has("arg1")) {
                this.arg1 = (Integer) doc.get("arg1");
            }
            if (doc.has("arg2")) {
                this.arg2 = (Integer) doc.get("arg2");
            }
            // Once context is present, item_description, itemID and action are all required. A
            // missing one raises JSONException, which is rethrown as JsonAccessException.
            if (doc.has("context")) {
                this.contextInfo =
                        new MessageEventInfo(doc.getString("context"),
                                doc.getString("item_description"), (Integer) doc.get("itemID"),
                                doc.getString("action"));
            }
        } catch (JSONException e) {
            throw new JsonAccessException("Failed to parse json of MessageEventData", e);
        }
    }

    /**
     * The JSON constructor does not decode Base64, so a document written with encodeStrings true
     * reads back with the encoded strings as they stand.
     */
    public final JSONObject toJson(boolean encodeStrings) {
        JSONObject result = new JSONObject();

        try {
            if (encodeStrings) {
                result.put("target", Base64.encode(this.target));
                result.put("callback", Base64.encode(this.callback));
                result.put("object", Base64.encode(this.object));
            } else {
                result.put("target", this.target);
                result.put("callback", this.callback);
                result.put("object", this.object);
            }
            result.put("what", this.what);
            result.put("arg1", this.arg1);
            result.put("arg2", this.arg2);

            if (contextInfo != null) {

                if (encodeStrings) {
                    // Only category and name are encoded. The code stays a number, and action (the
                    // detail) is written as is even when encodeStrings is true.
                    result.put("context", Base64.encode(this.contextInfo.getCategory()));
                    result.put("item_description", Base64.encode(this.contextInfo.getName()));
                } else {
                    result.put("context", this.contextInfo.getCategory());
                    result.put("item_description", this.contextInfo.getName());
                }

                result.put("itemID", this.contextInfo.getCode());
                result.put("action", this.contextInfo.getDetail());
            }
            return result;
        } catch (JSONException e) {
            throw new JsonAccessException("Failed to convert MessageEventData to JSON", e);
        }
    }

    public final String getTarget() {
        return target;
    }

    public final void setWhat(int what) {
        this.what = what;
    }

    public final void setContextInfo(MessageDescriptor contextInfo) {
        this.contextInfo = contextInfo;
    }

    public final void setTarget(String target) {
        if (target == null) {
            this.target = "";
        } else {
            this.target = target;
        }
    }

    public final MessageDescriptor getContextInfo() {
        return contextInfo;
    }

    public final void setArg1(int arg1) {
        this.arg1 = arg1;
    }

    public final void setCallback(String callback) {
        if (callback == null) {
            this.callback = "";
        } else {
            this.callback = callback;
        }
    }

    public final String getCallback() {
        return callback;
    }

    public final void setArg2(int arg2) {
        this.arg2 = arg2;
    }

    public final void setObject(String object) {
        if (object == null) {
            this.object = "";
        } else {
            this.object = object;
        }
    }

    public final String getObject() {
        return object;
    }

    public final int getWhat() {
        return what;
    }
}
