/*
 * Process-wide event bus built on one serialized PublishSubject. Subscribers pick events by type
 * with ofType, which also matches subclasses. A plain post reaches only the subscribers present at
 * that moment. postSticky also remembers the latest event of each exact runtime class, and
 * toObservableWithSticky replays it once to each new subscriber. All sticky-map access happens
 * under a lock on the map, so storing and taking a snapshot do not interleave.
 */
package com.zalravia.base.analytics2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.subjects.Subject;

public class RxBus {
    private static volatile RxBus instance;
    private final Subject<Object> subject;
    private final Map<Class<?>, Object> stickyEvents;

    public RxBus() {

        // toSerialized lets post be called from several threads without overlapping onNext calls
        // reaching subscribers.
        this.subject = io.reactivex.subjects.PublishSubject.create().toSerialized();
        this.stickyEvents = new ConcurrentHashMap<>();
    }

    public static RxBus getInstance() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    public boolean hasObservers() {
        return this.subject.hasObservers();
    }

    /**
     * With no subscriber present the event is simply lost, unless it was also stored by
     * postSticky.
     */
    public void post(Object event) {
        this.subject.onNext(event);
    }

    public void postSticky(Object event) {
        synchronized(this.stickyEvents) {
            // The key is the exact runtime class, so a subclass instance is stored under the
            // subclass and getSticky(Parent.class) will not find it. A null event throws here,
            // before anything is posted.
            this.stickyEvents.put(event.getClass(), event);
        }

        this.post(event);
    }

    public <T> T getSticky(Class<T> eventType) {
        synchronized(this.stickyEvents) {
            // Returns null when nothing is stored for that class; the cast cannot fail because
            // each value sits under its own class.
            return eventType.cast(this.stickyEvents.get(eventType));
        }
    }

    /**
     * Later sticky subscriptions stop receiving the event; events already delivered are
     * unaffected.
     */
    public <T> T removeSticky(Class<T> eventType) {
        synchronized(this.stickyEvents) {
            return eventType.cast(this.stickyEvents.remove(eventType));
        }
    }

    public void clearStickyEvents() {
        synchronized(this.stickyEvents) {
            this.stickyEvents.clear();
        }
    }

    public void resetInstance() {
        // Clears only the static reference. Code still holding the old bus keeps its subscribers
        // and sticky events, and the next getInstance builds a new bus with neither.
        instance = null;
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        // Passing Object.class yields every event posted on the bus.
        return this.subject.ofType(eventType);
    }

    public <T> Observable<T> toObservableWithSticky(final Class<T> eventType) {
        synchronized(this.stickyEvents) {
            Observable<T> observable = this.subject.ofType(eventType);
            // The sticky value is captured when this method runs, not when the result is
            // subscribed, so a newer sticky posted in between is not replayed.
            final Object stickyEvent = this.stickyEvents.get(eventType);
            if (stickyEvent != null) {
                // Each subscriber gets the captured event once and live events through the
                // subject. The inner source never completes, and neither does the merged stream.
                return Observable.merge(observable, Observable.create(new ObservableOnSubscribe<T>() {
                    @Override
                    public void subscribe(ObservableEmitter<T> emitter) throws Exception {
                        emitter.onNext(eventType.cast(stickyEvent));
                    }
                }));
            } else {
                return observable;
            }
        }
    }

    /** Same as getInstance. */
    public static RxBus getDefault() {
        return getInstance();
    }

    /** Same as post. */
    public void postValue(Object event) {
        post(event);
    }

    /** Same as removeSticky. */
    public <T> T removeStickyEvent(Class<T> eventType) {
        return removeSticky(eventType);
    }

    /** Same as toObservableWithSticky. */
    public <T> Observable<T> toObservableSticky(Class<T> eventType) {
        return toObservableWithSticky(eventType);
    }

    /** Same as toObservableWithSticky. */
    public <T> Observable<T> toStickyObservable(Class<T> eventType) {
        return toObservableWithSticky(eventType);
    }
}
