/*
 * Sets the keyStorage field of a CloseAppDialog from a KeyStorage provider; this dialog receives
 * no DataRepository. create and the constructor only store the provider.
 */
package com.norbefen.fitnessapp.screen.close;

import com.norbefen.fitnessapp.repository.KeyStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CloseAppDialog_MembersInjector implements MembersInjector<CloseAppDialog> {
  private final Provider<KeyStorage> keyStorageProvider;

  public CloseAppDialog_MembersInjector(Provider<KeyStorage> keyStorageProvider) {
    this.keyStorageProvider = keyStorageProvider;
  }

  public static MembersInjector<CloseAppDialog> create(Provider<KeyStorage> keyStorageProvider) {
    return new CloseAppDialog_MembersInjector(keyStorageProvider);
  }

  @Override
  public void injectMembers(CloseAppDialog instance) {
    // Rejecting null up front keeps the provider from being queried for nothing.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.keyStorage = keyStorageProvider.get();
  }
}
