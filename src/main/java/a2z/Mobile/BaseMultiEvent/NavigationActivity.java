/*
 * Runs the dashboard for the current event. It builds a tappable menu from Navigation.getList(),
 * shows banner and background images, a last-sync line and an events-list button, and keeps a
 * banner ad running. onCreate loads the event database from local storage, binds the image views
 * and then calls refreshDisplay. onResume refreshes the background, opens any pending notification
 * target and resumes or restarts the ads. navigationList is shared between refreshNavigationList,
 * which fills it, and onItemClick, which indexes it by row position to pick the screen to open.
 * Switching events goes through startEvent, which either relaunches through the splash screen or
 * starts a database sync.
 */
package a2z.Mobile.BaseMultiEvent;

import a2z.Mobile.BaseMultiEvent.Classes.AppSettings;
import a2z.Mobile.BaseMultiEvent.Classes.CFunctions;
import a2z.Mobile.BaseMultiEvent.Classes.ChirpEGoogleAnalytics;
import a2z.Mobile.BaseMultiEvent.Classes.Map;
import a2z.Mobile.BaseMultiEvent.Classes.Navigation;
import a2z.Mobile.BaseMultiEvent.Classes.UpdateChecker;
import a2z.Mobile.BaseMultiEvent.ListAdapters.NavigationAdapter;
import a2z.Mobile.BaseMultiEvent.Utils.ChirpEAnalytics;
import a2z.Mobile.BaseMultiEvent.Utils.IOUtils;
import a2z.Mobile.BaseMultiEvent.Utils.MemUtils;
import a2z.Mobile.BaseMultiEvent.Utils.PushNotificationUtil;
import a2z.Mobile.BaseMultiEvent.Views.AdView;
import a2z.Mobile.BaseMultiEvent.activities.NativeContentPage;
import a2z.Mobile.BaseMultiEvent.base.A2zApplication;
import a2z.Mobile.BaseMultiEvent.exhibitors.ExhibitorListActivity;
import a2z.Mobile.BaseMultiEvent.images.SVGActivity;
import a2z.Mobile.BaseMultiEvent.planner.PlannerActivity;
import a2z.Mobile.BaseMultiEvent.products.ProductsListActivity;
import a2z.Mobile.BaseMultiEvent.qrscanner.QRScannerActivity;
import a2z.Mobile.BaseMultiEvent.schedule.ScheduleActivity;
import a2z.Mobile.BaseMultiEvent.schedule.TrackListActivity;
import a2z.Mobile.BaseMultiEvent.speakers.SpeakerListActivity;
import a2z.Mobile.BaseMultiEvent.tasks.AsyncTaskError;
import a2z.Mobile.BaseMultiEvent.tasks.DownloadAndSaveFileTask;
import a2z.Mobile.BaseMultiEvent.tasks.IAsyncTaskCallback;
import a2z.Mobile.BaseMultiEvent.web.ContentPageActivity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Registers itself as the menu ListView's click listener in refreshNavigationList, so onItemClick
 * receives every row tap.
 */
