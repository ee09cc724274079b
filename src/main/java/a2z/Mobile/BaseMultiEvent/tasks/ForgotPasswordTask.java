/*
 * Asks the server to send a password reset email for one address. doInBackground builds the
 * ForgotPassword URL from config values and the event id, posts it, and turns the status into true
 * or false. onPostExecute then calls the success listener with true, or the error listener with a
 * ServerError. With the one-argument constructor no listeners are set, so the outcome is dropped.
 */
package a2z.Mobile.BaseMultiEvent.tasks;

import a2z.Mobile.BaseMultiEvent.Classes.AppSettings;
import a2z.Mobile.BaseMultiEvent.Classes.CFunctions;
import a2z.Mobile.BaseMultiEvent.base.A2zApplication;
import a2z.Mobile.BaseMultiEvent.network.ErrorListener;
import a2z.Mobile.BaseMultiEvent.network.HttpRequest;
import a2z.Mobile.BaseMultiEvent.network.Listener;
import a2z.Mobile.BaseMultiEvent.network.ServerError;
import a2z.Mobile.BaseMultiEvent.network.ServerErrorException;

import android.content.Context;
import android.os.AsyncTask;

import java.util.Locale;

/**
 * An AsyncTask to send forgot password email
 */
public class ForgotPasswordTask extends AsyncTask<String, Void, Boolean> {

    private Context mContext;
    private Listener mListener;
    private ErrorListener mErrorListener;

    public ForgotPasswordTask(Context context) {
        mContext = context;
    }

    public ForgotPasswordTask(Context context, Listener listener, ErrorListener errorListener) {
        setContext(context);
        setListener(listener);
        setErrorListener(errorListener);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        AppSettings appSettings = A2zApplication.getApp().getAppSettings(false);
        String eventId = appSettings.getExternalEventId();

        String serviceUrl = CFunctions.getConfig(getContext(), "a2zExpoServiceUrl");
        String serviceSessionID = CFunctions.getConfig(getContext(), "ServiceSessionID");
        String forgotPasswordPath = "/ForgotPassword/%s/%s/%s";

        // params[0] must hold the email; calling execute with no arguments throws here.
        String email = params[0];
        // For example, session S, email e and event 7 give serviceUrl + "/ForgotPassword/S/e/7".
        // Locale.US keeps the formatting independent of the device language.
        String url = serviceUrl + String.format(Locale.US, forgotPasswordPath, serviceSessionID, email, eventId);

        Boolean result;
        try {
            // Only status 200 counts as success, so 201 or 204 also yields false.
            if ( HttpRequest.doHttpPostRequest(url) == 200){
                result = Boolean.valueOf(true);
            }
            else{
                result = Boolean.valueOf(false);
            }
        } catch (ServerErrorException e) {
            result = Boolean.valueOf(false);
        }

        return result;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        // doInBackground always returns a non-null Boolean, so unboxing it here cannot throw.
        if (result){
            if (getListener() != null){
                getListener().onSuccess(result);
            }
        }
        else{
            if (getErrorListener() != null){
                // The error carries a fixed message; the server's status code is not passed on.
                getErrorListener().onError(new ServerError("Error sending email"));
            }
        }
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public Listener getListener() {
        return mListener;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public ErrorListener getErrorListener() {
        return mErrorListener;
    }

    public void setErrorListener(ErrorListener errorListener) {
        this.mErrorListener = errorListener;
    }
}
