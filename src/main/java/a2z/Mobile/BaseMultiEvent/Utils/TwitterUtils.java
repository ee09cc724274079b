/*
 * Runs the logged-in user's Twitter actions through the application's shared twitter4j client.
 * Each action is an anonymous TwitterTask: its call runs in the background on a client that
 * twitter() has given the stored access token, and onPostExecute shows a toast and runs the
 * optional callback on the main thread. setAccessToken completes the login that
 * showTwitterLoginDialog starts, and writes the token, secret, user id and logged-in flag that
 * twitter() and the getters read back. checkRetweetAndFavoriteTweetStatus uses its own AsyncTask
 * because it returns data rather than success or failure.
 */
package a2z.Mobile.BaseMultiEvent.Utils;

import a2z.Mobile.BaseMultiEvent.Classes.TwitterLoginTask;
import a2z.Mobile.BaseMultiEvent.R;
import a2z.Mobile.BaseMultiEvent.base.A2zApplication;
import a2z.Mobile.BaseMultiEvent.test.ConstantValues;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;

/**
 * Twitter actions of the logged-in user through the app's twitter4j client: post, reply,
 * retweet, favourite and their undo, and the state of a tweet. Each runs off the main thread and
 * reports back on it; a failure shows a toast. The login state and token live in the default
 * shared preferences under the ConstantValues keys.
 */
public class TwitterUtils {
    private static final String TAG = "TwitterUtils";

    /**
     * Called on the main thread, only after the request succeeded.
     */
    public interface OnCompletedInterface {
        void onSuccess();
    }

    /**
     * Receives the two flags of the tweet that was looked up, on the main thread.
     */
    public interface OnCompletedCheckRetweetAndFavoriteTweetInterface {
        void onCompleted(boolean isRetweetedByMe, boolean isFavoritedByMe);
    }

