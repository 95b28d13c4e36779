/*
 * Builds the chapter and level rows for one map from a flat list of favorites.
 * getChapterFavoriteList and getRecruitChapterFavoriteList first assign each favorite to the level
 * whose real level id matches. The recruit variant first merges each chapter's sub-chapter levels
 * into that chapter. Both then call getInterviewFavoriteList, which prunes empty chapters and
 * levels and builds the tier-2 chapter rows, each holding its tier-3 level rows. It hangs those
 * chapter rows under the map row passed in. removeLevelFavorites deletes favorites from this map
 * in place and prunes it again.
 */
package com.zalravia.logicprocessor.model.user;

import com.zalravia.logicprocessor.model.mission.YQChapter;
import com.zalravia.logicprocessor.model.mission.YQFavorite;
import com.zalravia.logicprocessor.model.mission.YQLevel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class YQUserInterviewFavoriteDetailsModel {

    public static final int TYPE_CERTIFICATE = 0;
    public static final int TYPE_RECRUIT = 1;

    private List<YQFavorite> favorites;
    private YQUserInterviewFavoriteMap map;

    /**
     * Pruning runs before the rows are built, so the first and last flags reflect only the
     * surviving chapters and levels. Chapter counts come from each chapter's stored count, not
     * from the sum of its level counts.
     */
    private List<YQUserInterviewFavorite> getInterviewFavoriteList(YQUserInterviewFavorite userInterviewFavorite) {
        removeEmptyChapterOrLevel(map.getChapterData());
        List<YQUserInterviewFavorite> chapterFavorites = new ArrayList<>();
        for (int i = 0; i < map.getChapterData().size(); i++) {
            YQChapter chapter = map.getChapterData().get(i);
            YQUserInterviewFavorite chapterFavorite = new YQUserInterviewFavorite();
            chapterFavorite.setFirst(i == 0);
            chapterFavorite.setMap(map);
            chapterFavorite.setLevelType(YQUserInterviewFavorite.ITEM_TYPE_LEVEL_2);
            chapterFavorite.setCount(chapter.getChapterFavoritesCount());
            chapterFavorite.setChapter(chapter);
            chapterFavorite.setName(chapter.getName());
            chapterFavorite.setId(chapter.getId());
            // Example: with 3 surviving chapters, i == 0 is marked first and i == 2 is marked
            // last.
            chapterFavorite.setLast(i == map.getChapterData().size() - 1);

            List<YQUserInterviewFavorite> levelFavorites = new ArrayList<>();
            for (int j = 0; j < chapter.getLevels().size(); j++) {
                YQLevel level = chapter.getLevels().get(j);
                YQUserInterviewFavorite levelFavorite = new YQUserInterviewFavorite();
                levelFavorite.setFirst(j == 0);
                levelFavorite.setId(level.getRealLevelId());
                levelFavorite.setName(level.getName());
                levelFavorite.setCount(level.getFavoritesCount());
                levelFavorite.setLast(true);
                levelFavorite.setLevelType(YQUserInterviewFavorite.ITEM_TYPE_LEVEL_3);
                levelFavorite.setLevel(level);
                levelFavorite.setChapter(chapter);
                levelFavorite.setMap(map);
                // This is the isLast value that remains: only the final level of the chapter is
                // marked last.
                levelFavorite.setLast(j == chapter.getLevels().size() - 1);
                levelFavorites.add(levelFavorite);

                // The same list reference is set on every pass, so the result is the full list. A
                // chapter with no levels never reaches this line, and its getFavorites lazily
                // yields an empty list.
                chapterFavorite.setFavorites(levelFavorites);
            }

            chapterFavorites.add(chapterFavorite);
        }
        // Attaches the chapter rows as children of the map row the caller passes in.
        userInterviewFavorite.setFavorites(chapterFavorites);
        return chapterFavorites;
    }

    private void removeEmptyChapterOrLevel(List<YQChapter> chapters) {
        Iterator<YQChapter> chapterIterator = chapters.iterator();
        while (chapterIterator.hasNext()) {
            YQChapter chapter = chapterIterator.next();
            if (chapter.getChapterFavoritesCount() == 0) {
                chapterIterator.remove();
            } else {
                for (Iterator<YQLevel> levelIterator = chapter.getLevels().iterator(); levelIterator.hasNext();) {
                    YQLevel level = levelIterator.next();
                    if (level.getFavoritesCount() == 0) {
                        levelIterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Removes the current element through the caller's iterator when the map's count is zero.
     */
    private void removeEmptyMap(YQUserInterviewFavoriteMap map, Iterator<YQUserInterviewFavoriteMap> iterator) {
        if (map.getFavoriteCount() == 0) {
            iterator.remove();
        }
    }

    /**
     * Compares every level with every favorite. Example: favorites with real level ids 5, 5 and 7
     * give level 5 two favorites, level 7 one and level 9 none, and level 9 is pruned afterwards.
     * A favorite that matches no level appears nowhere in the tree.
     */
    public List<YQUserInterviewFavorite> getChapterFavoriteList(YQUserInterviewFavorite userInterviewFavorite) {
        //set favorites
        for (YQChapter chapter : map.getChapterData()) {
            for (YQLevel level : chapter.getLevels()) {
                ArrayList<YQFavorite> levelFavorites = new ArrayList<>();
                // Both the favorites list and the map must be set before this runs; the loops
                // dereference them directly.
                for (YQFavorite favorite : getFavorites()) {
                    if (favorite.getRealLevelId() == level.getRealLevelId()) {
                        levelFavorites.add(favorite);
                    }
                }
                level.setFavorites(levelFavorites);
                level.setFavoritesCount(levelFavorites.size());
            }
        }
        return getInterviewFavoriteList(userInterviewFavorite);
    }

    public List<YQFavorite> getFavorites() {
        return favorites;
    }

    public YQUserInterviewFavoriteMap getMap() {
        return map;
    }

    /**
     * Each chapter's own level list is replaced by the levels of all its sub-chapters, kept in
     * order. Example: sub-chapters with 2 and 3 levels give the chapter 5 levels, each filled with
     * matching favorites as in getChapterFavoriteList.
     */
    public List<YQUserInterviewFavorite> getRecruitChapterFavoriteList(YQUserInterviewFavorite userInterviewFavorite) {
        //set favorites
        for (YQChapter chapter : map.getChapterData()) {
            List<YQLevel> levels = new ArrayList<>();
            for (YQChapter children : chapter.getRecruitmentInterviewChapters()) {
                for (YQLevel level : children.getLevels()) {
                    ArrayList<YQFavorite> levelFavorites = new ArrayList<>();
                    for (YQFavorite favorite : getFavorites()) {
                        if (favorite.getRealLevelId() == level.getRealLevelId()) {
                            levelFavorites.add(favorite);
                        }
                    }
                    level.setFavorites(levelFavorites);
                    level.setFavoritesCount(levelFavorites.size());
                }
                levels.addAll(children.getLevels());
            }
            // Replaces the list, so any levels the chapter held directly are discarded.
            chapter.setLevels(levels);
        }
        return getInterviewFavoriteList(userInterviewFavorite);
    }

    /**
     * Same removal rule as the count model's removeLevelFavorites, but applied to this one map
     * only.
     */
    public void removeLevelFavorites(int levelId, List<Integer> recruitIds) {
        //remove favorite in each levels
        for (YQChapter chapter : map.getChapterData()) {
            for (YQLevel level : chapter.getLevels()) {
                Iterator<YQFavorite> iterator = level.getFavorites().iterator();
                while (iterator.hasNext()) {
                    YQFavorite favorite = iterator.next();
                    // Depends only on the map, so every favorite here takes the same branch.
                    if (map.isCertificateAndType()) {
                        if (recruitIds != null && recruitIds.contains(favorite.getQuestionId())) {
                            iterator.remove();
                        }
                    } else {
                        if (favorite.getRealLevelId() == levelId) {
                            iterator.remove();
                        }
                    }
                }
                // Keeps each level's count in step with its list so that the pruning below removes
                // the levels that are now empty.
                level.setFavoritesCount(level.getFavorites().size());
            }
        }
        //remove empty level or chapter
        removeEmptyChapterOrLevel(map.getChapterData());
    }

    public void setFavorites(List<YQFavorite> favorites) {
        this.favorites = favorites;
    }

    public void setMap(YQUserInterviewFavoriteMap map) {
        this.map = map;
    }

}
