/*
 * Static helpers that build strings, either by plain concatenation or with presized StringBuilder
 * chains, plus a few small wrappers: one reads a binder from a Parcel, one makes a RemoteException
 * after handing the message and cause to d_2.c, and one puts a map entry after two d_2.a calls.
 * The methods share no state and need no call order.
 */
package app.helpers;

import android.os.Parcel;
import android.os.RemoteException;

import androidx.fragment.app.Fragment;

import b.p.c.p;

import c.c.b.a.b.l.d_2;
import c.c.b.a.e.a.jh1;

import java.util.LinkedHashMap;

import org.xmlpull.v1.XmlPullParser;

public class StringHelpers {

    /**
     * String.valueOf turns a null text into "null", so null counts as length 4; for example
     * ("abc", 2) gives 5.
     */
    public static int sumLength(String text, int offset) {
        return String.valueOf(text).length() + offset;
    }

    /**
     * The returned exception carries neither the message nor the cause, which go only to d_2.c,
     * and the caller must throw it.
     */
    public static RemoteException newRemoteException(String message, Throwable cause) {
        d_2.c(message, cause);
        return new RemoteException();
    }

    /**
     * The parcel is recycled after the binder is read, so callers must not touch it afterwards.
     */
    public static c.c.b.a.c.a_2 readBinderInterface(Parcel parcel) {
        c.c.b.a.c.a_2 result = c.c.b.a.c.a_2.a_3.a(parcel.readStrongBinder());
        parcel.recycle();
        return result;
    }

    /**
     * Capacity only presizes the builder and never changes the output; for example (10, "id=", 7)
     * gives "id=7".
     */
    public static String buildStringWithInt(int capacity, String first, int second) {
        return new StringBuilder(capacity)
                .append(first)
                .append(second)
                .toString();
    }

    public static String buildStringWithTwoInts(int capacity, String first, int second, String third, int fourth) {
        return new StringBuilder(capacity)
                .append(first)
                .append(second)
                .append(third)
                .append(fourth)
                .toString();
    }

    public static String buildStringWithTwoStrings(int capacity, String first, String second) {
        return new StringBuilder(capacity)
                .append(first)
                .append(second)
                .toString();
    }

    public static String buildStringWithThreeStrings(int capacity, String first, String second, String third) {
        return new StringBuilder(capacity)
                .append(first)
                .append(second)
                .append(third)
                .toString();
    }

    /**
     * The caller's builder keeps the appended text, and the whole builder content is returned.
     */
    public static String appendProperty(p source, StringBuilder builder) {
        builder.append(source.i());
        return builder.toString();
    }

    /**
     * The fragment is rendered through its toString, and null arguments appear as "null".
     */
    public static String concatWithFragment(String first, Fragment fragment, String last) {
        return first + fragment + last;
    }

    public static String concatTwo(String first, String second) {
        return first + second;
    }

    public static String concatThree(String first, String second, String third) {
        return first + second + third;
    }

    public static String appendPositionDescription(XmlPullParser parser, StringBuilder builder, String suffix) {
        builder.append(parser.getPositionDescription());
        builder.append(suffix);
        return builder.toString();
    }

    public static StringBuilder newStringBuilderFromParts(int capacity, String first, String second, String third, String fourth) {
        return new StringBuilder(capacity)
                .append(first)
                .append(second)
                .append(third)
                .append(fourth);
    }

    public static StringBuilder newStringBuilder(String text) {
        return new StringBuilder().append(text);
    }

    /**
     * Both d_2.a calls run before the put, so a throw leaves the map unchanged; the stored value
     * is value, not firstValue.
     */
    public static void putValidatedEntry(String first, String second, jh1 firstValue, String third, LinkedHashMap map, String key, jh1 value) {
        d_2.a(first, second);
        d_2.a(firstValue, third);
        map.put(key, value);
    }
}
