/*
 * Sets a PulseActivity's keyStorage field from one stored provider. The constructor or create
 * captures the provider, and injectMembers queries it on each call before assigning the value
 * directly into the activity's field.
 */
package com.norbefen.fitnessapp.screen.pulse;

import com.norbefen.fitnessapp.repository.KeyStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PulseActivity_MembersInjector implements MembersInjector<PulseActivity> {
  private final Provider<KeyStorage> keyStorageProvider;

  public PulseActivity_MembersInjector(Provider<KeyStorage> keyStorageProvider) {
    this.keyStorageProvider = keyStorageProvider;
  }

  public static MembersInjector<PulseActivity> create(Provider<KeyStorage> keyStorageProvider) {
    return new PulseActivity_MembersInjector(keyStorageProvider);
  }

  @Override
  public void injectMembers(PulseActivity instance) {
    // Throws before get is called if there is no activity.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.keyStorage = keyStorageProvider.get();
  }
}
