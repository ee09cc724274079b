/*
 * Lists media library entries oldest first by DateAdded, each with a thumbnail, title, relative
 * upload time and a tap that opens the entry's external URL. The constructor copies the given list
 * into two lists. _objMediaLibraryList is the full sorted set that the filter searches, and
 * mFilteredMediaLibraryList is what getView reads by position. VideoAdapterFilter matches titles
 * case-insensitively, and publishResults refills mFilteredMediaLibraryList and ArrayAdapter's own
 * storage with the same items, since getCount comes from the latter. getTimeAgo turns a DateAdded
 * string into text such as "3 days".
 */
package a2z.Mobile.BaseMultiEvent.ListAdapters;

import a2z.Mobile.BaseMultiEvent.Classes.MediaLibrary;
import a2z.Mobile.BaseMultiEvent.NavigationActivity;
import a2z.Mobile.BaseMultiEvent.R;
import a2z.Mobile.BaseMultiEvent.Utils.LauncherUtils;
import a2z.Mobile.BaseMultiEvent.base.A2zApplication;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class MediaLibraryListAdapter extends ArrayAdapter<MediaLibrary> {

    private ArrayList<MediaLibrary> _objMediaLibraryList = new ArrayList<>();
    private ArrayList<MediaLibrary> mFilteredMediaLibraryList = new ArrayList<>();
    public String referrer;
    public boolean netConxn;
    private A2zApplication mApp;
    private SimpleDateFormat mSimpleDateFormat;
    Comparator<MediaLibrary> mTimestampComparator;

    ImageButton videoImgBtn;
    TextView txtVideoTitle;

    private VideoAdapterFilter mVideoAdapterFilter;

    /**
     * These are the unit sizes for getTimeAgo. A month is taken as 30 days and a year as 365, so
     * 45 days reads as 1 month.
     */
    public static final long SECOND_MILLIS = 1000;
    public static final long MINUTE_MILLIS = 60 * SECOND_MILLIS;
    public static final long HOUR_MILLIS = 60 * MINUTE_MILLIS;
    public static final long DAY_MILLIS = 24 * HOUR_MILLIS;
    public static final long MONTH_MILLIS = 30 * DAY_MILLIS;
    public static final long YEAR_MILLIS = 365 * DAY_MILLIS;

    public MediaLibraryListAdapter(Context context, int textViewResourceId, ArrayList<MediaLibrary> MediaLibraryList) {

        super(context, textViewResourceId, MediaLibraryList);

        this._objMediaLibraryList.addAll(MediaLibraryList);
        this.mFilteredMediaLibraryList.addAll(MediaLibraryList);
        this.referrer = "";
        this.netConxn = true;

        mApp = A2zApplication.getApp();

        // DateAdded strings are read with this pattern, in the device's default time zone, both
        // for sorting and for getTimeAgo.
        mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Sorts oldest first. parse with a ParsePosition returns null on text it cannot read; such
        // a DateAdded sorts as the oldest.
        mTimestampComparator = new Comparator<MediaLibrary>() {
            @Override
            public int compare(MediaLibrary mediaLibrary1, MediaLibrary mediaLibrary2) {

                Date mediaLibraryDate1 = mSimpleDateFormat.parse(mediaLibrary1.DateAdded(), new ParsePosition(0));

                Date mediaLibraryDate2 = mSimpleDateFormat.parse(mediaLibrary2.DateAdded(), new ParsePosition(0));

                return Long.compare(mediaLibraryDate1 == null ? 0 : mediaLibraryDate1.getTime(),
                        mediaLibraryDate2 == null ? 0 : mediaLibraryDate2.getTime());
            }
        };

        // Both lists start sorted, so the unfiltered view and later filter results share the same
        // order.
        Collections.sort(_objMediaLibraryList, mTimestampComparator);
        Collections.sort(mFilteredMediaLibraryList, mTimestampComparator);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;

        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.medialibrary_list_item, null);
        }

        // Rows are read from mFilteredMediaLibraryList, not through ArrayAdapter's getItem, so the
        // two must hold the same items in the same order.
        final MediaLibrary mediaLibrary = mFilteredMediaLibraryList.get(position);

        if (mediaLibrary != null) {
            ImageButton videoImgBtn = (ImageButton) v.findViewById(R.id.mediaLibraryThumbnail);

            TextView txtVideoTitle = (TextView) v.findViewById(R.id.txtVwVideoTitle);
            TextView txtVwVideoTimestamp = (TextView) v.findViewById(R.id.txtVwVideoTimestamp);
            TextView txtVwVideoUploadedBy = (TextView) v.findViewById(R.id.txtVwVideoUploadedBy);

            // With an image URL, a Thumbnail bitmap already on the item is shown directly.
            // Otherwise Picasso loads the URL into the button over the gallery-icon background,
            // showing the egg drawable while loading and on failure. Without a URL only the
            // background icon is set.
            if (mediaLibrary.ExternalAssetImgURL() != null && !mediaLibrary.ExternalAssetImgURL().isEmpty()) {
                if (mediaLibrary.Thumbnail() != null) {
                    videoImgBtn.setImageBitmap(mediaLibrary.Thumbnail());
                } else {
                    videoImgBtn.setBackgroundDrawable(A2zApplication.getApp().getResources().getDrawable(R.drawable.videogallery_icon));
                    Picasso.with(getContext()).load(mediaLibrary.ExternalAssetImgURL()).placeholder(R.drawable.egg).error(R.drawable.egg).into(videoImgBtn);
                }
            } else {
                videoImgBtn.setBackgroundDrawable(NavigationActivity.baseContext.getResources().getDrawable(R.drawable.videogallery_icon));
            }

            if (txtVideoTitle != null) {
                txtVideoTitle.setText(mediaLibrary.Title());
            }

            // When there is no date, or one that does not parse, only the timestamp is hidden; the
            // uploaded-by text keeps whatever a recycled row last showed.
            if (txtVwVideoTimestamp != null && mediaLibrary.DateAdded() != null
                    && mSimpleDateFormat.parse(mediaLibrary.DateAdded(), new ParsePosition(0)) != null) {

                // The parse check in the condition above is what lets getTimeAgo parse without a
                // null check.
                String timeAgoAdded = getTimeAgo(mediaLibrary.DateAdded());
                txtVwVideoTimestamp.setText("uploaded " + timeAgoAdded + " ago");
                txtVwVideoUploadedBy.setText("by " + mediaLibrary.CoName() + " (Booth " + mediaLibrary.BoothLabel() + ")");
                txtVwVideoTimestamp.setVisibility(View.VISIBLE);
                txtVwVideoUploadedBy.setVisibility(View.VISIBLE);

            } else {

                txtVwVideoTimestamp.setVisibility(View.INVISIBLE);
            }

            // The ImageButton takes its own touches, so the row and the thumbnail each need a
            // click listener. Both open ExternalAssetURL through LauncherUtils with the
            // application object as context.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    LauncherUtils.startActionView(mApp, mediaLibrary.ExternalAssetURL());
                }
            });

            videoImgBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    LauncherUtils.startActionView(mApp, mediaLibrary.ExternalAssetURL());
                }
            });
        }

        return v;
    }

    /**
     * Downloads and decodes an image over a blocking HttpURLConnection, so it cannot run on
     * Android's main thread. An IOException is printed and yields null, and decodeStream also
     * returns null for data it cannot decode.
     */
    public Bitmap getBitmapFromURL(String src) {
        Bitmap bitmap;
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
            connection.disconnect();
        } catch (IOException e) {
            // Log exception
            e.printStackTrace();
            bitmap = null;
        }

        return bitmap;
    }

    /**
     * Combines getTimeAgo with the company name into one sentence, such as "uploaded 2 hours ago
     * by" followed by the name. It carries the same parse precondition as getTimeAgo.
     */
    private String getTimeSinceDateAdded(String mDateAdded, String mCompanyName) {
        String timeSinceAddedString;

        String timeStamp = getTimeAgo(mDateAdded);
        timeSinceAddedString = "uploaded " + timeStamp + " ago by " + mCompanyName;

        return timeSinceAddedString;
    }

    /**
     * Picks the largest unit that the elapsed time exceeds and truncates the count. For example,
     * 90 minutes is over HOUR_MILLIS, giving 90/60 = 1 and "1 hour", while 25 hours gives "1 day".
     * Under an hour it counts minutes, so 30 seconds gives "0 minute", since only counts above 1
     * get the plural. The date must parse, because a null from parse is dereferenced.
     */
    private String getTimeAgo(String mDateAdded) {
        Date time = mSimpleDateFormat.parse(mDateAdded, new ParsePosition(0));
        Date now = new Date(System.currentTimeMillis());

        long difference = now.getTime() - time.getTime();

        String timeStamp = null;

        if (difference > YEAR_MILLIS) {
            int numYears = (int) (difference / YEAR_MILLIS);

            timeStamp = "" + numYears + " " + ((numYears > 1) ? "years" : "year");
        } else if (difference > MONTH_MILLIS) {
            int numMonths = (int) (difference / MONTH_MILLIS);

            timeStamp = "" + numMonths + " " + ((numMonths > 1) ? "months" : "month");
        } else if (difference > DAY_MILLIS) {
            int numDays = (int) (difference / DAY_MILLIS);

            timeStamp = "" + numDays + " " + ((numDays > 1) ? "days" : "day");
        } else if (difference > HOUR_MILLIS) {
            int numHours = (int) (difference / HOUR_MILLIS);

            timeStamp = "" + numHours + " " + ((numHours > 1) ? "hours" : "hour");
        } else {
            int numMinutes = (int) (difference / MINUTE_MILLIS);

            timeStamp = "" + numMinutes + " " + ((numMinutes > 1) ? "minutes" : "minute");
        }

        return timeStamp;
    }

    /**
     * Returns a filter that can be used to constrain data with a filtering
     * pattern.
     *
     * @return a filter used to constrain data
     */
    @Override
    public Filter getFilter() {

        // The filter is created lazily and then reused, so every call returns the same instance.
        if (mVideoAdapterFilter == null)
            mVideoAdapterFilter = new VideoAdapterFilter();
        return mVideoAdapterFilter;
    }

    /**
     * Class used for custom filtering of our adapter
     */
    private class VideoAdapterFilter extends Filter {
        @Override
        protected Filter.FilterResults performFiltering(CharSequence charSequence) {
            Filter.FilterResults results = new Filter.FilterResults();

            final CharSequence cs = charSequence.toString().toLowerCase();

            if (cs != null && cs.toString().length() > 0) {

                final ArrayList<MediaLibrary> filt = new ArrayList<MediaLibrary>();
                final ArrayList<MediaLibrary> lItems = new ArrayList<MediaLibrary>();
                // Matching runs over a snapshot copy of the full list.
                synchronized (this) {
                    lItems.addAll(_objMediaLibraryList);
                }

                final int l = lItems.size();
                for (int i = 0; i < l; i++) {

                    final MediaLibrary mediaLibrary = lItems.get(i);

                    if (mediaLibrary.Title().toLowerCase().contains(cs)) {
                        filt.add(mediaLibrary);
                    }
                }
                results.count = filt.size();
                results.values = filt;

            } else {
                synchronized (this) {
                    results.values = _objMediaLibraryList;
                    results.count = _objMediaLibraryList.size();
                }
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence s,
                                      Filter.FilterResults results) {

            ArrayList<MediaLibrary> temp = new ArrayList<MediaLibrary>();
            temp = (ArrayList<MediaLibrary>) results.values;

            Collections.sort(temp, mTimestampComparator);

            // clear and add act on ArrayAdapter's own storage, which gives getCount.
            // mFilteredMediaLibraryList gets the same items, so getView's positions line up with
            // that count.
            MediaLibraryListAdapter.this.clear();
            mFilteredMediaLibraryList.clear();
            mFilteredMediaLibraryList.addAll(temp);

            int l = mFilteredMediaLibraryList.size();

            for (int i = 0; i < l; i++) {
                add(mFilteredMediaLibraryList.get(i));
            }

            notifyDataSetChanged();
            notifyDataSetInvalidated();
        }
    }

}
