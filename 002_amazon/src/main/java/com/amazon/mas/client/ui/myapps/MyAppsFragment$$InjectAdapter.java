/*
 * Dagger member-injection adapter that gives MyAppsFragment its six injected collaborators. The
 * linker calls attach first, which resolves each dependency binding by its fully qualified type
 * key. getDependencies then reports those bindings so the graph can link them. get and
 * injectMembers only work after attach has filled the fields. get builds a fragment with its
 * no-argument constructor and passes it to injectMembers, which assigns each package-visible field
 * from the matching binding.
 */
package com.amazon.mas.client.ui.myapps;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.device.software.SoftwareEvaluator;
import com.amazon.mcc.resources.ResourceCache;
import com.amazon.venezia.guide.unknownsources.UnknownSourcesGuide;
import com.amazon.venezia.web.NetworkMonitor;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class MyAppsFragment$$InjectAdapter extends Binding<MyAppsFragment>
				implements MembersInjector<MyAppsFragment>, Provider<MyAppsFragment>

{
	private Binding<SoftwareEvaluator> softwareEvaluator;
	private Binding<ResourceCache> resourceCache;
	private Binding<NetworkMonitor> networkMonitor;
	private Binding<MyAppsQueryProvider> myAppsQueryProvider;
	private Binding<AccountSummaryProvider> accountSummaryProvider;
	private Binding<UnknownSourcesGuide> unknownSourcesGuide;
	
	public MyAppsFragment$$InjectAdapter()
	{
        // The provide key is the class name and the members key adds the "members/" prefix. false
        // marks the binding as not a singleton, so each get builds a new fragment.
        // MyAppsFragment.class is recorded as the requiring object.
        super("com.amazon.mas.client.ui.myapps.MyAppsFragment", "members/com.amazon.mas.client.ui.myapps.MyAppsFragment", 
  	          false, MyAppsFragment.class);
	}
	
    @Override
    public void attach(Linker linker) {
    	// Each request names MyAppsFragment as the requester and uses this adapter's class loader.
    	// The unchecked cast relies on the key naming the field's type.
    	softwareEvaluator = (Binding<SoftwareEvaluator>) linker.requestBinding("com.amazon.mas.client.device.software.SoftwareEvaluator", MyAppsFragment.class, getClass().getClassLoader());
    	resourceCache = (Binding<ResourceCache>) linker.requestBinding("com.amazon.mcc.resources.ResourceCache", MyAppsFragment.class, getClass().getClassLoader());
    	networkMonitor = (Binding<NetworkMonitor>) linker.requestBinding("com.amazon.venezia.web.NetworkMonitor", MyAppsFragment.class, getClass().getClassLoader());
    	myAppsQueryProvider = (Binding<MyAppsQueryProvider>) linker.requestBinding("com.amazon.mas.client.ui.myapps.MyAppsQueryProvider", MyAppsFragment.class, getClass().getClassLoader());
    	accountSummaryProvider = (Binding<AccountSummaryProvider>)linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", MyAppsFragment.class, getClass().getClassLoader());
    	unknownSourcesGuide = (Binding<UnknownSourcesGuide>)linker.requestBinding("com.amazon.venezia.guide.unknownsources.UnknownSourcesGuide", MyAppsFragment.class, getClass().getClassLoader());
    	
    }
    
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
    {
    	// All six bindings go into the members-injection set and none into the get set, because
    	// the fragment's constructor takes no arguments.
    	injectMembersBindings.add(softwareEvaluator);
    	injectMembersBindings.add(resourceCache);
    	injectMembersBindings.add(networkMonitor);
    	injectMembersBindings.add(myAppsQueryProvider);
    	injectMembersBindings.add(accountSummaryProvider);
    	injectMembersBindings.add(unknownSourcesGuide);
    }
    
    @Override
    public MyAppsFragment get() 
    {
        MyAppsFragment result = new MyAppsFragment();
        injectMembers(result);
        return result;
    }
    
	@Override
	public void injectMembers(MyAppsFragment myAppsFragment) 
	{
		// Fields are filled in a fixed order from each binding's get.
		myAppsFragment.softwareEvaluator = softwareEvaluator.get();
		myAppsFragment.resourceCache = resourceCache.get();
		myAppsFragment.networkMonitor = networkMonitor.get();
		myAppsFragment.myAppsQueryProvider = myAppsQueryProvider.get();
		myAppsFragment.accountSummaryProvider = accountSummaryProvider.get();
		myAppsFragment.unknownSourcesGuide = unknownSourcesGuide.get();
	}
}
