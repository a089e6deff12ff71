/*
 * Supplies the text and visibility of the account row in the settings list. The heading switches
 * between a sign-out label and a plain account title, depending on whether the sign-out feature is
 * allowed. The subheading names the signed-in user from the account summary, and the row is hidden
 * whenever the SNUFFY feature is on.
 */
package com.amazon.mas.bamberg.settings.myaccount;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.amazon.logging.Logger;
import com.amazon.mas.bamberg.settings.BasicSettingsGroup;
import com.amazon.mas.bamberg.settings.util.FeatureEnablement;
import com.amazon.mas.client.account.summary.AccountSummary;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.device.software.SoftwareEvaluator;
import com.amazon.mcc.resources.ResourceCache;
import com.amazon.venezia.features.AppstoreFeature;

import dagger.Lazy;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import javax.inject.Inject;

/**
 * Handles the account settings, which show the signed-in user's name and,
 * when the feature is allowed, act as a sign-out entry.
 */
public class AccountSettingsGroup extends BasicSettingsGroup {
    private static final Logger LOG = Logger.getLogger( "BambergSettings", AccountSettingsGroup.class );
    private final Context context;
    /**
     * Wrapped in Lazy so the account summary provider is only resolved on the first
     * createSubheading call and reused after that.
     */
    private final Lazy<AccountSummaryProvider> lazyAccountSummaryProvider;
    private final ResourceCache resourceCache;
    private FeatureEnablement featureEnablement;

    /**
     * Set by createSubheading to the most recently fetched summary; it stays null until that
     * method first runs.
     */
    private AccountSummary accountSummary;
   
       
    @Inject
    public AccountSettingsGroup(final Context context, final SoftwareEvaluator softwareEvaluator,
            final Lazy<AccountSummaryProvider> lazyAccountSummaryProvider, final ResourceCache resourceCache,
            final FeatureEnablement featureEnablement) {
        this.context = context;
        this.lazyAccountSummaryProvider = lazyAccountSummaryProvider;
        this.resourceCache = resourceCache;
        this.featureEnablement = featureEnablement;
    }

    @Override
    public int getPosition() {
        return 9;
    }

    @Override
    public Fragment createDetailFragment() {
        // Keeps the BasicSettingsGroup detail fragment unchanged.
        return super.createDetailFragment();
          
    }
    
    @Override
    public String getHeading() {
        
        // Uses the same check as isActionable, so the heading and the sign-out behaviour stay in
        // step.
        if(isActionable())
            return resourceCache.getText("masclient_settings_SignOut").toString();
        else
            return resourceCache.getText("SettingsAccount_title_Account").toString();
    }
        
    @Override
    public String createSubheading() {
        AccountSummaryProvider accountSummaryProvider = lazyAccountSummaryProvider.get();
        // The summary is requested again on every call rather than read from the stored field.
        accountSummary = accountSummaryProvider.getAccountSummary();
        // First and last name fill the first two placeholders of the signed-in text, in that
        // order.
        return String.format(resourceCache.getText("masclient_settings_SignedInAs").toString(), accountSummary.getFirstName(), accountSummary.getLastName());
    }

    @Override
    public boolean isAvailable() {
        if(AppstoreFeature.SNUFFY.isEnabled()){
            return false;
        } else {
           return true;
        }
    }

    @Override
    public boolean isActionable() {
        // Only the sign-out feature decides whether the row acts as a sign-out entry.
        return featureEnablement.allowFeature(AppstoreFeature.SIGN_OUT);
    }

    @Override
    public Future<String> getSubheading(final ExecutorService threadPool) {
        return null;
    }

}
