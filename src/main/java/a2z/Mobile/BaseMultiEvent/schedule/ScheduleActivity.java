/*
 * Shows the session schedule in one of three ways, chosen once in onCreate from the intent and the
 * session dates. A non-negative trackid extra shows that track's sessions in a single list.
 * Otherwise, more than one date gives one tab per date through a ViewPager, one date gives that
 * date's list alone, and no dates give a list with date id -1. startSessionListFragment hides the
 * pager and tab strip before adding its fragment. onResume logs an analytics event, and the menu's
 * search item opens SessionSearchActivity.
 */
package a2z.Mobile.BaseMultiEvent.schedule;

import a2z.Mobile.BaseMultiEvent.Classes.AppSettings;
import a2z.Mobile.BaseMultiEvent.Classes.SessionDate;
import a2z.Mobile.BaseMultiEvent.Classes.Track;
import a2z.Mobile.BaseMultiEvent.R;
import a2z.Mobile.BaseMultiEvent.Utils.ChirpEAnalytics;
import a2z.Mobile.BaseMultiEvent.Views.SlidingTabLayout;
import a2z.Mobile.BaseMultiEvent.activities.BaseDrawerActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import java.util.ArrayList;

/**
 * The schedule: one tab of sessions per session date, or the sessions of one track (trackid and
 * TrackName extras, from the track list or a track link).
 */
public class ScheduleActivity extends BaseDrawerActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Passing null keeps the fragment manager from restoring earlier fragments, so the add in
        // startSessionListFragment does not stack a second list after recreation.
        super.onCreate(null);

        setContentView(R.layout.activity_schedule);

        onCreateAdView();

        // The default of -1 means no track was given; track id 0 still counts as a track because
        // the test is >= 0.
        int trackId = getIntent().getIntExtra("trackid", -1);
        if (trackId >= 0) {
            String trackName = getIntent().getStringExtra("TrackName");
            // Without a name in the intent, the track is looked up by id, and an unknown id gives
            // an empty title.
            if (TextUtils.isEmpty(trackName)) {
                Track track = Track.getTrack(trackId);
                trackName = track == null ? "" : track.Name();
            }
            getSupportActionBar().setTitle(trackName);
            startSessionListFragment(SessionListFragment.newInstance(trackId, trackName, false));
            // Returning here keeps the date tabs from being built for a track.
            return;
        }

        String title = getIntent().getStringExtra("title");
        // A non-empty title extra replaces the default schedule title.
        getSupportActionBar().setTitle(TextUtils.isEmpty(title) ? getString(R.string.schedule_title) : title);

        ArrayList<SessionDate> dates = SessionDate.getList();
        // For example, three dates give three tabs, while exactly one date gives that date's list
        // with no tab strip.
        if (dates.size() > 1) {
            onCreateTabs(dates);
        } else if (dates.size() == 1) {
            startSessionListFragment(SessionListFragment.newInstance(dates.get(0).SessionDateID(), dates.get(0).Name(), true));
        } else {
            // No dated sessions: a date id of -1 lists every session.
            startSessionListFragment(SessionListFragment.newInstance(-1, "", true));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not only on creation, so coming back from search logs the
        // load again.
        ChirpEAnalytics.trackAnalyticsEvent(getApplicationContext(), "SessionList", getReferrer2(), "SessionList", "Load", "");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.activity_schedule, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The referrer tells the search screen it was opened from the session list.
        if (item.getItemId() == R.id.schedule_search) {
            Intent intent = new Intent(this, SessionSearchActivity.class);
            intent.putExtra("Referrer", "SessionList");
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void startSessionListFragment(SessionListFragment fragment) {
        // A single list needs neither the pager nor the tab strip, so both are hidden.
        findViewById(R.id.view_pager).setVisibility(View.GONE);
        findViewById(R.id.sliding_tabs).setVisibility(View.GONE);
        getSupportFragmentManager().beginTransaction().add(R.id.view_pager_frame, fragment).commit();
    }

    private void onCreateTabs(ArrayList<SessionDate> dates) {
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new SessionDatePagerAdapter(getSupportFragmentManager(), dates));

        SlidingTabLayout slidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        slidingTabLayout.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
        // The strip takes the app's theme color from AppSettings.
        slidingTabLayout.setBackgroundColor(AppSettings.get().getThemeColor(this));
        slidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.tab_selected_strip));
        slidingTabLayout.setViewPager(viewPager);
    }

    /**
     * Page i shows mDates.get(i), so the pages and tab titles follow the order of the list that
     * onCreate passes in.
     */
    private static class SessionDatePagerAdapter extends FragmentPagerAdapter {
        private final ArrayList<SessionDate> mDates;

        SessionDatePagerAdapter(FragmentManager fm, ArrayList<SessionDate> dates) {
            super(fm);
            mDates = dates;
        }

        @Override
        public Fragment getItem(int position) {
            SessionDate date = mDates.get(position);
            // FragmentPagerAdapter calls this only when the fragment manager holds no fragment for
            // that position, so each date's list is built once and then reused.
            return SessionListFragment.newInstance(date.SessionDateID(), date.Name(), true);
        }

        @Override
        public int getCount() {
            return mDates.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mDates.get(position).Name();
        }
    }
}
