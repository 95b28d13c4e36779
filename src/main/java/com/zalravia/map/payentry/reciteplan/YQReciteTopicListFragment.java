/*
 * Bottom-sheet dialog listing a plan's topics and their questions in an expandable list. The
 * caller sets the trunks, the selected index and the listener before the view is bound. bindView
 * builds the adapter, then refreshList derives each topic's status from its unlock, purchase,
 * trial and progress fields, copies it onto every question, hands the list to the adapter, expands
 * the groups and scrolls to the selected one. Clicks on open topics or questions go to the
 * TopicSelectListener; locked ones only show a toast.
 */
package com.zalravia.map.payentry.reciteplan;

import android.view.View;
import android.widget.ExpandableListView;

import com.zalravia.R;
import com.zalravia.base.dialog.YQBaseDialogFragment;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.logicprocessor.model.mission.YQPlanQuestionTrunksBean;
import com.zalravia.logicprocessor.model.mission.YQPlanQuestionsBean;

import java.util.ArrayList;
import java.util.List;

public class YQReciteTopicListFragment extends YQBaseDialogFragment implements View.OnClickListener, YQReciteTopicListAdapter.TopicClickListener {

    private ExpandableListView listView;

    private YQReciteTopicListAdapter adapter;

    private TopicSelectListener listener;

    /**
     * Group position to scroll to after the list is built. It is read only by refreshList, so it
     * must be set before bindView runs.
     */
    private int selectedIndex;

    /**
     * Holds the caller's own list, not a copy: refreshList writes topic and task statuses straight
     * into those beans.
     */
    private List<YQPlanQuestionTrunksBean> trunks = new ArrayList<>();

    /**
     * Converts a group position to a flat list position: each earlier group counts 1, plus its
     * children when expanded. For group 2, with group 0 expanded with 3 children and group 1
     * collapsed: 1 + 3 + 1 = 5.
     */
    private void scrollToGroup(int groupPosition) {
        if (listView != null && adapter != null) {
            int index = 0;
            for (int i = 0; i < groupPosition; i++) {
                index = index + 1;

                if (listView.isGroupExpanded(i)) {
                    index = index + adapter.getChildrenCount(i);
                }
            }
            listView.setSelection(index);
        }
    }

    /**
     * Uses adapter and listView without null checks, so it may run only after bindView has created
     * them.
     */
    private void refreshList() {
        if (trunks == null) {
            return;
        }

        YQPlanQuestionTrunksBean previousBean = null;
        for (int i = 0; i < trunks.size(); i++) {
            YQPlanQuestionTrunksBean trunk = trunks.get(i);
            // Trial trunks keep their current status and are not recorded as previousBean, so the
            // "previous" rule below skips over them.
            if (trunk.getTryLearnType() == 1) {//为试学
                continue;
            }

            int cardTaskStatus = trunk.getCardTaskStatus();
            int topicStatus;
            boolean isUnlock = trunk.isUnlock();
            // Unlocked: a finished card gives 2, an in-progress card or an item already clicked
            // gives 1, otherwise 0.
            if (isUnlock) {
                if (cardTaskStatus == 2) {
                    //已学习完成
                    topicStatus = 2;
                } else if (cardTaskStatus == 1 || trunk.isItemClick()) {
                    topicStatus = 1;
                } else {
                    topicStatus = 0;
                }
            } else {//未解锁
                // Status 6 when not bought and either trial days are 0, or the trunk's index in
                // the whole list (trial trunks included) is at or past the trial day count. With 3
                // trial days, index 3 gives 6 and index 2 does not.
                if ((!trunk.isBought()
                        && trunk.getTrialDays() > 0
                        && i > trunk.getTrialDays() - 1)
                        || (!trunk.isBought()
                        && trunk.getTrialDays() == 0)) {
                    //试听任务完成并且未购买、正式课程未购买
                    topicStatus = 6;
                } else {
                    int unlockType = trunk.getUnlockType();
                    // Unlock type 1 always gives 3. Type 0 gives 5 when the previous non-trial
                    // trunk is unlocked, else 4. Any other type gives 3 once the unlock time is
                    // today or earlier on the server's calendar, else the same 5/4 rule.
                    switch (unlockType) {
                        case 1:
                            topicStatus = 3;
                            break;

                        case 0:
                            if (previousBean != null && previousBean.isUnlock()) {
                                topicStatus = 5;
                            } else {
                                topicStatus = 4;
                            }
                            break;

                        default:
                            long unlockTime = trunk.getUnlockTime();
                            boolean isToday = TimeUtils.getInstance().isSameDayAsServer(unlockTime);
                            boolean isPass = TimeUtils.getInstance().isDateBeforeToday(unlockTime);

                            if (isToday || isPass) {
                                topicStatus = 3;
                            } else {
                                if (previousBean != null && previousBean.isUnlock()) {
                                    topicStatus = 5;
                                } else {
                                    topicStatus = 4;
                                }
                            }
                            break;
                    }
                }
            }
            // Remembered so the next trunk can test whether its predecessor is unlocked.
            previousBean = trunk;
            trunk.setTopicStatus(topicStatus);

            List<YQPlanQuestionsBean> questionList = trunk.getQuestions();
            if (questionList == null || questionList.isEmpty()) {
                continue;
            }

            // Every question inherits its topic's status, which the adapter and onChildClick then
            // read as the task status.
            for (int j = 0; j < questionList.size(); j++) {
                questionList.get(j).setTaskStatus(trunk.getTopicStatus());
            }
        }
        adapter.setData(trunks);
        adapter.notifyDataSetChanged();

        // Groups are expanded here so the children show and scrollToGroup counts them.
        int groupCount = listView.getCount();
        for (int i = 0; i < groupCount; i++) {
            listView.expandGroup(i);
        }
        scrollToGroup(selectedIndex);
    }

