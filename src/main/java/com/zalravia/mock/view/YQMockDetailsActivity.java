/*
 * Shows one mock-exam activity: it loads the details for the intent's activity id, optionally lets
 * the user switch group categories in a grid, and renders the chosen group's info, exam rows,
 * status button, reminder switch, PDF button and a pager of the other groups. Repository callbacks
 * write the mockGroup field, and most render helpers read that field rather than their argument,
 * so it is assigned before showGroupInfo runs. Clicks lead to registration, exam entry through
 * EnterExamClickListener, EnterExamCallback and MetaTimeCallback, score pages, retests and PDFs.
 * An RxBus subscription drives the login tip, and onRestart reloads the current group.
 */
package com.zalravia.mock.view;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.tabs.TabLayout;
import com.zalravia.R;
import com.zalravia.base.YQAdsDeepLinkActivity;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.analytics2.DisposableManager;
import com.zalravia.base.analytics2.EventPublisher;
import com.zalravia.base.analytics2.RxBus;
import com.zalravia.base.dialog.YQOpenPDFDialog;
import com.zalravia.base.fragment.YQAnimationScaleDialog;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.utils.CalendarUtils;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.LocaleManager;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.base.utils.ServerTimeProvider;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.TempFileDeleter;
import com.zalravia.base.utils.UserPreferences;
import com.zalravia.base.utils.permission.PermissionCallback;
import com.zalravia.base.utils.permission.PermissionManager;
import com.zalravia.base.view.YQDetailLayout;
import com.zalravia.base.view.YQMyGridView;
import com.zalravia.base.view.YQViewPager;
import com.zalravia.cache.MockExamDao;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.activitys.YQMockExam;
import com.zalravia.logicprocessor.model.activitys.YQMockGroup;
import com.zalravia.logicprocessor.model.activitys.api.YQActivityRepository;
import com.zalravia.logicprocessor.model.activitys.api.YQMockDetailsModel;
import com.zalravia.logicprocessor.model.activitys.api.YQMockEnterModel;
import com.zalravia.logicprocessor.model.activitys.api.YQMockListsModel;
import com.zalravia.logicprocessor.model.course.coursedata.YQPdfInfo;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.message.YQAd;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.privilege.YQUserPrivilege;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;
import com.zalravia.login.moduleSplash.YQLoginTipView;
import com.zalravia.mock.adapter.YQMockGroupCategoryAdapter;
import com.zalravia.mock.adapter.YQPastMockListPagerAdapter;
import com.zalravia.mock.dialog.YQMockDescriptionDialog;
import com.zalravia.mock.dialog.YQRetestBuyDialog;
import com.zalravia.mock.dialog.YQScoreBeforeDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

