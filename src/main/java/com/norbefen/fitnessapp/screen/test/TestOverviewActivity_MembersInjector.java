/*
 * Sets a TestOverviewActivity's keyStorage field from a KeyStorage provider when injectMembers is
 * called. The provider itself is held, so each call asks it for a value again.
 */
package com.norbefen.fitnessapp.screen.test;

import com.norbefen.fitnessapp.repository.KeyStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TestOverviewActivity_MembersInjector implements MembersInjector<TestOverviewActivity> {
  private final Provider<KeyStorage> keyStorageProvider;

  public TestOverviewActivity_MembersInjector(Provider<KeyStorage> keyStorageProvider) {
    this.keyStorageProvider = keyStorageProvider;
  }

  public static MembersInjector<TestOverviewActivity> create(Provider<KeyStorage> keyStorageProvider) {
    return new TestOverviewActivity_MembersInjector(keyStorageProvider);
  }

  @Override
  public void injectMembers(TestOverviewActivity instance) {
    // A null activity fails here with an explicit message instead of at the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.keyStorage = keyStorageProvider.get();
  }
}
