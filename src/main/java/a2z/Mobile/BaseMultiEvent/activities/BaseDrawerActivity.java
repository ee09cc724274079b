/*
 * Provides the abstract base for screens that share a side navigation drawer, a toolbar that hides
 * on list scroll, banner ads and an app-rating prompt. onCreate works out which drawer entry the
 * screen stands for, from the "selfNavItemId" extra or the activity's SCREEN_NAME meta-data.
 * setContentView finds the toolbar and ad views. onPostCreate then builds the drawer from
 * Navigation.getList() and fades in the main content, so a subclass must set its layout before
 * onPostCreate runs. Tapping a drawer row stores the new item, waits for the close animation and
 * hands off to onItemClick, which opens a document, walking map, sync, another event or a screen
 * built by LaunchUtils. Scroll callbacks from registered list views feed one accumulated signal
 * that shows or hides the toolbar, status bar color, hideable headers and list padding together.
 */
package a2z.Mobile.BaseMultiEvent.activities;

import a2z.Mobile.BaseMultiEvent.Classes.AppSettings;
import a2z.Mobile.BaseMultiEvent.Classes.CFunctions;
import a2z.Mobile.BaseMultiEvent.Classes.ChirpEGoogleAnalytics;
import a2z.Mobile.BaseMultiEvent.Classes.Navigation;
import a2z.Mobile.BaseMultiEvent.LaunchActivity;
import a2z.Mobile.BaseMultiEvent.LoginActivity;
import a2z.Mobile.BaseMultiEvent.R;
import a2z.Mobile.BaseMultiEvent.SplashActivity;
import a2z.Mobile.BaseMultiEvent.Utils.AdUtil;
import a2z.Mobile.BaseMultiEvent.Utils.AppRater;
import a2z.Mobile.BaseMultiEvent.Utils.ChirpEAnalytics;
import a2z.Mobile.BaseMultiEvent.Utils.IOUtils;
import a2z.Mobile.BaseMultiEvent.Utils.LUtils;
import a2z.Mobile.BaseMultiEvent.Utils.LaunchUtils;
import a2z.Mobile.BaseMultiEvent.Utils.MemUtils;
import a2z.Mobile.BaseMultiEvent.Utils.PaletteTransformation;
import a2z.Mobile.BaseMultiEvent.Utils.PushNotificationUtil;
import a2z.Mobile.BaseMultiEvent.Utils.RecentTasksStyler;
import a2z.Mobile.BaseMultiEvent.Utils.UIUtils;
import a2z.Mobile.BaseMultiEvent.Views.AdView;
import a2z.Mobile.BaseMultiEvent.WalkingMapActivity;
import a2z.Mobile.BaseMultiEvent.base.A2zApplication;
import a2z.Mobile.BaseMultiEvent.base.BaseActivity;
import a2z.Mobile.BaseMultiEvent.constants.Config;
import a2z.Mobile.BaseMultiEvent.tasks.AsyncTaskError;
import a2z.Mobile.BaseMultiEvent.tasks.DownloadAndSaveFileTask;
import a2z.Mobile.BaseMultiEvent.tasks.IAsyncTaskCallback;
import a2z.Mobile.BaseMultiEvent.web.ContentPageActivity;
import a2z.Mobile.BaseMultiEvent.web.P2PWebViewActivity;
import a2z.Mobile.BaseMultiEvent.widgets.MultiSwipeRefreshLayout;
import a2z.Mobile.BaseMultiEvent.widgets.SwipeRefreshLayout;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.webkit.MimeTypeMap;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.joanzapata.iconify.widget.IconTextView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reports through CanChildScrollUpCallback that no child can scroll up, and listens as
 * DrawerListener so that opening the drawer is logged to analytics.
 */
