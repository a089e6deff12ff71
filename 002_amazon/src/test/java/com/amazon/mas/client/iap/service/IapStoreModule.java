package com.amazon.mas.client.iap.service;

import dagger.Module;

/**
 * Added to the test graph (IapStoreApplication) so a test can read the IAP database and the
 * purchase events the IAP service writes.
 */
@Module(library = true, complete = false)
public class IapStoreModule {
}
