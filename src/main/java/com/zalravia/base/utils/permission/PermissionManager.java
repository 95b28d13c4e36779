package com.zalravia.base.utils.permission;

import android.Manifest;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.zalravia.R;
import com.zalravia.account.AppContext;
import com.zalravia.base.ActivityHost;
import com.zalravia.base.dialog.YQPermissionsSceneCopyDialog;
import com.zalravia.api.AppConstants;
import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.base.utils.PermissionSettingsJumper;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.SdkInitializer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Callers reach it only through getInstance, and every public instance method is synchronized on
 * that single instance.
 */
public class PermissionManager {
    private static final String TAG = "h";
    /**
     * Created lazily by getInstance and never reset, so the manifest permission set is read only
     * once per process.
     */
    private static PermissionManager instance;

    /**
     * Permissions with a system prompt in flight: added right before
     * ActivityCompat.requestPermissions and removed in onRequestPermissionsResult, so
     * filterUnrequestedPermissions does not ask for the same permission again while a prompt is
     * open.
     */
    private final Set<String> pendingPermissions = new HashSet<String>(1);
    /**
     * Permissions this package declares, filled once by loadManifestPermissions. A permission
     * absent here counts as held in hasPermission and is reported NOT_FOUND instead of being
     * requested.
     */
    private final Set<String> manifestPermissions = new HashSet<String>(1);

    /**
     * Registered result listeners, held through WeakReference so a caller's PermissionRequest can
     * still be collected; cleared references are dropped by removeCallback and
     * onRequestPermissionsResult.
     */
    private final List<WeakReference<PermissionRequest>> callbacks = new ArrayList<WeakReference<PermissionRequest>>(1);
    /**
     * Chained step requests created here, kept until their result arrives.
     */
    private final List<PermissionRequest> activeRequests = new ArrayList<PermissionRequest>(1);
    /**
     * Preference-key groups from AppConstants; resetGroupStatus and setPermissionDescription find
     * the group of a scene key by list membership, checking storage, camera, microphone and
     * calendar in that order.
     */
    private final List<String> storagePermissions = Arrays.asList(AppConstants.EXTERNAL_PREFERENCE_KEYS);
    private final List<String> cameraPermissions = Arrays.asList(AppConstants.CAMERA_PREFERENCE_KEYS);
    private final List<String> micPermissions = Arrays.asList(AppConstants.RECORD_AUDIO_PREFERENCE_KEYS);
    private final List<String> calendarPermissions = Arrays.asList(AppConstants.CALENDAR_PREFERENCE_KEYS);

    /**
     * Private so that getInstance is the only way in; the manifest scan happens here, once.
     */
    private PermissionManager() {
        loadManifestPermissions();
    }

    /**
     * Invoked by requestPermissionsWithCallback when it shows the all-refused settings dialog or
     * when one of its group steps is denied.
     */
    public interface FinishCallback {
        void onFinish();
    }

    /**
     * Reports the outcome of requestPushNotification: onNotificationEnabled when notifications are
     * already on, otherwise onChoice with 1 for the positive button of the push dialog and 0 for
     * the negative one.
     */
    public interface PushCallback {
        void onChoice(int value);

        void onNotificationEnabled();
    }

    /**
     * Tip toast state: title and content are set by setPermissionDescription, and currentGroup
     * holds the scene key last prompted, read by resetGroupStatus after the result. currentGroup
     * starts empty, which matches no group.
     */
    private String dialogTitle = "";
    private String dialogContent = "";
    private String currentGroup = "";

    /**
     * Lazily creates the single instance on first call; the constructor reads the manifest through
     * AppContext, so that context must be available by then.
     */
    public static PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    /**
     * Checks each permission with hasPermission, so undeclared permissions count as held. The &=
     * keeps evaluating every entry; an empty array returns true and a null context returns false.
     */
    public synchronized boolean hasAllPermissions(@Nullable Context context, @NonNull String[] permissions) {
        if (context == null) {
            return false;
        }

        boolean hasAllPermissions = true;
        for (String permission : permissions) {
            hasAllPermissions &= hasPermission(context, permission);
        }

        return hasAllPermissions;
    }

