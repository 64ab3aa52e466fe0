/*
 * Treats the taps system property as a comma-separated script run against a freshly launched app,
 * then prints what a user would see. Each step is matched, in this order, as a wait, a phone call
 * state, a text entry, an indexed item or seek position, or a plain click. Every step except a
 * wait is followed by 300 ms of device time. The report lists every visible view with an app id,
 * with its text, drawables, progress or row count. It then prints the latest toast, each started
 * activity and every server log line.
 */
package com.veltarel.christmasSong2016;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import feedserver.FeedServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app under Robolectric, performs the steps of -Dtaps and prints the screen.
 * mvn -q test -Dtest=Launch -Dtaps=btn_garba,song_grid_view1:0,wait:3
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        Activity activity = Host.launch();
        // With no taps set, split yields one empty step, which clicks nothing but still settles.
        for (String step : System.getProperty("taps", "").split(",")) {
            if (step.startsWith("wait:")) {
                // The value is in seconds and may be a fraction: wait:3 gives 3,000 ms and
                // wait:0.5 gives 500 ms; continue skips the fixed 300 ms settle below.
                Host.settle((long) (Double.parseDouble(step.substring(5)) * 1000));
                continue;
            } else if (step.startsWith("call:")) {
                TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                String state = step.substring(5);
                // Any word other than ringing or offhook sets the idle state.
                shadowOf(tm).setCallState(state.equals("ringing") ? TelephonyManager.CALL_STATE_RINGING
                        : state.equals("offhook") ? TelephonyManager.CALL_STATE_OFFHOOK : TelephonyManager.CALL_STATE_IDLE);
            } else if (step.contains("=")) {
                ((EditText) find(activity, step.substring(0, step.indexOf('=')))).setText(step.substring(step.indexOf('=') + 1));
            } else if (step.contains(":")) {
                // This branch is reached only when the step has no "=", so a step such as
                // field=a:b is typed as the text a:b rather than treated as an index.
                View view = find(activity, step.substring(0, step.indexOf(':')));
                int n = Integer.parseInt(step.substring(step.indexOf(':') + 1));
                if (view instanceof SeekBar) {
                    SeekBar bar = (SeekBar) view;
                    // Calling the listener before and after setProgress replays a drag, so code
                    // that acts on release runs as it would for a user.
                    SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
                    listener.onStartTrackingTouch(bar);
                    bar.setProgress(n);
                    listener.onStopTrackingTouch(bar);
                } else {
                    AdapterView<?> list = (AdapterView<?>) view;
                    // getChildAt counts from the first visible row, so the child index is n minus
                    // getFirstVisiblePosition, while the position and id passed are those of row
                    // n.
                    list.performItemClick(list.getChildAt(n - list.getFirstVisiblePosition()), n, list.getItemIdAtPosition(n));
                }
            } else if (!step.isEmpty()) {
                // Any other step is looked up as an id name and clicked.
                find(activity, step).performClick();
            }
            Host.settle(300);
        }
        print(activity.getWindow().getDecorView(), activity);
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity consumes the queue, so the loop ends once every started intent is
        // printed.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            System.out.println("started: " + intent.getAction() + " " + intent.getData());
        }
        for (String line : FeedServer.log) {
            System.out.println("server: " + line);
        }
    }

    static View find(Activity activity, String idName) {
        // Resolves an id name such as btn_garba within the app's own package.
        return activity.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
    }

    static void print(View view, Activity activity) {
        // Returning here skips the hidden view's whole subtree, since isShown is false for every
        // child of a hidden view.
        if (!view.isShown()) {
            return;
        }
        // Views with no id, or with ids from another package such as the framework's, are not
        // printed, but their children still are.
        if (view.getId() != View.NO_ID && activity.getResources().getResourcePackageName(view.getId()).equals(activity.getPackageName())) {
            StringBuilder line = new StringBuilder(activity.getResources().getResourceEntryName(view.getId()));
            if (view instanceof TextView) {
                line.append(" \"").append(((TextView) view).getText()).append('"');
            }
            // This adds nothing when the background was not created from a resource.
            line.append(resource(" background ", view.getBackground(), activity));
            if (view instanceof ImageView) {
                line.append(resource(" image ", ((ImageView) view).getDrawable(), activity));
            }
            if (view instanceof SeekBar) {
                line.append(" progress ").append(((SeekBar) view).getProgress());
            }
            if (view instanceof AdapterView) {
                // getCount is the adapter's row count, not the number of children on screen.
                line.append(" rows ").append(((AdapterView<?>) view).getCount());
            }
            System.out.println(line);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), activity);
            }
        }
    }

    static String resource(String label, Drawable drawable, Activity activity) {
        int id = drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
        // The empty string covers both a null drawable and one with no resource id.
        return id > 0 ? label + activity.getResources().getResourceEntryName(id) : "";
    }
}
