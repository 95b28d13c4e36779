package com.zalravia.lessonlist.pdf;

import static com.zalravia.coursedetails.YQCourseJobsSupport.shows;
import static com.zalravia.coursedetails.YQCourseJobsSupport.step;
import static org.junit.Assert.assertTrue;

import com.zalravia.coursedetails.YQCourseJobsSupport;
import com.zalravia.host.AppHost;
import com.zalravia.login.YQLoginJobsSupport;

import backendstub.BackendStub;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Job 7: a lesson's lecture button in the lesson list opens /pdf/list with the lesson's PDFs and their sizes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class YQPdfListJobTest {
    private static BackendStub backend;

    @BeforeClass
    public static void startBackend() {
        backend = YQLoginJobsSupport.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void lessonPdfsAreListed() {
        AppHost host = YQCourseJobsSupport.loginHome();
        YQCourseJobsSupport.enrolAndOpenLessons(host);
        String pdfs = step(host, "lesson_lecture");
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQPDFListActivity);
        shows(pdfs, "[pdf_name] 考试介绍讲义");
        shows(pdfs, "[pdf_size] 3.5M");
        shows(pdfs, "[pdf_name] 报考流程讲义");
    }
}
