/*
 * Describes one navigation menu entry: display name, target screen name, icon data, sort order and
 * default flag. Static helpers pick the app's start screen from the list that
 * NavigationAdapter.getList() returns. The default entry is the first whose IsDefault value equals
 * "1", and its screen name is mapped to a full activity class name through
 * Config.FULL_CLASS_NAME_MAP. Lookups by screen name return the entry's list position or display
 * name. Every static helper fetches the list afresh on each call.
 */
package a2z.Mobile.BaseMultiEvent.Classes;

import a2z.Mobile.BaseMultiEvent.ListAdapters.NavigationAdapter;
import a2z.Mobile.BaseMultiEvent.MapListActivity;
import a2z.Mobile.BaseMultiEvent.constants.Config;
import a2z.Mobile.BaseMultiEvent.exhibitors.ExhibitorListActivity;
import a2z.Mobile.BaseMultiEvent.images.SVGActivity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;

public class Navigation {
	private Integer _NavID;
	private String _Name;
	private int _ImageResourceID;
	private String _ImageURL;
	private String _ImageName;
	public boolean imageDownloaded;
	private Integer _SortOrder;
	private String _isDefault;

	public Integer NavID(){return _NavID;}
	public String Name(){return _Name;}
	public String ScreenName(){return _ScreenName;}
	public String AdditionalInfo(){return _AdditionalInfo;}

	private String _ScreenName;
	private String _AdditionalInfo;
	public int imageResID(){return _ImageResourceID;}

	public void UpdateImageResID(int newID){
		_ImageResourceID = newID;
	}

	private String _FontAwesomeIconName;
	public String ImageName(){return _ImageName;}
	public String FontAwesomeIconName(){return _FontAwesomeIconName;}
	public String ImageURL(){return _ImageURL;}
	public Integer SortOrder() { return _SortOrder; }
	public String IsDefault() { return _isDefault; }

	/**
	 * Only this constructor sets a default image base URL; the others leave _ImageURL null. Only
	 * the nine-argument constructor sets the image name, icon name and default flag.
	 */
	public Navigation() {
		_NavID = 0;
		_Name = "";
		_ImageResourceID = 0;
		_ImageURL="http://www.portal.example/mobileinterface/2131230817/";
		_ImageName = "";
		_SortOrder = 0;
		_ScreenName = "";
		_AdditionalInfo = "";
		_FontAwesomeIconName = "";
		imageDownloaded = false;
	}

	public Navigation(Integer navID, String displayName, int resID, int sort) {
		_NavID = navID;
		_Name = displayName;
		_ImageResourceID = resID;
		_SortOrder = sort;
		_ScreenName = "";
		_AdditionalInfo = "";
		imageDownloaded = false;
	}

	public Navigation(Integer navID, String displayName,int resID, int sort, String screenName,String additionalInfo) {
		_NavID = navID;
		_Name = displayName;
		_ImageResourceID = resID;
		_SortOrder = sort;
		_ScreenName = screenName;
		_AdditionalInfo = additionalInfo;
		imageDownloaded = false;
	}

	public Navigation(Integer navID, String displayName, String imageName, int resID, int sort, String screenName, String additionalInfo, String fontAwesomeIconName, String isDefault) {
		_NavID = navID;
		_Name = displayName;
		_ImageName = imageName;
		_ImageResourceID = resID;
		_SortOrder = sort;
		_ScreenName = screenName;
		_AdditionalInfo = additionalInfo;
		_FontAwesomeIconName = fontAwesomeIconName;
		imageDownloaded = false;
		_isDefault = isDefault;
	}

	public static ArrayList<Navigation> getList() {
		return  NavigationAdapter.getList();
	}

	/**
	 * Returns the class name of the first default entry, or the LiveFeed mapping when none is
	 * marked; a screen name missing from the map gives null.
	 */
	public static String getDefault() {
		ArrayList<Navigation> lstNavigationList = NavigationAdapter.getList();
		for (Navigation item : lstNavigationList) {
			if (item.IsDefault().equals("1"))
				return Config.FULL_CLASS_NAME_MAP.get(item.ScreenName());
		}

		return Config.FULL_CLASS_NAME_MAP.get("LiveFeed");
	}

