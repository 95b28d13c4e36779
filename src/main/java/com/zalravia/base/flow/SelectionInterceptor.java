/*
 * Lets callers refuse selection of the tag at a given position.
 */
package com.zalravia.base.flow;

/**
 * 选择拦截器
 */
public interface SelectionInterceptor {

    boolean canSelect(int position);
}
