/*
 * Shows a walking-map PDF by handing it to an external viewer app. If no installed app can view
 * PDFs, a dialog offers to install one from the Play Store or to go home. In sample mode a bundled
 * asset is copied to the app's external Downloads folder and opened. Otherwise a per-contact PDF
 * is fetched with DownloadManager into that folder, and a broadcast receiver opens it when the
 * matching download completes. The enqueue id is kept across recreation through saved state, and
 * the receiver is unregistered in onDestroy. Each resume may log an analytics event.
 */
package a2z.Mobile.BaseMultiEvent;

import a2z.Mobile.BaseMultiEvent.Classes.AppSettings;
import a2z.Mobile.BaseMultiEvent.Classes.CFunctions;
import a2z.Mobile.BaseMultiEvent.Utils.ChirpEAnalytics;
import a2z.Mobile.BaseMultiEvent.base.A2zApplication;
import a2z.Mobile.BaseMultiEvent.base.BaseActivity;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconTextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class WalkingMapActivity extends BaseActivity {

    public static final String MIME_TYPE_PDF = "application/pdf";
    /**
     * Play Store URI template; %1$s is replaced by the viewer package name from resources.
     */
    private static final String PLAYSTORE_TARGET_URI = "market://details?id=%1$s";

    private boolean isSample;
    private DownloadManager dm;
    /**
     * DownloadManager id of this activity's request. It is 0 until a download is enqueued or one
     * is restored from saved state.
     */
    private long enqueue;
    private String fileName;


    private TextView mPDFProgressText;
    private ProgressBar mPDFProgressIndicator;
    private IconTextView mPDFIcon;


    /**
     * Set only on the download path, and left null in sample mode or when no PDF viewer exists.
     */
    BroadcastReceiver mDownloadCompleteReceiver;

    private String contentUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        final String contactID = bundle.getString("ContactID");
        // Drops the first character of the TwitterTitle string, so "#Expo" becomes "Expo", and the
        // file name becomes "Expo_" plus the app name plus ".pdf". The name is the same on every
        // launch, so a cached copy can be found again.
        String appName = getApplicationContext().getResources().getString(R.string.TwitterTitle).substring(1);
        fileName = appName +"_"+ AppSettings.get().getAppName() + ".pdf";

        setContentView(R.layout.content);

        FrameLayout frame = (FrameLayout) findViewById(R.id.content_frame);
        // The placeholder layout supplies the progress bar, text and icon views looked up below.
        frame.addView(getLayoutInflater().inflate(R.layout.walkingmap_placeholder, null, false));

        mPDFProgressIndicator = (ProgressBar) findViewById(R.id.pdf_progress_bar);
        mPDFProgressText = (TextView) findViewById(R.id.pdf_progress_text);
        mPDFIcon = (IconTextView) findViewById(R.id.pdf_icon);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.walking_map_title));
        }

        if (canDisplayPdf(this)) {
            // The isSample extra is compared to the exact string "true". The sample path registers
            // no receiver and starts no download.
            if (bundle.getString("isSample").compareTo("true") == 0) {
                this.isSample = true;
                CopyReadAssets();

            } else {
                this.isSample = false;

                // Download URL built from the PublicSiteUrl config value, with the contact id
                // added as a query parameter.
                contentUrl = CFunctions.getConfig(this, "PublicSiteUrl") + "/Public/nz_ALMyShowGuide.aspx?Task=Download&Print=1&ContactID=" + contactID + "&Mode=2";

                // The receiver is set up on every creation, so a recreated activity (after a
                // rotation) takes over the download begun before it and starts none itself.
                dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                if (savedInstanceState != null) {
                    enqueue = savedInstanceState.getLong("enqueue");
                }
                mDownloadCompleteReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        String action = intent.getAction();
                        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                            // Falls back to 0 when the broadcast carries no id.
                            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                            DownloadManager.Query query = new DownloadManager.Query();
                            query.setFilterById(enqueue);
                            Cursor c = dm.query(query);
                            // Every completed download in the system is broadcast, so only the
                            // id returned by our enqueue is acted on; before any enqueue,
                            // enqueue is 0 and the query finds nothing.
                            if (c.moveToFirst() && downloadId == enqueue) {
                                int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                                // Only a successful status updates the text and opens the file.
                                // Any other status leaves the downloading state on screen.
                                if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
                                    if (mPDFProgressIndicator != null) {
                                        mPDFProgressIndicator.setVisibility(View.GONE);
                                    }
                                    if (mPDFProgressText != null) {
                                        mPDFProgressText.setText(R.string.pdf_downloaded_text);
                                    }

                                    Intent viewPDF = new Intent(Intent.ACTION_VIEW);
                                    // DownloadManager's local URI for the finished file is passed
                                    // to the viewer.
                                    viewPDF.setDataAndType(Uri.parse(c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))), MIME_TYPE_PDF);
                                    startActivity(viewPDF);
                                }
                            }
                        }
                    }
                };
                registerReceiver(mDownloadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

                if (savedInstanceState == null) {
                    // This is the same app-specific Downloads folder and name that
                    // setDestinationInExternalFilesDir writes to, so a finished download is found
                    // here on the next launch.
                    File pdf = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);

                    // When online, always replace the cached copy with a fresh download
                    if (pdf.exists() && A2zApplication.isOnline()) {
                        pdf.delete();
                    }
                    // Three outcomes: online always downloads, since any existing copy was just
                    // deleted; offline with a copy opens the cached file; offline without a copy
                    // shows the internet error.
                    if (!pdf.exists() && A2zApplication.isOnline()) {
                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(contentUrl))
                                .setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, fileName)
                                .setTitle(AppSettings.get().getAppName() + " Walking Map")
                                .setDescription(fileName);

                        enqueue = dm.enqueue(request);

                        if (mPDFProgressIndicator != null) {
                            mPDFProgressIndicator.setVisibility(View.VISIBLE);
                        }

                        if (mPDFProgressText != null) {
                            mPDFProgressText.setText(R.string.pdf_downloading_text);
                        }
                    } else if (pdf.exists() && !A2zApplication.isOnline()) {
                        Intent viewPDF = new Intent(Intent.ACTION_VIEW);
                        viewPDF.setDataAndType(Uri.parse("file://" + pdf.getAbsolutePath()), MIME_TYPE_PDF);
                        startActivity(viewPDF);
                    } else {
                        if (mPDFProgressText != null) {
                            mPDFProgressText.setText(R.string.pdf_internet_error);
                        }

                        if (mPDFIcon != null) {
                            // Iconify braces markup swaps the icon to a warning triangle.
                            mPDFIcon.setText("{fa-exclamation-triangle}");
                        }
                    }
                }
            }
        } else {
            showPDFErrorDialog(this);
        }
    }

    protected void onSaveInstanceState(Bundle outState) {
        // Makes the saved state non-null, so a recreated activity skips the download setup in
        // onCreate and waits for the download this one enqueued.
        outState.putBoolean("recreatePlaceholder", true);
        // onCreate reads this id back before building the receiver. Without it, the recreated
        // receiver would filter on id 0 and never open the finished file.
        outState.putLong("enqueue", enqueue);
        super.onSaveInstanceState(outState);
    }

    public void onDestroy() {
        super.onDestroy();
        // The null check skips unregistering on the sample and no-viewer paths, where no receiver
        // was registered.
        if (mDownloadCompleteReceiver != null) {
            this.unregisterReceiver(mDownloadCompleteReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Logs a WalkingMap Load event only when the app's current page does not already read
        // WalkingMap.
        if (!A2zApplication.getApp().getCurrentPage().equals("WalkingMap")) {
            ChirpEAnalytics.trackAnalyticsEvent(getApplicationContext(),
                    "WalkingMap",
                    getReferrer2(),
                    "WalkingMap",
                    "Load",
                    "");
        }

    }

    /**
     * Overwrites any earlier sample file with the asset on every call. The view intent is sent
     * even if the copy failed, because the catch only logs.
     */
    private void CopyReadAssets() {
        AssetManager assetManager = getAssets();
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "walkingMapSample.pdf");
        InputStream in = null;
        OutputStream out = null;

        try {
            in = assetManager.open("walkingMapSample.pdf");
            out = new FileOutputStream(file);

            copyFile(in, out);
            in.close();
            out.flush();
            out.close();
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/walkingMapSample.pdf"), MIME_TYPE_PDF);
        startActivity(intent);
    }

    /**
     * Copies in 1 KB chunks until read returns -1, writing only the bytes actually read. For
     * example, a 2500-byte asset is written as 1024, 1024 and then 452 bytes.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Install opens the Play Store page of the viewer app; cancel leaves through BaseActivity's
     * goHome.
     */
    private AlertDialog showPDFErrorDialog(Context context) {
        AlertDialog.Builder pdfErrorDialog = new AlertDialog.Builder(context);

        pdfErrorDialog.setTitle(getString(R.string.pdf_reader_not_found_title));
        pdfErrorDialog.setMessage(getString(R.string.pdf_reader_not_found_error));

        pdfErrorDialog.setPositiveButton(R.string.pdf_install, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                buttonPDFInstallClick();
            }
        });
        pdfErrorDialog.setNegativeButton(R.string.pdf_cancel, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                buttonCancelClick();
            }
        });

        return pdfErrorDialog.show();
    }

    /**
     * True when at least one activity in the default category can handle ACTION_VIEW for PDFs;
     * these are the activities an implicit startActivity can reach. The check is static, so it
     * runs before any activity instance exists.
     */
    public static boolean canDisplayPdf(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent testIntent = new Intent(Intent.ACTION_VIEW);
        testIntent.setType(MIME_TYPE_PDF);

        return packageManager.queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    public void buttonPDFInstallClick() {
        Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                .setData(Uri.parse(String.format(PLAYSTORE_TARGET_URI, getString(R.string.pdf_viewer_package))));

        startActivity(goToMarket);
    }

    public void buttonCancelClick() {
        goHome();
    }
}
