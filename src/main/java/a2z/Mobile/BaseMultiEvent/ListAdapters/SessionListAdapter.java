/*
 * Shows sessions as rows with title, room, date, time range and a registered marker, and a
 * checkbox adds a session to or removes it from the itinerary. A row whose SessionID is 0 gets a
 * tinted calendar icon in place of the checkbox and no itinerary listener. Each itinerary change
 * is sent to both Google Analytics and the app's own analytics.
 */
package a2z.Mobile.BaseMultiEvent.ListAdapters;

import a2z.Mobile.BaseMultiEvent.Classes.AppSettings;
import a2z.Mobile.BaseMultiEvent.Classes.ChirpEGoogleAnalytics;
import a2z.Mobile.BaseMultiEvent.Classes.Session;
import a2z.Mobile.BaseMultiEvent.R;
import a2z.Mobile.BaseMultiEvent.Utils.ChirpEAnalytics;
import a2z.Mobile.BaseMultiEvent.base.A2zApplication;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class SessionListAdapter extends ArrayAdapter<Session> {

	private ArrayList<Session> _objSessionList;

	/**
	 * Set from the constructor; the analytics calls in getView take the referrer from the
	 * application instead.
	 */
	public String referrer;

	public SessionListAdapter(Context context, int textViewResourceId, ArrayList<Session> items, String referrer) {
		super(context, textViewResourceId, items);
		this._objSessionList = items;

		this.referrer = referrer;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		if (v == null) {
			v = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.session_list_item, null);
			// Only newly inflated rows get a transparent background.
			v.setBackgroundColor(Color.TRANSPARENT);
		}

		final Session objSesssion = _objSessionList.get(position);

		if (objSesssion != null) {
			final CheckBox chkItinerary = (CheckBox) v.findViewById(R.id.chkItinerary);

			// A SessionID of 0 turns the checkbox into an icon that cannot be clicked or focused,
			// tinted with the theme color.
			if (objSesssion.SessionID() == 0) {
				Drawable iconDrawable = getContext().getResources().getDrawable(R.drawable.calendar36);

				if (iconDrawable != null) {
					iconDrawable.setColorFilter(AppSettings.get().getThemeColor(getContext()), PorterDuff.Mode.SRC_ATOP);
				}

				chkItinerary.setButtonDrawable(iconDrawable);
				// setBackground exists from API 16 (Jelly Bean) on; older versions need
				// setBackgroundDrawable.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					chkItinerary.setBackground(null);
				} else {
					chkItinerary.setBackgroundDrawable(null);
				}

				chkItinerary.setClickable(false);
				chkItinerary.setFocusable(false);
			}

			TextView txtSessionTitle = (TextView) v.findViewById(R.id.session_list_item_title);
			TextView txtRoomNumber = (TextView) v.findViewById(R.id.session_list_item_roomNumber);
			TextView txtSessionDate = (TextView) v.findViewById(R.id.session_list_item_date);
			TextView txtSessionTime = (TextView) v.findViewById(R.id.session_list_item_time);

			if (chkItinerary != null) {

				// Only real sessions get the listener; the click has already toggled the box, so
				// checked means add.
				if (objSesssion.SessionID() != 0) {
					chkItinerary.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if (chkItinerary.isChecked()) {
								objSesssion.addToItinerary();

								ChirpEGoogleAnalytics.sendEvent("(null)", "ADDTOITINERARY", "SessionList", 0, 0, objSesssion.SessionID(), "SessionList");
								ChirpEAnalytics.trackAnalyticsEvent(getContext(), "SessionList", A2zApplication.getApp().getReferrer(), "SessionList", "AddToItinerary", objSesssion.SessionID() + "");
							} else {
								objSesssion.removeFromItinerary();

								ChirpEGoogleAnalytics.sendEvent("(null)", "REMOVEFROMITINERARY", "SessionList", 0, 0, objSesssion.SessionID(), "SessionList");
								ChirpEAnalytics.trackAnalyticsEvent(getContext(), "SessionList", A2zApplication.getApp().getReferrer(), "SessionList", "RemoveFromItinerary", objSesssion.SessionID() + "");
							}
						}
					});

					// The state is set after the listener is attached, and this adds nothing to
					// the itinerary because setChecked does not trigger OnClickListener.
					chkItinerary.setChecked(objSesssion.IsFavorite());
					chkItinerary.setFocusable(false);
				}
			}

			if (txtSessionTitle != null)
				txtSessionTitle.setText(objSesssion.Title());

			if (txtRoomNumber != null) {
				if (!TextUtils.isEmpty(objSesssion.RoomNumber())) {
					txtRoomNumber.setVisibility(View.VISIBLE);
					// Room text that already begins with "room", in any case and after trimming,
					// is shown as is; otherwise it gets a prefix, so "101" becomes "Room: 101"
					// while " Room 5" stays unchanged.
					if (objSesssion.RoomNumber().trim().toLowerCase().startsWith("room")) {
						txtRoomNumber.setText(objSesssion.RoomNumber());
					} else {
						txtRoomNumber.setText("Room: " + objSesssion.RoomNumber());
					}
				} else {
					// A null or empty room hides the field so that it takes no space.
					txtRoomNumber.setVisibility(View.GONE);
				}
			}

			if (txtSessionDate != null)
				txtSessionDate.setText(objSesssion.Date());

			if (txtSessionTime != null)
				txtSessionTime.setText(objSesssion.StartTime() + " - " + objSesssion.EndTime());

			ImageView isRegisteredImageView = (ImageView)v.findViewById(R.id.isRegisteredIcon);
			// The registered icon is shown or hidden on every bind, since a recycled row may carry
			// the previous session's state.
			if (objSesssion.isRegistered()) {
				isRegisteredImageView.setVisibility(View.VISIBLE);
			} else {
				isRegisteredImageView.setVisibility(View.GONE);
			}
		}

		return v;
	}
}
