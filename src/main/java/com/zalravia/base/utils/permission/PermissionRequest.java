package com.zalravia.base.utils.permission;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.base.utils.PreferenceStore;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Tracks the permissions still awaiting a result and posts the callbacks on mainLooper, which is
 * the main looper unless another is passed in. Permissions must be added with
 * addPendingPermissions before their results arrive. If they are not, the first grant finds the
 * set already empty and reports all granted.
 */
public abstract class PermissionRequest {
	private static final String TAG = "i";

	private final Set<String> pendingPermissions = new HashSet<>(1);

	private Looper mainLooper = Looper.getMainLooper();

	public PermissionRequest() {
	}

	public PermissionRequest(@NonNull Looper looper) {
		mainLooper = looper;
	}

	/**
	 * Handler for permission request result
	 *
	 * @param permission  The permission being requested.
	 * @param grantResult The result. Either {@link PackageManager#PERMISSION_GRANTED PERMISSION_GRANTED} or
	 *                    {@link PackageManager#PERMISSION_DENIED PERMISSION_DENIED}
	 * @return True if a result callback was posted.
	 */
	protected final synchronized boolean onPermissionResult(@NonNull String permission, int grantResult) {
		boolean allProcessed = false;
		if (grantResult == PackageManager.PERMISSION_GRANTED) {
			allProcessed = updatePermissionStatus(permission, PermissionStatus.GRANTED, 0);
		} else {
			// A denial is written to both stores at once (false and status 2), before the callback
			// runs. Status 1 means granted and 2 means denied.
			PreferenceStore.getInstance().putBoolean(permission, false);
			PreferenceHelper.getInstance().putInt(permission + "_STATUS", 2);
			allProcessed = updatePermissionStatus(permission, PermissionStatus.DENIED, 0);
		}
		return allProcessed;
	}

	/**
	 * Update the permission status.
	 *
	 * @param permission       The permission to be handled. The permission must be prepared used {@link #addPendingPermissions(String[])}
	 * @param status           New status of the permission.
	 * @param aggregateStatus2 When 0, {@link #onAllPermissionsGranted()} is called once no permission is pending.
	 * @return True if a result callback was posted.
	 */
	protected final synchronized boolean updatePermissionStatus(@NonNull String permission,
																PermissionStatus status,
																int aggregateStatus2) {
		// Removing first makes a duplicate or unknown result harmless. A grant returns false while
		// other permissions are still pending.
		pendingPermissions.remove(permission);
		if (status == PermissionStatus.GRANTED) {
			if (pendingPermissions.isEmpty()) {
				new Handler(mainLooper).post(new Runnable() {
					@Override
					public void run() {
						// Any value other than 0 still stores the grant but skips
						// onAllPermissionsGranted.
						if (aggregateStatus2 == PermissionStatus.GRANTED.ordinal()) {
							onAllPermissionsGranted();
						}
						PreferenceStore.getInstance().putBoolean(permission, true);
						PreferenceHelper.getInstance().putInt(permission + "_STATUS", 1);
					}
				});
				return true;
			}
			PreferenceStore.getInstance().putBoolean(permission, true);
			PreferenceHelper.getInstance().putInt(permission + "_STATUS", 1);
		} else if (status == PermissionStatus.DENIED) {
			// A denial posts even while other permissions are pending. When the runnable runs,
			// every permission still pending is stored as denied too.
			new Handler(mainLooper).post(new Runnable() {
				@Override
				public void run() {
					onPermissionDenied(permission);
					for (String pendingPermission : pendingPermissions) {
						PreferenceStore.getInstance().putBoolean(pendingPermission, false);
						PreferenceHelper.getInstance().putInt(pendingPermission + "_STATUS", 2);
					}
				}
			});
			return true;
		} else if (status == PermissionStatus.NOT_FOUND) {
			// A permission that is not required and not found is reported as denied. A required
			// one falls through and is treated like a grant.
			if (!isPermissionRequired(permission)) {
				new Handler(mainLooper).post(new Runnable() {
					@Override
					public void run() {
						onPermissionDenied(permission);
						PreferenceStore.getInstance().putBoolean(permission, false);
						PreferenceHelper.getInstance().putInt(permission + "_STATUS", 2);
					}
				});
				return true;
			}

			if (pendingPermissions.isEmpty()) {
				new Handler(mainLooper).post(new Runnable() {
					@Override
					public void run() {
						if (aggregateStatus2 == PermissionStatus.GRANTED.ordinal()) {
							onAllPermissionsGranted();
						}
						PreferenceStore.getInstance().putBoolean(permission, true);
						PreferenceHelper.getInstance().putInt(permission + "_STATUS", 1);
					}
				});
				return true;
			}
		}
		return false;
	}

	/**
	 * Adds the permissions that still await a result.
	 *
	 * @param permissions , the permissions to be requested
	 */
	protected final synchronized void addPendingPermissions(@NonNull String[] permissions) {
		Collections.addAll(pendingPermissions, permissions);
	}

	/**
	 * Callback when a permission request is denied.
	 *
	 * @param permission , the denied permission
	 */
	public abstract void onPermissionDenied(String permission);

	/**
	 * Callback when all pending permissions are granted.
	 */
	public abstract void onAllPermissionsGranted();

	/**
	 * Check if the permission is required or not.
	 *
	 * @param permission Permission to check.
	 * @return True, default value.
	 */
	public synchronized boolean isPermissionRequired(String permission) {
		// Every permission counts as required by default, so NOT_FOUND acts as a grant unless a
		// subclass overrides this.
		return true;
	}
}
