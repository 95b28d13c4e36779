/*
 * Abstract base for fragments hosted by a YQNoRecreateActivity. onAttach caches the context and a
 * few session flags, onCreate calls the initData hook, and onDestroy calls the releaseResources
 * hook. The loading and dialog helpers cast the cached context to YQNoRecreateActivity;
 * handleRequestError casts getActivity() to that type. handleRequestError maps ApiException codes
 * to logout, a toast, a prompt dialog, a maintenance screen or a generic alert. The toast helpers
 * return quietly while the context is still null and share one Toast field.
 */
package com.zalravia.base.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zalravia.R;
import com.zalravia.base.YQNoRecreateActivity;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.ToastUtils2;
import com.zalravia.base.utils.toast.xtoast.YQXToastUtils;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.account.AppContext;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.message.YQAd;

/**
 * 提供了部分应用统一的方法
 */
public abstract class YQNoRecreateFragment extends Fragment {
    /**
     * Both flags are set in onAttach, from AppContext.isReady() and UserSession.hasNoPhone(); they
     * are public so subclasses and callers read them directly.
     */
    public boolean isDebugMode;
    public boolean isFreeMode;
    /**
     * Resolved once in onAttach, so it uses the resources current at attach time.
     */
    public String invalidDataMessage;
    /**
     * Set in onAttach and never cleared here, so after detach it still points at the old host.
     */
    protected Context context;
    /**
     * showToast and showToastMessage reuse this instance through setText; showToastText overwrites
     * it with a new one.
     */
    private Toast toast;

    /**
     * Returns true for a null or finishing activity, and also for a destroyed one on API 17 and
     * later, where isDestroyed exists. On older releases a destroyed activity that is not
     * finishing counts as valid.
     */
    public static boolean isActivityInvalid(Activity activity) {
        if (activity == null || activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
            return true;
        }
        return false;
    }

    protected boolean isUserLoggedIn() {
        // Returns UserSession's isLoggedIn().
        return UserSession.getInstance().isLoggedIn();
    }

    protected void reportAdShown(YQAd ad) {
        // Ads whose isNovice flag is 1 are not reported; all others are passed to adOperate with
        // their id, version and true.
        if (ad.getIsNovice() == 1) {
            return;
        }
        Injection.provideMessageRepository().adOperate(ad.getId(), ad.getVersion(), true);
    }

    public void handleRequestError(ApiException e) {
        dismissLoading();
        // The cast needs the host to be a YQNoRecreateActivity, otherwise it throws
        // ClassCastException. dismissLoading() above runs even when the activity is finishing or
        // null.
        YQNoRecreateActivity activity = (YQNoRecreateActivity) getActivity();
        // An error that arrives after the host has finished only dismisses the loading view.
        if (activity != null && !activity.isFinishing()) {
            switch (e.getCode()) {
                // Codes 684 and 601 both log the user out, and the code is passed along.
                case 684:
                case 601:
                    activity.logOutUser(e.getCode());
                    break;
                // Code 0 shows the built-in no-network text when the message is empty, and the
                // server message otherwise.
                case 0:
                    if (TextUtils.isEmpty(e.getMessage())) {
                        showToast(R.string.no_network_message);
                    } else {
                        showToastMessage(e.getMessage());
                    }
                    break;
                case 615:
                    activity.showCancelableDialog(R.string.prompt, getString(R.string.live_to_record), R.string.ok, 0, null, null, false);
                    break;
                // Code 999 passes the cached context, not the activity, to showServerMaintenance.
                case 999:
                    activity.showServerMaintenance(context, e.getMessage());
                    break;
                // Any other code, known or not, gets an error alert with the server message.
                default:
                    activity.showAlertMessage(R.string.error, e.getMessage());
                    break;
            }
        }
    }

    public void showAlertDialog(Context context, String[] actions,
                                String[] values, String title,
                                String message,
                                YQNoRecreateActivity.ActionCallback target) {
        // The instanceof check already rules out null; any other kind of context makes the call a
        // no-op.
        if (context != null && context instanceof YQNoRecreateActivity) {
            YQNoRecreateActivity activity = (YQNoRecreateActivity) context;
            activity.openChatWithPermissions(context, actions, values, title, message, target);
        }
    }

