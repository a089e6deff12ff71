/*
 * Injects the ImageFormatPolicy and AmazonImageInfo fields of an existing AmazonImageBuilder
 * instead of creating builders. attach must run first: it resolves both bindings by their string
 * keys, and injectMembers then copies each binding's get() result into the builder's
 * package-visible fields.
 */
package com.amazon.mas.client.images;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding for
 * {@link com.amazon.mas.client.images.AmazonImageBuilder}.
 */
public final class AmazonImageBuilder$$InjectAdapter extends Binding<AmazonImageBuilder> implements MembersInjector<AmazonImageBuilder> {
  private Binding<AmazonImageInfo> amazonImageInfo;
  private Binding<ImageFormatPolicy> formatPolicy;

  /** Constructs a new instance of this injects adapter. */
  public AmazonImageBuilder$$InjectAdapter() {
    // A null provide key registers only the "members/" key, so this adapter can fill in an
    // instance but cannot make one.
    super(null, "members/com.amazon.mas.client.images.AmazonImageBuilder", false, AmazonImageBuilder.class);
  }

  @Override
  public void attach(Linker linker) {
    amazonImageInfo = (Binding<AmazonImageInfo>) linker.requestBinding("com.amazon.mas.client.images.AmazonImageInfo", AmazonImageBuilder.class, getClass().getClassLoader());
    formatPolicy = (Binding<ImageFormatPolicy>) linker.requestBinding("com.amazon.mas.client.images.ImageFormatPolicy", AmazonImageBuilder.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both are listed as members-injection dependencies because they feed fields, not constructor
    // arguments.
    injectMembersBindings.add(amazonImageInfo);
    injectMembersBindings.add(formatPolicy);
  }

  @Override
  public void injectMembers(AmazonImageBuilder object) {
    // The bindings are null until attach runs, so calling this earlier throws a
    // NullPointerException.
    object.amazonImageInfo = amazonImageInfo.get();
    object.formatPolicy = formatPolicy.get();
  }

}
