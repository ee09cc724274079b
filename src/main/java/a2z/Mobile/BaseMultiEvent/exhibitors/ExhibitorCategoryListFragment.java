/*
 * Shows a searchable list of exhibitor product categories and opens the exhibitor list for the
 * tapped category. doSearch runs the category query off the main thread through
 * Tasks.executeInBackground and installs a fresh adapter when results arrive. The last keyword is
 * kept in mKeyword so that it is forwarded to the next screen and reported to analytics. The
 * lifecycle callbacks send a load event when the list becomes visible and a search event when it
 * is paused or hidden.
 */
package a2z.Mobile.BaseMultiEvent.exhibitors;

import a2z.Mobile.BaseMultiEvent.Classes.ChirpEGoogleAnalytics;
import a2z.Mobile.BaseMultiEvent.Classes.ExhibitorCategory;
import a2z.Mobile.BaseMultiEvent.ListAdapters.ExhibitorCategoryListAdapter;
import a2z.Mobile.BaseMultiEvent.Utils.ChirpEAnalytics;
import a2z.Mobile.BaseMultiEvent.base.A2zApplication;
import a2z.Mobile.BaseMultiEvent.base.BaseListFragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.nanotasks.BackgroundWork;
import com.nanotasks.Completion;
import com.nanotasks.Tasks;

import java.util.ArrayList;

public class ExhibitorCategoryListFragment extends BaseListFragment {
    public static final String TAG = ExhibitorCategoryListFragment.class.getName();
    /**
     * Replaced with a new adapter on every successful search.
     */
    private ExhibitorCategoryListAdapter adapter;
    /**
     * Read from the launching intent's "showMenu" extra, defaulting to true, and passed to
     * setHasActionSearchBar.
     */
    private boolean showMenu;
    /**
     * Holds the keyword of the latest doSearch call; it starts empty, matching the initial empty
     * search issued from onCreate.
     */
    private String mKeyword = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The query runs in the background, so the list is filled later by onSuccess and not
        // within onCreate.
        doSearch("");

        showMenu = getActivity().getIntent()
                                .getBooleanExtra("showMenu", true);
        setHasActionSearchBar(showMenu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment sends no load event here; it sends one from onHiddenChanged when it is
        // shown.
        if (isVisible()) {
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
        // Showing the list reports a load, and hiding it reports any pending search, just as
        // onResume and onPause do.
        if (!hidden) {
            trackAnalyticsLoadEvent();
        } else {
            trackAnalyticsSearchEventIfNeeded();
        }
    }

    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        v.setSelected(true);
        // getChildAt indexes only the rows currently attached to the ListView, so it can return
        // null; the check covers that case.
        View rowView = l.getChildAt(position);
        if (rowView != null) {
            rowView.setSelected(true);
        }

        ExhibitorCategory category = (ExhibitorCategory) l.getAdapter()
                                                          .getItem(position);

        startExhibitorListActivity(category);
    }


    private void startExhibitorListActivity(ExhibitorCategory category) {
        final Intent myIntent = new Intent(getActivity(), ExhibitorListActivity.class);

        // A SubProdCatID of 0 marks a top-level category, sent as "prodcatid"; otherwise the
        // subcategory id is sent. In both cases "category" holds a name, and ExhibitorListFragment
        // takes the category-search path only when that extra is present.
        if (category.SubProdCatID() == 0) {
            myIntent.putExtra("prodcatid", category.ProdCatID());
            myIntent.putExtra("ProdCatName", category.ProdCatName());
            myIntent.putExtra("category", category.ProdCatName());
        } else {
            myIntent.putExtra("subprodcatid", category.SubProdCatID());
            myIntent.putExtra("SubProdCatName", category.SubProdCatName());
            myIntent.putExtra("category", category.SubProdCatName());

        }
        // The exhibitor list reads "showMenu" to decide whether to show its search bar. The
        // current keyword goes along so the category results use the same filter.
        myIntent.putExtra("showMenu", false);
        myIntent.putExtra("keyword", mKeyword);
        startActivity(myIntent);
    }

    @Override
    public void doSearch(final String keyword) {
        // Stored before the query starts, so a tap or an analytics event uses the new keyword even
        // before the results arrive.
        mKeyword = keyword;
        // ExhibitorCategory.getList doubles its single quotes.


        Tasks.executeInBackground(getActivity(), new BackgroundWork<ArrayList<ExhibitorCategory>>() {

            @Override
            public ArrayList<ExhibitorCategory> doInBackground() throws Exception {
                return ExhibitorCategory.getList(keyword);
            }
        }, new Completion<ArrayList<ExhibitorCategory>>() {
            @Override
            public void onSuccess(Context context, ArrayList<ExhibitorCategory> result) {
                // The completion can run after the fragment has been detached, so each use of the
                // activity is guarded. An empty result still replaces the list, which leaves the
                // list empty alongside the toast.
                if (result.size() == 0 && getActivity() != null) {
                    Toast.makeText(getActivity(), "No Results Found", Toast.LENGTH_LONG)
                         .show();
                }
                if (getActivity() != null) {
                    adapter = new ExhibitorCategoryListAdapter(getActivity(), result);
                    setListAdapter(adapter);
                }
            }

            @Override
            public void onError(Context context, Exception e) {
                // Uses the Context supplied by the completion instead of getActivity().
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG)
                     .show();
            }
        });

    }

    @Override
    protected void refresh(String keyword) {
    }

    /**
     * Sends the same load to both analytics channels, the second one tagged with the application's
     * referrer.
     */
    private void trackAnalyticsLoadEvent() {
        ChirpEGoogleAnalytics.sendEvent("",
                                        "PRODUCTCATEGORYLIST",
                                        "PRODUCTCATEGORYLIST",
                                        0,
                                        0,
                                        0,
                                        "EXHIBITOR_LIST");
        ChirpEAnalytics.trackAnalyticsEvent(getActivity(),  "ProductCategoryList", A2zApplication.getApp()
                                                                                                 .getReferrer(),
                                            "ProductCategoryList",
                                            "Load",
                                            "" );
    }

    protected void trackAnalyticsSearchEventIfNeeded() {
        // updateSearchValueForAnalytics runs whether or not the search is reported. For keyword
        // "solar", the event path is "ProductCategorySearch?Keyword=solar".
        if (isSearchValid()) {
            ChirpEGoogleAnalytics.sendEvent(mKeyword, "PRODUCTCATEGORYSEARCH", "ExhibitorList", 0, 0, 0, "ExhibitorList");
            ChirpEAnalytics.trackAnalyticsEvent(getActivity(), String.format("%s?%s=%s",
                                                                             "ProductCategorySearch",
                                                                             "Keyword",
                                                                             mKeyword),
                                                getReferrer(), "ProductCategorySearch", "Load", mKeyword);
        }
        updateSearchValueForAnalytics();
    }

}
