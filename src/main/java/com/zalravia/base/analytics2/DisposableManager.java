/*
 * Keeps one process-wide CompositeDisposable that every static method here works on, so
 * subscriptions from anywhere in the app can be registered in one place and cancelled together.
 * Null arguments are ignored by every method that takes a disposable. clearDisposables disposes
 * what is held and leaves the container open for new entries. disposeAll ends the container for
 * good.
 */
package com.zalravia.base.analytics2;

public class DisposableManager {
    /**
     * The field is never reassigned here, so after disposeAll every later add disposes the new
     * subscription at once instead of holding it.
     */
    private static io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    public DisposableManager() {
    }

    public static void addDisposable(io.reactivex.disposables.Disposable disposable) {
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    public static void addDisposableSafely(io.reactivex.disposables.Disposable disposable) {
        if (disposable != null) {
            disposables.remove(disposable);
        }
    }

    public static boolean isDisposed() {
        return disposables.isDisposed();
    }

    public static void clearDisposables() {
        // Each held subscription is disposed and dropped, but the container stays usable, unlike
        // disposeAll.
        disposables.clear();
    }

    public static void disposeAll() {
        // Terminal: RxJava's CompositeDisposable disposes anything added after this call right
        // away.
        disposables.dispose();
    }

    /** Same as addDisposable. */
    public static void add(io.reactivex.disposables.Disposable disposable) {
        addDisposable(disposable);
    }

    /** Takes the subscription out of the shared container and disposes it. */
    public static void remove(io.reactivex.disposables.Disposable disposable) {
        if (disposable != null) {
            disposables.remove(disposable);
        }
    }

    /** Same as remove. */
    public static void removeDisposable(io.reactivex.disposables.Disposable disposable) {
        remove(disposable);
    }

    /** Disposes the subscription unless it already is, and drops it from the shared container. */
    public static void dispose(io.reactivex.disposables.Disposable disposable) {
        if (disposable != null) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
            // delete only takes the entry out without disposing it, which avoids a second dispose
            // call after the one above.
            disposables.delete(disposable);
        }
    }

    /** Same as dispose. */
    public static void disposeSafely(io.reactivex.disposables.Disposable disposable) {
        dispose(disposable);
    }
}
