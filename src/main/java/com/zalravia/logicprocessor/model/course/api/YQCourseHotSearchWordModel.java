/*
 * Holds two word lists from the hot search reply: plain strings under "hot_words" and
 * CourseSearchWord objects under "words", each pairing an int id with its text. Either list stays
 * null if its key is missing.
 */
package com.zalravia.logicprocessor.model.course.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of user/course_hot_search_word.
 */
public class YQCourseHotSearchWordModel {
    @SerializedName("hot_words")
    private List<String> hotWords;
    private List<CourseSearchWord> words;

    public List<String> getHotWords() {
        return hotWords;
    }

    public void setHotWords(List<String> hotWords) {
        this.hotWords = hotWords;
    }

    public List<CourseSearchWord> getWords() {
        return words;
    }

    public void setWords(List<CourseSearchWord> words) {
        this.words = words;
    }

    /**
     * The field names match the JSON keys id and word as they stand, so no SerializedName is
     * needed.
     */
    public static class CourseSearchWord {
        private int id;
        private String word;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getWord() {
            return word;
        }

        public void setWord(String word) {
            this.word = word;
        }
    }
}
