package com.pelrinex.business.model.video;

/**
 * Stand-in for the PLV live-scenes SDK's PLVWatermarkVO (vendor SDK under com.pelrinex, not on
 * Maven Central): the watermark of a channel.
 */
public class PLVWatermarkVO {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
