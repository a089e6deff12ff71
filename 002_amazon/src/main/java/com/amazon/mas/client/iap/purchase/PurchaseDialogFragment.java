/*
 * Confirmation dialog for buying a consumable or non-consumable in-app item, with a 1-Click price
 * option and, when coins are enabled, a coin payment option. onCreateView reads the CatalogItem
 * from PurchaseFragmentResources, fails fast on other item types, precomputes every display string
 * and binds the views; it then calls loadPurchaseDialog, which wires the listeners, fills in the
 * text and selects the price option. The coin section is drawn only once a balance arrives through
 * updateCoinsBalance. It either offers paying with coins or, when the balance falls short, a
 * dialog to buy more. Purchases go to the parent fragment, which must be an
 * AbstractPurchaseFragment. loadedItem, readyToLoad and completedLoading expose the isItemReady
 * and isLoading state to the DialogFragment base.
 */
package com.amazon.mas.client.iap.purchase;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.iap.R;
import com.amazon.mas.client.iap.type.CatalogItem;
import com.amazon.mas.client.iap.type.IAPItemType;
import com.amazon.mas.client.iap.util.IAPClientPreferences;
import com.amazon.mas.client.iap.util.IapConfig;
import com.amazon.mas.client.iap.util.RegionalUtils;
import com.amazon.mcc.resources.ResourceCache;

import javax.inject.Inject;

/**
 * The dialog that pops up when the user goes to buy an item. This dialog includes
 * a summary of the item to be purchased.
 */
public class PurchaseDialogFragment extends DialogFragment {

    /**
     * Injected fields are package-private so the generated inject adapter can assign them; the
     * constructor injects them, so they are set before onCreateView runs.
     */
    @Inject
    RegionalUtils regionalUtils;
    @Inject
    PurchaseFragmentResources resources;
    @Inject
    ResourceCache resourceCache;
    @Inject
    AccountSummaryProvider accountSummaryProvider;
    @Inject
    IAPClientPreferences iapPrefs;
    @Inject 
    IapConfig iapConfig;

    private ImageView icon;
    private TextView dialogTitle;
    private TextView itemTitle;
    private TextView termsOfUseText;
    private View termsOfUse;
    private TextView zeroesReward;
    private TextView itemDescription;
    private TextView vatIncluded;
    private TextView useOneClickSettings;
    private TextView viewAndEditOneClick;
    private TextView purchaseTerms;
    private TextView needMoreCoins;
    private TextView soldBy;
    private String soldByText;
    private TextView returnPolicy;
    private RelativeLayout priceContainer;
    private RelativeLayout coinsContainer;
    private TextView selectPriceText;
    private TextView selectCoinsText;
    private RadioButton priceRadio;
    private RadioButton coinsRadio;
    private View buyWithOneClick;
    private View buyWithCoins;
    private View coinsInfoContainer;
    private View priceBorder;
    private View coinsBorder;
    private Button purchaseButton;
    private Button cancelButton;
    private TextView coinsBalanceText;
    private TextView accountTextView;
    private String accountText;
    private String coinsText;
    private long coinsPrice;
    private String titleText;
    private String descriptionText;
    private double priceValue;
    private String priceCurrency;
    private String priceText;
    private int zeroesRewardAmount;
    private String zeroesRewardText;
    /**
     * Set by loadedItem and cleared by completedLoading; readyToLoad needs it to be true.
     */
    private boolean isItemReady;
    /**
     * True only while loadPurchaseDialog runs, so updateCoinsView can build the coin section
     * before the dialog is visible.
     */
    private boolean isLoading;
    /**
     * Null until updateCoinsBalance supplies a value; while null, the coin section stays hidden
     * and readyToLoad is false if coins are enabled.
     */
    private Long coinsBalance;
    private final boolean isCoinsEnabled;
    private IAPItemType itemType;
    private String itemAsin;
    private String itemVersion;

