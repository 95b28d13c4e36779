/*
 * Keeps weakly held FlutterLifecycleListener observers and a shared currentIndex, reached through
 * the single companion instance.
 */
package com.zalravia.base

import android.os.Build
import java.lang.ref.WeakReference
import java.util.ArrayList

class AppEventManager {
    /**
     * Weak references let observers be collected even without a removeObserver call.
     */
    private val observers: MutableList<WeakReference<FlutterLifecycleListener>> = ArrayList()
    var currentIndex = 0
        set(currentIndex) {
            field = currentIndex

            // Listeners declare no callback, so nothing is notified here
            for (reference in observers) {
            }
        }

    fun addObserver(observer: FlutterLifecycleListener) {
        observers.add(WeakReference<FlutterLifecycleListener>(observer))
    }

    fun removeObserver(observer: FlutterLifecycleListener) {
        if (Build.VERSION.SDK_INT >= 24) {
            // Drops entries equal to the observer and entries already cleared; below API 24
            // nothing is removed.
            observers.removeIf { reference ->
                if (reference.get() != null) reference.get() == observer else true
            }
        }
    }

    companion object {
        @JvmStatic
        val instance: AppEventManager = AppEventManager()
    }
}
