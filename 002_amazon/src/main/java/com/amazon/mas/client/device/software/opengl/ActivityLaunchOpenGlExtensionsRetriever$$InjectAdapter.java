/*
 * Dagger binding that builds ActivityLaunchOpenGlExtensionsRetriever through its no-argument
 * constructor. It has no dependencies, so it needs no attach step and lists nothing in
 * getDependencies.
 */
package com.amazon.mas.client.device.software.opengl;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A binding for {@code ActivityLaunchOpenGlExtensionsRetriever}.
 */
public final class ActivityLaunchOpenGlExtensionsRetriever$$InjectAdapter extends Binding<ActivityLaunchOpenGlExtensionsRetriever>
    implements Provider<ActivityLaunchOpenGlExtensionsRetriever> {

  public ActivityLaunchOpenGlExtensionsRetriever$$InjectAdapter() {
    // The false argument marks the binding as not a singleton, so each get call returns a new
    // instance.
    super("com.amazon.mas.client.device.software.opengl.ActivityLaunchOpenGlExtensionsRetriever", "members/com.amazon.mas.client.device.software.opengl.ActivityLaunchOpenGlExtensionsRetriever", false, ActivityLaunchOpenGlExtensionsRetriever.class);
  }

  @Override
  public ActivityLaunchOpenGlExtensionsRetriever get() {
    ActivityLaunchOpenGlExtensionsRetriever result = new ActivityLaunchOpenGlExtensionsRetriever();
    return result;
  }

}
