/*
 * Drives the logged-in app through the course mall with AppHost taps, checking after each step
 * which activity is current and what the screen's text description contains. The first test is one
 * chain: each step starts from the screen the previous step left, so reordering or dropping a Back
 * breaks every later check. The second test exercises the VIP list adapter directly, with no host,
 * through a RecyclerView data observer.
 */
package com.zalravia.courselist;

import static com.zalravia.coursedetails.YQCourseJobsSupport.shows;
import static com.zalravia.coursedetails.YQCourseJobsSupport.step;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.zalravia.coursedetails.YQCourseJobsSupport;
import com.zalravia.host.AppHost;
import com.zalravia.logicprocessor.model.course.YQCourseData;
import com.zalravia.login.YQBackendJobsSupport;
import com.zalravia.shelf.view.YQShelfDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 1: the course mall's banner opens a shelf with its teachers and courses; a course's voucher reward lists the
 * courses it applies to, and its VIP reward opens the VIP course list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class YQCourseListJobsTest extends YQBackendJobsSupport {
    @Test
    public void shelfVoucherAndVipListsShowTheirCourses() {
        AppHost host = YQCourseJobsSupport.loginHome();
        step(host, "tab_live");
        String shelf = step(host, "banner_layout");
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQShelfDetailsActivity);
        shows(shelf, "[course_name] 教资笔试全程班");
        shows(shelf, "[teacher_name2] 赵老师");
        shows(shelf, "[course_name] 教资笔试·每日免费直播");
        // the free course 303 lists its four lessons
        step(host, "教资笔试·每日免费直播");
        String lessons = step(host, "button_add");
        shows(lessons, "[tv_tab_title] Lessons 4");
        shows(lessons, "[lesson_name] 材料分析题答题方法");
        // Two Backs undo the lesson-list and course steps, and the wait lets the screen they land
        // on answer its requests before the next course is tapped by its title.
        host.back();
        host.back();
        host.waitFor(2);

        step(host, "教资笔试·综合素质精讲");
        step(host, "layout_reward");
        String voucherCourses = step(host, "课程立减券");
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQCourseListActivity);
        shows(voucherCourses, "[course_name] 教师招聘·教育学考点串讲");

        // One Back leaves the voucher course list; the reward area is opened again because the VIP
        // entry is reached through it as well.
        host.back();
        step(host, "layout_reward");
        String vip = step(host, "会员课程");
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQVipCourseListActivity);
        shows(vip, "教资笔试·会员专享刷题课");
        android.widget.TextView go = (android.widget.TextView) host.find("tv_vip_go");
        // The VIP go label must lay out on exactly one line no wider than its view, so its text is
        // neither wrapped nor cut off; the screen description serves as the failure message.
        assertTrue(vip, go.getLayout().getLineCount() == 1 && go.getLayout().getLineWidth(0) <= go.getWidth());
    }

    /** Removing a VIP course tells the list which row went. */
    @Test
    public void aRemovedVipCourseIsReportedToTheList() {
        YQVipCourseListAdapter adapter = new YQVipCourseListAdapter(RuntimeEnvironment.getApplication());
        // The two items are wrapped in an ArrayList so the list can shrink; the Arrays.asList view
        // alone is fixed-size.
        adapter.setItems(new java.util.ArrayList<>(java.util.Arrays.asList(new YQCourseData(), new YQCourseData())));
        // A one-element array lets the anonymous observer write the reported position; -1 means no
        // removal was reported at all.
        int[] removed = {-1};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                removed[0] = positionStart;
            }
        });
        adapter.removeItem(1);
        // Removing index 1 of two rows must report a removed range starting at 1; a leftover -1
        // means removeItem sent no range-removal notice.
        assertEquals(1, removed[0]);
    }
}
