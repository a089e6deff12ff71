package com.amazon.mas.client.ads;

import com.amazon.mas.client.authentication.AuthenticationModule;

import dagger.Module;

/**
 * A dagger module for Mobile Ads
 */
@Module(injects = {MobileAdsRegistrationService.class, MobileAdsRegistrationManager.class },
        includes = {AuthenticationModule.class})
public class MobileAdsModule {
}
