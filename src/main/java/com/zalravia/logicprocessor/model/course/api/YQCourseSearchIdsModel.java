/*
 * Maps a search reply into course ids and four separate YQCourseList lists under the keys "video",
 * "videos", "video_groups" and "all_video". Each list is kept exactly as Gson parses it. Nothing
 * merges them or removes duplicates, so a caller picks the list it needs and must handle any of
 * them being null.
 */
package com.zalravia.logicprocessor.model.course.api;

import com.google.gson.annotations.SerializedName;
import com.zalravia.logicprocessor.model.course.YQCourseList;

import java.util.List;

/**
 * Reply of course/search_course_list: matching course ids, videos and video groups.
 */
public class YQCourseSearchIdsModel {
    @SerializedName("course_ids")
    private List<Integer> courseIds;
    /**
     * video and videos are distinct fields bound to distinct keys; renaming either changes which
     * key it reads.
     */
    private List<YQCourseList> video;
    private List<YQCourseList> videos;
    @SerializedName("video_groups")
    private List<YQCourseList> videoGroups;
    @SerializedName("all_video")
    private List<YQCourseList> allVideo;

    public List<Integer> getCourseIds() {
        return courseIds;
    }

    public void setCourseIds(List<Integer> courseIds) {
        this.courseIds = courseIds;
    }

    public List<YQCourseList> getVideo() {
        return video;
    }

    public void setVideo(List<YQCourseList> video) {
        this.video = video;
    }

    public List<YQCourseList> getVideos() {
        return videos;
    }

    public void setVideos(List<YQCourseList> videos) {
        this.videos = videos;
    }

    public List<YQCourseList> getVideoGroups() {
        return videoGroups;
    }

    public void setVideoGroups(List<YQCourseList> videoGroups) {
        this.videoGroups = videoGroups;
    }

    public List<YQCourseList> getAllVideo() {
        return allVideo;
    }

    public void setAllVideo(List<YQCourseList> allVideo) {
        this.allVideo = allVideo;
    }
}
