/*
 * Copies one KeyStorage value from its Provider into a NotificationActivity's keyStorage field.
 * create wraps the provider in a new injector, and each injectMembers call asks the provider again
 * and overwrites the field.
 */
package com.norbefen.fitnessapp.screen.settings;

import com.norbefen.fitnessapp.repository.KeyStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotificationActivity_MembersInjector implements MembersInjector<NotificationActivity> {
  private final Provider<KeyStorage> keyStorageProvider;

  public NotificationActivity_MembersInjector(Provider<KeyStorage> keyStorageProvider) {
    this.keyStorageProvider = keyStorageProvider;
  }

  public static MembersInjector<NotificationActivity> create(
      Provider<KeyStorage> keyStorageProvider) {
    return new NotificationActivity_MembersInjector(keyStorageProvider);
  }

  @Override
  public void injectMembers(NotificationActivity instance) {
    // A null target fails at once with a NullPointerException, before the provider is asked for
    // anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.keyStorage = keyStorageProvider.get();
  }
}
