/*
 * Provides an abstract base for fragments hosted in a YQBaseActivity. onAttach caches the context,
 * the host activity, the online and login flags and an ActivityPageTracker, and onCreate and
 * onDestroy call the onViewReady and onPreDestroy hooks for subclasses. Page tracking parameters
 * live in the tracker: getPageParams merges them over the host's parameters, and collectPageParams
 * walks visible fragments and their children into one map. Navigation helpers route through
 * ARouter, showing a non-cancelable agreement dialog first when a stored preference asks for it,
 * while the toast and loading helpers forward to a shared Toast or the host and return quietly
 * while context is still null.
 */
package com.zalravia.base.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalravia.R;
import com.zalravia.account.AppContext;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.analytics.ActivityPageTracker;
import com.zalravia.base.analytics.LogEventCodes;
import com.zalravia.base.log.Logger;
import com.zalravia.base.dialog.YQAgreeBasicFunctionDialog;
import com.zalravia.base.dialog.YQBaseDialogFragment;
import com.zalravia.base.dialog.YQConfirmDialog;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.CourseDetailState;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.utils.ToastUtils3;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.message.YQAd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基础碎片
 */
public abstract class YQBaseFragment extends Fragment
{
    /**
     * 页面ID
     */
    protected final static String PAGE_ID_KEY = "page_id";

    /**
     * 复用的Toast
     */
    private Toast toast;

    /**
     * 碎片所属上下文
     */
    protected Context context;

    /**
     * 是否已经初始化
     */
    protected boolean isInitialized;

    /**
     * 页面埋点参数
     */
    public ActivityPageTracker pageHelper;

    /**
     * 所属界面
     */
    public YQBaseActivity activity;

    /**
     * 页面号
     */
    protected int pageIndex;

    /**
     * 检测无效数据提示
     */
    public String invalidDataHint;

    /**
     * 用户是否已登录
     */
    public boolean isLoggedIn;

    /**
     * 是否处于线上模式
     */
    public boolean isOnlineMode;

    /**
     * 界面是否不可用（为空、正在结束或已销毁）
     *
     * @param activity 界面
     *
     * @return 界面是否不可用
     */
    public static boolean isActivityUnavailable(Activity activity)
    {
        // Null is tested first so the two calls never run on a null reference; the result is true
        // when any one of the three conditions holds.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * 获取页面ID
     *
     * @return 页面ID
     */
    public String getPageId()
    {
        // Falls back to "0" both when no tracker exists and when the tracker holds no non-empty
        // page_id; getPageIdFromParams uses "-1" for the same missing case.
        if (pageHelper != null)
        {
            String pageId = pageHelper.getParams().get(PAGE_ID_KEY);
            if (!TextUtils.isEmpty(pageId))
            {
                return pageId;
            }
            else
            {
                return "0";
            }
        }
        else
        {
            return "0";
        }
    }

    /**
     * 顺序1
     */
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // Helpers below read these fields, so they are unset until attach; the toast and loading
        // helpers return early while context is still null for this reason.
        this.context = context;
        isOnlineMode = AppContext.getInstance().isReady();
        invalidDataHint = getString(R.string.invalid_data);
        // isLoggedIn holds the result of UserSession.hasNoPhone(); onResume refreshes it, and
        // isVipMember, isNotVipMember and the player access checks branch on it.
        isLoggedIn = UserSession.getInstance().hasNoPhone();

        // The host must be a YQBaseActivity, since any other Context makes this cast throw
        // ClassCastException; the loading helpers cast context the same way.
        activity = (YQBaseActivity)context;
        // A new tracker is bound to the host on each attach; getPageId, getPageParams, recordEvent
        // and recordPageParam read and write its parameter map.
        pageHelper = new ActivityPageTracker(activity);
    }

    /**
     * 顺序2
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // onCreate precedes onCreateView in the fragment lifecycle, so the fragment's view has not
        // been created yet when onViewReady runs.
        onViewReady();
    }

    /**
     * 在onCreate中调用，供子类初始化
     */
    public void onViewReady()
    {

    }

    /**
     * 顺序3
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // onPreDestroy runs after super.onDestroy, so the fragment has already passed its own
        // destroy step when subclasses release resources.
        onPreDestroy();
    }

    /**
     * 在onDestroy中调用，供子类释放资源
     */
    public void onPreDestroy()
    {

    }

