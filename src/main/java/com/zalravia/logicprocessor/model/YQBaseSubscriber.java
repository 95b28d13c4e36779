/*
 * Reactive Streams Subscriber that requests exactly one item and never requests more, so onSuccess
 * runs at most once per subscription. Errors reach onFailure wrapped in ApiException, and
 * completion is ignored.
 */
package com.zalravia.logicprocessor.model;

import com.zalravia.extensible.request.ApiException;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public abstract class YQBaseSubscriber<T> implements Subscriber<T> {

    @Override
    public void onSubscribe(Subscription s) {
        s.request(1);
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        onFailure(new ApiException(e));
    }

    @Override
    public void onComplete() {
    }

    protected abstract void onFailure(ApiException exception);

    protected abstract void onSuccess(T t);
}
