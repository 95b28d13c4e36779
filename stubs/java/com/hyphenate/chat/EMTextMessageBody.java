package com.hyphenate.chat;

/**
 * Stand-in for the Easemob SDK's EMTextMessageBody (vendor SDK, not on Maven Central): a text body.
 */
public class EMTextMessageBody extends EMMessageBody {

    private final String message;

    public EMTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "txt:\"" + message + "\"";
    }
}
