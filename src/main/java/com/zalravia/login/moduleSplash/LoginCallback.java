package com.zalravia.login.moduleSplash;

import com.zalravia.extensible.request.ApiException;

/**
 * Receives the result of a password login: the logged-in user, a failed request, or the code of
 * an account that is being closed or is closed.
 */
public interface LoginCallback<T> {

    void onSuccess(T data);

    void onFailure(ApiException exception);

    /**
     * 账号注销中或已注销
     */
    void onAccountClose(int code);
}
