package reactive.core;

/** Stand-in for reactive.core's ValueEmitter (no artifact of that name is served): takes the values of an OnSubscribeAction. */
public interface ValueEmitter<T> {
    void onNext(T value);

    void onComplete();
}
