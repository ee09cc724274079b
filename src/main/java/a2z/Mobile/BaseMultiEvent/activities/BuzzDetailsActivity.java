/*
 * Shows one buzz message and records that it was viewed. onCreate puts the detail layout into the
 * shared content frame, reads the Tweet extra and fills the title, sender and message views. It
 * then reports a load event to ChirpEAnalytics with the app-wide referrer.
 */
package a2z.Mobile.BaseMultiEvent.activities;

import a2z.Mobile.BaseMultiEvent.Classes.Tweet;
import a2z.Mobile.BaseMultiEvent.R;
import a2z.Mobile.BaseMultiEvent.Utils.ChirpEAnalytics;
import a2z.Mobile.BaseMultiEvent.base.BaseActivity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * One buzz message from BuzzListActivity, passed as the "buzz" Tweet: its title (content), sender
 * (author) and message (text). An empty sender or message leaves no blank line.
 */
public class BuzzDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content);
        FrameLayout parent = (FrameLayout) findViewById(R.id.content_frame);
        parent.addView(getLayoutInflater().inflate(R.layout.activity_buzz_details, parent, false));
        // BaseActivity.setContentView may already have set a title from the "title" extra. This
        // fixed title is set afterwards, so it replaces that one.
        setTitle(R.string.buzz_details_title);

        Tweet buzz = (Tweet) getIntent().getSerializableExtra("buzz");
        // Without the extra, the screen closes before any view is filled or any event is logged.
        if (buzz == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.buzz_title)).setText(buzz.content);
        showOrHide((TextView) findViewById(R.id.buzz_sender), buzz.author);
        showOrHide((TextView) findViewById(R.id.buzz_message), buzz.getText());

        // A buzz whose id string is "42" is logged as page "BuzzDetail?BuzzID=42", and the same id
        // is passed again as the last argument.
        ChirpEAnalytics.trackAnalyticsEvent(getApplicationContext(), "BuzzDetail?BuzzID=" + buzz.getIdString(),
                getReferrer2(), ChirpEAnalytics.ActivityCategoryConstants.BUZZ_DETAIL,
                ChirpEAnalytics.ActivityConstants.LOAD, buzz.getIdString());
    }

    private static void showOrHide(TextView view, String text) {
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        view.setText(text);
    }
}
