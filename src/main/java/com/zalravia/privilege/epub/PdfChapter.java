package com.zalravia.privilege.epub;

import java.util.List;

/**
 * One entry of a PDF book's table of contents, built from a bookmark: its title, the 0-based page
 * it points at, its depth (1 is the top level) and its sub-entries. children stays null for a
 * bookmark without children.
 */
public class PdfChapter {
    private String title;
    private int page;
    private int level;
    private boolean expanded;
    private List<PdfChapter> children;

    public String getName() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPage() {
        return page;
    }

    /** The same 0-based page as getPage. */
    public int getPageIndex() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public List<PdfChapter> getChildren() {
        return children;
    }

    public void setChildren(List<PdfChapter> children) {
        this.children = children;
    }
}
