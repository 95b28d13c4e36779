/*
 * Drives the diamond sign-in screen. init binds the views, and every onStart refreshes the
 * reminder switch, loads the task center and loads the scene photo. loadTaskCenter stores the
 * balance in UserSession and, for type 0, chains into loadSignInActivity, which builds the
 * consecutive and cumulative sign-in sections, may show the sign-in reward dialog, and scrolls to
 * the task list once. Reward taps fan out to ARouter routes; voucher rewards are first queried and
 * then routed by object type to course lists, mission maps or commodities. The header balance is
 * animated on uiHandler from currentDiamondCount to targetDiamondCount, and screens started for a
 * result report back through onActivityResult by request code.
 */
package com.zalravia.diamond;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalravia.R;
import com.zalravia.base.ShareBaseActivity;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.fragment.YQShareDialog;
import com.zalravia.base.fragment.YQSignInReceiveShareDialog;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.AnimationPlayer;
import com.zalravia.base.utils.GlideImageLoader;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.NotchHelper;
import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.base.utils.SpacesItemDecoration;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.UrlBuilder;
import com.zalravia.base.utils.UserPreferences;
import com.zalravia.base.view.RadioImageView;
import com.zalravia.base.view.YQFullRecyclerView;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.commodity.YQCommodity;
import com.zalravia.logicprocessor.model.commodity.YQCommodityListsModel;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.crystal.ConsecutiveAwards;
import com.zalravia.logicprocessor.model.crystal.CumulativeAwards;
import com.zalravia.logicprocessor.model.crystal.YQSignInActivityListModel;
import com.zalravia.logicprocessor.model.crystal.YQTaskMyModel;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapsDataSource;
import com.zalravia.logicprocessor.model.user.YQCheckMyPending;
import com.zalravia.logicprocessor.model.voucher.YQProtocolGetCourseIdsModel;
import com.zalravia.logicprocessor.model.voucher.YQVoucher;
import com.zalravia.logicprocessor.model.voucher.YQVoucherData;
import com.zalravia.logicprocessor.model.voucher.YQVoucherRepository;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Registered with ARouter under this path. The activity listens for clicks on its own views and
 * for item clicks from both sign-in adapters: item clicks from the consecutive adapter and child
 * clicks from the cumulative adapter.
 */
