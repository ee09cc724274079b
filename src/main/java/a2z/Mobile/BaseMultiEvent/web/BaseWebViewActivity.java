/*
 * Hosts a single web page inside the app's drawer screen and decides, link by link, whether the
 * page stays in the WebView or is handed to another screen or app. onCreate runs a fixed sequence.
 * addContent builds the layout, processArgs reads the URL and title from the intent, setupWidgets
 * finds the views, and setupBrowser configures the WebView, installs the client and download
 * listener, calls the subclass hook, then loads the URL. The WebViewClient routes event-scheme
 * links, local PDFs, store links, phone and mail links, and blocks web links while offline. It
 * also answers requests from bundled assets chosen by file name. Downloads go through
 * openDocument, which saves the file with a background task and opens it with an external viewer.
 */
package a2z.Mobile.BaseMultiEvent.web;

import a2z.Mobile.BaseMultiEvent.Classes.AppSettings;
import a2z.Mobile.BaseMultiEvent.Classes.CFunctions;
import a2z.Mobile.BaseMultiEvent.Classes.ChirpEGoogleAnalytics;
import a2z.Mobile.BaseMultiEvent.R;
import a2z.Mobile.BaseMultiEvent.Utils.ChirpEAnalytics;
import a2z.Mobile.BaseMultiEvent.Utils.IOUtils;
import a2z.Mobile.BaseMultiEvent.Utils.LaunchUtils;
import a2z.Mobile.BaseMultiEvent.activities.BaseDrawerActivity;
import a2z.Mobile.BaseMultiEvent.base.A2zApplication;
import a2z.Mobile.BaseMultiEvent.tasks.AsyncTaskError;
import a2z.Mobile.BaseMultiEvent.tasks.DownloadAndSaveFileTask;
import a2z.Mobile.BaseMultiEvent.tasks.IAsyncTaskCallback;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.SharedElementCallback;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringBufferInputStream;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Subclasses must supply onPreUrlLoad, which runs after the WebView is fully configured but before
 * the first load. That makes it the place to call enableDefaultWebChromeClient or
 * setOnPageFinishedListener.
 */
public abstract class BaseWebViewActivity extends BaseDrawerActivity implements View.OnClickListener {

    /**
     * Private codes that getUtfEncodedWebResourceResponse turns into MIME types; they only need to
     * be distinct from one another.
     */
    private static final int CONTENT_TYPE_IMG_JPG = 0;
    private static final int CONTENT_TYPE_IMG_PNG = 1;
    private static final int CONTENT_TYPE_IMG_GIF = 2;
    private static final int CONTENT_TYPE_XML = 3;
    private static final int CONTENT_TYPE_TEXT_HTML = 4;
    private static final int CONTENT_TYPE_CSS = 5;

    /**
     * Tinted with the theme colour in setupWidgets and handed to the chrome client together with
     * the browser layout, title and browser button.
     */
    protected RelativeLayout mContainerView;
    protected RelativeLayout mMainBrowserLayout;
    protected WebView mWebView;
    protected TextView titleText;
    protected ImageView mainCloseButton, browserButton;
    /**
     * mContentUrl comes from the "ContentUrl" extra and is used both for the first load and for
     * the page-view events sent on every resume.
     */
    protected String mContentUrl, mPageTitle;
    /**
     * Stays null unless enableDefaultWebChromeClient is called, which is why onBackPressed and
     * onClick check it before use.
     */
    protected DefaultWebChromeClient webChromeClient;

    /**
     * Called from the client's onPageFinished after the progress bar is hidden, with the
     * activity's WebView rather than the view passed in.
     */
    protected OnPageFinishedListener mPageFinishedListener;

    private WebViewClient mWebViewClient;

