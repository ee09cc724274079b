/*
 * Shows one exhibitor's profile and lets the user act on it. onCreate resolves the referrer and
 * then calls populateView, which reads "boothid" from the intent, loads an Exhibitor and fills the
 * title, booth label, HTML details, logo, contact rows, favourite star and visited box. The click
 * handlers and the favourite logic read the shared exhibitor field, so they depend on populateView
 * having run first. Each action (map, notes, meeting, visited, favourite) records analytics events
 * and updates both the view and the stored exhibitor state. onOffsetChanged swaps in a compact
 * action bar as the app bar collapses.
 */
package a2z.Mobile.BaseMultiEvent.exhibitors;

import a2z.Mobile.BaseMultiEvent.Classes.AnalyticsDataSource;
import a2z.Mobile.BaseMultiEvent.Classes.Appointment;
import a2z.Mobile.BaseMultiEvent.Classes.CFunctions;
import a2z.Mobile.BaseMultiEvent.Classes.ChirpEGoogleAnalytics;
import a2z.Mobile.BaseMultiEvent.Classes.Exhibitor;
import a2z.Mobile.BaseMultiEvent.R;
import a2z.Mobile.BaseMultiEvent.Utils.ChirpEAnalytics;
import a2z.Mobile.BaseMultiEvent.Utils.DateUtil;
import a2z.Mobile.BaseMultiEvent.Utils.DialogUtils;
import a2z.Mobile.BaseMultiEvent.base.BaseDetailActivity;
import a2z.Mobile.BaseMultiEvent.images.SVGActivity;
import a2z.Mobile.BaseMultiEvent.planner.MeetingFragment;
import a2z.Mobile.BaseMultiEvent.widgets.DetailWebView;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.joanzapata.iconify.widget.IconTextView;
import com.squareup.picasso.Picasso;

/**
 * The activity passes itself to addOnOffsetChangedListener and overrides onOffsetChanged, which
 * ties the app bar's scroll position to the compact action bar.
 */
public class ExhibitorProfileActivity extends BaseDetailActivity {

    /**
     * These fields are filled by ButterKnife.bind in onCreate and are null before that call.
     */
    @Bind(R.id.mapit_icon) ImageView mapItIcon;
    @Bind(R.id.visited_icon) ImageView visitedIcon;
    @Bind(R.id.calendar_icon) ImageView calendarIcon;
    @Bind(R.id.notes_icon) ImageView notesIcon;
    @Bind(R.id.exhibitor_detail_body) DetailWebView detailBody;
    @Bind(R.id.exhibitor_title) TextView title;
    @Bind(R.id.exhibitor_subtitle) TextView subtitle;
    @Bind(R.id.fab_exhibitor_fav) FloatingActionButton fab;
    @Bind(R.id.exhibitor_logo) ImageView exhibitorLogo;
    @Bind(R.id.exhibitor_logo_card) CardView exhibitorLogoCard;
    @Bind(R.id.exhibitor_contact_card) CardView exhibitorContactCard;
    @Bind(R.id.company_email) TextView companyEmail;
    @Bind(R.id.company_website) TextView companyWebsite;
    @Bind(R.id.company_phone) TextView companyPhone;
    @Bind(R.id.main_content) CoordinatorLayout mainContent;
    @Bind(R.id.exhibitor_actions) LinearLayout exhibitorActions;
    @Bind(R.id.nested_scroll) NestedScrollView nestedScrollView;
    @Bind(R.id.toolbar) Toolbar toolbar;
    @Bind(R.id.exhibitor_actions_toolbar) FrameLayout exhibitorActionsToolbar;
    @Bind(R.id.appbar) AppBarLayout appBarLayout;
    @Bind(R.id.visited_icon_tb) IconTextView visitedIconToolbar;
    @Bind(R.id.expanded_titlebar) LinearLayout expandedTitlebar;

