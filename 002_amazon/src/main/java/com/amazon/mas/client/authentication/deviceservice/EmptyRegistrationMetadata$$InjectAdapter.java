/*
 * Dagger binding for EmptyRegistrationMetadata. It has no dependencies, so there is no attach
 * step, and each get call makes a new instance with its no-argument constructor.
 */
package com.amazon.mas.client.authentication.deviceservice;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class EmptyRegistrationMetadata$$InjectAdapter extends Binding<EmptyRegistrationMetadata> implements Provider<EmptyRegistrationMetadata> {
  public EmptyRegistrationMetadata$$InjectAdapter() {
    // The key is the fully qualified class name, and the false flag marks the binding as not a
    // singleton.
    super("com.amazon.mas.client.authentication.deviceservice.EmptyRegistrationMetadata", "members/com.amazon.mas.client.authentication.deviceservice.EmptyRegistrationMetadata", false, EmptyRegistrationMetadata.class);
  }

  @Override
  public EmptyRegistrationMetadata get() {
    EmptyRegistrationMetadata result = new EmptyRegistrationMetadata();
    return result;
  }
}
