/*
 * Sends user-interface events to Google Analytics through one shared Tracker taken from the
 * application. The enum's single constant reads that Tracker once, when the enum is first used,
 * and every send method checks it and does nothing if it was null. Each method sets the screen
 * name, then sends an event in the uiAction category with an action string, a label built from the
 * booth and company ids plus a reference, and a value of 1.
 */
package a2z.Mobile.BaseMultiEvent.Classes;

import a2z.Mobile.BaseMultiEvent.base.A2zApplication;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public enum GoogleAnalyticsSingleton {
    INSTANCE;

    // event action constants
    public static final String VIEW_EXPO_PLAN = "VIEWEXPOPLAN";
    public static final String ADD_TO_EXPO_PLAN = "ADDTOEXPOPLAN";
    public static final String SYNC = "SYNC";
    public static final String ADD_TO_ITINERARY = "ADDTOITINERARY";
    public static final String EXHIBITOR_PROFILE = "EXHIBITOR_PROFILE";
    public static final String FLOOR_PLAN = "FLOORPLAN";
    public static final String PRODUCT_CATEGORY_LIST = "PRODUCTCATEGORYLIST";
    public static final String PRODUCT_CATEGORY_SEARCH = "PRODUCTCATEGORYSEARCH";
    public static final String EXHIBITOR_NOTES = "EXHIBITORNOTES";
    public static final String EXHIBITOR_LIST = "EXHIBITOR_LIST";
    public static final String BOOTH_VISITED = "BOOTHVISITED";
    public static final String DASHBOARD = "DASHBOARD";
    public static final String EXHIBITOR_SEARCH = "EXHIBITOR_SEARCH";
    public static final String BUZZ_LIST = "BUZZLIST";
    public static final String MAP_LIST = "MAP_LIST";
    public static final String SESSION_LIST = "SESSION_LIST";
    public static final String TRACKPAGE = "TRACKPAGE";

    public static final String CATEGORY_UI_ACTION = "uiAction";

    /**
     * Read only in the constructor, so a Tracker that was null at that moment leaves every send
     * method silent for the life of the process.
     */
    private Tracker mGaTracker;

    /**
     * Returns the same INSTANCE as direct enum access; an enum constant is never created twice.
     */
    public static GoogleAnalyticsSingleton getInstance() {
        return INSTANCE;
    }

    private GoogleAnalyticsSingleton() {
        mGaTracker = A2zApplication.getApp().getTracker();
    }

    public void addToExpoPlan(String uiScreenName, int boothID, int coID, String refNum){
        if (mGaTracker != null) {
            // Only the first two placeholders get real ids, and the later BoothID, CoId and SessID
            // slots are always 0. With boothID 12, coID 34 and refNum R1 the label reads Value =
            // BoothId=12&CoId=34, BoothID = 0, CoId = 0, SessID = 0, withRef: R1.
            String label = "Value = BoothId=%d&CoId=%d, BoothID = %d, CoId = %d, SessID = %d, withRef: %s";
            label = String.format(label, boothID, coID, 0, 0, 0, refNum);
            // The screen name set on the Tracker stays set for later hits too, not just this
            // event.
            mGaTracker.setScreenName(uiScreenName);
            mGaTracker.send(new HitBuilders.EventBuilder()
                    .setCategory(CATEGORY_UI_ACTION)
                    .setAction(GoogleAnalyticsSingleton.ADD_TO_EXPO_PLAN)
                    .setLabel(label)
                    .setValue(1)
                    .build());
        }
    }



    public void sendExhibitorProfileEvent(String uiScreenName, int boothID, int coID, String refNum) {
        if (mGaTracker != null) {
            String label = "Value = BoothId=%d&CoId=%d, BoothID = %d, CoId = %d, SessID = %d, withRef: %s";
            label = String.format(label, boothID, coID, 0, 0, 0, refNum);
            mGaTracker.setScreenName(uiScreenName);
            mGaTracker.send(new HitBuilders.EventBuilder()
                    .setCategory(CATEGORY_UI_ACTION)
                    .setAction(EXHIBITOR_PROFILE)
                    .setLabel(label)
                    .setValue(1)
                    .build());
        }
    }

    public void sendFloorPlanEvent(String uiScreenName, int boothID, int coID, String refNum) {
        if (mGaTracker != null) {
            String label = "Value = BoothId=%d&CoId=%d, BoothID = %d, CoId = %d, SessID = %d, withRef: %s";
            label = String.format(label, boothID, coID, 0, 0, 0, refNum);
            mGaTracker.setScreenName(uiScreenName);
            mGaTracker.send(new HitBuilders.EventBuilder()
                    .setCategory(CATEGORY_UI_ACTION)
                    .setAction(FLOOR_PLAN)
                    .setLabel(label)
                    .setValue(1)
                    .build());
        }
    }

    public void sendEvent(String value, String action, String uiScreenName, int boothID, int coID, String refNum) {
        if (mGaTracker != null) {
            // Same label as the other methods, with the caller's value placed first.
            String label = "Value = %s, BoothId=%d&CoId=%d, BoothID = %d, CoId = %d, SessID = %d, withRef: %s";
            label = String.format(label, value, boothID, coID, 0, 0, 0, refNum);
            // With a null screen name the Tracker keeps whatever screen name an earlier call left
            // on it.
            if (uiScreenName != null) {
                mGaTracker.setScreenName(uiScreenName);
            }
            mGaTracker.send(new HitBuilders.EventBuilder()
                    .setCategory(CATEGORY_UI_ACTION)
                    .setAction(action)
                    .setLabel(label)
                    .setValue(1)
                    .build());
        }
    }
}
