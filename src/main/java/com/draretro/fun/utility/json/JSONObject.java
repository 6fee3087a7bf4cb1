/*
 * A hash map that writes itself as a JSON object, escaping each key through JsonUtil and
 * serializing each value with JsonUtil.toJson, and whose toString returns the same text.
 */
package com.draretro.fun.utility.json;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.ads.JsonSerializable;
import app.ads.JsonUtil;

public class JSONObject extends HashMap implements Map, JsonSerializable {
	/**
	 * Appends "key":value to the shared buffer; toJsonString ignores the returned buffer text.
	 */
	private static String appendEntry(String key, Object value, StringBuffer buffer) {		
		buffer.append('"');
		if (key == null) {
			buffer.append("null");
		} else {
			JsonUtil.escape(key, buffer);
		}
		buffer.append('"').append(':');
		buffer.append(JsonUtil.toJson(value));

		return buffer.toString();
	}

	/**
	 * Get the JSON text of the Map.
	 */
	public static String toJsonString(Map map) {
		if (map == null) {
			return "null";
		}

		StringBuffer buffer = new StringBuffer();
		boolean firstObj = true;
		Iterator iter = map.entrySet().iterator();

		buffer.append('{');

		// Entries follow HashMap iteration order, not insertion order, so {"a":1,"b":2} may come
		// out with b first.
		while (iter.hasNext()) {
			if (firstObj) {
				firstObj = false;
			} else {
				buffer.append(',');
			}
			Map.Entry entry = (Map.Entry) iter.next();
			// String.valueOf turns a null key into the text null before appendEntry sees it.
			JSONObject.appendEntry(String.valueOf(entry.getKey()),
					entry.getValue(), buffer);
		}

		buffer.append('}');
		return buffer.toString();
	}

	@Override
	public String toJson() {
		return JSONObject.toJsonString(this);
	}

	@Override
	public String toString() {
		return toJson();
	}
}
