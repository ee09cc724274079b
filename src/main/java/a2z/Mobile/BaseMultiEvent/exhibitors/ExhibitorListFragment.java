/*
 * Lists exhibitors, either those matching a keyword or those in the product category or
 * subcategory chosen on the category screen, and opens an exhibitor's profile when a row is
 * tapped. On every resume, setContent reads the launching intent and picks doSearch or
 * doSearchByCategory depending on whether a "category" extra is present. Both load in the
 * background and hand their results to setAdapter, which restores the list position that
 * goToEbooth saved before leaving. The category ids set during the search also choose which
 * analytics load event is sent. The adapter calls back into addToExpoPlan and removeFromExpoPlan.
 */
package a2z.Mobile.BaseMultiEvent.exhibitors;

import a2z.Mobile.BaseMultiEvent.Classes.ChirpEGoogleAnalytics;
import a2z.Mobile.BaseMultiEvent.Classes.Exhibitor;
import a2z.Mobile.BaseMultiEvent.ListAdapters.ExhibitorListAdapter;
import a2z.Mobile.BaseMultiEvent.Utils.ChirpEAnalytics;
import a2z.Mobile.BaseMultiEvent.base.BaseListFragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.nanotasks.BackgroundWork;
import com.nanotasks.Completion;
import com.nanotasks.Tasks;

import java.util.ArrayList;

public class ExhibitorListFragment extends BaseListFragment implements ExhibitorListAdapter.OnExhibitorItemInteractionListener {
    public static final String TAG = ExhibitorListFragment.class.getName();

    /**
     * Rebuilt by setAdapter on every load.
     */
    ExhibitorListAdapter adapter;
    private boolean showMenu;

    /**
     * Set by doSearchByCategory and 0 when the extra is absent. A positive value selects both the
     * query and the analytics label.
     */
    private int prodCatID;
    private int subProdCatID;

