/*
 * Turns a value into JSON text by its runtime type: null becomes the literal null, numbers and
 * booleans print bare, a JsonSerializable writes itself, maps and lists go through the JSONObject
 * and JSONArray helpers, and anything else becomes a quoted, escaped string.
 */
package app.ads;

import com.draretro.fun.utility.json.JSONArray;
import com.draretro.fun.utility.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Writes values as JSON text; other objects are written as their quoted text.
 */
public class JsonUtil {
    public static String toJson(Object value) {
        if (value == null) {
            return "null";
        }
        // Printed through String.valueOf, so 2.5 gives 2.5 and true gives true, without quotes.
        if (value instanceof Number || value instanceof Boolean) {
            return String.valueOf(value);
        }
        if (value instanceof JsonSerializable) {
            return ((JsonSerializable) value).toJson();
        }
        if (value instanceof Map) {
            return JSONObject.toJsonString((Map) value);
        }
        if (value instanceof List) {
            return JSONArray.toJsonString((List) value);
        }
        // The fallback quotes String.valueOf(value), so a Character 'a' yields "a".
        StringBuffer buffer = new StringBuffer();
        buffer.append('"');
        escape(String.valueOf(value), buffer);
        buffer.append('"');
        return buffer.toString();
    }

    /**
     * Appends s with quotes, backslashes and control characters escaped.
     */
    public static void escape(String s, StringBuffer buffer) {
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            switch (ch) {
                case '"':
                    buffer.append("\\\"");
                    break;
                case '\\':
                    buffer.append("\\\\");
                    break;
                case '\n':
                    buffer.append("\\n");
                    break;
                case '\r':
                    buffer.append("\\r");
                    break;
                case '\t':
                    buffer.append("\\t");
                    break;
                default:
                    if (ch < 0x20) {
                        buffer.append(String.format("\\u%04x", (int) ch));
                    } else {
                        buffer.append(ch);
                    }
            }
        }
    }
}
