/*
 * Loads a session-rating page in a JavaScript-enabled WebView and shows a progress bar while it
 * loads. The URL comes from the launching intent's "URL" extra or, when that is missing, from the
 * rate_this_session_url string resource.
 */
package a2z.Mobile.BaseMultiEvent;

import a2z.Mobile.BaseMultiEvent.base.BaseActivity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

public class RateThisSessionActivity extends BaseActivity{
    private WebView mWebView;
    private String mUrl;
    private ProgressBar mProgressBar;

    private static final String LOG_TAG = "RateThisSessionActivity";

    public String flexUrl= null;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        try {

            // With no extras, getExtras() returns null and this throws; the catch leaves flexUrl
            // null, which selects the resource URL below.
            flexUrl = getIntent().getExtras().getString("URL");
        } catch (Exception e) {
            flexUrl = null;
        }
        Log.d(LOG_TAG, "onCreate():");

        setContentView(R.layout.rate_this_session);

        mWebView = (WebView) findViewById(R.id.rate_this_session_webview);
        mProgressBar = (ProgressBar) findViewById(R.id.rate_this_session_progress_bar);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                super.onProgressChanged(view, newProgress);
                mProgressBar.setProgress(newProgress);
                // At 100 the bar is hidden and the page shown; the WebView is never hidden again,
                // so later loads only bring the bar back.
                if(newProgress == 100){
                    mProgressBar.setVisibility(View.GONE);
                    mWebView.setVisibility(View.VISIBLE);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
            }
        });
        if(flexUrl != null){

            mWebView.loadUrl(flexUrl);
        } else {
            mUrl = getResources().getString(R.string.rate_this_session_url);
            mWebView.loadUrl(mUrl);
        }
    }
}
