package com.zalravia.base.utils;

/**
 * The material / question layout helper under the name some pagers use; DraggableLayoutHelper's
 * single instance.
 */
public class OnFinishListener {

    private OnFinishListener() {
    }

    public static DraggableLayoutHelper getInstance() {
        return DraggableLayoutHelper.getInstance();
    }
}
