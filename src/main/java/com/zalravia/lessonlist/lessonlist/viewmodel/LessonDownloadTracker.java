/*
 * Maps download and session callbacks for one course's lessons onto the rows of either a flat
 * adapter or a grouped, expandable adapter; the constructor picks which one from the course's data
 * model. Progress goes through updateDownloadProgress. On the first report it scans for the lesson
 * whose cached room has the matching liveId and which the data model marks as playing, then
 * remembers that position so later reports update the row directly. Failure and save callbacks
 * clear the remembered position, rescan, set a download status, call restoreLessonLog and refresh
 * the adapter. The session listener forwards its events into the download callback, so both
 * getters act on one shared state.
 */
package com.zalravia.lessonlist.lessonlist.viewmodel;

import com.zalravia.cache.LocalCacheDb;
import com.zalravia.cache.CourseDao;
import com.zalravia.chat.callback.SessionListener;
import com.zalravia.lessonlist.lessonlist.adapter.LessonListAdapter;
import com.zalravia.lessonlist.lessonlist.adapter.YQLessonListAdapter;
import com.zalravia.lessonlist.lessonlist.view.YQBatchDownloadDialogFragment;
import com.zalravia.logicprocessor.model.course.YQMyCourseQuery;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;
import com.zalravia.logicprocessor.model.course.coursedata.YQRoom;

/**
 * 下载跟踪器
 */
public class LessonDownloadTracker {

    /**
     * 课程详情model
     */
    private YQMyCourseQuery course;

    /**
     * 是否默认用分组标志
     */
    private boolean isGrouped;

    /**
     * 不分组列表的下载点击的下标位置
     */
    private int activeIndex = -1;

    /**
     * 分组列表的下载点击的下标位置
     */
    private int groupIndex = -1;

    /**
     * 分组列表的下载点击的下标位置
     */
    private int childIndex = -1;

    /**
     * Used only when the course is not grouped; its item positions are what activeIndex refers to.
     */
    private YQLessonListAdapter lessonAdapter;

    /**
     * Used only when the course is grouped; groupIndex and childIndex address its children.
     */
    private LessonListAdapter expandableAdapter;

    /**
     * The course must be non-null, because its data model is read here. isGrouped is fixed at this
     * point, so one tracker only ever updates one of the two adapters.
     */
    public LessonDownloadTracker(YQMyCourseQuery course,
                                 LessonListAdapter expandableAdapter,
                                 YQLessonListAdapter listAdapter) {
        this.course = course;
        this.expandableAdapter = expandableAdapter;
        this.lessonAdapter = listAdapter;
        isGrouped = course.getLessonsDataModel().isGrouped();
    }

