/*
 * Binds exhibitor rows for two screens, the full exhibitor list and the user's own exhibitors,
 * which are told apart by the activity name passed to the constructor. Each row shows a name, a
 * booth label, an expo-plan check box, and badges for upgraded exhibitors and for those with
 * video. On the "MyExhibitors" screen a second check box records booth visits, and the adapter
 * itself handles it as its OnCheckedChangeListener. Expo-plan taps go to an optional
 * OnExhibitorItemInteractionListener when one is set; otherwise the adapter updates the exhibitor
 * and logs analytics itself. Check boxes take the app theme colour, through a tint list on
 * Lollipop and later and through pre-tinted drawables before that.
 */
package a2z.Mobile.BaseMultiEvent.ListAdapters;

import a2z.Mobile.BaseMultiEvent.Classes.AnalyticsDataSource;
import a2z.Mobile.BaseMultiEvent.Classes.AppSettings;
import a2z.Mobile.BaseMultiEvent.Classes.ChirpEGoogleAnalytics;
import a2z.Mobile.BaseMultiEvent.Classes.Exhibitor;
import a2z.Mobile.BaseMultiEvent.R;
import a2z.Mobile.BaseMultiEvent.Utils.ChirpEAnalytics;
import a2z.Mobile.BaseMultiEvent.exhibitors.ExhibitorListFragment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconTextView;

import java.util.ArrayList;
import java.util.List;

public class ExhibitorListAdapter extends ArrayAdapter<Exhibitor> implements CompoundButton.OnCheckedChangeListener {

    /**
     * Values for the constructor's activityName; only ACTIVITY_MY_EXHIBITORS changes how rows are
     * bound.
     */
    public static final String ACTIVITY_EXHIBITOR_LIST = "ExhibitorList";
    public static final String ACTIVITY_MY_EXHIBITORS = "MyExhibitors";

