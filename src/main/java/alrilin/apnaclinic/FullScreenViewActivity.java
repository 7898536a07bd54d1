/*
 * Shows a set of remote images full screen in a ViewPager, chosen by the "Type" extra: "G" gives
 * the 50 gallery images, "B" the 3 blog images and any other value the single about-doctor image.
 * onCreate picks the array and builds the adapter; onStart then moves to the page in the "id"
 * extra, defaulting to 0. Each page bypasses Picasso's caches, so the image is downloaded again
 * whenever a page is created, and the close button ends the activity.
 */
package alrilin.apnaclinic;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

public class FullScreenViewActivity extends AppCompatActivity {
    /**
     * Holds 50 nulls until the "G" branch fills it; being static, it keeps its addresses across
     * instances.
     */
    public static String mThumbIds[] = new String[50];
    public static String mBlogIds[] = {"https://www.clinic-host.example/acimg/blog/image1.png", 
            "https://www.clinic-host.example/acimg/blog/image2.png",
            "https://www.clinic-host.example/acimg/blog/image3.png"};
    public static String mAboutDrId[] = {"https://www.clinic-host.example/acimg/aboutdr/image1.png"};

    private ViewPager viewPager;
    private FullScreenImageAdapter adapter;

    int imageTotal = 4;
    private String SType = "";

    @Override
    protected void onStart() {
        super.onStart();
        int i = getIntent().getIntExtra("id", 0);
        viewPager.setCurrentItem(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_view2);

        viewPager = (ViewPager) findViewById(R.id.pager);

       // The "Type" extra must be present, because equals is called on it directly.
       SType = getIntent().getStringExtra("Type");

        if (SType.equals("G")) {
            // Filling the array after the adapter is built still works, since the adapter keeps
            // this same array and reads it only when pages are created after setAdapter.
            adapter = new FullScreenImageAdapter(FullScreenViewActivity.this, mThumbIds);
            // i runs from 1 to 50 and writes index i - 1, so image1 sits at index 0.
            for (int i = 1; i <= 50; i++) {
                mThumbIds[i - 1] = "https://www.clinic-host.example/acimg/gallery/image" + (i) + ".png";
            }
        } else if (SType.equals("B")) {
            // The blog set has 3 pages and the fallback set 1, so an "id" extra meant for the
            // gallery can exceed their range.
            adapter = new FullScreenImageAdapter(FullScreenViewActivity.this, mBlogIds);
        } else
            adapter = new FullScreenImageAdapter(FullScreenViewActivity.this, mAboutDrId);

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
            // Pages are matched by identity, and the cast requires the page layout's root to be a
            // RelativeLayout.
            return view == ((RelativeLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imgDisplay;
            Button btnClose;

            inflater = (LayoutInflater) _activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View viewLayout = inflater.inflate(R.layout.layout_fullscreen_image, container,
                    false);

            imgDisplay = (ImageView) viewLayout.findViewById(R.id.imgDisplay);
            btnClose = (Button) viewLayout.findViewById(R.id.btnClose);

            String s = _imagePaths[position];

            // invalidate drops any cached copy, and the two NO_CACHE policies skip the memory and
            // disk caches, so every page creation fetches the image afresh.
            Picasso.get().invalidate(_imagePaths[position]);
            Picasso.get().load(_imagePaths[position]).networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE).into(imgDisplay);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = BitmapFactory.decodeFile(_imagePaths[position],
                    options);
            imgDisplay.setImageBitmap(bitmap);

            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _activity.finish();
                }
            });

            ((ViewPager) container).addView(viewLayout);

            // The returned root is the page key that destroyItem later removes from the pager.
            return viewLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((RelativeLayout) object);
        }

    }
}
