/*
 * Dagger binding that builds CheckForUpdateClient through constructor injection. attach asks the
 * linker for the Context, DeviceInspector and MasDsClient bindings by key. getDependencies reports
 * those three bindings as get-dependencies. get builds a new client from their current values, so
 * attach must run before get or the binding fields are still null.
 */
package com.amazon.mas.client.selfupdate.ds;

import android.content.Context;

import com.amazon.mas.client.device.DeviceInspector;
import com.amazon.mas.client.deviceservice.MasDsClient;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class CheckForUpdateClient$$InjectAdapter extends Binding<CheckForUpdateClient> implements Provider<CheckForUpdateClient>{

    private Binding<Context> context;
    private Binding<MasDsClient> dsClient;
    private Binding<DeviceInspector> deviceInspector;
    
    public CheckForUpdateClient$$InjectAdapter() {
        // The arguments are the provide key, the members-injection key, false for not a singleton
        // (so each get builds a fresh client), and the class that requires the bindings.
        super("com.amazon.mas.client.selfupdate.ds.CheckForUpdateClient", "members/com.amazon.mas.client.selfupdate.ds.CheckForUpdateClient", false, CheckForUpdateClient.class);
    }

    @Override
    public void attach(Linker linker) {
        context = (Binding<Context>) linker.requestBinding("android.content.Context", CheckForUpdateClient.class, getClass().getClassLoader());
        deviceInspector = (Binding<DeviceInspector>) linker.requestBinding("com.amazon.mas.client.device.DeviceInspector", CheckForUpdateClient.class, getClass().getClassLoader());
        dsClient = (Binding<MasDsClient>) linker.requestBinding("com.amazon.mas.client.deviceservice.MasDsClient", CheckForUpdateClient.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        getBindings.add(context);
        getBindings.add(deviceInspector);
        getBindings.add(dsClient);
    }

    @Override
    public CheckForUpdateClient get() {
        // Arguments follow the constructor's parameter order (context, deviceInspector, dsClient),
        // not the order the fields are declared in.
        CheckForUpdateClient result = new CheckForUpdateClient(context.get(), deviceInspector.get(), dsClient.get());
        return result;
    }

}
