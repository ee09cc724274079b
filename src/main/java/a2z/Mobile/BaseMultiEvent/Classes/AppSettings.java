/*
 * Loads event-wide settings from the app's SQLCipher database into one shared instance that the
 * rest of the app reads through getters. getAppSettings runs one query per setting: image names
 * come from the Interface table through getImageFromDB, and all other values come from the
 * AppSettings name/value table through getStringFromDB. It then turns text flags and durations
 * into booleans and milliseconds. get() builds the instance lazily on first use and afterwards
 * returns the cached object, while getAppSettings re-reads the database into that same instance.
 */
package a2z.Mobile.BaseMultiEvent.Classes;

import a2z.Mobile.BaseMultiEvent.R;
import a2z.Mobile.BaseMultiEvent.base.A2zApplication;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.text.TextUtils;

import net.sqlcipher.database.SQLiteException;

/**
 * Holds all the settings that need to be loaded once for the app.
 */
public class AppSettings {
    /**
     * Applied by setPlannerScreen whenever the stored PlannerScreen value is null or empty; any
     * non-empty stored value replaces it unchanged.
     */
    private static final String PLANNER_SCREEN_DEFAULT = "Exh|Itin";
    //Names used in the database
	public static final String AD_ENABLED = "EnableAds";    
	public static final String PRIVATE_EVENT = "PrivateEvent";
	public static final String TWITTER_VALUE = "EventTwitterHashTag";   
    /**
     * The IMAGE_TYPE_* values are matched against InterfaceName in the Interface table by
     * getImageFromDB, while the other constants are matched against MyName in the AppSettings
     * table by getStringFromDB.
     */
    public static final String IMAGE_TYPE_SPLASH = "Splash";
    public static final String IMAGE_TYPE_MASTHEAD = "Masthead";
    public static final String IMAGE_TYPE_BANNER = "Banner";
    public static final String IMAGE_TYPE_BACKGROUND = "Welcome";
    public static final String IS_365_EVENT = "Is365Event";
    public static final String OPEN_NAV_DRAWER ="OpenNavDrawer";
    public static final String HOME_OPEN_NAV_DRAWER ="HomeOpenNavDrawer";
    public static final String EVENT_DESCRIPTION = "EventDescription";
    public static final String EXTERNAL_EVENT_ID = "ExternalEventId";
    /**
     * Also the key that doIntegrityCheckForEventId reads directly, so renaming it changes both
     * lookups.
     */
    public static final String CHIRPE_EVENT_ID = "EventId";
    public static final String DBGUID = "DBGUID";  
    public static final String NAV_TEXT_COLOR = "ClientLabelTextColor";
    public static final String APP_NAME = "AppName";
    public static final String THEME_COLOR = "ThemeColor";
    public static final String TITLE_TEXT = "TitleText";
    public static final String LIVE_FEED_URL = "LiveTwitterUrl";
    public static final String SESSION_QNA_URL = "SessionQAUrl";
    public static final String SPLASH_SCREEN_DURATION = "SplashScreenDuration";
    public static final String A2Z_EXPO_SERVICE_URL = "a2zExpoServiceUrl";
    public static final String GOOGLE_ANALYTICS_UA_CODE = "GoogleAnalyticsID";
    public static final String PLANNER_SCREEN = "PlannerScreen";
    
	/**
	 * Each flag stays false unless getAppSettings finds a stored value that Boolean.parseBoolean
	 * reads as true.
	 */
	private boolean isPrivateEvent = false;
    private boolean isAdEnabled = false;
    private boolean is365Event = false;
    private boolean openNavDrawer = false;
    private boolean homeOpenNavDrawer = false;
    private String splashImage;
    private String bannerImage;
    private String MastheadImage;
	private String backgroundImage;
	private String twitterHashTag;
    private String googleAnalyticsUACode;
    private String dbguid;
    private String externalEventId;
    private String chirpeEventId;
    private String eventDescription;
    private String navTextColor;    
    private String appName;
    private String themeColor;
    private String titleText;   
    private String liveFeedUrl;
    private String sessionQnAUrl;
    private String a2zExpoServiceUrl;
    /**
     * Held in milliseconds; getAppSettings converts the stored value from seconds.
     */
    private long splashScreenDuration;
    private String plannerScreen;

    private static DataHandler mDataHandler;
    /**
     * Null until the first call to get() or getAppSettings; after that it is never replaced, only
     * refilled.
     */
    private static AppSettings singleton = null;

	private AppSettings() {

    }

    /**
     * Only the first call touches the database; later calls return the cached instance without
     * re-reading it, so call getAppSettings to pick up changed rows.
     */
    public static AppSettings get() {
        if(singleton == null) {
            singleton = getAppSettings();
        }
        return singleton;
    }

