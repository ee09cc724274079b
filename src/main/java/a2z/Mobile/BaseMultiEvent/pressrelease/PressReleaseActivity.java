/*
 * Hosts the press release list and lets the user re-sort it from the options menu by company,
 * title or date. Each sort choice records the column, sets a matching toolbar subtitle and asks
 * the list fragment with id fragmentPressRelease to search again with no new keyword, so its saved
 * keyword stays in force. Only mSortBy goes into the saved state. After recreation, onResume sees
 * that mSortBy differs from mCurrentSortedBy and re-applies that sort and subtitle.
 */
package a2z.Mobile.BaseMultiEvent.pressrelease;

import a2z.Mobile.BaseMultiEvent.R;
import a2z.Mobile.BaseMultiEvent.activities.BaseDrawerActivity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

public class PressReleaseActivity extends BaseDrawerActivity {

    /**
     * Bundle key under which mSortBy survives activity recreation.
     */
    public static final String SORTED_BY_KEY = "sorted_by";

    /**
     * Column the list should be sorted by: ExhibitorName, PRTitle or PRDate. These are the same
     * strings that are passed to doSearch and matched in onResume.
     */
    private String mSortBy = "ExhibitorName";
    /**
     * Column the list is currently shown with. It is not saved, so after recreation it starts at
     * ExhibitorName while mSortBy may hold a restored value; that difference is how onResume
     * detects a sort to re-apply.
     */
    private String mCurrentSortedBy  = "ExhibitorName";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_press_release);
        if(this.getActionBarToolbar() != null) {
            this.getActionBarToolbar().setSubtitleTextAppearance(this, R.style.ToolBarSubtitle);
            // The list opens sorted by ExhibitorName, so the subtitle starts as the company label.
            this.getActionBarToolbar().setSubtitle(R.string.action_sort_company);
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
        mSortBy = savedInstanceState.getString(SORTED_BY_KEY);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_press_release, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = false;
        switch (item.getItemId()) {
            // The sort parent item is consumed here. The three column items below leave result
            // false, so super.onOptionsItemSelected also runs for them.
            case R.id.action_sort:
                result = true;
                break;
            case R.id.action_sort_company:
                // Sorting happens only when a toolbar exists; without one the choice is ignored
                // and neither the fields nor the list change.
                if( this.getActionBarToolbar() != null) {
                    mCurrentSortedBy = "ExhibitorName";
                    mCurrentSortedBy = "ExhibitorName";
                    mSortBy = "ExhibitorName";
                    this.getActionBarToolbar().setSubtitle(R.string.action_sort_company);
                    ((PressReleaseListFragment)this.getSupportFragmentManager().findFragmentById(R.id.fragmentPressRelease)).doSearch(null, "ExhibitorName");
                }
                break;
            case R.id.action_sort_title:
                if( this.getActionBarToolbar() != null) {
                    mCurrentSortedBy = "PRTitle";
                    mCurrentSortedBy = "PRTitle";
                    mSortBy = "PRTitle";
                    this.getActionBarToolbar().setSubtitle(R.string.action_sort_pr_title);
                    ((PressReleaseListFragment) this.getSupportFragmentManager().findFragmentById(R.id.fragmentPressRelease)).doSearch(null, "PRTitle");
                }
                break;
            case R.id.action_sort_date:
                if( this.getActionBarToolbar() != null) {
                    mCurrentSortedBy = "PRDate";
                    mCurrentSortedBy = "PRDate";
                    mSortBy = "PRDate";
                    this.getActionBarToolbar().setSubtitle(R.string.action_sort_date);
                    ((PressReleaseListFragment) this.getSupportFragmentManager().findFragmentById(R.id.fragmentPressRelease)).doSearch(null, "PRDate");
                }
                break;
        }
        if(!result) {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Toolbar mToolbar = this.getActionBarToolbar();

        // Example: the activity was recreated while sorted by PRTitle, so mSortBy is restored to
        // PRTitle but mCurrentSortedBy is back to ExhibitorName. The list is therefore searched
        // again by title and the subtitle reset. When the two match, nothing is redone.
        if (!mCurrentSortedBy.equals(mSortBy)) {
            ((PressReleaseListFragment) this.getSupportFragmentManager().findFragmentById(R.id.fragmentPressRelease)).doSearch(null, mSortBy);
            if (mToolbar != null) {
                switch (mSortBy) {
                    case "PRTitle":
                        mToolbar.setSubtitle(R.string.action_sort_pr_title);
                        break;
                    case "ExhibitorName":
                        mToolbar.setSubtitle(R.string.action_sort_company);
                        break;
                    case "PRDate":
                        mToolbar.setSubtitle(R.string.action_sort_date);
                        break;
                }
            }
        }

    }
}
