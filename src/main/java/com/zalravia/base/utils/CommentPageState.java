package com.zalravia.base.utils;

/**
 * Where the comment page is being opened from (1: a question's detail page).
 */
public class CommentPageState {

    private int source;

    private CommentPageState() {
    }

    public static CommentPageState getInstance() {
        return Holder.INSTANCE;
    }

    public void setSource(int source) {
        this.source = source;
    }

    private static class Holder {
        private static final CommentPageState INSTANCE = new CommentPageState();
    }
}