    public String getSplashImage() {
		return splashImage;
	}
	public void setSplashImage(String splashImage) {
		this.splashImage = splashImage;
	}
	public String getBannerImage() {
		return bannerImage;
	}
	public void setBannerImage(String bannerImage) {
		this.bannerImage = bannerImage;
	}
	public String getMastheadImage() {
		return MastheadImage;
	}
	public void setMastheadImage(String mastheadImage) {
		MastheadImage = mastheadImage;
	}
	public String getBackgroundImage() {
		return backgroundImage;
	}
	public void setBackgroundImage(String backgroundImage) {
		this.backgroundImage = backgroundImage;
	}
    public String getGoogleAnalyticsUACode() {
        return googleAnalyticsUACode;
    }

    public void setGoogleAnalyticsUACode(String googleAnalyticsUACode) {
        this.googleAnalyticsUACode = googleAnalyticsUACode;
    }

    /**
     * Lowercases the name and turns hyphens into underscores, e.g. "Main-Logo" becomes
     * "main_logo"; other characters such as spaces are kept, and null or "" come back unchanged.
     */
    public static String toAndroidSafeName(String name) {
        if(name != null && !name.equals("")) {
            name = name.toLowerCase().replace("-", "_");
        }
        return name;
    }

    public String getTwitterHashTag() {
		return twitterHashTag;
	}
	public void setTwitterHashTag(String twitterHashTag) {
		this.twitterHashTag = twitterHashTag;
	}

    public String getDbguid() {
        return dbguid;
    }

    public void setDbguid(String dbguid) {
        this.dbguid = dbguid;
    }

    public String getExternalEventId() {
        return externalEventId;
    }

    public void setExternalEventId(String externalEventId) {
        this.externalEventId = externalEventId;
    }

    public String getChirpeEventId() {
        return chirpeEventId;
    }

    public void setChirpeEventId(String chirpeEventId) {
        this.chirpeEventId = chirpeEventId;
    }

    public String getEventDescription() {
        return eventDescription;
    }

    public void setEventDescription(String eventDescription) {
        this.eventDescription = eventDescription;
    }

    public String getNavTextColor() {
        return navTextColor;
    }

    public void setNavTextColor(String navTextColor) {
        this.navTextColor = navTextColor;
    }

    public String getAppName() {
        return appName;
    }

    public String getLiveFeedUrl() {
        return liveFeedUrl;
    }

    public String getSessionQnAUrl() { return sessionQnAUrl; }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public boolean isPrivateEvent() {
        return isPrivateEvent;
    }

    public void setPrivateEvent(boolean isPrivateEvent) {
        this.isPrivateEvent = isPrivateEvent;
    }

    /**
     * Parses the stored text with Color.parseColor, e.g. "#FF0000" gives 0xFFFF0000; any
     * exception, including one from a null, empty or malformed string, falls back to
     * R.color.theme_primary from the application's resources.
     */
    public int getThemeColor(Context context) {
        int color;
        try {
            color = Color.parseColor(themeColor);
        } catch (Exception e) {
            color = context.getApplicationContext().getResources().getColor(R.color.theme_primary);
        }

        return color;
    }

    /**
     * Returns the raw stored text without parsing or fallback, so it may be empty or not a valid
     * color.
     */
    public String getThemeColorStr() {
      return themeColor;
    }

