/*
 * Dagger members injector for TestActivity: injectMembers fetches a KeyStorage from its Provider
 * on each call and assigns it to the instance's keyStorage field, throwing NullPointerException
 * for a null instance.
 */
package com.norbefen.fitnessapp.screen.test;

import com.norbefen.fitnessapp.repository.KeyStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TestActivity_MembersInjector implements MembersInjector<TestActivity> {
  private final Provider<KeyStorage> keyStorageProvider;

  public TestActivity_MembersInjector(Provider<KeyStorage> keyStorageProvider) {
    this.keyStorageProvider = keyStorageProvider;
  }

  public static MembersInjector<TestActivity> create(Provider<KeyStorage> keyStorageProvider) {
    return new TestActivity_MembersInjector(keyStorageProvider);
  }

  @Override
  public void injectMembers(TestActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.keyStorage = keyStorageProvider.get();
  }
}
