/*
 * Builds the lesson lists for a course screen from a course query. It splits lessons into folders,
 * ongoing, ended and pinned ones, and stamps each lesson with its finished, commented,
 * last-watched and download state. It then groups children under their folders, orders homework,
 * and prunes cached PDF records that no longer match a lesson. The full constructor reads the
 * server time, creates two download presenters and the last-watched id, then calls loadLessons,
 * which fills the shared lists the getters return. Expired-lesson views are built by
 * loadExpandedLessons and read by the later study and download helpers, so that call must come
 * first. The object also travels as a Parcelable carrying a subset of its state.
 */
package com.zalravia.base.viewmodel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.zalravia.base.utils.ServerTimeProvider;
import com.zalravia.data.db.CourseCacheManager;
import com.zalravia.cache.LocalCacheDb;
import com.zalravia.download2.PdfDownloadController;
import com.zalravia.download2.PdfDownloadManager;
import com.zalravia.extensible.homeworkvideo.HomeworkUploadManager;
import com.zalravia.extensible.homeworkvideo.UploadTask;
import com.zalravia.extensible.video.model.DownloadItemInfo;
import com.zalravia.media.vod.download.DownloadStatusChecker;
import com.zalravia.video.download.BaseVodPresenter;
import com.zalravia.media.vod.presenter.LiveRoomPresenter;
import com.zalravia.media.vod.presenter.PlaybackRoomPresenter;
import com.zalravia.video.download.VodPresenterFactory;
import com.zalravia.logicprocessor.model.common.YQTargetInfoInProgress;
import com.zalravia.logicprocessor.model.course.YQCourseData;
import com.zalravia.logicprocessor.model.course.YQHomework;
import com.zalravia.logicprocessor.model.course.YQMyCourseQuery;
import com.zalravia.logicprocessor.model.course.YQProgressInCourse;
import com.zalravia.logicprocessor.model.course.YQProvinceCity;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;
import com.zalravia.logicprocessor.model.course.coursedata.YQLessonDataInProgress;
import com.zalravia.logicprocessor.model.course.coursedata.YQPdfInfo;
import com.zalravia.logicprocessor.model.course.coursedata.YQRoom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class YQLessonsDataModel implements Parcelable {
  /**
   * Set to true as soon as a folder is seen, or by loadStudyPlan; nothing in this class sets it
   * back to false.
   */
  private boolean hasFolder;
  private YQCourseData courseData;
  private YQProgressInCourse progress;
  private List<YQHomework> homeworks;
  private ArrayList<YQHomework> homeworkGroups;
  /**
   * Server time taken once in the constructor; classifyByEndTime compares end times to it, so a
   * later refresh through loadLessons still uses the construction time.
   */
  private long currentTime;
  private ArrayList<YQLesson> allLessons;
  /**
   * Keyed by lesson id; stays null until loadProgressState runs with a non-null progress, and the
   * apply methods treat null as "no record".
   */
  private SparseBooleanArray finishedMap;
  private SparseBooleanArray commentedMap;
  private ArrayList<YQLesson> folderLessons;
  private ArrayList<YQLesson> topFolderLessons;
  private ArrayList<YQLesson> phaseLessons;
  private ArrayList<YQLesson> ongoingLessons;
  /**
   * Pinned ongoing lessons followed by all ongoing lessons; created only when topLessons is
   * non-empty, which is why its getters test topLessons first.
   */
  private ArrayList<YQLesson> sortedWithTopLessons;
  private ArrayList<YQLesson> endedLessons;
  private ArrayList<YQLesson> visibleLessons;
  private int lastWatchId;
  private YQLesson lastWatchLesson;
  private int totalCount;
  private int finishedCount;
  /**
   * One child list per kept folder, in the same order as folderLessons after buildFolderGroups, so
   * index i of both lists belongs together.
   */
  private ArrayList<ArrayList<YQLesson>> groupedLessons;
  private ArrayList<ArrayList<YQLesson>> topGroupedLessons;
  private ArrayList<YQLesson> expiredLessons;
  private ArrayList<YQLesson> topLessons;
  private ArrayList<YQLesson> sortedTopLessons;
  private ArrayList<YQLesson> allWithTopLessons;
  /**
   * Largest pin time seen so far during one loadLessons pass; reset to 0 at the start of each
   * pass.
   */
  private long maxSetTopTime;
  /**
   * Source of the download task list scanned by the isUseGenseePlayer branch of
   * applyDownloadStatus.
   */
  private BaseVodPresenter roomSource;
  /**
   * Source of the download task map, keyed by live id, used by the other branch of
   * applyDownloadStatus.
   */
  private BaseVodPresenter roomMapSource;
  private List<DownloadItemInfo> liveRoomList;
  private Map<String, DownloadItemInfo> liveRoomMap;
  /**
   * Needed by loadLessons, the study-plan methods and the PDF rows; it is not written to the
   * Parcel.
   */
  private YQMyCourseQuery query;

  /**
   * Rebuilds both maps from scratch on every call. When progress is null it returns early and the
   * maps keep their previous value, possibly null. If the progress list holds the same lesson id
   * twice, the later entry wins because SparseBooleanArray.put replaces existing keys.
   */
  private void loadProgressState() {
    if(progress == null) {
      return;
    }
    finishedMap = new SparseBooleanArray();
    commentedMap = new SparseBooleanArray();
    List<YQLessonDataInProgress> yqLessonDataInProgresses = progress.getLessonsData();
    if(yqLessonDataInProgresses != null && !yqLessonDataInProgresses.isEmpty()) {
      for (YQLessonDataInProgress item : yqLessonDataInProgresses) {
        finishedMap.put(item.getId(), item.isFinished());
        commentedMap.put(item.getId(), item.isCommented());
      }
    }
  }
  /**
   * Order matters here: the lists are reset first, the progress maps and download snapshots are
   * loaded before the loop that reads them, and topLessons is filled before the pinned lists are
   * created and sorted. Calling it again rebuilds every list and filters homework once more.
   */
  private void loadLessons() {
    folderLessons = new ArrayList<>();
    visibleLessons = new ArrayList<>();
    ongoingLessons = new ArrayList<>();
    endedLessons = new ArrayList<>();
    groupedLessons = new ArrayList<>();
    topLessons = new ArrayList<>();
    allLessons = courseData.getLessons();
    homeworks = query.getHomework();
    maxSetTopTime = 0;
    // Must run before the loop, because applyFinishedState and applyCommentedState read the maps
    // it fills.
    loadProgressState();
    // Snapshots are taken once per pass; applyDownloadStatus reads these fields rather than asking
    // the presenters per lesson.
    liveRoomList = roomSource.getTaskList();
    liveRoomMap = roomMapSource.getTaskMap();

    for (YQLesson item : courseData.getLessons()) {
      if(item.isTypeFolder()) {
        hasFolder = true;
        item.setTypeName(item.getName());
        folderLessons.add(item);
      } else {
        // Hidden lessons are skipped completely, so they are absent from the visible, ongoing,
        // ended and pinned lists and from the counts.
        if(!item.isShowInMyLessonList()) {
          continue;
        }
        applyDownloadStatus(item);
        applyFinishedState(item);
        applyCommentedState(item);
        classifyByEndTime(item);
        markLastWatch(item);
        addSetTopLesson(item);
      }
    }

    // These four lists are created only here. With no pinned lesson they keep their earlier value
    // (null on the first pass), and every getter that returns them checks topLessons first.
    if (!topLessons.isEmpty()) {
      topFolderLessons = new ArrayList<>();
      sortedWithTopLessons = new ArrayList<>();
      topGroupedLessons = new ArrayList<>();
      allWithTopLessons = new ArrayList<>();
    }

    // Ongoing lessons end up earliest start first, and ended lessons latest start first.
    sortWithTopLessons(ongoingLessons);
    sortDescendingByStart(endedLessons);

    // Folder mode numbers and counts children folder by folder. Flat mode counts all visible
    // lessons and filters homework against them.
    if(hasFolder) {
      buildFolderGroups();
    } else {
      computeCounts(visibleLessons);
      attachHomeworkStatus(visibleLessons);
    }
    // Runs after attachHomeworkStatus (reached directly or through buildFolderGroups), so it
    // groups the already filtered homework list.
    groupHomeworks();
    // Depends on visibleLessons being final for this pass, because stale records are judged
    // against it.
    syncPdfInfos();
  }

  /**
   * Sorts homework by start time, cuts it into runs of equal start time, and passes each run to
   * orderHomeworks. Example with start times [10, 10, 20]: at i=2 the run [10, 10] is flushed and
   * ordered, and because index 2 is last, that item is appended directly. A single-item list is
   * flushed at i=0.
   */
  private void groupHomeworks() {
    ArrayList<YQHomework> tempList = new ArrayList<>();
    homeworkGroups = new ArrayList<>();
    // homeworkGroups is created before this check, so after loadLessons it is an empty list rather
    // than null when there is no homework.
    if(homeworks == null) {
      return;
    }
    Collections.sort(homeworks,
        (o1, o2) -> (int)(o1.getStartTime() - o2.getStartTime()));
    long tempDate = 0;
    for (int i = 0; i < homeworks.size(); i++) {
      if (i == 0) {
        tempDate = homeworks.get(0).getStartTime();
      }
      if (homeworks.get(i).getStartTime() == tempDate) {
        tempList.add(homeworks.get(i));
        if (i == homeworks.size() - 1) {
          orderHomeworks(tempList, homeworkGroups);

        }
      } else {
        tempDate = homeworks.get(i).getStartTime();
        orderHomeworks(tempList, homeworkGroups);

        // A last item that starts a new run is appended directly, because the loop ends before
        // another flush could happen.
        if (i == homeworks.size() - 1) {
          homeworkGroups.add(homeworks.get(i));
        }

        tempList.clear();
        tempList.add(homeworks.get(i));
      }
    }
  }
  /**
   * True only for completed, downloading or waiting status; paused and every other status count as
   * not active.
   */
  private boolean isDownloadActive(YQLesson lesson) {
    return DownloadStatusChecker.isCompleted(lesson.getDownloadStatus())
        || DownloadStatusChecker.isDownloading(lesson.getDownloadStatus())
        || DownloadStatusChecker.isWaiting(lesson.getDownloadStatus());
  }
  /**
   * Removes, in place from the course's own lesson list, each lesson whose target data excludes
   * the given target. A blank target field skips its test, and an empty lesson list for courses or
   * segments matches anything. Example: target province P and city C against entries [(P, "")]
   * sets both flags true, so the lesson is kept.
   */
  private void filterLessonsByTarget(YQTargetInfoInProgress targetInfo) {
    String course = targetInfo.getCourse();
    String segment = targetInfo.getSegment();
    String targetProvince = targetInfo.getProvince();
    String targetCity = targetInfo.getCity();
    Iterator<YQLesson> iterator = courseData.getLessons().iterator();
    while (iterator.hasNext()) {
      YQLesson yqLesson = iterator.next();
      List<String> courses = yqLesson.getTargetInfo().getCourses();
      List<String> segments = yqLesson.getTargetInfo().getSegments();
      List<YQProvinceCity> provincesCities = yqLesson.getTargetInfo().getProvinceCity();
      boolean containProvince = true;
      boolean containCity = true;
      // A lesson with no province-city entries matches every place, so both flags stay true.
      if (!provincesCities.isEmpty()) {
        containProvince = false;
        containCity = false;
        for (YQProvinceCity item : provincesCities) {
          if(item.getProvince().equals(targetProvince)) {
            containProvince = true;
          }
          // contains is a substring test on the entry's city string, and an entry with an empty
          // city matches any target city.
          if(item.getCity().contains(targetCity) || item.getCity().isEmpty()) {
            containCity = true;
          }
        }
      }
      if ((!TextUtils.isEmpty(course) && !courses.isEmpty() && !courses.contains(course))
          || (!TextUtils.isEmpty(segment) && !segments.isEmpty() && !segments.contains(segment))
          || (!TextUtils.isEmpty(targetProvince) && !containProvince)
          || (!TextUtils.isEmpty(targetCity) && !containCity)) {
        iterator.remove();
      }
    }
  }

  /**
   * Never clears a flag that is already true. Otherwise the value comes from commentedMap, and it
   * is false when the map is null or has no key for this lesson.
   */
  private void applyCommentedState(YQLesson lessonItem) {
    if (lessonItem.isCommented()) {
      return;
    }
    if(commentedMap == null) {
      lessonItem.setCommented(false);
    } else {
      // indexOfKey returns -1 when the id is absent, so lessons without a progress record read as
      // not commented.
      if (commentedMap.indexOfKey(lessonItem.getId()) == -1) {
        lessonItem.setCommented(false);
      }else {
        lessonItem.setCommented(commentedMap.get(lessonItem.getId()));
      }
    }
  }

  /**
   * Maps a lesson's cached room onto a download code. Waiting gives 100, downloading 200 with
   * percent, paused 300 with percent, completed 600, and anything else 400. A lesson without a
   * cached room, or without a matching task, keeps 400.
   */
  private void applyDownloadStatus(YQLesson item) {
    // Reset first, so a code from an earlier pass cannot survive when no task matches now.
    item.setDownloadStatus(400);
    YQRoom YQRoom = new LocalCacheDb().getRoom(courseData.getId(),item.getId());
    if(YQRoom == null) {
      return;
    }
    if(!item.isUseGenseePlayer()) {
      if(!liveRoomMap.isEmpty() && YQRoom.getLiveId() != null) {
        DownloadItemInfo downloadItem = liveRoomMap.get(YQRoom.getLiveId());
        // Integer.parseInt throws NumberFormatException when the cached room id is not a decimal
        // integer. The task must also belong to the same room, not just the same live id.
        if(downloadItem != null && downloadItem.getRoomId() == Integer.parseInt(YQRoom.getRoomId())) {
          if (DownloadStatusChecker.isWaiting(downloadItem.getStatus())) {
            item.setDownloadStatus(100);
          } else if (DownloadStatusChecker.isCompleted(downloadItem.getStatus())) {
            item.setDownloadStatus(600);
          } else if (DownloadStatusChecker.isDownloading(downloadItem.getStatus())) {
            item.setDownloadStatus(200);
            item.setPercent(downloadItem.getPercent());
          } else if (DownloadStatusChecker.isPaused(downloadItem.getStatus())) {
            item.setDownloadStatus(300);
            item.setPercent(downloadItem.getPercent());
          } else {
            item.setDownloadStatus(400);
          }
        }
      }
    } else {
      if(!liveRoomList.isEmpty() && YQRoom.getLiveId() != null) {
        // Every matching entry overwrites the code, so when several tasks match, the last one in
        // the list decides.
        for (DownloadItemInfo vodItem : liveRoomList) {
          if(YQRoom.getId() == vodItem.getRoomId() && YQRoom.getLiveId().equals(vodItem.getDownloadKey())) {
            if (DownloadStatusChecker.isWaiting(vodItem.getStatus())) {
              item.setDownloadStatus(100);
            } else if (DownloadStatusChecker.isCompleted(vodItem.getStatus())) {
              item.setDownloadStatus(600);
            } else if (DownloadStatusChecker.isDownloading(vodItem.getStatus())) {
              item.setDownloadStatus(200);
              item.setPercent(vodItem.getPercent());
            } else if (DownloadStatusChecker.isPaused(vodItem.getStatus())) {
              item.setDownloadStatus(300);
              item.setPercent(vodItem.getPercent());
            } else {
              item.setDownloadStatus(400);
            }
          }
        }
      }
    }
  }

  /**
   * Like applyCommentedState, but any progress record for the lesson also sets learning, even when
   * that record says not finished. Example: record {id 7, finished false} gives finished false and
   * learning true; no record gives finished false and leaves learning untouched.
   */
  private void applyFinishedState(YQLesson lessonItem) {
    if (lessonItem.isFinished()) {
      return;
    }
    if(finishedMap == null) {
      lessonItem.setFinished(false);
    } else {
      if (finishedMap.indexOfKey(lessonItem.getId()) < 0) {
        lessonItem.setFinished(false);
      } else {
        lessonItem.setFinished(finishedMap.get(lessonItem.getId()));
        lessonItem.setLearning(true);
      }
    }
  }

  /**
   * Only sets the flag and never clears it on other lessons; if several lessons share the id, the
   * last one checked becomes lastWatchLesson.
   */
  private void markLastWatch(YQLesson lessonItem) {
    if (lessonItem.getId() == lastWatchId) {
      lessonItem.setLastWatch(true);
      lastWatchLesson = lessonItem;
    }
  }

  /**
   * A lesson whose end time equals currentTime exactly lands in neither list and is not visible.
   * Example: end 1000 with current 1000.
   */
  private void classifyByEndTime(YQLesson lessonItem) {
    if (lessonItem.getEndTime() > currentTime) {
      ongoingLessons.add(lessonItem);
      visibleLessons.add(lessonItem);
    } else if(currentTime > lessonItem.getEndTime()) {
      endedLessons.add(lessonItem);
      visibleLessons.add(lessonItem);
    }
  }

  /**
   * The lesson goes to the front only when its pin time beats every earlier one; otherwise it is
   * appended. Example: pin times 5, 9, 7 in input order give [9, 5, 7].
   */
  private void addSetTopLesson(YQLesson lessonItem) {
    if (lessonItem.getSetTopTime() > 0) {
      if(maxSetTopTime == 0 || maxSetTopTime < lessonItem.getSetTopTime()) {
        maxSetTopTime = lessonItem.getSetTopTime();
        topLessons.add(0, lessonItem);
      } else {
        topLessons.add(lessonItem);
      }
    }
  }

  /**
   * Sorts the input in place by YQLesson's natural order, then cuts adjacent runs of equal start
   * time and reorders each run through orderLessonsByTarget. The input is therefore changed as a
   * side effect, and the result is a new list.
   */
  private ArrayList<YQLesson> groupAndSortLessons(ArrayList<YQLesson> rootLessons) {
    ArrayList<YQLesson> tempList = new ArrayList<>();
    // This local list shadows the field of the same name; the field is not touched here.
    ArrayList<YQLesson> folderLessons = new ArrayList<>();
    Collections.sort(rootLessons);
    long tempDate = 0;
    for (int i = 0; i < rootLessons.size(); i++) {
      if (i == 0) {
        tempDate = rootLessons.get(i).getStartTime();
      }
      if (rootLessons.get(i).getStartTime() == tempDate) {
        tempList.add(rootLessons.get(i));
        if (i == rootLessons.size() - 1) {
          orderLessonsByTarget(tempList, folderLessons);
        }
      } else {
        tempDate = rootLessons.get(i).getStartTime();
        orderLessonsByTarget(tempList, folderLessons);

        tempList.clear();
        tempList.add(rootLessons.get(i));
        if (i == rootLessons.size() - 1) {
          // A last item that opens a new run is appended directly, the same way groupHomeworks
          // handles it.
          folderLessons.add(rootLessons.get(i));
        }
      }
    }
    return folderLessons;
  }

  /**
   * Sorts the given list in place, so in flat mode visibleLessons itself is reordered. With pins,
   * allWithTopLessons gets the pinned lessons followed by every visible one, so a pinned visible
   * lesson appears in both parts.
   */
  private void computeCounts(ArrayList<YQLesson> filterLessons) {
    totalCount = 0;
    finishedCount = 0;
    Collections.sort(filterLessons);
    totalCount = filterLessons.size();
    for (int f = 0; f < filterLessons.size(); f++) {
      if(filterLessons.get(f).isFinished()) {
        finishedCount++;
      }
    }
    if(!topLessons.isEmpty()) {
      allWithTopLessons.addAll(topLessons);
      allWithTopLessons.addAll(visibleLessons);
    }
  }

  /**
   * Sorts the given lessons by ascending start time. When any lesson is pinned, even one that has
   * ended, it collects the pinned lessons among them with the same front-or-append rule as
   * addSetTopLesson. It then builds sortedWithTopLessons as those pinned lessons followed by all
   * the given lessons.
   */
  private void sortWithTopLessons(ArrayList<YQLesson> lessons) {
    Collections.sort(lessons, new Comparator<YQLesson>() {
      @Override
      public int compare(YQLesson o1, YQLesson o2) {
        return (int)(o1.getStartTime() - o2.getStartTime());
      }
    });
    if (!topLessons.isEmpty()) {
      sortedTopLessons = new ArrayList<>();
      long tempTopTime = 0;
      for (YQLesson item : lessons) {
        if (item.getSetTopTime() > 0) {
          if(tempTopTime == 0 || tempTopTime < item.getSetTopTime()) {
            tempTopTime = item.getSetTopTime();
            sortedTopLessons.add(0, item);
          } else {
            sortedTopLessons.add(item);
          }
        }
      }
      if(!sortedTopLessons.isEmpty()) {
        sortedWithTopLessons.addAll(sortedTopLessons);
      }
      sortedWithTopLessons.addAll(lessons);
    }
  }

  /**
   * Appends the input to the output in three buckets: non-zero classId first, then target
   * homework, then the rest. Relative order inside each bucket is kept, and inputList is not
   * modified.
   */
  private void orderHomeworks(ArrayList<YQHomework> inputList, ArrayList<YQHomework> outputList) {
    ArrayList<YQHomework> layerOnes = new ArrayList<>();
    ArrayList<YQHomework> targetHomeworks = new ArrayList<>();
    ArrayList<YQHomework> layerTwoOnes = new ArrayList<>();
    for (int i = 0; i < inputList.size(); i++) {
      if (inputList.get(i).getClassId() != 0) {
        layerOnes.add(inputList.get(i));
      } else {
        if (inputList.get(i).isTarget()) {
          targetHomeworks.add(inputList.get(i));
        } else {
          layerTwoOnes.add(inputList.get(i));
        }
      }
    }
    outputList.addAll(layerOnes);
    outputList.addAll(targetHomeworks);
    outputList.addAll(layerTwoOnes);
    layerOnes.clear();
    layerTwoOnes.clear();
  }

  /**
   * Keeps a cached PDF record only if a visible lesson with its lesson id still lists a PDF with
   * the same id and URL. Every other record is deleted from the course cache, and its file path is
   * passed to savePath. Example of the one-to-one case: cached {id 3, url u} against a lesson's
   * only PDF {id 3, url v} of the same type is removed because the URL differs.
   */
  private void syncPdfInfos() {
    List<YQPdfInfo> yqPdfInfos = CourseCacheManager.getInstance()
        .getPdfInfos(courseData.getId());
    int yqPdfInfosSize = yqPdfInfos.size();
    List<YQPdfInfo> removePdfInfos = new ArrayList<>();
    for (int i = 0; i < yqPdfInfosSize; i++) {
      YQPdfInfo yqPdfInfo = yqPdfInfos.get(i);
      // Stays true when no visible lesson has this lesson id; such a record is always queued for
      // removal.
      boolean exist = true;
      for (YQLesson yqLesson : visibleLessons) {
        if(yqLesson.getId() == yqPdfInfo.getLessonId()) {
          exist = false;
          List<YQPdfInfo> yqPdfInfoList = yqLesson.getPdfInfoList();
          if(yqPdfInfoList == null || yqPdfInfoList.isEmpty()) {
            removePdfInfos.add(yqPdfInfo);
          } else {
            int pdfInfoList = yqPdfInfoList.size();
            boolean notInPdfList = true;
            for (YQPdfInfo info : yqPdfInfoList) {
              // When the cache and the lesson each hold exactly one PDF, entries are compared by
              // type first, and a PDF of another type is skipped.
              if (pdfInfoList == 1 && yqPdfInfosSize == 1) {
                if (info.getType() != yqPdfInfo.getType()) {
                  continue;
                }
                if (!(info.getId() == yqPdfInfo.getId() && info.getPdfUrl().equals(yqPdfInfo.getPdfUrl()))){
                  removePdfInfos.add(yqPdfInfo);
                }
                notInPdfList = false;
              } else {
                if (info.getId() == yqPdfInfo.getId()) {
                  if(!info.getPdfUrl().equals(yqPdfInfo.getPdfUrl())){
                    removePdfInfos.add(yqPdfInfo);
                  }
                  notInPdfList = false;
                }
              }
            }
            // No PDF in the lesson had this id (or, in the one-to-one case, this type), so the
            // record is removed.
            if(notInPdfList) {
              removePdfInfos.add(yqPdfInfo);
            }
          }
        }
      }
      if(exist) {
        removePdfInfos.add(yqPdfInfo);
      }
    }
    // Returns early so the cache and controller are not touched when nothing is stale.
    if(removePdfInfos.isEmpty()) {
      return;
    }
    CourseCacheManager.getInstance()
        .deletePdfInfos(courseData.getId(),removePdfInfos);

    PdfDownloadController pdfDownModel = new PdfDownloadController();
    for (YQPdfInfo item : removePdfInfos) {
      pdfDownModel.savePath(item.getFilePath());
    }
  }

  /**
   * Same three-bucket partition as orderHomeworks, but a lesson counts as a target when any of its
   * courses, provinces or segments lists is non-empty.
   */
  private void orderLessonsByTarget(ArrayList<YQLesson> lessons, ArrayList<YQLesson> outputList) {
    ArrayList<YQLesson> layerOnes = new ArrayList<>();
    ArrayList<YQLesson> targetLessons = new ArrayList<>();
    ArrayList<YQLesson> layerTwoOnes = new ArrayList<>();
    for (int i = 0; i < lessons.size(); i++) {
      YQLesson item = lessons.get(i);
      if (item.getClassId() != 0) {
        layerOnes.add(lessons.get(i));
      } else {
        if(item.getTargetInfo().getCourses().size() != 0 ||
            item.getTargetInfo().getProvinces().size() != 0 ||
            item.getTargetInfo().getSegments().size() != 0) {
          targetLessons.add(lessons.get(i));
        } else {
          layerTwoOnes.add(item);
        }
      }
    }
    outputList.addAll(layerOnes);
    outputList.addAll(targetLessons);
    outputList.addAll(layerTwoOnes);
    layerOnes.clear();
    layerTwoOnes.clear();
  }

  /**
   * Keeps only homework whose lesson id matches a lesson in the given list. Each kept item gets
   * its upload task state (non-objective homework only), the target flag from its lesson, and the
   * lesson's sort and sequence. Example: homework for lessons 4 and 9 against a list holding only
   * lesson 4 leaves only the lesson-4 item. A null or empty homework list is left as it is.
   */
  private void attachHomeworkStatus(ArrayList<YQLesson> filterLessons) {
    SparseArray<UploadTask> uploadList = HomeworkUploadManager.getUploadTasks();
    List<YQHomework> finalHomeworks = new ArrayList<>();
    if(homeworks != null && !homeworks.isEmpty()) {
      for (int h = 0; h < homeworks.size(); h++) {
        YQHomework homework = homeworks.get(h);
        for (YQLesson item : filterLessons) {
          if (homework.getLessonId() == item.getId()) {
            // Upload tasks are keyed by homework id, so only homework with a pending or known task
            // gets status, path and progress copied.
            if(!homework.isTypeObjective() && uploadList.indexOfKey(homework.getId()) >= 0) {
              UploadTask task = uploadList.get(homework.getId());
              homework.setUploadStatus(task.getStatus());
              homework.setLocalFilePath(task.getLocalPath());
              homework.setPercent(task.getProgress());
            }
            if(item.getTargetInfo().getCourses().size() != 0 ||
                item.getTargetInfo().getProvinces().size() != 0 ||
                item.getTargetInfo().getSegments().size() != 0) {
              homework.setTarget(true);
            } else {
              homework.setTarget(false);
            }
            homework.setSort(item.getSort());
            homework.setSequence(item.getSequence());
            finalHomeworks.add(homework);
          }
        }
      }
      // Replaces the shared list, so later calls filter the already reduced set.
      homeworks = finalHomeworks;
    }
  }

  /**
   * Latest start first; used for ended lessons.
   */
  private void sortDescendingByStart(ArrayList<YQLesson> lessons) {
    Collections.sort(lessons,
        (o1, o2) -> (int)(o2.getStartTime() - o1.getStartTime()));
  }

  // folder section (top + sorted groups)

  private void buildFolderGroups() {
    // Orders folders through groupAndSortLessons, collects the visible children of each folder by
    // parent id, and numbers the children across folders. Example: folder A with 2 children and B
    // with 3 shows A as "1", "2" and B as "3", "4", "5", with totalCount 5.
    totalCount = finishedCount = 0;
    folderLessons = groupAndSortLessons(folderLessons);
    ArrayList<YQLesson> sortedChildren = new ArrayList<>();
    for (int f = 0; f < folderLessons.size(); f++) {
      ArrayList<YQLesson> children = new ArrayList<>();
      for (int v = 0; v < visibleLessons.size(); v++) {
        if (folderLessons.get(f).getId() == visibleLessons.get(v).getParentId()) {
          children.add(visibleLessons.get(v));
        }
      }
      if (children.isEmpty()) {
        // Folders without visible children are dropped; f-- keeps the index on the element that
        // slid into place.
        folderLessons.remove(f);
        f--;
      } else {
        // The comparator returns 0 for every pair, and Collections.sort is stable, so children
        // keep their visibleLessons order.
        Collections.sort(children,
            new Comparator<YQLesson>() {
              @Override
              public int compare(YQLesson o1, YQLesson o2) {
                return 0;
              }
            });
        if (children.size() > 0) {
          for (YQLesson item : children) {
            totalCount++;
            item.setSortShown(String.valueOf(totalCount));
            if(item.isFinished()) {
              finishedCount++;
            }

          }
          groupedLessons.add(children);
        }
      }
    }
    // With pins, a synthetic folder with id Integer.MAX_VALUE heads the folder list and topLessons
    // becomes its group, keeping topFolderLessons and topGroupedLessons index-aligned.
    if(!topLessons.isEmpty()) {
      YQLesson topFolder = new YQLesson();
      topFolder.setName("置顶课件");
      topFolder.setId(Integer.MAX_VALUE);
      topFolderLessons.add(topFolder);
      topFolderLessons.addAll(folderLessons);

      topGroupedLessons.add(topLessons);
      topGroupedLessons.addAll(groupedLessons);
    }

    // Only lessons under a kept folder count here, so homework of lessons outside every folder is
    // dropped by attachHomeworkStatus.
    ArrayList<YQLesson> realVisible = new ArrayList<>();
    for (YQLesson item : visibleLessons) {
      boolean find = false;
      for (YQLesson folder : folderLessons) {
        if(item.getParentId() == folder.getId()) {
          find = true;
        }
      }
      if(find) {
        realVisible.add(item);
      }
    }

    attachHomeworkStatus(realVisible);
  }
  // ========= 课节过期列表 =========

  private ArrayList<YQLesson> loadExpiredLessons(boolean studyPlan) {
    // Rebuilds expiredLessons from study-plan lessons or from visible lessons, skipping folders. A
    // lesson counts as expired once its end time plus 3600 is below the current server time. Each
    // PDF info of an expired lesson is stamped with its lesson id and the query's course id, and
    // the result is sorted by natural order.
    expiredLessons = new ArrayList<>();
    ArrayList<YQLesson> source;
    if(studyPlan) {
      source = query.getStudyPlanLessons();
    } else {
      source = visibleLessons;
    }
    long nowTime = ServerTimeProvider.getInstance().getServerTimeSeconds();
    for (YQLesson item : source) {
      if(item.isTypeFolder()) {
        continue;
      }
      if (item.getEndTime() + 3600 < nowTime) {
        expiredLessons.add(item);
        if(item.getPdfInfoList() == null || item.getPdfInfoList().isEmpty()) {
          continue;
        }
        for (int i = 0; i < item.getPdfInfoList().size(); i++) {
          YQPdfInfo pdfInfo = item.getPdfInfoList().get(i);
          YQLesson fileLesson = new YQLesson();
          fileLesson.setParentId(item.getParentId());
          fileLesson.setId(item.getId() * 100 + pdfInfo.getId());
          pdfInfo.setLessonId(item.getId());
          pdfInfo.setCourseId(query.getCourseId());
          fileLesson.setPdfInfo(pdfInfo);
          fileLesson.setPdfInLesson(true);
        }
      }
    }
    Collections.sort(expiredLessons);
    return expiredLessons;
  }

  // ========= 规划相关公共 API =========

  public ArrayList<YQLesson> getTopLessons() {
    // Creates an empty list on first access, so callers never get null.
    if(topLessons == null) {
      topLessons = new ArrayList<>();
    }
    return topLessons;
  }
  /**
   * Forces folder mode and rebuilds phaseLessons from replay-type study-plan lessons. Each lesson
   * is re-parented under its phase number, and one synthetic phase entry is made per distinct
   * phase, in first-seen order. Example: phases 2, 1, 2 give entries 2 and 1.
   * getGroupedStudyLessons(true) reads phaseLessons, so this must run first.
   */
  public void loadStudyPlan() {
    this.hasFolder = true;
    phaseLessons = new ArrayList<>();
    // Download snapshots are refreshed before the loop because applyDownloadStatus reads them.
    liveRoomList = roomSource.getTaskList();
    liveRoomMap = roomMapSource.getTaskMap();
    List<Integer> phaseList = new ArrayList<>();
    for (YQLesson item : query.getStudyPlanLessons()) {
      if(item.isTaskTypeReplay()) {
        applyDownloadStatus(item);
        item.setParentId(item.getStudyPhase());
        if(!phaseList.contains(item.getStudyPhase())) {
          YQLesson phase = new YQLesson();
          phase.setSort(item.getStudyPhase());
          phase.setName("第" + item.getStudyPhase() + "阶段");
          phase.setId(item.getStudyPhase());
          phaseLessons.add(phase);
          phaseList.add(item.getStudyPhase());
        }
      }
    }
  }

  /**
   * Reads expiredLessons, so loadExpandedLessons must have run. An empty list gives false;
   * otherwise the result is true as soon as one lesson is not completed, downloading or waiting.
   */
  public boolean hasPendingDownload() {
    for (int i = 0; i < expiredLessons.size(); i++) {
      YQLesson item = expiredLessons.get(i);
      if(!isDownloadActive(item)) {
        return true;
      }
    }
    return false;
  }

  /**
   * True when any expired lesson has at least one PDF; it needs expiredLessons loaded, just like
   * hasPendingDownload.
   */
  public boolean hasExpiredPdfLessons() {
    for (int i = 0; i < expiredLessons.size(); i++) {
      YQLesson item = expiredLessons.get(i);
      if(item.getPdfInfoList() != null && !item.getPdfInfoList().isEmpty()) {
        return true;
      }
    }
    return false;
  }

  /**
   * True when either presenter recognises the pair as its room type.
   */
  public boolean isLiveRoomType(int liveType, int typeId) {
    return LiveRoomPresenter.isRoomType(liveType, typeId)
        || PlaybackRoomPresenter.isRoomType(liveType, typeId);
  }
  // ========= My lesson list =========

  public boolean isOngoingEmpty(boolean grouped) {
    // With grouping and pins, emptiness is judged on the pinned-plus-ongoing list instead of the
    // plain ongoing list.
    return grouped && !topLessons.isEmpty() ? sortedWithTopLessons.isEmpty():ongoingLessons.isEmpty();
  }

  public boolean hasProtocolNumber() {
    // Reads progress without a null check, so it needs a query that carried progress.
    return progress.getExtraInfo() != null && !TextUtils.isEmpty(progress.getExtraInfo().getProtocol_number());
  }

  public boolean isEndedEmpty() {
    return endedLessons.isEmpty();
  }

  public boolean hasFolder() {
    return hasFolder;
  }

  /**
   * True when any grouped homework has a commentStatus of 3; a null group list gives false.
   */
  public boolean hasGradedHomework() {
    boolean hasGradedHomework = false;
    if(getHomeworkGroups() != null) {
      for (YQHomework item : getHomeworkGroups()) {
        if(item.getCommentStatus() == 3) {
          hasGradedHomework = true;
          break;
        }
      }
    }
    return hasGradedHomework;
  }

  public int getTotalCount() {
    return totalCount;
  }

  /**
   * Returns a new list with the folders first and the visible lessons after them. With grouping
   * and pins, the pinned lessons are put in front, so a pinned visible lesson appears twice.
   */
  public ArrayList<YQLesson> getAllLessons(boolean grouped) {
    ArrayList<YQLesson> lessonList = new ArrayList<>();
    lessonList.addAll(folderLessons);
    lessonList.addAll(visibleLessons);
    if(grouped && !topLessons.isEmpty()) {
      lessonList.addAll(0, topLessons);
    }
    return lessonList;
  }

  /**
   * Refreshing reruns loadLessons, which rebuilds every list and filters homework again against
   * the current lessons.
   */
  public ArrayList<YQLesson> getVisibleLessons(boolean refresh) {
    if(refresh) {
      loadLessons();
    }
    return visibleLessons;
  }

  /**
   * Finds the roots (study phases or folders) that own at least one expired lesson and orders them
   * through groupAndSortLessons. It returns one list of expired lessons per root in that order;
   * expiredLessons must already be loaded.
   */
  public ArrayList<ArrayList<YQLesson>> getGroupedStudyLessons(boolean studyPlan) {
    ArrayList<ArrayList<YQLesson>> groupedLessons = new ArrayList<>();
    ArrayList<YQLesson> roots = studyPlan ? phaseLessons : getLessonRoots(false);
    ArrayList<YQLesson> matched = new ArrayList<>();
    for (YQLesson item : expiredLessons) {
      for (YQLesson root : roots) {
        if (item.getParentId() == root.getId() && !matched.contains(root)) {
          matched.add(root);
        }
      }
    }
    // Every matched root owns at least one expired lesson, so each one yields a group and the
    // result stays aligned with getStudyLessonsFlat.
    matched = groupAndSortLessons(matched);
    for (int r = 0; r < matched.size(); r++) {
      ArrayList<YQLesson> group = new ArrayList<>();
      for (YQLesson item : expiredLessons) {
        if (matched.get(r).getId() == item.getParentId()) {
          group.add(item);
        }
      }
      if (group.isEmpty()) {
        matched.remove(r);
        r--;
      } else {
        groupedLessons.add(group);
      }
    }
    return groupedLessons;
  }

  /**
   * Returns the same roots in the same order that getGroupedStudyLessons uses for its groups, so a
   * caller can pair headers and groups by index.
   */
  public ArrayList<YQLesson> getStudyLessonsFlat(boolean studyPlan) {
    ArrayList<YQLesson> lessons = new ArrayList<>();
    ArrayList<YQLesson> roots = studyPlan ? phaseLessons : getLessonRoots(false);
    for (YQLesson item : expiredLessons) {
      for (YQLesson root : roots) {
        if (item.getParentId() == root.getId() && !lessons.contains(root)) {
          lessons.add(root);
        }
      }
    }
    return groupAndSortLessons(lessons);
  }

  /**
   * Builds the expired list only when it is still null, removes any PDF rows inserted before, and
   * optionally refreshes download snapshots. In study-plan mode it inserts one row per PDF right
   * after its lesson, with id lessonId*100 + pdfId. Example: lesson 12 with PDFs 3 and 5 gets rows
   * 1203 and 1205 directly after it.
   */
  public ArrayList<YQLesson> loadExpandedLessons(boolean studyPlan,
      boolean ignoreDownloadStatus, boolean refresh) {
    if(expiredLessons == null) {
      // refresh is passed as loadExpiredLessons' studyPlan flag, so true reads study-plan lessons
      // and false reads visible ones.
      expiredLessons = loadExpiredLessons(refresh);
    }
    // Removing earlier PDF rows first keeps repeated calls from stacking duplicate rows.
    Iterator<YQLesson> iterator = expiredLessons.iterator();
    while (iterator.hasNext()) {
      YQLesson yqLesson = iterator.next();
      if (yqLesson.isPdfInLesson()) {
        iterator.remove();
      }
    }
    if(ignoreDownloadStatus) {
      liveRoomList = roomSource.getTaskList();
      liveRoomMap = roomMapSource.getTaskMap();
    }
    if(studyPlan) {
      List<Integer> localDone = CourseCacheManager.getInstance()
          .getDownloadedPdfIds(query.getCourseId());
      List<Integer> localInProgress = PdfDownloadManager.getInstance().getPdfIdsByCourse(query.getCourseId());
      for (int e = 0; e < expiredLessons.size(); e++) {
        YQLesson yqLesson = expiredLessons.get(e);
        int size = yqLesson.getPdfInfoList() == null ? 0 : yqLesson.getPdfInfoList().size();
        if (size > 0) {
          int actualIndex = 0;
          for (int g = 0; g < yqLesson.getPdfInfoList().size(); g++) {
            YQPdfInfo yqPdfInfo = yqLesson.getPdfInfoList().get(g);
            YQLesson fileLesson = new YQLesson();
            fileLesson.setParentId(yqLesson.getParentId());
            fileLesson.setId(yqLesson.getId() * 100 + yqPdfInfo.getId());
            yqPdfInfo.setLessonId(yqLesson.getId());
            yqPdfInfo.setCourseId(query.getCourseId());
            fileLesson.setPdfInfo(yqPdfInfo);
            fileLesson.setPdfInLesson(true);
            // A PDF id in the downloaded cache gives 600, one known to the download manager gives
            // 200, and anything else gives -1.
            if (localDone.contains(fileLesson.getPdfInfo().getId())) {
              fileLesson.setDownloadStatus(600);
            } else {
              if (localInProgress.contains(fileLesson.getPdfInfo().getId())) {
                fileLesson.setDownloadStatus(200);
              } else {
                fileLesson.setDownloadStatus(-1);
              }
            }
            actualIndex++;
            // Rows go to e+1, e+2 and so on; the e += size below skips over them. Example: e=0
            // with 2 PDFs places rows at 1 and 2, e becomes 2, and the loop moves on to 3.
            expiredLessons.add(e + actualIndex, fileLesson);
          }
          e += size;
        }
      }
      // Only lesson rows get a fresh download code, and only when snapshots were just refreshed;
      // PDF rows keep the code set above.
      for (int e = 0; e < expiredLessons.size(); e++) {
        YQLesson yqLesson = expiredLessons.get(e);
        if(ignoreDownloadStatus && !yqLesson.isPdfInLesson()) {
          applyDownloadStatus(yqLesson);
        }
      }
    }
    return expiredLessons;
  }
  /**
   * Reloads progress, stamps commented and last-watch state, and returns the shown non-folder
   * lessons. With filterHomeworkOnly it returns them in course order, unsorted. In folder mode,
   * lessons come folder by folder with children sorted, and lessons whose parent is not a folder
   * are left out. Otherwise all lessons are sorted together.
   */
  public ArrayList<YQLesson> getMyLessons(boolean filterHomeworkOnly) {
    ArrayList<YQLesson> finalLessons = new ArrayList<>();
    if(progress != null && progress.getTargetInfo() != null) {
      // With target info present, homework is filtered against every course lesson, folders
      // included.
      attachHomeworkStatus(courseData.getLessons());
    }
    loadProgressState();
    ArrayList<YQLesson> folders = new ArrayList<>();
    ArrayList<YQLesson> lessons = new ArrayList<>();
    for (YQLesson item : courseData.getLessons()) {
      if(item.isTypeFolder()) {
        hasFolder = true;
        folders.add(item);
      } else {
        if(!item.isShowInMyLessonList()) {
          continue;
        }
        applyCommentedState(item);
        markLastWatch(item);
        lessons.add(item);
      }
    }
    if(filterHomeworkOnly) {
      return lessons;
    }
    if(hasFolder) {
      Collections.sort(folders);
      for (int f = 0; f < folders.size(); f++) {
        ArrayList<YQLesson> children = new ArrayList<>();
        for (YQLesson v : lessons) {
          if (folders.get(f).getId() == v.getParentId()) {
            children.add(v);
          }
        }
        if (children.isEmpty()) {
          // Removal only affects this local folder list, never the folderLessons field.
          folders.remove(f);
          f--;
        } else {
          Collections.sort(children);
          if (children.size() > 0) {
            finalLessons.addAll(children);
          }
        }
      }
    } else {
      finalLessons.addAll(lessons);
      Collections.sort(finalLessons);
    }
    return finalLessons;
  }

  /**
   *  getter section
   */
  public int getFinishedCount() {
    return finishedCount;
  }

  public ArrayList<YQLesson> getLessonRoots(boolean grouped) {
    return grouped && !topLessons.isEmpty() ? topFolderLessons : folderLessons; // "置顶课件" when pinned, otherwise all folders
  }

  public ArrayList<YQHomework> getHomeworkGroups() {
    return homeworkGroups;
  }

  public YQLesson getLastWatchLesson() {
    // Reads the id from the cache again and stores it. If no visible lesson matches, the previous
    // lastWatchLesson is returned, possibly null; lastWatch flags on lessons are not updated here.
    lastWatchId = CourseCacheManager.getInstance()
        .getLastWatchLessonId(courseData.getId());
    for (YQLesson item : visibleLessons) {
      if (item.getId() == lastWatchId) {
        lastWatchLesson = item;
      }
    }
    return lastWatchLesson;
  }
  public int getLastWatchId() {
    // Always reads the cache and does not return or update the lastWatchId field.
    return CourseCacheManager.getInstance()
        .getLastWatchLessonId(courseData.getId());
  }

  public ArrayList<ArrayList<YQLesson>> getGroupedLessons(boolean grouped) {
    // With grouping and pins, returns the list headed by the pinned group, which matches
    // getLessonRoots(true) index by index.
    return grouped && !topLessons.isEmpty() ? topGroupedLessons : groupedLessons;
  }

  public int getOngoingCount() {
    // Counts only ongoing lessons, without the pinned prefix that getOngoingLessons(true) may add.
    return ongoingLessons.size();
  }

  public ArrayList<YQLesson> getOngoingLessons(boolean grouped) {
    return grouped && !topLessons.isEmpty() ? sortedWithTopLessons : ongoingLessons;
  }

  public ArrayList<YQLesson> getTopSortedLessons() {
    // Created lazily, so callers get an empty list when sortWithTopLessons never ran with pins.
    if(sortedTopLessons == null) {
      sortedTopLessons = new ArrayList<>();
    }
    return sortedTopLessons;
  }

  public int getEndedCount() {
    return endedLessons.size();
  }

  public ArrayList<YQLesson> getEndedLessons() {
    return endedLessons;
  }

  // ========= The names the lesson list screens use =========
  public ArrayList<YQLesson> getLessons(boolean grouped) {
    // This method and those below are plain aliases that forward to the getters above without
    // changing their results.
    return getAllLessons(grouped);
  }

  public ArrayList<YQLesson> getHeaderLessons() {
    return getTopLessons();
  }

  public ArrayList<YQLesson> getFolderLessons(boolean grouped) {
    return getLessonRoots(grouped);
  }

  public ArrayList<ArrayList<YQLesson>> getFolderChildLessons(boolean grouped) {
    return getGroupedLessons(grouped);
  }

  public ArrayList<YQLesson> getLiveLessons(boolean grouped) {
    return getOngoingLessons(grouped);
  }

  public ArrayList<YQLesson> getLiveHeaderLessons() {
    return getTopSortedLessons();
  }

  public ArrayList<YQLesson> getReplayLessons() {
    return getEndedLessons();
  }

  public boolean isReplayEmpty() {
    return isEndedEmpty();
  }

  public boolean hasFolderGroup(boolean grouped) {
    // The grouped argument is ignored; the answer is the folder flag alone.
    return hasFolder();
  }

  public boolean isFolderMode() {
    return hasFolder();
  }

  public boolean isGrouped() {
    return hasFolder();
  }

  public int getLessonCount() {
    return getTotalCount();
  }

  public ArrayList<YQHomework> getHomeworkLessons() {
    return getHomeworkGroups();
  }

  public ArrayList<YQHomework> getHomework() {
    return getHomeworkGroups();
  }

  public int getRecordCount() {
    return getTotalCount();
  }

  /** True when the course is on sale, so its lessons can be bought. */
  public boolean isPurchasable() {
    return courseData != null && courseData.isOnSale();
  }

  /** True when the lesson has a cached room that plays back (not a live one), as downloads do. */
  public boolean isLessonPlaying(int courseId, int lessonId) {
    YQRoom room = new LocalCacheDb().getRoom(courseId, lessonId);
    return room != null && !room.isLive();
  }

  /**
   * Same test as hasPendingDownload, but counts every expired lesson that is not completed,
   * downloading or waiting.
   */
  public int countUnfinishedDownloads() {
    int count = 0;
    for (int i = 0; i < expiredLessons.size(); i++) {
      YQLesson item = expiredLessons.get(i);
      if(!isDownloadActive(item)) {
        count++;
      }
    }
    return count;
  }

  /**
   * Parcelable section
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Fields must be written in exactly the order the Parcel constructor reads them. The query,
    // presenters, download snapshots, pinned and grouped lists and homework groups are not
    // written, so a restored instance comes back with them null or zero.
    dest.writeByte((byte) (this.hasFolder ? 1 : 0));
    dest.writeParcelable(this.courseData, flags);
    dest.writeParcelable(this.progress, flags);
    dest.writeTypedList(this.homeworks);
    dest.writeLong(this.currentTime);
    dest.writeTypedList(this.allLessons);
    dest.writeSparseBooleanArray(this.finishedMap);
    dest.writeSparseBooleanArray(this.commentedMap);
    dest.writeTypedList(this.folderLessons);
    dest.writeTypedList(this.ongoingLessons);
    dest.writeTypedList(this.endedLessons);
    dest.writeTypedList(this.visibleLessons);
    dest.writeInt(this.lastWatchId);
    dest.writeParcelable(this.lastWatchLesson, flags);
    dest.writeInt(this.totalCount);
    dest.writeInt(this.finishedCount);
    dest.writeTypedList(this.expiredLessons);
  }

  /**
   * Joins the non-zero teacher ids with commas and returns an empty string without teacher info.
   * Example: ids [0, 5, 8] give "5,8".
   */
  public String getTeacherIds(YQLesson lessont){
    StringBuilder sb = new StringBuilder();
    if (lessont.getTeacherInfo() == null)
      return sb.toString();
    int size = lessont.getTeacherInfo().size();
    for (int i = 0; i < size; i++) {
      if(lessont.getTeacherInfo().get(i).getId() != 0) {
        if (sb.length() > 0) {
          sb.append(",");
        }
        sb.append(lessont.getTeacherInfo().get(i).getId());
      }
    }
    return sb.toString();
  }

  /**
   * Joins the non-null teacher names with commas; a null entry is skipped, so no empty slot
   * appears.
   */
  public String getTeacherNames(YQLesson lessont){
    StringBuilder sb = new StringBuilder();
    if (lessont.getTeacherInfo() == null)
      return sb.toString();
    int size = lessont.getTeacherInfo().size();
    for (int i = 0; i < size; i++) {
      if(lessont.getTeacherInfo().get(i).getName() != null) {
        if (sb.length() > 0) {
          sb.append(",");
        }
        sb.append(lessont.getTeacherInfo().get(i).getName());
      }
    }
    return sb.toString();
  }

  /**
   * Joins the non-null photo values with commas, the same way getTeacherNames joins names.
   */
  public String getTeacherPhotos(YQLesson lessont){
    StringBuilder sb = new StringBuilder();
    if (lessont.getTeacherInfo() == null)
      return sb.toString();
    int size = lessont.getTeacherInfo().size();
    for (int i = 0; i < size; i++) {
      if(lessont.getTeacherInfo().get(i).getProfilePhoto() != null) {
        if (sb.length() > 0) {
          sb.append(",");
        }
        sb.append(lessont.getTeacherInfo().get(i).getProfilePhoto());
      }
    }
    return sb.toString();
  }

  @Override
  public int describeContents() {
    // Returns 0 because the Parcel carries no file descriptors.
    return 0;
  }
  public YQLessonsDataModel() {}

  /**
   * With only set to true, it stores the course data, progress and query and stops. The presenters
   * and lists stay null, so only members that touch neither of them can be used.
   */
  public YQLessonsDataModel(YQMyCourseQuery lessonsData,
      boolean only) {
    courseData = lessonsData.getCourseData();
    progress = lessonsData.getProgress();
    this.query = lessonsData;
    if(only) {
      return;
    }
    // The server time and last-watched id are read before loadLessons because classifyByEndTime
    // and markLastWatch use them during that pass.
    currentTime = ServerTimeProvider.getInstance().getServerTimeSeconds();
    roomSource = new VodPresenterFactory().createVodPresenter("");
    roomMapSource = new VodPresenterFactory().createPolyvPresenter(null);
    lastWatchId = CourseCacheManager.getInstance()
        .getLastWatchLessonId(lessonsData.getCourseId());
    loadLessons();
  }

  /**
   * Reads the fields in the same order writeToParcel writes them; any change to one side must be
   * mirrored on the other.
   */
  private YQLessonsDataModel(Parcel in) {
    this.hasFolder = in.readByte() != 0;
    this.courseData = in.readParcelable(YQCourseData.class.getClassLoader());
    this.progress = in.readParcelable(YQProgressInCourse.class.getClassLoader());
    this.homeworks = in.createTypedArrayList(YQHomework.CREATOR);
    this.currentTime = in.readLong();
    this.allLessons = in.createTypedArrayList(YQLesson.CREATOR);
    this.finishedMap = in.readSparseBooleanArray();
    this.commentedMap = in.readSparseBooleanArray();
    this.folderLessons = in.createTypedArrayList(YQLesson.CREATOR);
    this.ongoingLessons = in.createTypedArrayList(YQLesson.CREATOR);
    this.endedLessons = in.createTypedArrayList(YQLesson.CREATOR);
    this.visibleLessons = in.createTypedArrayList(YQLesson.CREATOR);
    this.lastWatchId = in.readInt();
    this.lastWatchLesson = in.readParcelable(YQLesson.class.getClassLoader());
    this.totalCount = in.readInt();
    this.finishedCount = in.readInt();
    this.expiredLessons = in.createTypedArrayList(YQLesson.CREATOR);
  }

  /**
   * Android uses this factory to rebuild instances and arrays from a Parcel through the private
   * constructor.
   */
  public static final Creator<YQLessonsDataModel> CREATOR = new Creator<YQLessonsDataModel>() {
    @Override
    public YQLessonsDataModel createFromParcel(Parcel source) {
      return new YQLessonsDataModel(source);
    }

    @Override
    public YQLessonsDataModel[] newArray(int size) {
      return new YQLessonsDataModel[size];
    }
  };
}
