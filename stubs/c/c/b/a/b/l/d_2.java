/*
 * Stand-in for an obfuscated library's checks and logging, with the members StringHelpers calls.
 */
package c.c.b.a.b.l;

import android.util.Log;

public final class d_2 {
    /** Refuses a null value: throws a NullPointerException with the message. */
    public static <T> T a(T value, Object message) {
        if (value == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return value;
    }

    /** Logs an error with its cause. */
    public static void c(String message, Throwable cause) {
        Log.e("d_2", message, cause);
    }
}
