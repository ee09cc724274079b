/*
 * Shows the speaker list screen. onCreate sets the drawer layout, the ad view and the "Speakers"
 * title, then adds a new SpeakerListFragment to the content frame, and that fragment does the
 * loading and searching.
 */
package a2z.Mobile.BaseMultiEvent.speakers;

import a2z.Mobile.BaseMultiEvent.R;
import a2z.Mobile.BaseMultiEvent.activities.BaseDrawerActivity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class SpeakerListActivity extends BaseDrawerActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The saved state is not passed on; the base class always receives null here.
        super.onCreate(null);
        setContentView(R.layout.activity_drawer_content);
        onCreateAdView();
        mActionBar.setTitle("Speakers");
        startSpeakerListFragment();
    }

    // Adds the speaker list fragment to the content frame
    private void startSpeakerListFragment() {

        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.add(R.id.content_frame, new SpeakerListFragment());
        fragmentTransaction.commit();
    }
}
