/*
 * Holds one logged marker event and converts it to and from JSON. Each value constructor fills one
 * group of optional fields (identifier, sub-identifier, or file, class, method and line) and sets
 * the other text fields to empty strings. The JSON constructor reads the keys that buildJson
 * writes, so a marker survives a round trip. Thread id and line number are kept as strings in both
 * forms.
 */
package com.syrotor.lite.system.database.marker;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import com.syrotor.lite.util.JsonAccessException;
import com.syrotor.lite.util.JsonProvider;

public final class Marker extends JsonProvider implements Serializable {

	private Long timestamp;
	private String message;
	private String threadId;
	private String fileName;
	private String className;
	private String methodName;
	private String lineNumber;
	private final String type;
	private String identifier;
	private String subIdentifier;

	public Marker(String type, long timestamp, String message, Long threadId,
			String identifier) {
		this.type = type;
		this.timestamp = timestamp;
		this.message = message;
		// String.valueOf on a Long gives "12" for 12L and the text "null" for a null thread id.
		this.threadId = String.valueOf(threadId);

		this.fileName = "";
		this.className = "";
		this.methodName = "";
		this.lineNumber = "";
		this.identifier = identifier;
		this.subIdentifier = "";
	}

	/**
	 * The trailing byte is what selects this overload over the first constructor, whose other
	 * parameters are the same.
	 */
	public Marker(String type, long timestamp, String message, Long threadId,
			String subIdentifier, byte code) {
		this.type = type;
		this.timestamp = timestamp;
		this.message = message;
		this.threadId = String.valueOf(threadId);

		this.fileName = "";
		this.className = "";
		this.methodName = "";
		this.lineNumber = "";
		this.identifier = "";
		this.subIdentifier = subIdentifier;
	}

	public Marker(String type, long timestamp, String message, Long threadId,
			String fileName, String className, String methodName,
			int lineNumber) {
		this.type = type;
		this.timestamp = timestamp;
		this.message = message;
		this.threadId = String.valueOf(threadId);

		this.fileName = fileName;
		this.className = className;
		this.methodName = methodName;
		// The line number is stored as text, so the -1 passed by logMessage becomes "-1".
		this.lineNumber = String.valueOf(lineNumber);
		this.identifier = "";
		this.subIdentifier = "";

	}

	public Marker(JSONObject jsonObject) {
		try {
			// getLong and getString throw JSONException when a key is missing, and the catch turns
			// that into JsonAccessException, so every key except the two identifiers is required.
			timestamp = jsonObject.getLong("timestamp");
			message = jsonObject.getString("message");
			threadId = jsonObject.getString("thread_id");
			fileName = jsonObject.getString("file_name");
			className = jsonObject.getString("class_name");
			methodName = jsonObject.getString("method_name");
			lineNumber = jsonObject.getString("line_number");

			type = jsonObject.getString("type");

			// Identifiers may be missing or empty; fall back to empty strings
			if (jsonObject.has("identifier")
					&& !jsonObject.getString("identifier").isEmpty()) {
				identifier = jsonObject.getString("identifier");
			} else {
				identifier = "";
			}

			// This key is spelled in camel case, unlike the snake-case keys above, and buildJson
			// writes the same spelling.
			if (jsonObject.has("subIdentifier")
					&& !jsonObject.getString("subIdentifier").isEmpty()) {
				subIdentifier = jsonObject.getString("subIdentifier");
			} else {
				subIdentifier = "";
			}

		} catch (JSONException e) {
			throw new JsonAccessException("Failed to read marker JSON", e);
		}
	}

	@Override
	protected final JSONObject buildJson() throws JSONException {
		JSONObject json = new JSONObject();

		// Keys match those the JSON constructor reads; timestamp is written as a number, thread id
		// and line number as strings.
		json.put("timestamp", timestamp);
		json.put("message", message);
		json.put("thread_id", threadId);
		json.put("file_name", fileName);
		json.put("class_name", className);
		json.put("method_name", methodName);
		json.put("line_number", lineNumber);
		json.put("type", type);
		json.put("identifier", identifier);
		json.put("subIdentifier", subIdentifier);

		return json;
	}

	public final Long getTimestamp() {
		return timestamp;
	}

	public final String getIdentifier() {
		return identifier;
	}

	public final String getSubIdentifier() {
		return subIdentifier;
	}
}
