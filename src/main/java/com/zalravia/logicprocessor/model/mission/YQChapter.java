/*
 * Holds one chapter of a textbook as parsed by Gson, with several fields taking their JSON keys
 * from @SerializedName, and passed between Android components as a Parcelable. Most methods walk
 * the chapter's levels list: some sum per-level counts, stars and favorites, while others regroup
 * the levels for display. For display, getSortLevelList puts a video entry first, then the
 * ordinary and review groups in the order set by whichever appears first, then exam levels.
 * getLevelStatusList rewrites each level's completed status from that order and the chapter's
 * unlock flag, and getLevelList adds a summary header level to each group. These display methods
 * change the shared YQLevel objects in place, so every holder of the same levels sees the new
 * statuses and types.
 */
package com.zalravia.logicprocessor.model.mission;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 书本下的章的信息
 */
public class YQChapter extends YQPracticeAbstractExpandableItem<YQLevel> implements Parcelable, MultiItemEntity {
  /**
   * Rebuilds chapters through the Parcel constructor, which must read fields in exactly the order
   * writeToParcel writes them.
   */
  public static final Creator<YQChapter> CREATOR = new Creator<YQChapter>() {
    @Override
    public YQChapter createFromParcel(Parcel source) {
      return new YQChapter(source);
    }

    @Override
    public YQChapter[] newArray(int size) {
      return new YQChapter[size];
    }
  };
  private String name;
  private int id;
  /**
   * May be null until getLevels, getTypeLevels or setLevels fills it; several methods check for
   * null, while getLevelById and getLevelByRealLevelId read it directly.
   */
  private List<YQLevel> levels;
  private int sort;
  private String desc;
  private int questions;
  @SerializedName("real_chapter_id")
  private int realChapterId;
  @SerializedName("textbook_id")
  private int textBookId;
  /**
   * 章节封面
   */
  @SerializedName("cover_url")
  private String coverUrl;
  /**
   * Nested chapters arrive under the JSON key chapters, not under a key matching the field name.
   */
  @SerializedName("chapters")
  private ArrayList<YQChapter> recruitmentInterviewChapters;
  private String parentName;
  private String mapName;
  /**
   * Defaults to 1 when the JSON omits the key; isUnlockPattern is true only for 2.
   */
  @SerializedName("unlock_pattern")
  private int unlockPattern = 1;

  //  0不限时 n-试用的时间(天)
  private int trialDays;
  private int unlockType;
  private boolean isBought;
  //	当前章节题量
  private int chapterQuestionsCount;
  /**
   * Cache filled on the first getTypeLevels call that finds levels, and never cleared; it is not
   * parcelled, so a chapter rebuilt from a Parcel starts with it empty.
   */
  private List<YQLevel> typeLevelList = new ArrayList<>();
  private String tag;
  /**
   * Drives getLevelStatusList: when false, every level's completed status is reset to 0.
   */
  private boolean isUnlock;
  private long unlockTime = 0;
  private int taskCompletedProgress = 0;
  /**
   * 已掌握的知识点数量
   */
  private int recitedNum;
  /**
   * 开始学习的人数
   */
  private int chapterStudyCount;
  private int realCount;
  /**
   * 该书的退款时间
   */
  private long refundDate;
  /**
   * A non-empty list adds a synthetic video entry to the grouped level lists and makes
   * isLevelManyType true once at least one level exists.
   */
  private ArrayList<YQMapVideo> videos;
  /**
   * Only the value 1 makes isItemClick return true.
   */
  private int itemClickStatus = 0;
  /**
   * 排序
   */
  private int topicSort;
  @SerializedName("stage_id")
  private int stageId;
  private YQStagesBean stagesBean;

  public YQChapter() {

  }

  /**
   * Builds a chapter with no levels; desc, the stage id and stagesBean are set and every other
   * field keeps its default.
   */
  public YQChapter(String desc, YQStagesBean stagesBean, int stageId) {
    this.desc = desc;
    this.stagesBean = stagesBean;
    this.stageId = stageId;
  }


  /**
   * Reads in the same order writeToParcel writes, so a new field must go at the same position in
   * both methods. videos is always a fresh list here, so an unparcelled chapter never has null
   * videos, while levels and nested chapters come back null if they were written as null.
   */
  protected YQChapter(Parcel in) {
    name = in.readString();
    id = in.readInt();
    levels = in.createTypedArrayList(YQLevel.CREATOR);
    sort = in.readInt();
    questions = in.readInt();
    realChapterId = in.readInt();
    textBookId = in.readInt();
    coverUrl = in.readString();
    recruitmentInterviewChapters = in.createTypedArrayList(YQChapter.CREATOR);
    parentName = in.readString();
    mapName = in.readString();
    unlockPattern = in.readInt();
    trialDays = in.readInt();
    unlockType = in.readInt();
    isBought = in.readByte() != 0;
    chapterQuestionsCount = in.readInt();
    isUnlock = in.readByte() != 0;
    unlockTime = in.readLong();
    taskCompletedProgress = in.readInt();
    recitedNum = in.readInt();
    chapterStudyCount = in.readInt();
    realCount = in.readInt();
    refundDate = in.readLong();
    videos = new ArrayList<>();
    in.readList(videos, YQMapVideo.class.getClassLoader());
    itemClickStatus = in.readInt();
    topicSort = in.readInt();
    stageId = in.readInt();
    tag = in.readString();
    stagesBean = in.readParcelable(YQStagesBean.class.getClassLoader());
    desc = in.readString();
  }

