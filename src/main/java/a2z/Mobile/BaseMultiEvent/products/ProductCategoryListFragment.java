/*
 * Lists product categories and opens ProductsListActivity filtered to the category that was
 * tapped. The list is loaded once in onCreate, and that same list backs both the adapter and the
 * click lookup, so list positions match. A page-load analytics event fires each time the fragment
 * becomes visible, whether by resuming or by being unhidden.
 */
package a2z.Mobile.BaseMultiEvent.products;

import a2z.Mobile.BaseMultiEvent.Classes.ProductType;
import a2z.Mobile.BaseMultiEvent.ListAdapters.ProductCategoryListAdapter;
import a2z.Mobile.BaseMultiEvent.Utils.ChirpEAnalytics;
import a2z.Mobile.BaseMultiEvent.base.A2zApplication;
import a2z.Mobile.BaseMultiEvent.base.BaseListFragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class ProductCategoryListFragment extends BaseListFragment {
    public static final String TAG = ProductCategoryListFragment.class.getName();
    private List<ProductType> categoriesList;
    private ProductCategoryListAdapter adapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        categoriesList = new ArrayList<>();
        // The whole list comes from ProductType.getList with an empty argument. An empty result
        // still gets an adapter, after the toast is shown.
        categoriesList = ProductType.getList("");

        if (categoriesList.size() == 0) {
            Toast.makeText(getActivity(), "No Results Found", Toast.LENGTH_LONG).show();
        }

        adapter = new ProductCategoryListAdapter(getActivity(), categoriesList);
        setListAdapter(adapter);

    }


    @Override protected void doSearch(String keyword){}

    @Override
    protected void refresh(String keyword){

    }

    @Override
    public void onResume() {
        super.onResume();

        // Resume also fires while the fragment is hidden, so tracking is skipped then;
        // onHiddenChanged covers the later reveal.
        if (!isHidden()) {
            trackAnalytics();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            trackAnalytics();
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        View clickedView = l.getChildAt(position);
        ProductType category = categoriesList.get(position);
        Intent myIntent = new Intent(getActivity(), ProductsListActivity.class);

        // Both category and prodtypeid are set, so ProductsListActivity takes its single-category
        // branch and uses the category name as its title.
        myIntent.putExtra("keyword", category.getProductTypeName());
        myIntent.putExtra("category", category.getProductTypeName());
        myIntent.putExtra("prodtypeid", category.getProductTypeId());
        myIntent.putExtra("showMenu", false);

        startActivity(myIntent);
    }

    //analytics

    private void trackAnalytics() {
        ChirpEAnalytics.trackAnalyticsEvent(getActivity(), "ProductCategoryList", A2zApplication.getApp().getReferrer(), "ProductCategoryList", "Load", "");
    }
}
