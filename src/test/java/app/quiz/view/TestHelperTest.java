/*
 * daysSince must count whole days since a dd/MM/yyyy HH:mm:ss timestamp and give 0 for empty, null
 * or differently formatted input.
 */
package app.quiz.view;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TestHelperTest {
    @Test
    public void daysSinceCountsFromTheStoredDateToNow() {
        // The format drops milliseconds, so the parsed time can be up to a second later than the
        // real one; the extra minute keeps the gap above three whole days.
        String threeDaysAgo = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date(System.currentTimeMillis() - 3 * 86400000L - 60000));
        assertEquals(3, TestHelper.daysSince(threeDaysAgo));
        assertEquals(0, TestHelper.daysSince(""));
        assertEquals(0, TestHelper.daysSince(null));
        assertEquals(0, TestHelper.daysSince("2020-01-01"));
    }
}