    /**
     * Replaced with a fresh Exhibitor on each populateView. Every click handler reads it, and
     * onVisitedClick also writes its cached visited flag.
     */
    Exhibitor exhibitor = null;
    Exhibitor noteExhibitor = null;
    private AnalyticsDataSource mAnalyticsDataSource;
    /**
     * The booth id that was last loaded; onResume compares it with the intent to decide whether to
     * reload.
     */
    private int mBoothID;
    Handler mHandler;
    /**
     * Remembers whether the compact bar is showing, so the show and hide animations run once per
     * crossing instead of on every scroll offset.
     */
    private boolean toolbarShown;
    private String referrer = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
        // setContentView must come before bind, and bind before setSupportActionBar, otherwise
        // toolbar and appBarLayout would still be null.
        setContentView(R.layout.exhibitor_profile);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        appBarLayout.addOnOffsetChangedListener(this);

        // getExtras() must be non-null here. When the "Referrer" extra is missing or empty, the
        // stored config value is used instead.
        referrer = getIntent().getExtras().getString("Referrer");
        if(referrer==null || referrer.equals(""))
            referrer = CFunctions.getConfig(this,"Referrer");
        mAnalyticsDataSource = AnalyticsDataSource.getAnalyticsDataSource(this);
        // Must run before the analytics call below, which reads exhibitor.
        populateView();

