/*
 * Shows one session's details and lets the user act on it. onCreate first looks for a keyword in
 * the intent's data URI or extras; if one is found, it hands off to session search and closes.
 * Otherwise it loads the Session named by the sessionid extra, fills the title, subtitle, toolbar
 * and HTML body, and hides the map, rating and Q&A controls when they do not apply. Click handlers
 * open the map, a note dialog, the calendar insert screen or the rating or Q&A page, or toggle the
 * itinerary star, and most report to analytics. onOffsetChanged shows the compact actions bar once
 * the app bar has nearly collapsed.
 */
package a2z.Mobile.BaseMultiEvent.schedule;

import a2z.Mobile.BaseMultiEvent.Classes.ChirpEGoogleAnalytics;
import a2z.Mobile.BaseMultiEvent.Classes.Session;
import a2z.Mobile.BaseMultiEvent.R;
import a2z.Mobile.BaseMultiEvent.Utils.ChirpEAnalytics;
import a2z.Mobile.BaseMultiEvent.Utils.DateUtil;
import a2z.Mobile.BaseMultiEvent.Utils.DialogUtils;
import a2z.Mobile.BaseMultiEvent.Utils.LauncherUtils;
import a2z.Mobile.BaseMultiEvent.base.BaseDetailActivity;
import a2z.Mobile.BaseMultiEvent.images.SVGActivity;
import a2z.Mobile.BaseMultiEvent.widgets.DetailWebView;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * mThemeColor, mActionsScrollTrigger, the tint helpers and getReferrer2 are not declared here and
 * come from BaseDetailActivity. The activity registers itself as the app bar's offset listener.
 */
