/*
 * Shows press releases as rows with title, exhibitor, booth and a short, readable date. A view
 * holder is stored in each row's tag, so a recycled row skips the findViewById lookups.
 */
package a2z.Mobile.BaseMultiEvent.ListAdapters;

import a2z.Mobile.BaseMultiEvent.Classes.PressRelease;
import a2z.Mobile.BaseMultiEvent.R;
import a2z.Mobile.BaseMultiEvent.Utils.DateUtil;
import a2z.Mobile.BaseMultiEvent.Utils.TimeUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class PressReleaseListAdapter extends ArrayAdapter<PressRelease> {

	public PressReleaseListAdapter(Context context, List<PressRelease> pressReleases) {
		// Passing 0 as the resource works because getView inflates press_release_item itself and
		// never uses ArrayAdapter's default row.
		super(context, 0, pressReleases);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PressRelease item = getItem(position);

		PressReleaseViewHolder viewHolder;
		LayoutInflater inflater = LayoutInflater.from(getContext());

		// The instanceof check also turns away a recycled view whose tag is not this holder; such
		// a view is replaced by a freshly inflated row.
		if (convertView != null && convertView.getTag() instanceof PressReleaseViewHolder) {
			viewHolder = (PressReleaseViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.press_release_item, null);

			viewHolder = new PressReleaseViewHolder();
			viewHolder.txtPressReleaseTitle = (TextView) convertView.findViewById(R.id.press_release_title);
			viewHolder.txtExhibitorName = (TextView) convertView.findViewById(R.id.pr_exhibitor_name);
			viewHolder.txtBoothLabel = (TextView) convertView.findViewById(R.id.pr_booth_label);
			viewHolder.txtPressReleaseDate = (TextView) convertView.findViewById(R.id.press_release_date);

			convertView.setTag(viewHolder);
		}

		if (item != null) {
			viewHolder.txtPressReleaseTitle.setText(item.getPRTitle());
			viewHolder.txtExhibitorName.setText(item.getExhibitorName()); 
			// A booth label "A12" is shown as "Booth: A12".
			viewHolder.txtBoothLabel.setText("Booth: " + item.getBoothLabel());
			// DateUtil first turns the stored date text into a timestamp, and TimeUtils then
			// formats that timestamp as a short date.
			viewHolder.txtPressReleaseDate.setText(TimeUtils.formatHumanFriendlyShortDate(getContext(), DateUtil.getTimeStamp(item.getPRDate())));
		}

		return convertView;
	}

	static class PressReleaseViewHolder {
		TextView txtPressReleaseTitle;
		TextView txtExhibitorName;
		TextView txtBoothLabel;
		TextView txtPressReleaseDate;
	}
}
