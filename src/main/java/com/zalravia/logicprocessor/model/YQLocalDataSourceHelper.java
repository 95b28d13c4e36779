package com.zalravia.logicprocessor.model;

import q.a.d1.b;
import q.a.f_2;
import q.a.l_2;
import q.a.o_2;
import q.a.s0.d.a_2;

import v.d.c;

/**
 * description：本地数据读写帮助类
 */
public class YQLocalDataSourceHelper {

    /**
     * volatile so the double-checked lock in getInstance never hands out a partly built instance.
     */
    private static volatile YQLocalDataSourceHelper mInstance;

    // 私有构造
    private YQLocalDataSourceHelper() {
    }

    // 单例模式
    public static YQLocalDataSourceHelper getInstance() {
        // Locks only while unset. The second check stops two racing threads from each creating an
        // instance.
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
    public <T> T executeRead(o_2<T> observable, c<T> subscriber) {
        // Always returns null, so results reach only the subscriber.
        l_2.v1(observable, q.a.b.ERROR).k6(b.c()).k4(a_2.c()).e(subscriber);
        return null;
    }

    /**
     * executeWrite with error
     */
    public void executeWrite(q.a.w0.a_2 body, f_2 error) {
        q.a.c.R(body)
                .J0(b.c())
                .n0(a_2.c())
                .a(error);
    }

    /**
     * executeWrite ignore error
     */
    public void executeWrite(q.a.w0.a_2 body) {
        q.a.c.R(body)
                .J0(b.c())
                .n0(a_2.c())
                .F0();
    }
}
