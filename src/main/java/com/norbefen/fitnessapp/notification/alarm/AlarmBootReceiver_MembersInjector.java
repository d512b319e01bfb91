/*
 * Fills the keyStorage field of an AlarmBootReceiver that already exists, using a KeyStorage
 * provider. create is a static shortcut for the constructor, and injectMembers does the work.
 */
package com.norbefen.fitnessapp.notification.alarm;

import com.norbefen.fitnessapp.repository.KeyStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AlarmBootReceiver_MembersInjector
    implements MembersInjector<AlarmBootReceiver> {
  private final Provider<KeyStorage> keyStorageProvider;

  public AlarmBootReceiver_MembersInjector(Provider<KeyStorage> keyStorageProvider) {
    this.keyStorageProvider = keyStorageProvider;
  }

  public static MembersInjector<AlarmBootReceiver> create(Provider<KeyStorage> keyStorageProvider) {
    return new AlarmBootReceiver_MembersInjector(keyStorageProvider);
  }

  @Override
  public void injectMembers(AlarmBootReceiver instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Direct assignment needs keyStorage to be non-private and visible from this package.
    instance.keyStorage = keyStorageProvider.get();
  }
}
