/*
 * Provides a base for list screens that offer an optional search field in the action bar, and
 * turns typed text into delayed calls to the subclass's doSearch. A subclass switches search on
 * with setHasActionSearchBar, so onCreateOptionsMenu builds the search item and wires its click,
 * expand, text, editor and focus listeners. The current query lives in mSavedSearch, which those
 * listeners, the delayed filter task and onResume all share; onResume calls refresh with any
 * non-empty saved query. mIsOnCreate stays true from onCreate until the end of the first onResume,
 * so text set while the screen is being built schedules no search. If the attached activity
 * implements OnListEventListener, it is handed the ListView once the view is created.
 */
package a2z.Mobile.BaseMultiEvent.base;

import a2z.Mobile.BaseMultiEvent.R;
import a2z.Mobile.BaseMultiEvent.callbacks.OnListEventListener;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public abstract class BaseListFragment extends ListFragment {
	protected ActionBar actionbar;
	protected boolean hasSearchBar = false;
	protected GoogleAnalytics mGaInstance;
	protected Tracker mGaTracker;
	protected MenuItem mSearchMenuItem;
	protected Menu mMenu;
	protected MenuInflater mMenuInflater;
	protected int index = -1;
	protected int top = -1;
	protected EditText searchBox;
	/**
	 * True from onCreate until the end of the first onResume; while it is set, text changes still
	 * update mSavedSearch but schedule no search.
	 */
	private boolean mIsOnCreate;
	protected String mSavedSearch;
	protected String mPrevSearch;
	protected TextWatcher mTextWatcher;
	/**
	 * Created in onCreate on the thread running it, so the delayed filter task runs on that same
	 * thread.
	 */
	private Handler mHandler;
	private Runnable mFilterTask;
	protected String mReferrer;
	protected OnListEventListener mListEventListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new Handler();
		setActionbar(((AppCompatActivity) getActivity()).getSupportActionBar());
		mIsOnCreate = true;
		// Reads mSavedSearch when it runs, not when it is posted, so it always searches the latest
		// text.
		mFilterTask = new Runnable() {
			@Override
			public void run() {
				doSearch(mSavedSearch);
			}
		};
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		if(mListEventListener != null) {
			mListEventListener.onListViewLoaded(getListView());
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		mMenu = menu;
		mMenuInflater = inflater;
		if(hasSearchBar)setUpSearchMenu();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		v.setSelected(true);
		View rowView = l.getChildAt(position);
		if(rowView!=null)rowView.setSelected(true);
	}

	public ActionBar getActionbar() {
		return actionbar;
	}

	public void setActionbar(ActionBar actionbar) {
		this.actionbar = actionbar;
	}

	/**
	 * Call this before the options menu is built, for example from onCreate: it sets the flag and
	 * also asks for onCreateOptionsMenu, which is the only place the search item gets inflated.
	 */
	protected void setHasActionSearchBar(boolean bool){
		hasSearchBar = bool;
		setHasOptionsMenu(bool);
	}


	private void setUpSearchMenu() {
		mMenuInflater.inflate(R.menu.products_list_menu, mMenu);
		mSearchMenuItem = mMenu.findItem(R.id.searchActionView);

		mSearchMenuItem
				.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						// Runs on a tap before the item expands; returning false lets the default
						// expansion go ahead.
						if (!item.isActionViewExpanded()) {
							//restore the search value before the view expands
							if(searchBox != null)searchBox.setText(mSavedSearch);
						}
						return false;
					}
				});

		MenuItemCompat.setOnActionExpandListener(mSearchMenuItem,
				new MenuItemCompat.OnActionExpandListener() {
					@Override
					public boolean onMenuItemActionExpand(MenuItem item) {
						// Posted so that focus is requested after the expanded action view is laid
						// out; searchBox is assigned further down this method, before any
						// expansion can happen.
						searchBox.post(new Runnable() {
							@Override
							public void run() {
								// The fragment may have left its activity before this runs, as when
								// the user leaves at once; there is then no keyboard to open.
								if (getActivity() == null) {
									return;
								}
								try{
								searchBox.requestFocusFromTouch();
								// The keyboard opens only when there is no saved query.
								if (mSavedSearch == null || (mSavedSearch!=null && mSavedSearch.isEmpty())) {
									InputMethodManager lManager = (InputMethodManager) getActivity()
											.getSystemService(Context.INPUT_METHOD_SERVICE);
									lManager.showSoftInput(searchBox, 0);
								}
								}catch(NullPointerException e){
									run();
								}
							}
						});
						return true;
					}

					@Override
					public boolean onMenuItemActionCollapse(MenuItem item) {

						// Clearing the text passes through the watcher, so after the first
						// onResume mSavedSearch becomes empty and doSearch("") runs 750 ms later.
						searchBox.setText("");
						hideSoftKeyboard(searchBox);
						return true;
					}

				});

		searchBox = (EditText) MenuItemCompat.getActionView(mSearchMenuItem)
				.findViewById(R.id.search_bar_text);
		searchBox.setFocusableInTouchMode(true);
		// Re-expands the search with the saved query; the text is set before the watcher is
		// attached below, so this schedules no search.
		if (mSavedSearch != null && !mSavedSearch.isEmpty()) {
			mSearchMenuItem.expandActionView();
			searchBox.setText(mSavedSearch);
		}
		mTextWatcher =new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable query) {
				// Each change restarts a 750 ms timer. For example, typing "a", "ab", "abc" within
				// that time runs doSearch once, with "abc", 750 ms after the last key.
				mSavedSearch = query.toString();
				if(!mIsOnCreate){
					mHandler.removeCallbacks(mFilterTask);
					mHandler.postDelayed(mFilterTask, 750);
				}
			}
		};

		searchBox.addTextChangedListener(mTextWatcher);

		searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
										  KeyEvent event) {
				String searchterm = searchBox.getText().toString();
				boolean handled = false;
				// The search key searches at once without the delay and consumes the action; any
				// other action returns false and gets the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					searchterm = searchBox.getText().toString();
					mSavedSearch = searchterm;
					doSearch(searchterm);
					hideSoftKeyboard(searchBox);
					handled = true;
				}
				return handled;
			}
		});

		searchBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					hideSoftKeyboard(searchBox);
				}
			}
		});
	}

	protected abstract void doSearch(String newSearch);

	/**
	 * Does nothing for a null box; otherwise the fragment must be attached, since the input
	 * service is reached through getActivity.
	 */
	protected void hideSoftKeyboard(EditText editTextBox) {
		if (editTextBox != null) {
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editTextBox.getWindowToken(), 0);
		}

	}
	
	protected abstract void refresh(String keyword);


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// The listener is kept only when the host implements it; otherwise onViewCreated reports
		// nothing.
		if(activity instanceof OnListEventListener) {
			mListEventListener = (OnListEventListener) activity;
		}
	}

	@Override
	public void onResume(){
		super.onResume();
		// Re-runs the saved query on every resume; the flag is cleared after this, so later text
		// changes start the delayed search.
		if(!TextUtils.isEmpty(mSavedSearch)){
			refresh(mSavedSearch);
		}
		mIsOnCreate = false;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	private void initGoogleAnalytics() {
		mGaInstance = GoogleAnalytics.getInstance(getActivity());
		mGaTracker = A2zApplication.getApp().getTracker();
	}

	/**
	 * The referrer is read from and written to the application object, so it is shared across
	 * screens rather than kept per fragment.
	 */
	public String getReferrer(){
		return A2zApplication.getApp().getReferrer();
	}

	public void setReferrer(String referrer){
		A2zApplication.getApp().setReferrer(referrer);
	}

	/**
	 * Marks the current query as already reported, so isSearchValid returns false until the text
	 * changes.
	 */
	protected void updateSearchValueForAnalytics(){
		mPrevSearch = mSavedSearch;
		setReferrer(A2zApplication.getApp().getCurrentPage());
	}

	/**
	 * Example: a saved "pump" with a previous value of null gives true; after
	 * updateSearchValueForAnalytics both are "pump" and it gives false; typing "pumps" makes it
	 * true again.
	 */
	protected boolean isSearchValid(){
		return mSavedSearch != null && !mSavedSearch.equals("") && !mSavedSearch.equals(mPrevSearch);
	}


}