    /**
     * 开始，即将显示在屏幕
     */
    @Override
    public void onResume()
    {
        super.onResume();

        // Refreshed on every resume so a session change made while the fragment was in the
        // background is seen before the access checks run.
        isLoggedIn = UserSession.getInstance().hasNoPhone();
    }

    /**
     * 页面开始统计
     *
     * @param activity 当前界面
     */
    public void startPageTracking(AppCompatActivity activity)
    {
        if (pageHelper != null)
        {
            // Each of the three tracking calls is skipped silently when no tracker exists, as
            // before onAttach.
            pageHelper.onPageStart(activity);
        }
    }

    /**
     * 页面结束统计
     *
     * @param activity 当前界面
     */
    public void stopPageTracking(AppCompatActivity activity)
    {
        if (pageHelper != null)
        {
            pageHelper.onPageStop(activity);
        }
    }

    /**
     * 页面退出统计
     */
    public void pausePageTracking()
    {
        if (pageHelper != null)
        {
            pageHelper.onPageExit();
        }
    }

    /**
     * 从参数中获取页面ID
     *
     * @param params 参数
     *
     * @return 页面ID
     */
    public String getPageIdFromParams(Map<String, String> params)
    {
        // A missing or empty page_id yields "-1", which collectPageParams then parses as the int
        // -1.
        String pageId = params.get(PAGE_ID_KEY);
        if (!TextUtils.isEmpty(pageId))
        {
            return pageId;
        }

        return "-1";
    }

    /**
     * 获取页面参数
     *
     * @return 页面参数
     */
    public Map<String, String> getPageParams()
    {
        // A new map on each call, so callers may change the result without touching the tracker or
        // the activity.
        Map<String, String> collection = new HashMap<>();

        // 继承父界面的事件参数
        if (activity != null)
        {
            // Activity parameters go in first so that the fragment's own tracker values overwrite
            // any shared key, such as page_id.
            collection.putAll(activity.getPageParams());
        }

        // 页面参数
        if (pageHelper != null)
        {
            collection.putAll(pageHelper.getParams());

            return collection;
        }
        else
        {
            // Without a tracker the result is an empty map, and the activity parameters already
            // copied into collection are not returned.
            return new HashMap<>();
        }
    }

    /**
     * 收集页面参数
     *
     * @param fragments 碎片集合
     * @param collection 收集的参数
     *
     * @return 参数集合
     */
    @SuppressLint("RestrictedApi")
    public Map<String, String> collectPageParams(List<Fragment> fragments, Map<String, String> collection)
    {
        // Depth-first walk: a qualifying fragment's parameters are merged and then its children
        // are visited, so a child's value overwrites its parent's for the same key and later
        // siblings overwrite earlier ones.
        for (int i = 0; i < fragments.size(); i++)
        {
            Fragment fragment = fragments.get(i);

            // Only fragments that are added, visible and have their menu visible contribute, and
            // children are reached only through such a parent, so a hidden parent hides its whole
            // subtree.
            if (fragment != null && fragment.isAdded() && fragment.isVisible() && fragment.isMenuVisible())
            {
                if (fragment instanceof YQBaseFragment)
                {
                    YQBaseFragment localFragment = (YQBaseFragment)fragment;
                    // Merges into the caller's map, which is also the return value, so a single
                    // map accumulates across the whole recursion.
                    collection.putAll(localFragment.getPageHelper().getParams());

                    // Integer.parseInt throws NumberFormatException for a non-numeric page_id, and
                    // a missing one parses as -1; when the id is listed, page_id is written back
                    // with the value it already has, e.g. "120" stays "120".
                    if (LogEventCodes.isListed(Integer.parseInt(getPageIdFromParams(collection))))
                    {
                        collection.put(PAGE_ID_KEY, getPageIdFromParams(collection));
                    }
                }

                // Recursion enters the children of plain fragments as well as of YQBaseFragment,
                // so nested base fragments below a plain one are still collected.
                collectPageParams(fragment.getChildFragmentManager().getFragments(), collection);
            }
        }

        return collection;
    }

    public ActivityPageTracker getPageHelper()
    {
        return pageHelper;
    }

    /**
     * Returns the same tracker instance as getPageHelper.
     */
    public ActivityPageTracker getPageTracker() { return pageHelper; }

