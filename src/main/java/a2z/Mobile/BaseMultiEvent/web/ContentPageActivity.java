package a2z.Mobile.BaseMultiEvent.web;

import android.text.TextUtils;
import android.webkit.WebView;

/**
 * A web page in the drawer shell: the "Content" nav item, an ad, a link in a detail page, a
 * session's rating or Q&A page. Extras "ContentUrl" and "PageTitle"; a page opened without a
 * title shows the page's own.
 */
public class ContentPageActivity extends BaseWebViewActivity {

    @Override
    protected void onPreUrlLoad() {
        enableDefaultWebChromeClient();
        // The listener is set only when no title was given, so a PageTitle extra is never
        // replaced. A page with an empty title keeps the current one, and each finished load
        // updates it.
        if (TextUtils.isEmpty(mPageTitle)) {
            setOnPageFinishedListener(new OnPageFinishedListener() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        setTitle(view.getTitle());
                    }
                }
            });
        }
    }
}
