package com.zalravia.base.utils.permission;

/**
 * A permission request callback (PermissionRequest): onAllPermissionsGranted once everything asked
 * for is granted, onPermissionDenied for a refusal.
 */
public abstract class PermissionCallback extends PermissionRequest {
}
