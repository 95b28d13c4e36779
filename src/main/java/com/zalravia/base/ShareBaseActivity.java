/*
 * Base activity that builds and shows the app's share dialogs and receives Weibo share results.
 * Each show method creates a dialog, passes in the caller's listeners, packs display values into
 * an argument Bundle, and adds the dialog through a fragment transaction committed with
 * commitAllowingStateLoss. The create methods instead return a configured dialog for the caller to
 * show. Community share dialogs route their share action back here, where a permission request
 * with code 998 is made. After initViews29 runs, an RxBus subscription watches posted HashMaps and
 * sets shouldShowCover when one carries RXBUS_POST_TYPE 7.
 */
package com.zalravia.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.zalravia.R;
import com.zalravia.base.analytics2.DisposableManager;
import com.zalravia.base.analytics2.RxBus;
import com.zalravia.base.dialog.YQShareCommunityDialog;
import com.zalravia.base.fragment.YQBottomAssessShareDialog;
import com.zalravia.base.fragment.YQBottomShareDialog;
import com.zalravia.base.fragment.YQCourseDetailsShareDialog;
import com.zalravia.base.fragment.YQGenerateParseCardDialog;
import com.zalravia.base.fragment.YQPayMissionShareCardDialog;
import com.zalravia.base.fragment.YQPosterShareDialog;
import com.zalravia.base.fragment.YQShareDialog;
import com.zalravia.base.fragment.YQSignInReceiveShareDialog;
import com.zalravia.base.fragment.YQWebViewShareDialog;
import com.zalravia.base.view.discussview.YQCommentsShareDialog;
import com.zalravia.logicprocessor.model.common.YQCommentShareBean;
import com.zalravia.logicprocessor.model.crystal.YQSignInActivityListModel;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.user.YQAssessShareBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.disposables.Disposable;

/**
 * Suppresses lint's check that this activity is declared in the manifest.
 */
@SuppressLint("Registered")
public class ShareBaseActivity extends YQBaseActivity implements WbShareCallback {

    /**
     * Set in initViews29 and null before then; the same instance goes to DisposableManager on
     * creation and again in onDestroyHook.
     */
    private Disposable subscription;

