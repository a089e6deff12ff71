/*
 * Dagger module that lets SelfUpdateService be injected and includes SelfUpdateControllerModule
 * for its dependencies.
 */
package com.amazon.mas.client.selfupdate;

import com.amazon.mas.client.selfupdate.action.SelfUpdateControllerModule;

import dagger.Module;

@Module(
        includes = SelfUpdateControllerModule.class,
        injects = { SelfUpdateService.class })
public class SelfUpdateModule { }
