package com.zalravia.base.utils;

/**
 * Where the user last was in a map's practice list: chapter, level and question-type positions,
 * and the question type picked. Kept for the running process so the practice screens reopen at
 * the same place.
 */
public class ExercisePositionStore {

    /** The single store, for callers that read it as a field. */
    public static final ExercisePositionStore instance = new ExercisePositionStore();

    private int chapterIndex;
    private int levelIndex;
    private int typeIndex;
    private String currentType = "";

    private ExercisePositionStore() {
    }

    public static ExercisePositionStore getInstance() {
        return instance;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public int getLevelIndex() {
        return levelIndex;
    }

    public void setLevelIndex(int levelIndex) {
        this.levelIndex = levelIndex;
    }

    public int getTypeIndex() {
        return typeIndex;
    }

    public void setTypeIndex(int typeIndex) {
        this.typeIndex = typeIndex;
    }

    /** Same as getChapterIndex. */
    public int getChapterPosition() {
        return chapterIndex;
    }

    public void setChapterPosition(int chapterPosition) {
        this.chapterIndex = chapterPosition;
    }

    /** Same as getLevelIndex. */
    public int getLevelPosition() {
        return levelIndex;
    }

    public void setLevelPosition(int levelPosition) {
        this.levelIndex = levelPosition;
    }

    /** Same as getTypeIndex. */
    public int getTypePosition() {
        return typeIndex;
    }

    public void setTypePosition(int typePosition) {
        this.typeIndex = typePosition;
    }

    /** The question type (its type key) picked in the list. */
    public String getCurrentType() {
        return currentType;
    }

    public void setCurrentType(String currentType) {
        this.currentType = currentType;
    }

    /** Same as setCurrentType. */
    public void setType(String type) {
        this.currentType = type;
    }
}
