package com.zalravia.logicprocessor.model.course.api;

/**
 * Reply of the agreement personal data query.
 */
public class YQProtocolDataModel {
}
