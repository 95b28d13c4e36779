/*
 * Binds a flat list of levels to a RecyclerView, where items flagged isChapterGroup render as
 * chapter headers and the rest as level rows with name, progress and a last-study marker. The view
 * type from getItemViewType decides both which layout onCreateViewHolder inflates and which holder
 * cast onBindViewHolder makes, so the two must stay in step.
 */
package com.zalravia.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalravia.R;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.logicprocessor.model.mission.YQLevel;

import java.util.List;

public class YQInterviewChapterAdapter extends YQRecyclerViewAdapter<YQLevel,
        YQRecyclerViewAdapter.BaseViewHolder> {

    private static final int TYPE_CHAPTER_GROUP = 1;
    private static final int TYPE_LEVEL_CHILD = 2;
    private List<YQLevel> levels;

    YQInterviewChapterAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // The header-or-row choice is made per item, so headers can sit anywhere in the list.
        return items.get(position).isChapterGroup() ? TYPE_CHAPTER_GROUP : TYPE_LEVEL_CHILD;
    }

    @Override
    public void onBindViewHolder(@NonNull YQRecyclerViewAdapter.BaseViewHolder holder, int position) {

        YQLevel level = items.get(position);

        // The cast below holds because onCreateViewHolder built this holder for the same view
        // type.
        if (getItemViewType(position) == TYPE_CHAPTER_GROUP) {
            ChapterViewHolder viewHolder = (ChapterViewHolder) holder;
            viewHolder.chapterName.setText(level.getName());
        } else {

            LevelViewHolder viewHolder = (LevelViewHolder) holder;

            viewHolder.levelName.setText(level.getName());
            // rank_correct is formatted with the learned count first and the total second.
            viewHolder.unlockText.setText(context.getString(R.string.rank_correct, level
                            .getLearnQuestionCount(),
                    level.getTotalQuestionCount()));

            // Visibility is set in both branches because a recycled holder keeps the marker state
            // of the level it showed before.
            if (level.isLastStudy()) {
                viewHolder.lastStudyView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.lastStudyView.setVisibility(View.GONE);
            }
        }

    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Any view type other than TYPE_CHAPTER_GROUP gets the level row layout.
        if (viewType == TYPE_CHAPTER_GROUP) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_group_chapter, parent,
                    false);
            return new ChapterViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_child_level, parent,
                    false);
            return new LevelViewHolder(view);
        }

    }

    class ChapterViewHolder extends BaseViewHolder {

        TextView chapterName;

        ChapterViewHolder(View view) {
            super(view);
            // The id comes from the com.alsavik.questionbank R class, not this module's R.
            chapterName = (TextView) view.findViewById(com.alsavik.questionbank.R.id.chapter_name);
        }

    }

    class LevelViewHolder extends BaseViewHolder {

        TextView levelName;
        TextView unlockText;
        TextView lastStudyView;

        LevelViewHolder(View view) {
            super(view);
            levelName = (TextView) view.findViewById(R.id.level_name);
            unlockText = (TextView) view.findViewById(R.id.unlock);
            lastStudyView = (TextView) view.findViewById(R.id.last_study);
        }
    }
}
