/*
 * Shows 50 gallery images full screen, one per page of a ViewPager, built from web addresses
 * numbered image1 to image50. onCreate builds the address array and the adapter; onStart then
 * moves the pager to the page index passed in the "id" extra. The adapter inflates one page per
 * position, loads its image through Picasso, and the close button on any page ends the whole
 * activity.
 */
package alrilin.apnaclinic;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;

public class FullScreenView extends AppCompatActivity {
    /**
     * Static, and replaced by a fresh 50-entry array on each onCreate.
     */
    public static String mThumbIds[];
    private ViewPager viewPager;
    private FullScreenImageAdapter adapter;

    @Override
    protected void onStart() {
        super.onStart();
        // Missing "id" means the first page; onStart runs each time the activity becomes visible,
        // so returning to it jumps back to that page.
        int i = getIntent().getIntExtra("id", 0);
        viewPager.setCurrentItem(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_view);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The loop uses i + 1 so the names run image1 to image50 while indexes run 0 to 49.
        mThumbIds = new String[50];
        for (int i = 0; i < 50; i++){
            mThumbIds[i] = "https://www.clinic-host.example/acimg/gallery/image" + (i + 1) + ".png";
        }
        viewPager = (ViewPager) findViewById(R.id.pager);

        adapter = new FullScreenImageAdapter(FullScreenView.this, mThumbIds);
        viewPager.setAdapter(adapter);
    }

    public class FullScreenImageAdapter extends PagerAdapter {

        private Activity _activity;
        private String[] _imagePaths;
        private LayoutInflater inflater;

        // constructor
        public FullScreenImageAdapter(Activity activity,
                                      String[] imagePaths) {
            this._activity = activity;
            this._imagePaths = imagePaths;
        }

        @Override
        public int getCount() {
            return this._imagePaths.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are matched by identity, and the cast requires the inflated layout's root to
            // be a RelativeLayout.
            return view == ((RelativeLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imgDisplay;
            Button btnClose;

            // The inflater is fetched again for each page; every page gets its own inflated
            // layout.
            inflater = (LayoutInflater) _activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View viewLayout = inflater.inflate(R.layout.layout_fullscreen_image, container,
                    false);

            imgDisplay = (ImageView) viewLayout.findViewById(R.id.imgDisplay);
            btnClose = (Button) viewLayout.findViewById(R.id.btnClose);

            String s = _imagePaths[position];
            // The paths are web addresses, so the image is fetched rather than decoded from a file.
            Picasso.get().load(s).into(imgDisplay);

            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _activity.finish();
                }
            });

            ((ViewPager) container).addView(viewLayout);

            // The inflated root is both added to the pager and returned as the page key, so
            // destroyItem can remove it by the same object.
            return viewLayout;
        }

        /**
         * Casts the key back to RelativeLayout, the same root type isViewFromObject expects.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((RelativeLayout) object);
        }

    }


}
