/*
 * Four independent Robolectric tests cover homework. The first walks from the lesson list's
 * homework tab through details into the objective answer page, types an answer, confirms it twice,
 * and checks the details page shows it as submitted. The second builds a bare nine-photo grid and
 * checks that a delete keeps the adapter's notifications in step with its item count. The third
 * saves and reloads a homework through CourseDao. The fourth opens a recording preview and
 * triggers the video's prepared callback so the comment overlay gets ready.
 */
package com.zalravia.lessonlist.homework;

import static com.zalravia.coursedetails.YQCourseJobsSupport.shows;
import static com.zalravia.coursedetails.YQCourseJobsSupport.step;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.VideoView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.entity.LocalMedia;
import com.zalravia.R;
import com.zalravia.base.adapter.YQPhotoSelectAdapter;
import com.zalravia.cache.CourseDao;
import com.zalravia.coursedetails.YQCourseJobsSupport;
import com.zalravia.host.AppHost;
import com.zalravia.lessonlist.homework.subject.YQMyObjectiveActivity;
import com.zalravia.lessonlist.homework.video.YQMediaPreviewActivity;
import com.zalravia.logicprocessor.model.course.YQHomework;
import com.zalravia.logicprocessor.model.course.homework.YQHomeworkComment;
import com.zalravia.login.YQBackendJobsSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import master.flame.danmaku.ui.widget.DanmakuView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Job 6: the lesson list's homework tab -> a homework's details -> an answer written on the phone is submitted and shown. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class YQHomeworkJobTest extends YQBackendJobsSupport {
    @Test
    public void answerIsSubmitted() {
        AppHost host = YQCourseJobsSupport.loginHome();
        YQCourseJobsSupport.enrolAndOpenLessons(host);
        shows(step(host, "Homework 2"), "[lesson_name] 考试介绍课后练习");
        step(host, "考试介绍课后练习");
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQHomeworkDetailsActivity);
        step(host, "homework_do");
        // The first option opens the objective answer page checked next.
        step(host, "layout_option_one");
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQMyObjectiveActivity);
        host.type("edit_text", "My answer");
        step(host, "side_text");
        // The first button1 confirms the submission and the returned text holds the thank-you
        // message.
        shows(step(host, "button1"), "[message] Thank you, we got your feedback");

        // The second button1 closes the message and lands back on the details page, whose text is
        // checked below.
        String details = step(host, "button1");
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQHomeworkDetailsActivity);
        shows(details, "[status] Submitted");
        shows(details, "[tv_work_reply_content] My answer");
        // a written answer has no video: the video page stays hidden over it
        assertNull(details, host.find("webview"));
    }

    @Test
    public void deletingFromNinePhotosTellsTheGridOfTheAddTile() {
        // A plain Activity hosts the grid, so the adapter is tested without the answer page around
        // it.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Activity activity = controller.get();
        // The theme is set before content views are inflated, so themed attributes in the item
        // layouts resolve.
        activity.setTheme(R.style.AppTheme);
        // the answer's photo grid as the objective answer page builds it: three columns, at most nine
        RecyclerView grid = new RecyclerView(activity);
        grid.setLayoutManager(new GridLayoutManager(activity, 3));
        YQPhotoSelectAdapter adapter = new YQPhotoSelectAdapter(activity, null);
        // The cap of nine equals the number of photos given, so the grid starts full.
        adapter.setMaxSize(9);
        List<LocalMedia> photos = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            LocalMedia photo = new LocalMedia();
            photo.setPath("/sdcard/DCIM/photo" + i + ".jpg");
            photos.add(photo);
        }
        adapter.setMediaList(photos);
        grid.setAdapter(adapter);
        activity.setContentView(grid);
        // The activity is made visible and the main looper idled so the RecyclerView lays out and
        // view holders exist; findViewHolderForAdapterPosition returns null otherwise.
        controller.start().resume().visible();
        ShadowLooper.idleMainLooper();
        // The counter starts at the adapter's count and moves only on insert and remove
        // notifications, so it ends equal to the count only when every added or dropped row is
        // reported; change notifications leave it as it is.
        final int[] rows = {adapter.getItemCount()};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                rows[0] += itemCount;
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                rows[0] -= itemCount;
            }
        });

        // Clicking the delete icon on the first tile removes one photo.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_delete).performClick();
        // eight photos and the add tile: the grid is told of as many rows as the adapter has
        assertEquals(9, adapter.getItemCount());
        // A delete reported only as a removal would leave the counter one below the adapter's
        // count.
        assertEquals(adapter.getItemCount(), rows[0]);
    }

    @Test
    public void savedHomeworkIsReadBackForTheUser() {
        YQHomework homework = new YQHomework();
        homework.setId(4242);
        // Only the id is set; the read-back through the same singleton uses that id, 4242, and
        // must find a row.
        CourseDao.getInstance().saveHomework(homework);
        assertNotNull(CourseDao.getInstance().getHomework(4242));
    }

    @Test
    public void previewOfARecordingAddsTheHomeworksCommentsOnceTheVideoIsPrepared() {
        YQHomeworkComment comment = new YQHomeworkComment();
        comment.setComment("Speak more slowly");
        comment.setTime(2);
        YQHomework homework = new YQHomework();
        homework.setComments(Collections.singletonList(comment));
        // The intent carries a homework with one comment at time 2, a video path and the preview
        // flag under the extra keys written here.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YQMediaPreviewActivity.class)
                .putExtra("HOMEWORK_DETAIL", homework)
                .putExtra("VIDEO_FILE_PATH", "/sdcard/homework.mp4")
                .putExtra("IS_PREVIEW", true);
        YQMediaPreviewActivity activity = Robolectric.buildActivity(YQMediaPreviewActivity.class, intent).setup().get();
        VideoView video = activity.findViewById(R.id.video_view);
        // Robolectric's VideoView shadow does not prepare real media, so the stored prepared
        // listener is called directly with a new MediaPlayer.
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        // Idling runs work posted from the prepared callback before the danmaku view is checked.
        ShadowLooper.idleMainLooper();
        DanmakuView danmaku = activity.findViewById(R.id.danmaku_view);
        assertTrue(danmaku.isPrepared());
    }
}
