/*
 * Shows each Track as one line holding its name followed by its session count in parentheses.
 * getView inflates generic_list only when no convertView is supplied and makes it transparent. It
 * looks up the name TextView on every call and reads the item at that position from _TrackList.
 */
package a2z.Mobile.BaseMultiEvent.ListAdapters;

import a2z.Mobile.BaseMultiEvent.Classes.Track;
import a2z.Mobile.BaseMultiEvent.R;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class TrackListAdapter extends ArrayAdapter<Track> {

	private ArrayList<Track> _TrackList;
	private Context _context;
	
	public TrackListAdapter(Context context, int textViewResourceId,
			ArrayList<Track> TrackList) {
		super(context, textViewResourceId, TrackList);
		_context = context;
		_TrackList = TrackList;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View v = convertView;
		
		// Only fresh rows get the transparent background; recycled rows already have it.
		if(v == null){
			LayoutInflater vi;
			vi = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.generic_list, null);
			v.setBackgroundColor(Color.TRANSPARENT);
		}
		
		Track track = _TrackList.get(position);
		if(track != null){
			TextView txtTrackName = (TextView)v.findViewById(R.id.generic_list_name);
			// A track named "Keynotes" with a session count of 4 shows "Keynotes (4)".
			txtTrackName.setText(track.Name() + " (" + track.SessionCount().toString() + ")");
		}
		
		// A null item returns the row unchanged, so a recycled row keeps its earlier text.
		return v;
	}
}
