/*
 * Writes a debug message to the Android log under the tag.
 */
package app.ads;

import android.util.Log;

public class Logger {
    public static void log(String msg, String tag) {
        Log.d(tag, msg);
    }
}