public class NavigationActivity extends FragmentActivity implements
		AdapterView.OnItemClickListener {
	private static final String TAG = "NavigationActivity";
	/**
	 * Row positions in the ListView index straight into this list. If Navigation.getList() throws,
	 * the previous list is kept, or null on the first build.
	 */
	private ArrayList<Navigation> navigationList;
	/**
	 * These views are looked up once by initImages and must be bound before refreshImages or
	 * resumeBannderAds touch them.
	 */
	private AdView mBannerAdView;
	private View mBannerWrapper;
	private ImageView mBannerImageView;
	private ImageView mBackgroundImageView;

	/**
	 * True from onCreate until the end of the first onResume.
	 */
	private boolean mIsOnCreate;
	private boolean mIsPausing;
	private String mReferrer;

	private boolean dbUpdate;

	/**
	 * True when the is_single_event string resource is "0". It changes the events-list button
	 * title and the branch that goToEventsList takes.
	 */
	private boolean mIsChirpEEcentral;

	/**
	 * These static fields are reassigned on every onCreate. ShowWalkingMap reads config through
	 * baseContext and builds its sample intent from it.
	 */
	public static String PACKAGE_NAME;
	public static Context baseContext;
	/**
	 * Request code used when the Login menu item opens LoginActivity for a result.
	 */
	public static final int REQUEST_CODE = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mIsOnCreate = true;
		mIsChirpEEcentral = getString(R.string.is_single_event).equals("0");

		PACKAGE_NAME = getApplicationContext().getPackageName();
		baseContext = getBaseContext();
		Intent intent = getIntent();
		// A notification target is handled before the layout is set. launchFromNotification
		// removes the extra, so the onResume call on the same intent does not open the screen a
		// second time.
		if (intent.hasExtra("target")) {
			launchFromNotification(intent);
		}

		// Must come before setContentView, because Android rejects window features requested after
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(a2z.Mobile.BaseMultiEvent.R.layout.navigation);

		// Loads the current event's database without network access, before the menu and images
		// are built from it in refreshDisplay.
		A2zApplication.getApp().getChirpEDataHandler(null)
				.loadDatabaseWithoutNetwork(getApplicationContext(),
						CFunctions.getConfig(getApplicationContext(),
								"currentEventID"));

		// Has to run before refreshDisplay, because refreshImages passes these image views to
		// displayImage, which sets drawables on them.
		initImages();
		refreshDisplay();

		ChirpEAnalytics
				.trackQueuedAnalyticsEvents(getApplicationContext());

		// The check is guarded by a try block. With no extras, or with a Splash referrer but no
		// CheckForDBUpdate extra, the dereference throws, and the exception is only logged, so the
		// update check is skipped.
		try {
			Bundle extras = getIntent().getExtras();
			String referrer = extras.getString("Referrer");
			if (referrer != null
					&& referrer.compareTo("Splash") == 0
					&& extras.getString("CheckForDBUpdate").compareTo("true") == 0) {

				// The update check runs in the background and starts the sync when an update is
				// available.
				new UpdateChecker(this).execute();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initImages() {
		mBannerWrapper = findViewById(R.id.bannerWrapper);
		mBannerImageView = (ImageView) findViewById(R.id.banner);
		mBackgroundImageView = (ImageView) findViewById(R.id.background);
		mBannerAdView = (AdView) findViewById(R.id.bannerAd);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The ad view is paused here and later resumed or restarted by resumeBannderAds in
		// onResume.
		if (mBannerAdView != null) {
			mBannerAdView.pause();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Drops the banner and background drawables while the activity is hidden.
		// refreshBackground in onResume reloads them through refreshImages.
		mBannerImageView.setImageDrawable(null);
		mBackgroundImageView.setImageDrawable(null);
		mIsPausing = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Stores the application's current page as the shared referrer. The Dashboard load event
		// below reads it through getReferrer2.
		setReferrer(A2zApplication.getApp().getCurrentPage());
		ChirpEGoogleAnalytics.sendEvent("", "DASHBOARD", "NavigationActivity",
				0, 0, 0, "");
		ChirpEAnalytics
				.trackAnalyticsEvent(
						getApplicationContext(),
						"Dashboard",
						getReferrer2(),
						"Dashboard",
						"Load",
						"");

		PushNotificationUtil.registerEventForPushNotifications(this);
		// This runs on every resume with the current intent; a notification target opens its screen
		// once, as launchFromNotification clears it.
		launchFromNotification(getIntent());

		// Runs on every resume, so the sync time, images and events-list button reflect any sync
		// or event switch done on another screen.
		refreshBackground();

		mIsOnCreate = false;

		// Called after refreshBackground. Unlike onPause, it does not null-check mBannerAdView.
		resumeBannderAds();

	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Replacing the intent lets the next onResume call to launchFromNotification see the new
		// target. The menu is rebuilt for data that may have changed.
		setIntent(intent);
		refreshDisplay();
	}

	// row item click
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// The row's visible label becomes the title for most screens. The Content, Documents,
		// Event and NativeContentPage branches use the Navigation entry's Name instead.
		TextView nav = (TextView) v
				.findViewById(a2z.Mobile.BaseMultiEvent.R.id.navigation_menuName);
		String navText = nav.getText().toString();

		// Each comparison below is independent, but the strings differ, so at most one branch
		// runs. "Event Info" and "EventInfo" both open event info, and an unrecognised type does
		// nothing.
		String type = navigationList.get(position).ScreenName();

		if (type.equals("Buzz")) {
			ShowBuzzList(navText);
		}
		if (type.equals("Content")) {
			String title = navigationList.get(position).Name();
			String info = navigationList.get(position).AdditionalInfo();
			String eventId = CFunctions.getConfig(
					getApplicationContext(), "currentEventID");
			if (info.contains("a2z://BaseMultiEvent")
					|| info.contains("intent://BaseMultiEvent")
					|| info.contains("a2z://Event" + eventId)
					|| info.contains("intent://Event" + eventId)) {
				launchScreen(
						info.replace("Event" + eventId, "BaseMultiEvent")
								.replace("intent:", "a2z:"), nav);
			} else {
				ShowContentPage(title, info);
			}
		}
		if (type.equals("Documents")) {
			// For documents, AdditionalInfo holds the download URL and Name is the fallback file
			// name.
			openDocument(navigationList.get(position).Name(),
					navigationList.get(position).AdditionalInfo());
		}
		if (type.equals("Event Info") || type.equals("EventInfo")) {
			ShowEventInfo(navText);
		}
		if (type.equals("Exhibitors")) {
			ShowExhibitorList(navText);
		}
		if (type.equals("Login")) {
			ShowLogin(navText);
		}
		if (type.equals("Maps")) {
			ShowMap(navText);
		}
		if (type.equals("MyNotes")) {
			showMyNotes(navText);
		}
		if (type.equals("Planner")) {
			ShowPlanner(navText);
		}
		if (type.equals("Schedule")) {
			ShowSession(navText);
		}
		if (type.equals("Speakers")) {
			ShowSpeakerList(navText);
		}
		if (type.equals("Tracks")) {
			ShowTrackList(navText);
		}
		if (type.equals("Twitter")) {
			ShowTwitterFeed(navText);
		}
		if (type.equals("VideoGallery")) {
			ShowVideoGallery(navText);
		}
		if (type.equals("WalkingMap")) {
			ShowWalkingMap(navText);
		}
		if (type.equals("Products")) {
			showProductsList(navText);
		}
		if (type.equals("Sync")) {
			ShowSync();
		}
		if (type.equals("QRReader")) {
			showQRScanner(navText);
		}
		if (type.equals("Event")) {
			// For event rows, AdditionalInfo holds the target event ID. isParent is false, so
			// logged-in users with unsynced local data go through a sync first.
			startEvent(navigationList.get(position).AdditionalInfo(),
					navigationList.get(position).Name(), false);
		}
		if (type.equals("NativeContentPage")) {
			String title = navigationList.get(position).Name();
			String info = navigationList.get(position).AdditionalInfo();
			showNativeContentPage(title, info);
		}
	}

	/**
	 * Switches to another event. currentEventID is written first, so the database check and sync
	 * work on the new event. If the event's database exists and its stored sync time is past the
	 * cutoff, the app relaunches through SplashActivity. The exception is a logged-in user with
	 * unsynced data on a non-parent switch, who gets a sync when online. Without a usable local
	 * copy, the method syncs when online and otherwise shows a network error.
	 */
	private void startEvent(String eventId, String eventName,
			boolean isParent) {
		CFunctions.setConfig(getApplicationContext(), "currentEventID",
				eventId);

		ChirpEGoogleAnalytics.sendEvent("", "SYNC", "Dashboard", 0, 0, 0,
				"Dashboard");

		boolean isEventDBFound = A2zApplication.getApp()
				.getChirpEDataHandler(null)
				.databaseExists(getApplicationContext(), eventId);

		SharedPreferences eventPrefs = CFunctions.getEventConfig(this,
				eventId);
		long newEventSyncTime = 0;
		if (eventPrefs != null) {
			// LastSyncTime is stored as a string. A missing value reads as "0", which fails the
			// cutoff below and forces the sync path.
			newEventSyncTime = Long.parseLong(eventPrefs.getString(
					"LastSyncTime", "0"));
		}

		// The stored sync time, in milliseconds, must exceed this fixed cutoff for the local copy
		// to be used without syncing.
		if (isEventDBFound && newEventSyncTime > 1428353815000L) {

			String contactId = CFunctions.getConfig(this, "ContactID");
			boolean isLocalDataSynced = CFunctions
					.isLocalDataSynced(getApplicationContext());

			// A ContactID that is null or "0" means no user is logged in, so there are no local
			// changes to upload before switching.
			if (contactId == null || contactId.equals("0") || isLocalDataSynced
					|| isParent) {
				startSplashActivity(eventId);
				// finish removes this dashboard, which still belongs to the previous event, from
				// the back stack.
				finish();
			} else {
				if (CFunctions.IsInternetAvailable(this)) {
					CFunctions.SyncDatabase(this, false, false);
				} else {
					startSplashActivity(eventId);
					finish();
				}
			}

		} else {
			if (CFunctions.IsInternetAvailable(this)) {
				CFunctions.SyncDatabase(this, false, false);
			} else {
				CFunctions.ShowNetworkError(this);
			}
		}
	}

	public void startSplashActivity(String eventId) {
		Intent myIntent = new Intent(this, SplashActivity.class);
		myIntent.putExtra("eventId", eventId);
		startActivity(myIntent);

		if (mBannerAdView != null) {
			// The ad view is reset along with the event switch. resumeBannderAds later sees
			// missing ads or a new ads URL and starts it again.
			mBannerAdView.reset();
		}

	}

	/**
	 * The menu is rebuilt each time it opens. Index 1 is Login and index 2 is Logout, by add
	 * order. A ContactID of "0" (logged out) enables Login only; any other value enables Logout
	 * only.
	 */
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		menu.add("Sync");
		menu.add("Login");
		menu.add("Logout");
		if (CFunctions.getConfig(this, "ContactID").compareTo("0") == 0) {
			menu.getItem(1).setEnabled(true);
			menu.getItem(2).setEnabled(false);
		} else {
			menu.getItem(1).setEnabled(false);
			menu.getItem(2).setEnabled(true);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Items are matched by title, so these strings must match those added in onPrepareOptionsMenu.
	 * invalidateOptionsMenu, called only on Honeycomb and later, makes the menu re-prepare so
	 * Login and Logout swap. The method always returns true.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getTitle().equals("Sync")) {
			if (CFunctions.IsInternetAvailable(this))
				CFunctions.SyncDatabase(this, true, true);
			else {
				CFunctions.ShowNetworkError(this);
			}
		} else if (item.getTitle().equals("Login")) {
			if (CFunctions.IsInternetAvailable(this)) {
				Intent myIntent = new Intent(getBaseContext(),
						LoginActivity.class);
				myIntent.putExtra("Referrer", "Dashboard");
				try {
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
						invalidateOptionsMenu();
				} catch (Exception e) {
					e.printStackTrace();
				}
				startActivityForResult(myIntent, REQUEST_CODE);

			} else
				CFunctions.ShowNetworkError(this);
		} else if (item.getTitle().equals("Logout")) {
			CFunctions.Logout(getBaseContext());
			try {
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
					invalidateOptionsMenu();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	public void ShowExhibitorList(String title) {
		ChirpEGoogleAnalytics.sendEvent("", "EXHIBITOR_LIST",
				"NavigationActivity", 0, 0, 0, "EventHome");

		Intent myIntent = new Intent(this, ExhibitorListActivity.class);
		myIntent.putExtra("Referrer", "Dashboard");
		myIntent.putExtra("title", title);
		startActivity(myIntent);
	}

	public void ShowMap(String title) {
		getSharedPreferences("CHIRPE_SETTINGS", Context.MODE_PRIVATE);
		MemUtils.isHoneycombOrAbove();

		// get all maps, if only one, go directly to map
		ArrayList<Map> lstMapList = new ArrayList<Map>();
		lstMapList = Map.getList();

		// With one map the list is skipped and the map opens directly; with none the map screen
		// says there is no map.
		if (lstMapList.size() > 1) {
			ChirpEGoogleAnalytics.sendEvent("", "MAP_LIST",
					"NavigationActivity", 0, 0, 0, "EventHome");

			Intent myIntent = new Intent(this, MapListActivity.class);
			myIntent.putExtra("Referrer", "Dashboard");
			myIntent.putExtra("title", title);
			startActivity(myIntent);

		} else {
			Intent intent = new Intent(this, SVGActivity.class);
			intent.putExtra("MapID", lstMapList.isEmpty() ? 0 : lstMapList.get(0).MapID());
			intent.putExtra("title", title);
			startActivity(intent);

		}
	}

	public void ShowPlanner(String title) {
		ChirpEGoogleAnalytics.sendEvent("", "VIEWEXPOPLAN",
				"NavigationActivity", 0, 0, 0, "EventHome");

		Intent myIntent = new Intent(this, PlannerActivity.class);
		myIntent.putExtra("Referrer", "Dashboard");
		myIntent.putExtra("Mode", "My Itinerary");
		myIntent.putExtra("title", title);
		startActivity(myIntent);
	}

	public void ShowSession(String navText) {
		ChirpEGoogleAnalytics.sendEvent("", "SESSION_LIST",
				"NavigationActivity", 0, 0, 0, "EventHome");

		Intent myIntent = new Intent(this, ScheduleActivity.class);
		myIntent.putExtra("title", navText);
		myIntent.putExtra("Referrer", "Dashboard");
		startActivity(myIntent);
	}

	public void ShowSpeakerList(String title) {
		Intent myIntent = new Intent(this, SpeakerListActivity.class);
		myIntent.putExtra("Referrer", "Dashboard");
		myIntent.putExtra("title", title);
		startActivity(myIntent);
	}

	public void ShowTrackList(String title) {
		Intent myIntent = new Intent(this, TrackListActivity.class);
		myIntent.putExtra("Referrer", "Dashboard");
		myIntent.putExtra("title", title);
		startActivity(myIntent);
	}

	public void launchScreen(String url, View view) {
		// URLSpan.onClick starts an ACTION_VIEW intent for the URL from the view's context, so
		// whichever activity registers the a2z scheme handles the link.
		URLSpan urlSpan = new URLSpan(url);
		urlSpan.onClick(view);
	}

	// static Webview
	public void ShowContentPage(String title, String info) {
		Intent myIntent = new Intent(this, ContentPageActivity.class);
		myIntent.putExtra("referrer", "Dashboard");
		// NO_HISTORY keeps the content page out of the back stack once the user leaves it.
		myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		String url = "";

		AppSettings appSettings = A2zApplication.getApp()
				.getAppSettings(false);
		String projectID = appSettings.getChirpeEventId();

		if (info.equals("")) {
			myIntent.putExtra("ContentUrl", url);
			myIntent.putExtra("PageTitle", title);
			startActivity(myIntent);
		}

		else if (!info.contains("http")) {
			// local file
			url = String.format("file:///android_asset/%s.html",
					info.replace("%20", ""));

			myIntent.putExtra("ContentUrl", url);
			myIntent.putExtra("PageTitle", title);
			startActivity(myIntent);
		} else {
			url = info;
			myIntent.putExtra("ContentUrl", url);
			myIntent.putExtra("PageTitle", title);
			startActivity(myIntent);
		}
	}

	public void openDocument(final String title, final String url) {
		String filename = IOUtils.getFileNameFromUrl(url, true);
		// When the name taken from the URL is null or has no dot, and so no extension, the row
		// title is used as the file name.
		if (filename == null || !(filename.contains("."))) {
			filename = title;
		}

		DownloadAndSaveFileTask task = new DownloadAndSaveFileTask(this,
				filename, url, false, new IAsyncTaskCallback<File>() {
					@Override
					public void onSuccess(File fileHandle) {
						try {
							Intent myIntent = new Intent(
									android.content.Intent.ACTION_VIEW);
							Uri fileUri = Uri.fromFile(fileHandle);

							// The MIME type comes from the saved file's extension. When it is
							// unknown or empty, the document is shown as a content page at its
							// original URL instead.
							String extension = MimeTypeMap
									.getFileExtensionFromUrl(fileUri.toString());
							String mimetype = MimeTypeMap.getSingleton()
									.getMimeTypeFromExtension(extension);

							if ((mimetype != null) && (!mimetype.equals(""))) {
								myIntent.setDataAndType(fileUri, mimetype);
								myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
								myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

								try {
									startActivity(myIntent);
								} catch (ActivityNotFoundException e) {
									String message = "No application available to view ";
									if (extension != null) {
										message += extension.toUpperCase()
												+ " file.";
									} else {
										message += "file.";
									}
									Toast.makeText(
											getApplicationContext(),
											message,
											Toast.LENGTH_LONG).show();
								}

							} else {
								ShowContentPage(title, url);
							}

						} catch (Exception e) {
							Toast.makeText(getApplicationContext(),
									"Error opening file.",
									Toast.LENGTH_SHORT).show();
						}
					}



					@Override
					public void onError(AsyncTaskError error) {
						Toast.makeText(getApplicationContext(),
								"Error downloading file.",
								Toast.LENGTH_SHORT).show();
					}

				});
		task.execute();
	}

	// Walking Map
	public void ShowWalkingMap(final String title) {
		if (CFunctions.IsInternetAvailable(this)) {
			if (CFunctions.getConfig(baseContext, "ContactID").compareTo(
					"0") != 0) {
				Intent myIntent = new Intent(this, WalkingMapActivity.class);
				myIntent.putExtra("Referrer", "Dashboard");
				myIntent.putExtra("PageTitle", title);
				myIntent.putExtra("isSample", "false");
				myIntent.putExtra("ContactID",
						CFunctions.getConfig(baseContext, "ContactID"));
				startActivity(myIntent);
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(
						"You must login to see your customized Walking Map.  "
								+ "Would you like to view a sample Walking Map?")
						.setCancelable(false)
						.setPositiveButton("Login",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										ShowLogin("Login");
									}
								})
						.setNegativeButton("View Sample",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										// This intent is built from the static baseContext but
										// started through this activity's startActivity.
										Intent myIntent = new Intent(
												baseContext,
												WalkingMapActivity.class);
										myIntent.putExtra("Referrer",
												"Dashboard");
										myIntent.putExtra("PageTitle",
												"Walking Map");
										myIntent.putExtra("isSample", "true");
										myIntent.putExtra("ContactID",
												CFunctions.getConfig(
														baseContext,
														"ContactID"));
										startActivity(myIntent);
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
			}
		} else
			CFunctions.ShowNetworkError(this);
	}

	public void ShowEventInfo(String title) {
		Intent myIntent = new Intent(this, EventInfoActivity.class);
		myIntent.putExtra("Referrer", "Dashboard");
		myIntent.putExtra("title", title);
		startActivity(myIntent);
	}

	// Show Login
	public void ShowLogin(String title) {
		Intent myIntent = new Intent(this, LoginActivity.class);
		myIntent.putExtra("Referrer", "Dashboard");
		myIntent.putExtra("title", title);
		startActivity(myIntent);
	}

	/**
	 * Shared by the Sync row, the Sync menu item path and the sync button handler. It syncs with
	 * both flags true when online and shows a network error otherwise.
	 */
	public void ShowSync() {
		ChirpEGoogleAnalytics.sendEvent("", "SYNC", "Dashboard", 0, 0, 0,
				"Dashboard");

		if (CFunctions.IsInternetAvailable(this)) {
			CFunctions.SyncDatabase(this, true, true);

		} else {
			CFunctions.ShowNetworkError(this);
		}
	}

	// Show Buzz
	public void ShowBuzzList(String title) {
		ChirpEGoogleAnalytics.sendEvent("", "BUZZLIST", "NavigationActivity",
				0, 0, 0, "EventHome");

		if (CFunctions.IsInternetAvailable(this)) {
			Intent myIntent = new Intent(this, BuzzListActivity.class);
			myIntent.putExtra("Referrer", "Dashboard");
			myIntent.putExtra("title", title);
			startActivity(myIntent);
		} else {
			CFunctions.ShowNetworkError(this);
		}
	}

	/**
	 * This screen gets "EventHome" as its referrer, unlike the "Dashboard" that the other screens
	 * get.
	 */
	public void ShowTwitterFeed(String title) {
		if (CFunctions.IsInternetAvailable(this)) {
			Intent intent = new Intent(this, TwitterFeedActivity.class);
			intent.putExtra("Referrer", "EventHome");
			intent.putExtra("title", title);
			startActivity(intent);
		} else {
			CFunctions.ShowNetworkError(this);
		}
	}

	private void showProductsList(String title) {
		Intent productsIntent = new Intent(this, ProductsListActivity.class);
		productsIntent.putExtra("Referrer", "Dashboard");
		productsIntent.putExtra("title", title);
		startActivity(productsIntent);
	}

	private void ShowVideoGallery(String title) {
		if (CFunctions.IsInternetAvailable(this)) {
			Intent myIntent = new Intent(this, VideoGalleryActivity.class);
			myIntent.putExtra("Referrer", "Dashboard");
			myIntent.putExtra("title", title);
			startActivity(myIntent);
			myIntent.putExtra("NetCnxn", "true");
		} else {
			CFunctions.ShowNetworkError(this);
		}
	}

	private void showMyNotes(String title) {
		Intent myIntent = new Intent(this, MyNotesActivity.class);
		myIntent.putExtra("Referrer", "Dashboard");
		myIntent.putExtra("title", title);
		startActivity(myIntent);
	}

	private void showNativeContentPage(String title, String additionalInfo) {
		Intent myIntent = new Intent(this, NativeContentPage.class);
		myIntent.putExtra("Referrer", "Dashboard");
		myIntent.putExtra("title", title);
		myIntent.putExtra("menuid", additionalInfo);
		startActivity(myIntent);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private void showQRScanner(String title) {
		Intent intent = new Intent(this, QRScannerActivity.class);
		intent.putExtra("title", title);
		startActivity(intent);
	}

	public void sync(View v) {
		ShowSync();
	}

	/**
	 * If the package name contains the current event ID, the app is built for that event and
	 * LaunchActivity opens. If not, and either the app is not central or the current event is not
	 * the stored 365 event, the app switches to that event as a parent, which skips the sync-first
	 * rule. Otherwise, the current event is already the 365 event in a central app, so
	 * LaunchActivity opens and the ad is reset.
	 */
	public void goToEventsList(View v) {
		String eventId = CFunctions.getConfig(getApplicationContext(),
				"currentEventID");
		String eventId365 = CFunctions.getConfig(getApplicationContext(),
				"365EventId");
		String eventName365 = CFunctions.getConfig(getApplicationContext(),
				"365EventName");
		String packageName = getPackageName();

		if (packageName.contains(eventId)) {
			Intent intent = new Intent(getApplicationContext(),
					LaunchActivity.class);
			startActivity(intent);
		} else if (!mIsChirpEEcentral || !eventId365.equals(eventId)) {
			startEvent(eventId365, eventName365, true);
		} else {
			Intent intent = new Intent(getApplicationContext(),
					LaunchActivity.class);
			startActivity(intent);
			if (mBannerAdView != null) {
				mBannerAdView.reset();
			}
		}
	}

	/**
	 * A bundled drawable is used only when the resource exists and the package belongs to this
	 * event. Otherwise an orientation-specific image is used. For example, with names
	 * "banner"/"banner" in portrait, internal storage is checked for "banner_portrait.png", and if
	 * it is absent the image loads from the NavigationIconUrl resource plus
	 * "<eventId>/banner-portrait.png".
	 */
	private ImageView displayImage(ImageView imageView, String imageName,
			String imageNameAndroidSafe) {

		int imageId = getResources().getIdentifier(imageNameAndroidSafe,
				"drawable", getPackageName());

		AppSettings appSettings = A2zApplication.getApp()
				.getAppSettings(false);
		String eventId = appSettings.getChirpeEventId();

		boolean isChildEvent = true;
		// A package name that does not contain the event ID marks a child event inside a
		// multi-event app, so bundled images are skipped.
		if (getPackageName().contains(eventId)) {
			isChildEvent = false;
		}

		if (imageId != 0 && !isChildEvent) {
			Drawable activityBackgroundIcon = ContextCompat
					.getDrawable(this, imageId);
			imageView.setImageDrawable(activityBackgroundIcon);
		} else {

			String imageNameOriented;
			String imageNameAndroidSafeOriented;

			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				imageNameOriented = imageName + "-landscape";
				imageNameAndroidSafeOriented = imageNameAndroidSafe
						+ "_landscape";
			} else {
				imageNameOriented = imageName + "-portrait";
				imageNameAndroidSafeOriented = imageNameAndroidSafe
						+ "_portrait";
			}

			if (IOUtils.internalFileExists(imageNameAndroidSafeOriented
					+ ".png")) {
				File imgFile = IOUtils
						.getFileFromInternalStorage(imageNameAndroidSafeOriented
								+ ".png");

				// If the file cannot be obtained, the image view is left unchanged.
				if (imgFile != null && imgFile.exists()) {
					Picasso.with(getApplicationContext())
							.load(imgFile.toURI().toString())
							.into(imageView);
				}

			} else {
				// no local copy, load from the server
					String logoURL = getResources().getString(
							R.string.NavigationIconUrl)
							+ eventId
							+ "/"
							+ imageNameOriented
							+ ".png";
				Picasso.with(getApplicationContext()).load(logoURL)
						.into(imageView);
			}
		}

		return imageView;
	}

	/**
	 * The events-list button shows only when the package name does not contain the current event
	 * ID. When a central app is on its 365 event, the button reads "Home" and the app name is
	 * stored as 365EventName for later buttons. Otherwise the stored 365EventName is used, with
	 * "Home" when it is null or empty.
	 */
	public void refreshBackground() {

		refreshSyncDateTime();
		refreshImages();

		String eventId = A2zApplication.getApp()
				.getAppSettings(true).getChirpeEventId();
		String packageName = getPackageName();

		Button eventsListButton = (Button) findViewById(R.id.events_list_button);

		if (!packageName.contains(eventId)) {
			eventsListButton.setVisibility(View.VISIBLE);
			String buttonTitle;

			if (mIsChirpEEcentral) {
				String eventId365 = CFunctions.getConfig(
						getApplicationContext(), "365EventId");
				if (eventId.equals(eventId365)) {
					String eventName365 = AppSettings.getAppSettings()
							.getAppName();
					CFunctions.setConfig(getApplicationContext(),
							"365EventName", eventName365);
					buttonTitle = "Home";
				} else {
					buttonTitle = CFunctions.getConfig(
							getApplicationContext(), "365EventName");
				}
			} else {
				buttonTitle = CFunctions.getConfig(getApplicationContext(),
						"365EventName");
			}

			if (buttonTitle == null || buttonTitle.equals("")) {
				buttonTitle = "Home";
			}
			eventsListButton.setText(buttonTitle);
		} else {
			eventsListButton.setVisibility(View.INVISIBLE);
		}
	}

	public void refreshDisplay() {
		refreshNavigationList();
		refreshBackground();
	}

	/**
	 * A new adapter is set on each call, and this activity is registered again as the click
	 * listener, so taps always index the freshly loaded list.
	 */
	private void refreshNavigationList() {
		try {
			navigationList = Navigation.getList();
		} catch (Exception e) {
			Log.e("Dashboard", "NavigationAdapter.getList() failed");
			e.printStackTrace();
		}
		ListView navigation = (ListView) findViewById(R.id.navigation_list);
		navigation.setAdapter(new NavigationAdapter(this, navigationList));
		navigation.setOnItemClickListener(this);
	}

	/**
	 * Called from refreshBackground and onConfigurationChanged, so the portrait and landscape
	 * variants swap on rotation.
	 */
	private void refreshImages() {

		AppSettings appSettings = A2zApplication.getApp()
				.getAppSettings(true);

		String bannerImageName = appSettings.getBannerImage();
		String bannerImageAndroidName = AppSettings
				.toAndroidSafeName(bannerImageName);
		displayImage(mBannerImageView, bannerImageName,
				bannerImageAndroidName);

		String backgroundImageName = appSettings.getBackgroundImage();
		String backgroundImageAndroidName = AppSettings
				.toAndroidSafeName(backgroundImageName);
		displayImage(mBackgroundImageView, backgroundImageName,
				backgroundImageAndroidName);
	}

	private void onBannerAdOrientationChanged(int newOrientation) {
		if (mBannerAdView != null) {
			mBannerAdView.onOrientationChanged(newOrientation);
		}
	}

	TextView lastSyncTime = null;

	/**
	 * A missing or non-numeric LastSyncTime makes parseLong throw. The error is logged, and the
	 * line shows the current time under the lowercase "Last sync: " label instead of "Last Sync:
	 * ".
	 */
	private void refreshSyncDateTime() {

		lastSyncTime = (TextView) findViewById(R.id.last_sync_text);

		String lastSyncText = "Last sync: ";

		String lastSync = CFunctions.getConfig(this, "LastSyncTime");
		DateFormat dateFormat = new SimpleDateFormat(
				"EEE MMM d, yyyy hh:mm:ss a", Locale.getDefault());

		Date lastSyncDate = null;

		try {
			lastSyncDate = new Date(Long.parseLong(lastSync));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (lastSyncDate != null) {
			lastSyncText = "Last Sync: " + dateFormat.format(lastSyncDate);
		} else {

			lastSyncText = lastSyncText
					+ dateFormat.format(new Date());
		}
		lastSyncTime.setText(lastSyncText);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Images are reloaded so the orientation-specific variants match the new orientation, and
		// the ad view is told the new orientation.
		refreshImages();
		onBannerAdOrientationChanged(newConfig.orientation);
	}

	/**
	 * Only the "BuzzListActivity" target opens a screen. Any target is removed after handling, so
	 * each notification intent acts once even though onCreate and onResume both call this.
	 */
	private void launchFromNotification(Intent intent) {
		if (intent.getStringExtra("target") != null) {
			if (intent.getStringExtra("target").equals("BuzzListActivity")) {
				Intent myIntent = new Intent(this, BuzzListActivity.class);
				myIntent.putExtra("Referrer", "Splash");
				startActivity(myIntent);
			}
			intent.removeExtra("target");
		}
	}

	/**
	 * The referrer lives on the application object, so it is shared across all screens rather than
	 * kept per activity.
	 */
	public String getReferrer2() {
		return A2zApplication.getApp().getReferrer();
	}

	public void setReferrer(String referrer) {
		A2zApplication.getApp().setReferrer(referrer);
	}

	/**
	 * Builds the current event's ads XML URL. When it differs from the ad view's URL, for example
	 * after switching from event A to event B, or when no ads are loaded, the URL is set and the
	 * ads start over. Otherwise the paused ads resume.
	 */
	private void resumeBannderAds() {

		String eventId = CFunctions.getConfig(getApplicationContext(),
				"currentEventID");
		String adsUrl = String.format(
				"http://www.eventads.example/EventApp/%s/ads.xml", eventId);
		int currentOrientation = getResources().getConfiguration().orientation;
		mBannerAdView.setCurrentAdOrientation(currentOrientation);
		if (!adsUrl.equals(mBannerAdView.getAdsUrl())
				|| mBannerAdView.getAds() == null) {
			mBannerAdView.setAdsUrl(adsUrl);
			mBannerAdView.start();
		} else {
			mBannerAdView.resume();
		}
	}

}
