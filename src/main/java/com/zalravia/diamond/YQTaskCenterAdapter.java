/*
 * Binds each task group to a row holding a nested RecyclerView whose YQTaskCenterDetailAdapter
 * shows that group's tasks, and takes the child clicks of those nested adapters itself. A
 * "complete" click routes by the task's related API key to a screen of the hosting
 * YQSignInActivity. A claim-one or claim-all click first checks the network and phone binding,
 * shows a loading dialog and calls the crystal repository; on success it shows a toast, reloads
 * the task center and passes the returned crystals to the activity. setAllTaskData only affects
 * rows bound after it is called, and the daily group's nested adapter is kept so
 * refreshRemindSwitch can reach its remind switch.
 */
package com.zalravia.diamond;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.homeactivity.lightlearn.CommunityState;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.crystal.YQCrystalRepository;
import com.zalravia.logicprocessor.model.crystal.YQTaskGetAll;
import com.zalravia.logicprocessor.model.crystal.YQTaskGetModel;
import com.zalravia.logicprocessor.model.crystal.YQTaskMyModel;

import java.util.List;
import java.util.Objects;

import org.json.JSONArray;

public class YQTaskCenterAdapter extends BaseQuickAdapter<YQTaskMyModel.TaskGroups, BaseViewHolder> implements BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Group type that marks the daily group; convert compares each group's type with it to pick
     * the adapter kept in dailyDetailAdapter.
     */
    private static final String DAILY_TASK_LABEL = "每日任务";
    private static final int STATUS_NONE = -1;
    private static final int STATUS_PENDING = 0;
    private static final int STATUS_DONE = 1;
    private static final int VIEW_TYPE_ONE = 1;
    /**
     * Set by setAllTaskData; when null or empty, nested adapters bind with claim-all disabled and
     * a claim-all click returns before any request.
     */
    private List<YQTaskGetAll> taskGetAllList;
    private YQCrystalRepository crystalRepository;
    /**
     * Total shown in the claim-all success toast; it comes from setAllTaskData, not from the
     * server response.
     */
    private int diamondCount;
    /**
     * Nested adapter of the last bound daily group; stays null until such a group is bound.
     */
    private YQTaskCenterDetailAdapter dailyDetailAdapter;
    /**
     * Order matters: the index of the label that matches the exam title becomes the tab index in
     * handleTaskAction.
     */
    private int[] certificationLabels = {
            R.string.certification_written,
            R.string.certification_interview,
            R.string.recruitment_written,
            R.string.recruitment_interview
    };

    public YQTaskCenterAdapter(@Nullable List<YQTaskMyModel.TaskGroups> data) {
        super(R.layout.item_task_center, data);
        // The repository is fetched once here and used for every claim request this adapter makes.
        crystalRepository = Injection.provideCrystalRepository();
    }

    @Override
    protected void convert(BaseViewHolder holder, YQTaskMyModel.TaskGroups item) {
        RecyclerView rv_task_detail = holder.getView(R.id.rv_task_detail);
        // A new nested adapter is made on every bind, so it picks up the current group type and
        // claim-all flag.
        YQTaskCenterDetailAdapter adapter = new YQTaskCenterDetailAdapter(item.getTasks());
        adapter.setDailyTitle(item.getType());
        // Read at bind time only; a later setAllTaskData shows up here only after the row is bound
        // again.
        adapter.setAllTasksEnabled(Objects.nonNull(taskGetAllList) && taskGetAllList.size() > 0);
        rv_task_detail.setLayoutManager(new LinearLayoutManager(mContext));
        rv_task_detail.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Nested rows report their button clicks here, with the nested adapter as the adapter
        // argument.
        adapter.setOnItemChildClickListener(this);
        // When several groups carry the daily label, the one bound last is kept.
        if (item.getType().equals(DAILY_TASK_LABEL)) {
            dailyDetailAdapter = adapter;
        }
    }

    /**
     * Dispatches on the clicked view id to one of three actions: go complete the task, claim its
     * reward, or claim all rewards.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Returns early when no adapter is given or its data holds no items, before the position
        // lookup below.
        if (Objects.isNull(adapter) || adapter.getData().isEmpty()) {
            return;
        }

        // The position indexes the nested adapter's task list, not this adapter's groups.
        YQTaskMyModel.TaskGroups.Tasks taskItem = (YQTaskMyModel.TaskGroups.Tasks) adapter.getData().get(position);
        if (Objects.isNull(taskItem)) {
            return;
        }

        if (view.getId() == R.id.tv_to_complete) {
            handleTaskAction(taskItem);
        } else if (view.getId() == R.id.tv_get_the_rewards) {
            // Claim-one preconditions run in order: network first, then a bound phone (bind screen
            // opened with request code 998); the loading dialog appears only after both pass.
            if (!NetworkUtils.isNetworkConnected()) {
                ((YQBaseActivity) mContext).showNoNetworkToast();
                return;
            }
            if (UserSession.getInstance().hasNoPhone()) {
                ((YQBaseActivity) mContext).startBindPhone((YQBaseActivity) mContext, 998);
                return;
            }
            ((YQBaseActivity) mContext).showLoadingDialog();

            JSONArray jsonArray = new JSONArray();
            jsonArray.put(String.valueOf(taskItem.getId()));

            // The task id and code identify the reward to claim.
            crystalRepository.getTask(taskItem.getId(), taskItem.getCode(), new YQICourseCallback<YQTaskGetModel>() {
                @Override
                public void onSuccess(YQTaskGetModel responseInfo) {
                    // When mContext is null at callback time, nothing is shown or reloaded.
                    if (mContext == null) {
                        return;
                    }

                    ((YQBaseActivity) mContext).showToast(mContext.getString(R.string.diamond_in_your_account, String.valueOf(taskItem.getRewards())));
                    ((YQBaseActivity) mContext).dismissLoadingDialog();
                    ((YQSignInActivity) mContext).loadTaskCenter(1);

                    ((YQSignInActivity) mContext).setDiamondTarget(responseInfo.getCrystals());

                    // A claimed posting task also sets the community loading flag and saves
                    // today's server date, dash formatted, under TODAY_RECEIVE_AWARD.
                    if ("posts_create".equals(taskItem.getRelatedApi())) {
                        CommunityState.INSTANCE.setLoading(true);
                        String todayDate = TimeUtils.getInstance().formatDashDate(TimeUtils.getInstance().getServerTimeSeconds());
                        PreferenceHelper.getInstance().saveString("TODAY_RECEIVE_AWARD", todayDate);
                    }
                }

                @Override
                public void onFailure(ApiException exception) {
                    ((YQBaseActivity) mContext).handleApiError(mContext, exception);
                }
            });
        } else if (view.getId() == R.id.tv_a_key_to_get) {
            if (!NetworkUtils.isNetworkConnected()) {
                ((YQBaseActivity) mContext).showNoNetworkToast();
                return;
            }
            if (UserSession.getInstance().hasNoPhone()) {
                ((YQBaseActivity) mContext).startBindPhone((YQBaseActivity) mContext, 998);
                return;
            }
            // No list means nothing to claim, so this returns before the loading dialog is shown.
            if (Objects.isNull(taskGetAllList) || taskGetAllList.size() == 0) return;
            ((YQBaseActivity) mContext).showLoadingDialog();
            crystalRepository.taskGetAll(taskGetAllList, new YQICourseCallback<YQTaskGetModel>() {
                @Override
                public void onSuccess(YQTaskGetModel responseInfo) {
                    ((YQBaseActivity) mContext).showToast(mContext.getString(R.string.diamond_in_your_account, String.valueOf(diamondCount)));
                    ((YQBaseActivity) mContext).dismissLoadingDialog();

                    ((YQSignInActivity) mContext).loadTaskCenter(1);

                    ((YQSignInActivity) mContext).setDiamondTarget(responseInfo.getCrystals());
                }

                @Override
                public void onFailure(ApiException exception) {
                    ((YQBaseActivity) mContext).handleApiError(mContext, exception);
                }
            });
        }
    }

    /**
     * Builds a title from the user's exam and test type, finds which certification label it
     * equals, and routes by the task's related API key. The last matching label wins and no match
     * gives 0; for example, a title equal to the recruitment_written string gives index 2 as the
     * home tab.
     */
    private void handleTaskAction(YQTaskMyModel.TaskGroups.Tasks taskItem) {
        // Null or empty session values become "" so buildTitlePrefix can call equals on them.
        String exam = TextUtils.isEmpty(UserSession.getInstance().getExam()) ? "" : UserSession.getInstance().getExam();
        String testType = TextUtils.isEmpty(UserSession.getInstance().getTestType()) ? "" : UserSession.getInstance().getTestType();
        String title = buildTitlePrefix(exam, testType);
        int matchedIndex = 0;
        for (int i = 0; i < certificationLabels.length; i++) {
            if (title.equals(mContext.getString(certificationLabels[i]))) {
                matchedIndex = i;
            }
        }

        // relatedApi must not be null, since switching on a null String throws
        // NullPointerException; a key with no case does nothing.
        switch (taskItem.getRelatedApi()) {
            case "watch_video":
                ((YQSignInActivity) mContext).openHomeWithTab(matchedIndex, -1);
                break;
            case "watch_live":
                ((YQSignInActivity) mContext).openHomeWithChild(matchedIndex, 1);
                break;
            case "posts_create":
                ((YQSignInActivity) mContext).openCommunity();
                break;
            case "share_qq":
            case "share_qzone":
            case "share_weixin":
            case "share_weibo":
            case "share_wx_timeline":
                ((YQSignInActivity) mContext).shareApp();
                break;
            case "share_app_store":
                ((YQSignInActivity) mContext).openMarket();
                break;
            // Photo upload, extended profile and password tasks first require a bound phone, and
            // open the bind screen instead when none is set.
            case "upload_photo":
                if (UserSession.getInstance().hasNoPhone()) {
                    ((YQBaseActivity) mContext).startBindPhone((YQBaseActivity) mContext, 998);
                    return;
                }
                ((YQSignInActivity) mContext).finishWithResult(60);
                break;
            case "save_user_extend":
                if (UserSession.getInstance().hasNoPhone()) {
                    ((YQBaseActivity) mContext).startBindPhone((YQBaseActivity) mContext, 998);
                    return;
                }
                ((YQSignInActivity) mContext).openUserInfo();
                break;
            case "save_user_target":
                ((YQSignInActivity) mContext).finishWithResult(61);
                break;
            case "set_password":
                if (UserSession.getInstance().hasNoPhone()) {
                    ((YQBaseActivity) mContext).startBindPhone((YQBaseActivity) mContext, 998);
                    return;
                }
                ((YQSignInActivity) mContext).goSignIn();
                break;
            // Map and submit tasks open the home mission page with 0 for the civil_servant exam
            // and 2 for any other exam.
            case "add_map":
            case "submit":
                int value = 0;
                if (!mContext.getString(R.string.civil_servant).equals(exam)) {
                    value = 2;
                }
                ((YQSignInActivity) mContext).openHomeMyMission(value);
                break;
        }
    }

    /**
     * The short form of a known teacher exam followed by the test type; for a
     * teacher_certification exam with test type "T" the result is that short string plus "T", and
     * for any other exam it is just "T".
     */
    private String buildTitlePrefix(String exam, String testType) {
        String title = "";
        if (exam.equals(mContext.getString(R.string.teacher_certification))) {
            title += mContext.getString(R.string.teacher_certification_reduce);
        } else if (exam.equals(mContext.getString(R.string.teacher_recruitment))) {
            title += mContext.getString(R.string.teacher_recruitment_reduce);
        }
        title += testType;

        if (title.length() == 0) {
            title = "";
        }
        return title;
    }

    /**
     * Does nothing until a daily group has been bound.
     */
    public void refreshRemindSwitch() {
        if (Objects.nonNull(dailyDetailAdapter)) {
            dailyDetailAdapter.refreshRemindSwitch();
        }
    }

    /**
     * Stores the claim-all list and its reward total for the next bind and the next claim-all
     * click; the caller has to rebind rows to update the button state.
     */
    public void setAllTaskData(List<YQTaskGetAll> data, int totalCount) {
        this.taskGetAllList = data;
        this.diamondCount = totalCount;
    }
}
