/*
 * Shows one of two fragments, chosen by a string extra in the launching intent, inside a
 * title-less layout after initializing the library with this activity. On a first launch the
 * chosen fragment is added to the main content area. On re-creation the fragment manager restores
 * the earlier fragment instead.
 */
package com.amazon.clouddrive.library.display;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Window;

import com.amazon.clouddrive.library.CloudDriveLibrary;
import com.amazon.clouddrive.uploadlibrary.R;

/**
 * Fragment activity containing CloudDriveUploadFragment and CloudDriveManageStorageFragment
 */
public class CloudDriveFragmentActivity extends FragmentActivity {
    /**
     * Tag used in logging
     */
    public static final String TAG = "CloudDriveFragmentActivity";

    /**
     * Intent key that specifies which fragment to display
     */
    public static final String CLOUD_DRIVE_FRAGMENT_TYPE = "cloud_drive_fragment_type";
    /**
     * Values corresponding to CLOUD_DRIVE_FRAGMENT_TYPE key to indicate which fragment to create
     */
    public static final String FRAGMENT_UPLOAD_SETTINGS = "fragment_upload_settings";
    public static final String FRAGMENT_MANAGE_STORAGE = "fragment_manage_storage";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cloud_drive_fragment_activity);

        CloudDriveLibrary.initialize(this);

        Fragment fragment = null;
        String fragmentTypeToLoad = getIntent().getStringExtra(CLOUD_DRIVE_FRAGMENT_TYPE);
        // A missing extra is logged, while an unrecognized value falls through silently; both
        // leave fragment null, so nothing is added.
        if (fragmentTypeToLoad == null) {
            Log.d(TAG, "Need to specify fragment to display through intent");
        } else if (fragmentTypeToLoad.equals(FRAGMENT_UPLOAD_SETTINGS)) {
            fragment = new CloudDriveUploadFragment();
        } else if (fragmentTypeToLoad.equals(FRAGMENT_MANAGE_STORAGE)) {
            fragment = new CloudDriveManageStorageFragment();
        }

        // A non-null saved state means the fragment is being restored, so adding it again would
        // stack a duplicate; the new instance is then discarded.
        if (fragment != null && savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Both fragment types share this tag.
            transaction.add(R.id.main_content_area, fragment, "CloudDriveUploadPluginFragment");
            transaction.commit();
        }
    }
}
