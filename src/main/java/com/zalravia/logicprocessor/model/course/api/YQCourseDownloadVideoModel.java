/*
 * Builds, on a background thread, the lists of downloaded and still-downloading items per course.
 * It matches download tasks from two video presenters, cached homework videos, and offline and
 * online PDFs against cached rooms, homeworks and courses. The constructor starts FindDataBaseTask
 * at once. That task runs loadData and then calls the listener on the main thread, so setListener
 * has to be called before the task finishes. loadData ends with filterPersonalVideo and then
 * filterDownloadVideos, which fill the four lists the getters return; until then those getters
 * return null. Each group list is parallel to its child list: index i of the group is the course
 * for index i of the children.
 */
package com.zalravia.logicprocessor.model.course.api;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.SparseArray;

import com.zalravia.base.utils.TimeUtils;
import com.zalravia.cache.CourseDao;
import com.zalravia.cache.LocalCacheDb;
import com.zalravia.download2.HomeworkCache;
import com.zalravia.download2.PdfDownloadManager;
import com.zalravia.extensible.video.model.DownloadItemInfo;
import com.zalravia.logicprocessor.model.common.YQDownloadedVideo;
import com.zalravia.logicprocessor.model.course.YQCourse;
import com.zalravia.logicprocessor.model.course.YQCourseData;
import com.zalravia.logicprocessor.model.course.YQHomework;
import com.zalravia.logicprocessor.model.course.YQMyCourseQuery;
import com.zalravia.logicprocessor.model.course.YQUserCourse;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;
import com.zalravia.logicprocessor.model.course.coursedata.YQPdfInfo;
import com.zalravia.logicprocessor.model.course.coursedata.YQRoom;
import com.zalravia.video.download.BaseVodPresenter;
import com.zalravia.video.download.VodPresenterFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class YQCourseDownloadVideoModel {

	private BaseVodPresenter videoDownload;
	private BaseVodPresenter polyvDownload;
	/**
	 * Parallel to listGroupDownloaded: entry i holds the finished items of course i.
	 */
	private List<List<YQDownloadedVideo>> listChildDownloaded;
	private List<YQMyCourseQuery> listGroupDownloaded;
	/**
	 * Parallel to listGroupDownloading: entry i holds the downloading or paused items of course i.
	 */
	private List<List<YQDownloadedVideo>> listChildDownloading;
	private List<YQMyCourseQuery> listGroupDownloading;
	/**
	 * Server time in seconds, read once at construction; isExpirationEnd compares expiration times
	 * against it.
	 */
	private long currentTime;
	private OnDataLoadListener listener;

	public YQCourseDownloadVideoModel() {
		videoDownload = new VodPresenterFactory().createVodPresenter("");
		polyvDownload = new VodPresenterFactory().createPolyvPresenter(null);
		currentTime = TimeUtils.getInstance().getServerTimeSeconds();
		// The load starts inside the constructor, so a caller can set the listener only after the
		// task is already running.
		new FindDataBaseTask().execute();
	}

	/**
	 * Resets all four result lists, then splits each course's items: downloading or paused items
	 * count as unfinished and all others as finished. A course is added to a group only when that
	 * part is non-empty, so one course can appear in both groups. For example, a course with 3
	 * finished videos and 1 paused video gets one entry with 3 children among the downloaded lists
	 * and one entry with 1 child among the downloading lists.
	 */
	private void filterDownloadVideos(ArrayList<YQMyCourseQuery> courseList,
									  ArrayList<ArrayList<YQDownloadedVideo>> allVideoList) {
		listChildDownloaded = new ArrayList<>();
		listGroupDownloaded = new ArrayList<>();
		listChildDownloading = new ArrayList<>();
		listGroupDownloading = new ArrayList<>();

		// Loops over allVideoList but reads courseList at the same index, so both lists must have
		// the same length and order, as loadData and filterPersonalVideo keep them.
		for (int j = 0; j < allVideoList.size(); j++) {
			List<YQDownloadedVideo> finishedList = new ArrayList<>();
			List<YQDownloadedVideo> unfinishedList = new ArrayList<>();

			for (YQDownloadedVideo video : allVideoList.get(j)) {
				if (video.isDownloading()) {
					unfinishedList.add(video);
				} else if (video.isDownloadPause()) {
					unfinishedList.add(video);
				} else {
					finishedList.add(video);
				}
			}

			if (!finishedList.isEmpty()) {
				listGroupDownloaded.add(courseList.get(j));
				listChildDownloaded.add(finishedList);
			}

			if (!unfinishedList.isEmpty()) {
				listGroupDownloading.add(courseList.get(j));
				listChildDownloading.add(unfinishedList);
			}
		}
	}

	/**
	 * Changes only learn-analysis courses. Their items are split into videos of personal lessons
	 * and everything else. If only one kind is present, the course name gets the matching suffix.
	 * If both are present, the course is split in two: the original query keeps the personal
	 * videos under "（私教课）", and a new query with only a name and the same course id is inserted
	 * right after it for the rest under "（精品回放）".
	 */
	private void filterPersonalVideo(ArrayList<YQMyCourseQuery> courseList,
									 ArrayList<ArrayList<YQDownloadedVideo>> allVideoList) {
		// courseList.size() is read again on each pass because the split case inserts an entry;
		// the next pass then reaches that inserted query at j + 1.
		for (int j = 0; j < courseList.size(); j++) {
			YQMyCourseQuery query = courseList.get(j);
			if (!query.isLearnAnalysis()) {
				continue;
			}
			List<YQDownloadedVideo> videos = allVideoList.get(j);
			List<YQDownloadedVideo> personalVideos = new ArrayList<>();
			List<YQDownloadedVideo> otherVideos = new ArrayList<>();
			for (YQDownloadedVideo video : videos) {
				// Anything that is not a video of a personal lesson goes to otherVideos, so a
				// course holding only PDFs takes the first branch below.
				if (video.isVideo() && video.getLesson().isPersonalLesson()) {
					personalVideos.add(video);
				} else {
					otherVideos.add(video);
				}
			}
			String name0 = query.getCourseName();
			if (personalVideos.isEmpty()) {
				String name = name0 + "（精品回放）";
				query.getCourseData().setName(name);
				continue;
			} else if (otherVideos.isEmpty()) {
				String name = name0 + "（私教课）";
				query.getCourseData().setName(name);
				continue;
			} else {
				YQMyCourseQuery query1 = new YQMyCourseQuery();
				YQCourseData data = new YQCourseData();
				data.setName(name0 + "（精品回放）");
				data.setId(query.getCourseId());
				query1.setCourseData(data);
				// Insertions are paired so courseList and allVideoList stay parallel: the remove
				// and add at j replace the mixed list with the personal videos, and the add at j +
				// 1 pairs otherVideos with query1.
				courseList.add(j + 1, query1);
				query.getCourseData().setName(name0 + "（私教课）");
				allVideoList.remove(j);
				allVideoList.add(j, (ArrayList<YQDownloadedVideo>) personalVideos);
				allVideoList.add(j + 1, (ArrayList<YQDownloadedVideo>) otherVideos);
			}
		}
	}

	/**
	 * 判断课程销售是否到期
	 *
	 * @param query
	 * @return true 到期
	 */
	private boolean isExpirationEnd(YQMyCourseQuery query) {
		// With no progress data a course never counts as expired. A bought course (isBought 1)
		// expires by its own expiration time. An unbought course (isBought 0) expires by the
		// latest end time of the user's VIP entries. Any other isBought value counts as not
		// expired. When it returns true it also marks the course data as expired. Example: with
		// currentTime 1000 and a bought course whose expiration is 900, it returns true.
		if (query.getProgress() == null) {
			return false;
		}
		if (query.getProgress().getIsBought() == 1 && query.getProgress().getExpiration() < currentTime) {
			query.getCourseData().setExpirationEnd(true);
			return true;
		} else if (query.getProgress().getIsBought() == 0 && query.getUserMaxEndTimeInCourseVips() < currentTime) {
			query.getCourseData().setExpirationEnd(true);
			return true;
		}
		return false;
	}

	/**
	 * First collects which lessons and courses have anything downloaded. Then it loads those
	 * courses from CourseDao and builds one YQDownloadedVideo per downloaded lesson, homework and
	 * PDF. Finally it orders all items by start time and groups them per course.
	 */
	private void loadData() {
		ArrayList<YQMyCourseQuery> originCourseQueries = new ArrayList<>();
		List<DownloadItemInfo> oldDownloads = new ArrayList<>();
		List<DownloadItemInfo> aliVideosInfos = videoDownload.getTaskList();
		List<DownloadItemInfo> polyvVideosInfos = polyvDownload.getTaskList();
		oldDownloads.addAll(aliVideosInfos);
		oldDownloads.addAll(polyvVideosInfos);
		List<YQDownloadedVideo> oldHomeworks = HomeworkCache.getInstance().getDownloadedVideos();

		// sdkInfos and onlineDownloadedRooms are keyed by lesson id, so a lesson keeps only its
		// last matching task and room. The contains checks keep the two id lists free of
		// duplicates.
		SparseArray<DownloadItemInfo> sdkInfos = new SparseArray<>();
		List<YQRoom> allOnlineRooms = new LocalCacheDb().getAllRooms();
		List<YQHomework> allOnlineHomeworks = CourseDao.getInstance().getHomeworks(true);
		SparseArray<YQRoom> onlineDownloadedRooms = new SparseArray<>();
		List<Integer> onlineDownLoadedLessonList = new ArrayList<>();
		List<Integer> onlineDownLoadedCourseList = new ArrayList<>();

		List<YQDownloadedVideo> homeworkVideos = new ArrayList<>();
		List<YQDownloadedVideo> pdfsVideos = new ArrayList<>();
		// 离线PDF
		List<YQPdfInfo> offlinePdfs = CourseDao.getInstance().getAllLectures();
		// 在线PDF
		List<YQPdfInfo> onlinePdfs = PdfDownloadManager.getInstance().getPdfInfos();

		for (DownloadItemInfo info : oldDownloads) {
			for (YQRoom room : allOnlineRooms) {
				// Local tasks compare their index with the room's string roomId parsed as an int;
				// other tasks compare it with the numeric room id. Both also need the download id
				// to equal the room's live id.
				if (!info.isLocal()) {
					if (info.getDownloadId().equals(room.getLiveId()) && info.getIndex() == room.getId()) {
						onlineDownloadedRooms.put(room.getLessonId(),
								room);
						if (!onlineDownLoadedLessonList.contains(room.getLessonId())) {
							onlineDownLoadedLessonList.add(room.getLessonId());
						}
						if (!onlineDownLoadedCourseList.contains(room.getCourseId())) {
							onlineDownLoadedCourseList.add(room.getCourseId());
						}
						sdkInfos.put(room.getLessonId(), info);
					}
				} else {
					if (info.getDownloadId().equals(room.getLiveId()) && info.getIndex() == Integer
							.parseInt(room.getRoomId())) {
						onlineDownloadedRooms.put(room.getLessonId(),
								room);
						if (!onlineDownLoadedLessonList.contains(room.getLessonId())) {
							onlineDownLoadedLessonList.add(room.getLessonId());
						}
						if (!onlineDownLoadedCourseList.contains(room.getCourseId())) {
							onlineDownLoadedCourseList.add(room.getCourseId());
						}
						sdkInfos.put(room.getLessonId(), info);
					}
				}

			}
		}

		// A cached homework is added once for each online homework with the same id. Its lesson
		// and course then count as downloaded even without a room.
		for (YQDownloadedVideo oldHomework : oldHomeworks) {
			for (YQHomework onlineHomework : allOnlineHomeworks) {
				if (oldHomework.getVideoId() == onlineHomework.getId()) {
					if (!onlineDownLoadedLessonList.contains(onlineHomework.getLessonId())) {
						onlineDownLoadedLessonList.add(onlineHomework.getLessonId());
					}
					if (!onlineDownLoadedCourseList.contains(onlineHomework.getCourseId())) {
						onlineDownLoadedCourseList.add(onlineHomework.getCourseId());
					}
					homeworkVideos.add(oldHomework);
				}
			}
		}
		//离线pdf
		for (YQPdfInfo info : offlinePdfs) {
			if (!onlineDownLoadedCourseList.contains(info.getCourseId())) {
				onlineDownLoadedCourseList.add(info.getCourseId());
			}
			// Offline lectures get status 600 and keep their stored file path and start time.
			// Online PDFs below get status 200, the whole YQPdfInfo, and the current time in
			// seconds as start time, so they sort as newest.
			YQDownloadedVideo video = new YQDownloadedVideo();
			video.setIsPdf(true);
			video.setVideoId(info.getId());
			video.setCourseId(info.getCourseId());
			video.setLessonId(info.getLessonId());
			video.setFilePath(info.getFilePath());
			video.setStartTime(info.getStartTime());
			video.setFileSize(info.getFileSize());
			video.setPdfType(info.getType());
			video.setPdfCanDownload(info.getCanDownload());
			video.setDownloadStatus(600);
			video.setName(info.getName());
			pdfsVideos.add(video);
		}
		//在线pdf
		for (YQPdfInfo pdf : onlinePdfs) {
            if (!onlineDownLoadedCourseList.contains(pdf.getCourseId())) {
                onlineDownLoadedCourseList.add(pdf.getCourseId());
            }

			YQDownloadedVideo video = new YQDownloadedVideo();
			video.setIsPdf(true);
			video.setVideoId(pdf.getId());
			video.setCourseId(pdf.getCourseId());
			video.setLessonId(pdf.getLessonId());
			video.setStartTime(System.currentTimeMillis() / 1000);
			video.setFileSize(pdf.getFileSize());
			video.setPdfType(pdf.getType());
			video.setPdfInfo(pdf);
			video.setPdfCanDownload(pdf.getCanDownload());
			video.setDownloadStatus(200);
			video.setName(pdf.getName());
			pdfsVideos.add(video);
		}

		SparseArray<YQMyCourseQuery> courseQueryList = new SparseArray<>();
		List<YQUserCourse> tempOnlineCourseList = CourseDao.getInstance().getCourses();
		List<YQUserCourse> tempCompletedOnlineCourseList = CourseDao.getInstance().getCompletedCourses();
		// Looks up each downloaded course id among the current courses and fills matches with
		// cached lessons and homework. A course found in neither this list nor the completed list
		// gets no query, and its items are dropped.
		for (Integer id : onlineDownLoadedCourseList) {
			for (YQCourse course : tempOnlineCourseList) {
				if (id == course.getCourseData().getId()) {
					YQMyCourseQuery myCourseQuery = CourseDao.getInstance()
							.getMyCourseQuery(course.getCourseData().getId());
					myCourseQuery.getCourseData().setLessons(
							CourseDao.getInstance().getLessons(course.getCourseData().getId(), true));
					myCourseQuery.initHomework(
							CourseDao.getInstance().getHomeworksByCourse(course.getCourseData().getId(), true));
					originCourseQueries.add(myCourseQuery);
					courseQueryList.put(id, myCourseQuery);
				}
			}
		}

		// Completed courses load the same way but are flagged deleteByOthers, which each item of
		// that course copies below. If an id is in both lists, originCourseQueries gets two
		// entries and courseQueryList keeps the completed one.
		for (Integer id : onlineDownLoadedCourseList) {
			for (YQCourse course : tempCompletedOnlineCourseList) {
				if (id == course.getCourseData().getId()) {
					YQMyCourseQuery myCourseQuery = CourseDao.getInstance().getMyCourseQuery(
							course.getCourseData().getId());
					myCourseQuery.getCourseData().setLessons(
							CourseDao.getInstance().getLessons(course.getCourseData().getId(), true));
					myCourseQuery.initHomework(
							CourseDao.getInstance().getHomeworksByCourse(course.getCourseData().getId(), true));
					myCourseQuery.setDeleteByOthers(true);
					originCourseQueries.add(myCourseQuery);
					courseQueryList.put(id, myCourseQuery);
				}
			}
		}

		ArrayList<YQDownloadedVideo> allVideosTemp = new ArrayList<>();
		// 以课程为单位进行遍历
		for (YQMyCourseQuery query : originCourseQueries) {
			List<YQLesson> downlaodManagerUseLessons = query.getDownlaodManagerUseLessonsData().getLessons(query.isLearnAnalysis());
			boolean isExpiration = isExpirationEnd(query);
			// count gives each item of a course its sort index: lessons first in lesson order,
			// then homework, then PDFs. sortChilds uses it to restore this order after the
			// start-time sort.
			int count = 0;
			for (YQLesson lesson : downlaodManagerUseLessons) {
				// A lesson needs both a downloaded id and a matched room. Lessons known only
				// through homework have no room, so they are skipped here and come in through
				// homeworkVideos instead.
				if (!onlineDownLoadedLessonList.contains(lesson.getId())) {
					continue;
				}
				YQDownloadedVideo video = new YQDownloadedVideo();
				YQRoom room = onlineDownloadedRooms.get(lesson.getId());
				if (room == null) {
					continue;
				}
				video.setSort(count);
				video.setSdkId(room.getLiveId());

				// 课程id
				video.setCourseId(room.getCourseId());
				video.setLesson(lesson);
				video.setRoomId(room.getId());
				video.setIsHomework(false);
				video.setIsPdf(false);
				video.setIsVideo(true);
				video.setName(lesson.getName());
				if (query.getProgress() != null) {
					video.setProgressInCourse(query.getProgress());
				}
				video.setExpirationEnd(isExpiration);
				video.setDeleteByOthers(query.isDeleteByOthers());
				video.setSingleDelete(lesson.getStatus() == 1);
				DownloadItemInfo info = sdkInfos.get(lesson.getId());
				if (info != null) {
					video.setPolyvDriver(info.isLocal());
					video.setDownloadId(info.getDownloadKey());
					video.setDownloadStatus(info.getStatus());
					// Treats percent as 0 to 100: a length of 2000 at 45 percent gives 2000 * 45 /
					// 100 = 900.
					video.setCurrentSize(info.getLength() * info.getPercent() / 100);
					video.setFileSize(info.getLength());
					// Polyv tasks (isLocal) report their own start time; Gensee tasks carry it in the
					// downloaded-bytes field.
					video.setStartTime(info.isLocal() ? info.getStartTime() : info.getDownloadedBytes());
				}
				++count;
				allVideosTemp.add(video);
			}
			// 插入离线作业
			for (YQDownloadedVideo video : homeworkVideos) {
				if (video.getCourseId() == query.getCourseData().getId()) {
					video.setSort(count);
					video.setDeleteByOthers(query.isDeleteByOthers());
					++count;
					allVideosTemp.add(video);
				}
			}
			// 插入pdf
			for (YQDownloadedVideo video : pdfsVideos) {
				if (video.getCourseId() == query.getCourseData().getId()) {
					video.setSort(count);
					video.setDeleteByOthers(query.isDeleteByOthers());
					++count;
					allVideosTemp.add(video);
				}
			}
		}

		// Sorts newest start time first across all courses, and this order also sets the course
		// order below.
		Collections.sort(allVideosTemp, new Comparator<YQDownloadedVideo>() {
			@Override
			public int compare(YQDownloadedVideo o1, YQDownloadedVideo o2) {
				return Long.compare(o2.getStartTime(), o1.getStartTime());
			}
		});

		// Reuses the id list: it is emptied and refilled in the order of each course's newest
		// item. For example, if the newest item belongs to course 7 and the next to course 3,
		// course 7 becomes index 0.
		onlineDownLoadedCourseList.clear();

		// 重新排序courseList
		ArrayList<YQMyCourseQuery> courseList = new ArrayList<>();
		for (YQDownloadedVideo video : allVideosTemp) {
			int courseId = video.getCourseId();
			if (!onlineDownLoadedCourseList.contains(courseId)) {
				onlineDownLoadedCourseList.add(courseId);
				courseList.add(courseQueryList.get(courseId));
			}
		}

		// 区分私教课和精品回放视频
		ArrayList<ArrayList<YQDownloadedVideo>> allVideoList = new ArrayList<>();
		// Each course gets its items in start-time order, at the same index it has in courseList.
		for (Integer id : onlineDownLoadedCourseList) {
			ArrayList<YQDownloadedVideo> tempList = new ArrayList<>();
			for (YQDownloadedVideo video : allVideosTemp) {
				if (video.getCourseId() == id) {
					tempList.add(video);
				}
			}
			allVideoList.add(tempList);
		}
		filterPersonalVideo(courseList, allVideoList);

		// 区分出缓存成功和未成功的视频
		filterDownloadVideos(courseList, allVideoList);
	}

	public List<List<YQDownloadedVideo>> getListChildDownloaded() {
		return listChildDownloaded;
	}

	public List<List<YQDownloadedVideo>> getListChildDownloading() {
		return listChildDownloading;
	}

	public List<YQMyCourseQuery> getListGroupDownloaded() {
		return listGroupDownloaded;
	}

	public List<YQMyCourseQuery> getListGroupDownloading() {
		return listGroupDownloading;
	}

	public void setListener(OnDataLoadListener listener) {
		this.listener = listener;
	}

	/**
	 * Sorts a child list in place, ascending by the sort index from loadData, restoring the
	 * lesson, homework, PDF order.
	 */
	public void sortChilds(List<YQDownloadedVideo> childList) {
		Collections.sort(childList, new Comparator<YQDownloadedVideo>() {
			@Override
			public int compare(YQDownloadedVideo o1, YQDownloadedVideo o2) {
				return o1.getSort() - o2.getSort();
			}
		});
	}

	@SuppressLint("StaticFieldLeak")
	private class FindDataBaseTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... voids) {
			loadData();
			return null;

		}

		@Override
		protected void onPostExecute(Void aVoid) {
			// Runs on the main thread after loadData; the listener is called without a null check,
			// so it must already be set.
			listener.onLoadFinished();
		}
	}

	public interface OnDataLoadListener {
		void onLoadFinished();
	}
}
