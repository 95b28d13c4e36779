/*
 * LiveData that hands each set value to an observer only once. setValue raises a pending flag, and
 * each observer wrapper forwards a change only if it can switch that flag from true to false. An
 * observer that re-subscribes is therefore not given the old value again. With several observers
 * registered, only the first one notified gets each value.
 */
package com.zalravia.base.viewmodel;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

public class YQSingleLiveData<T> extends MutableLiveData<T> {

    private static final String TAG = "SingleLiveEvent";
    private final AtomicBoolean pending = new AtomicBoolean(false);

    @MainThread
    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull final Observer<? super T> observer) {
        hasActiveObservers();

        // Observe the internal MutableLiveData
        super.observe(owner, new Observer<T>() {
            @Override
            public void onChanged(@Nullable T t) {
                // compareAndSet clears the flag atomically, so only one wrapper can take a given
                // value.
                if (pending.compareAndSet(true, false)) {
                    observer.onChanged(t);
                }
            }
        });
    }

    /**
     * Used for cases where T is Void, to make calls cleaner.
     */
    @MainThread
    public void call() {
        // Goes through setValue, so the flag is raised and observers receive null once.
        setValue(null);
    }

    @MainThread
    @Override
    public void setValue(@Nullable T t) {
        // The flag must be raised before super.setValue, because the parent delivers to active
        // observers during that call.
        pending.set(true);
        super.setValue(t);
    }
}
