package com.amazon.mas.client.device.software.opengl;

import android.content.Context;

/**
 * This interface is used to define methods that will retrieve
 * the OpenGlExtensions using various contexts from the application and/or device.
 */
public interface OpenGlExtensionsRetriever {

  /**
   * The implementation bound in OpenGlModule blocks, and it rejects calls made on the main thread.
   */
  String retrieveOpenGlExtensions(Context context) throws Exception;

}
