package com.pelrinex.foundationsdk.web;

/**
 * Stand-in for the PLV live-scenes SDK's PLVWebMessageProcessor (vendor SDK under com.pelrinex, not
 * on Maven Central): hands the messages of a web page to a handler.
 */
public class PLVWebMessageProcessor<T> {

    protected T jsCallback;

    /** The handler of the page's JS messages. */
    public void registerJSHandler(T callback) {
        this.jsCallback = callback;
    }

    public T getJSHandler() {
        return jsCallback;
    }
}
