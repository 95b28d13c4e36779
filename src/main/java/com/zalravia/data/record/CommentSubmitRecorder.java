package com.zalravia.data.record;

import com.zalravia.cache.CommentCache;

/**
 * Notes that a comment was published: its saved draft (CommentCache) is no longer needed and is
 * removed.
 */
public class CommentSubmitRecorder extends CommentCache {

    /** Removes the draft kept under these ids (CommentCache.deleteComment). */
    public void record(int id, int commentId, int rootId, int replyId) {
        deleteComment(id, commentId, rootId, replyId);
    }
}