@Route(path = "/diamond/make_diamond")
public class YQSignInActivity extends ShareBaseActivity
        implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {

    //连续任务活动类型
    private static final int CONSECUTIVE_ACTIVITY_TYPE = 1;
    /**
     * Server activity types as read from ActivityLists.getType. loadSignInActivity shows the
     * consecutive section for type 1 and the cumulative section for type 2; any other type adds no
     * section.
     */
    private static final int CUMULATIVE_ACTIVITY_TYPE = 2;
    private static final int NO_ACTIVITY_TYPE = 0;
    //奖励类型：1 VIP，2 优惠券，3 课程，4 钻石消耗
    private static final int AWARD_TYPE_VIP = 1;

    private static final int DEFAULT_SIGN_IN_TYPE = 1;

    /**
     * Together with AWARD_TYPE_VIP, these drive the switch in onAwardSelected. Any other object
     * type from the server is ignored there.
     */
    private static final int AWARD_TYPE_VOUCHER = 2;
    private static final int AWARD_TYPE_COURSE = 3;
    private static final int AWARD_TYPE_CONSUMPTION = 4;

    private static final int FLAG_NONE = 0;
    private static final int FLAG_ONE = 1;
    private static final int FLAG_TWO = 2;
    private static final int FLAG_DEFAULT = 0;
    private TextView totalDiamondText;
    private RadioImageView exclusiveImage;
    private TextView mySignInDataText;
    private Switch remindSwitch;
    private RelativeLayout signInRootLayout;
    private YQFullRecyclerView taskRecycler;
    private ScrollView scrollView;
    private TextView wishSuccessText;
    private ImageView godGuideImage;
    private LinearLayout continuousLayout;
    private YQFullRecyclerView continuousRecycler;
    private LinearLayout cumulativeLayout;
    private TextView cumulativeSignInText;
    private TextView activityTimeText;
    private YQFullRecyclerView cumulativeRecycler;

    /**
     * Animation state for the header balance. The shown number climbs from currentDiamondCount to
     * targetDiamondCount in increments of diamondStep, which animateDiamondCount recomputes on
     * each start.
     */
    private int currentDiamondCount;
    private int targetDiamondCount;
    private int diamondStep;

    private Handler uiHandler;
    /**
     * Read from the launching intent and defaulting to false. When true, loadSignInActivity skips
     * the automatic scroll to the task list.
     */
    private boolean fromSignInEntry;
    /**
     * Set from the consecutive activity in loadSignInActivity. onItemClick compares award days
     * against it to pick which toast to show.
     */
    private int consecutiveDay;
    /**
     * Starts empty so the share click guard sees size 0 before the first load. Afterwards it holds
     * the server list from the latest loadSignInActivity.
     */
    private List<YQSignInActivityListModel.ActivityLists> activityLists = new ArrayList<>();
    private YQSignInCumulativeAdapter cumulativeAdapter;
    private YQSignInContinuousAdapter continuousAdapter;
    /**
     * Both values are copied from the latest cumulative activity. showCumulativeReceiveDialog
     * passes them to the receive dialog, so they reflect the last successful loadSignInActivity.
     */
    private int cumulativeActivityId;
    private String activityEndTime = "";
    /**
     * Cleared inside the delayed scroll runnable, so the automatic scroll to the task list happens
     * once per activity instance rather than on every reload.
     */
    private boolean autoScrollPending = true;

    /**
     * Shows the reward dialog after a sign-in and passes it the full activity list. Tapping a
     * consecutive day closes that dialog and opens the share dialog for the same list.
     */
    private void showSignInReceiveDialog(YQSignInActivityListModel activityListModel) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        YQSignInReceiveDialog dialog = new YQSignInReceiveDialog();
        dialog.setCancelable(true);
        Bundle bundle = new Bundle();
        // The raw cast requires getActivityLists to return an ArrayList; any other List
        // implementation throws ClassCastException here.
        bundle.putParcelableArrayList(
                "INTENT_SIGIN_IN_RECEIVE", (ArrayList) activityListModel.getActivityLists());
        dialog.setArguments(bundle);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(dialog, "signInReceiveDialog");
        // Committing only schedules the transaction. The listener set just below is therefore
        // attached before the dialog is actually created, and state loss is tolerated if the
        // activity is already saving state.
        fragmentTransaction.commitAllowingStateLoss();

        dialog.setOnContinuousDayListener(
                new YQSignInReceiveDialog
                        .OnContinuousDayClickListener() {
                    @Override
                    public void onContinuousDayClick(List<YQSignInActivityListModel.ActivityLists> signInList) {
                        // The receive dialog is dismissed before the share dialog opens, so the
                        // two never stack. Both share callbacks are deliberately empty here.
                        dialog.dismiss();
                        showSignInReceiveShareDialog(
                                activityListModel.getActivityLists(), new YQSignInReceiveShareDialog.ShareResultListener() {
                            @Override
                            public void onShareResult(boolean result, String resultStr, int type) {

                            }
                        }, new YQSignInReceiveShareDialog.DismissListener() {
                            @Override
                            public void onDismissed() {

                            }
                        });
                    }
                });
    }

    /**
     * Opens the calendar dialog with an empty argument bundle, so it receives no sign-in data from
     * this screen.
     */
    private void showCalendarDialog() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        YQCalendarViewDialog dialog = new YQCalendarViewDialog();
        dialog.setCancelable(true);
        Bundle bundle = new Bundle();
        dialog.setArguments(bundle);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(dialog, "calendarViewDialog");
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void openHeaderImage() {
        ARouter.getInstance().build("/header/header_image")
                .withInt("FROM_TYPE", 1)
                .withString("INTENT_IMAGE_URL", UserSession.getInstance().getSignInGodPhotoUrl())
                .navigation();
    }

    /**
     * 显示累计签到奖励领取弹窗，点击奖励跳转到对应的模块
     */
    private void showCumulativeReceiveDialog(List<CumulativeAwards.Awards> awardsList, int statusType, int cumulativeDay) {

        FragmentManager fragmentManager = getSupportFragmentManager();
        YQCumulativeReceiveDialog dialog = new YQCumulativeReceiveDialog();
        dialog.setCancelable(true);
        Bundle bundle = new Bundle();
        // The same ArrayList cast rule applies: awardsList must be an ArrayList to be stored as a
        // parcelable list.
        bundle.putParcelableArrayList("INTENT_SIGIN_IN_AWARDS", (ArrayList) awardsList);
        bundle.putInt("INTENT_STATUS_TYPE", statusType);
        // The activity id and end time come from fields set in loadSignInActivity, not from the
        // tapped item. Only the status type and the day are taken from the click.
        bundle.putInt("INTENT_ACTIVITY_ID", cumulativeActivityId);
        bundle.putInt("INTENT_ACTIVITY_DAY", cumulativeDay);
        bundle.putString("INTENT_ACTIVITY_END_TIME", activityEndTime);
        dialog.setArguments(bundle);

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(dialog, "cumulativeReceiveDialog");
        fragmentTransaction.commitAllowingStateLoss();

        // After a reward is received, the whole sign-in activity is reloaded so both sections and
        // the balance show the new state.
        dialog.setListener(new YQCumulativeReceiveDialog.CumulativeReceiveListener() {
            @Override
            public void onAwardReceived() {
                //刷新签到活动数据
                loadSignInActivity();
            }

            @Override
            public void onAwardSelected(CumulativeAwards.Awards awards) {
                // Repeated fast taps are dropped before any navigation. This prevents two screens
                // or two voucher queries from opening on a double tap.
                if (checkFastClick()) {
                    return;
                }
                if (awards == null) {
                    return;
                }
                int objectType = awards.getObjectType();

                // Each award routes by type: 1 opens the VIP page, 2 queries the voucher by its
                // object id, 3 opens the course details, and 4 opens diamond consumption.
                switch (objectType) {
                    case AWARD_TYPE_VIP:
                        openVipDetail();
                        break;
                    case AWARD_TYPE_VOUCHER:
                        loadVoucher(awards.getObjectId());
                        break;
                    case AWARD_TYPE_COURSE:
                        openCourseDetails(awards.getObjectId());
                        break;
                    case AWARD_TYPE_CONSUMPTION:
                        openDiamondConsumption();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 显示通知设置Dialog
     */
    private void showNotificationSettingDialog(String message, Switch remindSwitch) {
        // The switch is passed in so that both buttons and the dismissal can reset it. The user
        // must grant notifications in system settings before the reminder can stay on.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.prompt_notice);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.remind_set, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //跳转到APP的系统设置页面
                Uri packageURI = Uri.parse("package:" + getApplication().getPackageName());
                // Opens the system's app-details page for this package, where notification
                // permission can be changed.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                // Request code 101 makes onActivityResult uncheck the switch on return. The user
                // re-enables it after granting permission.
                startActivityForResult(intent, 101);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling also resets the switch. The dismiss listener below does the same for
                // any other way the dialog closes.
                remindSwitch.setChecked(false);
            }
        });
        // The dismiss listener runs after either button or a back press, so the switch always ends
        // unchecked when this dialog closes.
        builder.show().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                remindSwitch.setChecked(false);
            }
        });
    }

    private void animateDiamondCount() {
        // When isPrivacyAgreed is set, no animation runs and the displayed number is left
        // unchanged.
        if (isPrivacyAgreed) {
            return;
        }
        // The gap is split into about 50 increments, with a minimum increment of 2. For example,
        // going from 100 to 1100 gives a gap of 1000, so the step is 20 and there are 50 ticks.
        // Going from 100 to 105 gives 5/50 = 0, so the step becomes 2 instead.
        diamondStep = Math.max(2, (targetDiamondCount - currentDiamondCount) / 50);
        if (uiHandler == null) {
            uiHandler = new Handler();
        }
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Each tick adds one step and reposts itself after 5 ms. In the 100 to 105
                // example, the display shows 102, 104 and 106 before the else branch runs.
                if (currentDiamondCount < targetDiamondCount) {
                    currentDiamondCount = currentDiamondCount + diamondStep;
                    totalDiamondText.setText(String.valueOf(currentDiamondCount));
                    uiHandler.postDelayed(this, 5);
                } else {
                    // The last tick snaps both the field and the text to the target, correcting
                    // any overshoot; for example, 106 becomes 105. If the target is below the
                    // current count, this branch runs at once.
                    currentDiamondCount = targetDiamondCount;
                    totalDiamondText.setText(String.valueOf(targetDiamondCount));
                }
            }
        });
    }


    private void setupTaskList(YQTaskMyModel mTaskModel) {
        // A new adapter is built on every load from the task groups plus the aggregate task and
        // reward data, replacing the previous one.
        YQTaskCenterAdapter yqTaskCenterAdapter = new YQTaskCenterAdapter(mTaskModel.getTaskGroups());
        yqTaskCenterAdapter.setAllTaskData(mTaskModel.getTaskGetAllList(), mTaskModel.getAllRewards());
        taskRecycler.setAdapter(yqTaskCenterAdapter);
        yqTaskCenterAdapter.notifyDataSetChanged();
    }

    private void checkPendingAndFinish() {
        // The activity finishes after the server call returns, whether it succeeded or failed. The
        // pending check only delays the close; its result is not read.
        Injection.provideUserRepository().checkMyPending(new YQICourseCallback<YQCheckMyPending>() {
            @Override
            public void onSuccess(YQCheckMyPending pending) {
                finish();
            }

            @Override
            public void onFailure(ApiException exception) {
                finish();
            }
        });
    }

    private void checkCourseAndOpen(int courseId) {
        // Opens the lesson list if the user already owns the course, and the course details page
        // otherwise. A failure only hides the loading indicator.
        Injection.provideUserRepository().userCheckHaveCourse(courseId, new YQICourseCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean hasCourse) {
                if (hasCourse) {
                    openLessonList(courseId);
                } else {
                    openCourseDetails(courseId);
                }
            }

            @Override
            public void onFailure(ApiException exception) {
                hideLoading();
            }
        });
    }

    @SuppressLint("InflateParams")
    private void init() {
        // The views must be bound before refreshSignInState runs near the end, because that method
        // reads godGuideImage, wishSuccessText, totalDiamondText, taskRecycler and remindSwitch.
        uiHandler = new Handler();
        setTitleVisibility(View.VISIBLE);
        // pageTitle is reused later by the back button check, by the home routes and by
        // finishWithResult.
        pageTitle = getIntent().getStringExtra("INTENT_FORWARD_TAG");
        fromSignInEntry = getIntent().getBooleanExtra("INTENT_SIGN_IN_ENTER", false);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        signInRootLayout = findViewById(R.id.rl_sign_in);

        taskRecycler = findViewById(R.id.rv_task);
        taskRecycler.setLayoutManager(new LinearLayoutManager(this));
        // Adds 13 dp of spacing, converted to pixels, between task cards.
        taskRecycler.addItemDecoration(new SpacesItemDecoration(AppConfig.getInstance().dp2px(this, 13)));

        totalDiamondText = findViewById(R.id.tv_total_diamond);
        TextView topUpText = findViewById(R.id.tv_top_up);
        TextView payDiamond = findViewById(R.id.tv_pay_diamond);
        exclusiveImage = findViewById(R.id.iv_sign_in_exclusive);
        ImageView nightExclusiveImage = findViewById(R.id.iv_sign_in_exclusive_night);
        //更多阶梯奖励模块
        continuousLayout = findViewById(R.id.ll_continuous);
        mySignInDataText = findViewById(R.id.tv_my_sign_in_data);
        remindSwitch = findViewById(R.id.switch_open_sign_to_remind);
        TextView openSignRemindText = findViewById(R.id.tv_open_sign_remind);
        godGuideImage = findViewById(R.id.iv_guide_upload_your_exclusive_test_god);
        wishSuccessText = findViewById(R.id.tv_wish_you_success);
        scrollView = findViewById(R.id.sign_scroll_view);
        continuousRecycler = findViewById(R.id.rv_continuous);
        // The consecutive rewards are laid out in four columns. loadSignInActivity gives the
        // seventh item (index 6) a different item type.
        continuousRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        //累计签到模块
        cumulativeLayout = findViewById(R.id.ll_cumulative);
        cumulativeSignInText = findViewById(R.id.tv_cumulative_sign_in);
        activityTimeText = findViewById(R.id.tv_activity_time);
        cumulativeRecycler = findViewById(R.id.rv_cumulative);
        cumulativeRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        //签到动画
        ImageView signInAnim = findViewById(R.id.iv_sign_anim);

        // The sign-in GIF is cached as a decoded resource on disk and scaled with fitCenter.
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .fitCenter();
        GlideImageLoader.getInstance().loadGifInContext(this,R.drawable.bg_gif_topic_result_success,requestOptions,signInAnim,1);
        // The night-mode overlay image is shown only while isNightMode is true.
        nightExclusiveImage.setVisibility(isNightMode ? View.VISIBLE : View.GONE);
        refreshSignInState();
        totalDiamondText.setOnClickListener(this);
        topUpText.setOnClickListener(this);
        payDiamond.setOnClickListener(this);
        exclusiveImage.setOnClickListener(this);
        mySignInDataText.setOnClickListener(this);
        godGuideImage.setOnClickListener(this);

        findViewById(R.id.tv_share_sign_in_daily).setOnClickListener(this);
        findViewById(R.id.tv_rule).setOnClickListener(this);

        // This is the starting point for a later balance animation, such as after a top-up with
        // request code 12.
        currentDiamondCount = UserSession.getInstance().getCrystals();
    }

    private void openDiamondConsumption() {
        ARouter.getInstance().build("/diamond/consumption_diamond").navigation(this, 94);
    }

    /**
     * Shared by award type 3 and by checkCourseAndOpen when the course is not owned.
     */
    private void openCourseDetails(int courseId) {
        ARouter.getInstance().build("/course_details/details")
                .withString("INTENT_FORWARD_TAG", "站内信弹窗保留广告")
                .withInt("INTENT_COURSE_ID", courseId)
                .navigation(this);
    }

    /**
     * The caller supplies the request code. The top-up button passes 12, and on RESULT_OK
     * onActivityResult animates to the new balance.
     */
    private void openDiamondBuy(int requestCode) {
        ARouter.getInstance().build("/diamond/diamond_buy").navigation(this, requestCode);
    }

    private void openDiamondDetails() {
        // The current session balance is passed as a string extra.
        ARouter.getInstance().build("/diamond/diamond_details").withString("INTENT_DIAMOND", String.valueOf(UserSession.getInstance().getCrystals())).navigation(this);
    }

    private void openDiamondRule() {
        ARouter.getInstance().build("/diamond/diamond_rule").withString("INTENT_FORWARD_TAG", "YQSignInActivity").navigation(this);
    }

    private void openLongTermMap(YQMap map) {
        // This is one of three map routes chosen in loadMapVoucher for type 6. All three share the
        // same mission id and exam extras.
        ARouter.getInstance().build("/long/term").withString("INTENT_FORWARD_TAG", "INTENT_FORWARD_VOUCHER").withInt("MISSION_ID", map.getId())
                .withString("INTENT_EXAM_ARR", UserSession.getInstance().getExam())
                .withString("INTENT_EXAM_TYPE_ARR", UserSession.getInstance().getTestType())
                .withBoolean("INTENT_FROM_PAY_MAP", false).navigation();
    }

    private void openDetailMode(YQMap detailMap) {
        ARouter.getInstance().build("/detail/mode").withString("INTENT_FORWARD_TAG", "INTENT_FORWARD_VOUCHER")
                .withInt("MISSION_ID", detailMap.getId())
                .withString("INTENT_EXAM_ARR", UserSession.getInstance().getExam())
                .withString("INTENT_EXAM_TYPE_ARR", UserSession.getInstance().getTestType()).navigation();
    }

    private static void openVipDetail() {
        // Static because it reads no instance state. The flags start or reuse the VIP page in a
        // new task and clear anything above it.
        ARouter.getInstance().build("/privilege/vip_detail").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation();
    }

    private void openQuestionBank(YQMap map) {
        ARouter.getInstance().build("/question/bank").withString("INTENT_FORWARD_TAG", "INTENT_FORWARD_VOUCHER").withInt("MISSION_ID", map.getId())
                .withString("INTENT_EXAM_ARR", UserSession.getInstance().getExam())
                .withString("INTENT_EXAM_TYPE_ARR", UserSession.getInstance().getTestType())
                .withBoolean("INTENT_FROM_PAY_MAP", false).navigation();
    }

    private void openRecitePlan(YQMap map) {
        ARouter.getInstance().build("/recite/plan").withString("INTENT_FORWARD_TAG", "INTENT_FORWARD_VOUCHER").withInt("MISSION_ID", map.getId())
                .withString("INTENT_EXAM_ARR", UserSession.getInstance().getExam())
                .withString("INTENT_EXAM_TYPE_ARR", UserSession.getInstance().getTestType())
                .withBoolean("INTENT_FROM_PAY_MAP", false).navigation();
    }

    protected void openMarket() {
        try {
            // The URL comes from getMarketUrl, which subclasses can override. With no app to
            // handle it, startActivity throws and the catch block shows a toast.
            Uri uri = Uri.parse(getMarketUrl());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
            // The share to "app_store" is reported only after startActivity returned without
            // throwing. Failures go to handleApiError.
            Injection.provideUserRepository().userShare("app_store", new YQResponseCallback() {
                @Override
                public void onFailure(ApiException exception) {
                    handleApiError(YQSignInActivity.this, exception);
                }

                @Override
                public void onSuccess() {

                }
            });
            return;
        } catch (Exception e) {
            try {
                // These four bytes are decoded as UTF-8, and the resulting character is appended
                // to the no-market toast text.
                byte[] emoji = new byte[]{(byte) 0xF0, (byte) 0x9F, (byte) 0x98, (byte) 0x82};
                String emojiStr = new String(emoji, StandardCharsets.UTF_8);
                Toast.makeText(this, getString(R.string.no_market_installed) + emojiStr, Toast.LENGTH_LONG).show();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    public void openUserInfo() {
        // Request code 15 has no case in onActivityResult, so its result falls into the default
        // branch.
        ARouter.getInstance().build("/mine/user_info").navigation(this, 15);
    }

    @Override
    public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
        // Guards against a null adapter and a stale position past the size of quickAdapter.getData().
        // Negative positions are not checked.
        if (quickAdapter == null || position >= quickAdapter.getData().size()) {
            return;
        }
        // The cast assumes the adapter holds ConsecutiveAwards, which is true for
        // continuousAdapter, the only adapter this listener is set on.
        ConsecutiveAwards awards = (ConsecutiveAwards) quickAdapter.getData().get(position);
        if (awards == null) {
            return;
        }

        // An award counts as earned when its day is at or below the current streak. For example,
        // with a streak of 3, day 2 shows the earned toast and day 5 shows the not-yet toast.
        boolean isReceived = awards.getDay() <= consecutiveDay;
        if (isReceived) {
            showToastMessage(R.string.current_reward_has_been_earned);
        } else {
            showToastMessage(R.string.not_time_to_collect_it_yet);
        }
    }

    protected void showCommodityList(ArrayList<YQCommodity> commodities) {
        // Opens the commodity screen with the list passed as parcelables.
        ARouter.getInstance().build("/voucher/voucher_commodity")
                .withParcelableArrayList("COMMODITY_LIST", commodities)
                .navigation();
    }

    public void refreshDiamondCount() {
        // Shows the session balance immediately with no animation. Callers store the new value in
        // UserSession first.
        totalDiamondText.setText(String.valueOf(UserSession.getInstance().getCrystals()));
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter quickAdapter, View view, int position) {
        //领取累计签到奖励
        if (view.getId() == R.id.iv_receive_gift || view.getId() == R.id.tv_receive) {
            // When isPrivacyAgreed is true, the tap is routed to interceptBasicWithActivity with
            // code 998 and no dialog opens.
            if (isPrivacyAgreed) {
                interceptBasicWithActivity(YQSignInActivity.this, 998);
                return;
            }
            // The status type is read from the tapped view's tag. Without a tag, nothing happens.
            if (view.getTag() == null) {
                return;
            }
            // Unboxing requires the tag to be an Integer; any other type throws ClassCastException
            // here.
            int statusType = (int) view.getTag();
            // The position indexes the cumulative adapter's data, which holds CumulativeAwards.
            CumulativeAwards awards = (CumulativeAwards) quickAdapter.getData().get(position);

            if (awards == null) {
                return;
            }
            if (awards.getAwards() == null) {
                return;
            }
            showCumulativeReceiveDialog(awards.getAwards(), statusType, awards.getDay());
        }
    }

    public void shareApp() {
        // With no network connection, only a toast is shown and no dialog is created.
        if (!NetworkUtils.isNetworkConnected()) {
            showNoNetworkToast();
            return;
        }
        try {
            Bundle dialogBundle = new Bundle();
            // The forward tag argument is set only when isPrivacyAgreed is false; otherwise the
            // dialog gets an empty bundle.
            if (!isPrivacyAgreed) {
                dialogBundle.putString("INTENT_FORWARD_TAG", "YQMineActivity");
            }
            // Any exception while building or committing the dialog is printed and ignored, so the
            // share tap then does nothing.
            Fragment fragment = YQShareDialog.newInstance().setActivity(this).initWeiboApi();
            fragment.setArguments(dialogBundle);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(fragment, "shareDialog");
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 查询优惠券并跳转到对应页面
     */
    public void loadVoucher(int voucherId) {
        YQVoucherRepository.getInstance().voucherQuery(voucherId, new YQICourseCallback<YQVoucherData>() {
            @Override
            public void onSuccess(YQVoucherData data) {
                // A null response or a response without voucher data is ignored without any
                // message.
                if (data == null || data.getVoucherData() == null) {
                    return;
                }
                YQVoucher voucher = data.getVoucherData();
                // Object types 1 and 6 both open the course list; type 6 first resolves its IDs
                // through the server. Type 7 goes to mission maps and type 4 to commodities. Other
                // types do nothing. A null response returns quietly, and a failure shows the error.
                switch (voucher.getObjectType()) {
                    case 1:
                        navigateCourseList(voucher.getAllowedObjectIds(), voucherId);
                        break;
                    case 7:
                        handleVoucherObject(voucher);
                        break;
                    case 6:
                        navigateVoucherCourses(voucher.getAllowedObjectIds(), voucherId);
                        break;
                    case 4:
                        loadCommodities(voucher.getAllowedObjectIds());
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFailure(ApiException exception) {
                handleApiError(YQSignInActivity.this, exception);
            }
        });
    }

    public void setDiamondTarget(int crystal) {
        // The animation starts from the balance stored before this call, and the new value is
        // written to UserSession before animating. For example, going from 40 to 90 animates 40 up
        // to 90.
        currentDiamondCount = UserSession.getInstance().getCrystals();
        targetDiamondCount = crystal;
        UserSession.getInstance().setCrystals(targetDiamondCount);
        animateDiamondCount();
    }

    public void trackPayClick() {
        // Logs event 9701 with this page's parameters. onCreate records the page itself as 9700.
        ActiveLogHelper.logWithParams(9701, getPageParams());
    }

    public void loadTaskCenter(int type) {
        Injection.provideCrystalRepository().getTaskMy(new YQICourseCallback<YQTaskMyModel>() {
            @Override
            public void onSuccess(YQTaskMyModel mTaskModel) {
                // The balance from the task response replaces the session value and is shown
                // without animation.
                UserSession.getInstance().setCrystals(mTaskModel.getCrystals());
                refreshDiamondCount();
                // Only type 0 (FLAG_DEFAULT) chains into loadSignInActivity. Other type values
                // refresh only the balance and the task list. Errors are ignored.
                if (type == FLAG_DEFAULT) {
                    loadSignInActivity();
                }
                setupTaskList(mTaskModel);
            }

            @Override
            public void onFailure(ApiException exception) {

            }
        });
    }

    public void loadMapVoucher(ArrayList<Integer> arrayList) {
        // The loading indicator is hidden on both the success and the failure paths.
        showLoading();
        Injection.provideMapsRepository()
                .getVouchMapLists(arrayList, new YQMapsDataSource.LoadUserMapsCallback() {
                    @Override
                    public void onDataNotAvailable(ApiException exception) {
                        hideLoading();
                    }

                    @Override
                    public void onUserMapsLoaded(List<YQMap> yqMapList) {
                        hideLoading();
                        // An empty or null list closes the loader and opens nothing.
                        if (yqMapList == null || yqMapList.size() == 0) {
                            return;
                        }
                        // Only the first map in the result is used, which matches the single-id
                        // call from handleVoucherObject.
                        YQMap map = yqMapList.get(0);
                        // The map opens directly when it is bought, allowed through VIP, or
                        // available as a trial. Otherwise the detail page opens instead.
                        if (map.getBought() == 1
                                || map.isVipAddedAndAllowVips()
                                || (map.getBought() != 1 && map.getIsTrial() == 1)
                        ) {
                            // Map type 5 opens the question bank, type 6 opens the long-term map,
                            // and every other type opens the recite plan.
                            if (map.getType() == 5) {
                                openQuestionBank(map);
                            } else if (map.getType() == 6) {
                                openLongTermMap(map);
                            } else {
                                openRecitePlan(map);
                            }
                        } else {
                            openDetailMode(map);
                        }
                    }
                });
    }

    public void loadScenePhoto() {
        Injection.provideUserRepository().getScenePhoto(new YQICourseCallback<String>() {
            @Override
            public void onSuccess(String url) {
                // The image comes from the session's sign-in photo URL, with the bundled default
                // drawable when that URL is empty. A failed request also shows the default
                // drawable.
                if (TextUtils.isEmpty(UserSession.getInstance().getSignInGodPhotoUrl())) {
                    GlideImageLoader.getInstance().loadResourceInContext(AppConfig.getInstance().getContext(), R.drawable.nomal_gad, exclusiveImage);
                } else {
                    GlideImageLoader.getInstance().loadUrlInContext(AppConfig.getInstance().getContext(), UserSession.getInstance().getSignInGodPhotoUrl(), exclusiveImage);
                }
            }

            @Override
            public void onFailure(ApiException exception) {
                GlideImageLoader.getInstance().loadResourceInContext(AppConfig.getInstance().getContext(), R.drawable.nomal_gad, exclusiveImage);
            }
        });
    }

    public void loadSignInActivity() {
        Injection.provideCrystalRepository().getSignInActivity(new YQICourseCallback<YQSignInActivityListModel>() {
            @Override
            public void onSuccess(YQSignInActivityListModel signInActivityListModel) {
                if (signInActivityListModel == null) {
                    return;
                }
                // The stored list is replaced on every successful load. The daily share button
                // then shares this latest list.
                activityLists = signInActivityListModel.getActivityLists();
                int mCount = 0;
                boolean isMoreLadderAward = false;
                boolean isDisplayCumulativeTask = false;

                // Each entry may fill one section. If several entries share a type, the last one
                // wins because each overwrites the adapter and fields.
                for (YQSignInActivityListModel.ActivityLists mActivityLists : signInActivityListModel.getActivityLists()) {
                    if (mActivityLists.getType() == CONSECUTIVE_ACTIVITY_TYPE) {
                        // The streak is stored before the adapter is built, because both the
                        // adapter and onItemClick read it.
                        consecutiveDay = mActivityLists.getConsecutiveDay();
                        continuousLayout.setVisibility(View.VISIBLE);
                        continuousRecycler.setVisibility(View.VISIBLE);
                        mySignInDataText.setText(
                                UrlBuilder.fromHtmlCompat(getString(isNightMode ? R.string.checked_in_continuously_night : R.string.checked_in_continuously, consecutiveDay)));
                        List<ConsecutiveAwards> msConsecutiveAwards = mActivityLists.getConsecutiveAwards();
                        // Only index 6, the seventh reward, gets item type 1; every other reward
                        // gets type 0. A list shorter than seven has no type 1 item.
                        for (int i = 0; i < msConsecutiveAwards.size(); i++) {
                            msConsecutiveAwards.get(i).setItemType(i == 6 ? 1 : 0);
                        }
                        // A fresh adapter is built each load and receives the streak for
                        // rendering. The item click listener must be attached again because the
                        // adapter is new.
                        continuousAdapter = new YQSignInContinuousAdapter(msConsecutiveAwards, consecutiveDay);
                        continuousRecycler.setAdapter(continuousAdapter);
                        continuousAdapter.setOnItemClickListener(YQSignInActivity.this);
                        continuousAdapter.notifyDataSetChanged();
                        // mCount tracks how many sections were shown. When it stays 0, the whole
                        // sign-in block is hidden below.
                        mCount++;
                        isMoreLadderAward = true;
                    }

                    if (mActivityLists.getType() == CUMULATIVE_ACTIVITY_TYPE) {
                        //当前是累积任务，显示出来
                        cumulativeActivityId = mActivityLists.getId();
                        cumulativeLayout.setVisibility(View.VISIBLE);
                        cumulativeSignInText.setText(
                                UrlBuilder.fromHtmlCompat(getString(isNightMode ? R.string.cumulative_sign_in_night : R.string.cumulative_sign_in, mActivityLists.getCumulativeDay())));
                        // The end time is kept in a field for the receive dialog and is also shown
                        // in the activity period text.
                        activityEndTime = mActivityLists.getEndTime();
                        activityTimeText.setText(getString(R.string.activity_times, mActivityLists.getStartTime(), activityEndTime));
                        // The cumulative adapter reports child clicks on its receive views back to
                        // onItemChildClick.
                        cumulativeAdapter = new YQSignInCumulativeAdapter(mActivityLists.getCumulativeAwards(), mActivityLists.getCumulativeDay());
                        cumulativeRecycler.setVisibility(View.VISIBLE);
                        cumulativeRecycler.setAdapter(cumulativeAdapter);
                        cumulativeAdapter.setOnItemChildClickListener(YQSignInActivity.this);
                        cumulativeAdapter.notifyDataSetChanged();
                        mCount++;
                        isDisplayCumulativeTask = true;
                    }

                }
                // The sign-in block is hidden only when no consecutive or cumulative activity was
                // in the response.
                signInRootLayout.setVisibility(mCount == 0 ? View.GONE : View.VISIBLE);
                if (taskRecycler != null) {
                    // With neither section shown, the task list is pulled up 55 dp with a negative
                    // margin. The cast requires its parent to be a LinearLayout.
                    if (!isMoreLadderAward && !isDisplayCumulativeTask) {
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)
                                taskRecycler.getLayoutParams();
                        lp.topMargin = AppConfig.getInstance().dp2px(YQSignInActivity.this, -55);
                        taskRecycler.setLayoutParams(lp);
                    }
                }
                // After a fresh sign-in, the reward dialog takes priority and no automatic scroll
                // is queued in that load.
                if (signInActivityListModel.isSignIn()) {
                    showSignInReceiveDialog(signInActivityListModel);
                } else if (!fromSignInEntry) {
                    // 首次进入时滚动到任务列表
                    if (autoScrollPending) {
                        // The 300 ms delay lets the layout settle so that taskRecycler.getTop
                        // reflects the final positions.
                        scrollView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.scrollTo(0, taskRecycler.getTop());
                                autoScrollPending = false;

                            }
                        }, 300L);
                    }
                }
                // A non-positive crystal value is treated as absent and leaves the balance
                // unchanged.
                if (signInActivityListModel.getCrystal() > 0) {
                    UserSession.getInstance().setCrystals(signInActivityListModel.getCrystal());
                    refreshDiamondCount();
                }
            }

            @Override
            public void onFailure(ApiException exception) {
            }
        });
    }

    public void refreshSignInState() {
        //引导上传照片
        boolean isRequestUploadPhoto = UserPreferences.getInstance().getBoolean3("PREFERENCE_HAS_UPLOAD_GOD_GUIDE");
        if (isRequestUploadPhoto) {
            godGuideImage.setVisibility(View.VISIBLE);
            AnimationPlayer.getInstance().playAnimation(godGuideImage, R.drawable.anim_upload_your_exclusive_test_god);
        }
        wishSuccessText.setVisibility(View.VISIBLE);
        totalDiamondText.setVisibility(View.VISIBLE);
        taskRecycler.setVisibility(View.VISIBLE);
        // 钻石数量
        refreshDiamondCount();

        // The switch shows on only when both the app's task reminder setting and system
        // notifications are enabled.
        if (AppState.getInstance().isTaskRemindEnabled(this) && AppState.getInstance().isNotificationEnabled()) {
            remindSwitch.setChecked(true);
        } else {
            remindSwitch.setChecked(false);
        }

        // A new listener replaces the old one on each call. On the first call from init, no
        // listener is attached yet, so setting the initial state above triggers nothing.
        remindSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The reminder preference is saved as on before checking whether notifications
                    // are allowed.
                    AppState.getInstance().setTaskRemind(true);
                    // 判断是否开启通知，没有，弹出提示框，再跳转手机的设置界面
                    if (AppState.getInstance().isNotificationEnabled()) {
                        // The formatted server date is stored as an int, so formatCompactDate must
                        // return digits only or parseInt throws NumberFormatException.
                        String dateString = TimeUtils.getInstance().formatCompactDate(TimeUtils.getInstance().getServerTimeSeconds());
                        int pushTime = Integer.parseInt(dateString);
                        UserPreferences.getInstance().putInt("PREFERENCE_TASK_CENTER_PUSH_TIME", pushTime);
                    } else {
                        // Unchecking here re-enters this listener with isChecked false, which
                        // turns the reminder preference back off before the settings prompt
                        // appears.
                        remindSwitch.setChecked(false);
                        //Android 8.0 及以上的 vivo 设备使用专用提示
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && (NotchHelper.isVivoDevice() || NotchHelper.isVivoSystem())) {
                            showNotificationSettingDialog(getString(R.string.notification_message_vivo_hint), remindSwitch);
                        } else {
                            showNotificationSettingDialog(getString(R.string.notification_message_hint), remindSwitch);
                        }
                    }
                } else {
                    AppState.getInstance().setTaskRemind(false);
                }
            }
        });
    }

    public void openChangePassword() {
        ARouter.getInstance().build("/setting/change_password").navigation();
    }

    public void openCommunity() {
        // When isPrivacyAgreed is true, the community page is not opened; the tap goes to
        // interceptBasicWithActivity with code 998.
        if (isPrivacyAgreed) {
            interceptBasicWithActivity(YQSignInActivity.this, 998);
            return;
        }
        ARouter.getInstance()
                .build("/flutter/base_community")
                .withString("FROM_TYPE", "INTENT_FROM_SIGN_IN")
                .withString("TYPE", "INTENT_COMMUNITY_POST")
                .navigation();
    }

    /**
     * Opens home in a fresh task at the given tab and child index. Unlike openHomeWithTab, this
     * method also finishes this screen.
     */
    public void openHomeWithChild(int position, int childPosition) {
        ARouter.getInstance().build("/homeactivity/home")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .withString("INTENT_FORWARD_TAG", pageTitle)
                .withInt("CURRENT_INDEX", position)
                .withInt("CHILD_INDEX", childPosition)
                .withBoolean("IS_FROM_FREE_LIVE_DEEP_LINK", true)
                .navigation();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Codes 12, 4, 83 and 101 are handled below. Every other code, including 15, 89 and 94
        // used elsewhere here, does nothing.
        switch (requestCode) {
            case 12:
                if (resultCode == RESULT_OK) {
                    // After a successful top-up, the header animates from the last starting count
                    // to the session balance.
                    targetDiamondCount = UserSession.getInstance().getCrystals();
                    animateDiamondCount();
                }
                break;
            case 4:
                if (resultCode == RESULT_OK) {
                    // On success, the exclusive image reloads from the session URL, falling back
                    // to the default drawable when that URL is empty.
                    if (TextUtils.isEmpty(UserSession.getInstance().getSignInGodPhotoUrl())) {
                        GlideImageLoader.getInstance().loadResourceInContext(AppConfig.getInstance().getContext(), R.drawable.nomal_gad, exclusiveImage);
                    } else {
                        GlideImageLoader.getInstance().loadUrlInContext(AppConfig.getInstance().getContext(), UserSession.getInstance().getSignInGodPhotoUrl(), exclusiveImage);
                    }
                }
                break;
            case 83:
                if (resultCode == RESULT_OK) {
                    // Reloads tasks with type 0, which chains into loadSignInActivity.
                    loadTaskCenter(0);
                }
                break;
            case 101:
                // Coming back from system settings always leaves the switch off, whatever the user
                // changed there.
                remindSwitch.setChecked(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Fast repeated taps are ignored for every view handled below.
        if (checkFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.button_reload) {
            loadTaskCenter(FLAG_DEFAULT);
        } else if (id == R.id.tv_top_up) {
            openDiamondBuy(12);
        } else if (id == R.id.tv_rule) {
            openDiamondRule();
        } else if (id == R.id.tv_total_diamond) {
            openDiamondDetails();
        } else if (id == R.id.tv_task_center_login) {
            interceptBasicWithActivity(YQSignInActivity.this, 997);
        } else if (id == R.id.back) {
            // Coming from the community screen, the activity first runs the pending check and
            // finishes afterwards; every other origin finishes immediately.
            if ("YQCommunityFragment".equals(pageTitle)) {
                checkPendingAndFinish();
            } else {
                finish();
            }
        } else if (id == R.id.tv_pay_diamond) {
            // The click is logged before opening consumption. Opening consumption also uses
            // request code 94.
            trackPayClick();
            openDiamondConsumption();
        } else if (id == R.id.iv_sign_in_exclusive) {
            if (isPrivacyAgreed) {
                interceptBasicWithActivity(YQSignInActivity.this, 998);
                return;
            }
            // The guide flag is cleared before navigating, so the upload hint does not return on
            // the next refreshSignInState.
            UserPreferences.getInstance().putBoolean("PREFERENCE_HAS_UPLOAD_GOD_GUIDE", false);
            godGuideImage.setVisibility(View.GONE);
            openHeaderImage();
        } else if (id == R.id.tv_my_sign_in_data) {
            showCalendarDialog();
        } else if (id == R.id.tv_share_sign_in_daily) {
            // Sharing is skipped until loadSignInActivity has produced at least one activity.
            if (activityLists == null || activityLists.size() == 0) {
                return;
            }
            showSignInReceiveShareDialog(
                    activityLists, new YQSignInReceiveShareDialog.ShareResultListener() {
                @Override
                public void onShareResult(boolean result, String resultStr, int type) {

                }
            }, new YQSignInReceiveShareDialog.DismissListener() {
                @Override
                public void onDismissed() {

                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page event and A/B value are recorded before the layout is inflated. init must
        // follow setContentView because it looks up views.
        trackPageEvent("page_id", 9700);
        int abValue = PreferenceHelper.getInstance().getIntValue("KEY_AB_TEST_MY_COURSE_EXPOSE", 0);
        trackPageEvent("my_ab_test", abValue);
        setContentView(R.layout.activity_sign_in);
        init();
        hideKeyboardForView(findViewById(com.alsavik.questionbank.R.id.tool_bar));
    }

    @Override
    protected void onDestroy() {
        // Removing all callbacks stops a running balance animation, which would otherwise keep
        // posting to views of a destroyed activity.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onStart runs right after this method and refreshes the balance again through
        // refreshSignInState.
        if (isPrivacyAgreed) {
            return;
        }
        refreshDiamondCount();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning from another screen reloads tasks, sign-in data and
        // the photo.
        refreshSignInState();
        loadTaskCenter(0);
        loadScenePhoto();
    }

    public void openHomeWithTab(int position, int fromType) {
        ARouter.getInstance().build("/homeactivity/home")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .withString("INTENT_FORWARD_TAG", pageTitle)
                .withInt("INTENT_TAB_ID", position)
                .withInt("FROM_TYPE", fromType)
                .withBoolean("IS_FROM_LIGHT_VIDEO_DEEP_LINK", true)
                .navigation();
    }

    public void finishWithResult(int requesetCode) {
        // For this one origin, home is opened in a cleared task carrying the code. Otherwise the
        // code is returned as the result code and the screen closes.
        if (pageTitle != null && pageTitle.equals("YQLessonBuyDialog_WelfareLesson")) {
            ARouter.getInstance().build("/homeactivity/home")
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .withBoolean("INTENT_FROM_MINE", true)
                    .withInt("CODE", requesetCode)
                    .navigation();
        } else {
            setResult(requesetCode);
            finish();
        }

    }

    public void openHomeMyMission(int position) {
        ARouter.getInstance().build("/homeactivity/home")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .withString("INTENT_FORWARD_TAG", pageTitle)
                .withInt("CURRENT_INDEX", position)
                .withBoolean("IS_FROM_HOME_MY_MISSION_DEEP_LINK", true)
                .navigation();
    }

    public void openLessonList(int courseId) {
        ARouter.getInstance().build("/lesson/lesson_list")
                .withInt("INTENT_COURSE_ID", courseId)
                .withBoolean("INTENT_HOMEWORK_INDEX", true)
                .withString("INTENT_FORWARD_TAG", "站内信弹窗保留广告").navigation();
    }

    public void goSignIn() {
        // Users whose password setup is finished go to change password; everyone else goes to the
        // register-complete screen with request code 89.
        if (UserSession.getInstance().isUserPasswordFinished()) {
            openChangePassword();
        } else {
            openRegister();
        }
    }

    public void openRegister() {
        ARouter.getInstance().build("/login/register_complete").navigation(this, 89);
    }

    protected String getMarketUrl() {
        // Market URI for the package named here. openMarket opens it through ACTION_VIEW.
        return "market://details?id=com.alsavik.questionbank";
    }

    private void navigateVoucherCourses(ArrayList<Integer> courseIds, int voucherId) {
        // Course ids for voucher type 6 are first resolved by the server, and the course list
        // receives the returned ids. A failure only hides the loader.
        showLoading();
        Injection.provideVoucherRepository().getProtocolCourseIds(courseIds, new YQICourseCallback<YQProtocolGetCourseIdsModel>() {
            @Override
            public void onSuccess(YQProtocolGetCourseIdsModel body) {
                hideLoading();
                ARouter.getInstance().build("/course_list/list")
                        .withInt("VOUCHER_ID", voucherId)
                        .withIntegerArrayList("INTENT_RECOMMEND_COURSE_IDS", body.getCourseIds())
                        .navigation();
            }

            @Override
            public void onFailure(ApiException exception) {
                hideLoading();
            }
        });
    }

    private void loadCommodities(ArrayList<Integer> commodityIds) {
        Injection.provideCommdityRepository().getCommodityList(commodityIds, new YQICourseCallback<YQCommodityListsModel>() {
            @Override
            public void onSuccess(YQCommodityListsModel yqCommodityListsModel) {
                // Unlike the voucher course path, this request shows no loader. Failures go
                // through handleApiError.
                showCommodityList(yqCommodityListsModel.getCommodities());
            }

            @Override
            public void onFailure(ApiException exception) {
                handleApiError(YQSignInActivity.this, exception);
            }
        });
    }

    private void navigateCourseList(ArrayList<Integer> allowedIds, int voucherId) {
        // For voucher type 1, the allowed ids are passed directly as recommended courses along
        // with the voucher id.
        ARouter.getInstance().build("/course_list/list")
                .withInt("VOUCHER_ID", voucherId)
                .withIntegerArrayList("INTENT_RECOMMEND_COURSE_IDS", allowedIds)
                .navigation();
    }

    private void handleVoucherObject(YQVoucher voucher) {
        if (voucher == null) {
            return;
        }
        // A voucher with no allowed ids opens nothing.
        if (voucher.getAllowedObjectIds() == null || voucher.getAllowedObjectIds().size() == 0) {
            return;
        }
        // A single map id is opened directly through loadMapVoucher. Several ids open the mission
        // list together with the voucher id.
        if (voucher.getAllowedObjectIds().size() == 1) {
            loadMapVoucher(voucher.getAllowedObjectIds());
        } else {
            ARouter.getInstance().build("/voucher/mission")
                    .withIntegerArrayList("INTENT_MAP_IDS", voucher.getAllowedObjectIds())
                    .withInt("VOUCHER_ID", voucher.getVoucherId())
                    .navigation();
        }
    }
}
