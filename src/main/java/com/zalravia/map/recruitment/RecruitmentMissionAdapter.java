/*
 * Adapter that feeds an ExpandableListView with one group row per chapter and one child row per
 * level, taking its data from outside through setters instead of loading it. The caller passes a
 * chapter list and a parallel list of level lists, where group i's children are levelLists.get(i).
 * It also passes the last-studied level id and the bought flag, then calls notifyDataSetChanged.
 * The setters store the list references as given, so a caller that clears and refills those same
 * lists changes what the adapter shows on the next refresh. Both row views use the view-holder
 * pattern so recycled rows skip findViewById.
 */
package com.zalravia.map.recruitment;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.logicprocessor.model.mission.YQChapter;
import com.zalravia.logicprocessor.model.mission.YQLevel;

import java.util.List;

public class RecruitmentMissionAdapter extends BaseExpandableListAdapter {
    /**
     * Group data; index i here must match index i of levelLists.
     */
    private List<YQChapter> chapters;
    /**
     * Child data per group; a null list or a null inner list counts as zero children.
     */
    private List<List<YQLevel>> levelLists;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Real level id that gets the "last study" badge in place of the free-trial badge.
     */
    private int lastStudyLevelId;
    /**
     * When true, the free-trial badge stays hidden even for levels that allow trying.
     */
    private boolean bought;

    RecruitmentMissionAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Looks up the favorite icon through a theme attribute, so the drawable follows the current
     * theme; it is resolved again on every bind of a favorite row.
     */
    private int getFavoriteIconResId() {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.ic_interview_favorite_item, typedValue, true);
        return typedValue.resourceId;
    }

    public boolean isBought() {
        return bought;
    }

    public void setBought(boolean bought) {
        this.bought = bought;
    }

    public void setLevelLists(List<List<YQLevel>> levelLists) {
        this.levelLists = levelLists;
    }

    public void setChapters(List<YQChapter> chapters) {
        this.chapters = chapters;
    }

    public void setLastStudyLevelId(int lastStudyLevelId) {
        this.lastStudyLevelId = lastStudyLevelId;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // An out-of-range position or a null list is printed and turned into a null result rather
        // than thrown.
        try {
            return levelLists.get(groupPosition).get(childPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id is just its position inside its group, so ids repeat across groups.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        // A new row inflates the layout once and caches its subviews in the tag; a recycled row
        // reads them back from the tag.
        if (convertView == null) {
            childViewHolder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.item_recruitment_child_level, parent, false);
            childViewHolder.levelName = convertView.findViewById(R.id.level_name);
            childViewHolder.levelSubName = convertView.findViewById(R.id.level_sub_name);
            childViewHolder.unlockText = convertView.findViewById(R.id.unlock);
            childViewHolder.favoriteImage = convertView.findViewById(R.id.image_favorite);
            childViewHolder.audioImage = convertView.findViewById(R.id.audio);
            childViewHolder.lastStudyText = convertView.findViewById(R.id.last_study);
            childViewHolder.freeStudyText = convertView.findViewById(R.id.free_study);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        // Every field is set on each bind because recycled rows still carry the previous level's
        // state; if an exception occurs, the row keeps whatever was set before it.
        try {
            YQLevel level = levelLists.get(groupPosition).get(childPosition);
            childViewHolder.levelName.setText(level.getName());
            if (TextUtils.isEmpty(level.getTextbookGroupName())) {
                childViewHolder.levelSubName.setVisibility(View.GONE);
            } else {
                childViewHolder.levelSubName.setVisibility(View.VISIBLE);
                childViewHolder.levelSubName.setText(level.getTextbookGroupName());
            }
            // The unlock label is always hidden for these rows.
            childViewHolder.unlockText.setVisibility(View.GONE);
            if (level.isFavorite()) {
                childViewHolder.favoriteImage.setVisibility(View.VISIBLE);
                childViewHolder.favoriteImage.setImageDrawable(ContextCompat.getDrawable(context, getFavoriteIconResId()));
            } else {
                childViewHolder.favoriteImage.setVisibility(View.GONE);
            }
            // The last-studied level shows only the "last study" badge; any other level shows the
            // free badge only when not bought and the level can be tried. For example, with bought
            // false and canTry true, the free badge is visible.
            if (level.getRealLevelId() == lastStudyLevelId) {
                childViewHolder.freeStudyText.setVisibility(View.GONE);
                childViewHolder.lastStudyText.setVisibility(View.VISIBLE);
            } else {
                childViewHolder.freeStudyText.setVisibility((!bought && level.isCanTry()) ? View.VISIBLE : View.GONE);
                childViewHolder.lastStudyText.setVisibility(View.GONE);
            }
            // The audio icon appears when metadata exists and at least one of its two speaking
            // URLs is non-empty.
            if (level.getMetadata() != null && (!TextUtils.isEmpty(level.getMetadata().getTestSpeakUrl())
                    || !TextUtils.isEmpty(level.getMetadata().getSpeakLessonUrl()))) {
                childViewHolder.audioImage.setVisibility(View.VISIBLE);
            } else {
                childViewHolder.audioImage.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 when no level lists have been set yet, so the list can be bound before data
        // arrives.
        if (levelLists != null && levelLists.get(groupPosition) != null) {
            return levelLists.get(groupPosition).size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return chapters.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // With chapters unset the list shows no groups.
        if (chapters != null) {
            return chapters.size();
        } else {
            return 0;
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // Same view-holder reuse as child rows; only the chapter name is bound.
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.item_group_chapter, parent, false);
            holder.chapterName = convertView.findViewById(com.alsavik.questionbank.R.id.chapter_name);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        try {
            holder.chapterName.setText(chapters.get(groupPosition).getName());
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

    /**
     * Holds the cached title view of a group row.
     */
    class GroupViewHolder {
        TextView chapterName;
    }

    /**
     * Holds the cached views of a level row so each bind can toggle them.
     */
    class ChildViewHolder {
        TextView levelName, levelSubName, unlockText, lastStudyText, freeStudyText;
        ImageView favoriteImage, audioImage;
    }
}
