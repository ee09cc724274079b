/*
 * Shows logged beacon notifications in a RecyclerView, one row per BeaconMessageLog, each with a
 * title, body text and relative time. The constructor resolves the theme's
 * selectableItemBackground once, and every created row uses it as its background. onBindViewHolder
 * stores the bound log on the ViewHolder, and the row's click listener reads it back from there. A
 * tap opens either a screen built by LaunchUtils from the message or a BeaconNotificationDetail
 * activity that receives the whole log as an extra.
 */
package a2z.Mobile.BaseMultiEvent.ListAdapters;

import a2z.Mobile.BaseMultiEvent.Classes.BeaconMessageLog;
import a2z.Mobile.BaseMultiEvent.R;
import a2z.Mobile.BaseMultiEvent.Utils.LaunchUtils;
import a2z.Mobile.BaseMultiEvent.Utils.TimeUtils;
import a2z.Mobile.BaseMultiEvent.activities.BeaconNotificationDetail;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class BeaconNotificationsAdapter extends RecyclerView.Adapter<BeaconNotificationsAdapter.ViewHolder> {

    private final TypedValue mTypedValue = new TypedValue();
    private int mBackground;
    /**
     * Holds the caller's list by reference, so later changes to it appear only after the adapter
     * is notified.
     */
    private List<BeaconMessageLog> mValues;

    public BeaconNotificationsAdapter(Context context, List<BeaconMessageLog> items) {
        // With resolveRefs set to true, theme references are followed so resourceId ends up
        // holding the background drawable's id. This lookup happens once here instead of for every
        // row.
        context.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
        mBackground = mTypedValue.resourceId;
        mValues = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.beacon_list_item, parent, false);
        view.setBackgroundResource(mBackground);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Stored on the holder so the click listener acts on the notification bound when the tap
        // happens, not on a position captured earlier.
        holder.mBoundNotification = mValues.get(position);
        holder.mNotificationTitle.setText(mValues.get(position).getmBeaconMessage().getNotificationTitle());

        // The body falls back to the message string only when the notification string is empty and
        // the message string is not. For example, notification "" with message "Visit booth 12"
        // shows the message, while two empty strings show the empty notification string.
        if (TextUtils.isEmpty(mValues.get(position).getmBeaconMessage().getNotificationString()) && !TextUtils.isEmpty(mValues.get(position).getmBeaconMessage().getMessageString())) {
            holder.mNotificationText.setText(mValues.get(position).getmBeaconMessage().getMessageString());
        } else {
            holder.mNotificationText.setText(mValues.get(position).getmBeaconMessage().getNotificationString());
        }

        // The stored timestamp is scaled by 1000, treating it as seconds. The long literal keeps
        // the product in long arithmetic, so for example 1,500,000,000 becomes 1,500,000,000,000,
        // which is past the int range.
        holder.mNotificationTime.setText(TimeUtils.getTimeAgo(mValues.get(position).getmNotificationTimeStamp() * 1000L));

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Context context = v.getContext();
                // A message that has a target screen name and no message string goes straight to
                // that screen. Every other case, including any message with a message string,
                // opens the detail view.
                if (!TextUtils.isEmpty(holder.mBoundNotification.getmBeaconMessage().getAndroidScreenName()) && TextUtils.isEmpty(holder.mBoundNotification.getmBeaconMessage().getMessageString())) {
                    Intent intent = LaunchUtils.launchScreenFromBeaconMessage(holder.mBoundNotification.getmBeaconMessage(), context);
                    // The referrer extra records which notification opened the screen, as a
                    // query-style string carrying the message ID.
                    intent.putExtra("Referrer", "BeaconNotification?NotificationID=" + holder.mBoundNotification.getmBeaconMessage().getMessageID());
                    context.startActivity(intent);
                } else {
                    Intent detailIntent = new Intent(context, BeaconNotificationDetail.class);
                    // Putting the log into an Intent extra requires BeaconMessageLog to be
                    // Serializable or Parcelable.
                    detailIntent.putExtra("beaconmessagelog", holder.mBoundNotification);
                    context.startActivity(detailIntent);
                }


            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Looks up the three text views once per inflated row, so binding a row does not repeat
     * findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        View mView;
        TextView mNotificationTitle;
        TextView mNotificationText;
        TextView mNotificationTime;
        BeaconMessageLog mBoundNotification;

        public ViewHolder(View itemView) {
            super(itemView);
            this.mView = itemView;
            this.mNotificationTitle = (TextView) itemView.findViewById(R.id.notification_title);
            this.mNotificationText = (TextView) itemView.findViewById(R.id.notification_text);
            this.mNotificationTime = (TextView) itemView.findViewById(R.id.notification_time);
        }

    }
}
