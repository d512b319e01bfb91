/*
 * Supplies the Context from DataModule.provideContext() to the injection graph; each get() calls
 * the module again and throws NullPointerException with the message shown if it returns null.
 */
package com.norbefen.fitnessapp.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DataModule_ProvideContextFactory implements Factory<Context> {
  private final DataModule module;

  public DataModule_ProvideContextFactory(DataModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return Preconditions.checkNotNull(
        module.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Context> create(DataModule module) {
    return new DataModule_ProvideContextFactory(module);
  }
}
