/*
 * Injects only keyStorage into a ProfileFragment. The provider given to the constructor or create
 * is kept as is, and each injectMembers call takes one value from it and assigns it straight to
 * the fragment's field.
 */
package com.norbefen.fitnessapp.screen.onboard.profile;

import com.norbefen.fitnessapp.repository.KeyStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProfileFragment_MembersInjector implements MembersInjector<ProfileFragment> {
  private final Provider<KeyStorage> keyStorageProvider;

  public ProfileFragment_MembersInjector(Provider<KeyStorage> keyStorageProvider) {
    this.keyStorageProvider = keyStorageProvider;
  }

  public static MembersInjector<ProfileFragment> create(Provider<KeyStorage> keyStorageProvider) {
    return new ProfileFragment_MembersInjector(keyStorageProvider);
  }

  @Override
  public void injectMembers(ProfileFragment instance) {
    // Fails fast on null so the provider is not called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.keyStorage = keyStorageProvider.get();
  }
}
