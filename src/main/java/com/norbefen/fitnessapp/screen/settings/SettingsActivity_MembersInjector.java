/*
 * Fills a SettingsActivity's keyStorage and repository fields from two Providers. create wraps
 * both providers in a new injector. Each injectMembers call checks the target, then takes one
 * value from each provider and writes it straight into the activity's package-visible fields.
 */
package com.norbefen.fitnessapp.screen.settings;

import com.norbefen.fitnessapp.repository.DataRepository;
import com.norbefen.fitnessapp.repository.KeyStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsActivity_MembersInjector implements MembersInjector<SettingsActivity> {
  private final Provider<KeyStorage> keyStorageProvider;

  private final Provider<DataRepository> repositoryProvider;

  public SettingsActivity_MembersInjector(Provider<KeyStorage> keyStorageProvider,
      Provider<DataRepository> repositoryProvider) {
    this.keyStorageProvider = keyStorageProvider;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<SettingsActivity> create(Provider<KeyStorage> keyStorageProvider,
      Provider<DataRepository> repositoryProvider) {
    return new SettingsActivity_MembersInjector(keyStorageProvider, repositoryProvider);
  }

  @Override
  public void injectMembers(SettingsActivity instance) {
    // Rejecting null here means neither provider's get runs for a missing activity.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // keyStorage is filled before repository, so if the first provider throws, repository is left
    // unassigned.
    instance.keyStorage = keyStorageProvider.get();
    instance.repository = repositoryProvider.get();
  }
}
