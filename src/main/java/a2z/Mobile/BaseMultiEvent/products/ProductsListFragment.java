/*
 * Shows a list of products loaded either by product type or by keyword, with the choice made once
 * in onCreate from the launching activity's intent extras, and opens a detail screen for the
 * tapped row. The productsList field holds the data the adapter is built from, so a click position
 * indexes straight into it. Visibility callbacks drive analytics: becoming visible logs a list
 * load, while pausing or being hidden logs the saved search keyword through the base class's
 * search tracking.
 */
package a2z.Mobile.BaseMultiEvent.products;

import a2z.Mobile.BaseMultiEvent.Classes.Product;
import a2z.Mobile.BaseMultiEvent.ListAdapters.ProductsListAdapter;
import a2z.Mobile.BaseMultiEvent.Utils.ChirpEAnalytics;
import a2z.Mobile.BaseMultiEvent.base.BaseListFragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class ProductsListFragment extends BaseListFragment {
	public static final String TAG = ProductsListFragment.class.getName();
	private List<Product> productsList;
	private ProductsListAdapter adapter;
	private String keyword;
	private long mProductTypeId;

	private boolean showMenu = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		keyword = getActivity().getIntent().getExtras().getString("keyword");
		// The type id is read as an int extra and widened to long; a missing extra gives 0, which
		// selects the keyword search below.
		mProductTypeId = getActivity().getIntent().getExtras().getInt("prodtypeid");
		productsList = new ArrayList<Product>();
		// Defaults to true, so the search bar flag is set unless the caller passes showMenu as
		// false.
		showMenu = getActivity().getIntent().getBooleanExtra("showMenu", true);
		this.setHasActionSearchBar(showMenu);

		if (mProductTypeId != 0) {
			doSearchByProductType(mProductTypeId);
		} else {
			doSearch(keyword);
		}

	}
	
	@Override
	public void onResume() {
		super.onResume();
		// onResume also runs while the fragment is hidden, so the load is tracked only when it is
		// visible; onHiddenChanged covers a later reveal.
		if (!isHidden()) {
			trackAnalytics();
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
			trackAnalytics();
		} else {
			trackAnalyticsSearchEventIfNeeded();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getListView().setDividerHeight(0);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	
	
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The position maps directly into productsList because the current adapter holds this
		// list's products in the same order.
		Product product = productsList.get(position);
		Intent myIntent = new Intent(getActivity(), ProductDetailsActivity.class);
		myIntent.putExtra("productid", product.getProductId());
		startActivity(myIntent);
	}

	public void doSearch(String keyword) {
		List<Product> prevList = this.productsList;
		// Stored in the base class field so the search event sent on pause or hide reports this
		// keyword.
		this.mSavedSearch = keyword;
		// Product.getList escapes single quotes for the query
		this.productsList = Product.getList(keyword);
		// Rebuilds only on the first load or when the results differ by equals from the previous
		// list; repeating a keyword with identical results leaves the adapter alone and shows no
		// second toast.
		if (adapter == null || !productsList.equals(prevList)) {
			if (productsList.size() == 0) {
				Toast.makeText(getActivity(), "No Results Found", Toast.LENGTH_LONG).show();
			}
			adapter = new ProductsListAdapter(getActivity(), productsList);
			setListAdapter(adapter);
		}
	}

	private void doSearchByProductType(long productTypeId) {
		List<Product> prevList = this.productsList;
		this.productsList = getProductListByType(productTypeId);
		if (adapter == null || !productsList.equals(prevList)) {
			if (productsList.size() == 0) {
				Toast.makeText(getActivity(), "No Results Found", Toast.LENGTH_LONG).show();
			}
			// If already existing adapter, just change data
			if (adapter != null) {
				adapter.clear();
				adapter.addAll(productsList);
			} else {
				adapter = new ProductsListAdapter(getActivity(), productsList);
			}
			adapter.notifyDataSetChanged();
			setListAdapter(adapter);
		}
	}

	private List<Product> getProductListByType(long prouctTypeId) {
		return Product.getListByProductTypeId(prouctTypeId);
	}

	@Override
	protected void refresh(String keyword) {
		// A null keyword reruns the last keyword search; unlike doSearch, this always rebuilds the
		// adapter and never shows the empty-results toast.
		if (keyword != null)
			this.keyword = keyword;
		this.productsList = Product.getList(this.keyword);
		adapter = new ProductsListAdapter(getActivity(), productsList);
		setListAdapter(adapter);
	}

	private void trackAnalytics() {
		// For type id 5 the page name is ProductList?ProdCatTypeID=5 with label 5; otherwise it is
		// plain ProductList with an empty label.
		if (mProductTypeId > 0) {
			ChirpEAnalytics.trackAnalyticsEvent(getActivity().getApplicationContext(), String.format("%s?%s=%s", "ProductList", "ProdCatTypeID", String.valueOf(mProductTypeId)),
					getReferrer(), "ProductList", "Load", String.valueOf(mProductTypeId));
		} else {
			ChirpEAnalytics.trackAnalyticsEvent(getActivity().getApplicationContext(), "ProductList", getReferrer(), "ProductList",
					"Load", "");
		}
	}

	private void trackAnalyticsSearchEventIfNeeded() {
		// isSearchValid, from the base class, gates only the event; updateSearchValueForAnalytics
		// runs either way.
		if (isSearchValid())
			ChirpEAnalytics.trackAnalyticsEvent(getActivity().getApplicationContext(),
					String.format("%s?%s=%s", "ProductList", "Keyword", mSavedSearch), getReferrer(), "ProductList",
					"ProductSearch", mSavedSearch);
		updateSearchValueForAnalytics();
	}
}
