package a2z.Mobile.BaseMultiEvent;

import a2z.Mobile.BaseMultiEvent.Classes.Map;
import a2z.Mobile.BaseMultiEvent.ListAdapters.MapListAdapter;
import a2z.Mobile.BaseMultiEvent.Utils.ChirpEAnalytics;
import a2z.Mobile.BaseMultiEvent.activities.BaseDrawerActivity;
import a2z.Mobile.BaseMultiEvent.images.SVGActivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * The event's floor plans; a tap opens that plan.
 */
public class MapListActivity extends BaseDrawerActivity implements AdapterView.OnItemClickListener {

    private ArrayList<Map> mMaps;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
        setContentView(R.layout.activity_drawer_content);
        onCreateAdView();

        String title = getIntent().getStringExtra("title");
        getSupportActionBar().setTitle(TextUtils.isEmpty(title) ? getString(R.string.maps_title) : title);

        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.content_frame);
        ListView listView = (ListView) getLayoutInflater().inflate(R.layout.activity_map_list, frameLayout, false);
        frameLayout.addView(listView);

        mMaps = Map.getList();
        listView.setAdapter(new MapListAdapter(this, R.layout.generic_list, mMaps));
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ChirpEAnalytics.trackAnalyticsEvent(getApplicationContext(), "MapList", getReferrer2(), "MapList", "Load", "");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Map map = mMaps.get(position);
        Intent intent = new Intent(this, SVGActivity.class);
        intent.putExtra("MapID", map.MapID());
        intent.putExtra("title", map.Name());
        intent.putExtra("Referrer", "MapList");
        startActivity(intent);
    }
}
