package com.amazon.mas.client.device.software.opengl;

import com.amazon.android.dagger.application.ContextModule;
import com.amazon.mas.client.util.persistence.PersistenceModule;

import dagger.Module;
import dagger.Provides;

/**
 * This class contains dagger specific definitions to provide a dependency
 * injection context for Device Software Related classes.
 */
@Module(library = true, injects = {
    RetrieveOpenGlExtensionsActivity.class,
    OpenGlActivityInterrogator.class,
},
  includes = {ContextModule.class,
    PersistenceModule.class
  })
public class OpenGlModule {

  /**
   * define the bindings used by dagger when providing for the interface
   *
   * @param impl implementation to be injected when the interface is requested
   * @return the actual implementation
   */
  @Provides
  OpenGlExtensionsRetriever provideOpenGlExtensionsRetriever(final ActivityLaunchOpenGlExtensionsRetriever impl) {
    // Callers asking for the interface always get an ActivityLaunchOpenGlExtensionsRetriever. It
    // is built fresh each time because that binding is not a singleton.
    return impl;
  }
}
