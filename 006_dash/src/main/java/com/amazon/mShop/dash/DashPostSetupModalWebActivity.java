package com.amazon.mShop.dash;

import android.os.Bundle;

import com.amazon.mShop.actionBar.ActionBarHelper;
import com.amazon.mShop.web.MShopModalWebActivity;

/**
 * Modal web activity shown after setup, without an action bar.
 */
public class DashPostSetupModalWebActivity extends MShopModalWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the hide applies to the fully created activity.
        ActionBarHelper.hideActionBar(this);
    }
}
