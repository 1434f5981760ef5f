/*
 * Drives the example activity end to end under Robolectric. It starts AdServerStub, points the
 * JVM's HTTP proxy properties at it, and then walks four steps: launch, intro popup, banner and
 * back key. At each step it prints the visible text and images and the URI that an ad click would
 * open. waitFor pumps the main looper so that posted SDK work and network results can land before
 * each check, and all the view helpers walk the tree depth first. The server is stopped in
 * finally, so a failing step still releases it.
 */
package com.fennera.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennera.sdk.RectBannerView;
import com.fennera.stub.AdServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * Runs the example host app under Robolectric against the ad server stand-in, does what a user
 * does once, and prints what the screen shows at each step.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        // start is given 0, and the port actually used is read back from server.port() for the
        // proxy settings and the printout.
        AdServerStub server = AdServerStub.start(0);
        // The proxy is set before the activity is built, so plain-HTTP requests that use the JVM's
        // default proxy settings reach the local server from the very first call.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        try {
            System.out.println("== 1. The app starts (media code fennera01, ad server stand-in on port " + server.port() + ")");
            // setup() takes the activity through create, start, resume and visible, so the SDK's
            // onCreate work begins here.
            ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();

            System.out.println("== 2. The intro popup (switched on by the host)");
            // The popup counts as ready only once it is showing and some shown TextView in it has
            // text, since a dialog can be showing before its content is filled.
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
            // Kept so that step 4 can tell the ending popup apart from this one by reference.
            Dialog intro = ShadowDialog.getLatestDialog();
            showDialog(intro);
            // If waitFor ran out with no dialog, showDialog has already printed that none was
            // shown, and dismiss is skipped.
            if (intro != null) {
                intro.dismiss();
            }

            System.out.println("== 3. The banner in the host's layout");
            // The banner is inflated from the host layout, so it exists at once; only its content
            // arrives later.
            final RectBannerView banner = (RectBannerView) activity.findViewById(R.id.banner);
            waitFor(() -> hasText(banner));
            print(banner, "  ");
            // firstClickable may return null, and clickAndShowWhereItGoes then does nothing.
            clickAndShowWhereItGoes(firstClickable(banner));

            System.out.println("== 4. The back key brings the ending popup");
            // The key event is handed straight to the activity's onKeyDown rather than dispatched
            // through the window.
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // The intro dialog is excluded by reference, so an intro that is still the latest
            // dialog never satisfies the wait.
            waitFor(() -> ShadowDialog.getLatestDialog() != intro && ShadowDialog.getLatestDialog() != null
                    && hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
            showDialog(ShadowDialog.getLatestDialog());
        } finally {
            server.stop();
        }
    }

    /**
     * Prints the visible content of a showing dialog and clicks its first clickable view; a null
     * or closed dialog only prints a note.
     */
    private static void showDialog(Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) {
            System.out.println("  (no popup shown)");
            return;
        }
        View root = dialog.getWindow().getDecorView();
        print(root, "  ");
        clickAndShowWhereItGoes(firstClickable(root));
    }

    /** The first view, depth first, that reacts to a click: the ad itself in these screens. */
    private static View firstClickable(View view) {
        // A view with its own listener wins before its children, so a clickable container hides
        // any clickable views inside it.
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = firstClickable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when nothing in the subtree has a click listener.
        return null;
    }

    /**
     * performClick runs the listener synchronously, and any activity it starts is recorded by the
     * shadow application; getNextStartedActivity pops one, so each call reads at most one new
     * intent.
     */
    private static void clickAndShowWhereItGoes(View view) {
        if (view == null) {
            return;
        }
        view.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // getData is the URI the intent would open; "(nothing)" means the click started no
        // activity.
        System.out.println("  click on the ad goes to: " + (next != null ? next.getData() : "(nothing)"));
    }

    /**
     * True when any TextView in the subtree has non-empty text and isShown, meaning it and all its
     * ancestors are visible and it is attached.
     */
    private static boolean hasText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().length() > 0 && view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Prints visible text and loaded images in tree order, all at the same indent; a view that is
     * not VISIBLE is skipped together with its whole subtree.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + "text: " + ((TextView) view).getText());
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            System.out.println(indent + "image");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    /**
     * Polls for up to 15 s of wall time. Each round advances the paused main looper by 100 ms so
     * that posted and delayed tasks run, checks the condition, and then sleeps 20 ms to let
     * background threads post their results. It returns without error on timeout, so the next step
     * prints whatever is there.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Without idling, tasks posted to the main looper from worker threads would never run,
            // and the condition could not become true.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
    }
}
