package com.zalravia.base.utils;

/**
 * The SDK consent gate under the name some screens use: PermissionHelper.INSTANCE is
 * SdkInitializer's gate (see SdkInitializer for the scene codes).
 */
public class PermissionHelper {

    public static final SdkInitializer.Gate INSTANCE = SdkInitializer.helper;

    private PermissionHelper() {
    }
}
