/*
 * Dagger module with no bindings of its own; it only includes the build-detector and context
 * modules.
 */
package com.amazon.mas.client.dscommon;

import com.amazon.android.dagger.application.ContextModule;
import com.amazon.mas.client.BasicBuildDetectorModule;

import dagger.Module;

@Module(includes={BasicBuildDetectorModule.class, ContextModule.class})
public class DsBootstrapModule {

}
