/*
 * Renders each ShowSpecials item as a row with a title, an exhibitor name and a booth label.
 * getView reuses convertView only when its tag is a ShowSpecialsViewHolder. Otherwise it inflates
 * a new row, caches the three TextViews in a holder and stores the holder as the tag. The text is
 * then filled from the item at that position.
 */
package a2z.Mobile.BaseMultiEvent.ListAdapters;

import a2z.Mobile.BaseMultiEvent.Classes.ShowSpecials;
import a2z.Mobile.BaseMultiEvent.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class ShowSpecialsListAdapter extends ArrayAdapter<ShowSpecials> {

	public ShowSpecialsListAdapter(Context context, List<ShowSpecials> objects) {
		// The layout id is 0 because getView is overridden and inflates its own row, so the
		// default text-view layout is never used.
		super(context, 0, objects);
	}
	
	static class ShowSpecialsViewHolder{
		TextView txtShowSpecialsTitle;
		TextView txtExhibitorName;
		TextView txtBoothLabel;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Get the data item for this position
		ShowSpecials showSpecials = getItem(position);

		LayoutInflater inflater = LayoutInflater.from(getContext());
		ShowSpecialsViewHolder viewHolder;
		
		// The instanceof test also rejects a null tag, so any view not built here is replaced
		// rather than cast.
		if (convertView != null && convertView.getTag() instanceof ShowSpecialsViewHolder) {
	        viewHolder = (ShowSpecialsViewHolder) convertView.getTag();
	    }else{
	    	convertView = inflater.inflate(R.layout.show_specials_item, null);
	    	
	    	// Lookup view for data population
	        viewHolder = new ShowSpecialsViewHolder();
	        viewHolder.txtShowSpecialsTitle = (TextView) convertView.findViewById(R.id.show_specials_title);
	        viewHolder.txtExhibitorName = (TextView) convertView.findViewById(R.id.ss_exhibitor_name);
	        viewHolder.txtBoothLabel = (TextView) convertView.findViewById(R.id.ss_booth_label);

	        convertView.setTag(viewHolder);
	    }
		

		// For a null item the reused row keeps the text it last showed.
		if(showSpecials != null){
			// Populate the data into the template view using the data object
	        viewHolder.txtShowSpecialsTitle.setText(showSpecials.getSSTitle());
	        viewHolder.txtExhibitorName.setText(showSpecials.getExhibitorName());
	        // A label "1204" shows as "Booth: 1204".
	        viewHolder.txtBoothLabel.setText("Booth: " + showSpecials.getBoothLabel());
		}
		
		// Return the completed view to render on screen
		return convertView;
	}
}
