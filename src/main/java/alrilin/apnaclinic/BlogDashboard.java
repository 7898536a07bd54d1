/*
 * Hosts a ViewPager whose FragmentPagerAdapter supplies two pages. Page 0 is the blog entries and
 * page 1 is the video list, with matching titles for the pager's tabs.
 */
package alrilin.apnaclinic;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Blogs: a two-page pager with the blog entries (BlogFragment) and the video list (BlogVideos).
 */
public class BlogDashboard extends AppCompatActivity {

    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blog_dashboard);
        getSupportActionBar().setTitle(R.string.app_name);

        viewPager = (ViewPager) findViewById(R.id.blogPager);
        viewPager.setAdapter(new BlogPagerAdapter(getSupportFragmentManager()));
    }

    /**
     * FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment for that
     * position yet, so returning a fresh instance each time is expected.
     */
    public class BlogPagerAdapter extends FragmentPagerAdapter {

        public BlogPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Every position other than 0 yields the video page; getCount limits positions to 0
            // and 1.
            if (position == 0) {
                return new BlogFragment();
            }
            return new BlogVideos();
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The titles follow the same order as getItem, so position 0 is labelled as the blog
            // page.
            return position == 0 ? "BLOG" : "VIDEOS";
        }
    }
}