  /**
   * Booleans go out as one byte, 1 for true and 0 for false, matching the != 0 checks on read.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(name);
    dest.writeInt(id);
    dest.writeTypedList(levels);
    dest.writeInt(sort);
    dest.writeInt(questions);
    dest.writeInt(realChapterId);
    dest.writeInt(textBookId);
    dest.writeString(coverUrl);
    dest.writeTypedList(recruitmentInterviewChapters);
    dest.writeString(parentName);
    dest.writeString(mapName);
    dest.writeInt(unlockPattern);
    dest.writeInt(trialDays);
    dest.writeInt(unlockType);
    dest.writeByte(isBought ? (byte) 1 : (byte) 0);
    dest.writeInt(chapterQuestionsCount);
    dest.writeByte(isUnlock ? (byte) 1 : (byte) 0);
    dest.writeLong(unlockTime);
    dest.writeInt(taskCompletedProgress);
    dest.writeInt(recitedNum);
    dest.writeInt(chapterStudyCount);
    dest.writeInt(realCount);
    dest.writeLong(refundDate);
    dest.writeList(videos);
    dest.writeInt(itemClickStatus);
    dest.writeInt(topicSort);
    dest.writeInt(stageId);
    dest.writeString(tag);
    dest.writeParcelable(stagesBean, flags);
    dest.writeString(desc);
  }

  /**
   * Returns 0 because no file descriptors are written into the Parcel.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Sums each level's exercise total. getLevels never returns null, so a missing list gives 0; if
   * a level throws, for instance on a null element, the stack trace is printed and the sum so far
   * is returned.
   */
  public int getChapterExerciseTotalCount() {
    int chapterExerciseTotalCount = 0;

    try {
      for (YQLevel level : getLevels()) {
        chapterExerciseTotalCount += level.getExercisesLevelTotalCount();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return chapterExerciseTotalCount;
  }

  /**
   * Same walk, passing isAllSeats through to each level's count.
   */
  public int getChapterExerciseTotalCount(boolean isAllSeats) {
    int chapterExerciseTotalCount = 0;
    try {
      for (YQLevel level : getLevels()) {
        chapterExerciseTotalCount += level.getExercisesLevelTotalCount(isAllSeats);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return chapterExerciseTotalCount;
  }

  /**
   * 获取每一章下做过的关卡累计练习量
   */
  public int getChapterExercisedCount() {
    // Adds each level's getExercisedTotalCount, the same per-level value
    // getChapterExercisedTotalCount adds; an exception stops the loop and keeps the partial sum.
    int getChapterExercisedCount = 0;
    try {
      for (YQLevel level : getLevels()) {
        getChapterExercisedCount += level.getExercisedTotalCount();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return getChapterExercisedCount;
  }

  /**
   * Uses getExercisedCount(isAllSeats) per level, whereas the no-argument form uses the total
   * count.
   */
  public int getChapterExercisedCount(boolean isAllSeats) {
    int getChapterExercisedCount = 0;
    try {
      for (YQLevel level : getLevels()) {
        getChapterExercisedCount += level.getExercisedCount(isAllSeats);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return getChapterExercisedCount;
  }

  /**
   * 获取每一章下 已完成的关卡的题目总数
   */
  public int getChapterExercisedTotalCount() {
    int getChapterExercisedCount = 0;
    try {
      for (YQLevel level : getLevels()) {
        getChapterExercisedCount += level.getExercisedTotalCount();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return getChapterExercisedCount;
  }

  public int getChapterExercisedTotalCount(boolean isAllSeats) {
    int getChapterExercisedCount = 0;
    try {
      for (YQLevel level : getLevels()) {
        getChapterExercisedCount += level.getExercisedTotalCount(isAllSeats);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return getChapterExercisedCount;
  }

  /**
   * Collects every level's favorites into a new list in level order; if a level throws, the
   * favorites gathered before it are still returned.
   */
  public List<YQFavorite> getChapterFavorites() {
    List<YQFavorite> chapterFavorites = new ArrayList<>();
    try {
      for (YQLevel level : getLevels()) {
        chapterFavorites.addAll(level.getFavorites());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return chapterFavorites;
  }

  /**
   * 获取每一章下收藏集合的量
   */
  public int getChapterFavoritesCount() {
    // Sums per-level favorite counts, with the same partial-sum result on error.
    int countTotal = 0;
    try {
      for (YQLevel level : getLevels()) {
        countTotal += level.getFavoritesCount();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return countTotal;
  }

  /**
   * 获取每一个章节下的题量
   */
  public int getChapterQuestionTotalCount() {
    // Counts from the levels themselves and skips null entries, unlike getChapterQuestionsCount,
    // which returns a stored value.
    if (levels == null || levels.isEmpty()) {
      return 0;
    }
    int questionTotal = 0;
    for (YQLevel level : levels) {
      if (level != null) {
        questionTotal += level.getQuestionsCount();
      }
    }
    return questionTotal;
  }

  public int getChapterQuestionsCount() {
    return chapterQuestionsCount;
  }

  public int getChapterStudyCount() {
    return chapterStudyCount;
  }

  /**
   * 拿到每个章所有完成的关卡
   */
  public int getCompleteQuestionCount() {
    // A level with status 1 adds all of its questions; any other status adds only its answered
    // count, and only when that count is positive. Example: one level at status 1 with 10
    // questions plus one at status 0 with 3 answered gives 13.
    int completeCount = 0;
    if (levels == null || levels.isEmpty()) {
      return completeCount;
    }
    for (YQLevel level : levels) {
      if (level != null) {
        if (level.getCompletedStatus() == 1) {
          completeCount = completeCount + level.getQuestionsCount();
        } else if (level.getAnsweredCount() > 0) {
          completeCount += level.getAnsweredCount();
        }
      }
    }
    return completeCount;
  }

  public String getCoverUrl() {
    return coverUrl;
  }

  public int getCurLevel() {
    // Scans from the last level back and returns the 1-based position of the last unlocked level,
    // or 0 when none is unlocked or levels is null. Example: five levels with only the first three
    // unlocked give 3.
    int curLevel = 0;
    if (levels != null) {
      for (int i = levels.size() - 1; i >= 0; --i) {
        if (levels.get(i).isLevelUnlocked()) {
          curLevel = i + 1;
          break;
        }
      }
    }
    return curLevel;
  }

  public int getCurStar() {
    // Adds each level's stars; getTotalStar gives the ceiling of 3 per level to compare against.
    int star = 0;
    if (levels != null) {
      for (YQLevel level : levels) {
        star += level.getStar();
      }
    }
    return star;
  }

  public String getDesc() {
    return desc;
  }

  public void setDesc(String desc) {
    this.desc = desc;
  }

  public List<YQLevel> getExerciseLevels() {
    List<YQLevel> exerciseLevels = new ArrayList<>();
    // Keeps only levels with a positive exercise total; getLevels guarantees a list to iterate.
    for (YQLevel level : getLevels()) {
      if (level.getExercisesLevelTotalCount() > 0) {
        exerciseLevels.add(level);
      }
    }
    return exerciseLevels;
  }

  public List<YQLevel> getExerciseLevels(boolean isAllSeats) {
    List<YQLevel> exerciseLevels = new ArrayList<>();
    for (YQLevel level : getLevels()) {
      if (level.getExercisesLevelTotalCount(isAllSeats) > 0) {
        exerciseLevels.add(level);
      }
    }
    return exerciseLevels;
  }

  public int getId() {
    return id;
  }

  public int getItemClickStatus() {
    return itemClickStatus;
  }

  public void setItemClickStatus(int itemClickStatus) {
    this.itemClickStatus = itemClickStatus;
  }

  public List<YQLevel> getLevels() {
    // Creates and stores an empty list on first access, so callers can iterate or add to the
    // result without a null check.
    if (levels == null) {
      levels = new ArrayList<>();
    }
    return levels;
  }

  public void setLevels(List<YQLevel> levels) {
    this.levels = levels;
  }

  public YQLevel getLevelById(int levelId) {
    // Reads the field directly, so levels must be non-null here; the first level with a matching
    // id wins, and null means no match.
    for (YQLevel level : levels) {
      if (level.getId() == levelId) {
        return level;
      }
    }
    return null;
  }

  //	得到关卡
  public YQLevel getLevelByRealLevelId(int realLevelId) {
    // Same lookup by real level id, with the same need for a non-null list.
    for (YQLevel level : levels) {
      if (level.getRealLevelId() == realLevelId) {
        return level;
      }
    }
    return null;
  }

  public int getLevelCount() {
    // Counts unlocked levels anywhere in the list, so the result can differ from getCurLevel.
    // Example: with only the first and third levels unlocked, this gives 2 and getCurLevel gives
    // 3.
    int levelCount = 0;
    if (levels != null) {
      for (int i = 0; i < levels.size(); ++i) {
        if (levels.get(i).isLevelUnlocked()) {
          levelCount++;
        }
      }
    }
    return levelCount;
  }

  public List<YQLevel> getLevelList() {

    // Starts from getLevelStatusList, so statuses have already been rewritten before the levels
    // are grouped.
    List<YQLevel> levelList = new ArrayList<YQLevel>();
    levelList.clear();
    List<YQLevel> levelStatusList = getLevelStatusList();
    if (levelStatusList == null || levelStatusList.isEmpty()) {
      return levelList;
    }
    // 第一个知新或温故关卡决定顺序，都没有时按知新在前
    int goType = YQLevel.LEVEL_TYPE_BRUSH_QUESTION_ORDINARY;
    for (YQLevel level : levelStatusList) {
      if (level.getLevelType() == YQLevel.LEVEL_TYPE_BRUSH_QUESTION_ORDINARY || level.getLevelType() == YQLevel.LEVEL_TYPE_BRUSH_QUESTION_REVIEW) {
        goType = level.getLevelType();
        break;
      }
    }
    // Single-type chapters get the status list back as is, with no group headers.
    if (!isLevelManyType()) {
      levelList.addAll(levelStatusList);
      return levelList;
    }
    // Levels of any type other than these three are not put into a group, so they drop out of the
    // result; the video entry is built afresh below.
    List<YQLevel> hfHardLevelList = new ArrayList<>();
    List<YQLevel> hfEasyLevelList = new ArrayList<>();
    List<YQLevel> hfCheckLevelList = new ArrayList<>();
    List<YQLevel> videoList = new ArrayList<>();
    hfHardLevelList.clear();
    hfEasyLevelList.clear();
    hfCheckLevelList.clear();
    videoList.clear();

    for (YQLevel lev : levelStatusList) {
      if (lev.getLevelType() == YQLevel.LEVEL_TYPE_BRUSH_QUESTION_ORDINARY) {
        hfHardLevelList.add(lev);
      } else if (lev.getLevelType() == YQLevel.LEVEL_TYPE_BRUSH_QUESTION_REVIEW) {
        hfEasyLevelList.add(lev);
      } else if (lev.getLevelType() == YQLevel.LEVEL_TYPE_BRUSH_QUESTION_EXAM) {
        hfCheckLevelList.add(lev);
      }
    }

    // A synthetic video entry with status 1 carries the chapter's videos and always leads the
    // result when present.
    if (videos != null && !videos.isEmpty()) {
      YQLevel videoLevel = new YQLevel();
      videoLevel.setCompletedStatus(1);
      videoLevel.setName("预习");
      videoLevel.setType(YQLevel.LEVEL_TYPE_REVIEW_VIDEO);
      videoLevel.setVideos(videos);
      videoList.add(videoLevel);
    }
    // The header's status summarises its group: 1 when every level is 1, 0 when every level is 0,
    // 4 when some level is 4 and none is 1, otherwise 2. Example: member statuses 1, 0, 4 give 2,
    // and statuses 4, 0 give 4. Each member is also tagged with aboutType 20000.
    if (!hfHardLevelList.isEmpty()) {
      YQLevel hfHardLevel = new YQLevel();
      hfHardLevel.setName("知新");
      hfHardLevel.setType(YQLevel.LEVEL_TYPE_ORDINARY_KNOW_THE_NEW);
      //对知新的做一个判断
      int stateExerciseCount = hfHardLevelList.size();
      int stateCompletedCount = 0;
      int stateUnCompletedCount = 0;
      int stateLockedCount = 0;
      for (YQLevel level : hfHardLevelList) {
        int levelCompletedStatus = level.getCompletedStatus();
        if (levelCompletedStatus == 1) {
          stateCompletedCount++;
        } else if (levelCompletedStatus == 0) {
          stateUnCompletedCount++;
        } else if (levelCompletedStatus == 4) {
          stateLockedCount++;
        }
        level.setAboutType(20000);
      }
      if (stateCompletedCount == stateExerciseCount) {
        hfHardLevel.setCompletedStatus(1);
      } else if (stateUnCompletedCount == stateExerciseCount) {
        hfHardLevel.setCompletedStatus(0);
      } else if (stateLockedCount > 0 && stateCompletedCount == 0) {
        hfHardLevel.setCompletedStatus(4);
      } else {
        hfHardLevel.setCompletedStatus(2);
      }
      // The header goes first, so the group reads header, then its members in getSortLevelList
      // order.
      hfHardLevelList.add(0, hfHardLevel);
    }

    // Same summary for the review group, whose members are tagged with 10000.
    if (!hfEasyLevelList.isEmpty()) {
      YQLevel hfEasyLevel = new YQLevel();
      hfEasyLevel.setName("温故");
      hfEasyLevel.setType(YQLevel.LEVEL_TYPE_REVIEW_RESTUDY_OLD_MATERIALS);
      int stateExerciseCount = hfEasyLevelList.size();
      int stateCompletedCount = 0;
      int stateUnCompletedCount = 0;
      int stateLockedCount = 0;
      for (YQLevel level : hfEasyLevelList) {
        int levelCompletedStatus = level.getCompletedStatus();
        if (levelCompletedStatus == 1) {
          stateCompletedCount++;
        } else if (levelCompletedStatus == 0) {
          stateUnCompletedCount++;
        } else if (levelCompletedStatus == 4) {
          stateLockedCount++;
        }
        level.setAboutType(10000);
      }
      if (stateCompletedCount == stateExerciseCount) {
        hfEasyLevel.setCompletedStatus(1);
      } else if (stateUnCompletedCount == stateExerciseCount) {
        hfEasyLevel.setCompletedStatus(0);
      } else if (stateLockedCount > 0 && stateCompletedCount == 0) {
        hfEasyLevel.setCompletedStatus(4);
      } else {
        hfEasyLevel.setCompletedStatus(2);
      }
      hfEasyLevelList.add(0, hfEasyLevel);
    }
    // Same summary for exam levels, whose members are tagged with 30000.
    if (!hfCheckLevelList.isEmpty()) {
      YQLevel hfCheckLevel = new YQLevel();
      hfCheckLevel.setName("考试");
      hfCheckLevel.setType(YQLevel.LEVEL_TYPE_REVIEW_RESTUDY_EXAM);
      int stateExerciseCount = hfCheckLevelList.size();
      int stateCompletedCount = 0;
      int stateUnCompletedCount = 0;
      int stateLockedCount = 0;
      for (YQLevel level : hfCheckLevelList) {
        int levelCompletedStatus = level.getCompletedStatus();
        if (levelCompletedStatus == 1) {
          stateCompletedCount++;
        } else if (levelCompletedStatus == 0) {
          stateUnCompletedCount++;
        } else if (levelCompletedStatus == 4) {
          stateLockedCount++;
        }

        level.setAboutType(30000);
      }

      if (stateCompletedCount == stateExerciseCount) {
        hfCheckLevel.setCompletedStatus(1);
      } else if (stateUnCompletedCount == stateExerciseCount) {
        hfCheckLevel.setCompletedStatus(0);
      } else if (stateLockedCount > 0 && stateCompletedCount == 0) {
        hfCheckLevel.setCompletedStatus(4);
      } else {
        hfCheckLevel.setCompletedStatus(2);
      }
      hfCheckLevelList.add(0, hfCheckLevel);
    }
    //对温故里面进行一个排序
    sortLevelList(hfEasyLevelList);
    // The review group was sorted after its header was inserted, so the header takes part in that
    // sort by its own sort value. Groups are appended with video first, then ordinary and review
    // in goType order, then exam. Every level in the last group, header included, is flagged as
    // last folder: the exam group when it has levels, otherwise whichever of ordinary or review
    // comes second.
    if (goType == YQLevel.LEVEL_TYPE_BRUSH_QUESTION_ORDINARY) {
      levelList.addAll(videoList);
      levelList.addAll(hfHardLevelList);
      levelList.addAll(hfEasyLevelList);
      levelList.addAll(hfCheckLevelList);
      if (!hfCheckLevelList.isEmpty()) {
        hfCheckLevelList.get(0).setLastFolder(true);
        setLevelLast(hfCheckLevelList);
      } else {
        if (!hfEasyLevelList.isEmpty()) {
          hfEasyLevelList.get(0).setLastFolder(true);
        }
        setLevelLast(hfEasyLevelList);
      }
    } else {
      levelList.addAll(videoList);
      levelList.addAll(hfEasyLevelList);
      levelList.addAll(hfHardLevelList);
      levelList.addAll(hfCheckLevelList);
      if (!hfCheckLevelList.isEmpty()) {
        hfCheckLevelList.get(0).setLastFolder(true);
        setLevelLast(hfCheckLevelList);
      } else {
        if (!hfHardLevelList.isEmpty()) {
          hfHardLevelList.get(0).setLastFolder(true);
        }
        setLevelLast(hfHardLevelList);
      }
    }
    return levelList;
  }

  /**
   * 按 sort 对关卡做一个排序
   */
  private void sortLevelList(List<YQLevel> hfEasyLevelList) {
    // Sorts ascending by getSort; Collections.sort is stable, so levels with equal sort values
    // keep their relative order.
    Collections.sort(hfEasyLevelList, new Comparator<YQLevel>() {
      @Override
      public int compare(YQLevel lhs, YQLevel rhs) {
        return Integer.compare(lhs.getSort(), rhs.getSort());
      }
    });
  }

  public List<YQLevel> getLevelStatusList() {
    // Rewrites statuses in place on the levels from getSortLevelList and returns them in that
    // order. When the chapter is locked, every level becomes 0.
    List<YQLevel> levelList = new ArrayList<YQLevel>();
    List<YQLevel> levels = getSortLevelList();
    if (levels == null || levels.isEmpty()) {
      return levelList;
    }
    YQLevel lastLevel = null;
    // When unlocked, status 2 is kept; otherwise the first level, or any level whose predecessor
    // now has status 1, becomes 4 unless it is already 1. The predecessor is read after its own
    // rewrite. Example: statuses 1, 0, 0 become 1, 4, 0, because the second level now blocks the
    // third.
    for (int i = 0; i < levels.size(); i++) {
      YQLevel level = levels.get(i);
      int curStatus = level.getCompletedStatus();
      if (isUnlock) {
        if (curStatus != 2) {
          if (i == 0) {
            if (curStatus != 1) {
              level.setCompletedStatus(4);
            }
          } else if (lastLevel.getCompletedStatus() == 1) {
            if (curStatus != 1) {
              level.setCompletedStatus(4);
            }
          }
        }
      } else {
        level.setCompletedStatus(0);
      }
      levelList.add(level);
      lastLevel = level;
    }
    return levelList;
  }

  public void setLevelLast(List<YQLevel> hfCheckLevelList) {
    // Marks every level in the given list as last folder; an empty list is left as it is.
    for (YQLevel level : hfCheckLevelList) {
      level.setLastFolder(true);
    }
  }

  public String getMapName() {
    return mapName;
  }

  public void setMapName(String mapName) {
    this.mapName = mapName;
  }

  public String getName() {
    // A null name is replaced by a stored empty string, so this getter never returns null.
    if (name == null || name.isEmpty()) {
      name = "";
    }
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public int getObligatoryTotalAmount() {
    int obligatoryAmount = 0;
    if (getLevels() != null && !getLevels().isEmpty()) {
      for (int i = 0; i < getLevels().size(); i++) {
        if (getLevels().get(i).isElective()) {
          obligatoryAmount++;
        }
      }
    }
    return obligatoryAmount;
  }

  public String getParentName() {
    return parentName;
  }

  public void setParentName(String parentName) {
    this.parentName = parentName;
  }

  public int getQuestions() {
    return questions;
  }

  public void setQuestions(int questions) {
    this.questions = questions;
  }

  public int getRealChapterId() {
    return realChapterId;
  }

  public void setRealChapterId(int realChapterId) {
    this.realChapterId = realChapterId;
  }

  public int getRealCount() {
    return realCount;
  }

  public void setRealCount(int realCount) {
    this.realCount = realCount;
  }

  public int getRecitedNum() {
    return recitedNum;
  }

  public void setRecitedNum(int recitedNum) {
    this.recitedNum = recitedNum;
  }

  /**
   * Returns the stored list itself, which is null when neither the JSON nor the Parcel supplied
   * it.
   */
  public ArrayList<YQChapter> getRecruitmentInterviewChapters() {
    return recruitmentInterviewChapters;
  }

  public long getRefundDate() {
    return refundDate;
  }

  public void setRefundDate(long refundDate) {
    this.refundDate = refundDate;
  }

  public int getSort() {
    return sort;
  }

  public void setSort(int sort) {
    this.sort = sort;
  }

  public List<YQLevel> getSortLevelList() {
    // Returns a new list that holds the same YQLevel objects. With fewer than two group types and
    // no videos, the levels come back in their stored order.
    List<YQLevel> levelList = new ArrayList<YQLevel>();
    if (levels == null || levels.isEmpty()) {
      return levelList;
    }
    //只有是多类型的才有预习
    if (isLevelManyType()) {
      List<YQLevel> levelHfHardList = new ArrayList<>();
      List<YQLevel> levelHfEasyList = new ArrayList<>();
      List<YQLevel> levelHfCheckList = new ArrayList<>();
      List<YQLevel> levelVideoList = new ArrayList<>();
      //是否有视频
      if (videos != null && !videos.isEmpty()) {
        YQLevel videoLevel = new YQLevel();
        videoLevel.setCompletedStatus(1);
        videoLevel.setName("预习");
        videoLevel.setType(YQLevel.LEVEL_TYPE_REVIEW_VIDEO);
        videoLevel.setVideos(videos);
        levelVideoList.add(videoLevel);
      }
      // The first ordinary or review level decides which of those two groups comes first; with
      // neither present, ordinary goes first. Example: levels typed exam, review, ordinary give
      // video, review, ordinary, exam.
      int goType = YQLevel.LEVEL_TYPE_BRUSH_QUESTION_ORDINARY;
      for (int b = 0; b < levels.size(); b++) {
        int type = levels.get(b).getLevelType();
        if (type == YQLevel.LEVEL_TYPE_BRUSH_QUESTION_ORDINARY || type == YQLevel.LEVEL_TYPE_BRUSH_QUESTION_REVIEW) {
          goType = type;
          break;
        }
      }
      // Each group keeps the stored order of its levels; levels of other types are left out.
      for (int a = 0; a < levels.size(); a++) {
        YQLevel lev = levels.get(a);
        int type = lev.getLevelType();
        if (type == YQLevel.LEVEL_TYPE_BRUSH_QUESTION_ORDINARY) {
          levelHfHardList.add(lev);
        } else if (type == YQLevel.LEVEL_TYPE_BRUSH_QUESTION_REVIEW) {
          levelHfEasyList.add(lev);
        } else if (type == YQLevel.LEVEL_TYPE_BRUSH_QUESTION_EXAM) {
          levelHfCheckList.add(lev);
        }
      }
      //先加知新 再加温故   再加的是考试
      if (goType == YQLevel.LEVEL_TYPE_BRUSH_QUESTION_ORDINARY) {
        levelList.addAll(levelVideoList);
        levelList.addAll(levelHfHardList);
        levelList.addAll(levelHfEasyList);
        levelList.addAll(levelHfCheckList);
      } else {
        levelList.addAll(levelVideoList);
        levelList.addAll(levelHfEasyList);
        levelList.addAll(levelHfHardList);
        levelList.addAll(levelHfCheckList);
      }

    } else {
      levelList.addAll(levels);
    }
    return levelList;
  }

  public List<YQLevel> getSortNoTypeLevelList() {
    // Builds the same video-first grouping as getSortLevelList and leaves statuses untouched.
    List<YQLevel> levelList = new ArrayList<YQLevel>();
    if (levels == null || levels.isEmpty()) {
      return levelList;
    }
    //只有是多类型的才有预习
    if (isLevelManyType()) {
      List<YQLevel> levelHfHardList = new ArrayList<>();
      List<YQLevel> levelHfEasyList = new ArrayList<>();
      List<YQLevel> levelHfCheckList = new ArrayList<>();
      List<YQLevel> levelVideoList = new ArrayList<>();
      //是否有视频
      if (videos != null && !videos.isEmpty()) {
        YQLevel videoLevel = new YQLevel();
        videoLevel.setCompletedStatus(1);
        videoLevel.setName("预习");
        videoLevel.setType(YQLevel.LEVEL_TYPE_REVIEW_VIDEO);
        videoLevel.setVideos(videos);
        levelVideoList.add(videoLevel);
      }
      int goType = YQLevel.LEVEL_TYPE_BRUSH_QUESTION_ORDINARY;
      for (int b = 0; b < levels.size(); b++) {
        int type = levels.get(b).getLevelType();
        if (type == YQLevel.LEVEL_TYPE_BRUSH_QUESTION_ORDINARY || type == YQLevel.LEVEL_TYPE_BRUSH_QUESTION_REVIEW) {
          goType = type;
          break;
        }
      }
      for (int a = 0; a < levels.size(); a++) {
        YQLevel lev = levels.get(a);
        int type = lev.getLevelType();
        if (type == YQLevel.LEVEL_TYPE_BRUSH_QUESTION_ORDINARY) {
          levelHfHardList.add(lev);
        } else if (type == YQLevel.LEVEL_TYPE_BRUSH_QUESTION_REVIEW) {
          levelHfEasyList.add(lev);
        } else if (type == YQLevel.LEVEL_TYPE_BRUSH_QUESTION_EXAM) {
          levelHfCheckList.add(lev);
        }
      }
      //先加知新 再加温故   再加的是考试
      if (goType == YQLevel.LEVEL_TYPE_BRUSH_QUESTION_ORDINARY) {
        levelList.addAll(levelVideoList);
        levelList.addAll(levelHfHardList);
        levelList.addAll(levelHfEasyList);
        levelList.addAll(levelHfCheckList);
      } else {
        levelList.addAll(levelVideoList);
        levelList.addAll(levelHfEasyList);
        levelList.addAll(levelHfHardList);
        levelList.addAll(levelHfCheckList);
      }

    } else {
      levelList.addAll(levels);
    }
    return levelList;
  }

  public int getStageId() {
    return stageId;
  }

  public void setStageId(int stageId) {
    this.stageId = stageId;
  }

  public YQStagesBean getStagesBean() {
    return stagesBean;
  }

  public void setStagesBean(YQStagesBean stagesBean) {
    this.stagesBean = stagesBean;
  }

  public String getTag() {
    return tag;
  }

  public void setTag(String tag) {
    this.tag = tag;
  }

  public int getTaskCompletedProgress() {
    return taskCompletedProgress;
  }

  public void setTaskCompletedProgress(int taskCompletedProgress) {
    this.taskCompletedProgress = taskCompletedProgress;
  }

  public int getTextBookId() {
    return textBookId;
  }

  public int getTopicSort() {
    return topicSort;
  }

  public void setTopicSort(int topicSort) {
    this.topicSort = topicSort;
  }

  public int getTotalLevel() {
    if (levels != null) {
      return levels.size();
    }
    return 0;
  }

  public int getTotalStar() {
    // Allows 3 stars per level, so 4 levels give 12.
    if (levels != null) {
      return levels.size() * 3;
    }
    return 0;
  }

  public int getTrialDays() {
    return trialDays;
  }

  public void setTrialDays(int trialDays) {
    this.trialDays = trialDays;
  }

  public List<YQLevel> getTypeLevels() {
    // Each call reassigns every level's type by position, even indexes to ordinary and odd to
    // review, overwriting any type the levels already had.
    if (levels == null) {
      levels = new ArrayList<>();
    }
    for (int index = 0; index < levels.size(); index++) {
      if (index % 2 == 0) {
        levels.get(index).setType(YQLevel.LEVEL_TYPE_BRUSH_QUESTION_ORDINARY);
      } else {
        levels.get(index).setType(YQLevel.LEVEL_TYPE_BRUSH_QUESTION_REVIEW);
      }
    }
    // The grouped list is built only while the cache is empty, so after the first build, later
    // changes to levels do not change its order, although types are still reassigned above.
    // Example: levels at positions 0 to 4 come out as 0, 2, 4, 1, 3.
    if (typeLevelList.isEmpty()) {
      List<YQLevel> HardLevels = new ArrayList<>();
      List<YQLevel> easyLevels = new ArrayList<>();
      for (YQLevel level : levels) {
        if (level.getType() == YQLevel.LEVEL_TYPE_BRUSH_QUESTION_ORDINARY) {
          HardLevels.add(level);
        } else if (level.getType() == YQLevel.LEVEL_TYPE_BRUSH_QUESTION_REVIEW) {
          easyLevels.add(level);
        }
      }
      typeLevelList.addAll(HardLevels);
      typeLevelList.addAll(easyLevels);
    }
    return typeLevelList;
  }

  public int getUnitTestRealLevelId() {
    // When several levels have TYPE_TEST, the last one's real id wins; the result is 0 when there
    // is none.
    int realLevelId = 0;
    try {
      for (YQLevel level : getLevels()) {
        if (level.getType() == YQLevel.TYPE_TEST) {
          realLevelId = level.getRealLevelId();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return realLevelId;
  }

  public int getUnlockPattern() {
    return unlockPattern;
  }

  public void setUnlockPattern(int unlockPattern) {
    this.unlockPattern = unlockPattern;
  }

  public long getUnlockTime() {
    return unlockTime;
  }

  public void setUnlockTime(long unlockTime) {
    this.unlockTime = unlockTime;
  }

  public int getUnlockType() {
    return unlockType;
  }

  public void setUnlockType(int unlockType) {
    this.unlockType = unlockType;
  }


  public ArrayList<YQMapVideo> getVideos() {
    return videos;
  }

  public void setVideos(ArrayList<YQMapVideo> videos) {
    this.videos = videos;
  }

  public boolean isBought() {
    return isBought;
  }

  public void setBought(boolean bought) {
    isBought = bought;
  }

  /**
   * 此事件被点击过
   */
  public boolean isItemClick() {
    // Only status 1 counts as clicked.
    if (itemClickStatus == 1) {
      return true;
    }
    return false;
  }

  public boolean isLevelManyType() {
    // True once any two of the three group types have been seen. A non-empty video list makes it
    // true at the first level, but a chapter with no levels is never many-type, even with videos.
    // Example: ordinary then exam is true at the second level, while only ordinary levels and no
    // videos give false.
    if (levels == null || levels.isEmpty()) {
      return false;
    }
    boolean haveHfHardLevel = false;
    boolean haveHfEasyLevel = false;
    boolean haveHfCheckLevel = false;
    for (YQLevel level : levels) {
      if (level.getLevelType() == YQLevel.LEVEL_TYPE_BRUSH_QUESTION_ORDINARY) {
        haveHfHardLevel = true;
      } else if (level.getLevelType() == YQLevel.LEVEL_TYPE_BRUSH_QUESTION_REVIEW) {
        haveHfEasyLevel = true;
      } else if (level.getLevelType() == YQLevel.LEVEL_TYPE_BRUSH_QUESTION_EXAM) {
        haveHfCheckLevel = true;
      }
      //知新和温故  知新和考试  温故和考试
      if ((haveHfHardLevel && haveHfEasyLevel) || (haveHfHardLevel && haveHfCheckLevel) || (haveHfEasyLevel && haveHfCheckLevel)) {
        return true;
      }
      //如果有视频  则表示是混选
      if (videos != null && !videos.isEmpty()) {
        return true;
      }
    }
    return false;
  }

  public boolean isUnlock() {
    return isUnlock;
  }

  public void setUnlock(boolean unlock) {
    isUnlock = unlock;
  }

  public boolean isUnlockPattern() {
    return unlockPattern == 2;
  }

  public boolean isVarietyType() {
    // Goes through getTypeLevels, which reassigns types by position, so this returns true whenever
    // the chapter has at least two levels.
    List<YQLevel> typeLevels = getTypeLevels();
    for (YQLevel typeLevel : typeLevels) {
      if (typeLevel.getType() == YQLevel.LEVEL_TYPE_BRUSH_QUESTION_REVIEW) {
        return true;
      }
    }
    return false;
  }

  public void setChapterQuestionsCount(int chapterQuestionsCount) {
    this.chapterQuestionsCount = chapterQuestionsCount;
  }

  public void setChapterStudyCount(int chapterStudyCount) {
    this.chapterStudyCount = chapterStudyCount;
  }

  public void setId(int id) {
    this.id = id;
  }

  /**
   * Every chapter reports item type 0 and level 0 to the adapter base classes.
   */
  @Override
  public int getItemType() {
    return 0;
  }

  @Override
  public int getLevel() {
    return 0;
  }

}
