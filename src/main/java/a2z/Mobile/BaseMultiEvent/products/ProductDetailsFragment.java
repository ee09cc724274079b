/*
 * A fragment version of the product details screen that fills the same product_details layout from
 * the product id in the host activity's intent. onCreate takes the id, onCreateView inflates and
 * binds the views, and onViewCreated looks up the product and populates them, so the id must be
 * set before the view is created. When the product id is 0 it closes the host activity with
 * RESULT_CANCELED. It also reaches into the host for the web view and the long-description
 * wrapper.
 */
package a2z.Mobile.BaseMultiEvent.products;

import a2z.Mobile.BaseMultiEvent.Classes.Product;
import a2z.Mobile.BaseMultiEvent.R;
import a2z.Mobile.BaseMultiEvent.exhibitors.ExhibitorProfileActivity;
import a2z.Mobile.BaseMultiEvent.images.ImageActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

public class ProductDetailsFragment extends Fragment {
    private TextView productTitle;
    private TextView exhibitorName;
    private TextView boothId;
    private TextView plannerText;
    private CheckBox checkbox;
    private TextView shortDescription;
    private ImageView productThumbnail;
    private int mCurrentBoothId;
    private int mProductId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mProductId starts at 0, so on first creation it is always read from the host's intent,
        // with -1 when the extra is absent.
        if (mProductId == 0) {
            mProductId = getActivity().getIntent().getExtras().getInt("productid", -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.product_details, container, false);

        productTitle = (TextView) view.findViewById(R.id.product_title);
        exhibitorName = (TextView) view.findViewById(R.id.exhibitor_name);
        boothId = (TextView) view.findViewById(R.id.booth_number);
        checkbox = (CheckBox) view.findViewById(R.id.productsCheckBox);
        plannerText = (TextView) view.findViewById(R.id.add_to_planner_text);
        shortDescription = (TextView) view.findViewById(R.id.short_desc_text);
        productThumbnail = (ImageView) view.findViewById(R.id.product_thumbnail);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView, so the bound views exist before populateView writes to them.
        populateView(Product.getById(mProductId));
    }
    private void populateView(final Product product) {
        if (product.getProductId() == 0) {
            getActivity().setResult(Activity.RESULT_CANCELED);
            getActivity().finish();
        } else {
            getActivity().setResult(Activity.RESULT_OK);
            setCurrentBoothId(product.getBoothId());

            getActivity().setTitle(product.getProductName());

            productTitle.setText(product.getProductName());
            exhibitorName.setText(product.getExhibitorName());
            // Shows the numeric booth id, whereas the activity shows the booth label.
            boothId.setText("Booth: " + product.getBoothId());

            checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The branch is chosen from the stored favorite value for the booth, queried
                    // on each click, not from the checkbox state. A nonzero value adds the product
                    // to the plan and zero removes it.
                    if (Product.getFavorite(product.getBoothId()) != 0) {
                        product.addToExpoPlan();
                        plannerText.setText(getString(R.string.remove_exhibitor_from_planner));
                    } else if (Product.getFavorite(product.getBoothId()) == 0) {
                        product.removeFromExpoPlan();
                        plannerText.setText(getString(R.string.add_exhibitor_to_planner));
                    }
                }
            });
            // Selection and label are set from the same stored favorite value that the click
            // listener queries.
            checkbox.setSelected(Product.getFavorite(product.getBoothId()) == 0 ? true : false);
            if (Product.getFavorite(product.getBoothId()) == 0) {
                plannerText.setText(getString(R.string.remove_exhibitor_from_planner));
            } else {
                plannerText.setText(getString(R.string.add_exhibitor_to_planner));
            }


            shortDescription.setText(product.getShortDescription());


            // Only the thumbnail is checked here. A tap then opens the image name, which may
            // differ from the thumbnail.
            if(product.getProductThumbnail() != null && !product.getProductThumbnail().equals("")) {
                Picasso.with(getActivity().getApplicationContext())
                        .load(product.getProductThumbnail())
                        .placeholder(R.drawable.products_icon)
                        .error(R.drawable.products_icon)
                        .into(productThumbnail);

                productThumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startImageActivity(product.getImageName());
                    }
                });
            } else {
                productThumbnail.setImageResource(R.drawable.products_icon);
            }

            if (product.getProductDescription() != null && !product.getProductDescription().equals("")) {
                // The web view and the wrapper are found through the host activity, not through
                // this fragment's view, so they must exist in the activity's layout.
                WebView wv = (WebView) getActivity().findViewById(R.id.webView1);
                wv.getSettings().setJavaScriptEnabled(true);
                // The product description is used as a URL to load, not as text to display.
                wv.loadUrl(product.getProductDescription());

            } else {
                // With no description, the whole long-description block is hidden.
                getActivity().findViewById(R.id.long_desc_wrapper).setVisibility(View.GONE);
            }
        }
    }

    public void goToEbooth(View v) {
        Intent myIntent = new Intent(getActivity(), ExhibitorProfileActivity.class);
        // Sends the booth id set by populateView, or 0 if nothing has been populated yet.
        myIntent.putExtra("boothid", getCurrentBoothId());
        myIntent.putExtra("Referrer","ProductDetails");

        startActivity(myIntent);
    }
    public void startImageActivity(String imageUri){
        Intent imageIntent = new Intent(getActivity(), ImageActivity.class);
        String imageUris[] = {imageUri};
        imageIntent.putExtra("current_image", imageUri);
        imageIntent.putExtra("image_uris", imageUris);
        startActivity(imageIntent);
    }
    public int getCurrentBoothId() {
        return mCurrentBoothId;
    }

    public void setCurrentBoothId(int currentBoothId) {
        mCurrentBoothId = currentBoothId;
    }

    /**
     * A contract for the host to share the current booth and product ids; ProductDetailsActivity
     * implements it.
     */
    public interface IProductCallback {
        public int getCurrentBoothId();

        public void setCurrentBoothId(int exhibitorId);

        public int getCurrentProductId();

        public void setCurrentProductId(int productId);
    }
}
