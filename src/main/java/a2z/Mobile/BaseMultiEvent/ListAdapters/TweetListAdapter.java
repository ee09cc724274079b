/*
 * Turns a list of TweetDTO into reusable tweet rows for a ListView and handles reply, retweet and
 * favorite taps on them. getView recycles rows through a view holder kept in each row's tag, then
 * fills in name, handle, relative age, linkified text, action icons, an optional photo and the
 * avatar. The action views of a row share one listener bound to that row's tweet, which leads to
 * onTwitterClick. With no Twitter user logged in, it opens a login dialog; otherwise it recolors
 * the tapped icon at once and changes the tweet's flag only when the remote call reports success.
 */
package a2z.Mobile.BaseMultiEvent.ListAdapters;

import a2z.Mobile.BaseMultiEvent.Classes.AppSettings;
import a2z.Mobile.BaseMultiEvent.Classes.TweetDTO;
import a2z.Mobile.BaseMultiEvent.Classes.TwitterEntitiesDTO;
import a2z.Mobile.BaseMultiEvent.R;
import a2z.Mobile.BaseMultiEvent.Utils.DialogUtils;
import a2z.Mobile.BaseMultiEvent.Utils.TwitterUtils;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.squareup.picasso.Picasso;

import java.util.Date;
import java.util.List;

public class TweetListAdapter extends ArrayAdapter<TweetDTO> implements View.OnClickListener  {

    /**
     * The same list object given to super, so getCount and getItem read it directly and tweets
     * added through insert show up here as well.
     */
    private List<TweetDTO> mTweets;
    private Activity mContext;
    private SharedPreferences mSharedPreferences;
    /**
     * Read once in the constructor; active retweet and favorite icons use this color, inactive
     * ones use gray.
     */
    private int mThemeColor;

    public TweetListAdapter(Activity context, List<TweetDTO> items) {
        super(context, R.layout.tweet_row_item, items);
        mContext = context;
        mTweets = items;
        mThemeColor = AppSettings.get().getThemeColor(context.getApplicationContext());
    }