    /**
     * Both values are recorded on each row tap.
     */
    private int mSavedPosition;
    private int mSavedScroll;
    private int mContentTopClearance = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to true. The category screen passes false, so its exhibitor list opens without
        // a search bar.
        showMenu = getActivity().getIntent()
                                .getBooleanExtra("showMenu", true);
        setHasActionSearchBar(showMenu);
    }

    /**
     * Does nothing when the intent has no extras. A non-empty saved search overrides the intent's
     * keyword, so a resume reruns the user's last search. The category branch reads its keyword
     * straight from the extras, so the override applies only to the keyword path.
     */
    private void setContent() {
        Bundle extras = getActivity().getIntent()
                                     .getExtras();
        if (extras != null) {
            String keyword = extras.getString("keyword");
            String category = extras.getString("category");

            if (!TextUtils.isEmpty(mSavedSearch)) {
                keyword = mSavedSearch;
            }

            // Only the category screen sets "category", so a screen opened from elsewhere without
            // that extra searches by keyword.
            if (category == null) {
                doSearch(keyword);
            } else {
                doSearchByCategory(extras);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including the return from an exhibitor profile; setAdapter then
        // puts the list back where goToEbooth left it.
        setContent();
        if (!isHidden()) {
            trackAnalyticsLoadEvent();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        trackAnalyticsSearchEventIfNeeded();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            trackAnalyticsLoadEvent();
        } else {
            trackAnalyticsSearchEventIfNeeded();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        mSavedPosition = position;
        // When the tapped row is found among the attached children, its scroll value replaces the
        // one taken from v.
        mSavedScroll = v.getScrollY();
        v.setSelected(true);

        View rowView = l.getChildAt(position);
        if (rowView != null) {
            rowView.setSelected(true);
            mSavedScroll = rowView.getScrollY();
        }

        // The adapter item at the tapped position is cast to Exhibitor, and the profile is then
        // opened with its booth id.
        Exhibitor exhibitor = (Exhibitor) l.getAdapter()
                                            .getItem(position);
        String label = "BoothId=%d&CoId=%d";
        String.format(label, exhibitor.BoothID(), exhibitor.CoID());
        goToEbooth(exhibitor);

    }


    /**
     * Stores the keyword as the saved search and queries with it as typed; Exhibitor.getList
     * doubles its single quotes.
     */
    public void doSearch(final String keyword) {
        // Saved before the query, so setContent and the analytics methods see it even if the load
        // fails.
        mSavedSearch = keyword;


        Tasks.executeInBackground(getActivity(), new BackgroundWork<ArrayList<Exhibitor>>() {


            @Override
            public ArrayList<Exhibitor> doInBackground() throws Exception {
                return Exhibitor.getList(keyword);
            }
        }, new Completion<ArrayList<Exhibitor>>() {
            @Override
            public void onSuccess(Context context, ArrayList<Exhibitor> result) {
                // A null result leaves the current adapter in place. An empty result shows the
                // toast and still installs an empty list.
                if (result != null) {
                    if (result.size() == 0 && getActivity() != null) {
                        Toast.makeText(getActivity(), "No Results Found", Toast.LENGTH_LONG)
                             .show();
                    }
                    setAdapter(result);
                }
            }

            @Override
            public void onError(Context context, Exception e) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG)
                     .show();
            }
        });
    }

    private void doSearchByCategory(final Bundle extras) {

        // Bundle.getInt returns 0 for a missing key, so each id is 0 unless the category screen
        // supplied it.
        try {
            prodCatID = extras.getInt("prodcatid");
        } catch (Exception e1) {
            prodCatID = 0;
        }

        try {
            subProdCatID = extras.getInt("subprodcatid");
        } catch (Exception e1) {
            subProdCatID = 0;
        }


        Tasks.executeInBackground(getActivity(), new BackgroundWork<ArrayList<Exhibitor>>() {

            @Override
            public ArrayList<Exhibitor> doInBackground() throws Exception {
                // A product category takes precedence over a subcategory. If neither id is
                // positive, every exhibitor is requested through getList with an empty keyword.
                if (prodCatID > 0) {
                    // The extras keyword becomes the saved search, so search analytics and later
                    // resumes use it.
                    mSavedSearch = extras.getString("keyword");
                    return Exhibitor.getListByProductCategory(prodCatID, extras.getString("keyword"));
                } else if (subProdCatID > 0) {
                    mSavedSearch = extras.getString("keyword");
                    return Exhibitor.getListBySubProductCategory(subProdCatID, extras.getString("keyword"));
                }
                return Exhibitor.getList("");
            }
        }, new Completion<ArrayList<Exhibitor>>() {
            @Override
            public void onSuccess(Context context, ArrayList<Exhibitor> result) {
                // Unlike doSearch, this path shows no "No Results Found" toast and passes the
                // result on without checking it.
                setAdapter(result);
            }

            @Override
            public void onError(Context context, Exception e) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG)
                     .show();
            }
        });
    }

    private void setAdapter(ArrayList<Exhibitor> result) {
        // Skipped when the fragment has been detached by the time a background load completes.
        if (getActivity() != null) {
            adapter = new ExhibitorListAdapter(getActivity(), result, getReferrer(), this, "ExhibitorList");
            setListAdapter(adapter);
            // A value of -1 in index or top means no position has been saved. goToEbooth sets both
            // values before leaving for a profile.
            if (index != -1 && top != -1) {
                getListView().setSelectionFromTop(index, top);
            }
        }
    }

    public void goToEbooth(Exhibitor exhibitor) {
        final Intent myIntent = new Intent(getActivity(), ExhibitorProfileActivity.class);
        myIntent.putExtra("boothid", exhibitor.BoothID());
        // Tells the profile screen that it was opened from this list.
        myIntent.putExtra("Referrer", "ExhibitorList");

        // Records the first visible row and its offset below the list's top padding. For example,
        // if row 12 is first and its top is at 40 px with 16 px of padding, the saved values are
        // index 12 and top 24, and setSelectionFromTop(12, 24) later brings that row back to the
        // same spot. With no attached child, the offset is 0.
        index = getListView().getFirstVisiblePosition();
        View v = getListView().getChildAt(0);
        top = (v == null) ? 0 : v.getTop() - getListView().getPaddingTop();
        startActivity(myIntent);
    }



    /**
     * Reloads as setContent does, with the saved search, so a screen opened from a category lists
     * that category again rather than every exhibitor matching its keyword.
     */
    @Override
    protected void refresh(String keyword) {
        // Unlike the category screen's empty refresh, this override reloads the list.
        setContent();
    }

    private void trackAnalyticsLoadEvent() {

        // The checks follow the same precedence as the category query. With prodCatID 7, the event
        // path is "ExhibitorSearch?ProdCatID=7". With neither id set, a plain list load is sent.
        if (prodCatID > 0) {
            ChirpEAnalytics.trackAnalyticsEvent(getActivity(), String.format("%s?%s=%s",
                                                                             "ExhibitorSearch",
                                                                             "ProdCatID",
                                                                             prodCatID),
                                                getReferrer(),
                                                "ExhibitorSearch",
                                                "Load",
                                                "" );
        } else if (subProdCatID > 0) {
            ChirpEAnalytics.trackAnalyticsEvent(getActivity(), String.format("%s?%s=%s",
                                                                             "ExhibitorSearch",
                                                                             "SubProdCatID",
                                                                             subProdCatID),
                                                getReferrer(),
                                                "ExhibitorSearch",
                                                "Load",
                                                "" );
        } else {
            ChirpEAnalytics.trackAnalyticsEvent(getActivity(), "ExhibitorList", getReferrer(), "ExhibitorList", "Load", "" );
        }
    }

    protected void trackAnalyticsSearchEventIfNeeded() {
        // Reports the saved search only when isSearchValid allows it.
        // updateSearchValueForAnalytics runs in either case.
        if (isSearchValid()) {
            ChirpEGoogleAnalytics.sendEvent(mSavedSearch, "EXHIBITOR_SEARCH", "ExhibitorList", 0, 0, 0, "ExhibitorList");
            ChirpEAnalytics.trackAnalyticsEvent(getActivity(), String.format("%s?%s=%s",
                                                                             "ExhibitorSearch",
                                                                             "Keyword",
                                                                             mSavedSearch),
                                                getReferrer(),
                                                "ExhibitorSearch",
                                                "Load",
                                                mSavedSearch );
        }
        updateSearchValueForAnalytics();
    }

    @Override
    public void addToExpoPlan(Exhibitor exhibitor) {
        // Reports any pending search first, so it is recorded ahead of the expo-plan change it led
        // to.
        trackAnalyticsSearchEventIfNeeded();
        exhibitor.addToExpoPlan();
        ChirpEGoogleAnalytics.addToExpoPlan("ExhibitorList", exhibitor.BoothID(), exhibitor.CoID(), TAG);
        // Uses the application context and tags the event with the booth id. For booth 42, the
        // path is "ExhibitorSearch?BoothID=42".
        ChirpEAnalytics.trackAnalyticsEvent(getActivity().getApplicationContext(), String.format("%s?%s=%s",
                                                                                                 "ExhibitorSearch",
                                                                                                 "BoothID",
                                                                                                 exhibitor.BoothID()
                                                                                                          .toString()),
                                            getReferrer(),
                                            "ExhibitorSearch",
                                            "AddToExpoPlan",
                                            exhibitor.BoothID() + "" );
    }

    @Override
    public void removeFromExpoPlan(Exhibitor exhibitor) {
        trackAnalyticsSearchEventIfNeeded();
        exhibitor.removeFromExpoPlan();
        // The label is the literal text "(null)"; the booth and company ids go in the numeric
        // slots.
        ChirpEGoogleAnalytics.sendEvent("(null)",
                                        "REMOVEFROMEXPOPLAN",
                                        "ExhibitorList",
                                        exhibitor.BoothID(),
                                        exhibitor.CoID(),
                                        0,
                                        "ExhibitorList");
        // Mirrors the event in addToExpoPlan, with the action "RemoveFromExpoPlan".
        ChirpEAnalytics.trackAnalyticsEvent(getActivity().getApplicationContext(), String.format("%s?%s=%s",
                                                                                                 "ExhibitorSearch",
                                                                                                 "BoothID",
                                                                                                 exhibitor.BoothID()
                                                                                                          .toString()),
                                            getReferrer(),
                                            "ExhibitorSearch",
                                            "RemoveFromExpoPlan",
                                            exhibitor.BoothID() + "" );
    }
}
