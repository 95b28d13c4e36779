package com.zalravia.logicprocessor.model;

import com.zalravia.extensible.request.ApiException;

/**
 * description：业务回调接口
 */

public interface YQResponseCallback {
    /**
     * 请求成功
     */
    void onSuccess();

    /**
     * 请求失败
     */
    void onFailure(ApiException e);
}
