package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo SDK's WebpageObject (vendor SDK, not on Maven Central): a shared web page.
 */
public class WebpageObject extends MediaObject {
}