    public PurchaseDialogFragment(final boolean isCoinsEnabled){
        super();
        // Injection happens in the constructor, before the fields are read in onCreateView.
        DaggerAndroid.inject(this);
        this.isCoinsEnabled = isCoinsEnabled;        
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.iap_purchase_dialog, container, false);
        CatalogItem item = resources.getItemInfo();
        itemType = item.getItemType();
        // Any item type other than Consumable or NonConsumable throws, so later code treats every
        // non-consumable branch as an entitlement.
        if (itemType != IAPItemType.Consumable && itemType != IAPItemType.NonConsumable) {
            throw new IllegalArgumentException("Item type '" + itemType.toString() + "' is invalid for purchase dialog.");
        }
        itemAsin = item.getId().getAsin();
        itemVersion = item.getId().getVersion();
        titleText = item.getDescription().getTitle();
        descriptionText = item.getDescription().getShortDescription();
        zeroesRewardAmount = item.getZeroesRewardAmount();
        coinsPrice = item.getZeroesOurPrice();
        priceValue = item.getOurPrice().getValue().doubleValue();
        priceCurrency = item.getOurPrice().getCurrency().toString();
        // Coin counts are cast to float before formatting, so the resource template must use a
        // floating-point conversion; an integer conversion such as %d would throw
        // IllegalFormatConversionException.
        coinsText = String.format(resourceCache.getText("iap_dialog_n_coins").toString(), (float) coinsPrice);
        zeroesRewardText = String.format(resourceCache.getText("mas_zeroes_iap_dialog_earn_n_promise").toString(), (float) zeroesRewardAmount);
        priceText = regionalUtils.formatPrice(priceValue, priceCurrency);
        // The account label and the account holder's first name are joined with a single space.
        accountText = resourceCache.getText("label_IAPAccount").toString() + " " + accountSummaryProvider.getAccountSummary().getFirstName();
        soldByText = String.format(resourceCache.getText("IAP_SellerOfRecord").toString(), item.getSellerOfRecord().getLegalName());