public class SessionDetailActivity extends BaseDetailActivity {
    @Bind(R.id.expanded_titlebar)
    LinearLayout expandedTitlebar;
    @Bind(R.id.session_actions_toolbar)
    FrameLayout sessionActionsToolbar;
    @Bind(R.id.session_title)
    TextView sessionTitle;
    @Bind(R.id.session_subtitle)
    TextView sessionSubTitle;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.appbar)
    AppBarLayout appBarLayout;
    /**
     * Each action has a _sv view in the scrolling content and a _tb view in sessionActionsToolbar.
     * onCreate hides the two map views together when the session has no map position.
     */
    @Bind(R.id.map_it_sv)
    LinearLayout mapItScrollView;
    @Bind(R.id.map_it_tb)
    LinearLayout mapItToolbar;
    @Bind(R.id.notes_sv)
    LinearLayout notesScrollView;
    @Bind(R.id.notes_tb)
    LinearLayout notesToolbar;
    @Bind(R.id.calendar_sv)
    LinearLayout calendarScrollView;
    @Bind(R.id.calendar_tb)
    LinearLayout calendarToolbar;

    @Bind(R.id.fab_session_fav)
    FloatingActionButton fabSession;
    @Bind(R.id.session_qna)
    AppCompatButton sessionQnA;
    @Bind(R.id.rate_this_session)
    AppCompatButton rateThisSession;
    @Bind(R.id.mapit_icon)
    ImageView mapItIcon;
    @Bind(R.id.calendar_icon)
    ImageView calendarIcon;
    @Bind(R.id.notes_icon)
    ImageView notesIcon;

    @Bind(R.id.session_detail_body)
    DetailWebView detailBody;
    /**
     * True while sessionActionsToolbar is shown. onOffsetChanged uses it to run the show or hide
     * animation once per threshold crossing rather than on every scroll event.
     */
    private boolean toolbarShown;

    /**
     * Assigned only in onCreate. Every click handler dereferences it.
     */
    Session session = null;
    /**
     * Used by showCalendar. The session date must supply the day name, day, month and year, and
     * the start or end time must supply hh:mm plus am or pm, or parsing yields null.
     */
    private SimpleDateFormat mSimpleDateFormat;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent myIntent = getIntent();

        // redirect keyword requests to the session search
        if (!TextUtils.isEmpty(myIntent.getDataString()) || (myIntent.getExtras().containsKey("keyword"))) {
            // A keyword in the data URI wins over one in the extras. When neither gives a
            // non-empty keyword, or reading it throws, the activity falls through and shows the
            // session normally.
            final Intent i = new Intent(this, SessionSearchActivity.class);
            i.setAction(Intent.ACTION_VIEW);
            try {
                String keyword;
                if (!TextUtils.isEmpty(myIntent.getDataString())) {
                    keyword = Uri.parse(myIntent.getDataString()).getQueryParameter("keyword");
                } else {
                    keyword = myIntent.getExtras().getString("keyword");
                }

                // replace + with blank before 4.1 only
                if (!TextUtils.isEmpty(keyword) && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    keyword = keyword.replace("+", " ");
                }

                if (!TextUtils.isEmpty(keyword)) {
                    i.putExtra("keyword", keyword);
                    i.putExtra("previous", myIntent.getExtras());
                    startActivity(i);
                    // finish and return stop onCreate before setContentView, so this instance
                    // never binds views.
                    finish();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        setTitle("Session Details");
        setContentView(R.layout.session_detail);
        ButterKnife.bind(this);

        themeWidgets();
        appBarLayout.addOnOffsetChangedListener(this);

        Bundle extras = getIntent().getExtras();
        // getInt returns 0 when sessionid is absent, and the check below treats 0 like a null id.
        Integer sessionID = extras.getInt("sessionid");
        session = new Session(sessionID);

        // date parser
        mSimpleDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy hh:mm aa");
        // A null or zero id ends the activity with RESULT_CANCELED, leaving the bound views empty.
        if (session.SessionID() == null || session.SessionID() == 0) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            setResult(RESULT_OK);

            String sessionTitleStr = session.Title();
            String sessionsubtitleStr;

            try {
                ChirpEGoogleAnalytics.sendEvent(String.format("SessionId=%d", session.SessionID()), "SESSION_DETAIL", "SESSION_DETAIL", 0, 0, 0, extras.getString("Referrer"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            ChirpEAnalytics.trackAnalyticsEvent(getApplicationContext(), "SessionDetail?SessionID=" + session.SessionID(), getReferrer2(), "SessionDetail", "Load", "" + session.SessionID());

            sessionTitle.setText(sessionTitleStr);

            // This avoids a doubled prefix. A room stored as "Room 5" is used as is, and a bare
            // "5" is formatted as "Room 5"; both are followed by a comma, the date and the start
            // and end times. The check ignores case and surrounding spaces.
            if (session.RoomNumber().trim().toLowerCase().startsWith("room"))
                sessionsubtitleStr = session.RoomNumber() + ", " + DateUtil.getSessionDate(session.Date(), "EEE dd MMM ") + " " + session.StartTime() + " - " + session.EndTime();
            else
                sessionsubtitleStr = String.format("Room %s, %s %s - %s", session.RoomNumber(), DateUtil.getSessionDate(session.Date(), "EEE dd MMM "), session.StartTime(), session.EndTime());

            sessionSubTitle.setText(sessionsubtitleStr);

            toolbar.setTitle(sessionTitleStr);
            toolbar.setSubtitle(sessionsubtitleStr);

            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The HTML uses the app's asset folder as its base URL, so relative links and images
            // in the session text resolve to bundled assets.
            detailBody.loadDataWithBaseURL("file:///android_asset/", session.HTMLDetails(), "text/html", "utf-8", null);

            // The map actions stay visible only when the map id and both room coordinates are
            // above zero. A coordinate of 0 on either axis hides them.
            if (session.MapID() > 0 && session.SessionRoomX() > 0 && session.SessionRoomY() > 0) {

            } else {
                mapItScrollView.setVisibility(View.GONE);
                mapItToolbar.setVisibility(View.GONE);
            }

            // The star reflects the stored itinerary state at load. onFabSessionClick and
            // addToItinerary keep it in step afterwards.
            if (session.IsFavorite())
                fabSession.setImageResource(R.drawable.ic_action_star);
            else
                fabSession.setImageResource(R.drawable.ic_action_star_outline);

            // The rating button is hidden when the URL read from Session is empty at the time the
            // screen opens.
            if (TextUtils.isEmpty(Session.getRateSessionUrl())) {
                rateThisSession.setVisibility(View.GONE);
            }

            if (!session.IsQaEnabled()) {
                sessionQnA.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called from onCreate after binding, because it touches bound views. It applies mThemeColor
     * to the bars and icons, tint lists to the buttons and text styles to the toolbar title and
     * subtitle.
     */
    @Override
    protected void themeWidgets() {
        expandedTitlebar.setBackgroundColor(mThemeColor);
        appBarLayout.setBackgroundColor(mThemeColor);
        toolbar.setBackgroundColor(mThemeColor);
        sessionActionsToolbar.setBackgroundColor(mThemeColor);
        notesIcon.setColorFilter(mThemeColor);
        mapItIcon.setColorFilter(mThemeColor);
        calendarIcon.setColorFilter(mThemeColor);
        fabSession.setBackgroundTintList(getColorStateListButton());
        rateThisSession.setSupportBackgroundTintList(getThemeColorStateList());
        sessionQnA.setSupportBackgroundTintList(getThemeColorStateList());
        toolbar.setTitleTextAppearance(this, R.style.SessionDetailsTitle);
        toolbar.setSubtitleTextAppearance(this, R.style.SessionDetailsSubtitleToolbar);
    }

    /**
     * Passes the room position twice: as numbers under SessionRoomX and SessionRoomY, and as
     * strings under sessionRoomX and sessionRoomY. MapID and the session id go with them.
     * FLAG_ACTIVITY_SINGLE_TOP reuses an SVGActivity already on top instead of stacking another.
     */
    @OnClick({R.id.map_it_sv, R.id.map_it_tb})
    public void showMap() {
        ChirpEAnalytics.trackAnalyticsEvent(
                getApplicationContext(),
                "SessionDetail?SessionID=" + session.SessionID(),
                getReferrer2(),
                "SessionDetail",
                "MapIt",
                "" + session.SessionID());

        Intent myIntent = new Intent(getApplicationContext(), SVGActivity.class);
        myIntent.putExtra("SessionID", session.SessionID());
        myIntent.putExtra("SessionRoomX", session.SessionRoomX());
        myIntent.putExtra("SessionRoomY", session.SessionRoomY());
        myIntent.putExtra("MapID", session.MapID());
        myIntent.putExtra("sessionRoomX", String.valueOf(session.SessionRoomX()));
        myIntent.putExtra("sessionRoomY", String.valueOf(session.SessionRoomY()));
        myIntent.putExtra("Referrer", "SessionDetail");
        myIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(myIntent);
    }

    @OnClick({R.id.notes_sv, R.id.notes_tb})
    public void showNotes() {
        ChirpEAnalytics.trackAnalyticsEvent(
                getApplicationContext(),
                "SessionDetail?SessionID=" + session.SessionID(),
                getReferrer2(),
                "SessionDetail",
                "Notes",
                "" + session.SessionID());
        // The dialog opens with the saved note. The callback stores a null result as an empty
        // string, so saveNote never receives null.
        DialogUtils.NoteInputDialog(this, session.Title(), session.SavedNote(), false, new DialogUtils.NoteSaveInterface() {

            @Override
            public void onSaveNote(String savedNote, String title) {
                if (savedNote != null)
                    session.saveNote(savedNote);
                else
                    session.saveNote("");
            }
        });
    }

    @OnClick({R.id.calendar_sv, R.id.calendar_tb})
    public void showCalendar() {
        // Both strings share the session date. When a string does not match the pattern, parse
        // with a ParsePosition returns null instead of throwing, and the fallbacks below use the
        // current time. A bad date therefore gives a calendar entry at the current time rather
        // than an error.
        String startDateString = session.Date() + " " + session.StartTime();
        String endDateString = session.Date() + " " + session.EndTime();
        Date startDate = mSimpleDateFormat.parse(startDateString, new ParsePosition(0));
        Date endTimeDate = mSimpleDateFormat.parse(endDateString, new ParsePosition(0));

        if (startDate == null)
            startDate = new Date();

        if (endTimeDate == null)
            endTimeDate = new Date();

        String room;

        // Same prefix rule as the subtitle, except that a bare "5" becomes "Room: 5" with a colon.
        if (session.RoomNumber().trim().toLowerCase().startsWith("room"))
            room = session.RoomNumber();
        else
            room = String.format("Room: %s", session.RoomNumber());

        LauncherUtils.startAddToCalenderAction(this, startDate.getTime(), endTimeDate.getTime(),
                session.Title(), session.Description(), room);
        // Opening the calendar insert also puts the session on the itinerary and fills the star,
        // whether or not the user finishes the insert.
        addToItinerary();
    }

    @OnClick(R.id.fab_session_fav)
    public void onFabSessionClick(FloatingActionButton fab) {
        // Toggles membership. The snackbar anchors on the tapped button, then the star and the
        // stored itinerary change. Removal reports to both analytics helpers, while adding reports
        // only through addToItinerary.
        if (session.IsFavorite()) {
            Snackbar.make(fab, R.string.session_remove_snackbar, Snackbar.LENGTH_SHORT).show();
            fabSession.setImageResource(R.drawable.ic_action_star_outline);
            session.removeFromItinerary();
            ChirpEGoogleAnalytics.sendEvent("(null)", "REMOVEFROMITINERARY", "SessionDetails", 0, 0, session.SessionID(), "SessionDetails");
            ChirpEAnalytics.trackAnalyticsEvent(
                    getApplicationContext(),
                    "SessionDetail?SessionID=" + session.SessionID(),
                    getReferrer2(),
                    "SessionDetail",
                    "RemoveFromItinerary",
                    "" + session.SessionID());
        } else {
            Snackbar.make(fab, R.string.session_add_snackbar, Snackbar.LENGTH_SHORT).show();
            addToItinerary();
        }
    }

    @OnClick(R.id.rate_this_session)
    public void rateButtonClick() {
        String rateSessionPref = Session.getRateSessionUrl();

        //Surveymonkey dynamic URL, if URL includes query string then we need to replace it.
        String rateSessionWithData = null;
        try {
            // For example, with a URL ending "?sid={session_id}&t={session_title}" and session 42
            // titled "Big Data", the result ends "?sid=42&t=Big+Data", because URLEncoder encodes
            // spaces as plus signs. A URL without "?" is used unchanged, even if it holds
            // placeholders.
            if (rateSessionPref.contains("?")) {
                rateSessionWithData = rateSessionPref.replace("{session_id}", Integer.toString(session.SessionID())).replace("{session_title}", URLEncoder.encode(session.Title(), "UTF-8"));
            } else {
                rateSessionWithData = rateSessionPref;
            }

            ChirpEGoogleAnalytics.sendEvent("SessionId=" + session.SessionID(), "SESSIONSURVEY", "ContentPage", 0, 0, 0, "SessionDetails");
            LauncherUtils.ShowContentPage(this, "Rate This Session", rateSessionWithData);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.session_qna)
    public void sessionQnAClick() {
        String sessionQnAUrl = session.getSessionQnAURL();
        // The Q&A event is sent before the check, so it is recorded even when the whole URL string
        // fails the WEB_URL pattern and no page opens.
        ChirpEGoogleAnalytics.sendEvent("SessionId=" + session.SessionID(), "SESSIONQA", "ContentPage", 0, 0, 0, "SessionDetails");

        if (Patterns.WEB_URL.matcher(sessionQnAUrl).matches()) {
            LauncherUtils.ShowContentPage(this, "Session Q&A", sessionQnAUrl);
        }
    }

    /**
     * verticalOffset is 0 when the app bar is fully expanded and minus the total scroll range when
     * fully collapsed, so -verticalOffset is the distance scrolled. With a range of 300 and a
     * trigger of 50, the actions bar slides in once 250 or more is scrolled and hides below that.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (-verticalOffset >= appBarLayout.getTotalScrollRange() - mActionsScrollTrigger && !toolbarShown) {
            sessionActionsToolbar.setVisibility(View.VISIBLE);
            sessionActionsToolbar.animate().translationY(sessionActionsToolbar.getHeight());
            toolbarShown = true;
        } else if (-verticalOffset < appBarLayout.getTotalScrollRange() - mActionsScrollTrigger && toolbarShown) {
            sessionActionsToolbar.animate().translationY(0);
            sessionActionsToolbar.setVisibility(View.GONE);
            toolbarShown = false;
        }

        // An elevation of 10 applies only at full collapse, for example 300 of 300, and only on
        // Lollipop and later, where setElevation exists.
        if (-verticalOffset == appBarLayout.getTotalScrollRange()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                sessionActionsToolbar.setElevation(10f);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                sessionActionsToolbar.setElevation(0.0f);
        }

    }

    /**
     * Shared by the favorite button and showCalendar. It fills the star before storing, so the
     * icon changes at once, and reports only through trackAnalyticsEvent, not the sendEvent call
     * used on removal.
     */
    private void addToItinerary() {
        fabSession.setImageResource(R.drawable.ic_action_star);
        session.addToItinerary();
        ChirpEAnalytics.trackAnalyticsEvent(
                getApplicationContext(),
                "SessionDetail?SessionID=" + session.SessionID(),
                getReferrer2(),
                "SessionDetail",
                "AddToItinerary",
                "" + session.SessionID());
    }
}
