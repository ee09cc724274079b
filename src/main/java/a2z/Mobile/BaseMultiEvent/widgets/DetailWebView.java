/*
 * Provides a WebView that sends link taps to app screens instead of loading them in place. Every
 * constructor installs the same nested client. That client asks LaunchUtils for an intent, and
 * swaps in a content-page intent carrying the URL as "ContentUrl" for plain web links. When there
 * is no intent, it returns false so the WebView loads the URL itself. Otherwise it starts the
 * activity and returns true, so the WebView does not navigate.
 */
package a2z.Mobile.BaseMultiEvent.widgets;

import a2z.Mobile.BaseMultiEvent.Utils.LaunchUtils;
import a2z.Mobile.BaseMultiEvent.web.ContentPageActivity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Patterns;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class DetailWebView extends WebView {

    /**
     * Field initializers run after the super constructor returns but before the rest of each
     * constructor body, so this is non-null when each constructor passes it to setWebViewClient.
     */
    WebViewClient mWebViewClient = new DetailWebViewClient();

    public DetailWebView(Context context) {
        super(context);
        this.setWebViewClient(mWebViewClient);
    }

    public DetailWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setWebViewClient(mWebViewClient);
    }

    public DetailWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setWebViewClient(mWebViewClient);
    }

    /**
     * The four-argument WebView constructor only exists from API 21, so this overload must not be
     * reached on older devices.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DetailWebView(Context context, AttributeSet attrs,  final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.setWebViewClient(mWebViewClient);
    }

    private final class DetailWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Computed first and kept unless the web-link test below replaces it. For example, a
            // URL ending in ".pdf" keeps whatever LaunchUtils returned, even null.
            Intent launchNewUrl = LaunchUtils.launchScreenFromStringUrl(url, getContext());
            // web links, other than PDFs and videos, open in the content page
            if (Patterns.WEB_URL.matcher(url).matches() && !url.toLowerCase().endsWith(".pdf") && !url.toLowerCase().endsWith(".mp4")) {
                launchNewUrl = new Intent(getContext(), ContentPageActivity.class);
                launchNewUrl.putExtra("ContentUrl", url);
            }
            // A null intent means no screen handles the URL, and returning false lets the WebView
            // load it normally.
            if (launchNewUrl == null)
            {
                return false;
            }
            else
            {
                getContext().startActivity(launchNewUrl);
                return true;
            }
        }
    }
}
