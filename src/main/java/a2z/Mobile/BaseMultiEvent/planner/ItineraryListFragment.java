/*
 * Builds one ordered list that mixes itinerary sessions and appointments, each wrapped as an
 * ItineraryItem, and shows it. refresh gathers both sources, sorts them with ItineraryItem's
 * natural ordering and attaches the adapter. Tapping a row opens either a session detail screen or
 * a meeting dialog, depending on the item kind. While the fragment is resumed, a local broadcast
 * receiver listens for the appointments-synced action and reruns refresh. The receiver is
 * registered in onResume and unregistered in onPause, so those two calls must stay paired.
 */
package a2z.Mobile.BaseMultiEvent.planner;

import a2z.Mobile.BaseMultiEvent.Classes.Appointment;
import a2z.Mobile.BaseMultiEvent.Classes.ChirpEGoogleAnalytics;
import a2z.Mobile.BaseMultiEvent.Classes.ItineraryItem;
import a2z.Mobile.BaseMultiEvent.Classes.Session;
import a2z.Mobile.BaseMultiEvent.ListAdapters.ItineraryAdapter;
import a2z.Mobile.BaseMultiEvent.Utils.ChirpEAnalytics;
import a2z.Mobile.BaseMultiEvent.base.BaseListFragment;
import a2z.Mobile.BaseMultiEvent.schedule.SessionDetailActivity;
import a2z.Mobile.BaseMultiEvent.test.ConstantValues;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;

public class ItineraryListFragment extends BaseListFragment {

    public static final String TAG = ItineraryListFragment.class.getName();

    private ArrayList<ItineraryItem> itineraryItems;
    private ItineraryAdapter itineraryAdapter;

    public ItineraryListFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle("Planner (Expo Plan)");
    }

    @Override
    public void onResume() {
        super.onResume();

        // refresh ignores its keyword, so null is acceptable here.
        refresh(null);

        if (!isHidden())
            trackAnalytics();

        if (getActivity() != null) {
            // The application context is used for registration, and onPause uses it again so that
            // the same manager instance handles the unregistration.
            LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(mMessageReceiver, new IntentFilter(ConstantValues.NNAPPOINTMENTS_SYNCED));
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden)
            trackAnalytics();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // The item is read from the adapter rather than the field, so the lookup matches whatever
        // the adapter currently shows.
        ItineraryItem item = (ItineraryItem) l.getAdapter().getItem(position);

        // Appointments open in a meeting dialog; every other item is treated as a session.
        if (item.getIsAppointment())
            goToMeeting(item.getmAppointment());
        else goToSessionPage(item.getmSession());
    }

    public void goToSessionPage(Session session) {
        Intent myIntent = new Intent(getActivity(), SessionDetailActivity.class);
        myIntent.putExtra("sessionid", session.SessionID());
        myIntent.putExtra("Referrer", "ItineraryList");
        startActivity(myIntent);
    }

    @Override
    protected void refresh(@Nullable String keyword) {
        // The same list instance is cleared and refilled rather than replaced, because the
        // existing adapter was constructed with this list and must see the new contents.
        if (itineraryItems != null)
            itineraryItems.clear();
        else itineraryItems = new ArrayList<>();

        ArrayList<Session> sessionList = Session.getItinerary();

        for (int i = 0; i < sessionList.size(); i++)
            itineraryItems.add(new ItineraryItem(sessionList.get(i)));

        ArrayList<Appointment> appointments = Appointment.getAllAppointments();
        for (int i = 0; i < appointments.size(); i++)
            itineraryItems.add(new ItineraryItem(appointments.get(i)));

        // Sorting uses ItineraryItem's compareTo, so sessions and appointments interleave by that
        // order instead of staying grouped by source.
        Collections.sort(itineraryItems);

        // The adapter is created only on the first refresh; later calls invalidate and reuse it.
        if (itineraryAdapter != null)
            itineraryAdapter.notifyDataSetInvalidated();
        else {
            itineraryAdapter = null;
            itineraryAdapter = new ItineraryAdapter(itineraryItems, getActivity());
        }

        // The adapter is reattached on every call, including refreshes triggered by the sync
        // broadcast.
        setListAdapter(itineraryAdapter);
    }

    @Override
    protected void doSearch(String keyword) { //dummy function
    }

    private void trackAnalytics() {
        ChirpEGoogleAnalytics.sendEvent("", "VIEWITINERARY", "ItineraryList", 0, 0, 0, "ExpoPlan");
        ChirpEAnalytics.trackAnalyticsEvent(getActivity(), "MyItinerary", getReferrer(), "MyItinerary", "Load", "");
    }

    protected void goToMeeting(Appointment appt) {

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        MeetingFragment newFragment = MeetingFragment.newInstance(getActivity(), appt, true);
        // The meeting is shown as a dialog tagged "dialog" over the current activity, not as a new
        // screen.
        newFragment.show(ft, "dialog");
    }

    /**
     * Reloads the itinerary whenever appointments finish syncing; the broadcast's extras are
     * ignored.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            refresh("");
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // This balances the registration in onResume, so no sync broadcast triggers a refresh
        // while the fragment is paused.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(mMessageReceiver);
    }
}
