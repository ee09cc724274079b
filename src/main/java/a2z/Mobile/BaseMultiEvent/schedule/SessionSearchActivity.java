/*
 * Searches all sessions live as the user types. Each text change in the SearchView runs the query
 * in the background, then groups the results under date headers in a RecyclerView and shows a
 * snackbar when nothing matches. The query, the pause flag and the scroll state survive pauses and
 * recreation, and a saved scroll state is applied after the next result set is shown. A keyword
 * from an ACTION_VIEW intent is put into the SearchView once the menu exists, and that text change
 * starts the search.
 */
package a2z.Mobile.BaseMultiEvent.schedule;

import a2z.Mobile.BaseMultiEvent.Classes.Session;
import a2z.Mobile.BaseMultiEvent.ListAdapters.SessionSearchAdapter;
import a2z.Mobile.BaseMultiEvent.ListAdapters.SimpleSectionedRecyclerViewAdapter;
import a2z.Mobile.BaseMultiEvent.ListAdapters.SimpleSectionedRecyclerViewAdapter.Section;
import a2z.Mobile.BaseMultiEvent.R;
import a2z.Mobile.BaseMultiEvent.base.BaseActivity;
import a2z.Mobile.BaseMultiEvent.web.ContentPageActivity;
import a2z.Mobile.BaseMultiEvent.widgets.DividerItemDecoration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nanotasks.BackgroundWork;
import com.nanotasks.Completion;
import com.nanotasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class SessionSearchActivity extends BaseActivity implements SearchView.OnQueryTextListener {

    /**
     * Bundle keys used by onSaveInstanceState and onRestoreInstanceState.
     */
    private static final String SAVED_LAYOUT_MANAGER = "layout_manager";
    private static final String QUERY_KEY = "query";
    private static final String PAUSE_KEY = "pause";
    /**
     * Views
     */
    @Bind(R.id.toolbar_actionbar)
    Toolbar toolbar;
    @Bind(R.id.session_search_recyclerview)
    RecyclerView mRecyclerView;


    /**
     * Set when the activity pauses without finishing; onResume then runs the saved query again.
     */
    boolean fromPause;
    /**
     * Scroll state captured on pause or restored from the bundle, applied after each completed
     * search.
     */
    Parcelable layoutManagerSavedState;
    /**
     * Variables (Member Variables)
     */
    String mQuery;
    /**
     * The query last searched; onCreateOptionsMenu puts mQuery into the SearchView only when it
     * differs, so the same query is not searched again.
     */
    String oldQuery;
    SearchView mSearchView;
    Snackbar mNoSessionsSnackbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_session_search);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        // Created once with indefinite length; each completed search shows it for an empty result
        // and dismisses it otherwise.
        mNoSessionsSnackbar = Snackbar.make(mRecyclerView, R.string.no_sessions_found, Snackbar.LENGTH_INDEFINITE);

        Intent intent = getIntent();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));

        final int dividerPadding = (int) getResources().getDimension(R.dimen.padding_normal);
        final DividerItemDecoration dividerDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, dividerPadding);
        mRecyclerView.addItemDecoration(dividerDecoration);

        // Only an ACTION_VIEW launch supplies a starting keyword.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            mQuery = intent.getStringExtra("keyword");
        }
    }

    private void doSessionSearch(final String query) {

        // Both fields are set before the background work starts, so saved state and the menu see
        // this query even if the search is still running.
        mQuery = query;
        oldQuery = query;

        Tasks.executeInBackground(this, new BackgroundWork<ArrayList<Session>>() {
            @Override
            public ArrayList<Session> doInBackground() throws Exception {
                return Session.getList(query);
            }
        }, new Completion<ArrayList<Session>>() {
            @Override
            public void onSuccess(Context context, ArrayList<Session> result) {

                ArrayList<Session> results = Session.getList(query);

                if (results.size() == 0) {
                    mNoSessionsSnackbar.show();
                } else {
                    mNoSessionsSnackbar.dismiss();
                }

                SessionSearchAdapter adapter = new SessionSearchAdapter(SessionSearchActivity.this, results);

                String prev_date;

                // The first row always opens a section, and prev_date is empty only when there are
                // no results, so the loop below does not run.
                if(results.size() > 0) {

                    prev_date = results.get(0).Date();

                } else {

                    prev_date = "";

                }

                List<Section> sections = new ArrayList<>();

                if(results.size() > 0) {

                    sections.add(new Section(0,results.get(0).Date()));

                }

                // A header is added at each index whose date differs from the row before it; dates
                // Mon, Mon, Tue give sections (0, Mon) and (2, Tue), and a date that returns after
                // another date gets a second header.
                for (int i = 1; i < results.size(); i++) {

                    final String curr_date = results.get(i).Date();

                    if (!prev_date.equals(curr_date)) {

                        sections.add(new Section(i, curr_date));

                    }

                    prev_date = results.get(i).Date();
                }

                // Sized to match the list so toArray fills this array instead of allocating a new
                // one.
                Section[] dummy = new Section[sections.size()];

                SimpleSectionedRecyclerViewAdapter mSectionedAdapter = new SimpleSectionedRecyclerViewAdapter(SessionSearchActivity.this, R.layout.section,
                        R.id.section_text, adapter);

                mSectionedAdapter.setSections(sections.toArray(dummy));

                mRecyclerView.setAdapter(mSectionedAdapter);

                // Applied after the new adapter is attached so the saved position refers to the
                // rows now shown.
                restoreLayoutManagerPosition();

            }

            @Override
            public void onError(Context context, Exception e) {
                // A failed search shows the exception message and leaves the previous adapter in
                // place.
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG)
                        .show();
            }
        });
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Each value is read only if it was saved, so a missing key leaves the field's current
        // value.
        if (savedInstanceState.containsKey(QUERY_KEY)) {
            mQuery = savedInstanceState.getString(QUERY_KEY);
        }
        if (savedInstanceState.containsKey(PAUSE_KEY)) {
            fromPause = savedInstanceState.getBoolean(PAUSE_KEY);
        }
        if (savedInstanceState.containsKey(SAVED_LAYOUT_MANAGER)) {
            layoutManagerSavedState = savedInstanceState.getParcelable(SAVED_LAYOUT_MANAGER);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(QUERY_KEY, mQuery);
        outState.putBoolean(PAUSE_KEY, fromPause);
        // This scroll state becomes layoutManagerSavedState on restore and is applied after the
        // next search finishes.
        outState.putParcelable(SAVED_LAYOUT_MANAGER, mRecyclerView.getLayoutManager().onSaveInstanceState());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.schedule_search, menu);

        // The menu resource must contain menu_session_search with a SearchView action view.
        mSearchView = (SearchView) menu.findItem(R.id.menu_session_search).getActionView();
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setQueryHint(getString(R.string.search_session_hint));
        mSearchView.setOnQueryTextListener(this);

        // The query is set in a posted runnable that runs after menu creation finishes; setting
        // the text fires onQueryTextChange, which searches.
        if (mSearchView != null && !TextUtils.isEmpty(mQuery) && !mQuery.equals(oldQuery)) {

            new Handler().post(new Runnable() {
                @Override
                public void run() {

                    mSearchView.setQuery(mQuery, false);

                }
            });

        }

        // With no starting query, focus goes to the search box so the user can type at once.
        if(TextUtils.isEmpty(mQuery)){
            mSearchView.requestFocus();
        }

        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling, because the search
        // already runs on every change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Each change, including clearing the text to empty, starts a new background search.
        doSessionSearch(newText);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the search only after a pause, once the menu exists, and with a non-empty query.
        if (mSearchView != null && !TextUtils.isEmpty(mQuery) && fromPause) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    doSessionSearch(mQuery);
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Nothing is kept when the activity is finishing, since it will not be resumed.
        if (!isFinishing()) {
            fromPause = true;
            layoutManagerSavedState = mRecyclerView.getLayoutManager().onSaveInstanceState();
        }
    }

    /**
     * restoreLayoutManagerPosition
     */
    private void restoreLayoutManagerPosition() {
        if (layoutManagerSavedState != null) {
            mRecyclerView.getLayoutManager().onRestoreInstanceState(layoutManagerSavedState);
        }
    }

    /**
     * onBackPressed
     * override
     */
    @Override
    public void onBackPressed() {
        // When launched with a "previous" bundle whose "source" is ContentPageActivity, back first
        // reopens that page with CLEAR_TOP and its saved "current" extras; normal back handling
        // then follows in every case.
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            final Bundle previousExtras = extras.getBundle("previous");
            if (previousExtras != null) {
                if (!TextUtils.isEmpty(previousExtras.getString("source")) && previousExtras.getString("source").equals("ContentPageActivity")) {
                    final Intent contentPageIntent = new Intent(this, ContentPageActivity.class);
                    contentPageIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    final Bundle currentExtras = previousExtras.getBundle("current");
                    if (currentExtras != null) {
                        contentPageIntent.putExtras(currentExtras);
                    }
                    startActivity(contentPageIntent);
                }
            }
        }
        super.onBackPressed();
    }
}