    /**
     * Every field is set again on each call, including the ones a recycled row may still hold from
     * another tweet, because ListView hands back old rows as convertView.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final TweetDTO tweet = getItem(position);
        TweetViewHolder tweetViewHolder;

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // Passing parent with attachToRoot false gives the row the parent's layout params,
            // while ListView adds the row itself.
            convertView = inflater.inflate(R.layout.tweet_row_item, parent, false);
            tweetViewHolder = new TweetViewHolder();
            tweetViewHolder.tv_name = (TextView) convertView.findViewById(R.id.name);
            tweetViewHolder.tv_handle = (TextView) convertView.findViewById(R.id.screen_name);
            tweetViewHolder.tv_tweet = (TextView) convertView.findViewById(R.id.tweet);
            tweetViewHolder.tv_time = (TextView) convertView.findViewById(R.id.time);
            tweetViewHolder.tv_reply = (TextView) convertView.findViewById(R.id.tweet_reply);
            tweetViewHolder.tv_retweet = (TextView) convertView.findViewById(R.id.tweet_retweet);
            tweetViewHolder.tv_favorite = (TextView) convertView.findViewById(R.id.tweet_favorite);
            tweetViewHolder.iv_tweet_image = (ImageView) convertView.findViewById(R.id.tweet_image);
            tweetViewHolder.iv_avatar = (ImageView) convertView.findViewById(R.id.avatar);
            tweetViewHolder.v_conversation_line = convertView.findViewById(R.id.conversation_line);


            // The holder rides in the tag, so recycled rows skip the findViewById lookups.
            convertView.setTag(tweetViewHolder);
        } else {
            tweetViewHolder = (TweetViewHolder) convertView.getTag();
        }

        tweetViewHolder.tv_name.setText(tweet.getCreator().getName());
        tweetViewHolder.tv_handle.setText("@" + tweet.getCreator().getScreenName());

        try {
            Date now = new Date();
            Date creationDate = new Date();
            String creationDateStr = tweet.getCreationDate();
            // Takes the digits between the "/Date(" prefix and the first "-", "+" or ")" as epoch
            // milliseconds. For "/Date(1400000000000-0500)/" or "/Date(1400000000000+0100)/" that
            // is 1400000000000, and the offset is ignored.
            creationDate.setTime(Long.valueOf(creationDateStr.substring("/Date(".length()).split("[-+)]")[0]));
            // Buckets the age with integer division: 45 s gives "45s", 90 s gives "1m", 5400 s
            // gives "1h", 200000 s gives "2d". A creation time later than the device clock gives a
            // negative value, which falls into the first bucket.
            long secAgo = (now.getTime() - creationDate.getTime()) / 1000;
            if (secAgo < 60) {
                tweetViewHolder.tv_time.setText(String.valueOf(secAgo) + "s");
            } else if (secAgo >= 60 && secAgo < 3600) {
                tweetViewHolder.tv_time.setText(String.valueOf(secAgo / 60) + "m");
            } else if (secAgo >= 3600 && secAgo < 86400) {
                tweetViewHolder.tv_time.setText(String.valueOf(secAgo / 3600) + "h");
            } else if (secAgo >= 86400) {
                tweetViewHolder.tv_time.setText(String.valueOf(secAgo / 86400) + "d");
            }
        } catch (NumberFormatException e) {

        }

        // fromHtml turns markup and entities in the text into styled text, and Linkify then adds
        // spans for web URLs, emails, phone numbers and map addresses.
        tweetViewHolder.tv_tweet.setText(Html.fromHtml(tweet.getText()));
        Linkify.addLinks(tweetViewHolder.tv_tweet, Linkify.ALL);
        // Linkify sets a link movement method when it finds links; clearing it stops the text from
        // consuming taps, so they reach the row.
        tweetViewHolder.tv_tweet.setMovementMethod(null);

        // Made anew on every bind so that it captures this row's current tweet, not the one a
        // recycled row was first built for.
        final View.OnClickListener onTwitterClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onTwitterClick(view, tweet);
            }
        };

        // Reply is always gray and always clickable, since replying needs no extra state.
        Drawable replyImage = new IconDrawable(mContext, FontAwesomeIcons.fa_reply).sizeDp(18).colorRes(R.color.gray);
        tweetViewHolder.tv_reply.setCompoundDrawables(replyImage, null, null, null);
        tweetViewHolder.tv_reply.setOnClickListener(onTwitterClickListener);

        // Tweets by the logged-in user get a pale retweet icon and no click listener; the one a
        // recycled view was given for another tweet is cleared.
        if (TwitterUtils.isTwitterUserLoggedIn(mContext) && TwitterUtils.getCurrentUserId(mContext) == tweet.getCreator().getId()) {
            Drawable retweetImage = new IconDrawable(mContext, FontAwesomeIcons.fa_retweet)
                    .sizeDp(18).colorRes(R.color.almost_white);
            tweetViewHolder.tv_retweet.setCompoundDrawables(retweetImage, null, null, null);
            tweetViewHolder.tv_retweet.setOnClickListener(null);
        } else {
            // Theme color marks a tweet already retweeted, gray one that is not; in both cases
            // taps go to onTwitterClick.
            Drawable retweetImage;
            if (tweet.isRetweeted()) {
                retweetImage = new IconDrawable(mContext, FontAwesomeIcons.fa_retweet)
                        .sizeDp(18).color(mThemeColor);
            } else {
                retweetImage = new IconDrawable(mContext, FontAwesomeIcons.fa_retweet)
                        .sizeDp(18).colorRes(R.color.gray);
            }
            tweetViewHolder.tv_retweet.setCompoundDrawables(retweetImage, null, null, null);
            tweetViewHolder.tv_retweet.setOnClickListener(onTwitterClickListener);
        }


        // Both states use the same outline star, so only the color shows whether the tweet is a
        // favorite.
        if (tweet.isFavorite()) {
            Drawable favoriteImage = new IconDrawable(mContext, FontAwesomeIcons.fa_star_o)
                    .sizeDp(18).color(mThemeColor);
            tweetViewHolder.tv_favorite.setCompoundDrawables(favoriteImage, null, null, null);
        } else {
            Drawable favoriteImage = new IconDrawable(mContext, FontAwesomeIcons.fa_star_o)
                    .sizeDp(18).colorRes(R.color.gray);
            tweetViewHolder.tv_favorite.setCompoundDrawables(favoriteImage, null, null, null);
        }
        tweetViewHolder.tv_favorite.setOnClickListener(onTwitterClickListener);


        // Hidden unless the tweet carries a photo; recycled rows may still show an old one
        tweetViewHolder.iv_tweet_image.setVisibility(View.GONE);
        if (tweet.getEntities() != null && tweet.getEntities().getMedias() != null) {
            // There is a single ImageView, so each later photo's load replaces the earlier request
            // for that view and the last photo in the list is the one shown.
            for (TwitterEntitiesDTO.TwitterDTOMedia twitterDTOMedia : tweet.getEntities().getMedias()) {
                if (twitterDTOMedia.getMediaType().equals("photo")) {
                    tweetViewHolder.iv_tweet_image.setVisibility(View.VISIBLE);
                    Picasso.with(mContext)
                            .load(twitterDTOMedia.getMediaURL())
                            .placeholder(R.drawable.egg)
                            .into(tweetViewHolder.iv_tweet_image);
                }
            }
        }

        // fit() waits for the ImageView's size and scales the avatar to it; the egg placeholder
        // covers the gap, which also hides the previous tweet's avatar on a recycled row.
        Picasso.with(mContext)
                .load(tweet.getCreator().getProfileImageUrlFull())
                .fit()
                .placeholder(R.drawable.egg)
                .into(tweetViewHolder.iv_avatar);

        ((ViewGroup) convertView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);


        return convertView;
    }

    /**
     * Caches the child views of one row so that getView only has to set their contents.
     */
    private static class TweetViewHolder {
        TextView tv_name;
        TextView tv_handle;
        TextView tv_tweet;
        TextView tv_time;
        TextView tv_reply;
        TextView tv_retweet;
        TextView tv_favorite;
        ImageView iv_avatar;
        ImageView iv_tweet_image;
        View v_conversation_line;
    }