    public synchronized boolean hasPermission(@Nullable Context context, @NonNull String permission) {
        if (context == null) {
            return false;
        }
        // Held means granted at runtime or not declared in the manifest at all, so a permission
        // the app never declares does not block the caller.
        return PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, permission)
                || !manifestPermissions.contains(permission);
    }

    /**
     * Applies the hasPermission test in order and stops at the first permission that is neither
     * granted nor undeclared. Unlike hasAllPermissions, an empty list returns false because the
     * result starts false and the loop never runs; for {CAMERA} with CAMERA declared and denied it
     * returns false on the first pass.
     */
    public synchronized boolean hasAllPermissionsList(@Nullable Context context, @NonNull List<String> permissions) {
        if (context == null) {
            return false;
        }

        boolean hasAllPermissions = false;
        for (int i = 0; i < permissions.size(); i++) {
            hasAllPermissions = PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, permissions.get(i))
                    || !manifestPermissions.contains(permissions.get(i));
            if (!hasAllPermissions) {
                return hasAllPermissions;
            }
        }

        return hasAllPermissions;
    }

    @NonNull
    private synchronized String[] getManifestPermissions(@NonNull ActivityHost activity) {
        List<String> pendingRequests = new ArrayList<String>(1);
        PackageInfo packageInfo = null;

        try {
            packageInfo = activity.getHostPackageManager().getPackageInfo(activity.getHostPackageName(), PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        if (packageInfo != null && packageInfo.requestedPermissions != null) {
            for (String permission : packageInfo.requestedPermissions) {
                pendingRequests.add(permission);
            }
        }
        return pendingRequests.toArray(new String[pendingRequests.size()]);
    }

    /**
     * Only the runtime grant counts here: unlike hasPermission, an undeclared permission is
     * reported as not granted. The request methods use this stricter test to choose what to ask
     * for.
     */
    public synchronized boolean isGranted(@Nullable Context context, @NonNull String permission) {
        if (context != null
                && PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, permission)) {
            return true;
        }
        return false;
    }

    /**
     * Must receive the system result for every prompt started here, all of which use request code
     * 1. length is the shorter of the two arrays so a mismatched pair cannot index past either
     * one.
     */
    public synchronized void onRequestPermissionsResult(@NonNull String[] permissions, @NonNull int[] grantResults) {
        int length = permissions.length;
        if (grantResults.length < length) {
            length = grantResults.length;
        }
        // A callback is dropped once it is gone or has consumed one of the results
        for (Iterator<WeakReference<PermissionRequest>> iterator = callbacks.iterator(); iterator.hasNext(); ) {
            PermissionRequest callback = iterator.next().get();
            // i walks the results in order until the callback's onPermissionResult returns true; a
            // collected callback (null) stops the loop at i = 0. With an empty result array i
            // stays at 0 = length and every callback stays registered.
            int i = 0;
            while (i < length && callback != null && !callback.onPermissionResult(permissions[i], grantResults[i])) {
                ++i;
            }
            if (i < length) {
                iterator.remove();
                // Releases the strong reference taken in requestPermissionGroupWithCallback so the
                // finished step can be collected.
                activeRequests.remove(callback);
            }
        }
        // Clears the in-flight marks for every returned permission, so a later call may prompt for
        // them again.
        for (int i = 0; i < length; ++i) {
            pendingPermissions.remove(permissions[i]);
        }
        PermissionTipToast.getInstance().flush();
        // Runs after every result, granted or denied, for the group set by the most recent
        // setPermissionDescription call.
        resetGroupStatus();
    }

    /**
     * Finds the key group that contains currentGroup and writes 1 to every key of that group, so
     * all scenes sharing the permission are switched on together. Example: if currentGroup is a
     * camera scene key, each key in cameraPermissions is set to 1. A key in no group, including
     * the initial empty value, leaves the list empty and nothing is written.
     */
    private void resetGroupStatus() {
        if (currentGroup == null) {
            return;
        }
        List<String> currentPermissions = new ArrayList<>();
        if (storagePermissions.contains(currentGroup))
            currentPermissions = storagePermissions;
        else if(cameraPermissions.contains(currentGroup))
            currentPermissions = cameraPermissions;
        else if(micPermissions.contains(currentGroup))
            currentPermissions = micPermissions;
        else if(calendarPermissions.contains(currentGroup))
            currentPermissions = calendarPermissions;

        if(currentPermissions.size() == 0) return;

        for(String key : currentPermissions){
            PreferenceHelper.getInstance().putInt(key,1);
        }
    }

    /**
     * Sorts permissions into three outcomes: undeclared ones are reported NOT_FOUND and granted
     * ones GRANTED to permissionRequest with the given status, while denied ones are returned for
     * prompting unless already in pendingPermissions. A denied permission that is already in
     * flight is neither returned nor reported, leaving its result to the prompt already open.
     */
    @NonNull
    private List<String> filterUnrequestedPermissions(@NonNull Activity activity, @NonNull String[] permissions,
                                                      @Nullable PermissionRequest permissionRequest, int status) {
        List<String> filteredPermissions = new ArrayList<String>(permissions.length);
        for (String permission : permissions) {
            if (!manifestPermissions.contains(permission)) {
                if (permissionRequest != null) {
                    permissionRequest.updatePermissionStatus(permission, PermissionStatus.NOT_FOUND, status);
                }
            } else if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(activity, permission)) {
                if (!pendingPermissions.contains(permission)) {
                    filteredPermissions.add(permission);
                }
            } else if (permissionRequest != null) {
                permissionRequest.updatePermissionStatus(permission, PermissionStatus.GRANTED, status);
            }
        }
        return filteredPermissions;
    }

    /**
     * Used below Android M, where permissions are granted at install time, so each permission's
     * state is only reported as NOT_FOUND, DENIED or GRANTED and no prompt is shown. Does nothing
     * when permissionRequest is null.
     */
    private void checkPermissionStatus(@NonNull Activity activity, @NonNull String[] permissions,
                                       @Nullable PermissionRequest permissionRequest, int status) {
        for (String permission : permissions) {
            if (permissionRequest != null) {
                if (!manifestPermissions.contains(permission)) {
                    permissionRequest.updatePermissionStatus(permission, PermissionStatus.NOT_FOUND, status);
                } else if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(activity, permission)) {
                    permissionRequest.updatePermissionStatus(permission, PermissionStatus.DENIED, status);
                } else {
                    permissionRequest.updatePermissionStatus(permission, PermissionStatus.GRANTED, status);
                }
            }
        }
    }

    /**
     * Order of checks: a settings dialog if every permission has a stored false flag in
     * PreferenceStore and is not held; a settings dialog if any not-held permission has a nonzero
     * "_STATUS" value in PreferenceHelper; the scene-consent path when all are held; otherwise a
     * step-by-step system request. preKeys must be non-empty and, on the request path, at least as
     * long as the permissions being requested, since it is indexed by step.
     */
    public synchronized void requestPermissionsWithCallback(@Nullable ActivityHost
                                                                    activity, @NonNull String[]
                                                                    permissions, @NonNull String[] preKeys, @Nullable PermissionRequest permissionRequest, String dialogTitle, String dialogDescription, FinishCallback mFinishCallback) {
        if (activity == null) {
            return;
        }
        String[] requestPermissions = permissions;
        List<String> hasCheckPermission = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (!PreferenceStore.getInstance().getBoolean2(permissions[i], true)
                    && !hasPermission(activity.getAppContext(), permissions[i])) {
                hasCheckPermission.add(permissions[i]);
            }
        }
        // Example: for {CAMERA, RECORD_AUDIO} with both flags false and neither held, size 2 >= 2
        // and the dialog is shown; with only CAMERA flagged, 1 < 2 and the checks go on. An empty
        // permissions array also takes this branch, since 0 >= 0.
        if (hasCheckPermission.size() >= permissions.length) {
            // The title strips full-width question marks from dialogTitle and prefixes a fixed
            // character; the positive button opens the app's system details page and the negative
            // button has no listener.
            activity.showTitledDialog("未" + dialogTitle.replace("？", ""), activity.getString(R.string.permission_refuse_default), R.string.immediately_go, R.string.elder_reward_later, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PermissionSettingsJumper.getInstance().openAppDetails(activity.getActivity());
                }
            }, null);
            // onFinish runs once, as soon as the dialog is shown, so it also runs when the dialog
            // is cancelled without a button.
            if (mFinishCallback != null) {
                mFinishCallback.onFinish();
            }
            return;
        }
        // hasPermission treats undeclared permissions as held, so only a declared, not-held
        // permission with a nonzero stored status stops the flow here.
        for (int i = 0; i < permissions.length; i++) {
            if (PreferenceHelper.getInstance().getInt(permissions[i] + "_STATUS", 0)!=0&&
                    !hasPermission(activity.getAppContext(), permissions[i])) {
                activity.showTitledDialog("未" + dialogTitle.replace("？", ""), activity.getString(R.string.permission_refuse_default), R.string.immediately_go, R.string.elder_reward_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionSettingsJumper.getInstance().openAppDetails(activity.getActivity());
                    }
                }, null);
                return;
            }
        }
        // Every permission here is granted or undeclared; the block below registers
        // permissionRequest and reports each permission's state to it with status 1, then the
        // scene dialogs decide whether it is told of a grant.
        if (hasAllPermissions(activity.getAppContext(), permissions)) {
            addCallback(permissions, permissionRequest);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                checkPermissionStatus(activity.getActivity(), permissions, permissionRequest, 1);
            } else {
                List<String> pendingRequests = filterUnrequestedPermissions(activity.getActivity(),
                        permissions, permissionRequest, 1);
                if (pendingRequests.isEmpty()) {
                    removeCallback(permissionRequest);
                } else {
                    String[] requests = pendingRequests.toArray(new String[pendingRequests.size()]);
                    pendingPermissions.addAll(pendingRequests);
                    ActivityCompat.requestPermissions(activity.getActivity(), requests, 1);
                }
            }
            // Starts at the first scene key with its message from getSceneMessage; later keys are
            // walked inside showSceneDialogAndRequest.
            showSceneDialogAndRequest(
                    activity.getActivity(), preKeys, permissions, permissionRequest, 0, getSceneMessage(preKeys[0], activity.getActivity()));
        } else {
            // Asks only for permissions whose PreferenceStore flag is true, the default, and that
            // are not granted at runtime. If none qualify, requestPermissions keeps the full input
            // array, so the request still starts with permissions[0].
            List<String> hasRequestPermission = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (PreferenceStore.getInstance().getBoolean2(permissions[i],true) && !isGranted(activity.getAppContext(), permissions[i])) {
                    hasRequestPermission.add(permissions[i]);
                }
            }
            if (!hasRequestPermission.isEmpty()) {
                requestPermissions = hasRequestPermission.toArray(new String[0]);
            }

            if (requestPermissions.length >= 1) {
                // Starts the chain at step 0; each grant advances one step, and mFinishCallback is
                // passed to every step so a denial at any point ends the flow.
                requestPermissionGroupWithCallback(activity, requestPermissions, permissions, preKeys, 0, permissionRequest,
                        dialogTitle, getPermissionText(requestPermissions[0], activity.getActivity()),
                        mFinishCallback);
            }
        }
    }

    /**
     * Same flow as requestPermissionsWithCallback, started from a Fragment and without a finish
     * callback. The fragment's activity must implement ActivityHost or the cast throws; a detached
     * fragment with no activity returns at once.
     */
    public synchronized void requestPermissionsWithDialog(@NonNull Fragment fragment, @NonNull String[] permissions, @NonNull String[] preKeys, @Nullable PermissionRequest permissionRequest, String dialogTitle, String dialogDescription) {
        String[] requestPermissions = permissions;
        ActivityHost activity = (ActivityHost) fragment.getActivity();
        if (activity == null) {
            return;
        }
        List<String> hasCheckPermission = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (!PreferenceStore.getInstance().getBoolean2(permissions[i], true)
                    && !hasPermission(activity.getAppContext(), permissions[i])) {
                hasCheckPermission.add(permissions[i]);
            }
        }
        if (hasCheckPermission.size() >= permissions.length) {
            activity.showTitledDialog("未" + dialogTitle.replace("？", ""), activity.getString(R.string.permission_refuse_default), R.string.immediately_go, R.string.elder_reward_later, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PermissionSettingsJumper.getInstance().openAppDetails(activity.getActivity());
                }
            }, null);
            return;
        }

        for (int i = 0; i < permissions.length; i++) {
            if (PreferenceHelper.getInstance().getInt(permissions[i] + "_STATUS", 0)!=0&&
                    !hasPermission(activity.getAppContext(), permissions[i])) {
                activity.showTitledDialog("未" + dialogTitle.replace("？", ""), activity.getString(R.string.permission_refuse_default), R.string.immediately_go, R.string.elder_reward_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionSettingsJumper.getInstance().openAppDetails(activity.getActivity());
                    }
                }, null);
                return;
            }

        }

        if (hasAllPermissions(activity.getAppContext(), permissions)) {
            addCallback(permissions, permissionRequest);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                checkPermissionStatus(activity.getActivity(), permissions, permissionRequest, 1);
            } else {
                List<String> pendingRequests = filterUnrequestedPermissions(activity.getActivity(),
                        permissions, permissionRequest, 1);
                if (pendingRequests.isEmpty()) {
                    removeCallback(permissionRequest);
                } else {
                    String[] requests = pendingRequests.toArray(new String[pendingRequests.size()]);
                    pendingPermissions.addAll(pendingRequests);
                    ActivityCompat.requestPermissions(activity.getActivity(), requests, 1);
                }
            }
            showSceneDialogAndRequest(
                    activity.getActivity(), preKeys, permissions, permissionRequest, 0, getSceneMessage(preKeys[0], activity.getActivity()));

        } else {
            List<String> hasRequestPermission = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (PreferenceStore.getInstance().getBoolean2(permissions[i],true) && !isGranted(activity.getAppContext(), permissions[i])) {
                    hasRequestPermission.add(permissions[i]);
                }
            }
            if (!hasRequestPermission.isEmpty()) {
                requestPermissions = hasRequestPermission.toArray(new String[0]);
            }
            if (requestPermissions.length >= 1) {
                requestPermissionGroup(activity, requestPermissions, permissions, preKeys, 0, permissionRequest,
                        dialogTitle, getPermissionText(requestPermissions[0], activity.getActivity()));
            }
        }
    }

    /**
     * Same checks as requestPermissionsWithDialog, except that when no permission has both a true
     * flag and a missing runtime grant, it shows the settings dialog instead of requesting the
     * whole input array.
     */
    public synchronized void requestPermissionsWithRationale(@Nullable ActivityHost
                                                                     activity, @NonNull String[]
                                                                     permissions, @NonNull String[] preKeys, @Nullable PermissionRequest permissionRequest, String dialogTitle, String dialogDescription) {
        if (activity == null) {
            return;
        }
        String[] requestPermissions = permissions;
        List<String> hasCheckPermission = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (!PreferenceStore.getInstance().getBoolean2(permissions[i], true)
                    && !hasPermission(activity.getAppContext(), permissions[i])) {
                hasCheckPermission.add(permissions[i]);
            }
        }
        if (hasCheckPermission.size() >= permissions.length) {
            activity.showTitledDialog("未" + dialogTitle.replace("？", ""), activity.getString(R.string.permission_refuse_default), R.string.immediately_go, R.string.elder_reward_later, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PermissionSettingsJumper.getInstance().openAppDetails(activity.getActivity());
                }
            }, null);
            return;
        }

        for (int i = 0; i < permissions.length; i++) {
            if (PreferenceHelper.getInstance().getInt(permissions[i] + "_STATUS", 0)!=0&&
                    !hasPermission(activity.getAppContext(), permissions[i])) {
                activity.showTitledDialog("未" + dialogTitle.replace("？", ""), activity.getString(R.string.permission_refuse_default), R.string.immediately_go, R.string.elder_reward_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionSettingsJumper.getInstance().openAppDetails(activity.getActivity());
                    }
                }, null);
                return;
            }
        }

        if (hasAllPermissions(activity.getAppContext(), permissions)) {
            addCallback(permissions, permissionRequest);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                checkPermissionStatus(activity.getActivity(), permissions, permissionRequest, 1);
            } else {
                List<String> pendingRequests = filterUnrequestedPermissions(activity.getActivity(),
                        permissions, permissionRequest, 1);
                if (pendingRequests.isEmpty()) {
                    removeCallback(permissionRequest);
                } else {
                    String[] requests = pendingRequests.toArray(new String[pendingRequests.size()]);
                    pendingPermissions.addAll(pendingRequests);
                    ActivityCompat.requestPermissions(activity.getActivity(), requests, 1);
                }
            }
            showSceneDialogAndRequest(
                    activity.getActivity(), preKeys, permissions, permissionRequest, 0, getSceneMessage(preKeys[0], activity.getActivity()));
        } else {
            List<String> hasRequestPermission = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (PreferenceStore.getInstance().getBoolean2(permissions[i],true) && !isGranted(activity.getAppContext(), permissions[i])) {
                    hasRequestPermission.add(permissions[i]);
                }
            }
            // Example: for {CAMERA, RECORD_AUDIO} where CAMERA is denied with its flag false and
            // RECORD_AUDIO is granted, the first check counts 1 < 2, but nothing qualifies here,
            // so the settings dialog is shown.
            if (hasRequestPermission.isEmpty()) {
                activity.showTitledDialog("未" + dialogTitle.replace("？", ""), activity.getString(R.string.permission_refuse_default), R.string.immediately_go, R.string.elder_reward_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionSettingsJumper.getInstance().openAppDetails(activity.getActivity());
                    }
                }, null);
                return;
            }
            if (!hasRequestPermission.isEmpty()) {
                requestPermissions = hasRequestPermission.toArray(new String[0]);
            }
            if (requestPermissions.length >= 1) {
                requestPermissionGroup(activity, requestPermissions, permissions, preKeys, 0, permissionRequest,
                        dialogTitle, getPermissionText(requestPermissions[0], activity.getActivity()));
            }
        }
    }

    /**
     * Maps a permission to its explanatory string; both storage permissions share one text, both
     * calendar permissions share another, and any other permission falls back to the storage text.
     */
    private String getPermissionText(String permission, Activity context) {
        String resultString;
        switch (permission) {
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                resultString = context.getString(R.string.write_perm_text);
                break;
            case Manifest.permission.CAMERA:
                resultString = context.getString(R.string.camera_perm_text);
                break;
            case Manifest.permission.RECORD_AUDIO:
                resultString = context.getString(R.string.maike_perm_text);
                break;
            case Manifest.permission.READ_CALENDAR:
            case Manifest.permission.WRITE_CALENDAR:
                resultString = context.getString(R.string.calinder_perm_text);
                break;
            default:
                resultString = context.getString(R.string.write_perm_text);
                break;
        }
        return resultString;
    }


    private void requestPermissionGroup(@NotNull ActivityHost activity, @NonNull String[] permissions,
                                        String[] checkPermissions, String[] preKeys, int status, @Nullable PermissionRequest permissionRequest, String dialogTitle, String dialogDescription) {
        requestPermissionGroupWithCallback(activity, permissions, checkPermissions, preKeys, status, permissionRequest, dialogTitle, dialogDescription, null);
    }

    /**
     * Runs one step of a chain: step status asks for permissions[status], widened to both calendar
     * or both storage permissions so each pair is prompted together. On grant the local request
     * advances to status + 1; after the last step it re-checks checkPermissions. Example: for
     * {CAMERA, READ_EXTERNAL_STORAGE}, step 0 asks for CAMERA, step 1 for both storage
     * permissions, and 2 >= 2 then ends the chain.
     */
    private void requestPermissionGroupWithCallback(@NotNull ActivityHost activity, @NonNull String[] permissions, String[] checkPermissions, String[] preKeys, int status, @Nullable PermissionRequest permissionRequest, String dialogTitle, String dialogDescription, FinishCallback mFinishCallback) {
        String[] permissionToRequest = {permissions[status]};
        List<String> objectPermission = Arrays.asList(permissionToRequest);
        if (objectPermission.contains(Manifest.permission.READ_CALENDAR) ||
                objectPermission.contains(Manifest.permission.WRITE_CALENDAR)) {
            permissionToRequest = new String[]{
                    Manifest.permission.READ_CALENDAR,
                    Manifest.permission.WRITE_CALENDAR
            };
        } else if (objectPermission.contains(Manifest.permission.READ_EXTERNAL_STORAGE) ||
                objectPermission.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissionToRequest = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
        }
        PermissionRequest request = new PermissionRequest() {
            @Override
            public void onAllPermissionsGranted() {
                // Last step reached; success is reported only if every originally requested
                // permission in checkPermissions is now granted or undeclared, otherwise the
                // settings dialog is shown.
                if (status + 1 >= permissions.length) {
                    if (!hasAllPermissions(activity.getAppContext(), checkPermissions)) {
                        String title = dialogTitle.replace("？", "");
                        activity.showTitledDialog("未" + title, activity.getString(R.string.permission_refuse_default), R.string.immediately_go, R.string.elder_reward_later, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PermissionSettingsJumper.getInstance().openAppDetails(activity.getActivity());
                            }
                        }, null);
                        return;
                    }

                    // Marks every scene key as on, so showSceneDialogAndRequest later treats these
                    // scenes as already agreed.
                    for (int i = 0; i < preKeys.length; i++) {
                        PreferenceHelper.getInstance().putInt(preKeys[i], 1);
                    }
                    if (permissionRequest != null) {
                        permissionRequest.onAllPermissionsGranted();
                    }
                } else {

                    // The next step gets its own description from the next permission and carries
                    // mFinishCallback along.
                    String tempDescription = getPermissionText(permissions[status + 1], activity.getActivity());
                    requestPermissionGroupWithCallback(activity, permissions, checkPermissions, preKeys, status + 1,
                            permissionRequest, dialogTitle, tempDescription, mFinishCallback);
                }
            }

            // A denial at any step ends the chain: later steps are never requested, and
            // mFinishCallback runs after the caller has been told.
            @Override
            public void onPermissionDenied(String reason) {
                if (permissionRequest != null) {
                    permissionRequest.onPermissionDenied(reason);
                }
                if (mFinishCallback != null) {
                    mFinishCallback.onFinish();
                }
            }
        };
        // Registered before the prompt so the result can reach it. The list holds it only weakly,
        // so it is also held in activeRequests until its result arrives.
        addCallback(permissionToRequest, request);
        // Below Android M statuses are only reported, with status 0, and the request stays
        // registered without a prompt.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            checkPermissionStatus(activity.getActivity(), permissionToRequest, request, 0);
        } else {
            List<String> pendingRequests = filterUnrequestedPermissions(activity.getActivity(),
                    permissionToRequest, request, 0);
            // Nothing is left to prompt for, because each permission is granted, undeclared or
            // already in flight, so the registration is dropped again and the statuses reported by
            // filterUnrequestedPermissions are all the request receives.
            if (pendingRequests.isEmpty()) {
                removeCallback(request);
            } else {
                String[] requests = pendingRequests.toArray(new String[pendingRequests.size()]);
                // Marked in flight before the system call so an overlapping request skips these
                // permissions.
                pendingPermissions.addAll(pendingRequests);
                activeRequests.add(request);
                ActivityCompat.requestPermissions(activity.getActivity(), requests, 1);
                // preKeys[status] picks the scene key for this step, so preKeys must be at least
                // as long as the step list; the call also sets currentGroup for resetGroupStatus.
                setPermissionDescription(preKeys[status]);
                // this.dialogTitle is the field just set by setPermissionDescription, not this
                // method's dialogTitle parameter; if the key is in no group, the toast keeps the
                // previous title and content.
                PermissionTipToast.getInstance()
                        .setTitle(this.dialogTitle)
                        .setContent(this.dialogContent)
                        .show(activity.getAppContext());
            }
        }
    }

    /**
     * Returns the re-enable prompt for a scene key; a null or unlisted key yields the default text
     * set on the first line.
     */
    private String getSceneMessage(String sceneKey, Activity activity) {
        String sceneMessage = "未知";
        if (sceneKey == null) {
            return sceneMessage;
        }
        switch (sceneKey) {
            case "PREFERENCE_EXTERNAL_CUSTOMER_SERVICE":
                sceneMessage = "您已单独关闭了客服咨询场景下的内存卡读取权限，为了您在选择图片能够正常上传，是否重新开启？开启后您可以通过“我的-设置-隐私管理-权限管理”在对应权限下单独关闭。";
                break;
            case "PREFERENCE_EXTERNAL_COURSE_OFFLINE_DOWNLOAD":
                sceneMessage = "您已单独关闭了课程场景下的内存卡读取权限，为了您的课程能够正常下载，是否重新开启？开启后您可以通过“我的-设置-隐私管理-权限管理”在对应权限下单独关闭。";
                break;
            case "PREFERENCE_EXTERNAL_REGISTRATION":
                sceneMessage = "您已单独关闭了个人资料场景下的内存卡读取权限，为了您的头像能够正常上传/下载，是否重新开启？开启后您可以通过“我的-设置-隐私管理-权限管理”在对应权限下单独关闭。";
                break;
            case "PREFERENCE_EXTERNAL_MY_PROTOCOL_SAVES_PICTURES":
                sceneMessage = "您已单独关闭了课程协议场景下的内存卡读取权限，为了您的协议图片能够正常下载，是否重新开启？开启后您可以通过“我的-设置-隐私管理-权限管理”在对应权限下单独关闭。";
                break;
            case "PREFERENCE_CAMERA_SEND_PICTURES":
                sceneMessage = "您已单独关闭了客服场景下的摄像头权限，为了您的能够正常的拍摄照片并发送，是否重新开启？开启后您可以通过“我的-设置-隐私管理-权限管理”在对应权限下单独关闭。";
                break;
            case "PREFERENCE_CAMERA_PERSONAL_CENTER_SWITCH":
                sceneMessage = "您已单独关闭了个人头像场景下的摄像头权限，为了您能够正常的拍摄照片作为头像，是否重新开启？开启后您可以通过“我的-设置-隐私管理-权限管理”在对应权限下单独关闭。";
                break;
            case "PREFERENCE_CAMERA_CHECK_IN_PAGE_SWITCH":
                sceneMessage = "您已单独关闭了签到场景下的摄像头权限，为了您的能够正常的拍摄照片作为头像，是否重新开启？开启后您可以通过“我的-设置-隐私管理-权限管理”在对应权限下单独关闭。";
                break;
            case "PREFERENCE_CAMERA_REGISTRATION":
                sceneMessage = "您已单独关闭了个人资料场景下的摄像头权限，为了您的能够正常的拍摄照片作为头像，是否重新开启？开启后您可以通过“我的-设置-隐私管理-权限管理”在对应权限下单独关闭。";
                break;
            case "PREFERENCE_CAMERA_COMPUTER_CLASS":
                sceneMessage = "您已单独关闭了课程场景下的摄像头权限，为了您的能够正常的扫描二维码去上课，是否重新开启？开启后您可以通过“我的-设置-隐私管理-权限管理”在对应权限下单独关闭。";
                break;
            case "PREFERENCE_CAMERA_VIDEO_RECORDING":
                sceneMessage = "您已单独关闭了课程场景下的摄像头权限，为了您的能够正常的录制视频作业，是否重新开启？开启后您可以通过“我的-设置-隐私管理-权限管理”在对应权限下单独关闭。";
                break;
            case "PREFERENCE_CAMERA_VIDEO_ON_WHEAT":
                sceneMessage = "您已单独关闭了课程场景下的摄像头权限，为了您的能够正常通过视频与老师交流，是否重新开启？开启后您可以通过“我的-设置-隐私管理-权限管理”在对应权限下单独关闭。";
                break;
            case "PREFERENCE_EXTERNAL_TEACHER_EVALUATION":
                sceneMessage = "您已单独关闭了课程场景下的内存卡读取权限，为了您在评价老师时能够正常上传图片，是否重新开启？开启后您可以通过“我的-设置-隐私管理-权限管理”在对应权限下单独关闭。";
                break;
            case "PREFERENCE_EXTERNAL_CLASS_EVALUATION":
                sceneMessage = "您已单独关闭了课程场景下的内存卡读取权限，为了您在评价课程时能够正常上传图片，是否重新开启？开启后您可以通过“我的-设置-隐私管理-权限管理”在对应权限下单独关闭。";
                break;
            case "PREFERENCE_EXTERNAL_CENTER_SHARES":
                sceneMessage = "您已单独关闭了任务中心场景下的内存卡读取权限，为了您在分享签到卡片时能够正常下载图片，是否重新开启？开启后您可以通过“我的-设置-隐私管理-权限管理”在对应权限下单独关闭。";
                break;
            case "PREFERENCE_EXTERNAL_CHECK_IN_PAGE_SWITCH":
                sceneMessage = "您已单独关闭了任务中心场景下的内存卡读取权限，为了您在选择头像 时能够正常上传，是否重新开启？开启后您可以通过“我的-设置-隐私管理-权限管理”在对应权限下单独关闭。";
                break;
            case "PREFERENCE_EXTERNAL_ACTIVE_SAVES_IMAGES":
                sceneMessage = "您已单独关闭了活动场景下的内存卡读取权限，为了您在能够正常保存图片，是否重新开启？开启后您可以通过“我的-设置-隐私管理-权限管理”在对应权限下单独关闭。";
                break;
            case "PREFERENCE_EXTERNAL_PERSONAL_CENTER_SWITCH":
                sceneMessage = "您已单独关闭了个人头像场景下的内存卡读取权限，为了您的头像能够正常上传并下载，是否重新开启？开启后您可以通过“我的-设置-隐私管理-权限管理”在对应权限下单独关闭。";
                break;
            case "PREFERENCE_EXTERNAL_SHARE_AND_SAVE_CARDS":
                sceneMessage = "您已单独关闭了题目解析场景下的内存卡读取权限，为了您在分享、保存题目解析卡片时能够正常下载图片，是否重新开启？开启后您可以通过“我的-设置-隐私管理-权限管理”在对应权限下单独关闭。";
                break;
            case "PREFERENCE_EXTERNAL_ADD_PICTURES_FOR_FEEDBACK":
                sceneMessage = "您已单独关闭了意见反馈场景下的内存卡读取权限，为了您在选择图片能够正常上传，是否重新开启？开启后您可以通过“我的-设置-隐私管理-权限管理”在对应权限下单独关闭。";
                break;
            case "PREFERENCE_EXTERNAL_APPOINTMENT":
                sceneMessage = "您已单独关闭了课程场景下的内存卡读取权限，为了您在填写预约信息时能够正常上传图片，是否重新开启？开启后您可以通过“我的-设置-隐私管理-权限管理”在对应权限下单独关闭。";
                break;
            case "PREFERENCE_EXTERNAL_PICTURE_SELECTION":
                sceneMessage = "您已单独关闭了练习/作业/背诵计划场景下的内存卡读取权限，为了您在选择图片能够正常上传，是否重新开启？开启后您可以通过“我的-设置-隐私管理-权限管理”在对应权限下单独关闭。";
                break;
            case "PREFERENCE_EXTERNAL_WEBVIEW_LOCAL_PICTURE":
                sceneMessage = "您已单独关闭了活动场景下的内存卡读取权限，为了您在能够正常选择图片，是否重新开启？开启后您可以通过“我的-设置-隐私管理-权限管理”在对应权限下单独关闭。";
                break;
            case "PREFERENCE_EXTERNAL_UPLOADING_DOCUMENTS":
                sceneMessage = "您已单独关闭了作业场景下的内存卡读取权限，为了您的作业能够正常上传并下载，是否重新开启？开启后您可以通过“我的-设置-隐私管理-权限管理”在对应权限下单独关闭。";
                break;
            case "PREFERENCE_EXTERNAL_SAVES_ASSESS":
                sceneMessage = "您已单独关闭了测评场景下的内存卡读取权限，为了您能够正常保存测评结果，是否重新开启？开启后您可以通过“我的-设置-隐私管理-权限管理”在对应权限下单独关闭。";
                break;
            case "PREFERENCE_EXTERNAL_NOTES_ADD_PICTURES":
                sceneMessage = "您已单独关闭了题目笔记场景下的内存卡读取权限，为了您在记录题目笔记时能够正常添加图片，是否重新开启？开启后您可以通过“我的-设置-隐私管理-权限管理”在对应权限下单独关闭。";
                break;
            case "PREFERENCE_EXTERNAL_VIDEO_RECORDING":
                sceneMessage = "您已单独关闭了课程场景下的内存卡读取权限，为了您在录制的视频作业时能够正常上传，是否重新开启？开启后您可以通过“我的-设置-隐私管理-权限管理”在对应权限下单独关闭。";
                break;
            case "PREFERENCE_EXTERNAL_PLAN_TO_SHARE_AND_SAVE":
                sceneMessage = "您已单独关闭了刷题计划场景下的内存卡读取权限，为了您在分享、保存练习结果时能够正常下载图片，是否重新开启？开启后您可以通过“我的-设置-隐私管理-权限管理”在对应权限下单独关闭。";
                break;
            case "PREFERENCE_CALENDAR_SALE_TO_REMIND":
                sceneMessage = "您已单独关闭了刷题场景下的日历权限，为了您在学练计划开售时能够正常接收提醒，是否重新开启？开启后您可以通过“我的-设置-隐私管理-权限管理”在对应权限下单独关闭。";
                break;
            case "PREFERENCE_CALENDAR_MOCK_REMIND":
                sceneMessage = "您已单独关闭了模考场景下的日历权限，为了您在报名的模考开始时能够正常接收提醒，是否重新开启？开启后您可以通过“我的-设置-隐私管理-权限管理”在对应权限下单独关闭。";
                break;
            case "PREFERENCE_CALENDAR_DUE_TO_REMIND":
                sceneMessage = "您已单独关闭了刷题场景下的日历权限，为了您在学练计划的任务到期时能够正常接收提醒，是否重新开启？开启后您可以通过“我的-设置-隐私管理-权限管理”在对应权限下单独关闭。";
                break;
            case "PREFERENCE_CALENDAR_MAP_BRUSH_QUESTION":
                sceneMessage = "您已单独关闭了刷题场景下的日历权限，为了您在题库包刷题时能够正常接收提醒，是否重新开启？开启后您可以通过“我的-设置-隐私管理-权限管理”在对应权限下单独关闭。";
                break;
            case "PREFERENCE_RECORD_AUDIO_VIDEO_ON_WHEAT":
                sceneMessage = "您已单独关闭了课程场景下的麦克风权限，为了您在视频上麦时能够正常下输入/发送语音，是否重新开启？开启后您可以通过“我的-设置-隐私管理-权限管理”在对应权限下单独关闭。";
                break;
            case "PREFERENCE_RECORD_AUDIO_VIDEO_RECORDING":
                sceneMessage = "您已单独关闭了课程场景下的麦克风权限，为了您在录制视频作业时能够正常下输入/发送语音，是否重新开启？开启后您可以通过“我的-设置-隐私管理-权限管理”在对应权限下单独关闭。";
                break;
            case "PREFERENCE_RECORD_AUDIO_VOICE_ON_THE_MIC":
                sceneMessage = "您已单独关闭了课程场景下的麦克风权限，为了您在语音上麦时能够正常下输入/发送语音，是否重新开启？开启后您可以通过“我的-设置-隐私管理-权限管理”在对应权限下单独关闭。";
                break;
            case "PREFERENCE_RECORD_AUDIO_TEACHER_INVITED":
                sceneMessage = "您已单独关闭了课程场景下的麦克风权限，为了您在被老师邀请发言时能够正常下输入/发送语音，是否重新开启？开启后您可以通过“我的-设置-隐私管理-权限管理”在对应权限下单独关闭。";
                break;
            default:
                break;
        }
        return sceneMessage;
    }

    /**
     * Walks the scene keys from index status. A key already at 1 is passed over without a dialog;
     * any other key shows a consent dialog. The walk ends with onAllPermissionsGranted at the last
     * key or once no key is still at 2, and disagreement reports a denial with an empty reason.
     * Example: keys {A, B} with A = 1 and B unset: the count is 1, A is skipped, B shows a dialog,
     * and agreeing stores B = 1, drops the count to 0 and reports the grant.
     */
    private void showSceneDialogAndRequest(@NotNull Activity activity, @NonNull String[] prefKeys, @NonNull String[] dialogPermissions, @Nullable PermissionRequest permissionRequest, int status, String dialogDescription) {
        // Number of scene switches that are still in their default state
        int[] allCloseSign = new int[]{0};
        for (int i = 0; i < prefKeys.length; i++) {
            if (PreferenceHelper.getInstance().getInt(prefKeys[i], 2) == 2) {
                allCloseSign[0]++;
            }
        }
        // A stored 1 means this scene was already agreed; missing keys read as 2.
        if (PreferenceHelper.getInstance().getInt(prefKeys[status], 2) == 1) {
            if (status + 1 >= prefKeys.length || allCloseSign[0] == 0) {
                if (permissionRequest != null) {
                    permissionRequest.onAllPermissionsGranted();
                }
            } else {
                showSceneDialogAndRequest(activity, prefKeys, dialogPermissions, permissionRequest,
                        status + 1, getSceneMessage(prefKeys[status + 1], activity));
            }
        } else {
            FragmentManager fragmentManager = activity.getFragmentManager();
            final YQPermissionsSceneCopyDialog dialog = new YQPermissionsSceneCopyDialog();
            Bundle bundle = new Bundle();
            bundle.putString("INTENT_CONTENT",dialogDescription);
            dialog.setArguments(bundle);
            // Not cancellable, so back presses and outside taps cannot close it without a choice.
            dialog.setCancelable(false);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(dialog,"yqSceneDialog");
            // commitAllowingStateLoss lets the dialog be added even after the activity has saved
            // its instance state.
            fragmentTransaction.commitAllowingStateLoss();
            dialog.setSceneCopyListener(new YQPermissionsSceneCopyDialog.SceneCopyListener() {
                @Override
                public void onClickAgree() {
                    dialog.dismiss();
                    // Stores agreement first so the recount below no longer counts this key as
                    // still at 2.
                    PreferenceHelper.getInstance().putInt(prefKeys[status], 1);
                    int[] nowAllCloseSign = new int[]{0};
                    for (int i = 0; i < prefKeys.length; i++) {
                        if (PreferenceHelper.getInstance().getInt(prefKeys[i], 2) == 2) {
                            nowAllCloseSign[0]++;
                        }
                    }
                    if (status + 1 >= prefKeys.length || nowAllCloseSign[0] == 0) {
                        if (permissionRequest != null) {
                            permissionRequest.onAllPermissionsGranted();
                        }
                    } else {
                        showSceneDialogAndRequest(activity, prefKeys, dialogPermissions, permissionRequest,
                                status + 1, getSceneMessage(prefKeys[status + 1], activity));
                    }
                }

                @Override
                public void onClickDisagree() {
                    dialog.dismiss();
                    if (permissionRequest != null) {
                        permissionRequest.onPermissionDenied("");
                    }
                }
            });
        }
    }

    /**
     * Acts only after SdkInitializer reports a grant; if notifications are already enabled it
     * calls onNotificationEnabled, otherwise it shows the push dialog. The PUSH_NOTIFICATION flag
     * is set to true the first time, and both branches show the same dialog.
     */
    public synchronized void requestPushNotification(@NonNull final ActivityHost activity, @NonNull final PushCallback callback) {
        SdkInitializer.checkPermissionInBaseActivity(8, activity, new SdkInitializer.GrantListener() {
            @Override
            public void onGranted() {
                if (NotificationManagerCompat.from(activity.getActivity()).areNotificationsEnabled()) {
                    callback.onNotificationEnabled();
                } else {
                    if (!PreferenceStore.getInstance().getBoolean2("PUSH_NOTIFICATION", false)) {
                        PreferenceStore.getInstance().putBoolean("PUSH_NOTIFICATION", true);
                        showPushDialog(activity, callback);
                    } else {
                        showPushDialog(activity, callback);
                    }
                }
            }
        });
    }

    /**
     * The positive button reports 1 before opening the notification settings page; the negative
     * button reports 0.
     */
    private void showPushDialog(@NonNull final ActivityHost activity, @NonNull final PushCallback callback) {
        activity.showTitledDialog("未允许开启您的”通知权限“", activity.getString(R.string.open_push_notification), R.string.immediately_go, R.string.elder_reward_later, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onChoice(1);
                PermissionSettingsJumper.getInstance().openNotificationSettings(activity.getActivity());
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onChoice(0);
            }
        });
    }

    /**
     * Hands the permissions to the request through addPendingPermissions, then stores it weakly; a
     * null request is ignored, so no statuses are delivered for it.
     */
    private synchronized void addCallback(@NonNull String[] permissions, @Nullable PermissionRequest callback) {
        if (callback == null) {
            return;
        }
        callback.addPendingPermissions(permissions);
        this.callbacks.add(new WeakReference(callback));
    }

    // Drops the given callback together with any callback that has been collected
    private synchronized void removeCallback(@Nullable PermissionRequest callback) {
        // The inner do-while skips live entries that are not the target; the outer loop removes
        // each entry it stops on. With a null callback only cleared references are removed, since
        // both conditions then test for a non-null referent.
        Iterator iterator = this.callbacks.iterator();

        while (true) {
            WeakReference holder;
            do {
                if (!iterator.hasNext()) {
                    return;
                }

                holder = (WeakReference) iterator.next();
            } while (holder.get() != callback && holder.get() != null);

            iterator.remove();
        }
    }

    /**
     * Reads the requested permissions of this package into manifestPermissions: the first
     * getPackageInfo call supplies the package name for the second, which asks for
     * GET_PERMISSIONS. If the package is not found the set stays empty, and hasPermission then
     * treats every permission as held.
     */
    private synchronized void loadManifestPermissions() {
        PackageManager packageManager = AppContext.getInstance().getContext().getPackageManager();
        try {
            String packageName = packageManager.getPackageInfo(AppContext.getInstance().getContext().getPackageName(), 0).packageName;
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            this.manifestPermissions.addAll(Arrays.asList(packageInfo.requestedPermissions));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets currentGroup to the scene key even when it belongs to no group, and sets the toast
     * title and content from the first group containing it; a null key changes nothing.
     */
    private void setPermissionDescription(String permission) {
        if (permission == null) return;
        currentGroup = permission;
        if (storagePermissions.contains(permission)) {
            dialogTitle = "存储权限使用说明";
            dialogContent = "用于向您提供更换图片、图片上传、保存图片、离线下载、上传文件等服务时使用。";
        } else if (cameraPermissions.contains(permission)) {
            dialogTitle = "摄像头权限使用说明";
            dialogContent = "用于向您提供拍摄、扫一扫、视频作业录制、更换头像等服务时使用。";
        } else if (micPermissions.contains(permission)) {
            dialogTitle = "麦克风权限使用说明";
            dialogContent = "麦克风权限使用说明用于向您提供视频作业录制、语音上麦等服务时使用。";
        } else if (calendarPermissions.contains(permission)) {
            dialogTitle = "日历权限使用说明";
            dialogContent = "用于向您提供接收模考提醒、学习提醒、开售提醒等服务时使用。";
        }
    }
}
