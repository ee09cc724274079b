/*
 * Lists product categories, each row showing the category name and its product count. getCount,
 * getItem and getView read the list through getCategories, which swaps a null list for an empty
 * one. Rows reuse a CategoryView holder kept in the view's tag.
 */
package a2z.Mobile.BaseMultiEvent.ListAdapters;

import a2z.Mobile.BaseMultiEvent.Classes.ProductType;
import a2z.Mobile.BaseMultiEvent.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ProductCategoryListAdapter extends ArrayAdapter<ProductType> {

    private LayoutInflater mInflater;
    /**
     * The same list is handed to ArrayAdapter, but counts and items here are read from this field.
     */
    List<ProductType> mCategoriesList;

    public ProductCategoryListAdapter(Context context, List<ProductType> categoriesList) {
        super(context, R.layout.product_type_list_item, categoriesList);
        mCategoriesList = categoriesList;
        mInflater = LayoutInflater.from(context);
    }

    private List<ProductType> getCategories() {
        // A null list becomes an empty one on first access, so getCount returns 0 instead of
        // throwing.
        if (mCategoriesList == null) {
            mCategoriesList = new ArrayList<ProductType>();
        }

        return mCategoriesList;
    }

    @Override
    public int getCount() {
        return getCategories().size();
    }

    @Override
    public ProductType getItem(int i) {
        // An index at or past the end yields null rather than an exception; with 3 categories,
        // getItem(3) returns null.
        return getCategories() != null && i < getCategories().size() ? getCategories().get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id follows the row's place and not the category.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ProductType category = getItem(position);
        CategoryView categoryView;

        // A recycled row is reused only if its tag holds this holder type; otherwise a new row is
        // inflated.
        if (convertView != null && convertView.getTag() instanceof CategoryView) {
            categoryView = (CategoryView)convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.product_type_list_item, null);
            categoryView = new CategoryView();
            categoryView.txtCategoryName = (TextView) convertView.findViewById(R.id.productType);
            categoryView.txtNumProducts = (TextView) convertView.findViewById(R.id.numProducts);
            categoryView.selectImage = (ImageView)convertView.findViewById(R.id.selector);
            convertView.setTag(categoryView);
        }

        if (categoryView.txtCategoryName != null) {
            categoryView.txtCategoryName.setText(category.getProductTypeName());
        }

        if (categoryView.txtNumProducts != null) {
            // Concatenating with "" turns the count into text; passing the int alone would be read
            // as a string resource id.
            categoryView.txtNumProducts.setText("" + category.getNumProducts());
        }

        return convertView;
    }

    private static class CategoryView {
        TextView txtCategoryName;
        TextView txtNumProducts;
        ImageView selectImage;
    }
}
