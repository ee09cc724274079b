/*
 * Creates a new contact account in the background. Unless the server reports the email as taken,
 * it then signs the user in with the same email and password by starting a LoginController.
 * Callers set context, names, email and password before execute. doInBackground leaves its verdict
 * in response, which onPostExecute reads.
 */
package a2z.Mobile.BaseMultiEvent.Controllers;

import a2z.Mobile.BaseMultiEvent.Classes.CFunctions;
import a2z.Mobile.BaseMultiEvent.base.A2zApplication;
import a2z.Mobile.BaseMultiEvent.rest.Model.A2zJSON;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import retrofit.Call;
import retrofit.Response;

public class NewProfileController extends AsyncTask<Void, Void, Void> {
	public Context context = null;
	public String firstName = "";
	public String lastName = "";
	public String email = "";
	public String password = "";	
	public String contactID = "";
	private ProgressDialog progressDialog;
	/**
	 * Written on the background thread and read in onPostExecute after doInBackground returns.
	 */
	String response = "";

	@Override
	protected void onPreExecute() {
		progressDialog = ProgressDialog.show(context, "", "Signing in", true);
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			String serviceSessionID = CFunctions.getConfig(context, "ServiceSessionID");
			Call<A2zJSON<String>> callContactCreate = A2zApplication.getApp()
					.getA2zExpoService().createContact(serviceSessionID, email, password, firstName, lastName);
			try {
				// Any exception here, or a null body or Status, is logged and leaves response "",
				// which leads on to the login attempt.
				Response<A2zJSON<String>> responseContact = callContactCreate.execute();
				if (responseContact.isSuccess() && responseContact.body().a2zRootNode != null) {
					// response is set only when the status is not "Success"; in every other case,
					// including errors, it stays "".
					if (!responseContact.body().a2zRootNode.Status.equals("Success")) {
						response = responseContact.body().a2zRootNode.Data.Records;
					}
				}
			} catch (Exception e) {
				Log.e("LoginActivity", "Error loading JSON in LoginNewProfileCont (1)", e);
			}
        } catch (Exception e) {
        	Log.e("LoginActivity", "Error loading JSON in LoginNewProfileCont (2)", e);
        }
        return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// Dismissed before LoginController opens its own "Signing in" dialog.
		progressDialog.dismiss();
		final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		// Only a stored Records of "0" counts as the email already being in use; every other
		// outcome goes on to the login attempt.
		if (response.compareTo("0") == 0) {
			alertDialog.setTitle("Signup Failed");
			alertDialog.setMessage("Email address is already in use");
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			alertDialog.show();
		} else {			
			// No listener is passed and mReferrer stays "", so a successful login shows the
			// welcome dialog and then goes to the default screen. A wrong password shows the email
			// and password failure message.
			LoginController task = new LoginController();
			task.context = context;
			task.ecode = null;
			task.email = email;
			task.password = password;			
			task.execute();
		}
	}
}