        // Skipped when the activity is recreated from saved state, so a rotation does not log a
        // second Load event.
        if(savedInstanceState==null)
        ChirpEAnalytics.trackAnalyticsEvent(getApplicationContext(), "BoothProfile?BoothID=" + exhibitor.BoothID(), getReferrer2(), "BoothProfile", "Load", ""+exhibitor.BoothID());
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Reloads only when the intent's booth id differs from the one last shown. For example, if
        // booth 12 is loaded and the intent now says 15, populateView runs; if it still says 12,
        // nothing changes.
        if(mBoothID != getIntent().getExtras().getInt("boothid")) {
            populateView();
        }
    }

    private void populateView() {
        // getInt returns 0 when "boothid" is absent, which leads into the not-found branch below.
        mBoothID = getIntent().getExtras().getInt("boothid");
        exhibitor = new Exhibitor(mBoothID);
        // Theming runs before the id check, so it is applied even when the screen is about to
        // finish.
        themeWidgets();

        // A booth id of 0 means no exhibitor was found. The screen finishes with RESULT_CANCELED,
        // and the remaining widgets are left unfilled.
        if (exhibitor.BoothID() == 0) {
            setResult(RESULT_CANCELED);
            finish();
        }else{
            setResult(RESULT_OK);
            getSupportActionBar().setTitle(exhibitor.ExhibitorName());
            title.setText(exhibitor.ExhibitorName());
            // The asset base URL lets relative references in the detail HTML resolve against the
            // app's bundled assets.
            detailBody.loadDataWithBaseURL("file:///android_asset/", exhibitor.HTMLDetails(), "text/html", "utf-8", null);
            // compareToIgnoreCase against "" returns the label's length. Any non-empty label
            // therefore passes ("A12" gives 3), while an empty one gives 0 and leaves the subtitle
            // unset.
            if(exhibitor.BoothLabel().compareToIgnoreCase("")>0){
                subtitle.setText("Booth: " + exhibitor.BoothLabel());
                getSupportActionBar().setSubtitle("Booth: "+ exhibitor.BoothLabel());
            }
            if(exhibitor.IsFavorite()){
                fab.setImageResource(R.drawable.ic_action_star);
            }else{
                fab.setImageResource(R.drawable.ic_action_star_outline);
            }
            if(exhibitor.IsVisited()){
                visitedIcon.setImageResource(R.drawable.fa_check_square_o);
                visitedIconToolbar.setText("{fa-check-square-o}");
            }else{
                visitedIcon.setImageResource(R.drawable.fa_square_o);
                visitedIconToolbar.setText("{fa-square-o}");
            }
            // The logo card is hidden when there is no URL or no connection. Otherwise Picasso
            // loads the image asynchronously, scaled to fit inside the logo dimensions.
            if (TextUtils.isEmpty(exhibitor.LogoUrl()) || !CFunctions.IsInternetAvailable(getApplicationContext())) {
                exhibitorLogoCard.setVisibility(View.GONE);
            } else {
                Picasso.with(ExhibitorProfileActivity.this).load(exhibitor.LogoUrl()).centerInside().resizeDimen(R.dimen.logo_width, R.dimen.logo_height).into(exhibitorLogo);
            }
            // The card is hidden only when all three contact values are empty. Otherwise each row
            // is shown or hidden on its own, and VISIBLE is set explicitly because a reload on
            // resume may follow an earlier hide.
            if (TextUtils.isEmpty(exhibitor.Email()) && TextUtils.isEmpty(exhibitor.Phone()) && TextUtils.isEmpty(exhibitor.Url())) {
                exhibitorContactCard.setVisibility(View.GONE);
            } else {
                if (TextUtils.isEmpty(exhibitor.Email())) {
                    companyEmail.setVisibility(View.GONE);
                } else {
                    companyEmail.setVisibility(View.VISIBLE);
                    companyEmail.setText(exhibitor.Email());
                }
                if (TextUtils.isEmpty(exhibitor.Url())) {
                    companyWebsite.setVisibility(View.GONE);
                } else {
                    companyWebsite.setVisibility(View.VISIBLE);
                    companyWebsite.setText(exhibitor.Url());
                }
                if (TextUtils.isEmpty(exhibitor.Phone())) {
                    companyPhone.setVisibility(View.GONE);
                } else {
                    companyPhone.setVisibility(View.VISIBLE);
                    companyPhone.setText(exhibitor.Phone());
                }

            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action_home item is consumed here without further handling, and every other item
        // goes to the base class.
        return item.getItemId() == R.id.action_home ? true : super.onOptionsItemSelected(item);
    }

    // Shows the compact action toolbar once the app bar is nearly collapsed, and hides it again on expand
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // verticalOffset is 0 when fully expanded and minus the total scroll range when fully
        // collapsed. With a range of 400 and a trigger of 50, the bar appears once the offset
        // reaches -350 and hides again above that.
        if(-verticalOffset >= (appBarLayout.getTotalScrollRange()- mActionsScrollTrigger) && !toolbarShown){
            exhibitorActionsToolbar.setVisibility(View.VISIBLE);
            exhibitorActionsToolbar.animate().translationY(exhibitorActionsToolbar.getHeight());
            toolbarShown = true;
        }else if(-verticalOffset < (appBarLayout.getTotalScrollRange()- mActionsScrollTrigger) && toolbarShown){
            exhibitorActionsToolbar.animate().translationY(0);
            exhibitorActionsToolbar.setVisibility(View.GONE);
            toolbarShown = false;
        }

        // Elevation is raised only at the exact fully collapsed offset. The SDK check is needed
        // because setElevation exists only from Lollipop on.
        if(-verticalOffset == appBarLayout.getTotalScrollRange()){
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
                exhibitorActionsToolbar.setElevation(10);
            }
        }else{
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
                exhibitorActionsToolbar.setElevation(0.0f);
        }
    }

    @Override
    protected void themeWidgets(){
        toolbar.setTitleTextAppearance(this, R.style.SessionDetailsTitle);
        toolbar.setSubtitleTextAppearance(this, R.style.SessionDetailsSubtitleToolbar);
        // mThemeColor is applied to the toolbar, the app bar, the four action icons and both title
        // bars, so they share one colour.
        toolbar.setBackgroundColor(mThemeColor);
        appBarLayout.setBackgroundColor(mThemeColor);
        mapItIcon.setColorFilter(mThemeColor);
        notesIcon.setColorFilter(mThemeColor);
        calendarIcon.setColorFilter(mThemeColor);
        visitedIcon.setColorFilter(mThemeColor);
        exhibitorActionsToolbar.setBackgroundColor(mThemeColor);
        expandedTitlebar.setBackgroundColor(mThemeColor);

        fab.setBackgroundTintList(getColorStateListButton());
    }

    @OnClick({R.id.map_it_sv, R.id.map_it_tb})
    public void onMapItClick() {
        // Logs to both analytics services, then opens SVGActivity with the exhibitor's map booth
        // id and map id. REORDER_TO_FRONT brings an already running map activity forward instead
        // of stacking a new one.
        ChirpEGoogleAnalytics.sendEvent("MapId=" + exhibitor.MapID(), "FLOORPLAN", "ExhibitorDetail", exhibitor.BoothID(), exhibitor.CoID(), 0, "ExhibitorDetail");
        ChirpEAnalytics.trackAnalyticsEvent(getApplicationContext(), "BoothProfile?BoothID=" + exhibitor.BoothID(), getReferrer2(), "BoothProfile", "MapIt", ""+exhibitor.BoothID());
        Intent intent = new Intent(this, SVGActivity.class);
        intent.putExtra("boothId", exhibitor.MapItBoothID());
        intent.putExtra("MapID", exhibitor.MapID());
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    @OnClick({R.id.notes_tb, R.id.notes_sv})
    public void onNotesClick(){
        ChirpEGoogleAnalytics.sendEvent("Booth=" + exhibitor.BoothLabel(), "EXHIBITORNOTES", "ExhibitorProfile", exhibitor.BoothID(), exhibitor.CoID(), 0, "ExhibitorProfile");
        ChirpEAnalytics.trackAnalyticsEvent(getApplicationContext(), "BoothProfile?BoothID=" + exhibitor.BoothID(), getReferrer2(), "BoothProfile", "Notes", ""+exhibitor.BoothID());
        // The dialog is prefilled with the saved note. A null note on save is stored as an empty
        // string, which clears the note.
        DialogUtils.NoteInputDialog(this, exhibitor.ExhibitorName(), exhibitor.SavedNote(), false, new DialogUtils.NoteSaveInterface() {
            @Override
            public void onSaveNote(String note, String title) {
                if (note != null) {
                    exhibitor.saveNote(note);
                } else {
                    exhibitor.saveNote("");
                }
            }
        });
    }

    @OnClick({R.id.calendar_tb, R.id.calendar_sv})
    public void onMeetingClick(){
        // Builds a new local, unsynced appointment draft with id 0, the event start date, default
        // times and this booth as recipient. The sender id comes from the contact id when the user
        // is logged in and is -1 otherwise; parseLong throws if that id is not numeric.
        Appointment ap = new Appointment()
                .withID(0L)
                .withDate(DateUtil.getEventStartDate())
                .withStartTime(DateUtil.getDefaultStartTime())
                .withEndTime(DateUtil.getDefaultEndTime())
                .withTitle("")
                .withLocation("")
                .withSenderID(CFunctions.isUserLoggedIn(this) ? Long.parseLong(CFunctions.getContactId(this)) : -1L)
                .withRecipientID(mBoothID)
                .withSender(CFunctions.isUserLoggedIn(this) ? CFunctions.getConfig(getApplicationContext(), "contact_name") : "")
                .withRecipient(exhibitor.ExhibitorName() + " (" + exhibitor.BoothLabel() + ")")
                .withSenderType("A")
                .withRecipientType("E")
                .withStatus(Appointment.STATUS_NEW)
                .withHBPAppointment(0L)
                .withTableType("MobileAppointment")
                .withNotes("")
                .withMessage("")
                .withLocal(true)
                .withSynced(false);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        MeetingFragment.newInstance(this, ap, false).show(ft, "dialog");
        // Adds the exhibitor to the expo plan as soon as the dialog opens, whether or not a
        // meeting is then saved. If the exhibitor is already a favourite, this does nothing.
        addToExpoPlan();
    }

    @OnClick({R.id.visited_sv, R.id.visited_tb})
    public void onVisitedClick(View view){
        // Toggles the visited state: both icons and the Snackbar change first, the change is then
        // stored through the static Exhibitor call, and the cached _IsVisited flag is flipped so
        // the next click goes the other way.
        if(exhibitor.IsVisited()){
            visitedIconToolbar.setText("{fa-square-o}");
            visitedIcon.setImageResource(R.drawable.fa_square_o);
            Snackbar.make(view, R.string.exhibitor_unvisit_snack, Snackbar.LENGTH_SHORT).show();
            Exhibitor.unVisitBooth(exhibitor.BoothID()+"");
            exhibitor._IsVisited = false;
            ChirpEAnalytics.trackAnalyticsEvent(getApplicationContext(), "BoothProfile?BoothID=" + exhibitor.BoothID(), getReferrer2(), "BoothProfile", "BoothUnVisited", ""+exhibitor.BoothID());
        }else{
            visitedIconToolbar.setText("{fa-check-square-o}");
            visitedIcon.setImageResource(R.drawable.fa_check_square_o);
            Snackbar.make(view, R.string.exhibitor_visit_snack, Snackbar.LENGTH_SHORT).show();
            Exhibitor.visitBooth(exhibitor.BoothID()+"");
            exhibitor._IsVisited = true;
            // %d requires BoothID and CoID to return integer types, otherwise String.format
            // throws. This Google event is sent only when marking a booth as visited.
            ChirpEGoogleAnalytics.sendEvent(String.format("ExhibitorProfile?BoothId=%d&CoId=%d", exhibitor.BoothID(), exhibitor.CoID()), "BOOTHVISITED", "ExhibitorProfile", 0, 0, 0, "ExhibitorProfile");
            ChirpEAnalytics.trackAnalyticsEvent(getApplicationContext(), "BoothProfile?BoothID=" + exhibitor.BoothID(), getReferrer2(), "BoothProfile", "BoothVisited", ""+exhibitor.BoothID());
        }
    }


    @OnClick(R.id.fab_exhibitor_fav)
    public void onExhibitorFabClick(FloatingActionButton fab){
        // The parameter shadows the field; the Snackbar anchors to the clicked button, and
        // this.fab is the same bound view. The removal path is handled inline, while adding goes
        // through addToExpoPlan, which also swaps the star icon.
        if(exhibitor.IsFavorite()){
            Snackbar.make(fab, R.string.exhibitor_removed_snack, Snackbar.LENGTH_SHORT).show();
            this.fab.setImageResource(R.drawable.ic_action_star_outline);
            exhibitor.removeFromExpoPlan();
            ChirpEGoogleAnalytics.sendEvent("(null)", "REMOVEFROMEXPOPLAN", "ExhibitorProfile", exhibitor.BoothID(), exhibitor.CoID(), 0, "ExhibitorProfile");
            ChirpEAnalytics.trackAnalyticsEvent(getApplicationContext(), "BoothProfile?BoothID=" + exhibitor.BoothID(), getReferrer2(), "BoothProfile", "RemoveFromExpoPlan", ""+exhibitor.BoothID());
        }else{
            Snackbar.make(fab, R.string.exhibitor_added_snack, Snackbar.LENGTH_SHORT).show();
            addToExpoPlan();
        }
    }

    /**
     * The IsFavorite guard makes this idempotent, so the favourite button and the meeting action
     * can both call it without adding or logging twice.
     */
    private void addToExpoPlan() {
        if(!exhibitor.IsFavorite()){
            fab.setImageResource(R.drawable.ic_action_star);
            exhibitor.addToExpoPlan();
            ChirpEGoogleAnalytics.addToExpoPlan("ExhibitorProfile", exhibitor.BoothID(), exhibitor.CoID(), ExhibitorProfileActivity.class.getName());
            ChirpEAnalytics.trackAnalyticsEvent(getApplicationContext(), "BoothProfile?BoothID=" + exhibitor.BoothID(), getReferrer2(), "BoothProfile", "AddToExpoPlan", ""+exhibitor.BoothID());
        }
    }
}
