/*
 * Fetches the leaderboard URL for a contact and passes it to an IAsyncTaskCallback. doInBackground
 * refuses contact "0" without making a request. Otherwise it sends the session id, the current
 * event id and the contact id through a blocking Retrofit call and takes Records as the URL. When
 * a callback is set, onPostExecute routes the AsyncResponse to onError or onSuccess.
 */
package a2z.Mobile.BaseMultiEvent.tasks;

import a2z.Mobile.BaseMultiEvent.Classes.AppSettings;
import a2z.Mobile.BaseMultiEvent.Classes.CFunctions;
import a2z.Mobile.BaseMultiEvent.base.A2zApplication;
import a2z.Mobile.BaseMultiEvent.rest.Model.A2zJSON;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;

import retrofit.Call;
import retrofit.Response;

public class GetLeaderBoardUrlTask extends AsyncTask<String, Void, AsyncResponse<String>> {
    private Context mContext;
    private IAsyncTaskCallback<String> mCallback;

    public GetLeaderBoardUrlTask(Context context) {
        mContext = context;
    }

    public GetLeaderBoardUrlTask(Context context, IAsyncTaskCallback<String> callback) {
        mContext = context;
        mCallback = callback;
    }

    @Override
    protected AsyncResponse<String> doInBackground(String... params) {
        String contactId = params[0];
        AsyncResponse<String> response = new AsyncResponse<>();

        if (contactId.compareTo("0") == 0) {
            // contact ID 0 is not a valid contact
            AsyncTaskError error = new AsyncTaskError();
            error.setMessage("Invalid Contact ID");
            response.setIsInError(true);
            response.setError(error);
        }
        else {
            // Stays null when the status is unsuccessful or the root node is missing, so the
            // callback then gets onSuccess(null) rather than onError.
            String record = null;
            String serviceSessionID = CFunctions.getConfig(mContext, "ServiceSessionID");

            // The event id comes from AppSettings.get(), read when this call runs on the
            // background thread.
            Call<A2zJSON<String>> call = A2zApplication.getApp().getA2zExpoService().getLeaderboardURL(serviceSessionID, AppSettings.get().getExternalEventId(), contactId);
            try {
                Response<A2zJSON<String>> responseLeaderboardURL = call.execute();
                if (responseLeaderboardURL.isSuccess()) {
                    if (responseLeaderboardURL.body().a2zRootNode != null) {
                        // Data is not null-checked.
                        record = responseLeaderboardURL.body().a2zRootNode.Data.Records;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                // An IOException from the network or from parsing is the only failure turned into
                // an error result; the early return leaves the success value unset.
                AsyncTaskError error = new AsyncTaskError(e);
                response.setIsInError(true);
                response.setError(error);
                return response;
            }

            response.setSuccessResponse(record);
        }
        return response;
    }

    @Override
    protected void onPostExecute(AsyncResponse<String> result) {
        super.onPostExecute(result);
        if (mCallback != null){
            if (result.isInError())
                mCallback.onError(result.getError());
            else
                mCallback.onSuccess(result.getSuccessResponse());
        }
    }
}
