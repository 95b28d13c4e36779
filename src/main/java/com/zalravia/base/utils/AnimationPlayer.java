package com.zalravia.base.utils;

/**
 * Frame animations played once in an ImageView, under the name some screens use; the work is
 * AnimationHelper's single instance.
 */
public class AnimationPlayer {

    private AnimationPlayer() {
    }

    public static AnimationHelper getInstance() {
        return AnimationHelper.getInstance();
    }
}
