/*
 * Drawer screen that places a fresh TrackListFragment in content_frame during each create and logs
 * a TrackList load event to analytics on each resume.
 */
package a2z.Mobile.BaseMultiEvent.schedule;

import a2z.Mobile.BaseMultiEvent.R;
import a2z.Mobile.BaseMultiEvent.Utils.ChirpEAnalytics;
import a2z.Mobile.BaseMultiEvent.activities.BaseDrawerActivity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class TrackListActivity extends BaseDrawerActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Null is passed up instead of the saved state, and the track list fragment is then added
        // anew below.
        super.onCreate(null);

        setContentView(R.layout.activity_drawer_content);

        onCreateAdView();

        startTrackListFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ChirpEAnalytics.trackAnalyticsEvent(this.getApplicationContext(), "TrackList", this.getReferrer2(), "TrackList", "Load", "");
    }

    private void startTrackListFragment() {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        TrackListFragment trackListFragment = new TrackListFragment();

        // content_frame must exist in activity_drawer_content for this add to succeed.
        fragmentTransaction.add(R.id.content_frame, trackListFragment);
        fragmentTransaction.commit();

    }
}
