package a2z.Mobile.BaseMultiEvent.base;

import a2z.Mobile.BaseMultiEvent.Classes.AppSettings;
import a2z.Mobile.BaseMultiEvent.Classes.BeaconMessage;
import a2z.Mobile.BaseMultiEvent.Classes.Navigation;
import a2z.Mobile.BaseMultiEvent.R;
import a2z.Mobile.BaseMultiEvent.Utils.LaunchUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;

/**
 * Base of the app's screens: the toolbar R.id.toolbar_actionbar as action bar (with up
 * navigation and the event's theme colour), the shared referrer for analytics, theme colours,
 * and the in-app dialog for beacon messages that iBeaconService broadcasts while the app is in
 * the foreground.
 */
public abstract class BaseActivity extends AppCompatActivity {
	public static final String ACTION_SHOW_BEACON_MESSAGE = "ShowBeaconMessage";

	protected A2zApplication mApp;
	protected int mThemeColor;
	/** The support action bar, set by setContentView when the layout has the toolbar. */
	protected ActionBar mActionBar;
	private Toolbar mActionBarToolbar;

	private final BroadcastReceiver mBeaconMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			BeaconMessage message = intent.getParcelableExtra("beaconMessage");
			// No dialog is shown on a screen that is finishing, because its window is going away.
			if (message != null && !isFinishing()) {
				showBeaconMessage(message);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApp = A2zApplication.getApp();
		// setContentView uses mThemeColor, so subclasses must call super.onCreate before setting
		// their layout.
		mThemeColor = AppSettings.get().getThemeColor(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		Toolbar toolbar = getActionBarToolbar();
		mActionBar = getSupportActionBar();
		// A layout without the toolbar gets no themed bar, no up arrow and no title from the
		// extras.
		if (toolbar != null && mActionBar != null) {
			toolbar.setBackgroundColor(mThemeColor);
			mActionBar.setDisplayHomeAsUpEnabled(true);
			// A non-empty "title" extra replaces the activity label.
			String title = getIntent().getStringExtra("title");
			if (!TextUtils.isEmpty(title)) {
				setTitle(title);
			}
		}
	}

	/**
	 * The toolbar is looked up lazily and made the support action bar once.
	 */
	protected Toolbar getActionBarToolbar() {
		// The lookup is cached, so setSupportActionBar runs once per activity, whenever the
		// toolbar is found.
		if (mActionBarToolbar == null) {
			mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
			if (mActionBarToolbar != null) {
				setSupportActionBar(mActionBarToolbar);
			}
		}
		return mActionBarToolbar;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The receiver is registered only between onResume and onPause. Only the screen in front
		// shows beacon dialogs, and at most one screen receives each broadcast.
		LocalBroadcastManager.getInstance(this).registerReceiver(mBeaconMessageReceiver,
				new IntentFilter(ACTION_SHOW_BEACON_MESSAGE));
	}

	@Override
	protected void onPause() {
		// Unregistering before super.onPause mirrors the registration in onResume.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mBeaconMessageReceiver);
		super.onPause();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Up acts like back here: it returns to the previous screen, not to a declared parent.
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Shows a beacon message; "Go" opens the screen the message names, when it names one.
	 */
	protected void showBeaconMessage(final BeaconMessage message) {
		// The message string is preferred, and the notification string is the fallback when it is
		// empty.
		String text = TextUtils.isEmpty(message.getMessageString()) ? message.getNotificationString() : message.getMessageString();
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle(message.getNotificationTitle())
				.setMessage(text)
				.setNegativeButton(R.string.beacon_message_close, null);
		if (!TextUtils.isEmpty(message.getAndroidScreenName())) {
			builder.setPositiveButton(R.string.beacon_message_go, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = LaunchUtils.launchScreenFromBeaconMessage(message, BaseActivity.this);
					// When no intent can be built for the named screen, "Go" simply closes the
					// dialog.
					if (intent != null) {
						startActivity(intent);
					}
				}
			});
		}
		builder.show();
	}

	/**
	 * Opens the event's default screen and closes this one.
	 */
	protected void goHome() {
		Intent intent = Navigation.getDefault(this, "HomeButton");
		if (intent != null) {
			// If the default screen is already in the back stack, the screens above it are cleared
			// instead of stacking a second copy.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		// This screen closes even when the event has no default screen.
		finish();
	}

	/**
	 * Activity.getReferrer() is final (API 22), hence the name. The referrer is kept app-wide.
	 */
	public String getReferrer2() {
		return A2zApplication.getApp().getReferrer();
	}

	public void setReferrer(String referrer) {
		A2zApplication.getApp().setReferrer(referrer);
	}

	public int getmThemeColor() {
		return mThemeColor;
	}

	/**
	 * The vibrant swatch of the masthead palette (the dominant one when it has none), or null
	 * before a masthead image was loaded.
	 */
	protected Palette.Swatch getColorSwatch() {
		Palette palette = A2zApplication.getApp().getmEventPalette();
		if (palette == null) {
			return null;
		}
		Palette.Swatch swatch = palette.getVibrantSwatch();
		return swatch != null ? swatch : palette.getDominantSwatch();
	}

	/**
	 * Background tint for floating buttons: the masthead swatch, else the theme colour.
	 */
	protected ColorStateList getColorStateListButton() {
		Palette.Swatch swatch = getColorSwatch();
		return ColorStateList.valueOf(swatch != null ? swatch.getRgb() : mThemeColor);
	}

	/**
	 * Icon tint that stays readable on getColorStateListButton's colour.
	 */
	protected ColorStateList getColorStateListImage() {
		Palette.Swatch swatch = getColorSwatch();
		// White pairs with the theme-colour button background used when there is no swatch.
		return ColorStateList.valueOf(swatch != null ? swatch.getTitleTextColor() : Color.WHITE);
	}

	protected ColorStateList getThemeColorStateList() {
		return ColorStateList.valueOf(mThemeColor);
	}
}
