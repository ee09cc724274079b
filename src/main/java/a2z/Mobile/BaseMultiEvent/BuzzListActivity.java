/*
 * Shows a list of buzz messages for the current event and opens a detail screen for the one
 * tapped. onCreate sets up the action bar and views, switches the current event when started from
 * a notification, and then calls getBuzz. getBuzz reads the session and event IDs from config and
 * fetches the records asynchronously. The response is turned into Tweet objects appended to
 * buzzList, which the adapter renders and onItemClick indexes by position. A progress bar stands
 * in for the list until the request succeeds or fails.
 */
package a2z.Mobile.BaseMultiEvent;

import a2z.Mobile.BaseMultiEvent.Classes.CFunctions;
import a2z.Mobile.BaseMultiEvent.Classes.Tweet;
import a2z.Mobile.BaseMultiEvent.Utils.ChirpEAnalytics;
import a2z.Mobile.BaseMultiEvent.activities.BuzzDetailsActivity;
import a2z.Mobile.BaseMultiEvent.base.A2zApplication;
import a2z.Mobile.BaseMultiEvent.base.ActionBarListActivity;
import a2z.Mobile.BaseMultiEvent.rest.Model.A2zJSON;
import a2z.Mobile.BaseMultiEvent.rest.Model.Buzz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class BuzzListActivity extends ActionBarListActivity {
	public Context context;
	protected ActionBar mActionBar;

	/**
	 * Shared by the adapter and onItemClick, so list position n maps straight to buzzList.get(n);
	 * entries are only ever appended.
	 */
	private final ArrayList<Tweet> buzzList = new ArrayList<Tweet>();

	private ListView mListView;
	private ProgressBar mProgressBar;

	private boolean launchedFromNotification = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		displayActionBarOverflow();

		mActionBar = getSupportActionBar();
		mActionBar.setHomeButtonEnabled(true);
		mActionBar.setDisplayHomeAsUpEnabled(true);
		// A caller such as the notification intent can supply the title; without it the screen is
		// titled "Buzz".
		String title = getIntent().getStringExtra("title");
		if (title == null)
			title = "Buzz";
		mActionBar.setTitle(title);

		onCreateAdView();
		mListView = (ListView) findViewById(R.id.list);
		mProgressBar = (ProgressBar) findViewById(R.id.list_progress_bar);

		context = BuzzListActivity.this;

		Intent intent = getIntent();
		intent.getExtras();
		// A "target" extra marks a launch from a notification. When it names an event whose data
		// loads from the local database, that event becomes currentEventID here, before getBuzz
		// reads it, so the fetch is for the notified event.
		if (intent.hasExtra("target")) {
			launchedFromNotification = true;

			String chirpeEventID = intent.getStringExtra("targetEventId");
			if (chirpeEventID != null && !chirpeEventID.equals("")) {
				boolean isEventLoaded = A2zApplication.getApp().getChirpEDataHandler(null).loadDatabaseWithoutNetwork(getApplicationContext(), chirpeEventID);
				if (isEventLoaded) {
					CFunctions.setConfig(getApplicationContext(), "currentEventID", chirpeEventID);
				}
			}
		}

		getBuzz();
		this.getListView().setOnItemClickListener(BuzzListActivity.this);
		// Shows the progress bar in place of the list; the callbacks in getBuzz swap it back.
		toggleListView(false);
	}

	@Override
	protected void onResume() {
		super.onResume();

		ChirpEAnalytics.trackAnalyticsEvent(getApplicationContext(), "BuzzList", "", "BuzzList", "Load", "");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		Tweet tweet = buzzList.get(position);

		Intent intent = new Intent(BuzzListActivity.this, BuzzDetailsActivity.class);
		intent.putExtra("buzz", tweet);
		startActivity(intent);
	}

	/**
	 * Forces the private sHasPermanentMenuKey flag to false through reflection, so the action bar
	 * shows its overflow menu even on devices with a hardware menu key; any failure is ignored and
	 * leaves the default behaviour.
	 */
	private void displayActionBarOverflow() {
		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * true shows the list and hides the progress bar; false does the reverse.
	 */
	public void toggleListView(boolean showListView) {
		if (showListView) {
			mListView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
		} else {
			mListView.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}

	private void getBuzz() {
		Runnable runnable = new Runnable() {
			public void run() {
				String serviceSessionID = CFunctions.getConfig(context, "ChirpeSessionID");
				String chirpeEventID = CFunctions.getConfig(context, "currentEventID");
				Call<A2zJSON<List<Buzz>>> call = A2zApplication.getApp().getA2zExpoService().getChirpEBuzz(serviceSessionID, chirpeEventID);

				call.enqueue(new Callback<A2zJSON<List<Buzz>>>() {
					@Override
					public void onResponse(Response<A2zJSON<List<Buzz>>> response, Retrofit retrofit) {
						// Records are only used when the HTTP call succeeded, the root node is
						// present and its Status is "Success". Every other outcome, including
						// onFailure, just reveals the list without adding rows.
						if (response.isSuccess() && response.body().a2zRootNode != null && response.body().a2zRootNode.Status.equals("Success")) {
							List<Buzz> buzzRestList = response.body().a2zRootNode.Data.Records;

							// Each Buzz maps to one Tweet: Title becomes content, Sender the
							// author, Message the text and the numeric MessageID its string ID,
							// e.g. 42 becomes "42".
							for (int i = 0; i < buzzRestList.size(); i++) {
								Tweet tweet = new Tweet();
								tweet.content = buzzRestList.get(i).Title;
								tweet.author = buzzRestList.get(i).Sender;
								tweet.setText(buzzRestList.get(i).Message);
								tweet.setIdString(Integer.toString(buzzRestList.get(i).MessageID));

								buzzList.add(tweet);
							}

							TweetListAdaptor adapter = new TweetListAdaptor(BuzzListActivity.this, R.layout.twitter_feed, buzzList);
							setListAdapter(adapter);
							toggleListView(true);
						} else {
							toggleListView(true);
						}
					}

					@Override
					public void onFailure(Throwable t) {
						toggleListView(true);
					}
				});
			}
		};

		Thread t = new Thread(runnable);
		t.start();
	}

	/**
	 * Renders each Tweet as its content and author in the twitter_feed layout.
	 */
	private static class TweetListAdaptor extends ArrayAdapter<Tweet> {
		private ArrayList<Tweet> tweets;

		public TweetListAdaptor(Context context, int textViewResourceId, ArrayList<Tweet> items) {
			super(context, textViewResourceId, items);
			this.tweets = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Recycled rows are reused; a new row is inflated only when none is passed in.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.twitter_feed, null);
			}
			Tweet o = tweets.get(position);

			TextView tt = (TextView) v.findViewById(R.id.twitter_content);
			TextView bt = (TextView) v.findViewById(R.id.twitter_author);
			tt.setText(o.content);
			bt.setText(o.author);

			return v;
		}
	}
}