        dialogTitle = (TextView) view.findViewById(R.id.purchaseDialogTitle);
        itemTitle = (TextView) view.findViewById(R.id.productTitle);
        itemDescription = (TextView) view.findViewById(R.id.productDescription);
        priceContainer = (RelativeLayout) view.findViewById(R.id.selectOneClickContainer);
        coinsContainer = (RelativeLayout) view.findViewById(R.id.selectCoinsContainer);
        priceRadio = (RadioButton) view.findViewById(R.id.selectOneClickRadio);
        coinsRadio = (RadioButton) view.findViewById(R.id.selectCoinsRadio);
        selectPriceText = (TextView) view.findViewById(R.id.selectOneClick);
        selectCoinsText = (TextView) view.findViewById(R.id.selectCoins);
        buyWithOneClick = view.findViewById(R.id.buyWithOneClick);
        buyWithCoins = view.findViewById(R.id.buyWithCoins);
        zeroesReward = (TextView) view.findViewById(R.id.coinsRewardText);
        priceBorder = view.findViewById(R.id.priceBorder);
        coinsBorder = view.findViewById(R.id.coinsBorder);
        purchaseButton = (Button) view.findViewById(R.id.purchaseButton);
        cancelButton = (Button) view.findViewById(R.id.cancelButton);
        coinsBalanceText = (TextView) view.findViewById(R.id.coinsBalanceText);
        accountTextView = (TextView) view.findViewById(R.id.accountText);
        viewAndEditOneClick = (TextView) view.findViewById(R.id.viewAndEditOneClick);
        vatIncluded = (TextView) view.findViewById(R.id.vatIncluded);
        purchaseTerms = (TextView) view.findViewById(R.id.termsText);
        useOneClickSettings = (TextView) view.findViewById(R.id.oneClickSettingsText);
        soldBy = (TextView) view.findViewById(R.id.soldByText);
        icon = (ImageView) view.findViewById(R.id.productImage);
        termsOfUse = view.findViewById(R.id.termsOfUseLayout);
        termsOfUseText = (TextView) view.findViewById(R.id.termsOfUseText);
        coinsInfoContainer = view.findViewById(R.id.coinsInfoContainer);
        needMoreCoins = (TextView) view.findViewById(R.id.needMoreCoins);
        returnPolicy = (TextView) view.findViewById(R.id.returnPolicy);
        // Runs last because it uses every view field bound above.
        loadPurchaseDialog();
        return view;
    }

    /**
     * The flag picks both the payment method and the displayed price: true shows coinsText, false
     * shows priceText. The raw price and currency are passed either way, for example a priceValue
     * of 0.99 is sent as "0.99". Consumables go to purchaseConsumable and everything else, which
     * here can only be NonConsumable, goes to purchaseEntitlement; the cast throws
     * ClassCastException if the parent is not an AbstractPurchaseFragment.
     */
    private void purchaseItem(final boolean zeroesPaymentActive) {
        final String priceToDisplay;
        if (zeroesPaymentActive) {
            priceToDisplay = coinsText;
        } else {
            priceToDisplay = priceText;
        }
        if (itemType == IAPItemType.Consumable) {
            ((AbstractPurchaseFragment) getParentFragment()).purchaseConsumable(itemAsin, itemVersion, titleText, priceToDisplay, String.valueOf(priceValue), priceCurrency,
                    zeroesPaymentActive, null);
        } else {
            ((AbstractPurchaseFragment) getParentFragment()).purchaseEntitlement(itemAsin, itemVersion, titleText, priceToDisplay, String.valueOf(priceValue), priceCurrency,
                    zeroesPaymentActive, null);
        }
    }

    /**
     * Used by the main purchase button: it pays with coins only when the coin radio is checked,
     * otherwise with the price.
     */
    private void purchaseItem() {
        purchaseItem(coinsRadio.isChecked());
    }

    @Override
    public void loadedItem() {
        isItemReady = true;
    }

    public void completedLoading() {
        // Clears both flags, so readyToLoad stays false until the next loadedItem call.
        isItemReady = false;
        isLoading = false;
    }

    @Override
    public boolean readyToLoad() {
        // Example: with coins enabled, the item ready and no balance yet, this returns false; with
        // coins disabled, the balance is not needed and an item that is ready is enough.
        return isItemReady && (coinsBalance != null || !isCoinsEnabled);
    }


    protected void loadPurchaseDialog() {
        // Set first so the updateCoinsView call near the end can draw the coin section while the
        // dialog is not yet visible.
        isLoading = true;
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                getActivity().onBackPressed();
            }
        });

        buyWithOneClick.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This control always pays with the price, whatever the radio selection.
                PurchaseDialogFragment.this.purchaseItem(false);
            }
        });
        purchaseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PurchaseDialogFragment.this.purchaseItem();
            }
        });
        purchaseButton.setText(resourceCache.getText("iap_buy_button"));

        termsOfUseText.setText(resourceCache.getText("IAPItem_TOSLink"));
        termsOfUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iapPrefs.showTermsOfUseDialog(getActivity());
            }
        });
        // Returning true consumes the touch, so the radio button never toggles on its own;
        // selectPrice sets the checked states of both radios instead.
        View.OnTouchListener selectOneClickTouch = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                selectPrice();
                return true;
            }
        };
        priceContainer.setOnTouchListener(selectOneClickTouch);
        selectPriceText.setOnTouchListener(selectOneClickTouch);
        priceRadio.setOnTouchListener(selectOneClickTouch);
        // The price option is selected by default on every load.
        selectPrice();
        icon.setImageBitmap(resources.getBitmap());
        dialogTitle.setText(resourceCache.getText("iap-kaw-confirm-purchase"));
        useOneClickSettings.setText(resourceCache.getText("label_UseOneClickSettings"));
        viewAndEditOneClick.setText(resourceCache.getText("label_IAPViewAndEdit1ClickSettings") + " " + resourceCache.getText("shortened_edit_one_click_url"));
        cancelButton.setText(resourceCache.getText("AlertDialog_button_cancel"));
        accountTextView.setText(accountText);
        selectPriceText.setText(priceText);
        itemTitle.setText(titleText);
        itemDescription.setText(descriptionText);
        // The disclaimer resource is parsed as HTML, and the item type picks the consumable or
        // non-consumable text.
        if (itemType == IAPItemType.Consumable) {
            purchaseTerms.setText(Html.fromHtml(resourceCache.getText("label_IAPConsumableDisclaimer").toString()));
        } else {
            purchaseTerms.setText(Html.fromHtml(resourceCache.getText("label_IAPNonConsumableDisclaimer").toString()));
        }

        if (regionalUtils.shouldShowVAT()) {
            vatIncluded.setText(resourceCache.getText("PurchaseDetails_label_VatIsIncluded"));
            vatIncluded.setVisibility(View.VISIBLE);
        }
        // The seller of record is shown unless the config hides it for the locale's country code.
        if(!iapConfig.shouldHideSOR(regionalUtils.getLocale().getCountry())){
            soldBy.setText(soldByText);
            soldBy.setVisibility(View.VISIBLE);
        }
        if (regionalUtils.shouldShowReturnPolicy()) {
            returnPolicy.setText(resourceCache.getText("IAPItem_ReturnPolicy"));
            returnPolicy.setVisibility(View.VISIBLE);
        }
        // updateCoinsView must come before completedLoading, because after that call isLoading is
        // false and the coin section is drawn only while the fragment is visible.
        updateCoinsView();
        completedLoading();
    }

    @Override
    public void updateCoinsBalance(Long newBalance) {
        // The base class is updated first, then the local balance is stored and the coin section
        // is redrawn.
        super.updateCoinsBalance(newBalance);
        coinsBalance = newBalance;
        updateCoinsView();
    }

    private void updateCoinsView() {
        // The coin section is drawn only when coins are enabled, a balance is known, and the
        // dialog is visible or still loading; otherwise the call changes nothing.
        if (isCoinsEnabled && coinsBalance != null && (isVisible() || isLoading)) {
            coinsContainer.setVisibility(View.VISIBLE);
            coinsInfoContainer.setVisibility(View.VISIBLE);
            buyWithCoins.setVisibility(View.VISIBLE);
            selectCoinsText.setText(coinsText);
            if (zeroesRewardAmount > 0) {
                zeroesReward.setText(String.valueOf(zeroesRewardText));
            }
            // This listener is attached only in the sufficient-balance branch, so the coin option
            // cannot be selected when the user is short of coins.
            View.OnTouchListener selectCoinsTouch = new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    selectCoins();
                    return true;
                }
            };
            String balanceString = String.format(resourceCache.getText("iap_dialog_n_coins").toString(), (float)coinsBalance
                    .longValue());
            coinsBalanceText
                    .setText(String.format(resourceCache.getText("iap_zeroes_you_currently_have").toString(), balanceString));

            // Example: a price of 100 coins with a balance of 40 shows that 60 more are needed,
            // hides the coin radio and makes the coins button open the buy-coins dialog. A balance
            // equal to the price goes to the else branch and allows payment.
            if (coinsPrice > coinsBalance) {
                needMoreCoins.setText(String.format(resourceCache.getText("zeroes_need_n_more_coins").toString(), (float)(coinsPrice - coinsBalance.longValue())));
                coinsRadio.setVisibility(View.GONE);
                needMoreCoins.setVisibility(View.VISIBLE);
                View.OnClickListener buyMoreCoins = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // coinsBalance is read when the button is clicked, so the shortfall
                        // reflects the balance at that moment.
                        iapPrefs.showCoinsPurchaseDialog(getActivity(), coinsBalance, coinsPrice - coinsBalance);
                    }
                };
                buyWithCoins.setOnClickListener(buyMoreCoins);
            } else {
                // Resets what a short-balance pass may have set: it clears the message, hides it
                // and shows the coin radio again.
                needMoreCoins.setText("");
                needMoreCoins.setVisibility(View.GONE);
                coinsContainer.setOnTouchListener(selectCoinsTouch);
                selectCoinsText.setOnTouchListener(selectCoinsTouch);
                coinsRadio.setOnTouchListener(selectCoinsTouch);
                coinsRadio.setVisibility(View.VISIBLE);
                buyWithCoins.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        purchaseItem(true);
                    }
                });
                buyWithCoins.requestFocus();
            }
        }
    }

    /**
     * Selection is kept by hand: exactly one radio is checked and only the chosen container gets
     * the selected border.
     */
    private void selectCoins() {
        priceRadio.setChecked(false);
        priceContainer.setBackgroundResource(0); // not selected background
        coinsRadio.setChecked(true);
        setBackground(coinsContainer, getResources().getDrawable(R.drawable.selected_border));
        priceBorder.setVisibility(View.INVISIBLE);
        coinsBorder.setVisibility(View.VISIBLE);
    }

    /**
     * Mirror of selectCoins for the price option.
     */
    private void selectPrice() {
        priceRadio.setChecked(true);
        setBackground(priceContainer, getResources().getDrawable(R.drawable.selected_border));
        coinsRadio.setChecked(false);
        coinsContainer.setBackgroundResource(0);
        priceBorder.setVisibility(View.VISIBLE);
        coinsBorder.setVisibility(View.INVISIBLE);        
    }

    /**
     * Sets the background of a view while preserving its padding.
     * 
     * @param v the view to update
     * @param b the new background
     */
    private static void setBackground(final View v, final Drawable b) {
        // Padding is saved first because setting a drawable background can replace the view's
        // padding with the drawable's own.
        int pL = v.getPaddingLeft();
        int pT = v.getPaddingTop();
        int pR = v.getPaddingRight();
        int pB = v.getPaddingBottom();
        // setBackground only exists from API 16, so older devices use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackgroundDrawable(b);
        } else {
            v.setBackground(b);
        }
        v.setPadding(pL, pT, pR, pB);
    }
}
