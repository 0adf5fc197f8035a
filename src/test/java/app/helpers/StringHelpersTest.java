/*
 * Robolectric tests that pin down the string, map and binder helpers of StringHelpers by their
 * visible results: the text built, the caller's builder changed in place, the map entries kept,
 * and the exceptions thrown. Each test calls the helpers directly with small literal inputs, so
 * every expected value can be traced by hand.
 */
package app.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.os.Parcel;
import android.util.Xml;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.Arrays;
import java.util.LinkedHashMap;

import c.c.b.a.c.a_2;
import c.c.b.a.e.a.jh1;

@RunWith(RobolectricTestRunner.class)
public class StringHelpersTest {
    @Test
    public void buildsStrings() {
        // Lengths add up: "abc" gives 3, plus 2 is 5.
        assertEquals(5, StringHelpers.sumLength("abc", 2));
        // A null string counts as four characters, the length of "null", so (null, 2) gives 6.
        assertEquals(6, StringHelpers.sumLength(null, 2));
        // The first argument serves as the builder's starting capacity, so 0 still works; the text
        // is the string followed by the int.
        assertEquals("a1", StringHelpers.buildStringWithInt(0, "a", 1));
        assertEquals("a1b2", StringHelpers.buildStringWithTwoInts(2, "a", 1, "b", 2));
        assertEquals("ab", StringHelpers.buildStringWithTwoStrings(1, "a", "b"));
        assertEquals("abc", StringHelpers.buildStringWithThreeStrings(1, "a", "b", "c"));
        // A null middle part is written out as "null", not skipped.
        assertEquals("anullb", StringHelpers.concatWithFragment("a", null, "b"));
        assertEquals("ab", StringHelpers.concatTwo("a", "b"));
        assertEquals("abc", StringHelpers.concatThree("a", "b", "c"));
        // The returned builder stays open, so the caller can go on appending to it.
        assertEquals("abcd!", StringHelpers.newStringBuilderFromParts(4, "a", "b", "c", "d").append("!").toString());
        assertEquals("x", StringHelpers.newStringBuilder("x").toString());
        // A negative capacity throws NegativeArraySizeException, as new StringBuilder(-1) does,
        // and the exception reaches the caller.
        try {
            StringHelpers.buildStringWithInt(-1, "a", 1);
            fail();
        } catch (NegativeArraySizeException expected) {
        }
    }

    @Test
    public void appendsToTheCallersBuilder() throws Exception {
        StringBuilder builder = new StringBuilder("p=");
        // The helper appends to the caller's builder, so both the returned text and the builder
        // itself read "p=7".
        assertEquals("p=7", StringHelpers.appendProperty(() -> 7, builder));
        assertEquals("p=7", builder.toString());

        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader("<a/>"));
        // Moves the parser onto the start tag so the position description refers to a real
        // position in the input.
        parser.next();
        StringBuilder described = new StringBuilder();
        String text = StringHelpers.appendPositionDescription(parser, described, " end");
        assertEquals(parser.getPositionDescription() + " end", text);
        assertEquals(text, described.toString());
    }

    @Test
    public void putsAnEntryOnlyWhenNothingIsNull() {
        LinkedHashMap<String, jh1> map = new LinkedHashMap<>();
        jh1 first = new jh1();
        jh1 second = new jh1();
        StringHelpers.putValidatedEntry("a", "b", first, "c", map, "k1", first);
        StringHelpers.putValidatedEntry("a", "b", first, "c", map, "k2", first);
        // Putting k1 again with a new value replaces it but keeps k1's place in the
        // LinkedHashMap's insertion order, so the keys stay k1, k2.
        StringHelpers.putValidatedEntry("a", "b", first, "c", map, "k1", second);
        assertEquals(Arrays.asList("k1", "k2"), Arrays.asList(map.keySet().toArray()));
        assertSame(second, map.get("k1"));
        try {
            // A null third argument throws NullPointerException whose message is the fourth
            // argument, and the map is left at its two entries.
            StringHelpers.putValidatedEntry("a", "b", null, "firstValue", map, "k3", first);
            fail();
        } catch (NullPointerException expected) {
            assertEquals("firstValue", expected.getMessage());
        }
        assertEquals(2, map.size());
    }

    @Test
    public void remoteExceptionAndBinderInterface() {
        // The message passed in is not kept on the returned exception.
        assertNull(StringHelpers.newRemoteException("lost", new IllegalStateException()).getMessage());

        a_2 local = new a_2.a_3() {
        };
        Parcel parcel = Parcel.obtain();
        // readBinderInterface hands back the same instance whose binder was written, not a wrapper
        // around it.
        parcel.writeStrongBinder(local.asBinder());
        parcel.setDataPosition(0);
        assertSame(local, StringHelpers.readBinderInterface(parcel));
    }
}
