/*
 * Creates ViewModels from a multibound map of providers keyed by exact class; an unmapped class
 * throws IllegalArgumentException, and the provider's result is cast to T unchecked.
 */
package com.norbefen.fitnessapp.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import javax.inject.Inject
import javax.inject.Provider

class ViewModelFactory @Inject constructor(
    private val viewModels: Map<Class<out ViewModel>, @JvmSuppressWildcards Provider<ViewModel>>
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val viewModelProvider = viewModels[modelClass]
        if (viewModelProvider == null) {
            throw IllegalArgumentException("model class $modelClass not found")
        }
        return viewModelProvider.get() as T
    }
}
