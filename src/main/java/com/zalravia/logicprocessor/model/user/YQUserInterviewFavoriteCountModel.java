/*
 * Holds the two Gson-parsed lists of favorite maps, certificate_interview and recruit_interview,
 * and turns them into tier-1 rows. getMapFavoriteList rebuilds the mapsFavorite list in order,
 * certificate maps first and then recruit maps, and flags each map's isCertificate on the way.
 * removeLevelFavorites walks the maps behind those rows. In each map it deletes the matching
 * favorites from every level and resets that level's count. It then prunes chapters and levels
 * whose counts are zero. The map objects are shared and changed in place, so their flags and
 * pruned chapter data persist for any other holder of those maps.
 */
package com.zalravia.logicprocessor.model.user;

import com.google.gson.annotations.SerializedName;
import com.zalravia.logicprocessor.model.mission.YQChapter;
import com.zalravia.logicprocessor.model.mission.YQFavorite;
import com.zalravia.logicprocessor.model.mission.YQLevel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class YQUserInterviewFavoriteCountModel {

    /**
     * Rebuilt from scratch by getMapFavoriteList(). It stays null until that has run, and
     * removeLevelFavorites iterates it, so call getMapFavoriteList() first.
     */
    private List<YQUserInterviewFavorite> mapsFavorite;

    /**
     * JSON key for the recruit maps, which are turned into rows after the certificate maps.
     */
    @SerializedName("recruit_interview")
    private List<YQUserInterviewFavoriteMap> recruitInterviews;

    @SerializedName("certificate_interview")
    private List<YQUserInterviewFavoriteMap> certificateInterviews;

    /**
     * Uses the iterators' remove() so deleting while looping avoids
     * ConcurrentModificationException. A chapter is dropped on its own stored count, which is not
     * recalculated from its levels; only the surviving chapters have their zero-count levels
     * dropped.
     */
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
     * Removes the current element through the caller's iterator, so the iterator must be
     * positioned on this map.
     */
    private void removeEmptyMap(YQUserInterviewFavoriteMap map, Iterator<YQUserInterviewFavoriteMap> iterator) {
        if (map.getFavoriteCount() == 0) {
            iterator.remove();
        }
    }

    public List<YQUserInterviewFavoriteMap> getCertificateInterviews() {
        return certificateInterviews;
    }

    /**
     * Every call discards the previous list. Example: 2 certificate maps and 1 recruit map give 3
     * rows, and the rows at index 0 and 2 are marked first, one per group.
     */
    public List<YQUserInterviewFavorite> getMapFavoriteList() {
        mapsFavorite = new ArrayList<>();
        if (certificateInterviews != null && !certificateInterviews.isEmpty()) {
            List<YQUserInterviewFavorite> favorites = new ArrayList<>();
            for (YQUserInterviewFavoriteMap map : certificateInterviews) {
                YQUserInterviewFavorite interviewFavorite = new YQUserInterviewFavorite();
                // Changes the shared map itself; isCertificateAndType reads this flag later in
                // removeLevelFavorites.
                map.setCertificate(true);
                interviewFavorite.setId(map.getMapId());
                interviewFavorite.setName(map.getMapName());
                interviewFavorite.setLevelType(YQUserInterviewFavorite.ITEM_TYPE_LEVEL_1);
                // The count is copied when the row is built and does not follow later removals.
                interviewFavorite.setCount(map.getFavoriteCount());
                interviewFavorite.setMap(map);
                interviewFavorite.setMapFavorite(true);
                favorites.add(interviewFavorite);
            }

            if (!favorites.isEmpty()) {
                favorites.get(0).setFirst(true);
                mapsFavorite.addAll(favorites);
            }
        }

        if (recruitInterviews != null && !recruitInterviews.isEmpty()) {
            List<YQUserInterviewFavorite> favorites = new ArrayList<>();
            for (YQUserInterviewFavoriteMap map : recruitInterviews) {
                YQUserInterviewFavorite interviewFavorite = new YQUserInterviewFavorite();
                // Recruit maps are flagged false, so isCertificateAndType is false for them
                // whatever their mapType.
                map.setCertificate(false);
                interviewFavorite.setId(map.getMapId());
                interviewFavorite.setName(map.getMapName());
                interviewFavorite.setLevelType(YQUserInterviewFavorite.ITEM_TYPE_LEVEL_1);
                interviewFavorite.setCount(map.getFavoriteCount());
                interviewFavorite.setMap(map);
                interviewFavorite.setMapFavorite(true);
                favorites.add(interviewFavorite);
            }

            if (!favorites.isEmpty()) {
                favorites.get(0).setFirst(true);
                mapsFavorite.addAll(favorites);
            }
        }
        return mapsFavorite;
    }

    public List<YQUserInterviewFavoriteMap> getRecruitInterviews() {
        return recruitInterviews;
    }

    /**
     * Certificate-typed maps remove favorites by question id found in recruitIds, and a null
     * recruitIds removes nothing. Every other map removes favorites whose real level id equals
     * levelId.
     */
    public void removeLevelFavorites(int levelId, List<Integer> recruitIds) {
        //remove favorite in each levels
        for (YQUserInterviewFavorite userInterviewFavorite : mapsFavorite) {
            for (YQChapter chapter : userInterviewFavorite.getMap().getChapterData()) {
                for (YQLevel level : chapter.getLevels()) {
                    Iterator<YQFavorite> iterator = level.getFavorites().iterator();
                    while (iterator.hasNext()) {
                        YQFavorite favorite = iterator.next();
                        // The result depends only on the map, so every favorite in a given map
                        // takes the same branch.
                        if (userInterviewFavorite.getMap().isCertificateAndType()) {
                            if (recruitIds != null && recruitIds.contains(favorite.getQuestionId())) {
                                iterator.remove();
                            }
                        } else {
                            if (favorite.getRealLevelId() == levelId) {
                                iterator.remove();
                            }
                        }
                    }
                    // Resyncs the count with the list. Example: a level with 3 favorites, 2 of
                    // them matching, ends with count 1, and a level left at 0 is then pruned.
                    level.setFavoritesCount(level.getFavorites().size());
                }
            }
            //remove empty level or chapter
            removeEmptyChapterOrLevel(userInterviewFavorite.getMap().getChapterData());
        }
    }

    public void setCertificateInterviews(List<YQUserInterviewFavoriteMap> certificateInterviews) {
        this.certificateInterviews = certificateInterviews;
    }

    public void setRecruitInterviews(List<YQUserInterviewFavoriteMap> recruitInterviews) {
        this.recruitInterviews = recruitInterviews;
    }
}
