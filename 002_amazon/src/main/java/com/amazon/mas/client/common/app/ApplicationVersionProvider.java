package com.amazon.mas.client.common.app;

import android.content.Context;

/**
 * Provides version information about the currently running application
 */
public interface ApplicationVersionProvider {

    /**
     * Get the suitable version name for the current application.
     *
     * @param context
     *            The context that is required to use the package manager
     * @return The application's suitable version name
     * @throws {@link IllegalStateException}
     *             if the version name cannot be retrieved from the package manager
     */
    public String getSuitableVersionNameOfCurrentPackage(Context context);
}