    private static SharedPreferences prefs(Context context) {
        // The application context is used so that activities and background tasks all read the
        // same default preferences.
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static boolean isTwitterUserLoggedIn(Context context) {
        return prefs(context).getBoolean(ConstantValues.PREFERENCE_TWITTER_IS_LOGGED_IN, false);
    }

    public static long getCurrentUserId(Context context) {
        // Returns 0 when no login has stored a user id.
        return prefs(context).getLong(ConstantValues.PREFERENCE_TWITTER_CURRENT_USER_ID, 0);
    }

    /**
     * Asks to log in; Login starts the OAuth flow with the given callback URL.
     */
    public static void showTwitterLoginDialog(final Context context, final String callbackUrl) {
        DialogUtils.twitterLoginDialog(context, context.getString(R.string.twitter_login),
                context.getString(R.string.twitter_login_message), new DialogUtils.TwitterLoginInterface() {
                    @Override
                    public void onLogin() {
                        new TwitterLoginTask(context, 0).execute(callbackUrl);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * Completes a login from the OAuth callback's extras: an "oauth_verifier" is exchanged for
     * an access token, which is stored with the user's id; without one the stored token is
     * restored. Blocking.
     */
    public static void setAccessToken(Bundle extras) throws TwitterException {
        A2zApplication app = A2zApplication.getApp();
        // A missing bundle is treated like a callback without a verifier.
        String verifier = extras != null ? extras.getString("oauth_verifier") : null;
        if (TextUtils.isEmpty(verifier)) {
            // Without a verifier, the token saved by an earlier login is put back on the client.
            twitter(app);
            return;
        }
        Twitter twitter = app.getTwitter();
        // This is a network call that throws TwitterException on refusal, before anything is
        // stored.
        AccessToken accessToken = twitter.getOAuthAccessToken(app.getTwitterRequestToken(""), verifier);
        twitter.setOAuthAccessToken(accessToken);
        // All four values go out in one commit, so the logged-in flag is written together with the
        // token it depends on.
        prefs(app).edit()
                .putString(ConstantValues.PREFERENCE_TWITTER_OAUTH_TOKEN, accessToken.getToken())
                .putString(ConstantValues.PREFERENCE_TWITTER_OAUTH_TOKEN_SECRET, accessToken.getTokenSecret())
                .putLong(ConstantValues.PREFERENCE_TWITTER_CURRENT_USER_ID, accessToken.getUserId())
                .putBoolean(ConstantValues.PREFERENCE_TWITTER_IS_LOGGED_IN, true)
                .commit();
        app.setTwitterUserLoggedIn(true);
    }

    /**
     * The client, given the stored access token if it has none yet.
     */
    private static Twitter twitter(Context context) {
        Twitter twitter = A2zApplication.getApp().getTwitter();
        SharedPreferences prefs = prefs(context);
        String token = prefs.getString(ConstantValues.PREFERENCE_TWITTER_OAUTH_TOKEN, null);
        String secret = prefs.getString(ConstantValues.PREFERENCE_TWITTER_OAUTH_TOKEN_SECRET, null);
        // The stored token is applied only when the client has no authorization yet, so a token
        // just set by setAccessToken is kept. An empty token or secret leaves the client as it is.
        if (!twitter.getAuthorization().isEnabled() && !TextUtils.isEmpty(token) && !TextUtils.isEmpty(secret)) {
            twitter.setOAuthAccessToken(new AccessToken(token, secret));
        }
        return twitter;
    }

    public static void updateTwitterStatus(Context context, final String text) {
        // Shows a success toast, with no callback.
        new TwitterTask(context, R.string.tweet_posted, null) {
            @Override
            void call(Twitter twitter) throws TwitterException {
                twitter.updateStatus(text);
            }
        }.execute();
    }

    public static void replyToTweet(Context context, final String text, final String inReplyToStatusId) {
        new TwitterTask(context, R.string.tweet_posted, null) {
            @Override
            void call(Twitter twitter) throws TwitterException {
                StatusUpdate update = new StatusUpdate(text);
                // A status id that is not a number throws NumberFormatException, which TwitterTask
                // catches as a RuntimeException and reports with the error toast.
                update.setInReplyToStatusId(Long.parseLong(inReplyToStatusId));
                twitter.updateStatus(update);
            }
        }.execute();
    }

    public static void reTweet(Context context, final String statusId, OnCompletedInterface callback) {
        new TwitterTask(context, R.string.tweet_retweeted, callback) {
            @Override
            void call(Twitter twitter) throws TwitterException {
                twitter.retweetStatus(Long.parseLong(statusId));
            }
        }.execute();
    }

    /**
     * Deletes the user's retweet of the tweet, found through the tweet's current-user retweet.
     */
    public static void removeReTweet(Context context, final String statusId, OnCompletedInterface callback) {
        // A success message of 0 means no toast, only the callback.
        new TwitterTask(context, 0, callback) {
            @Override
            void call(Twitter twitter) throws TwitterException {
                // This is a separate request: the tweet as seen by the current user carries the id
                // of that user's retweet.
                long retweetId = twitter.showStatus(Long.parseLong(statusId)).getCurrentUserRetweetId();
                // If the user has not retweeted it, there is nothing to delete, and the task still
                // counts as a success.
                if (retweetId > 0) {
                    twitter.destroyStatus(retweetId);
                }
            }
        }.execute();
    }

    public static void markTweetAsFavorite(Context context, final String statusId, OnCompletedInterface callback) {
        new TwitterTask(context, 0, callback) {
            @Override
            void call(Twitter twitter) throws TwitterException {
                twitter.createFavorite(Long.parseLong(statusId));
            }
        }.execute();
    }

    public static void unMarkTweetAsFavorite(Context context, final String statusId, OnCompletedInterface callback) {
        new TwitterTask(context, 0, callback) {
            @Override
            void call(Twitter twitter) throws TwitterException {
                twitter.destroyFavorite(Long.parseLong(statusId));
            }
        }.execute();
    }

    /**
     * Reports whether the logged-in user retweeted and favourited the tweet; nothing is reported
     * when nobody is logged in or the lookup fails.
     */
    public static void checkRetweetAndFavoriteTweetStatus(final Context context, final String statusId,
                                                          final OnCompletedCheckRetweetAndFavoriteTweetInterface callback) {
        // Without a login or a status id, no task starts and the callback is never called.
        if (!isTwitterUserLoggedIn(context) || TextUtils.isEmpty(statusId)) {
            return;
        }
        new AsyncTask<Void, Void, twitter4j.Status>() {
            @Override
            protected twitter4j.Status doInBackground(Void... params) {
                try {
                    // Parsing happens inside the try, so a non-numeric id is logged just like a
                    // failed lookup.
                    return twitter(context).showStatus(Long.parseLong(statusId));
                } catch (TwitterException | RuntimeException e) {
                    Log.w(TAG, "Status check of " + statusId + " failed", e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(twitter4j.Status status) {
                // When the lookup failed, the callback is skipped instead of being told false.
                if (status != null) {
                    callback.onCompleted(status.isRetweetedByMe(), status.isFavorited());
                }
            }
        }.execute();
    }

    /**
     * One call to Twitter off the main thread; on success an optional toast and callback, on
     * failure an error toast.
     */
    private static abstract class TwitterTask extends AsyncTask<Void, Void, Boolean> {
        private final Context mContext;
        private final int mSuccessMessage;
        private final OnCompletedInterface mCallback;

        TwitterTask(Context context, int successMessage, OnCompletedInterface callback) {
            // The application context is kept because the task can outlive the activity that
            // started it, and a toast needs no activity.
            mContext = context.getApplicationContext();
            mSuccessMessage = successMessage;
            mCallback = callback;
        }

        /**
         * Runs on the background thread; throwing marks the request as failed.
         */
        abstract void call(Twitter twitter) throws TwitterException;

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // twitter() applies the stored token first, so every action sends the user's
                // credentials.
                call(twitter(mContext));
                return true;
            } catch (TwitterException | RuntimeException e) {
                Log.w(TAG, "Twitter request failed", e);
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (success) {
                // A message id of 0 means no success toast.
                if (mSuccessMessage != 0) {
                    Toast.makeText(mContext, mSuccessMessage, Toast.LENGTH_SHORT).show();
                }
                if (mCallback != null) {
                    mCallback.onSuccess();
                }
            } else {
                // On failure only the toast is shown; the callback is not called.
                Toast.makeText(mContext, R.string.twitter_request_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