    /**
     * 跳转到界面
     *
     * @param targetPage 目标界面
     */
    public void navigateToIntercept(Activity ctx, int targetPage)
    {
        // The preference defaults to true when unset, so the agreement dialog is shown unless
        // false has been stored; only a stored false goes straight to /base/intercept with the
        // target page.
        if (!PreferenceStore.getInstance().getBoolean2("PREFERENCE_HAS_DISAGREE_PRO", true))
        {
            ARouter.getInstance().build("/base/intercept").withInt("INTENT_INTERCEPT_TARGET", targetPage).navigation();
        }
        else
        {
            // The dialog is non-cancelable and added through the host's support fragment manager;
            // navigation happens only from its click listener.
            YQAgreeBasicFunctionDialog agreeBasicFunctionDialog = new YQAgreeBasicFunctionDialog();
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            agreeBasicFunctionDialog.setCancelable(false);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(agreeBasicFunctionDialog, "AgreeBasicFunctionDialog");
            // commitAllowingStateLoss commits even after the host has saved its state, where
            // commit would throw IllegalStateException.
            fragmentTransaction.commitAllowingStateLoss();

            agreeBasicFunctionDialog.setClickListener(() -> ARouter.getInstance().build("/base/intercept").withInt("INTENT_INTERCEPT_TARGET", targetPage).navigation());
        }
    }

    /**
     * 跳转到界面
     *
     * @param targetPage 目标界面
     */
    public void navigateToInterceptForResult(Activity ctx, int targetPage)
    {
        if (!PreferenceStore.getInstance().getBoolean2("PREFERENCE_HAS_DISAGREE_PRO", true))
        {
            // targetPage also serves as the request code, so the result arrives in ctx with that
            // same number.
            ARouter.getInstance().build("/base/intercept").withInt("INTENT_INTERCEPT_TARGET", targetPage).navigation(ctx, targetPage);
        }
        else
        {
            YQAgreeBasicFunctionDialog agreeBasicFunctionDialog = new YQAgreeBasicFunctionDialog();
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            agreeBasicFunctionDialog.setCancelable(false);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(agreeBasicFunctionDialog, "AgreeBasicFunctionDialog");
            fragmentTransaction.commitAllowingStateLoss();

            agreeBasicFunctionDialog.setClickListener(() -> ARouter.getInstance().build("/base/intercept").withInt("INTENT_INTERCEPT_TARGET", targetPage).navigation(ctx, targetPage));
        }
    }

    /**
     * 跳转到某个界面，agreePrivacy是指用户首次进入APP时，是否同意用户服务协议和隐私政策
     *
     * @param targetPage 目标界面
     * @param extra extra
     */
    public void navigateToInterceptWithAgreement(int targetPage, String extra, boolean agreePrivacy)
    {
        if (!PreferenceStore.getInstance().getBoolean2("PREFERENCE_HAS_DISAGREE_PRO", true))
        {
            // extra is the key of the boolean extra and agreePrivacy its value, on both the direct
            // and the dialog path.
            ARouter.getInstance().build("/base/intercept").withInt("INTENT_INTERCEPT_TARGET", targetPage).withBoolean(extra, agreePrivacy).navigation();
        }
        else
        {
            YQAgreeBasicFunctionDialog agreeBasicFunctionDialog = new YQAgreeBasicFunctionDialog();
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            agreeBasicFunctionDialog.setCancelable(false);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(agreeBasicFunctionDialog, "AgreeBasicFunctionDialog");
            fragmentTransaction.commitAllowingStateLoss();

            agreeBasicFunctionDialog.setClickListener(() -> ARouter.getInstance().build("/base/intercept").withInt("INTENT_INTERCEPT_TARGET", targetPage).withBoolean(extra, agreePrivacy).navigation());
        }
    }

    /**
     * 跳转到视频界面
     *
     * @param data 携带的参数
     */
    public void navigateToVideo(Bundle data)
    {
        // The route is chosen at call time from CourseDetailState: accessible video goes to
        // /video/gensee, anything else to /video/plan_b, with the bundle passed unchanged.
        String targetPage = CourseDetailState.getInstance().isVideoAccessible() ? "/video/gensee" : "/video/plan_b";
        ARouter.getInstance().build(targetPage).with(data).navigation();
    }

