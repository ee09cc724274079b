/*
 * Shows one beacon message log passed in the intent under "beaconmessagelog". onCreate inflates
 * the detail layout into the content frame and fills in the title, the time and both descriptions.
 * It hides empty sections, hides the Go button when no target screen is named, and logs a load
 * event. goBeaconButton then opens the screen the message points at, using the log that onCreate
 * stored.
 */
package a2z.Mobile.BaseMultiEvent.activities;

import a2z.Mobile.BaseMultiEvent.Classes.BeaconMessageLog;
import a2z.Mobile.BaseMultiEvent.R;
import a2z.Mobile.BaseMultiEvent.Utils.ChirpEAnalytics;
import a2z.Mobile.BaseMultiEvent.Utils.LaunchUtils;
import a2z.Mobile.BaseMultiEvent.base.BaseActivity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BeaconNotificationDetail extends BaseActivity {

    public static final int FLAGS =
            DateUtils.FORMAT_SHOW_TIME |
                    DateUtils.FORMAT_SHOW_DATE |
                    DateUtils.FORMAT_ABBREV_MONTH;
    private BeaconMessageLog mMessageLog;
    private TextView mNotificationTitle;
    private TextView mNotificationTime;
    private TextView mNotificationShortDesc;
    private TextView mNotificationLongDesc;
    private AppCompatButton mGoButton;
    private CardView mLongDescCardView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content);

        FrameLayout parent = (FrameLayout) findViewById(R.id.content_frame);
        // Inflated with no root, so the inflated layout's own layout params are dropped and
        // addView gives it the frame's default params.
        parent.addView(getLayoutInflater().inflate(R.layout.activity_beacon_notification_detail, null, false));
        mNotificationTitle = (TextView) findViewById(R.id.beacon_notification_title);
        mNotificationTime = (TextView) findViewById(R.id.beacon_notification_time);
        mNotificationShortDesc = (TextView) findViewById(R.id.beacon_notification_short_desc);
        mNotificationLongDesc = (TextView) findViewById(R.id.beacon_notification_long_desc);
        mGoButton = (AppCompatButton) findViewById(R.id.beacon_go_button);
        mLongDescCardView = (CardView) findViewById(R.id.beacon_notification_long_card);

        // MULTIPLY tints the button's existing background drawable with the theme color and keeps
        // its shape. The text is set to white on top of it.
        mGoButton.getBackground().setColorFilter(getmThemeColor(), PorterDuff.Mode.MULTIPLY);
        mGoButton.setTextColor(getResources().getColor(R.color.white));
        // Without this extra, every view keeps its layout defaults and mMessageLog stays null.
        if (getIntent().getExtras() != null && getIntent().getExtras().getParcelable("beaconmessagelog") != null) {
            mMessageLog = getIntent().getExtras().getParcelable("beaconmessagelog");
            if (mMessageLog != null && mMessageLog.getmBeaconMessage() != null) {
                mNotificationTitle.setText(mMessageLog.getmBeaconMessage().getNotificationTitle());
                // The stored timestamp is multiplied by 1000 to give milliseconds, so 1500000000
                // becomes 1500000000000. Passing it as both start and end makes formatDateRange
                // print a single point in time rather than a range.
                mNotificationTime.setText(DateUtils.formatDateRange(this,
                        mMessageLog.getmNotificationTimeStamp() * 1000L,
                        mMessageLog.getmNotificationTimeStamp() * 1000L, FLAGS));
                // TextUtils.isEmpty treats null and "" alike, so either one hides the short
                // description.
                if (TextUtils.isEmpty(mMessageLog.getmBeaconMessage().getNotificationString())) {
                    mNotificationShortDesc.setVisibility(View.GONE);
                } else {
                    mNotificationShortDesc.setVisibility(View.VISIBLE);
                    mNotificationShortDesc.setText(mMessageLog.getmBeaconMessage().getNotificationString());
                }

                if (TextUtils.isEmpty(mMessageLog.getmBeaconMessage().getMessageString())) {
                    // The whole card is hidden, not just the text view, so no empty card is left
                    // on screen.
                    mLongDescCardView.setVisibility(View.GONE);
                } else {
                    mLongDescCardView.setVisibility(View.VISIBLE);
                    mNotificationLongDesc.setText(mMessageLog.getmBeaconMessage().getMessageString());
                }

                // With no Android screen name there is nothing for goBeaconButton to launch, so
                // the button is removed from the layout.
                if (TextUtils.isEmpty(mMessageLog.getmBeaconMessage().getAndroidScreenName())) {
                    mGoButton.setVisibility(View.GONE);
                }

                // The page key embeds the message ID, and appending "" turns the same ID into the
                // label string.
                ChirpEAnalytics.trackAnalyticsEvent(getApplicationContext(), "BeaconNotificationDetails?NotificationID=" + mMessageLog.getmBeaconMessage().getMessageID(),
                        getReferrer2(), "Beacon", "Load", mMessageLog.getmBeaconMessage().getMessageID() + "");
            }
        }
    }

    public void goBeaconButton(View view) {
        // Depends on mMessageLog having been set in onCreate. The Intent built from the message is
        // started as is.
        Intent beaconMessageIntent = LaunchUtils.launchScreenFromBeaconMessage(mMessageLog.getmBeaconMessage(), this);
        startActivity(beaconMessageIntent);
    }


}
