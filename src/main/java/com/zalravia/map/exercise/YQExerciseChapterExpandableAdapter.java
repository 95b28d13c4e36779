/*
 * Adapts a map's exercise chapters to a two-level expandable list. Each chapter is a group row
 * showing a score and a plus or minus icon. Each child is a whole nested QExpListView, backed by a
 * fresh ExerciseExpandableAdapter for one level. The constructor takes the chapter list, mapId and
 * notFirst from the map for either the subjective or the objective set. The activity later updates
 * notFirst through setNotFirst and redraws.
 */
package com.zalravia.map.exercise;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.logicprocessor.model.mission.YQChapter;
import com.zalravia.logicprocessor.model.mission.YQLevel;
import com.zalravia.logicprocessor.model.mission.YQMap;

import java.util.List;

public class YQExerciseChapterExpandableAdapter extends BaseExpandableListAdapter {
    private LayoutInflater inflater;
    private YQExerciseBookActivity activity;
    private List<YQChapter> chapters;
    private int mapId;
    private boolean notFirst;
    private boolean subjective;
    private YQMap map;
    private boolean type;

    /**
     * A nested list whose height is capped at 50 dp per row, with one row more than the count
     * passed in; for example, 3 exercises give an itemCount of 4 and a limit of 200 dp.
     */
    public class QExpListView extends ExpandableListView {
        int itemCount;

        public QExpListView(Context context, int i) {
            super(context);
            itemCount = i + 1;
        }

        /**
         * Both specs are AT_MOST, so the list may end up narrower than the screen width and
         * shorter than itemCount times 50 dp, but never larger.
         */
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(MeasureSpec.makeMeasureSpec(ScreenUtils2.getInstance().getScreenWidth(), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(AppConfig.getInstance().dpToPx(50.0F) * itemCount, MeasureSpec.AT_MOST));
        }

        public void setItemCount(int i) {
            itemCount = i + 1;
        }
    }

    public YQExerciseChapterExpandableAdapter(YQExerciseBookActivity exerciseBookActivity, YQMap map, boolean isSubjective, boolean type) {
        activity = exerciseBookActivity;
        this.inflater = (LayoutInflater) exerciseBookActivity.getSystemService("layout_inflater");
        chapters = map.getExerciseChapters(isSubjective);
        mapId = map.getId();
        // Computed once here. After a challenge, the activity replaces it through setNotFirst.
        notFirst = map.isNotFirst(isSubjective, chapters);
        subjective = isSubjective;
        this.map = map;
        this.type = type;
    }

