/*
 * Custom LinearLayout that shows a map's chapters as expandable groups with their levels as
 * children, through PayMissionPlanAdapter, and filters taps on them. setMap stores the map and
 * calls refresh, which rebuilds the chapter list from the map's question-bank progress, passes
 * fromType to the adapter as its mode, and expands groups. Because refresh reads fromType,
 * setFromType must come before setMap. In TYPE_BUY mode, chapter taps are ignored and level taps
 * only show a toast. In any other mode, a tapped level must pass connectivity, folder and lock
 * checks before it reaches the CardClickListener.
 */
package com.zalravia.map.paymission.paymissiondetail;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.zalravia.R;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.ToastUtils2;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.toast.xtoast.YQXToastUtils;
import com.zalravia.logicprocessor.model.mission.YQChapter;
import com.zalravia.logicprocessor.model.mission.YQLevel;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQQuestionBankProgressBean;

import java.util.ArrayList;
import java.util.List;

public class YQPayMissionPlanView extends LinearLayout implements PayMissionPlanAdapter.OnLevelClickListener {

    public static final int TYPE_BUY = 0;
    public static final int TYPE_LEARN = 1;
    private Context context;
    private ExpandableListView listView;
    private PayMissionPlanAdapter adapter;
    private int fromType = TYPE_BUY;
    private List<YQChapter> chapters = new ArrayList<>();
    private YQMap map;
    /**
     * Level and chapter of the most recent tap, stored by onLevelClick so that checkLocked can
     * read them.
     */
    private YQLevel level;
    private boolean isFirstItem;
    private YQChapter chapter;
    private CardClickListener listener;

    public YQPayMissionPlanView(Context context) {
        super(context);
        initView(context);
    }

    public YQPayMissionPlanView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public YQPayMissionPlanView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_pay_mission_plan_view, this, true);
        listView = findViewById(R.id.list_view);

        adapter = new PayMissionPlanAdapter(context);
        // The adapter reports taps back to this view, so all clicks pass through onChapterClick
        // and onLevelClick before any outside listener sees them.
        adapter.setLevelClickListener(this);
        listView.setAdapter(adapter);
    }

    /**
     * Skipped when there is no context; the 50dp offset is converted to pixels for the current
     * display, for example 100px at density 2.0, and any failure while building the toast is
     * printed rather than thrown.
     */
    private void showToast(String text) {
        if (context == null){
            return;
        }
        try {
            new YQXToastUtils<>(context)
                    .setView(ToastUtils2.getInstance()
                            .createToastView(context.getApplicationContext()))
                    .setDuration(3000)
                    .setText(android.R.id.message, text)
                    .setGravity(Gravity.BOTTOM)
                    .setYOffset((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics()))
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据当前关并判断用户是否可学习，若不可学习需要阐明原因。
     *
     * @return true——不可学习，false——可学习
     */
    private boolean checkLocked() {
        // Only a completed status of 0 counts as locked; any other status returns false and lets
        // the tap through without a toast.
        if (level.getCompletedStatus() == 0) {
            // Unlock type 0 and type 1 choose their message from isFirstItem alone, while any
            // other type also looks at the unlock time.
            if (chapter.getUnlockType() == 0) {
                if (!isFirstItem) {
                    showToast("本任务" + TimeUtils.getInstance().formatChineseMonthDayShort(chapter.getUnlockTime()) + "0点解锁，请耐心等待～");
                } else {
                    showToast("完成前一环节才能解锁本环节哟～");
                }
            } else if (chapter.getUnlockType() == 1) {
                if (isFirstItem) {
                    showToast("完成前一环节才能解锁本环节哟～");
                } else {
                    showToast("完成前一任务才能解锁本任务哟～");
                }
            } else if (isFirstItem) {
                showToast("完成前一环节才能解锁本环节哟～");
            } else {
                // For other unlock types, an unlock time that falls on today by the server's day,
                // or earlier, means only the previous task blocks the level; a later time gives a
                // message naming the future unlock date.
                boolean isSameDay = TimeUtils.getInstance().isSameDayAsServer(chapter.getUnlockTime());
                boolean isBeforeToday = TimeUtils.getInstance().isDateBeforeToday(chapter.getUnlockTime());

                if (isSameDay || isBeforeToday) {
                    showToast("完成前一任务才能解锁本任务哟～");
                } else {
                    showToast("本任务" + TimeUtils.getInstance().formatChineseMonthDayShort(chapter.getUnlockTime()) + "0点解锁，请耐心等待～");
                }

            }
            return true;
        }
        return false;
    }

    public void refresh() {
        if (map == null) {
            return;
        }
        YQQuestionBankProgressBean questionBankProgressBean = map.getQuestionBankProgressBean();
        if (questionBankProgressBean == null) {
            return;
        }
        if (chapters != null) {
            chapters.clear();
        }
        chapters = questionBankProgressBean.getChapterList(map);
        // A null or empty result leaves the adapter's previous data in place, but the group
        // expansion below still runs on whatever groups the adapter already has.
        if (chapters != null && !chapters.isEmpty()) {
            adapter.setMode(fromType);
            adapter.setChapters(chapters);
            adapter.notifyDataSetChanged();
        }
        //默认打开第一个列表
        int groupCount = listView.getExpandableListAdapter().getGroupCount();
        // In buy mode, a map with at most 7 entries in getChapterData expands every group (for
        // example, 5 chapters expand groups 0 to 4), while 8 or more expand only group 0; other
        // modes always expand every group.
        if (fromType == TYPE_BUY){
            if (map.getChapterData().size() <= 7){
                for (int i = 0; i < groupCount; i++) {
                    listView.expandGroup(i);
                }
            } else {
                if (groupCount >= 1){
                    listView.expandGroup(0);
                }
            }
        } else {
            for (int i = 0; i < groupCount; i++) {
                listView.expandGroup(i);
            }
        }
    }

    @Override
    public void onChapterClick(View v, int groupPosition) {
        if (fromType == TYPE_BUY){
          return;
        }
        if (listener != null) {
            listener.onGroupClick(groupPosition);
        }
    }

    @Override
    public void onLevelClick(View v, int groupPosition, int childPosition) {
        // Connectivity is checked first, so an offline user sees the connection toast even in buy
        // mode.
        if (!NetworkUtils.isConnected()) {
            showToast(getResources().getString(R.string.connect_fail_toast));
            return;
        }
        if (fromType == TYPE_BUY) {
            showToast("购买后方可学习哦~");
            return;
        }
        chapter = chapters.get(groupPosition);
        if (chapter == null) {
            return;
        }
        // The list element is cast to YQLevel; folder-type levels are then ignored without any
        // toast.
        level = (YQLevel) chapter.getLevelList().get(childPosition);
        if (level == null) {
            return;
        }
        if (level.isFolderType()) {
            return;
        }
        if (checkLocked()) {
            return;
        }
        if (listener != null) {
            listener.onLevelClick(groupPosition, childPosition);
        }
    }

    public void setCardCurrentOnClickListener(CardClickListener listener) {
        this.listener = listener;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public void setMap(YQMap map) {
        this.map = map;
        // Refreshes immediately, so the mode and map data must already be in place when this is
        // called.
        refresh();
    }

    public interface CardClickListener {
        void onLevelClick(int groupPosition, int childPosition);

        void onGroupClick(int groupPosition);
    }
}
