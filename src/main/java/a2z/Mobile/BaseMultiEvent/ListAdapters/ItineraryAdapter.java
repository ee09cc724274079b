/*
 * Shows a mixed list of itinerary entries, each either an appointment or a session, in one row
 * layout. getView inflates a row once and keeps its child views in an ItineraryViewHolder stored
 * as the view tag. It then fills the row from the item at that position, choosing the branch by
 * getIsAppointment. For session rows, the CheckBox gets this adapter as its listener and the
 * Session as its tag, so onCheckedChanged can swap the star icon and add or remove that session.
 * The tinted icons and badges are built once in the constructor and shared by all rows.
 */
package a2z.Mobile.BaseMultiEvent.ListAdapters;

import a2z.Mobile.BaseMultiEvent.Classes.AppSettings;
import a2z.Mobile.BaseMultiEvent.Classes.CFunctions;
import a2z.Mobile.BaseMultiEvent.Classes.ItineraryItem;
import a2z.Mobile.BaseMultiEvent.Classes.Session;
import a2z.Mobile.BaseMultiEvent.R;
import a2z.Mobile.BaseMultiEvent.Utils.DateUtil;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;

public class ItineraryAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {

    private ArrayList<ItineraryItem> itineraryItems;
    private Context mContext;
    Drawable mStarIconFull;
    Drawable mStarIcon;
    Drawable mCalendarIcon;
    Drawable mobileBadge;
    Drawable websiteBadge;
    /**
     * Holds the appointment title computed in getView. It is reassigned for every appointment row
     * before use, so its value between calls carries no meaning.
     */
    String title;

    // Avoids the use of 'findViewById()' since it only needs to be done
    // once for each list item
    public static class ItineraryViewHolder {
        CheckBox itineraryChkBox;
        TextView itineraryTitle;
        TextView itineraryLocation;
        TextView itineraryDate;
        TextView itineraryTime;
        TextView itineraryEventSiteBadge;
    }

    LayoutInflater mInflater;

