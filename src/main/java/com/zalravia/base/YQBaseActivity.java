/*
 * Supplies the shared behaviour that each screen built on it inherits: themed toolbars and status
 * bars, toasts, one loading dialog, alert dialogs, permission and privacy-agreement gates, login
 * and chat entry points, version update prompts and page-usage tracking, with navigation going
 * mostly through ARouter paths. Lifecycle callbacks drive the shared state. onCreate applies the
 * stored night mode and builds the AdPageTracker, onStart reports the first page entry, onResume
 * stamps a start time and recreates the screen if night mode changed, and onStop logs the elapsed
 * seconds. Toast helpers share one Toast field and loading helpers share one ProgressDialog, while
 * alert helpers keep their last dialog in alertDialog or infoDialog so the next one can replace or
 * skip it. Touch dispatch hides the soft keyboard when a press lands outside the focused EditText,
 * narrowed by three guard flags.
 */
package com.zalravia.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalravia.R;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.analytics.AdPageTracker;
import com.zalravia.base.dialog.Dismissible;
import com.zalravia.base.dialog.LeaveMessageDialog;
import com.zalravia.base.dialog.YQAgreeBasicFunctionDialog;
import com.zalravia.base.dialog.YQBaseDialogFragment;
import com.zalravia.base.dialog.YQConfirmDialog;
import com.zalravia.base.dialog.YQCoverDialog;
import com.zalravia.base.dialog.YQMultiDeviceLogOutDialog;
import com.zalravia.base.fragment.YQPayChannelDialog;
import com.zalravia.base.fragment.YQPinchTutorialDialog;
import com.zalravia.base.fragment.YQQQGroupDialog;
import com.zalravia.base.fragment.YQQqDialog;
import com.zalravia.base.log.Logger;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.model.WorkTimeRule;
import com.zalravia.base.session.SessionManager;
import com.zalravia.base.utils.ApkUpdateDownloader;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.CacheManager;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.CourseDetailState;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.OneKeyLoginManager;
import com.zalravia.base.utils.PermissionSettingsJumper;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.SdkInitializer;
import com.zalravia.base.utils.SpUtils;
import com.zalravia.base.utils.StatusBarUtils;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.ToastUtils3;
import com.zalravia.base.utils.permission.PermissionManager;
import com.zalravia.base.utils.permission.PermissionRequest;
import com.zalravia.base.utils.toast.xtoast.YQXToastUtils;
import com.zalravia.base.utils.ToastUtils2;
import com.zalravia.base.view.LoadingView;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.extensible.video.model.DownloadItemInfo;
import com.zalravia.account.AppContext;
import com.zalravia.download2.HomeworkCache;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.config.YQConfigRepository;
import com.zalravia.logicprocessor.model.course.coursedata.YQContact;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.message.YQAd;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapsDataSource;
import com.zalravia.logicprocessor.model.user.YQNoviceActivityStatsModel;
import com.zalravia.logicprocessor.model.user.YQUserRepository;
import com.zalravia.video.download.BaseVodPresenter;
import com.zalravia.video.download.VodPresenterFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements ActivityHost, so code that holds only the interface can reach this screen's context,
 * fragment managers, dialogs, toasts and error handling. Subclasses plug in their own behaviour by
 * overriding the empty hooks (refreshPage, initViews29, onDestroyHook, onDialogDismissed,
 * handleExtra) and createQqDialog.
 */
public class YQBaseActivity extends AppCompatActivity implements ActivityHost {

    /**
     * Key under which the page id sits in the tracker's parameters; trackPageEvent logs when this
     * key is set and showDebugPageId reads it back.
     */
    protected static final String PAGE_ID_KEY = "page_id";
    private static final int VALUE_42 = 42;
    /**
     * Used as the API level in onStart's TargetApi annotation.
     */
    private static final int VALUE_21 = 21;
    private static final int VALUE_1 = 1;

    /**
     * Epoch seconds stamped in onResume; onStop subtracts it from the current time to get how long
     * the page stayed visible.
     */
    protected int startTimeSeconds;
    /**
     * The single loading dialog shared by every showLoading variant. A new one is built only when
     * this is null or not showing, so overlapping requests show one spinner, and one
     * dismissLoading closes it.
     */
    protected ProgressDialog progressDialog;
    /**
     * Kept so each no-network toast cancels the previous one instead of queueing behind it.
     */
    private Toast networkToast;
    /**
     * Last dialog shown by showAlertDialog; the next call dismisses it first if it is still up.
     */
    protected AlertDialog alertDialog;
    /**
     * Last dialog from the message helpers. showDialogIfNotShowing drops a new dialog while this
     * one is up; showDialogForce replaces the reference regardless.
     */
    protected AlertDialog infoDialog;
    private Toolbar toolbar;
    /**
     * Request code saved by checkPhotoPermission and passed as PHOTO_ACTION when the photo screen
     * opens after the permission is granted.
     */
    private int photoAction;
    /**
     * Package URL read in checkVersionUpdate and handed to the downloader by startDownload.
     */
    protected String downloadUrl;
    /**
     * Filled from the chosen contact in showCounselorChoices just before callPhone dials it;
     * callPhone has no other source for it.
     */
    private String phoneNumber;
    /**
     * Reset to false by checkVersionUpdate; while true, checkUpdate shows its dialog even after
     * the debug-mode flag has been set.
     */
    protected boolean forceUpdate = false;
    protected String counselKey;
    /**
     * Makes onStart load the label and report page entry only on the first start, not on returns
     * from the background.
     */
    private boolean isFirstStart = true;
    /**
     * Theme this instance was built with. onResume compares it with the stored setting and
     * recreates the activity on mismatch; the status bar helpers use it to pick dark or light
     * icons.
     */
    public boolean isNightMode = false;
    public boolean isTestEnv;
    /**
     * Shared by the toast helpers on SDK levels other than 25: the first call creates it and later
     * calls only swap its text, so rapid messages replace each other rather than stack.
     */
    private Toast toast;
    /**
     * Refreshed from UserSession in onCreate and onResume; gates the silent-login, agreement and
     * consent checks below.
     */
    public boolean isPrivacyAgreed;
    public String invalidDataMessage;
    /**
     * While true, the download progress dialog can be cancelled and the update dialog's negative
     * button leaves the app open. While false, declining the update sends the user home and
     * finishes this screen.
     */
    protected boolean isBackgroundDownload = true;
    public String pageTitle = "";
    public final byte[] cipherBytes = {-16, -97, -103, -117, -16, -97, -103, -119, -16, -97, -104, -115, -16, -97, -104, -69};
    public int currentPosition;
    /**
     * Set in onStop, cleared in onResume and whenever a dialog from showAlertDialog is dismissed.
     */
    public boolean isInBackground = false;
    /**
     * The three guards narrow keyboard hiding in handleTouchOutside; they are checked in this
     * order and the first one set decides.
     */
    private boolean sendButtonFocusGuard = false;
    private boolean feedbackFocusGuard = false;
    private boolean inputCountFocusGuard = false;
    /**
     * Created in onCreate and null before that, so putPageParam must not run earlier; the null
     * checks elsewhere cover that window.
     */
    public AdPageTracker pageTracker;
    /**
     * When true, trackPageStart skips the page-entry report and the debug label.
     */
    protected boolean isSkipTracking = false;
    /**
     * When true, onDestroy skips pageTracker.onPageExit.
     */
    protected boolean isFinishedSession = false;
    private FragmentTransaction pendingTransaction;
    /**
     * One-shot flag: showPostFirstCover shows the cover dialog only while this is true, then
     * clears it.
     */
    public boolean shouldShowCover = false;

