/*
 * Builds the confirmation screen shown after a successful purchase. The item and its image come
 * from the injected PurchaseFragmentResources, and the text templates come from ResourceCache. The
 * fragment must be a child of an AbstractPurchaseFragment, because onCreateView casts the parent
 * to read the currency used. Items with a Zeroes reward show a reward banner, and other items show
 * which currency paid. Closing is left to the host activity's back handling.
 */
package com.amazon.mas.client.iap.purchase;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.client.iap.R;
import com.amazon.mas.client.iap.type.CatalogItem;
import com.amazon.mcc.resources.ResourceCache;

import javax.inject.Inject;

/**
 * PurchaseFragment for showing a thank you page to the user after they have successfully purchased an item.
 */
public class PurchaseThankYouFragment extends Fragment {

    @Inject
    ResourceCache resourceCache;

    @Inject
    PurchaseFragmentResources resources;


    private TextView thankYouText;
    private TextView itemTitle;
    private TextView itemDescription;
    private TextView rewardBanner;
    private ImageView itemIcon;
    private Button closeButton;

    private String titleText;
    private String zeroesRewardText;
    private String purchasedWith;

    public PurchaseThankYouFragment() {
        DaggerAndroid.inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.iap_purchase_thank_you, container, false);
        final CatalogItem item = resources.getItemInfo();
        titleText = item.getDescription().getTitle();

        // Both the reward text and the purchased-with text are always formatted, though only one
        // is shown; each template gets a single string argument, so an amount of 50 is passed as
        // "50".
        final int zeroesRewardAmount = item.getZeroesRewardAmount();
        zeroesRewardText = String.format(resourceCache.getText("iap_zeroes_banner_confirmation_text").toString(),
                String.valueOf(zeroesRewardAmount));

        purchasedWith = String.format(resourceCache.getText("IAPThankYouPurchaseFor").toString(),
                                      ((AbstractPurchaseFragment) getParentFragment()).getCurrencyPurchasedWith());


        thankYouText = (TextView) view.findViewById(R.id.thankYouText);
        itemTitle = (TextView) view.findViewById(R.id.thankYouTitle);
        itemDescription = (TextView) view.findViewById(R.id.purchasedForText);
        rewardBanner = (TextView) view.findViewById(R.id.coinsRewardText);
        itemIcon = (ImageView) view.findViewById(R.id.thankYouImage);
        closeButton = (Button) view.findViewById(R.id.closeThankYouButton);


        thankYouText.setText(resourceCache.getText("label_IAPPurchaseSuccess"));
        closeButton.setText(resourceCache.getText("label_IAPClose"));
        itemTitle.setText(titleText);
        itemIcon.setImageBitmap(resources.getBitmap());

        // Only a strictly positive reward shows the banner; zero or a negative amount falls
        // through to the purchased-with line.
        if(zeroesRewardAmount > 0){
            rewardBanner.setText(zeroesRewardText);
            rewardBanner.setVisibility(View.VISIBLE);
        } else {
            itemDescription.setText(purchasedWith);
            itemDescription.setVisibility(View.VISIBLE);
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Behaves like the back key, letting the activity decide how to leave this page
                // rather than finishing it directly.
                getActivity().onBackPressed();
            }
        });

        return view;
    }
}
