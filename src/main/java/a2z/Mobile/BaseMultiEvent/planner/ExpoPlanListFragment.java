/*
 * Shows the exhibitors returned by Exhibitor.getExpoPlan in a list and opens an exhibitor's
 * profile screen when a row is tapped. Every resume rebuilds the list: refresh reloads
 * exhibitorList and installs a new adapter over it. onListItemClick then indexes that same list by
 * position, so the list and the adapter must stay in step. Analytics are sent on resume and
 * whenever the fragment becomes visible again after being hidden.
 */
package a2z.Mobile.BaseMultiEvent.planner;

import a2z.Mobile.BaseMultiEvent.Classes.ChirpEGoogleAnalytics;
import a2z.Mobile.BaseMultiEvent.Classes.Exhibitor;
import a2z.Mobile.BaseMultiEvent.ListAdapters.ExhibitorListAdapter;
import a2z.Mobile.BaseMultiEvent.Utils.ChirpEAnalytics;
import a2z.Mobile.BaseMultiEvent.base.A2zApplication;
import a2z.Mobile.BaseMultiEvent.base.BaseListFragment;
import a2z.Mobile.BaseMultiEvent.exhibitors.ExhibitorProfileActivity;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

public class ExpoPlanListFragment extends BaseListFragment {
	private DataSetObserver exhibitorDataSetObserver;
	private ArrayList<Exhibitor> exhibitorList;
	private ExhibitorListAdapter exhibitorListAdapter;

	public static final String TAG = ExpoPlanListFragment.class.getName();

	public ExpoPlanListFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity().setTitle("Planner (Expo Plan)");
	}

	@Override
	public void onResume() {
		// The keyword is ignored by refresh, so the empty string only satisfies the signature.
		refresh("");
		super.onResume();

		if(!isHidden()) {
			trackAnalytics();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden) {
			trackAnalytics();
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// The tapped position indexes exhibitorList directly because setExhibitorAdapter built the
		// adapter over that same list.
		Exhibitor exhibitor = exhibitorList.get(position);

		goToEbooth(exhibitor);
	}

	private void setExhibitorAdapter() {
		// A new adapter is built on every refresh instead of the old one being reused.
		exhibitorListAdapter = new ExhibitorListAdapter(getActivity(), exhibitorList, getReferrer(),"MyExhibitors");
		setListAdapter(exhibitorListAdapter);
	}

	public void goToEbooth(Exhibitor exhibitor) {
		Intent myIntent = new Intent(getActivity(), ExhibitorProfileActivity.class);
		// The profile screen receives the booth ID under "boothid" and this screen's name under
		// "Referrer".
		myIntent.putExtra("boothid", exhibitor.BoothID());
		myIntent.putExtra("Referrer", "ExpoPlan");
		startActivity(myIntent);
	}

	@Override
    protected void refresh(String keyword) {
		// The old adapter is invalidated first because it still points at the previous list, which
		// is about to be replaced.
		if (exhibitorListAdapter != null)
			exhibitorListAdapter.notifyDataSetInvalidated();
		exhibitorList = Exhibitor.getExpoPlan();
		setExhibitorAdapter();
	}

	@Override
    protected void doSearch(String keyword) {
	}

	private void trackAnalytics(){
		ChirpEGoogleAnalytics.sendEvent("", "VIEWITINERARY", "ItineraryList", 0, 0, 0, "ExpoPlan");
		ChirpEAnalytics.trackAnalyticsEvent(getActivity(), "MyExhibitors", A2zApplication.getApp().getReferrer(), "MyExhibitors", "Load", "");
	}
}
