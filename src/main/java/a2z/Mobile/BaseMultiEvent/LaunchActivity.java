/*
 * Entry screen that decides which event the app opens. The is_single_event string selects the
 * mode: in central mode ("0") the user types an event ID, and otherwise a background thread takes
 * the ID from an integrity check. Both paths meet in startNewEvent, which stores the ID as
 * currentEventID, resets the event palette and records the first event seen under the 365 keys. It
 * then opens SplashActivity or, in central mode without a local database, syncs or reports a
 * network error.
 */
package a2z.Mobile.BaseMultiEvent;

import a2z.Mobile.BaseMultiEvent.Classes.AppSettings;
import a2z.Mobile.BaseMultiEvent.Classes.CFunctions;
import a2z.Mobile.BaseMultiEvent.Classes.DataHandler;
import a2z.Mobile.BaseMultiEvent.Utils.Broadcaster;
import a2z.Mobile.BaseMultiEvent.Utils.IOUtils;
import a2z.Mobile.BaseMultiEvent.base.A2zApplication;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;

import net.sqlcipher.database.SQLiteException;

public class LaunchActivity extends FragmentActivity {
	/**
	 * True when is_single_event is "0"; it decides both the startup path and how startNewEvent
	 * proceeds.
	 */
	private boolean mIsChirpECentral;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Fabric.with(this, new Crashlytics());

		setContentView(R.layout.launch_activity);

		mIsChirpECentral = getString(R.string.is_single_event).equals("0");
		if (mIsChirpECentral) {
			CFunctions.setConfig(this, "isSingleEvent", "false");
			bindView();
		} else {
			Runnable runnable = new Runnable() {

				@Override
				public void run() {
					String eventId = null;
					try {
						eventId = AppSettings.doIntegrityCheckForEventId();
					} catch (SQLiteException se) {
						// If the check fails on the database, no event is stored and the launch
						// screen stays as it is.
						return;
					}

					CFunctions.setConfig(getApplicationContext(), "currentEventID", eventId);
					CFunctions.setConfig(getApplicationContext(), "isSingleEvent", "true");
					startNewEvent(eventId);
				}

			};

			Thread thread = new Thread(runnable);
			thread.start();
		}
	}

	private void bindView() {
		EditText eventIdEditText = (EditText) findViewById(R.id.enterEventId);
		eventIdEditText.setVisibility(View.VISIBLE);
		eventIdEditText.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				String eventId = ((EditText) v).getText().toString().trim();
				// Acts once per key press, on release of Enter or the D-pad centre; a blank or
				// whitespace-only ID shows the error label instead. Returning false leaves the key
				// to the field's own handling.
				if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) && event.getAction() == KeyEvent.ACTION_UP) {
					if (eventId != null && !eventId.equals("")) {
						onEventIdEntered(eventId);
						setError(false);
					} else{
						setError(true);
					}
					
				}
				return false;
			}
		});
	}

	private void onEventIdEntered(String eventId) {
		startNewEvent(eventId);
	}

	private void startNewEvent(String eventId) {
		CFunctions.setConfig(getApplicationContext(), "currentEventID", eventId);
		A2zApplication app = A2zApplication.getApp();
		app.setmEventPalette(null);

		try {
			String eventName365 = AppSettings.getAppSettings().getAppName();
			String eventId365 = CFunctions.getConfig(getApplicationContext(), "365EventId");
			// The 365 keys are written only when no 365EventId is stored yet, so they keep the
			// first event. If reading the app settings throws, the bundled database named after
			// the event, e.g. "123.sqlite", is copied instead.
			if (eventId365 == null || eventId365.equals("")) {
				CFunctions.setConfig(getApplicationContext(), "365EventId", eventId);
				CFunctions.setConfig(getApplicationContext(), "365EventName", eventName365);
			}
		} catch (Exception e) {
			try {
				DataHandler.copyDatabase(eventId + ".sqlite");
			} catch (IOException ioException) {
				ioException.printStackTrace();
			}
		}

		// In central mode 365EventId is overwritten with the chosen event, and the splash starts
		// only if that event's database exists locally; otherwise a sync starts when online, or a
		// network error is shown.
		if (mIsChirpECentral) {
			CFunctions.setConfig(getApplicationContext(), "365EventId", eventId);
			boolean isEventDBFound = A2zApplication.getApp().getChirpEDataHandler(null).databaseExists(getApplicationContext(), eventId);
			if (isEventDBFound) {
				startSplashActivity(eventId);
			} else if (CFunctions.IsInternetAvailable(this)) {
				CFunctions.SyncDatabase(this, false, false);
			} else {
				CFunctions.ShowNetworkError(this);
			}
		} else {
			startSplashActivity();
		}
	}

	/**
	 * Uses the stored currentEventID or, when it is missing or empty, one from the integrity
	 * check, after which chirpe_data.sqlite is deleted. NO_HISTORY keeps the splash out of the
	 * back stack.
	 */
	private void startSingleEvent() {
		String eventId = CFunctions.getConfig(getApplicationContext(), "currentEventID"); 
		 
		if (eventId == null || eventId.equals("")) {
			try {
				eventId = AppSettings.doIntegrityCheckForEventId();
				IOUtils.deleteDatabase("chirpe_data.sqlite");
			} catch (SQLiteException se) {
				setError(true);
				return;
			}
		}
		CFunctions.setConfig(getApplicationContext(), "currentEventID", eventId);
		
		Intent intent = new Intent(this, SplashActivity.class);
		intent.putExtra("eventId", eventId);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		startActivity(intent);
	}
	
	private void setError(boolean isError) {
		TextView errorText = (TextView)findViewById(R.id.errorLabel);
		if (isError) {
			errorText.setText(R.string.chirpe_event_id_error_message);
			errorText.setVisibility(View.VISIBLE);
		} else {
			// Hiding uses GONE, so the label takes no space.
			if (errorText.getVisibility() == View.VISIBLE)
				errorText.setVisibility(View.GONE);
		}
	}

	private void startSplashActivity() {
		Broadcaster.broadcastBeaconLight(this);
		Intent intent = new Intent(this, SplashActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Central mode passes the event ID to the splash; the single-event variant above sends none.
	 */
	private void startSplashActivity(String eventId) {
		Broadcaster.broadcastBeaconLight(this);
		Intent intent = new Intent(this, SplashActivity.class);
		intent.putExtra("eventId", eventId);
		startActivity(intent);
	}
}
