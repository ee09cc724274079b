/*
 * Builds the login screen inside the drawer layout, and initLoginActivity then shows either the
 * form or the signed-in panel, based on CFunctions.isUserLoggedIn. onClick checks the required
 * fields before calling login, which checks the network and hands the credentials to a
 * LoginController. Intent extras steer the screen: title, Referrer, the request code and the
 * private-event flag. After a logout, the callback switches back to the form and refreshes the
 * private-event UI.
 */
package a2z.Mobile.BaseMultiEvent;

import a2z.Mobile.BaseMultiEvent.Classes.CFunctions;
import a2z.Mobile.BaseMultiEvent.Controllers.LoginController;
import a2z.Mobile.BaseMultiEvent.Utils.ChirpEAnalytics;
import a2z.Mobile.BaseMultiEvent.activities.BasePrivateEventActivity;
import a2z.Mobile.BaseMultiEvent.activities.ForgotPasswordActivity;
import a2z.Mobile.BaseMultiEvent.constants.ParamConstants;
import a2z.Mobile.BaseMultiEvent.tasks.AsyncTaskError;
import a2z.Mobile.BaseMultiEvent.tasks.IAsyncTaskCallback;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Signs the attendee in by badge ID / eCode or by e-mail and password (LoginController), or shows
 * who is signed in with a logout button. Opened for a result (requestCode extra) it returns
 * RESULT_OK instead of moving on to the default screen.
 */
public class LoginActivity extends BasePrivateEventActivity implements View.OnClickListener {

    private View mLoginForm;
    private View mLoggedInPanel;
    private TextView mLoggedInText;
    private EditText mEcodeText;
    private EditText mEmailText;
    private EditText mPasswordText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer_content);
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.content_frame);
        // Inflated into content_frame so the drawer layout from activity_drawer_content surrounds
        // the form; the findViewById calls below depend on this being done first.
        frameLayout.addView(getLayoutInflater().inflate(R.layout.activity_login, frameLayout, false));

        String title = getIntent().getStringExtra("title");
        // A missing or empty title extra falls back to the standard login title.
        getSupportActionBar().setTitle(TextUtils.isEmpty(title) ? getString(R.string.login_title) : title);

        mLoginForm = findViewById(R.id.login_form);
        mLoggedInPanel = findViewById(R.id.login_logged_in);
        mLoggedInText = (TextView) findViewById(R.id.login_logged_in_text);
        mEcodeText = (EditText) findViewById(R.id.login_ecode);
        mEmailText = (EditText) findViewById(R.id.login_email);
        mPasswordText = (EditText) findViewById(R.id.login_password);
        findViewById(R.id.login_ecode_button).setOnClickListener(this);
        findViewById(R.id.login_email_button).setOnClickListener(this);
        findViewById(R.id.login_forgot_password).setOnClickListener(this);
        findViewById(R.id.login_new_profile).setOnClickListener(this);
        findViewById(R.id.login_logout_button).setOnClickListener(this);
        initLoginActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tracked on every resume, so returning from the forgot-password or sign-up screen counts
        // as another load.
        ChirpEAnalytics.trackAnalyticsEvent(getApplicationContext(), "Login", getReferrer2(), "Login", "Load", "");
    }

    /**
     * Shows the login form when nobody is signed in, otherwise the signed-in name and logout.
     */
    public void initLoginActivity() {
        boolean loggedIn = CFunctions.isUserLoggedIn(this);
        mLoginForm.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
        mLoggedInPanel.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        if (loggedIn) {
            // The name shown is the stored contact_name config value.
            mLoggedInText.setText(getString(R.string.login_logged_in_as, CFunctions.getConfig(this, "contact_name")));
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.login_ecode_button) {
            // Trimmed, so input that is only whitespace counts as empty.
            String ecode = mEcodeText.getText().toString().trim();
            if (TextUtils.isEmpty(ecode)) {
                mEcodeText.setError(getString(R.string.login_field_required));
                return;
            }
            // On the eCode path, e-mail and password are passed as empty strings.
            login(ecode, "", "");
        } else if (id == R.id.login_email_button) {
            String email = mEmailText.getText().toString().trim();
            // Left untrimmed, so leading or trailing spaces are sent as typed.
            String password = mPasswordText.getText().toString();
            if (TextUtils.isEmpty(email)) {
                mEmailText.setError(getString(R.string.login_field_required));
                return;
            }
            if (TextUtils.isEmpty(password)) {
                mPasswordText.setError(getString(R.string.login_field_required));
                return;
            }
            login(null, email, password);
        } else if (id == R.id.login_forgot_password) {
            openFormScreen(ForgotPasswordActivity.class, "Forgot Password");
        } else if (id == R.id.login_new_profile) {
            openFormScreen(NewProfileActivity.class, "Signup");
        } else if (id == R.id.login_logout_button) {
            // If logout fails, the onError callback leaves the screen as it was.
            CFunctions.Logout(this, new IAsyncTaskCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    initLoginActivity();
                    refreshPrivateEventUI();
                }

                @Override
                public void onError(AsyncTaskError error) {
                }
            });
        }
    }

    /**
     * A null ecode makes LoginController use e-mail and password.
     */
    private void login(String ecode, String email, String password) {
        // Checked before any controller is built, so an offline user sees only the network error.
        if (!CFunctions.IsInternetAvailable(this)) {
            CFunctions.ShowNetworkError(this);
            return;
        }
        LoginController controller;
        // With a request code, the listener hands the contact ID back to the caller and closes
        // this screen; without one, the controller is built with no listener.
        if (getIntent().hasExtra(ParamConstants.PARAM_REQUEST_CODE)) {
            controller = new LoginController(new LoginController.OnLoginCompleteListener() {
                @Override
                public void onLoginComplete(String contactID) {
                    Intent data = new Intent();
                    data.putExtra("ContactID", contactID);
                    setResult(RESULT_OK, data);
                    finish();
                }
            });
        } else {
            controller = new LoginController();
        }
        // All fields are set before execute is called.
        controller.context = this;
        controller.ecode = ecode;
        controller.email = email;
        controller.password = password;
        String referrer = getIntent().getStringExtra("Referrer");
        // A missing Referrer extra is passed on as an empty string.
        controller.mReferrer = referrer == null ? "" : referrer;
        controller.execute();
    }

    private void openFormScreen(Class<?> screen, String title) {
        Intent intent = new Intent(this, screen);
        // Tells the opened screen that it came from Login.
        intent.putExtra("Referrer", "Login");
        intent.putExtra("title", title);
        intent.putExtra("selfNavItemId", getSelfNavDrawerItem());
        startActivity(intent);
    }

    /**
     * At the private-event gate there is nothing to go back to but the locked event.
     */
    @Override
    public void onBackPressed() {
        // Once the user is signed in, back behaves normally even for a private event.
        if (getIntent().getBooleanExtra(ParamConstants.PARAM_IS_PRIVATE_EVENT, false)
                && !CFunctions.isUserLoggedIn(this)) {
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
