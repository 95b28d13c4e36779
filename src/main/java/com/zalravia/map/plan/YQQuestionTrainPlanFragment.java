/*
 * Shows a bottom dialog that lists a map's chapters as plan rows and, for maps of type 6 with
 * stages, lets the user narrow them first by stage tab and then by tag chip. The caller sets the
 * map, chapters and listener before bindView, which builds the tabs, groups chapters into a
 * stage-to-tag-to-chapters map and hands the chosen group to the plan adapter. Tab and chip clicks
 * later swap that adapter's data using the same map, while stageTags remembers the tag last shown
 * for each stage. Every row, chip, level and button click first checks the map's VIP-expiry flag
 * and opens a buy dialog instead of acting.
 */
package com.zalravia.map.plan;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.zalravia.R;
import com.zalravia.base.dialog.YQBaseDialogFragment;
import com.zalravia.base.fragment.YQCommonBuyDialog;
import com.zalravia.logicprocessor.model.mission.YQChapter;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQQuestionTrainPlanTagBean;
import com.zalravia.logicprocessor.model.mission.YQStagesBean;
import com.zalravia.map.paymission.paymissiondetail.YQPayMissionPlanView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

/**
 * 题库地图刷题计划
 */

public class YQQuestionTrainPlanFragment extends YQBaseDialogFragment implements View.OnClickListener, YQPayMissionPlanView.CardClickListener {

    /**
     * Chapters without a tag are stored under this key, and selectStage treats it as "this stage
     * has no tags".
     */
    public static final String EMPTY = "";

    private YQMap map;
    private List<YQChapter> chapters;
    private TextView mapNameView;
    private TabLayout stageTabs; //阶段
    private YQQuestionPlanDialogAdapter planAdapter;

    private Callback listener;

    private List<YQStagesBean> stages;                                   // *** 阶段列表 ***
    /**
     * Set from the stage matching stageId while tabs are built and from each later tab selection;
     * createStageTabView uses it to mark the selected tab.
     */
    private int selectedStageIndex = 0;                                 // *** 当前选中阶段索引 ***
    /**
     * -1 means no stage was requested; setArguments replaces it, and the tag click listener
     * updates it to the stage of the clicked chip.
     */
    private int stageId = -1;                                           // *** 阶段id ***
    private String tag = EMPTY;

    /**
     * Built by buildChapterGroups: stage id to tag to chapters, both levels kept in insertion
     * order so tag chips follow the order in which chapters first use each tag.
     */
    private LinkedHashMap<Integer, LinkedHashMap<String, List<YQChapter>>> chaptersByStageAndTag;    // *** 每个阶段下的章节的tag ***
    private List<YQChapter> currentChapters;                                            // *** 当前选中点击的章节list
    private YQQuestionTrainPlanTagAdapter tagAdapter;                                   // *** 题库类型标签adapter ***
    private RecyclerView stageTagRecyclerView;                                          // *** 题库类型标签Rv ***
    /**
     * Holds one tag per stage id: the first tag seen while grouping, an explicitly requested tag,
     * or the chip the user last clicked. selectStage reads it to decide which group of chapters to
     * show.
     */
    private HashMap<Integer, String> stageTags = new HashMap<>();  // 阶段下第一个tag

    /**
     * The values are read back in setArguments, which runs here, so the fields are already set
     * before the dialog is shown.
     */
    public static YQQuestionTrainPlanFragment newInstance(int stageId, String tag) {
        YQQuestionTrainPlanFragment fragment = new YQQuestionTrainPlanFragment();
        Bundle args = new Bundle();
        args.putInt("INTENT_STAGE_ID", stageId);
        args.putString("INTENT_TAG", tag);
        fragment.setArguments(args);
        return fragment;
    }

    private void openVipDetail() {
        // Request code 99 is passed with the host activity, so any result returns to that activity
        // and not to this dialog.
        ARouter.getInstance().build("/privilege/vip_detail")
                .withString("INTENT_FORWARD_TAG", "YQQuestionBankPlanActivity")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .withString("INTENT_EXAM_TEST_TYPE", map.getExamTestTypeFirstIndex())
                .navigation(getActivity(), 99);
    }

