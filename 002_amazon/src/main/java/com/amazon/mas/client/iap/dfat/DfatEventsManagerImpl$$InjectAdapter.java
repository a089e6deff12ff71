/*
 * Dagger binding that builds DfatEventsManagerImpl: attach asks the linker for the IAPDataStore
 * and IapConfig bindings by key, getDependencies reports both so the graph can link them, and get
 * constructs a new manager from their current values. attach must run before get, or the two
 * binding fields are still null.
 */
package com.amazon.mas.client.iap.dfat;

import com.amazon.mas.client.iap.datastore.IAPDataStore;
import com.amazon.mas.client.iap.util.IapConfig;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class DfatEventsManagerImpl$$InjectAdapter extends Binding<DfatEventsManagerImpl>
	implements Provider<DfatEventsManagerImpl> {

	private Binding<IAPDataStore> iapDataStore;
	private Binding<IapConfig> config;

	public DfatEventsManagerImpl$$InjectAdapter() {
		// The false flag marks the binding as not a singleton; get creates a fresh manager on each
		// call.
		super("com.amazon.mas.client.iap.dfat.DfatEventsManagerImpl", "members/com.amazon.mas.client.iap.dfat.DfatEventsManagerImpl", false, DfatEventsManagerImpl.class);
	}

	@Override
	public void attach(Linker linker) {
		iapDataStore = (Binding<IAPDataStore>) linker.requestBinding("com.amazon.mas.client.iap.datastore.IAPDataStore", DfatEventsManagerImpl.class, getClass().getClassLoader());
		config = (Binding<IapConfig>) linker.requestBinding("com.amazon.mas.client.iap.util.IapConfig", DfatEventsManagerImpl.class, getClass().getClassLoader());
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		getBindings.add(iapDataStore);
		getBindings.add(config);
	}

	@Override
	public DfatEventsManagerImpl get() {
		DfatEventsManagerImpl result = new DfatEventsManagerImpl(iapDataStore.get(), config.get());
		return result;
	}

}
