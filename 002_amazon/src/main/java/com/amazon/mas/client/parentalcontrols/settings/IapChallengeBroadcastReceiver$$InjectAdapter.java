/*
 * Supplies Dagger with instances of IapChallengeBroadcastReceiver and fills in their prefs field.
 * attach resolves the UserPreferences binding through the Linker, and getDependencies reports it
 * as a members-injection dependency. get and injectMembers then read that binding, so attach has
 * to run before either of them or prefs is still null when dereferenced.
 */
package com.amazon.mas.client.parentalcontrols.settings;

import com.amazon.mas.client.settings.UserPreferences;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding to allow dependency injection in IapChallengeBroadcastReceiver
 */
public final class IapChallengeBroadcastReceiver$$InjectAdapter extends Binding<IapChallengeBroadcastReceiver>
                                                                implements Provider<IapChallengeBroadcastReceiver>, MembersInjector<IapChallengeBroadcastReceiver> {
    private Binding<UserPreferences> prefs;


    public IapChallengeBroadcastReceiver$$InjectAdapter()
    {
        // The two keys register the class both as a provided type and for members injection. The
        // false marks it as not a singleton, so each call to get builds a new receiver.
        super("com.amazon.mas.client.parentalcontrols.settings.IapChallengeBroadcastReceiver", "members/com.amazon.mas.client.parentalcontrols.settings.IapChallengeBroadcastReceiver", false, IapChallengeBroadcastReceiver.class);
    }

    @Override
    public void attach(Linker linker)
    {
        prefs = (Binding<UserPreferences>) linker.requestBinding("com.amazon.mas.client.settings.UserPreferences", IapChallengeBroadcastReceiver.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
    {
        injectMembersBindings.add(prefs);
    }

    @Override
    public IapChallengeBroadcastReceiver get()
    {
        IapChallengeBroadcastReceiver result = new IapChallengeBroadcastReceiver();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(IapChallengeBroadcastReceiver object)
    {
        object.prefs = prefs.get();
    }
}
