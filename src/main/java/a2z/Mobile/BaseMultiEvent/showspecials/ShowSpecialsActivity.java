/*
 * Hosts the show-specials list and lets the user re-sort it by company or by special title from
 * the options menu, showing the active sort as the toolbar subtitle. Each sort choice is pushed
 * into ShowSpecialsListFragment through its two-argument doSearch. The chosen sort column is saved
 * with the instance state. After a restore, onResume compares the requested sort with the one
 * already applied and, if they differ, re-runs the search and resets the subtitle.
 */
package a2z.Mobile.BaseMultiEvent.showspecials;

import a2z.Mobile.BaseMultiEvent.R;
import a2z.Mobile.BaseMultiEvent.activities.BaseDrawerActivity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

public class ShowSpecialsActivity extends BaseDrawerActivity{

    public static final String SORTED_BY_KEY = "sorted_by";

    /**
     * Sort column the user asked for. It is saved and restored across recreation and is always one
     * of "ExhibitorName" or "SSTitle" when set from the menu.
     */
    private String mSortBy = "ExhibitorName";
    /**
     * Sort column already applied to the list. It is not saved, so after recreation it is back to
     * "ExhibitorName" while mSortBy may hold the restored value.
     */
    private String mCurrentSortedBy = "ExhibitorName";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_specials);


        // The subtitle starts on the company label because both sort fields and the list fragment
        // default to "ExhibitorName".
        if (getActionBarToolbar() != null){
            getActionBarToolbar().setSubtitleTextAppearance(this,R.style.ToolBarSubtitle);
            getActionBarToolbar().setSubtitle(R.string.action_sort_company);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(SORTED_BY_KEY, mSortBy);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs before onResume, so the restored sort is what onResume compares against the
        // default in mCurrentSortedBy.
        mSortBy = savedInstanceState.getString(SORTED_BY_KEY);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_show_specials, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle the sort menu items; everything else goes to the base class.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_sort) {
            // The generic sort item is consumed here, so only the two concrete sort entries below
            // re-query the list.
            return true;
        }

        switch (id) {
            case R.id.action_sort_company:
                if (getActionBarToolbar() != null) {
                    // Both fields get the same value so the next onResume sees no difference and
                    // does not search a second time.
                    mCurrentSortedBy = "ExhibitorName";
                    mCurrentSortedBy = "ExhibitorName";
                    mSortBy = "ExhibitorName";
                    getActionBarToolbar().setSubtitle(R.string.action_sort_company);
                    ShowSpecialsListFragment showSpecialsListFragment =
                            (ShowSpecialsListFragment) getSupportFragmentManager().
                                    findFragmentById(R.id.fragmentShowSpecials);
                    // A null keyword makes the fragment fall back to its saved search text, so
                    // changing the sort keeps the current filter.
                    showSpecialsListFragment.doSearch(null, "ExhibitorName");
                }
                break;
            case R.id.action_sort_title:
                if (getActionBarToolbar() != null) {
                    mCurrentSortedBy = "SSTitle";
                    mCurrentSortedBy = "SSTitle";
                    mSortBy = "SSTitle";
                    getActionBarToolbar().setSubtitle(R.string.action_sort_ss_title);
                    ShowSpecialsListFragment showSpecialsListFragment =
                            (ShowSpecialsListFragment) getSupportFragmentManager().
                                    findFragmentById(R.id.fragmentShowSpecials);
                    showSpecialsListFragment.doSearch(null, "SSTitle");
                }
                break;
        }

        // Both sort cases break rather than return, so the base drawer activity still receives
        // every item, including the handled ones.
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();
        Toolbar toolbar = getActionBarToolbar();
        // Example: the user sorts by "SSTitle" and rotates the device. mSortBy is restored to
        // "SSTitle" and mCurrentSortedBy resets to "ExhibitorName", so the list is re-queried by
        // title and the subtitle is updated.
        if (!mCurrentSortedBy.equals(mSortBy)){
            ShowSpecialsListFragment showSpecialsListFragment =
                    (ShowSpecialsListFragment) getSupportFragmentManager().
                            findFragmentById(R.id.fragmentShowSpecials);
            showSpecialsListFragment.doSearch(null, mSortBy);
            if (toolbar != null) {
                switch (mSortBy) {
                    case "ExhibitorName":
                        toolbar.setSubtitle(R.string.action_sort_company);
                        break;
                    case "SSTitle":
                        getActionBarToolbar().setSubtitle(R.string.action_sort_ss_title);
                        break;
                }
            }
        }
    }
}
