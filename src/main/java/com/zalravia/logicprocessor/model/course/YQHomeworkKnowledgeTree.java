package com.zalravia.logicprocessor.model.course;

/**
 * Knowledge tree of a homework paper.
 */
public class YQHomeworkKnowledgeTree {
}
