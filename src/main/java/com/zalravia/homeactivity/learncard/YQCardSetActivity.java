/*
 * Lets the user manage the card sets added for one exam test type. The top grid holds the added
 * sets; in edit mode they can be reordered by dragging or deleted. The bottom grid holds the
 * remaining sets, which can be added or previewed. Data loads through
 * YQUserRepository.getCardSetList, and every add, delete or move success updates the adapters and
 * passes the affected label to saveLabelChange. Drag start and end record each moved label's
 * neighbour ids into moveList, which is sent only when edit mode is closed. The shared flags
 * hasChanged, hasEdited, needRefresh and isDragging decide what is published when the page exits.
 */
package com.zalravia.homeactivity.learncard;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.analytics2.EventPublisher;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.LastLearnCache;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.learncard.YQCardSetBean;
import com.zalravia.logicprocessor.model.learncard.YQCardSetLabelBean;
import com.zalravia.logicprocessor.model.learncard.YQLabelMoveBean;
import com.zalravia.logicprocessor.model.user.YQUserRepository;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

@Route(path = "/learncard/set")
public class YQCardSetActivity extends YQBaseActivity implements View.OnClickListener {
    private RecyclerView myRecyclerView, moreRecyclerView;
    private TypedValue editIconAttr, editColorAttr;
    private TextView editText, moreText;
    private ImageView editIcon;
    /**
     * addedList is passed to myAdapter by setNewData and later read by adapter position in the
     * drag, click and move-record code, so both must stay in the same order.
     */
    private List<YQCardSetLabelBean> addedList, moreList;
    private YQMyCardSetAdapter myAdapter;
    private YQMoreCardSetAdapter moreAdapter;
    private String examTestType = "";
    /**
     * Pending reorder records, at most one per moved label id; sent by saveMoveList and cleared
     * only after that request succeeds.
     */
    private List<YQLabelMoveBean> moveList = new ArrayList<>();
    /**
     * Record being built for the drag in progress: startMove fills its before-neighbours and
     * recordMove fills its after-neighbours.
     */
    private YQLabelMoveBean moveBean;

    private boolean isEditMode = false;

    /**
     * Set by any add, delete or drag end; it decides whether leaving edit mode shows the success
     * toast, and is reset there.
     */
    private boolean hasEdited = false;
    // 移动的时候变化的label
    private YQCardSetLabelBean movedLabel;
    // 点击某个卡片集，离开的时候需要更新这个状态回刷
    private boolean hasChanged = false;
    /**
     * Adapter position where the current drag began; recordMove compares it with the drop position
     * to skip drags that end where they started.
     */
    private int dragStartPosition;
    // 删除后重新加载时不覆盖 addedList
    private boolean needRefresh = false;

