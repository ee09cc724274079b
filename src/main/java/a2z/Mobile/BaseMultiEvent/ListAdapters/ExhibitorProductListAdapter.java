/*
 * Lists an exhibitor's products, with each row showing a name, a short description, a thumbnail
 * and product types. Each row caches its child views in a ProductView stored as its tag. Count and
 * items come from the adapter's own list through getProducts, which replaces a null list with an
 * empty one, so a null input gives zero rows. Thumbnails load through Picasso and fall back to the
 * bundled products icon. Row taps are forwarded to an AdapterView.OnItemClickListener set through
 * setOnItemClickListener.
 */
package a2z.Mobile.BaseMultiEvent.ListAdapters;

import a2z.Mobile.BaseMultiEvent.Classes.Product;
import a2z.Mobile.BaseMultiEvent.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ExhibitorProductListAdapter extends ArrayAdapter<Product> {

    private LayoutInflater mInflater;
    /**
     * May be null when passed to the constructor, so it is read only through getProducts.
     */
    private List<Product> mProductsList;
    private AdapterView.OnItemClickListener onItemClickListener;

    public ExhibitorProductListAdapter(Context context, List<Product> products) {
        super(context, R.layout.exhibitor_product_list_item, products);
        mProductsList = products;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Lazily replaces a null list with an empty one, so getCount returns 0 instead of failing.
     */
    private List<Product> getProducts() {
        if (mProductsList == null) {
            mProductsList = new ArrayList<>();
        }
        return mProductsList;
    }

    @Override
    public int getCount() {
        return getProducts().size();
    }

    @Override
    public Product getItem(int position) {
        // An out-of-range position gives null instead of an exception. For example, with 3
        // products, position 3 returns null.
        return getProducts() != null && position < getProducts().size() ? getProducts().get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row's place in the list rather than
        // the product.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Product product = getItem(position);
        ProductView productView;

        // Reuses a row only if its tag is a ProductView; any other recycled view is replaced by a
        // freshly inflated row.
        if (convertView != null && convertView.getTag() instanceof ProductView) {
            productView = (ProductView) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.exhibitor_product_list_item, null);

            productView = new ProductView();
            productView.txtProductName = (TextView) convertView.findViewById(R.id.productTitle);
            productView.txtShortDesc = (TextView) convertView.findViewById(R.id.short_description);
            productView.productThumbnail = (ImageView) convertView.findViewById(R.id.productThumbnail);
            productView.txtProductTypes = (TextView) convertView.findViewById(R.id.product_types);

            convertView.setTag(productView);
        }

        // Binding is skipped past the end of the list, where getItem returned null.
        if (position < getProducts().size()) {
            productView.txtProductName.setText(product.getProductName());
            productView.txtShortDesc.setText(product.getShortDescription());

            // A null or empty URL loads the bundled icon directly, so the image view never keeps a
            // previous row's picture. A failed download shows the same icon through error().
            if (product.getProductThumbnail() != null && !product.getProductThumbnail().equals("")) {
                Picasso.with(getContext())
                        .load(product.getProductThumbnail())
                        .placeholder(R.drawable.products_icon)
                        .error(R.drawable.products_icon)
                        .into(productView.productThumbnail);
            } else {
                Picasso.with(getContext())
                        .load(R.drawable.products_icon)
                        .placeholder(R.drawable.products_icon)
                        .error(R.drawable.products_icon)
                        .into(productView.productThumbnail);
            }

            // Types are looked up by product ID through a static Product method, once per bind.
            productView.txtProductTypes.setText(Product.getProductTypes(product.getProductId()));
        }

        // A fresh listener is set per bind, so a reused row reports its current position. It
        // passes null as the AdapterView and 0 as the id, so a receiver can rely only on the
        // position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(null, v, position, 0);
                }
            }
        });

        return convertView;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Holds the four child views, looked up once per inflated row.
     */
    private static class ProductView {
        TextView txtProductName;
        TextView txtShortDesc;
        ImageView productThumbnail;
        TextView txtProductTypes;
    }
}
