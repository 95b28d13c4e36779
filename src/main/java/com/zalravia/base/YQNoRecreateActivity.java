/*
 * Base for the app's screens: it locks portrait, applies the day or night theme and status bar,
 * reports page entry, suspension, exit and stay time through an AdPageTracker, and hides the soft
 * keyboard on touches outside the focused field. Shared helpers route toasts, the single loading
 * dialog, alert dialogs and API error codes, and start permission requests, chat login, customer
 * service, QQ, WeChat and update downloads. onCreate runs initData before pageTracker exists;
 * onStart sets startTime and, once, starts tracking; onStop reports the time since that start.
 * Subclasses fill in empty hooks such as initData, onHxLoginSuccess, onReload and createQqDialog.
 */
package com.zalravia.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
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
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalravia.R;
import com.zalravia.account.AppContext;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.analytics.AdPageTracker;
import com.zalravia.base.dialog.Dismissible;
import com.zalravia.base.dialog.LeaveMessageDialog;
import com.zalravia.base.dialog.YQMultiDeviceLogOutDialog;
import com.zalravia.base.fragment.YQPayChannelDialog;
import com.zalravia.base.fragment.YQPinchTutorialDialog;
import com.zalravia.base.fragment.YQQQGroupDialog;
import com.zalravia.base.fragment.YQQqDialog;
import com.zalravia.base.fragment.YQShareDialog;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.model.WorkTimeRule;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.ApkUpdateDownloader;
import com.zalravia.base.utils.CacheManager;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.PermissionSettingsJumper;
import com.zalravia.base.utils.SdkInitializer;
import com.zalravia.base.utils.StatusBarUtils;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.utils.ToastUtils2;
import com.zalravia.base.utils.permission.PermissionManager;
import com.zalravia.base.utils.permission.PermissionRequest;
import com.zalravia.base.utils.toast.xtoast.YQXToastUtils;
import com.zalravia.base.view.LoadingView;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.course.coursedata.YQContact;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.message.YQAd;
import com.zalravia.logicprocessor.model.user.YQUserRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * ActivityHost members are answered here, several by forwarding to a differently named method of
 * this class, so overriding the forwarded method changes both entry points.
 */
public class YQNoRecreateActivity extends AppCompatActivity implements ActivityHost {
  /**
   * Result of a permission request started by openChatWithPermissions.
   * requestPermissionsThenCallback always passes true as granted, and sets allPermissionGranted
   * only when the manager reports that all permissions were granted.
   */
  public interface ActionCallback {
    void onResult(boolean granted, boolean allPermissionGranted);
  }

  /**
   * Dialog shown through showTrackedDialog. A new one dismisses the old one first, so at most one
   * dialog from that path is on screen.
   */
  protected AlertDialog dialog;
  /**
   * Dialog used by the plain alert helpers. showDialog always replaces it, while
   * showDialogIfNotShowing drops a new alert while this one is showing.
   */
  protected AlertDialog pendingDialog;
  /**
   * Start of the current visible period in whole seconds since the epoch. It is set in every
   * onStart and subtracted in reportStayDuration.
   */
  protected int startTime;
  /**
   * The single loading dialog. The showLoading variants build a new one only when none is showing,
   * and dismissLoading and onDestroy close it.
   */
  protected ProgressDialog progressDialog;
  public String pendingMessage = "";
  public boolean isNightMode = false;
  public int pendingRequestCode;
  /**
   * Forward source remembered by showCounselorChoices.
   */
  protected String forwardSource;
  /**
   * Download address handed to showNotification. It must be set before the update dialog's
   * positive button or a granted request 29 reaches showDownloadNotification.
   */
  protected String notificationText;
  public String invalidDataText;
  private Toolbar toolbar;
  /**
   * When true, showUpdateDialog appears again even after AppConfig records that it was shown.
   */
  protected boolean forceUpdate = false;

  /**
   * Cancelable flag for showLoadingWithMessage. When false, the update dialog becomes forced: it
   * cannot be cancelled, its positive button also shows download progress, and its negative button
   * sends the user to the home screen and finishes.
   */
  protected boolean loadingCancelable = true;

