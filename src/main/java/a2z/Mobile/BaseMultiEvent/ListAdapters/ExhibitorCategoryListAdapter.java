/*
 * Each row uses the generic list layout, recycled when possible, and fills its single text view. A
 * top-level category reads as its name followed by the exhibitor count in parentheses. A
 * subcategory instead shows its subcategory name prefixed with " - ", which sets it apart from
 * top-level entries in the same list.
 */
package a2z.Mobile.BaseMultiEvent.ListAdapters;

import a2z.Mobile.BaseMultiEvent.Classes.ExhibitorCategory;
import a2z.Mobile.BaseMultiEvent.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * View adapter to display the exhibitor categories with their exhibitor counts
 */
public class ExhibitorCategoryListAdapter extends ArrayAdapter<ExhibitorCategory> {

    public String referrer;
    /**
     * The same list given to the superclass, read by position in getView.
     */
    private ArrayList<ExhibitorCategory> _ExhibitorCategoryList;

    /**
     * Instantiates a new exhibitor category list adapter.
     *
     * @param context               the context
     * @param ExhibitorCategoryList the exhibitor category list
     */
    public ExhibitorCategoryListAdapter(Context context, ArrayList<ExhibitorCategory> ExhibitorCategoryList) {

        super(context, R.layout.generic_list, ExhibitorCategoryList);
        this._ExhibitorCategoryList = ExhibitorCategoryList;
        this.referrer = "";

    }

    /* (non-Javadoc)
         * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
         */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.generic_list, null);

        }

        // A null entry skips binding, so a recycled row keeps its old text. SubProdCatID and
        // ExhibitorCount must be non-null for non-null entries, because both are dereferenced.
        final ExhibitorCategory cat = _ExhibitorCategoryList.get(position);
        if (cat != null) {
            //Subcategories have SubProdCatID != 0
            if (cat.SubProdCatID().intValue() == 0) {
                TextView txtExhibitorCategoryName = (TextView) v.findViewById(R.id.generic_list_name);
                // For example, category "Lighting" with 12 exhibitors reads "Lighting (12)", and
                // subcategory "LED" with 4 reads " - LED (4)".
                txtExhibitorCategoryName.setText(cat.ProdCatName() + " (" + cat.ExhibitorCount().toString() + ")");
            } else {
                TextView txtExhibitorCategoryName = (TextView) v.findViewById(R.id.generic_list_name);
                txtExhibitorCategoryName.setText(" - " + cat.SubProdCatName() + " (" + cat.ExhibitorCount().toString() + ")");
            }
        }
        return v;
    }

}
