package com.zalravia.lessonlist.pdf;

import static com.zalravia.coursedetails.YQCourseJobsSupport.shows;
import static com.zalravia.coursedetails.YQCourseJobsSupport.step;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalravia.cache.CourseDao;
import com.zalravia.coursedetails.YQCourseJobsSupport;
import com.zalravia.download2.PdfDownloadController;
import com.zalravia.host.AppHost;
import com.zalravia.logicprocessor.model.course.coursedata.YQPdfInfo;
import com.zalravia.login.YQBackendJobsSupport;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 7: a lesson's lecture button in the lesson list opens /pdf/list with the lesson's PDFs and their sizes; one
 * downloads from the stand-in and opens in /pdf/scanner (whose renderer, pdfium's native library, does not load on
 * the JVM, so it then reports the file unreadable); the lesson's player lists them in its 讲义 tab.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class YQPdfListJobTest extends YQBackendJobsSupport {
    @Test
    public void lessonPdfsAreListedAndOneOpens() throws Exception {
        AppHost host = YQCourseJobsSupport.loginHome();
        YQCourseJobsSupport.enrolAndOpenLessons(host);
        String pdfs = step(host, "lesson_lecture");
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQPDFListActivity);
        shows(pdfs, "[pdf_name] 考试介绍讲义");
        shows(pdfs, "[pdf_size] 3.5M");
        shows(pdfs, "[pdf_name] 报考流程讲义");

        step(host, "考试介绍讲义");
        host.tap("button1"); // download on mobile data
        // the scanner opens the downloaded file; its renderer fails on the JVM, it says so (pdf_error) and closes
        String screen = host.describe();
        for (int i = 0; i < 20 && !screen.contains("toast: The PDF could not be opened"); i++) {
            host.waitFor(0.5);
            screen = host.describe();
        }
        shows(screen, "toast: The PDF could not be opened");
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQPDFListActivity);

        // removing the course's files deletes its downloaded handout from the disk (the scanner deleted the file
        // it could not open, so it is put back at its recorded path first)
        List<YQPdfInfo> lectures = CourseDao.getInstance().getAllLectures();
        assertFalse(lectures.isEmpty());
        File handout = new File(lectures.get(0).getFilePath());
        assertTrue(handout.getPath(), handout.exists() || handout.createNewFile());
        new PdfDownloadController().removeCourseFiles(lectures.get(0).getCourseId());
        assertFalse(handout.getPath(), handout.exists());

        // the lesson's player lists the same handouts in its 讲义 tab
        host.back();
        step(host, "第一讲 考试介绍");
        shows(step(host, "讲义"), "[pdf_name] 报考流程讲义");
    }
}