    /**
     * Status 3 shows a fixed message, 4 adds the formatted unlock time, and 5 shows another fixed
     * message. Status 6 and any other value fall back to the default message.
     */
    private void showLockedToast(int topicStatus,long time) {
        switch (topicStatus) {
            case 3:
                showToast("\u5b8c\u6210\u524d\u4e00\u4e2a\u4efb\u52a1\u624d\u53ef\u4ee5\u89e3\u9501\u672c\u4efb\u52a1\u54e6~");
                break;

            case 4:
                showToast("\u5f53\u524d\u4efb\u52a1" + TimeUtils.getInstance().formatChineseMonthDayShort(time) + "0\u70b9\u89e3\u9501");
                break;
            case 5:
                showToast("\u660e\u65e50\u70b9\u89e3\u9501");
                break;
            default:
                showToast("\u8d2d\u4e70\u540e\u65b9\u53ef\u5b66\u4e60~");
                break;
        }
    }

    @Override
    public void onChildClick(View view, int groupPosition, int childPosition) {
        try {
            if (trunks == null
                    || trunks.size() <= groupPosition) {
                return;
            }

            YQPlanQuestionTrunksBean bean = trunks.get(groupPosition);
            if (bean == null) {
                return;
            } else if (bean.getQuestions().size() <= childPosition) {
                return;
            } else if (bean.getTryLearnType() == 1) {//为试学
                return;
            }

            YQPlanQuestionsBean questionsBean = bean.getQuestions().get(childPosition);
            int taskStatus = questionsBean.getTaskStatus();
            // Statuses 0–1 report the question and close the sheet. Status 2 reports only the
            // question id and leaves the sheet open. Locked statuses 3–6 show why the question is
            // locked.
            switch (taskStatus) {
                case 0:
                case 1:
                    if (listener != null) {
                        listener.onQuestionSelected(bean.getChapterPosition(),groupPosition, childPosition);
                    }
                    dismissAllowingStateLoss();
                break;
                case 2:
                    //已学习完成
                    if (listener != null) {
                        listener.onTaskIdSelected(questionsBean.getId());
                    }
                    break;
                case 3:
                case 4:
                case 5:
                case 6:
                    showLockedToast(taskStatus,bean.getUnlockTime());
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTrunks(List<YQPlanQuestionTrunksBean> list) {
        // Must be called before bindView, because refreshList reads this list when the view is
        // bound.
        this.trunks = list;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setListener(TopicSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recite_topic_list;
    }

    @Override
    public void bindView(ViewHolder holder, YQBaseDialogFragment dialogFragment) {
        setGravityBottom(true);
        setAnimationStyle(R.style.bottom_sheet_animation);

        listView = (ExpandableListView) holder.findView(R.id.topic_list_view);

        // Four views are registered, but onClick acts only on ll_topic_topic_list and rl_topic;
        // clicks on the other two do nothing.
        holder.setOnClickListener(R.id.rl_topic, this);
        holder.setOnClickListener(R.id.rl_topic_function, this);
        holder.setOnClickListener(R.id.ll_topic_consult, this);
        holder.setOnClickListener(R.id.ll_topic_topic_list, this);

        adapter = new YQReciteTopicListAdapter(context);
        adapter.setListener(this);
        listView.setAdapter(adapter);
        refreshList();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_topic_topic_list) {
            dismissAllowingStateLoss();
        } else if (id == R.id.rl_topic) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onGroupClick(View view, int groupPosition) {
        try {
            if (trunks == null
                    || trunks.size() <= groupPosition) {
                return;
            }

            YQPlanQuestionTrunksBean bean = trunks.get(groupPosition);
            if (bean == null) {
                return;
            } else if (bean.getTryLearnType() == 1) {//为试学
                return;
            }

            int topicStatus = bean.getTopicStatus();
            switch (topicStatus) {
                case 0:
                case 1:
                case 2:
                    if (listener != null) {
                        listener.onTopicSelected(bean.getChapterPosition(),groupPosition);
                    }
                    dismissAllowingStateLoss();
                    break;
                case 3:
                case 4:
                case 5:
                case 6:
                    showLockedToast(topicStatus,bean.getUnlockTime());
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Topic and group positions are indexes into the list given to setTrunks; chapterPosition is
     * passed through from the trunk bean.
     */
    public interface TopicSelectListener {
        void onQuestionSelected(int chapterPosition, int topicPosition, int questionPosition);

        void onTopicSelected(int chapterPosition, int groupPosition);

        void onTaskIdSelected(int taskId);
    }
}