    @Override
    public int getCount() {
        // Reads mTweets, so the count follows any change made to that list.
        return mTweets.size();
    }

    @Override
    public TweetDTO getItem(int position) {
        return mTweets.get(position);
    }

    /**
     * The id is just the position, so after addToTop every existing tweet's id shifts by one.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    /*
    Adds a tweet to the top of the list
    */
    public void addToTop(TweetDTO tweet) {
        // Index 0 pushes every current tweet down one place; ArrayAdapter's insert also notifies
        // the list of the change while notify-on-change is left on.
        insert(tweet, 0);
    }

    /**
     * Save scroll position as offset from current top item
     */
    public void saveScrollPosition(ListView lv) {
        // Selects the adapter position one past the first visible one and keeps the top offset of
        // child v, or 0 when there is no such child. For example, with position 4 at the top, the
        // list is set to position 5 at that offset.
        int index = lv.getFirstVisiblePosition() + 1;
        View v = lv.getChildAt(index);
        int top;
        if (v == null) {
            top = 0;
        } else {
            top = v.getTop();
        }
        lv.setSelectionFromTop(index, top);
    }

    @Override
    public void onClick(View view) {

        if (!TwitterUtils.isTwitterUserLoggedIn(getContext())) {
            TwitterUtils.showTwitterLoginDialog(getContext(), "oauth://" + getContext().getPackageName() + "/feed");
        } else {

            switch (view.getId()) {

            }
        }
    }

