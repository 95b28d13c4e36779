package com.zalravia.logicprocessor.model;

/**
 * Reply of calls that carry no data beyond success (the ok status is taken off by the converter).
 */
public class YQResponseSuccessModel {
}
