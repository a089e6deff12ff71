/*
 * Describes the carrier billing entry in the settings list. Its heading carries the carrier name,
 * its subheading shows whether carrier billing is on, and it only appears when the MCB feature
 * flag is on and the account is eligible. All text comes from ResourceCache lookups made on each
 * call.
 */
package com.amazon.mas.bamberg.settings.mcb;

import android.support.v4.app.Fragment;

import com.amazon.mas.bamberg.mcb.McbSettings;
import com.amazon.mas.bamberg.mcb.McbSettingsFragment;
import com.amazon.mas.bamberg.settings.BasicSettingsGroup;
import com.amazon.mcc.resources.ResourceCache;
import com.amazon.venezia.features.AppstoreFeature;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import javax.inject.Inject;

public class McbSettingsGroup extends BasicSettingsGroup {

  private final McbSettings settings;
  private final ResourceCache resourceCache;

  @Inject
  public McbSettingsGroup(final McbSettings settings, final ResourceCache cache) {
    this.settings = settings;
    resourceCache = cache;
  }

  @Override
  public int getPosition() {
    return 8;
  }

  @Override
  public Fragment createDetailFragment() {
    return new McbSettingsFragment();
  }

  @Override
  public String getHeading() {
      // The resource text is used as a format pattern, and the carrier name from McbSettings is
      // filled into its placeholder.
      return String.format(resourceCache.getText("SettingsMCB_label_carrierBilling").toString(), settings.getCarrierName());
  }

@Override
public String createSubheading() {
    return settings.isMcbEnabled()
            ? resourceCache.getText("Settings_label_enabled_text").toString()
            : resourceCache.getText("Settings_label_disabled_text").toString();
}

  @Override
  public boolean isAvailable() {
    // The flag check short-circuits, so eligibility is never queried while the feature is off.
    if (!AppstoreFeature.MCB.isEnabled())
      return false;

    return settings.isMcbEligible();
  }

  @Override
  public Future<String> getSubheading(final ExecutorService threadPool) {
    return null;
  }

}
