/*
 * Shows the sessions for one session date or one track, optionally narrowed by a keyword, in a
 * list; tapping a row opens that session's detail screen. newInstance stores either the date or
 * the track id and sets mByDate. doSearch uses that flag to load the list and rebuild the adapter.
 * onResume calls refresh, which reloads with the stored keyword and chooses its filter from
 * whichever id is set. goToSessionPage records the scroll position that setSessionAdapter puts
 * back when the list is rebuilt, and pausing or hiding the fragment reports the saved search to
 * both analytics calls.
 */
package a2z.Mobile.BaseMultiEvent.schedule;

import a2z.Mobile.BaseMultiEvent.Classes.ChirpEGoogleAnalytics;
import a2z.Mobile.BaseMultiEvent.Classes.Session;
import a2z.Mobile.BaseMultiEvent.ListAdapters.SessionListAdapter;
import a2z.Mobile.BaseMultiEvent.R;
import a2z.Mobile.BaseMultiEvent.Utils.ChirpEAnalytics;
import a2z.Mobile.BaseMultiEvent.base.BaseListFragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

public class SessionListFragment extends BaseListFragment {

    private ArrayList<Session> sessionList;
    /**
     * Null until set; newInstance sets only one of sessionDateID and trackID, and
     * refreshSessionList treats a null or negative id as absent.
     */
    private Integer sessionDateID;
    private Integer trackID;
    private String sessionDate;
    private String track;
    private SessionListAdapter sessionListAdapter;
    /**
     * Chooses the filter doSearch uses: true loads by sessionDateID, false by trackID.
     */
    private boolean mByDate;
    /**
     * The last term passed to doSearch; refresh reloads with it, and the empty start value applies
     * no keyword narrowing.
     */
    private String keyword = "";

    /**
     * For example, newInstance(5, "Tuesday", true) sets sessionDateID 5 and sessionDate "Tuesday"
     * and leaves trackID null, so the list is filtered by date.
     */
    public static final SessionListFragment newInstance(int id, String name, boolean byDate) {
        SessionListFragment f = new SessionListFragment();

        if (byDate) {
            f.setSessionDateID(id);
            f.setSessionDate(name);
        } else {
            f.setTrackID(id);
            f.setTrack(name);
        }

        f.mByDate = byDate;

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A keyword in the host activity's launch extras is searched at creation and copied to
        // mSavedSearch, which the analytics calls report.
        final Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null) {
            final String keyword = extras.getString("keyword");
            if (!TextUtils.isEmpty(keyword)) {
                mSavedSearch = keyword;
                doSearch(keyword);
            }
        }
        setHasActionSearchBar(false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // The position indexes sessionList directly, which is correct because setSessionAdapter
        // always builds the adapter from that same list.
        final Session session = sessionList.get(position);

        goToSessionPage(session);
    }

    public String getSessionDate() {
        return sessionDate;
    }

    public void setSessionDate(String sessionDate) {
        this.sessionDate = sessionDate;
    }

    public Integer getSessionDateID() {
        return sessionDateID;
    }

    public void setSessionDateID(Integer sessionDateID) {
        this.sessionDateID = sessionDateID;
    }

    /**
     * The keyword argument is ignored; the list reloads with the field keyword, the one doSearch
     * last searched, or empty.
     */
    @Override
    protected void refresh(String keyword) {
        refreshSessionList();
        setSessionAdapter();
    }

    public void goToSessionPage(Session session) {
        Intent myIntent = new Intent(getActivity(), SessionDetailActivity.class);
        // The cast requires the host to be an AppCompatActivity with a support action bar, whose
        // title is passed on to the detail screen.
        myIntent.putExtra("title", ((AppCompatActivity) getActivity()).getSupportActionBar().getTitle());
        myIntent.putExtra("sessionid", session.SessionID());
        myIntent.putExtra("Referrer", "SessionList");

        // Records the first visible row and its pixel offset, so setSessionAdapter can restore the
        // scroll when onResume rebuilds the list; a child top of 12 with top padding 4 stores top
        // 8.
        index = getListView().getFirstVisiblePosition();

        View v = getListView().getChildAt(0);
        top = (v == null) ? 0 : v.getTop() - getListView().getPaddingTop();

        startActivity(myIntent);
    }

    @Override
    protected void doSearch(String searchKeyword) {
        keyword = searchKeyword;
        // Chooses by mByDate, whereas refreshSessionList chooses by which id is set.
        if (mByDate)
            sessionList = Session.getListBySessionDate(searchKeyword, getSessionDateID());
        else
            sessionList = Session.getListByTrack(searchKeyword, getTrackID());
        setSessionAdapter();
    }

    private void setSessionAdapter() {
        sessionListAdapter = new SessionListAdapter(getActivity(), R.layout.session_list_item, sessionList, getReferrer());
        setListAdapter(sessionListAdapter);
        // Restores the scroll only when both index and top differ from -1.
        if (index != -1 && top != -1) {
            getListView().setSelectionFromTop(index, top);
        }
    }

    private void refreshSessionList() {
        // The date id is checked before the track id, and when neither is set to zero or more,
        // every session matching the keyword is loaded.
        if (getSessionDateID() != null && getSessionDateID() >= 0) {
            sessionList = Session.getListBySessionDate(keyword, getSessionDateID());
        } else if (getTrackID() != null && getTrackID() >= 0) {
            sessionList = Session.getListByTrack(keyword, trackID);
        } else {
            sessionList = Session.getList(keyword);
        }
    }

    public Integer getTrackID() {
        return trackID;
    }

    public void setTrackID(Integer trackID) {
        this.trackID = trackID;
    }

    public String getTrack() {
        return track;
    }

    public void setTrack(String track) {
        this.track = track;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * onResume
     * override from Fragment
     */
    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads the data and rebuilds the adapter, which also restores the position
        // recorded by goToSessionPage.
        refresh(keyword);
    }

    /**
     * onPause
     * override from Fragment
     */
    @Override
    public void onPause() {
        super.onPause();
        trackAnalyticsSearchEventIfNeeded();
    }

    /**
     * onHiddenChanged
     * override from Fragment
     */
    @Override
    public void onHiddenChanged(final boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            trackAnalyticsSearchEventIfNeeded();
        }
    }

    /**
     * Called both on pause and when the fragment is hidden; events are sent only when
     * isSearchValid passes, but updateSearchValueForAnalytics runs in every case.
     */
    private void trackAnalyticsSearchEventIfNeeded() {
        if (isSearchValid()) {
            // google analytics
            ChirpEGoogleAnalytics.sendEvent(String.format("keyword=%s", mSavedSearch), "SESSION_SEARCH", "SessionList", 0, 0, 0, "SessionList");
            // /google analytics

            // analytics DB
            ChirpEAnalytics.trackAnalyticsEvent(getActivity(), String.format("%s?%s=%s",
                    "SessionSearch", "Keyword", mSavedSearch),
                    getReferrer(),
                    "SessionSearch",
                    "SessionSearch", mSavedSearch);
            // /analytics DB
        }

        updateSearchValueForAnalytics();
    }
}