    /**
     * Colors only as many leading characters as rightCount has digits; for example, rightCount 12
     * colors the first 2 characters. Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE.
     */
    private SpannableString buildRankText(int rightCount, int total) {
        String text = activity.getString(R.string.rank_correct, rightCount, total);
        SpannableString dynamicText = new SpannableString(text);
        TypedValue color = ThemeViewHelper.getInstance().resolveThemeValue(activity, R.attr.color_27c2b2_a0a0a0_38b0fb_e0e0e0);
        dynamicText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, color.resourceId)), 0, String.valueOf(rightCount).length(), 33);
        return dynamicText;
    }

    public void setNotFirst(boolean notFirst) {
        this.notFirst = notFirst;
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        YQChapter yqChapter = (YQChapter) chapters.get(groupPosition);
        YQLevel level = (YQLevel) yqChapter.getExerciseLevels(subjective).get(childPosition);
        // len is the number of exercises in this level and drives the nested list's height.
        int len = level.getExercises(subjective).size();
        QExpListView childListView;
        // Recycled child views are cast to QExpListView, the only child type this adapter returns.
        if (convertView == null) {
            childListView = new QExpListView(activity, len);
        } else {
            childListView = (QExpListView) convertView;
            childListView.setItemCount(len);
            childListView.requestLayout();//根据expand Group的条目个数重设高度
        }
        // A new nested adapter is built on every bind. It carries the level, the chapter position,
        // the names (invalid_data replaces an empty one), isLastChild, and the current notFirst
        // and type flags.
        BaseExpandableListAdapter expandableListAdapter = new ExerciseExpandableAdapter(activity, chapters, groupPosition, map, level, yqChapter, childPosition,
                mapId, TextUtils.isEmpty(this.map.getName()) ? activity.getString(R.string.invalid_data) : this.map.getName(), yqChapter.getId(), TextUtils.isEmpty(yqChapter.getName()) ? activity.getString(R.string.invalid_data) : yqChapter.getName(),
                isLastChild, subjective, notFirst, type);
        childListView.setAdapter(expandableListAdapter);
        childListView.setGroupIndicator(null);
        childListView.setDivider(null);
        TypedValue selectableBackground = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.selectableItemBackground, selectableBackground, true);
        childListView.setSelector(selectableBackground.resourceId);
        expandableListAdapter.notifyDataSetChanged();
        // The level's isExpandedIt flag decides whether group 0 of the nested list opens on each
        // bind.
        if (level.isExpandedIt) {
            childListView.expandGroup(0);
        }
        return childListView;
    }

    public int getChildrenCount(int groupPosition) {
        return ((YQChapter) chapters.get(groupPosition)).getExerciseLevels(subjective).size();
    }

    public Object getGroup(int groupPosition) {
        return this.chapters.get(groupPosition);
    }

    public int getGroupCount() {
        // A null chapter list shows no groups.
        if (this.chapters != null) {
            return this.chapters.size();
        }
        return 0;
    }

    class ChapterHolder {
        TextView title;

        TextView stats;
        View underLine;
        ImageView icon;
        ImageView lowLine;

        ChapterHolder() {
        }
    }

    /**
     * Views are inflated and themed once; later binds only update the text, icon and underline
     * through the holder.
     */
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ChapterHolder holder;
        View chapterView;
        TypedValue typedValue = new TypedValue();
        if (convertView == null) {
            holder = new ChapterHolder();
            chapterView = inflater.inflate(R.layout.item_exercise_chapter, parent, false);
            holder.title = (TextView) chapterView.findViewById(R.id.name);
            holder.icon = (ImageView) chapterView.findViewById(R.id.icon);
            typedValue = ThemeViewHelper.getInstance().resolveThemeValue(activity, R.attr.act_common_text_circle_drawable);
            holder.icon.setBackgroundResource(typedValue.resourceId);
            holder.underLine = chapterView.findViewById(R.id.under_line);
            holder.lowLine = (ImageView) chapterView.findViewById(R.id.low_line);
            TypedValue colorLine = ThemeViewHelper.getInstance().resolveThemeValue(activity, R.attr.color_27c2b2_a0a0a0_38b0fb_a0a0a0);
            holder.lowLine.setImageResource(colorLine.resourceId);
            holder.stats = (TextView) chapterView.findViewById(R.id.stats);
            chapterView.setTag(holder);
        } else {
            chapterView = convertView;
        }
        // Any failure while binding, such as a missing holder or chapter, is printed, and the row
        // is returned as it is.
        try {
            holder = (ChapterHolder) chapterView.getTag();
            YQChapter chapter = (YQChapter) this.chapters.get(groupPosition);
            holder.stats.setText(buildRankText(chapter.getChapterExercisedCount(subjective), chapter.getChapterExerciseTotalCount(subjective)));
            holder.title.setText(chapter.getName());
            // Collapsed groups show the plus icon and hide the underline; expanded groups show the
            // minus icon and the underline.
            if (!isExpanded) {
                activity.getTheme().resolveAttribute(R.attr.com_common_click_plus_icon, typedValue, true);
                holder.icon.setImageResource(typedValue.resourceId);
                holder.underLine.setVisibility(View.GONE);
            } else {
                activity.getTheme().resolveAttribute(R.attr.com_common_click_minus_icon, typedValue, true);
                holder.icon.setImageResource(typedValue.resourceId);
                holder.underLine.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return chapterView;
    }

    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    public long getChildId(int groupPosition, int childPosition) {
        return (long) childPosition;
    }

    public long getGroupId(int groupPosition) {
        return (long) groupPosition;
    }

    public boolean hasStableIds() {
        return true;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
