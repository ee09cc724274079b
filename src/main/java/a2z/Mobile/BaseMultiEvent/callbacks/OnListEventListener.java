/*
 * Lets a host receive a fragment's ListView once the fragment's view exists.
 */
package a2z.Mobile.BaseMultiEvent.callbacks;

import android.widget.ListView;

public interface OnListEventListener {

	void onListViewLoaded(ListView listView);

}
