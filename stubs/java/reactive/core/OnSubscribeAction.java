package reactive.core;

/**
 * Stand-in for reactive.core's OnSubscribeAction (no artifact of that name is served): the work
 * that produces values, given the emitter to hand them to.
 */
public interface OnSubscribeAction<T> {
    void subscribe(ValueEmitter<T> emitter);
}
