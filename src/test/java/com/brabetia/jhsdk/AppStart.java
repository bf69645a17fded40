/*
 * Each launcher activity the package manager finds is built through launch and given three seconds
 * of main-looper time. If it started another activity, that one is built as well. The report goes
 * to stdout, with Robolectric's log streamed there too, and the toast record is reset after each
 * launch so counts start again from zero.
 */
package com.brabetia.jhsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start (not a test: surefire's default includes skip it). Launches each
 * MAIN/LAUNCHER activity of the manifest in Robolectric as Android would, and prints the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        // Streams every android.util.Log call to stdout, so the app's own log lines appear between
        // the printed report lines.
        ShadowLog.stream = System.out;
        Context app = RuntimeEnvironment.getApplication();
        // setPackage limits the query to this app's activities; each match later gets a copy of
        // this intent with its class set, keeping the action and category.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(main, 0)) {
            Activity activity = launch(new Intent(main).setClassName(app, info.activityInfo.name));
            // Past the splash; then start what it asked for, which Robolectric only records.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            // getNextStartedActivity consumes the recorded intent; only the first started activity
            // is followed, one hop at most.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                System.out.println(activity.getClass().getName() + " (finishing: " + activity.isFinishing() + ") started " + next.getComponent().getClassName());
                activity = launch(next);
            }
            System.out.println("In front: " + activity.getClass().getName());
            printButtons(activity.getWindow().getDecorView());
            System.out.println("Toasts shown: " + ShadowToast.shownToastCount() + ", last: " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        System.out.println("== starting " + intent.getComponent().getClassName());
        // setup() runs create, start, post-create, resume and visible, so the activity is in front
        // as on a device; Class.forName throws if the named class isn't on the classpath.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    private static void printButtons(View view) {
        if (view instanceof Button) {
            System.out.println("  [" + ((Button) view).getText() + "]");
        }
        // The condition re-checks instanceof on each pass, so a leaf view recurses into nothing;
        // buttons print depth first, in child order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            printButtons(((ViewGroup) view).getChildAt(i));
        }
    }
}
