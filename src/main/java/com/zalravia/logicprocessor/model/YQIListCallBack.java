package com.zalravia.logicprocessor.model;

import com.zalravia.extensible.request.ApiException;

import java.util.List;

/**
 * description：业务请求回调接口
 */
public interface YQIListCallBack<T> {

    /**
     * 请求成功
     */
    void onSuccess(List<T> data);

    /**
     * 请求失败
     */
    void onFailure(ApiException e);
}
