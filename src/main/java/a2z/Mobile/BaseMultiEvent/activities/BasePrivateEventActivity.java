/*
 * Switches drawer screens into a locked private-event mode. Each onResume reads the private-event
 * setting and the stored ContactID. When the event is private and ContactID is "0", the drawer is
 * locked closed, its indicator is hidden, the description view is shown and the superclass menu is
 * skipped; otherwise all of that is restored. The description view is found only through the
 * setContentView(int) override, so subclasses must lay out through it.
 */
package a2z.Mobile.BaseMultiEvent.activities;

import a2z.Mobile.BaseMultiEvent.Classes.CFunctions;
import a2z.Mobile.BaseMultiEvent.R;
import a2z.Mobile.BaseMultiEvent.base.A2zApplication;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.View;

public abstract class BasePrivateEventActivity extends BaseDrawerActivity {

    private String mContactId;
    protected boolean mIsPrivateEvent;
    protected View mPrivateEventDescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Looked up after every layout change, so the refresh that onResume runs after onCreate
        // finds the view in the current layout. A layout without it leaves the field null, which
        // the refresh tolerates.
        mPrivateEventDescription = findViewById(R.id.private_event_description);
    }

    @Override
    protected void onResume() {
        super.onResume();  // Always call the superclass method first
        refreshPrivateEventUI();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without calling super still shows the menu but adds nothing to it, so the
        // locked mode has no menu items.
        return mIsPrivateEvent && mContactId.equals("0") ? true : super.onCreateOptionsMenu(menu);
    }
    
    public void refreshPrivateEventUI() {
        mIsPrivateEvent = A2zApplication.getApp().getAppSettings(false).isPrivateEvent();
        mContactId = CFunctions.getConfig(getApplicationContext(), "ContactID");
        
        if (mIsPrivateEvent && mContactId.equals("0")) {
            if (mDrawerLayout != null) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
            if (mDrawerToggle != null) {
                mDrawerToggle.setDrawerIndicatorEnabled(false);
            }
            if (mPrivateEventDescription != null) {
                mPrivateEventDescription.setVisibility(View.VISIBLE);
            }
        } else {
            if (mDrawerToggle != null) {
                mDrawerToggle.setDrawerIndicatorEnabled(true);
            }
            if (mDrawerLayout != null) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                String title = extras.getString("title", "");
                mActionBar.setTitle(title);
            }
            if (mPrivateEventDescription != null) {
                mPrivateEventDescription.setVisibility(View.GONE);
            }
        }
        // Makes onCreateOptionsMenu run again, so the menu follows the state just computed above.
        invalidateOptionsMenu();
    }
}
