/*
 * Wraps the list of YQCourseDetailsComments parsed from the "comments" key; the list is null when
 * that key is missing.
 */
package com.zalravia.logicprocessor.model.course.coursedata;


import java.util.List;

/**
 * One page of course comments.
 */
public class YQCourseEvaluation {
    private List<YQCourseDetailsComments> comments;

    public List<YQCourseDetailsComments> getComments() {
        return comments;
    }

    public void setComments(List<YQCourseDetailsComments> comments) {
        this.comments = comments;
    }
}
