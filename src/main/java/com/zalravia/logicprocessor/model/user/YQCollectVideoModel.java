/*
 * Gson fills the list of YQVideoGroupBean from the collect_video key. The getter returns it as is,
 * so it is null when the key is missing, with no empty-list fallback.
 */
package com.zalravia.logicprocessor.model.user;

import com.google.gson.annotations.SerializedName;
import com.zalravia.logicprocessor.model.lightlearn.YQVideoGroupBean;

import java.util.List;

/**
 * Reply of video/my_collect: one page of collected short videos.
 */
public class YQCollectVideoModel {
    @SerializedName("collect_video")
    private List<YQVideoGroupBean> collectVideo;

    public List<YQVideoGroupBean> getCollectVideo() {
        return collectVideo;
    }

    public void setCollectVideo(List<YQVideoGroupBean> collectVideo) {
        this.collectVideo = collectVideo;
    }
}
