/*
 * Signs a user in on a background thread and then shows the result. Callers set context and either
 * ecode or, with ecode null, email and password, then call execute. onPreExecute shows a progress
 * dialog. doInBackground picks the login call, stores the returned contact ID and loads the
 * contact's name. onPostExecute reads the contactID and mStatus fields that doInBackground left
 * behind. On success a listener, if one was given, gets the contact ID; otherwise a welcome dialog
 * leads to a screen chosen by mReferrer.
 */
package a2z.Mobile.BaseMultiEvent.Controllers;

import a2z.Mobile.BaseMultiEvent.Classes.AppSettings;
import a2z.Mobile.BaseMultiEvent.Classes.CFunctions;
import a2z.Mobile.BaseMultiEvent.Classes.ChirpEGoogleAnalytics;
import a2z.Mobile.BaseMultiEvent.Classes.Navigation;
import a2z.Mobile.BaseMultiEvent.LoginActivity;
import a2z.Mobile.BaseMultiEvent.Utils.ChirpEAnalytics;
import a2z.Mobile.BaseMultiEvent.base.A2zApplication;
import a2z.Mobile.BaseMultiEvent.rest.Model.A2zJSON;
import a2z.Mobile.BaseMultiEvent.rest.Model.Contact;
import a2z.Mobile.BaseMultiEvent.web.LeaderBoardWebViewActivity;
import a2z.Mobile.BaseMultiEvent.web.P2PWebViewActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import retrofit.Call;
import retrofit.Response;

public class LoginController extends AsyncTask<Void, Void, Void> {
	
	/**
	 * Created in onPreExecute and dismissed in onPostExecute, so each task instance owns one
	 * dialog.
	 */
	private ProgressDialog progressDialog;
	
	public Context context = null;	
	/**
	 * A null ecode selects email and password login. Any non-null value, including the default "",
	 * takes the badge or ECode path; "" fails parseInt and ends up in doLogin with the ECode.
	 */
	public String ecode = "";
	public String email = "";
	public String password = "";
	
	/**
	 * Stays "" unless the server returns a nonzero string of digits.
	 */
	public String contactID = "";
	public String contactName = "";
	
	public String mReferrer = "";
	
	/**
	 * Set only when the contact-details call succeeds, so any earlier failure leaves it "" and
	 * onPostExecute reports a failed login.
	 */
	private String mStatus = "";

	private OnLoginCompleteListener mListener;

	public interface OnLoginCompleteListener {
		public void onLoginComplete(String contactID);
	}

	public LoginController() {
	}

	public LoginController(OnLoginCompleteListener listener) {
		mListener = listener;
	}

	@Override
    protected void onPreExecute() {
		progressDialog = ProgressDialog.show(context, "", "Signing in", true);
    }

	@Override
	protected Void doInBackground(Void... params) {
        try {
        	AppSettings appSettings = A2zApplication.getApp().getAppSettings(false);
        	String eventId = appSettings.getExternalEventId();
        	String serviceSessionID = CFunctions.getConfig(context, "ServiceSessionID");
        	Call<A2zJSON<String>> call;
        	try {
        		// A positive numeric code is a badge ID; anything else is treated as an ECode
        		if (ecode != null) {
        			// For example, "1234" parses to 1234 and uses badge login with the event ID.
        			// "0" or "-5" uses ECode login, and "AB12" throws and is handled by the catch
        			// below.
        			if (Integer.parseInt(ecode) > 0) {
        				call = A2zApplication.getApp().getA2zExpoService().doLoginWithBadgeID(
        						serviceSessionID, eventId, ecode);
        			} else {
        				call = A2zApplication.getApp().getA2zExpoService().doLogin(serviceSessionID, ecode);
        			}
        		} else {
        			call = A2zApplication.getApp().getA2zExpoService().doLogin(serviceSessionID, password, email);
        		}
        	} catch (NumberFormatException e) {
				call = A2zApplication.getApp().getA2zExpoService().doLogin(serviceSessionID, ecode);
        	}
        	try {
        		Response<A2zJSON<String>> response = call.execute();
        		if (response.isSuccess()) {
					if (!TextUtils.isEmpty(response.body().a2zRootNode.Data.Records)) {
						String recordsValue = response.body().a2zRootNode.Data.Records;
						// Records carries the contact ID as text. "5821" is accepted, while "0",
						// "-5" or any non-digit text leaves contactID unchanged.
						if (TextUtils.isDigitsOnly(recordsValue) && !recordsValue.equals("0")) {
							contactID = recordsValue;
							// Saved before the details call, so the ID stays stored even if that
							// second call fails.
							CFunctions.setConfig(context, "ContactID", contactID);
							Call<A2zJSON<Contact>> callContact = A2zApplication.getApp()
									.getA2zExpoService().getContactDetails(serviceSessionID, contactID);
							Response<A2zJSON<Contact>> responseContact = callContact.execute();
							if (responseContact.isSuccess() &&
								responseContact.body().a2zRootNode.Data.Records != null) {
								mStatus = responseContact.body().a2zRootNode.Status;
								Contact contact = responseContact.body().a2zRootNode.Data.Records;
								contactName = contact.ContactFName + " " + contact.ContactLName;
								// Analytics, the saved name and the data syncs run only after both
								// calls succeed.
								trackAnalyticsLoginEvent();
								CFunctions.setConfig(context, "contact_name", contactName);
								CFunctions.syncLocalData(context);
								CFunctions.getNetworkNowAppointments(context);
								CFunctions.sendUnsyncedNetworkNowAppointments(context);
							}
						}
					}
				}
        	} catch (Exception e) {
        		// A network error or a null body ends up here. mStatus stays "" and the user sees
        		// "Login Failed".
        		Log.e("LoginActivity", "Error loading JSON in LoginCont (1)", e);
        	}        	
        } catch (Exception e) {
        	Log.e("LoginActivity", "Error loading JSON in LoginCont (2)", e);
        }        
		return null;
	}	    
    
