package com.zalravia.base.analytics2;

public class DisposableManager {
    /**
     * One static container is shared across the whole process; both add methods ignore null.
     */
    private static q.a.t0.b disposables = new q.a.t0.b();

    public DisposableManager() {
    }

    public static void addDisposable(q.a.t0.c disposable) {
        if (disposable != null) {
            disposables.b(disposable);
        }
    }

    public static void addDisposableSafely(q.a.t0.c disposable) {
        if (disposable != null) {
            disposables.a(disposable);
        }
    }

    public static boolean isDisposed() {
        return disposables.isDisposed();
    }

    public static void clearDisposables() {
        disposables.e();
    }

    public static void disposeAll() {
        disposables.dispose();
    }
}
