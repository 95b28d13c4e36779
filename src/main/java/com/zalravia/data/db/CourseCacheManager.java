package com.zalravia.data.db;

import com.zalravia.cache.CourseDao;
import com.zalravia.logicprocessor.model.course.coursedata.YQPdfInfo;

import java.util.List;

/**
 * A course's stored handouts (PDF lectures) and last watched lesson, read from CourseDao.
 */
public class CourseCacheManager {

    private CourseCacheManager() {
    }

    public static CourseCacheManager getInstance() {
        return Holder.INSTANCE;
    }

    /** The handouts stored for the course. */
    public List<YQPdfInfo> getPdfInfos(int courseId) {
        return CourseDao.getInstance().getCourseLectures(courseId);
    }

    /** Removes these handouts of the course. */
    public void deletePdfInfos(int courseId, List<YQPdfInfo> pdfInfos) {
        CourseDao.getInstance().deleteLectures(courseId, pdfInfos);
    }

    /** Ids of the course's handouts stored on the device. */
    public List<Integer> getDownloadedPdfIds(int courseId) {
        return CourseDao.getInstance().getLectureIds(courseId);
    }

    public int getLastWatchLessonId(int courseId) {
        return CourseDao.getInstance().getLastWatchLessonId(courseId);
    }

    private static class Holder {
        private static final CourseCacheManager INSTANCE = new CourseCacheManager();
    }
}
