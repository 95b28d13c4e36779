/*
 * Adapter for a flat list that mixes chapter rows and level rows, choosing one of two item layouts
 * per item by its isChapter flag. getItemViewType turns that flag into an enum ordinal,
 * onCreateViewHolder inflates the matching layout from that type, and onBindViewHolder fills each
 * holder according to its class. The chapter layout's title uses the view id that
 * YQLevelStickyHeaderRecyclerView looks up for its pinned title.
 */
package com.zalravia.base.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalravia.R;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.logicprocessor.model.mission.YQChapterLevelDetail;

public class YQMissionDetailLevelListAdapter extends YQRecyclerViewAdapter<YQChapterLevelDetail, RecyclerView.ViewHolder> {

    public YQMissionDetailLevelListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Chapter items give 0 and level items give 1, the ordinals of ViewType.
        return items.get(position).isChapter() ? ViewType.TYPE_CHAPTER.ordinal() : ViewType.TYPE_LEVEL.ordinal();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        YQChapterLevelDetail item = items.get(position);
        // The holder's class, not the item, decides which fields are set. This matches the item as
        // long as the holder was made from getItemViewType's type for that position.
        if (holder instanceof ChapterViewHolder) {
            ChapterViewHolder chapterViewHolder = (ChapterViewHolder) holder;
            chapterViewHolder.titleView.setText(item.getChapter());
        } else if (holder instanceof LevelViewHolder) {
            LevelViewHolder levelViewHolder = (LevelViewHolder) holder;
            levelViewHolder.levelNumView.setText(item.getLevelNum());
            levelViewHolder.levelView.setText(item.getLevel());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than the chapter ordinal gets the level layout. Inflating with
        // attachToRoot false leaves adding the view to RecyclerView.
        if (viewType == ViewType.TYPE_CHAPTER.ordinal()) {
            return new ChapterViewHolder(LayoutInflater
                    .from(context).inflate(R.layout.item_mission_detail_chapter, parent, false));
        } else {
            return new LevelViewHolder(LayoutInflater
                    .from(context).inflate(R.layout.item_mission_detail_level, parent, false));
        }
    }

    /**
     * Only the ordinals are used, so reordering the constants swaps the codes that both methods
     * agree on.
     */
    private enum ViewType {
        TYPE_CHAPTER,
        TYPE_LEVEL
    }

    static class ChapterViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public ChapterViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.mission_detail_chapter);
        }
    }

    static class LevelViewHolder extends RecyclerView.ViewHolder {
        TextView levelNumView;
        TextView levelView;

        public LevelViewHolder(View itemView) {
            super(itemView);
            levelNumView = itemView.findViewById(R.id.mission_detail_level_num);
            levelView = itemView.findViewById(R.id.mission_detail_level);
        }
    }
}
