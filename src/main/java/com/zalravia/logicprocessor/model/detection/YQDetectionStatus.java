package com.zalravia.logicprocessor.model.detection;

/**
 * States of an answer in the entry detection views.
 */
public enum YQDetectionStatus {
    NORMAL, ERROR, CORRECTED
}
