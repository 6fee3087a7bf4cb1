/*
 * A list that writes itself as JSON text by handing each element to JsonUtil.toJson, and that
 * returns the same text from toString.
 */
package com.draretro.fun.utility.json;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.ads.JsonSerializable;
import app.ads.JsonUtil;

public class JSONArray extends ArrayList implements List, JsonSerializable {
	/**
	 * Get the JSON text of the List.
	 */
	public static String toJsonString(List list){
		// Elements are joined with commas in iteration order and a null element becomes null, so a
		// list of 1 and null gives "[" + JsonUtil.toJson(1) + ",null]", and an empty list gives
		// "[]".
		if (list == null){
			return "null";
		}
		
		boolean firstObj = true;
		Iterator iter = list.iterator();
		StringBuffer buffer = new StringBuffer();
		buffer.append('[');
		while (iter.hasNext()) {
			if (firstObj) {
				firstObj = false;
			} else {
				buffer.append(',');
			}
			
			Object value = iter.next();
			if (value == null) {
				buffer.append("null");
			} else {
				buffer.append(JsonUtil.toJson(value));
			}
		}
		buffer.append(']');
		return buffer.toString();
	}

	/** Returns the JSON text of this array. */
	@Override
	public String toJson() {
		return JSONArray.toJsonString(this);
	}

	@Override
	public String toString() {
		return toJson();
	}
}
