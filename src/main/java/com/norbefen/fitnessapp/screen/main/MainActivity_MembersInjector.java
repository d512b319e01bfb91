/*
 * Injects a MainActivity's mRepository and keyStorage fields from two providers held since
 * construction or create. Here the repository provider comes first, both in create's parameters
 * and in the assignment order. Each injectMembers call fetches both values from their providers
 * and writes them directly into the activity's fields.
 */
package com.norbefen.fitnessapp.screen.main;

import com.norbefen.fitnessapp.repository.DataRepository;
import com.norbefen.fitnessapp.repository.KeyStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<DataRepository> mRepositoryProvider;

  private final Provider<KeyStorage> keyStorageProvider;

  public MainActivity_MembersInjector(Provider<DataRepository> mRepositoryProvider, Provider<KeyStorage> keyStorageProvider) {
    this.mRepositoryProvider = mRepositoryProvider;
    this.keyStorageProvider = keyStorageProvider;
  }

  public static MembersInjector<MainActivity> create(Provider<DataRepository> mRepositoryProvider, Provider<KeyStorage> keyStorageProvider) {
    return new MainActivity_MembersInjector(mRepositoryProvider, keyStorageProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // The null check runs before either get call, so a missing target triggers no provider work.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mRepository = mRepositoryProvider.get();
    instance.keyStorage = keyStorageProvider.get();
  }
}
