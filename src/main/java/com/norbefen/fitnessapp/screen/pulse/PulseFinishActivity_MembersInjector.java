/*
 * Injects key storage into a PulseFinishActivity. The provider is held from construction or
 * create, and each injectMembers call fetches a value with get and assigns it straight to the
 * activity's keyStorage field, which must be visible in this package.
 */
package com.norbefen.fitnessapp.screen.pulse;

import com.norbefen.fitnessapp.repository.KeyStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PulseFinishActivity_MembersInjector implements MembersInjector<PulseFinishActivity> {
  private final Provider<KeyStorage> keyStorageProvider;

  public PulseFinishActivity_MembersInjector(Provider<KeyStorage> keyStorageProvider) {
    this.keyStorageProvider = keyStorageProvider;
  }

  public static MembersInjector<PulseFinishActivity> create(Provider<KeyStorage> keyStorageProvider) {
    return new PulseFinishActivity_MembersInjector(keyStorageProvider);
  }

  @Override
  public void injectMembers(PulseFinishActivity instance) {
    // The provider is untouched when the target is null, since this check throws first.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.keyStorage = keyStorageProvider.get();
  }
}
