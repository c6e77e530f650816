/*
 * Shows a swipeable run of full-screen pages, one per drawable in a fixed list of three, through a
 * ViewPager whose adapter builds a FeatureGuideFragment for each position. Each page gets its
 * image id and a flag saying whether it is the final page. A static check compares the installed
 * version code with an int stored under "version" in the "version_id" preferences, so other
 * screens can decide whether this screen should open.
 */
package com.garsatix.chiochio;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class FeaturesActivity extends FragmentActivity {

    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_features);

        viewPager = (ViewPager) findViewById(R.id.ffa_vp_container);

        // List order is page order, so the last id added here is the one the adapter flags as
        // final.
        List<Integer> imageResIds = new ArrayList<Integer>();
        imageResIds.add(R.drawable.startpage01);
        imageResIds.add(R.drawable.startpage02);
        imageResIds.add(R.drawable.startpage03);

        FeaturesPagerAdapter adapter = new FeaturesPagerAdapter(getSupportFragmentManager(), imageResIds);
        viewPager.setAdapter(adapter);
    }


    /**
     * Any failure in the package lookup leaves the result at 0.
     */
    private static int getVersionCode(Context ctx) {
        int versionCode = 0;
        try {
            versionCode = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (Exception e) {
        }
        return versionCode;
    }

    /**
     * compare version number,if client's version number is changed
     *
     * @return if version changed return true, otherwise return false.
     */

    public static boolean isVersionChanged(Context activity) {
        // A missing "version" entry reads as 0, so any installed code above 0 counts as changed:
        // stored 0 and installed 3 gives true, while stored 3 and installed 3 gives false, and a
        // failed lookup (0) never counts as changed.
        SharedPreferences activityPrefs = activity.getSharedPreferences(
                "version_id", Activity.MODE_PRIVATE);
        int versionId = activityPrefs.getInt("version", 0);
        int version = getVersionCode(activity);
        return versionId < version ? true : false;
    }

    class FeaturesPagerAdapter extends FragmentPagerAdapter {
        List<Integer> imageResIds;

        public FeaturesPagerAdapter(FragmentManager fm, List<Integer> imageResIds) {
            super(fm);
            this.imageResIds = imageResIds;
        }

        // page fragment for the given position
        @Override
        public Fragment getItem(int position) {
            // With three ids, only position 2 gets true.
            boolean last = position == imageResIds.size() - 1;
            Bundle data = new Bundle();
            // The page fragment must read back these exact keys: "first" holds the drawable id and
            // "second" the last-page flag.
            data.putInt("first", imageResIds.get(position));
            data.putBoolean("second", last);

            FeatureGuideFragment f = new FeatureGuideFragment();
            f.setArguments(data);
            return f;
        }

        // page count
        @Override
        public int getCount() {
            return imageResIds.size();
        }
    }
}
