package com.amazon.mas.client.iap.timing;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A {@code Binding<TimingEventRecorderImpl>} implementation which injects the given dependencies.
 */
public final class TimingEventRecorderImpl$$InjectAdapter extends Binding<TimingEventRecorderImpl>
        implements Provider<TimingEventRecorderImpl> {

    /**
     * Creates a new {@code Binding<TimingEventRecorderImpl>} which injects the given
     * dependencies.
     */
    public TimingEventRecorderImpl$$InjectAdapter() {
        // Not singleton here. Singleton scope comes from the module's provider binding.
        super("com.amazon.mas.client.iap.timing.TimingEventRecorderImpl", "members/com.amazon.mas.client.iap.timing.TimingEventRecorderImpl", false, TimingEventRecorderImpl.class);
    }

    @Override
    public TimingEventRecorderImpl get() {
        // Has no injected fields, so no members injection follows construction.
        TimingEventRecorderImpl result = new TimingEventRecorderImpl();
        return result;
    }

}
