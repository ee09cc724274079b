/*
 * showPlan reads the map, the mark and the caption from the current intent. It runs on create and
 * again on each new intent. The SVG is then loaded on a background task, and the completion hands
 * it to FloorPlanView only if no other map has been requested since. Taps come back in map units
 * and are looked up as booths on the shown map.
 */
package a2z.Mobile.BaseMultiEvent.images;

import a2z.Mobile.BaseMultiEvent.Classes.Booth;
import a2z.Mobile.BaseMultiEvent.Classes.CFunctions;
import a2z.Mobile.BaseMultiEvent.Classes.Map;
import a2z.Mobile.BaseMultiEvent.Classes.Session;
import a2z.Mobile.BaseMultiEvent.R;
import a2z.Mobile.BaseMultiEvent.Utils.ChirpEAnalytics;
import a2z.Mobile.BaseMultiEvent.Utils.IOUtils;
import a2z.Mobile.BaseMultiEvent.base.BaseActivity;
import a2z.Mobile.BaseMultiEvent.exhibitors.ExhibitorProfileActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;
import com.nanotasks.BackgroundWork;
import com.nanotasks.Completion;
import com.nanotasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * One floor plan (MapID extra; the booth's map or the first map without it), read from the SVG that
 * CacheService keeps in private storage and downloaded when missing. The booth from "map it"
 * (boothId) or the session room (SessionRoomX/Y) is marked; a tap on a booth opens its profile.
 */
public class SVGActivity extends BaseActivity implements FloorPlanView.OnPlanTapListener {

    private FloorPlanView mPlanView;
    private ProgressBar mProgress;
    private TextView mMessage;
    private TextView mCaption;
    /**
     * The map shown or being loaded. Completions compare against it to drop stale results, and tap
     * lookups use it.
     */
    private int mMapId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content);
        FrameLayout parent = (FrameLayout) findViewById(R.id.content_frame);
        parent.addView(getLayoutInflater().inflate(R.layout.activity_svg, parent, false));

        mPlanView = (FloorPlanView) findViewById(R.id.svg_floor_plan);
        mProgress = (ProgressBar) findViewById(R.id.svg_progress);
        mMessage = (TextView) findViewById(R.id.svg_message);
        mCaption = (TextView) findViewById(R.id.svg_caption);
        mPlanView.setOnPlanTapListener(this);
        showPlan();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that showPlan reads the new extras.
        setIntent(intent);
        showPlan();
    }

    private void showPlan() {
        Intent intent = getIntent();
        Booth booth = null;
        int boothId = intent.getIntExtra("boothId", 0);
        if (boothId > 0) {
            booth = new Booth();
            booth.load(boothId);
            // A booth whose BoothID is still null after loading is dropped, so it neither picks
            // the map nor gets marked.
            if (booth.BoothID() == null) {
                booth = null;
            }
        }

        // The map is chosen in this order: the MapID extra, then the booth's map, then the first
        // map in the list.
        mMapId = intent.getIntExtra("MapID", 0);
        if (mMapId <= 0 && booth != null) {
            mMapId = booth.MapID();
        }
        if (mMapId <= 0) {
            ArrayList<Map> maps = Map.getList();
            if (!maps.isEmpty()) {
                mMapId = maps.get(0).MapID();
            }
        }
        if (mMapId <= 0) {
            showMessage(getString(R.string.svg_no_map));
            return;
        }
        final Map map = Map.getMapByMapId(mMapId);

        String title = intent.getStringExtra("title");
        // A title extra overrides the map name.
        getSupportActionBar().setTitle(TextUtils.isEmpty(title) ? map.Name() : title);

        String caption = null;
        // The booth is marked only when it lies on the shown map; otherwise the code falls through
        // to the room or to no mark.
        if (booth != null && booth.MapID() == mMapId) {
            mPlanView.setFocus(new RectF(booth.CoordLX(), booth.CoordLY(), booth.CoordRX(), booth.CoordRY()), null);
            caption = getString(R.string.svg_booth_caption, booth.BoothLabel(), booth.CompanyName());
        } else if (intent.hasExtra("SessionRoomX")) {
            // The room point is in map units; a missing SessionRoomY counts as 0.
            mPlanView.setFocus(null, new PointF(intent.getIntExtra("SessionRoomX", 0), intent.getIntExtra("SessionRoomY", 0)));
            Session session = new Session(intent.getIntExtra("SessionID", 0));
            caption = getString(R.string.svg_room_caption, session.RoomNumber(), session.Title());
        } else {
            // Clears any mark left from a previous intent.
            mPlanView.setFocus(null, null);
        }
        mCaption.setText(caption);
        mCaption.setVisibility(caption == null ? View.GONE : View.VISIBLE);

        mMessage.setVisibility(View.GONE);
        mProgress.setVisibility(View.VISIBLE);
        // A final copy for the callbacks, compared with mMapId to tell whether this load is still
        // wanted.
        final int mapId = mMapId;
        Tasks.executeInBackground(this, new BackgroundWork<SVG>() {
            @Override
            public SVG doInBackground() throws Exception {
                return loadSVG(mapId);
            }
        }, new Completion<SVG>() {
            @Override
            public void onSuccess(Context context, SVG svg) {
                // Another map was requested while this one loaded, so its result is ignored.
                if (mapId != mMapId) {
                    return;
                }
                mProgress.setVisibility(View.GONE);
                mPlanView.setPlan(svg, map.getMapw(), map.getMaph());
            }

            @Override
            public void onError(Context context, Exception e) {
                // A failure for a map no longer shown leaves the screen alone.
                if (mapId == mMapId) {
                    showMessage(getString(R.string.svg_not_available));
                }
            }
        });
        ChirpEAnalytics.trackAnalyticsEvent(getApplicationContext(), "FloorPlan?MapID=" + mMapId, getReferrer2(), "FloorPlan", "Load", "" + mMapId);
    }

    /**
     * The cached copy if there is one, else downloads it into the cache first. A copy that does
     * not parse is deleted so that the next visit downloads it again.
     */
    private SVG loadSVG(int mapId) throws IOException, SVGParseException {
        String url = IOUtils.getSVGUrl(mapId);
        String fileName = IOUtils.getFileNameFromUrl(url, true);
        // The plan is available if the file is cached, or if the device is online and the download
        // succeeds. Otherwise the IOException reaches onError. A cached file skips the network
        // check entirely.
        if (!IOUtils.internalFileExists(fileName)
                && !(CFunctions.IsInternetAvailable(this) && IOUtils.downloadAndSaveFileToPrivateStorage(fileName, url))) {
            throw new IOException("Floor plan not available: " + url);
        }
        File file = IOUtils.getFileFromInternalStorage(fileName);
        InputStream in = new FileInputStream(file);
        try {
            return SVG.getFromInputStream(in);
        } catch (SVGParseException e) {
            // Deleting the file forces the next visit to download it again instead of failing on
            // the same copy.
            file.delete();
            throw e;
        } finally {
            // The stream is closed whether parsing succeeds or fails.
            in.close();
        }
    }

    private void showMessage(String message) {
        mProgress.setVisibility(View.GONE);
        mMessage.setText(message);
        mMessage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPlanTapped(float mapX, float mapY) {
        // A result of 0 or less means no booth lies at that point, and the tap is ignored.
        int boothId = Booth.getBoothByCoord(mMapId, mapX, mapY);
        if (boothId > 0) {
            Intent intent = new Intent(this, ExhibitorProfileActivity.class);
            intent.putExtra("boothid", boothId);
            intent.putExtra("Referrer", "FloorPlan");
            startActivity(intent);
        }
    }
}