	/**
	 * Builds the start Intent from the first default entry only, because the loop breaks right
	 * after handling it. The Maps screen opens a map list when more than one map qualifies, and
	 * otherwise goes straight to the SVG screen. Other screens are loaded by class name from the
	 * map, with AdditionalInfo passed as both ContentUrl and menuid.
	 */
	public static Intent getDefault(Context context, String referrer) {
		Intent myIntent = null;
		ArrayList<Navigation> lstNavigationList = NavigationAdapter.getList();
		for (Navigation item : lstNavigationList) {
			if (!item.IsDefault().equals("1")) {
                continue;
            }

            try {
                if (item.ScreenName().equals("Maps")) {
                    ArrayList<Map> lstMapList = Map.getList();
                    if (lstMapList.size() > 1) {
                        // The analytics event is sent only on the multi-map path.
                        ChirpEGoogleAnalytics.sendEvent("", "MAP_LIST", "BaseDrawerActivity",
                                0, 0, 0, "EventHome");
                        myIntent = new Intent(context, MapListActivity.class);
                    } else {
                        myIntent = new Intent(context, SVGActivity.class);
                    }


                } else {
                    Class startUpActivity = Class.forName(Config.FULL_CLASS_NAME_MAP.get(item.ScreenName()));
                    myIntent = new Intent(context, startUpActivity);

                    if (!TextUtils.isEmpty(item.AdditionalInfo())) {
                        myIntent.putExtra("ContentUrl", item.AdditionalInfo());
                        myIntent.putExtra("menuid", item.AdditionalInfo());
                    }
                }

			} catch (ClassNotFoundException | NullPointerException e) {
				// A screen name that does not resolve to a class, or has no entry in
				// FULL_CLASS_NAME_MAP, falls back to the exhibitor list.
				e.printStackTrace();
				myIntent = new Intent(context, ExhibitorListActivity.class);
			}

			break;

		}
		// No entry is marked default, so the exhibitor list becomes the start screen.
		if(myIntent == null) {
			myIntent = new Intent(context, ExhibitorListActivity.class);
		}

		// These extras are added whichever path chose the target; selfNavItemId is the default
		// entry's position in the list.
		myIntent.putExtra("Referrer", referrer);
        myIntent.putExtra("selfNavItemId",getDefaultItemId());
		myIntent.putExtra("title", AppSettings.get().getTitleText());

		return myIntent;
	}

	/**
	 * Runs the same search as getDefault(), but falls back to the Exhibitors mapping instead of
	 * LiveFeed.
	 */
	public static String getDefaultName() {
		ArrayList<Navigation> lstNavigationList = NavigationAdapter.getList();
		for (Navigation item : lstNavigationList) {
			if (item.IsDefault().equals("1"))
				return Config.FULL_CLASS_NAME_MAP.get(item.ScreenName());
		}

		return Config.FULL_CLASS_NAME_MAP.get("Exhibitors");
	}

	/**
	 * Returns the list index of the first default entry, or 0 when none is marked, which looks the
	 * same as the first entry being the default. For [Home, Maps] with Maps marked "1", the result
	 * is 1.
	 */
	public static int getDefaultItemId() {
		int selfItemId = 0;
		ArrayList<Navigation> lstNavigationList = NavigationAdapter.getList();
		for (int i = 0 ; i < lstNavigationList.size() ; i++) {
			if (lstNavigationList.get(i).IsDefault().equals("1")) {
                selfItemId = i;
                break;
            }
        }
		return selfItemId;
	}


	/**
	 * Finds the first entry whose screen name equals itemName exactly and returns its index; an
	 * unknown name also gives 0.
	 */
	public static int getItemIdforItem(String itemName){
		int selfItemId = 0;
		ArrayList<Navigation> lstNavigationList = NavigationAdapter.getList();
		for (int i = 0 ; i < lstNavigationList.size() ; i++) {
			if (lstNavigationList.get(i).ScreenName().equals(itemName)) {
                selfItemId = i;
                break;
            }
        }
		return selfItemId;
	}

	/**
	 * Returns the display name of the first entry with that screen name, or "Activity" if none
	 * matches.
	 */
	public static String getNameforItem(String itemName){
		String name = "Activity";
		ArrayList<Navigation> lstNavigationList = NavigationAdapter.getList();
		for (int i = 0 ; i < lstNavigationList.size() ; i++) {
			if (lstNavigationList.get(i).ScreenName().equals(itemName)) {
				name = lstNavigationList.get(i).Name();
                break;
            }
        }
		return name;
	}


}
