/*
 * A single static method that returns at once, doing nothing.
 */
package com.zalravia.base;

/**
 * 空操作
 */
public class NoOp {

    public static void doNothing() {
    }
}
