/*
 * Provides helpers that screen tests use under Robolectric: they wait for background work, read
 * text and list sizes off a screen, and find fragments and dialog titles. Every wait drains the
 * main looper and sleeps briefly between tries, so work posted from background threads gets a
 * chance to run before each check.
 */
package a2z.Mobile.BaseMultiEvent.testsupport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

/** What the screen tests read off a screen, and their wait for background work to show. */
public final class ScreenHelpers {

    private ScreenHelpers() {
    }

    /** Runs the main looper until the condition holds; fails after 15 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // The looper is drained before each check, so work that is already posted is seen
            // without a sleep; the sleep comes only after a failed check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(25);
        }
    }

    public static String text(Activity activity, int id) {
        // The id must name a TextView in the activity's current layout; any other view fails the
        // cast.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static int count(ListFragment fragment) {
        ListAdapter adapter = fragment.getListAdapter();
        // A list whose adapter is not set yet counts as 0, not as an error.
        return adapter == null ? 0 : adapter.getCount();
    }

    /** The list fragment of that type once its view is made. */
    public static ListFragment fragment(FragmentActivity activity, Class<? extends ListFragment> type) throws Exception {
        // The lookup tries up to 200 times, 25 ms apart, which comes to about 5 s, before it
        // fails.
        for (int tries = 0; tries < 200; tries++) {
            shadowOf(Looper.getMainLooper()).idle();
            // getFragments() is checked for null before the loop, and a fragment only counts once
            // its view exists, so callers can read its list straight away.
            if (activity.getSupportFragmentManager().getFragments() != null) {
                for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                    if (type.isInstance(f) && f.getView() != null) {
                        return (ListFragment) f;
                    }
                }
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The latest alert's title, "" when there is none. */
    public static String dialogTitle() {
        return dialogTitle(ShadowAlertDialog.getLatestAlertDialog());
    }

    public static String dialogTitle(AlertDialog dialog) {
        // The method returns an empty string both when no dialog was shown and when the dialog has
        // no title, so callers compare text without null checks.
        return dialog == null || shadowOf(dialog).getTitle() == null ? "" : shadowOf(dialog).getTitle().toString();
    }
}