    public ItineraryAdapter(ArrayList<ItineraryItem> itineraryItems, Context context) {
        this.itineraryItems = itineraryItems;
        mContext = context;
        mInflater = LayoutInflater.from(context);
        title = null;

        // Each star icon is mutated before tinting so the theme tint goes on this adapter's own
        // copy of the drawable state. Wrap, tint and unwrap leaves a plain Drawable for
        // setButtonDrawable.
        mStarIcon = mContext.getResources().getDrawable(R.drawable.ic_action_star_outline);
        mStarIcon = mStarIcon.mutate();
        mStarIcon = DrawableCompat.wrap(mStarIcon);
        DrawableCompat.setTint(mStarIcon, AppSettings.get().getThemeColor(mContext));
        mStarIcon = DrawableCompat.unwrap(mStarIcon);

        mStarIconFull = mContext.getResources().getDrawable(R.drawable.ic_action_star);
        mStarIconFull = mStarIconFull.mutate();
        mStarIconFull = DrawableCompat.wrap(mStarIconFull);
        DrawableCompat.setTint(mStarIconFull, AppSettings.get().getThemeColor(mContext));
        mStarIconFull = DrawableCompat.unwrap(mStarIconFull);

        mCalendarIcon = mContext.getResources().getDrawable(R.drawable.ic_action_calendar);
        mCalendarIcon = DrawableCompat.wrap(mCalendarIcon);
        DrawableCompat.setTint(mCalendarIcon, AppSettings.get().getThemeColor(mContext));
        mCalendarIcon = DrawableCompat.unwrap(mCalendarIcon);

        // The Context.getDrawable call is used only from LOLLIPOP_MR1 on; older devices use the
        // Resources lookup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            mobileBadge = context.getDrawable(R.drawable.mobile_app_badge);
            websiteBadge = context.getDrawable(R.drawable.event_site_badge);
        } else {
            mobileBadge = context.getResources().getDrawable(R.drawable.mobile_app_badge);
            websiteBadge = context.getResources().getDrawable(R.drawable.event_site_badge);
        }

    }

    @Override
    public int getCount() {
        return itineraryItems.size();
    }

    @Override
    public Object getItem(int position) {
        return itineraryItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 for every position, so row ids do not identify items.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ItineraryViewHolder holder = null;

        // A null convertView means no row can be reused, so the layout is inflated and its
        // children are looked up once. Recycled rows get their holder back from the tag.
        if (view == null) {
            view = mInflater.inflate(R.layout.itinerary_list_item, parent, false);

            holder = new ItineraryViewHolder();
            holder.itineraryChkBox = (CheckBox) view.findViewById(R.id.itinerary_icon);
            holder.itineraryTitle = (TextView) view.findViewById(R.id.itinerary_item_title);
            holder.itineraryLocation = (TextView) view.findViewById(R.id.itinerary_item_location);
            holder.itineraryDate = (TextView) view.findViewById(R.id.itinerary_item_date);
            holder.itineraryTime = (TextView) view.findViewById(R.id.itinerary_item_time);

            holder.itineraryEventSiteBadge = (TextView) view.findViewById(R.id.itinerary_item_eventsite_badge);

            view.setTag(holder);

        } else {
            holder = (ItineraryViewHolder) view.getTag();
        }

        ItineraryItem itineraryItem = itineraryItems.get(position);

        // Appointment rows show a calendar icon instead of a star. The tag is cleared so that
        // onCheckedChanged, if this recycled box still has the listener from a session row, only
        // swaps the icon and touches no Session.
        if (itineraryItem.getIsAppointment()) {
            holder.itineraryChkBox.setButtonDrawable(mCalendarIcon);
            holder.itineraryChkBox.setTag(null);
            String contactID = CFunctions.getContactId(mContext);
            String recipientID = Long.toString(itineraryItem.getmAppointment().getRecipientID());

            // For Appointment and MobileAppointment entries the title is the other party. If the
            // signed-in contact id equals the recipient id, as with contact "42" and recipient 42,
            // the sender is shown; otherwise the recipient is shown.
            if (itineraryItem.getmAppointment().getTableType().equals("Appointment") || itineraryItem.getmAppointment().getTableType().equals("MobileAppointment")) {

                if (contactID.equals(recipientID)) {
                    title = itineraryItem.getmAppointment().getSender();
                } else {
                    title = itineraryItem.getmAppointment().getRecipient();
                }

            } else {

                // Other table types show their own title, or a placeholder string when it is null
                // or empty.
                if (TextUtils.isEmpty(itineraryItem.getmAppointment().getTitle())) {
                    title = mContext.getString(R.string.personal_appointment_placeholder);
                } else {
                    title = itineraryItem.getmAppointment().getTitle();
                }
            }

            holder.itineraryTitle.setText(title);

            // An empty location hides the line. VISIBLE is set again otherwise because a recycled
            // row may have hidden it.
            if (TextUtils.isEmpty(itineraryItem.getmAppointment().getLocation())) {
                holder.itineraryLocation.setVisibility(View.GONE);
            } else {
                holder.itineraryLocation.setVisibility(View.VISIBLE);
                holder.itineraryLocation.setText(itineraryItem.getmAppointment().getLocation());
            }

            holder.itineraryDate.setText(DateUtil.getDateForView(itineraryItem.getmAppointment().getDate()));
            holder.itineraryTime.setText(String.format("%s - %s", DateUtil.getTimeForView(itineraryItem.getmAppointment().getStartTime()), DateUtil.getTimeForView(itineraryItem.getmAppointment().getEndTime())));

            // Appointment or MyAppointment entries that are not local get the event-site badge.
            // MobileAppointment entries, and any local entry, get the mobile-app badge. Every
            // other case hides the badge. A local Appointment therefore falls through to the
            // mobile badge.
            if ((itineraryItem.getmAppointment().getTableType().equals("Appointment") || itineraryItem.getmAppointment().getTableType().equals("MyAppointment")) && !itineraryItem.getmAppointment().getLocal()) {

                holder.itineraryEventSiteBadge.setVisibility(View.VISIBLE);
                holder.itineraryEventSiteBadge.setBackground(websiteBadge);
                holder.itineraryEventSiteBadge.setText(R.string.event_site_badge);

            } else if (itineraryItem.getmAppointment().getTableType().equals("MobileAppointment") || itineraryItem.getmAppointment().getLocal()) {

                holder.itineraryEventSiteBadge.setVisibility(View.VISIBLE);
                holder.itineraryEventSiteBadge.setBackground(mobileBadge);
                holder.itineraryEventSiteBadge.setText(R.string.mobile_app_badge);

            } else {
                holder.itineraryEventSiteBadge.setVisibility(View.GONE);
            }
        } else {
            // The listener and tag are set before setChecked. When a recycled box's checked state
            // differs from this session's IsFavorite, setChecked fires onCheckedChanged with this
            // row's Session, which then calls addToItinerary or removeFromItinerary to match.
            holder.itineraryChkBox.setOnCheckedChangeListener(this);
            holder.itineraryChkBox.setTag(itineraryItem.getmSession());

            if (itineraryItem.getmSession().IsFavorite()) {

                holder.itineraryChkBox.setButtonDrawable(mStarIconFull);
                holder.itineraryChkBox.setChecked(true);

            } else {

                holder.itineraryChkBox.setButtonDrawable(mStarIcon);
                holder.itineraryChkBox.setChecked(false);
            }

            holder.itineraryTitle.setText(itineraryItem.getmSession().Title());
            holder.itineraryLocation.setVisibility(View.VISIBLE);
            holder.itineraryLocation.setText("Room: " + itineraryItem.getmSession().RoomNumber());
            holder.itineraryDate.setText(DateUtil.getSessionDate(itineraryItem.getmSession().Date()));

            //This takes care of recycling
            holder.itineraryEventSiteBadge.setVisibility(View.GONE);

            holder.itineraryTime.setText(String.format("%s - %s", itineraryItem.getmSession().StartTime(), itineraryItem.getmSession().EndTime()));
        }

        return view;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        Session session = null;

        if (buttonView.getTag() != null) {
            session = (Session) buttonView.getTag();
        }

        if (isChecked) {

            buttonView.setButtonDrawable(mStarIconFull);

            if (session != null) {
                session.addToItinerary();
            }
        } else {

            buttonView.setButtonDrawable(mStarIcon);

            if (session != null) {
                session.removeFromItinerary();
            }
        }
    }

}