    private void initViews() {
        ImageView retreat = findViewById(R.id.iv_set_back);
        LinearLayout llEditBtn = findViewById(R.id.ll_set_edit);
        editIcon = findViewById(R.id.iv_set_edit);
        editText = findViewById(R.id.tv_set_edit);
        moreText = findViewById(R.id.tv_set_more);
        myRecyclerView = findViewById(R.id.my_recycler_view);
        moreRecyclerView = findViewById(R.id.more_recycler_view);

        retreat.setOnClickListener(this);
        llEditBtn.setOnClickListener(this);

        editIconAttr = new TypedValue();
        editColorAttr = new TypedValue();

        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        myRecyclerView.setLayoutManager(layoutManager);

        // addedList is still null here, so the adapter starts empty until loadCardSetList supplies
        // the data.
        myAdapter = new YQMyCardSetAdapter(addedList);
        // 拖动过程中的UI
        ItemDragAndSwipeCallback callback = new ItemDragAndSwipeCallback(myAdapter);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        // 绑定RecyclerView
        helper.attachToRecyclerView(myRecyclerView);
        // 启用拖拽
        myAdapter.enableDragItem(helper);

        myAdapter.setOnItemDragListener(dragListener);
        myAdapter.setOnItemClickListener(itemClickListener);
        myAdapter.setOnItemLongClickListener(itemLongClickListener);
        myAdapter.setOnItemChildClickListener(deleteClickListener);

        myRecyclerView.setAdapter(myAdapter);

        // Second grid uses its own two-column manager, because a RecyclerView cannot share a
        // LayoutManager with another RecyclerView.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        moreRecyclerView.setLayoutManager(mLayoutManager);
        moreAdapter = new YQMoreCardSetAdapter();
        moreAdapter.setOnItemClickListener(moreItemClickListener);
        moreAdapter.setOnItemChildClickListener(addClickListener);
        moreRecyclerView.setAdapter(moreAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPageEvent("page_id", 12500);
        setContentView(R.layout.activity_learn_card_set);
        // examTestType is replaced by the intent extra, and every repository request on this page
        // is scoped by it.
        examTestType = getIntent().getStringExtra("EXAM_TEST_TYPE");
        trackPageEvent("test_type", getExamTargetIndex());
        // Views and adapters must exist before loadData, because the load callback writes straight
        // into myAdapter and moreAdapter.
        initViews();
        loadData();
    }

    /**
     * Returns the index of examTestType in the exam_target_compare array, or 0 when nothing
     * matches; the result is only used as a tracking value.
     */
    private int getExamTargetIndex() {
        String[] examTypeArray = getResources().getStringArray(R.array.exam_target_compare);
        for (int i = 0; i < examTypeArray.length; i++) {
            if (examTestType.equals(examTypeArray[i])) {
                return i;
            }
        }
        return 0;
    }

    private void loadData() {
        loadCardSetList();
    }

    private void loadCardSetList() {
        showLoading();
        YQUserRepository.getInstance().getCardSetList(examTestType, new YQICourseCallback<YQCardSetBean>() {
            @Override
            public void onSuccess(YQCardSetBean cardSetBean) {
                hideLoading();
                if (null != cardSetBean) {
                    // After a delete, needRefresh is true and the local addedList has already had
                    // the item removed, so only the "more" list is replaced; that list now
                    // includes the deleted set again.
                    if (!needRefresh) {
                        addedList = cardSetBean.getAddedList();
                        myAdapter.setNewData(addedList);
                    }

                    moreList = cardSetBean.getList();
                    moreAdapter.setNewData(moreList);
                    updateMoreVisibility();
                    needRefresh = false;
                }
            }

            @Override
            public void onFailure(ApiException e) {
                // The flag is also cleared on failure, so a later ordinary load still refreshes
                // addedList.
                needRefresh = false;
                showRequestError(YQCardSetActivity.this, e);
            }
        });
    }

    /**
     * @param position 点击的item position
     */
    private void deleteLabel(int position) {
        // Refuses to delete the last remaining set, so addedList never becomes empty through this
        // page.
        if (addedList.size() == 1) {
            showToast("不可删除，至少保留一个卡片集");
            return;
        }
        // A stale position can make get() throw; the catch hides the loading indicator and rebinds
        // both grids so the UI matches the lists again.
        try {
            YQCardSetLabelBean deleteLabel = addedList.get(position);
            if (null == deleteLabel) {
                return;
            }
            showLoading();
            YQUserRepository.getInstance().deleteCardSetLabel(deleteLabel.getId(), new YQICourseCallback<ResponseBody>() {
                @Override
                public void onSuccess(ResponseBody responseBody) {
                    // The loading indicator is not hidden here; loadCardSetList below shows it
                    // again and hides it once the reload succeeds.
                    needRefresh = true;
                    hasChanged = true;
                    hasEdited = true;

                    // Must run before myAdapter.remove, so the size check in removeMoveRecord
                    // still counts the label being deleted.
                    removeMoveRecord(deleteLabel.getId());
                    myAdapter.remove(position);

                    // 获取最后学习，是否是移除的，是的话要删除掉
                    LastLearnCache.getInstance().removeCard(deleteLabel.getId());

                    loadCardSetList();

                    // Action type 2 is set only after the reload has started, then the label is
                    // handed on through saveLabelChange with hasChanged already true.
                    deleteLabel.setActionType(2);
                    saveLabelChange(deleteLabel);
                }

                @Override
                public void onFailure(ApiException e) {
                    showRequestError(YQCardSetActivity.this, e);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            hideLoading();
            if (null != myAdapter) {
                myAdapter.notifyDataSetChanged();
            }
            if (null != moreAdapter) {
                moreAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Updates pending move records after a delete. Records are not dropped; a deleted label's own
     * id in its after-neighbour list is replaced with -1. Example: a record with moveId 7 and
     * after list [9, 7, -1] becomes [9, -1, -1].
     */
    private void removeMoveRecord(int deletedId) {
        if (moveList.size() == 0) {
            return;
        }

        // Called before the adapter removal, so a size of one or less means no neighbours can
        // remain and every record is discarded.
        if (addedList.size() <= 1) {
            moveList.clear();
            return;
        }

        for (int i = 0; i < moveList.size(); i++) {
            YQLabelMoveBean moveBean = moveList.get(i);
            if (moveBean.getMoveId() == deletedId) {
                // 已删除元素的移动记录中，把它自身的 id 置为 -1
                List<Integer> tempMoveList = new ArrayList<>();
                List<Integer> afterIdMoveList = moveBean.getAfterIdMoveList();
                for (int j = 0; j < afterIdMoveList.size(); j++) {
                    if (j == 1) {
                        tempMoveList.add(-1);
                    } else {
                        tempMoveList.add(afterIdMoveList.get(j));
                    }
                }
                moveBean.setAfterIdMoveList(tempMoveList);
            }
        }
    }

    /**
     * 添加某一个label
     *
     * @param position 点击的item position
     */
    private void addLabel(int position) {
        try {
            // The position comes from the "more" grid, so it indexes moreList;
            // moreAdapter.remove(position) below removes that same slot.
            YQCardSetLabelBean newLabel = moreList.get(position);
            if (null == newLabel) {
                return;
            }
            showLoading();

            YQUserRepository.getInstance().addCardSetLabel(newLabel.getId(), new YQICourseCallback<ResponseBody>() {
                @Override
                public void onSuccess(ResponseBody responseBody) {
                    hideLoading();
                    hasChanged = true;
                    hasEdited = true;
                    // The add time is stamped with the server clock before the label moves into
                    // the top grid.
                    newLabel.setAddTime(TimeUtils.getInstance().getServerTimeSeconds());
                    myAdapter.addData(newLabel);
                    // moreAdapter.remove runs after addData, so the same bean briefly belongs to
                    // both lists; updateMoreVisibility then hides the section if it is empty.
                    moreAdapter.remove(position);
                    updateMoreVisibility();
                    newLabel.setActionType(3);
                    saveLabelChange(newLabel);
                }

                @Override
                public void onFailure(ApiException e) {
                    showRequestError(YQCardSetActivity.this, e);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            hideLoading();
            if (null != myAdapter) {
                myAdapter.notifyDataSetChanged();
            }
            if (null != moreAdapter) {
                moreAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Sends all pending reorder records in one request; with none pending, no request is made.
     */
    private void saveMoveList() {
        if (moveList.size() == 0) {
            return;
        }
        YQUserRepository.getInstance().moveCardSetLabel(moveList, new YQICourseCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody responseBody) {
                // moveList is cleared only when movedLabel is set, so records stay pending for the
                // next save if no drag has ended yet.
                if (movedLabel != null) {
                    hasChanged = true;
                    hasEdited = true;
                    moveList.clear();
                    // The moved label carries the full current order of addedList, stamped with
                    // action type 4 before it is saved.
                    movedLabel.setMoveTabList(addedList);
                    movedLabel.setActionType(4);
                    saveLabelChange(movedLabel);
                }
            }

            @Override
            public void onFailure(ApiException e) {
                showRequestError(YQCardSetActivity.this, e);
            }
        });
    }

    /**
     * 保存修改，供上层页面使用
     */
    private void saveLabelChange(YQCardSetLabelBean labelDataBean) {
        // 是否设置了
        labelDataBean.setChangeLabel(hasChanged);
        if (hasChanged) {
            StudyDataManager.getInstance().setCardSetLabel(labelDataBean);
        } else {
            if (labelDataBean.getActionType() == 1) {
                EventPublisher.getInstance().postCardSetLabel(labelDataBean);
            }
        }
    }

    /**
     * 点击back离开
     */
    private void saveAndExit() {
        // The default-label event is posted only when something changed; finish() always runs.
        if (hasChanged) {
            EventPublisher.getInstance().postDefaultCardSetLabel();
        }
        finish();
    }

    /**
     * 切换编辑模式/完成模式
     */
    private void toggleEditMode() {
        // Switches the button label, then resolves icon and colour theme attributes into resource
        // ids so the theme picks the actual images and colours.
        if (isEditMode) {
            isEditMode = false;
            editText.setText("编辑");
            getTheme().resolveAttribute(R.attr.ic_card_set_edit, editIconAttr, true);
            getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, editColorAttr, true);
        } else {
            isEditMode = true;
            editText.setText("完成");
            getTheme().resolveAttribute(R.attr.ic_card_set_edit_complete, editIconAttr, true);
            getTheme().resolveAttribute(R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe, editColorAttr, true);
            ActiveLogHelper.logWithParams(12501, getTrackParams());
        }
        editIcon.setImageResource(editIconAttr.resourceId);
        editText.setTextColor(ContextCompat.getColor(this, editColorAttr.resourceId));
        // The delete buttons on every item depend on this mode, so the whole grid is rebound
        // rather than one item.
        myAdapter.setDeleteMode(isEditMode);
        myAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Clicks that ClickThrottle reports as too fast are dropped before any branch runs.
        if (ClickThrottle.isFastClick()) {
            return;
        }
        if (id == R.id.iv_set_back) {
            saveAndExit();
        } else if (id == R.id.ll_set_edit) {
            // Closing edit mode mid-drag is ignored, so the move record for that drag is not cut
            // off before recordMove runs.
            if (isDragging) {
                return;
            }
            if (isEditMode) {
                if (hasEdited) {
                    hasEdited = false;
                    showToast("编辑成功");
                }
                // Leaving edit mode is the only point where pending reorders are sent to the
                // server.
                saveMoveList();
            }
            toggleEditMode();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so that the system back goes through saveAndExit and publishes changes
        // like the back icon does.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveAndExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void updateMoreVisibility() {
        // Hides both the "more" header and its grid when no sets remain to add.
        if (moreList.size() != 0) {
            moreText.setVisibility(View.VISIBLE);
            moreRecyclerView.setVisibility(View.VISIBLE);
        } else {
            moreText.setVisibility(View.GONE);
            moreRecyclerView.setVisibility(View.GONE);
        }
    }


    //拖拽事件监听
    private OnItemDragListener dragListener = new OnItemDragListener() {

        @Override
        public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
            isDragging = true;
            ActiveLogHelper.logWithParams(12502, getTrackParams());
            // pos is the adapter position at drag start, read from addedList before any swap
            // happens.
            LogUtils2.logError("移动===>>>开始：" + addedList.get(pos).getTitle() + "，位置：" + pos);
            BaseViewHolder holder = ((BaseViewHolder) viewHolder);
            // 拖动时隐藏删除按钮
            holder.setGone(R.id.rl_label_delete, false);
            // Records the before-neighbour ids while the list is still in its pre-drag order.
            startMove(pos);
        }

        @Override
        public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
            isDragging = false;
            hasEdited = true;
            LogUtils2.logError("移动===>>>结束：" + addedList.get(pos).getTitle() + "，位置：" + pos);
            // pos is now the drop position; the label sitting there is the one that was dragged,
            // and saveMoveList uses it.
            movedLabel = addedList.get(pos);
            BaseViewHolder holder = ((BaseViewHolder) viewHolder);
            // In edit mode the hidden delete button is shown again. Otherwise the code switches
            // into edit mode, which rebinds every item with its delete button.
            if (isEditMode) {
                holder.setGone(R.id.rl_label_delete, true);
            } else {
                toggleEditMode();
            }
            recordMove(pos);
        }

        @Override
        public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
            // Kept true while moving so that clicks fired during the drag are ignored by the
            // listeners.
            isDragging = true;
        }
    };

    private boolean isDragging = false;

    /**
     * item移动记录
     * 第一条移动记录数据规则是移动元素移动前一个元素，和移动者本身，移动者的后一个元素的id
     *
     * @param pos 移动元素position
     */
    private void startMove(int pos) {
        // With one item there are no neighbours, and getNeighborIds would read past the end of the
        // list.
        if (addedList.size() <= 1) {
            return;
        }
        YQCardSetLabelBean tempLabel = addedList.get(pos);
        dragStartPosition = pos;
        moveBean = new YQLabelMoveBean();
        moveBean.setMoveId(tempLabel.getId());
        moveBean.setBeforeIdMoveList(getNeighborIds(pos));
    }

    /**
     * 根据位置pos,获取当前位置的id值，及其前后相邻数据的id
     *
     * @param position 移动元素position
     * @return 相邻元素Id集合
     */
    private List<Integer> getNeighborIds(int position) {
        //[preId, moveId,nextId]
        List<Integer> moveList = new ArrayList<>();
        int preId, nextId, movedId;
        int dataSize = addedList.size();
        if (position == 0) {
            // 第一个元素，-1 表示前面没有数据
            preId = -1;
            nextId = addedList.get(position + 1).getId();
        } else if (dataSize == position + 1) {
            // 最后一个元素，-1 表示后面没有数据
            preId = addedList.get(position - 1).getId();
            nextId = -1;
        } else {
            preId = addedList.get(position - 1).getId();
            nextId = addedList.get(position + 1).getId();
        }
        // 移动者id
        movedId = addedList.get(position).getId();
        moveList.add(preId);
        moveList.add(movedId);
        moveList.add(nextId);
        return moveList;
    }

    /**
     * item移动记录
     * 对应item移动完成的拖拽位置，移动后记录，添加至移动集合
     *
     * @param position 移动元素position
     */
    private void recordMove(int position) {
        // A drop at the start position is not recorded, so a pick-up and release in place sends
        // nothing.
        if (dragStartPosition == position) {
            return;
        }
        int dataSize = addedList.size();
        if (dataSize <= 1 || moveBean == null) {
            return;
        }
        // Earlier records for the same label are removed, keeping only the latest one. Example:
        // dragging id 7 from 0 to 2 in [7, 3, 9] stores before [-1, 7, 3] and after [9, 7, -1].
        if (moveList.size() != 0) {
            // 已添加数据过滤
            for (int i = 0; i < moveList.size(); i++) {
                YQLabelMoveBean tempBean = moveList.get(i);
                if (moveBean.getMoveId() == tempBean.getMoveId()) {
                    moveList.remove(i);
                    // Steps the index back after a removal so the element that shifted into slot i
                    // is checked too.
                    i--;
                }
            }
        }
        moveBean.setAfterIdMoveList(getNeighborIds(position));
        moveList.add(moveBean);
    }

    /**
     * 点击已添加的卡片集：编辑模式下删除，否则选中并返回
     */
    private BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            if (isDragging) {
                return;
            }
            if (ClickThrottle.isFastClick()) {
                return;
            }
            // In edit mode a tap deletes the item; otherwise the tapped set is marked with action
            // type 1 and the page closes.
            if (isEditMode) {
                deleteLabel(position);
            } else {
                YQCardSetLabelBean labelDataBean = addedList.get(position);
                labelDataBean.setActionType(1);
                saveLabelChange(labelDataBean);
                saveAndExit();
            }
        }
    };

    private BaseQuickAdapter.OnItemChildClickListener deleteClickListener = new BaseQuickAdapter.OnItemChildClickListener() {

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            if (isDragging) {
                return;
            }
            if (ClickThrottle.isFastClick()) {
                return;
            }
            int id = view.getId();
            // Only the delete child view acts; any other child click on the item is ignored.
            if (id == R.id.rl_label_delete) {
                deleteLabel(position);
            }
        }
    };

    private BaseQuickAdapter.OnItemLongClickListener itemLongClickListener = new BaseQuickAdapter.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
            // A long press enters edit mode unless a drag is running or edit mode is already on.
            // It returns false, so the long press is not reported as consumed.
            if (!isDragging && !isEditMode) {
                toggleEditMode();
            }
            return false;
        }
    };

    /**
     * 点击更多卡片集：编辑模式下添加，否则查看标签摘要
     */
    private BaseQuickAdapter.OnItemClickListener moreItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            if (isDragging) {
                return;
            }
            if (ClickThrottle.isFastClick()) {
                return;
            }
            // Edit mode adds the tapped set; otherwise a read-only summary dialog shows its title,
            // subtitle and description.
            if (isEditMode) {
                addLabel(position);
            } else {
                showSummaryDialog(moreList.get(position));
            }
        }
    };

    /**
     * 展示标签摘要弹窗
     *
     * @param labelDataBean 标签
     */
    private void showSummaryDialog(YQCardSetLabelBean labelDataBean) {
        // The dialog is filled only from the label's own fields and shown directly on this
        // activity's fragment manager.
        YQLearnCardSummaryDialog dlg = new YQLearnCardSummaryDialog();
        dlg.setTitle(labelDataBean.getTitle());
        dlg.setSubTitle(labelDataBean.getSubTitle());
        dlg.setDesc(labelDataBean.getDesc());
        dlg.showDirect(getSupportFragmentManager());
    }

    private BaseQuickAdapter.OnItemChildClickListener addClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            if (isDragging) {
                return;
            }
            if (ClickThrottle.isFastClick()) {
                return;
            }
            int id = view.getId();
            // The add child view adds the set even outside edit mode, unlike a tap on the item
            // itself.
            if (id == R.id.rl_label_add) {
                addLabel(position);
            }
        }
    };

}
