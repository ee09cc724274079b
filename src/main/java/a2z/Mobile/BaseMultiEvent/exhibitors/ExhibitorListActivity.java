/*
 * Shows exhibitors either as one plain list or as a two-tab pager. onCreate sets the layout and ad
 * view, titles the action bar, then takes one of two paths. startExhibitorListFragment hides the
 * pager and tab strip and adds a single ExhibitorListFragment to the frame. onCreateTabs gives the
 * pager an all-exhibitors page and a by-category page and binds the theme-coloured tab strip to
 * it.
 */
package a2z.Mobile.BaseMultiEvent.exhibitors;

import a2z.Mobile.BaseMultiEvent.Classes.AppSettings;
import a2z.Mobile.BaseMultiEvent.Classes.ExhibitorCategory;
import a2z.Mobile.BaseMultiEvent.R;
import a2z.Mobile.BaseMultiEvent.Views.SlidingTabLayout;
import a2z.Mobile.BaseMultiEvent.activities.BaseDrawerActivity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

/**
 * The exhibitor list. Opened from a product category (category extras) it shows that category's
 * exhibitors; otherwise tabs "All Exhibitors" and "By Category" when the event has categories.
 */
public class ExhibitorListActivity extends BaseDrawerActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Passing null instead of the saved state keeps the fragment manager from restoring
        // fragments of an earlier instance, so each creation adds its fragments afresh.
        super.onCreate(null);

        setContentView(R.layout.activity_exhibitor_list);

        onCreateAdView();

        String category = getIntent().getStringExtra("category");
        // Any non-null category, even an empty one, takes the single-list path with the category
        // as the title.
        if (category != null) {
            getSupportActionBar().setTitle(category);
            startExhibitorListFragment();
        } else {
            String title = getIntent().getStringExtra("title");
            getSupportActionBar().setTitle(TextUtils.isEmpty(title) ? getString(R.string.exhibitors_title) : title);
            // An event without exhibitor categories also gets the single list and no tabs.
            if (ExhibitorCategory.getList().isEmpty()) {
                startExhibitorListFragment();
            } else {
                onCreateTabs();
            }
        }
    }

    private void startExhibitorListFragment() {
        findViewById(R.id.view_pager).setVisibility(View.GONE);
        findViewById(R.id.sliding_tabs).setVisibility(View.GONE);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.view_pager_frame, new ExhibitorListFragment(), ExhibitorListFragment.TAG)
                .commit();
    }

    private void onCreateTabs() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new ExhibitorsViewPagerAdapter(getSupportFragmentManager()));

        SlidingTabLayout slidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        slidingTabLayout.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
        slidingTabLayout.setBackgroundColor(AppSettings.get().getThemeColor(this));
        slidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.tab_selected_strip));
        slidingTabLayout.setDistributeEvenly(true);
        // The pager is bound last, after the custom tab view and colours are set, since binding
        // builds one tab per page from the adapter's page titles.
        slidingTabLayout.setViewPager(viewPager);
    }

    private class ExhibitorsViewPagerAdapter extends FragmentPagerAdapter {

        public ExhibitorsViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the full list and any other position, in practice 1 given the count of
            // 2, is the categories; getPageTitle splits the same way.
            return position == 0 ? new ExhibitorListFragment() : new ExhibitorCategoryListFragment();
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(position == 0 ? R.string.exhibitors_tab_all : R.string.exhibitors_tab_by_category);
        }
    }
}
