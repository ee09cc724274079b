/*
 * Hosts the planner: a view pager of list pages chosen by the pipe-separated planner screen
 * setting, a floating button that opens MeetingFragment for a new personal appointment, and a
 * background fetch and upload of network appointments on create. A setting part equal to "Exh"
 * gives an ExpoPlanListFragment page; any other part gives an ItineraryListFragment. With a single
 * part the tabs are hidden and the toolbar subtitle names the page.
 */
package a2z.Mobile.BaseMultiEvent.planner;

import a2z.Mobile.BaseMultiEvent.Classes.AppSettings;
import a2z.Mobile.BaseMultiEvent.Classes.Appointment;
import a2z.Mobile.BaseMultiEvent.Classes.CFunctions;
import a2z.Mobile.BaseMultiEvent.R;
import a2z.Mobile.BaseMultiEvent.Utils.DateUtil;
import a2z.Mobile.BaseMultiEvent.Views.SlidingTabLayout;
import a2z.Mobile.BaseMultiEvent.activities.BaseDrawerActivity;

import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

public class PlannerActivity extends BaseDrawerActivity {


	/**
	 * Read when the activity is constructed. For example, "Exh|Itin" splits into two parts; the
	 * pipe is escaped because split takes a regular expression.
	 */
	private final String plannerScreen = AppSettings.get().getPlannerScreen();
	private final String[] plannerScreenArray = plannerScreen.split("\\|");
	private FloatingActionButton mFabAddMeeting;
	private SlidingTabLayout mSlidingTabLayout;
	private ViewPager mViewPager;
	private PlannerViewPagerAdapter mViewPagerAdapter;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		// Saved state is not passed on to the base class.
		super.onCreate(null);
		setContentView(R.layout.activity_planner);
		// setupView must run before setUpTabs, because setUpTabs may hide the floating button that
		// setupView looks up.
		setupView();
        onCreateAdView();
        setUpTabs();
        fetchNetworkNowAppointments();
	}

    private void setupView() {
        mFabAddMeeting = (FloatingActionButton) findViewById(R.id.fabAddMeeting);

        // The button is tinted only when a color swatch exists, and its image is tinted only on
        // Lollipop and later.
        if(getColorSwatch() != null){
            mFabAddMeeting.setBackgroundTintList(getColorStateListButton());
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                mFabAddMeeting.setImageTintList(getColorStateListImage());
        }

        mFabAddMeeting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int contactId;
                // A user who is not logged in gets contact ID -1 and an empty sender name.
                if (CFunctions.isUserLoggedIn(PlannerActivity.this)) {
                    contactId = Integer.parseInt(CFunctions.getContactId(PlannerActivity.this));
                } else {
                    contactId = -1;
                }

                String senderName = CFunctions.isUserLoggedIn(PlannerActivity.this) ? CFunctions.getConfig(getApplicationContext(), "contact_name") : "";

                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

                // Create and show the dialog.
                Appointment newAppointment = new Appointment()
                        .withID(0L)
                        .withDate(DateUtil.getEventStartDate())
                        .withStartTime(DateUtil.getDefaultStartTime())
                        .withEndTime(DateUtil.getDefaultEndTime())
                        .withTitle("")
                        .withLocation("")
                        .withSenderID(contactId)
                        .withRecipientID(-1L)
                        .withSender(senderName)
                        .withRecipient("()")
                        .withSenderType("A")
                        .withRecipientType("E")
                        .withStatus(Appointment.STATUS_NEW)
                        .withHBPAppointment(0L)
                        .withTableType("MyAppointment")
                        .withNotes("")
                        .withMessage("")
                        .withLocal(true)
                        .withSynced(false);

                // The new appointment has ID 0, recipient -1 and type MyAppointment, and update is
                // false. The dialog is therefore editable, shows no delete control, and leaves the
                // email address empty if email is checked.
                DialogFragment newFragment = MeetingFragment.newInstance(PlannerActivity.this, newAppointment, false);
                newFragment.show(ft, "dialog");
            }
        });
    }

    private void setUpTabs() {
        mViewPager = (ViewPager)findViewById(R.id.view_pager);
        mViewPagerAdapter = new PlannerViewPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mViewPagerAdapter);
        //XML: Sliding Tabs
        mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        mSlidingTabLayout.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
        mSlidingTabLayout.setBackgroundColor(AppSettings.get().getThemeColor(this));
        Resources res = getResources();
        mSlidingTabLayout.setSelectedIndicatorColors(res.getColor(R.color.tab_selected_strip));
        mSlidingTabLayout.setDistributeEvenly(true);

        mSlidingTabLayout.setViewPager(mViewPager);

        // A single part hides the tabs. If that part is "Exh", the add button is hidden as well.
        if(plannerScreenArray.length == 1){
            // Disable the tab indicator
            mSlidingTabLayout.setVisibility(View.GONE);
            if(plannerScreenArray[0].equals("Exh")){
                mFabAddMeeting.setVisibility(View.GONE);
                if(getActionBarToolbar()!=null){
                    getActionBarToolbar().setSubtitleTextAppearance(this, R.style.ToolBarSubtitle);
                    getActionBarToolbar().setSubtitle(R.string.my_exhibitor_title);
                }
            } else {
                if(getActionBarToolbar()!=null) {
                    getActionBarToolbar().setSubtitleTextAppearance(this, R.style.ToolBarSubtitle);
                    getActionBarToolbar().setSubtitle(R.string.my_itinerary_title);
                }
            }
        }
    }

	/** The pager adapter, which provides the pages to the view pager widget.
	 * This adapter lets us create fragments at each index of the ViewPager.
	 */
	private class PlannerViewPagerAdapter extends FragmentPagerAdapter {

        /**
         * An empty setting counts as two pages; otherwise there is one page per part.
         */
        private final int NUM_FRAGS = TextUtils.isEmpty(plannerScreen) ? 2 : plannerScreenArray.length;

        public PlannerViewPagerAdapter(FragmentManager fm){
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            Fragment frag = null;
            Bundle args = new Bundle();
            // Page i uses setting part i to choose between the two list types.
            switch (i){
                case 0:
                    if (plannerScreenArray[0].equals("Exh")) {
                        frag = new ExpoPlanListFragment();
                    } else {
                        frag = new ItineraryListFragment();
                    }
                    frag.setArguments(args);
                    break;
                case 1:
                    if (plannerScreenArray[1].equals("Exh")) {
                        frag = new ExpoPlanListFragment();
                    } else {
                        frag = new ItineraryListFragment();
                    }
                    frag.setArguments(args);
                    break;
            }
            return frag;
        }

        @Override
        public int getCount() {
            return NUM_FRAGS;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String s;
            // Positions outside the page count get an empty title.
            if(position < 0 || position >= NUM_FRAGS)
                s ="";
            else{
                switch (position){
                    case 0: {
                        if(plannerScreenArray[0].equals("Exh"))
                            s = getString(R.string.my_exhibitor_title);
                        else
                            s = getString(R.string.my_itinerary_title);
                        break;
                    }
                    case 1: {
                        if(plannerScreenArray[1].equals("Exh"))
                            s = getString(R.string.my_exhibitor_title);
                        else
                            s = getString(R.string.my_itinerary_title);
                        break;
                    }
                    default: {
                        s = "";
                    }
                }
            }
            return s;
        }
    }

    /**
     * Runs on a new thread, keeping the network work off the main thread. Fetching finishes before
     * the unsynced appointments are uploaded, since both calls run in order on the same thread.
     */
    private void fetchNetworkNowAppointments(){
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                CFunctions.getNetworkNowAppointments(getApplicationContext());
                CFunctions.sendUnsyncedNetworkNowAppointments(getApplicationContext());
            }
        };
        new Thread(runnable).start();
    }
}
