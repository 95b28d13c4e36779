package com.pelrinex.foundationsdk.rx;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the PLV live-scenes SDK's PLVRxTimer (vendor SDK under com.pelrinex, not on Maven
 * Central): delayed actions.
 */
public class PLVRxTimer {

    private PLVRxTimer() {
    }

    /** Runs consumer on the main thread after delayMillis. */
    public static Disposable delay(long delayMillis, Consumer<Object> consumer) {
        return Observable.timer(delayMillis, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer);
    }
}
