package com.amazon.mas.client.iap.physical.util;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A {@code Binding<PhysicalPurchaseMetricHelper>} implementation which satisfies Dagger's
 * compile time verification requirements. This binding can be used as a
 * {@code Provider<PhysicalPurchaseMetricHelper>} or injected directly into the graph.
 */
public final class PhysicalPurchaseMetricHelper$$InjectAdapter
    extends Binding<PhysicalPurchaseMetricHelper>
    implements Provider<PhysicalPurchaseMetricHelper> {

  public PhysicalPurchaseMetricHelper$$InjectAdapter() {
    // The first key lets the class be provided, the second names its members. false makes it a
    // non-singleton, so each get() builds a new helper.
    super("com.amazon.mas.client.iap.physical.util.PhysicalPurchaseMetricHelper", "members/com.amazon.mas.client.iap.physical.util.PhysicalPurchaseMetricHelper", false, PhysicalPurchaseMetricHelper.class);
  }

  @Override
  public PhysicalPurchaseMetricHelper get() {
    // No fields are set here because the helper's only injected field is static and is filled by
    // the static injection.
    PhysicalPurchaseMetricHelper result = new PhysicalPurchaseMetricHelper();
    return result;
  }
}