    @Override
    protected void onPostExecute(Void result) {
    	progressDialog.dismiss();
		final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		// contactID is only ever assigned a nonzero value, so in practice mStatus decides the
		// outcome.
		if (mStatus.equals("Success") && (contactID.compareTo("0") != 0)) {
			// The login screen is refreshed before the listener or the dialog runs.
			if (context instanceof LoginActivity) {
				((LoginActivity)context).initLoginActivity();
				((LoginActivity)context).refreshPrivateEventUI();
			}
			if (mListener != null) {
				mListener.onLoginComplete(contactID);
			} else {
		    	alertDialog.setTitle("Welcome, " + contactName);
				alertDialog.setMessage("Your expo plan and itinerary have been synchronized.");
				alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
						Intent myIntent;
						// An empty or unrecognised mReferrer goes to the default screen.
						// "Networking" and "Leaderboard" open their web views and pass that item's
						// navigation ID and title.
						if (TextUtils.isEmpty(mReferrer)) {
							myIntent = Navigation.getDefault(context, "Login");
						} else if (mReferrer.equals("Networking")) {
							myIntent = new Intent(context, P2PWebViewActivity.class);
							myIntent.putExtra("Referrer", "Login");
							myIntent.putExtra("selfNavItemId", Navigation.getItemIdforItem("Networking"));
							myIntent.putExtra("title", Navigation.getNameforItem("Networking"));
						} else if (mReferrer.equals("Leaderboard")) {
							myIntent = new Intent(context, LeaderBoardWebViewActivity.class);
							myIntent.putExtra("Referrer", "Login");
							myIntent.putExtra("selfNavItemId", Navigation.getItemIdforItem("Leaderboard"));
							myIntent.putExtra("title", Navigation.getNameforItem("Leaderboard"));
						} else {
							myIntent = Navigation.getDefault(context, "Login");
						}
						context.startActivity(myIntent);
						// Finishing the calling activity removes it from the back stack once the
						// next screen starts.
						if (context instanceof Activity) {
							((Activity) context).finish();
						}
					}
				});
				alertDialog.show();
			}
		} else {
			alertDialog.setTitle("Login Failed");
			// Uses the same null test on ecode as doInBackground, so the message matches the
			// credentials that were tried.
			if (ecode != null) {
				alertDialog.setMessage("Incorrect BadgeID / ECode");
			} else {
				alertDialog.setMessage("Incorrect Email / Password");
			}
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			alertDialog.show();
		}
    }

	/**
	 * Records the sign-in method by the same null test on ecode that chose the login call.
	 */
	private void trackAnalyticsLoginEvent() {
		if (ecode != null) {
			trackAnalyticsLoginUsingBadgeEcodeEvent();
		} else {
			trackAnalyticsLoginUsingEmailPassword();
		}
	}

	private void trackAnalyticsLoginUsingBadgeEcodeEvent() {
		ChirpEGoogleAnalytics.sendEvent("", "LOGINUSINGBADGEECODE", "LoginPage", 0, 0, 0, "LoginPage");
		ChirpEAnalytics.trackAnalyticsEvent(context, "UserLogin", A2zApplication.getApp().getReferrer(), "UserLogin", "LoginUsingBadgeEcode", "");
	}

	private void trackAnalyticsLoginUsingEmailPassword() {
		ChirpEGoogleAnalytics.sendEvent("", "LOGINUSINGEMAILPASSWORD", "LoginPage", 0, 0, 0, "LoginPage");
		ChirpEAnalytics.trackAnalyticsEvent(context, "UserLogin", A2zApplication.getApp().getReferrer(), "UserLogin", "LoginUsingEmailPassword", "");
	}

}
