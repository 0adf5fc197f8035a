/*
 * Checks the main screen in Robolectric: the splash, the expandable list of papers and links, the
 * banner, link rows, the back key, and the colour mark each paper row takes from its saved state.
 * Most tests start through Host.start; the first steps the activity's lifecycle itself so it can
 * see the splash before it goes. Rows are addressed by flat position, where group rows count: 3
 * groups with 8, 5 and 1 topics give 17 rows, numbered 0 to 16.
 */
package com.melvania.cmatprevpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.examsnet.commonlibrary.KConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsTheSplashThenTheExpandedListAndTheBanner() {
        // Only prepare, not start: the lifecycle is stepped by hand so the splash can be seen
        // right after create.
        Host.prepare();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splashRelative).getVisibility());
        controller.start().resume().visible();
        // The splash lasts 2 s of main-looper time.
        Host.idle(2);
        assertEquals(View.GONE, activity.findViewById(R.id.splashRelative).getVisibility());
        assertEquals("CMAT Previous Papers", ((TextView) activity.findViewById(R.id.appTitle)).getText());

        ExpandableListView list = activity.findViewById(R.id.group_item_list);
        int[] topics = {8, 5, 1};
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        for (int group = 0; group < 3; group++) {
            assertEquals(topics[group], list.getExpandableListAdapter().getChildrenCount(group));
            // Every group starts expanded, so flat positions reach the child rows without a tap on
            // a group.
            assertTrue(list.isGroupExpanded(group));
        }

        // No purchase key and online: billing is asked, the product list comes back, ads are on.
        assertTrue(activity.skuDetailsMap.containsKey("nc_noads"));
        assertTrue(KConstants.enableAllAds);
        TextView banner = activity.findViewById(R.id.adView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Ad", banner.getText());
        int margin = ((ViewGroup.MarginLayoutParams) activity.findViewById(R.id.listlayout).getLayoutParams()).bottomMargin;
        // The list is lifted by the banner's 50 dp height, converted with the screen density.
        assertEquals((int) (50 * activity.getResources().getDisplayMetrics().density), margin);
        // The signature check of the native stand-in refuses.
        assertFalse(KConstants.myapp);
    }

    @Test
    public void recreatedActivityShowsAWorkingListWithoutTheSplash() {
        Host.prepare();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Host.idle(2);
        // After a recreate the splash is not shown again, and the list still reacts to taps.
        MainActivity activity = controller.recreate().get();
        assertEquals(View.GONE, activity.findViewById(R.id.splashRelative).getVisibility());
        Host.tap(activity, 16);
        // Row 16, the last one, is the website link.
        assertEquals("googlechrome://navigate?url=" + KConstants.WEBSITE,
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void backOnTheListClosesTheApp() {
        MainActivity activity = Host.start();
        // Back with only the list showing finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linkTopicOpensItsUrlThroughChromeFirstThenBare() {
        MainActivity activity = Host.start();
        // Free apps start at flat position 10 (group row, 8 papers, group row).
        Host.tap(activity, 10);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals("googlechrome://navigate?url=market://details?id=com.testsite.qaptitude",
                shadow.getNextStartedActivity().getDataString());

        // Without Chrome, the bare URL; the website is the last row.
        shadowOf(activity.getApplication()).checkActivities(true);
        Host.handle(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(KConstants.WEBSITE)));
        Host.tap(activity, 16);
        assertEquals(KConstants.WEBSITE, shadow.getNextStartedActivity().getDataString());
        // Opening a link leaves the list showing.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frameLayout).getVisibility());
    }

    @Test
    public void paperRowsShowTheirSavedState() {
        MainActivity activity = Host.start();
        // 2014 is a full test in progress, 2015 a finished full test marked by its result, and
        // 2016 a learn test in progress; 2013 has no state.
        activity.getSharedPreferences(KConstants.PREV_RESULT_KEY, 0).edit()
                .putString("cmat_2014", "{}").putString("cmat_2014~TEST_TYPE", "1")
                .putString("cmat_2015", "{}").putString("cmat_2015~TEST_TYPE", "1")
                .putString("cmat_2015~FULL_TEST_RESULT", "r")
                .putString("cmat_2016", "{}").putString("cmat_2016~TEST_TYPE", "0").commit();
        ExpandableListView list = activity.findViewById(R.id.group_item_list);
        int[] colours = {R.color.color_row_bg, R.color.color_fulltest_resume, R.color.color_fulltest_finish, R.color.color_learn_resume};
        for (int paper = 0; paper < 4; paper++) {
            // Paper rows sit at flat positions 1 to 4, after the first group row.
            View row = list.getAdapter().getView(1 + paper, null, list);
            ColorDrawable mark = (ColorDrawable) row.findViewById(R.id.accessory).getBackground();
            assertEquals(activity.getColor(colours[paper]), mark.getColor());
        }
    }
}
