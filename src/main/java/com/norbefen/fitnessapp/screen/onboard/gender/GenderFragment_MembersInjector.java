/*
 * Sets a GenderFragment's keyStorage field from a single provider, stored at construction or via
 * create and queried with get on every injectMembers call. The field is assigned directly, so it
 * must be visible from this package.
 */
package com.norbefen.fitnessapp.screen.onboard.gender;

import com.norbefen.fitnessapp.repository.KeyStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GenderFragment_MembersInjector implements MembersInjector<GenderFragment> {
  private final Provider<KeyStorage> keyStorageProvider;

  public GenderFragment_MembersInjector(Provider<KeyStorage> keyStorageProvider) {
    this.keyStorageProvider = keyStorageProvider;
  }

  public static MembersInjector<GenderFragment> create(Provider<KeyStorage> keyStorageProvider) {
    return new GenderFragment_MembersInjector(keyStorageProvider);
  }

  @Override
  public void injectMembers(GenderFragment instance) {
    // Null targets are rejected before get runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.keyStorage = keyStorageProvider.get();
  }
}
