/*
 * Dagger members injector for TestFinishActivity, setting its repository and keyStorage fields
 * from two Providers; a null instance throws NullPointerException before either provider is asked.
 */
package com.norbefen.fitnessapp.screen.test;

import com.norbefen.fitnessapp.repository.DataRepository;
import com.norbefen.fitnessapp.repository.KeyStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TestFinishActivity_MembersInjector implements MembersInjector<TestFinishActivity> {
  private final Provider<DataRepository> repositoryProvider;

  private final Provider<KeyStorage> keyStorageProvider;

  /**
   * Providers are stored, not resolved, so nothing is created until injectMembers runs.
   */
  public TestFinishActivity_MembersInjector(
      Provider<DataRepository> repositoryProvider, Provider<KeyStorage> keyStorageProvider) {
    this.repositoryProvider = repositoryProvider;
    this.keyStorageProvider = keyStorageProvider;
  }

  public static MembersInjector<TestFinishActivity> create(
      Provider<DataRepository> repositoryProvider, Provider<KeyStorage> keyStorageProvider) {
    return new TestFinishActivity_MembersInjector(repositoryProvider, keyStorageProvider);
  }

  @Override
  public void injectMembers(TestFinishActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // repository is set before keyStorage, and each get() happens once per injectMembers call.
    instance.repository = repositoryProvider.get();
    instance.keyStorage = keyStorageProvider.get();
  }
}
