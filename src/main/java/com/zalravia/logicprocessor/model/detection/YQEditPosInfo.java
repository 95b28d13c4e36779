package com.zalravia.logicprocessor.model.detection;

/**
 * Selection state kept for one blank position of a choice-fill question.
 */
public class YQEditPosInfo {
}
