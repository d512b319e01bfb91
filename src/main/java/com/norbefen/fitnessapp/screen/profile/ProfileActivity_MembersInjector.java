/*
 * Assigns a ProfileActivity's keyStorage field from the provider captured at construction or by
 * create, calling get once on every injectMembers call. The activity's field is written directly
 * and must be reachable from this package.
 */
package com.norbefen.fitnessapp.screen.profile;

import com.norbefen.fitnessapp.repository.KeyStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProfileActivity_MembersInjector implements MembersInjector<ProfileActivity> {
  private final Provider<KeyStorage> keyStorageProvider;

  public ProfileActivity_MembersInjector(Provider<KeyStorage> keyStorageProvider) {
    this.keyStorageProvider = keyStorageProvider;
  }

  public static MembersInjector<ProfileActivity> create(Provider<KeyStorage> keyStorageProvider) {
    return new ProfileActivity_MembersInjector(keyStorageProvider);
  }

  @Override
  public void injectMembers(ProfileActivity instance) {
    // Null is rejected before the provider is used.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.keyStorage = keyStorageProvider.get();
  }
}
