/*
 * Supplies a KeyStorage to Dagger's object graph by passing a Context from contextProvider to
 * DataModule.provideKeyStorage. The constructor and create only store the module and the provider,
 * so nothing is resolved until get runs.
 */
package com.norbefen.fitnessapp.di;

import android.content.Context;

import com.norbefen.fitnessapp.repository.KeyStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideKeyStorageFactory implements Factory<KeyStorage> {
  private final DataModule module;

  private final Provider<Context> contextProvider;

  public DataModule_ProvideKeyStorageFactory(
      DataModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public KeyStorage get() {
    // If the module method returns null, this throws a NullPointerException with this message
    // instead of handing out a null dependency.
    return Preconditions.checkNotNull(
        module.provideKeyStorage(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<KeyStorage> create(DataModule module, Provider<Context> contextProvider) {
    return new DataModule_ProvideKeyStorageFactory(module, contextProvider);
  }
}
