/*
 * Shows one press release's title, exhibitor, booth and body, and lets the user add the exhibitor
 * to or remove it from the expo planner. onCreateView takes the press release from the fragment
 * arguments or, failing that, from the host activity's intent. It then builds an Exhibitor from
 * the booth id and loads the body as a web page. The planner checkbox and its label always change
 * together: checked pairs with the remove text, unchecked with the add text. onResume re-reads the
 * exhibitor's favorite state to catch changes made elsewhere.
 */
package a2z.Mobile.BaseMultiEvent.pressrelease;

import a2z.Mobile.BaseMultiEvent.Classes.Exhibitor;
import a2z.Mobile.BaseMultiEvent.Classes.PressRelease;
import a2z.Mobile.BaseMultiEvent.R;
import a2z.Mobile.BaseMultiEvent.base.A2zApplication;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

public class PressReleaseDetailFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {

    private static final String MIME = "text/html";
    private static final String ENCODING = "utf-8";

    private PressRelease mPressRelease;
    private Exhibitor mExhibitor;
    @Bind(R.id.press_release_add_exhibitor_text)
    TextView favoriteExhibitorText;
    @Bind(R.id.press_release_add_exhibitor)
    CheckBox favoriteExhibitor;
    /**
     * Key for the press release in both fragment arguments and activity intents.
     */
    public static final String BUNDLE_KEY = "pressrelease";
    /**
     * URL template with two %d slots, filled in order with the press release id and the event id.
     * For ids 42 and 7, the query ends prid=42&eventid=7.
     */
    private String mPressReleaseURL = "http://www.pressportal.example/mobilepressrelease.aspx?prid=%d&eventid=%d";
    /**
     * Read once per fragment instance from the app settings. A non-numeric id makes
     * Integer.parseInt throw while the fragment is being constructed.
     */
    private final int CHIRPE_EVENT_ID = Integer.parseInt(A2zApplication.getApp().getAppSettings(false).getChirpeEventId());

    public static PressReleaseDetailFragment newInstance(PressRelease pressRelease) {
        PressReleaseDetailFragment detailsFragment = new PressReleaseDetailFragment();
        Bundle args = new Bundle();
        // Stored as arguments so the press release is available again when the fragment is
        // recreated.
        args.putParcelable(BUNDLE_KEY, pressRelease);
        detailsFragment.setArguments(args);
        return detailsFragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View detailView = inflater.inflate(R.layout.fragment_press_release_detail, container, false);
        ButterKnife.bind(this, detailView);

        TextView pressReleaseTitle = (TextView) detailView.findViewById(R.id.press_release_detail_title);
        TextView exhibitorName = (TextView) detailView.findViewById(R.id.press_release_detail_exhibitor);
        TextView boothName = (TextView) detailView.findViewById(R.id.press_release_booth_number);
        WebView pressReleaseBody = (WebView) detailView.findViewById(R.id.press_release_detail_body);


        // Arguments come first so newInstance works. The intent fallback covers a fragment created
        // without arguments inside an activity that was launched with the extra.
        if (this.getArguments() != null && getArguments().getParcelable(BUNDLE_KEY) != null) {
            mPressRelease = getArguments().getParcelable(BUNDLE_KEY);
        } else {
            if (getActivity() != null && getActivity().getIntent().getParcelableExtra(BUNDLE_KEY) != null) {
                mPressRelease = getActivity().getIntent().getParcelableExtra(BUNDLE_KEY);
            }
        }

        if (mPressRelease != null) {
            mExhibitor = new Exhibitor(Integer.valueOf(mPressRelease.getBoothID()));
            // The checkbox state is set before the listener is attached, so this initial
            // setChecked does not call addToExpoPlan or removeFromExpoPlan.
            if(mExhibitor.IsFavorite())
            {
                favoriteExhibitor.setChecked(true);
                favoriteExhibitorText.setText(R.string.remove_exhibitor_from_planner);
            }
            else
            {
                favoriteExhibitor.setChecked(false);
                favoriteExhibitorText.setText(R.string.add_exhibitor_to_planner);
            }
            favoriteExhibitor.setOnCheckedChangeListener(this);

            pressReleaseTitle.setText(mPressRelease.getPRTitle());
            exhibitorName.setText(mPressRelease.getExhibitorName());
            mPressReleaseURL = String.format(mPressReleaseURL, mPressRelease.getPRID(), CHIRPE_EVENT_ID);
            pressReleaseBody.loadUrl(mPressReleaseURL);
            boothName.setText("Booth: " + mPressRelease.getBoothLabel());
        }

        return detailView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Relies on mPressRelease and mExhibitor from onCreateView. A fresh Exhibitor is compared
        // with the one built there, and the checkbox is updated only when they differ. Because the
        // listener is already attached, that setChecked also runs onCheckedChanged.
        Exhibitor exhibitor = new Exhibitor(Integer.valueOf(mPressRelease.getBoothID()));
        if(exhibitor.IsFavorite() != mExhibitor.IsFavorite()) {
            if(exhibitor.IsFavorite()) {
                favoriteExhibitor.setChecked(true);
                favoriteExhibitorText.setText(R.string.remove_exhibitor_from_planner);
            } else {
                favoriteExhibitor.setChecked(false);
                favoriteExhibitorText.setText(R.string.add_exhibitor_to_planner);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Runs on user taps and on the setChecked in onResume. The label flips so that it offers
        // the opposite action.
        if (isChecked) {

            mExhibitor.addToExpoPlan();
            favoriteExhibitorText.setText(R.string.remove_exhibitor_from_planner);
        } else {
            mExhibitor.removeFromExpoPlan();
            favoriteExhibitorText.setText(R.string.add_exhibitor_to_planner);
        }
    }
}
