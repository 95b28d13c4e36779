/*
 * Holds a user's favorites and derives two views from them. interviewFilterData groups favorites
 * under a map's chapters and levels, keeping only those that have any. setQuestionFavoriteTime
 * collects each favorite's question, stamped with the favorite's update time. setQuestions stores
 * a question list sorted newest first.
 */
package com.zalravia.logicprocessor.model.mission.api;

import com.zalravia.logicprocessor.model.mission.YQChapter;
import com.zalravia.logicprocessor.model.mission.YQFavorite;
import com.zalravia.logicprocessor.model.mission.YQLevel;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQQuestion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 已收藏
 */
public class YQUserFavoriteDetailsModel {
    private List<YQFavorite> favorites;
    private int now;
    private ArrayList<YQQuestion> questions;
    /**
     * 过滤之后的章节
     */
    private List<YQChapter> filterChapter;
    /**
     * 过滤之后的游戏
     */
    private List<List<YQLevel>> filterLevel;
    private YQMap map;

    public List<YQFavorite> getFavorites() {
        if (favorites == null) {
            favorites = new ArrayList<>();
        }
        return favorites;
    }

    public List<YQChapter> getFilterChapter() {
        return filterChapter;
    }

    public List<List<YQLevel>> getFilterLevel() {
        return filterLevel;
    }

    public YQMap getMap() {
        return map;
    }

    public int getNow() {
        return now;
    }

    public ArrayList<YQQuestion> getQuestions() {
        return questions;
    }

    public void interviewFilterData(YQMap map) {
        // filterChapter and filterLevel are parallel: the chapter at index i owns the levels at
        // index i. Level objects from the map are changed in place through setFavorites. The
        // favorites field is read directly rather than through getFavorites, so it must be set
        // before this call.
        filterChapter = new ArrayList<>();
        filterLevel = new ArrayList<>();
        List<YQChapter> chapters = map.getChapterData();
        List<YQFavorite> favorites = YQUserFavoriteDetailsModel.this.favorites;
        for (YQChapter chapter : chapters) {
            List<YQLevel> levelList = new ArrayList<>();
            List<YQLevel> levels = chapter.getLevels();

            for (YQLevel level : levels) {
                ArrayList<YQFavorite> favoritesLevels = new ArrayList<>();
                for (YQFavorite favorite : favorites) {
                    if (favorite.getRealLevelId() == level.getRealLevelId()) {
                        favoritesLevels.add(favorite);
                    }
                }
                if (!favoritesLevels.isEmpty()) {
                    level.setFavorites(favoritesLevels);
                    levelList.add(level);
                }
            }
            if (!levelList.isEmpty()) {
                filterLevel.add(levelList);
                filterChapter.add(chapter);
            }
        }
    }

    public void setFavorites(List<YQFavorite> favorites) {
        this.favorites = favorites;
    }

    public void setQuestionFavoriteTime() {
        questions = new ArrayList<>();
        // Favorites without a question are skipped. The list keeps the favorites' order and is not
        // sorted here.
        for (YQFavorite favorite : favorites) {
            if (favorite.getQuestion() != null) {
                favorite.getQuestion().setUpdateTime(favorite.getUpdateTime());
                questions.add(favorite.getQuestion());
            }
        }
    }

    public void setQuestions(ArrayList<YQQuestion> questions) {
        // Sorts the passed list in place by update time, newest first, so the caller's list is
        // reordered as well.
        Collections.sort(questions, new Comparator<YQQuestion>() {
            @Override
            public int compare(YQQuestion o1, YQQuestion o2) {
                return Long.compare(o2.getUpdateTime(), o1.getUpdateTime());
            }
        });
        this.questions = questions;
    }
}
