package com.zalravia.base.utils;

import android.content.Context;

/**
 * Sensor-driven screen orientation of the player screens; all work is AutoRotateHelper's.
 */
public class OrientationHelper extends AutoRotateHelper {

    public OrientationHelper(Context context, OrientationCallback orientationCallback) {
        super(context, orientationCallback);
    }

    public OrientationHelper(Context context, OrientationCallback orientationCallback, RotationCallback rotationCallback) {
        super(context, orientationCallback, rotationCallback);
    }
}
