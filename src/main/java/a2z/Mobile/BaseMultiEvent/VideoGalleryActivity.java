/*
 * Lists media library videos in one of four scopes, tried in order: an exhibitor booth ID, an
 * exhibitor company ID, a search keyword, or the full list. A text box filters the adapter as the
 * user types. When a booth or company ID scopes the list, the menu offers "All Videos", which
 * starts this activity again with no IDs.
 */
package a2z.Mobile.BaseMultiEvent;

import a2z.Mobile.BaseMultiEvent.Classes.Exhibitor;
import a2z.Mobile.BaseMultiEvent.Classes.MediaLibrary;
import a2z.Mobile.BaseMultiEvent.ListAdapters.MediaLibraryListAdapter;
import a2z.Mobile.BaseMultiEvent.activities.BaseDrawerActivity;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;

public class VideoGalleryActivity extends BaseDrawerActivity  {

    private ListView mListView;
    private EditText mSearchFilter;	
    private ArrayList<MediaLibrary> videoList;
    private MediaLibraryListAdapter mAdapter; 
    private TextWatcher mFilterTextWatcher;

    String keyword = "";
    Integer exhibBoothID = 0;
    Integer exhibCoID = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Video Gallery");
        Bundle extras = getIntent().getExtras();

        setContentView(R.layout.video_gallery);

        mListView = (ListView) findViewById(R.id.video_list);

        mSearchFilter = (EditText) findViewById(R.id.video_gallery_search_box);

        
        // getInt returns 0 for a missing key; if there are no extras the exception is caught and
        // the ID is reset to 0, which means unscoped.
        try {
        	exhibBoothID = extras.getInt("exhibBoothID");
            if (exhibBoothID > 0) {
                Exhibitor exhib = new Exhibitor(exhibBoothID);
                setTitle("Videos from " + exhib.ExhibitorName());
            }             
        } catch (Exception ex) {
        	exhibBoothID  = 0;
        }
        
        try {
        	exhibCoID = extras.getInt("exhibCoID");
            if (exhibCoID > 0) {
                setTitle("Videos from " + extras.getString("*****") + ")");
            } 
        } catch (Exception ex) {
        	exhibCoID  = 0;
        }
                
        Intent queryIntent = getIntent();
        String queryAction = queryIntent.getAction();
        // A keyword is taken only from search intents; other launches keep the empty default.
        if (Intent.ACTION_SEARCH.equals(queryAction)) {
        	keyword = queryIntent.getStringExtra(SearchManager.QUERY);
        } 

        // Only the first match applies: with booth ID 12 and a keyword, only booth 12's videos are
        // listed.
        if (exhibBoothID > 0) {
            videoList = MediaLibrary.getListByBoothID(exhibBoothID, false);
        } else if (exhibCoID > 0) {
            videoList = MediaLibrary.getListByCoID(exhibCoID, false);
        } else if (!TextUtils.isEmpty(keyword)) {
        	videoList = MediaLibrary.getListByKeyword(keyword, false);
        } else {
        	videoList = MediaLibrary.getList(true);
        }
 
        mAdapter = new MediaLibraryListAdapter(this,R.layout.medialibrary_list_item,videoList);
        mAdapter.referrer = "VideoGallery";
        mListView.setAdapter(mAdapter);

        mFilterTextWatcher = new TextWatcher() {
			public void afterTextChanged(Editable s) { }
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			// Every edit re-runs the adapter's filter on the box's full current text.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mAdapter.getFilter().filter(s);
			}
		}; 
		mSearchFilter.addTextChangedListener(mFilterTextWatcher);
		
		InputMethodManager imm = (InputMethodManager)getSystemService(
			      Context.INPUT_METHOD_SERVICE);
			// Hides the soft keyboard when the screen opens.
			imm.hideSoftInputFromWindow(mSearchFilter.getWindowToken(), 0);

    }

	// ##################################################
	// #
	// # Menu
	// #
	// ##################################################
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The single menu entry depends on scope, and onOptionsItemSelected matches it by this
		// exact title.
		if ( exhibBoothID > 0|| exhibCoID > 0 ) {
			menu.add("All Videos");
		} else {
			menu.add("Filter by Category");
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The new intent carries only "Referrer" and no search action, so both IDs read as 0, the
		// keyword stays empty and the full list loads. Any other item goes to the superclass, and
		// true is returned either way.
		if (item.getTitle().equals("All Videos")) {
			Intent myIntent = new Intent(getBaseContext(), VideoGalleryActivity.class);
			myIntent.putExtra("Referrer", "VideoGallery");
			startActivity(myIntent);
		} else {
			super.onOptionsItemSelected(item);
		}
		return true; 
	}
	
	

}
