/*
 * Loads public menu rows from the encrypted SQLite database reached through the application's data
 * handler, and turns each row into a PublicMenu that can travel between Android components in a
 * Parcel. getPublicMenu(Integer) fetches one row by MenuID, and its String overload only parses
 * the id before delegating. getUrlsToDownload reads every row instead and pulls PDF links out of
 * each row's HTML menu text. Reading from the database and reading from a Parcel both go through a
 * constructor that fills the same six fields. writeToParcel and the Parcel constructor must handle
 * those fields in the same order.
 */
package a2z.Mobile.BaseMultiEvent.Classes;

import a2z.Mobile.BaseMultiEvent.base.A2zApplication;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.sqlcipher.database.SQLiteDatabase;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class PublicMenu implements Parcelable {

	public static final String PUBLICMENU_TABLE_NAME = "PublicMenu";

	public static final String MENUID_COLUMN = "MenuID";
	public static final String MID_COLUMN = "MId";
	public static final String MENUDESCRIPTION_COLUMN = "MenuDescription";
	public static final String FILENAME_COLUMN = "FileName";
	public static final String TITLE_COLUMN = "Title";
	public static final String MENUTEXT_COLUMN = "MenuText";

	/**
	 * Both queries use this array as their projection, but cells are then read by column name
	 * through getColumnIndex, so the order here does not affect reading.
	 */
	@NonNull
	final public static String[] PUBLICMENU_ALL_COLUMNS = {MENUID_COLUMN, MID_COLUMN, MENUDESCRIPTION_COLUMN, FILENAME_COLUMN, TITLE_COLUMN, MENUTEXT_COLUMN};

	int menuID;
	int mID;
	String menuDescription;
	String fileName;
	String title;
	String menuText;

	public int getMenuID() {
		return menuID;
	}

	public int getmID() {
		return mID;
	}

	public String getMenuDescription() {
		return menuDescription;
	}

	public String getFileName() {
		return fileName;
	}

	public String getTitle() {
		return title;
	}

	public String getMenuText() {
		return menuText;
	}

	public PublicMenu(int _menuID, int _mID, String _menuDescription, String _fileName, String _title, String _menuText) {
		this.menuID = _menuID;
		this.mID = _mID;
		this.menuDescription = _menuDescription;
		this.fileName = _fileName;
		this.title = _title;
		this.menuText = _menuText;
	}

	@Nullable
	public static PublicMenu getPublicMenu(@NonNull String menuID) {
		// parseInt runs outside the lookup's try block, so a non-numeric id such as "abc" throws
		// NumberFormatException to the caller, while "12" becomes 12.
		return getPublicMenu(Integer.parseInt(menuID));
	}

    @NonNull
    public static List<String> getUrlsToDownload(@NonNull String fileExtension) {

        DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);
        SQLiteDatabase db = objDataHandler.getMyDatabase();

        List<String> urlsToDownload = new ArrayList<>();
        // With no database the method returns the empty list rather than null.
        if(db != null) {
            try {
                // A null selection reads every row, so links are collected from the whole table.
                Cursor publicMenuCursor = db.query(PUBLICMENU_TABLE_NAME, PUBLICMENU_ALL_COLUMNS, null, null, null, null, null);
                if (publicMenuCursor.moveToFirst()) {
                    do {
                        PublicMenu publicMenu = new PublicMenu(publicMenuCursor.getInt(publicMenuCursor.getColumnIndex(MENUID_COLUMN)), publicMenuCursor.getInt(publicMenuCursor.getColumnIndex(MID_COLUMN)), publicMenuCursor.getString(publicMenuCursor.getColumnIndex(MENUDESCRIPTION_COLUMN)), publicMenuCursor.getString(publicMenuCursor.getColumnIndex(FILENAME_COLUMN)), publicMenuCursor.getString(publicMenuCursor.getColumnIndex(TITLE_COLUMN)), publicMenuCursor.getString(publicMenuCursor.getColumnIndex(MENUTEXT_COLUMN)));

                        //Collect the absolute urls of all pdf links in the menu text
                        Document doc = Jsoup.parse(publicMenu.getMenuText());
                        // The selector keeps only anchors whose href ends in .pdf, so other
                        // anchors are ignored.
                        Elements links = doc.select("a[href$=.pdf]");
                        for (int i = 0; i < links.size(); i++) {
                            // abs:href resolves the link against the document's base URI, so a
                            // relative link comes out absolute only if the HTML itself supplies a
                            // base. Duplicates are kept, and the order follows row order and then
                            // document order.
                            urlsToDownload.add(links.get(i).attr("abs:href"));
                        }

                    } while (publicMenuCursor.moveToNext());
                }
                publicMenuCursor.close();
            } catch (Exception ex) {
                // Any failure, including HTML parsing, is logged and the URLs gathered before it
                // are still returned.
                Crashlytics.logException(ex);
            }
        }

        return urlsToDownload;
	}

	@Nullable
	public static PublicMenu getPublicMenu(@NonNull Integer menuID) {

		DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);
		SQLiteDatabase db = objDataHandler.getMyDatabase();

		PublicMenu publicMenu = null;
		if (db != null) {
			// The id is formatted into the clause with %d under Locale.US, so 7 gives MenuID = 7
			// with plain ASCII digits.
			String whereStmt = String.format(Locale.US, "%s = %d", MENUID_COLUMN, menuID);
			try {
				Cursor publicMenuCursor = db.query(PUBLICMENU_TABLE_NAME, PUBLICMENU_ALL_COLUMNS, whereStmt, null, null, null, null);
				// If several rows share the id, the loop keeps the last one. If none match, the
				// result stays null.
				if (publicMenuCursor.moveToFirst()) {
					do {
						publicMenu = new PublicMenu(publicMenuCursor.getInt(publicMenuCursor.getColumnIndex(MENUID_COLUMN)), publicMenuCursor.getInt(publicMenuCursor.getColumnIndex(MID_COLUMN)), publicMenuCursor.getString(publicMenuCursor.getColumnIndex(MENUDESCRIPTION_COLUMN)), publicMenuCursor.getString(publicMenuCursor.getColumnIndex(FILENAME_COLUMN)), publicMenuCursor.getString(publicMenuCursor.getColumnIndex(TITLE_COLUMN)), publicMenuCursor.getString(publicMenuCursor.getColumnIndex(MENUTEXT_COLUMN)));
					} while (publicMenuCursor.moveToNext());
				}

				publicMenuCursor.close();
			} catch (Exception ex) {
				// After a logged failure the result is null, or the last row built before the
				// error.
				Crashlytics.logException(ex);
			}
		}

		return publicMenu;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The field order written here must match the read order in the Parcel constructor.
		dest.writeInt(this.menuID);
		dest.writeInt(this.mID);
		dest.writeString(this.menuDescription);
		dest.writeString(this.fileName);
		dest.writeString(this.title);
		dest.writeString(this.menuText);
	}

	public static final Creator<PublicMenu> CREATOR = new Creator<PublicMenu>() {
		@Override
		public PublicMenu createFromParcel(Parcel source) {
			return new PublicMenu(source);
		}

		@Override
		public PublicMenu[] newArray(int size) {
			return new PublicMenu[size];
		}
	};

	/**
	 * The fields are read back in exactly the order writeToParcel wrote them.
	 */
	protected PublicMenu(Parcel in) {
		this.menuID = in.readInt();
		this.mID = in.readInt();
		this.menuDescription = in.readString();
		this.fileName = in.readString();
		this.title = in.readString();
		this.menuText = in.readString();
	}
}