    /**
     * Inflated with a null parent, so the layout's root parameters are not applied; the tab
     * matching selectedStageIndex is drawn in its selected state.
     */
    public View createStageTabView(int position) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_train_plan_stage_tab, null);
        TextView stageName = itemView.findViewById(R.id.text_title);

        if (stages != null && !stages.isEmpty()) {
            stageName.setText(stages.get(position).getName());
        }

        if (position == selectedStageIndex) {
            stageName.setSelected(true);
        }
        return itemView;
    }

    /**
     * Needs stages and chapters already set, otherwise it returns without building anything. It
     * also writes EMPTY into the tag of any chapter whose tag is null or blank, so later lookups
     * can use that key.
     */
    public void buildChapterGroups(Integer stageId) {
        if (stages == null || chapters == null) {
            return;
        }

        chaptersByStageAndTag = new LinkedHashMap<>();
        for (YQStagesBean stage : stages) {
            // 按阶段id找到章节数据，再按照tag分组
            List<YQChapter> chaptersByStage = new ArrayList<>();
            for (YQChapter chapter : chapters) {
                if (stage.getId() == chapter.getStageId()) {
                    chaptersByStage.add(chapter);
                }
            }

            LinkedHashMap<String, List<YQChapter>> chaptersByTag = new LinkedHashMap<>();
            for (YQChapter chapter : chaptersByStage) {
                if (TextUtils.isEmpty(chapter.getTag())) {
                    chapter.setTag(EMPTY);
                }

                if (chaptersByTag.get(chapter.getTag()) == null) {
                    List<YQChapter> chapterTagsByStage = new ArrayList<>();
                    chapterTagsByStage.add(chapter);
                    chaptersByTag.put(chapter.getTag(), chapterTagsByStage);
                } else {
                    List<YQChapter> tags = chaptersByTag.get(chapter.getTag());
                    if (tags != null) {
                        tags.add(chapter);
                    }
                }

                // Only the first chapter of a stage sets its default, so a stage whose first
                // chapter has no tag stores EMPTY and keeps its tag strip hidden even if later
                // chapters have tags.
                if (stageTags.get(stage.getId()) == null) {  // 默认取阶段下的第一个标签
                    stageTags.put(stage.getId(), chapter.getTag());
                }
            }
            chaptersByStageAndTag.put(stage.getId(), chaptersByTag);
        }

        // A non-empty requested tag overrides the default for the requested stage. With stageId -1
        // the first stage is used.
        if (stageId == -1 && !stages.isEmpty()) {
            // This changes only the parameter, which shadows the field of the same name; the field
            // keeps its value.
            stageId = stages.get(0).getId();
        }
        // Reads the tag field, which setArguments may have left null; TextUtils.isEmpty accepts
        // null.
        if (!TextUtils.isEmpty(tag)) {
            stageTags.put(stageId, tag);
        }
        selectStage(stageId);
    }

    /**
     * Rebuilds the tag chips for one stage and sets currentChapters, but does not push them to the
     * plan adapter; callers do that. Chip selection follows the tag field, while the chapter list
     * follows stageTags, so the two are chosen separately.
     */
    public void selectStage(Integer stageId) {            // 渲染阶段下的tag
        LinkedHashMap<String, List<YQChapter>> tags = chaptersByStageAndTag.get(stageId);
        List<YQQuestionTrainPlanTagBean> tagsByStage;

        if (tags != null) {
            ArrayList<String> tagList = new ArrayList<>(tags.keySet());
            tagsByStage = new ArrayList<>();
            for (int i = 0; i < tagList.size(); i++) {
                YQQuestionTrainPlanTagBean tabTag = new YQQuestionTrainPlanTagBean();
                String tagName = tagList.get(i);

                tabTag.setTag(tagName);
                tabTag.setStageId(stageId);
                // With no current tag the first chip is selected; otherwise only the chip whose
                // name equals the tag is, so on a stage without that tag no chip is selected.
                if (EMPTY.equals(tag) || TextUtils.isEmpty(tag)) { // 如果tag为空，默认选中第一个状态
                    if (i == 0) {
                        tabTag.setSelect(true);
                    } else {
                        tabTag.setSelect(false);
                    }
                } else {
                    tabTag.setSelect(tag.equals(tagName));
                }
                tagsByStage.add(tabTag);
            }

            // Only runs when the stage has a group; otherwise the chips from the previous stage
            // stay in the adapter.
            tagAdapter.setNewData(tagsByStage);
        }

        String defaultSelectedTag = stageTags.get(stageId);        // 默认选中阶段下的第一个标签
        if (!TextUtils.isEmpty(defaultSelectedTag) && !EMPTY.equals(defaultSelectedTag)) {  // 判断当前阶段是否有标签的数据
            stageTagRecyclerView.setVisibility(View.VISIBLE);
        } else {
            stageTagRecyclerView.setVisibility(View.GONE);
            defaultSelectedTag = EMPTY;
        }

        // -1 stands for "no stage chosen" and falls back to the first stage's groups;
        // requireNonNull throws if the chosen stage has no group.
        if (stageId == -1) {
            LinkedHashMap<String, List<YQChapter>> firstStage = chaptersByStageAndTag.get(stages.get(0).getId());
            currentChapters = Objects.requireNonNull(firstStage).get(defaultSelectedTag);
        } else {
            LinkedHashMap<String, List<YQChapter>> selectedStage = chaptersByStageAndTag.get(stageId);
            currentChapters = Objects.requireNonNull(selectedStage).get(defaultSelectedTag);
        }
    }

    public void setChapters(List<YQChapter> chapters) {
        this.chapters = chapters;
    }

    /**
     * Must be called before the dialog binds its views, since bindView reads the map directly.
     */
    public void setMap(YQMap map) {
        this.map = map;
    }

    /**
     * 更新地图数据
     */
    public void updateMap(YQMap map) {
        this.map = map;
        planAdapter.notifyDataSetChanged();
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    /**
     * Does nothing once the fragment is detached. Allowing state loss lets the dialog be added
     * even after the activity has saved its state.
     */
    public void showVipBuyDialog() {
        if (getActivity() == null) {
            return;
        }
        FragmentManager fm = getActivity().getSupportFragmentManager();
        YQCommonBuyDialog dialog = new YQCommonBuyDialog();
        Bundle data = new Bundle();
        data.putInt("ARG_PARAM1", R.string.vip_certification_expiration_end);
        data.putInt("ARG_PARAM2", R.string.go_to_save_money);
        data.putInt("ARG_PARAM3", R.string.close);
        dialog.setArguments(data);
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(dialog, "dialog");
        ft.commitAllowingStateLoss();
        // The commit runs later on the main thread, so this listener is in place before the buy
        // dialog is shown; confirming opens the VIP detail page.
        dialog.setConfirmListener(() -> openVipDetail());
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onGroupClick(int index) {

    }

    @Override
    public void onLevelClick(int groupIndex, int levelIndex) {
        // While the map is flagged as VIP-expired, the buy dialog replaces the level callback.
        if (map != null && map.isAddMapByVipExpirationEnd()) {
            showVipBuyDialog();
            return;
        }
        if (listener != null) {
            listener.onStageSelected(groupIndex, levelIndex);
        }
    }

    /**
     * The VIP check comes first, so while the flag is set even the close button opens the buy
     * dialog instead of closing.
     */
    @Override
    public void onClick(View v) {
        if (map != null && map.isAddMapByVipExpirationEnd()) {
            showVipBuyDialog();
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.rl_train) {
            dismiss();
        } else if (viewId == R.id.ll_bank_training_plan) {
            dismiss();
        } else if (viewId == R.id.ll_bank_wrong_collect) {
            if (listener != null) {
                listener.onWrongCollectClick();
            }
        } else if (viewId == R.id.iv_close) {
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener is told after the dialog has finished closing, on any close path.
        super.onDismiss(dialog);
        if (listener != null) {
            this.listener.onDismiss();
        }
    }

    /**
     * Overridden so the stage and tag are copied into fields as soon as arguments are attached. A
     * missing key leaves stageId 0 and tag null, since getInt and getString return those defaults.
     */
    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        if (args != null) {
            stageId = args.getInt("INTENT_STAGE_ID");
            tag = args.getString("INTENT_TAG");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_question_train_plan;
    }

    /**
     * Runs once the layout is inflated; map, chapters and listener must already be set.
     */
    @Override
    public void bindView(ViewHolder holder, YQBaseDialogFragment dialog) {
        setGravityBottom(true);

        mapNameView = (TextView) holder.findView(R.id.tv_map_name);
        stageTabs = (TabLayout) holder.findView(R.id.stage_tabs);
        RecyclerView recyclerView = (RecyclerView) holder.findView(R.id.rv_plan);
        stageTagRecyclerView = (RecyclerView) holder.findView(R.id.stage_tag_tabs_rv);
        // Starts with no data; selectStage fills it with chips later.
        tagAdapter = new YQQuestionTrainPlanTagAdapter(R.layout.item_train_plan_stage_tag_tab, null);
        LinearLayoutManager manager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        stageTagRecyclerView.setLayoutManager(manager);
        stageTagRecyclerView.setAdapter(tagAdapter);
        tagAdapter.setOnItemClickListener(new TagClickListener());

        mapNameView.setText(map.getName());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        if (map != null) {
            stageTabs.setTabMode(TabLayout.MODE_SCROLLABLE);// *** 设置阶段tab模式 ***
            // 阶段标签
            if (map.getStages() == null || map.getType() != 6) {
                stageTabs.setVisibility(View.GONE);
                stageTagRecyclerView.setVisibility(View.GONE);
                currentChapters = chapters;
            } else {
                stageTabs.setVisibility(View.VISIBLE);
                stages = map.getStages();

                for (int i = 0; i < stages.size(); i++) {
                    // -1 skips matching, so selectedStageIndex stays 0 and the first tab is
                    // selected.
                    if (stageId != -1 &&
                            stages.get(i).getId() == stageId) {
                        selectedStageIndex = i;
                    }
                    if (stages.get(i).getName() != null) {
                        stageTabs.addTab(stageTabs.newTab().setText(stages.get(i).getName()));
                    }

                    if (stageTabs.getTabAt(i) != null) {
                        Objects.requireNonNull(stageTabs.getTabAt(i)).setCustomView(createStageTabView(i));
                    }
                }
                if (stageTabs.getTabAt(selectedStageIndex) != null) {
                    // Selected before the tab listener is added below, so this first selection
                    // does not also run selectStage; buildChapterGroups handles it.
                    Objects.requireNonNull(stageTabs.getTabAt(selectedStageIndex)).select();
                }
                // 看看当前的阶段和章节是选中
                buildChapterGroups(stageId);
                stageTabs.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        selectedStageIndex = tab.getPosition();
                        selectStage(stages.get(selectedStageIndex).getId());
                        if (planAdapter != null && currentChapters != null) {
                            planAdapter.setNewData(currentChapters);
                        }
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });
            }

            // If no chapter group was found, no adapter is set and the list stays empty.
            if (currentChapters != null) {
                planAdapter = new YQQuestionPlanDialogAdapter(context, currentChapters);
                recyclerView.setAdapter(planAdapter);
                planAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        if (map != null && map.isAddMapByVipExpirationEnd()) {
                            showVipBuyDialog();
                            return;
                        }
                        int chapterId = 0;
                        // Only type-6 maps carry a real chapter id; when it is 0 or unavailable
                        // the row position is sent instead.
                        if (adapter != null && map != null && map.getType() == 6) {
                            //这里获取真实chapterId
                            YQChapter chapter = (YQChapter) adapter.getData().get(position);
                            if (chapter != null) {
                                chapterId = chapter.getRealChapterId();
                            }
                        }
                        if (listener != null) {
                            listener.onChapterSelected(chapterId != 0 ? chapterId : position);
                            // The dialog closes only when a listener received the choice.
                            dismissAllowingStateLoss();
                        }
                    }
                });
            }
        }
        holder.setOnClickListener(R.id.rl_train, this);
        holder.setOnClickListener(R.id.ll_bank_wrong_collect, this);
        holder.setOnClickListener(R.id.ll_bank_training_plan, this);
        holder.setOnClickListener(R.id.iv_close, this);
    }

    /**
     * Implemented by the host to react to choices and to closing; onStageSelected receives the
     * group and level indexes in the order onLevelClick gets them.
     */
    public interface Callback {
        void onChapterSelected(int position);

        void onStageSelected(int chapterPosition, int stagePosition);

        void onDismiss();

        void onWrongCollectClick();
    }

    /**
     * Handles a tag chip click: marks only that chip selected, records its stage and tag in the
     * fields and in stageTags so returning to this stage shows the same tag, then loads that group
     * into the plan list.
     */
    public class TagClickListener implements BaseQuickAdapter.OnItemClickListener {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            if (map != null && map.isAddMapByVipExpirationEnd()) {
                showVipBuyDialog();
                return;
            }
            List<YQQuestionTrainPlanTagBean> list = adapter.getData();
            for (int i = 0; i < list.size(); i++) {
                if (position == i) {
                    ((YQQuestionTrainPlanTagBean) list.get(i)).setSelect(true);
                } else {
                    ((YQQuestionTrainPlanTagBean) list.get(i)).setSelect(false);
                }
            }
            adapter.notifyDataSetChanged();
            stageId = ((YQQuestionTrainPlanTagBean) list.get(position)).getStageId();
            tag = ((YQQuestionTrainPlanTagBean) list.get(position)).getTag();
            stageTags.put(((YQQuestionTrainPlanTagBean) list.get(position)).getStageId(), tag);
            LinkedHashMap<String, List<YQChapter>> stage = chaptersByStageAndTag.get(stageId);
            // requireNonNull throws if the chip's stage has no group in the map.
            currentChapters = Objects.requireNonNull(stage).get(tag);
            planAdapter.setNewData(currentChapters);
        }
    }

}