    /**
     * 收到 RXBUS_POST_TYPE 为 7 的消息时设置标记
     */
    private void onPostTypeReceived(final HashMap listenerMap) throws Exception {
        // Any exception raised while reading the map is printed and swallowed, so a malformed
        // message does not propagate out of the subscriber's consumer.
        try {
            // The map is raw, so the value is checked for presence and Integer type before the
            // cast. A missing key, or a value of another type such as the String "7", is ignored.
            if (listenerMap != null
                    && listenerMap.get("RXBUS_POST_TYPE") != null
                    && listenerMap.get("RXBUS_POST_TYPE") instanceof Integer) {
                Integer type = (Integer) listenerMap.get("RXBUS_POST_TYPE");
                // Only the exact value 7 sets the flag. Nothing in this class sets it back to
                // false, so once set it stays set.
                if (type != null && type == 7) {
                    shouldShowCover = true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The dialog is bound to this activity and has its Weibo API set up, but it is not added to
     * any fragment manager here, so the caller must show it.
     */
    public YQPosterShareDialog createPosterShareDialog() {
        return YQPosterShareDialog.newInstance().setActivity(this).initWeiboApi();
    }


    /**
     * Unlike the other create methods, this one uses setShareActivity and does no Weibo setup.
     */
    public YQCourseDetailsShareDialog createCourseDetailsShareDialog() {
        return YQCourseDetailsShareDialog.newInstance().setShareActivity(this);
    }

    /**
     * Same chain as createPosterShareDialog, for the general share dialog.
     */
    public YQShareDialog createShareDialog() {
        return YQShareDialog.newInstance()

                .setActivity(this)

                .initWeiboApi();
    }


    /**
     * 评论带标题分享
     */
    public void showCommentsShareDialog(final String name, YQCommentShareBean shareBean,
                                        final YQCommentsShareDialog.ShareResultListener listener,
                                        final YQCommentsShareDialog.ShareCompleteListener shareComplete) {
        // The share bean and result listener go in through setters, and the question name goes
        // through the arguments. The dialog is added by tag only, with no container view.
        final YQCommentsShareDialog commentsShareDialog = new YQCommentsShareDialog();
        commentsShareDialog.setShareResultListener(listener);
        commentsShareDialog.setShareBean(shareBean);
        final Bundle args = new Bundle();
        // The title comes from the app_name_more string, the description is empty, and layout id
        // 1000 is passed. Most show methods below repeat these three arguments.
        args.putString("SHARE_WEB_VIEW_TITLE", getString(R.string.app_name_more));
        args.putString("SHARE_WEB_VIEW_DESC", "");

        args.putInt("SHARE_LAYOUT_ID", 1000);
        args.putString("INTENT_QUESTION_NAME", name);
        commentsShareDialog.setArguments(args);
        final FragmentTransaction ft =
                getSupportFragmentManager().beginTransaction();
        ft.add(commentsShareDialog, "YQCommentsShareDialog");
        // commitAllowingStateLoss lets the transaction go through even after the activity has
        // saved its state, where commit would throw IllegalStateException. The cost is that the
        // added dialog may be absent after the activity is restored.
        ft.commitAllowingStateLoss();
    }


    /**
     * 分享题目解析
     */
    protected void showParseCardDialog(final YQQuestion question,
                                       final YQGenerateParseCardDialog.ShareListener listener,
                                       final YQGenerateParseCardDialog.DismissListener dismissListener) {
        // The listeners, the Weibo API refresh and the question are all set before the arguments,
        // and the transaction adds the dialog last.
        final YQGenerateParseCardDialog yqDetailsShareDialog = new YQGenerateParseCardDialog();
        yqDetailsShareDialog.setShareListener(listener);
        yqDetailsShareDialog.setDismissListener(dismissListener);
        yqDetailsShareDialog.refreshWeiboApi();
        yqDetailsShareDialog.setQuestion(question);
        final Bundle args = new Bundle();
        args.putString("SHARE_WEB_VIEW_TITLE", getString(R.string.app_name_more));
        args.putString("SHARE_WEB_VIEW_DESC", "");
        args.putInt("SHARE_LAYOUT_ID", 1000);
        yqDetailsShareDialog.setArguments(args);
        final FragmentTransaction ft =
                getSupportFragmentManager().beginTransaction();
        ft.add(yqDetailsShareDialog, "YQGenerateParseCardDialog");
        ft.commitAllowingStateLoss();
    }

    /**
     * 分享付费关卡卡片
     */
    protected void showPayMissionShareCardDialog(final String title,
                                                 final String text,
                                                 final String url,
                                                 final String image,
                                                 final YQPayMissionShareCardDialog.ShareListener listener,
                                                 final YQPayMissionShareCardDialog.DismissListener dismissListener) {
        YQPayMissionShareCardDialog yqDetailsShareDialog = new YQPayMissionShareCardDialog();
        yqDetailsShareDialog.setShareListener(listener);
        yqDetailsShareDialog.setDismissListener(dismissListener);
        // The title, text, url and image are handed over through setShareContent rather than the
        // Bundle.
        yqDetailsShareDialog.setShareContent(title, text, url, image);
        yqDetailsShareDialog.initWeiboApi();
        final Bundle args = new Bundle();
        args.putString("SHARE_WEB_VIEW_TITLE", getString(R.string.app_name_more));
        args.putString("SHARE_WEB_VIEW_DESC", "");
        args.putInt("SHARE_LAYOUT_ID", 1000);
        yqDetailsShareDialog.setArguments(args);
        // This dialog goes through the platform android.app fragment manager rather than the
        // support one, so it must be an android.app.Fragment. Its tag is
        // YQGenerateParseCardDialog.
        final android.app.FragmentTransaction ft =
                getFragmentManager().beginTransaction();
        ft.add(yqDetailsShareDialog, "YQGenerateParseCardDialog");
        ft.commitAllowingStateLoss();
    }

    /**
     * YQShareCommunityDialog  ListView分享
     */
    protected void showCommunityShareDialogForListView(final ListView listView, final View footViewContainer,
                                                       final YQShareCommunityDialog.DismissCallBack callBack) {
        // The caller supplies only a dismiss callback. The dialog's share action is fixed to
        // requestSharePermissionForCommunity, and the list view and footer view are handed to the
        // dialog.
        YQShareCommunityDialog yqShareCommunityDialog = new YQShareCommunityDialog();
        yqShareCommunityDialog.setDismissCallBack(callBack);
        yqShareCommunityDialog.refreshWeiboApi();
        yqShareCommunityDialog.setShareListener(
                () -> requestSharePermissionForCommunity());
        yqShareCommunityDialog.setListView(listView);
        yqShareCommunityDialog.setFootView(footViewContainer);

        final Bundle args = new Bundle();
        args.putString("SHARE_WEB_VIEW_TITLE", getString(R.string.app_name_more));
        args.putString("SHARE_WEB_VIEW_DESC", "");
        args.putInt("SHARE_LAYOUT_ID", 1000);
        // FROM_TYPE tells the dialog which variant opened it: EXAM_RESULT_A here, and
        // EXAM_RESULT_B, INTENT_SCORE and MISSION_WEEKLY in the methods below.
        args.putString("FROM_TYPE", "EXAM_RESULT_A");
        yqShareCommunityDialog.setArguments(args);
        final FragmentTransaction ft =
                getSupportFragmentManager().beginTransaction();
        // All four community variants add their dialog under the tag YQGenerateParseCardDialog,
        // the same tag the parse card dialog uses, so a lookup by that tag can return any of them.
        ft.add(yqShareCommunityDialog, "YQGenerateParseCardDialog");
        ft.commitAllowingStateLoss();
    }

    /**
     * YQShareCommunityDialog ScrollView分享(考试结果)
     */
    protected void showCommunityShareDialogForExamResult(
            final ScrollView scrollView,
            final String examName,
            final YQShareCommunityDialog.DismissCallBack callBack) {
        // Same steps as the list view variant, but with a scroll view, and with the exam name also
        // passed as INTENT_EXAM_NAME.
        YQShareCommunityDialog yqShareCommunityDialog = new YQShareCommunityDialog();
        yqShareCommunityDialog.setDismissCallBack(callBack);
        yqShareCommunityDialog.refreshWeiboApi();
        yqShareCommunityDialog.setShareListener(
                () -> requestSharePermissionForScrollView());
        yqShareCommunityDialog.setScrollView(scrollView);

        final Bundle args = new Bundle();
        args.putString("SHARE_WEB_VIEW_TITLE", getString(R.string.app_name_more));
        args.putString("SHARE_WEB_VIEW_DESC", "");
        args.putInt("SHARE_LAYOUT_ID", 1000);
        args.putString("FROM_TYPE", "EXAM_RESULT_B");
        args.putString("INTENT_EXAM_NAME", examName);
        yqShareCommunityDialog.setArguments(args);
        final FragmentTransaction ft =
                getSupportFragmentManager().beginTransaction();
        ft.add(yqShareCommunityDialog, "YQGenerateParseCardDialog");
        ft.commitAllowingStateLoss();
    }

    /**
     * YQShareCommunityDialog ScrollView分享成绩单
     */
    protected void showCommunityShareDialogForScore(
            final ScrollView scrollView,
            final YQShareCommunityDialog.DismissCallBack callBack) {
        // Scroll view variant with no name argument; its share action goes to
        // requestSharePermissionForScore.
        YQShareCommunityDialog yqShareCommunityDialog = new YQShareCommunityDialog();
        yqShareCommunityDialog.setDismissCallBack(callBack);
        yqShareCommunityDialog.refreshWeiboApi();
        yqShareCommunityDialog.setShareListener(
                () -> requestSharePermissionForScore());
        yqShareCommunityDialog.setScrollView(scrollView);


        final Bundle args = new Bundle();
        args.putString("SHARE_WEB_VIEW_TITLE", getString(R.string.app_name_more));
        args.putString("SHARE_WEB_VIEW_DESC", "");
        args.putInt("SHARE_LAYOUT_ID", 1000);
        args.putString("FROM_TYPE", "INTENT_SCORE");
        yqShareCommunityDialog.setArguments(args);
        final FragmentTransaction ft =
                getSupportFragmentManager().beginTransaction();
        ft.add(yqShareCommunityDialog, "YQGenerateParseCardDialog");
        ft.commitAllowingStateLoss();
    }

    /**
     * The four requestSharePermissionFor helpers are identical. Each calls requestSharePermission
     * with this activity and request code 998, so the request code does not tell which community
     * dialog asked.
     */
    private void requestSharePermissionForScrollView() {
        requestSharePermission(this,
                998);
    }

    private void requestSharePermissionForCommunity() {
        requestSharePermission(this,
                998);
    }

    private void requestSharePermissionForScore() {
        requestSharePermission(this,
                998);
    }

    private void requestSharePermissionForWeekly() {
        requestSharePermission(this,
                998);
    }

    /**
     * YQShareCommunityDialog 闯关分享周报分享
     */
    protected void showCommunityShareDialogForWeekly(final String weeklyRange, final int studyDay,
                                                     final String thisWeekQuestionCount, final String thisWeekDuration, final YQShareCommunityDialog.DismissCallBack callBack) {
        // Unlike the other community variants, this Bundle carries no title, description or layout
        // id. It holds only FROM_TYPE and the four weekly values under the INTENE_ keys, which
        // must be read back with the same spelling.
        YQShareCommunityDialog yqShareCommunityDialog = new YQShareCommunityDialog();
        yqShareCommunityDialog.setDismissCallBack(callBack);
        yqShareCommunityDialog.refreshWeiboApi();
        yqShareCommunityDialog.setShareListener(
                () -> requestSharePermissionForWeekly());

        final Bundle args = new Bundle();
        args.putString("FROM_TYPE", "MISSION_WEEKLY");
        args.putString("INTENE_WEEKLY_RANGE", weeklyRange);
        args.putInt("INTENE_STUDY_DAY", studyDay);
        args.putString("INTENE_THIS_WEEK_QUESTION_COUNT", thisWeekQuestionCount);
        args.putString("INTENE_THIS_WEEK_DURATION", thisWeekDuration);
        yqShareCommunityDialog.setArguments(args);
        final FragmentTransaction ft =
                getSupportFragmentManager().beginTransaction();
        ft.add(yqShareCommunityDialog, "YQGenerateParseCardDialog");
        ft.commitAllowingStateLoss();
    }

    /**
     * 签到分享
     */
    protected void showSignInReceiveShareDialog(final List<YQSignInActivityListModel.ActivityLists> beganActivityList,
                                                final YQSignInReceiveShareDialog.ShareResultListener shareResultListener,
                                                final YQSignInReceiveShareDialog.DismissListener dismissListener) {
        final YQSignInReceiveShareDialog signInReceiveShareDialog = new YQSignInReceiveShareDialog();
        signInReceiveShareDialog.setShareResultListener(shareResultListener);
        signInReceiveShareDialog.setDismissListener(dismissListener);
        // This dialog is set up with initWeiboApi, while the parse card and community dialogs use
        // refreshWeiboApi.
        signInReceiveShareDialog.initWeiboApi();
        final Bundle args = new Bundle();
        args.putString("SHARE_WEB_VIEW_TITLE", getString(R.string.app_name_more));
        args.putString("SHARE_WEB_VIEW_DESC", "");
        args.putInt("SHARE_LAYOUT_ID", 1000);
        // The raw cast needs the list to be an ArrayList at runtime; any other List implementation
        // throws ClassCastException here.
        args.putParcelableArrayList("INTENT_SIGIN_IN_RECEIVE", (ArrayList) beganActivityList);
        signInReceiveShareDialog.setArguments(args);
        // Like the pay mission and assess dialogs, this one is added through the platform fragment
        // manager rather than the support one.
        final android.app.FragmentTransaction ft =
                getFragmentManager().beginTransaction();
        ft.add(signInReceiveShareDialog, "YQSignInReceiveShareDialog");
        ft.commitAllowingStateLoss();
    }

    /**
     * 智能考核分享
     */
    protected void showAssessShareDialog(final YQAssessShareBean params,
                                         final YQBottomAssessShareDialog.ShareListener listener,
                                         final YQBottomAssessShareDialog.DismissListener dismissListener) {
        // No Weibo setup is done here. The assess bean travels as a Parcelable under
        // INTENT_ASSESS_SHARE_BEAN.
        YQBottomAssessShareDialog yqBottomAssessShareDialog = new YQBottomAssessShareDialog();
        yqBottomAssessShareDialog.setShareListener(listener);
        yqBottomAssessShareDialog.setDismissListener(dismissListener);
        final Bundle args = new Bundle();
        args.putString("SHARE_WEB_VIEW_TITLE", getString(R.string.app_name_more));
        args.putString("SHARE_WEB_VIEW_DESC", "");
        args.putParcelable("INTENT_ASSESS_SHARE_BEAN", params);
        args.putInt("SHARE_LAYOUT_ID", 1000);
        yqBottomAssessShareDialog.setArguments(args);
        final android.app.FragmentTransaction ft =
                getFragmentManager().beginTransaction();
        ft.add(yqBottomAssessShareDialog, "YQBottomAssessShareDialog");
        ft.commitAllowingStateLoss();
    }

    /**
     * 弹出底部分享窗
     */
    protected void showBottomShareDialog(final JSONObject jsonObject,
                                         final YQBottomShareDialog.ShareListener listener,
                                         final YQBottomShareDialog.DismissListener dismissListener) {
        // jsonObject must not be null. optString returns "" for a missing key, so imageBase64
        // stays null both when image_base64 is missing and when it is empty.
        String imageBase64 = null;
        if (!TextUtils.isEmpty(jsonObject.optString("image_base64"))) {
            imageBase64 = jsonObject.optString("image_base64");
        }
        // The image data goes to the dialog's constructor rather than the Bundle.
        YQBottomShareDialog yqBottomShareDialog = new YQBottomShareDialog(this, imageBase64);
        yqBottomShareDialog.setShareListener(listener);
        yqBottomShareDialog.setDismissListener(dismissListener);
        final Bundle args = new Bundle();
        // Because optString yields "" for a missing field, all four of these arguments are always
        // present, though they may be empty.
        args.putString("SHARE_WEB_VIEW_TITLE", jsonObject.optString("title"));
        args.putString("SHARE_WEB_VIEW_DESC", jsonObject.optString("desc"));
        args.putString("SHARE_WEB_VIEW_URL", jsonObject.optString("url"));
        args.putString("SHARE_WEB_VIEW_IMG", jsonObject.optString("img"));
        // A missing or non-array channel leaves an empty list, so SHARE_WEB_VIEW_CHANNEL is always
        // set. ["a","b"] becomes a two-element list, and any element that getString rejects is
        // printed and skipped, so the list can be shorter than the array.
        if (jsonObject.optJSONArray("channel") != null) {
            final JSONArray channelJsonArray = jsonObject.optJSONArray("channel");
            final ArrayList<String> channels = new ArrayList<>();
            for (int i = 0; i < channelJsonArray.length(); i++) {
                try {
                    channels.add(channelJsonArray.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            args.putStringArrayList("SHARE_WEB_VIEW_CHANNEL", channels);
        } else {
            args.putStringArrayList("SHARE_WEB_VIEW_CHANNEL", new ArrayList<>());
        }
        // Layout id 1000 is set only when a base64 image is present; otherwise SHARE_LAYOUT_ID is
        // absent from the arguments.
        if (!TextUtils.isEmpty(jsonObject.optString("image_base64"))) {
            args.putInt("SHARE_LAYOUT_ID", 1000);
        }
        yqBottomShareDialog.setArguments(args);
        final android.app.FragmentTransaction ft =
                getFragmentManager().beginTransaction();
        ft.add(yqBottomShareDialog, "YQBottomShareDialog");
        ft.commitAllowingStateLoss();
    }

    /**
     * 分享Dialog
     */
    protected void showWebViewShareDialog(final YQWebViewShareDialog.ShareListener shareListener,
                                          final YQWebViewShareDialog.ShareDismissListener shareDismissListener,
                                          final String shareUrl) {

        // The chained setters give the dialog this activity, a set-up Weibo API and both
        // listeners.
        YQWebViewShareDialog yqWebViewShareDialog = YQWebViewShareDialog.newInstance()
                .setActivity(this)
                .initWeiboApi()
                .setShareListener(shareListener)
                .setDismissListener(shareDismissListener);

        Bundle args = new Bundle();
        args.putString("SHARE_NOTICE_URL", shareUrl);
        // NOTICE_NAME is read from the intent that started this activity. When it is absent, the
        // app_name string is used, so SHARE_NOTICE_NAME is never null.
        final String noticeName = getIntent().getStringExtra("NOTICE_NAME");
        args.putString("SHARE_NOTICE_NAME", noticeName == null ? getString(R.string.app_name) : noticeName);
        yqWebViewShareDialog.setArguments(args);
        // showDirect on the support fragment manager replaces the manual transaction the other
        // show methods use.
        yqWebViewShareDialog.showDirect(getSupportFragmentManager());
    }

    /**
     * 分享Dialog
     */
    protected void showWebViewShareDialogFromJson(final JSONObject jsonObject,
                                                  final YQWebViewShareDialog.ShareListener shareListener,
                                                  final YQWebViewShareDialog.ShareDismissListener shareDismissListener) {

        YQWebViewShareDialog yqWebViewShareDialog = YQWebViewShareDialog.newInstance()
                .setActivity(this)
                .initWeiboApi()
                .setShareListener(shareListener)
                .setDismissListener(shareDismissListener);

        Bundle args = new Bundle();
        // Reads the same JSON fields as showBottomShareDialog, but the image_base64 data itself is
        // not passed on; it only decides whether layout id 1000 is set.
        args.putString("SHARE_WEB_VIEW_TITLE", jsonObject.optString("title"));
        args.putString("SHARE_WEB_VIEW_DESC", jsonObject.optString("desc"));
        args.putString("SHARE_WEB_VIEW_URL", jsonObject.optString("url"));
        args.putString("SHARE_WEB_VIEW_IMG", jsonObject.optString("img"));
        if (jsonObject.optJSONArray("channel") != null) {
            final JSONArray channelJsonArray = jsonObject.optJSONArray("channel");
            final ArrayList<String> channels = new ArrayList<>();
            for (int i = 0; i < channelJsonArray.length(); i++) {
                try {
                    channels.add(channelJsonArray.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            args.putStringArrayList("SHARE_WEB_VIEW_CHANNEL", channels);
        } else {
            args.putStringArrayList("SHARE_WEB_VIEW_CHANNEL", new ArrayList<String>());
        }
        if (!TextUtils.isEmpty(jsonObject.optString("image_base64"))) {
            args.putInt("SHARE_LAYOUT_ID", 1000);
        }
        yqWebViewShareDialog.setArguments(args);
        yqWebViewShareDialog.showDirect(getSupportFragmentManager());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCancel() {
        // Weibo SDK callback: a cancelled share shows the share_cancel toast.
        showToast(R.string.share_cancel);
    }

    @Override
    public void onComplete() {
        // A completed Weibo share shows the share_success toast.
        showToast(R.string.share_success);
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onError(UiError uiError) {
        // The error details in uiError are not shown; every failure gets the same share_fail
        // toast.
        showToast(R.string.share_fail);
    }

    /**
     * 添加RxBus的监听
     */
    @Override
    public void initViews29() {
        super.initViews29();
        // The superclass setup runs first. Each HashMap posted on RxBus is passed to
        // onPostTypeReceived, and the resulting subscription is stored and registered with
        // DisposableManager.
        subscription = RxBus.getInstance().toObservableWithSticky(HashMap.class)
                .subscribe(listenerMap -> onPostTypeReceived(listenerMap));
        DisposableManager.addDisposable(subscription);
    }

    /**
     * 取消RxBus的监听
     */
    @Override
    public void onDestroyHook() {
        super.onDestroyHook();
        // Passes the subscription stored in initViews29 to DisposableManager.addDisposableSafely
        // after the superclass hook. If initViews29 never ran, it is still null.
        DisposableManager.addDisposableSafely(subscription);
    }
}
