/*
 * Supplies the rows of the navigation menu: getList reads the visible rows of the Navigation table
 * into Navigation objects, and getView draws each one as an icon and a name. The list lives in a
 * static field, so the constructor and every call to getList replace the one list that every
 * instance of this adapter draws from. For icons, getView uses a bundled drawable first, then a
 * saved file, then a URL. The text color comes from the app settings.
 */
package a2z.Mobile.BaseMultiEvent.ListAdapters;

import a2z.Mobile.BaseMultiEvent.Classes.AppSettings;
import a2z.Mobile.BaseMultiEvent.Classes.CFunctions;
import a2z.Mobile.BaseMultiEvent.Classes.Navigation;
import a2z.Mobile.BaseMultiEvent.R;
import a2z.Mobile.BaseMultiEvent.Utils.IOUtils;
import a2z.Mobile.BaseMultiEvent.base.A2zApplication;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class NavigationAdapter extends BaseAdapter {

	/**
	 * Static and shared: assigning it in the constructor or in getList changes what every existing
	 * NavigationAdapter reports from getCount and getView.
	 */
	private static ArrayList<Navigation> navigationList;

	private Activity context = null;

	public LayoutInflater inflater;

	private A2zApplication mApp = A2zApplication.getApp();

	private Resources mRes;

	public NavigationAdapter(Activity c, ArrayList<Navigation> navigationList) {

		this.navigationList = navigationList;
		this.context = c;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mRes = mApp.getResources();
	}

	@Override
	public int getCount() {
		// A null list gives an empty menu rather than an exception.
		return navigationList != null ? navigationList.size() : 0;
	}

	@Override
	public Object getItem(int index) {
		// Every position yields null here and id 0 below, so code that needs the Navigation behind
		// a row has to read it from the list that getList returns.
		return null;
	}

	@Override
	public long getItemId(int index) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final View v;

		// Only a missing view is inflated; a recycled one keeps its old content and is rebound
		// below.
		if (view == null) {
			view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.navigation_item, null);
		}

		v = view;
		final Navigation navigation = navigationList.get(position);

		if (navigation != null) {
			ImageView imgNavigation = (ImageView) v.findViewById(R.id.navigation_logo);
			TextView txtNavigationName = (TextView) v.findViewById(R.id.navigation_menuName);
			AppSettings appSettings = mApp.getAppSettings(false);

			String hexColor = appSettings.getNavTextColor();

			// An empty setting keeps the layout's own text color.
			if (!hexColor.equals("")) {

				// The setting may be stored without its leading hash, so "1A2B3C" becomes
				// "#1A2B3C" before Color.parseColor, which throws IllegalArgumentException on text
				// it cannot parse.
				if (!hexColor.contains("#"))
					hexColor = String.format("#%s", hexColor);

				txtNavigationName.setTextColor(Color.parseColor(hexColor));
			}

			// A package name that does not contain the event id belongs to a child event
			String eventId = appSettings.getChirpeEventId();
			boolean isChildEvent = !mApp.getPackageName().contains(eventId) ? true : false;

			// The bundled drawable found by getList is used only in the app whose package name
			// contains the event id; a child event, or a row with no matching drawable (id 0),
			// falls back to a saved file or a URL.
			if (navigation.imageResID() != 0 && !isChildEvent) {
				// The drawable is shown at once, then Picasso loads the same resource,
				// center-cropped to fit the view.
				imgNavigation.setImageDrawable(context.getResources().getDrawable(navigation.imageResID()));

				Picasso.with(context).load(navigation.imageResID()).centerCrop().fit().into(imgNavigation);
			} else {

				// A saved icon named after ImageName with a .png suffix is preferred over a
				// download.
				File temp = new File(IOUtils.getFullFileName(navigation.ImageName() + ".png"));
				if (temp.exists()) {
					Picasso.with(context).load(temp).centerCrop().fit().into(imgNavigation);
				} else {

					String chirpeEventId = CFunctions.getConfig(mApp, "currentEventID");
					// getList turned hyphens in ImageName into underscores, so they are turned
					// back here: a row named "Floor-Plan" is stored as "floor_plan" and fetched
					// from the NavigationIconUrl string + current event id + "/floor-plan.png".
					String logoUrl = mRes.getString(R.string.NavigationIconUrl) + chirpeEventId + "/"
							+ navigation.ImageName().replace("_", "-") + ".png";

					Picasso.with(context).load(logoUrl).centerCrop().fit().into(imgNavigation);
				}
			}

			txtNavigationName.setText(navigation.Name());

		}

		return view;
	}

	public static ArrayList<Navigation> getList() {
		A2zApplication app = A2zApplication.getApp();
		// Hidden rows are left out by the query, and the menu order follows SortOrder.
		String sql = "SELECT * FROM Navigation WHERE IsVisible = 1 ORDER BY SortOrder";

		Cursor myCursor = A2zApplication.getApp().getChirpEDataHandler(null).executeSql(sql);

		int objNavID = 0;
		int objSort = 0;
		int objImgID = 0;
		String objName = "";
		String objImgName = "";
		String objActivityName = "";
		String objAdditionalInfo = "";
		String objFontAwesomeIconName = "";
		String objIsDefault = "";

		// A new list replaces the shared static one even when the query returns no cursor, so the
		// menu then shows no rows.
		navigationList = new ArrayList<Navigation>();

		if (myCursor != null) {
			Boolean valid;

			if (myCursor.moveToFirst()) {

				valid = true;
				while (valid) {
					if (myCursor.getString(myCursor.getColumnIndex("ImageName")) != null) {
						// Drawable names are matched in lower case and use underscores, so the
						// name is normalised before the lookup; getIdentifier returns 0 when no
						// drawable has that name.
						objImgName = myCursor.getString(myCursor.getColumnIndex("ImageName")).toLowerCase().replace('-', '_');

						try {
							objImgID = app.getResources().getIdentifier(objImgName, "drawable", app.getPackageName());

						} catch (Exception e) {
							objImgID = 0;
							e.printStackTrace();
						}
					} else {
						// Without an image name the row has no bundled icon.
						objImgName = "";
						objImgID = 0;
					}

					objSort = myCursor.getInt(myCursor.getColumnIndex("SortOrder"));
					objNavID = myCursor.getInt(myCursor.getColumnIndex("NavID"));

					// Each nullable text column becomes an empty string, so Navigation never
					// receives null text.
					if (myCursor.getString(myCursor.getColumnIndex("Name")) != null) {
						objName = myCursor.getString(myCursor.getColumnIndex("Name"));
					} else {
						objName = "";
					}

					if (myCursor.getString(myCursor.getColumnIndex("FontAwesomeIcon")) != null) {
						objFontAwesomeIconName = myCursor.getString(myCursor.getColumnIndex("FontAwesomeIcon"));
					} else {
						objFontAwesomeIconName = "";
					}

					if (myCursor.getString(myCursor.getColumnIndex("IsDefault")) != null) {
						objIsDefault = myCursor.getString(myCursor.getColumnIndex("IsDefault"));
					} else {
						objIsDefault = "";
					}

					if (myCursor.getString(myCursor.getColumnIndex("AndroidScreenName")) != null) {
						objActivityName = myCursor.getString(myCursor.getColumnIndex("AndroidScreenName"));
					} else {
						objActivityName = "";
					}

					if (myCursor.getString(myCursor.getColumnIndex("AdditionalInfo")) != null) {
						objAdditionalInfo = myCursor.getString(myCursor.getColumnIndex("AdditionalInfo"));
					} else {
						objAdditionalInfo = "";
					}

					navigationList
							.add(new Navigation(objNavID, objName, objImgName, objImgID, objSort, objActivityName, objAdditionalInfo, objFontAwesomeIconName, objIsDefault));
					// moveToNext returns false after the last row, which ends the loop.
					valid = myCursor.moveToNext();
				}

			}
		}

		// The cursor is closed once every row has been copied into Navigation objects.
		if (myCursor != null)
			myCursor.close();

		return navigationList;
	}

}
