/*
 * Sends user-interface events to Google Analytics through one static Tracker shared by the whole
 * process. setTracker must be called first; until then, or after it is given null, every send
 * method returns without doing anything. Each hit carries the category uiAction, the value 1 and a
 * label built from a fixed format template. The screen name passed in is applied to the tracker
 * before the hit is sent. The string constants name event actions, and three of them are the fixed
 * actions of the helpers below.
 */
package a2z.Mobile.BaseMultiEvent.Classes;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class ChirpEGoogleAnalytics {
	/**
	 * Shared by every send method and read on each call; null until setTracker runs.
	 */
	private static Tracker mGaTracker;

	/* Constants */
	public static final String CATEGORY_UI_ACTION = "uiAction";
	/**
	 * Action values for callers; the helper methods below use FLOOR_PLAN, EXHIBITOR_PROFILE and
	 * ADD_TO_EXPO_PLAN directly.
	 */
	public static final String LOGIN_USING_BADGE_ECODE = "LOGINUSINGBADGEECODE";
	public static final String LOGIN_USING_EMAIL_PASSWORD = "LOGINUSINGEMAILPASSWORD";

	public static void setTracker(Tracker mTracker) {
		mGaTracker = mTracker;
	}
	/* Login */
	public static final String LOGOUT = "LOGOUT";
	public static final String TRACKPAGE = "TRACKPAGE";
	/* Exhibitor */
	public static final String EXHIBITOR_LIST = "EXHIBITOR_LIST";
	public static final String EXHIBITOR_SEARCH = "EXHIBITOR_SEARCH";
	public static final String URL_CLICK_THRU = "URL_CLICK_THRU";
	public static final String EXHIBITOR_PROFILE = "EXHIBITOR_PROFILE";
	public static final String EXHIBITOR_NOTES = "EXHIBITORNOTES";
	public static final String ADD_TO_EXPO_PLAN = "ADDTOEXPOPLAN";
	public static final String REMOVE_FROM_EXPOPLAN = "REMOVEFROMEXPOPLAN";
	public static final String APPOINTMENT_REQUEST= "APPOINTMENTREQUEST";
	public static final String CALL = "CALL";
	public static final String EMAIL = "EMAIL";
	/* Products */
	public static final String PRODUCT_LIST = "PRODUCT_LIST";
	public static final String PRODUCT_DISPLAY = "PRODUCT_DISPLAY";
	public static final String PRODUCT_CATEGORY_LIST = "PRODUCTCATEGORYLIST";
	public static final String PRODUCT_CATEGORY_SEARCH = "PRODUCTCATEGORYSEARCH";
	/* Speakers */
	public static final String SPEAKER_LIST = "SPEAKER_LIST";
	public static final String SPEAKER_PROFILE = "SPEAKER_PROFILE";
	/* Session */
	public static final String SESSION_LIST = "SESSION_LIST";
	public static final String SESSION_SEARCH = "SESSION_SEARCH";
	public static final String SESSION_QA = "SESSIONQA";
	public static final String SESSION_SURVEY = "SESSIONSURVEY";
	public static final String SESSION_DETAIL= "SESSION_DETAIL";
	public static final String ADD_TO_ITINERARY = "ADDTOITINERARY";
	public static final String REMOVE_FROM_ITINERARY = "REMOVEFROMITINERARY";
	public static final String VIEW_ITINERARY = "VIEWITINERARY";
	/* Notes */
	public static final String PERSONAL_NOTES = "PERSONALNOTES";
	public static final String EMAIL_NOTES = "EMAILNOTES";
	public static final String VIEW_NOTES= "VIEWNOTES";
	/* Attendee */
	public static final String CREATE_NEW_PROFILE= "CREATENEWPROFILE";
	/* Buzz */
	public static final String BUZZ_LIST= "BUZZLIST";
	public static final String BUZZ_DETAIL= "BUZZDETAIL";
	/* Twitter */
	public static final String TWITTER_LIST = "TWITTERLIST";
	public static final String TWITTER_DETAIL= "TWITTERDETAIL";
	/* Live Feed */
	public static final String LIVEFEED= "LIVEEVENTFEED";
	/* Map */
	public static final String MAP_LIST = "MAP_LIST";
	public static final String FLOOR_PLAN = "FLOORPLAN";
	public static final String SYNC ="SYNC";
	public static final String BOOTH_VISITED= "BOOTHVISITED";
	/* Show Info */
	public static final String VIEW_SHOW_INFO= "VIEWSHOWINFO";
	/* Dashboard */
	public static final String DASHBOARD = "DASHBOARD";
	public static final String VIEW_EXPO_PLAN ="VIEWEXPOPLAN";
	/* Locate ME */
	public static final String LOCATE_ME ="LOCATEME";
	
	
	/**
	 * Value "x", boothId 5, coId 7, sessId 0 and tag "list" give the label "Value = x, BoothID =
	 * 5, CoId = 7, SessID = 0, withRef: list"; String.format prints a null value or tag as "null".
	 */
	public static void sendEvent(String value,String action,String screenName,int boothId,int coId,int sessId,String tag){
		if(mGaTracker != null) {
			String label = "Value = %s, BoothID = %d, CoId = %d, SessID = %d, withRef: %s";
			label = String.format(label, value,boothId,coId,sessId,tag);
			// With a null screen name the tracker keeps whatever screen name was set last, and the
			// hit goes out under it.
			if (screenName !=null) {
				mGaTracker.setScreenName(screenName);
			}
			
			mGaTracker.send(new HitBuilders.EventBuilder()
	        .setCategory(CATEGORY_UI_ACTION)
	        .setAction(action)
	        .setLabel(label)
	        .setValue(1)
	        .build());
		}		
	}

	/**
	 * Records a floor-plan action. The template has five %d slots and one %s: boothId and coId
	 * fill the Value part and the other three numbers are 0. So boothId 12, coId 34 and tag "map"
	 * give "Value = BoothId=12&CoId=34, BoothID = 0, CoId = 0, SessID = 0, withRef: map".
	 */
	public static void sendFloorPlanEvent(String screenName,int boothId,int coId,String tag){
		if(mGaTracker != null) {
			String label = "Value = BoothId=%d&CoId=%d, BoothID = %d, CoId = %d, SessID = %d, withRef: %s";
			label = String.format(label, boothId,coId,0,0,0,tag);
			// Unlike sendEvent, screenName is passed on even when it is null.
			mGaTracker.setScreenName(screenName);

			mGaTracker.send(new HitBuilders.EventBuilder()
					.setCategory(CATEGORY_UI_ACTION)
					.setAction(FLOOR_PLAN)
					.setLabel(label)
					.setValue(1)
					.build());
		}
	}

	/**
	 * Builds the same label as sendFloorPlanEvent and sends it under the action EXHIBITOR_PROFILE.
	 */
	public static void sendExhibitorProfileEvent(String screenName,int boothId,int coId,String tag){
		if(mGaTracker != null) {
			String label = "Value = BoothId=%d&CoId=%d, BoothID = %d, CoId = %d, SessID = %d, withRef: %s";
			label = String.format(label, boothId,coId,0,0,0,tag);
			mGaTracker.setScreenName(screenName);

			mGaTracker.send(new HitBuilders.EventBuilder()
					.setCategory(CATEGORY_UI_ACTION)
					.setAction(EXHIBITOR_PROFILE)
					.setLabel(label)
					.setValue(1)
					.build());
		}
	}

	/**
	 * Uses the same label and screen handling as the two methods above, with the action
	 * ADD_TO_EXPO_PLAN.
	 */
	public static void addToExpoPlan(String screenName,int boothId,int coId,String tag){
		if(mGaTracker != null) {
			String label = "Value = BoothId=%d&CoId=%d, BoothID = %d, CoId = %d, SessID = %d, withRef: %s";
			label = String.format(label, boothId,coId,0,0,0,tag);
			mGaTracker.setScreenName(screenName);
			mGaTracker.send(new HitBuilders.EventBuilder()
					.setCategory(CATEGORY_UI_ACTION)
					.setAction(ADD_TO_EXPO_PLAN)
					.setLabel(label)
					.setValue(1)
					.build());
		}
	}

}