    /**
     * Picks the action from the id of the tapped view, which is why one listener serves the reply,
     * retweet and favorite views alike.
     */
    private void onTwitterClick(View view, final TweetDTO tweet){
        if (!TwitterUtils.isTwitterUserLoggedIn(getContext()))
        {
            // No action runs in this case; the user has to tap again after logging in.
            TwitterUtils.showTwitterLoginDialog(getContext(),"oauth://" + getContext().getPackageName() +"/feed" );
        }
        else {

            switch (view.getId()){
                case R.id.tweet_reply : {

                    // The dialog opens with "@screenname " already typed, so the reply starts with
                    // the author's mention, and the post is sent as a reply to this tweet's id
                    // string.
                    DialogUtils.twitterStatusUpdateDialog(getContext(), "@" + tweet.getCreator().getScreenName() + " ", new DialogUtils.TwitterStatusUpdateInterface() {
                        @Override
                        public void onSendStatusUpdate(String textToPost) {
                            TwitterUtils.replyToTweet(mContext, textToPost, tweet.getIdString());
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    break;
                }
                case R.id.tweet_retweet: {

                    // The icon flips right away, but tweet.setRetweeted runs only in onSuccess.
                    // The next getView draws from that flag, so the icon shown after a rebind is
                    // the one the server confirmed.
                    if (tweet.isRetweeted()) {
                        ((TextView) view).setCompoundDrawables(
                                new IconDrawable(mContext, FontAwesomeIcons.fa_retweet).sizeDp(18).colorRes(R.color.gray),
                                null, null, null);
                        // Taking the retweet back goes through removeReTweet, and the flag is
                        // cleared only once it succeeds.
                        TwitterUtils.removeReTweet(mContext, tweet.getIdString(), new TwitterUtils.OnCompletedInterface() {
                            @Override
                            public void onSuccess() {
                                tweet.setRetweeted(false);
                            }
                        });

                    } else {
                        ((TextView) view).setCompoundDrawables(
                                new IconDrawable(mContext, FontAwesomeIcons.fa_retweet).sizeDp(18).color(mThemeColor),
                                null, null, null);
                        TwitterUtils.reTweet(mContext, tweet.getIdString(), new TwitterUtils.OnCompletedInterface() {
                            @Override
                            public void onSuccess() {
                                tweet.setRetweeted(true);
                            }
                        });

                    }
                    break;

                }
                case R.id.tweet_favorite: {
                    // Same pattern as retweet: the tapped view is recolored at once, and the
                    // favorite flag changes only when the remote call reports success.
                    if (tweet.isFavorite()) {
                        ((TextView) view).setCompoundDrawables(
                                new IconDrawable(mContext, FontAwesomeIcons.fa_star_o).sizeDp(18).colorRes(R.color.gray),
                                null, null, null);
                        TwitterUtils.unMarkTweetAsFavorite(mContext, tweet.getIdString(), new TwitterUtils.OnCompletedInterface() {
                            @Override
                            public void onSuccess() {
                                tweet.setFavorite(false);
                            }
                        });
                    } else {
                        ((TextView) view).setCompoundDrawables(
                                new IconDrawable(mContext, FontAwesomeIcons.fa_star_o).sizeDp(18).color(mThemeColor),
                                null, null, null);

                        // The star turns to the theme color before the call ends;
                        // tweet.setFavorite(true) waits for onSuccess.
                        TwitterUtils.markTweetAsFavorite(mContext, tweet.getIdString(), new TwitterUtils.OnCompletedInterface() {
                            @Override
                            public void onSuccess() {
                                tweet.setFavorite(true);
                            }
                        });
                    }
                    break;
                }
            }
        }
    }

    /**
     * Asks TwitterUtils for the remote retweet and favorite state of the tweet and recolors the
     * two given buttons from that answer. The tweet's own flags and the click listeners are left
     * as they are.
     */
    private void checkRetweetAndFavoriteTweetStatus(final TweetDTO tweet, final TextView retweetButton, final TextView favoriteButton) {
        TwitterUtils.checkRetweetAndFavoriteTweetStatus(mContext, tweet.getIdString(), new TwitterUtils.OnCompletedCheckRetweetAndFavoriteTweetInterface() {
            @Override
            public void onCompleted(boolean isRetweetedByMe, boolean isFavoritedByMe) {
                Resources resources = getContext().getResources();
                // A retweet by the current user takes precedence; only when there is none does the
                // code test whether the tweet is the user's own.
                if (isRetweetedByMe) {
                    retweetButton.setCompoundDrawables(
                            new IconDrawable(mContext, FontAwesomeIcons.fa_retweet).sizeDp(18).color(mThemeColor),
                            null, null, null);
                } else {
                    // NOT RETWEETED. Test if it's your tweet..
                    if (TwitterUtils.isTwitterUserLoggedIn(mContext) && TwitterUtils.getCurrentUserId(mContext) == tweet.getCreator().getId()) {
                        // YOUR TWEET. Can't RE-Tweet
                        retweetButton.setCompoundDrawables(
                                new IconDrawable(mContext, FontAwesomeIcons.fa_retweet).sizeDp(18).colorRes(R.color.almost_white),
                                null, null, null);
                    } else {
                        // Someone else's tweet that the user has not retweeted gets the gray icon.
                        retweetButton.setCompoundDrawables(
                                new IconDrawable(mContext, FontAwesomeIcons.fa_retweet).sizeDp(18).colorRes(R.color.gray),
                                null, null, null);
                    }
                }
                // Favorite status is colored independently of the retweet branch: theme color when
                // favorited, gray otherwise.
                if (isFavoritedByMe) {
                    favoriteButton.setCompoundDrawables(
                            new IconDrawable(mContext, FontAwesomeIcons.fa_star_o).sizeDp(18).color(mThemeColor),
                            null, null, null);

                } else {
                    favoriteButton.setCompoundDrawables(
                            new IconDrawable(mContext, FontAwesomeIcons.fa_star_o).sizeDp(18).colorRes(R.color.gray),
                            null, null, null);

                }
            }
        });
    }

}
