/*
 * Opens the camera in onResume once permission is granted and releases it in onPause. Preview
 * starts only when both the camera and the surface exist, so whichever of openCamera and
 * surfaceCreated comes second starts it. Every preview frame goes to onPreviewFrame, which tries
 * to decode a QR code. A new text is routed by onScanned to a content page, an app screen or the
 * on-screen text.
 */
package a2z.Mobile.BaseMultiEvent.qrscanner;

import a2z.Mobile.BaseMultiEvent.R;
import a2z.Mobile.BaseMultiEvent.Utils.ChirpEAnalytics;
import a2z.Mobile.BaseMultiEvent.Utils.LaunchUtils;
import a2z.Mobile.BaseMultiEvent.activities.BaseDrawerActivity;
import a2z.Mobile.BaseMultiEvent.web.ContentPageActivity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.belritra.base.camera.SbDeviceProfile;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * The "QRReader" nav item: decodes QR codes in the camera preview and opens what they name the
 * way links in the app's pages are opened: web addresses in a content page, app links
 * (event<id>://...) in their screen through LaunchUtils. Any other text is shown under the preview.
 * The device profile picks the camera, its preview size and its focus settings.
 */
public class QRScannerActivity extends BaseDrawerActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Matched in onRequestPermissionsResult to pick out this screen's camera request.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 1;

    private Camera mCamera;
    private SurfaceHolder mHolder;
    private TextView mHintView;
    private TextView mResultView;
    /**
     * Once set, onResume stops asking for the permission and the hint explains why instead.
     */
    private boolean mPermissionDenied;
    /**
     * The last decoded text. It persists across pause and resume, so the same code is not acted on
     * twice in a row.
     */
    private String mLastResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_scanner);
        String title = getIntent().getStringExtra("title");
        setTitle(TextUtils.isEmpty(title) ? getString(R.string.qr_scanner_title) : title);
        mHintView = (TextView) findViewById(R.id.qr_hint);
        mResultView = (TextView) findViewById(R.id.qr_result);
        ((SurfaceView) findViewById(R.id.qr_preview)).getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ChirpEAnalytics.trackAnalyticsEvent(getApplicationContext(), "QRScanner", getReferrer2(),
                ChirpEAnalytics.ActivityCategoryConstants.QRSCANNER, ChirpEAnalytics.ActivityConstants.LOAD, "");
        // The permission check runs on every resume, since the permission can change while the
        // screen is away.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else if (!mPermissionDenied) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        }
    }

    @Override
    protected void onPause() {
        // The camera is released before the activity pauses, so other apps can open it.
        releaseCamera();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // An empty result, as from an interrupted request, counts as denied.
            mPermissionDenied = grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED;
            if (mPermissionDenied) {
                mHintView.setText(R.string.qr_camera_permission);
            } else {
                openCamera();
            }
        }
    }

    private void openCamera() {
        // onResume and the permission result can both call this; the guard keeps a single camera
        // open.
        if (mCamera != null) {
            return;
        }
        SbDeviceProfile profile = SbDeviceProfile.create(this, Build.MODEL);
        // The back camera is preferred; a negative id means the device has neither.
        int cameraId = profile.hasBackCamera() ? profile.getBackCamera() : profile.getFrontCamera();
        if (cameraId < 0) {
            mHintView.setText(R.string.qr_no_camera);
            return;
        }
        try {
            // Camera.open throws a RuntimeException when the camera is in use or cannot be opened.
            mCamera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            mHintView.setText(R.string.qr_camera_unavailable);
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        Point display = SbDeviceProfile.getDisplaySize(this);
        // The profile chooses among the supported sizes for the display size; null keeps the
        // camera's default.
        Camera.Size size = profile.createDefaultResolutionStrategy()
                .choosePreviewSize(parameters.getSupportedPreviewSizes(), display.x, display.y);
        if (size != null) {
            parameters.setPreviewSize(size.width, size.height);
        }
        profile.setupCameraParameters(parameters, 0.0f);
        mCamera.setParameters(parameters);
        mCamera.setDisplayOrientation(getDisplayOrientation(cameraId));
        // Frames go to onPreviewFrame from here until releaseCamera clears the callback.
        mCamera.setPreviewCallback(this);
        mHintView.setText(R.string.qr_hint);
        // The surface may not exist yet; in that case surfaceCreated starts the preview.
        if (mHolder != null) {
            startPreview();
        }
    }

    /** The clockwise turn that shows the camera's image upright in the current display rotation. */
    private int getDisplayOrientation(int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees;
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
            default: degrees = 0; break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // A front camera is mirrored, so its angle is reversed. With orientation 270 and
            // rotation 0, the result is 90.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // With a back camera at orientation 90 and a display rotated 90, no turn is needed: (90 -
        // 90 + 360) % 360 = 0.
        return (info.orientation - degrees + 360) % 360;
    }

    private void startPreview() {
        try {
            // setPreviewDisplay throws IOException when the surface cannot be used.
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (IOException e) {
            mHintView.setText(R.string.qr_camera_unavailable);
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // The callback is cleared first, so no frame arrives for a released camera.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        if (mCamera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The preview stops with its surface, but the camera is kept until onPause.
        mHolder = null;
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    /**
     * Frames come in the preview format (NV21), whose first width x height bytes are the
     * luminance. The same code seen again in the next frames is handled once.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The size comes from the camera each frame, matching the parameters openCamera set.
        Camera.Size size = camera.getParameters().getPreviewSize();
        String text;
        try {
            // The whole frame is scanned, without horizontal mirroring.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                    0, 0, size.width, size.height, false);
            text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException | IllegalArgumentException e) {
            return;
        }
        // Compared before trimming, since the untrimmed text is what is stored.
        if (text.equals(mLastResult)) {
            return;
        }
        mLastResult = text;
        onScanned(text.trim());
    }

    private void onScanned(String text) {
        Intent intent;
        if (Patterns.WEB_URL.matcher(text).matches()) {
            intent = new Intent(this, ContentPageActivity.class);
            intent.putExtra("ContentUrl", text.contains("://") ? text : "http://" + text);
        } else {
            // Any other text goes to LaunchUtils, which may return null when it names no screen.
            intent = LaunchUtils.launchScreenFromStringUrl(text, this);
        }
        if (intent != null) {
            try {
                startActivity(intent);
                // A successful launch hides any text left from an earlier scan.
                mResultView.setVisibility(View.GONE);
                return;
            } catch (ActivityNotFoundException e) {
                // no screen for it: shown as text below
            }
        }
        // Text that opens nothing is shown as read, trimmed.
        mResultView.setText(text);
        mResultView.setVisibility(View.VISIBLE);
    }
}