    /**
     * Evaluated once when the class loads. setButtonTintList exists only from API 21, so older
     * devices swap the pre-tinted drawables instead.
     */
    private static final boolean mTintSupported = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);

    private Context _context;
    private int _textViewResourceId;
    /**
     * Read by getView for each position.
     */
    private List<Exhibitor> _objExhibitorList;
    public String referrer;
    private AnalyticsDataSource mAnalyticsDataSource;
    /**
     * Compared against ACTIVITY_MY_EXHIBITORS in every getView call, so it must not be null.
     */
    private String mActivityName;
    private OnExhibitorItemInteractionListener mListener;

    /**
     * Unchecked and checked box drawables tinted with the theme colour. The visited check box uses
     * them as its button only below Lollipop.
     */
    Drawable mCheckBox;
    Drawable mCheckBoxCheck;
    /**
     * Final, so each constructor must assign it.
     */
    private final ColorStateList colorStateCheckBox;

    public List<Exhibitor> getExhibitorList() {
        return _objExhibitorList;
    }

    /**
     * Swaps only this reference; the ArrayAdapter base class keeps the list passed to the
     * constructor.
     */
    public void setExhibitorList(ArrayList<Exhibitor> list) {
        _objExhibitorList = list;
    }

    public ExhibitorListAdapter(Context context, final ArrayList<Exhibitor> obj, String Referrer, String activityName) {
        super(context, R.layout.exhibtior_list_item, obj);
        this._context = context;
        this._objExhibitorList = obj;
        this.referrer = Referrer;
        this.mActivityName = activityName;
        // Loads the outline box and passes it through DrawableCompat tinting with the theme colour
        // read from AppSettings.
        mCheckBox = context.getResources().getDrawable(R.drawable.ic_action_check_box_outline_blank);
        mCheckBox = DrawableCompat.wrap(mCheckBox);
        DrawableCompat.setTint(mCheckBox, AppSettings.get().getThemeColor(context));
        mCheckBox = DrawableCompat.unwrap(mCheckBox);
        mCheckBoxCheck = context.getResources().getDrawable(R.drawable.ic_action_check_box);
        mCheckBoxCheck = DrawableCompat.wrap(mCheckBoxCheck);
        DrawableCompat.setTint(mCheckBoxCheck, AppSettings.get().getThemeColor(context));
        mCheckBoxCheck = DrawableCompat.unwrap(mCheckBoxCheck);
        // The one empty state set matches every state. The box is therefore tinted with the theme
        // colour whether it is checked, pressed or disabled.
        colorStateCheckBox = new ColorStateList(
                new int[][]{new int[]{}},
                new int[]{
                        AppSettings.get().getThemeColor(context)
                }
        );
    }

    /**
     * Same setup as the other constructor, but it also registers a listener that takes over adding
     * to and removing from the expo plan.
     */
    public ExhibitorListAdapter(Context context, final ArrayList<Exhibitor> obj, String Referrer, ExhibitorListAdapter.OnExhibitorItemInteractionListener listener, String activityName) {
        super(context, R.layout.exhibtior_list_item, obj);
        this._context = context;
        this._objExhibitorList = obj;
        this.referrer = Referrer;
        this.mActivityName = activityName;
        setListener(listener);
        colorStateCheckBox = new ColorStateList(
                new int[][]{new int[]{}},
                new int[]{
                        AppSettings.get().getThemeColor(context)
                }
        );
        mCheckBox = context.getResources().getDrawable(R.drawable.ic_action_check_box_outline_blank);
        mCheckBox = DrawableCompat.wrap(mCheckBox);
        DrawableCompat.setTint(mCheckBox, AppSettings.get().getThemeColor(context));
        mCheckBox = DrawableCompat.unwrap(mCheckBox);
        mCheckBoxCheck = context.getResources().getDrawable(R.drawable.ic_action_check_box);
        mCheckBoxCheck = DrawableCompat.wrap(mCheckBoxCheck);
        DrawableCompat.setTint(mCheckBoxCheck, AppSettings.get().getThemeColor(context));
        mCheckBoxCheck = DrawableCompat.unwrap(mCheckBoxCheck);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.exhibtior_list_item, null);

        }
        // A null entry skips all binding, so a recycled row keeps what it last showed.
        final Exhibitor exhibitor = _objExhibitorList.get(position);
        if (exhibitor != null) {

            final CheckBox chkExpoPlan = (CheckBox) v.findViewById(R.id.favorite);
            // A non-focusable check box leaves focus with the row, so the list's own item clicks
            // keep working.
            chkExpoPlan.setFocusable(false);

            TextView txtExhibitorName = (TextView) v.findViewById(R.id.exhibitor_name);
            TextView txtBoothLabel = (TextView) v.findViewById(R.id.booth_label);
            IconTextView enhancedBadge = (IconTextView) v.findViewById(R.id.exhibitor_list_enhancedBadge);
            IconTextView videodBadge = (IconTextView) v.findViewById(R.id.exhibitor_list_videoBadge);
            CheckBox boothVisitedCheckBox = (CheckBox) v.findViewById(R.id.exhibitor_list_booth_visited);

            if (chkExpoPlan != null) {
                // A new listener is set on every bind, so a recycled row's box acts on the
                // exhibitor now in that row.
                chkExpoPlan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chkExpoPlan.setFocusable(false);
                        // The box has already toggled when onClick runs, so isChecked() is the
                        // user's new choice.
                        if (chkExpoPlan.isChecked()) {
                            // When a listener is set, it takes full charge of the change. The
                            // adapter then neither updates the exhibitor nor sends analytics.
                            if (getListener() != null) {
                                getListener().addToExpoPlan(exhibitor);
                            } else {
                                exhibitor.addToExpoPlan();
                                ChirpEGoogleAnalytics.addToExpoPlan("ExhibitorList", exhibitor.BoothID(), exhibitor.CoID(), ExhibitorListFragment.TAG);
                                // Sends two analytics records, one through ChirpEGoogleAnalytics
                                // and one through ChirpEAnalytics. The second carries the referrer
                                // and the booth ID as a string, for example 315 becomes "315".
                                ChirpEAnalytics.trackAnalyticsEvent(getContext(), "ExhibitorList", referrer, "ExhibitorList", "AddToExpoPlan", "" + exhibitor.BoothID());
                            }
                        } else if (!chkExpoPlan.isChecked()) {
                            if (getListener() != null) {
                                getListener().removeFromExpoPlan(exhibitor);
                            } else {
                                exhibitor.removeFromExpoPlan();
                                ChirpEGoogleAnalytics.sendEvent("(null)", "REMOVEFROMEXPOPLAN",
                                        "ExhibitorList", exhibitor.BoothID(), exhibitor.CoID(), 0, "ExhibitorList");
                                ChirpEAnalytics.trackAnalyticsEvent(getContext(), "ExhibitorList", referrer, "ExhibitorList", "RemoveFromExpoPlan", "" + exhibitor.BoothID());
                            }
                        }
                    }
                });
                // Programmatic setChecked does not fire the OnClickListener above, so binding a
                // row never adds to or removes from the plan.
                if (exhibitor.IsFavorite()) {
                    chkExpoPlan.setChecked(true);
                } else {
                    chkExpoPlan.setChecked(false);
                }
            }

            if (txtExhibitorName != null) {
                txtExhibitorName.setText(exhibitor.ExhibitorName());
            }

            if (txtBoothLabel != null) {
                txtBoothLabel.setText("Booth: " + exhibitor.BoothLabels());
            }

            // An UpgradeLevel of 0 or 1 removes the badge from the layout. A level of 2 or more
            // shows it in the theme colour. Both branches set visibility because the row may be
            // recycled from an exhibitor with the other level.
            if (enhancedBadge != null && exhibitor.UpgradeLevel() <= 1) {
                enhancedBadge.setVisibility(View.GONE);
            } else if (enhancedBadge != null && exhibitor.UpgradeLevel() > 1) {
                enhancedBadge.setTextColor(AppSettings.get().getThemeColor(getContext()));
                enhancedBadge.setVisibility(View.VISIBLE);
            }

            // Without video, the badge becomes INVISIBLE rather than GONE, so it still takes up
            // its space in the row.
            if (videodBadge != null && !exhibitor.HasVideo()) {
                videodBadge.setVisibility(View.INVISIBLE);
            } else if (videodBadge != null && exhibitor.HasVideo()) {
                videodBadge.setTextColor(AppSettings.get().getThemeColor(getContext()));
                videodBadge.setVisibility(View.VISIBLE);
            }

            // Only the MyExhibitors screen touches the visited check box. On other screens it
            // keeps the visibility the layout gives it.
            if (mActivityName.equals(ACTIVITY_MY_EXHIBITORS) && boothVisitedCheckBox != null) {
                boothVisitedCheckBox.setVisibility(View.VISIBLE);
                // The tag carries this row's exhibitor to onCheckedChanged, which is shared by
                // every row.
                boothVisitedCheckBox.setTag(exhibitor);
                // Attached before the setChecked calls below. When a recycled box's state differs
                // from this exhibitor's IsVisited(), setChecked fires onCheckedChanged, which
                // calls visitBooth or unVisitBooth with the state the exhibitor already has.
                boothVisitedCheckBox.setOnCheckedChangeListener(this);
                if (mTintSupported) {
                    boothVisitedCheckBox.setButtonTintList(colorStateCheckBox);
                }
                // Below Lollipop the drawable is also set here, because onCheckedChanged runs only
                // when the checked state actually changes.
                if (exhibitor.IsVisited()) {
                    boothVisitedCheckBox.setChecked(true);
                    if (!mTintSupported) {
                        boothVisitedCheckBox.setButtonDrawable(mCheckBoxCheck);
                    }
                } else {
                    boothVisitedCheckBox.setChecked(false);
                    if (!mTintSupported) {
                        boothVisitedCheckBox.setButtonDrawable(mCheckBox);
                    }
                }
            }
        }
        return v;
    }

    public OnExhibitorItemInteractionListener getListener() {
        return mListener;
    }


    public void setListener(OnExhibitorItemInteractionListener listener) {
        this.mListener = listener;
    }

    /**
     * Lets the hosting screen handle expo-plan changes in place of the adapter. Each method
     * receives the row's exhibitor.
     */
    public interface OnExhibitorItemInteractionListener {
        void addToExpoPlan(Exhibitor exhibitor);

        void removeFromExpoPlan(Exhibitor exhibitor);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Stays null when the button has no tag. In that case only the drawable is swapped and no
        // visit is recorded.
        Exhibitor exhibitor = null;
        if (buttonView.getTag() != null) {
            exhibitor = ((Exhibitor) buttonView.getTag());
        }
        if (isChecked) {
            if (!mTintSupported) {
                buttonView.setButtonDrawable(mCheckBoxCheck);
            }
            if (exhibitor != null) {
                // Visits are recorded through static Exhibitor methods keyed by the booth ID as a
                // string, for example booth 315 is passed as "315".
                Exhibitor.visitBooth(Integer.toString(exhibitor.BoothID()));
            }
        } else {
            if (!mTintSupported) {
                buttonView.setButtonDrawable(mCheckBox);
            }
            if (exhibitor != null) {
                Exhibitor.unVisitBooth(Integer.toString(exhibitor.BoothID()));
            }
        }
    }
}
