/*
 * Gives an AboutPulseDialog its keyStorage by storing one provider at construction, or through
 * create. Inside each injectMembers call it calls the provider's get and writes the value directly
 * into the dialog's field, which must be visible from this package.
 */
package com.norbefen.fitnessapp.screen.pulse;

import com.norbefen.fitnessapp.repository.KeyStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AboutPulseDialog_MembersInjector implements MembersInjector<AboutPulseDialog> {
  private final Provider<KeyStorage> keyStorageProvider;

  public AboutPulseDialog_MembersInjector(Provider<KeyStorage> keyStorageProvider) {
    this.keyStorageProvider = keyStorageProvider;
  }

  public static MembersInjector<AboutPulseDialog> create(Provider<KeyStorage> keyStorageProvider) {
    return new AboutPulseDialog_MembersInjector(keyStorageProvider);
  }

  @Override
  public void injectMembers(AboutPulseDialog instance) {
    // A null dialog throws here without any provider lookup.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.keyStorage = keyStorageProvider.get();
  }
}
