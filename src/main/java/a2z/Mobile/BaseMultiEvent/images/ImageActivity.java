/*
 * Shows images full screen in a ViewPager placed inside the shared content_frame layout. Picasso
 * loads one ImageView per URI as each page is created, and the view is removed again when the
 * pager drops the page. The pager opens on the image named by current_image.
 */
package a2z.Mobile.BaseMultiEvent.images;

import a2z.Mobile.BaseMultiEvent.R;
import a2z.Mobile.BaseMultiEvent.base.BaseActivity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.Arrays;

/**
 * Full-screen images (image_uris extra), swiped one by one, starting at current_image.
 */
public class ImageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content);
        FrameLayout parent = (FrameLayout) findViewById(R.id.content_frame);
        parent.addView(getLayoutInflater().inflate(R.layout.activity_image, parent, false));

        String currentImage = getIntent().getStringExtra("current_image");
        String[] imageUris = getIntent().getStringArrayExtra("image_uris");
        // Without a list, the pager holds only the current image.
        if (imageUris == null) {
            imageUris = new String[]{currentImage};
        }

        ViewPager pager = (ViewPager) findViewById(R.id.image_pager);
        pager.setAdapter(new ImagePagerAdapter(imageUris));
        // indexOf gives -1 when the current image is not in the list; max turns that into the
        // first page.
        pager.setCurrentItem(Math.max(0, Arrays.asList(imageUris).indexOf(currentImage)));
    }

    private static class ImagePagerAdapter extends PagerAdapter {
        private final String[] mUris;

        ImagePagerAdapter(String[] uris) {
            mUris = uris;
        }

        @Override
        public int getCount() {
            return mUris.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so identity is the
            // test.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The view is added to the container before loading, so the pager can show the page
            // while the image downloads.
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            Picasso.with(container.getContext())
                    .load(mUris[position])
                    .error(android.R.drawable.ic_menu_report_image)
                    .into(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem returned for this page.
            container.removeView((View) object);
        }
    }
}
