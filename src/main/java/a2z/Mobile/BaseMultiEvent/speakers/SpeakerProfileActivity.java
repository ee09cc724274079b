/*
 * Shows one speaker's profile. onCreate reads speakerid from the intent, loads that Speaker and
 * sends two analytics events, then binds the views and sets the toolbar title, the colors and the
 * HTML body. setContentView must run before binding, and binding must run before the toolbar and
 * themeWidgets use the views.
 */
package a2z.Mobile.BaseMultiEvent.speakers;

import a2z.Mobile.BaseMultiEvent.Classes.ChirpEGoogleAnalytics;
import a2z.Mobile.BaseMultiEvent.Classes.Speaker;
import a2z.Mobile.BaseMultiEvent.R;
import a2z.Mobile.BaseMultiEvent.Utils.ChirpEAnalytics;
import a2z.Mobile.BaseMultiEvent.base.BaseDetailActivity;
import a2z.Mobile.BaseMultiEvent.widgets.DetailWebView;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

public class SpeakerProfileActivity extends BaseDetailActivity {

    @Bind(R.id.appbar) AppBarLayout appBarLayout;
    @Bind(R.id.toolbar) Toolbar toolbar;
    @Bind(R.id.speaker_detail_body) DetailWebView detailBody;
    Speaker speaker = null;

    int avatarSize;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Speaker Profile");
        avatarSize = getResources().getDimensionPixelSize(R.dimen.avatar_size);
        setContentView(R.layout.speaker_profile);

        Bundle extras = getIntent().getExtras();
        // Bundle.getInt returns 0 when speakerid is absent, so a missing extra builds Speaker(0).
        Integer speakerID = extras.getInt("speakerid");
        speaker = new Speaker(speakerID);

        if (speaker != null) {
            // Analytics failures are caught and printed, so they never stop the screen from being
            // built.
            try {
                ChirpEGoogleAnalytics.sendEvent( "SpeakerID=" + speaker.SpeakerID(), "SPEAKER_PROFILE", "SpeakerProfile", 0, 0, 0, extras.getString("Referrer"));
                ChirpEAnalytics.trackAnalyticsEvent(getApplicationContext(), "SpeakerDetails?SpeakerID=" + speaker.SpeakerID(), getReferrer2(), "SpeakerDetails", "Load", "" + speaker.SpeakerID());


            } catch (Exception e) {
                e.printStackTrace();
            }
            ButterKnife.bind(this);
            // The parts are joined with single spaces, so an empty suffix leaves a trailing space,
            // as in "A B ".
            toolbar.setTitle(speaker.FirstName() + " " + speaker.LastName() + " " + speaker.Suffix());
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            themeWidgets();
            // The asset base URL makes relative links and images in the HTML resolve to files
            // packed in the app's assets.
            detailBody.loadDataWithBaseURL("file:///android_asset/", speaker.HTMLDetails(), "text/html", "utf-8", null);
        }
    }

    @Override
    protected void themeWidgets() {
        toolbar.setTitleTextAppearance(this, R.style.SessionDetailsTitle);
        toolbar.setTitleTextColor(Color.argb(255, 255, 255, 255));
        toolbar.setBackgroundColor(mThemeColor);
        appBarLayout.setBackgroundColor(mThemeColor);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the stored intent changes. onCreate does not run again, so the speaker already on
        // screen stays there.
        setIntent(intent);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

    }
}
