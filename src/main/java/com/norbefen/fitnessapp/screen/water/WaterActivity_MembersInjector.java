/*
 * Sets a WaterActivity's keyStorage field from one provider, as a Dagger MembersInjector; create
 * and the constructor only store the provider, which is queried on each injectMembers call.
 */
package com.norbefen.fitnessapp.screen.water;

import com.norbefen.fitnessapp.repository.KeyStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WaterActivity_MembersInjector implements MembersInjector<WaterActivity> {
  private final Provider<KeyStorage> keyStorageProvider;

  public WaterActivity_MembersInjector(Provider<KeyStorage> keyStorageProvider) {
    this.keyStorageProvider = keyStorageProvider;
  }

  public static MembersInjector<WaterActivity> create(Provider<KeyStorage> keyStorageProvider) {
    return new WaterActivity_MembersInjector(keyStorageProvider);
  }

  @Override
  public void injectMembers(WaterActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Overwrites any earlier value, and calling injectMembers twice asks the provider twice.
    instance.keyStorage = keyStorageProvider.get();
  }
}
