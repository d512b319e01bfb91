/*
 * Writes a KeyStorage and a DataRepository into the keyStorage and repository fields of a
 * DetailGraphActivity, taking both from providers supplied to the constructor or the static create
 * method. The instance must already exist, since only its fields are set.
 */
package com.norbefen.fitnessapp.screen.graph;

import com.norbefen.fitnessapp.repository.DataRepository;
import com.norbefen.fitnessapp.repository.KeyStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DetailGraphActivity_MembersInjector
    implements MembersInjector<DetailGraphActivity> {
  private final Provider<KeyStorage> keyStorageProvider;

  private final Provider<DataRepository> repositoryProvider;

  public DetailGraphActivity_MembersInjector(
      Provider<KeyStorage> keyStorageProvider, Provider<DataRepository> repositoryProvider) {
    this.keyStorageProvider = keyStorageProvider;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<DetailGraphActivity> create(
      Provider<KeyStorage> keyStorageProvider, Provider<DataRepository> repositoryProvider) {
    return new DetailGraphActivity_MembersInjector(keyStorageProvider, repositoryProvider);
  }

  @Override
  public void injectMembers(DetailGraphActivity instance) {
    if (instance == null) {
      // This is thrown before any field is written, so a null target never triggers provider
      // lookups.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.keyStorage = keyStorageProvider.get();
    instance.repository = repositoryProvider.get();
  }
}
