package a2z.Mobile.BaseMultiEvent.base;

import a2z.Mobile.BaseMultiEvent.Classes.AppSettings;
import a2z.Mobile.BaseMultiEvent.Classes.CFunctions;
import a2z.Mobile.BaseMultiEvent.R;
import a2z.Mobile.BaseMultiEvent.Utils.AdUtil;
import a2z.Mobile.BaseMultiEvent.Views.AdView;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list screen under an action bar, with a banner ad below the list once onCreateAdView has run.
 * Subclasses handle row taps in onItemClick.
 */
public abstract class ActionBarListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * %s is filled with the current event id, so each event has its own ads feed.
	 */
	private static final String ADS_URL = "http://www.eventads.example/EventApp/%s/ads.xml";

	private ListView mListView;
	private AdView mBannerAdView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.action_bar_list_activity);
		mListView = (ListView) findViewById(R.id.list);
	}

	public ListView getListView() {
		return mListView;
	}

	public void setListAdapter(ListAdapter adapter) {
		mListView.setAdapter(adapter);
	}

	/**
	 * Wires the banner ad; its close icon dismisses it.
	 */
	protected void onCreateAdView() {
		// Call this after setContentView. The layout must contain bannerAd, ad_container and
		// ad_close_icon.
		mBannerAdView = (AdView) findViewById(R.id.bannerAd);
		mBannerAdView.setAdContainer((ViewGroup) findViewById(R.id.ad_container));
		findViewById(R.id.ad_close_icon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBannerAdView.dismiss();
			}
		});
	}

	/**
	 * Ads restart when the event (so the feed URL) changed or none loaded yet, else they resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Screens that never called onCreateAdView show no ads and skip this work.
		if (mBannerAdView == null) {
			return;
		}
		// The whole container, close icon included, is hidden when ads are off.
		if (!AppSettings.get().isAdEnabled() || !AdUtil.isAdVisible()) {
			mBannerAdView.getAdContainer().setVisibility(View.GONE);
			return;
		}
		String adsUrl = String.format(ADS_URL, CFunctions.getConfig(getApplicationContext(), "currentEventID"));
		// The orientation is set before start or resume, so either one uses the current
		// orientation.
		mBannerAdView.setCurrentAdOrientation(getResources().getConfiguration().orientation);
		if (!adsUrl.equals(mBannerAdView.getAdsUrl()) || mBannerAdView.getAds() == null) {
			mBannerAdView.setAdsUrl(adsUrl);
			mBannerAdView.start();
		} else {
			mBannerAdView.resume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mBannerAdView != null) {
			mBannerAdView.pause();
		}
	}
}
