package com.zalravia.logicprocessor.model.course.coursedata;

import com.zalravia.logicprocessor.model.mission.api.YQComments;

import java.util.List;

/**
 * One page of course comments.
 */
public class YQCourseEvaluation {
    private List<YQComments.CommentsBean> comments;

    public List<YQComments.CommentsBean> getComments() {
        return comments;
    }

    public void setComments(List<YQComments.CommentsBean> comments) {
        this.comments = comments;
    }
}
