package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo SDK's MediaObject (vendor SDK, not on Maven Central): the fields of a
 * shared media item.
 */
public class MediaObject {

    public String identify;
    public String title;
    public String description;
    public byte[] thumbData;
    public String actionUrl;
}
