/*
 * Pre-downloads event content so it is available offline. When the service handles an intent, it
 * first fetches an SVG for every floor plan and then fetches every PDF menu link not already
 * stored for the current event. Each helper builds remote URLs and local file names from app data
 * and passes them to IOUtils to download and save. The floor-plan and banner helpers report
 * success only for their last download.
 */
package a2z.Mobile.BaseMultiEvent.services;

import a2z.Mobile.BaseMultiEvent.Classes.AppSettings;
import a2z.Mobile.BaseMultiEvent.Classes.CFunctions;
import a2z.Mobile.BaseMultiEvent.Classes.Exhibitor;
import a2z.Mobile.BaseMultiEvent.Classes.Map;
import a2z.Mobile.BaseMultiEvent.Classes.Navigation;
import a2z.Mobile.BaseMultiEvent.Classes.PublicMenu;
import a2z.Mobile.BaseMultiEvent.ListAdapters.NavigationAdapter;
import a2z.Mobile.BaseMultiEvent.R;
import a2z.Mobile.BaseMultiEvent.Utils.IOUtils;
import a2z.Mobile.BaseMultiEvent.base.A2zApplication;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

import java.io.File;
import java.util.List;

public class CacheService extends IntentService {

    public CacheService() {
        super(null);
    }