public abstract class BaseDrawerActivity extends BaseActivity implements
		MultiSwipeRefreshLayout.CanChildScrollUpCallback, DrawerLayout.DrawerListener {
	/**
	 * Marks a screen with no drawer entry; when the current item has this value, setupNavDrawer
	 * removes the drawer panel entirely.
	 */
	public static final int NAVDRAWER_ITEM_INVALID = -1;
	/**
	 * Both separator ids inflate the separator layout in makeNavDrawerItem and skip title coloring
	 * in formatNavDrawerItem.
	 */
	protected static final int NAVDRAWER_ITEM_SEPARATOR = -2;
	protected static final int NAVDRAWER_ITEM_SEPARATOR_SPECIAL = -3;
	/**
	 * Only isSpecialItem tests for this value.
	 */
	protected static final int NAVDRAWER_ITEM_SETTINGS = 99;
	protected static final int NAVDRAWER_ITEM_VALID= 101;
	// delay to launch nav drawer item, to allow close animation to play
	private static final int NAVDRAWER_LAUNCH_DELAY = 250;
	/**
	 * Delay in ms before openDrawerRunnable runs when onPostCreate opens the drawer by itself.
	 */
	private static final int DRAWER_DELAY = 350;
	private static final int MAIN_CONTENT_FADEOUT_DURATION = 150;
	/**
	 * Length of the fade to full opacity in onPostCreate and onResume.
	 */
	private static final int MAIN_CONTENT_FADEIN_DURATION = 250;
	private static final String TAG = "BaseDrawerActivity";
	/**
	 * Boolean intent extra; when true, onPostCreate opens the drawer after DRAWER_DELAY whatever
	 * the launch count.
	 */
	public static final String OPEN_NAV_DRAWER_BUNDLE_KEY = "openNavDrawer";
	// Navigation drawer:
	protected DrawerLayout mDrawerLayout;
	protected ActionBarDrawerToggle mDrawerToggle;
	private Toolbar mActionBarToolbar;
	private LUtils mLUtils;
	/**
	 * Top padding shared by all registered list views; set to twice the action bar height on
	 * registration and changed by setContentTopClearance and setTopClearenceWithoutSlidingTab.
	 */
	private int mContentTopClearance;
	/**
	 * Position in navigationList of the drawer entry this screen stands for, or
	 * NAVDRAWER_ITEM_INVALID; it picks the highlighted row, turns clicks on that row into a plain
	 * close, and guides onBackPressed.
	 */
	private int mSelfNavDrawerItem;
	/**
	 * True when this class's full name equals the Navigation default; only then does onResume
	 * start the activity banner.
	 */
	private boolean mIsDefaultScreen;
	/**
	 * True when the is_single_event string is "0"; goToEventsList reads it.
	 */
	private boolean mIsChirpEEcentral;
	private ObjectAnimator mStatusBarColorAnimator;
	private ScrollView mDrawerScrollView;
	private ViewGroup mDrawerItemsListContainer;
	private Object mSyncObserverHandle;
	private Handler mHandler;
	/**
	 * One slot per navigationList position; beacon rows skipped on old API levels leave their slot
	 * null.
	 */
	private View[] mNavDrawerItemViews = null;
	/**
	 * Views slid up and faded out, or back in, by onActionBarAutoShowOrHide.
	 */
	private ArrayList<View> mHideableHeaderViews = new ArrayList<View>();
	private boolean mIsOnCreate;
	private int mThemedStatusBarColor;
	/**
	 * Color the status bar animates to when the toolbar shows; starts as the theme color and is
	 * changed by setNormalStatusBarColor.
	 */
	private int mNormalStatusBarColor;
	private boolean mManualSyncRequest;
	private boolean mIsPostHoneyComb;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	/**
	 * Created on the first call to enableActionBarAutoHide; each list is held once.
	 */
	protected List<ListView> mRegisteredListViews;
	private int mProgressBarTopWhenActionBarShown;
	private A2zApplication mApp;
	/**
	 * Bitmap cache keyed by string, sized in kilobytes by the sizeOf override below.
	 */
	private LruCache<String, Bitmap> mMemoryCache;
	/**
	 * Static, so it counts onPostCreate calls across all drawer screens in the process, not per
	 * instance.
	 */
	private static int mLaunchCount = 0;
	private AdView mActivityBannerAdView;
	private AdView mBannerAdView;
	private IconTextView mAdCloseIcon;
	private ViewGroup mAdContainer;
	private AppSettings mAppSettings;
	/**
	 * Run once by the toggle's onDrawerClosed and then cleared.
	 */
	private Runnable mDeferredOnDrawerClosedRunnable;
	private ImageView mMastheadImageView;
	/**
	 * Filled by refreshNavigationList; a position in this list is the nav item id used throughout
	 * the class.
	 */
	private ArrayList<Navigation> navigationList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Get max available VM memory, exceeding this amount will throw an
	    // OutOfMemory exception. Stored in kilobytes as LruCache takes an
	    // int in its constructor.
	    final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

	    // Use 1/8th of the available memory for this memory cache.
	    final int cacheSize = maxMemory / 8;

		mIsPostHoneyComb = MemUtils.isHoneycombOrAbove();
		 // Example: with a 64 MB heap, maxMemory is 65536 KB and the cache holds up to 8192 KB of
		 // bitmaps.
		 mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
				@Override
		        protected int sizeOf(String key, Bitmap bitmap) {
		            // The cache size will be measured in kilobytes rather than
		            // number of items.
					if (mIsPostHoneyComb)
					{
						return bitmap.getByteCount() / 1024;
					}
					else
					{
						// Same byte count built from row stride times height; a 100x100 ARGB_8888
						// bitmap is 400 * 100 = 40000 bytes, which becomes 39 KB after integer
						// division.
						return (bitmap.getRowBytes() * bitmap.getHeight()) / 1024;
					}
		            
		        }
		    };
		mApp = A2zApplication.getApp();
		mAppSettings = mApp.getAppSettings(false);
		// Id passed by the screen that started this one; -1 when absent.
		int index = getIntent().getIntExtra("selfNavItemId", NAVDRAWER_ITEM_INVALID);
		// With no id but an intent action, the id is looked up from the activity's SCREEN_NAME
		// manifest meta-data.
		if(index == NAVDRAWER_ITEM_INVALID && getIntent()!=null && getIntent().getAction()!=null){
			PackageManager pm = getPackageManager();
			try {
				ActivityInfo aInfo = pm.getActivityInfo(getComponentName(), PackageManager.GET_ACTIVITIES | PackageManager.GET_META_DATA);
				String oldScreenName = aInfo.metaData.getString("SCREEN_NAME");	
				index = Navigation.getItemIdforItem(oldScreenName);
			} catch (Exception e) {
				// Any failure, including missing meta-data that leaves metaData null, is only
				// logged; index stays -1 and the screen gets no drawer.
				Log.e(getClass().getSimpleName(),"oops");
			}
		}
		setSelfNavDrawerItem(index);
		RecentTasksStyler.styleRecentTasksEntry(this);

		mIsOnCreate = true;
		// Compares the full class name against the name Navigation reports as default.
		mIsDefaultScreen = getClass().getName().equals(Navigation.getDefaultName());
		mIsChirpEEcentral = getString(R.string.is_single_event).equals("0");
		mHandler = new Handler();
		mLUtils = LUtils.getInstance(this);

		// Themed and normal colors start equal; only the normal one can change later.
		mThemedStatusBarColor = AppSettings.get().getThemeColor(this);
		mNormalStatusBarColor = mThemedStatusBarColor;

		// The rating prompt waits for five launches with no day wait, and onPostCreate offers it
		// on every pass that does not auto-open the drawer.
		appRater = new AppRater(this);
		appRater.setLaunchesBeforePrompt(5);
		appRater.setDaysBeforePrompt(0);
		// A prompt stored in the database takes precedence over the bundled string; in both cases
		// [AppName] is replaced by the app name.
		String ratingsPrompt = AppSettings.getStringFromDB("RatingPromptV2");
		//Replace placeholders with values in the modal window messages		
		if (TextUtils.isEmpty(ratingsPrompt))
			ratingsPrompt = getString(R.string.rating_promt_new).replace("[AppName]", getString(R.string.app_name));
		else
			ratingsPrompt = ratingsPrompt.replace("[AppName]", getString(R.string.app_name));
		
		// The title format string receives the app name as its argument.
		String ratingTitle = String.format(getString(R.string.rate_dialog_title), getString(R.string.app_name));
		appRater.setPhrases(ratingTitle, ratingsPrompt, getString(R.string.rate_yes), getString(R.string.rate_later), getString(R.string.rate_no));
		
		// Passes queued analytics events to ChirpEAnalytics each time a drawer screen is created.
		ChirpEAnalytics.trackQueuedAnalyticsEvents(getApplicationContext());
	}
	private AppRater appRater;
	/**
	 * Hook for subclasses whose layout has an activity banner; it must run after the layout is set
	 * because it looks the views up. onResume resumes the activity banner only once this has set
	 * mActivityBannerAdView, and the close icon dismisses that banner.
	 */
	protected void onCreateAdView() {

	    mAdContainer = (ViewGroup) findViewById(R.id.ad_container);
	    mActivityBannerAdView = (AdView) findViewById(R.id.bannerAd);
	    mAdCloseIcon = (IconTextView) findViewById(R.id.ad_close_icon);

	    mActivityBannerAdView.setAdContainer(mAdContainer);
	    mAdCloseIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				mActivityBannerAdView.dismiss();
			}
		});
	  }
	
	/**
	 * Sets the Y position at which the progress spinner of the SwipeRefreshLayout should appear
	 * when the action bar is being shown. This will automatically update the position when the
	 * action bar's visibility changes.
	 */
	protected void setProgressBarTopWhenActionBarShown(int pos)
	{
		// Stores the position and applies it at once through updateSwipeRefreshProgressBarTop.
		mProgressBarTopWhenActionBarShown = pos;
		updateSwipeRefreshProgressBarTop();
	}

	/**
	 * Uses the stored top while the toolbar is shown and 0 while it is hidden, so the spinner
	 * follows the toolbar; does nothing when there is no swipe layout.
	 */
	private void updateSwipeRefreshProgressBarTop()
	{
		if (mSwipeRefreshLayout == null)
		{
			return;
		}

		if (mActionBarShown)
		{
			mSwipeRefreshLayout.setProgressBarTop(mProgressBarTopWhenActionBarShown);
		}
		else
		{
			mSwipeRefreshLayout.setProgressBarTop(0);
		}
	}
	public LUtils getLUtils() {
		return mLUtils;
	}

	protected int getSelfNavDrawerItem() {
		return mSelfNavDrawerItem;
	}

	protected void setSelfNavDrawerItem(int itemId) {
		mSelfNavDrawerItem = itemId;
	}

	/**
	 * Called from onPostCreate once the layout exists. Loads the masthead image, then either
	 * removes the drawer panel for screens with no nav item or wires an ActionBarDrawerToggle to
	 * the toolbar and fills the item list.
	 */
	private void setupNavDrawer() {
		// What nav drawer item should be selected?
		int selfItem = getSelfNavDrawerItem();

		// A layout without a drawer_layout skips all drawer setup, including the masthead.
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		if (mDrawerLayout == null) {
			return;
		}
		AppSettings appSettings  = A2zApplication.getApp().getAppSettings(true);
		String mastheadImageName = appSettings.getMastheadImage();
		String mastheadImageAndroidName = AppSettings.toAndroidSafeName(mastheadImageName);
		displayImage(mMastheadImageView, mastheadImageName,mastheadImageAndroidName);
		// The DrawerLayout draws the status bar background, so it takes the themed color here.
		mDrawerLayout.setStatusBarBackgroundColor(getThemedStatusBarColor());
		RelativeLayout navDrawer = (RelativeLayout)mDrawerLayout.findViewById(R.id.navdrawer);

		if (selfItem == NAVDRAWER_ITEM_INVALID) {
			// do not show a nav drawer
			if (navDrawer != null) {
				((ViewGroup) navDrawer.getParent()).removeView(navDrawer);
			}
			// With the layout nulled, isNavDrawerOpen, openDrawerRunnable and the status-bar
			// animator all treat this screen as drawerless.
			mDrawerLayout = null;
		} else {
			// Links the toolbar's home button to the drawer; both accessibility descriptions reuse
			// app_name.
			mDrawerToggle = new ActionBarDrawerToggle(
				this,
				mDrawerLayout,
				getActionBarToolbar(),
				R.string.app_name,
				R.string.app_name
			) {
				@Override public void onDrawerClosed(View drawerView) {
					// Runs the pending action once, then clears it so a later close does not
					// repeat it.
					if (mDeferredOnDrawerClosedRunnable != null) {
						mDeferredOnDrawerClosedRunnable.run();
						mDeferredOnDrawerClosedRunnable = null;
					}
				}

				@Override public void onDrawerOpened(View drawerView) {
					onNavDrawerStateChanged(true, false);
				}

				@Override public void onDrawerStateChanged(int newState) {
				}

				@Override
				public void onDrawerSlide(View drawerView, float slideOffset) {
					BaseDrawerActivity.this.onNavDrawerSlide(slideOffset);
				}
			};

			// Defer code dependent on restoration of previous instance state.
			mDrawerLayout.post(new Runnable() {
				@Override
				public void run() {
					mDrawerToggle.syncState();
				}
			});

			// Registers the toggle as the drawer's listener; onPostCreate later registers this
			// activity in its place.
			mDrawerLayout.setDrawerListener(mDrawerToggle);

			mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
			populateNavDrawer();
		}

	}
	




	/**
	 * Loads an image into imageView from one of three sources in turn. A bundled drawable is used
	 * when one matches the safe name and the package name contains the current event id. Next
	 * comes a cached PNG in internal storage. Failing both, a remote URL built from
	 * NavigationIconUrl, event id and the raw name is loaded and also saved in the background, so
	 * later calls find the file. For the masthead view a palette is taken and stored on the
	 * application, but only if none is stored yet.
	 */
	private ImageView displayImage(ImageView imageView, String mastheadImageName, String mastheadImageAndroidName) {
		
		// getIdentifier returns 0 when no drawable has that name.
		int resId = getResources().getIdentifier(mastheadImageAndroidName, "drawable",getPackageName());
		String eventId = A2zApplication.getApp().getAppSettings(false).getChirpeEventId();
		boolean isParentEvent = false;
		String packageName = getPackageName();
		// A package name containing the event id marks the build as that event's own app.
		if(packageName.contains(eventId))
			isParentEvent = true;
		if(resId != 0  && isParentEvent){
			// Only the masthead view gets the palette transform; any other view loads plainly.
			if(imageView.getId() == R.id.masthead_image){
				Picasso.with(BaseDrawerActivity.this)
			    .load(resId)
			    .transform(PaletteTransformation.instance())
			    .into(imageView, new PaletteTransformation.PaletteCallback(imageView) {

				    @Override public void onSuccess(Palette palette) {
				      // The first palette stored wins; later loads leave it unchanged.
				      if(A2zApplication.getApp().getmEventPalette() == null)
				    	  A2zApplication.getApp().setmEventPalette(palette);
				    }

				@Override
				public void onError() {
					
				}
			    });
			}else{
				Picasso.with(BaseDrawerActivity.this)
			    .load(resId)
			    .into(imageView);  
			}
			
		}
		else{
			// The cached file uses the Android-safe name with a .png suffix.
			if (IOUtils.internalFileExists(mastheadImageAndroidName + ".png")){
				File imgFile = IOUtils.getFileFromInternalStorage(mastheadImageAndroidName + ".png");
				if(imgFile != null && imgFile.exists()){
					if(imageView.getId() == R.id.masthead_image){
					Picasso.with(BaseDrawerActivity.this)
				    .load(imgFile)
				    .transform(PaletteTransformation.instance())
				    .into(imageView,new PaletteTransformation.PaletteCallback(imageView) {

					    @Override public void onSuccess(Palette palette) {
	    					      if(A2zApplication.getApp().getmEventPalette() == null)
	    					    	  A2zApplication.getApp().setmEventPalette(palette);
					    }

					@Override
					public void onError() {
						
					}
				    }); 
				}else{
					Picasso.with(BaseDrawerActivity.this)
				    .load(imgFile)
				    .into(imageView);  
				}
				   
				}
			}else{
				// The remote path uses the raw masthead name, while the saved file uses the safe
				// name.
				String navImageUrl =  getResources().getString(R.string.NavigationIconUrl)+eventId+ "/" + mastheadImageName + ".png";
				// The background save runs alongside Picasso's own load of the same URL, so this
				// display does not wait for the file.
				IOUtils.downloadAndSaveFileToPrivateStorageAsync(mastheadImageAndroidName + ".png", navImageUrl);
				if(imageView.getId() == R.id.masthead_image){
					Picasso.with(BaseDrawerActivity.this)
				    .load(navImageUrl)
				    .transform(PaletteTransformation.instance())
				    .into(imageView, new PaletteTransformation.PaletteCallback(imageView) {

					    @Override public void onSuccess(Palette palette) {
					      if(A2zApplication.getApp().getmEventPalette() == null)
					    	  A2zApplication.getApp().setmEventPalette(palette);
					    }

					@Override
					public void onError() {
						
					}
				    });
				}else{
					Picasso.with(BaseDrawerActivity.this)
				    .load(navImageUrl)
				    .into(imageView);  
				}
		    
			}
		}
		return imageView;
		
	}

	/**
	 * Every subclass layout passes through here, so the toolbar is set as support action bar and
	 * the drawer banner and masthead views are cached; setupNavDrawer in onPostCreate needs
	 * mMastheadImageView found here.
	 */
	@Override
	public void setContentView(int layoutResID) {
		
		super.setContentView(layoutResID);
		getActionBarToolbar();
		mBannerAdView = (AdView) findViewById(R.id.drawerBannerAd);
		mMastheadImageView = (ImageView) findViewById(R.id.masthead_image);
	}

	/**
	 * Brings the toolbar back into view when the drawer opens while auto-hide is on; called from
	 * the toggle's onDrawerOpened.
	 */
	protected void onNavDrawerStateChanged(boolean isOpen, boolean isAnimating) {
		if (mActionBarAutoHideEnabled && isOpen) {
			autoShowOrHideActionBar(true);
		}
	}

	/**
	 * Empty hook that subclasses may override to follow the drawer's slide offset.
	 */
	protected void onNavDrawerSlide(float offset) {
	}

	protected boolean isNavDrawerOpen() {
		return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.START);
	}

	/**
	 * Rebuilds the rows, then scrolls the drawer so the current row is in view.
	 */
	private void populateNavDrawer() {
		refreshNavigationList();
		createNavDrawerItems();

		 if (mNavDrawerItemViews == null || getSelfNavDrawerItem() == NAVDRAWER_ITEM_INVALID) {
		  return; }
		 // Position 0 and ids beyond the array are not scrolled to.
		 if(getSelfNavDrawerItem() > 0 && getSelfNavDrawerItem() < mNavDrawerItemViews.length){
 	    View ab = mNavDrawerItemViews[getSelfNavDrawerItem()];
         // Assumes 48 dp per row: item 3 on a density 2.0 screen scrolls to 48 * 2 * 3 = 288 px.
         final int y = (int) (dpToPx(48) * getSelfNavDrawerItem());
         
         // Posted so the scroll runs after the freshly added rows are laid out.
         mDrawerScrollView.post(new Runnable() {
             @Override
             public void run() {
            	 mDrawerScrollView.scrollTo(0, y);
             }
         });
		 }
	}

	
	 private void createNavDrawerItems() {
		  mDrawerScrollView = (ScrollView) findViewById( R.id.navdrawer_scroll_view);
		  mDrawerItemsListContainer = (ViewGroup) findViewById(R.id.navdrawer_items_list);

		  if (mDrawerItemsListContainer == null)
			  return;
		   // Array index equals list position, so a skipped row leaves a null slot and later rows
		   // keep their positions.
		   mNavDrawerItemViews = new View[navigationList.size()];
		   // Clears earlier rows so repeated calls do not stack duplicates.
		   mDrawerItemsListContainer.removeAllViews();
		   for(int i=0; i< navigationList.size();i++){
			   if(navigationList.get(i).ScreenName().equals(getString(R.string.beacons_screen_name))){
				   // Beacon menu item in Nav Drawer should only be shown for API 18 or higher
				   if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2){
					   continue;
				   }
			   }
			   // The loop index is passed as the item id, so clicks report list positions.
			   mNavDrawerItemViews[i] = makeNavDrawerItem(i, mDrawerItemsListContainer);
			   mDrawerItemsListContainer.addView(mNavDrawerItemViews[i]);
		   }
		 
		 }

	
	/**
	 * Re-applies title colors to each built row, bounded by the list size.
	 */
	private void setSelectedNavDrawerItem(int itemId) {
		if (mNavDrawerItemViews != null) {
			for (int i = 0; i < mNavDrawerItemViews.length; i++) {
				if (i < navigationList.size()) {
					int thisItemId = getSelfNavDrawerItem();
					formatNavDrawerItem(mNavDrawerItemViews[i], itemId, itemId == thisItemId);
				}
			}
		}
	}
	Thread	mDataBootstrapThread = null;
	GoogleCloudMessaging gcm;
	private AsyncTask<Void, Void, Void> mGCMRegisterTask;
	String regid;
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		setupNavDrawer();
		updateSwipeRefreshProgressBarTop();
		View mainContent = findViewById(R.id.main_content);
		if (mainContent != null) {
			mainContent.setAlpha(0);
			mainContent.animate().alpha(1).setDuration(MAIN_CONTENT_FADEIN_DURATION);
		}

		

		// Post-increment means only the first call in the process sees 0; the rating dialog is
		// offered on every pass that skips this branch, including a first launch with
		// openNavDrawer off.
		if (mLaunchCount++ == 0 && mAppSettings.getOpenNavDrawer() ) {
			// first launch in this process: force-open the drawer after a delay
			
			new Handler().postDelayed(openDrawerRunnable(), DRAWER_DELAY);
		}
		else
		{
			appRater.showRateDialog();
		}
		
		if (mDrawerLayout != null) {
			// Takes the place of the toggle registered in setupNavDrawer, so from here drawer
			// events reach this class's DrawerListener methods, which log analytics on open.
			mDrawerLayout.setDrawerListener(this);
		}
		// A caller can also ask for the drawer through the OPEN_NAV_DRAWER_BUNDLE_KEY extra; this
		// runs even when the first-launch branch already posted an open.
		if(getIntent()!=null && getIntent().getBooleanExtra(OPEN_NAV_DRAWER_BUNDLE_KEY, false))
		{
			new Handler().postDelayed(openDrawerRunnable(), DRAWER_DELAY);
		}
	}


	private void onNavDrawerItemClicked(final int itemId) {
		// A tap on the current screen's row only closes the drawer.
		if (itemId == getSelfNavDrawerItem()) {
			mDrawerLayout.closeDrawer(Gravity.START);
			return;
		}

		// launch the target Activity after a short delay, to allow the close animation to play
		setSelfNavDrawerItem(itemId);

		// The new id is already stored, so a second tap on the same row during this delay is
		// treated as the current row and just closes the drawer.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onItemClick(itemId);
			}
		}, NAVDRAWER_LAUNCH_DELAY);

		mDrawerLayout.closeDrawer(Gravity.START);

	}

	private boolean isSpecialItem(int itemId) {
		return itemId==NAVDRAWER_ITEM_SETTINGS;
	}

	private boolean isSeparator(int itemId) {
		return itemId == NAVDRAWER_ITEM_SEPARATOR || itemId == NAVDRAWER_ITEM_SEPARATOR_SPECIAL;
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Re-derives the nav item id on every resume; the extra always wins when present.
		int selfNavDrawerItem = getIntent().getIntExtra("selfNavItemId", NAVDRAWER_ITEM_INVALID);
		// For screens opened from a URL without an id, the canonical class name maps to a screen
		// name through Config.CLASS_TO_NAME_MAP and then to its list position.
		if(selfNavDrawerItem == NAVDRAWER_ITEM_INVALID && getIntent().hasExtra("fromURL")){
			String screenName = Config.CLASS_TO_NAME_MAP.get(getClass().getCanonicalName());
			if(!TextUtils.isEmpty(screenName))
				selfNavDrawerItem = Navigation.getItemIdforItem(screenName);
		}
		// The derived id serves as the default, so the extra is kept when present and the
		// URL-derived id is used otherwise.
		setSelfNavDrawerItem(getIntent().getIntExtra("selfNavItemId", selfNavDrawerItem));
		View mainContent = findViewById(R.id.main_content);
		if (mainContent != null) {
			// Animates to full opacity again; with alpha already 1 there is no visible change.
			mainContent.animate().alpha(1).setDuration(MAIN_CONTENT_FADEIN_DURATION);
		}
		// Push registration is repeated on every resume.
		PushNotificationUtil.registerEventForPushNotifications(this);
		if (mBannerAdView != null) {
		    resumeBannderAds();
		  }
		// The activity banner runs only on the default screen, with ads visible and the view set
		// up by onCreateAdView.
		if (mIsDefaultScreen && AdUtil.isAdVisible() && mActivityBannerAdView != null)
		{
			resumeActivityBannderAds();
			
		}

	}
	@Override
	protected void onPause() {
		super.onPause();
		// Drops any sync status listener and pauses both banners that onResume started.
		if (mSyncObserverHandle != null) {
			ContentResolver.removeStatusChangeListener(mSyncObserverHandle);
			mSyncObserverHandle = null;
		}

		if (mBannerAdView != null) {
			mBannerAdView.pause();
		}
		
		if (mActivityBannerAdView != null) {
			mActivityBannerAdView.pause();
		}

	}
	
	
	/**
	 * Copies an intent's data URI under "_uri" and all its extras into a new Bundle; a null intent
	 * yields an empty bundle. fragmentArgumentsToIntent reverses this.
	 */
	public static Bundle intentToFragmentArguments(Intent intent) {
	    Bundle arguments = new Bundle();
	    if (intent == null) {
	        return arguments;
	    }

	    final Uri data = intent.getData();
	    if (data != null) {
	        arguments.putParcelable("_uri", data);
	    }

	    final Bundle extras = intent.getExtras();
	    if (extras != null) {
	        arguments.putAll(intent.getExtras());
	    }

	    return arguments;
	}

	public static Intent fragmentArgumentsToIntent(Bundle arguments) {
	    Intent intent = new Intent();
	    if (arguments == null) {
	        return intent;
	    }

	    // Restores the "_uri" entry as intent data.
	    final Uri data = arguments.getParcelable("_uri");
	    if (data != null) {
	        intent.setData(data);
	    }

	    intent.putExtras(arguments);
	    // putExtras copied "_uri" as well, so it is removed to leave only the original extras.
	    intent.removeExtra("_uri");
	    return intent;
	}
	 @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	    }
	 @Override
	public void onStop() {
		
		super.onStop();
	}
	
	
	
	// Deal with action bar auto-hide:

	private boolean mActionBarAutoHideEnabled = false;
	/**
	 * Hide sensitivity in pixels; each scroll delta is clamped to plus or minus this value.
	 */
	private int mActionBarAutoHideSensivity = 0;
	private int mActionBarAutoHideMinY = 0;
	/**
	 * Accumulated scroll delta; negative values mean motion toward the top of the list.
	 */
	private int mActionBarAutoHideSignal = 0;
	/**
	 * Current toolbar state; starts shown.
	 */
	private boolean mActionBarShown = true;
	

	/**
	 * Reads the minimum-Y and sensitivity thresholds from dimens; called every time a list view is
	 * registered.
	 */
	private void initActionBarAutoHide() {
		mActionBarAutoHideEnabled = true;
		mActionBarAutoHideMinY = getResources().getDimensionPixelSize(R.dimen.action_bar_auto_hide_min_y);
		mActionBarAutoHideSensivity = getResources().getDimensionPixelSize(R.dimen.action_bar_auto_hide_sensivity);
	}

	private void onMainContentScrolled(int currentY, int deltaY) {
		// Example with sensitivity 20: two MAX_VALUE deltas clamp to 20 each, the signal reaches
		// 40 and the toolbar hides unless currentY is below the minimum; one MIN_VALUE delta then
		// flips the sign, resets the signal to -20, which meets -20, so the toolbar shows.
		if (deltaY > mActionBarAutoHideSensivity) {
			deltaY = mActionBarAutoHideSensivity;
		} else if (deltaY < -mActionBarAutoHideSensivity) {
			deltaY = -mActionBarAutoHideSensivity;
		}

		if (Math.signum(deltaY) * Math.signum(mActionBarAutoHideSignal) < 0) {
			// deltaY is a motion opposite to the accumulated signal, so
			// reset signal
			mActionBarAutoHideSignal = deltaY;
		} else {
			// add to accumulated signal
			mActionBarAutoHideSignal += deltaY;
		}

		boolean shouldShow = currentY < mActionBarAutoHideMinY
				|| (mActionBarAutoHideSignal <= -mActionBarAutoHideSensivity);
		autoShowOrHideActionBar(shouldShow);
	}

	@Override
	protected Toolbar getActionBarToolbar() {
		// Searches for the toolbar until it is found, then installs it once as support action bar
		// and returns the cached view.
		if (mActionBarToolbar == null) {
			mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
			if (mActionBarToolbar != null) {
				setSupportActionBar(mActionBarToolbar);
			}
		}
		return mActionBarToolbar;
	}

	protected void autoShowOrHideActionBar(boolean show) {
		// Calls that leave the state unchanged return here, so the animations run only on real
		// transitions.
		if (show == mActionBarShown) {
			return;
		}

		mActionBarShown = show;
		onActionBarAutoShowOrHide(show);
	}

	protected void enableActionBarAutoHide(ListView listView) {
		// Registers each list once, giving it top padding that clears the toolbar.
		if (mRegisteredListViews == null)
			mRegisteredListViews = new ArrayList<ListView>();
		if (!mRegisteredListViews.contains(listView)) {
			mRegisteredListViews.add(listView);
			// Example: a 56 px action bar gives 112 px of clearance.
			mContentTopClearance = UIUtils.calculateActionBarSize(this) * 2;
			listView.setPadding(listView.getPaddingLeft(),
					mContentTopClearance, listView.getPaddingRight(),
					listView.getPaddingBottom());
		}

		// Auto-hide is enabled for the whole activity once any list is registered.
		initActionBarAutoHide();

		// Replaces any scroll listener the list already had.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			// The first four positions (0 to 3) count as the top of the list.
			static final int ITEMS_THRESHOLD = 3;
			int lastFvi = 0;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Turns item changes into coarse deltas: a smaller first item is upward motion
				// (MIN_VALUE), the same item is none, a larger one is downward (MAX_VALUE);
				// currentY is 0 near the top and MAX_VALUE further down.
				onMainContentScrolled(
						firstVisibleItem <= ITEMS_THRESHOLD ? 0 : Integer.MAX_VALUE, lastFvi
								- firstVisibleItem > 0 ? Integer.MIN_VALUE
								: lastFvi == firstVisibleItem ? 0
										: Integer.MAX_VALUE
				// TODO: track accumulated dy to come up with controlled and
				// accurate hide/show action
				);
				// Kept for the next call to judge direction.
				lastFvi = firstVisibleItem;
			}
		});
	}

	

	/**
	 * Builds one drawer row for position itemId and wires its click to onNavDrawerItemClicked with
	 * that same position.
	 */
	private View makeNavDrawerItem(final int itemId, ViewGroup container) {
		Navigation navigationItem = navigationList.get(itemId);
		boolean selected = getSelfNavDrawerItem() == itemId;
		int layoutToInflate = 0;
		if (itemId == NAVDRAWER_ITEM_SEPARATOR) {
			layoutToInflate = R.layout.navdrawer_separator;
		} else if (itemId == NAVDRAWER_ITEM_SEPARATOR_SPECIAL) {
			layoutToInflate = R.layout.navdrawer_separator;
		} else {
			layoutToInflate = R.layout.navdrawer_item;
		}
		View view = getLayoutInflater().inflate(layoutToInflate, container,
				false);

		ImageView iconView = (ImageView) view.findViewById(R.id.icon);
		iconView.setVisibility(View.VISIBLE);
		TextView titleView = (TextView) view.findViewById(R.id.title);
		String eventId = mAppSettings.getChirpeEventId();
    	if(!mApp.getPackageName().equals("a2z.Mobile.BaseMultiEvent") && !mApp.getPackageName().contains(eventId)){
    	}
		
		String iconImageName = navigationItem.ImageName();
		{
			try{
				// The item's icon name with dashes turned into underscores must match a Font
				// Awesome enum constant; an unknown name makes valueOf throw
				// IllegalArgumentException, which sends the row to the image fallback below.
				FontAwesomeIcons fa_icon_value = FontAwesomeIcons.valueOf(navigationItem.FontAwesomeIconName().replace("-", "_"));
				if(fa_icon_value == null){
					iconView.setVisibility(View.VISIBLE);
					iconView.setImageDrawable(getResources().getDrawable(navigationItem.imageResID()));
				}else{
				iconView.setVisibility(View.VISIBLE);
				// Glyph icons are drawn at 20 dp.
				IconDrawable  fa_icon = new IconDrawable(getApplicationContext(),fa_icon_value).sizeDp(20);
				if(fa_icon != null){
					iconView.setImageDrawable(fa_icon);
					// Only glyph icons get the selection tint; bitmap icons loaded below keep
					// their own colors.
					formatNavDrawerIcon(view, selected);
				}
				}
			}catch(IllegalArgumentException ie){
				// Looks for a cached PNG named after the item's image name in app file storage.
				File iconFile = new File(IOUtils.getFullFileName(navigationItem.ImageName() +".png"));
				if(iconFile.exists()){
					Picasso.with(this)
					   .load(iconFile)
					   .centerCrop()
					   .fit()
					   .into(iconView);  
				}else{
				String chirpeEventId = CFunctions.getConfig(mApp, "currentEventID");
				// The remote name turns underscores into dashes and uses the currentEventID config
				// rather than the app settings event id.
				String navImageUrl = getResources().getString(R.string.NavigationIconUrl)+chirpeEventId+ "/" + navigationItem.ImageName().replace("_","-") + ".png";
				Picasso.with(this)
 			   .load(navImageUrl)
 			   .centerCrop()
 			   .fit()
 			   .into(iconView); 
			}
			}
		}
		titleView.setText(navigationItem.Name());
		formatNavDrawerItem(view, itemId, selected);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onNavDrawerItemClicked(itemId);
			}
		});
		return view;
	}

	

	private void formatNavDrawerItem(View view, int itemId, boolean selected) {
		// Separators have no title view, so they are left as inflated.
		if (isSeparator(itemId)) {
			// not applicable
			return;
		}

		TextView titleView = (TextView) view.findViewById(R.id.title);

		if (selected) {
			titleView.setTextColor(AppSettings.get().getThemeColor(this));
		} else {
			titleView.setTextColor(getResources().getColor(R.color.navdrawer_text_color));
		}
	}

	private void formatNavDrawerIcon(View view, boolean selected) {
		ImageView iconView = (ImageView) view.findViewById(R.id.icon);
		if (selected) {
			iconView.setColorFilter(AppSettings.get().getThemeColor(this));
		} else {
			iconView.setColorFilter(getResources().getColor(R.color.navdrawer_icon_tint));
		}
	}

	

	protected void onRefreshingStateChanged(boolean refreshing) {
		if (mSwipeRefreshLayout != null) {
			mSwipeRefreshLayout.setRefreshing(refreshing);
		}
	}

	protected void enableDisableSwipeRefresh(boolean enable) {
		if (mSwipeRefreshLayout != null) {
			mSwipeRefreshLayout.setEnabled(enable);
		}
	}

	protected void registerHideableHeaderView(View hideableHeaderView) {
		// Ignores null and duplicates, so each header animates once per toggle.
		if (hideableHeaderView != null && !mHideableHeaderViews.contains(hideableHeaderView)) {
			mHideableHeaderViews.add(hideableHeaderView);
		}
	}

	protected void deregisterHideableHeaderView(View hideableHeaderView) {
		if (mHideableHeaderViews.contains(hideableHeaderView)) {
			mHideableHeaderViews.remove(hideableHeaderView);
		}
	}

	public void setNormalStatusBarColor(int color) {
		mNormalStatusBarColor = color;
		// Takes effect at once when a drawer exists; in every case the next status-bar animation
		// uses the new color.
		if (mDrawerLayout != null) {
			mDrawerLayout.setStatusBarBackgroundColor(mNormalStatusBarColor);
		}
	}
	public int getThemedStatusBarColor() {
		return mThemedStatusBarColor;
	}

	protected void onActionBarAutoShowOrHide(boolean shown) {

		// Cancels a running color animation so two never drive the same property.
		if (mStatusBarColorAnimator != null) {
			mStatusBarColorAnimator.cancel();
		}
		// Builds a 250 ms color change between opaque black and the normal color, targeting the
		// DrawerLayout's statusBarBackgroundColor when present and LUtils' statusBarColor
		// otherwise.
		mStatusBarColorAnimator = ObjectAnimator.ofInt(
				mDrawerLayout != null ? mDrawerLayout : mLUtils,
				mDrawerLayout != null ? "statusBarBackgroundColor" : "statusBarColor",
				shown ? 0xFF000000 : mNormalStatusBarColor, shown ? mNormalStatusBarColor
						: 0xFF000000).setDuration(250);
		if (mDrawerLayout != null) {
			// Each frame requests a redraw of the DrawerLayout so the new color is painted.
			mStatusBarColorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator valueAnimator) {
					ViewCompat.postInvalidateOnAnimation(mDrawerLayout);
				}
			});
		}

		updateSwipeRefreshProgressBarTop();

		for (View v : mHideableHeaderViews) {
			if (shown) {
				v.animate().translationY(0).alpha(1).setDuration(300)
						.setInterpolator(new DecelerateInterpolator());
			} else {
				// Moving up by the view's bottom edge places it fully above its parent's top.
				v.animate().translationY(-v.getBottom()).alpha(0).setDuration(300)
						.setInterpolator(new DecelerateInterpolator());
			}
		}
		// When shown, clearance follows the measured height of headerbar2 if it has one, else the
		// stored clearance is applied directly; when hidden, clearance animates to 0.
		for (ListView lv : mRegisteredListViews) {
			if (shown) {
				View headerbar2 = findViewById(R.id.headerbar2);
				if (headerbar2 != null && headerbar2.getMeasuredHeight() != 0) {
					setContentTopClearance(headerbar2.getMeasuredHeight(), lv);
				}
				else
					lv.setPadding(lv.getPaddingLeft(),
							mContentTopClearance, lv.getPaddingRight(),
							lv.getPaddingBottom());
			} else
				setContentTopClearance(0, lv);
		}
	}

	

	@Override
	public boolean canSwipeRefreshChildScrollUp() {
		// Reports that no child can scroll up, so the swipe layout may start a refresh at any
		// time.
		return false;
	}

	
	
	private void refreshNavigationList() {
	    try {
	      // A failure is logged and leaves the previous list in place.
	      navigationList = Navigation.getList();
	    } catch(Exception ex) {
	      Log.e("Dashboard","NavigationAdapter.getList() failed");
	      ex.printStackTrace();
	    }
	  }


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mDrawerToggle != null) {
			mDrawerToggle.onConfigurationChanged(newConfig);
		}
		onBannerAdOrientationChanged(newConfig.orientation);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle consumes home-button taps that open or close the drawer.
		if (mDrawerToggle != null && mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	public void onItemClick(int position) {
		
		String menuItemHeader = navigationList.get(position).Name();
		String menuType = navigationList.get(position).ScreenName();
		// Documents, WalkingMap, Sync and Event are handled here with the item's AdditionalInfo.
		if(menuType.equals("Documents")){
			openDocument(navigationList.get(position).Name(),navigationList.get(position).AdditionalInfo(),position);
		} else if (menuType.equals("WalkingMap")){
			ShowWalkingMap(menuItemHeader,position);
		} else if (menuType.equals("Sync")){
			ShowSync();
		}
		else if (menuType.equals ("Event")){
			startEvent(navigationList.get(position).AdditionalInfo(), menuItemHeader, false);
		}
		else{
			// Any other screen type becomes an intent from LaunchUtils; null means nothing is
			// launched.
			Intent launchIntent = LaunchUtils.launchScreenFromName(menuType, position, menuItemHeader, navigationList.get(position).AdditionalInfo(),this);
			
			if(launchIntent != null){
			startActivity(launchIntent);
			// This screen finishes after launching unless the intent carries a "finish" extra.
			if(!launchIntent.hasExtra("finish")){
			finish();
			}
			}
			
		}
	}
	public void ShowContentPage(String navTitle,String pageUrl,int itemPosition){
		Intent myIntent = new Intent(this, ContentPageActivity.class);
		// URLs containing from=p2p in any case open the P2P web view; other pages get NO_HISTORY.
		if(pageUrl.toLowerCase().contains("from=p2p")){
			myIntent = new Intent(this,P2PWebViewActivity.class);
		}else{
			myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		}
		myIntent.putExtra("referrer", "Dashboard");
		myIntent.putExtra("selfNavItemId", itemPosition);
		String ContentUrl = "";
		String eventId = A2zApplication.getApp().getAppSettings(false).getChirpeEventId();
		if (pageUrl.equals("")){
			myIntent.putExtra("ContentUrl", ContentUrl);
			myIntent.putExtra("PageTitle", navTitle);
			startActivity(myIntent);
			
		} else {
			// A value without "http" is an asset page name with %20 removed: "Event%20Info"
			// becomes the asset page EventInfo.html.
			if (!pageUrl.contains("http")){
				pageUrl= pageUrl.replace("%20", "");
				ContentUrl = String.format("file:///android_asset/%s.html", pageUrl);
				myIntent.putExtra("ContentUrl", ContentUrl);
				myIntent.putExtra("PageTitle", navTitle);
				startActivity(myIntent);
				
			} else {
				ContentUrl=pageUrl;
				myIntent.putExtra("ContentUrl", ContentUrl);
				myIntent.putExtra("PageTitle", navTitle);
				startActivity(myIntent);
			}
		}
		// This screen finishes whichever page was opened.
		finish();
	}
	public void openDocument(final String navTitle,final String pageUrl,final int itemPosition) {
		// Downloads pageUrl under a name taken from the URL, then opens the file with an
		// ACTION_VIEW intent whose MIME type comes from its extension.
		String filename =IOUtils.getFileNameFromUrl(pageUrl,true);
        // A null name or one without a dot is replaced by navTitle.
        if(filename == null || !filename.contains(".")){
        	filename = navTitle;
        }
		
		DownloadAndSaveFileTask downloadFileTask = new DownloadAndSaveFileTask(this, filename, pageUrl, false,
				new IAsyncTaskCallback<File>() {

					@Override					
					public void onSuccess(File outputFile) {
						try{
							Intent myIntent = new Intent(Intent.ACTION_VIEW);
							Uri fileuri = Uri.fromFile(outputFile);
							String ext = MimeTypeMap.getFileExtensionFromUrl(fileuri.toString());
							String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
							// Unknown types fall back to ShowContentPage with the original URL.
							if(mimetype == null || mimetype.equals("")){
							 ShowContentPage(navTitle, pageUrl, itemPosition);
							 
							}else{
								myIntent.setDataAndType(fileuri,mimetype);					
								myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
								myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								// When no app can view the type, a toast names the extension in
								// upper case.
								try{
								startActivity(myIntent);
								} catch (ActivityNotFoundException e) {
									String message = "No application available to view ";
									if(ext != null)
										message += ext.toUpperCase() + " file.";
									else
										message += "file.";
								  Toast.makeText(getApplicationContext(), message,           Toast.LENGTH_LONG).show();
								}
							} 
							
						}catch(Exception ex){
							Toast.makeText(getApplicationContext(), "Error opening file.", Toast.LENGTH_SHORT).show();
						}
						}

					@Override
					public void onError(AsyncTaskError e) {
						Toast.makeText(getApplicationContext(), "Error downloading file.", Toast.LENGTH_SHORT).show();

					}

				});

		// Runs asynchronously; the callbacks above fire after the download ends.
		downloadFileTask.execute();
		
	}
	
	
	
	public void ShowWalkingMap (String navTitle,final int menuItem){
		// A ContactID other than "0" means a logged-in user, who gets a personal map; otherwise a
		// dialog offers login or a sample map.
		if (CFunctions.getConfig(getApplicationContext(),"ContactID").compareTo("0")!=0){
			Intent myIntent = new Intent(this, WalkingMapActivity.class);
			myIntent.putExtra("Referrer", "Dashboard");
			myIntent.putExtra("PageTitle", navTitle);
			myIntent.putExtra("isSample", "false");
			myIntent.putExtra("ContactID", CFunctions.getConfig(getApplicationContext(), "ContactID"));
			startActivity(myIntent);
			
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("You must login to see your customized Walking Map.  Would you like to view a sample Walking Map?")
		       .setCancelable(false)
		       .setPositiveButton("Login",  new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int id) {
		            	   ShowLogin("Login",menuItem);
		               }
		           })
		       .setNegativeButton("View Sample", new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int id) {
		            	    Intent myIntent = new Intent(getApplicationContext(), WalkingMapActivity.class);
		            	    myIntent.putExtra("Referrer", "Dashboard");
					        myIntent.putExtra("PageTitle", "Walking Map");
					        myIntent.putExtra("isSample", "true");
					        myIntent.putExtra("ContactID", CFunctions.getConfig(getApplicationContext(), "ContactID"));
					        startActivity(myIntent);
		               }
		           });
			AlertDialog alert = builder.create();
			alert.show();
			
		}
	}
	
	
	public void ShowLogin(String navTitle,final int menuItem){
		// The menu position goes along as selfNavItemId, and this screen finishes.
		Intent myIntent = new Intent(this, LoginActivity.class);
		myIntent.putExtra("Referrer", "Dashboard");
		myIntent.putExtra("title", navTitle);
		myIntent.putExtra("selfNavItemId", menuItem);
		startActivity(myIntent);
		finish();
	}
	
	
	public void ShowSync(){
		// Logs a SYNC analytics event, then syncs only when a network is available, else shows the
		// network error.
		ChirpEGoogleAnalytics.sendEvent("", "SYNC", "Dashboard", 0, 0, 0, "Dashboard");
		
		if (CFunctions.IsInternetAvailable(this)){
			CFunctions.SyncDatabase(this, true, true);
		}else{
			CFunctions.ShowNetworkError(this);
		}			
	}
	

	@Override
	public void onBackPressed() {
		// Default screen intent, tagged with "HomeButton".
		Intent myIntent = Navigation.getDefault(this, "HomeButton");
		if(getIntent() != null && getIntent().getExtras() != null){
			if(myIntent != null && myIntent.getExtras() != null){
	 		// When both intents have extras and this screen is a drawer item other than the
	 		// default, the default screen starts before the normal back handling.
	 		if(mSelfNavDrawerItem != NAVDRAWER_ITEM_INVALID && mSelfNavDrawerItem != myIntent.getExtras().getInt("selfNavItemId")){
				startActivity(myIntent);
	 		}
			}
		}
		super.onBackPressed();
	}

	public void sync(View v) {
		 ShowSync();
	}
	
	public void goToEventsList(View v){
		// Sends the user back to an event list or switches to the 365 event.
		String currentEventId = CFunctions.getConfig(getApplicationContext(), "currentEventID");
		String event365Id = CFunctions.getConfig(getApplicationContext(), "365EventId");
		String event365Name = CFunctions.getConfig(getApplicationContext(), "365EventName");
		 String pack =  getPackageName();
		 // When the package name contains the current event id, LaunchActivity opens.
		 if(pack.contains(currentEventId)){
			 Intent intent =  new Intent(getApplicationContext(),LaunchActivity.class);
			 startActivity(intent);
		 }else{
		 // In the multi-event build, when the current event is already the 365 event,
		 // LaunchActivity opens; otherwise the 365 event starts as a parent event.
		 if(mIsChirpEEcentral && event365Id.equals(currentEventId)){
			 Intent intent =  new Intent(getApplicationContext(),LaunchActivity.class);
			 startActivity(intent);
		 }else{
			 startEvent(event365Id, event365Name, true);
		 }
		 }
	}
	
	private void startEvent(String eventId,String eventName,boolean isParent){
		
		// The new current event id is stored before any check, so it stays set even when nothing
		// else happens.
		CFunctions.setConfig(getApplicationContext(), "currentEventID", eventId);
		ChirpEGoogleAnalytics.sendEvent("", "SYNC", "Dashboard", 0, 0, 0, "Dashboard");
		// With a local database: a logged-in user with unsynced data and a non-parent event syncs
		// when online and otherwise splashes; every other case splashes and finishes.
		boolean isEventDBFound = A2zApplication.getApp().getChirpEDataHandler(null).databaseExists(getApplicationContext(), eventId);

		if (isEventDBFound){
			String contactId = CFunctions.getConfig(this, "ContactID");
			boolean syncCheck = CFunctions.isLocalDataSynced(getApplicationContext());
			
			if (contactId != null && !contactId.equals("0") && syncCheck!=true && !isParent){
				if (CFunctions.IsInternetAvailable(this)){
					 CFunctions.SyncDatabase(this, false, false);
				}else{
					startSplashActivity(eventId);
					finish();
				}
			}else{
				startSplashActivity(eventId);
				finish();
			}
						
		} else{
			// Without a local database, online use registers for push and syncs; offline use shows
			// the network error.
			if (CFunctions.IsInternetAvailable(this)){
				PushNotificationUtil.registerEventForPushNotifications(this);
				CFunctions.SyncDatabase(this, false, false);
			}else{
				CFunctions.ShowNetworkError(this);
			}
		}
	}

	
	public void startSplashActivity(String eventId) {
		Intent launchIntent = new Intent(this, SplashActivity.class);
		launchIntent.putExtra("eventId", eventId);
		startActivity(launchIntent);
	}
	private void onBannerAdOrientationChanged(int orientation)
	{
		if (mBannerAdView != null)
		{
		mBannerAdView.onOrientationChanged(orientation);
		}
		if (mActivityBannerAdView != null)
		{
			mActivityBannerAdView.onOrientationChanged(orientation);
		}
	}

	private void resumeBannderAds() {
		// Only with ads enabled: builds the event's ad feed URL from currentEventID, restarts the
		// banner when that URL changed or no ads are loaded, and resumes it otherwise.
		if(AppSettings.get().isAdEnabled()){
		String chirpEeventId = CFunctions.getConfig(getApplicationContext(),"currentEventID");
		String bannerAdUrl = String.format("http://www.eventads.example/EventApp/%s/ads.xml",
				chirpEeventId);
		int orientation = getResources().getConfiguration().orientation;
		mBannerAdView.setCurrentAdOrientation(orientation);
		// After an event switch the URL differs, so start() fetches the new feed.
		if (!bannerAdUrl.equals(mBannerAdView.getAdsUrl()) || mBannerAdView.getAds() == null)
		{
			mBannerAdView.setAdsUrl(bannerAdUrl);
			mBannerAdView.start();
			
		}
		else
		{
			mBannerAdView.resume();
		}
		}

	}
	private void resumeActivityBannderAds() {

		// Same URL check as resumeBannderAds, but the orientation is set even when ads are off.
		String chirpEeventId = CFunctions.getConfig(getApplicationContext(), "currentEventID");
		String bannerAdUrl = String.format("http://www.eventads.example/EventApp/%s/ads.xml",
				chirpEeventId);
		int orientation = getResources().getConfiguration().orientation;
		mActivityBannerAdView.setCurrentAdOrientation(orientation);
		if(AppSettings.get().isAdEnabled()){
			if (!bannerAdUrl.equals(mActivityBannerAdView.getAdsUrl()) || mActivityBannerAdView.getAds() == null)
			{
				mActivityBannerAdView.setAdsUrl(bannerAdUrl);
				mActivityBannerAdView.start();
			}
			else
			{
				mActivityBannerAdView.resume();
			}
		}
	}
	public static float dpToPx(float dp) {
		// Uses system display metrics, so 48 dp at density 3.0 gives 144 px.
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
	}

	public void setContentTopClearance(int clearance, final ListView listView) {
		// Does nothing when the clearance is unchanged; because the field is shared across lists,
		// only the first call with a new value animates.
		if (mContentTopClearance != clearance) {
			mContentTopClearance = clearance;
			
			Animation slide = new Animation() {

			    @Override
			    protected void applyTransformation(float interpolatedTime, Transformation t) {
			        // Each frame reads the field, so top padding rises from 0 toward it: a
			        // clearance of 112 pads 56 px halfway through.
			        listView.setPadding(listView.getPaddingLeft(),
			        		(int)(mContentTopClearance*interpolatedTime), listView.getPaddingRight(),
							listView.getPaddingBottom());
			    }

			};

			// Padding grows over 300 ms.
			slide.setDuration(300);
			
			listView.startAnimation(slide);
			
		}
	}
	
	public void setTopClearenceWithoutSlidingTab(int clearance, ListView listView){
		// Sets the padding at once, with no animation.
		mContentTopClearance = clearance;
		listView.setPadding(listView.getPaddingLeft(),
			mContentTopClearance, listView.getPaddingRight(),
				listView.getPaddingBottom());
    }
	private Runnable openDrawerRunnable() {
		// Checks for a drawer when it runs, not when posted, so a screen that lost its drawer in
		// setupNavDrawer ignores it.
		return new Runnable() {
			@Override
			public void run() {
				if (mDrawerLayout != null) {
					mDrawerLayout.openDrawer(Gravity.START);
				}
			}
		};
	}
		
	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {
		
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		// Called once onPostCreate has registered this activity; stores the current page as
		// referrer and sends Dashboard analytics events.
		setReferrer(A2zApplication.getApp().getCurrentPage());
		ChirpEGoogleAnalytics.sendEvent("", "DASHBOARD", getClass().getSimpleName(), 0, 0, 0, "");
		ChirpEAnalytics.trackAnalyticsEvent(getApplicationContext(), "Dashboard",
				getReferrer2(), "Dashboard", "Load", "");
	}

	@Override
	public void onDrawerClosed(View drawerView) {
		
	}

	@Override
	public void onDrawerStateChanged(int newState) {
	}
}
