/*
 * Injects a DetailActivity with a KeyStorage and a DataRepository after the activity exists,
 * reading each from the provider handed to the constructor or create. injectMembers guards against
 * null, then writes keyStorage and repository in that order.
 */
package com.norbefen.fitnessapp.screen.article;

import com.norbefen.fitnessapp.repository.DataRepository;
import com.norbefen.fitnessapp.repository.KeyStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DetailActivity_MembersInjector implements MembersInjector<DetailActivity> {
  private final Provider<KeyStorage> keyStorageProvider;

  private final Provider<DataRepository> repositoryProvider;

  public DetailActivity_MembersInjector(
      Provider<KeyStorage> keyStorageProvider, Provider<DataRepository> repositoryProvider) {
    this.keyStorageProvider = keyStorageProvider;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<DetailActivity> create(
      Provider<KeyStorage> keyStorageProvider, Provider<DataRepository> repositoryProvider) {
    return new DetailActivity_MembersInjector(keyStorageProvider, repositoryProvider);
  }

  @Override
  public void injectMembers(DetailActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.keyStorage = keyStorageProvider.get();
    // Each injectMembers call asks the providers afresh, so whether two activities share a
    // repository depends on how the provider is bound.
    instance.repository = repositoryProvider.get();
  }
}
