/*
 * Records in process-wide flags whether the app is in the foreground, and raises the interstitial
 * flag each time the whole process goes to the background.
 */
package com.norbefen.fitnessapp

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class ApplicationObserver: LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onForeground() {
        APP_IS_IN_FOREGROUND = true
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onBackground() {
        APP_IS_IN_FOREGROUND = false
        IS_NEED_SHOW_INTERSITIAL = true
    }

    companion object {

        var IS_NEED_SHOW_INTERSITIAL = false
        var APP_IS_IN_FOREGROUND = false
    }
}