@Route(path = "/mock/details")
public class YQMockDetailsActivity extends YQBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Shared int constants, used as the absent id and initial pendingAction (0), the make-up flag
     * value and single-exam count (1), the first list index, and the 0 meaning no drawable in
     * setCompoundDrawables calls.
     */
    private static final int VALUE_ONE = 1;
    private static final int VALUE_ZERO = 0;
    private TextView signUpCountText;
    private TextView statusButton;
    private YQMyGridView gridView;
    private RelativeLayout analysisCourseLayout;
    private TextView analysisCourseDesc;
    private ImageView seePdfButton;
    private LinearLayout examListLayout;
    private TextView startTimeText;
    private TextView activityName;
    /**
     * Package-private because EnterExamClickListener reads it; replaced on every details load, and
     * the render helpers read this field rather than their argument.
     */
    YQMockGroup mockGroup;
    private String category;
    private YQMockDetailsModel detailsModel;
    private View emptyView;
    private LinearLayout remindLayout;
    private Switch remindSwitch;
    private LinearLayout changeRemindLayout;
    private TextView nextTimeText;
    private TabLayout tabLayout;
    private YQViewPager viewPager;
    private YQDetailLayout detailLayout;
    private YQMockGroupCategoryAdapter categoryAdapter;
    private YQPastMockListPagerAdapter pastMockAdapter;
    private boolean isVip;
    /**
     * Group id from the intent, 0 when absent; only used for the initial selection and first
     * details load in the category layout.
     */
    private int groupId;
    /**
     * Id of the group shown now; onRestart reloads it and handleDetailsModel reports it. It stays
     * 0 in the category layout when the intent id matches no group.
     */
    private int currentGroupId = 0;

    private int activityId;
    /**
     * Package-private so EnterExamClickListener can call getMockEnter; set in initData before any
     * load.
     */
    YQActivityRepository repository;
    /**
     * Intent position, -1 when absent; only passed to MockExamDao when exams are saved after
     * registration.
     */
    private int position;
    private String titleName;
    private int pendingAction = VALUE_ZERO;
    /**
     * Exam whose retest was last clicked; retestBuyListener reads it, since the buy dialog only
     * receives the crystal count.
     */
    private YQMockExam currentExam;
    /**
     * Kept so onDestroyHook can pass it to DisposableManager.
     */
    private Disposable subscription;

    public YQLoginTipView loginTipView;

    /**
     * Acts only on the diamond_buy view. After a successful make-up purchase it sets currentExam's
     * make-up value to 1 locally and rebuilds the exam rows from that data instead of reloading
     * the group; a failure only shows the error.
     */
    YQRetestBuyDialog.OnSelectedCallback retestBuyListener = view -> {
        if (view.getId() == R.id.diamond_buy) {
            showLoading();
            Injection.provideActivityRepository().getMockMakeUp(mockGroup.getId(), currentExam.getId(), new YQResponseCallback() {
                @Override
                public void onSuccess() {
                    hideLoading();
                    currentExam.setMakeUp(VALUE_ONE);
                    showExamList(mockGroup);
                }

                @Override
                public void onFailure(ApiException e) {
                    showError(YQMockDetailsActivity.this, e);
                }
            });
        }
    };

    /**
     * 用户查看考试报告
     */
    private final View.OnClickListener scoreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (checkFastClick()) {
                return;
            }
            if (needsPrivacyConsent()) {
                interceptBasicWithActivity(YQMockDetailsActivity.this, 997);
                return;
            }
            // The exam comes from the tag showExamList puts on each status view.
            YQMockExam mockExam = (YQMockExam) view.getTag();
            // 如果考试结束,直接跳转
            if (mockExam.isExamEnd()) {
                openScorePage(mockExam.getId(), mockGroup.getId(), mockExam.getEndTime());
            } else {
                // Before the end only a dialog with the formatted end time appears;
                // commitAllowingStateLoss lets it be added even after the activity state was
                // saved.
                FragmentManager fragmentManager = getFragmentManager();
                YQScoreBeforeDialog fragment = new YQScoreBeforeDialog();
                fragment.setWaitTime(mockExam.getFormatExamEndTime());
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(fragment, "before_score");
                transaction.commitAllowingStateLoss();
            }
        }
    };

    private final View.OnClickListener retestClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (checkFastClick()) {
                return;
            }
            // Same interception as the enter button with code 999; pendingAction is set to 1
            // before diverting.
            if (isPrivacyAgreed && !ResourceHelper.getInstance().isAbTestVisitor()) {
                pendingAction = VALUE_ONE;
                interceptBasicWithActivity(YQMockDetailsActivity.this, 999);
                return;
            }
            // Stored in the field rather than a local because retestBuyListener reads it later.
            currentExam = (YQMockExam) view.getTag();
            // 如果考试未结束,弹出需要花费水晶的dialog
            if (!currentExam.isExamEnd()) {
                showCrystalCostDialog(mockGroup.getCrystals(), currentExam.getEndTime());
            } else {
                // 判断是否已经补考
                if (currentExam.isCanMakeUp()) {
                    showLoading();
                    // Retest already allowed: fetch the exam and start it, passing the group's end
                    // time, not the exam's, as END_TIME.
                    repository.getMockEnter(currentExam.getId(), new YQICourseCallback<YQMockEnterModel>() {
                        @Override
                        public void onSuccess(YQMockEnterModel model) {
                            hideLoading();
                            startExercise(model.getExam(), model.getExam().getQuestions(), mockGroup.getId(), currentExam.getId(), mockGroup.getEndTime());
                        }

                        @Override
                        public void onFailure(ApiException e) {
                            showError(YQMockDetailsActivity.this, e);
                        }
                    });
                } else {
                    // 显示扣除水晶币的提示dialog
                    showRetestBuyDialog(mockGroup.getCrystals());
                }
            }
        }
    };

    private final View.OnClickListener registerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (checkFastClick()) {
                return;
            }
            showLoading();
            // On success the details reload and each exam of mockGroup is saved to MockExamDao
            // with the intent position, activity id, group id and the toolbar title.
            repository.getMockJoin(mockGroup.getId(), new YQResponseCallback() {
                @Override
                public void onSuccess() {
                    hideLoading();
                    showToast(getString(R.string.successful_registration));
                    loadMockDetails(mockGroup.getId());
                    for (YQMockExam mockExam : mockGroup.getExams()) {
                        new MockExamDao().saveExam(position, activityId, mockGroup.getId(), mockExam, titleName);
                    }
                }

                @Override
                public void onFailure(ApiException e) {
                    showError(YQMockDetailsActivity.this, e);
                }
            });
        }
    };

    /**
     * One instance for the activity's life; it reads mockGroup at click time, so it acts on
     * whichever group is loaded then.
     */
    private final View.OnClickListener enterExamClickListener = new EnterExamClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPageEvent("page_id", 1600);
        setContentView(R.layout.activity_group_layout);
        // initData runs first because it sets repository and activityId, which loadActivityDetails
        // uses; the views must exist before any load callback renders into them.
        initData();
        initToolbar2();
        initViews();
        loadActivityDetails();
    }

    /**
     * 点击模考简介显示dialog
     */
    private void showDescriptionDialog() {
        // Uses the support fragment manager, while the other dialogs here go through the platform
        // getFragmentManager.
        androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = new YQMockDescriptionDialog();
        Bundle bundle = new Bundle();
        bundle.putString("SHARE_EXAM_DESC ", mockGroup.getNewNotice());
        androidx.fragment.app.FragmentTransaction ft = fragmentManager.beginTransaction();
        fragment.setArguments(bundle);
        ft.add(fragment, "descriptionDialog");
        ft.commitAllowingStateLoss();
    }

    private void initToolbar2() {
        initToolbarTitle();
        initActionBar();
        showTitleDivider();
        setTitleText(R.string.rule_description);
        setTitleVisibility(View.GONE);
        // The title comes from the intent, not the loaded group; registration also stores it with
        // each saved exam.
        titleName = getIntent().getStringExtra("title_name");
        setTextTitleText(titleName);
    }

    /**
     * Shown for a retest while the exam is still running, with the crystal cost and the exam end
     * time as arguments.
     */
    private void showCrystalCostDialog(int crystals, long endTime) {
        FragmentManager fragmentManager = getFragmentManager();
        YQAnimationScaleDialog fragment = new YQAnimationScaleDialog();
        fragment.setHideLayer(true);
        fragment.setRetest(true);
        Bundle bundle = new Bundle();
        bundle.putInt("ARG_COST_COUNT", crystals);
        bundle.putLong("ARG_TIME", endTime);
        fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(fragment, "no_animation");
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void resumePendingEnter() {
        if (pendingAction == VALUE_ONE && currentExam != null && mockGroup != null) {
            // 如果考试未结束,弹出需要花费水晶的dialog
            if (!currentExam.isExamEnd()) {
                showCrystalCostDialog(mockGroup.getCrystals(), currentExam.getEndTime());
            } else {
                // 判断是否已经补考
                if (currentExam.isCanMakeUp()) {
                    showLoading();
                    repository.getMockEnter(currentExam.getId(), new YQICourseCallback<YQMockEnterModel>() {
                        @Override
                        public void onSuccess(YQMockEnterModel model) {
                            hideLoading();
                            startExercise(model.getExam(), model.getExam().getQuestions(), mockGroup.getId(), currentExam.getId(), mockGroup.getEndTime());
                        }

                        @Override
                        public void onFailure(ApiException e) {
                            showError(YQMockDetailsActivity.this, e);
                        }
                    });
                } else {
                    // 显示扣除水晶币的提示dialog
                    hideLoading();
                    if (mockGroup == null) {
                        return;
                    }
                    showRetestBuyDialog(mockGroup.getCrystals());
                }
            }
        }
    }

    private void enableRemind() {
        remindSwitch.setChecked(true);
        // Preference key is the group name followed by its id, e.g. name A and id 12 give
        // KEY_MOCK_REMINDA12; restoreRemindState and the toggle use the same key.
        String key = mockGroup.getName() + mockGroup.getId();
        UserPreferences.getInstance().putBoolean("KEY_MOCK_REMIND" + key, true);
        showToast("开考前10分钟将提醒您");

        for (YQMockExam exam : mockGroup.getExams()) {
            // Start times are in seconds: subtracting 600 moves ten minutes earlier and ×1000
            // converts to milliseconds, e.g. 1,000,000 s becomes 999,400,000 ms. One event per
            // exam; the group name passed here is the value the off toggle passes to
            // deleteEventsByTitle.
            CalendarUtils.addEvent(YQMockDetailsActivity.this,
                    mockGroup.getName(),
                    getString(R.string.calendar_mock_prompt),
                    (exam.getStartTime() - 60 * 10) * 1000L,
                    false);
        }
    }

    /**
     * Fetches one group by activity and group id. On success mockGroup is replaced before
     * showGroupInfo, whose helpers read the field, and only then loadMockLists runs, which
     * excludes the current group by that field's id. Used for the first category load, category
     * switches, registration and onRestart.
     */
    private void loadMockDetails(final int groupId) {
        showLoading();
        repository.getMockDetails(activityId, groupId, new YQICourseCallback<YQMockDetailsModel>() {
            @Override
            public void onSuccess(YQMockDetailsModel model) {
                hideLoading();
                mockGroup = model.getMockGroup();
                showGroupInfo(model.getMockGroup());
                loadMockLists();  // 加载其他模考列表
            }

            @Override
            public void onFailure(ApiException e) {
                showError(YQMockDetailsActivity.this, e);
            }
        });
    }

    /**
     * First load, always with group id 0; handleDetailsModel then picks the category layout or the
     * single-group layout.
     */
    private void loadActivityDetails() {
        showLoading();
        repository.getMockDetails(activityId, VALUE_ZERO, new YQICourseCallback<YQMockDetailsModel>() {
            @Override
            public void onSuccess(YQMockDetailsModel model) {
                hideLoading();
                handleDetailsModel(model);
            }

            @Override
            public void onFailure(ApiException e) {
                showError(YQMockDetailsActivity.this, e);
            }
        });
    }


    /**
     * Needs mockGroup and category set; the returned groups minus the current one fill the
     * past-mock pager, and an empty result shows the empty view.
     */
    private void loadMockLists() {
        Injection.provideActivityRepository().getMockLists(activityId,
                category,
                new YQICourseCallback<YQMockListsModel>() {
                    @Override
                    public void onSuccess(YQMockListsModel model) {
                        hideLoading();
                        setupPastMockPager(model.getGroupsExceptCurrent(mockGroup.getId())); // 设置其他模考列表
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        showError(YQMockDetailsActivity.this, e);
                    }
                });
    }

    /**
     * Subscribes to String events on RxBus: MAP_REFRESH_EXERCISE_DATA rechecks the login tip and
     * reloads its data, MAP_FINISH_ONE_MOCK notifies the tip only when it exists, and other
     * strings are ignored.
     */
    @Override
    public void initViews29() {
        super.initViews29();
        // Registered with DisposableManager and also kept in the field for onDestroyHook.
        DisposableManager.addDisposable(subscription = RxBus.getInstance().toObservable(String.class)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String type) throws Exception {
                        switch (type) {
                            case "MAP_REFRESH_EXERCISE_DATA":
                                refreshLoginTip();
                                loginTipView.refreshData();
                                break;
                            case "MAP_FINISH_ONE_MOCK":
                                YQLoginTipView loginTip = loginTipView;
                                if (loginTip != null) {
                                    loginTip.onMockFinished();
                                }
                                break;
                            default:
                                break;
                        }

                    }
                }));
    }

    /**
     * 显示模考分组信息
     *
     * @param group 当前模考分组
     */
    private void showGroupInfo(YQMockGroup group) {
        activityName.setText(group.getName());
        signUpCountText.setText(getString(R.string.number_has_sign_up, group.getUserJoinCount()));
        // 有公告时显示
        if (!TextUtils.isEmpty(group.getNewNotice())) {
            setTitleVisibility(View.VISIBLE);
        } else {
            setTitleVisibility(View.GONE);
        }
        //判断是否显示看整场解析直播课
        if (group.isShowMockAnalysisCourseTip()) {
            analysisCourseLayout.setVisibility(View.VISIBLE);
            // isVip is set before updateAnalysisCourseTip because that method reads it.
            isVip = group.isVip();
            updateAnalysisCourseTip();
        } else {
            analysisCourseLayout.setVisibility(View.GONE);
        }
        //如果没有考试内容，则不显示模考列表
        if (group.isExamsEmpty()) {
            // No exams: the button is hidden and old rows cleared, while the PDF, status and
            // next-time helpers are skipped, so those views keep their earlier state.
            statusButton.setVisibility(View.GONE);
            examListLayout.removeAllViews();
        } else {
            statusButton.setVisibility(View.VISIBLE);
            //显示"开考时间"
            String dateString = ServerTimeProvider.getInstance().getWeekdayNameFromTimestamp(group.getExams().get(0).getStartTime() + "");
            String monthDayString = ServerTimeProvider.getInstance().formatChineseMonthDayShort(group.getExams().get(0).getStartTime());
            startTimeText.setText(getString(R.string.mock_start_time, monthDayString, dateString));
            showExamList(group);
            // These helpers read the mockGroup field, not group, so callers assign the field
            // first.
            updatePdfButtonVisibility();
            updateStatusButton();
            updateNextTime();
        }
    }


    private void updateNextTime() {
        // Shown only after the group ended and a non-zero next time exists. Current time goes from
        // milliseconds to seconds to match the next time; when both format to the same date only
        // hour and minute show, otherwise the full date and minute.
        if (mockGroup.getGroupStatus() == YQMockGroup.GroupStatus.EXAM_END && mockGroup.getNextTime() != 0) {
            nextTimeText.setVisibility(View.VISIBLE);
            String newString = ServerTimeProvider.getInstance().formatChineseDate(System.currentTimeMillis() / 1000);
            if (ServerTimeProvider.getInstance().formatChineseDate(mockGroup.getNextTime()).equals(newString)) {
                nextTimeText.setText(getString(R.string.next_mock_start_time, ServerTimeProvider.getInstance().formatHourMinuteShort(mockGroup.getNextTime())));
            } else {
                nextTimeText.setText(getString(R.string.next_mock_start_time, ServerTimeProvider.getInstance().formatDateTimeMinute(mockGroup.getNextTime())));
            }

        } else {
            nextTimeText.setVisibility(View.GONE);
        }
    }

    private void handleDetailsModel(YQMockDetailsModel model) {
        // 判断活动是否结束
        if (model.isMockActivityEnd()) {
            // Ended activity: only the end dialog appears and no group is rendered.
            showEndHintDialog();
            return;
        }
        //判断是否显示分类
        if (model.isShowMockGroupCategory()) {
            // Category layout: the grid gets all groups, the initial selection is made, and
            // details load for the intent's group id as passed, including 0.
            gridView.setVisibility(View.VISIBLE);
            detailsModel = model;
            setupGridAdapter(); // 设置课程分类
            selectInitialGroup();  //进入页面时,传入的group_id有值,则选择第一次显示
            loadMockDetails(groupId);
        } else {//只有一场模考，没有分类
            // Single group: rendered straight from this response, with no second details request.
            mockGroup = model.getMockGroup();
            currentGroupId = mockGroup.getId();
            category = mockGroup.getCategory();
            showGroupInfo(model.getMockGroup());
            loadMockLists();
        }
        // Reports currentGroupId, which is still 0 in the category layout when the intent id
        // matched no group.
        trackPageEvent("group_id", currentGroupId);
    }

    /**
     * The positive button finishes the activity; the negative one does nothing, leaving the page
     * open without a group.
     */
    private void showEndHintDialog() {
        showConfirmDialog(R.string.prompt, getString(R.string.mock_end_hint),
                R.string.i_know, R.string.stop_exam,
                (d, w) -> finish(),
                (d, w) -> {

                });
    }

    /**
     * Resets text colour, background, reminder row and visibility on each call, then applies the
     * group status. Cases that re-resolve a colour write into colorValue, which the final
     * setTextColor applies; FREE_JOIN and ENTER_EXAM keep the default colour and are the only
     * cases that enable the button and attach a listener.
     */
    private void updateStatusButton() {
        TypedValue colorValue = new TypedValue();
        TypedValue backgroundValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.color_ffffff_e0e0e0, colorValue, true);
        statusButton.setTextColor(ContextCompat.getColor(this, colorValue.resourceId));
        getTheme().resolveAttribute(R.attr.com_act_together_group_exam_button_drawable, backgroundValue, true);
        statusButton.setBackgroundResource(backgroundValue.resourceId);
        //先隐藏，只有等待开考时才显示
        remindLayout.setVisibility(View.GONE);
        statusButton.setVisibility(View.VISIBLE);
        signUpCountText.setText(getString(R.string.number_has_sign_up, mockGroup.getUserJoinCount()));
        switch (mockGroup.getGroupStatus()) {
            case FREE_JOIN: {//免费参加
                statusButton.setEnabled(true);
                statusButton.setText(getString(R.string.free_registration));
                statusButton.setOnClickListener(registerClickListener);
            }
            break;
            case EXAM_END: {//考试结束
                statusButton.setText(getString(R.string.end_of_this_exam));
                statusButton.setEnabled(false);
                getTheme().resolveAttribute(R.attr.color_d7d7d7_414141, colorValue, true);
            }
            break;
            case WAIT_BEGIN: {//等待开考
                statusButton.setEnabled(false);
                getTheme().resolveAttribute(R.attr.color_d7d7d7_7c7c7c, colorValue, true);
                statusButton.setText(getString(R.string.waiting_for_examination));
                remindLayout.setVisibility(View.VISIBLE);
                // Waiting: the button gives way to the reminder row, and the switch reflects the
                // saved preference.
                statusButton.setVisibility(View.GONE);
                //修改统计显示
                signUpCountText.setText(getString(R.string.number_has_sign_up1, mockGroup.getUserJoinCount()));
                //restore remind state
                restoreRemindState();
            }
            break;
            case ENTER_EXAM: {//进入考试
                statusButton.setEnabled(true);
                statusButton.setText(getString(R.string.enter_the_examination_room));
                statusButton.setOnClickListener(enterExamClickListener);
            }
            break;
            case SUBMIT: {//已交卷
                statusButton.setEnabled(false);
                getTheme().resolveAttribute(R.attr.color_d7d7d7_414141, colorValue, true);
                statusButton.setText(getString(R.string.hand_the_paper_wait_end));// 交卷,等待活动结束
            }
            break;
        }
        statusButton.setTextColor(ContextCompat.getColor(this, colorValue.resourceId));
    }


    /**
     * Reads the intent extras: position defaults to -1, activity and group ids to 0; both ids are
     * reported as page events at once.
     */
    private void initData() {
        repository = Injection.provideActivityRepository();
        pageTitle = getIntent().getStringExtra("INTENT_FORWARD_TAG");
        position = getIntent().getIntExtra("INTENT_POSITION", -1);
        activityId = getIntent().getIntExtra("activity_id", VALUE_ZERO);
        groupId = getIntent().getIntExtra("group_id", VALUE_ZERO);
        trackPageEvent("activity_id", activityId);
        trackPageEvent("group_id", groupId);
    }

    // 设置课程分类
    private void setupGridAdapter() {
        // Needs detailsModel set; selects position 0 first, which selectInitialGroup may move.
        categoryAdapter.setItems(detailsModel.getGroups());
        gridView.setAdapter(categoryAdapter);
        categoryAdapter.setSelectedPosition(0);
    }

    /**
     * With a positive intent id the first matching group becomes current and its position
     * selected, but mockGroup is only set when the details load returns; with no match nothing
     * changes and position 0 stays selected. Otherwise the model's own group becomes mockGroup and
     * current.
     */
    private void selectInitialGroup() {
        if (groupId > 0) {
            for (int i = 0; i < detailsModel.getGroups().size(); i++) {
                if (groupId == detailsModel.getGroups().get(i).getId()) {
                    currentGroupId = groupId;
                    category = detailsModel.getGroups().get(i).getCategory();
                    categoryAdapter.setSelectedPosition(i);
                    break;
                }
            }
        } else {
            mockGroup = detailsModel.getMockGroup();
            currentGroupId = mockGroup.getId();
            category = mockGroup.getCategory();
            categoryAdapter.setSelectedPosition(0);
        }
    }

    private void initViews() {
        startTimeText = findViewById(R.id.start_time_text);
        activityName = findViewById(R.id.mock_activity_name);
        gridView = findViewById(R.id.grid_view);
        gridView.setOnItemClickListener(this);
        categoryAdapter = new YQMockGroupCategoryAdapter(this);
        signUpCountText = findViewById(R.id.number_sign_up);
        analysisCourseLayout = findViewById(R.id.layout_mock_analysis_course);
        analysisCourseDesc = findViewById(R.id.mock_analysis_course_desc);
        examListLayout = findViewById(R.id.layout_exam_list);
        statusButton = findViewById(R.id.button_status);
        remindSwitch = findViewById(R.id.switch_open_to_remind);
        changeRemindLayout = findViewById(R.id.ll_change_remind);
        remindLayout = findViewById(R.id.ll_remind);
        seePdfButton = findViewById(R.id.see_pdf);
        seePdfButton.setOnClickListener(this);

        nextTimeText = findViewById(R.id.course_next_time);
        tabLayout = findViewById(com.alsavik.questionbank.R.id.tabs);
        viewPager = findViewById(com.alsavik.questionbank.R.id.view_pager);
        detailLayout = findViewById(R.id.detail_layout);
        emptyView = findViewById(R.id.empty_view);
        remindSwitch.setChecked(false);

        loginTipView = findViewById(R.id.login_tip_view);
        // 点击父布局切换开考提醒
        changeRemindLayout.setOnClickListener(view -> {
            // Turning off clears the preference, unchecks the switch and deletes calendar events
            // by group name. Turning on keeps the switch off and the preference false; only
            // enableRemind, after permission, checks it and stores true, so a denied request
            // leaves it off.
            String key = mockGroup.getName() + mockGroup.getId();
            if (remindSwitch.isChecked()) {
                UserPreferences.getInstance().putBoolean("KEY_MOCK_REMIND" + key, false);
                remindSwitch.setChecked(false);

                if (mockGroup != null) {
                    CalendarUtils.deleteEventsByTitle(this, mockGroup.getName());
                }

            } else {
                //在PermissionCallback里再设置为checked
                remindSwitch.setChecked(false);
                UserPreferences.getInstance().putBoolean("KEY_MOCK_REMIND" + key, false);
                requestCalendarPermission();
            }
        });

    }

    /**
     * Tries the deep-link handler first, with the group id and Integer.MAX_VALUE as the YQAd
     * values; only an unmatched URL falls back to the web view route with sharing on and the group
     * id as ad id.
     */
    private void openCourseWeb(String courseUrl, int mockGroupId) {
        YQAdsDeepLinkActivity deepLinkHandler = new YQAdsDeepLinkActivity(this,
                "模考详情页购课广告", new YQAd(mockGroupId, Integer.MAX_VALUE), isVip);

        boolean handledDeepLink = deepLinkHandler.matchDeepLink(courseUrl);
        // 跳转课程详情页
        if (!handledDeepLink) {
            ARouter.getInstance().build("/base/web_view").withString("INTENT_FORWARD_TAG", "YQTogetherActivityGroup")
                    .withString("URL", courseUrl)
                    .withBoolean("INTENT_SHARE", true)
                    .withInt("INTENT_AD_ID", mockGroupId)
                    .navigation();
        }
    }

    /**
     * Rebuilds one row per exam on every call, so callers can rerun it after data changes, as the
     * make-up purchase does. Each status case may override colour and background, and the exam is
     * tagged on the status view for the score and retest listeners.
     */
    private void showExamList(YQMockGroup mockGroup) {
        examListLayout.removeAllViews();
        TypedValue colorValue = new TypedValue();
        TypedValue backgroundValue = new TypedValue();
        for (YQMockExam mockExam : mockGroup.getExams()) {
            getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, colorValue, true);
            // Both TypedValues are reused across rows, so colour is re-resolved and the background
            // reset per row; a background resource of 0 removes any background, so a row without a
            // status background does not inherit the previous row's.
            backgroundValue.resourceId = 0;
            View itemView = LayoutInflater.from(this).
                    inflate(R.layout.exam_time_layout, null, false);
            TextView examTime = itemView.findViewById(R.id.exam_start_time);
            View top = itemView.findViewById(R.id.top);
            TextView examName = itemView.findViewById(R.id.exam_name);
            TextView examStatus = itemView.findViewById(R.id.exam_status);
            examTime.setText(getString(R.string.date_split,mockExam.getFormatExamStartTime(), mockExam.getFormatExamEndTimeDeductHalfHour()));
            examName.setText(mockExam.getCourse());
            examStatus.setTag(mockExam);
            //只有第一场显示置顶布局
            if (mockGroup.getExams().indexOf(mockExam) != VALUE_ZERO) {
                top.setVisibility(View.GONE);
            }

            switch (mockExam.getExamStatus(mockGroup)) {
                case NOT_JOIN: {
                    getTheme().resolveAttribute(R.attr.color_999999_7c7c7c, colorValue, true);
                    examStatus.setText(R.string.no_entry);
                }
                break;
                case HAS_JOIN: {
                    examStatus.setText(R.string.already_enter);
                }
                break;
                case IN_EXAM: {
                    getTheme().resolveAttribute(R.attr.color_27c2b2_e0e0e0_38b0fb_e0e0e0, colorValue, true);
                    examStatus.setText(R.string.examination);
                }
                break;
                case RESULT_IN_EXAM:
                case RESULT: {
                    getTheme().resolveAttribute(R.attr.act_change_address_see_button_bg_drawable, backgroundValue, true);
                    getTheme().resolveAttribute(R.attr.color_ffffff_ffffff, colorValue, true);
                    examStatus.setText(getString(R.string.score_result));
                    examStatus.setOnClickListener(scoreClickListener);
                }
                break;
                case MAKE_UP: {
                    getTheme().resolveAttribute(R.attr.dialog_mock_item_province_bg_drawable, backgroundValue, true);
                    getTheme().resolveAttribute(R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe, colorValue, true);

                    // An allowed make-up shows the go-retest label with no icon; otherwise the
                    // retest label carries the diamond cost icon, and retestClickListener decides
                    // between buying and starting.
                    if (mockExam.isCanMakeUp()) {
                        examStatus.setCompoundDrawablesWithIntrinsicBounds(VALUE_ZERO, VALUE_ZERO, VALUE_ZERO, VALUE_ZERO);
                        examStatus.setText(R.string.go_retest);
                    } else {
                        examStatus.setText(R.string.retest);
                        TypedValue drawableValue = new TypedValue();
                        getTheme().resolveAttribute(R.attr.act_together_group_retest_cost_diamond_icon, drawableValue, true);
                        examStatus.setCompoundDrawablesWithIntrinsicBounds(drawableValue.resourceId, VALUE_ZERO, VALUE_ZERO, VALUE_ZERO);
                    }
                    examStatus.setOnClickListener(retestClickListener);
                }
                break;
                default:
                    break;
            }
            examStatus.setTextColor(ContextCompat.getColor(this, colorValue.resourceId));
            examStatus.setBackgroundResource(backgroundValue.resourceId);
            examListLayout.addView(itemView);
        }
    }

    /**
     * Returns false when the tip view is absent; otherwise returns the tip's own check on the page
     * parameters.
     */
    public boolean refreshLoginTip() {
        if (loginTipView != null) {
            return loginTipView.checkShow((HashMap) getPageParams());
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // Rapid taps only get a toast and are otherwise ignored.
        if (ClickThrottle.isRapidClick()) {
            showToastRes(R.string.fast_text);
            return;
        }
        int id = view.getId();
        if (id == R.id.side_text_title) {// 点击简介,显示Dialog
            showDescriptionDialog();
        } else if (id == R.id.see_pdf) {
            // The button only becomes visible when the PDF list is non-empty, so reading the first
            // entry relies on that.
            YQPdfInfo pdf = mockGroup.getPdfList().get(VALUE_ZERO);

            // With exactly one exam, a downloaded file opens the shelf directly, and a missing one
            // needs a network connection before the download dialog; with several exams the shelf
            // opens at once.
            if (mockGroup.getExams().size() == VALUE_ONE) {
                if (isPdfDownloaded(pdf)) {
                    openPdfList();
                } else {
                    if (!NetworkUtils.isNetworkConnected()) {
                        showNoNetworkToast();
                        return;
                    }
                    openPdfDialog(pdf);
                }
            } else {
                openPdfList();
            }
        } else if (id == R.id.click_to_watch) {// 跳转课程详情
            openCourseWeb(mockGroup.getCourseUrl(), mockGroup.getId());
        }
    }

    /**
     * Null or empty: tabs and pager are hidden and the empty view shown. Otherwise a new adapter
     * is built on each call, and the detail layout scrolls with the first page's fragment,
     * switched on every page change.
     */
    private void setupPastMockPager(List<YQMockGroup> mockGroups) {
        if (mockGroups == null || mockGroups.isEmpty()) {
            tabLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            pastMockAdapter = new YQPastMockListPagerAdapter(getSupportFragmentManager(), this, mockGroups);
            viewPager.setAdapter(pastMockAdapter);
            tabLayout.setupWithViewPager(viewPager);
            setupTabs(tabLayout);
            detailLayout.setScrollerContainer(pastMockAdapter.getFragment(0));
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    detailLayout.setScrollerContainer(pastMockAdapter.getFragment(position));
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    /**
     * Hidden first; shown only when the group is joined, the PDF list is non-empty and the flag
     * holds. The loop overwrites the flag each pass, e.g. statuses RESULT then HAS_JOIN end false;
     * with no exams it stays false.
     */
    private void updatePdfButtonVisibility() {
        seePdfButton.setVisibility(View.GONE);

        // 只看最后一场考试的状态
        boolean hasJoinedExam = false;
        for (YQMockExam mockExam : mockGroup.getExams()) {
            switch (mockExam.getExamStatus(mockGroup)) {
                case IN_EXAM:
                case RESULT_IN_EXAM:
                case RESULT:
                case MAKE_UP:
                    hasJoinedExam = true;
                    break;
                default:
                    hasJoinedExam = false;
                    break;
            }
        }

        if (mockGroup.isJoinExam() && hasJoinedExam && !mockGroup.getPdfList().isEmpty()) {
            seePdfButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Gives each tab the custom layout and styles only the first as selected, matching the pager's
     * first page; the listener then colours a selected tab and greys an unselected one. typedValue
     * is shared by all lookups, each result being used right after it is resolved.
     */
    private void setupTabs(TabLayout tabLayout) {
        TypedValue typedValue = new TypedValue();
        for (int i = 0; i < pastMockAdapter.getTitles().size(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(R.layout.tab_item_past_mock);

                getTheme().resolveAttribute(R.attr.color_ffffff_e0e0e0, typedValue, true);
                View view = tab.getCustomView();
                if (view != null) {
                    TextView text = view.findViewById(R.id.text);
                    if (i == 0) {
                        text.setSelected(true);
                        text.setTextColor(ContextCompat.getColor(this, typedValue.resourceId));
                    }
                    text.setText(pastMockAdapter.getTitle(i));
                }
            }
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                if (view != null) {
                    TextView text = view.findViewById(R.id.text);
                    text.setSelected(true);
                    getTheme().resolveAttribute(R.attr.color_ffffff_ffffff, typedValue, true);
                    text.setTextColor(ContextCompat.getColor(YQMockDetailsActivity.this, typedValue.resourceId));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                if (view != null) {
                    TextView text = view.findViewById(R.id.text);
                    text.setSelected(false);
                    getTheme().resolveAttribute(R.attr.color_9b9b9b_a0a0a0, typedValue, true);
                    text.setTextColor(ContextCompat.getColor(YQMockDetailsActivity.this, typedValue.resourceId));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Prepares the questions and opens the exercise page. When MockExamDao holds a record for this
     * exam, stored answers are merged into the fresh questions by id: time, correctness and answer
     * always, score only for non-subjective questions. Without a record the exercise starts at
     * index 0.
     */
    private void startExercise(YQMockExam currentExam,
                               ArrayList<YQQuestion> questions,
                               int mockGroupId,
                               int mockExamId,
                               long endTime) {
        YQQuestion question;
        try {

            //补答
            int currentPosition = 0;
            boolean hasAnswer;
            if (new MockExamDao().hasExam(mockExamId)) {
                //数据库找到目标模考记录
                List<YQQuestion> answerQuestionList = new MockExamDao().getQuestions(mockExamId);
                // Starts at the last index and drops to the first question without a non-empty
                // stored answer, e.g. five questions with answers for 0, 1 and 3 give 2; all
                // answered keeps 4.
                currentPosition = questions.size() - 1;
                for (int i = 0; i < questions.size(); i++) {
                    hasAnswer = false;
                    question = questions.get(i);
                    for (YQQuestion answerQuestion : answerQuestionList) {
                        if (question.getId() == answerQuestion.getId()) {
                            //改变活数据的问题倒计时和正确
                            hasAnswer = !TextUtils.isEmpty(answerQuestion.getUserAnswer());
                            question.setAnswerTime(answerQuestion.getAnswerTime());
                            question.setCorrect(answerQuestion.getCorrect());
                            question.setUserAnswer(answerQuestion.getUserAnswer());
                            // 非主观题记录分数
                            if (!question.isSubjective()) {
                                question.setUserScore(answerQuestion.getUserScore());
                            }
                        }
                    }
                    if (!hasAnswer && i < currentPosition) {
                        currentPosition = i;
                    }
                }
            }

            // The questions and the exam as JSON are handed to StudyDataManager before the
            // exercise page opens.
            StudyDataManager.getInstance().setQuestions(questions);
            StudyDataManager.getInstance().setLabel(YQGsonUtils.toJson(currentExam));
            String string = YQGsonUtils.toJson(currentExam);
            JSONObject jsonObject = new JSONObject(string);
            jsonObject.remove("questions");
            jsonObject.remove("question_types");
            jsonObject.remove("pdfs");
            // 按题目渲染类型选择 H5 或原生练习页
            if (AppMetaConfig.getInstance().getQuestionRenderTypeH5List().contains(LocaleManager.getCurrentLocale())) {
                // Only the native page receives CURRENT_INDEX; the H5 page gets the same ids and
                // end time with no resume position.
                ARouter.getInstance().build("/exam/exercise")
                        .withString("INTENT_FORWARD_TAG", "YQTogetherActivityGroup")
                        .withInt("MISSION_ID", 0)
                        .withInt("FROM_TYPE", 12)
                        .withInt("MOCK_GROUP_ID", mockGroupId)
                        .withInt("MOCK_EXAM_ID", mockExamId)
                        .withLong("END_TIME", endTime).navigation();
            } else {
                ARouter.getInstance().build("/exam/exercise/test")
                        .withString("INTENT_FORWARD_TAG", "YQTogetherActivityGroup")
                        .withInt("MISSION_ID", 0)
                        .withInt("FROM_TYPE", 12)
                        .withInt("MOCK_GROUP_ID", mockGroupId)
                        .withInt("MOCK_EXAM_ID", mockExamId)
                        .withInt("CURRENT_INDEX", currentPosition)
                        .withLong("END_TIME", endTime).navigation();
            }
        } catch (Exception e) {
            // Failures are only printed; navigation is the last step, so any earlier exception,
            // including JSON parsing, means no exercise page opens.
            e.printStackTrace();
        }
    }

    /**
     * Package-private and final so MetaTimeCallback can open the waiting page; serverTime is the
     * value from the config repository.
     */
    final void startWaitActivity(long startTime,
                                 long endTime,
                                 int mockGroupId,
                                 String mockName,
                                 long serverTime,
                                 YQMockExam mockExam) {
        ARouter.getInstance().build("/mock/wait")
                .withLong("START_TIME", startTime)
                .withLong("END_TIME", endTime)
                .withInt("GROUP_ID", mockGroupId)
                .withString("TITLE_NAME", mockName)
                .withLong("SERVER_TIME", serverTime)
                .withParcelable("INTENT_EXTRA_STRING", mockExam).navigation();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the group shown last whenever the activity comes back from being stopped.
        loadMockDetails(currentGroupId);
    }

    @Override
    public void onResume(){
        super.onResume();
        // Rechecks the login tip on every resume, before posting the refresh event.
        refreshLoginTip();
        EventPublisher.getInstance().postIfLoggedIn("MAP_REFRESH_EXERCISE_DATA");
    }

    //打开PDF的书架页
    private void openPdfList() {
        ARouter.getInstance().build("/mock/pdf_list")
                .withString("INTENT_FORWARD_TAG", "YQMockListItemDialog_AllMockActivity")
                .withParcelableArrayList("INTENT_TO_PDF_LIST", mockGroup.getPdfList())
                .navigation();
    }

    private void openScorePage(int examId, int mockGroupId, long endTime) {
        ARouter.getInstance().build("/mock/score")
                .withString("INTENT_FORWARD_TAG", "YQTogetherActivityGroup")
                .withInt("exam_id", examId)
                .withInt("group_id", mockGroupId)
                .withLong("end_time", endTime)
                .navigation();
    }

    private void openPdfDialog(YQPdfInfo pdf) {
        FragmentManager fm = getFragmentManager();
        YQOpenPDFDialog dialog = new YQOpenPDFDialog(pdf, true);
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(dialog, "openPDFDialog");
        ft.commitAllowingStateLoss();
    }

    /**
     * Looks for a file under the lecture subdirectory named by the URL's last path segment, e.g.
     * a/b/c.pdf checks c.pdf; a URL without slashes uses the whole string. A null info or empty
     * URL counts as not downloaded.
     */
    private boolean isPdfDownloaded(YQPdfInfo info) {
        if (info != null) {
            String pdfUrl = info.getPdfUrl();
            if (!TextUtils.isEmpty(pdfUrl)) {
                String pdfName = pdfUrl.substring(pdfUrl.lastIndexOf("/") + 1);
                String dirPath = new TempFileDeleter().getOrCreateSubdir("/lecture/") + File.separator + pdfName;
                File file = new File(dirPath);

                return file.exists();
            }
        }
        return false;
    }

    /**
     * Skipped with no group or while finishing. Non-VIP users see only the description; VIP users
     * also see a VIP name from the group or, when that is empty, from the first entry of the
     * user's VIP list.
     */
    private void updateAnalysisCourseTip() {
        if (mockGroup == null || isFinishing()) {
            return;
        }

        analysisCourseDesc.setText(R.string.mock_analysis_live_course);
        TextView vipName = findViewById(com.alsavik.questionbank.R.id.analysis_course_vip_name);
        if (!isVip) {
            vipName.setVisibility(View.GONE);
            return;
        }
        vipName.setVisibility(View.VISIBLE);
        String vipMockDetailName = mockGroup.getVipName();
        if (TextUtils.isEmpty(vipMockDetailName)) {
            vipMockDetailName = YQUserPrivilege.getInstance().getVipListModel().getList().get(0).getName();
        }
        vipName.setText(getString(R.string.vip_mock_analysis_course, vipMockDetailName));
    }

    /**
     * The stored value defaults to 0, and 0 or 1 allow a shortcut: below API 23 (M) or with
     * READ_CALENDAR already held it stores 1 and enables the reminder at once. Any other value or
     * a missing permission leads to a rationale request for read and write access; granting
     * enables the reminder, denial does nothing.
     */
    private void requestCalendarPermission() {
        int pref = PreferenceHelper.getInstance().getInt("PREFERENCE_CALENDAR_MOCK_REMIND", 0);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && (pref == VALUE_ONE || pref == VALUE_ZERO)) {
            PreferenceHelper.getInstance().putInt("PREFERENCE_CALENDAR_MOCK_REMIND", VALUE_ONE);
            enableRemind();
            return;
        }

        if (PermissionManager.getInstance().hasAllPermissions(this, new String[]{"android.permission.READ_CALENDAR"})
                && (pref == VALUE_ONE || pref == VALUE_ZERO)) {
            PreferenceHelper.getInstance().putInt("PREFERENCE_CALENDAR_MOCK_REMIND", VALUE_ONE);
            enableRemind();
            return;
        }

        PermissionManager.getInstance().requestPermissionsWithRationale(this,
                new String[]{"android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR"},
                new String[]{"PREFERENCE_CALENDAR_MOCK_REMIND"},
                new PermissionCallback() {
                    @RequiresApi(api = Build.VERSION_CODES.N)
                    @Override
                    public void onAllPermissionsGranted() {
                        enableRemind();
                    }

                    @Override
                    public void onPermissionDenied(String file) {
                    }
                },
                getString(R.string.allow_to_turn_on_your_calendar_privileges),
                getString(R.string.you_can_receive_test_start_reminders));
    }


    /**
     * Reads the name-plus-id key the toggle and enableRemind write; an absent key means off.
     */
    private void restoreRemindState() {
        String key = mockGroup.getName() + mockGroup.getId();
        boolean open = UserPreferences.getInstance().getBoolean2("KEY_MOCK_REMIND" + key, false);
        if (open) {
            remindSwitch.setChecked(true);
        } else {
            remindSwitch.setChecked(false);
        }
    }

    /**
     * Only the crystal cost goes in the arguments; retestBuyListener takes the exam to buy from
     * currentExam.
     */
    private void showRetestBuyDialog(int crystals) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        YQRetestBuyDialog fragment = new YQRetestBuyDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("ARG_COST_COUNT", crystals);
        fragment.setArguments(bundle);
        fragment.setListener(retestBuyListener);
        ft.add(fragment, "retestBuyDialog");
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onDestroyHook() {
        super.onDestroyHook();
        // Passes the stored subscription to DisposableManager at teardown.
        DisposableManager.addDisposableSafely(subscription);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid only shows in the category layout; mockGroup is null until the first details
        // load returns. Each guard shows the same retry toast.
        if (detailsModel == null || mockGroup == null) { // 保护措施
            showToastRes(R.string.data_exception_retry);
            return;
        }
        if (detailsModel.getGroups() == null || detailsModel.getGroups().isEmpty()) { // 保护措施
            showToastRes(R.string.data_exception_retry);
            return;
        }
        if (position >= detailsModel.getGroups().size()) { // 保护措施
            showToastRes(R.string.data_exception_retry);
            return;
        }
        if (detailsModel.getGroups().get(position) == null) { // 保护措施
            showToastRes(R.string.data_exception_retry);
            return;
        }
        //相同课的group_id不切换
        if (detailsModel.getGroups().get(position).getId() == mockGroup.getId()) {
            return;
        }
        // Selection, currentGroupId and category change before the reload, because loadMockLists
        // reads category and onRestart reads currentGroupId.
        categoryAdapter.setSelectedPosition(position);
        currentGroupId = detailsModel.getGroups().get(position).getId();
        category = detailsModel.getGroups().get(position).getCategory();
        loadMockDetails(currentGroupId);
    }
}
