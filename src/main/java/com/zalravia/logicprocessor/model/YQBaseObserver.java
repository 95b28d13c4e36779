/*
 * Base RxJava Observer that sends each item to onSuccess. Each error has its stack trace printed
 * and then goes to onFailure wrapped in ApiException. Subscription and completion are ignored.
 */
package com.zalravia.logicprocessor.model;

import com.zalravia.extensible.request.ApiException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class YQBaseObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        onFailure(new ApiException(e));
    }

    @Override
    public void onComplete() {
    }

    protected abstract void onFailure(ApiException exception);

    protected abstract void onSuccess(T t);
}
