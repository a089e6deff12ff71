/*
 * Incomplete Dagger module that only pulls in DownloadModule's bindings.
 */
package com.amazon.mas.client.download.inject;

import dagger.Module;

@Module(
        complete = false,
        injects = { },
        includes = {
                DownloadModule.class
        }
)
public class AmazonDownloadModule {}
