/*
 * Exposes MASNotificationModule's two provider methods to a Dagger object graph. getBindings
 * registers one binding per interface key. At link time each binding's attach asks the linker for
 * the concrete Android class's binding, getDependencies reports it, and get obtains the concrete
 * instance and passes it through the module method. Each interface therefore resolves to its
 * Android implementation.
 */
package com.amazon.mas.notification;

import com.amazon.android.dagger.application.ContextModule;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

public final class MASNotificationModule$$ModuleAdapter extends ModuleAdapter<MASNotificationModule> {
   private static final String[] INJECTS = new String[0];
   private static final Class<?>[] STATIC_INJECTIONS = new Class[0];
   /**
    * Matches the includes list on MASNotificationModule's annotation.
    */
   private static final Class<?>[] INCLUDES = new Class[]{ContextModule.class};

   public MASNotificationModule$$ModuleAdapter() {
      // The flags mark the module as not overriding other bindings, as complete, and as a library,
      // which matches library = true on the module annotation.
      super(MASNotificationModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
   }

   public MASNotificationModule newModule() {
      return new MASNotificationModule();
   }

   public void getBindings(BindingsGroup map, MASNotificationModule module) {
      // Keys are the interfaces' fully qualified names, and a request for an interface finds its
      // binding only under this exact string.
      map.contributeProvidesBinding("com.amazon.mas.notification.MASNotificationBuilderFactory", new MASNotificationModule$$ModuleAdapter.ProvideMASNotificationBuilderFactoryProvidesAdapter(module));
      map.contributeProvidesBinding("com.amazon.mas.notification.MASNotificationManager", new MASNotificationModule$$ModuleAdapter.ProvideMASNotificationManagerProvidesAdapter(module));
   }

   public static final class ProvideMASNotificationBuilderFactoryProvidesAdapter extends ProvidesBinding<MASNotificationBuilderFactory> implements Provider<MASNotificationBuilderFactory> {
      private final MASNotificationModule module;
      private Binding<AndroidNotificationBuilderFactory> impl;

      public ProvideMASNotificationBuilderFactoryProvidesAdapter(MASNotificationModule module) {
         // The false marks the binding as not a singleton; the last two strings name the module
         // class and provider method it stands for.
         super("com.amazon.mas.notification.MASNotificationBuilderFactory", false, "com.amazon.mas.notification.MASNotificationModule", "provideMASNotificationBuilderFactory");
         this.module = module;
         // Library bindings may go unused in a graph without failing its validation.
         this.setLibrary(true);
      }

      public void attach(Linker linker) {
         // The key is the same string that AndroidNotificationBuilderFactory$$InjectAdapter
         // registers as its provide key.
         this.impl = (Binding)linker.requestBinding("com.amazon.mas.notification.AndroidNotificationBuilderFactory", MASNotificationModule.class, this.getClass().getClassLoader());
      }

      public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
         getBindings.add(this.impl);
      }

      public MASNotificationBuilderFactory get() {
         // Needs attach to have run first, since impl is null until then; the module method
         // returns the factory unchanged.
         return this.module.provideMASNotificationBuilderFactory((AndroidNotificationBuilderFactory)this.impl.get());
      }
   }

   public static final class ProvideMASNotificationManagerProvidesAdapter extends ProvidesBinding<MASNotificationManager> implements Provider<MASNotificationManager> {
      private final MASNotificationModule module;
      private Binding<AndroidNotificationManager> impl;

      public ProvideMASNotificationManagerProvidesAdapter(MASNotificationModule module) {
         super("com.amazon.mas.notification.MASNotificationManager", false, "com.amazon.mas.notification.MASNotificationModule", "provideMASNotificationManager");
         this.module = module;
         this.setLibrary(true);
      }

      public void attach(Linker linker) {
         // Requests AndroidNotificationManager, whose own binding in turn needs the Context.
         this.impl = (Binding)linker.requestBinding("com.amazon.mas.notification.AndroidNotificationManager", MASNotificationModule.class, this.getClass().getClassLoader());
      }

      public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
         getBindings.add(this.impl);
      }

      public MASNotificationManager get() {
         // Same flow as the builder-factory adapter: the manager built by its binding is returned
         // unchanged as the MASNotificationManager.
         return this.module.provideMASNotificationManager((AndroidNotificationManager)this.impl.get());
      }
   }
}
