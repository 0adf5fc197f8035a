/*
 * Exposes two array resource ids from R as static int constants.
 */
package app.resources;

public final class ArrayResourceIds {
    public static final int bug_type_array = R.array.bug_type_array;
    public static final int test_type_array = R.array.test_type_array;
}
