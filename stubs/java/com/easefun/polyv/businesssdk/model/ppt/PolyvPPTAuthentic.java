package com.easefun.polyv.businesssdk.model.ppt;

/**
 * Stand-in for the Polyv live SDK's PolyvPPTAuthentic (vendor SDK, not on Maven Central): the
 * video/document position message.
 */
public class PolyvPPTAuthentic {

    private String status;

    /** "0" when video and document have swapped places. */
    public String getStatus() {
        return status;
    }
}
