/*
 * Three-page pager adapter for the My Apps screens. It creates a MyAppsFragment for each page and
 * titles the pages with strings from the injected ResourceCache.
 */
package com.amazon.mas.client.ui.myapps;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mcc.resources.ResourceCache;

import javax.inject.Inject;

public class MyAppsFragmentAdapter extends FragmentStatePagerAdapter {

    @Inject
    ResourceCache resourceCache;

    private String[] titles = null;

    public MyAppsFragmentAdapter(FragmentManager fm){
        super(fm);
        DaggerAndroid.inject(this);
        // Titles are fetched once, after injection, in page order: cloud, on device, updates
        // available. getPageTitle indexes this array, so a position above 2 throws
        // ArrayIndexOutOfBoundsException.
        titles = new String[]{resourceCache.getText("MyApps_label_Cloud").toString(), resourceCache.getText("MyApps_label_OnDevice").toString(), resourceCache.getText("MyApps_label_UpdateAvailable").toString()};
    }

    @Override
    public Fragment getItem(int position) {
       Fragment fragment;
       if (position == 0) {
           fragment = MyAppsFragment.newInstance(MyAppsFragment.ScreenType.CLOUD);
       }
       else if (position == 1) {
           fragment = MyAppsFragment.newInstance(MyAppsFragment.ScreenType.DEVICE);
       }
       else {
           // Any position other than 0 or 1 gives the updates screen; getCount keeps positions
           // within 0 to 2.
           fragment = MyAppsFragment.newInstance(MyAppsFragment.ScreenType.UPDATES);
       }
       return fragment;
    }


    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

}
