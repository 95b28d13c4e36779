package com.zalravia.base

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A lifecycle-aware observable that sends only new updates after subscription.
 */
class YQSingleLiveData<T> : MutableLiveData<T?>() {
    /**
     * True between a setValue call and the first delivery to an observer.
     */
    private val pending = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T?>) {
        // Forward a value only once after it has been set
        super.observe(owner, Observer { t: T? ->
            if (pending.compareAndSet(true, false)) {
                // With several observers, only the first one to run receives the value.
                observer.onChanged(t)
            }
        })
    }

    @MainThread
    override fun setValue(t: T?) {
        // The flag is raised before super.setValue, because that call dispatches to active
        // observers straight away.
        pending.set(true)
        super.setValue(t)
    }

    /**
     * Sets the value to null, which is delivered once.
     */
    @MainThread
    fun clear() {
        this.value = null
    }
}
