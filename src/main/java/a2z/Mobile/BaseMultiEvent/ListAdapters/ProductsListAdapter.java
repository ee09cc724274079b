/*
 * Lists products with name, exhibitor, booth and thumbnail, plus a checkbox that adds the product
 * to or removes it from the expo plan and reports each change to analytics. Items are read through
 * getProducts, which swaps a null list for an empty one. Each row caches its child views in a
 * ProductView holder stored in the view's tag. Because rows are recycled, getView rebinds the
 * text, image, checkbox listener and checked state on every call.
 */
package a2z.Mobile.BaseMultiEvent.ListAdapters;

import a2z.Mobile.BaseMultiEvent.Classes.Product;
import a2z.Mobile.BaseMultiEvent.R;
import a2z.Mobile.BaseMultiEvent.Utils.ChirpEAnalytics;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ProductsListAdapter extends ArrayAdapter<Product> {

    private LayoutInflater mInflater;
    /**
     * The same list is passed to ArrayAdapter, but getCount, getItem and getView read this field.
     */
    private List<Product> mProductsList;
    private List<Product> mSampleProductsList;
    public ProductsListAdapter(Context context, List<Product> productsList) {
        super(context, R.layout.product_list_item, productsList);
        mProductsList = productsList;
        mInflater = LayoutInflater.from(context);
    }

    private List<Product> getProducts() {
        // A null list becomes an empty one on first use, so getCount returns 0 rather than
        // throwing.
        if (mProductsList == null) {
            mProductsList = new ArrayList<Product>();
        }

        return mProductsList;
    }

    @Override
    public int getCount() {
        return getProducts().size();
    }

    @Override
    public Product getItem(int i) {
        // An index at or beyond the size gives null, e.g. getItem(5) on a five-product list.
        return getProducts() != null && i < getProducts().size() ? getProducts().get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final Product product = getItem(position);
        ProductView productView;

        // A recycled row is reused only when its tag is a ProductView; anything else is replaced
        // by a new row.
        if (convertView != null && convertView.getTag() instanceof ProductView) {
            productView = (ProductView)convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.product_list_item, null);
            productView = new ProductView();
            productView.txtProductName = (TextView) convertView.findViewById(R.id.productTitle);
            productView.txtExhibitorName = (TextView) convertView.findViewById(R.id.exhibitorName);
            productView.txtBoothNumber = (TextView) convertView.findViewById(R.id.boothNumber);
            productView.productThumbnail = (ImageView) convertView.findViewById(R.id.productThumbnail);
            productView.checkBox = (CheckBox) convertView.findViewById(R.id.productsCheckBox);

            convertView.setTag(productView);
        }

        // Binding runs only for a position inside the list, since product is null past the end.
        if(position < getProducts().size()) {
            productView.txtProductName.setText(product.getProductName());
            productView.txtExhibitorName.setText(product.getExhibitorName());
            productView.txtBoothNumber.setText("Booth Number: " + product.getBoothLabel());

            String productImageThumbnailUrl;
            // The dedicated thumbnail wins; without one, the product's ImageName is used as the
            // image source.
            if (TextUtils.isEmpty(product.getProductThumbnail())) {
                productImageThumbnailUrl = product.getImageName();
            } else {
                productImageThumbnailUrl = product.getProductThumbnail();
            }

            // Picasso shows the products icon while loading and when loading fails; with no source
            // at all, the icon is set directly.
            if (!TextUtils.isEmpty(productImageThumbnailUrl))
                Picasso.with(getContext()).load(productImageThumbnailUrl).placeholder(R.drawable.products_icon).error(R.drawable.products_icon).into(productView.productThumbnail);
            else productView.productThumbnail.setImageResource(R.drawable.products_icon);

            // A focusable checkbox inside a list row would take focus and stop row clicks from
            // reaching the ListView.
            productView.checkBox.setFocusable(false);

            if (productView.checkBox != null) {
                // The listener is replaced on each bind, so it acts on the product now shown in
                // this recycled row.
                final ProductView view = productView;
                productView.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click has already toggled the box, so checked means the user just
                        // added the product; each branch updates the expo plan and logs the booth
                        // id under a page of the form "ProductList?ProductID=<id>".
                        if (view.checkBox.isChecked()) {
                            product.addToExpoPlan();

                            ChirpEAnalytics.trackAnalyticsEvent(getContext(), "ProductList?ProductID=" + product.getProductId(), "ProductList", "ProductList", "AddToExpoPlan", product.getBoothId() + "");
                        }
                        else if (!view.checkBox.isChecked()) {
                            product.removeFromExpoPlan();

                            ChirpEAnalytics.trackAnalyticsEvent(getContext(), "ProductList?ProductID=" + product.getProductId(), "ProductList", "ProductList", "RemoveFromExpoPlan", product.getBoothId() + "");
                        }
                    }
                });
                // setChecked does not fire the click listener, so restoring the saved state here
                // adds or removes nothing.
                productView.checkBox.setChecked(product.isFavorite());
            }
        }

        return convertView;
    }

    private static class ProductView {
        TextView txtProductName;
        TextView txtExhibitorName;
        TextView txtBoothNumber;
        ImageView productThumbnail;
        CheckBox checkBox;
    }
}
