/*
 * Lists show specials filtered by keyword and ordered by a sort column. A tap on an item opens
 * ShowSpecialsDetailsActivity with the tapped ShowSpecials as a parcel. Every search goes through
 * the two-argument doSearch, which remembers both the sort column and the last non-empty keyword.
 * That lets the host activity change the sort without losing the current filter.
 */
package a2z.Mobile.BaseMultiEvent.showspecials;

import a2z.Mobile.BaseMultiEvent.Classes.ShowSpecials;
import a2z.Mobile.BaseMultiEvent.ListAdapters.ShowSpecialsListAdapter;
import a2z.Mobile.BaseMultiEvent.base.BaseListFragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import java.util.List;

public class ShowSpecialsListFragment extends BaseListFragment {

    private boolean showMenu;
    private String mSortBy = "ExhibitorName";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An initial "keyword" extra, when present, starts the list already filtered; otherwise
        // all specials are loaded.
        Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null) {
            String keyword = extras.getString("keyword");
            doSearch(keyword);
        } else
            doSearch(null);

        // The search bar is shown unless the launching intent passes "showMenu" as false.
        showMenu = getActivity().getIntent().getBooleanExtra("showMenu", true);
        setHasActionSearchBar(showMenu);
    }

    @Override
    protected void refresh(@Nullable String keyword) {
        // nothing to refresh
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        Intent showSpecialsIntent = new Intent(v.getContext(), ShowSpecialsDetailsActivity.class);
        // The item is passed under BUNDLE_KEY, the key both the details activity and the details
        // fragment read.
        showSpecialsIntent.putExtra(ShowSpecialsDetailsFragment.BUNDLE_KEY, (ShowSpecials) l.getAdapter().getItem(position));
        startActivity(showSpecialsIntent);

    }

    @Override
    protected void doSearch(String keyword) {
        // Keyword searches keep the sort last chosen in the activity.
        doSearch(keyword, mSortBy);
    }

    /**
     * The sort column is stored before querying, so later one-argument searches keep it. A null or
     * empty keyword reuses mSavedSearch, while a non-empty one replaces it.
     */
    protected void doSearch(@Nullable String keyword, @ShowSpecials.SortByColumn String orderByColumn) {
        String searchKeyword;
        mSortBy = orderByColumn;

        if (!TextUtils.isEmpty(keyword)) {
            mSavedSearch = keyword;
            searchKeyword = keyword;
        } else {
            searchKeyword = mSavedSearch;
        }

        List<ShowSpecials> showSpecials = ShowSpecials.getShowSpecials(searchKeyword, orderByColumn);

        // A new adapter is installed on every search instead of updating the existing one.
        setListAdapter(new ShowSpecialsListAdapter(getActivity(), showSpecials));
    }
}
