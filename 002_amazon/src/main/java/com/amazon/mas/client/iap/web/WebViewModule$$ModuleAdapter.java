/*
 * Describes WebViewModule to Dagger's object graph at run time. The constructor hands
 * ModuleAdapter the member-injection keys the module serves, the modules it includes and its
 * flags. newModule supplies the module instance the graph uses.
 */
package com.amazon.mas.client.iap.web;

import com.amazon.mas.client.authentication.AuthenticationModule;
import com.amazon.mas.client.device.inject.DeviceInformationModule;
import com.amazon.mas.client.iap.IapCommonModule;
import com.amazon.mas.client.serviceconfig.ServiceConfigModule;
import com.amazon.mas.client.settings.UserPreferencesModule;

import dagger.internal.ModuleAdapter;

/**
 * Module adapter for {@link WebViewModule}.
 */
public final class WebViewModule$$ModuleAdapter extends ModuleAdapter<WebViewModule> {
  /**
   * The member injections declared by the module.
   */
  private static final String[] INJECTS = { "members/com.amazon.mas.client.iap.web.AppstoreOrigin",
      "members/com.amazon.mas.client.iap.web.DeviceInfoCookie$Factory", };

  /**
   * There are no static injections, and the module does not override bindings from other modules.
   */
  private static final Class<?>[] STATIC_INJECTIONS = {};

  private static final boolean OVERRIDES = false;

  /**
   * The modules included by {@link WebViewModule}.
   */
  private static final Class<?>[] INCLUDES = {
       AuthenticationModule.class,
       DeviceInformationModule.class,
       IapCommonModule.class,
       ServiceConfigModule.class,
       UserPreferencesModule.class
  };

  /**
   * False to match complete = false on WebViewModule, so Dagger accepts dependencies that none of
   * the included modules bind.
   */
  private static final boolean COMPLETE = false;

  private static final boolean LIBRARY = false;

  public WebViewModule$$ModuleAdapter() {
    super(WebViewModule.class, INJECTS, STATIC_INJECTIONS, OVERRIDES, INCLUDES, COMPLETE, LIBRARY);
  }

  /**
   * Creates a new module instance.
   * @return a new module instance
   */
  @Override public WebViewModule newModule() {
    return new WebViewModule();
  }
}
