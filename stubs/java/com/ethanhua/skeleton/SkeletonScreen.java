package com.ethanhua.skeleton;

/**
 * Stand-in for Skeleton's SkeletonScreen (com.ethanhua.skeleton, not served on Maven Central): a
 * placeholder shown in place of content while it loads.
 */
public interface SkeletonScreen {

    void show();

    void hide();
}
