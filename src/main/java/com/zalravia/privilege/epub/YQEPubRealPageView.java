package com.zalravia.privilege.epub;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The reader's page view over a whole book: the chapters are broken into pages that fit the view in its text
 * size; the page shown is kept as a chapter index and a character index (the first and second position), so it
 * stays when the text size changes. Each page shown reports its chapter and how far into the book it is.
 */
public class YQEPubRealPageView extends YQEPubPageView {

    public interface OnLayoutMeasureSuccessListener {
        void onLayoutMeasureSuccess();
    }

    /** A page: its chapter, where it starts and ends in the chapter's text, and its lines. */
    private static final class Page {
        final int chapter;
        final int start;
        final List<String> lines;

        Page(int chapter, int start, List<String> lines) {
            this.chapter = chapter;
            this.start = start;
            this.lines = lines;
        }
    }

    private OnLayoutMeasureSuccessListener measureListener;
    private boolean measured;
    private List<EpubData> chapters = new ArrayList<>();
    private final List<Page> pages = new ArrayList<>();
    private int firstPos;
    private int secondPos;
    private int pageIndex;

    public YQEPubRealPageView(Context context) {
        super(context);
    }

    public YQEPubRealPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLayoutMeasureSuccessListener(OnLayoutMeasureSuccessListener listener) {
        this.measureListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            if (!measured) {
                measured = true;
                if (measureListener != null) {
                    measureListener.onLayoutMeasureSuccess();
                }
            } else {
                refreshPage();
            }
        }
    }

    /** Shows the book from a chapter and a character index in it. */
    public void setChapters(List<EpubData> chapters, int chapterIndex, int charIndex) {
        this.chapters = chapters;
        firstPos = chapterIndex;
        secondPos = charIndex;
        refreshPage();
    }

    @Override
    public void setTextSize(float textSize) {
        super.setTextSize(textSize);
        refreshPage();
    }

    /** Breaks the book into pages again (size or text size changed) and shows the page of the kept position. */
    public void refreshPage() {
        pages.clear();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int perPage = Math.max(1, (int) ((getHeight() - getPaddingTop() - getPaddingBottom()) / lineHeight()));
        if (width <= 0) {
            return;
        }
        for (int c = 0; c < chapters.size(); c++) {
            String text = chapters.get(c).getData();
            List<String> lines = new ArrayList<>();
            int pageStart = 0;
            int at = 0;
            while (at < text.length()) {
                int end = text.indexOf('\n', at);
                end = end < 0 ? text.length() : end;
                int count = end == at ? 0
                        : Math.min(end - at, Math.max(1, textPaint.breakText(text, at, end, true, width, null)));
                if (lines.size() == perPage) {
                    pages.add(new Page(c, pageStart, lines));
                    lines = new ArrayList<>();
                    pageStart = at;
                }
                lines.add(text.substring(at, at + count));
                at = at + count == end ? end + 1 : at + count;
            }
            pages.add(new Page(c, pageStart, lines));
        }
        pageIndex = 0;
        for (int i = 0; i < pages.size(); i++) {
            Page page = pages.get(i);
            if (page.chapter < firstPos || (page.chapter == firstPos && page.start <= secondPos)) {
                pageIndex = i;
            }
        }
        showPage();
    }

    public void nextPage() {
        if (pageIndex + 1 < pages.size()) {
            pageIndex++;
            showPage();
        }
    }

    public void previousPage() {
        if (pageIndex > 0) {
            pageIndex--;
            showPage();
        }
    }

    private void showPage() {
        if (pages.isEmpty()) {
            return;
        }
        Page page = pages.get(pageIndex);
        firstPos = page.chapter;
        secondPos = page.start;
        setLines(page.lines);
        if (listener != null) {
            listener.onChapterChanged(chapters.get(page.chapter).getTitle());
            listener.onPageInfoChanged(String.format(Locale.US, "%.1f%%", (pageIndex + 1) * 100f / pages.size()));
        }
    }

    /** The chapter of the page shown. */
    public int getFirstPos() {
        return firstPos;
    }

    /** Where the page shown starts in its chapter's text. */
    public int getSecondPos() {
        return secondPos;
    }
}
