/*
 * Adapter that shows each Map as a single name line, reusing the recycled row view when the list
 * supplies one.
 */
package a2z.Mobile.BaseMultiEvent.ListAdapters;

import a2z.Mobile.BaseMultiEvent.Classes.Map;
import a2z.Mobile.BaseMultiEvent.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class MapListAdapter extends ArrayAdapter<Map> {

    private ArrayList<Map> _MapList;

    public MapListAdapter(Context context, int textViewResourceId, ArrayList<Map> MapList) {
        super(context, textViewResourceId, MapList);
        this._MapList = MapList;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;

        if (v == null) {

            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the list's layout params are not applied to the row
            // root.
            v = vi.inflate(R.layout.generic_list, null);

        }

        Map map = _MapList.get(position);

        // A null entry leaves the recycled row's text unchanged.
        if (map != null) {

            TextView txtMapName = (TextView) v.findViewById(R.id.generic_list_name);
            txtMapName.setText(map.Name());

        }

        return v;
    }
}
