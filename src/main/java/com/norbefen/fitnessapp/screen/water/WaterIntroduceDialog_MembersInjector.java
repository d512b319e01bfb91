/*
 * Sets a WaterIntroduceDialog's keyStorage field from one provider, as a Dagger MembersInjector;
 * the provider kept by create or the constructor is read only inside injectMembers.
 */
package com.norbefen.fitnessapp.screen.water;

import com.norbefen.fitnessapp.repository.KeyStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WaterIntroduceDialog_MembersInjector
    implements MembersInjector<WaterIntroduceDialog> {
  private final Provider<KeyStorage> keyStorageProvider;

  public WaterIntroduceDialog_MembersInjector(Provider<KeyStorage> keyStorageProvider) {
    this.keyStorageProvider = keyStorageProvider;
  }

  public static MembersInjector<WaterIntroduceDialog> create(
      Provider<KeyStorage> keyStorageProvider) {
    return new WaterIntroduceDialog_MembersInjector(keyStorageProvider);
  }

  @Override
  public void injectMembers(WaterIntroduceDialog instance) {
    // A null dialog throws NullPointerException before the provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.keyStorage = keyStorageProvider.get();
  }
}
