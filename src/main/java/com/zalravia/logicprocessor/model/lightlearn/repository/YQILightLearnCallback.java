package com.zalravia.logicprocessor.model.lightlearn.repository;

import com.zalravia.extensible.request.ApiException;

/**
 * Generic variant: success delivers the response data as type T.
 */
public interface YQILightLearnCallback<T> {

    /**
     * 请求成功时的回调
     *
     * @param data 接口返回的数据
     */
    void onSuccess(T data);

    /**
     * 请求失败时的回调
     *
     * @param e 错误异常
     */
    void onFailure(ApiException e);

}