    /**
     * Attached to each loading dialog, so subclasses learn of its dismissal through
     * onDialogDismissed whether it was cancelled or dismissed in code.
     */
    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            onDialogDismissed();
        }
    };

    /**
     * Generic wrapper so the caller gets the view cast to the type it assigns to; a wrong type
     * fails with ClassCastException at that assignment.
     */
    protected <T extends View> T findView(@IdRes int viewId) {
        return findViewById(viewId);
    }

    /**
     * Asks the config repository to reset the chat user; CourseLoginCallback gets this activity
     * and the forwarding arguments, so it can continue once the reply arrives.
     */
    final void resetHxUser(final Context context, final String callForward, final int mediaId, final String mediaType) {
        Injection.provideConfigRepository().getResetHxUser(new CourseLoginCallback(this, mediaType, callForward, mediaId, context));
    }

    /**
     * Routes to /base/intercept for the given target and starts it for a result, with target as
     * the request code. If the stored disagree flag is set (it reads as true when never written),
     * a non-cancellable agreement dialog is added first and navigation waits for its click
     * listener. commitAllowingStateLoss lets this run even after the activity saved its state.
     */
    public void interceptBasicFunction(Activity activity, int target) {
        if (PreferenceStore.getInstance().getBoolean2("PREFERENCE_HAS_DISAGREE_PRO", true)) {
            YQAgreeBasicFunctionDialog dialog = new YQAgreeBasicFunctionDialog();
            FragmentManager fragmentManager = getSupportFragmentManager();
            dialog.setCancelable(false);
            androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(dialog, "AgreeBasicFunctionDialog");
            fragmentTransaction.commitAllowingStateLoss();
            // The listener is set after commit; commit only schedules the transaction, so the
            // listener is in place before the dialog can be clicked.
            dialog.setClickListener(() -> ARouter.getInstance().build("/base/intercept").withInt("INTENT_INTERCEPT_TARGET", target).navigation(activity, target));
        } else {
            ARouter.getInstance().build("/base/intercept").withInt("INTENT_INTERCEPT_TARGET", target).navigation(activity, target);
        }
    }

    /**
     * Same agreement gate as interceptBasicFunction, but navigation starts without a request code,
     * so no result comes back to the caller.
     */
    public void interceptBasic(Activity activity, int target) {
        if (PreferenceStore.getInstance().getBoolean2("PREFERENCE_HAS_DISAGREE_PRO", true)) {
            YQAgreeBasicFunctionDialog dialog = new YQAgreeBasicFunctionDialog();
            FragmentManager fragmentManager = getSupportFragmentManager();
            dialog.setCancelable(false);
            androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(dialog, "AgreeBasicFunctionDialog");
            fragmentTransaction.commitAllowingStateLoss();
            dialog.setClickListener(() -> ARouter.getInstance().build("/base/intercept").withInt("INTENT_INTERCEPT_TARGET", target).navigation());
        } else {
            ARouter.getInstance().build("/base/intercept").withInt("INTENT_INTERCEPT_TARGET", target).navigation();
        }
    }

    /**
     * Same as interceptBasic, but the agreement dialog goes into the given activity's fragment
     * manager rather than this one's.
     */
    public void interceptBasicWithActivity(AppCompatActivity activity, int target) {
        if (PreferenceStore.getInstance().getBoolean2("PREFERENCE_HAS_DISAGREE_PRO", true)) {
            YQAgreeBasicFunctionDialog dialog = new YQAgreeBasicFunctionDialog();
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            dialog.setCancelable(false);
            androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(dialog, "AgreeBasicFunctionDialog");
            fragmentTransaction.commitAllowingStateLoss();
            dialog.setClickListener(() -> ARouter.getInstance().build("/base/intercept").withInt("INTENT_INTERCEPT_TARGET", target).navigation());
        } else {
            ARouter.getInstance().build("/base/intercept").withInt("INTENT_INTERCEPT_TARGET", target).navigation();
        }
    }

    /**
     * The dialog path uses alternative as the request code, while the direct path uses target, so
     * the code that onActivityResult sees depends on whether the agreement dialog was shown. For
     * example, target 5 with alternative 9 gives request code 9 after the dialog and 5 without it.
     */
    public void interceptBasicWithAlt(Activity activity, int target, int alternative) {
        if (PreferenceStore.getInstance().getBoolean2("PREFERENCE_HAS_DISAGREE_PRO", true)) {
            YQAgreeBasicFunctionDialog dialog = new YQAgreeBasicFunctionDialog();
            FragmentManager fragmentManager = getSupportFragmentManager();
            dialog.setCancelable(false);
            androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(dialog, "AgreeBasicFunctionDialog");
            transaction.commitAllowingStateLoss();
            dialog.setClickListener(() -> ARouter.getInstance().build("/base/intercept").withInt("INTENT_INTERCEPT_TARGET", target).navigation(activity, alternative));
        } else {
            ARouter.getInstance().build("/base/intercept").withInt("INTENT_INTERCEPT_TARGET", target).navigation(activity, target);
        }
    }

    /**
     * Adds a boolean extra under forwardKey to the intercept route on both paths; the request code
     * is target in both.
     */
    public void interceptBasicWithFlag(Activity activity, int target, String forwardKey, boolean isBoolean) {
        if (PreferenceStore.getInstance().getBoolean2("PREFERENCE_HAS_DISAGREE_PRO", true)) {
            YQAgreeBasicFunctionDialog dialog = new YQAgreeBasicFunctionDialog();
            FragmentManager fragmentManager = getSupportFragmentManager();
            dialog.setCancelable(false);
            androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(dialog, "AgreeBasicFunctionDialog");
            fragmentTransaction.commitAllowingStateLoss();
            dialog.setClickListener(() -> ARouter.getInstance().build("/base/intercept").withInt("INTENT_INTERCEPT_TARGET", target).withBoolean(forwardKey, isBoolean).navigation(activity, target));
        } else {
            ARouter.getInstance().build("/base/intercept").withInt("INTENT_INTERCEPT_TARGET", target).withBoolean(forwardKey, isBoolean).navigation(activity, target);
        }
    }

    /**
     * The mission routes share the mission id and exam extras. Long term and question bank also
     * pass the home forward tag and INTENT_FROM_PAY_MAP false; detail mode passes the tag but not
     * the flag, and recite plan passes the flag but not the tag.
     */
    private void navigateLongTerm(int missionId, String examationName, String examType) {
        ARouter.getInstance().build("/long/term").withString("INTENT_FORWARD_TAG", "INTENT_FORWARD_MISSION_TYPE_HOME")
                .withInt("MISSION_ID", missionId).withString("INTENT_EXAM_ARR", examationName)
                .withString("INTENT_EXAM_TYPE_ARR", examType).withBoolean("INTENT_FROM_PAY_MAP", false)
                .navigation();
    }

    private void navigateDetailMode(int missionId, String examationName, String examType) {
        ARouter.getInstance().build("/detail/mode").withString("INTENT_FORWARD_TAG", "INTENT_FORWARD_MISSION_TYPE_HOME")
                .withInt("MISSION_ID", missionId).withString("INTENT_EXAM_ARR", examationName)
                .withString("INTENT_EXAM_TYPE_ARR", examType).navigation();
    }

    private void navigateQuestionBank(int missionId, String examationName, String examType) {
        ARouter.getInstance().build("/question/bank").withString("INTENT_FORWARD_TAG", "INTENT_FORWARD_MISSION_TYPE_HOME")
                .withInt("MISSION_ID", missionId).withString("INTENT_EXAM_ARR", examationName)
                .withString("INTENT_EXAM_TYPE_ARR", examType).withBoolean("INTENT_FROM_PAY_MAP", false)
                .navigation();
    }

    private void navigateRecitePlan(int missionId, String examationName, String examType) {
        ARouter.getInstance().build("/recite/plan").withInt("MISSION_ID", missionId)
                .withString("INTENT_EXAM_ARR", examationName).withString("INTENT_EXAM_TYPE_ARR", examType)
                .withBoolean("INTENT_FROM_PAY_MAP", false)
                .navigation();
    }

    /**
     * Opens the diamond screen tagged as coming from the community fragment; showPostFirstCover
     * uses it when the cover is declined.
     */
    private void navigateMakeDiamond() {
        ARouter.getInstance().build("/diamond/make_diamond").withString("INTENT_FORWARD_TAG", "YQCommunityFragment").navigation();
    }

    /**
     * Chooses a route by mission type: 4 opens the recite plan, 6 the long-term plan and 5 the
     * question bank; any other type does nothing.
     */
    public void navigateToMap(YQMap mapBean) {
        int missionType = mapBean.getType();
        String examationName = mapBean.getExam();
        String examType = getString(mapBean.getType() == 1 ? R.string.written : R.string.interview);
        if (missionType == 4) {
            navigateRecitePlan(mapBean.getId(), examationName, examType);
        } else if (missionType == 6) {
            navigateLongTerm(mapBean.getId(), examationName, examType);
        } else if (missionType == 5) {
            navigateQuestionBank(mapBean.getId(), examationName, examType);
        }
    }

    /**
     * Only an AppCompatActivity context can start the web view for a result (request code 111);
     * any other context is ignored without feedback.
     */
    protected void navigateNewComerWebView(YQAd ad, Context context) {
        if (context instanceof AppCompatActivity) {
            ARouter.getInstance().build("/base/new_comer_web_view").withString("URL", ad.getLink())
                    .withInt("INTENT_AD_ID", ad.getId()).withInt("INTENT_SOURCE", ad.getNewComerSource())
                    .navigation((AppCompatActivity) context, 111);
        }
    }

    /**
     * On tablets only, releases the portrait lock that onCreate applies and leaves full screen.
     * Errors from the screen check are logged and dropped.
     */
    protected void restoreOrientation() {
        try {
            if (ScreenUtils2.getInstance().isPad()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hit test of the touch point against the send button's rectangle in window coordinates. The
     * comparisons are strict, so edges count as outside: with left 100 and width 50, x 100 is
     * outside and x 101 inside. A layout without btn_send counts as outside, so the keyboard is
     * hidden.
     */
    private boolean isOutsideSendButton(MotionEvent ev) {
        View sendBtn = findViewById(R.id.btn_send);
        if (sendBtn == null) {
            return true;
        }
        int[] l = {0, 0};
        sendBtn.getLocationInWindow(l);
        int left = l[0], top = l[1], bottom = top + sendBtn.getHeight(), right = left + sendBtn.getWidth();
        return !(ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom);
    }

    /**
     * Makes the status bar translucent through StatusBarUtils and does nothing else.
     */
    protected void hideKeyboardForActivity() {
        StatusBarUtils.setTranslucent(this);
    }

    /**
     * Translucent status bar, plus the StatusBarUtils margin adjustment on the given view.
     */
    protected void hideKeyboardForView(View view) {
        StatusBarUtils.setTranslucent(this);
        StatusBarUtils.setMargin(view);
    }

    /**
     * Translucent status bar, plus the StatusBarUtils padding adjustment on the given view.
     */
    protected void hideKeyboard2(View view) {
        StatusBarUtils.setTranslucent(this);
        StatusBarUtils.setPaddingSmart(view);
    }

    /**
     * Resolves a theme colour attribute, so the title and back arrow follow day or night mode. The
     * first call finds tool_bar and installs it as the action bar; later calls reuse the cached
     * toolbar and only recolour it. The layout must contain tool_bar, or the first call throws.
     */
    protected void initToolbar() {
        TypedValue value = new TypedValue();
        getTheme().resolveAttribute(R.attr.color_ffffff_e0e0e0, value, true);

        if (toolbar == null) {
            toolbar = findViewById(com.alsavik.questionbank.R.id.tool_bar);
            //设置标题文字的颜色
            toolbar.setTitleTextColor(ContextCompat.getColor(this, value.resourceId));
            //ToolBar替换原来的ActionBar
            setSupportActionBar(toolbar);
        } else {
            toolbar.setTitleTextColor(ContextCompat.getColor(this, value.resourceId));
        }
        // Tinted after setSupportActionBar, so getSupportActionBar is non-null on the first call
        // and the up indicator is applied.
        setBackIcon(value.resourceId);

        initActionBar();
    }

    /**
     * Hook for subclasses; by default it shows the up arrow.
     */
    protected void initActionBar() {
        setHomeAsUpEnabled(true);
    }

    /**
     * Does nothing on screens without an action bar.
     */
    protected void setHomeAsUpEnabled(boolean isEnabled) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(isEnabled);
        }
    }

    /**
     * Unlike initToolbar, looks the toolbar up on every call, resolves a different colour
     * attribute, keeps no reference and swallows any failure, such as a missing tool_bar.
     */
    protected void initToolbarTitle() {
        try {
            Toolbar toolbar = findViewById(com.alsavik.questionbank.R.id.tool_bar);
            TypedValue value = new TypedValue();
            getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, value, true);

            //设置标题文字的颜色
            toolbar.setTitleTextColor(ContextCompat.getColor(this, value.resourceId));
            //ToolBar替换原来的ActionBar
            setSupportActionBar(toolbar);

            setBackIcon(value.resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes a colour resource id, not a colour value. mutate keeps the tint off the drawable's
     * shared state, so other places that load the back drawable keep their own look.
     */
    protected void setBackIcon(int color) {
        Drawable onBackDrawable = ContextCompat.getDrawable(this, R.drawable.back);
        Drawable drawable = DrawableCompat.wrap(onBackDrawable);
        onBackDrawable.mutate();
        DrawableCompat.setTint(drawable, ContextCompat.getColor(this, color));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(drawable);
        }
    }

    /**
     * Starts the WeChat launcher activity by explicit component in a new task; if that component
     * is not installed the start throws, and the error is only logged.
     */
    public void openWeChat() {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a mini program launch request through the WeChat SDK with type 0. A non-empty path
     * gets the StringUtils suffix appended; an empty or null path leaves the request's path unset.
     * Any SDK error is logged and dropped.
     */
    public void launchMiniProgram(Context context, String userName, String path) {
        try {
            IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = userName;
            if (!TextUtils.isEmpty(path)) {
                req.path = path + StringUtils.getInstance().getMiniProgramSuffix();
            }
            req.miniprogramType = 0;
            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and sends the same request as launchMiniProgram.
     */
    public void openMiniProgram(Context context, String userName, String path) {
        try {
            IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = userName;
            if (!TextUtils.isEmpty(path)) {
                req.path = path + StringUtils.getInstance().getMiniProgramSuffix();
            }
            req.miniprogramType = 0;
            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes a colour resource id; without an action bar nothing happens.
     */
    protected void setToolbarBackground(int resourceId) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, resourceId)));
        }
    }

    /**
     * Guest name: a fixed name when the device id is null or shorter than 6 characters, otherwise
     * that name plus an underscore and the id's first 6 characters, e.g. id abcdef123 adds the
     * suffix abcdef. The null and length checks keep substring(0, 6) in range.
     */
    public void setGuestNickname() {
        if (ScreenUtils2.getInstance().getDeviceId() == null || ScreenUtils2.getInstance().getDeviceId().length() < 6) {//游客
            UserSession.getInstance().setUsername("\u6e38\u5ba2");
        } else {
            UserSession.getInstance().setUsername("\u6e38\u5ba2_" + ScreenUtils2.getInstance().getDeviceId().substring(0, 6));
        }
    }

    /**
     * All three video helpers choose the route the same way: /video/gensee when the course detail
     * state allows video, /video/plan_b otherwise, and the bundle passes through unchanged.
     */
    public void navigateVideo(Bundle bundle) {
        String path = CourseDetailState.getInstance().isVideoAccessible() ? "/video/gensee" : "/video/plan_b";
        ARouter.getInstance().build(path).with(bundle).navigation();
    }

    /**
     * Starts the chosen video screen for a result under requestCode, so this activity receives
     * onActivityResult.
     */
    public void navigateVideoForResult(Bundle bundle, int requestCode) {
        String path = CourseDetailState.getInstance().isVideoAccessible() ? "/video/gensee" : "/video/plan_b";
        ARouter.getInstance().build(path).with(bundle).navigation(this, requestCode);
    }

    /**
     * Adds the forward tag before the bundle, so a tag inside the bundle under the same key
     * overrides it.
     */
    public void navigateVideoWithTag(Bundle bundle, String forwardTag) {
        String path = CourseDetailState.getInstance().isVideoAccessible() ? "/video/gensee" : "/video/plan_b";
        ARouter.getInstance().build(path).withString("INTENT_FORWARD_TAG", forwardTag).with(bundle).navigation();
    }

    /**
     * Starts the tour screen in a new, cleared task with FROM_TYPE 4 and INTENT_IS_SHOW false,
     * then finishes this activity; the clear-task flag also drops the other activities in the
     * task.
     */
    public void navigateToTourAndFinish() {
        ARouter.getInstance().build("/login/tour").withString("INTENT_FORWARD_TAG", "\u95ea\u9a8c\u8fc7\u6e21\u9875\u9762")
                .withBoolean("INTENT_IS_SHOW", false).withInt("FROM_TYPE", 4)
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation();
        finish();
    }

    /**
     * Builds the same route and finishes, exactly like navigateToTourAndFinish.
     */
    public void navigateToTour() {
        ARouter.getInstance().build("/login/tour").withString("INTENT_FORWARD_TAG", "\u95ea\u9a8c\u8fc7\u6e21\u9875\u9762")
                .withBoolean("INTENT_IS_SHOW", false).withInt("FROM_TYPE", 4)
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation();
        finish();
    }

    /**
     * Stores the flag before applying the theme, so status bar calls that follow pick matching
     * icons.
     */
    protected void setNightMode(boolean isNight) {
        isNightMode = isNight;
        setTheme(isNight ? R.style.NightModeProject : R.style.DayModeProject);
        // The window keeps the background it was made with; it takes the new theme's.
        TypedValue value = new TypedValue();
        getTheme().resolveAttribute(android.R.attr.windowBackground, value, true);
        getWindow().setBackgroundDrawableResource(value.resourceId);
    }

    /**
     * Takes a colour resource id; the status bar icon mode follows isNightMode, dark icons mode at
     * night and light otherwise.
     */
    protected void setStatusBarColor(int color) {
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, color));
        if (isNightMode) {
            StatusBarUtils.setDarkMode(this);
        } else {
            StatusBarUtils.setLightMode(this);
        }
    }

    /**
     * Same as setStatusBarColor, but resolves the colour from a theme attribute first, so it
     * follows the current day or night theme.
     */
    protected void setStatusBarColorAttr(int attrId) {
        TypedValue value = new TypedValue();
        getTheme().resolveAttribute(attrId, value, true);
        int colorId = value.resourceId;
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, colorId));
        if (isNightMode) {
            StatusBarUtils.setDarkMode(this);
        } else {
            StatusBarUtils.setLightMode(this);
        }
    }

    /**
     * Does nothing once finishing; the previous toast is cancelled so repeated failures show one
     * message.
     */
    public void showNoNetworkToast() {
        if (isFinishing()) return;
        if (networkToast != null) networkToast.cancel();
        networkToast = Toast.makeText(this, R.string.no_network_message, Toast.LENGTH_SHORT);
        networkToast.show();
    }

    /**
     * Same as showNoNetworkToast, but the toast is built on the given context.
     */
    public void showNoNetworkToastWithContext(Context context) {
        if (isFinishing()) return;
        if (networkToast != null) networkToast.cancel();
        networkToast = Toast.makeText(context, R.string.no_network_message, Toast.LENGTH_SHORT);
        networkToast.show();
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
     * needed; phoneNumber must be set first or the dialer gets the literal text null.
     */
    private void callPhone() {
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
    }

    /**
     * Resets user preferences and logs out through CacheManager before opening the tour screen,
     * which also finishes this activity.
     */
    public void logOutAndNavigateTour() {
        CacheManager.getInstance().resetUserPreferences();
        CacheManager.getInstance().logout(true);
        navigateToTour();
    }

    /**
     * Logs out of IM and clears the cached session without navigating anywhere.
     */
    public void clearPageParams() {
        AppState.getInstance().logoutIm();
        CacheManager.getInstance().logout(true);
    }

    /**
     * Logs out on the server, then shows the multi-device dialog whether the request succeeds or
     * fails, so the user always sees it.
     */
    public void logOutWithCode(int code) {
        YQUserRepository.getInstance().logOut(new YQResponseCallback() {
            @Override
            public void onSuccess() {
                showMultiDeviceLogOut(code);
            }

            @Override
            public void onFailure(ApiException apiException) {
                showMultiDeviceLogOut(code);
            }
        });
    }

    /**
     * Skipped while recording is active. The dialog receives the error code in its arguments; when
     * it reports dismissal, the local session is cleared and the tour screen opens.
     */
    private void showMultiDeviceLogOut(int code) {
        if (AppConfig.getInstance().isRecording()) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        YQMultiDeviceLogOutDialog dialog = new YQMultiDeviceLogOutDialog();
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putInt("error_code", code);
        dialog.setArguments(bundle);
        transaction.add(dialog, "yqmultidevicelogoutdialog");
        transaction.commitAllowingStateLoss();

        dialog.setCallBack(new Dismissible() {
            @Override
            public void dismiss() {
                logOutAndNavigateTour();
            }
        });
    }

    /**
     * Each consent wrapper hands its check to SdkInitializer's consent helper with mode 2 and this
     * activity; the check runs from there.
     */
    public void checkLoginSilentlyAfterConsent(Context context, String forwardTag) {
        SdkInitializer.helper.runWithConsent(2, this, () -> checkLoginSilently(context, forwardTag));
    }

    /**
     * Silent path: with privacy agreed it goes to the intercept screen instead of fetching a chat
     * user.
     */
    private void checkLoginSilently(Context context, String forwardTag) {
        checkLoginAndRun(context, forwardTag, 0, "", true);
    }

    public void checkLoginAfterConsent(Context context, String forwardTag) {
        SdkInitializer.helper.runWithConsent(2, this, () -> checkLoginWithoutDialog(context, forwardTag));
    }

    /**
     * Non-silent path: always shows loading and fetches the chat user, whatever the privacy flag.
     */
    private void checkLoginWithoutDialog(Context context, String forwardTag) {
        checkLoginAndRun(context, forwardTag, 0, "", false);
    }

    public void checkLoginWithDefault(Context context, String forwardTag, int mediaId, String mediaType) {
        checkLoginAndRun(context, forwardTag, mediaId, mediaType, true);
    }

    /**
     * When privacy is agreed and the call is silent, sets the page size to 30 and opens the
     * intercept screen for target 998 in place of login. Otherwise shows loading and fetches the
     * chat user; HxLoginCallback gets this activity and the arguments to continue from the reply.
     */
    public void checkLoginAndRun(Context context, String forwardTag, int mediaId, String mediaType, boolean isSilent) {
        if (isPrivacyAgreed && isSilent) {
            AppConfig.getInstance().setPageSize(30);
            interceptBasicWithActivity(this, 998);
        } else {
            showLoading();
            Injection.provideConfigRepository().getHxUser(new HxLoginCallback(this, mediaType, forwardTag, mediaId, context));
        }
    }

    /**
     * Needs a connection, else shows the no-network toast. Stores the remote offline count and
     * free switch times, then compares version codes: remote 120 against local 118 starts the
     * download, while an equal or lower remote code only shows the no-new-version toast.
     */
    public void checkVersionUpdate() {
        if (!NetworkUtils.isConnected()) {
            showNoNetworkToast();
            return;
        }
        forceUpdate = false;

        PreferenceStore.getInstance().putLong("PREFERENCE_OFFLINE_TOTAL_COUNT", AppMetaConfig.getInstance().getMaxOfflineCount());
        PreferenceStore.getInstance().putLong("PERFERENCE_FREE_SWITCH_TIME", AppMetaConfig.getInstance().getFreeSwitchTimes());

        int remoteVersion = AppMetaConfig.getInstance().getCurrentVersion();
        downloadUrl = AppMetaConfig.getInstance().getAndroidUrl();
        int localVersion = ScreenUtils2.getInstance().getVersionCode();
        if (remoteVersion > localVersion) {
            //更新版本
            startDownload();
            // When downloads run in the foreground, startDownload has already shown this dialog;
            // showLoadingWithMessage skips a second one while the first is up.
            showDownloadingDialog();
            // Set after the dialog is built, so it changes later dialogs and update prompts, not
            // the cancelability just applied.
            isBackgroundDownload = true;
            // The int overload writes into btn_challenge_new_topic, not into the side title.
            setTitleTextStr(R.string.downloading);
        } else {
            showToastRes(R.string.no_new_version);
        }
    }

    /**
     * Shows the progress dialog only for foreground downloads, then passes the URL to
     * ApkUpdateDownloader.
     */
    private void startDownload() {
        if (!isBackgroundDownload) {
            showDownloadingDialog();
        }
        showNotification(downloadUrl);
    }

    /**
     * Shows the update dialog when forceUpdate is set or AppConfig's debug-mode flag is still
     * false, then sets that flag, so without forceUpdate the prompt appears once while the flag
     * stays set. message becomes the dialog title, link its body and mustUpdate the negative
     * button resource; cancelability follows isBackgroundDownload.
     */
    protected void checkUpdate(String message, String link, int mustUpdate) {
        if (forceUpdate || !AppConfig.getInstance().isDebugMode()) {
            // The positive button ignores rapid taps and needs a connection before the download
            // starts.
            showDialogWithTitle(message, link, R.string.update_dialog_positive, mustUpdate, (dialog, which) -> {
                if (ClickThrottle.isRapidClick()) {
                    showToastRes(R.string.fast_text);
                    return;
                }
                if (!NetworkUtils.isConnected()) {
                    showNoNetworkToast();
                    return;
                }
                startDownload();
                if (!isBackgroundDownload) {
                    showDownloadingDialog();
                }
            }, (dialog, whichButton1) -> {
                // With foreground downloads, declining sends the user to the home screen and
                // finishes this activity; with background downloads it only closes the dialog.
                if (!isBackgroundDownload) {
                    //退出APP
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }
            }, isBackgroundDownload);
            AppConfig.getInstance().setDebugMode(true);
        }
    }

    /**
     * Skipped while finishing, so no dialog is attached to a closing window.
     */
    private void showDownloadingDialog() {
        if (isFinishing()) return;
        showLoadingWithMessage(getString(R.string.doing_download));
    }

    /**
     * Reads expect_maintain_time in epoch seconds from the JSON text and picks a message by the
     * seconds left: under 300 says the server is nearly ready, under 3600 gives minutes, else
     * hours and minutes. For example, 1800 gives 30 minutes, and 7500 gives 2 hours and 5 minutes
     * (7500/3600 = 2, 7500%3600/60 = 5). A missing or past time is negative and takes the first
     * case; bad JSON is logged and nothing is shown.
     */
    public void showMaintenance(Context context, String time) {
        try {
            JSONObject jsonObject = new JSONObject(time);
            long expectTime = jsonObject.optLong("expect_maintain_time");
            long nowTime = System.currentTimeMillis() / 1000;
            long nextTime = expectTime - nowTime;
            if (nextTime < 300) {
                showReturnHomeDialog(context, R.string.prompt, getString(R.string.server_almost_ready));
            } else if (nextTime < 3600) {
                showReturnHomeDialog(context, R.string.prompt, getString(R.string.server_maintain_short_time, nextTime / 60));
            } else {
                showReturnHomeDialog(context, R.string.prompt, getString(R.string.server_maintain_long_time, nextTime / 3600, nextTime % 3600 / 60));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-cancellable dialog with only an OK button; OK goes to the home screen in a cleared task
     * and finishes this activity.
     */
    private void showReturnHomeDialog(Context context, int title, String message) {
        showDialogWithCancel(context, title, message, R.string.ok, 0, (dialog, whichButton) -> {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }, null, false);
    }

    /**
     * Close type 687 selects the forbid variant and any other value the plain close; the punish
     * screen is started for request code 108.
     */
    public void showAccountClose(int closeType) {
        String dialogType = closeType == 687 ? "TYPE_ACCOUNT_CLOSE_FORBID" : "TYPE_ACCOUNT_CLOSE";
        ARouter.getInstance().build("/login/punish").withString("TYPE", dialogType).navigation(this, 108);
    }

    /**
     * Same as showAccountClose, plus a boolean FROM_TYPE extra for tour accounts.
     */
    @Override
    public void showAccountCloseWithType(int closeType, boolean isTourAccount) {
        String dialogType = closeType == 687 ? "TYPE_ACCOUNT_CLOSE_FORBID" : "TYPE_ACCOUNT_CLOSE";
        ARouter.getInstance().build("/login/punish").withString("TYPE", dialogType)
                .withBoolean("FROM_TYPE", isTourAccount).navigation(this, 108);
    }

    /**
     * Always dismisses loading first. Code 0 shows the no-network toast when there is no message,
     * or else the message as a toast. 601 and 684 clear the session and log out with that code,
     * 615 shows a prompt, and 999 passes the message to showMaintenance as JSON. Any other code
     * shows an error dialog with the message.
     */
    @Override
    public void handleApiError(Context context, ApiException exception) {
        dismissLoading();
        switch (exception.getCode()) {
            case 0:
                if (TextUtils.isEmpty(exception.getMessage())) {
                    showNoNetworkToastWithContext(context);
                } else {
                    showToastMessage(context, exception.getMessage());
                }
                break;
            case 601:
            case 684:
                SessionManager.getInstance().clearSession();
                logOutWithCode(exception.getCode());
                break;
            case 615:
                showDialogWithCancel(context, R.string.prompt, getString(R.string.live_to_record), R.string.ok, 0, null, null, false);
                break;
            case 999:
                showMaintenance(context, exception.getMessage());
                break;
            default:
                showMessageDialog(context, R.string.error, exception.getMessage());
                break;
        }
    }

    /**
     * Shows nothing once finishing. API level 25 goes through ToastUtils3, while other levels
     * reuse the shared toast; exceptions are logged and dropped.
     */
    @Override
    @SuppressLint("ShowToast")
    public void showMessageToast(String message) {
        if (isFinishing()) return;
        try {
            if (Build.VERSION.SDK_INT == 25) {
                ToastUtils3.showTextToast(message);
            } else {
                if (toast == null) {
                    toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
                } else {
                    toast.setText(message);
                }
                toast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like showMessageToast, but uses ToastUtils2 on API 25, and a shared toast first created here
     * keeps the given context for later reuse.
     */
    @SuppressLint("ShowToast")
    public void showToastMessage(Context context, String message) {
        if (isFinishing()) return;
        try {
            if (Build.VERSION.SDK_INT == 25) {
                ToastUtils2.showText(message);
            } else {
                if (toast == null) {
                    toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
                } else {
                    toast.setText(message);
                }
                toast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new toast on each call rather than reusing the shared one, so messages can queue
     * behind each other.
     */
    public void showToast(String message) {
        if (isFinishing()) return;
        try {
            if (Build.VERSION.SDK_INT == 25) {
                ToastUtils2.showText(message);
            } else {
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes a string resource id and resolves it on this activity whatever context is passed; the
     * context is used only when the shared toast is first built.
     */
    @SuppressLint("ShowToast")
    public void showToastWithContext(Context context, int message) {
        if (isFinishing()) return;
        try {
            if (Build.VERSION.SDK_INT == 25) {
                ToastUtils3.showTextToast(getString(message));
            } else {
                if (toast == null) {
                    toast = Toast.makeText(context, getString(message), Toast.LENGTH_SHORT);
                } else {
                    toast.setText(getString(message));
                }
                toast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The gravity is set on the shared toast and stays there for the other helpers that reuse it,
     * since they do not reset it.
     */
    @SuppressLint("ShowToast")
    public void showToastWithGravity(int message, int gravity) {
        if (isFinishing()) return;
        try {
            if (Build.VERSION.SDK_INT == 25) {
                ToastUtils3.showTextToastAt(getString(message), gravity);
            } else {
                if (toast == null) {
                    toast = Toast.makeText(this, getString(message), Toast.LENGTH_SHORT);
                } else {
                    toast.setText(getString(message));
                }
                toast.setGravity(gravity, 0, 0);
                toast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Target of most int-based toast forms below; API 25 goes through ToastUtils2.showMessage.
     */
    @Override
    @SuppressLint("ShowToast")
    public void showToastRes(int textId) {
        if (isFinishing()) return;
        try {
            if (Build.VERSION.SDK_INT == 25) {
                ToastUtils2.showMessage(getString(textId));
            } else {
                if (toast == null) {
                    toast = Toast.makeText(this, getString(textId), Toast.LENGTH_SHORT);
                } else {
                    toast.setText(getString(textId));
                }
                toast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Custom toast at the bottom for 3000 ms, with its text put into android.R.id.message of the
     * view ToastUtils2 builds.
     */
    @SuppressLint("ShowToast")
    protected void showXToast(int textId) {
        if (isFinishing()) return;
        try {
            // The offset is 50 dp; for example, density 3.0 gives 150 px.
            new YQXToastUtils<>(this).setView(ToastUtils2.getInstance().createToastView(getApplication())).setDuration(3000)
                    .setTextRes(android.R.id.message, textId).setGravity(Gravity.BOTTOM)
                    .setYOffset((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50.0F, getResources().getDisplayMetrics())).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * String version of the same bottom toast.
     */
    @SuppressLint("ShowToast")
    protected void showXToast(String message) {
        if (isFinishing()) return;
        try {
            new YQXToastUtils<>(this).setDuration(3000).setView(ToastUtils2.getInstance().createToastView(getApplication()))
                    .setText(android.R.id.message, message).setGravity(Gravity.BOTTOM)
                    .setYOffset((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50.0F, getResources().getDisplayMetrics())).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true and shows the fast-click toast when ClickThrottle reports a rapid click, so
     * callers can return early.
     */
    public boolean isRapidClickWithToast() {
        if (ClickThrottle.isRapidClick()) {
            showToastRes(R.string.fast_text);
            return true;
        }
        return false;
    }

    /**
     * Returns a copy, so callers may change it without touching the tracker; it is empty before
     * onCreate creates the tracker.
     */
    public Map<String, String> getPageParams() {
        if (pageTracker != null) {
            return new HashMap<>(pageTracker.getParams());
        }
        return new HashMap<>();
    }

    /**
     * Application context, which outlives this activity and suits long-lived holders.
     */
    @Override
    @NonNull
    public Context getAppContext() {
        return this.getApplicationContext();
    }

    @Override
    @NonNull
    public Activity getHostActivity() {
        return this;
    }

    /**
     * Loading shown through the host interface is cancellable by the back key.
     */
    @Override
    public void showLoading() {
        showLoading(true);
    }

    /**
     * Empty hook for subclasses.
     */
    public void refreshPage() {

    }

    /**
     * Does nothing once finishing; dismiss errors, such as a window already gone, are logged.
     */
    @Override
    public void dismissLoading() {
        if (isFinishing()) return;
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Empty hook that onCreate runs before the tracker exists.
     */
    public void initViews29() {

    }

    public void onDestroyHook() {

    }

    /**
     * Builds a LoadingView only when no loading dialog is showing and the activity is not
     * finishing; a touch outside never cancels it.
     */
    public void showLoading(boolean isCancelable) {
        if ((progressDialog == null || !progressDialog.isShowing())) {
            if (!isFinishing()) {
                progressDialog = new LoadingView(this, R.style.CommProgressDialog);
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(isCancelable);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setOnDismissListener(dismissListener);
                progressDialog.show();
            }
        }
    }

    /**
     * Same rules as showLoading, with the caller's style.
     */
    public void showLoadingWithStyle(boolean isCancelable, int style) {
        if (progressDialog == null || !progressDialog.isShowing()) {
            if (!isFinishing()) {
                progressDialog = new LoadingView(this, style);
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(isCancelable);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setOnDismissListener(dismissListener);
                progressDialog.show();
            }
        }
    }

    /**
     * Built on the given context; cancelability stays at the dialog default.
     */
    public void showLoadingDialog(Context context) {
        if (progressDialog == null || !progressDialog.isShowing()) {
            if (!isFinishing()) {
                progressDialog = new LoadingView(context, R.style.CommProgressDialog);
                progressDialog.setIndeterminate(true);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setOnDismissListener(dismissListener);
                progressDialog.show();
            }
        }
    }

    /**
     * Cancelability follows isBackgroundDownload whatever the caller wants, since
     * showDownloadingDialog uses this for download progress.
     */
    public void showLoadingWithMessage(String message) {
        if (progressDialog == null || !progressDialog.isShowing()) {
            if (!isFinishing()) {
                progressDialog = new LoadingView(this, R.style.CommProgressDialog);
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage(message);
                progressDialog.setCancelable(isBackgroundDownload);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setOnDismissListener(dismissListener);
                progressDialog.show();
            }
        }
    }

    /**
     * Same as showLoading with explicit cancelability, plus a message.
     */
    public void showLoadingWithMessageAndCancel(boolean isCancelable, String message) {
        if (progressDialog == null || !progressDialog.isShowing()) {
            if (!isFinishing()) {
                progressDialog = new LoadingView(this, R.style.CommProgressDialog);
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(isCancelable);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setMessage(message);
                progressDialog.setOnDismissListener(dismissListener);
                progressDialog.show();
            }
        }
    }

    /**
     * Always creates and shows, even over an info dialog already on screen; the old one stays up
     * but is no longer referenced.
     */
    private void showDialogForce(AlertDialog.Builder builder) {
        if (isFinishing()) return;
        try {
            infoDialog = builder.create();
            infoDialog.setCanceledOnTouchOutside(false);
            infoDialog.show();
            adjustDialogWidth(infoDialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips the request while infoDialog is showing, so a second message is dropped, not queued.
     */
    private void showDialogIfNotShowing(AlertDialog.Builder builder) {
        if (isFinishing()) return;
        try {
            if (infoDialog == null || !infoDialog.isShowing()) {
                infoDialog = builder.create();
                infoDialog.setCanceledOnTouchOutside(false);
                infoDialog.show();
                adjustDialogWidth(infoDialog);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called after show() everywhere in this class, so the dialog's window is in place.
     */
    public void adjustDialogWidth(AlertDialog dialog) {
        Window window = dialog.getWindow();
        setDialogWidth(window);
    }

    /**
     * Empty hook run each time a loading dialog is dismissed.
     */
    protected void onDialogDismissed() {

    }

    /**
     * Sets the width to 95% of the display width, truncated (1080 px gives 1026 px), and centres
     * the dialog.
     */
    private void setDialogWidth(Window window) {
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = (int) (display.getWidth() * 0.95);
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
    }

    @Override
    public String getStringById(int resId) {
        return getString(resId);
    }

    /**
     * Title 0 means no title; a single OK button with no action.
     */
    public void showMessage(int title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (title != 0) builder.setTitle(title);
        builder.setMessage(message).setPositiveButton(R.string.ok, null);
        showDialogIfNotShowing(builder);
    }

    public void showMessageRes(int title, int message) {
        showMessage(title, getString(message));
    }

    /**
     * As showMessage, but built on the given context.
     */
    public void showMessageDialog(Context context, int title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != 0) builder.setTitle(title);
        builder.setMessage(message).setPositiveButton(R.string.ok, null);
        showDialogIfNotShowing(builder);
    }

    /**
     * Same as showMessageDialog with a custom button text resource.
     */
    public void showMessageDialogWithButton(Context context, int title, String message, int confimTitle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != 0) builder.setTitle(title);
        builder.setMessage(message).setPositiveButton(confimTitle, null);
        showDialogIfNotShowing(builder);
    }

    /**
     * The listener runs on OK; the dialog is dropped if another info dialog is showing.
     */
    public void showMessageWithListener(Context context, int title, String message, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != 0) builder.setTitle(title);
        builder.setMessage(message).setPositiveButton(R.string.ok, listener);
        showDialogIfNotShowing(builder);
    }

    /**
     * Resolves the message on this activity, then builds the dialog on the given context.
     */
    public void showMessageResWithContext(Context context, int title, int message) {
        showMessageDialog(context, title, getString(message));
    }

    /**
     * Title 0 leaves out the title and positiveButton 0 the positive button, while the cancel
     * button always appears. Shown even if another info dialog is up.
     */
    public void showNegativeDialog(Context context, int title, String message, int positiveButton, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != 0) builder.setTitle(title);
        builder.setMessage(message).setNegativeButton(R.string.cancel, null);
        if (positiveButton != 0) builder.setPositiveButton(positiveButton, listener);

        showDialogForce(builder);
    }

    /**
     * Same buttons as showNegativeDialog, but skipped while an info dialog is showing.
     */
    public void showCancelableDialog(Context context, int title, String message, int positiveButton, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != 0) builder.setTitle(title);
        builder.setMessage(message).setNegativeButton(R.string.cancel, null);
        if (positiveButton != 0) builder.setPositiveButton(positiveButton, listener);

        showDialogIfNotShowing(builder);
    }

    /**
     * @param title
     * @param message
     * @param positiveButton
     * @param negativeButton
     * @param listener       确定监听
     * @param negListener    取消监听
     */
    public void showDialogWithCancel(Context context, int title, String message, int positiveButton, int negativeButton,
                                     final DialogInterface.OnClickListener listener, final DialogInterface.OnClickListener negListener, boolean isCancel) {
        // A zero title or button resource leaves that part out; isCancel controls both back-key
        // and touch-outside cancelling.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != 0) builder.setTitle(title);
        builder.setCancelable(isCancel);
        builder.setMessage(message);
        if (positiveButton != 0) builder.setPositiveButton(positiveButton, listener);
        if (negativeButton != 0) builder.setNegativeButton(negativeButton, negListener);
        showAlertDialog(builder, message, isCancel);
    }

    /**
     * Cancellable form of showCustomDialog, built on this activity.
     */
    public void showConfirmDialog(int title, String message, int positiveButton, int negativeButton,
                                  final DialogInterface.OnClickListener listener, final DialogInterface.OnClickListener negListener) {
        showCustomDialog(title, message, positiveButton, negativeButton, listener, negListener, true);
    }

    /**
     * String title, always cancellable, built on this activity.
     */
    @Override
    public void showTitledDialog(String title, String message, int positiveButton, int negativeButton,
                                 DialogInterface.OnClickListener listener, DialogInterface.OnClickListener negListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setCancelable(true);
        builder.setMessage(message);
        if (positiveButton != 0) builder.setPositiveButton(positiveButton, listener);
        if (negativeButton != 0) builder.setNegativeButton(negativeButton, negListener);
        showAlertDialog(builder, message, true);
    }

    /**
     * An empty title string leaves the title out.
     */
    public void showDialogWithTitle(String title, String message, int positiveButton, int negativeButton,
                                    final DialogInterface.OnClickListener listener, final DialogInterface.OnClickListener negListener, boolean isCancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (!title.equals("")) builder.setTitle(title);
        builder.setCancelable(isCancel);
        builder.setMessage(message);
        if (positiveButton != 0) builder.setPositiveButton(positiveButton, listener);
        if (negativeButton != 0) builder.setNegativeButton(negativeButton, negListener);
        showAlertDialog(builder, message, isCancel);
    }

    /**
     * Same as showDialogWithCancel, but built on this activity.
     */
    public void showCustomDialog(int title, String message, int positiveButton, int negativeButton,
                                 final DialogInterface.OnClickListener listener, final DialogInterface.OnClickListener negListener, boolean isCancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (title != 0) builder.setTitle(title);
        builder.setCancelable(isCancel);
        builder.setMessage(message);
        if (positiveButton != 0) builder.setPositiveButton(positiveButton, listener);
        if (negativeButton != 0) builder.setNegativeButton(negativeButton, negListener);
        showAlertDialog(builder, message, isCancel);
    }

    /**
     * The message is set only together with the positive button, so positiveButton 0 gives neither
     * message nor button. force 1 always shows; any other value skips while an info dialog is up.
     */
    public void showForceOrNormalDialog(int title, String message, Context context, int positiveButton,
                                        int force, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != 0) builder.setTitle(title);
        if (positiveButton != 0) builder.setMessage(message).setPositiveButton(positiveButton, listener);
        if (force == 1) {
            showDialogForce(builder);
        } else {
            showDialogIfNotShowing(builder);
        }
    }

    /**
     * Dismisses any alert dialog still showing, then shows the new one; its later dismissal clears
     * isInBackground. Errors while building or showing are logged and nothing is shown.
     */
    private void showAlertDialog(AlertDialog.Builder builder, String message, boolean isCancel) {
        if (isFinishing()) return;
        try {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(isCancel);
            alertDialog.show();
            adjustDialogWidth(alertDialog);
            alertDialog.setOnDismissListener(dialog -> isInBackground = false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes handleTouchOutside hide the keyboard only for touches outside rl_feed_back_content,
     * unless the send-button guard is set too.
     */
    public void setFeedbackFocusGuard(boolean feedbackFocusGuard) {
        this.feedbackFocusGuard = feedbackFocusGuard;
    }

    /**
     * Same strict hit test as isOutsideSendButton, against rl_feed_back_content; without that
     * view, any touch counts as outside.
     */
    public boolean isOutsideFeedback(MotionEvent ev) {
        View feedbackView = findViewById(R.id.rl_feed_back_content);
        if (feedbackView == null) {
            return true;
        }
        int[] l = {0, 0};
        feedbackView.getLocationInWindow(l);
        int left = l[0], top = l[1], bottom = top + feedbackView.getHeight(), right = left + feedbackView.getWidth();
        return !(ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom);
    }

    /**
     * Makes handleTouchOutside use the ll_input_count hit test, unless an earlier guard is set.
     */
    public void setInputCountFocusGuard(boolean inputCountFocusGuard) {
        this.inputCountFocusGuard = inputCountFocusGuard;
    }

    /**
     * Same test against ll_input_count.
     */
    public boolean isOutsideInputCount(MotionEvent ev) {
        View feedbackView = findViewById(R.id.ll_input_count);
        if (feedbackView == null) {
            return true;
        }
        int[] l = {0, 0};
        feedbackView.getLocationInWindow(l);
        int left = l[0], top = l[1], bottom = top + feedbackView.getHeight(), right = left + feedbackView.getWidth();
        return !(ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom);
    }

    // 点击EditText之外的空白区域,来隐藏键盘
    public boolean isOutsideEditText(View v, MotionEvent event) {
        // Only an EditText can be outside; any other focused view returns false, so the keyboard
        // is left alone.
        if (v instanceof EditText) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    // 点击EditText之外的空白区域,来隐藏键盘
    public void handleTouchOutside(MotionEvent event, View v) {
        // The first guard that is set decides; with none set, any touch outside the focused
        // EditText hides the keyboard.
        if (sendButtonFocusGuard) {
            if (isOutsideSendButton(event)) {
                hideSoftInput(v.getWindowToken());
            }
        } else if (feedbackFocusGuard) {
            if (isOutsideFeedback(event)) {
                hideSoftInput(v.getWindowToken());
            }
        } else if (inputCountFocusGuard) {
            if (isOutsideInputCount(event)) {
                hideSoftInput(v.getWindowToken());
            }
        } else {
            hideSoftInput(v.getWindowToken());
        }
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftInput(IBinder token) {
        // A null token, from a view not attached to a window, is ignored. HIDE_NOT_ALWAYS leaves a
        // keyboard that was forced open.
        if (token != null) {
            InputMethodManager im = ((InputMethodManager)
                    getSystemService(INPUT_METHOD_SERVICE));
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void showKeyboardFor(EditText editText) {
        // Makes the field focusable by touch but does not request focus for it.
        editText.setFocusableInTouchMode(true);
        // The keyboard is requested for the whole window, not only for this field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Only constructs ApkUpdateDownloader with the URL, the app name and the notification icon;
     * the instance is not kept.
     */
    protected void showNotification(String downloadUrl) {
        new ApkUpdateDownloader(downloadUrl, getResources().getString(R.string.app_name), R.drawable.jpush_notification_icon);
    }

    /**
     * Null permissions send the list check straight to the intercept screen for target 997.
     */
    public void checkGovAgreement(Context context) {
        checkGovAgreementWithList(context, null, null, "", "", null);
    }

    /**
     * Requests permissions when privacy is not yet agreed and a non-empty list is given; otherwise
     * opens the intercept screen for target 997 and the callback is not called.
     */
    public void checkGovAgreementWithList(Context context, String[] permissions, String[] toastPermissions, String content, String toastContent, AgreementResultCallback callback) {
        if (!isPrivacyAgreed && permissions != null && permissions.length != 0) {
            requestGovAgreement(context, permissions, toastPermissions, content, toastContent, callback);
        } else {
            interceptBasicWithActivity(this, 997);
        }
    }

    /**
     * Same choice, but permissions must not be null here, and finishCallback is passed on to the
     * permission manager.
     */
    public void checkGovAgreementWithListener(Context context, String[] permissions, String[] toastPermissions, String content, String toastContent, AgreementResultCallback callback, PermissionManager.FinishCallback finishCallback) {
        if (!isPrivacyAgreed && permissions.length != 0) {
            requestGovAgreementWithFinish(context, permissions, toastPermissions, content, toastContent, callback, finishCallback);
        } else {
            interceptBasicWithActivity(this, 997);
        }
    }

    /**
     * Confirm dialog that an outside touch cannot cancel; PrivacyConfirmListener gets all
     * arguments so it can carry on the permission flow.
     */
    private void showAgreementIntercept(Context context, String[] permissions, String[] toastPermissions, String content, String toastContent,
                                        AgreementResultCallback callback, PermissionManager.FinishCallback finishCallback) {
        YQConfirmDialog.newInstance().setListener(new PrivacyConfirmListener(this, permissions, callback, context, toastPermissions, content, toastContent, finishCallback))
                .setTitleText(getString(R.string.agreement_intecpt_title)).setConfirmTextRes(R.string.go_to_accept).setHideContent(true)
                .setCancelTextRes(R.string.not_agree_agreement_intecpt).setWidthMarginDp(30).setCanceledOnTouchOutside2(false)
                .showDirect(getSupportFragmentManager());
    }

    /**
     * context must be a YQBaseActivity, or the cast throws. The callback, if any, gets the stored
     * gov-agreement flag and whether all permissions were granted.
     */
    final void requestGovAgreement(Context context, String[] permissions, String[] toastPermissions, String content, String toastContent, AgreementResultCallback callback) {
        PermissionManager.getInstance().requestPermissionsWithRationale((YQBaseActivity) context, permissions, toastPermissions, new PermissionRequest() {
            @Override
            public void onPermissionDenied(String deniedPermissions) {
                boolean isAgree = PreferenceStore.getInstance().getBoolean2("PREFERENCE_HAS_AGREE_GOV", false);
                if (callback != null) {
                    callback.onAgreementResult(isAgree, false);
                }
            }

            @Override
            public void onAllPermissionsGranted() {
                boolean isAgree = PreferenceStore.getInstance().getBoolean2("PREFERENCE_HAS_AGREE_GOV", false);
                if (callback != null) {
                    callback.onAgreementResult(isAgree, true);
                }
            }
        }, content, toastContent);
    }

    /**
     * callback must not be null here, unlike in requestGovAgreement.
     */
    private void requestGovAgreementWithFinish(Context context, String[] permissions, String[] toastPermissions, String content, String toastContent, AgreementResultCallback callback, PermissionManager.FinishCallback finishCallback) {
        PermissionManager.getInstance().requestPermissionsWithCallback((YQBaseActivity) context, permissions, toastPermissions, new PermissionRequest() {
            @Override
            public void onPermissionDenied(String deniedPermissions) {
                boolean isAgree = PreferenceStore.getInstance().getBoolean2("PREFERENCE_HAS_AGREE_GOV", false);
                callback.onAgreementResult(isAgree, false);
            }

            @Override
            public void onAllPermissionsGranted() {
                boolean isAgree = PreferenceStore.getInstance().getBoolean2("PREFERENCE_HAS_AGREE_GOV", false);
                callback.onAgreementResult(isAgree, true);
            }
        }, content, toastContent, finishCallback);
    }

    /**
     * These three combine isPrivacyAgreed with AppConfig's AB-test visitor flags; each is false
     * when privacy is not agreed.
     */
    public boolean needsPrivacyConsent() {
        return isPrivacyAgreed && !AppConfig.getInstance().isAbTestVisitor();
    }

    public boolean isConsentReady() {
        return isPrivacyAgreed && AppConfig.getInstance().isAbTestVisitor();
    }

    public boolean isAgreedAndUsable() {
        return isPrivacyAgreed && AppConfig.getInstance().isAbTestVisitorTwo();
    }

    /**
     * isAgreed is the stored agreement flag; isPermissionGranted is true only when every requested
     * permission was granted.
     */
    public interface AgreementResultCallback {
        void onAgreementResult(boolean isAgreed, boolean isPermissionGranted);
    }

    /**
     * labelRes is 0 when the manifest gives no label, and the title is then left alone; lookup
     * errors are logged.
     */
    protected void loadActivityLabel() {
        try {
            int labelId = getPackageManager().getActivityInfo(getComponentName(), 0).labelRes;
            if (labelId != 0) {
                setTitleRes(labelId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Default status bar colour from a theme attribute; subclasses may override it.
     */
    protected void initStatusBar() {
        setStatusBarColorAttr(R.attr.color_ffffff_1b1b1b);
    }

    @Override
    @SuppressLint("WakelockTimeout")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked to portrait here; restoreOrientation undoes it on tablets.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Puts the application context into AppConfig only when nothing has set it yet.
        if (AppConfig.getInstance().getContext() == null) {
            Context context = getApplicationContext();
            AppConfig.getInstance().setContext(context);
            AppConfig.getInstance().setApplication(getApplication());
        }

        isNightMode = AppState.getInstance().isNightMode();
        // Applied here, so content a subclass sets after super.onCreate uses the matching theme.
        setNightMode(isNightMode);

        isTestEnv = AppContext.getInstance().isReady();
        invalidDataMessage = getString(R.string.invalid_data);
        isPrivacyAgreed = UserSession.getInstance().hasNoPhone();
        // Subclass hook that runs before the tracker exists, so it must not use pageTracker.
        initViews29();

        pageTracker = new AdPageTracker(this);
        // Status bar set last, after the theme is applied, so the attribute resolves against the
        // right theme.
        initStatusBar();
    }

    @Override
    protected void onDestroy() {
        // The loading dialog is dismissed so its window does not outlive the activity; then the
        // page exit is reported unless the session was marked finished.
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (pageTracker != null && !isFinishedSession) {
            pageTracker.onPageExit();
        }
        onDestroyHook();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The permission manager sees every result first. Then, only if the first permission was
        // granted, request codes 28 and 30 open the photo screen and 31 dials the saved number.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        PermissionManager.getInstance().onRequestPermissionsResult(permissions, grantResults);

        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case 28:
                case 30:
                    openPhotoScale();
                    break;
                case 31:
                    callPhone();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Resets the retry count before opening the photo screen for request code 4 with the saved
     * action.
     */
    protected void openPhotoScale() {
        AppConfig.getInstance().setRetryCount(0);
        ARouter.getInstance().build("/login/scale_photo")
                .withInt("PHOTO_ACTION", photoAction)
                .navigation(this, 4);
    }

    /**
     * phone is the single permission requested. roomType picks the rationale: 10000 gives one
     * photo text, 10001 and any other value the standard photo text, and 10002 switches to the
     * camera title and text. Only a grant opens the photo screen; a denial does nothing here.
     */
    public void checkPhotoPermission(String phone, String[] toastPermissions, int code, int requestCode, int roomType) {
        photoAction = requestCode;
        String title = getString(R.string.allow_start_read_permission);
        getString(R.string.allow_start_read_permission_photo);
        String content;
        switch (roomType) {
            case 10000:
                content = getString(R.string.allow_start_read_permission_photo_god);
                break;
            case 10001:
                content = getString(R.string.allow_start_read_permission_photo);
                break;
            case 10002:
                title = getString(R.string.permission_camera_title);
                content = getString(R.string.permission_start_camera);
                break;
            default:
                content = getString(R.string.allow_start_read_permission_photo);
                break;
        }
        PermissionManager.getInstance().requestPermissionsWithRationale(this, new String[]{phone}, toastPermissions, new PermissionRequest() {
            @Override
            public void onAllPermissionsGranted() {
                openPhotoScale();
            }

            @Override
            public void onPermissionDenied(String permission) {
            }
        }, title, content);
    }

    /**
     * Maps a request code to message and title: 28, 35 and 50 camera; 29 and 34 write storage; 30,
     * 36 and 51 read storage; 31 phone; 33 and 37 audio; 56 network; anything else a default. The
     * positive button opens this app's system settings page; the negative one only closes.
     */
    public void showPermissionRefusedDialog(int requestCode) {
        String message;
        int title;
        switch (requestCode) {
            case 28:
            case 35:
            case 50:
                message = getString(R.string.permission_refuse_camera);
                title = R.string.permission_refuse_camera_title;
                break;
            case 29:
            case 34:
                message = getString(R.string.permission_refuse_write_storage);
                title = R.string.permission_refuse_write_storage_title;
                break;
            case 30:
            case 36:
            case 51:
                message = getString(R.string.permission_refuse_read_storage);
                title = R.string.permission_refuse_read_storage_title;
                break;
            case 31:
                message = getString(R.string.permission_refuse_call_phone);
                title = R.string.permission_refuse_call_phone_title;
                break;
            case 33:
            case 37:
                message = getString(R.string.permission_refuse_record_audio);
                title = R.string.permission_refuse_record_audio_title;
                break;
            case 56:
                message = getString(R.string.permission_refuse_network);
                title = R.string.permission_refuse_network;
                break;
            default:
                message = getString(R.string.permission_refuse_default);
                title = R.string.permission_refuse_default_title;
                break;
        }
        showConfirmDialog(title, message, R.string.immediately_go, R.string.elder_reward_later, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PermissionSettingsJumper.getInstance().openAppDetails(YQBaseActivity.this);
            }
        }, null);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * onStart follows onCreate, so a title view inflated in onCreate exists when the label is
     * loaded; the flag keeps this to the first start.
     */
    @Override
    @TargetApi(VALUE_21)
    protected void onStart() {
        super.onStart();
        if (isFirstStart) {
            loadActivityLabel();
            isFirstStart = false;
            trackPageStart();
        }
    }

    @Override
    protected void onRestart() {
        // Reports suspend before super.onRestart, on each return from the stopped state.
        if (pageTracker != null) {
            pageTracker.onPageSuspend();
        }
        super.onRestart();
    }

    /**
     * Stamps the start time that onStop uses and refreshes the privacy flag. If the stored night
     * mode differs from this instance's, recreate rebuilds the activity, and the new onCreate
     * applies the new theme.
     */
    @Override
    public void onResume() {
        super.onResume();
        recordStartTime();
        isInBackground = false;

        boolean isDarkMode = AppState.getInstance().isNightMode();
        isPrivacyAgreed = UserSession.getInstance().hasNoPhone();
        if (isNightMode != isDarkMode) {
            recreate();
        }
    }

    /**
     * Marks the page as in the background, then logs the visible time since the last onResume.
     */
    @Override
    protected void onStop() {
        isInBackground = true;
        super.onStop();
        recordPageDuration();
    }

    /**
     * Rapid taps are consumed with a toast; otherwise the up action acts as back. Returns true in
     * both cases, so the action bar does nothing more.
     */
    @Override
    public boolean onSupportNavigateUp() {
        if (ClickThrottle.isRapidClick()) {
            showToastRes(R.string.fast_text);
            return true;
        }
        onBackPressed();
        return true;
    }

    /**
     * Empty hook; openChatService ends here.
     */
    protected void handleExtra(String extra) {

    }

    @Override
    public void setResultCode(int resultCode) {
        setResult(resultCode);
    }

    /**
     * Stores today's server date in dashed form as the last target-change reminder date.
     */
    @Override
    public void saveTargetRemindDate() {
        PreferenceStore.getInstance().putString("LAST_CHANGE_TARGET_REMIND",
                TimeUtils.getInstance().formatDashDate(TimeUtils.getInstance().getServerTimeSeconds()));
    }

    @Override
    public FragmentManager getHostFragmentManager() {
        return getSupportFragmentManager();
    }

    @Override
    @NonNull
    public PackageManager getHostPackageManager() {
        return getPackageManager();
    }

    @Override
    @NonNull
    public android.app.FragmentManager getLegacyFragmentManager() {
        return null;
    }

    @Override
    public int getContainerId() {
        return 0;
    }

    @Override
    @NonNull
    public Context getHostContext() {
        return this;
    }

    @Override
    @NonNull
    public String getHostPackageName() {
        return getPackageName();
    }

    protected String getPageName() {
        return null;
    }

    /**
     * With a stored dot token, goes straight to one-key login; otherwise fetches the event token
     * first and opens one-key login only on success, and a failure does nothing.
     */
    private void checkEventToken() {
        if (!TextUtils.isEmpty(UserSession.getInstance().getDotToken())) {
            showOneKeyLogin();
            return;
        }

        YQConfigRepository.getInstance().getEventToken(new YQICourseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                showOneKeyLogin();
            }

            @Override
            public void onFailure(ApiException e) {

            }
        });
    }

    /**
     * Result code 0 opens the tour screen in a cleared task with INTENT_IS_SHOW true and tracks
     * click type 2; other codes and failures are ignored.
     */
    private void showOneKeyLogin() {
        OneKeyLoginManager.getInstance().loginOneKey(this, "SY_ONE_KEY_TYPE_AGREE_PERSONAL", 0, 0, new OneKeyLoginManager.OneKeyListener() {
            @Override
            public void onSuccess2(int code) {
                if (code == 0) {
                    ARouter.getInstance().build("/login/tour")
                            .withString("INTENT_FORWARD_TAG", "\u95ea\u9a8c\u8fc7\u6e21\u9875\u9762")
                            .withBoolean("INTENT_IS_SHOW", true).withInt("FROM_TYPE", 4)
                            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            .navigation();
                    OneKeyLoginManager.getInstance().trackClickType(2);
                }
            }

            @Override
            public void onFailure2(int code) {
            }
        });
    }

    /**
     * Shows a confirm dialog; on confirm it opens the QQ group-join URI built from key, and if
     * starting the activity throws, a hint toast is shown instead. Cancel only closes the dialog.
     */
    public boolean openQQ(Context context, final String key) {
        final boolean[] isJump = new boolean[1];
        YQConfirmDialog.newInstance().setListener(new YQConfirmDialog.ConfirmListener() {
            @Override
            public void onCancel(YQBaseDialogFragment dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(YQBaseDialogFragment dialog) {
                dialog.dismiss();
                Intent intent = new Intent();
                // key is appended as is to a query that is already URL-encoded.
                Uri uri = Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key);
                intent.setData(uri);
                try {
                    isJump[0] = true;
                    startActivity(intent);
                } catch (Exception e) {
                    isJump[0] = false;
                    showToastMessage(context, getString(R.string.qq_hint));
                }
            }
        }).setTitleText(getString(R.string.about_to_open_qq)).setContentText(getString(R.string.third_party_privacy_policy))
        .setConfirmTextRes(R.string.ok).setWidthMarginDp(30).setCanceledOnTouchOutside2(false)
        .showDirect(getSupportFragmentManager());
        return isJump[0];
    }

    @Override
    @NonNull
    public Map<String, String> getPageParamsMap() {
        return getPageParams();
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    /**
     * Stores an int parameter on the tracker; when the key is page_id, the value is also logged.
     */
    protected void trackPageEvent(String key, int value) {
        if (pageTracker != null) {
            pageTracker.putInt(key, value);
        }
        try {
            if (TextUtils.equals(key, PAGE_ID_KEY)) {
                Logger.log("onCreate(" + value + ")", "Activity");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * pageTracker must already exist, so this runs only after onCreate.
     */
    public void putPageParam(String key, String value) {
        pageTracker.putString(key, value);
    }

    /**
     * Runs on the first start; skipped when tracking is turned off.
     */
    protected void trackPageStart() {
        if (pageTracker != null && !isSkipTracking) {
            pageTracker.onPageEnter();
            showDebugPageId();
        }
    }

    /**
     * Only page ids above 0 and other than Integer.MAX_VALUE are logged. For example, resuming at
     * 1000 s and stopping at 1045 s logs 45 seconds for that page.
     */
    protected void recordPageDuration() {
        if (pageTracker != null && pageTracker.getPageId() != null) {
            int pageId = Integer.parseInt(pageTracker.getPageId());
            if (pageId > 0 && pageId != Integer.MAX_VALUE) {
                long endTimeSeconds = System.currentTimeMillis() / 1000;
                int duration = (int) (endTimeSeconds - startTimeSeconds);
                ActiveLogHelper.logPageUsage(pageId, duration);
            }
        }
    }

    /**
     * Epoch seconds truncated to int.
     */
    protected void recordStartTime() {
        startTimeSeconds = (int) (System.currentTimeMillis() / 1000);
    }

    public void setSkipTracking(boolean skipTracking) {
        isSkipTracking = skipTracking;
    }

    protected void setFinishedSession(boolean isFinishedSession) {
        this.isFinishedSession = isFinishedSession;
    }

    /**
     * Test mode only: overlays the page id and class name on the decor view. A missing id shows as
     * 0, and Integer.MAX_VALUE suppresses the label.
     */
    protected void showDebugPageId() {
        if (AppState.getInstance().isTestMode()) {
            String pageStr = pageTracker.getParams().get(PAGE_ID_KEY);
            int pageId;
            if (TextUtils.isEmpty(pageStr)) {
                pageId = 0;
            } else {
                pageId = Integer.parseInt(pageStr);
            }
            if (pageId == Integer.MAX_VALUE) {
                return;
            }

            TextView pageIdView = new TextView(this);
            pageIdView.setText(getString(R.string.debug_page_id, pageId, this.getClass().getSimpleName()));
            pageIdView.setTextColor(getResources().getColor(R.color.color_27c2b2));
            pageIdView.setTextSize(AppConfig.getInstance().dpToPxScaled(5.0F));

            ViewGroup viewGroup = (ViewGroup) getWindow().getDecorView();
            viewGroup.addView(pageIdView);
            viewGroup.bringChildToFront(pageIdView);
        }
    }

    public void setSendButtonFocusGuard(boolean isTouchGuard) {
        sendButtonFocusGuard = isTouchGuard;
    }

    /**
     * Looks only at ACTION_DOWN with a focused view. The event is passed on to super in every
     * case, so hiding the keyboard never consumes the touch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v == null) {
                return super.dispatchTouchEvent(event);
            }
            if (isOutsideEditText(v, event)) {
                handleTouchOutside(event, v);//处理针对edittext之外对输入法的影响
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Uses the framework fragment manager, not the support one.
     */
    protected void showPinchTutorial() {
        YQPinchTutorialDialog dialog = new YQPinchTutorialDialog();
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.add(dialog, "dialog");
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Passes the ad's QQ group number, keys and id, and the source, to the dialog through its
     * arguments.
     */
    public void showQQGroupDialog(YQAd ad, String source) {
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = new YQQQGroupDialog();
        Bundle bundle = new Bundle();
        bundle.putString("QQ_NUMBER", ad.getQqGroupNumber());
        bundle.putString("QQ_KEY_ANDROID", ad.getQqGroupAndroidKey());
        bundle.putString("QQ_KEY_VALIDATE", ad.getQqGroupValidate());
        bundle.putInt("OBJECT_ID", ad.getId());
        bundle.putString("FORWARD_SOURCE", source);
        fragment.setArguments(bundle);
        transaction.add(fragment, "qqGroup");
        transaction.commitAllowingStateLoss();
    }

    /**
     * Opens the WeChat group page only for user type 2, registered within 7 days, shown at most
     * once today by the counter under a date-based key, and a fixed exam name and type. The server
     * must also report that the user has not joined, and the configured URL must start with http.
     * onJumped is called after navigating and onSkipped in all other cases, including request
     * failure; the counter is read here but not written.
     */
    public void showWechatGuideIfNeed(WechatGuideCallback callback) {
        boolean isUserTypeMatched = AppConfig.getInstance().getUserType() == 2;
        boolean isNewUser = TimeUtils.daysBetween(UserSession.getInstance().getRegisterTime(), TimeUtils.getInstance().getServerTimeSeconds()) <= 7;
        String key = "WELFARE_WEB_VIEW_TIME" + TimeUtils.getInstance().formatDate(TimeUtils.getInstance().getServerTimeSeconds());
        int shownCount = SpUtils.getInstance().getInt(key, 0);
        String exam = UserSession.getInstance().getExamName() == null ? "" : UserSession.getInstance().getExamName();
        String examType = UserSession.getInstance().getExamType() != null ? UserSession.getInstance().getExamType() : "";
        boolean isTeacherWritten = exam.equals("\u6559\u5e08\u8d44\u683c\u8bc1") && examType.equals("\u7b14\u8bd5");
        if (isUserTypeMatched && isNewUser && shownCount <= 1 && isTeacherWritten) {
            YQUserRepository.getInstance().noviceActivityStats(new YQICourseCallback<YQNoviceActivityStatsModel>() {
                @Override
                public void onSuccess(YQNoviceActivityStatsModel model) {
                    if (!model.isJoinWechat() && !TextUtils.isEmpty(AppMetaConfig.getInstance().getWechatGroupUrl())
                            && AppMetaConfig.getInstance().getWechatGroupUrl().startsWith("http")) {
                        ARouter.getInstance().build("/base/new_comer_web_view")
                                .withString("FROM_TYPE", "INTENT_TYPE_JOIN_WECHAT")
                                .withString("URL", AppMetaConfig.getInstance().getWechatGroupUrl()).navigation();
                        callback.onJumped();
                    } else {
                        callback.onSkipped();
                    }
                }

                @Override
                public void onFailure(ApiException e) {
                    callback.onSkipped();
                }
            });
        } else {
            callback.onSkipped();
        }
    }

    /**
     * Novice ads (flag 1) are not reported; others are reported with their version as shown
     * (false).
     */
    public void reportAdShown(YQAd ad) {
        if (ad.getIsNovice() == 1) {
            return;
        }
        Injection.provideMessageRepository().adOperate(ad.getId(), ad.getVersion(), false);
    }

    /**
     * Same rule, reported as clicked (true).
     */
    public void reportAdClick(YQAd ad) {
        if (ad.getIsNovice() == 1) {
            return;
        }
        Injection.provideMessageRepository().adOperate(ad.getId(), ad.getVersion(), true);
    }

    /**
     * Off the main thread, deletes each download task in the first list argument by its key, then
     * clears the homework cache.
     */
    static class SyncCoursesTask extends AsyncTask<List<DownloadItemInfo>, Void, Void> {
        BaseVodPresenter repository;

        SyncCoursesTask(BaseVodPresenter repository) {
            this.repository = repository;
        }

        @Override
        @SafeVarargs
        protected final Void doInBackground(List<DownloadItemInfo>... params) {
            for (DownloadItemInfo downloadItemInfo : params[0]) {
                repository.deleteTask(downloadItemInfo.getDownloadKey());
            }
            HomeworkCache.getInstance().clearCache();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Reads the current task list from a new presenter and deletes those tasks in the background
     * through that same presenter.
     */
    public void syncDatabase() {
        BaseVodPresenter baseVodPresenter = new VodPresenterFactory().createVodPresenter("");
        List<DownloadItemInfo> taskList = baseVodPresenter.getTaskList();
        SyncCoursesTask syncTask = new SyncCoursesTask(baseVodPresenter);
        syncTask.execute(taskList);
    }

    /**
     * entryType 1 sets the pre-sale/after-sale flag; the agent identity extra is added only when
     * it is non-empty.
     */
    protected void navigateChat(String forwardData, int entryType, String agentIdentity) {
        Postcard postcard = ARouter.getInstance().build("/service/chat")
                .withBoolean("INTENT_PRE_SALE_AFTER_SALE", entryType == 1)
                .withString("extra_queue_info", forwardData)
                .withString("INTENT_FORWARD_TAG", "YQCourseDetailsActivity");

        if (!TextUtils.isEmpty(agentIdentity)) {
            postcard.withString("TEA_COURSE_DETAIL_AGENT_IDENTITY", agentIdentity);
        }

        postcard.navigation();
    }

    /**
     * Same agreement gate as interceptBasicFunction, adding a boolean extra and starting without a
     * request code.
     */
    public void navigateInterceptWithTag(int intercept, String forwardTag, boolean flag) {
        if (PreferenceStore.getInstance().getBoolean2("PREFERENCE_HAS_DISAGREE_PRO", true)) {
            YQAgreeBasicFunctionDialog dialog = new YQAgreeBasicFunctionDialog();
            FragmentManager fragmentManager = getSupportFragmentManager();
            dialog.setCancelable(false);
            androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(dialog, "AgreeBasicFunctionDialog");
            fragmentTransaction.commitAllowingStateLoss();
            dialog.setClickListener(() -> ARouter.getInstance().build("/base/intercept").withInt("INTENT_INTERCEPT_TARGET", intercept).withBoolean(forwardTag, flag).navigation());
        } else {
            ARouter.getInstance().build("/base/intercept").withInt("INTENT_INTERCEPT_TARGET", intercept).withBoolean(forwardTag, flag).navigation();
        }
    }

    /**
     * Needs a connection. Loading stays up until the work-time reply arrives. Outside working
     * hours, customers go to the feedback-type screen and others get a leave-message dialog, each
     * with a toast using the rule's label or a default text. Inside hours, login goes on through
     * checkLoginAfterConsent with forwardTag1, and a failure shows the error message as a toast.
     */
    public void checkWorkTimeAndLeave(final Context context, boolean isCustomer, int counselId, String counselName, String forwardTag1, String forwardTag2) {
        if (!NetworkUtils.isConnected()) {
            showNoNetworkToast();
            return;
        }

        showLoading();
        // 先校验是否在预设工作时间内
        Injection.provideConfigRepository().getWorkTime(new YQICourseCallback<WorkTimeRule>() {
            @Override
            public void onSuccess(WorkTimeRule workTimeRule) {
                dismissLoading();

                if (!workTimeRule.isAvailable(isCustomer)) {
                    String message;
                    if (TextUtils.isEmpty(workTimeRule.getLabel())) {
                        message = context.getString(R.string.please_leave_message);
                    } else {
                        message = workTimeRule.getLabel();
                    }

                    if (isCustomer) {
                        ARouter.getInstance().build("/mine/help_feed_type").withString("INTENT_FORWARD_TAG", forwardTag2).navigation();
                        showMessageToast(message);
                    } else {
                        LeaveMessageDialog dialog = new LeaveMessageDialog(context, counselId, counselName);
                        dialog.showDialog();
                        showMessageToast(message);
                    }
                } else {
                    checkLoginAfterConsent(context, forwardTag1);
                }
            }

            @Override
            public void onFailure(ApiException exception) {
                dismissLoading();
                showMessageToast(exception.getMessage());
            }
        });
    }

    /**
     * Throws if the layout has no title_divider.
     */
    protected void showTitleDivider() {
        findViewById(R.id.title_divider).setVisibility(View.VISIBLE);
    }

    /**
     * The title helpers below look up their view on each call, do nothing when it is absent, and
     * log any other error.
     */
    protected void setTitleVisibility(int visibility) {
        try {
            TextView titleText = findViewById(R.id.side_text_title);
            if (titleText != null) {
                titleText.setVisibility(visibility);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void setViewVisibility(int visibility, int textViewId) {
        try {
            TextView titleText = findViewById(textViewId);
            if (titleText != null) {
                titleText.setVisibility(visibility);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * paddingId is converted from dp by AppConfig; the drawable is placed above the text.
     */
    protected void setTitleIcon(int drawableId, int paddingId) {
        try {
            TextView titleText = findViewById(R.id.side_text_title);
            if (titleText != null) {
                titleText.setCompoundDrawablePadding(AppConfig.getInstance().dpToPxContext(this, paddingId));
                titleText.setCompoundDrawablesWithIntrinsicBounds(0, drawableId, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void setTitleIconWithId(int drawableId, int paddingId, int textViewId) {
        try {
            TextView titleText = findViewById(textViewId);
            if (titleText != null) {
                titleText.setCompoundDrawablePadding(AppConfig.getInstance().dpToPxContext(this, paddingId));
                titleText.setCompoundDrawablesWithIntrinsicBounds(0, drawableId, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always appends three dots, even to a short title: cut 5 turns ABCDEFGH into ABCDE... and ABC
     * into ABC....
     */
    protected void truncateTitle(int cutNumber) {
        try {
            TextView titleText = findViewById(R.id.text_title);
            if (titleText != null) {
                int length = titleText.getText().toString().length();
                titleText.setText(titleText.getText().toString().substring(0, Math.min(length, cutNumber)) + "...");
                titleText.setEllipsize(TextUtils.TruncateAt.END);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void setTitleTextStr(String title) {
        try {
            TextView titleText = findViewById(R.id.side_text_title);
            if (titleText != null) {
                titleText.setText(title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets 46 x 25 dp. The cast needs a RelativeLayout parent; otherwise the error is logged and
     * nothing changes.
     */
    protected void setTitleSize() {
        try {
            TextView titleText = findViewById(R.id.side_text_title);
            if (titleText != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
                int width = AppConfig.getInstance().dpToPxApply(46.0F);
                int height = AppConfig.getInstance().dpToPxApply(25.0F);
                params.width = width;
                params.height = height;
                titleText.setLayoutParams(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 10 dp right margin; also needs a RelativeLayout parent.
     */
    protected void setTitleRightMargin() {
        try {
            TextView titleText = findViewById(R.id.side_text_title);
            if (titleText != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
                params.setMargins(0, 0, AppConfig.getInstance().dpToPxApply(10.0F), 0);
                titleText.setLayoutParams(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * WRAP_CONTENT height lets the side title grow with its text.
     */
    protected void setTitleHeightWrap() {
        try {
            TextView titleText = findViewById(R.id.side_text_title);
            if (titleText != null) {
                ViewGroup.LayoutParams params = titleText.getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                titleText.setLayoutParams(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void setTitleHeightWrapById(int viewId) {
        try {
            TextView titleText = findViewById(viewId);
            if (titleText != null) {
                ViewGroup.LayoutParams params = titleText.getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                titleText.setLayoutParams(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void setTitleText(int titleRes) {
        try {
            TextView titleText = findViewById(R.id.side_text_title);
            if (titleText != null) {
                titleText.setText(titleRes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void setTitleRes(int titleRes) {
        try {
            TextView titleText = findViewById(R.id.text_title);
            if (titleText != null) {
                titleText.setText(titleRes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void setTitleSpannable(SpannableString title) {
        try {
            TextView titleText = findViewById(R.id.text_title);
            if (titleText != null) {
                titleText.setText(title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTextTitle(String title) {
        try {
            TextView titleText = findViewById(R.id.text_title);
            if (titleText != null) {
                titleText.setText(title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The size span covers as many leading characters as correct has digits: correct 12 of 20
     * enlarges the first 2 characters 1.5 times.
     */
    protected void setRankTitle(int correct, int total) {
        try {
            TextView titleText = findViewById(R.id.text_title);
            if (titleText != null) {
                TypedValue value = new TypedValue();
                getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, value, true);
                titleText.setText(StringUtils.getInstance()
                        .buildSizeSpan(this, getString(R.string.rank_correct, correct, total), 0,
                        String.valueOf(correct).length(), 1.5F, value));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void setTextTitleVisibility(int visibility) {
        try {
            TextView titleText = findViewById(R.id.text_title);
            if (titleText != null) {
                titleText.setVisibility(visibility);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void setTextTitleColor(int color) {
        try {
            TextView titleText = findViewById(R.id.text_title);
            if (titleText != null) {
                titleText.setTextColor(ContextCompat.getColor(this, color));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void setTextTitleSize(float size) {
        try {
            TextView titleText = findViewById(R.id.text_title);
            if (titleText != null) {
                titleText.setTextSize(size);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void setSideTitleTextSize(float size) {
        try {
            TextView titleText = findViewById(R.id.side_text_title);
            if (titleText != null) {
                titleText.setTextSize(size);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void setTextSizeById(float size, int textViewId) {
        try {
            TextView titleText = findViewById(textViewId);
            if (titleText != null) {
                titleText.setTextSize(size);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void setTextById(String title, int textViewId) {
        try {
            TextView titleText = findViewById(textViewId);
            if (titleText != null) {
                titleText.setText(title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void setTitleColor2(int color) {
        try {
            TextView titleText = findViewById(R.id.side_text_title);
            if (titleText != null) {
                titleText.setTextColor(ContextCompat.getColor(this, color));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void setTitleColorRes(int color, int textViewId) {
        try {
            TextView titleText = findViewById(textViewId);
            if (titleText != null) {
                titleText.setTextColor(ContextCompat.getColor(this, color));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void setTitleBackground(int resId) {
        try {
            TextView titleText = findViewById(R.id.side_text_title);
            if (titleText != null) {
                titleText.setBackgroundResource(resId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single line, ending in an ellipsis when the text does not fit.
     */
    protected void setTitleSingleLine() {
        try {
            TextView titleText = findViewById(R.id.text_title);
            if (titleText != null) {
                titleText.setSingleLine(true);
                titleText.setMaxEms(100);
                titleText.setEllipsize(TextUtils.TruncateAt.END);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the cover dialog once per set flag; declining opens the diamond screen, and refresh
     * does nothing.
     */
    public void showPostFirstCover() {
        if (shouldShowCover) {
            YQCoverDialog dialog = new YQCoverDialog();
            Bundle bundle = new Bundle();
            bundle.putString("FROM_TYPE", "INTENT_POST_FIRST_POST");
            dialog.setArguments(bundle);
            dialog.showDirect(getSupportFragmentManager());
            dialog.setCallBack(new YQCoverDialog.CoverCallback() {
                @Override
                public void onClickDisagree() {
                    navigateMakeDiamond();
                }

                @Override
                public void onRefresh() {
                }
            });
            shouldShowCover = false;
        }
    }

    protected void setTitleEnabled(boolean isEnabled) {

        try {
            TextView titleText = findViewById(R.id.side_text_title);
            if (titleText != null) {
                titleText.setEnabled(isEnabled);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This int overload sets btn_challenge_new_topic, unlike the String overload, which writes the
     * side title.
     */
    protected void setTitleTextStr(int plaintextResId) {
        try {
            TextView buttonText = findViewById(R.id.btn_challenge_new_topic);
            if (buttonText != null) {
                buttonText.setText(plaintextResId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null in this class; showCounselorChoices calls setContacts on the result, so screens that
     * offer such contacts must override it.
     */
    protected YQQqDialog createQqDialog() {
        return null;
    }

    /**
     * Framework fragment manager; the callback is set before the dialog is added.
     */
    public void showPayChannelDialog(YQPayChannelDialog dialog, YQPayChannelDialog.PayChannelCallback listener) {
        dialog.setCallback(listener);
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.add(dialog, "dialog");
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * setAuthorized receives the showToast flag.
     */
    public void showPayChannelDialogWithFlag(YQPayChannelDialog dialog, YQPayChannelDialog.PayChannelCallback listener, boolean showToast) {
        dialog.setCallback(listener);
        dialog.setAuthorized(showToast);
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.add(dialog, "dialog");
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Builds one list entry per contact, plus a trailing consulting entry when isFromFragment. A
     * contact with an empty value while AppContext is not ready shows only its key. On click, the
     * trailing entry runs the consent login and a phone contact dials; a front/back contact shows
     * a notice or the QQ dialog, and any other opens QQ with its Android key when present.
     */
    protected void showCounselorChoices(final Context context, final List<YQContact> contacts, String counselKey, boolean isFromFragment, String source) {
        int size = contacts.size();
        this.counselKey = counselKey;
        String[] array = null;
        if (isFromFragment) {
            array = new String[size + 1];
            array[size] = getString(R.string.customer_consulting);
        } else {
            array = new String[size];
        }
        for (int i = 0; i < contacts.size(); i++) {
            YQContact item = contacts.get(i);
            if (TextUtils.isEmpty(item.getContactValue()) && !AppContext.getInstance().isReady()) {
                array[i] = item.getContactKey();
            } else {
                array[i] = getString(R.string.contract_key_to_value, item.getContactKey(), item.getContactValue());
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final String[] finalArray = array;
        builder.setTitle(R.string.please_choose_counsel);
        builder.setItems(finalArray, (dialog, which) -> {
            // Index size exists only when isFromFragment added the extra entry.
            if (which == size) {
                checkLoginSilentlyAfterConsent(context, source);
            } else {
                YQContact contact = contacts.get(which);
                if (contact.isPhoneNumber()) {
                    phoneNumber = contact.getContactValue();
                    callPhone();
                } else if (contact.isFrontBackAfter()) {
                    if (TextUtils.isEmpty(contact.getContactValue()) && !AppContext.getInstance().isReady()) {
                        showConfirmDialog(0, getString(R.string.pay_class_and_add_qq_group), 0, R.string.i_know,
                                (dialog1, which1) -> dialog1.dismiss(), null);
                    } else {
                        List<YQContact> contacts1 = new ArrayList<>();
                        contacts1.add(contact);
                        android.app.FragmentManager fragmentManager = getFragmentManager();
                        YQQqDialog qqDialog = createQqDialog();
                        qqDialog.setContacts(contacts1, 0);
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.add(qqDialog, "qq");
                        fragmentTransaction.commitAllowingStateLoss();
                    }
                } else {
                    String key = contact.getQqKeyAndroid();
                    if (!TextUtils.isEmpty(key)) {
                        openQQ(context, key);
                    }
                }
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Opens the image viewer with jid as the forward tag.
     */
    public void navigateImage(String jid, String imageUrl) {
        ARouter.getInstance().build("/question/image").withString("INTENT_FORWARD_TAG", jid).withString("INTENT_IMAGE_URL", imageUrl).navigation();
    }

    protected void navigateImageWithTime(String jid, String imageUrl, int timeSeconds) {
        ARouter.getInstance().build("/question/image").withString("INTENT_FORWARD_TAG", jid)
                .withString("INTENT_IMAGE_URL", imageUrl).withInt("INTENT_IMAGE_TIME", timeSeconds).navigation();
    }

    /**
     * Saves the reminder date first. Resource type 70 opens detail mode with the media id as the
     * mission id; any other value routes by the map's type. A null map or a failure does nothing.
     */
    public void loadMapAndNavigate(int mediaId, int resourceType) {
        Injection.provideMapsRepository().getMapQuery(mediaId, new YQMapsDataSource.GetMapQueryCallback() {

            @Override
            public void onMapQueryLoaded(YQMap mapBean) {
                if (mapBean == null) {
                    return;
                }
                mapBean.getType();
                String examationName = mapBean.getExam();
                String examType = getString(mapBean.getType() == 1 ? R.string.written : R.string.interview);
                saveTargetRemindDate();
                if (resourceType == 70) {
                    navigateDetailMode(mediaId, examationName, examType);
                } else {
                    navigateToMap(mapBean);
                }
            }

            @Override
            public void onDataNotAvailable(ApiException e) {
            }
        });

    }

    // The forms below are the names callers use for the members above.

    public boolean checkFastClick() { return isRapidClickWithToast(); }
    /**
     * Both give the same result as isRapidClickWithToast.
     */
    public boolean isFastClick() { return isRapidClickWithToast(); }

    /**
     * The ApiException forms all end in handleApiError; those without a context use this activity.
     */
    public void handleRequestError(Context context, ApiException e) { handleApiError(context, e); }
    public void handleRequestError(ApiException e) { handleApiError(this, e); }
    public void showRequestError(Context context, ApiException e) { handleApiError(context, e); }
    public void showRequestError(ApiException e) { handleApiError(this, e); }
    public void handleRequestFailure(Context context, ApiException e) { handleApiError(context, e); }
    public void handleFailure(Context context, ApiException e) { handleApiError(context, e); }
    public void showApiError(Context context, ApiException e) { handleApiError(context, e); }
    public void showError(Context context, ApiException e) { handleApiError(context, e); }
    /**
     * String errors go straight to an error dialog, not through the code switch.
     */
    public void showError(Context context, String message) { showMessageDialog(context, R.string.error, message); }
    public void showErrorMessage(String message) { showMessageDialog(this, R.string.error, message); }
    public void showErrorMessage(Context context, String message) { showMessageDialog(context, R.string.error, message); }
    public void showMessageRes(int message) { showMessage(0, getString(message)); }
    /**
     * The context is ignored; the toast comes from this activity.
     */
    public void showToastRes(Context context, int textId) { showToastRes(textId); }
    public void showNetworkError(Context context, ApiException e) { handleRequestError(context, e); }
    public void showAlertDialog(int title, String message, int positiveButton, int negativeButton,
                                DialogInterface.OnClickListener listener, DialogInterface.OnClickListener negListener) {
        showConfirmDialog(title, message, positiveButton, negativeButton, listener, negListener);
    }
    public void showMessageDialog(int title, String message, int positiveButton, int negativeButton,
                                  DialogInterface.OnClickListener listener, DialogInterface.OnClickListener negListener) {
        showConfirmDialog(title, message, positiveButton, negativeButton, listener, negListener);
    }
    /**
     * Goes to showCancelableDialog, so it is skipped while an info dialog shows.
     */
    public void showConfirmDialog(Context context, int title, String message, int positiveButton, DialogInterface.OnClickListener listener) {
        showCancelableDialog(context, title, message, positiveButton, listener);
    }

    public void showToast(int textId) { showToastRes(textId); }
    public void showToastById(int textId) { showToastRes(textId); }
    public void showResourceToast(int textId) { showToastRes(textId); }
    public void showToastMessage(int textId) { showToastRes(textId); }
    public void showToastMessage(String message) { showToastMessage(this, message); }
    public void showResToast(int textId) { showToastRes(textId); }
    public void showLocalToastById(int textId) { showToastRes(textId); }
    public void showToastResource(int textId) { showToastRes(textId); }
    public void showTooFastToast(int textId) { showToastRes(textId); }
    public void showTip(int textId) { showToastRes(textId); }
    public void showShortToast(int textId) { showToastRes(textId); }
    /**
     * String toast forms go to showMessageToast; int forms go to showToastRes.
     */
    public void showShortToast(String message) { showMessageToast(message); }
    public void showToastText(String message) { showMessageToast(message); }
    public void showHint(String message) { showMessageToast(message); }
    public void showDebugMessage(String message) { showMessageToast(message); }
    public void showGravityToast(int message, int gravity) { showToastWithGravity(message, gravity); }
    public void showTipMessage(Context context, int message) { showToastWithContext(context, message); }
    public void showXToastMessage(String message) { showXToast(message); }
    public void showMessage(String message) { showMessageToast(message); }
    public void showMessage(int textId) { showToastRes(textId); }
    public void showMessageToast(Context context, String message) { showToastMessage(context, message); }
    /**
     * The show forms are cancellable unless a flag is given.
     */
    public void showLoadingDialog() { showLoading(); }
    public void showPromptDialog(int title, int message) { showMessageRes(title, message); }
    public void showRemindDialog(Context context, int title, String message, int positiveButton, DialogInterface.OnClickListener listener) {
        showCancelableDialog(context, title, message, positiveButton, listener);
    }

    public void dismissLoadingDialog() { dismissLoading(); }
    public void hideLoadingDialog() { dismissLoading(); }
    /** Ends a submission: hides the loading dialog on success and failure alike. */
    public void submitText() { dismissLoading(); }
    public void hideProgressDialog() { dismissLoading(); }
    public void dismissProgress() { dismissLoading(); }
    public void hideParentLoading() { dismissLoading(); }
    public void showProgress() { showLoading(); }
    public void showProgressDialog(boolean isCancelable) { showLoading(isCancelable); }
    public void showParentLoading() { showLoading(); }
    public void showUploadLoading() { showLoading(); }

    /**
     * All six show the same no-network toast, which cancels the previous one.
     */
    public void showNetworkError() { showNoNetworkToast(); }
    public void showNoNetwork() { showNoNetworkToast(); }
    public void showNoNetworkTip() { showNoNetworkToast(); }
    public void showNetworkUnavailable() { showNoNetworkToast(); }
    public void showNetworkErrorTip() { showNoNetworkToast(); }
    public void onNetworkUnavailable() { showNoNetworkToast(); }

    /**
     * The string and int title forms write text_title.
     */
    public void setTextTitleText(String title) { setTextTitle(title); }
    public void setToolbarTitleText(String title) { setTextTitle(title); }
    public void setToolbarTitle(String title) { setTextTitle(title); }
    public void setToolbarTitle(int titleRes) { setTitleRes(titleRes); }
    protected void setToolbarTitle() { initToolbarTitle(); }
    protected void setTitleTextSize(float size) { setTextTitleSize(size); }
    protected void setRankText(int correct, int total) { setRankTitle(correct, total); }
    /**
     * setupToolbar caches the toolbar; initToolbarStyle and toolbarInit look it up on each call.
     */
    protected void setupToolbar() { initToolbar(); }
    protected void initToolbarStyle() { initToolbarTitle(); }
    protected void toolbarInit() { initToolbarTitle(); }
    protected void setupBackButton() { initActionBar(); }
    protected void setBackEnabled(boolean isEnabled) { setHomeAsUpEnabled(isEnabled); }
    protected void setHomeAsUp(boolean isEnabled) { setHomeAsUpEnabled(isEnabled); }
    protected void setupStatusBar() { initStatusBar(); }
    /**
     * Both only make title_divider visible.
     */
    protected void initBaseView() { showTitleDivider(); }
    /**
     * Both only set the up arrow through initActionBar.
     */
    protected void initSideTitle() { initActionBar(); }
    protected void updateTitleBar() { initActionBar(); }
    protected void showTitleBar() { showTitleDivider(); }
    public void applyDialogStyle(AlertDialog dialog) { adjustDialogWidth(dialog); }
    /** The transition of a screen that opens over this one (a player opened from a fragment). */
    public void playOpenAnimation() { overridePendingTransition(R.anim.fade_in, R.anim.fade_out); }

    /**
     * Each returns a fresh copy of the tracker's parameters.
     */
    public Map<String, String> collectPageParams() { return getPageParams(); }
    public Map<String, String> getLogParams() { return getPageParams(); }
    public Map<String, String> buildPageParams() { return getPageParams(); }
    public Map<String, String> getParamsMap() { return getPageParams(); }
    /**
     * Each stores an int on the tracker through trackPageEvent.
     */
    public void addTrackParam(String key, int value) { trackPageEvent(key, value); }
    public void putTrackParam(String key, int value) { trackPageEvent(key, value); }
    public void addPageParam(String key, int value) { trackPageEvent(key, value); }
    public void recordPage(String key, int value) { trackPageEvent(key, value); }
    public void updateCategoryPageParams(String key, int value) { trackPageEvent(key, value); }

    /**
     * Each runs the agreement-gated intercept route, with target as the request code.
     */
    public void startBindPhone(Activity activity, int target) { interceptBasicFunction(activity, target); }
    public void startLogin(Activity activity, int target) { interceptBasicFunction(activity, target); }
    public void requireLogin(Activity activity, int target) { interceptBasicFunction(activity, target); }
    public void interceptNoPhone(Activity activity, int target) { interceptBasicFunction(activity, target); }
    public void checkBasicFunction(Activity activity, int target) { interceptBasicFunction(activity, target); }
    /**
     * Consent first, then the silent login check.
     */
    public void startConsult(Context context, String forwardTag) { checkLoginSilentlyAfterConsent(context, forwardTag); }
    public void checkPermissions(Context context, String[] permissions, String[] toastPermissions, String content, String toastContent, AgreementResultCallback callback) {
        checkGovAgreementWithList(context, permissions, toastPermissions, content, toastContent, callback);
    }
    public void showPermissionRefuse(int requestCode) { showPermissionRefusedDialog(requestCode); }
    public void requestSharePermission(Activity activity, int target) { interceptBasicFunction(activity, target); }
    public void requestPermissionWithNotice(Context context, String[] permissions, String[] toastPermissions, String content, String toastContent, AgreementResultCallback callback) {
        checkGovAgreementWithList(context, permissions, toastPermissions, content, toastContent, callback);
    }

    /** Opens the chat once chat login is done: the plain chat hook, or the keyed chat. */
    public void startDefaultChat(String pageName) { onPageMissing(pageName); }
    /** The hook a screen overrides to open its chat once chat login is done; both names are used. */
    protected void onPageMissing(String queueInfo) { openChatService(queueInfo); }
    /**
     * handleExtra is empty here, so unless a subclass overrides one of these, the chain ends
     * without effect.
     */
    protected void openChatService(String queueInfo) { handleExtra(queueInfo); }
    public void startChat(String pageName, int type, String counselKey) { navigateChat(pageName, type, counselKey); }
    /**
     * Same as resetHxUser.
     */
    final void retryChatLogin(Context context, String callForward, int mediaId, String mediaType) {
        resetHxUser(context, callForward, mediaId, mediaType);
    }

    public void launchWeChatMiniProgram(Context context, String userName, String path) { launchMiniProgram(context, userName, path); }
    public void launchWeChatMiniProgramFromActivity(Context context, String userName, String path) { openMiniProgram(context, userName, path); }
    /**
     * On reports a click, Off a display.
     */
    public void adOperateOn(YQAd ad) { reportAdClick(ad); }
    public void adOperateOff(YQAd ad) { reportAdShown(ad); }
    public void openNewComerAd(YQAd ad, Context context) { navigateNewComerWebView(ad, context); }
    public void openQQGroup(YQAd ad, String source) { showQQGroupDialog(ad, source); }
    public void joinQQGroup(YQAd ad, String source) { showQQGroupDialog(ad, source); }
    /**
     * Adds the given dialog through the framework fragment manager.
     */
    public void showChannelDialog(YQPayChannelDialog dialog, YQPayChannelDialog.PayChannelCallback listener) { showPayChannelDialog(dialog, listener); }

    /** The welfare check: prepare() when the WeChat group guide was opened, release() when it was skipped. */
    public void checkWelfare(SplashNavigationCallback callback) {
        // A jumped result calls prepare and a skipped one release, so the caller gets exactly one
        // of them.
        showWechatGuideIfNeed(new WechatGuideCallback() {
            @Override
            public void onJumped() {
                callback.prepare();
            }

            @Override
            public void onSkipped() {
                callback.release();
            }
        });
    }

    /** Light status bar mode when true, dark mode when false. */
    protected void setStatusBarLight(boolean light) {
        if (light) {
            StatusBarUtils.setLightMode(this);
        } else {
            StatusBarUtils.setDarkMode(this);
        }
    }
}
