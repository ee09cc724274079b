/*
 * Shows a list of Session objects in a RecyclerView, one row per element, and lets the user open a
 * session or toggle it in the itinerary. The constructor resolves the theme's selectable
 * background once, and onCreateViewHolder applies it to each inflated row. onBindViewHolder fills
 * a recycled holder from the list at the given position. It also installs click listeners that
 * capture that row's session. A row tap opens the detail screen through goToSessionPage, and a
 * checkbox tap updates the itinerary and reports to both analytics services.
 */
package a2z.Mobile.BaseMultiEvent.ListAdapters;

import a2z.Mobile.BaseMultiEvent.Classes.ChirpEGoogleAnalytics;
import a2z.Mobile.BaseMultiEvent.Classes.Session;
import a2z.Mobile.BaseMultiEvent.R;
import a2z.Mobile.BaseMultiEvent.Utils.ChirpEAnalytics;
import a2z.Mobile.BaseMultiEvent.base.A2zApplication;
import a2z.Mobile.BaseMultiEvent.schedule.SessionDetailActivity;
import a2z.Mobile.BaseMultiEvent.widgets.IconCheckBox;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.List;

public class SessionSearchAdapter extends RecyclerView.Adapter<SessionSearchAdapter.ViewHolder> {

    /**
     * Scratch holder for the theme lookup; only its resourceId is kept afterwards.
     */
    private final TypedValue mTypedValue = new TypedValue();
    /**
     * Resource id of the theme's selectableItemBackground, resolved once in the constructor and
     * applied to every newly inflated row.
     */
    private int mBackground;
    /**
     * The caller's list, held by reference; positions from onBindViewHolder index straight into
     * it, and getItemCount reports its size.
     */
    private List<Session> mValues;

    public SessionSearchAdapter(Context context, List<Session> values) {
        // Passing true follows attribute references, so resourceId ends up as a drawable id that
        // setBackgroundResource can use.
        context.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
        mBackground = mTypedValue.resourceId;
        mValues = values;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.session_search_list_item, parent, false);
        view.setBackgroundResource(mBackground);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // position must lie in 0..size-1, which holds when getItemCount matches the list.
        final Session session = mValues.get(position);

        holder.mBoundSession = session;
        holder.mSessionTitle.setText(session.Title());
        holder.mSessionDate.setText(session.Date());

        // A null or empty room number hides the line entirely; room "12B" shows "Room: 12B".
        if (!TextUtils.isEmpty(session.RoomNumber())) {
            holder.mSessionRoom.setVisibility(View.VISIBLE);
            holder.mSessionRoom.setText("Room: " + session.RoomNumber());
        } else {
            holder.mSessionRoom.setVisibility(View.GONE);
        }

        // Shown as start and end joined by a dash, e.g. "9:00" and "10:30" give "9:00 - 10:30".
        holder.mSessionTime.setText(session.StartTime() + " - " + session.EndTime());

        // Visibility is set in both branches because a recycled holder keeps whatever the previous
        // session left.
        if(session.isRegistered()){
            holder.mIsRegisterIcon.setVisibility(View.VISIBLE);
        }else{
            holder.mIsRegisterIcon.setVisibility(View.GONE);
        }

        // The checked state follows the favourite flag on every row, including SessionID 0 rows
        // that receive no listener below.
        holder.mIsFavoriteIcon.setChecked(session.IsFavorite());

        // A fresh listener on every bind captures the current session, not the one the holder
        // first showed.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToSessionPage(v.getContext(), session);
            }
        });

        // Rows with SessionID 0 get no itinerary listener; the one a recycled holder kept from its
        // earlier session is cleared first.
        holder.mIsFavoriteIcon.setOnClickListener(null);
        if (holder.mIsFavoriteIcon != null && session.SessionID() != 0) {

            holder.mIsFavoriteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checked state is read when the click arrives. Checked adds the session
                    // to the itinerary and unchecked removes it, and each path sends the matching
                    // event with the session id to both analytics services.
                    if (holder.mIsFavoriteIcon.isChecked()) {
                        session.addToItinerary();

                        ChirpEGoogleAnalytics.sendEvent("(null)", "ADDTOITINERARY", "SessionList", 0, 0, session.SessionID(), "SessionList");
                        ChirpEAnalytics.trackAnalyticsEvent(v.getContext(), "SessionList", A2zApplication.getApp().getReferrer(), "SessionList", "AddToItinerary", session.SessionID() + "");


                    } else {
                        session.removeFromItinerary();

                        ChirpEGoogleAnalytics.sendEvent("(null)", "REMOVEFROMITINERARY", "SessionList", 0, 0, session.SessionID(), "SessionList");
                        ChirpEAnalytics.trackAnalyticsEvent(v.getContext(), "SessionList", A2zApplication.getApp().getReferrer(), "SessionList", "RemoveFromItinerary", session.SessionID() + "");

                    }
                }
            });

            holder.mIsFavoriteIcon.setChecked(session.IsFavorite());

            holder.mIsFavoriteIcon.setFocusable(false);
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Opens SessionDetailActivity with extras "title" and "sessionid" from the session, and with
     * "SessionList" as "Referrer". Rows call this with their own view's context.
     */
    public void goToSessionPage(Context context, Session session) {

        Intent myIntent = new Intent(context, SessionDetailActivity.class);
        myIntent.putExtra("title", session.Title());
        myIntent.putExtra("sessionid", session.SessionID());
        myIntent.putExtra("Referrer", "SessionList");

        context.startActivity(myIntent);
    }

    /**
     * Its six view fields are filled by ButterKnife.bind in the constructor. mView is the whole
     * row, used for the row click listener. mBoundSession records the session from the latest
     * bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.session_list_item_title) TextView mSessionTitle;
        @Bind(R.id.session_list_item_roomNumber) TextView mSessionRoom;
        @Bind(R.id.session_list_item_date) TextView mSessionDate;
        @Bind(R.id.session_list_item_time) TextView mSessionTime;
        @Bind(R.id.isRegisteredIcon) ImageView mIsRegisterIcon;
        @Bind(R.id.chkItinerary) IconCheckBox mIsFavoriteIcon;

        View mView;
        Session mBoundSession;

        public ViewHolder(final View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mView = itemView;
        }
    }
}
