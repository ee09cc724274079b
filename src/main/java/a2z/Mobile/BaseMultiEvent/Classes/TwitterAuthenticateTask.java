/*
 * Background task typed to produce a twitter4j RequestToken; its background step returns null.
 */
package a2z.Mobile.BaseMultiEvent.Classes;

import android.os.AsyncTask;

import twitter4j.auth.RequestToken;

public class TwitterAuthenticateTask extends AsyncTask<String, String, RequestToken> {

    @Override
    protected RequestToken doInBackground(String... params) {
        return null;
    }
}
