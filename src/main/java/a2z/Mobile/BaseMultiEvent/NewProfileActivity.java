/*
 * Shows a sign-up form inside the drawer content layout and, when the submit button is tapped,
 * copies the first name, last name, email and password fields into a new NewProfileController and
 * calls its execute(), then sends two analytics events. The form's views are found only after the
 * inflated layout is added to the content frame, so that step has to come before the button
 * lookup.
 */
package a2z.Mobile.BaseMultiEvent;

import a2z.Mobile.BaseMultiEvent.Classes.ChirpEGoogleAnalytics;
import a2z.Mobile.BaseMultiEvent.Controllers.NewProfileController;
import a2z.Mobile.BaseMultiEvent.Utils.ChirpEAnalytics;
import a2z.Mobile.BaseMultiEvent.activities.BasePrivateEventActivity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Display a form that is used to create a new user account
 *
 */
public class NewProfileActivity extends BasePrivateEventActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setContentView(R.layout.activity_drawer_content);
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.content_frame);
        // With a null root, the layout parameters declared on the root of new_profile are not
        // applied; the view is then added to the frame by hand.
        View contents = inflater.inflate(R.layout.new_profile, null, false);
        frameLayout.addView(contents);

        android.support.v7.app.ActionBar ab = getSupportActionBar();
        ab.setTitle("Signup");

        Button signUp = (Button)findViewById(R.id.profile_submit);
        signUp.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                // The fields are read at click time, so the controller gets the text as it stands
                // when the button is pressed.
                TextView firstTV = (TextView)findViewById(R.id.profile_first_name);
                TextView lastTV = (TextView)findViewById(R.id.profile_last_name);
                TextView emailTV = (TextView)findViewById(R.id.profile_email);
                TextView passTV = (TextView)findViewById(R.id.profile_password);

                // Each tap builds a fresh controller, and every field is assigned before execute()
                // is called.
                NewProfileController createNewProfile = new NewProfileController();
                createNewProfile.context = NewProfileActivity.this;
                createNewProfile.firstName = firstTV.getText().toString();
                createNewProfile.lastName = lastTV.getText().toString();
                createNewProfile.email = emailTV.getText().toString();
                createNewProfile.password = passTV.getText().toString();
                createNewProfile.execute();

                //Track Analytics Event
                ChirpEGoogleAnalytics.sendEvent("", "CREATENEWPROFILE", null, 0, 0, 0, "LoginPage");
                ChirpEAnalytics.trackAnalyticsEvent(NewProfileActivity.this.getApplicationContext(), "UserCreateProfile", getReferrer2(), "UserCreateProfile", "CreateNewProfile", "");
            }
        });
	}
}
