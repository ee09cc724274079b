/*
 * Fills the rows of an exhibitor list from an ArrayList of Exhibitor objects. It reuses a recycled
 * row when the list passes one in and inflates the exhibitor list item layout otherwise. Each row
 * shows the exhibitor's name, a booth label and a favourite check box whose starting state comes
 * from IsFavorite(). Ticking or unticking that box calls addToExpoPlan or removeFromExpoPlan on
 * the exhibitor and sends a matching analytics event. The adapter keeps its own reference to the
 * list given to the ArrayAdapter base class, and getView reads entries from that reference by
 * position.
 */
package a2z.Mobile.BaseMultiEvent.ListAdapters;

import a2z.Mobile.BaseMultiEvent.Classes.ChirpEGoogleAnalytics;
import a2z.Mobile.BaseMultiEvent.Classes.Exhibitor;
import a2z.Mobile.BaseMultiEvent.R;
import a2z.Mobile.BaseMultiEvent.exhibitors.ExhibitorListFragment;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class BaseExhibitorListAdapter extends ArrayAdapter<Exhibitor> {
    private Context _context;
    private int _textViewResourceId;
    /**
     * The same list object handed to the superclass, so getView's get(position) reads the entries
     * the base class counts.
     */
    protected ArrayList<Exhibitor> _objExhibitorList;
    public String referrer;

    /**
     * @param context the context
     * @param obj     the obj
     */
    public BaseExhibitorListAdapter(Context context, ArrayList<Exhibitor> obj) {
        super(context, R.layout.exhibtior_list_item, obj);
        this._context = context;
        this._objExhibitorList = obj;
        this.referrer = "";

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        // A recycled row already holds the layout, so a row is inflated only when the list has
        // none to reuse. With a null parent, the new row does not take layout params from the
        // list.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.exhibtior_list_item, null);

        }
        // A null entry skips every binding step below, so a recycled row keeps showing what it
        // last displayed.
        final Exhibitor exhibitor = _objExhibitorList.get(position);
        if (exhibitor != null) {

            Resources.getSystem().getIdentifier(
                    "btn_check_holo_light",
                    "drawable", "android");

            final CheckBox chkExpoPlan = (CheckBox) v.findViewById(R.id.favorite);
            // A non-focusable check box leaves focus with the row, so taps elsewhere on the row
            // still reach the list's item click handling.
            chkExpoPlan.setFocusable(false);

            final TextView txtExhibitorName = (TextView) v.findViewById(R.id.exhibitor_name);
            final TextView txtBoothLabel = (TextView) v.findViewById(R.id.booth_label);
            final ImageView enhancedBadge = (ImageView) v.findViewById(R.id.exhibitor_list_enhancedBadge);

            if (chkExpoPlan != null) {
                // The listener is replaced on each bind, so a recycled check box always acts on
                // the exhibitor now in its row, captured as the final local.
                chkExpoPlan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        CheckBox cb = (CheckBox) v.findViewById(R.id.favorite);
                        cb.setFocusable(false);

                        // By the time onClick runs, the box has already toggled, so isChecked()
                        // gives the state the user just chose.
                        if (cb.isChecked()) {

                            exhibitor.addToExpoPlan();
                            ChirpEGoogleAnalytics.addToExpoPlan("ExhibitorList",
                                    exhibitor.BoothID(),
                                    exhibitor.CoID(),
                                    ExhibitorListFragment.TAG);

                        } else if (!cb.isChecked()) {

                            exhibitor.removeFromExpoPlan();
                            ChirpEGoogleAnalytics.sendEvent("(null)", "REMOVEFROMEXPOPLAN",
                                    "ExhibitorList", exhibitor.BoothID(), exhibitor.CoID(), 0, "ExhibitorList");

                        }
                    }
                });
                // This runs after the listener is attached but does not trigger it, because an
                // OnClickListener reacts only to taps, not to programmatic changes.
                chkExpoPlan.setChecked(exhibitor.IsFavorite());
            }

            if (txtExhibitorName != null) {
                txtExhibitorName.setText(exhibitor.ExhibitorName());
            }

            if (txtBoothLabel != null) {
                // For example, BoothLabels() returning "1204" makes the row read "Booth: 1204".
                txtBoothLabel.setText("Booth: " + exhibitor.BoothLabels());
            }

            if (enhancedBadge != null) {
                // The enhanced badge is hidden for every exhibitor but keeps its space in the
                // layout, since it is INVISIBLE rather than GONE.
                v.findViewById(R.id.exhibitor_list_enhancedBadge).setVisibility(View.INVISIBLE);
            }

        }
        return v;

    }

}
