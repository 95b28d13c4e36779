/*
 * Lists a user's favorites as one flat recycler list holding three kinds of rows: chapter headers,
 * level headers and question rows. Each item's kind comes from its own flags, so the caller must
 * put the headers into the item list in the order they should appear. The chapter flag is checked
 * first, and any item with neither flag is treated as a question.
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
import com.zalravia.logicprocessor.model.mission.YQFavorite;

import java.util.List;

public class YQInterviewFavoriteAdapter extends YQRecyclerViewAdapter<YQFavorite, YQRecyclerViewAdapter.BaseViewHolder> {
    private static final int TYPE_CHAPTER = 1;
    private static final int TYPE_LEVEL = 2;
    private static final int TYPE_QUESTION = 3;
    private List<YQFavorite> favorites;

    YQInterviewFavoriteAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        if (items.get(position).isChapterGroup()) {
            return TYPE_CHAPTER;
        } else if (items.get(position).isLevelGroup()) {
            return TYPE_LEVEL;
        }
        return TYPE_QUESTION;
    }

    @Override
    public void onBindViewHolder(@NonNull YQRecyclerViewAdapter.BaseViewHolder h, int position) {
        YQFavorite favorite = items.get(position);
        // The holder cast matches the holder created for the same view type in onCreateViewHolder,
        // so each branch receives its own holder class.
        if (getItemViewType(position) == TYPE_CHAPTER) {
            ((ChapterViewHolder) h).nameView.setText(favorite.getChapterName());
        } else if (getItemViewType(position) == TYPE_LEVEL) {
            ((LevelViewHolder) h).nameView.setText(favorite.getLevelName());
        } else {
            QuestionViewHolder holder = ((QuestionViewHolder) h);
            // Question rows show the item's own index rather than the adapter position.
            holder.numberView.setText(String.valueOf(favorite.getIndex()));
            holder.questionDescView.setText(favorite.getQuestion().getQuestion());
        }
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Chapter and level rows inflate the same layout and differ only in which name is bound to
        // its name view.
        if (viewType == TYPE_CHAPTER) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_favorite_chapter_level, viewGroup, false);
            return new ChapterViewHolder(view);
        } else if (viewType == TYPE_LEVEL) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_favorite_chapter_level, viewGroup, false);
            return new LevelViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_favorite_question, viewGroup, false);
            return new QuestionViewHolder(view);
        }
    }

    class QuestionViewHolder extends BaseViewHolder {
        TextView numberView;
        TextView questionDescView;

        QuestionViewHolder(View v) {
            super(v);
            numberView = v.findViewById(R.id.number);
            questionDescView = v.findViewById(R.id.question_desc);
        }
    }

    class LevelViewHolder extends BaseViewHolder {
        TextView nameView;

        LevelViewHolder(View v) {
            super(v);
            nameView = v.findViewById(R.id.name);
        }
    }

    class ChapterViewHolder extends BaseViewHolder {
        TextView nameView;

        ChapterViewHolder(View v) {
            super(v);
            nameView = v.findViewById(R.id.name);
        }
    }
}
