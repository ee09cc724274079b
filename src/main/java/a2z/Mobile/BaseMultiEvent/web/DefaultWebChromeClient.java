package a2z.Mobile.BaseMultiEvent.web;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

/**
 * Opens the windows a page asks for (target="_blank", window.open) in a child WebView over the
 * page, under a bar with close, the child's title and an "open in browser" button whose tag holds
 * the child's URL. File inputs are offered to activities that implement FileChooserInterface.
 */
public class DefaultWebChromeClient extends WebChromeClient {

    /**
     * Both file-chooser paths start with this request code; the activity answers the pending
     * callback when this code returns.
     */
    public static final int FILE_CHOOSER_REQUEST_CODE = 2001;

    /**
     * An activity that takes files for the page's file inputs keeps the pending callback and,
     * when it offers the camera, the path of the photo to be taken; it answers the callback in
     * onActivityResult for FILE_CHOOSER_REQUEST_CODE. An activity whose getValueCallBack stays
     * null takes no files.
     */
    public interface FileChooserInterface {
        File createImageFile() throws IOException;

        ValueCallback<Uri[]> getValueCallBack();

        void setValueCallBack(ValueCallback<Uri[]> callBack);

        String getCameraPhotoPath();

        void setCameraPhotoPath(String cameraPhotoPath);

        void setValueCallBack4(ValueCallback<Uri> callBack4);
    }

    private final Activity mActivity;
    private final RelativeLayout mContainerView;
    private final RelativeLayout mBrowserLayout;
    private final TextView mTitleText;
    private final ImageView mBrowserButton;
    private WebView mChildView;

    public DefaultWebChromeClient(Activity activity, RelativeLayout containerView, RelativeLayout browserLayout,
                                  TextView titleText, ImageView browserButton) {
        mActivity = activity;
        mContainerView = containerView;
        mBrowserLayout = browserLayout;
        mTitleText = titleText;
        mBrowserButton = browserButton;
    }

    /**
     * Only one child window exists at a time: a new request closes and destroys the current one
     * first.
     */
    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        closeChild();
        mChildView = new WebView(mActivity);
        WebSettings settings = mChildView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // This client also serves the child, so the child's title reaches the bar and its own
        // window requests come back here.
        mChildView.setWebChromeClient(this);
        mChildView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView child, String url, Bitmap favicon) {
                super.onPageStarted(child, url, favicon);
                // The tag is updated on every page start, so it follows the child through
                // redirects and links.
                mBrowserButton.setTag(url);
            }
        });

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, mBrowserLayout.getId());
        mContainerView.addView(mChildView, params);
        mContainerView.setVisibility(View.VISIBLE);
        // The title is cleared until the child reports its own.
        mTitleText.setText("");

        // The WebView waits for the new view on this transport. Sending the message hands it over,
        // and returning true reports that a window was made.
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(mChildView);
        resultMsg.sendToTarget();
        return true;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // Titles of the main page are ignored; only the child's title goes in the bar.
        if (view == mChildView) {
            mTitleText.setText(title);
        }
    }

    @Override
    public void onCloseWindow(WebView window) {
        super.onCloseWindow(window);
        // Only a close request from the child itself closes it.
        if (window == mChildView) {
            closeChild();
        }
    }

    public boolean isChildOpen() {
        return mChildView != null;
    }

    public void closeChild() {
        if (mChildView == null) {
            return;
        }
        // The view is removed before destroy, so the layout never holds a destroyed view. The tag
        // is cleared, so the browser button keeps no stale URL.
        mContainerView.removeView(mChildView);
        mChildView.destroy();
        mChildView = null;
        mBrowserButton.setTag(null);
        mContainerView.setVisibility(View.GONE);
    }

    /**
     * A callback still pending from an earlier chooser is answered with null first, since the
     * WebView takes no new file input while one is open. With a photo file from the activity, the
     * chooser also offers the camera.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Without the interface, this client does not take the page's file input.
        if (!(mActivity instanceof FileChooserInterface)) {
            return false;
        }
        FileChooserInterface chooser = (FileChooserInterface) mActivity;
        if (chooser.getValueCallBack() != null) {
            chooser.getValueCallBack().onReceiveValue(null);
        }
        // If the activity does not keep the callback, no chooser is opened.
        chooser.setValueCallBack(filePathCallback);
        if (chooser.getValueCallBack() == null) {
            return false;
        }

        Intent chooserIntent = Intent.createChooser(fileChooserParams.createIntent(), null);
        File photoFile = null;
        try {
            // Failing to make the photo file only drops the camera option; the picker still opens.
            photoFile = chooser.createImageFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (photoFile != null) {
            // The path is kept as a "file:" URI string so the activity can hand it to the callback
            // when the camera returns.
            chooser.setCameraPhotoPath("file:" + photoFile.getAbsolutePath());
            Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePicture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            // The camera capture is offered alongside the picker built from the page's accept
            // types.
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{takePicture});
        }
        mActivity.startActivityForResult(chooserIntent, FILE_CHOOSER_REQUEST_CODE);
        return true;
    }

    /**
     * The file input of WebViews before Lollipop (not part of the public API, called by name).
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        // The callback is answered at once with null, so the page's input is not left waiting.
        if (!(mActivity instanceof FileChooserInterface)) {
            uploadMsg.onReceiveValue(null);
            return;
        }
        ((FileChooserInterface) mActivity).setValueCallBack4(uploadMsg);
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        // A missing or empty accept type allows any file type.
        pick.setType(acceptType == null || acceptType.isEmpty() ? "*/*" : acceptType);
        mActivity.startActivityForResult(Intent.createChooser(pick, null), FILE_CHOOSER_REQUEST_CODE);
    }
}
