/*
 * Writes a DataRepository and a KeyStorage into a SubscribeActivity's fields. create wraps both
 * providers in a new injector. injectMembers rejects a null target, then calls the two static
 * helpers in order, repository first, then key storage. Each helper pulls one value from its
 * provider and assigns it directly, so either can also be called alone to fill just that field.
 */
package com.norbefen.fitnessapp.screen.subscribe;

import com.norbefen.fitnessapp.repository.DataRepository;
import com.norbefen.fitnessapp.repository.KeyStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SubscribeActivity_MembersInjector implements MembersInjector<SubscribeActivity> {
  private final Provider<DataRepository> mDataRepositoryProvider;

  private final Provider<KeyStorage> keyStorageProvider;

  public SubscribeActivity_MembersInjector(Provider<DataRepository> mDataRepositoryProvider,
      Provider<KeyStorage> keyStorageProvider) {
    this.mDataRepositoryProvider = mDataRepositoryProvider;
    this.keyStorageProvider = keyStorageProvider;
  }

  public static MembersInjector<SubscribeActivity> create(
      Provider<DataRepository> mDataRepositoryProvider, Provider<KeyStorage> keyStorageProvider) {
    return new SubscribeActivity_MembersInjector(mDataRepositoryProvider, keyStorageProvider);
  }

  @Override
  public void injectMembers(SubscribeActivity instance) {
    // Checked before any provider is used, so a null target never triggers a provider's get.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    injectMDataRepository(instance, mDataRepositoryProvider);
    injectKeyStorage(instance, keyStorageProvider);
  }

  /**
   * Assigns mDataRepository from one get call; it performs no null check on instance, so callers
   * of this helper must pass a real activity.
   */
  public static void injectMDataRepository(SubscribeActivity instance,
      Provider<DataRepository> mDataRepositoryProvider) {
    instance.mDataRepository = mDataRepositoryProvider.get();
  }

  /**
   * Same pattern for keyStorage, which SubscribeActivity's save needs before writing subscription
   * state.
   */
  public static void injectKeyStorage(SubscribeActivity instance,
      Provider<KeyStorage> keyStorageProvider) {
    instance.keyStorage = keyStorageProvider.get();
  }
}