    public CacheService(String name)
    {
        super(name);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Downloads each floor plan svg and saves it locally in private storage
     * @return - true if download and save of the last floor plan was successful; otherwise false
     */
    private boolean downloadAndCacheFloorPlanSVGs() {
        // A one-element array holds the flag, and each pass overwrites it. An empty floor-plan
        // list therefore returns true.
        final boolean[] success = {true};
        final List<Map> floorPlans = Map.getList();

        for (final Map floorPlan : floorPlans) {
            String svgUrl = IOUtils.getSVGUrl(floorPlan.MapID());
            String filename = IOUtils.getFileNameFromUrl(svgUrl, true);
            success[0] = IOUtils.downloadAndSaveFileToPrivateStorage(filename, svgUrl);
        }
        return success[0];
    }

    /**
     * Downloads each floor plan png and saves it locally in private storage
     * @return - true if download and save of the last floor plan was successful; otherwise false
     */
    private boolean downloadAndCacheFloorPlanPNGs() {
        final boolean[] success = {true};
        final List<Map> floorPlans = Map.getList();

        for (final Map floorPlan : floorPlans) {
            String imageUrl = IOUtils.getFloorplanPNGUrl(floorPlan.MapID());
            String filename = IOUtils.getFileNameFromUrl(imageUrl, true);
            // Keeps only the text after the last underscore, in lower case. For example,
            // "plan_Hall1.png" becomes "hall1.png". With no underscore, lastIndexOf gives -1, so
            // the whole name is kept and lowercased.
            filename = filename.substring(filename.lastIndexOf("_") + 1).toLowerCase();
            success[0] = IOUtils.downloadAndSavePNGImageToPrivateStorage(filename, imageUrl);
        }
        return success[0];
    }

    /**
     * Downloads each navigation icon and saves it locally in private storage
     * @return - always true
     */
    private boolean downloadAndCacheNavigationIcons() {
        boolean success = true;
        final List<Navigation> navigataionItems = NavigationAdapter.getList();

        for (Navigation navigation : navigataionItems) {
            final String eventId = CFunctions.getConfig(CacheService.this, "currentEventID");
            // The remote name swaps underscores for hyphens, but the saved file keeps the original
            // name. For example, image "my_icon" is fetched as ".../<eventId>/my-icon.png" and
            // saved as "my_icon.png".
            final String requestUrl = getString(R.string.NavigationIconUrl) + eventId + "/" + navigation.ImageName().replace("_", "-") + ".png";
            final String filename = navigation.ImageName() + ".png";
            IOUtils.downloadAndSaveFileToPrivateStorage(filename, requestUrl);
        }
        return success;
    }

    /**
     * Logos already present in the external pictures directory are skipped, and nothing is
     * downloaded when external storage is not writable. The result reflects the last download
     * attempted, and it is true if no download was attempted.
     */
    private boolean downloadAndCacheBoothLogos() {
        boolean success = true;
        final List<String> urls = Exhibitor.getFloorPlanLogos();

        for (String logoUrl : urls) {
            String filename = IOUtils.getFileNameFromUrl(logoUrl, false);
            if (IOUtils.fileExists(filename, Environment.DIRECTORY_PICTURES))   // check if file exists in external storage
                continue;

            if (IOUtils.canWriteToExternalStorage()) {
                success = IOUtils.downloadAndSaveToExternalStorage(filename, logoUrl);
            }
        }
        return success;
    }

    private boolean downloadAndCacheSponsorImages() {

            AppSettings appSettings = A2zApplication.getApp().getAppSettings(false);
            final String eventId = CFunctions.getConfig(getApplicationContext(), "currentEventID");

            // Banner Images
            String origName = appSettings.getBannerImage();
            // The banner and the background each get a landscape and a portrait file, four
            // downloads in all. Remote names add "-landscape" or "-portrait" to the original name.
            // Local names add "_landscape" or "_portrait" to the Android-safe name. Only the last
            // download's result is returned.
            String imageName = AppSettings.toAndroidSafeName(origName);
            String imageLandscape = origName + "-landscape";
            String imageLandscapeAndroidSafe = imageName + "_landscape";
            String imagePortraite = origName + "-portrait";
            String imagePortraiteAndroidSafe = imageName + "_portrait";
            String imageURL = getResources().getString(R.string.NavigationIconUrl) + eventId + "/" + imageLandscape + ".png";
            IOUtils.downloadAndSaveFileToPrivateStorage(imageLandscapeAndroidSafe + ".png", imageURL);

            imageURL = getResources().getString(R.string.NavigationIconUrl) + eventId + "/" + imagePortraite + ".png";
            IOUtils.downloadAndSaveFileToPrivateStorage(imagePortraiteAndroidSafe + ".png", imageURL);

            // Background Images
            origName = appSettings.getBackgroundImage();
            imageName = AppSettings.toAndroidSafeName(origName);
            imageLandscape = origName + "-landscape";
            imageLandscapeAndroidSafe = imageName + "_landscape";
            imagePortraite = origName + "-portrait";
            imagePortraiteAndroidSafe = imageName + "_portrait";
            imageURL = getResources().getString(R.string.NavigationIconUrl) + eventId + "/" + imageLandscape + ".png";
            IOUtils.downloadAndSaveFileToPrivateStorage(imageLandscapeAndroidSafe + ".png", imageURL);

            imageURL = getResources().getString(R.string.NavigationIconUrl) + eventId + "/" + imagePortraite + ".png";
            return IOUtils.downloadAndSaveFileToPrivateStorage(imagePortraiteAndroidSafe + ".png", imageURL);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // save floor plan images
        downloadAndCacheFloorPlanSVGs();

        // save pdfs
        downloadAndCachePDFs();
    }

    private void downloadAndCachePDFs() {
        List<String> pdfs = PublicMenu.getUrlsToDownload("pdf");
        Context context = A2zApplication.getApp();
        String eventId = CFunctions.getConfig(context, "currentEventID");

        // Existing files are looked up in the app-private directory named after the current event
        // ID. A link is downloaded only when no file with its last path segment exists there, so
        // repeated runs skip PDFs already fetched.
        File dir = context.getDir(eventId, Context.MODE_PRIVATE);

        for (int i = 0; i < pdfs.size(); ++i) {
            Uri uri = Uri.parse(pdfs.get(i));
            String filename = uri.getLastPathSegment();
            File file = new File(dir, filename);
            if (!file.exists())
                IOUtils.downloadAndSaveFileToPrivateStorage(filename, pdfs.get(i));
        }
    }
}
