/*
 * Binds EBookChapter items to RecyclerView rows that show each chapter's title, with colours
 * chosen by night mode and chapter level. A caller sets night mode and the current chapter before
 * rows are bound. setCurrentChapter records the index of the matching item, and callers read it
 * back through getSelectedIndex. Level 0 rows hide the divider view and take the first colour of
 * each pair. Every other level shows the divider and takes the second colour.
 */
package com.zalravia.privilege.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalravia.R;
import com.zalravia.account.AppContext;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.privilege.epub.EBookChapter;

import org.jetbrains.annotations.NotNull;

public class YQEBookChapterListAdapter extends YQRecyclerViewAdapter<EBookChapter, YQEBookChapterListAdapter.ChapterViewHolder> {

    /**
     * Index of the last item whose title matched in setCurrentChapter. It starts at 0 and keeps
     * its old value when a later call finds no match.
     */
    private int selectedIndex;
    private boolean nightMode;
    private String currentChapterId = "";
    /**
     * Fixed once at construction from AppContext readiness.
     */
    private final boolean useNewTheme;

    class ChapterViewHolder extends BaseViewHolder {

        TextView titleView;
        View dividerView;
        View rootView;

        ChapterViewHolder(View itemView) {
            super(itemView);
            // The title id comes from the com.alsavik.questionbank R class, unlike the divider id,
            // so the inflated layout must carry a view with that id.
            titleView = (TextView) itemView.findViewById(com.alsavik.questionbank.R.id.chapter_name);
            dividerView = itemView.findViewById(R.id.divide_blank);
            rootView = itemView;
        }

    }

    public YQEBookChapterListAdapter(Context context) {
        super(context);
        useNewTheme = AppContext.getInstance().isReady();
    }

    private int getColor(int id) {
        return context.getResources().getColor(id);
    }

    @NotNull
    @Override
    public ChapterViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        return new ChapterViewHolder(LayoutInflater.from(context).inflate(R.layout.item_e_book_chapter_list, parent, false));
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    public void setCurrentChapter(String chapterId) {
        this.currentChapterId = chapterId;
        // The loop never breaks, so with duplicate titles the last match wins. For example, titles
        // [A, B, A] and chapterId A leave selectedIndex at 2. TextUtils.equals also counts two
        // nulls as equal.
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(items.get(i).getTitle(), currentChapterId)) {
                selectedIndex = i;
            }
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ChapterViewHolder holder, int position) {
        EBookChapter chapter = items.get(position);

        if (chapter.getLevel() == 0) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }

        holder.titleView.setText(chapter.getTitle());
        // The flag is read at bind time, so a change made through setNightMode only shows on rows
        // bound after it.
        if (nightMode) {
            holder.rootView.setBackgroundColor(getColor(R.color.color_1a1a1a));

            if (chapter.getLevel() == 0) {
                holder.titleView.setTextColor(getColor(R.color.color_a0a0a0));
            } else {
                holder.titleView.setTextColor(getColor(R.color.color_7c7c7c));
            }
        } else {
            holder.rootView.setBackgroundColor(getColor(R.color.color_ffffff));

            if (chapter.getLevel() == 0) {
                holder.titleView.setTextColor(getColor(R.color.color_222222));
            } else {
                holder.titleView.setTextColor(getColor(R.color.color_666666));
            }
        }
    }

}
