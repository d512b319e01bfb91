/*
 * Supplies a GraphFragment with KeyStorage and DataRepository by assigning its keyStorage and
 * repository fields from two stored providers. create and the constructor are equivalent ways to
 * build it; injectMembers does all the work.
 */
package com.norbefen.fitnessapp.screen.graph;

import com.norbefen.fitnessapp.repository.DataRepository;
import com.norbefen.fitnessapp.repository.KeyStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GraphFragment_MembersInjector implements MembersInjector<GraphFragment> {
  private final Provider<KeyStorage> keyStorageProvider;

  private final Provider<DataRepository> repositoryProvider;

  public GraphFragment_MembersInjector(
      Provider<KeyStorage> keyStorageProvider, Provider<DataRepository> repositoryProvider) {
    this.keyStorageProvider = keyStorageProvider;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<GraphFragment> create(
      Provider<KeyStorage> keyStorageProvider, Provider<DataRepository> repositoryProvider) {
    return new GraphFragment_MembersInjector(keyStorageProvider, repositoryProvider);
  }

  @Override
  public void injectMembers(GraphFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // KeyStorage is fetched first, then DataRepository, and both fields must stay non-private for
    // these assignments to compile.
    instance.keyStorage = keyStorageProvider.get();
    instance.repository = repositoryProvider.get();
  }
}
