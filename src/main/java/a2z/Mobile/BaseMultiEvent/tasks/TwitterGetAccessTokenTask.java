/*
 * Finishes a Twitter OAuth sign-in off the main thread and reports the outcome through an
 * IAsyncTaskCallback. With a non-empty verifier, doInBackground exchanges it for an access token,
 * reads the user's name, and saves the token, secret, user id and logged-in flag to default
 * SharedPreferences. Otherwise it puts the saved token pair back onto the shared Twitter object.
 * onPostExecute picks success or error from the stored flag alone, and clears the saved
 * credentials on error. An optional progress dialog covers the whole run.
 */
package a2z.Mobile.BaseMultiEvent.tasks;

import a2z.Mobile.BaseMultiEvent.Classes.CFunctions;
import a2z.Mobile.BaseMultiEvent.LoginActivity;
import a2z.Mobile.BaseMultiEvent.base.A2zApplication;
import a2z.Mobile.BaseMultiEvent.test.ConstantValues;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.User;
import twitter4j.auth.AccessToken;

public class TwitterGetAccessTokenTask extends AsyncTask<String, String, String> {

    private Context mContext;
    private ProgressDialog mProgressDialog;
    /**
     * Receives the user's display name on success, which may be null.
     */
    private IAsyncTaskCallback<String> mCallback;
    /**
     * Assigned only in doInBackground and read in onPostExecute, which relies on doInBackground
     * having run first.
     */
    private SharedPreferences mSharedPreferences;
    private boolean mShowDialog;

    public TwitterGetAccessTokenTask(Context context,
                                     IAsyncTaskCallback callback,
                                     boolean showDialog) {
        mContext = context;
        mCallback = callback;
        mShowDialog = showDialog;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if(mShowDialog) {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("Authorizing Twitter...");
            mProgressDialog.show();
        }
    }

    @Override
    protected String doInBackground(String... oAuthVerifier) {

        String name = null;

        // get twitter object
        A2zApplication app = A2zApplication.getApp();
        Twitter twitter = app.getTwitter();
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(app);
        // Only the first argument is read; a null or empty verifier takes the restore path below.
        if(oAuthVerifier[0] != null && !oAuthVerifier[0].equals("")) {

            try {
                // mark as logged in
                app.setTwitterUserLoggedIn(true);

                // Exchanges the application's request token plus the verifier for the user's
                // access token.
                AccessToken accessToken = twitter.getOAuthAccessToken(app.getTwitterRequestToken(""), oAuthVerifier[0]);

                // set access token on twitter object
                twitter.setOAuthAccessToken(accessToken);

                // A failure here skips every preference write below, although the application's
                // logged-in mark set above stays true.
                User user = twitter.showUser(accessToken.getUserId());
                name = user.getName();

                SharedPreferences.Editor shareEdit = mSharedPreferences.edit();
                shareEdit.putString(ConstantValues.PREFERENCE_TWITTER_OAUTH_TOKEN, accessToken.getToken());
                shareEdit.putString(ConstantValues.PREFERENCE_TWITTER_OAUTH_TOKEN_SECRET, accessToken.getTokenSecret());
                try {
                    // The inner catch keeps a getId failure from skipping the logged-in flag and
                    // the commit below.
                    shareEdit.putLong(ConstantValues.PREFERENCE_TWITTER_CURRENT_USER_ID, twitter.getId());
                    if(CFunctions.getContactId(mContext).equals("0")){
                        Intent intentLogin =new Intent(mContext, LoginActivity.class);
                        intentLogin.putExtra("a2z.Mobile.BaseMultiEvent.requestCode",21);
                        ((Activity)mContext).startActivityForResult(intentLogin, 0);
                    }
                }
                catch (TwitterException e) { }

                // onPostExecute reads this flag to choose between onSuccess and onError.
                shareEdit.putBoolean(ConstantValues.PREFERENCE_TWITTER_IS_LOGGED_IN, true);
                // Because commit is synchronous, the flag is already stored when onPostExecute
                // reads it.
                shareEdit.commit();

            } catch (TwitterException e) {
                e.printStackTrace();
            }
        } else {
            // Empty defaults apply when nothing was saved, and name stays null on this path.
            String oAuthToken = mSharedPreferences.getString(ConstantValues.PREFERENCE_TWITTER_OAUTH_TOKEN, "");
            String oAuthTokenSecret = mSharedPreferences.getString(ConstantValues.PREFERENCE_TWITTER_OAUTH_TOKEN_SECRET, "");
            AccessToken accessToken = new AccessToken(oAuthToken, oAuthTokenSecret);
            twitter.setOAuthAccessToken(accessToken);
        }

        return name;
    }

    @Override
    protected void onPostExecute(String name) {

        if(mShowDialog && mProgressDialog != null) {
            try {
                // Any exception from dismiss is swallowed so the callback below still runs.
                mProgressDialog.dismiss();
            } catch (Exception e) {
                // do nothing
            }
        }
        SharedPreferences.Editor shareEdit = mSharedPreferences.edit();
        // A flag left true by an earlier sign-in gives onSuccess even when this run returned a
        // null name.
        if(mSharedPreferences.getBoolean(ConstantValues.PREFERENCE_TWITTER_IS_LOGGED_IN, false)) {
            if(mCallback != null) {
                mCallback.onSuccess(name);
            }
        } else {
            // clear any existing values
            shareEdit.putString(ConstantValues.PREFERENCE_TWITTER_OAUTH_TOKEN, null);
            shareEdit.putString(ConstantValues.PREFERENCE_TWITTER_OAUTH_TOKEN_SECRET, null);
            // With the flag reset to false, later runs take the error branch until a sign-in
            // stores it again.
            shareEdit.putLong(ConstantValues.PREFERENCE_TWITTER_CURRENT_USER_ID, 0);
            shareEdit.putBoolean(ConstantValues.PREFERENCE_TWITTER_IS_LOGGED_IN, false);
            shareEdit.commit();
            if(mCallback != null) {
                // The underlying TwitterException is only printed in doInBackground, so callers
                // get this fixed message.
                mCallback.onError(new AsyncTaskError("Error retrieving access token"));
            }
        }
    }
}
