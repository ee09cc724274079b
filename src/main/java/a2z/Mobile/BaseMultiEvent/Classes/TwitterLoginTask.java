/*
 * Starts a browser sign-in with Twitter. doInBackground asks the application for a request token
 * off the main thread, and onPostExecute, on the main thread, opens the token's authentication URL
 * with an ACTION_VIEW intent.
 */
package a2z.Mobile.BaseMultiEvent.Classes;

import a2z.Mobile.BaseMultiEvent.base.A2zApplication;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import twitter4j.auth.RequestToken;

public class TwitterLoginTask extends AsyncTask<String, String, RequestToken> {

    private Context mContext;
    private int mRequestCode;

    public TwitterLoginTask(Context context, int requestCode) {
        mContext = context;
        mRequestCode = requestCode;
    }

    @Override
    protected void onPostExecute(RequestToken requestToken) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(requestToken.getAuthenticationURL()));

        mContext.startActivity(intent);
    }

    @Override
    protected RequestToken doInBackground(String... params) {
        String callback = params != null && params.length != 0 ? params[0]  : "oauth://" + mContext.getPackageName() +"/auth";
        return A2zApplication.getApp().getTwitterRequestToken(callback);
    }
}
