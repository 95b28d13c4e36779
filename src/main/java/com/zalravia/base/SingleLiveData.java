/*
 * LiveData that hands each value set through setValue to at most one observer, and only once.
 * setValue raises a pending flag, and a wrapper around each observer clears that flag atomically
 * before forwarding, so an observer that registers again does not receive the last value a second
 * time.
 */
package com.zalravia.base;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.zalravia.base.utils.LogUtils.LogUtils2;

import java.util.concurrent.atomic.AtomicBoolean;

public class SingleLiveData<T> extends MutableLiveData<T> {

    private static final String TAG = "SingleLiveData";

    private final AtomicBoolean pendingFlag = new AtomicBoolean(false);

    @MainThread
    @Override
    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        if (hasActiveObservers()) {
            LogUtils2.logErrorFormat(TAG, "Multiple observers registered but only one will be notified of changes.");
        }
        // LiveData holds this wrapper, not the caller's observer, so removing by owner reaches it
        // but removing the original observer instance does not.
        super.observe(owner, new Observer<T>() {
            @Override
            public void onChanged(@Nullable T t) {
                // compareAndSet lets exactly one wrapper take a value. With two observers, only
                // the first one notified receives it.
                if (pendingFlag.compareAndSet(true, false)) {
                    observer.onChanged(t);
                }
            }
        });
    }

    @MainThread
    @Override
    public void setValue(@Nullable T t) {
        pendingFlag.set(true);
        super.setValue(t);
    }

    @MainThread
    public void clear() {
        // null counts as a pending value and is delivered once like any other.
        setValue(null);
    }
}
