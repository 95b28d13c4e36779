/*
 * Callback pair for requests whose success carries no data, reporting failure as ApiException.
 */
package com.zalravia.logicprocessor.model.lightlearn.repository;

import com.zalravia.extensible.request.ApiException;

public interface YQILightCallback {

    /**
     * 请求成功时的回调
     */
    void onSuccess();

    /**
     * 请求失败时的回调
     *
     * @param e 错误异常
     */
    void onFailure(ApiException e);

}
