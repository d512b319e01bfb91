/*
 * Gives an ArticleFragment its mRepository field from a DataRepository provider; unlike the other
 * screen injectors here, it supplies no KeyStorage. The provider is kept from construction and
 * queried once per injectMembers call.
 */
package com.norbefen.fitnessapp.screen.article;

import com.norbefen.fitnessapp.repository.DataRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ArticleFragment_MembersInjector
    implements MembersInjector<ArticleFragment> {
  private final Provider<DataRepository> mRepositoryProvider;

  public ArticleFragment_MembersInjector(Provider<DataRepository> mRepositoryProvider) {
    this.mRepositoryProvider = mRepositoryProvider;
  }

  public static MembersInjector<ArticleFragment> create(
      Provider<DataRepository> mRepositoryProvider) {
    return new ArticleFragment_MembersInjector(mRepositoryProvider);
  }

  @Override
  public void injectMembers(ArticleFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Requires mRepository to be writable from this package.
    instance.mRepository = mRepositoryProvider.get();
  }
}
