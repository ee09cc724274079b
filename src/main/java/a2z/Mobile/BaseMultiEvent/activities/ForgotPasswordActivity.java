/*
 * Asks the server to email users their password. The click handler checks that the email field is
 * not empty. sendForgotPasswordRequest then builds a GET URL from config values and the email and
 * queues it on the app's shared Volley queue. A progress dialog stays up until a response or an
 * error dismisses it with a toast. As a BasePrivateEventActivity, it also follows the
 * private-event drawer lock on each resume.
 */
package a2z.Mobile.BaseMultiEvent.activities;

import a2z.Mobile.BaseMultiEvent.Classes.AppSettings;
import a2z.Mobile.BaseMultiEvent.Classes.CFunctions;
import a2z.Mobile.BaseMultiEvent.R;
import a2z.Mobile.BaseMultiEvent.base.A2zApplication;
import a2z.Mobile.BaseMultiEvent.tasks.BooleanRequest;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.joanzapata.iconify.widget.IconButton;

import java.util.Locale;

public class ForgotPasswordActivity extends BasePrivateEventActivity implements View.OnClickListener {

    private EditText mEmailText;
    private IconButton mSendEmailButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The shared drawer layout supplies content_frame, and the form layout is added into it
        // below.
        setContentView(R.layout.activity_drawer_content);
        mActionBar.setTitle("Forgot Password");

        FrameLayout parent = (FrameLayout) findViewById(R.id.content_frame);
        parent.addView(inflater.inflate(R.layout.activity_forgot_password, null, false));
        bindUI();
    }

    private void bindUI() {
        mEmailText = (EditText) findViewById(R.id.forgot_password_email);
        mSendEmailButton = (IconButton) findViewById(R.id.forgot_password_send_email_button);
        mSendEmailButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.forgot_password_send_email_button:
                String email = mEmailText.getText().toString();
                // setError shows the message on the field, and returning skips the request. Any
                // non-empty text, even spaces, is sent as is.
                if (TextUtils.isEmpty(email)) {
                    mEmailText.setError("Email field must not be empty");
                    return;
                }
                sendForgotPasswordRequest(email);
                break;
        }
    }

    private void sendForgotPasswordRequest(String email) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Sending forgot password email...");
        // The dialog is shown before the request is queued, and whichever listener runs dismisses
        // it.
        progressDialog.show();

        // Construct URL
        AppSettings appSettings = A2zApplication.getApp().getAppSettings(false);
        String eventId = appSettings.getExternalEventId();
        String serviceUrl = CFunctions.getConfig(this, "a2zExpoServiceUrl");
        String serviceSessionID = CFunctions.getConfig(this, "ServiceSessionID");
        String forgetPasswordPath = "/ForgotPassword/%s/%s/%s";
        // The email is user input, so it is encoded as a single path segment
        serviceUrl += String.format(Locale.US, forgetPasswordPath, serviceSessionID, Uri.encode(email, "@"), eventId);

        // Create request
        Response.Listener listener = new Response.Listener<Boolean>() {
            @Override
            public void onResponse(Boolean b) {
                // The returned Boolean is not inspected; any successful response gives the same
                // toast.
                if (progressDialog != null) progressDialog.dismiss();
                Toast.makeText(getApplicationContext(),
                        "You will receive an email with your password shortly.", Toast.LENGTH_LONG)
                    .show();
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure lands here, closing the dialog and asking the user to try
                // again. Nothing is retried automatically.
                if (progressDialog != null) progressDialog.dismiss();
                Toast.makeText(getApplicationContext(),
                        "An error occurred while sending your password. Please try again.", Toast.LENGTH_LONG)
                    .show();
            }
        };
        RequestQueue requestQueue = A2zApplication.getApp().getVolleyRequestQueue();
        // A GET request with every parameter in the path, so the request carries no body.
        BooleanRequest request = new BooleanRequest(Request.Method.GET, serviceUrl, listener, errorListener);

        // Add request to the RequestQueue.
        requestQueue.add(request);
    }
}
