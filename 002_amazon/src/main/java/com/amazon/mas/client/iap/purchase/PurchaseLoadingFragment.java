/*
 * Builds the purchase screen's waiting view: it inflates the loading layout, starts the rotating
 * animation on its icon and fills the text from the resource cache. The constructor injects the
 * cache itself, so resourceCache is already set when the platform calls onCreateView.
 */
package com.amazon.mas.client.iap.purchase;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.client.iap.R;
import com.amazon.mcc.resources.ResourceCache;

import javax.inject.Inject;

/**
 * The native purchase screen while the item loads or the order is placed: a turning icon and
 * "please wait".
 */
public class PurchaseLoadingFragment extends Fragment {

    @Inject
    ResourceCache resourceCache;

    public PurchaseLoadingFragment() {
        DaggerAndroid.inject(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.iap_purchase_loading, container, false);
        // The animation starts each time a view is built, so a recreated fragment's fresh view
        // turns as well.
        view.findViewById(R.id.loadingIcon).startAnimation(
                AnimationUtils.loadAnimation(getActivity(), R.anim.rotating_loader));
        ((TextView) view.findViewById(R.id.pleaseWaitText)).setText(resourceCache.getText("label_IAPPleaseWait"));
        return view;
    }
}
