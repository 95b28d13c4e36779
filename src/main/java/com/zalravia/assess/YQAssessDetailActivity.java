/*
 * Shows one user's assessment result (correct rate, speed, question count and grouped levels) and
 * lets the user switch assessment, refresh it, share it, or jump to practice and mock exams.
 * onCreate reads the launch mode from the intent and calls loadAssessDetail(1). A successful load
 * stores detailModel and goes through showAssessDetail, which fills the list and picks a stats
 * layout from the evaluation status. Except in request mode 2, it then fetches the full assessment
 * list to fill exam, testType, activityIds and mapIds. Switching or refreshing calls startAssess,
 * which gets a new userAssessId before loading details again; refresh (mode 3) repeats
 * loadAssessDetail through pollHandler with growing delays until the status is 2, 3 or 4 or the
 * counter reaches its cap, and a per-user start time kept in UserPreferences rate-limits both
 * actions.
 */
package com.zalravia.assess;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalravia.R;
import com.zalravia.assess.adapter.YQAssessDetailExpendAdapter;
import com.zalravia.base.ShareBaseActivity;
import com.zalravia.base.view.YQCustomListView;
import com.zalravia.base.adapter.YQScreeningListAdapter;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.dialog.YQCommonDialog;
import com.zalravia.base.fragment.YQBottomAssessShareDialog;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.UserPreferences;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.base.view.DropDownPopup;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.activitys.api.YQActivityListsModel;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.user.YQAllAssessModel;
import com.zalravia.logicprocessor.model.user.YQAssessDetailModel;
import com.zalravia.logicprocessor.model.user.YQAssessShareBean;
import com.zalravia.logicprocessor.model.user.YQStartAssessModel;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Routed as "/assess/detail"; the caller picks the mode through the INTENT_FORWARD_TAG extra and
 * passes USER_ASSESS_ID.
 */
@Route(path = "/assess/detail")
public class YQAssessDetailActivity extends ShareBaseActivity {

    /**
     * Starts as the USER_ASSESS_ID intent extra and is replaced by each successful startAssess;
     * loadAssessDetail sends it through String.valueOf, so a null value goes out as "null".
     */
    private String userAssessId;

    private TextView correctRateView;

    private TextView speedView;

    private TextView questionCountView;

    private TextView updateTimeView;

    private YQCustomListView listView;

    private TextView historyView;

    private TextView noteContentView;

    private TextView titleView;

    /**
     * Created by the first successful startAssess; schedulePoll posts nothing while it is null, so
     * the initial mode-1 load never polls.
     */
    private Handler pollHandler;

    private YQAssessDetailExpendAdapter expendAdapter;

    private YQScreeningListAdapter screeningAdapter;

    /**
     * Request flag passed to getUserAssessDetail, set by readIntentExtras: 0 when opened from
     * history, 1 otherwise.
     */
    private int assessType = 0;

    /**
     * True only for the first-assessment launch tag; it changes which list position is preselected
     * and how statuses 0 and 1 are shown.
     */
    private boolean firstAssess = false;

    /**
     * True for the history launch tag; history views skip status dialogs and only sync the
     * selected entry from the assess list.
     */
    private boolean fromHistory = false;

    /**
     * Theme values for the popup's close icon and title color, resolved again before each popup
     * toggle.
     */
    private TypedValue closeAttrValue;

    private TypedValue colorAttrValue;

    /**
     * Display titles in the same order as allAssessModel.getAllAssess(), so a popup row position
     * doubles as an index into that list.
     */
    private ArrayList<String> assessTitles;

    /**
     * Title of the current assessment, used to highlight the matching popup row.
     */
    private String selectedAssessTitle;

    /**
     * Holds the popup after its first creation through bindScreeningPopup, so later toggles reuse
     * the same instance.
     */
    private PopupWindow screeningPopup;

    private YQAssessDetailModel detailModel;

    private YQAllAssessModel allAssessModel;

    private View footerView;

    /**
     * Id of the selected assessment package, sent by startAssess and matched in
     * refreshAssessModel.
     */
    private String assessId;

    private String exam;

    /**
     * Question-bank ids passed to the map list; only overwritten with non-null values, so an entry
     * without ids keeps the previous ones.
     */
    private ArrayList<Integer> mapIds;

    private String testType;

    /**
     * Poll attempt counter, starting at 1 and used as the key into pollDelays; schedulePoll only
     * posts while it is below 6, so loadAssessDetail sets it to 10 to post no more polls once a
     * final status arrives.
     */
    final int[] pollCount = {1};

    /**
     * Delay in milliseconds before each poll, keyed by attempt number and filled by
     * initPollDelays.
     */
    SparseArray<Long> pollDelays = new SparseArray<>();

    /**
     * Activity ids used by openMockExam; kept from the previous selection when the new entry has
     * none.
     */
    private List<Integer> activityIds = new ArrayList<>();
    /**
     * Resume timestamp in milliseconds; any value up to 0 means the next recordDuration call
     * starts a new interval instead of measuring one.
     */
    private long startMillis = -1L;
    /**
     * Length in milliseconds of the latest resumed interval, set by recordDuration during onPause.
     */
    private long stayDuration = 1L;

