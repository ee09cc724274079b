/*
 * Lists speakers from Speaker.getList and opens a profile when a row is tapped. onCreate runs an
 * empty search to fill the list. doSearch installs a new adapter only when the returned list
 * differs from the previous one. refresh rebuilds the adapter on the UI thread without touching
 * speakerList, so a click reads from whichever adapter was installed last by either method.
 * onResume reports the screen view to both analytics services, using the referrer read in
 * onCreate.
 */
package a2z.Mobile.BaseMultiEvent.speakers;

import a2z.Mobile.BaseMultiEvent.Classes.ChirpEGoogleAnalytics;
import a2z.Mobile.BaseMultiEvent.Classes.Speaker;
import a2z.Mobile.BaseMultiEvent.ListAdapters.SpeakerListAdapter;
import a2z.Mobile.BaseMultiEvent.Utils.ChirpEAnalytics;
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
import java.util.List;

/**
 * List of speakers whose adapter is rebuilt only when a search changes the results.
 */
public class SpeakerListFragment extends BaseListFragment {

    public static final String TAG = SpeakerListFragment.class.getName();
    private ArrayList<Speaker> speakerList;
    /**
     * Holds the keyword of the last search that replaced the adapter; a search whose results are
     * unchanged leaves it as it was.
     */
    private String keyword = "";
    private SpeakerListAdapter adapter;
    private String mReferrer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts empty; the first doSearch("") always installs an adapter, even over an empty full
        // list.
        speakerList = new ArrayList<Speaker>();
        doSearch("");
        setHasActionSearchBar(true);

        try {
            // getStringExtra returns null when the extra is absent, so the fallback below applies
            // only when the activity or its intent is null.
            mReferrer = getActivity().getIntent().getStringExtra("Referrer");
        }
        catch (NullPointerException e)
        {
            mReferrer = "EventHome";
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    @Override
    public void onCreateOptionsMenu (Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);

    }
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        v.setSelected(true);
        // getChildAt indexes the rows currently laid out, not adapter positions, so it may return
        // null.
        View rowView = l.getChildAt(position);
        if (rowView != null){
            rowView.setSelected(true);
        }

        // position indexes the adapter, which refresh may have built from a newer list than
        // speakerList.
        Speaker speaker = adapter.getItem(position);
        Intent myIntent = new Intent(getActivity(), SpeakerProfileActivity.class);
        // The profile screen reads speakerid as an int and passes Referrer on to its analytics
        // event.
        myIntent.putExtra("Referrer", "SpeakerList");
        myIntent.putExtra("speakerid", speaker.SpeakerID());
        startActivity(myIntent);
    }
    @Override
    public void doSearch(String keyword)
    {

        // Remembers the old list so the adapter is replaced only when the results change.
        List<Speaker> prevList = speakerList;

        // Speaker.getList doubles its single quotes.
        speakerList = Speaker.getList(keyword);

        // List.equals compares element by element using Speaker.equals. For example, searching
        // "ab" and then "abc" with the same hits keeps the current adapter, skips the toast and
        // leaves keyword unchanged.
        if (adapter == null || !speakerList.equals(prevList)){
            if (speakerList.size() == 0){
                // The toast shows only when a new adapter is installed over an empty list, so
                // repeating an empty search stays silent.
                Toast.makeText(getActivity(), "No Results Found", Toast.LENGTH_LONG).show();
            }
            adapter = new SpeakerListAdapter(getActivity(), 0, speakerList);
            setListAdapter(adapter);

            this.keyword = keyword;
        }
    }
    @Override
    public void onResume()
    {
        super.onResume();
        ChirpEGoogleAnalytics.sendEvent("", "SPEAKER_LIST", "SpeakerList",0,0,0,mReferrer );
        ChirpEAnalytics.trackAnalyticsEvent(getActivity(), "SpeakerList", getReferrer(), "SpeakerList", "Load", "" );
    }
    @Override
    protected void refresh(final String keyword)
    {
        // The adapter swap is posted to the UI thread whatever thread calls refresh; if no adapter
        // is installed yet, nothing happens.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adapter != null){
                    // The old adapter is invalidated before it is replaced, and keyword is not
                    // stored, so a later doSearch still compares against the speakerList from
                    // before this refresh.
                    adapter.notifyDataSetInvalidated();

                    if (keyword != null){
                        // The list passed here is not stored in speakerList; clicks read the
                        // adapter.
                        adapter = new SpeakerListAdapter(getActivity(), 0, Speaker.getList(keyword) );
                    }
                    else
                        adapter = new SpeakerListAdapter(getActivity(), 0, Speaker.getList("") );

                    setListAdapter(adapter);
                }
            }
        });
    }
}
