/*
 * Builds and fills PurchaseWebViewFragment for Dagger. attach looks up bindings by key for the
 * fragment's two injected fields and for the field injector of AbstractPurchaseFragment.
 * getDependencies reports all three as members-injection dependencies. get creates the fragment
 * with its no-argument constructor and hands it to injectMembers, which sets the fragment's own
 * fields and then lets the superclass binding fill the inherited ones. attach must run before get
 * or injectMembers, since the binding fields stay null until then.
 */
package com.amazon.mas.client.iap.purchase;

import com.amazon.mas.client.iap.util.IAPClientPreferences;
import com.amazon.mas.client.iap.web.IapWebViewFactory;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Provides direct Dagger compile-time binding for {@link PurchaseWebViewFragment}.
 * 
 * You should not instantiate or invoke methods directly on this class.
 */
public final class PurchaseWebViewFragment$$InjectAdapter
        extends Binding<PurchaseWebViewFragment>
        implements MembersInjector<PurchaseWebViewFragment>, Provider<PurchaseWebViewFragment> {
    private Binding<IAPClientPreferences> iapClientPreferences;
    private Binding<IapWebViewFactory> iapWebViewFactory;
    private Binding<AbstractPurchaseFragment> supertype;

    public PurchaseWebViewFragment$$InjectAdapter() {
        // The false flag marks the binding as not a singleton, so each get call returns a new
        // fragment.
        super(
                "com.amazon.mas.client.iap.purchase.PurchaseWebViewFragment",
                "members/com.amazon.mas.client.iap.purchase.PurchaseWebViewFragment",
                false,
                PurchaseWebViewFragment.class);
    }

    @Override
    public void attach(Linker linker) {
        iapClientPreferences = (Binding<IAPClientPreferences>) linker.requestBinding(
        		"com.amazon.mas.client.iap.util.IAPClientPreferences", PurchaseWebViewFragment.class, getClass().getClassLoader());
        iapWebViewFactory = (Binding<IapWebViewFactory>) linker.requestBinding(
        		"com.amazon.mas.client.iap.web.IapWebViewFactory", PurchaseWebViewFragment.class, getClass().getClassLoader());
        // The "members/" key asks for the superclass's field injector rather than a provider. The
        // false flag lets the lookup succeed even if that class has no injected fields.
        supertype = (Binding<AbstractPurchaseFragment>) linker.requestBinding(
                "members/com.amazon.mas.client.iap.purchase.AbstractPurchaseFragment", PurchaseWebViewFragment.class,
                getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    	// Only injectMembersBindings is filled, because the fragment gets its dependencies through
    	// fields and not constructor arguments.
    	injectMembersBindings.add(iapClientPreferences);
    	injectMembersBindings.add(iapWebViewFactory);
        injectMembersBindings.add(supertype);
    }

    @Override
    public PurchaseWebViewFragment get() {
        PurchaseWebViewFragment result = new PurchaseWebViewFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(PurchaseWebViewFragment object) {
        object.iapClientPreferences = iapClientPreferences.get();
        object.iapWebViewFactory = iapWebViewFactory.get();
        // The subclass's own fields are set first, and the inherited fields are then set through
        // the superclass injector.
        supertype.injectMembers(object);
    }

}
