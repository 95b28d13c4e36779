/*
 * Checks and opens the overlay and runtime permissions, choosing a ROM-specific helper class
 * whenever RomCheck identifies the device. hasPermissions tests each permission against app-ops
 * and the standard grant check. checkOverlayPermission picks either a helper or a reflective
 * Settings.canDrawOverlays call, depending on the SDK level and the ROM. openPermissionSettings
 * sends the user to a settings screen by the same kind of routing. Every method is static except
 * checkOverlayPermission, which is called on an instance.
 */
package com.zalravia.base.utils.rom;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.AppOpsManagerCompat;
import androidx.core.content.ContextCompat;

import com.zalravia.base.utils.RomUtils.RomCheck;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
	public final static String TAG = "PermissionUtils";

	/**
	 * Starts as true, so a device below Android 6.0 that is not a B ROM, or a reflective call that
	 * throws, both report that overlays can be drawn.
	 */
	private static boolean canDrawOverlaysCompat(Context context) {
		boolean canDraw = true;
		if (RomCheck.isHelperBRom()) {
			canDraw = RomPermissionHelperB.checkPermission(context);
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				try {
					// Settings.canDrawOverlays is reached by reflection; any lookup or invocation
					// failure is logged and leaves canDraw unchanged.
					Class clazz = Settings.class;
					Method canDrawOverlays = clazz.getDeclaredMethod("canDrawOverlays", Context.class);
					canDraw = (Boolean) canDrawOverlays.invoke(null, context);
				} catch (Exception e) {
					Log.e(TAG, Log.getStackTraceString(e));
				}
			}
		}
		return canDraw;
	}

	/**
	 * Wraps the single permission in a one-element list so the same checks as hasPermissions
	 * apply.
	 */
	public static boolean hasPermission(@NonNull Context context, @NonNull final String permission) {
		List<String> permissions = new ArrayList<String>();
		permissions.add(permission);
		return hasPermissions(context, permissions);
	}

	public static boolean hasPermissions(@NonNull Context context, @NonNull final List<String> permissions) {
		// Below Android 6.0 there are no runtime grants to check, so any list reports true.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}
		// result is never set to false: the loop returns false at the first permission that fails
		// and true otherwise, including for an empty list.
		boolean result = true;
		for (String permission : permissions) {
			try {
				String opStr = AppOpsManagerCompat.permissionToOp(permission);
				// A permission with no app-op mapping skips the app-op checks and also the
				// checkSelfPermission test, so it counts as held.
				if (TextUtils.isEmpty(opStr)) {
					continue;
				}
				int mode = AppOpsManagerCompat.noteOp(context, opStr, Process.myUid(), context.getPackageName());
				// Only MODE_IGNORED counts as a refusal here and in the second check below; any
				// other mode falls through to the normal grant check.
				if (mode == AppOpsManager.MODE_IGNORED) {
					return false;
				}
				AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
				// The second app-op check uses the framework AppOpsManager with
				// Binder.getCallingUid(), while noteOp above uses this process's uid.
				if (appOps.checkOp(AppOpsManager.permissionToOp(permission), Binder.getCallingUid(), context.getPackageName()) == AppOpsManager.MODE_IGNORED) {
					return false;
				}

				if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			} catch (Exception e) {
				Log.e(TAG, "[hasPermission] error ", e);
			}
		}
		return result;
	}

	/**
	 * The RomCheck tests are tried in a fixed order, so a device that matches several of them
	 * takes the first matching branch.
	 */
	public static void openPermissionSettings(Context context) throws NoSuchFieldException, IllegalAccessException {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			if (RomCheck.isHelperCRom()) {
				RomPermissionHelperC.applyPermission(context);
			} else if (RomCheck.isHelperBRom()) {
				RomPermissionHelperB.applyPermission(context);
			} else if (RomCheck.isHelperARom()) {
				RomPermissionHelperA.applyPermission(context);
			} else if (RomCheck.isHelperFRom()) {
				RomPermissionHelperF.applyPermission(context);
			} else if (RomCheck.isHelperDRom()) {
				RomPermissionHelperD.applyPermission(context);
			} else {
				RomCheck.openFallbackSettings(context);
			}
		} else {
			//6.0以上
			if (RomCheck.isHelperBRom()) {
				RomPermissionHelperB.applyPermission(context);
			} else if (RomCheck.isHelperDRom() || RomCheck.isSettingsFallbackRom() || RomCheck.isHelperARom() || RomCheck.isOtherSettingsFallbackRom()) {
				RomCheck.openFallbackSettings(context);
			} else if (RomCheck.isHelperCRom()) {
				RomPermissionHelperC.applyPermissionAboveM(context);
			} else {
				RomCheck.applyDefaultPermission(context);
			}
		}
	}

	/**
	 * Below 6.0 each known ROM has its own helper check. From 6.0 on only the B ROM uses a helper,
	 * and every other ROM, known or not, goes through canDrawOverlaysCompat.
	 */
	public boolean checkOverlayPermission(Context context) {
		boolean canDraw = false;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			if (RomCheck.isHelperCRom()) {
				canDraw = RomPermissionHelperC.checkPermission(context);
			} else if (RomCheck.isHelperBRom()) {
				canDraw = RomPermissionHelperB.checkPermission(context);
			} else if (RomCheck.isHelperARom()) {
				canDraw = RomPermissionHelperA.checkPermission(context);
			} else if (RomCheck.isHelperFRom()) {
				canDraw = RomPermissionHelperF.checkPermission(context);
			} else if (RomCheck.isHelperDRom()) {
				canDraw = RomPermissionHelperD.checkPermission(context);
			} else {
				// On an unmatched ROM below 6.0, canDrawOverlaysCompat skips the reflective call
				// and returns true.
				canDraw = canDrawOverlaysCompat(context);
			}
		} else {
			if (RomCheck.isHelperBRom()) {
				canDraw = RomPermissionHelperB.checkPermission(context);
			} else if (RomCheck.isHelperDRom()) {
				canDraw = canDrawOverlaysCompat(context);
			} else if (RomCheck.isSettingsFallbackRom()) {
				canDraw = canDrawOverlaysCompat(context);
			} else if (RomCheck.isHelperARom()) {
				canDraw = canDrawOverlaysCompat(context);
			} else if (RomCheck.isOtherSettingsFallbackRom()) {
				canDraw = canDrawOverlaysCompat(context);
			} else if (RomCheck.isHelperCRom()) {
				canDraw = canDrawOverlaysCompat(context);
			} else {
				canDraw = canDrawOverlaysCompat(context);
			}
		}
		return canDraw;
	}

}
