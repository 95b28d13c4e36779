package com.zalravia.base.utils;

import com.zalravia.logicprocessor.model.course.YQCourseNote;

import java.util.List;

/**
 * The notes of the video about to play, handed from the screen that fetched them to the player.
 */
public class NoteCacheManager {

    private List<YQCourseNote> currentNotes;

    private NoteCacheManager() {
    }

    public static NoteCacheManager getInstance() {
        return Holder.INSTANCE;
    }

    /** Replaces the notes (null clears them). */
    public void setCurrentNotes(List<YQCourseNote> notes) {
        this.currentNotes = notes;
    }

    /** Returns the notes last handed over, or null if none. */
    public List<YQCourseNote> getCurrentNotes() {
        return currentNotes;
    }

    private static class Holder {
        private static final NoteCacheManager INSTANCE = new NoteCacheManager();
    }
}
