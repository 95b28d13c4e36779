package com.hyphenate.exceptions;

/**
 * Stand-in for the Easemob SDK's HyphenateException (vendor SDK, not on Maven Central): an SDK
 * error with a code.
 */
public class HyphenateException extends Exception {

    private final int errorCode;

    public HyphenateException(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public HyphenateException(String description) {
        this(-1, description);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getDescription() {
        return getMessage();
    }
}
