/*
 * Adapts DataModule.provideAppDatabase to a Factory: get() reads the context from its provider,
 * asks the module for the database, and rejects a null result with a NullPointerException carrying
 * the given message.
 */
package com.norbefen.fitnessapp.di;

import android.content.Context;

import com.norbefen.fitnessapp.db.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideAppDatabaseFactory
    implements Factory<AppDatabase> {
  private final DataModule module;

  private final Provider<Context> contextProvider;

  public DataModule_ProvideAppDatabaseFactory(
      DataModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public AppDatabase get() {
    // Nothing is cached here, so each call reaches the module again; DaggerAppComponent wraps this
    // factory in DoubleCheck to keep a single database.
    return Preconditions.checkNotNull(
        module.provideAppDatabase(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AppDatabase> create(
      DataModule module,
      Provider<Context> contextProvider) {
    return new DataModule_ProvideAppDatabaseFactory(module, contextProvider);
  }
}
