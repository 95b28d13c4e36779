/*
 * Binds PdfChapter entries to table-of-contents rows, each showing the chapter name and a
 * one-based page number, and highlights the row for the page being read. setCurrentPageIndex maps
 * a zero-based page index to the chapter that contains it and stores that row position.
 * onBindViewHolder compares each position with the stored one and recolours the matching title.
 * The highlight colour depends on night mode and on the theme flag read from AppContext at
 * construction. Level 1 rows show the second divider and the first title colour of each pair. All
 * other levels show the first divider.
 */
package com.zalravia.privilege.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalravia.R;
import com.zalravia.account.AppContext;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.privilege.epub.PdfChapter;

import org.jetbrains.annotations.NotNull;

public class YQPdfChapterListAdapter extends YQRecyclerViewAdapter<PdfChapter, YQPdfChapterListAdapter.PdfChapterViewHolder> {
    /**
     * Row to highlight; it defaults to the first chapter until setCurrentPageIndex runs.
     */
    private int currentPosition = 0;
    private boolean nightMode;
    /**
     * Fixed at construction; it picks which pair of highlight colours onBindViewHolder uses.
     */
    private final boolean useNewTheme;

    class PdfChapterViewHolder extends BaseViewHolder {
        TextView titleView;
        TextView pageView;
        View dividerView;
        View secondDividerView;
        View rootView;

        PdfChapterViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(com.alsavik.questionbank.R.id.chapter_name);
            dividerView = itemView.findViewById(R.id.divide_blank);
            secondDividerView = itemView.findViewById(R.id.divide_blank1);
            pageView = (TextView) itemView.findViewById(R.id.tv_page_position);
            rootView = itemView;
        }
    }

    public YQPdfChapterListAdapter(Context context) {
        super(context);
        useNewTheme = AppContext.getInstance().isReady();
    }

    private int getColor(int id) {
        return context.getResources().getColor(id);
    }

    @NotNull
    @Override
    public PdfChapterViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        return new PdfChapterViewHolder(LayoutInflater.from(context).inflate(R.layout.item_e_book_chapter_list, parent, false));
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    public void setCurrentPageIndex(int pageIndex) {
        // Requires a non-empty list that is sorted by ascending start page, since the last item is
        // read first. Any page at or after the last chapter's start maps to the last row. For
        // example, with starts 0, 5 and 12, page 20 gives position 2.
        if (items.get(items.size() - 1).getPageIndex() <= pageIndex) {
            currentPosition = items.size() - 1;
            return;
        }

        boolean done = false;

        // An exact match on a chapter's start page wins, and the first such chapter is taken if
        // several share that page.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getPageIndex() == pageIndex) {
                currentPosition = i;
                done = true;
                break;
            }
        }

        if (done) {
            return;
        }

        // Here the last chapter starts after pageIndex, so this loop always finds a hit. The row
        // before the first later start is chosen. With starts 0, 5 and 12, page 7 stops at i = 2
        // and gives position 1. A page before the first start clamps to 0.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getPageIndex() > pageIndex) {
                currentPosition = Math.max(i - 1, 0);
                break;
            }
        }
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NotNull PdfChapterViewHolder holder, int position) {
        PdfChapter chapter = items.get(position);

        // Both dividers are set on every bind, so a recycled row never keeps the other level's
        // divider state.
        if (chapter.getLevel() == 1) {
            holder.dividerView.setVisibility(View.GONE);
            holder.secondDividerView.setVisibility(View.VISIBLE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
            holder.secondDividerView.setVisibility(View.GONE);
        }

        holder.titleView.setText(chapter.getName());
        // Page indices are zero-based, so index 0 is shown as page 1.
        holder.pageView.setText(String.valueOf(chapter.getPageIndex() + 1));
        holder.pageView.setVisibility(View.VISIBLE);

        if (nightMode) {
            holder.rootView.setBackgroundColor(getColor(R.color.color_1a1a1a));
            holder.pageView.setTextColor(getColor(R.color.color_7c7c7c));
            if (chapter.getLevel() == 1) {
                holder.titleView.setTextColor(getColor(R.color.color_a0a0a0));
            } else {
                holder.titleView.setTextColor(getColor(R.color.color_7c7c7c));
            }
        } else {
            holder.rootView.setBackgroundColor(getColor(R.color.color_ffffff));
            holder.pageView.setTextColor(getColor(R.color.color_d7d7d7));
            if (chapter.getLevel() == 1) {
                holder.titleView.setTextColor(getColor(R.color.color_222222));
            } else {
                holder.titleView.setTextColor(getColor(R.color.color_666666));
            }
        }

        // This runs after the normal colours so that the highlight overrides them. Non-current
        // rows get their colour reset above, which clears a highlight left on a recycled view.
        if (position == currentPosition) {
            if (this.useNewTheme) {
                if (nightMode) {
                    holder.titleView.setTextColor(getColor(R.color.color_5ad2b9));
                } else {
                    holder.titleView.setTextColor(getColor(R.color.color_4bcbbe));
                }
            } else {
                if (nightMode) {
                    holder.titleView.setTextColor(getColor(R.color.color_51a4d8));
                } else {
                    holder.titleView.setTextColor(getColor(R.color.color_44b6fe));
                }
            }
        }
    }
}
