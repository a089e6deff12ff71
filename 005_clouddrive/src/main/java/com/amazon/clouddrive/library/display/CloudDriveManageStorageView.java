package com.amazon.clouddrive.library.display;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.ScrollView;

import com.amazon.clouddrive.uploadlibrary.R;

/**
 * The view for the manage storage view
 */
public class CloudDriveManageStorageView extends ScrollView {
    /**
     * @param activity the activity for which the view will be created
     */
    public CloudDriveManageStorageView(Activity activity) {
        super(activity);
        LayoutInflater.from(getContext()).inflate(R.layout.cloud_drive_manage_storage_view, this, true);
        setFillViewport(true);
    }
}
