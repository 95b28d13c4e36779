package com.zalravia.base.utils;

/**
 * The SDK consent gate under the name some screens use (SdkInitializer, scene codes there).
 */
public class SdkSceneHelper {

    public static final SdkSceneHelper INSTANCE = new SdkSceneHelper();

    private SdkSceneHelper() {
    }

    /** Runs the action once the scene's SDK is allowed. */
    public void runWithScene(int scene, Object activity, SdkInitializer.GrantListener action) {
        SdkInitializer.helper.runGated(scene, activity, action);
    }
}