    /**
     * Lets a subclass react whenever any page, including a redirect target or followed link,
     * finishes loading.
     */
    public interface OnPageFinishedListener {
        public void onPageFinished(WebView view, String url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: findViewById needs the layout from addContent, setupBrowser needs
        // mWebView from setupWidgets, and it loads mContentUrl set by processArgs.
        super.onCreate(savedInstanceState);
        addContent();
        processArgs();
        setupWidgets();
        setupBrowser();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote inspection of page contents is switched on only for debuggable builds; the
            // version check is needed because the call only exists from KitKat on.
            if (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, not only the first, so coming back from a launched screen or
        // viewer records the page again.
        ChirpEGoogleAnalytics.sendEvent(mContentUrl, "TRACKPAGE", null, 0, 0, 0, "EventHome");

        ChirpEAnalytics.trackAnalyticsEvent(this.getApplicationContext(), mContentUrl,
                getReferrer2(), "Page", "Load", "");

    }
    @Override
    public void onBackPressed() {
        // Back first closes an open child window, then steps back in page history, and only then
        // leaves the activity. History is not used when the previous entry is about:blank, so Back
        // never lands on a blank page.
        if (webChromeClient != null && webChromeClient.isChildOpen()) {
            webChromeClient.closeChild();
        } else if (mWebView.canGoBack() && !mWebView.copyBackForwardList().getItemAtIndex(mWebView.copyBackForwardList().getCurrentIndex()-1).getUrl().equalsIgnoreCase("about:blank")) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Only "%20" is decoded, for example "my%20map.png" becomes "my map.png"; other escapes such
     * as "%28" stay as written, so such names will not match an asset.
     */
    private String toAndroidSafeName(String name) {
        return name.replace("%20", " ");
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. A separator is appended to
     * the base so that "/x/app_1" does not count as containing "/x/app_10/f". A null directory
     * falls back to the canonical form of an empty path, and any IOException counts as outside.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String base = (dir != null ? dir : new File("")).getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The file name comes from the URL, or from the activity title when the URL gives none or has
     * no dot. The download runs asynchronously; on success the saved file is opened with
     * ACTION_VIEW using the caller's MIME type, and every failure ends in a toast rather than an
     * exception.
     */
    public void openDocument(String url, final String mimetype) {
        String filename = IOUtils.getFileNameFromUrl(url, true);
        if (filename == null || !filename.contains(".")) {
            filename = getTitle().toString();
        }
        DownloadAndSaveFileTask task = new DownloadAndSaveFileTask(this, filename, url, false, new IAsyncTaskCallback<File>() {
            @Override
            public void onSuccess(File file) {
                try {
                    Intent myIntent = new Intent(Intent.ACTION_VIEW);
                    Uri uri = Uri.fromFile(file);
                    // The extension is used only for the error text. For ".../guide.pdf" the
                    // message reads "No application available to view PDF file."
                    String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
                    myIntent.setDataAndType(uri, mimetype);
                    myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(myIntent);
                    } catch (ActivityNotFoundException e) {
                        String message = "No application available to view ";
                        if (extension != null) {
                            message += extension.toUpperCase() + " file.";
                        } else {
                            message += "file.";
                        }
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Error opening file.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(AsyncTaskError exception) {
                Toast.makeText(getApplicationContext(), "Error downloading file.", Toast.LENGTH_SHORT).show();
            }
        });
        task.execute();
    }

    /**
     * The drawer layout becomes the content view, and the page layout is inflated into its content
     * frame. Inflating with a null root drops the inflated root's own layout parameters, so the
     * frame's defaults apply when it is added.
     */
    private void addContent() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setContentView(R.layout.activity_drawer_content);
        FrameLayout parent = (FrameLayout) findViewById(R.id.content_frame);
        parent.addView(inflater.inflate(R.layout.content_page, null, false));
    }

    abstract protected void onPreUrlLoad();

    /**
     * The launching intent must carry extras; with none, getExtras returns null and this throws. A
     * missing "ContentUrl" leaves the URL null, which loadUrl then skips.
     */
    protected void processArgs() {
        Bundle extras = getIntent().getExtras();
        mContentUrl = extras.getString("ContentUrl");
        mPageTitle = extras.getString("PageTitle");
        setTitle(mPageTitle);
    }

    protected void setupBrowser() {
        WebSettings settings = mWebView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);
        settings.setDisplayZoomControls(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setSupportMultipleWindows(true);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        setAcceptCookies(true);
        settings.setAllowFileAccess(true);
        // Online the normal cache rules apply; offline a cached copy is used even if stale, and
        // the network is tried only if nothing is cached.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        if (!A2zApplication.isOnline()) {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // The client and download listener are installed before the hook and the load, so even the
        // first page goes through the link routing and asset interception.
        setupWebViewClient();
        setupDownloadListener();
        onPreUrlLoad();
        loadUrl(mContentUrl);
    }

    protected void loadUrl(String url) {
        // Nothing is loaded for a null or empty URL or for that exact marker string; the WebView
        // then stays empty.
        if (!TextUtils.isEmpty(url) && !url.equals("http://from=p2p")) {
            mWebView.loadUrl(url);
        }
    }

    private void setupWebViewClient() {

        mWebViewClient = new WebViewClient() {


            // Looked up once when the client is built; shown whenever a link is allowed to load in
            // the WebView and hidden again in onPageFinished.
            ProgressBar progress = (ProgressBar) findViewById(R.id.progressBar);
            final String eventID = AppSettings.get().getChirpeEventId();

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {

                //add to Google Analytics
                ChirpEGoogleAnalytics.sendEvent(url, "TRACKPAGE", null, 0, 0, 0, "URL Click Thrus");

                // If building or starting the screen intent throws, the error is printed and
                // control falls to the end of the method. The WebView then tries to load the link
                // itself.
                if (url.contains("event" + eventID + "://")) {

                    try {
                        Context c = view.getContext();
                        Intent i = LaunchUtils.launchScreenFromStringUrl(url, c);

                        /* If the intent was being fired by ContentPage, include the current extras and source */
                        if (c instanceof Activity) {
                            // The target screen receives this activity's original extras and a
                            // fixed source label, so it can tell it was opened from page content.
                            i.putExtra("current", ((Activity) c).getIntent().getExtras());
                            i.putExtra("source", "ContentPageActivity");
                        }

                        c.startActivity(i);

                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (url.toLowerCase().endsWith("pdf")) {

                    // A local copy is looked up in a private directory named after the configured
                    // current event, using the URL's last path segment as the file name.
                    final Context application = A2zApplication.getApp();
                    final String eventID = CFunctions.getConfig(application, "currentEventID");
                    final File dir = application.getDir(eventID, MODE_PRIVATE);

                    final Uri uri = Uri.parse(url);

                    final String filename = uri.getLastPathSegment();
                    final File file = new File(dir, filename);

                    final File downloadsDir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                    final File fileTo = new File(downloadsDir, filename);

                    // The viewer is used only when the private copy exists and both resolved paths
                    // stay inside their directories. Otherwise the branch does nothing and the URL
                    // loads normally in the WebView.
                    if (file.exists() && isInsideDirectory(dir, file) && isInsideDirectory(downloadsDir, fileTo)) {
                        // The copy is made once; an existing file in the downloads folder is
                        // reused as it is, not refreshed from the private copy.
                        if (!fileTo.exists()) {
                            //We should copy the file
                            try (Source source = Okio.source(file);
                                 @SuppressWarnings("ResourceType") BufferedSink sink = Okio.buffer(Okio.sink(fileTo)) ){
                                sink.writeAll(source);

                            }
                            catch (FileNotFoundException e){
                              e.printStackTrace();
                            }
                            catch (IOException e){
                                e.printStackTrace();
                            }

                        }
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.fromFile(fileTo), "application/pdf");
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);

                            return true;
                        }
                        catch(ActivityNotFoundException e) {
                            // With no PDF viewer installed, the toast is shown and the method goes
                            // on to return false, so the WebView attempts the URL.
                            Toast.makeText(BaseWebViewActivity.this, "No Pdf Viewer. Please install to view PDFs.", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if (Uri.parse(url).getHost() != null
                        && (Uri.parse(url).getHost().toLowerCase().equals("play.google.com")
                        || Uri.parse(url).getHost().toLowerCase().equals("market.android.com"))) {

                    // Store links always leave the WebView through ACTION_VIEW and return true, so
                    // the store page is never loaded inside the app.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                    return true;

                } else if (url.contains("http") && !CFunctions.IsInternetAvailable(getApplicationContext())) {
                    // Branch order matters. Any URL containing "http" is checked for connectivity
                    // before the tel: and mailto: branches, and while offline such links are
                    // blocked with the network error instead of loading.
                    CFunctions.ShowNetworkError(BaseWebViewActivity.this);
                    return true;
                } else if (url.contains("tel:")) {
                    // Opens the dialer with the number filled in rather than calling. True is
                    // returned even when no app handles it, so the WebView never tries the tel:
                    // URL.
                    Intent dial = new Intent(Intent.ACTION_DIAL);
                    dial.setData(Uri.parse(url));
                    try {
                        startActivity(dial);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(BaseWebViewActivity.this, "No app can place this call.", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                } else if (url.contains("mailto:")) {
                    // ACTION_SENDTO with the mailto: URI lets only mail apps respond. As with
                    // phone links, the URL is consumed even if nothing can handle it.
                    Intent email = new Intent(Intent.ACTION_SENDTO);
                    email.setData(Uri.parse(url));
                    try {
                        startActivity(email);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(BaseWebViewActivity.this, "No app can send this e-mail.", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }

                // Reached only when no branch has consumed the link; returning false lets the
                // WebView load it itself.
                progress.setVisibility(View.VISIBLE);
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progress.setVisibility(View.GONE);
                if (mPageFinishedListener != null) {
                    mPageFinishedListener.onPageFinished(mWebView, url);
                }
                // Reaching a blank page or the asset root clears the earlier history entries, so
                // Back cannot return to pages visited before them.
                switch (url) {
                    case "about:blank":
                    case "file:///android_asset/":
                        mWebView.clearHistory();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The network error is shown only when the app is offline; other load errors are
                // left to the WebView's own error page.
                if (!A2zApplication.isOnline()) {
                    CFunctions.ShowNetworkError(BaseWebViewActivity.this);
                }
            }

            // Serves matching files from the app's assets before falling back to the network
            @Override
            public WebResourceResponse shouldInterceptRequest (WebView view, String url)
            {
                String subUrl;
                if(!url.contains("file:///android_asset/")){
                    try {
                        subUrl = url.substring(url.lastIndexOf("/") + 1);
                    } catch (IndexOutOfBoundsException e) {
                        return super.shouldInterceptRequest(view, url);
                    }
                }
                else{
                    subUrl = url.substring("file:///android_asset/".length());
                }
                WebResourceResponse webResourceResponse = getWebResourceResponse(toAndroidSafeName(subUrl));
                // Online, a missed asset falls back to the default handling, which fetches from
                // the network. Offline the null result is returned and the WebView handles the
                // request itself.
                if (webResourceResponse == null && A2zApplication.isOnline()) {
                    if (A2zApplication.isOnline()) {
                        webResourceResponse = super.shouldInterceptRequest(view, url);
                    } else {
                        webResourceResponse = new WebResourceResponse(null, null, null);
                    }
                }
                return webResourceResponse;
            }

            private WebResourceResponse getWebResourceResponse (String fileName)
            {
                return getWebResourceResponseFromAsset(fileName);
            }

            private WebResourceResponse getWebResourceResponseFromString()
            {
                return getUtf8EncodedImageWebResourceResponse(new StringBufferInputStream("")); //Empty Stream
            }

            // The MIME type comes from the first match among html, css, xml, png, jpg and gif,
            // tested as substrings in that order, so "a.html.png" is served as HTML. Names with
            // none of these return null without opening anything, and a missing asset is swallowed
            // as null so the request falls through.
            private WebResourceResponse getWebResourceResponseFromAsset(String fileName)
            {
                WebResourceResponse response = null;
                try {
                    response =
                            fileName.contains(".html") ? getUtfEncodedWebResourceResponse(CONTENT_TYPE_TEXT_HTML, getAssets().open(fileName))
                                    : fileName.contains(".css") ? getUtfEncodedWebResourceResponse(CONTENT_TYPE_CSS, getAssets().open(fileName))
                                    : fileName.contains(".xml") ? getUtfEncodedWebResourceResponse(CONTENT_TYPE_XML, getAssets().open(fileName))
                                    : fileName.contains(".png") ? getUtfEncodedWebResourceResponse(CONTENT_TYPE_IMG_PNG, getAssets().open(fileName))
                                    : fileName.contains(".jpg") ? getUtfEncodedWebResourceResponse(CONTENT_TYPE_IMG_JPG, getAssets().open(fileName))
                                    : fileName.contains(".gif") ? getUtfEncodedWebResourceResponse(CONTENT_TYPE_IMG_GIF, getAssets().open(fileName))
                                    : null;
                } catch (IOException ignore) {}
                return response;
            }


            private WebResourceResponse getWebResourceResponseFromStorage(String fileName)
            {
                return fileName.equals("") ? null
                                            : fileName.substring(fileName.lastIndexOf(".")).equals(".xml") ?
                                                getUtf8EncodedXmlWebResourceResponse(
                                                        IOUtils.getFileInputStream(
                                                                fileName,
                                                                Environment.DIRECTORY_PICTURES))
                                               : getUtf8EncodedImageWebResourceResponse(
                                                                IOUtils.getFileInputStream(
                                                                        fileName,
                                                                        Environment.DIRECTORY_PICTURES));
            }


            private WebResourceResponse getWebResourceResponseFromRawResource(int rawResId)
            {
                return getUtf8EncodedImageWebResourceResponse(getResources().openRawResource(rawResId));
            }


            private WebResourceResponse getUtf8EncodedImageWebResourceResponse(InputStream data)
            {
                return data != null ? new WebResourceResponse("image/gif", "UTF-8", data) : null;
            }


            private WebResourceResponse getUtf8EncodedXmlWebResourceResponse(InputStream data)
            {
                return data != null ? new WebResourceResponse("text/xml", "UTF-8", data) : null;
            }


            // The charset is always UTF-8, even for images. A null stream or an unknown code gives
            // null, which the caller treats as not found.
            private WebResourceResponse getUtfEncodedWebResourceResponse(int contentType, InputStream data)
            {
                WebResourceResponse response = null;
                if (data != null) {
                    switch (contentType) {
                        case CONTENT_TYPE_IMG_JPG:  response = new WebResourceResponse("image/jpg", "UTF-8", data); break;
                        case CONTENT_TYPE_IMG_PNG:  response = new WebResourceResponse("image/png", "UTF-8", data); break;
                        case CONTENT_TYPE_IMG_GIF:  response = new WebResourceResponse("image/gif", "UTF-8", data); break;
                        case CONTENT_TYPE_XML:      response = new WebResourceResponse("text/xml", "UTF-8", data); break;
                        case CONTENT_TYPE_TEXT_HTML:response = new WebResourceResponse("text/html", "UTF-8", data); break;
                        case CONTENT_TYPE_CSS:      response = new WebResourceResponse("text/css", "UTF-8", data); break;
                        default:                    response = null; break;
                    }
                }
                return response;
            }

        };

        // Kept in a field as well as installed, so the client stays reachable for the activity's
        // lifetime.
        mWebView.setWebViewClient(mWebViewClient);
    }


    private void setupDownloadListener() {
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // A missing, empty or generic binary type is replaced by a guess from the
                // Content-Disposition file name. For 'attachment; filename="Event Guide.pdf"' the
                // name becomes "Event_Guide.pdf", the extension "pdf", and the type
                // application/pdf.
                if (mimetype == null || (mimetype.equals("") || mimetype.equals("application/octet-stream"))) {
                    if (contentDisposition != null && contentDisposition.indexOf("=") != -1) {
                        try {
                            // Splitting on every "=" keeps only the text between the first and
                            // second equals signs, and the quotes are stripped afterwards.
                            final String filename = contentDisposition.split("=")[1];
                            final String targetFileName;
                            targetFileName = filename.replace(" ", "_").replace("\"", "");

                            final String fileExtension = targetFileName.substring(targetFileName.lastIndexOf(".") + 1);
                            // An extension the map does not know yields null here, and that null
                            // is passed on to openDocument as the type.
                            mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
                        } catch (Exception e) {
                            // A header that fails to parse falls back to a wildcard application
                            // type, leaving the choice of viewer to the system.
                            mimetype = "application/*";
                        }
                    } else {
                        mimetype = "application/*";
                    }
                }
                // The file is downloaded again by openDocument's own task instead of through the
                // WebView.
                openDocument(url, mimetype);
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void setupWidgets() {
        mContainerView = (RelativeLayout) findViewById(R.id.mainAdChildLayout);
        mContainerView.setBackgroundColor(AppSettings.get().getThemeColor(this));

        mMainBrowserLayout = (RelativeLayout) findViewById(R.id.mainBrowserLayout);
        mWebView = (WebView) findViewById(R.id.content_web_view);
        titleText = (TextView) findViewById(R.id.mainTitleText);
        mainCloseButton = (ImageView) findViewById(R.id.mainCloseButton);
        browserButton = (ImageView) findViewById(R.id.browserButton);
        mainCloseButton.setOnClickListener(this);
        browserButton.setOnClickListener(this);
    }

    /**
     * Needs mWebView set, because third-party cookies are switched per WebView, only from Lollipop
     * on. The file-scheme setting is static and applies to every WebView in the process.
     */
    protected void setAcceptCookies(boolean accept)
    {
        CookieManager.getInstance().setAcceptCookie(accept);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, accept);
        }
        CookieManager.setAcceptFileSchemeCookies(accept);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void enableDefaultWebChromeClient() {
        webChromeClient = new DefaultWebChromeClient(this, mContainerView, mMainBrowserLayout, titleText, browserButton);
        mWebView.setWebChromeClient(webChromeClient);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void setEnterSharedElementCallback(SharedElementCallback callback) {
        super.setEnterSharedElementCallback(callback);
    }


    @Override
    public void onClick(View v) {
        // The close button acts only when a chrome client exists. The browser button expects its
        // tag to hold a URL string, and URLSpan's click sends it out with ACTION_VIEW so it opens
        // outside this WebView.
        switch (v.getId()) {
            case R.id.mainCloseButton:
                if (webChromeClient != null) {
                    webChromeClient.closeChild();
                }
                break;
            case R.id.browserButton:
                String url = (String) v.getTag();
                URLSpan urlSpan = new URLSpan(url);
                urlSpan.onClick(v);
                break;
        }
    }

    protected void setOnPageFinishedListener(OnPageFinishedListener onPageFinishedListener) {
        // Replaces any previous listener; passing null turns the callback off.
        mPageFinishedListener = onPageFinishedListener;
    }
}
