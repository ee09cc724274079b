/*
 * Shows one product's details: its name, exhibitor, booth, planner toggle, image and a web page
 * for the product. onCreate inflates the layout into the content frame and binds the views once.
 * onResume then reads the product id from the current intent and fills everything through
 * populateView. Because onNewIntent replaces the intent, a reused instance shows the new product
 * at its next resume. populateView also records the booth id that goToEbooth later sends on, and
 * the activity exposes the booth and product ids through IProductCallback.
 */
package a2z.Mobile.BaseMultiEvent.products;

import a2z.Mobile.BaseMultiEvent.Classes.ChirpEGoogleAnalytics;
import a2z.Mobile.BaseMultiEvent.Classes.Product;
import a2z.Mobile.BaseMultiEvent.R;
import a2z.Mobile.BaseMultiEvent.Utils.ChirpEAnalytics;
import a2z.Mobile.BaseMultiEvent.base.A2zApplication;
import a2z.Mobile.BaseMultiEvent.base.BaseActivity;
import a2z.Mobile.BaseMultiEvent.exhibitors.ExhibitorProfileActivity;
import a2z.Mobile.BaseMultiEvent.images.ImageActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

public class ProductDetailsActivity extends BaseActivity implements ProductDetailsFragment.IProductCallback{
    private TextView productTitle;
    private TextView exhibitorName;
    private TextView boothId;
    private TextView plannerText;
    private LinearLayout favoritesButton;
    private CheckBox checkbox;
    private TextView shortDescription;
    private TextView productTypes;
    private ImageView productThumbnail;
    private int mCurrentBoothId;
    private int mProductId;
    // Template filled with the product id and the event id
    private final String mProductUrlFormat = "http://www.mobile-events.example/mobileproduct.aspx?productid=%d&eventid=%d";
    private String mProductURL;
    /**
     * Parsed once per instance from the app settings while fields are initialized.
     * Integer.parseInt throws NumberFormatException if the stored id is not a plain decimal
     * integer, which makes construction fail.
     */
    private final int CHIRPE_EVENT_ID = Integer.parseInt(A2zApplication.getApp().getAppSettings(false).getChirpeEventId());
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.content);
        FrameLayout parent = (FrameLayout)findViewById(R.id.content_frame);
        // The product layout is added as a child of content_frame rather than replacing the
        // content view, so the surrounding content layout stays in place.
        parent.addView(getLayoutInflater().inflate(R.layout.product_details, null, false));


        // A missing extra gives -1. onResume reads the id again, so this value only matters before
        // the first resume.
        mProductId = getIntent().getExtras().getInt("productid", -1);

        productTitle = (TextView) findViewById(R.id.product_title);
        exhibitorName = (TextView) findViewById(R.id.exhibitor_name);
        boothId = (TextView) findViewById(R.id.booth_number);
        favoritesButton = (LinearLayout) findViewById(R.id.add_to_planner_button);
        checkbox = (CheckBox) findViewById(R.id.productsCheckBox);
        plannerText = (TextView) findViewById(R.id.add_to_planner_text);
        shortDescription = (TextView) findViewById(R.id.short_desc_text);
        productThumbnail = (ImageView) findViewById(R.id.product_thumbnail);
        productTypes = (TextView) findViewById(R.id.product_types);
        webView = (WebView) findViewById(R.id.webView1);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only the stored intent changes here. The view is refreshed at the onResume that follows,
        // which re-reads the extras.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Bundle extras = getIntent().getExtras();
        mProductId = extras.getInt("productid", -1);
        String referrer = extras.getString("Referrer");
        // The product is looked up and the whole view rebuilt every time the activity comes back
        // to the front.
        populateView(Product.getById(mProductId), referrer);
    }

    private void startProductDetailsFragment(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        ProductDetailsFragment productDetailsFragment = new ProductDetailsFragment();

        fragmentTransaction.add(R.id.content_frame, productDetailsFragment);
        fragmentTransaction.commit();
    }

    private void populateView(final Product product, final String referrer) {
        // Both analytics events are sent before the id check, so they fire even when the product
        // id is 0 and the activity then closes.
        ChirpEGoogleAnalytics.sendEvent("ProductName=" + product.getProductName() + "&ProductID=" + product.getProductId(), "PRODUCT_DISPLAY", "ProductDetails", product.getBoothId(),0,0,referrer);
        ChirpEAnalytics.trackAnalyticsEvent(getApplicationContext(),"ProductDetail?ProductID=" + product.getProductId(),getReferrer2(),"ProductDetail","Load",""+product.getProductId());
        // An id of 0 is treated as no product: the caller gets RESULT_CANCELED and the activity
        // closes without filling any view.
        if (product.getProductId() == 0) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            setResult(RESULT_OK);
            // Stored for goToEbooth and for callers that use IProductCallback.
            setCurrentBoothId(product.getBoothId());

            this.setTitle(product.getProductName());

            productTitle.setText(product.getProductName());
            exhibitorName.setText(product.getExhibitorName());
            // Displays the booth label, not the numeric booth id stored above.
            boothId.setText("Booth: " + product.getBoothLabel());

            // The checkbox mirrors planner membership and sets the button text. The click handler
            // reads the checkbox state, so the checkbox must be set here first.
            checkbox.setChecked(product.isFavorite());
            if (checkbox.isChecked()) {
                plannerText.setText(getString(R.string.remove_exhibitor_from_planner));
            } else {
                plannerText.setText(getString(R.string.add_exhibitor_to_planner));
            }

            favoritesButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Each click flips the planner entry, the checkbox and the label together,
                    // then logs the change. Only the add path also reports to Google Analytics.
                    if (!checkbox.isChecked()) {
                        product.addToExpoPlan();
                        plannerText.setText(getString(R.string.remove_exhibitor_from_planner));
                        checkbox.setChecked(true);
                        ChirpEGoogleAnalytics.addToExpoPlan( "ProductDetails",product.getBoothId(),0,ExhibitorProfileActivity.class.getName());
                        ChirpEAnalytics.trackAnalyticsEvent(getApplicationContext(), "ProductDetail?ProductID=" + product.getProductId(), getReferrer2(), "ProductDetail", "AddToExpoPlan",""+product.getBoothId());
                    } else if (checkbox.isChecked()) {
                        product.removeFromExpoPlan();
                        plannerText.setText(getString(R.string.add_exhibitor_to_planner));
                        checkbox.setChecked(false);
                        ChirpEAnalytics.trackAnalyticsEvent(getApplicationContext(),"ProductDetail?ProductID=" + product.getProductId(),getReferrer2(),"ProductDetail","RemoveFromExpoPlan",""+product.getBoothId());
                    }
                }
            });

            shortDescription.setText(product.getShortDescription());

            // Each of the two URLs falls back to the other. For example, an empty image name with
            // thumbnail t.jpg gives t.jpg for both, so the full image opens whenever either one
            // exists.
            final String productImageUrl = TextUtils.isEmpty(product.getImageName()) ? product.getProductThumbnail() : product.getImageName();
            final String productImageThumbnailUrl = TextUtils.isEmpty(product.getProductThumbnail()) ? product.getImageName() : product.getProductThumbnail();

            if (TextUtils.isEmpty(productImageUrl) && TextUtils.isEmpty(productImageThumbnailUrl)) {
                // With neither URL, the static icon is shown and no tap handler is attached.
                productThumbnail.setImageResource(R.drawable.products_icon);
            } else {
                // Picasso loads the image asynchronously and shows the icon while loading and on
                // failure.
                Picasso.with(getApplicationContext())
                        .load(productImageThumbnailUrl)
                        .placeholder(R.drawable.products_icon)
                        .error(R.drawable.products_icon)
                        .into(productThumbnail);

                productThumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startImageActivity(productImageUrl);
                    }
                });
            }

            productTypes.setText(Product.getProductTypes(product.getProductId()));

            // For example, product 42 with event id 7 fills the template as
            // productid=42&eventid=7.
            mProductURL = String.format(mProductUrlFormat, product.getProductId(), CHIRPE_EVENT_ID);
            // JavaScript is enabled before loading so the product page's scripts run inside the
            // WebView.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl(mProductURL);
        }
    }

    public void goToEbooth(View v) {
        Intent myIntent = new Intent(this, ExhibitorProfileActivity.class);
        myIntent.putExtra("boothid", getCurrentBoothId());
        myIntent.putExtra("Referrer","ProductDetails");

        // REORDER_TO_FRONT brings an existing exhibitor profile in this task to the front instead
        // of stacking a new copy; that instance then receives these extras through onNewIntent.
        myIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        startActivity(myIntent);
    }
    public void startImageActivity(String imageUri){
        Intent imageIntent = new Intent(this, ImageActivity.class);
        // The viewer gets the image both as the current item and as a one-element list.
        String imageUris[] = {imageUri};
        imageIntent.putExtra("current_image", imageUri);
        imageIntent.putExtra("image_uris", imageUris);
        startActivity(imageIntent);
    }

    @Override
    public int getCurrentBoothId() {
        return mCurrentBoothId;
    }

    @Override
    public void setCurrentBoothId(int currentBoothId) {
        mCurrentBoothId = currentBoothId;
    }

    @Override
    public int getCurrentProductId() {
        return mProductId;
    }

    @Override
    public void setCurrentProductId(int productId) {
        mProductId = productId;
    }
}
