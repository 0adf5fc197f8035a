package com.melvania.cmatprevpapers;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.examsnet.commonlibrary.KConstants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.quiz.view.TestHelper;

/**
 * The host's part of a start, as a device does it: a new process, a signing certificate for the
 * package, the activity started, and the splash's 2 s passed. Then a tap on a list row.
 */
public final class Host {
    private Host() {
    }

    public static void prepare() {
        // A new process: no interstitial yet, no paper read, nothing owned in the store.
        TestHelper.interstitialAd = null;
        KConstants.JSON_DATA_MAP.clear();
        BillingClient.reset();
        // Gives the package one signing certificate, so start's signing check has something to
        // read.
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        info.signingInfo = new SigningInfo();
        shadowOf(info.signingInfo).setSignatures(new Signature[]{new Signature("30820122")});
    }

    public static MainActivity start() {
        prepare();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the 2 s splash delay, so the list is showing when this returns.
        idle(2);
        return activity;
    }

    public static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Taps the row at the list's flat position (group rows count) and returns that row. */
    public static View tap(MainActivity activity, int position) {
        ExpandableListView list = activity.findViewById(R.id.group_item_list);
        // A null convertView builds a fresh row, and that row is what the click listener receives.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, 0);
        // Runs whatever the tap posted to the main looper before the caller checks.
        idle(0);
        return row;
    }

    /** Installs an app that handles the intent, as a browser does. */
    public static void handle(MainActivity activity, Intent intent) {
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // With checkActivities on, starting an intent that nothing resolves throws. This makes the
        // intent resolve.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, browser);
    }

    public static AlertDialog dialog() {
        // Only the newest dialog, even when an earlier one is still open.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    public static void click(int button) {
        dialog().getButton(button).performClick();
        // Runs what the click posted, such as the next dialog or page.
        idle(0);
    }
}
