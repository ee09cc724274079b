/*
 * Hosts the product lists and chooses a layout from the launching intent. With no category and no
 * type id, it shows either a single all-products list or two swipeable tabs, one for all products
 * and one by product type. Which of these appears depends on whether the event database holds any
 * product types with an id below 10. With a category or type id, it shows only the all-products
 * page, titled by that category. The inner pager adapter builds the page fragments by position and
 * limits how many pages there are.
 */
package a2z.Mobile.BaseMultiEvent.products;

import a2z.Mobile.BaseMultiEvent.Classes.AppSettings;
import a2z.Mobile.BaseMultiEvent.Classes.CFunctions;
import a2z.Mobile.BaseMultiEvent.Classes.ProductType;
import a2z.Mobile.BaseMultiEvent.R;
import a2z.Mobile.BaseMultiEvent.Views.SlidingTabLayout;
import a2z.Mobile.BaseMultiEvent.activities.BaseDrawerActivity;
import a2z.Mobile.BaseMultiEvent.base.A2zApplication;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;

public class ProductsListActivity extends BaseDrawerActivity {
    private SlidingTabLayout mSlidingTabLayout;
    private ViewPager mViewPager;
    private ProductsViewPagerAdapter mViewPagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Passing null skips restoring saved state, so fragments are always built fresh from the
        // intent rather than restored.
        super.onCreate(null);

        setContentView(R.layout.activity_product_list);

        onCreateAdView();

        Bundle extras = getIntent().getExtras();
        String category = extras.getString("category");
        String title = extras.getString("title");
        // getInt returns 0 when the extra is missing, which the check below treats as no type.
        int prodTypeId = extras.getInt("prodtypeid");

        // For example, ProductCategoryListFragment sends both category and prodtypeid, so it lands
        // in the else branch and is titled with the category name.
        if (category == null && prodTypeId == 0) {
            if (title != null && !title.equals("")) {
                mActionBar.setTitle( title);
            } else {
                mActionBar.setTitle( "Products");
            }

            onCreateTabs();
        } else {
            ProductType type = new ProductType(prodTypeId);
            if (TextUtils.isEmpty(category)) {
                // With an empty category, the title comes from the product type looked up by its
                // id.
                mActionBar.setTitle( type.getProductTypeName());
                getIntent().getExtras().putBoolean("showMenu", false);
            } else {
                mActionBar.setTitle( category);
            }

            startProductsListFragment();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        return true;
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    private void startProductsListFragment()
    {
        mViewPager = (ViewPager) findViewById(R.id.view_pager);

        // A count of 1 gives the pager only page 0, the all-products list, and no tab strip is set
        // up.
        mViewPagerAdapter = new ProductsViewPagerAdapter(getSupportFragmentManager(),1);
        mViewPager.setAdapter(mViewPagerAdapter);
    }

    private void onCreateTabs()
    {
        String dbName = CFunctions.getConfig(this, "currentEventID");

        // The database is chosen by the current event id read from config.
        Cursor prodTypeCheck = A2zApplication.getApp().getChirpEDataHandler(dbName)
                .executeSql("SELECT count(*) count from ProductType where _id<10;");

        // count(*) always yields exactly one row, so moveToFirst followed by getInt(0) reads it,
        // and the cursor is closed right after.
        prodTypeCheck.moveToFirst();
        int count = prodTypeCheck.getInt(0);
        prodTypeCheck.close();

        if (count <= 0){
            // With no such types, the pager is hidden and a single list fragment is added to
            // view_pager_frame instead.
            mViewPager = (ViewPager) findViewById(R.id.view_pager);
            mViewPager.setVisibility(View.GONE);

            ProductsListFragment productsFragment = new ProductsListFragment();
            FragmentManager fm = getSupportFragmentManager();
            fm.beginTransaction().add(R.id.view_pager_frame, productsFragment).commit();
        }
        else if (count > 0){
            mViewPager = (ViewPager) findViewById(R.id.view_pager);

            mViewPagerAdapter = new ProductsViewPagerAdapter(getSupportFragmentManager());
            mViewPager.setAdapter(mViewPagerAdapter);

            mSlidingTabLayout = (SlidingTabLayout)findViewById(R.id.sliding_tabs);
            mSlidingTabLayout.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
            mSlidingTabLayout.setBackgroundColor(AppSettings.get().getThemeColor(this));
            mSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.tab_selected_strip));
            mSlidingTabLayout.setDistributeEvenly(true);
            // setViewPager builds the tabs from the adapter's page titles.
            mSlidingTabLayout.setViewPager(mViewPager);
        }
    }

    private class ProductsViewPagerAdapter extends FragmentPagerAdapter {
        private static final int NUM_FRAGS = 2;
        /**
         * Defaults to both pages; the two-argument constructor can lower it so only the first page
         * shows.
         */
        private int count = NUM_FRAGS;

        public ProductsViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public ProductsViewPagerAdapter(FragmentManager fm, int count) {
            super(fm);

            this.count = count;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment frag = null;
            Bundle args = new Bundle();

            // Positions 0 and 1 are the only pages, and the count never exceeds 2 in this
            // activity.
            switch (position) {
                case 0:
                    frag = new ProductsListFragment();
                    frag.setArguments(args);
                    break;
                case 1:
                    frag = new ProductCategoryListFragment();
                    frag.setArguments(args);
                    break;
            }

            return frag;
        }

        @Override
        public int getCount() {

            return count;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions out of range get an empty title. For example, with count 2, position 1 is
            // "By Product Type".
            if (position >= 0 && position < count) {
                return  position == 0 ? "All Products" : "By Product Type";
            }

            return "";
        }
    }
}