    /**
     * 跳转到视频界面
     *
     * @param data 携带的参数
     * @param requestCode 回调结果
     */
    public void navigateToVideoForResult(Bundle data, int requestCode)
    {
        String targetPage = CourseDetailState.getInstance().isVideoAccessible() ? "/video/gensee" : "/video/plan_b";
        // Navigation starts from the host activity, so the result for requestCode is delivered to
        // the activity rather than to this fragment.
        ARouter.getInstance().build(targetPage).with(data).navigation(activity, requestCode);
    }

    /**
     * 启动微信小程序
     *
     * @param userName 名称
     * @param path 路径
     */
    public void launchMiniProgram(YQBaseActivity context, String userName, String path)
    {
        try
        {
            IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");

            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = userName;
            if (!TextUtils.isEmpty(path))
            {
                // User parameters are appended only to a non-empty path; with an empty or null
                // path req.path is left unset.
                req.path = path + StringUtils.getInstance().getUserParams();
            }
            // The release type of the mini program is launched on every call.
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
            api.sendReq(req);
        }
        catch (Exception e)
        {
            // Any failure while creating the API or sending the request is only printed; the
            // caller receives no signal.
            e.printStackTrace();
        }
    }

    /**
     * 是否启动背景（黑夜模式）
     */
    protected boolean isFeatureEnabled()
    {
        return AppState.getInstance().isNightMode();
    }

    /**
     * 用户是否非VIP会员
     *
     * @return 用户是否非VIP会员
     */
    public boolean isNotVipMember()
    {
        // Both VIP checks require isLoggedIn, so when it is false both return false; otherwise
        // they split on isAbTestVisitor.
        return isLoggedIn && !AppConfig.getInstance().isAbTestVisitor();
    }

    /**
     * 用户是VIP会员
     *
     * @return 用户是VIP会员
     */
    public boolean isVipMember()
    {
        return isLoggedIn && AppConfig.getInstance().isAbTestVisitor();
    }

