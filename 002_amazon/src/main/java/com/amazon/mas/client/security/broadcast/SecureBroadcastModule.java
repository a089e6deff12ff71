/*
 * Dagger module with no bindings of its own; it only includes ContextModule.
 */
package com.amazon.mas.client.security.broadcast;

import com.amazon.android.dagger.application.ContextModule;

import dagger.Module;

@Module(includes = ContextModule.class)
public class SecureBroadcastModule {
}
