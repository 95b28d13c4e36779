package com.easefun.polyv.livescenes.socket;

import com.pelrinex.livescenes.socket.PLVSocketWrapper;

/**
 * Stand-in for the Polyv live SDK's PolyvSocketWrapper (vendor SDK, not on Maven Central): the same
 * chat socket as PLVSocketWrapper.
 */
public class PolyvSocketWrapper extends PLVSocketWrapper {

    public PolyvSocketWrapper() {
    }

    /** The one socket of the app (the same object as PLVSocketWrapper.getInstance()). */
    public static PolyvSocketWrapper getInstance() {
        return (PolyvSocketWrapper) PLVSocketWrapper.getInstance();
    }
}
