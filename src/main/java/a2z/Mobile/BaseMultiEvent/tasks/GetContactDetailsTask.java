/*
 * Looks up a contact's full name by id on a background thread and hands it to an
 * IAsyncTaskCallback. doInBackground rejects the id "0" without making any request; otherwise it
 * runs the Retrofit call synchronously and builds "first last". onPostExecute sends the
 * AsyncResponse to onError or onSuccess, and without a callback the result is dropped.
 */
package a2z.Mobile.BaseMultiEvent.tasks;

import a2z.Mobile.BaseMultiEvent.Classes.CFunctions;
import a2z.Mobile.BaseMultiEvent.base.A2zApplication;
import a2z.Mobile.BaseMultiEvent.rest.Model.A2zJSON;
import a2z.Mobile.BaseMultiEvent.rest.Model.Contact;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;

import retrofit.Call;
import retrofit.Response;

public class GetContactDetailsTask extends AsyncTask<String, Void, AsyncResponse<String>> {
    private Context mContext;
    private IAsyncTaskCallback<String> mCallback;

    public GetContactDetailsTask(Context context) {
        mContext = context;
    }

    public GetContactDetailsTask(Context context, IAsyncTaskCallback<String> callback) {
        mContext = context;
        mCallback = callback;
    }

    @Override
    protected AsyncResponse<String> doInBackground(String... params) {
        String contactId = params[0];
        AsyncResponse<String> response = new AsyncResponse<>();

        // The comparison is exact, so "00" or " 0" pass through to the service.
        if (contactId.compareTo("0") == 0) {
            // contact ID 0 is not a valid contact
            AsyncTaskError error = new AsyncTaskError();
            error.setMessage("Invalid Contact ID");
            response.setIsInError(true);
            response.setError(error);
        }
        else {
            // Starts empty, so an unsuccessful HTTP status or missing records ends in onSuccess
            // with "", not onError; for example, a 404 reports an empty name.
            String contactName = "";
            String serviceSessionID = CFunctions.getConfig(mContext, "ServiceSessionID");

            // get contact name from the service
            Call<A2zJSON<Contact>> callContact = A2zApplication.getApp().getA2zExpoService().getContactDetails(serviceSessionID, contactId);
            try {
                // execute blocks, and that is allowed here because doInBackground runs off the
                // main thread.
                Response<A2zJSON<Contact>> responseContact = callContact.execute();
                if (responseContact.isSuccess() && responseContact.body() != null && responseContact.body().a2zRootNode != null
                        && responseContact.body().a2zRootNode.Data.Records != null) {
                    Contact contact = responseContact.body().a2zRootNode.Data.Records;
                    contactName = contact.ContactFName + " " + contact.ContactLName;
                }
            } catch (IOException e) {
                e.printStackTrace();
                AsyncTaskError error = new AsyncTaskError(e);
                response.setIsInError(true);
                response.setError(error);
                return response;
            }

            response.setSuccessResponse(contactName);
        }
        return response;
    }

    @Override
    protected void onPostExecute(AsyncResponse<String> result) {
        super.onPostExecute(result);
        if (mCallback != null){
            // This runs on the main thread, so the callback may touch views.
            if (result.isInError())
                mCallback.onError(result.getError());
            else
                mCallback.onSuccess(result.getSuccessResponse());
        }
    }
}
