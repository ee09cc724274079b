/*
 * Binds Navigation items to rows of the exhibtior_list_item layout, showing each item's name and
 * loading its image from ImageURL with Picasso. The list passed to the constructor is handed to
 * ArrayAdapter and also kept in a field, which getView reads.
 */
package a2z.Mobile.BaseMultiEvent.ListAdapters;

import a2z.Mobile.BaseMultiEvent.Classes.Navigation;
import a2z.Mobile.BaseMultiEvent.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class NavigationListAdapter extends ArrayAdapter<Navigation> {

	private ArrayList<Navigation> _objNavigationList;

	public String referrer;

	public NavigationListAdapter(Context context, int textViewResourceId, ArrayList<Navigation> mNavigationList) {
		super(context, textViewResourceId, mNavigationList);
		this._objNavigationList = mNavigationList;

		referrer = "";
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		// Only a missing view is inflated; recycled views keep their earlier children and are
		// rebound below.
		if (v == null) {
			v = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.exhibtior_list_item, null);
		}

		final Navigation objNavigationItem = _objNavigationList.get(position);

		if (objNavigationItem != null) {
			// Each child may be absent from the layout, so each one is null-checked before use.
			CheckBox chkExpoPlan = (CheckBox) v.findViewById(R.id.favorite);
			TextView txtNavigationName = (TextView) v.findViewById(R.id.navigation_menuName);
			ImageView logo = (ImageView) v.findViewById(R.id.navigation_logo);

			if (chkExpoPlan != null) {
				chkExpoPlan.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

					}
				});

			}

			if (txtNavigationName != null) {
				txtNavigationName.setText(objNavigationItem.Name());
			}

			if (logo != null) {
				// Picasso fetches the bitmap off the main thread and caches it.
				Picasso.with(getContext()).load(objNavigationItem.ImageURL()).into(logo);
			}
		}

		// The whole row gets a new listener on every bind, replacing the one set when the view was
		// last used.
		v.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

			}
		});

		return v;
	}

}
