package com.zalravia.privilege.epub;

/**
 * One entry of an EPUB book's table of contents: its title and its depth (0 is the top level).
 */
public class EBookChapter {
    private final String title;
    private final int level;

    public EBookChapter(String title, int level) {
        this.title = title;
        this.level = level;
    }

    public String getTitle() {
        return title;
    }

    public int getLevel() {
        return level;
    }
}
