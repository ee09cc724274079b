/*
 * Shows one press release by filling the shared content frame with the detail layout. It reads the
 * press release passed in the launching intent and builds an Exhibitor for its booth. goToEbooth
 * then opens that booth's exhibitor profile.
 */
package a2z.Mobile.BaseMultiEvent.pressrelease;

import a2z.Mobile.BaseMultiEvent.Classes.Exhibitor;
import a2z.Mobile.BaseMultiEvent.Classes.PressRelease;
import a2z.Mobile.BaseMultiEvent.R;
import a2z.Mobile.BaseMultiEvent.base.BaseActivity;
import a2z.Mobile.BaseMultiEvent.exhibitors.ExhibitorProfileActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class PressReleaseDetailActivity extends BaseActivity {

    private Exhibitor mExhibitor;
    private PressRelease mPressRelease;


    /**
     * called when the activity is first created
     *
     * @param savedInstanceState bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.content);

        LayoutInflater inflater
                = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        FrameLayout parent = (FrameLayout) findViewById(R.id.content_frame);
        // The detail layout is inflated detached and then placed inside content_frame of the
        // shared content layout.
        parent.addView(inflater.inflate(R.layout.activity_press_release_detail, null, false));

        // The extra is read under the detail fragment's key, the same key the list puts it under.
        // If the extra is absent, both fields stay null.
        if (getIntent().getParcelableExtra(PressReleaseDetailFragment.BUNDLE_KEY) != null) {
            mPressRelease = getIntent().getParcelableExtra(PressReleaseDetailFragment.BUNDLE_KEY);
            if(mPressRelease != null) {
                mExhibitor = new Exhibitor(Integer.valueOf(mPressRelease.getBoothID()));
            }
        }

    }


    public void goToEbooth(View v) {
        // Requires mPressRelease to have been read in onCreate. The booth id is sent as boothid,
        // and Referrer marks the source screen. FLAG_ACTIVITY_REORDER_TO_FRONT brings an already
        // running profile activity forward instead of starting another.
        Intent myIntent = new Intent(v.getContext(), ExhibitorProfileActivity.class);
        myIntent.putExtra("boothid", mPressRelease.getBoothID());
        myIntent.putExtra("Referrer", "PressReleaseDetails");

        myIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(myIntent);
    }
}