    public String getTitleText() {
        return titleText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public void setThemeColorStr(String themeColor) {
        this.themeColor = themeColor;
    }

    public boolean isAdEnabled() {
        return isAdEnabled;
    }

    public void setAdEnabled(boolean isAdEnabled) {
        this.isAdEnabled = isAdEnabled;
    }

    public void setLiveFeedUrl(String liveFeedUrl) {
        this.liveFeedUrl = liveFeedUrl;
    }

    public void setSessionQnAUrl(String sessionQnAUrl) {
        this.sessionQnAUrl = sessionQnAUrl;
    }

    /**
     * Milliseconds, as set by getAppSettings from a stored value in seconds.
     */
    public long getSplashScreenDuration() {
        return splashScreenDuration;
    }

    /**
     * Private, so only getAppSettings can set this flag; the same holds for setOpenNavDrawer.
     */
    private void setIs365Event(boolean is365Event) {
        this.is365Event = is365Event;
    }

    public boolean getIs365Event() {
        return is365Event;
    }

    private void setOpenNavDrawer(boolean openNavDrawer) {
        this.openNavDrawer = openNavDrawer;
    }

    public boolean getOpenNavDrawer() {
        return openNavDrawer;
    }
    public boolean isHomeOpenNavDrawer() {
        return this.homeOpenNavDrawer;
    }

    /**
     * Returns this so calls can be chained, as with setPlannerScreen and setA2zExpoServiceUrl.
     */
    public AppSettings setHomeOpenNavDrawer(boolean homeOpenNavDrawer) {
        this.homeOpenNavDrawer = homeOpenNavDrawer;
        return this;
    }

    public void setSplashScreenDuration(long splashScreenDuration) {
        this.splashScreenDuration = splashScreenDuration;
    }

    public String getPlannerScreen() {
        return this.plannerScreen;
    }
    public AppSettings setPlannerScreen(String plannerScreen) {
        this.plannerScreen = TextUtils.isEmpty(plannerScreen) ? PLANNER_SCREEN_DEFAULT : plannerScreen;
        return this;
    }

    /**
     * Returns the MyValue stored under the given MyName, or "" when no row matches. When several
     * rows match, each one overwrites value, so the last row read wins. Because a null column
     * becomes "", the result is never null, and getAppSettings depends on that when it calls
     * toLowerCase.
     */
    public static String getStringFromDB(String name) {
    	//Used for getting table type of string from the AppSettings Table
    	String value = "";
    	DataHandler dataHandler = A2zApplication.getApp().getChirpEDataHandler(null);
		// String.valueOf below turns a null name into the text "null", so the lookup searches for
		// that literal key instead of throwing.
		String query = "SELECT MyValue FROM AppSettings";
		// quotes are doubled so the name cannot break out of the SQL literal
		String whereclause = " WHERE MyName='" +  String.valueOf(name).replace("'", "''") + "'";
		query = query + whereclause;

        Cursor myCursor = null;
        try {
            myCursor = dataHandler.executeSql(query);
            if (myCursor != null) {
                if (myCursor.moveToFirst()) {
                    do {
                        value = myCursor.getString(myCursor.getColumnIndex("MyValue"));
                        if (value == null) {
                            value = "";
                        }
                    } while (myCursor.moveToNext());
                }
                myCursor.close();
            }
        }catch (SQLiteException se) {
            // The cursor is closed on failure too, and value keeps whatever was read before the
            // exception, possibly still "".
            if (myCursor != null) {
                myCursor.close();
            }
		}
		
		return value;
    }

    /**
     * Same lookup pattern against Interface.InterfaceImageName. Unlike getStringFromDB, a null
     * column is returned as null, which is why getAppSettings null-checks the splash, background
     * and banner names. A SQLiteException is printed, and the value read so far is returned.
     */
    public static String getImageFromDB(String name) {
    	//used for getting image type of string from Interface Table
    	String value = "";
        DataHandler dataHandler = A2zApplication.getApp().getChirpEDataHandler(null);
		String query = "SELECT InterfaceImageName FROM Interface";
		// quotes are doubled so the name cannot break out of the SQL literal
		String whereclause = " WHERE InterfaceName='" + String.valueOf(name).replace("'", "''") + "'";
		query = query + whereclause;

        try {
            Cursor myCursor = dataHandler.executeSql(query);
            if (myCursor != null) {
                if (myCursor.moveToFirst()) {
                    do {
                        value = myCursor.getString(myCursor.getColumnIndex("InterfaceImageName"));
                    } while (myCursor.moveToNext());
                }
                myCursor.close();
            }
        }catch (SQLiteException e) {
            e.printStackTrace();
        }
		
		return value;
    }
    /**
     * Creates the instance if needed, then always re-reads all 24 settings (4 image names and 20
     * AppSettings values) and overwrites the fields of the same object, so references obtained
     * earlier see the new values.
     */
    public static AppSettings getAppSettings() {
        if(singleton == null) {
            singleton = new AppSettings();
        }



    	String splashImageName = getImageFromDB(IMAGE_TYPE_SPLASH);

        String bannerImageName = getImageFromDB(IMAGE_TYPE_BANNER);
        String MastheadImageName = getImageFromDB(IMAGE_TYPE_MASTHEAD);
        String backgroundImageName = getImageFromDB(IMAGE_TYPE_BACKGROUND);
        String twitterHashTag = getStringFromDB(TWITTER_VALUE);
        String googleAnalyticsUACode = getStringFromDB(GOOGLE_ANALYTICS_UA_CODE);
        String dbguid = getStringFromDB(DBGUID);
        String externalEventId = getStringFromDB(EXTERNAL_EVENT_ID);
        String chirpeEventId = getStringFromDB(CHIRPE_EVENT_ID);
        String eventDescription = getStringFromDB(EVENT_DESCRIPTION);
        String navTextColor = getStringFromDB(NAV_TEXT_COLOR);
        String appName = getStringFromDB(APP_NAME);
        String themeColor = getStringFromDB(THEME_COLOR);
        String titleText = getStringFromDB(TITLE_TEXT);
        String adEnabled = getStringFromDB(AD_ENABLED);
        String isPrivateEvent = getStringFromDB(PRIVATE_EVENT);
        String liveFeedUrl = getStringFromDB(LIVE_FEED_URL);
        String sessionQnAUrl = getStringFromDB(SESSION_QNA_URL);
        String splashScreenDurationStr = getStringFromDB(SPLASH_SCREEN_DURATION);
        String is365EventStr = getStringFromDB(IS_365_EVENT);
        String openNavDrawer = getStringFromDB(OPEN_NAV_DRAWER);
        String homeOpenNavDrawer = getStringFromDB(HOME_OPEN_NAV_DRAWER);
        String expoServiceURL = getStringFromDB(A2Z_EXPO_SERVICE_URL);
        String plannerScreen = getStringFromDB(PLANNER_SCREEN);

    	// getImageFromDB may return null, so the splash, background and banner names are stored as
    	// "" instead.
    	if(splashImageName == null) {
    		splashImageName = "";
    	}
    	singleton.setSplashImage(splashImageName);

    	if(backgroundImageName == null) {
    		backgroundImageName = "";
    	}
    	singleton.setBackgroundImage(backgroundImageName);


    	if(bannerImageName == null) {
    		bannerImageName = "";
    	}
    	singleton.setBannerImage(bannerImageName);
        singleton.setMastheadImage(MastheadImageName);
        singleton.setTwitterHashTag(twitterHashTag);
        singleton.setGoogleAnalyticsUACode(googleAnalyticsUACode);
        singleton.setDbguid(dbguid);
        singleton.setExternalEventId(externalEventId);
        singleton.setChirpeEventId(chirpeEventId);
        singleton.setEventDescription(eventDescription);
        singleton.setNavTextColor(navTextColor);
        singleton.setAppName(appName);
        singleton.setThemeColorStr(themeColor);
        singleton.setTitleText(titleText);
        // Boolean.parseBoolean matches "true" ignoring case, so "TRUE" gives true and "yes", "1"
        // or "" give false; toLowerCase cannot throw here because getStringFromDB never returns
        // null.
        singleton.setAdEnabled(Boolean.parseBoolean(adEnabled.toLowerCase()));
        singleton.setPrivateEvent(Boolean.parseBoolean(isPrivateEvent.toLowerCase()));
        singleton.setLiveFeedUrl(liveFeedUrl);
        singleton.setSessionQnAUrl(sessionQnAUrl);
        singleton.setIs365Event(Boolean.parseBoolean(is365EventStr.toLowerCase()));
        singleton.setOpenNavDrawer(Boolean.parseBoolean(openNavDrawer.toLowerCase()));
        singleton.setHomeOpenNavDrawer(Boolean.parseBoolean(homeOpenNavDrawer.toLowerCase()));
        // An empty stored value becomes PLANNER_SCREEN_DEFAULT inside the setter.
        singleton.setPlannerScreen(plannerScreen);
        
        try {
            // Converts seconds to milliseconds and truncates, e.g. "0.75" gives 750 and "3" gives
            // 3000; an empty or non-numeric value throws NumberFormatException.
            singleton.setSplashScreenDuration((long)(Double.parseDouble(splashScreenDurationStr) * 1000));
        } catch (NumberFormatException e) {
            // The cast applies to the parsed 2.0 before the multiplication, giving a fallback of
            // 2000 ms.
            singleton.setSplashScreenDuration((long) Double.parseDouble("2.0") * 1000);
        }

        singleton.setA2zExpoServiceUrl(expoServiceURL);


    	return singleton;
    }

    public String getA2zExpoServiceUrl() {
        return a2zExpoServiceUrl;
    }

    public AppSettings setA2zExpoServiceUrl(String a2zExpoServiceUrl) {
        this.a2zExpoServiceUrl = a2zExpoServiceUrl;
        return this;
    }

    /**
     * Reads the EventId value the same way as getStringFromDB, returning "" when it is absent or
     * null, but closes the cursor and rethrows any SQLiteException, so the caller learns that the
     * read failed instead of receiving an empty string.
     */
    public static String doIntegrityCheckForEventId() throws SQLiteException{
    	String value = "";
    	DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);
    	String query = "SELECT MyValue FROM AppSettings";
    	// The key is a constant without quotes, so no escaping is applied here.
    	String whereclause = " WHERE MyName='" +  CHIRPE_EVENT_ID + "'";
		query = query + whereclause;

        Cursor myCursor = null;
        try {
            myCursor = objDataHandler.executeSql(query);
            if (myCursor != null) {
                if (myCursor.moveToFirst()) {
                    do {
                        value = myCursor.getString(myCursor.getColumnIndex("MyValue"));
                        if (value == null) {
                            value = "";
                        }
                    } while (myCursor.moveToNext());
                }
                myCursor.close();
            }
        }catch (SQLiteException se) {
            if (myCursor != null) {
                myCursor.close();
            }
            throw  se;
        }

		return value;
    }
}
