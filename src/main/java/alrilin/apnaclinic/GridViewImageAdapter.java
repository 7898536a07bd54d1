/*
 * Feeds a grid with 50 gallery thumbnails whose numbered web addresses live in a static list. The
 * instance initializer refills that list on each construction; getCount reports imageTotal, and
 * getView loads the address at each position through Picasso into a square, centre-cropped image
 * view.
 */
package alrilin.apnaclinic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GridViewImageAdapter extends BaseAdapter {
    /**
     * Must not exceed the 50 entries in mThumbIds, or getItem throws for the extra positions.
     */
    int imageTotal = 50;
    private Context mContext;

    public GridViewImageAdapter(Context c){
        mContext = c;
    }

    @Override
    public int getCount() {
        return imageTotal;
    }

    @Override
    public String getItem(int position) {
        // Returns the image's web address, which getView passes straight to Picasso.
        return mThumbIds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // Recycled views are reused as they are; new ones are fixed at 480 by 480 pixels with no
        // padding.
        if (convertView == null){
            imageView = new ImageView(mContext);
            imageView.setLayoutParams(new AbsListView.LayoutParams(480, 480));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setPadding(0, 0, 0, 0);
        } else
            imageView = (ImageView) convertView;

        String s = getItem(position);

        // invalidate and the NO_CACHE policies force a fresh download on every bind, including
        // each time a cell scrolls back into view.
        Picasso.get().invalidate(s);
        Picasso.get().load(s).networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE).into(imageView);
        return imageView;
    }
    /**
     * Static and shared by every adapter instance.
     */
    public static ArrayList<String> mThumbIds = new ArrayList<String>();

    {
        // This instance initializer runs on every construction and refills the shared static list,
        // so it always holds the 50 addresses.
        mThumbIds.clear();
        for (int i = 1; i <= 50; i++){
            mThumbIds.add("https://www.clinic-host.example/acimg/gallery/image" + i + ".png") ;
        }
    }
}