    public void dismissLoading() {
        // Returns while the context is unset; after attach, the cast below needs a
        // YQNoRecreateActivity host.
        if (context == null) {
            return;
        }
        ((YQNoRecreateActivity) context).dismissLoading();
    }

    /**
     * 显示QQ群对话框
     */
    public void showQqGroupDialog(YQAd yqAd, String forwardSource) {
        // getFragmentManager() is the manager that holds this fragment, so the QQ group dialog is
        // added beside it, not as a child.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment fragment = new YQQQGroupDialog();

        Bundle args = new Bundle();
        args.putString("QQ_NUMBER", yqAd.getQqGroupNumber());
        args.putString("QQ_KEY_ANDROID", yqAd.getQqGroupAndroidKey());
        args.putString("QQ_KEY_VALIDATE", yqAd.getQqGroupValidate());
        args.putInt("OBJECT_ID", yqAd.getId());
        args.putString("FORWARD_SOURCE", forwardSource);
        fragment.setArguments(args);

        // Added without a container under the tag "qqGroup". commitAllowingStateLoss lets the add
        // go through after state is saved, but the dialog may then be missing after restore.
        ft.add(fragment, "qqGroup");
        ft.commitAllowingStateLoss();
    }

    /**
     * 复用同一个toast显示
     */
    @SuppressLint("ShowToast")
    protected void showToast(int message) {
        if (context == null) {
            return;
        }
        try {
            // The first call creates the Toast; later calls only swap its text, so quick repeated
            // calls update one toast instead of queuing several.
            if (toast == null) {
                toast = Toast.makeText(context, getString(message), Toast.LENGTH_SHORT);
            } else {
                toast.setText(getString(message));
            }
            toast.show();
        } catch (Exception e) {
            // Errors such as getString on a detached fragment are printed and swallowed.
            e.printStackTrace();
        }
    }

    /**
     * 复用同一个toast显示
     */
    @SuppressLint("ShowToast")
    protected void showToastMessage(String message) {
        if (context == null) {
            return;
        }
        // Unlike showToast, there is no try/catch here, so an exception from makeText or show
        // reaches the caller.
        if (toast == null) {
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }
        toast.show();
    }

    protected void showTopToast(int message) {
        if (context == null) {
            return;
        }
        try {
            // Shows a custom 3000 ms toast at the bottom, raised by 50 dp; applyDimension turns
            // that into pixels, e.g. 150 px at density 3.0.
            new YQXToastUtils<>(context)
                    .setView(ToastUtils2.getInstance()
                            .createToastView(context.getApplicationContext()))
                    .setDuration(3000)
                    .setTextRes(android.R.id.message, message)
                    .setGravity(Gravity.BOTTOM)
                    .setYOffset((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics()))
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void showTopToastMessage(String message) {
        if (context == null) {
            return;
        }
        try {
            // Same layout as showTopToast, but it takes literal text instead of a string resource.
            new YQXToastUtils<>(context)
                    .setView(ToastUtils2.getInstance()
                            .createToastView(context.getApplicationContext()))
                    .setDuration(3000)
                    .setText(android.R.id.message, message)
                    .setGravity(Gravity.BOTTOM)
                    .setYOffset((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics()))
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void showToastText(String message) {
        if (context == null) {
            return;
        }
        // Always builds a fresh Toast and stores it, so later showToast and showToastMessage calls
        // reuse this one.
        toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

        isDebugMode = AppContext.getInstance().isReady();

        invalidDataMessage = getString(R.string.invalid_data);

        isFreeMode = UserSession.getInstance().hasNoPhone();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so subclasses see arguments and restored state but no view
        // yet.
        initData();
    }

    /**
     * 子类在这里初始化数据，在onCreate中调用
     */
    public void initData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The hook runs after the framework's own onDestroy work.
        releaseResources();
    }

    public void releaseResources() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void showLoading() {
        if (context == null) {
            return;
        }
        ((YQNoRecreateActivity) context).showLoading();
    }

    public void navigateToIntercept(Activity activity, int target) {
        // Routes to "/base/intercept" through ARouter and passes target as
        // INTENT_INTERCEPT_TARGET.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/base/intercept")
                .withInt("INTENT_INTERCEPT_TARGET", target)
                .navigation();
    }
}
