package com.zalravia.base.utils;

/**
 * The storage helpers (folders in the app's external files dir, free space, deleting downloaded
 * files) under the name some screens use; all work is StorageUtils'.
 */
public class TempFileDeleter extends StorageUtils {
}