  /**
   * Lets onStart set the title label and start page tracking only once per instance, not on every
   * return to the foreground.
   */
  private boolean firstStart = true;
  /**
   * True from onStop until the next onResume. Dismissing a tracked dialog also resets it to false.
   */
  public boolean isStopped = false;
  public AdPageTracker pageTracker;
  /**
   * Shared toast reused by most message helpers, so a new message replaces the text on screen
   * instead of queueing another toast.
   */
  private Toast messageToast;
  /**
   * Toast for the no-network message. Each call cancels the previous one before showing a new one.
   */
  private Toast networkToast;
  public final byte[] encodedBytes = {-16, -97, -103, -117, -16, -97, -103, -119,
      -16, -97, -104, -115, -16, -97, -104, -69};
  /**
   * Read in onCreate from UserSession.hasNoPhone(). When true, the chat entry points open the
   * intercept route instead of logging in.
   */
  public boolean needsIntercept;
  public boolean isTrialUser;
  /** 是否检查外部点击，对齐发送后收起键盘 */
  private boolean checkSendButtonTouch = false;
  /** 是否检查外部点击，对齐反馈点外部收起键盘 */
  private boolean checkFeedbackTouch = false;
  /**
   * Value sent as PHOTO_ACTION when openPhotoPicker opens the photo route.
   */
  private int photoAction;
  /**
   * When true, initPageTracking neither reports page entry nor shows the debug page id. Set it
   * before the first onStart for it to take effect.
   */
  private boolean skipAutoActions = false;
  /**
   * Number chosen in the counsellor list. dialPhone reads it both on selection and after a granted
   * request 31.
   */
  private String phoneNumber;
  /**
   * Attached to every loading dialog the showLoading variants create, so onDialogDismissed runs
   * whenever a loading dialog closes, whether it is dismissed in code or cancelled by the user.
   */
  private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
    @Override
    public void onDismiss(DialogInterface dialog) {
      onDialogDismissed();
    }
  };

  /**
   * Called when the loading dialog is dismissed; subclasses may override it.
   */
  protected void onDialogDismissed() {

  }

  /**
   * Tints the back arrow with a colour resource id (setupToolbar passes a resolved resource id,
   * not an attribute) and installs it as the up indicator. With no support action bar the tinted
   * drawable is simply discarded; mutate() keeps the tint from reaching other users of the cached
   * drawable.
   */
  protected void applyToolbarIcon(int toolbarIconColorAttr) {
    Drawable upArrow = ContextCompat.getDrawable(this, com.zalravia.R.drawable.back);
    Drawable wrapDrawable = DrawableCompat.wrap(upArrow);
    upArrow.mutate();
    DrawableCompat.setTint(wrapDrawable, ContextCompat.getColor(this, toolbarIconColorAttr));
    if (getSupportActionBar() != null) {
      getSupportActionBar().setHomeAsUpIndicator(wrapDrawable);
    }
  }

  /**
   * Returns true when the touch falls outside the bounds of v, and false both for a touch inside
   * and for any view that is not an EditText. Example: an EditText at window position (100, 200)
   * sized 300 by 80 spans x 100–400 and y 200–280; a touch at (150, 250) gives false, and one at
   * (50, 250) gives true. The comparisons are strict, so a touch exactly on an edge counts as
   * outside.
   */
  public boolean isTouchOnEditText(View v, MotionEvent event) {
    if (v instanceof EditText) {
      int[] leftTop = {0, 0};
      // 获取输入框当前的location位置
      v.getLocationInWindow(leftTop);
      int left = leftTop[0];
      int top = leftTop[1];
      int bottom = top + v.getHeight();
      int right = left + v.getWidth();
      return !(event.getX() > left && event.getX() < right
          && event.getY() > top && event.getY() < bottom);
    }
    return false;
  }

  /**
   * Same bounds test against the btn_send view. A layout without that view counts every touch as
   * outside, so the keyboard is hidden as usual.
   */
  private boolean isTouchOutsideSend(MotionEvent event) {
    View v = findViewById(R.id.btn_send);
    if (v == null) return true;
    int[] leftTop = {0, 0};
    v.getLocationInWindow(leftTop);
    int left = leftTop[0];
    int top = leftTop[1];
    int bottom = top + v.getHeight();
    int right = left + v.getWidth();
    if (!(event.getX() > left && event.getX() < right
        && event.getY() > top && event.getY() < bottom)) {
      return true;
    }
    return false;
  }

  /**
   * Same bounds test against rl_feed_back_content. A missing view counts as outside.
   */
  public boolean isTouchOutsideFeedback(MotionEvent event) {
    View v = findViewById(R.id.rl_feed_back_content);
    if (v == null) return true;
    int[] leftTop = {0, 0};
    v.getLocationInWindow(leftTop);
    int left = leftTop[0];
    int top = leftTop[1];
    int bottom = top + v.getHeight();
    int right = left + v.getWidth();
    if (!(event.getX() > left && event.getX() < right
        && event.getY() > top && event.getY() < bottom)) {
      return true;
    }
    return false;
  }

  /**
   * Called only after the touch has been found outside the focused EditText. The send check takes
   * priority over the feedback check; with either enabled, touches on that target keep the
   * keyboard open, and with neither enabled every such touch hides it.
   */
  public void dispatchOutsideTouch(MotionEvent ev, View v) {
    if (checkSendButtonTouch) {
      if (isTouchOutsideSend(ev)) {
        hideKeyboard(v.getWindowToken());
      }
    } else if (checkFeedbackTouch) {
      if (isTouchOutsideFeedback(ev)) {
        hideKeyboard(v.getWindowToken());
      }
    } else {
      hideKeyboard(v.getWindowToken());
    }
  }

  /**
   * Only ACTION_DOWN is inspected, and the event always continues to super, so hiding the keyboard
   * never swallows the tap that caused it. Without a focused view there is nothing to hide.
   */
  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
      View v = getCurrentFocus();
      if (v == null) {
        return super.dispatchTouchEvent(ev);
      }
      if (isTouchOnEditText(v, ev)) {
        dispatchOutsideTouch(ev, v);
      }
    }
    return super.dispatchTouchEvent(ev);
  }

  /**
   * A null token is ignored. HIDE_NOT_ALWAYS does not hide a keyboard that was shown with
   * SHOW_FORCED.
   */
  public void hideKeyboard(IBinder token) {
    if (token != null) {
      InputMethodManager imm =
          (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
    }
  }

  /**
   * Only makes the field focusable in touch mode and asks the window to keep the keyboard visible;
   * the caller must still request focus.
   */
  public void focusInputField(EditText inputView) {
    inputView.setFocusableInTouchMode(true);
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
  }

  /**
   * Shorthand for findViewById. The result type is inferred from the caller, so a wrong type fails
   * with a ClassCastException at the call site.
   */
  protected <T extends View> T $(@IdRes int viewId) {
    return findViewById(viewId);
  }

  /**
   * Order matters here. The theme is set before subclasses inflate their layout after this
   * returns, and initData runs before pageTracker is created, so initData must not call
   * savePageParam or savePageField.
   */
  @Override
  @SuppressLint("WakelockTimeout")
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    // Gives AppConfig the application context once, only if nothing set it earlier.
    if (AppConfig.getInstance().getContext() == null) {
      AppConfig.getInstance().setContext(getApplicationContext());
    }
    AppState appState = AppState.getInstance();
    isNightMode = appState.isNightMode();
    applyTheme(isNightMode);
    isTrialUser = AppContext.getInstance().isReady();
    invalidDataText = getString(R.string.invalid_data);
    needsIntercept = UserSession.getInstance().hasNoPhone();
    initData();
    pageTracker = new AdPageTracker(this);
    applyDefaultStatusBar();
  }

  /**
   * Also stores the flag, which applyStatusBarColor later reads to choose between StatusBarUtils
   * night and day mode.
   */
  protected void applyTheme(boolean isNightMode) {
    this.isNightMode = isNightMode;
    setTheme(isNightMode ? R.style.NightModeProject : R.style.DayModeProject);
  }

  /**
   * Hook for subclasses, run inside onCreate before pageTracker exists.
   */
  public void initData() {

  }

  protected void applyDefaultStatusBar() {
    applyStatusBarColor(R.attr.color_ffffff_1b1b1b);
  }

  /**
   * colorAttr is a theme attribute. It is resolved against the current theme to a colour resource,
   * so the result follows the day or night theme applied in onCreate.
   */
  protected void applyStatusBarColor(int colorAttr) {
    TypedValue typedValue = new TypedValue();
    getTheme().resolveAttribute(colorAttr, typedValue, true);
    StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, typedValue.resourceId));
    if (isNightMode) {
      StatusBarUtils.setNightMode(this);
    } else {
      StatusBarUtils.setDayMode(this);
    }
  }

  /**
   * The dialog cannot be cancelled. Its OK button opens the home screen in a cleared task and
   * finishes this activity.
   */
  private void showServerErrorDialog(Context context, int titleResId, String message) {
    showDialogWithListener(context, titleResId, message, R.string.ok, 0, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
      }
    }, null, false);
  }

  /**
   * startTime is refreshed on every start so each visible period is timed on its own. The
   * first-start work runs here, after onCreate has finished, so a layout set there is already in
   * place.
   */
  @TargetApi(21)
  @Override
  protected void onStart() {
    super.onStart();
    startTime = (int) (System.currentTimeMillis() / 1000);
    if (firstStart) {
      applyActivityLabel();
      firstStart = false;
      initPageTracking();
    }
  }

  /**
   * Sets the title text from the activity's label.
   */
  protected void applyActivityLabel() {
    // Reads the label resource declared for this activity in the manifest. A label of 0 leaves the
    // title text untouched, and lookup errors are only printed.
    try {
      PackageManager pm = getPackageManager();
      ActivityInfo ai = pm.getActivityInfo(getComponentName(), 0);
      int labelId = ai.labelRes;
      if (labelId != 0) {
        setTextTitleRes(labelId);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Finds and installs the toolbar the first time only; later calls just recolour its title. Both
   * paths then tint the up arrow with the same colour and show it.
   */
  protected void setupToolbar() {
    TypedValue typedValue = new TypedValue();
    getTheme().resolveAttribute(R.attr.color_ffffff_e0e0e0, typedValue, true);
    if (toolbar == null) {
      this.toolbar = findViewById(com.alsavik.questionbank.R.id.tool_bar);
      toolbar.setTitleTextColor(ContextCompat.getColor(this, typedValue.resourceId));
      setSupportActionBar(toolbar);
    } else {
      toolbar.setTitleTextColor(ContextCompat.getColor(this, typedValue.resourceId));
    }
    applyToolbarIcon(typedValue.resourceId);
    setBackEnabled();
  }

  /**
   * 初始化调用
   */
  protected void initPageTracking() {
    // Called once, from the first onStart. It needs pageTracker from onCreate and is skipped after
    // setSkipAutoActions(true).
    if (pageTracker != null && !skipAutoActions) {
      pageTracker.onPageEnter();
      showDebugPageId();
    }
  }

  /**
   * In test mode only, overlays the tracker's page_id and the class name on the decor view; a
   * missing or empty page_id shows as 0. A new label is added on each call and is never removed.
   */
  private void showDebugPageId() {
    AppState state = AppState.getInstance();
    if (state.isTestMode()) {
      Map<String, String> params = pageTracker.getParams();
      String pageIdStr = params.get("page_id");
      int pageId = TextUtils.isEmpty(pageIdStr) ? 0 : Integer.parseInt(pageIdStr);
      TextView textView = new TextView(this);
      textView.setText(getString(R.string.debug_page_id, pageId, getClass().getSimpleName()));
      textView.setTextColor(getResources().getColor(R.color.color_27c2b2));
      textView.setTextSize(AppConfig.getInstance().dpToPxScaled(5f));
      ViewGroup ll = (ViewGroup) getWindow().getDecorView();
      ll.addView(textView);
      ll.bringChildToFront(textView);
    }
  }

  public void applyDialogWidth(AlertDialog dialog) {
    Window dialogWindow = dialog.getWindow();
    setDialogWidth(dialogWindow);
  }

  /**
   * Sets the dialog to 95% of the display width and centres it. Example: a 1080-pixel-wide display
   * gives (int) (1080 × 0.95) = 1026 pixels.
   */
  private void setDialogWidth(Window dialogWindow) {
    Display display = getWindowManager().getDefaultDisplay();
    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
    double widthPercent = 0.95;
    lp.width = (int) (display.getWidth() * widthPercent);
    lp.gravity = Gravity.CENTER;
    dialogWindow.setAttributes(lp);
  }

  /**
   * A title of 0 means no title. The alert is dropped if another pendingDialog alert is still
   * showing.
   */
  public void showAlertMessage(int title, String text) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    if (title != 0) {
      builder.setTitle(title);
    }
    builder.setMessage(text).setPositiveButton(R.string.ok, null);
    showDialogIfNotShowing(builder);
  }

  /**
   * Ads whose isNovice is 1 are never reported. Any other ad reports acceptance to the message
   * repository by id and version.
   */
  public void acceptAd(YQAd yqAd) {
    if (yqAd.getIsNovice() == 1) {
      return;
    }
    Injection.provideMessageRepository().adOperate(yqAd.getId(), yqAd.getVersion(), true);
  }

  /**
   * Counterpart of acceptAd that reports the ad as dismissed, with the same exception for novice
   * ads.
   */
  public void dismissAd(YQAd yqAd) {
    if (yqAd.getIsNovice() == 1) {
      return;
    }
    Injection.provideMessageRepository().adOperate(yqAd.getId(), yqAd.getVersion(), false);
  }

  /**
   * Does nothing while finishing. The first call creates the shared toast; later calls only change
   * its text and show it again.
   */
  @SuppressLint("ShowToast")
  public void showMessage(String message) {
    if (isFinishing()) {
      return;
    }
    if (messageToast == null) {
      messageToast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
    } else {
      messageToast.setText(message);
    }
    messageToast.show();
  }

  /**
   * Unlike showMessage, builds a fresh toast each time, so rapid calls queue up instead of
   * replacing each other.
   */
  public void showToast(String text) {
    if (isFinishing()) {
      return;
    }

    Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
  }

  /**
   * The context is used only when the shared toast does not exist yet. After that, every call
   * reuses the toast made with the first context.
   */
  @SuppressLint("ShowToast")
  protected void showToastMessage(Context context, String text) {
    if (isFinishing()) {
      return;
    }
    if (messageToast == null) {
      messageToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
    } else {
      messageToast.setText(text);
    }
    messageToast.show();
  }

  /**
   * Resource-id variant of showToastMessage, with the same reuse rule.
   */
  @SuppressLint("ShowToast")
  public void showMessageToast(Context context, int resId) {
    if (isFinishing()) {
      return;
    }
    if (messageToast == null) {
      messageToast = Toast.makeText(context, getString(resId), Toast.LENGTH_SHORT);
    } else {
      messageToast.setText(getString(resId));
    }
    messageToast.show();
  }

  /**
   * Resource-id variant of showMessage, sharing the same toast. checkFastClick and the rapid-click
   * checks use it.
   */
  @SuppressLint("ShowToast")
  public void showMessageRes(int messageText) {
    if (isFinishing()) {
      return;
    }
    if (messageToast == null) {
      messageToast = Toast.makeText(this, getString(messageText), Toast.LENGTH_SHORT);
    } else {
      messageToast.setText(getString(messageText));
    }
    messageToast.show();
  }

  /**
   * Cancels any earlier no-network toast before showing a new one, so repeated failures show one
   * toast rather than a queue.
   */
  public void showNoNetworkToast() {
    if (isFinishing()) {
      return;
    }
    if (networkToast != null) {
      networkToast.cancel();
    }
    networkToast = Toast.makeText(this, R.string.no_network_message, Toast.LENGTH_SHORT);
    networkToast.show();
  }

  /**
   * Same as showNoNetworkToast, but built with the given context.
   */
  public void showNoNetworkToastIn(Context context) {
    if (isFinishing()) {
      return;
    }
    if (networkToast != null) {
      networkToast.cancel();
    }
    networkToast = Toast.makeText(context, R.string.no_network_message, Toast.LENGTH_SHORT);
    networkToast.show();
  }

  /**
   * 显示能够取消的loading对话框
   */
  public void showLoadingCancelable(boolean cancelable) {
    // Does nothing while a loading dialog is already showing, so the existing dialog keeps its own
    // cancelable setting. Touches outside never close it; cancelable only decides whether back
    // does.
    if (progressDialog == null || !progressDialog.isShowing()) {
      if (!isFinishing()) {
        progressDialog = new LoadingView(this, R.style.CommProgressDialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnDismissListener(dismissListener);
        progressDialog.show();
      }
    }
  }

  /**
   * 显示能够设置style的loading对话框
   */
  public void showLoadingWithStyle(boolean cancelable, int style) {
    // Same as showLoadingCancelable, with a caller-supplied dialog style resource.
    if (progressDialog == null || !progressDialog.isShowing()) {
      if (!isFinishing()) {
        progressDialog = new LoadingView(this, style);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnDismissListener(dismissListener);
        progressDialog.show();
      }
    }
  }

  public void showLoading(Context context) {
    // Builds the dialog on the given context and leaves cancelable at the dialog default.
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
   * 显示带有加载信息的loading对话框
   */
  public void showLoadingWithMessage(String message) {
    // Takes its cancelable setting from loadingCancelable, so during a forced update the download
    // progress cannot be closed with back.
    if (progressDialog == null || !progressDialog.isShowing()) {
      if (!isFinishing()) {
        progressDialog = new LoadingView(this, R.style.CommProgressDialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(loadingCancelable);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnDismissListener(dismissListener);
        progressDialog.show();
      }
    }
  }

  /**
   * Like showLoadingWithMessage, but the caller chooses cancelable.
   */
  public void showLoadingWithText(boolean cancelable, String message) {
    if (progressDialog == null || !progressDialog.isShowing()) {
      if (!isFinishing()) {
        progressDialog = new LoadingView(this, R.style.CommProgressDialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(message);
        progressDialog.setOnDismissListener(dismissListener);
        progressDialog.show();
      }
    }
  }

  /**
   * Default loading dialog, closable with back. The chat and customer-service flows show it before
   * their requests.
   */
  public void showLoadingDialog() {
    showLoadingCancelable(true);
  }

  /**
   * Skipped while finishing, since onDestroy dismisses the dialog. Errors thrown by dismiss are
   * only printed.
   */
  @Override
  public void dismissLoading() {
    if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
      try {
        progressDialog.dismiss();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Always clears the loading dialog first, then reacts by error code. Code 0 with an empty
   * message shows the no-network toast, and with a message toasts it; 601 and 684 log the user
   * out; 615 shows a prompt; 999 reads the message as maintenance JSON; any other code shows the
   * message in an error alert.
   */
  @Override
  public void handleApiError(Context context, ApiException e) {
    dismissLoading();
    switch (e.getCode()) {
      case 0:
        if (TextUtils.isEmpty(e.getMessage())) {
          showNoNetworkToastIn(context);
        } else {
          showToastMessage(context, e.getMessage());
        }
        break;
      case 601:
      case 684:
        logOutUser(e.getCode());
        break;
      case 615:
        showDialogWithListener(context, R.string.prompt, getString(R.string.live_to_record),
            R.string.ok, 0, null, null, false);
        break;
      case 999:
        showServerMaintenance(context, e.getMessage());
        break;
      default:
        showErrorAlert(context, R.string.error, e.getMessage());
        break;
    }
  }

  /**
   * The multi-device dialog follows whether the server logout succeeds or fails, and carries the
   * original error code into its arguments.
   */
  public void logOutUser(int errorCode) {
    YQUserRepository.getInstance().logOut(new YQResponseCallback() {
      @Override
      public void onFailure(ApiException e) {
        showMultiDeviceLogoutDialog(errorCode);
      }

      @Override
      public void onSuccess() {
        showMultiDeviceLogoutDialog(errorCode);
      }
    });
  }

  @Override
  @NonNull
  public Activity getHostActivity() {
    return this;
  }

  /**
   * Keeps the first length characters of the title and appends "···". Example: "Chapter Practice"
   * with length 7 becomes "Chapter···". A title shorter than length makes substring throw; the
   * exception is caught and the title stays as it was.
   */
  protected void truncateTitle(int length) {
    try {
      TextView titleTextView = findViewById(R.id.text_title);
      if (titleTextView != null) {
        String titleText = titleTextView.getText().toString().substring(0, length) + "···";
        titleTextView.setText(titleText);
        titleTextView.setEllipsize(TextUtils.TruncateAt.END);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @NonNull
  public Context getViewContext() {
    return this;
  }

  @NonNull
  public PackageManager getAppPackageManager() {
    return getPackageManager();
  }

  @NonNull
  @Override
  public Context getAppContext() {
    return getApplicationContext();
  }

  @NonNull
  public String getAppPackageName() {
    return getPackageName();
  }

  @Override
  @NonNull
  public android.app.FragmentManager getLegacyFragmentManager() {
    return null;
  }

  public FragmentManager provideFragmentManager() {
    return getSupportFragmentManager();
  }

  @NonNull
  @Override
  public Map<String, String> getTrackParams() {
    return getPageParams();
  }

  /**
   * 页面数据埋点
   */
  public Map<String, String> getPageParams() {
    // Returns a copy, so callers may add entries without changing the tracker's own map. Without a
    // tracker the map is empty.
    if (pageTracker != null) {
      return new HashMap<>(pageTracker.getParams());
    } else {
      return new HashMap<>();
    }
  }

  /**
   * Hook with no behaviour here; saveTargetRemindDate forwards to it.
   */
  public void onReload() {

  }

  /**
   * Hook with no behaviour here; showAccountCloseWithType forwards its close type and tour flag to
   * it.
   */
  public void onLoadResult(int resultCode, boolean isEmpty) {

  }

  @Override
  public void setResultCode(int code) {
    setResult(code);
  }

  /**
   * Returns 1. getContainerId reports this value, so subclasses override this method to change it.
   */
  public int getActivityType() {
    return 1;
  }

  /**
   * Reports the seconds since startTime for the tracker's page id. Example: startTime 1000 and a
   * stop at 1090 log 90 seconds. Ids of 0 or below and Integer.MAX_VALUE are not logged. The page
   * id must be a numeric string, or parseInt throws here inside onStop.
   */
  protected void reportStayDuration() {
    int pageId = Integer.parseInt(pageTracker.getPageId());
    if (pageId > 0 && pageId != Integer.MAX_VALUE) {
      ActiveLogHelper.logPageUsage(pageId, (int) (System.currentTimeMillis() / 1000 - startTime));
    }
  }

  /**
   * Looks the toolbar up again on every call without storing it, uses a different title colour
   * than setupToolbar, and does not turn on the up button.
   */
  protected void setupDefaultToolbar() {
    Toolbar toolbar = findViewById(com.alsavik.questionbank.R.id.tool_bar);
    TypedValue typedValue = new TypedValue();
    getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, typedValue, true);
    toolbar.setTitleTextColor(ContextCompat.getColor(this, typedValue.resourceId));

    setSupportActionBar(toolbar);
    applyToolbarIcon(typedValue.resourceId);
  }

  /**
   * Returns true, after a toast, when ClickThrottle reports a rapid click. Callers are expected to
   * stop handling the click in that case.
   */
  public boolean checkFastClick() {
    if (ClickThrottle.isRapidClick()) {
      showMessageRes(R.string.fast_text);
      return true;
    }
    return false;
  }

  protected void setBackEnabled() {
    setHomeUpEnabled(true);
  }

  protected void setHomeUpEnabled(boolean b) {
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(b);
    }
  }

  /**
   * colorAttr is used directly as a colour resource id here, not resolved through the theme as in
   * applyStatusBarColor.
   */
  protected void setToolbarBackground(int colorAttr) {
    if (getSupportActionBar() != null) {
      getSupportActionBar().setBackgroundDrawable(
          new ColorDrawable(ContextCompat.getColor(this, colorAttr)));
    }
  }

  /**
   * A rapid click only adds a toast; the back action still runs, and returning true tells the
   * framework the up navigation was handled.
   */
  @Override
  public boolean onSupportNavigateUp() {
    if (ClickThrottle.isRapidClick()) {
      showMessageRes(R.string.fast_text);
    }
    onBackPressed();
    return true;
  }

  /**
   * isStopped is raised before the framework stop, and the stay time is reported after it.
   */
  @Override
  protected void onStop() {
    isStopped = true;
    super.onStop();
    reportStayDuration();
  }

  @Override
  public void onResume() {
    super.onResume();
    isStopped = false;
  }

  /**
   * The tracker hears about the suspension before the activity restarts. The onStart that follows
   * does not repeat the first-start tracking.
   */
  @Override
  protected void onRestart() {
    if (pageTracker != null) {
      pageTracker.onPageSuspend();
    }
    super.onRestart();
  }

  /**
   * Closes any loading dialog so its window is not left attached to a destroyed activity, tells
   * the tracker the page is gone, and runs the subclass cleanup hook last.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (progressDialog != null) {
      progressDialog.dismiss();
    }
    if (pageTracker != null) {
      pageTracker.onPageExit();
    }
    onDestroyCleanup();
  }

  public void onDestroyCleanup() {
  }

  @Override
  public void onPointerCaptureChanged(boolean hasCapture) {
  }

  /**
   * Opens the intercept route with targetPage as INTENT_INTERCEPT_TARGET; loginAndOpenChat passes
   * 998.
   */
  public void openInterceptPage(Activity activity, int targetPage) {
    ARouter.getInstance().build("/base/intercept")
        .withInt("INTENT_INTERCEPT_TARGET", targetPage).navigation();
  }

  /**
   * Shows a custom-layout toast for 3000 ms at the bottom, raised by 50 dp. Nothing appears while
   * finishing, and any error while building it is only printed.
   */
  @SuppressLint("ShowToast")
  protected void showCustomToast(int msgResId) {
    if (isFinishing()) {
      return;
    }
    try {
      new YQXToastUtils<>(this)
              .setView(ToastUtils2.getInstance().createToastView(getApplicationContext()))//指定布局
              .setDuration(3000)//设置显示时长
              .setTextRes(android.R.id.message, msgResId)
              .setGravity(Gravity.BOTTOM)//设置位置为底部
              .setYOffset((int)TypedValue.applyDimension
                      (TypedValue.COMPLEX_UNIT_DIP, 50,getResources().getDisplayMetrics()))
              .show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Same toast as showCustomToast, but msgResId carries the text itself rather than a resource id.
   */
  @SuppressLint("ShowToast")
  protected void showCustomToastText(String msgResId) {
    if (isFinishing()) {
      return;
    }
    try {
      new YQXToastUtils<>(this)
              .setView(ToastUtils2.getInstance().createToastView(getApplicationContext()) )
              .setDuration(3000)
              .setText(android.R.id.message, msgResId)
              .setGravity(Gravity.BOTTOM)
              .setYOffset((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,getResources().getDisplayMetrics()))
              .show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * An empty title leaves the dialog untitled, and a button id of 0 leaves that button out. The
   * dialog goes through showTrackedDialog, so it replaces any tracked dialog already on screen,
   * and cancelable governs both back and outside touches.
   */
  protected void showDialogWithTitle(String title, String text,
      int positiveId, int negativeId,
      DialogInterface.OnClickListener onPositive,
      DialogInterface.OnClickListener onNegative,
      boolean cancelable) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    if (!title.equals("")) {
      builder.setTitle(title);
    }
    builder.setCancelable(cancelable);
    builder.setMessage(text);
    if (positiveId != 0) {
      builder.setPositiveButton(positiveId, onPositive);
    }
    if (negativeId != 0) {
      builder.setNegativeButton(negativeId, onNegative);
    }

    showTrackedDialog(builder, text, cancelable);
  }

  /**
   * Appears when forced, or when AppConfig has no record of an earlier showing, and then records
   * the showing. The positive button ignores rapid clicks and starts the download; in forced mode
   * it shows the progress dialog first, and showDownloadNotification then leaves that dialog alone
   * because one is already showing. In forced mode the negative button goes to the home screen and
   * finishes; otherwise it just closes the dialog.
   */
  protected void showUpdateDialog(String title, String message, int negativeId) {
    if (forceUpdate || !AppConfig.getInstance().hasShownUpdateDialog()) {
      showDialogWithTitle(title, message, R.string.update_dialog_positive, negativeId,
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              if (ClickThrottle.isRapidClick()) {
                showMessageRes(R.string.fast_text);
                return;
              }
              if (!loadingCancelable) {
                showDownloadProgress();
              }
              showDownloadNotification();
            }
          }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              if (!loadingCancelable) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
              }
            }
          }, loadingCancelable);
      AppConfig.getInstance().setShownUpdateDialog(true);
    }
  }

  /**
   * Cancelable shortcut for showCancelableDialog.
   */
  public void showConfirmDialog(int title, String text, int positive, int negative,
                                DialogInterface.OnClickListener onPositive,
                                DialogInterface.OnClickListener onNegative) {
    showCancelableDialog(title, text, positive, negative, onPositive, onNegative, true);
  }

  /**
   * Same rules as showDialogWithTitle, with the title given as a resource id where 0 means none.
   */
  public void showCancelableDialog(int title, String text,
                                   int positiveId, int negativeId,
                                   DialogInterface.OnClickListener onPositive,
                                   DialogInterface.OnClickListener onNegative,
                                   boolean cancelable) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    if (title != 0) {
      builder.setTitle(title);
    }
    builder.setCancelable(cancelable);
    builder.setMessage(text);
    if (positiveId != 0) {
      builder.setPositiveButton(positiveId, onPositive);
    }
    if (negativeId != 0) {
      builder.setNegativeButton(negativeId, onNegative);
    }

    showTrackedDialog(builder, text, cancelable);
  }

  /**
   * 显示对话框,对话框只能有一个
   */
  public void showDialogWithListener(Context context, int title, String message, int positiveId,
                                     int negativeId, DialogInterface.OnClickListener onPositive,
                                     DialogInterface.OnClickListener onNegative, boolean cancelable) {
    // Builds on the given context rather than this activity; a title or button id of 0 is left
    // out.
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    if (title != 0) {
      builder.setTitle(title);
    }
    builder.setCancelable(cancelable);
    builder.setMessage(message);
    if (positiveId != 0) {
      builder.setPositiveButton(positiveId, onPositive);
    }
    if (negativeId != 0) {
      builder.setNegativeButton(negativeId, onNegative);
    }
    showTrackedDialog(builder, message, cancelable);
  }

  /**
   * 显示一个有确认按钮的对话框
   */
  public void showDialogNoOk(Context context, int title, String text,
                             int positive, DialogInterface.OnClickListener onPositive) {
    // Always adds a cancel button with no listener. It is shown through showDialog, which does not
    // check for an alert already on screen, so two can stack.
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    if (title != 0) {
      builder.setTitle(title);
    }
    builder.setMessage(text).setNegativeButton(R.string.cancel, null);
    if (positive != 0) {
      builder.setPositiveButton(positive, onPositive);
    }
    showDialog(builder);
  }

  /**
   * 显示Server维护提示
   */
  public void showServerMaintenance(Context context, String errMessage) {
    // errMessage must be JSON with expect_maintain_time in epoch seconds; delta is the time left.
    // Under 300 seconds, including a time already past or a missing field read as 0, the server is
    // reported almost ready. Under 3600 the minutes are shown, e.g. 1000 s gives 16. Otherwise
    // hours and leftover minutes are shown, e.g. 5400 s gives 1 and 30. Text that is not JSON
    // throws, and nothing is shown.
    try {
      JSONObject jsonObject = new JSONObject(errMessage);
      long expectTime = jsonObject.optLong("expect_maintain_time");
      long currentTime = System.currentTimeMillis() / 1000;
      long delta = expectTime - currentTime;
      if (delta < 5 * 60) {
        showServerErrorDialog(context, R.string.prompt,
            getString(R.string.server_almost_ready));
      } else if (delta < 60 * 60) {
        showServerErrorDialog(context, R.string.prompt, getString(R.string.server_maintain_short_time,
            delta / 60));
      } else {
        showServerErrorDialog(context, R.string.prompt, getString(R.string.server_maintain_long_time,
            delta / 3600, delta % 3600 / 60));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Always shows a new alert and points pendingDialog at it, even if another is still visible.
   * Outside touches never close it.
   */
  private void showDialog(AlertDialog.Builder builder) {
    if (isFinishing()) {
      return;
    }
    try {
      pendingDialog = builder.create();
      pendingDialog.setCanceledOnTouchOutside(false);
      pendingDialog.show();
      applyDialogWidth(pendingDialog);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Drops the new alert while the current pendingDialog is showing, so only the first of several
   * quick alerts appears.
   */
  private void showDialogIfNotShowing(AlertDialog.Builder builder) {
    if (isFinishing()) {
      return;
    }
    try {
      if (pendingDialog != null && pendingDialog.isShowing()) {
        return;
      }
      pendingDialog = builder.create();
      pendingDialog.setCanceledOnTouchOutside(false);
      pendingDialog.show();
      applyDialogWidth(pendingDialog);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The cancelled flag only sets whether an outside touch closes the dialog; back-key behaviour
   * comes from the builder. The old tracked dialog is dismissed before the new one replaces the
   * field, and dismissing the new one clears isStopped.
   */
  private void showTrackedDialog(AlertDialog.Builder builder, String message, boolean cancelled) {
    if (isFinishing()) {
      return;
    }
    try {
      if (dialog != null && dialog.isShowing()) {
        dialog.dismiss();
      }

      dialog = builder.create();
      dialog.setCanceledOnTouchOutside(cancelled);
      dialog.show();
      applyDialogWidth(dialog);
      dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
          isStopped = false;
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Always cancelable, by back and by outside touch. The title is passed to the builder as given,
   * even when empty.
   */
  @Override
  public void showTitledDialog(String title, String text,
      int positiveId, int negativeId,
      DialogInterface.OnClickListener onPositive,
      DialogInterface.OnClickListener onNegative) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(title);
    builder.setCancelable(true);
    builder.setMessage(text);
    if (positiveId != 0) {
      builder.setPositiveButton(positiveId, onPositive);
    }
    if (negativeId != 0) {
      builder.setNegativeButton(negativeId, onNegative);
    }
    showTrackedDialog(builder, text, true);
  }

  /**
   * Resolves the message resource and shows it through showAlertMessage.
   */
  public void showErrorDialogById(int title, int message) {
    showAlertMessage(title, getString(message));
  }

  /**
   * 有按钮点击能提示信息
   */
  public void showMessageDialog(int title, String text, Context context,
      int positiveId, int dialogFlag, DialogInterface.OnClickListener onPositive) {
    // dialogFlag 1 shows the alert even if another is visible; any other value skips it while one
    // is showing. The message is set only together with the positive button, so positiveId 0 gives
    // a dialog without message text.
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    if (title != 0) {
      builder.setTitle(title);
    }
    if (positiveId != 0) {
      builder.setMessage(text).setPositiveButton(positiveId, onPositive);
    }
    if (dialogFlag == 1) {
      showDialog(builder);
    } else {
      showDialogIfNotShowing(builder);
    }
  }

  /**
   * Resolves the message and shows it with showErrorAlert.
   */
  public void showAlertById(Context context, int title, int message) {
    showErrorAlert(context, title, getString(message));
  }

  /**
   * Used for unrecognised API errors. While another alert is showing, the new one is dropped.
   */
  public void showErrorAlert(Context context, int title, String text) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    if (title != 0) {
      builder.setTitle(title);
    }
    builder.setMessage(text).setPositiveButton(R.string.ok, null);
    showDialogIfNotShowing(builder);
  }

  /**
   * Like showErrorAlert, with a caller-chosen button label.
   */
  public void showAlertWithButton(Context context, int title, String text, int positive) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    if (title != 0) {
      builder.setTitle(title);
    }
    builder.setMessage(text).setPositiveButton(positive, null);
    showDialogIfNotShowing(builder);
  }

  /**
   * 弹出确认窗口的只有确认按钮
   */
  public void showMessageWithPositive(Context context, int title, String text,
      DialogInterface.OnClickListener onPositive) {
    // OK button with the caller's listener. The alert is dropped while another is showing.
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    if (title != 0) {
      builder.setTitle(title);
    }
    builder.setMessage(text).setPositiveButton(R.string.ok, onPositive);
    showDialogIfNotShowing(builder);
  }

  /**
   * A cancel button is always present, so positive 0 leaves only cancel. The alert is dropped
   * while another is showing.
   */
  public void showCancelableConfirm(Context context, int title, String text,
      int positive, DialogInterface.OnClickListener onPositive) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    if (title != 0) {
      builder.setTitle(title);
    }
    builder.setMessage(text).setNegativeButton(R.string.cancel, null);
    if (positive != 0) {
      builder.setPositiveButton(positive, onPositive);
    }
    showDialogIfNotShowing(builder);
  }

  /**
   * context must be a YQNoRecreateActivity, since it is cast for PermissionManager, and callback
   * must not be null. A denial reports (true, false); all permissions granted reports (true,
   * true).
   */
  private void requestPermissionsThenCallback(Context context, String[] permissions, String[] extraPermissions, String contentIndicate, String rationaleMsg, ActionCallback callback) {
    PermissionManager.getInstance().requestPermissionsWithRationale(
        (YQNoRecreateActivity) context, permissions, extraPermissions, new PermissionRequest() {
          @Override
          public void onPermissionDenied(String noPermission) {
            callback.onResult(true, false);
          }

          @Override
          public void onAllPermissionsGranted() {
            callback.onResult(true, true);
          }
        }, contentIndicate, rationaleMsg);
  }

  /**
   * Adds the dialog through the framework FragmentManager. commitAllowingStateLoss lets it be
   * added even after the activity saved its state, at the cost of not restoring it.
   */
  public void showPayChannelDialog(YQPayChannelDialog dialog, YQPayChannelDialog.PayChannelCallback callback) {
    dialog.setCallback(callback);
    android.app.FragmentTransaction ft = getFragmentManager().beginTransaction();
    ft.add(dialog, "dialog");
    ft.commitAllowingStateLoss();
  }

  /**
   * Writes into pageTracker, which exists only after onCreate creates it, so this must not be
   * called from initData.
   */
  protected void savePageParam(String key, int value) {
    pageTracker.putInt(key, value);
  }

  /**
   * Same rule as savePageParam, for string values.
   */
  public void savePageField(String key, String value) {
    pageTracker.putString(key, value);
  }

  protected void showCounselorChoices(Context context, List<YQContact> qrCodes,
      final String forwardSource, boolean isCurrent, final String queueInfo) {
    // Lists the contacts, plus one extra last entry for customer consulting when isCurrent is
    // true. Example: two contacts with isCurrent give three items, and index 2 opens chat through
    // runAfterLogin. While AppContext is not ready, a contact with an empty value shows only its
    // key.
    int count = qrCodes.size();
    this.forwardSource = forwardSource;
    String[] items = isCurrent ? new String[count + 1] : new String[count];
    if (isCurrent) {
      items[count] = getString(R.string.customer_consulting);
    }
    for (int i = 0; i < qrCodes.size(); i++) {
      YQContact contract = qrCodes.get(i);
      if (TextUtils.isEmpty(contract.getContactValue()) && !AppContext.getInstance().isReady()) {
        items[i] = contract.getContactKey();
      } else {
        items[i] = getString(R.string.contract_key_to_value, contract.getContactKey(),
            contract.getContactValue());
      }
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.please_choose_counsel);
    builder.setItems(items, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
        // i equals count only for the extra entry, which exists only when isCurrent is true;
        // contact rows map to the same index in qrCodes.
        if (i == count) {
          runAfterLogin(context, queueInfo);
        } else {
          YQContact contact = qrCodes.get(i);
          // Phone contacts open the dialer, isFrontBackAfter contacts show a notice or the QQ
          // dialog, and the rest open a QQ group if they carry an Android key.
          if (contact.isPhoneNumber()) {
            phoneNumber = contact.getContactValue();
            dialPhone();
          } else if (contact.isFrontBackAfter()) {
            // With no value while AppContext is not ready, a notice with a single dismiss button
            // replaces the QQ dialog.
            if (TextUtils.isEmpty(contact.getContactValue()) && !AppContext.getInstance().isReady()) {
              showConfirmDialog(0, getString(R.string.pay_class_and_add_qq_group), 0, R.string.i_know, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  dialog.dismiss();
                }
              }, null);
            } else {
              List<YQContact> contacts = new ArrayList<>();
              contacts.add(contact);
              android.app.FragmentManager fragmentManager = getFragmentManager();
              // createQqDialog returns null in this class, so a subclass must override it when
              // such contacts can appear.
              YQQqDialog dialog = createQqDialog();
              dialog.setContacts(contacts, 0);
              android.app.FragmentTransaction ft = fragmentManager.beginTransaction();
              ft.add(dialog, "qq");
              ft.commitAllowingStateLoss();
            }
          } else {
            String contractKey = contact.getQqKeyAndroid();
            if (!TextUtils.isEmpty(contractKey)) {
              openQqGroup(context, contractKey);
            }
          }
        }
      }
    });
    AlertDialog qqDialog = builder.create();
    qqDialog.show();
  }

  /**
   * Hook for subclasses; the base returns null.
   */
  protected YQQqDialog createQqDialog() {
    return null;
  }

  /**
   * ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
   */
  private void dialPhone() {
    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
    startActivity(intent);
  }

  public void setSkipAutoActions(boolean skipAutoActions) {
    this.skipAutoActions = skipAutoActions;
  }

  /**
   * Passes the ad's QQ group number, Android key, validation text and id, plus the forward source,
   * as arguments to a new YQQQGroupDialog. The dialog is added without a container and committed
   * with state loss allowed.
   */
  public void showQqGroupDialog(YQAd ad, String forwardSource) {
    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    Fragment prev = new YQQQGroupDialog();
    Bundle args = new Bundle();
    args.putString("QQ_NUMBER", ad.getQqGroupNumber());
    args.putString("QQ_KEY_ANDROID", ad.getQqGroupAndroidKey());
    args.putString("QQ_KEY_VALIDATE", ad.getQqGroupValidate());
    args.putInt("OBJECT_ID", ad.getId());
    args.putString("FORWARD_SOURCE", forwardSource);
    prev.setArguments(args);
    ft.add(prev, "qqGroup");
    ft.commitAllowingStateLoss();
  }

  /**
   * Returns true when the QQ activity started. If none can handle the intent, a hint toast is
   * shown and false is returned.
   */
  public boolean openQqGroup(Context context, String qqGroupKey) {
    Intent intent = new Intent();
    // 此Intent的fragment的URI部分参数名必须是k，参数值为Android客户端的 key，必填
    intent.setData(Uri.parse(
        "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
            + qqGroupKey));
    try {
      startActivity(intent);
      return true;
    } catch (Exception e) {
      // 未安装手Q或安装的版本不支持
      showToastMessage(context, getString(R.string.qq_hint));
      return false;
    }
  }

  /**
   * Starts WeChat's launcher activity by explicit component in a new task. If that fails, the
   * error is only printed.
   */
  public void openWeChat() {
    try {
      Intent intent = new Intent(Intent.ACTION_MAIN);
      ComponentName componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
      intent.addCategory(Intent.CATEGORY_LAUNCHER);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.setComponent(componentName);
      startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Asks the WeChat SDK to open the mini program named userName. A non-empty path gets the
   * StringUtils path suffix appended, while an empty path leaves path unset. Errors are only
   * printed.
   */
  public void launchMiniProgram(Context context, String userName, String path) {
    try {
      IWXAPI wxapi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
      WXLaunchMiniProgram.Req launchRequest = new WXLaunchMiniProgram.Req();
      launchRequest.userName = userName;
      if (!TextUtils.isEmpty(path)) {
        launchRequest.path = path + StringUtils.getInstance().getPathSuffix();
      }
      launchRequest.miniprogramType = 0;//正式版:0，测试版:1，体验版:2
      wxapi.sendReq(launchRequest);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Sends the same request as launchMiniProgram.
   */
  public void launchMiniProgramAlt(Context context, String userName, String path) {
    try {
      IWXAPI wxapi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
      WXLaunchMiniProgram.Req launchRequest = new WXLaunchMiniProgram.Req();
      launchRequest.userName = userName;
      if (!TextUtils.isEmpty(path)) {
        launchRequest.path = path + StringUtils.getInstance().getPathSuffix();
      }
      launchRequest.miniprogramType = 0;//正式版:0，测试版:1，体验版:2
      wxapi.sendReq(launchRequest);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Maps an action or request code to a message and title: 28, 35 and 50 camera; 29 and 34 write
   * storage; 56 network, whose title reuses the message string; 30, 36 and 51 read storage; 31
   * calls; 33 and 37 audio recording; anything else the default pair. The dialog's go button opens
   * the permission settings, and the other button just closes it.
   */
  public void showPermissionRefused(int action) {
    String permissionMessage;
    int permissionTitle;
    switch (action) {
      case 28:
      case 35:
      case 50:
        permissionMessage = getString(R.string.permission_refuse_camera);
        permissionTitle = R.string.permission_refuse_camera_title;
        break;
      case 29:
      case 34:
        permissionMessage = getString(R.string.permission_refuse_write_storage);
        permissionTitle = R.string.permission_refuse_write_storage_title;
        break;
      case 56:
        permissionMessage = getString(R.string.permission_refuse_network);
        permissionTitle = R.string.permission_refuse_network;
        break;
      case 30:
      case 36:
      case 51:
        permissionMessage = getString(R.string.permission_refuse_read_storage);
        permissionTitle = R.string.permission_refuse_read_storage_title;
        break;
      case 31:
        permissionMessage = getString(R.string.permission_refuse_call_phone);
        permissionTitle = R.string.permission_refuse_call_phone_title;
        break;
      case 33:
      case 37:
        permissionMessage = getString(R.string.permission_refuse_record_audio);
        permissionTitle = R.string.permission_refuse_record_audio_title;
        break;
      default:
        permissionMessage = getString(R.string.permission_refuse_default);
        permissionTitle = R.string.permission_refuse_default_title;
        break;
    }
    showConfirmDialog(permissionTitle, permissionMessage, R.string.immediately_go,
        R.string.elder_reward_later,
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            PermissionSettingsJumper.getInstance().
                openPermissionSettings(YQNoRecreateActivity.this);
          }
        }, null);
  }

  /**
   * Constructs an ApkUpdateDownloader with the download address, the app name and the notification
   * icon; no reference to it is kept here.
   */
  protected void showNotification(String updateUrl) {
    new ApkUpdateDownloader(updateUrl,getResources().getString(R.string.app_name),
            R.drawable.jpush_notification_icon);
  }

  /**
   * Limits the title to one line of at most 100 ems, ending with an ellipsis when it is too long.
   */
  protected void setupTextTitle() {
    try {
      TextView sideTextView = findViewById(R.id.text_title);
      if (sideTextView != null) {
        sideTextView.setSingleLine(true);
        sideTextView.setMaxEms(100);
        sideTextView.setEllipsize(TextUtils.TruncateAt.END);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * This and the title and side-title setters below look the view up again on each call and do
   * nothing when the layout lacks it. Errors are only printed.
   */
  protected void setTextTitleString(String title) {
    try {
      TextView sideTextView = findViewById(R.id.text_title);
      if (sideTextView != null) {
        sideTextView.setText(title);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  protected void setTextTitleSpannable(SpannableString title) {
    try {
      TextView sideTextView = findViewById(R.id.text_title);
      if (sideTextView != null) {
        sideTextView.setText(title);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  protected void setTextTitleRes(int title) {
    try {
      TextView sideTextView = findViewById(R.id.text_title);
      if (sideTextView != null) {
        sideTextView.setText(title);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void setRequestCode(int pendingRequestCode) {
    this.pendingRequestCode = pendingRequestCode;
  }

  /**
   * 显示排名信息
   */
  protected void setRankText(int rank, int correctRate) {
    // Enlarges the rank digits 1.5 times in the formatted text, counting from its first character.
    // Example: rank 12 gives a span over characters 0 to 2, so the format string must begin with
    // the rank.
    try {
      TextView sideTextView = findViewById(R.id.text_title);
      if (sideTextView != null) {
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, typedValue, true);
        CharSequence displayText
                = StringUtils.getInstance().buildScaledText(this, getString(R.string.rank_correct, rank, correctRate),
                0, String.valueOf(rank).length(), 1.5f, typedValue);
        sideTextView.setText(displayText);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  protected void setSideTitle(String title) {
    try {
      TextView sideTextView = findViewById(R.id.side_text_title);
      if (sideTextView != null) {
        sideTextView.setText(title);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  protected void setTextTitleSize(float sp) {
    try {
      TextView sideTextView = findViewById(R.id.text_title);
      if (sideTextView != null) {
        sideTextView.setTextSize(sp);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Puts imageRes above the side title text, with margin converted from dp to pixels as the gap.
   */
  protected void setSideTitleDrawable(int imageRes, int margin) {
    try {
      TextView sideTextView = findViewById(R.id.side_text_title);
      if (sideTextView != null) {
        sideTextView.setCompoundDrawablePadding(AppConfig.getInstance()
            .dpToPxContext(this, margin));
        sideTextView.setCompoundDrawablesWithIntrinsicBounds(0, imageRes, 0, 0);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Sets the side title to 46 by 25 dp. Its layout params must be RelativeLayout ones; otherwise
   * the cast fails and the error is caught.
   */
  protected void setSideTitleSize() {
    try {
      TextView sideTextView = findViewById(R.id.side_text_title);
      if (sideTextView != null) {
        RelativeLayout.LayoutParams layoutParams =
            (RelativeLayout.LayoutParams) sideTextView.getLayoutParams();
        int w = AppConfig.getInstance().dpToPxApply(46f);
        int h = AppConfig.getInstance().dpToPxApply(25f);
        layoutParams.width = w;
        layoutParams.height = h;
        sideTextView.setLayoutParams(layoutParams);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Restores only the height to wrap content; the width set by setSideTitleSize stays.
   */
  protected void resetSideTitleHeight() {
    try {
      TextView sideTextView = findViewById(R.id.side_text_title);
      if (sideTextView != null) {
        ViewGroup.LayoutParams layoutParams = sideTextView.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        sideTextView.setLayoutParams(layoutParams);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Sets a 10 dp right margin and clears the others. Like setSideTitleSize, it needs
   * RelativeLayout params.
   */
  protected void setSideTitleMargin() {
    try {
      TextView sideTextView = findViewById(R.id.side_text_title);
      if (sideTextView != null) {
        RelativeLayout.LayoutParams layoutParams =
            (RelativeLayout.LayoutParams) sideTextView.getLayoutParams();
        layoutParams.setMargins(0, 0, AppConfig.getInstance().dpToPxApply(10f), 0);
        sideTextView.setLayoutParams(layoutParams);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  protected void setSideTitleTextSize(float sp) {
    try {
      TextView sideTextView = findViewById(R.id.side_text_title);
      if (sideTextView != null) {
        sideTextView.setTextSize(sp);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * resourceId is a colour resource, not a theme attribute.
   */
  protected void setSideTitleColor(int resourceId) {
    try {
      TextView sideTextView = findViewById(R.id.side_text_title);
      if (sideTextView != null) {
        sideTextView.setTextColor(ContextCompat.getColor(this, resourceId));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  protected void setSideTitleText(int resourceId) {
    try {
      TextView sideTextView = findViewById(R.id.side_text_title);
      if (sideTextView != null) {
        sideTextView.setText(resourceId);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  protected void setTextTitleColor(int resourceId) {
    try {
      TextView sideTextView = findViewById(R.id.text_title);
      if (sideTextView != null) {
        sideTextView.setTextColor(ContextCompat.getColor(this, resourceId));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  protected void setSideTitleBackground(int resourceId) {
    try {
      TextView sideTextView = findViewById(R.id.side_text_title);
      if (sideTextView != null) {
        sideTextView.setBackgroundResource(resourceId);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  protected void setSideTitleEnabled(boolean enabled) {
    try {
      TextView sideTextView = findViewById(R.id.side_text_title);
      if (sideTextView != null) {
        sideTextView.setEnabled(enabled);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Targets btn_challenge_new_topic rather than the title views.
   */
  protected void setChallengeButtonText(int challengeText) {
    try {
      TextView challengeView = findViewById(R.id.btn_challenge_new_topic);
      if (challengeView != null) {
        challengeView.setText(challengeText);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  protected void setTextTitleVisibility(int visibility) {
    try {
      TextView sideTextView = findViewById(R.id.text_title);
      if (sideTextView != null) {
        sideTextView.setVisibility(visibility);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  protected void setSideTitleVisibility(int visibility) {
    try {
      TextView sideTextView = findViewById(R.id.side_text_title);
      if (sideTextView != null) {
        sideTextView.setVisibility(visibility);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Unlike the setters above, has no null check or catch, so the layout must contain
   * title_divider.
   */
  protected void showTitleDivider() {
    findViewById(R.id.title_divider).setVisibility(View.VISIBLE);
  }

  /**
   * Hook returning null in this class.
   */
  protected String getPageTitle() {
    return null;
  }

  /**
   * PermissionManager sees every result first. Only the first entry decides the rest: if granted,
   * 28 and 30 open the photo picker, 29 starts the download and 31 dials, while other granted
   * codes do nothing. An empty result or a denial calls showPermissionRefused with the request
   * code.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, String permissions[], int[]
      grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    PermissionManager.getInstance().onRequestPermissionsResult(permissions, grantResults);
    if (grantResults.length > 0
        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      switch (requestCode) {
        case 28:
        case 30:
          openPhotoPicker();
          break;
        case 29:
          showDownloadNotification();
          break;
        case 31:
          dialPhone();
          break;
        default:
          break;
      }
    } else {
      showPermissionRefused(requestCode);
    }
  }

  /**
   * In forced-update mode the progress dialog comes first. notificationText must hold the download
   * address.
   */
  private void showDownloadNotification() {
    if (!loadingCancelable) {
      showDownloadProgress();
    }
    showNotification(notificationText);
  }

  /**
   * Resets the retry count, then opens the photo route for a result with request code 4.
   */
  protected void openPhotoPicker() {
    AppConfig.getInstance().setRetryCount(0);
    ARouter.getInstance()
        .build("/login/scale_photo")
        .withInt("PHOTO_ACTION", photoAction)
        .navigation(YQNoRecreateActivity.this, 4);
  }

  /**
   * Goes through showLoadingWithMessage, so it follows loadingCancelable and does nothing while a
   * loading dialog is up.
   */
  private void showDownloadProgress() {
    if (isFinishing()) {
      return;
    }
    showLoadingWithMessage(getString(R.string.doing_download));
  }

  /**
   * Skipped entirely while AppConfig reports recording, so no logout dialog appears then. The
   * callback is set after commitAllowingStateLoss; the commit runs later, so the callback is in
   * place before the dialog can be dismissed.
   */
  private void showMultiDeviceLogoutDialog(int errCode) {
    if (!AppConfig.getInstance().isRecording()) {
      FragmentManager fmn = getSupportFragmentManager();
      YQMultiDeviceLogOutDialog dialog = new YQMultiDeviceLogOutDialog();
      FragmentTransaction tx = fmn.beginTransaction();
      Bundle args = new Bundle();
      args.putInt("error_code", errCode);
      dialog.setArguments(args);
      tx.add(dialog, "yqmultidevicelogoutdialog");
      tx.commitAllowingStateLoss();
      dialog.setCallBack(new Dismissible() {
        @Override
        public void dismiss() {
          clearSessionAndExit();
        }
      });
    }
  }

  @Override
  public String getStringById(int stringResId) {
    return getString(stringResId);
  }

  /**
   * Resets preferences, logs out through CacheManager and opens the tour login, which also
   * finishes this activity.
   */
  public void clearSessionAndExit() {
    CacheManager.getInstance().resetUserPreferences();
    CacheManager.getInstance().logout(true);
    openTourLogin();
  }

  /**
   * Calls AppState.logoutIm() and CacheManager.logout(true) without leaving the screen.
   */
  public void clearLocalCache() {
    AppState.getInstance().logoutIm();
    CacheManager.getInstance().logout(true);
  }

  /**
   * Opens the tour login route with FROM_TYPE 4 in a new, cleared task, then finishes this
   * activity.
   */
  public void openTourLogin() {
    ARouter.getInstance()
        .build("/login/tour")
        .withString("INTENT_FORWARD_TAG", "闪验过渡页面")
        .withBoolean("INTENT_IS_SHOW", false)
        .withInt("FROM_TYPE", 4)
        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
        .navigation();
    finish();
  }

  /**
   * Starts chat with sale type 0 and an empty agent identity.
   */
  private void launchChat(final Context context, final String queueInfo) {
    loginAndOpenChat(context, queueInfo, 0, "");
  }

  /**
   * launchChat runs only through SdkInitializer.helper.runIfLoggedIn, which receives this
   * activity.
   */
  public void runAfterLogin(Context context, String queueInfo) {
    SdkInitializer.helper.runIfLoggedIn(2, this, () -> launchChat(context, queueInfo));
  }

  /**
   * Passes no permissions, so openChatWithPermissions always takes the intercept route.
   */
  public void openChatSimple(Context context) {
    openChatWithPermissions(context, new String[0], null, "", "", null);
  }

  /**
   * Enables the rule in dispatchOutsideTouch that keeps the keyboard up when btn_send is tapped;
   * it takes priority over the feedback rule.
   */
  public void setSendCheck(boolean check) {
    this.checkSendButtonTouch = check;

  }

  /**
   * Enables the rule that keeps the keyboard up for taps inside rl_feed_back_content; it applies
   * only while the send rule is off.
   */
  public void setFeedbackCheck(boolean check) {
    this.checkFeedbackTouch = check;
  }

  public void openChatWithPermissions(Context context, String[] permissions,
      String[] extraPermissions, String contentIndicate, String rationaleMsg, ActionCallback callback) {
    // needsIntercept or an empty permission list opens the intercept route with target 997.
    // Otherwise the permissions are requested and callback receives the outcome.
    if (needsIntercept || permissions.length == 0) {
      ARouter.getInstance()
          .build("/base/intercept")
          .withInt("INTENT_INTERCEPT_TARGET", 997)
          .navigation();
    } else {
      requestPermissionsThenCallback(context, permissions, extraPermissions, contentIndicate, rationaleMsg, callback);
    }
  }

  public void loginAndOpenChat(final Context context, final String queueInfo, final int saleType,
      final String agentIdentity) {
    // Users flagged by needsIntercept get page size 30 and go to intercept target 998. Others see
    // the loading dialog while getHxUser runs with an HxLoginCallback carrying the queue info,
    // sale type, agent identity and context.
    if (needsIntercept) {
      AppConfig.getInstance().setPageSize(30);
      openInterceptPage(this, 998);
    } else {
      showLoadingDialog();
      Injection.provideConfigRepository().getHxUser(new HxLoginCallback(this, agentIdentity, queueInfo, saleType, context));
    }
  }

  /**
   * Hook reached after chat login when no agent identity was given. HxUserLoginCallback and
   * HxUserLoginRunnable call it.
   */
  protected void onHxLoginSuccess(String queueInfo) {

  }

  /**
   * Asks for a reset chat user and handles the reply with HxUserLoginCallback, which dismisses the
   * loading dialog and then logs in or navigates. It shows no loading dialog of its own.
   */
  final void retryHxLogin(final Context context, final String queueInfo, final int saleType,
                          final String agentIdentity) {
    Injection.provideConfigRepository().getResetHxUser(new HxUserLoginCallback(this, agentIdentity, queueInfo,
        saleType, context));
  }

  protected void openCourseChat(String queueInfo, int saleType,
      String agentIdentity) {
    // saleType 1 sets INTENT_PRE_SALE_AFTER_SALE to true, and any other value sets it false;
    // agentIdentity is added only when non-empty. Example: (queue, 1, "") opens chat with the flag
    // true and no agent extra.
    Postcard postcard = ARouter.getInstance()
        .build("/service/chat")
        .withBoolean("INTENT_PRE_SALE_AFTER_SALE", saleType == 1)
        .withString("extra_queue_info", queueInfo)
        .withString("INTENT_FORWARD_TAG", "YQCourseDetailsActivity");
    if (!TextUtils.isEmpty(agentIdentity))  {
      postcard.withString("TEA_COURSE_DETAIL_AGENT_IDENTITY", agentIdentity);
    }
    postcard.navigation();
  }

  public void openImagePreview(String pageFrom, String imageUrl) {
    ARouter.getInstance()
        .build("/question/image")
        .withString("INTENT_FORWARD_TAG", pageFrom)
        .withString("INTENT_IMAGE_URL", imageUrl)
        .navigation();
  }

  /**
   * Same route as openImagePreview, also passing exampleTime as INTENT_IMAGE_TIME.
   */
  protected void openImageWithTime(String pageFrom, String imageUrl, int exampleTime) {
    ARouter.getInstance()
        .build("/question/image")
        .withString("INTENT_FORWARD_TAG", pageFrom)
        .withString("INTENT_IMAGE_URL", imageUrl)
        .withInt("INTENT_IMAGE_TIME", exampleTime)
        .navigation();
  }

  public void openCustomerService(Context context, boolean priorWork, int courseId,
                                  String courseTitle, String queueInfo, String forwardSource) {
    // Without network only the no-network toast appears. Otherwise the loading dialog stays up
    // while the work-time rule loads. Within working hours chat starts via runAfterLogin. Outside
    // them, the feedback type page (priorWork) or a leave-message dialog for the course opens, and
    // the label, or a default leave-message text when the label is empty, is toasted.
    if (NetworkUtils.isNetworkAvailable()) {
      showLoadingDialog();
      Injection.provideConfigRepository().getWorkTime(new YQICourseCallback<WorkTimeRule>() {

        @Override
        public void onSuccess(WorkTimeRule workTime) {
          YQNoRecreateActivity.this.dismissLoading();
          if (workTime.isAvailable(priorWork)) {
            runAfterLogin(context, queueInfo);
          } else {
            String hint;
            if (TextUtils.isEmpty(workTime.getLabel())) {
              hint = context.getString(R.string.please_leave_message);
            } else {
              hint = workTime.getLabel();
            }
            if (priorWork) {
              ARouter.getInstance()
                  .build("/mine/help_feed_type")
                  .withString("INTENT_FORWARD_TAG", forwardSource)
                  .navigation();
              showMessage(hint);
            } else {
              LeaveMessageDialog dialog = new LeaveMessageDialog(context, courseId, courseTitle);
              dialog.showDialog();
              showMessage(hint);
            }
          }
        }

        @Override
        public void onFailure(ApiException e) {
          // A failed work-time request clears the loading dialog and toasts the error text.
          YQNoRecreateActivity.this.dismissLoading();
          YQNoRecreateActivity.this.showMessage(e.getMessage());
        }
      });
    } else {
      showNoNetworkToast();
    }
  }

  /**
   * Returns a new YQShareDialog bound to this activity after initWeiboApi.
   */
  public YQShareDialog createShareDialog() {
    return YQShareDialog.newInstance().setActivity(this).initWeiboApi();
  }

  /**
   * Adds the pinch tutorial dialog through the framework FragmentManager, allowing state loss.
   */
  protected void showPinchTutorial() {
    YQPinchTutorialDialog dialog = new YQPinchTutorialDialog();
    android.app.FragmentTransaction ft = getFragmentManager().beginTransaction();
    ft.add(dialog, "dialog");
    ft.commitAllowingStateLoss();
  }

  // ActivityHost members under the names this class uses for them.

  @NonNull
  @Override
  public Context getHostContext() {
    // These getters forward to the older accessors, so overriding getViewContext,
    // getAppPackageManager, getAppPackageName or provideFragmentManager changes what hosts see.
    return getViewContext();
  }

  @NonNull
  @Override
  public PackageManager getHostPackageManager() {
    return getAppPackageManager();
  }

  @NonNull
  @Override
  public String getHostPackageName() {
    return getAppPackageName();
  }

  @Override
  public FragmentManager getHostFragmentManager() {
    return provideFragmentManager();
  }

  @NonNull
  @Override
  public Map<String, String> getPageParamsMap() {
    // Returns the copy from getPageParams, so hosts cannot change the tracker's map through it.
    return getTrackParams();
  }

  @Override
  public void showLoading() {
    // Always cancelable, as showLoadingDialog is.
    showLoadingDialog();
  }

  @Override
  public void showMessageToast(String message) {
    showMessage(message);
  }

  @Override
  public void showToastRes(int textId) {
    showMessageRes(textId);
  }

  @Override
  public void showAccountCloseWithType(int closeType, boolean isTourAccount) {
    // Forwards to the onLoadResult hook, with closeType as the result code and isTourAccount as
    // the empty flag.
    onLoadResult(closeType, isTourAccount);
  }

  @Override
  public void saveTargetRemindDate() {
    // Forwards to the onReload hook, which does nothing unless overridden.
    onReload();
  }

  @Override
  public int getContainerId() {
    // Returns getActivityType(), which is 1 unless a subclass overrides it.
    return getActivityType();
  }

  /**
   * Both int variants share the reused message toast through showMessageRes.
   */
  public void showToast(int textId) {
    showMessageRes(textId);
  }

  public void showTip(int textId) {
    showMessageRes(textId);
  }
}