    /**
     * Shared by the batch download dialog and by liveListener. Every path ends by changing a
     * YQLesson held by an adapter and then notifying that adapter.
     */
    private YQBatchDownloadDialogFragment.DownloadCallback downloadListener = new YQBatchDownloadDialogFragment.DownloadCallback() {

        @Override
        public void onDownloaded(String liveId, int percent) {
            updateDownloadProgress(liveId, percent);
        }

        // Clears the remembered position first, so the next progress report for any liveId
        // triggers a fresh scan instead of reusing this row.
        @Override
        public void onFailed(String liveId, int failureCode) {

            //取消下载或下载失败结束移除当前activeIndex值
            if (isGrouped) {
                groupIndex = -1;
                childIndex = -1;
            } else {
                activeIndex = -1;
            }

            if (!isGrouped) {
                // Matches a row when its room from the local cache has a non-null liveId equal to
                // the reported one. No playing check is made here, unlike onSaved and the progress
                // scan.
                for (int i = 0; i < lessonAdapter.getItems().size(); i++) {
                    YQLesson lesson = lessonAdapter.getItems().get(i);
                    YQRoom room = new LocalCacheDb().getRoom(course.getCourseId(), lesson.getId());
                    //失败后更新状态
                    if (room != null && room.getLiveId() != null && liveId.equals(room.getLiveId())) {
                        // Sets status 400 and restores the lesson log for the first matching row,
                        // then stops scanning.
                        lessonAdapter.getItem(i).setDownloadStatus(400);
                        CourseDao.getInstance().restoreLessonLog(lesson);
                        lessonAdapter.notifyItemChanged(i);
                        break;
                    }
                }
            } else {
                // Here the break leaves only the inner loop, so every group is still scanned and
                // one matching child per group can be set to 400.
                for (int i = 0; i < expandableAdapter.getGroupCount(); i++) {
                    for (int j = 0; j < expandableAdapter.getChildrenCount(i); j++) {
                        YQLesson lesson = (YQLesson) expandableAdapter.getChild(i, j);
                        YQRoom room = new LocalCacheDb().getRoom(course.getCourseId(), lesson.getId());
                        if (room != null && room.getLiveId() != null && liveId.equals(room.getLiveId())) {
                            ((YQLesson) expandableAdapter.getChild(i, j)).setDownloadStatus(400);
                            CourseDao.getInstance().restoreLessonLog(lesson);
                            expandableAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        }

        @Override
        public void onSaved(String liveId, String localPath) {

            // The local path is stored before any row state changes, so it is already cached by
            // the time the adapter redraws.
            LocalCacheDb cacheDb = new LocalCacheDb();
            cacheDb.saveRoomLocalPath(liveId, localPath);

            if (isGrouped) {
                groupIndex = -1;
                childIndex = -1;
            } else {
                activeIndex = -1;
            }

            if (!isGrouped) {
                for (int i = 0; i < lessonAdapter.getItems().size(); i++) {
                    YQLesson lesson = lessonAdapter.getItems().get(i);
                    YQRoom room = new LocalCacheDb().getRoom(course.getCourseId(), lesson.getId());
                    //保存成功后更新状态
                    boolean isPlaying = course.getLessonsDataModel().isLessonPlaying(course.getCourseId(), lesson.getId());
                    // Unlike onFailed, a row changes to status 600 only if its lesson is also
                    // marked playing. A saved liveId whose lesson is not playing leaves the list
                    // unchanged.
                    if (room != null && isPlaying && room.getLiveId() != null && liveId.equals(room.getLiveId())) {
                        lessonAdapter.getItem(i).setDownloadStatus(600);
                        CourseDao.getInstance().restoreLessonLog(lesson);
                        lessonAdapter.notifyItemChanged(i);
                        break;
                    }
                }
            } else {
                // As in onFailed, the break only ends the current group's scan, so later groups
                // are still checked.
                for (int i = 0; i < expandableAdapter.getGroupCount(); i++) {
                    for (int j = 0; j < expandableAdapter.getChildrenCount(i); j++) {
                        YQLesson lesson = (YQLesson) expandableAdapter.getChild(i, j);
                        YQRoom room = new LocalCacheDb().getRoom(course.getCourseId(), lesson.getId());
                        //保存成功后更新状态
                        boolean isPlaying = course.getLessonsDataModel().isLessonPlaying(course.getCourseId(), lesson.getId());
                        if (room != null && isPlaying && room.getLiveId() != null && liveId.equals(room.getLiveId())) {

                            ((YQLesson) expandableAdapter.getChild(i, j)).setDownloadStatus(600);
                            CourseDao.getInstance().restoreLessonLog(lesson);
                            expandableAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        }
    };

    /**
     * Translates session events into download callbacks. Join forwards its percent as progress,
     * leave reports progress 0, update and message both go to onFailed, and error saves the path
     * and goes to onSaved. Name, start and end do nothing.
     */
    private SessionListener liveListener = new SessionListener() {

        @Override
        public void onSessionName(String name) {
        }

        @Override
        public void onSessionStart(long time) {
        }

        @Override
        public void onSessionJoin(String liveId, int percent) {
            downloadListener.onDownloaded(liveId, percent);
        }

        @Override
        public void onSessionLeave(String liveId, int percent) {
            downloadListener.onDownloaded(liveId, 0);
        }

        @Override
        public void onSessionUpdate(String liveId, int percent) {
            // Its percent value is passed on as the failure code.
            downloadListener.onFailed(liveId, percent);
        }

        @Override
        public void onSessionMessage(String liveId, String additional) {
            downloadListener.onFailed(liveId, 0);
        }

        @Override
        public void onSessionError(String liveId, String localPath) {

            // onSaved calls saveRoomLocalPath again with the same values, so the cache receives
            // the same liveId and path pair twice.
            LocalCacheDb cacheDb = new LocalCacheDb();
            cacheDb.saveRoomLocalPath(liveId, localPath);
            downloadListener.onSaved(liveId, localPath);
        }

        @Override
        public void onSessionEnd() {
        }
    };

    /**
     * Updates one row's percent, or its status once percent reaches 100. The remembered position
     * is used when it is set; otherwise the adapter is scanned for the matching lesson.
     */
    private void updateDownloadProgress(String liveId, int percent) {

        if (isGrouped) {

            // Fast path, taken once a child position is remembered. If that child is now null,
            // neither branch runs and the report is dropped.
            if (groupIndex >= 0 && childIndex >= 0 && expandableAdapter != null
                    && expandableAdapter.getChild(groupIndex, childIndex) != null) {

                //之后监听ID ，更新的对象是绑定的数据
                if (percent == 100) {
                    ((YQLesson) expandableAdapter.getChild(groupIndex, childIndex)).setDownloadStatus(600);
                } else {
                    ((YQLesson) expandableAdapter.getChild(groupIndex, childIndex)).setPercent(percent);
                }
                expandableAdapter.notifyDataSetChanged();

            } else if (groupIndex < 0 || childIndex < 0) {

                // This null check only guards the scan; the fast path checks the adapter itself.
                if (expandableAdapter == null) {
                    return;
                }

                // Scan path. It matches on the room liveId and the playing flag, then stores i and
                // j so later reports take the fast path.
                for (int i = 0; i < expandableAdapter.getGroupCount(); i++) {
                    for (int j = 0; j < expandableAdapter.getChildrenCount(i); j++) {
                        YQLesson lesson = (YQLesson) expandableAdapter.getChild(i, j);
                        if (lesson == null) {
                            // A null child ends only the current group's scan; the next group is
                            // still checked.
                            break;
                        }
                        YQRoom room = new LocalCacheDb().getRoom(course.getCourseId(), lesson.getId());
                        //找到liveId对应的Lesson
                        boolean isPlaying = course.getLessonsDataModel().isLessonPlaying(course.getCourseId(), lesson.getId());
                        if (room != null && isPlaying && room.getLiveId() != null && liveId.equals(room.getLiveId())) {

                            groupIndex = i;
                            childIndex = j;

                            // Unlike the fast path, here 100 sets status 600 and also stores the
                            // percent. For example, a first report of 100 leaves the child with
                            // status 600 and percent 100.
                            if (percent == 100) {
                                ((YQLesson) expandableAdapter.getChild(i, j)).setDownloadStatus(600);
                            }

                            ((YQLesson) expandableAdapter.getChild(i, j)).setPercent(percent);
                            expandableAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }

        } else {

            // Flat-list fast path. If the remembered item is now null, the report is dropped, just
            // as in the grouped branch.
            if (activeIndex >= 0 && lessonAdapter != null
                    && lessonAdapter.getItem(activeIndex) != null) {

                if (percent == 100) {
                    lessonAdapter.getItem(activeIndex).setDownloadStatus(600);
                } else {
                    lessonAdapter.getItem(activeIndex).setPercent(percent);
                }

                lessonAdapter.notifyItemChanged(activeIndex);

            } else if (activeIndex < 0) {

                if (lessonAdapter == null) {
                    return;
                }

                // Scans items in order and remembers the first matching position in activeIndex.
                for (int i = 0; i < lessonAdapter.getItems().size(); i++) {

                    YQLesson lesson = lessonAdapter.getItem(i);

                    if (lesson == null) {
                        // A null item ends the whole method, so rows after it are never checked
                        // for this report.
                        return;
                    }

                    YQRoom room = new LocalCacheDb().getRoom(course.getCourseId(), lesson.getId());
                    //找到liveId对应的Lesson
                    boolean isPlaying = course.getLessonsDataModel().isLessonPlaying(course.getCourseId(), lesson.getId());
                    if (room != null && isPlaying && room.getLiveId() != null && liveId.equals(room.getLiveId())) {

                        activeIndex = i;

                        // As in the grouped scan, 100 sets status 600 and the percent is also
                        // written.
                        if (percent == 100) {
                            lessonAdapter.getItem(i).setDownloadStatus(600);
                        }

                        lessonAdapter.getItem(i).setPercent(percent);
                        lessonAdapter.notifyItemChanged(activeIndex);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Returns the same instance on every call; it feeds the shared downloadListener.
     */
    public SessionListener getLiveListener() {
        return liveListener;
    }

    /**
     * Same instance on every call, so the dialog and the session listener update the same
     * remembered positions.
     */
    public YQBatchDownloadDialogFragment.DownloadCallback getDownloadListener() {
        return downloadListener;
    }

}
