/*
 * Backs an expandable list in which each chapter is a group row and its levels are child rows.
 * getGroupView draws a chapter header with its name, its question total and an icon and background
 * that depend on whether it is expanded. getChildView reuses or inflates a row holder, then binds
 * the row through bindLevelItem when mode is 0 and through bindLevel otherwise; bindLevel picks
 * the folder or question renderer. The renderers colour rows by completed status and set
 * connecting lines from the row's place in the chapter. All bind methods share the TypedValue
 * fields as scratch buffers for theme lookups. Clicks are forwarded to an OnLevelClickListener
 * with the row positions.
 */
package com.zalravia.map.paymission.paymissiondetail;

import android.content.Context;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.logicprocessor.model.mission.YQChapter;
import com.zalravia.logicprocessor.model.mission.YQLevel;

import java.util.ArrayList;
import java.util.List;

public class PayMissionPlanAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Scratch buffer reused for both backgrounds and text colours. Every resolveAttribute into it
     * overwrites it, so its resourceId is only meaningful right after the resolve that precedes
     * each use.
     */
    private TypedValue bgValue;
    /**
     * Background for childPlanLayout. It is reset to the right-edge background at the start of
     * each child bind and switched to the bottom-line background on a chapter's last question row.
     */
    private TypedValue lineBgValue;

    /**
     * Scratch buffers for the row icon, line colours and text colours. They are filled by the bind
     * methods just before they are read.
     */
    private TypedValue iconValue;
    private TypedValue lineColorValue;
    private TypedValue childLineValue;
    private TypedValue textColorValue;
    private TypedValue countColorValue;
    /**
     * Expand and collapse icons for the header. They are resolved once in the constructor because
     * they do not change from row to row.
     */
    private final TypedValue selectedValue;
    private final TypedValue defaultValue;

    /**
     * 0 selects the plain grey rendering of levels. Any other value selects status-coloured
     * rendering, and 1 also makes chapter headers clickable.
     */
    private int mode = 0;
    /**
     * Owned by the adapter and never reassigned. setChapters refills it in place.
     */
    private List<YQChapter> chapters = new ArrayList<>();

    private OnLevelClickListener listener;

    /**
     * Resolves the two header icons up front. All other theme attributes are resolved per row,
     * because they depend on state.
     */
    PayMissionPlanAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        bgValue = new TypedValue();
        lineBgValue = new TypedValue();

        iconValue = new TypedValue();
        lineColorValue = new TypedValue();
        childLineValue = new TypedValue();
        textColorValue = new TypedValue();
        countColorValue = new TypedValue();

        selectedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.ic_topic_training_program_level1_selected, selectedValue, true);
        defaultValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.ic_topic_training_program_level1_default, defaultValue, true);
    }

    /**
     * Copies the caller's elements into the adapter's own list, so later changes to the caller's
     * list are not seen. Passing null throws on addAll. This method does not notify the list view,
     * so the caller must refresh it afterwards.
     */
    public void setChapters(List<YQChapter> chapters) {
        this.chapters.clear();
        this.chapters.addAll(chapters);
    }

    /**
     * The field is read at click time, so a listener set after rows are bound still receives their
     * clicks.
     */
    public void setLevelClickListener(OnLevelClickListener listener) {
        this.listener = listener;
    }

    /**
     * Mode-0 rendering. Every level looks the same regardless of status: grey text, grey lines and
     * fixed icons. A folder row shows its name in the group layout. A question row shows its name
     * and question count in the child layout, and its connector lines depend on whether the
     * chapter uses folders.
     */
    private void bindLevelItem(LevelViewHolder holder, YQChapter chapter, YQLevel level, int groupPosition, int childPosition) {
        boolean isLevelType = chapter.isLevelManyType();

        // 当前章节共有多少关卡
        int topLevelSize = chapters.get(groupPosition).getLevelList().size();
        holder.childArrowImage.setVisibility(View.GONE);
        // Reset first, because a recycled row may still carry the bottom-line background from an
        // earlier last row.
        context.getTheme().resolveAttribute(R.attr.bg_6dp_right_e3e5e9_121212_solid_ffffff_1b1b1b, lineBgValue, true);

        if (level.isFolderType()) {
            holder.bankGroupLayout.setVisibility(View.VISIBLE);
            holder.bankChildLayout.setVisibility(View.GONE);
            holder.groupNameText.setText(level.getName());

            // 所有状态一样
            context.getTheme().resolveAttribute(R.attr.bg_10dp_f6f7f8_242424_shape, bgValue, true);
            holder.groupNameText.setBackgroundResource(bgValue.resourceId);

            context.getTheme().resolveAttribute(R.attr.color_9b9b9b_7c7c7c, bgValue, true);
            holder.groupNameText.setTextColor(ContextCompat.getColor(context, bgValue.resourceId));

            context.getTheme().resolveAttribute(R.attr.ic_training_program_level, iconValue, true);
            holder.groupStatusImage.setImageResource(iconValue.resourceId);

            //文件夹下方竖线
            context.getTheme().resolveAttribute(R.attr.color_d7d7d7_a0a0a0, lineColorValue, true);
            holder.groupBottomLine.setBackgroundResource(lineColorValue.resourceId);
            holder.childPlanLayout.setBackgroundResource(lineBgValue.resourceId);
        } else {
            holder.bankGroupLayout.setVisibility(View.GONE);
            holder.bankChildLayout.setVisibility(View.VISIBLE);
            holder.childNameText.setText(level.getName());

            // This is a 1-based position, which is also the index of the next level. For a chapter
            // of 3 levels, childPosition 2 gives 3, which equals topLevelSize, so the row is last.
            // childPosition 1 gives 2, which indexes the third level.
            int currentPosition = childPosition + 1;

            // 1、文件夹格式
            if (isLevelType) {
                // In folder chapters the top line always shows, even on the first row, and only
                // the bottom line is trimmed.
                holder.childTopLine.setVisibility(View.VISIBLE);
                holder.childBottomLine.setVisibility(View.VISIBLE);
                if (currentPosition == topLevelSize) {
                    holder.childBottomLine.setVisibility(View.GONE);
                } else if (currentPosition < topLevelSize) {
                    // 下一项是文件夹时隐藏向下的竖线
                    YQLevel nextLevel = (YQLevel) chapters.get(groupPosition).getLevelList().get(currentPosition);
                    if (nextLevel.isFolderType()) {
                        holder.childBottomLine.setVisibility(View.GONE);
                    }
                }
            } else {
                // 2、无文件夹格式
                if (childPosition == 0) {
                    holder.childTopLine.setVisibility(View.GONE);
                } else {
                    holder.childTopLine.setVisibility(View.VISIBLE);
                }

                if (currentPosition == topLevelSize) {
                    holder.childBottomLine.setVisibility(View.GONE);

                    // The last row gets the bottom-edge background, which is applied to
                    // childPlanLayout at the end of this branch.
                    context.getTheme().resolveAttribute(R.attr.bg_6dp_bottom_line_e3e5e9_121212_solid_ffffff_1b1b1b, lineBgValue, true);

                } else {
                    holder.childBottomLine.setVisibility(View.VISIBLE);
                }
            }

            int count = level.getQuestionsCount();
            // Shows the count followed by the suffix, for example "12题". No answered count is
            // shown in this mode.
            holder.childCountText.setText(count + "题");

            // 不管什么样都是灰色的数字和线
            context.getTheme().resolveAttribute(R.attr.color_d7d7d7_a0a0a0, bgValue, true);
            holder.childCountText.setTextColor(ContextCompat.getColor(context, bgValue.resourceId));

            context.getTheme().resolveAttribute(R.attr.color_9b9b9b_7c7c7c, bgValue, true);
            holder.childNameText.setTextColor(ContextCompat.getColor(context, bgValue.resourceId));

            context.getTheme().resolveAttribute(R.attr.color_d7d7d7_a0a0a0, bgValue, true);
            holder.childTopLine.setBackgroundResource(bgValue.resourceId);
            holder.childBottomLine.setBackgroundResource(bgValue.resourceId);

            context.getTheme().resolveAttribute(R.attr.ic_training_program_level5, iconValue, true);
            holder.childStatusImage.setImageResource(iconValue.resourceId);
            // Applied after the branch so that the last-row switch above takes effect.
            holder.childPlanLayout.setBackgroundResource(lineBgValue.resourceId);
        }
    }

    // 文件夹关卡
    private void bindFolderLevel(LevelViewHolder holder, YQLevel level, int childPosition) {
        holder.bankGroupLayout.setVisibility(View.VISIBLE);
        holder.bankChildLayout.setVisibility(View.GONE);
        // Folder rows never show the long bottom line. Question rows decide it for themselves.
        holder.longBottomLine.setVisibility(View.GONE);

        holder.groupNameText.setText(level.getName());

        //文件夹默认属性
        context.getTheme().resolveAttribute(R.attr.ic_bank_group_no_start, iconValue, true);
        context.getTheme().resolveAttribute(R.attr.color_d7d7d7_a0a0a0, lineColorValue, true);
        context.getTheme().resolveAttribute(R.attr.bg_10dp_eff1f4_242424_shape, bgValue, true);
        context.getTheme().resolveAttribute(R.attr.color_9b9b9b_7c7c7c, textColorValue, true);

        switch (level.getCompletedStatus()) {
            case 0:
                context.getTheme().resolveAttribute(R.attr.ic_bank_group_no_start, iconValue, true);
                context.getTheme().resolveAttribute(R.attr.color_d7d7d7_a0a0a0, lineColorValue, true);
                context.getTheme().resolveAttribute(R.attr.bg_10dp_eff1f4_242424_shape, bgValue, true);
                context.getTheme().resolveAttribute(R.attr.color_9b9b9b_7c7c7c, textColorValue, true);
                break;
            case 1:
                context.getTheme().resolveAttribute(R.attr.ic_bank_group_complete, iconValue, true);
                context.getTheme().resolveAttribute(R.attr.color_ff8c44_ffad04, lineColorValue, true);
                context.getTheme().resolveAttribute(R.attr.bg_10dp_ffe9db_a0a0a0_shape, bgValue, true);
                context.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, textColorValue, true);
                break;
            case 2:
            case 3:
                context.getTheme().resolveAttribute(R.attr.ic_bank_group_progress, iconValue, true);
                context.getTheme().resolveAttribute(R.attr.color_ff8c44_ffad04, lineColorValue, true);
                context.getTheme().resolveAttribute(R.attr.bg_10dp_ffe9db_a0a0a0_shape, bgValue, true);
                context.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, textColorValue, true);
                break;
            case 4:
                context.getTheme().resolveAttribute(R.attr.ic_bank_group_unlocked, iconValue, true);
                context.getTheme().resolveAttribute(R.attr.color_ff8c44_ffad04, lineColorValue, true);
                context.getTheme().resolveAttribute(R.attr.bg_10dp_ffe9db_a0a0a0_shape, bgValue, true);
                context.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, textColorValue, true);
                break;
        }
        holder.groupStatusImage.setImageResource(iconValue.resourceId);
        holder.groupBottomLine.setBackgroundResource(lineColorValue.resourceId);
        holder.groupNameText.setBackgroundResource(bgValue.resourceId);
        holder.groupNameText.setTextColor(ContextCompat.getColor(context, textColorValue.resourceId));
        // Uses lineBgValue exactly as bindLevel resolved it, so folder rows always keep the
        // right-edge background.
        holder.childPlanLayout.setBackgroundResource(lineBgValue.resourceId);
    }


    // 子项关卡
    private void bindQuestionLevel(LevelViewHolder holder, YQChapter chapter, YQLevel level, int groupPosition, int childPosition) {
        holder.bankGroupLayout.setVisibility(View.GONE);
        holder.bankChildLayout.setVisibility(View.VISIBLE);
        holder.longBottomLine.setVisibility(View.VISIBLE);

        holder.childBottomLine.setVisibility(View.VISIBLE);
        holder.childNameText.setText(level.getName());

        holder.childCountText.setText(level.getAnsweredCount() + "/" + level.getQuestionsCount());
        boolean isLevelType = chapter.isLevelManyType();
        // Stays null on the last row. It is filled whenever a later level exists and is used at
        // the status switch to grey the downward line.
        YQLevel nextLevel = null;

        // 当前章节共有多少关卡
        int topLevelSize = chapters.get(groupPosition).getLevelList().size();
        int currentPosition = childPosition + 1;

        // 1、文件夹格式
        if (isLevelType) {
            holder.childTopLine.setVisibility(View.VISIBLE);
            // In a folder chapter, the last row drops both the short and the long bottom lines.
            if (currentPosition == topLevelSize) {
                holder.childBottomLine.setVisibility(View.GONE);
                holder.longBottomLine.setVisibility(View.GONE);
            } else if (currentPosition < topLevelSize) {
                // 下一项是文件夹时隐藏向下的竖线和下面的长线
                nextLevel = (YQLevel) chapters.get(groupPosition).getLevelList().get(currentPosition);
                if (nextLevel.isFolderType()) {
                    holder.childBottomLine.setVisibility(View.GONE);
                    holder.longBottomLine.setVisibility(View.GONE);
                }
            }
        } else {
            // 2、无文件夹格式
            if (childPosition == 0) {
                holder.childTopLine.setVisibility(View.GONE);
            } else {
                holder.childTopLine.setVisibility(View.VISIBLE);
            }

            if (currentPosition == topLevelSize) {
                // 如果是最后一个，隐藏向下的竖线和下面的长线
                holder.childBottomLine.setVisibility(View.GONE);
                holder.longBottomLine.setVisibility(View.GONE);
            } else {
                // Without folders, each non-last row keeps both lower lines and records the next
                // level for the colour check.
                nextLevel = (YQLevel) chapters.get(groupPosition).getLevelList().get(currentPosition);
                holder.childBottomLine.setVisibility(View.VISIBLE);
                holder.longBottomLine.setVisibility(View.VISIBLE);
            }
        }

        // Example: 4 levels and childPosition 3 give currentPosition 4, so this last row gets the
        // bottom-line background.
        if (topLevelSize == currentPosition) {
            // 如果是最后一个，换用底部背景
            context.getTheme().resolveAttribute(R.attr.bg_6dp_bottom_line_e3e5e9_121212_solid_ffffff_1b1b1b, lineBgValue, true);
        }
        holder.childPlanLayout.setBackgroundResource(lineBgValue.resourceId);

        //默认用灰色
        holder.childArrowImage.setVisibility(View.GONE);
        context.getTheme().resolveAttribute(R.attr.ic_bank_child_locked, iconValue, true);
        context.getTheme().resolveAttribute(R.attr.color_d7d7d7_a0a0a0, lineColorValue, true);
        context.getTheme().resolveAttribute(R.attr.color_d7d7d7_a0a0a0, childLineValue, true);
        context.getTheme().resolveAttribute(R.attr.color_9b9b9b_7c7c7c, textColorValue, true);
        context.getTheme().resolveAttribute(R.attr.color_d7d7d7_a0a0a0, countColorValue, true);

        switch (level.getCompletedStatus()) {
            case 0:
                holder.childArrowImage.setVisibility(View.GONE);
                context.getTheme().resolveAttribute(R.attr.ic_bank_child_locked, iconValue, true);
                context.getTheme().resolveAttribute(R.attr.color_d7d7d7_a0a0a0, lineColorValue, true);
                context.getTheme().resolveAttribute(R.attr.color_d7d7d7_a0a0a0, childLineValue, true);
                context.getTheme().resolveAttribute(R.attr.color_9b9b9b_7c7c7c, textColorValue, true);
                context.getTheme().resolveAttribute(R.attr.color_d7d7d7_a0a0a0, countColorValue, true);
                break;
            case 1:
                holder.childArrowImage.setVisibility(View.VISIBLE);
                // A completed level shows total over total, for example "10/10", whatever the
                // answered count is.
                holder.childCountText.setText(level.getQuestionsCount() + "/" + level.getQuestionsCount());

                context.getTheme().resolveAttribute(R.attr.ic_bank_child_hook, iconValue, true);
                context.getTheme().resolveAttribute(R.attr.color_ff8c44_ffad04, lineColorValue, true);
                context.getTheme().resolveAttribute(R.attr.color_ff8c44_ffad04, childLineValue, true);
                context.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, textColorValue, true);
                context.getTheme().resolveAttribute(R.attr.color_666666_7c7c7c, countColorValue, true);
                break;
            case 2:
            // Unlocked or in-progress rows keep the "answered/total" text and turn the icon, lines
            // and text active.
            case 4:
                holder.childArrowImage.setVisibility(View.VISIBLE);
                context.getTheme().resolveAttribute(R.attr.ic_bank_child_unlock, iconValue, true);
                context.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, textColorValue, true);
                context.getTheme().resolveAttribute(R.attr.color_666666_7c7c7c, countColorValue, true);
                context.getTheme().resolveAttribute(R.attr.color_ff8c44_ffad04, lineColorValue, true);
                context.getTheme().resolveAttribute(R.attr.color_ff8c44_ffad04, childLineValue, true);

                // 下一项未开始时，向下的竖线用灰色
                if (nextLevel != null && !nextLevel.isFolderType() && nextLevel.getCompletedStatus() == 0) {
                    context.getTheme().resolveAttribute(R.attr.color_d7d7d7_a0a0a0, childLineValue, true);
                }
                break;
        }

        //处理图标、竖线和文字颜色
        holder.childStatusImage.setImageResource(iconValue.resourceId);
        // The top line takes lineColorValue and the bottom line takes childLineValue. These differ
        // only in the not-started-next case above.
        holder.childTopLine.setBackgroundResource(lineColorValue.resourceId);
        holder.childBottomLine.setBackgroundResource(childLineValue.resourceId);
        holder.childNameText.setTextColor(ContextCompat.getColor(context, textColorValue.resourceId));
        holder.childCountText.setTextColor(ContextCompat.getColor(context, countColorValue.resourceId));
    }

    /**
     * Resets lineBgValue before dispatching, because bindFolderLevel reads it without resolving
     * it. A recycled row may still hold the bottom-line background.
     */
    private void bindLevel(LevelViewHolder holder, YQChapter chapter, YQLevel level, int groupPosition, int childPosition) {
        context.getTheme().resolveAttribute(R.attr.bg_6dp_right_e3e5e9_121212_solid_ffffff_1b1b1b, lineBgValue, true);
        if (level.isFolderType()) {
            this.bindFolderLevel(holder, level, childPosition);
        } else {
            this.bindQuestionLevel(holder, chapter, level, groupPosition, childPosition);
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Positions out of range throw from the list lookups.
        return chapters.get(groupPosition).getLevelList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Uses the view-holder pattern: inflate once, keep the holder in the tag and reuse it on
     * recycle. Because rows are recycled between folder and question levels, each bind sets every
     * visibility and colour it depends on.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        LevelViewHolder holder;
        if (convertView == null) {
            holder = new LevelViewHolder();
            convertView = inflater.inflate(R.layout.item_question_bank_task2, parent, false);
            holder.childPlanLayout = (RelativeLayout) convertView.findViewById(R.id.rl_child_plan);
            holder.bankGroupLayout = (LinearLayout) convertView.findViewById(R.id.ll_bank_group);
            holder.groupStatusImage = (ImageView) convertView.findViewById(R.id.iv_bank_group_status);
            holder.groupBottomLine = convertView.findViewById(R.id.line_group_bottom);
            holder.groupNameText = (TextView) convertView.findViewById(R.id.tv_bank_group_name);
            holder.bankChildLayout = (RelativeLayout) convertView.findViewById(R.id.rl_bank_child);
            holder.childStatusImage = (ImageView) convertView.findViewById(R.id.iv_bank_child_status);
            holder.childTopLine = convertView.findViewById(R.id.line_child_top);
            holder.childBottomLine = convertView.findViewById(R.id.line_child_bottom);
            holder.childNameText = (TextView) convertView.findViewById(R.id.tv_bank_child_name);
            holder.childCountText = (TextView) convertView.findViewById(R.id.tv_bank_child_count);
            holder.childArrowImage = (ImageView) convertView.findViewById(R.id.iv_bank_child_arrow);
            holder.longBottomLine = convertView.findViewById(R.id.view_line_bottom_long2);
            convertView.setTag(holder);
        } else {
            holder = (LevelViewHolder) convertView.getTag();
        }
        YQChapter chapter = chapters.get(groupPosition);
        YQLevel level = (YQLevel) chapter.getLevelList().get(childPosition);
        // Mode 0 means uniform grey rendering. Any other mode means status-based rendering.
        if (mode == 0) {
            bindLevelItem(holder, chapter, level, groupPosition, childPosition);
        } else {
            bindLevel(holder, chapter, level, groupPosition, childPosition);
        }

        // Attached to bankChildLayout, which is hidden on folder rows, so only question rows
        // report clicks. A fresh listener is set on each bind so it captures this row's current
        // positions.
        holder.bankChildLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onLevelClick(view, groupPosition, childPosition);
                }
            }
        });

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null chapter or a null level list counts as 0 children. A groupPosition outside the
        // list still throws.
        if (chapters != null && chapters.get(groupPosition) != null
                && chapters.get(groupPosition).getLevelList() != null) {
            return chapters.get(groupPosition).getLevelList().size();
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
        if (chapters == null) {
            return 0;
        } else {
            return chapters.size();
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Fills the chapter header with its name and a question total formatted from a string resource
     * and rendered through Html.fromHtml. It then picks the icon and background from the expanded
     * state and the count colour and clickability from the mode.
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.item_pay_mission_plan1, parent, false);
            holder.planLayout = (RelativeLayout) convertView.findViewById(R.id.rl_plan);
            holder.nameText = (TextView) convertView.findViewById(R.id.name);
            holder.countText = (TextView) convertView.findViewById(R.id.count);
            holder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
            holder.topLine = convertView.findViewById(R.id.view_line_top);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // When the position is past the list, the text is left alone, and a recycled view keeps
        // whatever it showed before.
        if (groupPosition < chapters.size()) {
            YQChapter chapter = chapters.get(groupPosition);
            holder.nameText.setText(chapter.getName());
            int total = chapter.getChapterQuestionTotalCount();
            holder.countText.setText(Html.fromHtml(context.getResources().getString(R.string.question_answer_total_count, total)));
        }

        // Expanded headers use the selected icon and a top-line background. Collapsed headers use
        // the default icon and a full shape.
        if (isExpanded) {
            holder.imageView.setImageResource(selectedValue.resourceId);
            context.getTheme().resolveAttribute(R.attr.bg_6dp_top_line_e3e5e9_121212_solid_ffffff_1b1b1b, bgValue, true);
        } else {
            holder.imageView.setImageResource(defaultValue.resourceId);
            context.getTheme().resolveAttribute(R.attr.bg_6dp_ffffff_1b1b1b_shape, bgValue, true);
        }

        // Applied before bgValue is reused below for the count text colour, so this order must be
        // kept.
        holder.planLayout.setBackgroundResource(bgValue.resourceId);

        // Only in mode 1 does tapping the header report onChapterClick. The count also uses a
        // different grey here than in other modes.
        if (mode == 1) {
            holder.planLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onChapterClick(view, groupPosition);
                    }
                }
            });
            context.getTheme().resolveAttribute(R.attr.color_9b9b9b_7c7c7c, bgValue, true);
        } else {
            context.getTheme().resolveAttribute(R.attr.color_d7d7d7_7c7c7c, bgValue, true);
        }
        holder.countText.setTextColor(ContextCompat.getColor(context, bgValue.resourceId));
        // An empty listener makes the top line clickable, so taps on it are consumed and do
        // nothing.
        holder.topLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Returning true lets the expandable list treat child rows as selectable and dispatch its own
     * child clicks.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Takes effect the next time each row is bound. No refresh is triggered here.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Header views cached in the header row's tag to avoid repeated lookups.
     */
    class GroupViewHolder {
        RelativeLayout planLayout;
        TextView nameText;
        TextView countText;
        ImageView imageView;
        View topLine;
    }

    /**
     * One layout holds both the folder part (bankGroupLayout) and the question part
     * (bankChildLayout). Each bind shows one part and hides the other.
     */
    class LevelViewHolder {
        RelativeLayout childPlanLayout;
        LinearLayout bankGroupLayout;
        ImageView groupStatusImage;
        View groupBottomLine;
        TextView groupNameText;
        RelativeLayout bankChildLayout;
        ImageView childStatusImage;
        View childTopLine;
        View childBottomLine;
        TextView childNameText;
        TextView childCountText;
        ImageView childArrowImage;
        View longBottomLine;
    }

    /**
     * onLevelClick comes from question rows in any mode. onChapterClick comes only from headers
     * while mode is 1.
     */
    public interface OnLevelClickListener {

        void onLevelClick(View view, int groupPosition, int childPosition);

        void onChapterClick(View view, int groupPosition);
    }
}
