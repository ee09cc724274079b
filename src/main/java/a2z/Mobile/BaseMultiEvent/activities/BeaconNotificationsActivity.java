/*
 * Lists every stored beacon message log for the event ID saved in config under "currentEventID".
 * The logs appear in a vertical RecyclerView with dividers, and a list-view analytics event is
 * recorded when the activity is created.
 */
package a2z.Mobile.BaseMultiEvent.activities;

import a2z.Mobile.BaseMultiEvent.Classes.BeaconMessageLog;
import a2z.Mobile.BaseMultiEvent.Classes.CFunctions;
import a2z.Mobile.BaseMultiEvent.ListAdapters.BeaconNotificationsAdapter;
import a2z.Mobile.BaseMultiEvent.R;
import a2z.Mobile.BaseMultiEvent.Utils.ChirpEAnalytics;
import a2z.Mobile.BaseMultiEvent.widgets.DividerItemDecoration;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class BeaconNotificationsActivity extends BaseDrawerActivity {

    RecyclerView mRecyclerView;
    BeaconNotificationsAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beacon_notifications);
        String eventID = CFunctions.getConfig(this, "currentEventID");

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
        // getDimension returns pixels as a float. The cast drops the fraction before the value
        // reaches the divider as its padding.
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, (int) getResources().getDimension(R.dimen.divider_padding)));
        // The logs are read once, when the activity is created; nothing in this activity reloads
        // them.
        mRecyclerView.setAdapter(new BeaconNotificationsAdapter(this, BeaconMessageLog.getAll(eventID)));
        ChirpEAnalytics.trackAnalyticsEvent(getApplicationContext(), "BeaconListView", getReferrer2(), "Beacon", "Load", "");


    }
}
