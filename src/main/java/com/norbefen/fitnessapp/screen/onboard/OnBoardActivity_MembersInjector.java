/*
 * Gives an OnBoardActivity its keyStorage and repository by pulling one value from each stored
 * provider per injectMembers call, key storage first. The constructor captures the providers, and
 * create simply wraps it. Values are written directly into the activity's fields, so those fields
 * need package or wider visibility.
 */
package com.norbefen.fitnessapp.screen.onboard;

import com.norbefen.fitnessapp.repository.DataRepository;
import com.norbefen.fitnessapp.repository.KeyStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OnBoardActivity_MembersInjector implements MembersInjector<OnBoardActivity> {
  private final Provider<KeyStorage> keyStorageProvider;

  private final Provider<DataRepository> repositoryProvider;

  public OnBoardActivity_MembersInjector(Provider<KeyStorage> keyStorageProvider, Provider<DataRepository> repositoryProvider) {
    this.keyStorageProvider = keyStorageProvider;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<OnBoardActivity> create(Provider<KeyStorage> keyStorageProvider, Provider<DataRepository> repositoryProvider) {
    return new OnBoardActivity_MembersInjector(keyStorageProvider, repositoryProvider);
  }

  @Override
  public void injectMembers(OnBoardActivity instance) {
    // Throws before touching the providers when there is no activity to fill.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.keyStorage = keyStorageProvider.get();
    instance.repository = repositoryProvider.get();
  }
}
