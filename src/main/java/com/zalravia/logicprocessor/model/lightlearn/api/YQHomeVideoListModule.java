/*
 * Holds the two list shapes this reply can carry: videoGroups, from video_groups, and videos. The
 * two getters treat a missing list differently. getVideoGroups replaces null with an empty list
 * and keeps it, while getVideos returns null when the key was absent.
 */
package com.zalravia.logicprocessor.model.lightlearn.api;

import com.google.gson.annotations.SerializedName;
import com.zalravia.logicprocessor.model.lightlearn.YQVideoGroupBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the short-video list calls: video groups of a tab and the videos of a group.
 */
public class YQHomeVideoListModule {
    @SerializedName("video_groups")
    private ArrayList<YQVideoGroupBean> videoGroups;
    private ArrayList<YQVideoGroupBean> videos;

    public void setVideoGroups(ArrayList<YQVideoGroupBean> videoGroups) {
        this.videoGroups = videoGroups;
    }

    /**
     * Unlike getVideoGroups, this may return null.
     */
    public ArrayList<YQVideoGroupBean> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<YQVideoGroupBean> videos) {
        this.videos = videos;
    }

    /**
     * Creates the empty list once and stores it, so later calls and setVideoGroups see the same
     * instance.
     */
    public ArrayList<YQVideoGroupBean> getVideoGroups() {
        if (videoGroups == null) {
            videoGroups = new ArrayList<>();
        }
        return videoGroups;
    }
}
