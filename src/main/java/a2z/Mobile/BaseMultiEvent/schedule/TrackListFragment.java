/*
 * Lists every track, and tapping one opens ScheduleActivity filtered to that track with no date
 * filter. doSearch loads the list and sets the adapter; the keyword it receives does not change
 * what is loaded. refresh reloads the list on the UI thread, but only once doSearch has created an
 * adapter.
 */
package a2z.Mobile.BaseMultiEvent.schedule;

import a2z.Mobile.BaseMultiEvent.Classes.Track;
import a2z.Mobile.BaseMultiEvent.ListAdapters.TrackListAdapter;
import a2z.Mobile.BaseMultiEvent.base.BaseListFragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class TrackListFragment extends BaseListFragment {

    public static final String TAG = TrackListFragment.class.getName();
    private TrackListAdapter adapter;
    /**
     * Holds the same list the adapter shows, so click positions index it directly.
     */
    private ArrayList<Track> trackList;

    public TrackListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        trackList = new ArrayList<>();
        // Loads the tracks at creation, so the adapter exists before refresh can be called.
        doSearch("");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        v.setSelected(true);
        // child views are indexed from the first visible row
        View rowView = l.getChildAt(position - l.getFirstVisiblePosition());
        if (rowView != null)
            rowView.setSelected(true);

        final Track track = trackList.get(position);
        startSessionListActivity(track);
    }

    @Override
    public void doSearch(String keyword) {
        trackList = Track.getList();

        if (trackList.size() == 0) {
            Toast.makeText(getActivity(), "No Results Found",
                    Toast.LENGTH_LONG).show();
        }

        adapter = new TrackListAdapter(getActivity(), 0, trackList);
        setListAdapter(adapter);
    }


    private void startSessionListActivity(Track track) {
        Intent myIntent = new Intent(getActivity(), ScheduleActivity.class);
        myIntent.putExtra("trackid", track.TrackID());
        myIntent.putExtra("TrackName", track.Name());
        // -1 is a negative date id, which refreshSessionList in SessionListFragment treats as no
        // date filter.
        myIntent.putExtra("SessionDateID", -1);
        myIntent.putExtra("SessionDate", "");
        myIntent.putExtra("Referrer", "TrackList");
        startActivity(myIntent);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void refresh(String keyword) {
        // The reload is posted to the UI thread, where the list adapter is replaced.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skipped until doSearch has built the first adapter.
                if (adapter != null) {
                    adapter.notifyDataSetInvalidated();
                    // The fresh list is kept in trackList too, so clicks read what the adapter
                    // shows.
                    trackList = Track.getList();
                    adapter = new TrackListAdapter(getActivity(), 0, trackList);
                    setListAdapter(adapter);
                }
            }
        });

    }

}
