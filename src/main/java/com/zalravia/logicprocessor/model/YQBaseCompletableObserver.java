package com.zalravia.logicprocessor.model;

import com.zalravia.extensible.request.ApiException;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

/**
 * Sends any error to onFailure, wrapped in ApiException. Completion calls onSuccess; subscription is ignored.
 */
public abstract class YQBaseCompletableObserver implements CompletableObserver {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {
        onFailure(new ApiException(e));
    }

    @Override
    public void onComplete() {
        onSuccess();
    }

    protected abstract void onFailure(ApiException exception);

    protected abstract void onSuccess();
}
