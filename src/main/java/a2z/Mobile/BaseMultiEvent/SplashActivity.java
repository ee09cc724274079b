/*
 * Shows a splash screen while event data is prepared, then routes to login or to the event's start
 * screen. onCreate handles notification launches and counts app launches. onResume resolves the
 * event id on a background thread, then starts one SplashActivityTask on the UI thread and
 * schedules refreshDisplay to draw the splash image. The task refreshes service sessions and
 * appointments, probes the local event database, downloads it when the probe throws, and waits for
 * the configured splash duration. onPostExecute then either opens LoginActivity or calls
 * checkSyncAndLaunchEvent; mEventId and launchedFromNotificationBar are shared between the UI
 * thread and this background work.
 */
package a2z.Mobile.BaseMultiEvent;

import a2z.Mobile.BaseMultiEvent.Classes.AppSettings;
import a2z.Mobile.BaseMultiEvent.Classes.CFunctions;
import a2z.Mobile.BaseMultiEvent.Classes.DataHandler;
import a2z.Mobile.BaseMultiEvent.Classes.Navigation;
import a2z.Mobile.BaseMultiEvent.Classes.UpdateChecker;
import a2z.Mobile.BaseMultiEvent.Utils.AppRater;
import a2z.Mobile.BaseMultiEvent.Utils.ChirpEAnalytics;
import a2z.Mobile.BaseMultiEvent.Utils.IOUtils;
import a2z.Mobile.BaseMultiEvent.Utils.SyncUtil;
import a2z.Mobile.BaseMultiEvent.base.A2zApplication;
import a2z.Mobile.BaseMultiEvent.constants.ParamConstants;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends FragmentActivity {

	/**
	 * Set when the launching intent has a "target" extra, and again by onNewIntent; when true the
	 * task skips its splash delay.
	 */
	private boolean launchedFromNotificationBar = false;
	private ImageView mSplashImage;
	/**
	 * Resolved in onResume's background thread and read by the task for the database URL and by
	 * refreshDisplay for the image URL.
	 */
	private String mEventId;
	/**
	 * Null until the first resume starts the task, so later resumes start no second task.
	 */
	private SplashActivityTask task;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);
		Intent intent = getIntent();
		if (intent.hasExtra("target")) {
			// The flag is set for any "target" extra, even an empty one that
			// launchFromNotification then ignores.
			launchedFromNotificationBar = true;
			launchFromNotification(intent);
		}
		AppRater mAppRater = new AppRater(getApplicationContext());
		mAppRater.incrementLaunchCounter();
		mSplashImage = (ImageView) findViewById(R.id.splash_image);
	}


	@Override
	protected void onResume() {
		super.onResume();
		// The work runs on a plain Thread; anything touching views or starting the task is posted
		// back with runOnUiThread.
		Runnable thread = new Runnable() {
			@Override
			public void run() {
				String passedInEventId = getIntent().getStringExtra("eventId");
				// An explicit eventId extra loads that event's database without network and takes
				// priority over the stored configuration.
				if (passedInEventId != null) {
					A2zApplication.getApp().getChirpEDataHandler(null)
						.loadDatabaseWithoutNetwork(SplashActivity.this.getApplicationContext(), passedInEventId);
					mEventId = passedInEventId;
				} else {
					mEventId =  CFunctions.getConfig(SplashActivity.this.getApplicationContext(), "currentEventID");
				}
				if(getString(R.string.is_single_event).equals("0")){
				}
				ChirpEAnalytics.trackAnalyticsEvent(SplashActivity.this.getApplicationContext(), "SplashScreen", "", "SplashScreen", "Load", "");
				// Fallback order is the eventId extra, then the "currentEventID" config, then the
				// "EventID" config when both earlier values are null or empty.
				if (mEventId == null || mEventId.equals("")) {
					mEventId = CFunctions.getConfig(SplashActivity.this, "EventID");
				}

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// one task per splash: a later resume starts no second sync or next screen
						if (task == null) {
							task = new SplashActivityTask();
							task.execute();
						}
					}
				});

				// A delay of 0 runs refreshDisplay(true) once, on the UI thread; the local
				// TimerTask named task shadows the field, so it does not affect the single-task
				// guard.
				final Timer timer = new Timer();
				TimerTask task = new TimerTask() {
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								refreshDisplay(true);
							}
						});
					}
				};
				timer.schedule(task, 0);
			}
		};
		Thread bkg = new Thread(thread);
		bkg.start();
	}


	@Override
	protected void onNewIntent(Intent intent) {
		launchFromNotification(intent);
	}

	/**
	 * Only the "BuzzListActivity" target opens a screen: NavigationActivity, with every extra of
	 * the notification copied plus Referrer and CheckForDBUpdate.
	 */
	private void launchFromNotification(Intent intent) {
		String target = intent.getStringExtra("target");
		if (target == null || target.equals("")) {
			return;
		}
		launchedFromNotificationBar = true;
		if (target.equals("BuzzListActivity")) {
			Intent myIntent = new Intent(this, NavigationActivity.class);
			myIntent.putExtra("Referrer", "Splash");
			myIntent.putExtra("CheckForDBUpdate", "true");
			myIntent.putExtras(intent.getExtras());
			startActivity(myIntent);
		}
	}

	@Override
	public void onBackPressed() {
		// we want to do nothing here
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Redraws so the orientation-specific image matches the new configuration.
		refreshDisplay(false);
	}

	/**
	 * A bundled drawable is used only if it exists and the package name contains the chirpe event
	 * id. Otherwise an orientation suffix is added; e.g. image "splash" in portrait builds
	 * NavigationIconUrl + mEventId + "/splash-portrait.png" and the cached file androidSafeName +
	 * "_portrait.png".
	 */
	private void refreshDisplay(boolean download) {

		AppSettings appSettings = A2zApplication.getApp().getAppSettings(true);
		String imageName = appSettings.getSplashImage();
		String androidSafeName = AppSettings.toAndroidSafeName(imageName);
		int resourceId = getResources().getIdentifier(androidSafeName, "drawable", getPackageName());
		String chirpeEventId = appSettings.getChirpeEventId();
		boolean isChildEvent = true;
		if (getPackageName().contains(chirpeEventId)) {
			isChildEvent = false;
		}
		if (resourceId != 0 && !isChildEvent) {
			mSplashImage.setImageDrawable(getResources().getDrawable(resourceId));
		} else {
			// This holds the orientation constant, not a rotation angle.
			int rotation = getResources().getConfiguration().orientation;
			if (rotation == Configuration.ORIENTATION_LANDSCAPE) {
				imageName += "-landscape";
				androidSafeName+="_landscape";
			} else {
				imageName += "-portrait";
				androidSafeName+="_portrait";
			}
			String imageurl =  getResources().getString(R.string.NavigationIconUrl) + mEventId + "/" + imageName + ".png";
			// A cached copy from an earlier launch is decoded from internal storage instead of
			// downloading again.
			if (IOUtils.internalFileExists(androidSafeName+".png")) {
				File imgFile = IOUtils.getFileFromInternalStorage(androidSafeName+".png");
				if (imgFile != null && imgFile.exists()) {
					Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
					mSplashImage.setImageBitmap(myBitmap);
				}
			} else {
				// Saves a copy for the next launch while Picasso shows the remote image now,
				// falling back to splash_99 on error.
				IOUtils.downloadAndSaveFileToPrivateStorageAsync(androidSafeName + ".png", imageurl);
				Picasso.with(getApplicationContext())
					.load(imageurl)
					.error(R.drawable.splash_99)
					.into(mSplashImage);
			}
		}
	}

	private class SplashActivityTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			String eventDbUrl = getString(R.string.event_db_url);
			// event_db_url is a format string whose placeholder receives mEventId.
			eventDbUrl = String.format(eventDbUrl, mEventId);

			CFunctions.getServiceSessionID(SplashActivity.this);
			CFunctions.getChirpeServiceSessionID(SplashActivity.this);
			CFunctions.getNetworkNowAppointments(SplashActivity.this);
			CFunctions.sendUnsyncedNetworkNowAppointments(SplashActivity.this);

			// The database name comes from the "currentEventID" config, so it can differ from
			// mEventId when an eventId extra was passed.
			String dbName = CFunctions.getConfig(SplashActivity.this, "currentEventID");
			try {
				// A probe query whose result is discarded; any exception it throws, such as a
				// missing database or table, triggers the download below.
				Cursor reader = A2zApplication.getApp().getChirpEDataHandler(dbName).executeSql("SELECT BoothID from Booth LIMIT 1;");
				if ((reader != null)){
					reader.close();
				}

			} catch (Exception e) {
				// the local database could not be queried, so download it
				try {
					OkHttpClient client = A2zApplication.getApp().getOkHttpClient();
					Request request = new Request.Builder().url(eventDbUrl).build();
					Response response = client.newCall(request).execute();
					// The database is installed only when the HTTP call succeeds and saving
					// returns true; either failure shows the toast instead.
					if (response.isSuccessful() && DataHandler.saveDownloadedDB(response, dbName)) {
						DataHandler.updateDatabase(getApplicationContext(), dbName);
					} else {
						// This runs on the AsyncTask worker thread, so the toast is shown from the UI thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(SplashActivity.this, "Error Syncing the database.  Please manually sync again.", Toast.LENGTH_LONG).show();
							}
						});
					}
				} catch (Exception e1) {
					// A network or I/O exception falls back to loading whatever database exists
					// without network.
					Log.e("SplashActivityAsyncTask", "Error downloading database", e1);
					A2zApplication.getApp().getChirpEDataHandler(null)
						.loadDatabaseWithoutNetwork(getApplicationContext(), dbName);
				}
			}


			try {
				if (!launchedFromNotificationBar) {
					// Holds the splash for the configured duration; notification launches skip the
					// wait.
					Thread.sleep(AppSettings.get().getSplashScreenDuration());
				} else {
					Log.d("**Splash thread sleep**", "thread sleep bypassed");
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			Log.i("Splash onPostexecute", "onPostExecute");

			String contactID = CFunctions.getConfig(SplashActivity.this.getApplicationContext(), "ContactID");
			boolean isPrivateEvent = A2zApplication.getApp().getAppSettings(false).isPrivateEvent();
			// A private event with ContactID "0" sends the user to LoginActivity instead of the
			// event.
			if (isPrivateEvent && contactID.equals("0")) {
				Intent myIntent = new Intent(SplashActivity.this, LoginActivity.class);
				myIntent.putExtra("Referrer", "Splash");

				myIntent.putExtra("title", "Private Event");
				myIntent.putExtra("selfNavItemId", Navigation.getItemIdforItem("Login"));
				myIntent.putExtra(ParamConstants.PARAM_IS_PRIVATE_EVENT, true);
				SplashActivity.this.startActivity(myIntent);
				// Finishing removes the splash from the back stack.
				SplashActivity.this.finish();
			} else {
				checkSyncAndLaunchEvent();
			}
			// Releases any orientation lock so the next screen can rotate freely.
			SplashActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
	}

	private void checkSyncAndLaunchEvent()
	{
		// The update check runs in the background, so the next screen opens without waiting for
		// it; when an update is available it starts the sync.
		new UpdateChecker(SplashActivity.this).execute();
		SyncUtil.scheduleRepeatedAutoSync(getApplicationContext());
		Intent myIntent;
		// 365 events always open NavigationActivity; others let Navigation.getDefault choose the
		// start screen with referrer "Splash".
		if (AppSettings.get().getIs365Event())
		{
			myIntent = new Intent(SplashActivity.this, NavigationActivity.class);
		}
		else
		{
			myIntent = Navigation.getDefault(SplashActivity.this, "Splash");
		}
		startActivity(myIntent);
		// The splash finishes so it is not left behind the event screen.
		this.finish();
	}

}
