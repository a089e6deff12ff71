/*
 * Dagger binding that hands out ReflectionCall.Builder objects: get runs the no-argument
 * constructor each time and injects nothing more, since the builder has no injected fields. The
 * instance key keeps the type parameter T, while the members key uses the raw class name.
 */
package com.amazon.mas.client.reflect;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A {@code Binding<ReflectionCall.Builder<T>>} implementation which provides
 * new instances of {@code ReflectionCall.Builder}.
 */
public final class ReflectionCall$Builder$$InjectAdapter extends Binding<ReflectionCall.Builder>
    implements Provider<ReflectionCall.Builder> {

  public ReflectionCall$Builder$$InjectAdapter() {
    super("com.amazon.mas.client.reflect.ReflectionCall$Builder<T>", "members/com.amazon.mas.client.reflect.ReflectionCall$Builder", NOT_SINGLETON, ReflectionCall.Builder.class);
  }

  @Override
  public ReflectionCall.Builder get() {
    ReflectionCall.Builder result = new ReflectionCall.Builder();
    return result;
  }

}
