/*
 * Runs local reads and writes off the main thread through RxJava 2: work runs on the io scheduler,
 * and items or completion are delivered on the Android main thread. One lazily created instance is
 * shared, built with double-checked locking over a volatile field. Reads push items to a
 * reactive-streams Subscriber. Writes run an Action as a Completable and either report to the
 * caller's observer or drop errors.
 */
package com.zalravia.logicprocessor.model;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.CompletableObserver;
import io.reactivex.Flowable;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

import org.reactivestreams.Subscriber;

/**
 * description：本地数据读写帮助类
 */
public class YQLocalDataSourceHelper {

    private static volatile YQLocalDataSourceHelper mInstance;

    // 私有构造
    private YQLocalDataSourceHelper() {
    }

    // 单例模式
    public static YQLocalDataSourceHelper getInstance() {
        // The unlocked check skips the lock once the instance exists; the locked re-check stops
        // two threads that both saw null from each creating one.
        if (mInstance == null) {
            synchronized (YQLocalDataSourceHelper.class) {
                if (mInstance == null) {
                    mInstance = new YQLocalDataSourceHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * 读取数据
     */
    public <T> T executeRead(FlowableOnSubscribe<T> observable, Subscriber<T> subscriber) {
        // With BackpressureStrategy.ERROR, an emitter that outpaces the subscriber's requests ends
        // the stream with a MissingBackpressureException instead of queueing items. The null
        // return carries nothing; results reach only the subscriber.
        Flowable.create(observable, io.reactivex.BackpressureStrategy.ERROR).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
        return null;
    }

    /**
     * 读取数据，数据源为 Observable 形式
     */
    public <T> T executeRead(ObservableOnSubscribe<T> observable, Subscriber<T> subscriber) {
        // Same threads and delivery as the Flowable form; items are buffered for the subscriber.
        Observable.create(observable)
                .toFlowable(io.reactivex.BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
        return null;
    }

    /**
     * executeWrite with error
     */
    public void executeWrite(io.reactivex.functions.Action body, CompletableObserver error) {
        io.reactivex.Completable.fromAction(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(error);
    }

    /**
     * executeWrite ignore error
     */
    public void executeWrite(io.reactivex.functions.Action body) {
        // onErrorComplete turns any failure of body into normal completion, so no error reaches a
        // handler.
        io.reactivex.Completable.fromAction(body)
                .onErrorComplete()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }
}
