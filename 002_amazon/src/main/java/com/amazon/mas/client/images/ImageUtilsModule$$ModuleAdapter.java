/*
 * Registers the ImageUtilsModule with the injector. It declares that AmazonImageBuilder members
 * can be injected, pulls in DeviceInformationModule, and contributes a single binding that
 * supplies ImageFormatPolicy through the module's provider method. The builder adapter's
 * requestBinding call uses the same string key, which is how the two meet.
 */
package com.amazon.mas.client.images;

import com.amazon.mas.client.device.inject.DeviceInformationModule;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * A manifest of {@link com.amazon.mas.client.images.ImageUtilsModule}
 */
public final class ImageUtilsModule$$ModuleAdapter extends ModuleAdapter<ImageUtilsModule> {
  /**
   * Uses the "members/" form of the key because AmazonImageBuilder only has its fields filled in.
   */
  private static final String[] INJECTS = {
      "members/com.amazon.mas.client.images.AmazonImageBuilder" };
  private static final Class<?>[] STATIC_INJECTIONS = new Class[] {
  };
  /**
   * The included module's bindings become available to anything this module injects.
   */
  private static final Class<?>[] INCLUDES = new Class<?>[] {
      DeviceInformationModule.class
  };

  public ImageUtilsModule$$ModuleAdapter() {
    // Mirrors the @Module annotation: same includes and injects, with complete set to true, so
    // every dependency must resolve within this module graph.
    super(ImageUtilsModule.class, INJECTS, (Class[])STATIC_INJECTIONS, false, (Class[])INCLUDES, true, false);
  }

  @Override
  public ImageUtilsModule newModule() {
    return new ImageUtilsModule();
  }

  @Override
  public void getBindings(BindingsGroup map, ImageUtilsModule module) {
    // The key must match the string that AmazonImageBuilder$$InjectAdapter requests, or its
    // formatPolicy binding cannot be linked.
    map.contributeProvidesBinding("com.amazon.mas.client.images.ImageFormatPolicy", new ProvideImageFormatPolicyProvidesAdapter(module));
  }

  /**
   * A binding for a {@link com.amazon.mas.client.images.ImageFormatPolicy} method on {@link com.amazon.mas.client.images.ImageUtilsModule}.
   */
  public static final class ProvideImageFormatPolicyProvidesAdapter extends ProvidesBinding<ImageFormatPolicy> implements Provider<ImageFormatPolicy> {
    private final ImageUtilsModule module;

    public ProvideImageFormatPolicyProvidesAdapter(ImageUtilsModule module) {
      super("com.amazon.mas.client.images.ImageFormatPolicy", false, "com.amazon.mas.client.images.ImageUtilsModule", "provideImageFormatPolicy");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public ImageFormatPolicy get() {
      // Calls the module method, which builds a new BasicImageFormatPolicy each time it is called.
      return module.provideImageFormatPolicy();
    }
  }
}
