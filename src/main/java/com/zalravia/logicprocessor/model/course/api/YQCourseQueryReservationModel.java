package com.zalravia.logicprocessor.model.course.api;

/**
 * Reply of the course reservation query.
 */
public class YQCourseQueryReservationModel {
}
