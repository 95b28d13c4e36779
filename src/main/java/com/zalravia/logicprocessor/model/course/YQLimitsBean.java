package com.zalravia.logicprocessor.model.course;

/**
 * Limits attached to a course component.
 */
public class YQLimitsBean {
}
