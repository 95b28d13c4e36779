package com.hyphenate.chat;

/**
 * Stand-in for the Easemob SDK's EMMessageBody (vendor SDK, not on Maven Central): the body of a
 * message.
 */
public abstract class EMMessageBody {
}
