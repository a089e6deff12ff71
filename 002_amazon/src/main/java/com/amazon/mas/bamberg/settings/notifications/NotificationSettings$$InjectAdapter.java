/*
 * Supplies NotificationSettings instances to the Dagger object graph. The object is built with its
 * no-argument constructor, and its UserPreferences and AccountSummaryProvider fields are then
 * assigned directly from the bindings resolved in attach. attach must run first, or those bindings
 * are still null.
 */
package com.amazon.mas.bamberg.settings.notifications;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.settings.UserPreferences;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link com.amazon.mas.bamberg.settings.notifications.NotificationSettings}
 */
public final class NotificationSettings$$InjectAdapter extends Binding<NotificationSettings>
    implements MembersInjector<NotificationSettings>, Provider<NotificationSettings> {

  private Binding<com.amazon.mas.client.settings.UserPreferences> userPreferences;

  private Binding<com.amazon.mas.client.account.summary.AccountSummaryProvider> accountSummaryProvider;

  /**
   * Constructor.
   */
  public NotificationSettings$$InjectAdapter() {
    // Not a singleton, so each get call returns a separate NotificationSettings.
    super("com.amazon.mas.bamberg.settings.notifications.NotificationSettings",
        "members/com.amazon.mas.bamberg.settings.notifications.NotificationSettings", false,
        NotificationSettings.class);
  }

  /**
   * {@inheritDoc}
   *
   * @see dagger.internal.Binding#attach(dagger.internal.Linker)
   */
  @Override
  public void attach(final Linker linker) {
    userPreferences =
        (Binding<com.amazon.mas.client.settings.UserPreferences>) linker.requestBinding("com.amazon.mas.client.settings.UserPreferences",
            NotificationSettings.class, getClass().getClassLoader());
    accountSummaryProvider =
        (Binding<com.amazon.mas.client.account.summary.AccountSummaryProvider>) linker
            .requestBinding(
                "com.amazon.mas.client.account.summary.AccountSummaryProvider",
                NotificationSettings.class, getClass().getClassLoader());
  }

  /**
   * {@inheritDoc}
   *
   * @see dagger.internal.Binding#getDependencies(java.util.Set, java.util.Set)
   */
  @Override
  public void getDependencies(final Set<Binding<?>> getBindings,
      final Set<Binding<?>> injectMembersBindings) {
    // Both dependencies reach the object only through field assignment in injectMembers, so both
    // go in the members set and the get set stays empty.
    injectMembersBindings.add(userPreferences);
    injectMembersBindings.add(accountSummaryProvider);
  }

  /**
   * {@inheritDoc}
   *
   * @see dagger.internal.Binding#get()
   */
  @Override
  public NotificationSettings get() {
    final NotificationSettings result =
        new NotificationSettings();
    // Fields are assigned after the constructor returns, so the values set here are the ones the
    // object keeps.
    injectMembers(result);
    return result;
  }

  /**
   * {@inheritDoc}
   *
   * @see dagger.MembersInjector#injectMembers(Object)
   */
  @Override
  public void injectMembers(final NotificationSettings object) {
    // Writes the package-private fields directly, which works only because this binding is in the
    // same package as NotificationSettings.
    object.userPreferences = userPreferences.get();
    object.accountSummaryProvider = accountSummaryProvider.get();
  }
}
