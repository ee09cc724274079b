/*
 * Renders one show special: its title, exhibitor name, booth label, and a web page for the
 * special's body. It also provides a checkbox that adds the special's exhibitor to, or removes it
 * from, the expo planner. The ShowSpecials comes from the fragment arguments set by newInstance,
 * or else from the host activity's intent extra under BUNDLE_KEY. onResume re-reads the favourite
 * state so that changes made on other screens show up in the checkbox.
 */
package a2z.Mobile.BaseMultiEvent.showspecials;

import a2z.Mobile.BaseMultiEvent.Classes.Exhibitor;
import a2z.Mobile.BaseMultiEvent.Classes.ShowSpecials;
import a2z.Mobile.BaseMultiEvent.R;
import a2z.Mobile.BaseMultiEvent.base.A2zApplication;
import a2z.Mobile.BaseMultiEvent.exhibitors.ExhibitorProfileActivity;
import a2z.Mobile.BaseMultiEvent.fragments.BaseFragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

/**
 * A  fragment representing an individual ShowSpecials detail screen.
 */
public class ShowSpecialsDetailsFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {

    private static final String MIME = "text/html";
    private static final String ENCODING = "utf-8";

    private ShowSpecials mShowSpecials;
    private Exhibitor mExhibitor;

    public static final String BUNDLE_KEY = "showspecial";

    /**
     * Template with two %d slots, filled in order with the special's SSID and the event id.
     */
    private String mShowSpecialsURL = "http://www.showspecials.example/mobileshowspecial.aspx?ssid=%d&eventid=%d";

    /**
     * The event id is read from app settings when the fragment is constructed. Integer.parseInt
     * throws NumberFormatException if the setting is not a plain integer.
     */
    private final int CHIRPE_EVENT_ID = Integer.parseInt(A2zApplication.getApp().getAppSettings(false).getChirpeEventId());

    @Bind(R.id.show_specials_add_exhibitor_text)
    TextView favoriteExhibitorText;

    @Bind(R.id.show_specials_add_exhibitor)
    CheckBox favoriteExhibitor;


    /**
     * Stores the special in the arguments under BUNDLE_KEY, which onCreateView checks before the
     * activity intent.
     */
    public static ShowSpecialsDetailsFragment newInstance(ShowSpecials showSpecials) {
        ShowSpecialsDetailsFragment detailsFragment = new ShowSpecialsDetailsFragment();
        Bundle argument = new Bundle();
        argument.putParcelable(BUNDLE_KEY, showSpecials);
        detailsFragment.setArguments(argument);
        return detailsFragment;
    }


    /**
     * The framework recreates fragments through this public no-argument constructor, so state must
     * travel in the arguments rather than constructor parameters.
     */
    public ShowSpecialsDetailsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View detailView = inflater.inflate(R.layout.fragment_show_specials_details, container, false);
        // The binding must happen before the favoriteExhibitor fields are used below.
        ButterKnife.bind(this, detailView);
        TextView showSpecialTitle = (TextView) detailView.findViewById(R.id.show_specials_detail_title);
        TextView exhibitorName = (TextView) detailView.findViewById(R.id.show_specials_detail_exhibitor);
        TextView boothNumber = (TextView) detailView.findViewById(R.id.show_specials_booth_number);
        WebView showSpecialBody = (WebView) detailView.findViewById(R.id.show_specials_detail_body);


        // The arguments take priority; the intent fallback covers a fragment placed directly in
        // ShowSpecialsDetailsActivity's layout without newInstance. If neither source is present,
        // the views stay empty.
        if (getArguments() != null && getArguments().getParcelable(BUNDLE_KEY) != null) {
            mShowSpecials = getArguments().getParcelable(BUNDLE_KEY);
        } else if (getActivity()!= null && getActivity().getIntent().getParcelableExtra(BUNDLE_KEY) != null) {
            mShowSpecials = getActivity().getIntent().getParcelableExtra(BUNDLE_KEY);
        }


        if (mShowSpecials != null) {
            mExhibitor = new Exhibitor(mShowSpecials.getBoothID());
            // The checkbox state is set before the listener is attached on the next lines, so this
            // initial setChecked does not call addToExpoPlan or removeFromExpoPlan.
            if (mExhibitor.IsFavorite()) {
                favoriteExhibitor.setChecked(true);
                favoriteExhibitorText.setText(R.string.remove_exhibitor_from_planner);
            } else {
                favoriteExhibitor.setChecked(false);
                favoriteExhibitorText.setText(R.string.add_exhibitor_to_planner);
            }

            favoriteExhibitor.setOnCheckedChangeListener(this);

            showSpecialTitle.setText(mShowSpecials.getSSTitle());
            exhibitorName.setText(mShowSpecials.getExhibitorName());

            // Example: SSID 12 and event id 5 give "...mobileshowspecial.aspx?ssid=12&eventid=5".
            // The formatted result replaces the template in the field.
            mShowSpecialsURL = String.format(mShowSpecialsURL, mShowSpecials.getSSID(), CHIRPE_EVENT_ID);
            showSpecialBody.loadUrl(mShowSpecialsURL);
            boothNumber.setText("Booth: " + mShowSpecials.getBoothLabel());
        }
        return detailView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh Exhibitor reflects the current planner state, while mExhibitor keeps the state
        // from onCreateView. The listener is attached by now, so a setChecked that changes the box
        // also runs onCheckedChanged on mExhibitor.
        Exhibitor exhibitor = new Exhibitor(mShowSpecials.getBoothID());
        if (exhibitor.IsFavorite() != mExhibitor.IsFavorite()) {
            if (exhibitor.IsFavorite()) {
                favoriteExhibitor.setChecked(true);
                favoriteExhibitorText.setText(R.string.remove_exhibitor_from_planner);
            } else {
                favoriteExhibitor.setChecked(false);
                favoriteExhibitorText.setText(R.string.add_exhibitor_to_planner);
            }
        }
    }

    /**
     * Same navigation as ShowSpecialsDetailsActivity.goToEbooth: it opens the exhibitor profile
     * for this special's booth and marks the referrer.
     */
    public void goToEbooth(View v) {

        Intent myIntent = new Intent(v.getContext(), ExhibitorProfileActivity.class);
        myIntent.putExtra("boothid", mShowSpecials.getBoothID());
        myIntent.putExtra("Referrer", "ShowSpecialsDetails");
        myIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(myIntent);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each toggle writes straight to the expo plan through mExhibitor and flips the label, so
        // the label always names the action the next tap will take.
        if (isChecked) {
            mExhibitor.addToExpoPlan();
            favoriteExhibitorText.setText(R.string.remove_exhibitor_from_planner);
        } else {
            mExhibitor.removeFromExpoPlan();
            favoriteExhibitorText.setText(R.string.add_exhibitor_to_planner);
        }
    }
}
