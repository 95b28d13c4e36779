package com.zalravia.logicprocessor.model.mission;

import com.zalravia.logicprocessor.model.lightlearn.YQVideoGroupBean;

/**
 * Reply of video/query: the explanation video of a question.
 */
public class YQQuestionVideoModel {
    private YQVideoGroupBean video;

    public YQVideoGroupBean getVideo() {
        return video;
    }

    public void setVideo(YQVideoGroupBean video) {
        this.video = video;
    }
}
