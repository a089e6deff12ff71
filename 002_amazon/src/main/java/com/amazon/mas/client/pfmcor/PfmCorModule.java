/*
 * Dagger module that supplies the PfmCor services' named SharedPreferences and pulls in the
 * authentication, device-information and device-service modules those services rely on.
 */
package com.amazon.mas.client.pfmcor;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.mas.client.authentication.AuthenticationModule;
import com.amazon.mas.client.device.inject.DeviceInformationModule;
import com.amazon.mas.client.deviceservice.MasDsClientModule;

import dagger.Provides;

import javax.inject.Named;

/**
 * Module for service dependencies
 */
@dagger.Module(
        includes = {
                AuthenticationModule.class,
                DeviceInformationModule.class,
                MasDsClientModule.class
        },
        injects = {
                PfmCorService.class,
                PfmCorScheduleService.class
        },
        complete=true,
        library=true
        )
public class PfmCorModule {

    @Provides
    @Named("pfmCorSharedPreferences")
    public SharedPreferences providesPrivateSharedPreferences(Context ctx) {
        // Opens the private preferences file "MASClientPFMCoR"; any Context of the same app gets
        // the same file.
        return ctx.getSharedPreferences("MASClientPFMCoR", Context.MODE_PRIVATE);
    }
}
