/*
 * Shows one selected show special by inflating the details layout into the shared content frame.
 * It reads the ShowSpecials parcel that the list passes under
 * ShowSpecialsDetailsFragment.BUNDLE_KEY. goToEbooth then opens the matching exhibitor profile by
 * booth id.
 */
package a2z.Mobile.BaseMultiEvent.showspecials;

import a2z.Mobile.BaseMultiEvent.Classes.Exhibitor;
import a2z.Mobile.BaseMultiEvent.Classes.ShowSpecials;
import a2z.Mobile.BaseMultiEvent.R;
import a2z.Mobile.BaseMultiEvent.base.BaseActivity;
import a2z.Mobile.BaseMultiEvent.exhibitors.ExhibitorProfileActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Use this Activity to show details of a selected Show Special
 */
public class ShowSpecialsDetailsActivity extends BaseActivity {

    private ShowSpecials mShowSpecials;
    private Exhibitor mExhibitor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content);
        LayoutInflater inflater = (LayoutInflater) getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        FrameLayout parent = (FrameLayout) findViewById(R.id.content_frame);
        // The details layout is added as a child of content_frame from the generic "content"
        // layout rather than being set as the whole content view.
        parent.addView(inflater.inflate(R.layout.activity_show_specials_details, null, false));
        Intent intent = getIntent();
        // The extra key is the fragment's BUNDLE_KEY, which is the same key
        // ShowSpecialsListFragment uses when it starts this activity.
        if (intent.getParcelableExtra(ShowSpecialsDetailsFragment.BUNDLE_KEY) != null) {
            mShowSpecials = getIntent().getParcelableExtra(ShowSpecialsDetailsFragment.BUNDLE_KEY);
            if (mShowSpecials != null) {
                mExhibitor = new Exhibitor(mShowSpecials.getBoothID());
            }
        }

    }

    /**
     * The View argument only supplies the Context for the intent. The method depends on onCreate
     * having found a ShowSpecials extra, otherwise mShowSpecials is null.
     */
    public void goToEbooth(View v) {

        Intent myIntent = new Intent(v.getContext(), ExhibitorProfileActivity.class);
        myIntent.putExtra("boothid", mShowSpecials.getBoothID());
        myIntent.putExtra("Referrer", "ShowSpecialsDetails");
        // REORDER_TO_FRONT brings an existing ExhibitorProfileActivity in the task forward instead
        // of stacking a new one.
        myIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(myIntent);
    }
}
