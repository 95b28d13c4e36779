/*
 * Generic two-outcome callback: a failure with an ApiException, or success carrying data.
 */
package com.zalravia.logicprocessor.model.course.repository;

import com.zalravia.extensible.request.ApiException;

public interface YQICourseCallback<T> {

    void onFailure(ApiException exception);

    void onSuccess(T data);
}
