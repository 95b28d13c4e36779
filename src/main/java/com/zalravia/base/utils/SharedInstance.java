/*
 * Holds one lazily built instance in a nested holder class, created on the first getInstance call.
 */
package com.zalravia.base.utils;

/**
 * 单例方式实例化
 *
 * 此类只需要作为类的架子即可
 */
public class SharedInstance {

    public static SharedInstance getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        public static final SharedInstance INSTANCE = new SharedInstance();
    }
}
