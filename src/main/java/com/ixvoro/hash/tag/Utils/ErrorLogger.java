/*
 * Writes an exception's message at debug level under the given tag, then prints its stack trace; a
 * null exception is ignored.
 */
package com.ixvoro.hash.tag.Utils;

import android.util.Log;

public class ErrorLogger {
    public static final void logError(String TAG, Exception e) {
        if (e != null) {
            Log.d(TAG, "" + e.getMessage());
            e.printStackTrace();
        }

    }
}
