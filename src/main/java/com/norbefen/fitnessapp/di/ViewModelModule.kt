/*
 * Binds ViewModelFactory as the graph's ViewModelProvider.Factory, so injected factories look up
 * that provider map.
 */
package com.norbefen.fitnessapp.di

import androidx.lifecycle.ViewModelProvider

import dagger.Binds
import dagger.Module

@Module
abstract class ViewModelModule {

    @Binds
    @Suppress("UNUSED")
    internal abstract fun bindViewModelFactory(factory: ViewModelFactory): ViewModelProvider.Factory

}