    /**
     * 确认后打开QQ加群
     *
     * @param context 上下文
     * @param key 密钥
     */
    public boolean openQqWithConfirm(YQBaseActivity context, String key)
    {
        // A one-element array lets the anonymous listener write the flag, because captured locals
        // must be effectively final.
        final boolean[] isSuccess = new boolean[1];

        YQConfirmDialog.newInstance().setListener(new YQConfirmDialog.ConfirmListener() {
            @Override
            public void onCancel(YQBaseDialogFragment fragment)
            {
                fragment.dismiss();
            }

            @Override
            public void onConfirm(YQBaseDialogFragment fragment)
            {
                fragment.dismiss();
                Intent intent = new Intent();
                // key is concatenated as is onto the end of the fixed URI.
                intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));

                try
                {
                    // The flag is set before startActivity and reset in the catch, so it ends true
                    // only when the launch did not throw; when no app can take the URI, a hint
                    // toast is shown instead.
                    isSuccess[0] = true;
                    startActivity(intent);
                }
                catch (Exception e)
                {
                    isSuccess[0] = false;
                    showToast(getString(R.string.qq_hint));
                }
            }
        }).setTitleText(getString(R.string.about_to_open_qq)).setContentText(getString(R.string.third_party_privacy_policy)).setConfirmTextRes(R.string.ok).setWidthMarginDp(30).setCanceledOnTouchOutside2(false).showDirect(context.getSupportFragmentManager());

        return isSuccess[0];
    }

    /**
     * 上报广告操作
     *
     * @param ad 消息数据
     */
    protected void markAdViewed(YQAd ad)
    {
        // Ads whose isNovice equals 1 are never reported; all others are reported by id and
        // version.
        if (ad.getIsNovice() == 1)
        {
            return;
        }

        Injection.provideMessageRepository().adOperate(ad.getId(), ad.getVersion(), true);
    }

    /**
     * 设置访客名称
     */
    public void setGuestNickname()
    {
        // Uses the first six characters of the device id, e.g. "a1b2c3d4" gives "游客_a1b2c3"; a
        // null id or one shorter than six characters gets the bare prefix.
        if (ScreenUtils2.getInstance().getDeviceId() != null && ScreenUtils2.getInstance().getDeviceId().length() >= 6)
        {
            UserSession.getInstance().setUsername("游客_" + ScreenUtils2.getInstance().getDeviceId().substring(0, 6));
        }
        else
        {
            UserSession.getInstance().setUsername("游客");
        }
    }

    /**
     * 处理请求错误
     *
     * @param e 异常
     */
    public void handleRequestError(ApiException e)
    {
        // Loading is dismissed before the activity check, so it is cleared even when no message
        // can be shown.
        dismissLoading();

        YQBaseActivity activity = (YQBaseActivity)getActivity();
        // getActivity is used rather than the cached activity field, so a detached fragment
        // returns here.
        if (activity == null || activity.isFinishing())
        {
            return;
        }

        // Case order does not matter: default applies only to codes not listed, even though it
        // sits before 601, 684, 0 and 999; each case needs its break or control would fall into
        // the next.
        switch (e.getCode())
        {
            case 615:
                activity.showCustomDialog(R.string.prompt,
                getString(R.string.live_to_record),
                R.string.ok,
                0,
                null,
                null,
                false);
                break;
            default:
                activity.showMessage(R.string.error, e.getMessage());
                break;
            case 601:
            case 684:
                // 601 and 684 share this branch and hand their own code to the host's logout.
                activity.logOutWithCode(e.getCode());
                break;
            case 0:
                // Code 0 shows the server message when there is one, otherwise the no-network
                // string resource.
                if (TextUtils.isEmpty(e.getMessage()))
                {
                    showResToast(R.string.no_network_message);
                }
                else
                {
                    showToast(e.getMessage());
                }
                break;
            case 999:
                // The cached context field is passed here, not the local activity.
                activity.showMaintenance(context, e.getMessage());
                break;
        }
    }

    /**
     * 通过工具类显示Toast
     *
     * @param message 消息
     */
    protected void showLocalToast(String message)
    {
        if (context == null)
        {
            return;
        }

        try
        {
            // These two helpers delegate to ToastUtils3 and do not touch the shared toast field.
            ToastUtils3.getInstance().showTextToastInContext(context, message);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 通过工具类显示字符串资源Toast
     *
     * @param stringId id
     */
    protected void showLocalToastById(int stringId)
    {
        if (context == null)
        {
            return;
        }

        try
        {
            ToastUtils3.getInstance().showResourceToastInContext(context, stringId);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 显示Toast（复用同一个Toast）
     *
     * @param message 消息
     */
    @SuppressLint("ShowToast")
    protected void showToast(String message)
    {
        if (context == null)
        {
            return;
        }

        // Null or empty messages are dropped without showing anything.
        if (TextUtils.isEmpty(message))
        {
            return;
        }

        // One Toast is reused: the first call creates it and later calls only replace its text, so
        // rapid calls update one toast instead of queuing several.
        if (toast == null)
        {
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        }
        else
        {
            toast.setText(message);
        }

        toast.show();
    }

    /**
     * 显示短Toast
     *
     * @param message 消息
     */
    protected void showShortToast(String message)
    {
        if (context == null)
        {
            return;
        }

        // Builds a new Toast and stores it in the shared field, so a following showToast or
        // showResToast reuses this one.
        toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * 显示字符串资源Toast
     *
     * @param id 标识符
     */
    @SuppressLint("ShowToast")
    protected void showResToast(int id)
    {
        if (context == null)
        {
            return;
        }

        try
        {
            if (toast == null)
            {
                // getString throws IllegalStateException when the fragment is not attached; the
                // catch absorbs that together with any toast failure.
                toast = Toast.makeText(context, getString(id), Toast.LENGTH_SHORT);
            }
            else
            {
                toast.setText(getString(id));
            }

            toast.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 记录页面字符串参数
     *
     * @param key 键
     * @param value 值
     */
    protected void recordEvent(String key, String value)
    {
        // Writes into the tracker's parameters, which getPageId, getPageParams and
        // collectPageParams read back.
        pageHelper.putString(key, value);
    }

    /**
     * 记录页面参数
     *
     * @param key 键
     * @param value 值
     */
    protected void recordPageParam(String key, int value)
    {
        // 记录页面参数
        if (pageHelper != null)
        {
            // The value is stored only when a tracker exists, but the log step below runs either
            // way.
            pageHelper.putInt(key, value);
        }

        try
        {
            // 记录日志
            if (TextUtils.equals(key, PAGE_ID_KEY))
            {
                // Only a page_id key is logged, under the tag "Activity", e.g. value 120 logs
                // "onCreate(120)".
                Logger.log("onCreate(" + value + ")", "Activity");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 选择标签
     *
     * @param context 上下文
     * @param tabPos 标签位置
     */
    public void selectTab(Context context, int tabPos)
    {
        if (context == null)
        {
            return;
        }

        // Contexts other than YQBaseActivity are ignored; for the activity the tab position is
        // handed to showPermissionRefuse.
        if (context instanceof YQBaseActivity)
        {
            YQBaseActivity activity = (YQBaseActivity)context;
            activity.showPermissionRefuse(tabPos);
        }
    }

    /**
     * 显示权限对话框（授权）
     *
     * @param context 上下文
     * @param permissions 权限集合
     * @param permissionExplains 权限解释信息
     * @param grantFreeToastMessage 授权免费Toast消息
     * @param grantFailToastMessage 授权失败Toast消息
     * @param resultCallback 结果回调
     */
    public void showPermissionDialog(Context context, String[] permissions, String[] permissionExplains, String grantFreeToastMessage, String grantFailToastMessage, YQBaseActivity.AgreementResultCallback resultCallback)
    {
        // A null context also fails the instanceof test, so in both cases nothing is forwarded and
        // resultCallback is not passed on.
        if (context == null || !(context instanceof YQBaseActivity))
        {
            return;
        }

        ((YQBaseActivity)context).checkGovAgreementWithList(context, permissions, permissionExplains, grantFreeToastMessage, grantFailToastMessage, resultCallback);
    }

    /**
     * 隐藏加载
     */
    public void dismissLoading()
    {
        // The loading helpers forward to the host's own loading methods; hideProgressBar does
        // exactly the same as this one.
        if (context == null)
        {
            return;
        }

        ((YQBaseActivity)context).dismissLoading();
    }

    /**
     * 显示加载
     *
     * @param show 是否显示加载
     */
    public void setLoadingVisible(boolean show)
    {
        // Passes the flag to the host's showLoading, so setLoadingVisible(false) does not go
        // through the host's dismissLoading.
        if (context == null)
        {
            return;
        }

        ((YQBaseActivity)context).showLoading(show);
    }

    /**
     * 隐藏进度
     */
    public void hideProgressBar()
    {
        if (context == null)
        {
            return;
        }

        ((YQBaseActivity)context).dismissLoading();
    }

    /**
     * 显示QQ群对话框
     *
     * @param ad 消息数据
     * @param forwardSource 转发资源
     */
    public void showQqGroupDialog(YQAd ad, String forwardSource)
    {
        // Uses the fragment manager this fragment belongs to; the dialog gets the ad's QQ group
        // number, Android key, validation value, id and the forward source through its arguments.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        YQQQGroupDialog qqGroupDialog = new YQQQGroupDialog();
        Bundle bundle = new Bundle();
        bundle.putString("QQ_NUMBER", ad.getQqGroupNumber());
        bundle.putString("QQ_KEY_ANDROID", ad.getQqGroupAndroidKey());
        bundle.putString("QQ_KEY_VALIDATE", ad.getQqGroupValidate());
        bundle.putInt("OBJECT_ID", ad.getId());
        bundle.putString("FORWARD_SOURCE", forwardSource);
        qqGroupDialog.setArguments(bundle);
        fragmentTransaction.add(qqGroupDialog, "qqGroup");
        fragmentTransaction.commitAllowingStateLoss();
    }

    // The forms below are the names subclasses use for the members above.

    public void showLoading() {
        setLoadingVisible(true);
    }

    /**
     * showLoading and showProgressBar both end in setLoadingVisible(true).
     */
    public void showProgressBar() {
        setLoadingVisible(true);
    }

    /**
     * hideLoading, dismissProgress and dismissLoadingView all end in dismissLoading.
     */
    public void hideLoading() {
        dismissLoading();
    }

    public void dismissProgress() {
        dismissLoading();
    }

    public void dismissLoadingView() {
        dismissLoading();
    }

    protected void showMessage(String message) {
        // Goes through the shared toast, so a null or empty message, or a null context, shows
        // nothing.
        showToast(message);
    }

    public static boolean isActivityInvalid(Activity activity) {
        return isActivityUnavailable(activity);
    }

    protected void setPageParam(String key, int value) {
        // Follows the same path as recordPageParam, including the page_id log.
        recordPageParam(key, value);
    }
}
