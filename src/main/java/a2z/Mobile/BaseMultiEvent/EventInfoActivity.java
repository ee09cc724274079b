/*
 * Shows the event description from the application's settings under the title "Event Info", inside
 * the drawer-based base screen; the text is read once, when the activity is created.
 */
package a2z.Mobile.BaseMultiEvent;

import a2z.Mobile.BaseMultiEvent.Classes.AppSettings;
import a2z.Mobile.BaseMultiEvent.activities.BaseDrawerActivity;
import a2z.Mobile.BaseMultiEvent.base.A2zApplication;

import android.os.Bundle;
import android.widget.TextView;

public class EventInfoActivity extends BaseDrawerActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntent().getExtras();
		setContentView(R.layout.event_info);
		setTitle("Event Info"); 
		AppSettings appSettings = A2zApplication.getApp().getAppSettings(false);
		String eventDescription = appSettings.getEventDescription();
		TextView tvEventInfo = (TextView)findViewById(R.id.event_info_text) ;
		tvEventInfo.setText(eventDescription);
	}

}
