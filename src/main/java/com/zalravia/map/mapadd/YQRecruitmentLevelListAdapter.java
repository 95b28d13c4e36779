/*
 * Renders a flat list of YQChapterLevelDetail items as three row kinds: chapter-parent headers,
 * chapters and levels. getItemViewType picks a kind from the item's flags, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills the holder according to its class. The
 * three methods must stay in step.
 */
package com.zalravia.map.mapadd;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalravia.R;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.logicprocessor.model.mission.YQChapterLevelDetail;

public class YQRecruitmentLevelListAdapter extends YQRecyclerViewAdapter<YQChapterLevelDetail, RecyclerView.ViewHolder> {

    /**
     * The ordinals 0, 1 and 2 serve as view-type ints. Both creation and type lookup compare
     * against the same ordinals, so reordering the constants stays consistent.
     */
    private enum ItemType {
        TYPE_CHAPTER_PARENT,
        TYPE_CHAPTER,
        TYPE_LEVEL
    }

    YQRecruitmentLevelListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // The parent flag is checked before the chapter flag, so an item with both shows as a
        // parent header. Any item with neither flag is drawn as a level.
        if (items.get(position).isChapterParent()) {
            return ItemType.TYPE_CHAPTER_PARENT.ordinal();
        } else if (items.get(position).isChapter()) {
            return ItemType.TYPE_CHAPTER.ordinal();
        } else {
            return ItemType.TYPE_LEVEL.ordinal();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        YQChapterLevelDetail item = items.get(position);

        // Dispatch is by holder class rather than by the item's flags. It relies on
        // onCreateViewHolder having built the holder for this position's view type.
        if (holder instanceof ChapterParentViewHolder) {
            ChapterParentViewHolder chapterParentViewHolder = (ChapterParentViewHolder) holder;
            chapterParentViewHolder.title.setText(item.getChapterParent());
        } else if (holder instanceof ChapterViewHolder) {
            ChapterViewHolder chapterViewHolder = (ChapterViewHolder) holder;
            chapterViewHolder.chapterName.setText(item.getChapter());
        } else if (holder instanceof LevelViewHolder) {
            LevelViewHolder levelViewHolder = (LevelViewHolder) holder;
            levelViewHolder.levelName.setText(item.getLevel());

            // The audio icon appears when the metadata has a non-empty test-speak URL or
            // speak-lesson URL. The GONE branch is needed because a recycled holder may still show
            // the icon from an earlier row.
            if (item.getMetadata() != null &&
                    (!TextUtils.isEmpty(item.getMetadata().getTestSpeakUrl()) ||
                     !TextUtils.isEmpty(item.getMetadata().getSpeakLessonUrl()))) {
                levelViewHolder.audioIcon.setVisibility(View.VISIBLE);
            } else {
                levelViewHolder.audioIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than the first two inflates a level row.
        if (viewType == ItemType.TYPE_CHAPTER_PARENT.ordinal()) {
            return new ChapterParentViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.item_recruitment_chapter_data_list, parent, false)
            );
        } else if (viewType == ItemType.TYPE_CHAPTER.ordinal()) {
            return new ChapterViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.item_recruitment_chapters_list, parent, false)
            );
        } else {
            return new LevelViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.item_recruitment_level_list, parent, false)
            );
        }
    }

    static class ChapterParentViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        public ChapterParentViewHolder(View view) {
            super(view);

            title = view.findViewById(R.id.title);
        }
    }

    static class ChapterViewHolder extends RecyclerView.ViewHolder {
        TextView chapterName;

        public ChapterViewHolder(View view) {
            super(view);

            chapterName = view.findViewById(com.alsavik.questionbank.R.id.chapter_name);
        }
    }

    static class LevelViewHolder extends RecyclerView.ViewHolder {
        TextView levelName;
        ImageView audioIcon;

        public LevelViewHolder(View view) {
            super(view);

            levelName = view.findViewById(R.id.level_name);
            audioIcon = view.findViewById(R.id.audio);
        }
    }
}
