/*
 * Exercises two sectioned adapters and the camera profile factory under Robolectric, with no
 * activity involved. The first test stacks three ArrayAdapters, one of them empty, in a
 * SeparatedListAdapter and checks that each section takes a header position ahead of its rows. The
 * second wraps RecordingAdapter in SimpleSectionedRecyclerViewAdapter, passes headers out of
 * order, and follows each outer position to the inner position and id it should reach. The third
 * checks which profile class and which exposure, macro and continuous flags SbDeviceProfile.create
 * returns for a range of model strings.
 */
package a2z.Mobile.BaseMultiEvent.ListAdapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belritra.base.camera.SbDeviceProfile;
import com.belritra.base.camera.SbGalaxyS7Profile;
import com.belritra.base.camera.SbGalaxySxProfile;
import com.belritra.base.camera.SbGalaxyTabProProfile;
import com.belritra.base.camera.SbNexus5Profile;
import com.belritra.base.camera.SbStandardProfile;
import com.belritra.base.camera.SbXcover3Profile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Section positions of the two sectioned adapters, and the camera profile chosen per device name. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class SectionsAndDeviceProfilesTest {

    /**
     * Application context from Robolectric; every adapter and profile in these tests is built on
     * it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void separatedListAdapterPutsAHeaderBeforeEachSection() {
        // Wrapped in ArrayList so the lists can grow; personal is kept by reference so a row can
        // be added to it later.
        List<String> sessions = new ArrayList<>(Arrays.asList("s1", "s2"));
        // The empty section still gets a header, so "Exhibitors" at 3 is followed directly by the
        // "Personal" header at 4.
        List<String> exhibitors = new ArrayList<>();
        List<String> personal = new ArrayList<>(Arrays.asList("p1"));
        ArrayAdapter<String> personalAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, personal);

        SeparatedListAdapter adapter = new SeparatedListAdapter(context);
        adapter.addSection("Sessions", new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, sessions));
        adapter.addSection("Exhibitors", new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, exhibitors));
        adapter.addSection("Personal", personalAdapter);

        // Sessions, s1, s2, Exhibitors, Personal, p1
        assertEquals(6, adapter.getCount());
        // At a header position the item is the section title string.
        assertEquals("Sessions", adapter.getItem(0));
        // Position 2 traced: header 0, s1 at 1, s2 at 2.
        assertEquals("s2", adapter.getItem(2));
        assertEquals("Exhibitors", adapter.getItem(3));
        assertEquals("p1", adapter.getItem(5));
        // Count is 6, so index 6 is past the end; the adapter must return null here rather than
        // throw.
        assertNull(adapter.getItem(6));
        // Headers are not clickable, and rows are.
        assertFalse(adapter.isEnabled(3));
        assertTrue(adapter.isEnabled(1));
        ViewGroup parent = new FrameLayout(context);
        // A null convertView forces a fresh view, so the text comes straight from binding the
        // header title.
        assertEquals("Personal", ((TextView) adapter.getView(4, null, parent)).getText().toString());
        assertEquals("p1", ((TextView) adapter.getView(5, null, parent)).getText().toString());

        // a note added to a section's list shows after notifyDataSetChanged, as MyNotesActivity does
        personal.add("p2");
        // The row was added to the list the inner ArrayAdapter holds, and notifying the outer
        // adapter must be enough for 6 + 1 = 7 rows with p2 at 6.
        adapter.notifyDataSetChanged();
        assertEquals(7, adapter.getCount());
        assertEquals("p2", adapter.getItem(6));
    }

    @Test
    public void sectionedRecyclerAdapterMapsPositionsAroundHeaders() {
        RecordingAdapter base = new RecordingAdapter(5);
        // Headers are inflated from simple_list_item_1, and their titles are written into
        // android.R.id.text1.
        SimpleSectionedRecyclerViewAdapter adapter = new SimpleSectionedRecyclerViewAdapter(context,
                android.R.layout.simple_list_item_1, android.R.id.text1, base);
        // dates A,A,B,A,A: headers at 0, 2 and 3, given out of order
        adapter.setSections(new SimpleSectionedRecyclerViewAdapter.Section[]{
                new SimpleSectionedRecyclerViewAdapter.Section(2, "B"),
                new SimpleSectionedRecyclerViewAdapter.Section(0, "A"),
                new SimpleSectionedRecyclerViewAdapter.Section(3, "A again")});

        // 5 inner rows plus 3 headers give 8.
        assertEquals(8, adapter.getItemCount());
        // H(A) 0 1 H(B) 2 H(A again) 3 4
        int[] expected = {-1, 0, 1, -1, 2, -1, 3, 4};
        ViewGroup parent = new FrameLayout(context);
        // Each position gets a holder of its own view type and is bound; for a row the inner
        // adapter records the mapped position, e.g. outer 4 gives inner 2 and id 102.
        for (int position = 0; position < expected.length; position++) {
            int type = adapter.getItemViewType(position);
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, type);
            adapter.onBindViewHolder(holder, position);
            if (expected[position] < 0) {
                // Headers use view type 0.
                assertEquals(0, type);
            } else {
                assertEquals(expected[position], base.lastBound);
                assertEquals(100 + expected[position], adapter.getItemId(position));
            }
        }
        // Outer 3 is the second header; its title "B" shows the sections were sorted by first
        // position even though "B" came first in the array.
        RecyclerView.ViewHolder header = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(header, 3);
        assertEquals("B", ((TextView) header.itemView).getText().toString());

        // an empty result list shows no headers either
        base.count = 0;
        // The outer count follows the inner adapter's notification, and headers disappear when
        // there are no rows.
        base.notifyDataSetChanged();
        assertEquals(0, adapter.getItemCount());
    }

    @Test
    public void deviceProfileIsChosenByDeviceName() {
        assertTrue(SbDeviceProfile.create(context, "Nexus 5") instanceof SbNexus5Profile);
        // Lower-case input and a different Nexus model still map to SbNexus5Profile.
        assertTrue(SbDeviceProfile.create(context, "nexus 6p") instanceof SbNexus5Profile);
        assertTrue(SbDeviceProfile.create(context, "SM-G935F") instanceof SbGalaxyS7Profile);
        assertTrue(SbDeviceProfile.create(context, "SM-T320") instanceof SbGalaxyTabProProfile);
        // S5-like models take their own profile before the standard S3/S4/S5/S6 exposure rule
        assertTrue(SbDeviceProfile.create(context, "SM-G900F") instanceof SbGalaxySxProfile);

        // The Xcover profile is the only one here with a bias of -2.
        SbDeviceProfile xcover = SbDeviceProfile.create(context, "SM-G388F");
        assertTrue(xcover instanceof SbXcover3Profile);
        assertEquals(-2.0f, xcover.getMinExposureTargetBias(), 0.0f);
        // Only the bias is checked for this model string, not the class.
        assertEquals(-1.0f, SbDeviceProfile.create(context, "i9000").getMinExposureTargetBias(), 0.0f);

        // An S3 model gets the standard class with a -1 bias and macro left on.
        SbDeviceProfile s3 = SbDeviceProfile.create(context, "GT-I9300");
        assertTrue(s3 instanceof SbStandardProfile);
        assertEquals(-1.0f, s3.getMinExposureTargetBias(), 0.0f);
        assertFalse(s3.isMacroDisabled());

        // An S6 model keeps the -1 bias but has macro turned off.
        SbDeviceProfile s6 = SbDeviceProfile.create(context, "SM-G920F");
        assertTrue(s6.isMacroDisabled());
        assertEquals(-1.0f, s6.getMinExposureTargetBias(), 0.0f);

        // An unmatched name gives exactly SbStandardProfile, not a subclass, with a bias of 0,
        // macro on and continuous focus off.
        SbDeviceProfile other = SbDeviceProfile.create(context, "Pixel");
        assertEquals(SbStandardProfile.class, other.getClass());
        assertTrue(other.isContinuousDisabled());
        assertFalse(other.isMacroDisabled());
        assertEquals(0.0f, other.getMinExposureTargetBias(), 0.0f);
        assertFalse(SbDeviceProfile.create(context, "Nexus 5").isContinuousDisabled());
    }

    /** A plain adapter of numbered rows that remembers the position it last bound. */
    private static class RecordingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Kept mutable so a test can empty the adapter and notify.
         */
        int count;
        /**
         * Stays -1 until the first bind.
         */
        int lastBound = -1;

        RecordingAdapter(int count) {
            this.count = count;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // An empty holder is enough, because binding only records the position.
            return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            lastBound = position;
        }

        @Override
        public long getItemId(int position) {
            // The offset of 100 lets a test tell a forwarded id apart from a raw position.
            return 100 + position;
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }
}
