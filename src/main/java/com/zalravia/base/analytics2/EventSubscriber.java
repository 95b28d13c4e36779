/*
 * Base bus observer that passes each event to handleEvent and catches and prints any exception
 * thrown there, so it never leaves onNext.
 */
package com.zalravia.base.analytics2;

public abstract class EventSubscriber<T> extends io.reactivex.observers.DisposableObserver<T> {
    public EventSubscriber() {
    }

    protected abstract void handleEvent(T event);

    @Override
    public void onError(Throwable t) {
        t.printStackTrace();
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onNext(T event) {
        try {
            this.handleEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