    /**
     * Handles a row tap in the assessment popup; the position indexes
     * allAssessModel.getAllAssess() directly because assessTitles is built from that list in the
     * same order.
     */
    private AdapterView.OnItemClickListener screeningItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            if (screeningAdapter.getItems() != null) {
                // Rate limit: compares this user's last stored start time (0 if none) with the
                // current server time in seconds; a new assessment may start only once the
                // interval has passed.
                if (TimeUtils.getInstance().isIntervalPassed(UserPreferences.getInstance().getLong2("LAST_START_ASSESS_TIME" + UserSession.getInstance().getId(), 0L), TimeUtils.getInstance().getServerTimeSeconds())) {
                    selectedAssessTitle = (String) screeningAdapter.getItem(position);
                    screeningAdapter.setSelectedPosition(position);
                    screeningAdapter.notifyDataSetChanged();
                    exam = allAssessModel.getAllAssess().get(position).getExam();
                    testType = allAssessModel.getAllAssess().get(position).getTestType();
                    assessId = allAssessModel.getAllAssess().get(position).getId();
                    // The new selection is applied and started only when the entry has activity
                    // ids; mapIds are copied only if they are present too.
                    if (allAssessModel.getAllAssess().get(position).getActivityIds() != null) {
                        activityIds = allAssessModel.getAllAssess().get(position).getActivityIds();
                        if (allAssessModel.getAllAssess().get(position).getMapIds() != null) {
                            mapIds = allAssessModel.getAllAssess().get(position).getMapIds();
                        }
                        // Stored so bindViews shows this title the next time the page opens;
                        // buildAssessTitle reads the exam and testType just copied.
                        UserPreferences.getInstance().putString("USER_ASSESS_NAME", buildAssessTitle());
                        titleView.setText(getString(R.string.assess_detail_title, buildAssessTitle()));
                        // Mode 2 marks a switch: startAssess may go through the history detail,
                        // and showAssessDetail will not reload the assess list afterwards.
                        startAssess(2);
                        screeningPopup.dismiss();
                    }
                } else {
                    // Too frequent: close the popup and show a dialog whose button only dismisses
                    // it.
                    screeningPopup.dismiss();
                    showForceOrNormalDialog(R.string.evaluation_is_to_frequent,
                            getString(R.string.evaluation_back_late), YQAssessDetailActivity.this, R.string.known, 0, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                }
            }
        }
    };

    /**
     * Dispatches taps on the page's buttons by view id; checkFastClick drops repeated taps before
     * any branch runs.
     */
    public void onClick(View view) {
        // 防重复点击
        if (checkFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.assess_back) {
            finish();
        } else if (id == R.id.assess_share) {
            // Sharing builds its content from the values now on screen; with no network only a
            // toast is shown.
            if (NetworkUtils.isNetworkAvailable()) {
                showAssessShareDialog(buildShareBean(), new YQBottomAssessShareDialog.ShareListener() {
                    @Override
                    public void onShared(boolean shared, String platformName,int rewardCount) {

                    }
                }, new YQBottomAssessShareDialog.DismissListener() {
                    @Override
                    public void onDismissed() {

                    }
                });
            } else {
                showToastRes(R.string.no_network_message);
            }
        } else if (id == R.id.tv_assess_detail_history) {
            if (NetworkUtils.isNetworkAvailable()) {
                openHistory();
            } else {
                showToastRes(R.string.no_network_message);
            }
        } else if (id == R.id.tv_assess_detail_brush_the_question) {
            if (NetworkUtils.isNetworkAvailable()) {
                // Practice and mock clicks both log the page parameters plus click_type from
                // getClickType under their own event ids, 1902 and 1903, before navigating.
                Map<String, String> assessHashMap = getPageParams();
                assessHashMap.put("click_type", String.valueOf(getClickType()));

                ActiveLogHelper.logWithParams(1902, assessHashMap);
                openMapList();
            } else {
                showNoNetworkToast();
            }
        } else if (id == R.id.tv_assess_detail_go_to_the_mold_test) {
            if (NetworkUtils.isNetworkAvailable()) {
                Map<String, String> assessHashMap = getPageParams();
                assessHashMap.put("click_type", String.valueOf(getClickType()));
                ActiveLogHelper.logWithParams(1903, assessHashMap);
                openMockExam();
            } else {
                showNoNetworkToast();
            }
        } else if (id == R.id.assess_title) {
            if (NetworkUtils.isNetworkAvailable()) {
                // Passing the stored popup, which is null before the first open, lets
                // toggleScreeningPopup create it once and reuse it afterwards.
                toggleScreeningPopup(view, screeningPopup);
            }
        } else if (id == R.id.tv_assess_detail_update_time) {
            if (NetworkUtils.isNetworkAvailable()) {
                // Refresh flow: an info dialog first, then the rate-limit check. If allowed,
                // confirming the in-evaluation dialog resets the poll counter to 1 and starts a
                // mode-3 assessment that polls for the result; if refused, confirming the
                // too-frequent dialog closes the page.
                showNegativeDialog(this, R.string.refresh_test_results, getString(R.string.refresh_test_results_time),
                        R.string.known, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (TimeUtils.getInstance().isIntervalPassed(UserPreferences.getInstance().getLong2("LAST_START_ASSESS_TIME" + UserSession.getInstance().getId(), 0L), TimeUtils.getInstance().getServerTimeSeconds())) {
                                    showForceOrNormalDialog(R.string.in_the_evaluation,
                                            getString(R.string.in_the_evaluation_content), YQAssessDetailActivity.this, R.string.known, 1, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    pollCount[0] = 1;
                                                    startAssess(3);
                                                }
                                            });
                                } else {
                                    showForceOrNormalDialog(R.string.evaluation_is_to_frequent,
                                            getString(R.string.evaluation_back_late), YQAssessDetailActivity.this, R.string.known, 1, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    finish();
                                                }
                                            });
                                }
                            }
                        });
            } else {
                showToastRes(R.string.no_network_message);
            }
        }
    }

    /**
     * Refreshes the popup adapter's items from assessTitles and records the popup only the first
     * time, so screeningPopup keeps the first instance.
     */
    private void bindScreeningPopup(PopupWindow pop) {
        screeningAdapter.setItems(assessTitles);
        if (screeningPopup == null) {
            screeningPopup = pop;
        }
    }

    /**
     * Must run after setContentView and readIntentExtras, since it looks up views and reads
     * firstAssess and fromHistory to set the first title.
     */
    private void bindViews() {
        correctRateView = findViewById(R.id.tv_assess_detail_correct_rate);
        speedView = findViewById(R.id.tv_assess_detail_speed);
        questionCountView = findViewById(R.id.tv_assess_detail_question_count);
        updateTimeView = findViewById(R.id.tv_assess_detail_update_time);
        listView = findViewById(R.id.lv_assess_detail);
        historyView = findViewById(R.id.tv_assess_detail_history);
        LayoutInflater inflater = getLayoutInflater();
        // Footer holding the assessment notes; it is added after setAdapter, and showAssessDetail
        // makes it visible once group data exists.
        footerView = inflater.inflate(R.layout.layout_assess_foot, null);
        noteContentView = footerView.findViewById(R.id.tv_assess_detail_assess_note_content);
        titleView = findViewById(R.id.assess_title);

        expendAdapter = new YQAssessDetailExpendAdapter(this);
        listView.setAdapter(expendAdapter);
        listView.addFooterView(footerView);
        // Outside the history launch, the title comes from the last name stored under
        // USER_ASSESS_NAME, empty if none; history views set their title later in showHistoryView.
        if (firstAssess || !fromHistory) {
            titleView.setText(getString(R.string.assess_detail_title, UserPreferences.getInstance().getString2("USER_ASSESS_NAME", "")));
        }
    }

    /**
     * exam may be null. The prefix is the short form for teacher certification or
     * recruitment, empty for other exams, and testType follows it.
     */
    private String buildAssessTitle() {
        String titlePrefix = "";
        if (getString(R.string.teacher_certification).equals(exam)) {
            titlePrefix = getString(R.string.teacher_certification_reduce);
        } else if (getString(R.string.teacher_recruitment).equals(exam)) {
            titlePrefix = getString(R.string.teacher_recruitment_reduce);
        }
        String finalTitle = "";
        if ((titlePrefix + testType).length() != 0) {
            finalTitle = titlePrefix + testType;
        }
        return finalTitle;
    }

    /**
     * Encodes the selection for tracking. Example: an exam equal to the teacher_certification
     * string with testType equal to the written string gives 0, any other testType gives 1; other
     * exams give 2 for written and 3 otherwise; a null exam or testType gives 0.
     */
    private int getTestTypeCode() {
        int code = 0;
        if (exam != null && testType != null) {
            if (exam.equals(getString(R.string.teacher_certification))) {
                code = testType.equals(getString(R.string.written)) ? 0 : 1;
            } else {
                if (testType.equals(getString(R.string.written))) {
                    code = 2;
                } else {
                    code = 3;
                }
            }
        }
        return code;
    }

    /**
     * Needs activityIds from the selected assessment; it fetches the activity list for them and
     * opens the mock competition page, or shows a toast when there are no ids or the returned list
     * is null.
     */
    private void openMockExam() {
        if (activityIds != null && !activityIds.isEmpty()) {
            Injection.provideUserRepository().getActivityHomeLists(activityIds, new YQICourseCallback<YQActivityListsModel>() {
                @Override
                public void onSuccess(YQActivityListsModel activityListsModel) {
                    // The reply can arrive while the page is finishing; returning early keeps it
                    // from updating a closing activity.
                    if (isFinishing()) {
                        return;
                    }
                    if (activityListsModel.getActivityList() == null) {
                        showToast("暂时没有模考信息");
                    } else {
                        openMockCompetition(activityListsModel);
                    }
                }

                @Override
                public void onFailure(ApiException e) {
                    showToast(e.getMessage());
                }
            });
        } else {
            showToastRes(R.string.no_assess_mock);
        }
    }

    private void openHistory() {
        ARouter.getInstance().build("/assess/history")
                .withString("INTENT_FORWARD_TAG", "INTENT_FORWARD_ASSESS_SPECIAL_HISTORY")
                .navigation(this);
    }


    /**
     * Opens the question-bank map list for mapIds with request code 53, or shows a toast when
     * there are none.
     */
    private void openMapList() {
        if (mapIds != null && !mapIds.isEmpty()) {
            ARouter.getInstance().build("/homeactivity/map_list").withString("INTENT_FORWARD_TAG",
                    "INTENT_FORWARD_ASSESS_DETAIL_ASSESS").withIntegerArrayList("INTENT_MAP_IDS",
                    mapIds).navigation(YQAssessDetailActivity.this, 53);
        } else {
            showToastRes(R.string.no_assess_question_bank);
        }
    }

    /**
     * Passes the full activity list as parcelables inside a bundle; the forward tag goes both into
     * the bundle and in as its own extra.
     */
    private void openMockCompetition(final YQActivityListsModel yqActivityListsModel) {

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("mock_list", yqActivityListsModel.getAllActivityList());
        bundle.putString("INTENT_FORWARD_TAG", "INTENT_FORWARD_ASSESS_COMPETITION");
        ARouter.getInstance().build("/mock/competition")
                .withString("INTENT_FORWARD_TAG",
                        "INTENT_FORWARD_ASSESS_COMPETITION")
                .with(bundle)
                .navigation();
    }

    private TypedValue resolveColorAttr() {
        return ThemeViewHelper.getInstance().resolveThemeValue(this, R.attr.color_06c1ae_e0e0e0_38b0fb_e0e0e0);
    }

    private TypedValue resolveCloseAttr() {
        return ThemeViewHelper.getInstance().resolveThemeValue(this, R.attr.act_assess_close);
    }

    /**
     * Puts drawableId as the title's right-side icon and clears the other three sides.
     */
    private void setTitleDrawable(int drawableId, int colorId) {
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableId, 0);
    }

    /**
     * Prepares the popup state (resolved theme values, an empty title list and a selectable
     * screening adapter), all of which must exist before the title is first tapped.
     */
    private void initAdapters() {
        closeAttrValue = resolveCloseAttr();
        colorAttrValue = resolveColorAttr();
        assessTitles = new ArrayList<>();
        screeningAdapter = new YQScreeningListAdapter(this);
        screeningAdapter.setSelectable(true);
    }

    /**
     * Maps the overall evaluation status to the logged click_type: status 3 gives 1, status 4
     * gives 2, and any other status, or no detail yet, gives 0.
     */
    private int getClickType() {
        int clickType = 0;
        if (detailModel == null) {
            return clickType;
        }
        switch (detailModel.getEvaluationStatus()) {
            case 3:
                // 无数据
                clickType = 1;
                break;
            case 4:
                // 过期
                clickType = 2;
                break;
            case 0:
            case 1:
            case 2:
        }

        return clickType;
    }

    /**
     * Loads the stored history result for assessId, sending the server time in seconds and the
     * server time passed through subtractEpochOffset. If the reply has no "assess_history" object
     * it falls back to loadAssessDetail in the same mode; otherwise it replaces the detail inside
     * the existing detailModel, so an earlier successful loadAssessDetail must have set
     * detailModel.
     */
    private void loadHistoryDetail(final int requestMode) {
        final long epochSeconds = TimeUtils.getInstance().getServerTimeSeconds();
        final long epochOffset = TimeUtils.getInstance().subtractEpochOffset(TimeUtils.getInstance().getServerTimeSeconds());

        Injection.provideUserRepository().getAssessHistoryDetail(epochSeconds, epochOffset, String.valueOf(assessId),
                new YQICourseCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject assessJSON) {
                        if (isFinishing()) {
                            return;
                        }
                        if (assessJSON == null || assessJSON.optJSONObject("assess_history") == null) {
                            loadAssessDetail(requestMode);
                        } else {
                            YQAssessDetailModel.UserAssessDetailBean bean = YQGsonUtils.fromJson(assessJSON.optJSONObject("assess_history"),
                                    YQAssessDetailModel.UserAssessDetailBean.class);
                            detailModel.setUserAssessDetail(bean);
                            showAssessDetail(requestMode);
                        }

                    }

                    @Override
                    public void onFailure(ApiException e) {
                        showToast(e.getMessage());
                    }
                });

    }

    /**
     * 开始测评
     */
    private void startAssess(final int i) {

        // Asks the server to start an assessment for the current exam, testType and assessId; i is
        // the request mode handed on to the detail load, and the returned userAssessId is what
        // loadAssessDetail fetches next.
        Injection.provideUserRepository().getUserStartAssess(
                exam,
                testType,
                assessId,
                new YQICourseCallback<YQStartAssessModel>() {
                    @Override
                    public void onSuccess(YQStartAssessModel yqStartAssessModel) {
                        if (isFinishing()) {
                            return;
                        }
                        userAssessId = yqStartAssessModel.getUserAssessId();
                        // The handler is created here so that polls can be posted; it lives for
                        // the rest of the page and its pending posts are removed in onDestroy.
                        if (pollHandler == null) {
                            pollHandler = new Handler();
                        }
                        // A switch (mode 2) whose start status is 1 shows the stored history
                        // result first; every other case loads the current detail.
                        if (yqStartAssessModel.getUserAssessStatus() == 1 && i == 2) {
                            loadHistoryDetail(i);
                        } else {
                            loadAssessDetail(i);
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        showToast(e.getMessage());
                    }
                });
    }

    /**
     * Fetches the detail for userAssessId and assessType. Modes 1 and 2 show it directly. Mode 3
     * shows it only when the status is 2, 3 or 4 and then sets pollCount to 10; any other status,
     * or a failure, schedules another poll.
     */
    private void loadAssessDetail(final int requestMode) {
        Injection.provideUserRepository().getUserAssessDetail(
                String.valueOf(userAssessId),
                assessType,
                new YQICourseCallback<YQAssessDetailModel>() {
                    @Override
                    public void onSuccess(YQAssessDetailModel assessDetail) {

                        if (isFinishing()) {
                            return;
                        }
                        detailModel = assessDetail;
                        // Stores the creation time as this user's last start time; every
                        // rate-limit check compares against it.
                        UserPreferences.getInstance().putLong("LAST_START_ASSESS_TIME" + UserSession.getInstance().getId(), assessDetail.getUserAssessDetail().getCreateTime());
                        if (requestMode == 1) {
                            showAssessDetail(requestMode);
                        } else if (requestMode == 2) {
                            showAssessDetail(requestMode);
                        } else if (requestMode == 3) {
                            if ((detailModel.getUserAssessDetail().getEvaluationStatus() == 2) ||
                                    (detailModel.getUserAssessDetail().getEvaluationStatus() == 3) ||
                                    (detailModel.getUserAssessDetail().getEvaluationStatus() == 4)) {
                                showAssessDetail(requestMode);
                                pollCount[0] = 10;
                            } else {
                                schedulePoll();
                            }
                        }
                        // The share button is made visible here, after detailModel has been set,
                        // since buildShareBean reads it.
                        findViewById(R.id.assess_share).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        showToast(e.getMessage());
                        if (requestMode == 3) {
                            schedulePoll();
                        }
                    }
                });
    }


    /**
     * Loads every assessment package; history views only sync the selected entry, while other
     * views rebuild the title, arrow and popup list.
     */
    private void loadAllAssess() {
        Injection.provideUserRepository().getUserAllAssess(new YQICourseCallback<YQAllAssessModel>() {
            @Override
            public void onSuccess(YQAllAssessModel allAssessModel) {
                if (isFinishing()) {
                    return;
                }
                if (fromHistory) {
                    refreshAssessModel(allAssessModel);
                } else {
                    handleAssessList(allAssessModel);
                }
            }

            @Override
            public void onFailure(ApiException e) {
                showToast(e.getMessage());
            }
        });
    }

    /**
     * Delays for poll attempts 1 to 6: immediately, then 1, 3, 5 and 10 minutes, then one hour.
     */
    private void initPollDelays() {
        pollDelays.clear();
        pollDelays.put(1, 0L);
        pollDelays.put(2, 60000L);
        pollDelays.put(3, 180000L);
        pollDelays.put(4, 300000L);
        pollDelays.put(5, 600000L);
        pollDelays.put(6, 3600000L);
    }

    /**
     * Builds share content from the screen: the title from buildAssessTitle, correct rate and
     * speed read back from their TextViews, and up to five group lines. Example: seven groups give
     * five "group——level" lines followed by "......"; three groups give three lines. An empty
     * level title is replaced with the evaluation_empty string.
     */
    private YQAssessShareBean buildShareBean() {
        YQAssessShareBean shareBean = new YQAssessShareBean();
        shareBean.setExam(buildAssessTitle());
        shareBean.setCorrectRate(correctRateView.getText().toString());
        shareBean.setSpeed(speedView.getText().toString());
        StringBuilder builder = new StringBuilder();
        if (detailModel.isAssessDetailListNotEmpty()) {
            for (int index = 0; index < detailModel.getUserAssessDetail().getEvaluationGroupData().size(); index++) {
                if (index >= 5) {
                    builder.append("......");
                    break;
                }
                String level;
                if (TextUtils.equals(detailModel.getUserAssessDetail().getEvaluationGroupData().get(index).getLevelTitle(), "")) {
                    level = getString(R.string.evaluation_empty);
                } else {
                    level = detailModel.getUserAssessDetail().getEvaluationGroupData().get(index).getLevelTitle();
                }
                builder.append(getString(R.string.assess_group, detailModel.getUserAssessDetail().getEvaluationGroupData()
                        .get(index).getName())).append("——").append(level).append("\n");
            }
        }
        shareBean.setRange(builder.toString());

        return shareBean;
    }

    /**
     * Makes entry index the current selection: copies exam and testType, records the test type
     * code, turns tracking back on (onCreate turned it off), starts page tracking and saves the
     * title. Ids are copied only when present.
     */
    private void selectAssess(YQAllAssessModel allAssessModel, int index) {
        exam = allAssessModel.getAllAssess().get(index).getExam();
        testType = allAssessModel.getAllAssess().get(index).getTestType();
        trackPageEvent("test_type", getTestTypeCode());
        setSkipTracking(false);
        trackPageStart();
        UserPreferences.getInstance().putString("USER_ASSESS_NAME", buildAssessTitle());
        if (allAssessModel.getAllAssess().get(index).getActivityIds() != null) {
            activityIds = allAssessModel.getAllAssess().get(index).getActivityIds();
        }
        if (allAssessModel.getAllAssess().get(index).getMapIds() != null) {
            mapIds = allAssessModel.getAllAssess().get(index).getMapIds();
        }
    }

    /**
     * Applies the assess list on non-history views by getAssessListCount. 0 shows a toast. 1
     * removes the title arrow, disables the title tap and selects the last entry with status 1,
     * else the first. 2 shows the arrow, makes the title tappable, selects INTENT_ASSESS_POSTION
     * on first assessment or otherwise the last entry whose id equals detailModel's assessId, then
     * rebuilds the popup titles. Any other value only stores the model.
     */
    private void handleAssessList(YQAllAssessModel allAssessModel) {

        TypedValue typedValue = new TypedValue();
        this.allAssessModel = allAssessModel;
        switch (allAssessModel.getAssessListCount()) {
            case 0:
                showToast("暂时没有测评包");
                break;
            case 1:
                titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                titleView.setClickable(false);
                int index = 0;
                for (int i = 0; i < allAssessModel.getAllAssess().size(); i++) {
                    if (allAssessModel.getAllAssess().get(i).getStatus() == 1) {
                        // 当前进行的测评
                        index = i;
                    }
                }

                selectAssess(allAssessModel, index);
                titleView.setText(getString(R.string.assess_detail_title, buildAssessTitle()));
                break;
            case 2:
                // Resolving the theme attribute yields the resource id of the open-arrow drawable
                // for the current theme.
                getTheme().resolveAttribute(R.attr.act_assess_open, typedValue, true);
                titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, typedValue.resourceId, 0);
                titleView.setClickable(true);
                int position = 0;

                if (firstAssess) {
                    position = getIntent().getIntExtra("INTENT_ASSESS_POSTION", 0);
                } else {
                    for (int i = 0; i < allAssessModel.getAllAssess().size(); i++) {
                        if (allAssessModel.getAllAssess().get(i).getId().equals(detailModel.getAssessId())) {
                            position = i;
                        }
                    }
                }

                selectAssess(allAssessModel, position);
                titleView.setText(getString(R.string.assess_detail_title, buildAssessTitle()));
                assessTitles.clear();
                for (YQAllAssessModel.AllAssessBean bean : allAssessModel.getAllAssess()) {
                    String testTypeTitle = "";
                    // Uses the same prefix rule as buildAssessTitle so each popup title can equal
                    // selectedAssessTitle, which lets toggleScreeningPopup find the row to
                    // highlight.
                    if (bean.getExam().equals(getString(R.string.teacher_certification))) {
                        testTypeTitle = getString(R.string.teacher_certification_reduce);
                    } else if (bean.getExam().equals(getString(R.string.teacher_recruitment))) {
                        testTypeTitle = getString(R.string.teacher_recruitment_reduce);
                    }
                    assessTitles.add(testTypeTitle + bean.getTestType());
                }
                selectedAssessTitle = buildAssessTitle();
                break;
            default:
        }
    }

    /**
     * Acts only when the detail and its group list are non-empty. It fills the list adapter and
     * assessId, then either shows history stats or sets the red-dot flag and handles the
     * evaluation status. Unless the mode is 2, where the list was already loaded for the popup, it
     * reloads the assess list when the network is available.
     */
    private void showAssessDetail(final int requestMode) {

        if (detailModel.isAssessDetailNotEmpty()) {
            if (detailModel.isAssessDetailListNotEmpty()) {
                // 有数据情况，显示脚布局--底部注释
                footerView.setVisibility(View.VISIBLE);
                assessId = detailModel.getAssessId();
                expendAdapter.setItems(detailModel.getUserAssessDetail().getEvaluationGroupData());
                expendAdapter.setDetailModel(detailModel);
                expendAdapter.notifyDataSetChanged();

                if (firstAssess) {
                    // Per-user flag, set to true whenever a non-history result is shown.
                    UserPreferences.getInstance().putBoolean("ASSESS_RED_DOT" + UserSession.getInstance().getId(), true);
                    handleEvaluationStatus(requestMode);
                } else if (fromHistory) {
                    updateTimeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    showHistoryView();
                } else {
                    UserPreferences.getInstance().putBoolean("ASSESS_RED_DOT" + UserSession.getInstance().getId(), true);
                    handleEvaluationStatus(requestMode);
                }

                if (requestMode != 2) {
                    if (!NetworkUtils.isNetworkAvailable()) {
                        return;
                    }
                    loadAllAssess();
                }
            }

        }
    }

    /**
     * History path: selects the entry whose id equals assessId, which showAssessDetail set just
     * before loading the list; a null model changes nothing.
     */
    private void refreshAssessModel(YQAllAssessModel allAssessModel) {
        if (allAssessModel != null) {
            this.allAssessModel = allAssessModel;
            for (int i = 0; i < allAssessModel.getAllAssess().size(); i++) {
                if (assessId.equals(allAssessModel.getAllAssess().get(i).getId())) {
                    selectAssess(allAssessModel, i);
                }
            }
        }
    }

    /**
     * History views hide the history button, take their title from INTENT_HISTORY_ASSESS_TITLE and
     * show no status dialogs; status 3 gets dashed stats.
     */
    private void showHistoryView() {
        historyView.setVisibility(View.GONE);
        titleView.setText(getString(R.string.assess_detail_title, getIntent().getStringExtra("INTENT_HISTORY_ASSESS_TITLE")));
        if (detailModel.getEvaluationStatus() == 3) {
            showEmptyStats();
        } else {
            showNormalStats();
        }
    }


    /**
     * Enlarges each whole value by the given proportion through relativeSizeSpan: showNormalStats
     * uses 4.0 or 5.0, showUpdateOnlyStats 5.0 and showEmptyStats 6.0.
     */
    private void setStats(String correctRateValue, String speedValue, float proportion) {
        Spanned correctRate = StringUtils.getInstance().relativeSizeSpan(this, correctRateValue, 0, correctRateValue.length(), proportion);
        Spanned speed = StringUtils.getInstance().relativeSizeSpan(this, speedValue, 0, speedValue.length(), proportion);

        correctRateView.setText(correctRate);
        speedView.setText(speed);
    }


    /**
     * Touches that reach the popup's content view itself dismiss the popup; returning true
     * consumes them.
     */
    private void setDismissOnTouch(final PopupWindow pop, View menuParent) {
        menuParent.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (pop != null) {
                    pop.dismiss();
                }
                return true;
            }
        });
    }

    /**
     * Opens the assessment popup below anchor, or closes it if it is showing. On first use it
     * builds a full-screen DropDownPopup, wires row clicks and touch dismissal, stores it through
     * bindScreeningPopup and highlights the last row whose title equals selectedAssessTitle, or
     * row 0. Later calls reuse the stored popup. Showing switches the title to the close icon, and
     * the dismiss listener restores the open arrow.
     */
    @SuppressLint("InflateParams")
    private void toggleScreeningPopup(View anchor, final PopupWindow pop) {
        closeAttrValue = resolveCloseAttr();
        colorAttrValue = resolveColorAttr();
        if (pop == null) {
            PopupWindow popupWindow = new DropDownPopup(YQAssessDetailActivity.this);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            View menuView = getLayoutInflater().inflate(R.layout.popupwindow_screening_add_assess, null);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    TypedValue arrowValue = new TypedValue();
                    getTheme().resolveAttribute(R.attr.act_assess_open, arrowValue, true);
                    // Resolves into the shared colorAttrValue and overwrites it;
                    // toggleScreeningPopup resolves it again before each use.
                    getTheme().resolveAttribute(R.attr.color_666666_7c7c7c, colorAttrValue, true);
                    setTitleDrawable(arrowValue.resourceId, colorAttrValue.resourceId);
                }
            });
            popupWindow.setContentView(menuView);

            ListView assessMenuList = menuView.findViewById(R.id.listview);
            assessMenuList.setOnItemClickListener(screeningItemClickListener);
            setDismissOnTouch(popupWindow, menuView);
            bindScreeningPopup(popupWindow);
            assessMenuList.setAdapter(screeningAdapter);
            int position = 0;
            for (int i = 0; i < assessTitles.size(); i++) {
                if (assessTitles.get(i).equals(selectedAssessTitle)) {
                    position = i;
                }
            }
            screeningAdapter.setSelectedPosition(position);
            screeningAdapter.notifyDataSetChanged();
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.showAsDropDown(anchor);

        } else {
            if (pop != null && !pop.isShowing()) {
                bindScreeningPopup(pop);
                screeningAdapter.notifyDataSetChanged();
                pop.showAsDropDown(anchor);
            } else {
                // Already showing: dismiss and return before the close icon is set; the dismiss
                // listener puts the open arrow back.
                pop.dismiss();
                return;
            }
        }
        setTitleDrawable(closeAttrValue.resourceId, colorAttrValue.resourceId);
    }

    /**
     * Chooses dialogs and stats by overall status. 0 (too frequent) shows a dialog whose button
     * closes the page; 1 (in evaluation) only informs; both show update-time-only stats on first
     * assessment and dashed stats otherwise. 2 shows the numbers; 3 (no answers) offers practice
     * or a mock exam and shows dashes; 4 (stale result) offers the same but still shows the
     * numbers.
     */
    private void handleEvaluationStatus(int requestMode) {
        switch (detailModel.getEvaluationStatus()) {
            case 0:
                // 测评过于频繁
                showForceOrNormalDialog(R.string.evaluation_is_to_frequent,
                        getString(R.string.evaluation_back_late), this, R.string.known, 0, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                if (firstAssess) {
                    showUpdateOnlyStats();
                } else {
                    showEmptyStats();
                }
                break;
            case 1:
                // 测评中
                showForceOrNormalDialog(R.string.in_the_evaluation,
                        getString(R.string.in_the_evaluation_content), this, R.string.known, 0, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                if (firstAssess) {
                    showUpdateOnlyStats();
                } else {
                    showEmptyStats();
                }

                break;
            case 2:
                // 正常展示页面
                showNormalStats();
                break;
            case 3:
                // 无作答记录
                showEvaluationDialog("未找到您的作答记录", "可以通过刷题、模考等方式开始练习。作答题目越多，测评结果就越准确。",
                        1);
                showEmptyStats();
                break;
            case 4:
                // 测评结果过期
                showEvaluationDialog("提示", "您已经90天或以上没有做题了，测评结果可能无法反映您的真实水平……",
                        2);
                showNormalStats();
                break;
            default:
        }
    }

    /**
     * Shows only the update time with dashed values, and stores the creation time as the last
     * start time, as loadAssessDetail does.
     */
    private void showUpdateOnlyStats() {
        UserPreferences.getInstance().putLong("LAST_START_ASSESS_TIME" + UserSession.getInstance().getId(), detailModel.getUserAssessDetail().getCreateTime());
        questionCountView.setVisibility(View.GONE);
        updateTimeView.setVisibility(View.VISIBLE);
        updateTimeView.setText(getString(R.string.update_time, TimeUtils.getInstance().formatTime(detailModel.getUserAssessDetail().getCreateTime())));
        setStats(getString(R.string.horizontal_sign), getString(R.string.horizontal_sign), 5.0f);
    }

    /**
     * Shows question count, update time and values. For statuses 4, 0 and 2 the values are shown
     * as returned; otherwise a zero becomes the horizontal_sign string. Example: status 1 with
     * correct rate 0 and speed 12 shows horizontal_sign and "12" at proportion 4.0, and a zero
     * speed raises the proportion to 5.0.
     */
    private void showNormalStats() {
        questionCountView.setVisibility(View.GONE);
        updateTimeView.setVisibility(View.VISIBLE);
        questionCountView.setVisibility(View.VISIBLE);
        questionCountView.setText(getString(R.string.question_count, String.valueOf(detailModel.getUserAssessDetail().getEvaluationQuestionCount())));
        updateTimeView.setText(getString(R.string.update_time, TimeUtils.getInstance().formatTime(detailModel.getUserAssessDetail().getCreateTime())));
        String correctRateValue;
        String speedValue;
        float proportion = 4.0f;

        if (detailModel.getEvaluationStatus() == 4 || detailModel.getEvaluationStatus() == 0 || detailModel.getEvaluationStatus() == 2) {
            correctRateValue = String.valueOf(detailModel.getUserAssessDetail().getCorrectRate());
            speedValue = String.valueOf(detailModel.getUserAssessDetail().getQuestionSpeed());
        } else {
            if (detailModel.getUserAssessDetail().getCorrectRate() == 0) {
                correctRateValue = getString(R.string.horizontal_sign);
            } else {
                correctRateValue = String.valueOf(detailModel.getUserAssessDetail().getCorrectRate());
            }

            if (detailModel.getUserAssessDetail().getQuestionSpeed() == 0) {
                speedValue = getString(R.string.horizontal_sign);
                proportion = 5.0f;
            } else {
                speedValue = String.valueOf(detailModel.getUserAssessDetail().getQuestionSpeed());
            }
        }
        setStats(correctRateValue, speedValue, proportion);
    }

    private void hideStatsInfo() {
        questionCountView.setVisibility(View.GONE);
        updateTimeView.setVisibility(View.GONE);
    }

    /**
     * Two-action dialog: the first button opens the map list, the second the mock exam, and cancel
     * only dismisses; back press can cancel it.
     */
    private void showEvaluationDialog(String title, String content, int style) {
        YQCommonDialog dialog = new YQCommonDialog(this, R.style.MyDialog).setBackCancelable(true).setTitleVisible(true).setSecondButtonVisible(true);
        dialog.setButtonStyle(1)
                .setTitleText(title)
                .setTitleColorAttr(R.attr.color_222222_e0e0e0)
                .setContentText(content)
                .setContentColorAttr(R.attr.color_222222_e0e0e0)
                .setFirstButtonText("去刷题")
                .setFirstButtonColorAttr(R.attr.color_666666_7c7c7c)
                .setSecondButtonText("去模考")
                .setSecondButtonColorAttr(R.attr.color_666666_7c7c7c)
                .setCancelText("取消")
                .setCancelColorAttr(R.attr.color_666666_7c7c7c)
                .setFirstButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openMapList();
                    }
                }).setSecondButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openMockExam();
            }
        }).setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    /**
     * Keeps question count and update time visible but replaces both values with horizontal_sign
     * at proportion 6.0.
     */
    private void showEmptyStats() {
        questionCountView.setVisibility(View.VISIBLE);
        questionCountView.setText(getString(R.string.question_count,
                String.valueOf(detailModel.getUserAssessDetail().getEvaluationQuestionCount())));
        updateTimeView.setVisibility(View.VISIBLE);
        updateTimeView.setText(getString(R.string.update_time, TimeUtils.getInstance().formatTime(detailModel.getUserAssessDetail().getCreateTime())));

        setStats(getString(R.string.horizontal_sign), getString(R.string.horizontal_sign), 6.0f);
    }

    /**
     * Sets the mode from INTENT_FORWARD_TAG: the first-assessment tag gives assessType 1 and
     * firstAssess; the history tag gives assessType 0 and fromHistory; any other or missing tag
     * gives assessType 1 with both flags false.
     */
    private void readIntentExtras() {
        userAssessId = getIntent().getStringExtra("USER_ASSESS_ID");
        pageTitle = getIntent().getStringExtra("INTENT_FORWARD_TAG");
        if (pageTitle != null && pageTitle.equals("INTENT_FORWARD_ASSESS_DETAIL_FIRST_ASSESS")) {
            assessType = 1;
            firstAssess = true;
            fromHistory = false;
        } else if (pageTitle != null && pageTitle.equals("INTENT_FORWARD_ASSESS_DETAIL_ASSESS_FROM_HISTORY")) {
            assessType = 0;
            firstAssess = false;
            fromHistory = true;
        } else {
            assessType = 1;
            firstAssess = false;
            fromHistory = false;
        }
    }

    /**
     * Posts one poll with the delay for the current counter; nothing is posted without
     * pollHandler. Example: counter 1 polls at once; each run calls loadAssessDetail(3) and then
     * adds 1, which selects the next delay of 1, 3, 5 or 10 minutes, and nothing more is posted
     * once the counter reaches 6 or has been set to 10.
     */
    private void schedulePoll() {
        if (pollCount[0] < 6) {
            if (pollHandler != null) {
                pollHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (pollCount[0] > 10) {
                            return;
                        }
                        loadAssessDetail(3);
                        pollCount[0] += 1;
                    }
                }, pollDelays.get(pollCount[0]));
            }
        }
    }

    /**
     * Order matters: tracking stays off until selectAssess, the intent mode is read before
     * bindViews uses it, poll delays exist before any poll, and the first detail load runs in mode
     * 1.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSkipTracking(true);
        trackPageEvent("page_id", 1900);
        readIntentExtras();
        setContentView(R.layout.activity_assess_detail);
        initActionBar();
        initPollDelays();
        bindViews();
        initAdapters();
        loadAssessDetail(1);
    }

    @Override
    protected void onDestroy() {
        // cancel all polls
        if (pollHandler != null) {
            pollHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == R.id.share) {
            return true;
        }

        // The toolbar home button behaves like back.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Measures the interval since onResume, then resets startMillis so the next onResume
        // starts a new one.
        recordDuration();
        startMillis = -1;
    }

    @Override
    public void onResume() {
        super.onResume();

        recordDuration();
    }

    /**
     * The first call after a reset records the start time and the next one records elapsed time.
     * Example: resumed at 10,000 ms and paused at 13,500 ms gives stayDuration 3,500.
     */
    public void recordDuration() {
        if (startMillis <= 0) {
            startMillis = System.currentTimeMillis();
        } else {
            stayDuration = System.currentTimeMillis() - startMillis;
        }
    }
}
