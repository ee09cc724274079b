/*
 * Shows the press release list and opens the detail screen for a tapped item. Every search goes
 * through the two-argument doSearch. That method remembers the sort column and, when given no
 * keyword, falls back to the saved one before loading and rebinding the list.
 */
package a2z.Mobile.BaseMultiEvent.pressrelease;

import a2z.Mobile.BaseMultiEvent.Classes.PressRelease;
import a2z.Mobile.BaseMultiEvent.ListAdapters.PressReleaseListAdapter;
import a2z.Mobile.BaseMultiEvent.base.BaseListFragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import java.util.List;

public class PressReleaseListFragment extends BaseListFragment {
    private boolean showMenu;
    private String mSortBy = "ExhibitorName";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An absent keyword extra gives null, which searches the same as having no extras at all.
        Bundle extras = getActivity().getIntent().getExtras();

        if (extras != null) {
            String keyword = extras.getString("keyword");
            this.doSearch(keyword);
        } else {
            this.doSearch(null);
        }

        // Defaults to true, so the search bar shows unless the intent turns it off.
        showMenu = getActivity().getIntent().getBooleanExtra("showMenu", true);
        setHasActionSearchBar(showMenu);
    }

    @Override
    protected void refresh(String searchKeyword) {

    }

    @Override
    protected void doSearch(String keyword) {
        // A plain search keeps the sort last chosen.
        this.doSearch(keyword, mSortBy);
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);
        Intent pressReleaseIntent = new Intent(view.getContext(), PressReleaseDetailActivity.class);
        // The item is passed under the detail fragment's key, which both the detail activity and
        // the detail fragment read.
        pressReleaseIntent.putExtra(PressReleaseDetailFragment.BUNDLE_KEY, (PressRelease) listView.getAdapter().getItem(position));
        startActivity(pressReleaseIntent);
    }

    protected void doSearch(@Nullable String searchKeyword, @PressRelease.SortByColumn String sortBy) {
        mSortBy = sortBy;

        // Example: after a search for solar, sorting by PRTitle calls this with a null keyword.
        // Solar is reused, so the list comes back filtered by solar and sorted by title.
        if (!TextUtils.isEmpty(searchKeyword)) {
            mSavedSearch = searchKeyword;
        } else {
            searchKeyword = mSavedSearch;
        }
        List<PressRelease> pressReleases = PressRelease.getPressReleases(searchKeyword, sortBy);

        setListAdapter(new PressReleaseListAdapter(getActivity(), pressReleases));

    }
}
