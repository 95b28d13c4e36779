package com.zalravia.logicprocessor.model.course;

/**
 * Reply of teacher/query: the reservable teacher.
 */
public class YQReserveTeacher {
}
