package a2z.Mobile.BaseMultiEvent.web;

import a2z.Mobile.BaseMultiEvent.Classes.CFunctions;
import a2z.Mobile.BaseMultiEvent.LoginActivity;
import a2z.Mobile.BaseMultiEvent.R;
import a2z.Mobile.BaseMultiEvent.tasks.AsyncTaskError;
import a2z.Mobile.BaseMultiEvent.tasks.GetP2PUrlTask;
import a2z.Mobile.BaseMultiEvent.tasks.IAsyncTaskCallback;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

/**
 * Attendee networking ("Networking" nav item): the page the server names for the logged-in
 * contact. The intent carries only the pseudo-URL "http://from=p2p", or no URL when LoginController
 * sends the user here after logging in. Without a login the user is sent to log in first, and
 * LoginController brings them back here.
 */
public class P2PWebViewActivity extends BaseWebViewActivity {

    @Override
    protected void processArgs() {
        super.processArgs();
        // The intent's URL is never loaded; the real page comes from the server in onPreUrlLoad.
        mContentUrl = null;
        // Without a PageTitle, the "title" extra is used.
        if (TextUtils.isEmpty(mPageTitle)) {
            setTitle(getIntent().getStringExtra("title"));
        }
    }

    @Override
    protected void onPreUrlLoad() {
        enableDefaultWebChromeClient();
        String contactId = CFunctions.getConfig(this, "ContactID");
        // "0" means no one is logged in. The activity finishes, so going back from the login
        // screen does not return to an empty page.
        if (contactId.equals("0")) {
            Toast.makeText(this, R.string.web_login_required, Toast.LENGTH_LONG).show();
            Intent login = new Intent(this, LoginActivity.class);
            login.putExtra("Referrer", getScreenName());
            // This is passed with the referrer so the login can return to this nav item.
            login.putExtra("selfNavItemId", getSelfNavDrawerItem());
            startActivity(login);
            finish();
            return;
        }
        // The spinner stays up until the server answers, with success or error.
        final View progress = findViewById(R.id.progressBar);
        progress.setVisibility(View.VISIBLE);
        requestUrl(contactId, new IAsyncTaskCallback<String>() {
            @Override
            public void onSuccess(String url) {
                progress.setVisibility(View.GONE);
                // An empty URL from the server is treated like an error.
                if (TextUtils.isEmpty(url)) {
                    Toast.makeText(P2PWebViewActivity.this, R.string.web_page_unavailable, Toast.LENGTH_LONG).show();
                } else if (!isFinishing()) {
                    mContentUrl = url;
                    loadUrl(url);
                }
            }

            @Override
            public void onError(AsyncTaskError error) {
                progress.setVisibility(View.GONE);
                Toast.makeText(P2PWebViewActivity.this, R.string.web_page_unavailable, Toast.LENGTH_LONG).show();
            }
        });
    }

    /** The nav screen name, also the login referrer that brings the user back here. */
    protected String getScreenName() {
        return "Networking";
    }

    protected void requestUrl(String contactId, IAsyncTaskCallback<String> callback) {
        new GetP2PUrlTask(this, callback).execute(contactId);
    }
}
