/*
 * Shows a public menu entry's HTML text in a WebView through a cached file. onCreate looks up the
 * menu from the "menuid" extra. A background task writes "<menuID>.html" into private storage from
 * the asset template.html whenever that file is missing or older than the LastSyncTime config
 * value. The completion then loads the file's URI into the WebView. onPreUrlLoad sets up zoom and
 * wide-viewport display for the page.
 */
package a2z.Mobile.BaseMultiEvent.activities;

import a2z.Mobile.BaseMultiEvent.Classes.CFunctions;
import a2z.Mobile.BaseMultiEvent.Classes.PublicMenu;
import a2z.Mobile.BaseMultiEvent.Utils.IOUtils;
import a2z.Mobile.BaseMultiEvent.web.BaseWebViewActivity;
import a2z.Mobile.BaseMultiEvent.web.DefaultWebChromeClient;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.widget.Toast;

import com.nanotasks.BackgroundWork;
import com.nanotasks.Completion;
import com.nanotasks.Tasks;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class NativeContentPage extends BaseWebViewActivity implements DefaultWebChromeClient.FileChooserInterface {

    protected static final String MIME = "text/html";
    protected static final String ENCODING = "utf-8";

    private boolean backFlag = true;
    PublicMenu publicMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // An intent without extras gets neither a title nor a page, and the activity stays open.
        if(extras != null) {
            String menuID = extras.getString("menuid");
            String title = extras.getString("title");
            // A missing or empty menu ID, or one with no stored PublicMenu, ends the activity
            // before any background work starts.
            if (TextUtils.isEmpty(menuID)){
                finish();
            }else{
                if(mActionBar != null && !TextUtils.isEmpty(title)) {
                    mActionBar.setTitle(title);
                }
                publicMenu = PublicMenu.getPublicMenu(menuID);
                if (publicMenu == null) {
                    finish();
                }else{
                    Tasks.executeInBackground(this, new BackgroundWork<String>() {
                        @Override
                        public String doInBackground() throws Exception {
                            // For menu ID 12, the cached page is named "12.html".
                            String fileName = String.format("%s.html", Integer.toString(publicMenu.getMenuID()));
                            // Only get file from internal storage
                            File file = IOUtils.getFileFromInternalStorage(fileName);
                            // A missing or non-numeric LastSyncTime makes parseLong throw, which
                            // ends the task in onError with its toast.
                            long serverDownloadTime = Long.parseLong(CFunctions.getConfig(getApplicationContext(), "LastSyncTime"));

                            // Regenerate the page when missing or older than the last sync
                            if (!file.exists() || file.lastModified() < serverDownloadTime) {
                                String htmlString = IOUtils.readContentFromAsset(
                                    getApplicationContext(), "template.html");
                                // Every occurrence of the placeholder comment in the template is
                                // replaced by the menu's text, which is inserted as raw HTML
                                // without escaping.
                                htmlString = htmlString.replace("<!--actual_content_goes_here-->",
                                    publicMenu.getMenuText());
                                // The generated page is stored as UTF-8 bytes.
                                InputStream inputStream = new ByteArrayInputStream(
                                    htmlString.getBytes(StandardCharsets.UTF_8));
                                IOUtils.saveFileToPrivateStorage(fileName, inputStream);
                            }
                            // The same file URI is returned whether the file was just written or
                            // reused, giving the WebView a file: URL to load.
                            return file.toURI().toString();

                        }
                    }, new Completion<String>() {
                        @Override
                        public void onSuccess(Context context, String result) {
                            // Loads the cached file by URI rather than loading the HTML string
                            // directly, so the page always comes from private storage.
                            mWebView.loadUrl(result);

                        }

                        @Override
                        public void onError(Context context, Exception e) {
                            // Any exception from the background work ends up here as a short
                            // toast, including failures to read the template or save the file. No
                            // page is loaded in that case.
                            Toast.makeText(NativeContentPage.this, "Error displaying page", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void onPreUrlLoad() {
        WebSettings webSettings = mWebView.getSettings();
        // init webview
        enableDefaultWebChromeClient();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
    }

    @Override
    public File createImageFile() throws IOException {
        return null;
    }

    @Override
    public ValueCallback<Uri[]> getValueCallBack() {
        return null;
    }

    @Override
    public void setValueCallBack(ValueCallback<Uri[]> callBack) {

    }

    @Override
    public String getCameraPhotoPath() {
        return null;
    }

    @Override
    public void setCameraPhotoPath(String cameraPhotoPath) {

    }

    @Override
    public void setValueCallBack4(ValueCallback<Uri> callBack4) {

    }
}
