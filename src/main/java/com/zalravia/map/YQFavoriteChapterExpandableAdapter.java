/*
 * Shows favorite levels grouped by chapter in a two-level list. Each outer group row is a chapter
 * title, and each outer child is a whole nested expandable list for one level, filled by a
 * FavoriteListAdapter built from that level. The activity must supply chapters, levelsByChapter
 * (one inner list per chapter, in the same order) and the map before rows are drawn or clicked. A
 * click on a nested child reads the level stored in the nested list's tag and loads that level's
 * questions from the map level repository. It then puts the favorite questions and the level into
 * StudyDataManager and opens the interview explain screen.
 */
package com.zalravia.map;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.utils.DensityUtils;
import com.zalravia.base.utils.ScreenUtils;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.extensible.request.RequestError;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.mission.YQChapter;
import com.zalravia.logicprocessor.model.mission.YQLevel;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapLevelQuestions;

import java.util.List;

/**
 * Also serves as the group and child click listener for every nested list it creates.
 */
public class YQFavoriteChapterExpandableAdapter extends BaseExpandableListAdapter implements
        ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {

    private LayoutInflater inflater;
    private List<YQChapter> chapters;
    /**
     * Indexed as levelsByChapter.get(chapter).get(level); its outer size must cover every chapter
     * position, since getChildrenCount uses the same group position.
     */
    private List<List<YQLevel>> levelsByChapter;
    private YQInterviewMissionMapActivity activity;
    /**
     * Read only in onChildClick for the map id, so setMap must be called before a nested child can
     * be clicked.
     */
    private YQMap map;

    YQFavoriteChapterExpandableAdapter(YQInterviewMissionMapActivity activity) {
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    void setChapters(List<YQChapter> chapters) {
        this.chapters = chapters;
    }

    void setLevelsByChapter(List<List<YQLevel>> levelsByChapter) {
        this.levelsByChapter = levelsByChapter;
    }

    public void setMap(YQMap map) {
        this.map = map;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        // Returns null while no levels are set; otherwise an out-of-range position throws from
        // List.get.
        final YQLevel mapLevel = levelsByChapter == null ? null : levelsByChapter.get(groupPosition).get
                (childPosition);

        return mapLevel;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions within the group, paired with hasStableIds returning true.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup
            parent) {

        final YQLevel child = (YQLevel) getChild(groupPosition, childPosition);

        // The favorite count sizes the nested list's height cap in QExpListView.
        int size = child.getFavorites().size(); //子视图

        QExpListView qExpListView;
        if (convertView == null) {
            qExpListView = new QExpListView(activity, size);

        } else {
            // A recycled view is cast to QExpListView, as every child view this adapter returns is
            // one; its count is reset and a layout requested so onMeasure recomputes the height
            // cap.
            qExpListView = (QExpListView) convertView;
            qExpListView.setItemCount(size);
            qExpListView.requestLayout();
        }

        // A fresh adapter per bind makes the nested list show this level's favorites rather than
        // those of the level it showed before.
        FavoriteListAdapter adapter = new FavoriteListAdapter(activity, child);

        qExpListView.setAdapter(adapter);
        qExpListView.setGroupIndicator(null);
        qExpListView.setDivider(null);
        qExpListView.setOnGroupClickListener(this);
        // onChildClick finds the level through the tag set just below, because its callback only
        // receives the nested list, not this adapter's positions.
        qExpListView.setOnChildClickListener(this);

        //绑定关卡数据
        qExpListView.setTag(child);

        //设置列表项背景效果
        TypedValue typedValue = new TypedValue();
        // Resolves the theme's selectableItemBackground to a resource id so nested items get the
        // theme's pressed-state background.
        activity.getTheme()
                .resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
        qExpListView.setSelector(typedValue.resourceId);

        //刷新子列表
        adapter.notifyDataSetChanged();

        // Every nested group is expanded, and onGroupClick returning true stops taps from
        // collapsing them, so all favorites stay visible.
        int count = adapter.getGroupCount();
        for (int i = 0; i < count; i++) {
            qExpListView.expandGroup(i);
        }

        return qExpListView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return levelsByChapter == null ? 0 : levelsByChapter.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {

        return chapters == null ? null : chapters.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return chapters == null ? 0 : chapters.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup
            parent) {
        if (convertView == null) {
            GroupViewHolder groupViewHolder = new GroupViewHolder();
            // Inflated only when no view is recycled; the holder kept in the tag spares
            // findViewById on later binds.
            convertView = inflater.inflate(R.layout.item_favorite_chapter_level, parent, false);
            groupViewHolder.title = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(groupViewHolder);
        }

        // Any exception here, such as chapters being null, is only printed, and the row is
        // returned with whatever text it already had.
        try {
            GroupViewHolder groupViewHolder = (GroupViewHolder) convertView.getTag();
            YQChapter group = chapters.get(groupPosition);
            groupViewHolder.title.setText(group.getName());
            // setTextSize(float) uses scaled pixels, so the title is 16sp.
            groupViewHolder.title.setTextSize(16);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true consumes the click, so nested groups cannot be collapsed or expanded by
        // tapping.
        return true;
    }

    class GroupViewHolder {
        TextView title;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, final int childPosition, long
            id) {

        // The parent is the nested QExpListView whose tag getChildView set to its level.
        final YQLevel level = (YQLevel) parent.getTag();

        Injection.provideMapLevelRepository()
                .getMapLevelQuestions(map.getId(), level.getRealLevelId(), false, new YQICourseCallback<YQMapLevelQuestions>() {
                    @Override
                    public void onSuccess(YQMapLevelQuestions data) {
                        // The level narrows the fetched exercise to its favorite questions, and
                        // StudyDataManager holds them and the level for the screen opened next.
                        StudyDataManager.getInstance().setQuestionList(level.getFavoriteQuestions(data.getExercise()));
                        StudyDataManager.getInstance().setCurrentLevel(level);

                        // CURRENT_INDEX is the tapped position inside the nested group, so the
                        // explain screen opens on that favorite; 70 is the request code for the
                        // activity result.
                        ARouter.getInstance().build("/mission/interview_explain")
                                .withInt("MISSION_ID", map.getId())
                                .withInt("REAL_LEVEL_ID", level.getRealLevelId())
                                .withInt("INTENT_EXPLAIN_COURSE_ID", level.getVideoExplainCourseId())
                                .withInt("INTENT_IMPROVE_COURSE_ID", level.getImproveScoreCourseId())
                                .withInt("CURRENT_INDEX", childPosition)
                                .withBoolean("INTENT_FROM_INTERVIEW_FAVORITE", true)
                                .withInt("INTENT_EXPLAIN_COURSE_ID", level.getVideoExplainCourseId())
                                .withInt("INTENT_IMPROVE_COURSE_ID", level.getImproveScoreCourseId())
                                .withParcelable("INTENT_CONSULT", level.getMetadata().getLevelsConsult())
                                .navigation(activity, 70);
                    }

                    @Override
                    public void onFailure(ApiException error) {
                        // A failed load only shows the error message; no navigation happens.
                        Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });


        // Returning false leaves the click unconsumed; the real work finishes later in the
        // repository callback.
        return false;
    }

    /**
     * Nested list that caps its own measured size so it can sit inside an outer list row.
     */
    public class QExpListView extends ExpandableListView {

        int itemCount;

        /**
         * The stored count is one more than the number given, as in setItemCount, adding one extra
         * 60dp slot to the height cap.
         */
        public QExpListView(Context context, int itemCount) {
            super(context);
            //调整高度
            this.itemCount = itemCount + 1;
        }

        public int getItemCount() {
            return this.itemCount;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            //尺寸大小确定方式有两种，一种是MeasureSpec.EXACTLY，直接确定固定大小，还有一种就是MeasureSpec.AT_MOST，最大尺寸不超过heightMeasureSpec
            int expandSpec = MeasureSpec.makeMeasureSpec(ScreenUtils.getInstance().getScreenWidth(), MeasureSpec.AT_MOST);
            // Example: 3 favorites give itemCount 4, so the height is capped at 4 × 60dp = 240dp
            // converted to pixels; width is capped at the screen width.
            int maxHeight = DensityUtils.getInstance().dpToPx(60.0F) * itemCount; //每个item 60dp
            int AtMoExpandSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
            // Both specs are AT_MOST, so the list takes its content size but never more than these
            // caps.
            super.onMeasure(expandSpec, AtMoExpandSpec);
        }

        public void setItemCount(int count) {
            this.itemCount = count + 1;
        }
    }
}
