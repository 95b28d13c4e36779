package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo SDK's TextObject (vendor SDK, not on Maven Central): the text of a share.
 */
public class TextObject extends MediaObject {

    public String text;
}
