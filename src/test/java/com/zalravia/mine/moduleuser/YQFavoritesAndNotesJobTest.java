/*
 * Logs in with the review account, favourites a chapter's first mistake from the error book and
 * checks the backend's favourite record, then opens it from the favourites list and closes it. A
 * broadcast sent after closing checks that the closed screen no longer reacts. Then it edits a
 * note in the notebook, saves it and deletes it, checking both the backend records and what the
 * screens show.
 */
package com.zalravia.mine.moduleuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.hyphenate.helpdesk.easeui.util.ListenerManagerEase;
import com.zalravia.R;
import com.zalravia.homeactivity.YQMineJobsSupport;
import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;
import com.zalravia.map.explain.YQBigFavoriteExplainActivity;
import com.zalravia.mine.moduleuser.notebook.YQNoteBookDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 2, favourites and notes: a mistake favourited from its explanation shows in Mine -> favourites (/mine/favorite);
 * Mine -> notebook (/mine/note_book) -> a note's detail -> edit and save -> delete.
 */
@RunWith(RobolectricTestRunner.class)
public class YQFavoritesAndNotesJobTest extends YQBackendJobsSupport {
    @Test
    public void questionIsFavouritedAndNoteEditedThenDeleted() {
        AppHost host = YQReviewJobsSupport.loginTo("tab_activity");
        host.tap("layout_error_set");
        host.waitFor(3);
        host.tap("职业理念");
        host.waitFor(3);
        host.tap("btn_favorite");
        host.waitFor(2);
        // The record is read as raw text, so this only checks that the id appears somewhere in it.
        assertTrue(backend.userRecord(YQReviewJobsSupport.PHONE, "favorite_questions").contains("900002"));
        host.back();
        host.waitFor(2);
        host.back();
        host.waitFor(2);
        host.tap("layout_favorite");
        host.waitFor(3);
        YQMineJobsSupport.shows(host, "职业理念", "2 questions");
        host.tap("职业理念");
        host.waitFor(3);
        // The activity is kept after it closes so its views can still be inspected below.
        Activity explain = host.current();
        assertTrue(String.valueOf(explain), explain instanceof YQBigFavoriteExplainActivity);
        host.back();
        host.waitFor(2);
        // the closed explanation no longer hears the app's events
        ListenerManagerEase.getInstance().sendBroadCast("ruleOpen", true);
        // Had the closed screen still reacted, the broadcast could have changed the tutorial's
        // visibility; GONE shows the event didn't reach it.
        assertEquals(View.GONE, explain.findViewById(R.id.tutorial).getVisibility());
        host.back();
        host.waitFor(2);

        host.tap("layout_notebook");
        host.waitFor(3);
        host.tap("素质教育重在创新精神和实践能力");
        host.waitFor(3);
        host.tap("tv_edit");
        host.waitFor(2);
        host.type("et_content", "学生是发展中的人");
        // The wait lets the save request finish before the backend's notes are read below.
        host.tap("side_text_title");
        host.waitFor(3);
        assertTrue(host.current() instanceof YQNoteBookDetailActivity);
        YQMineJobsSupport.shows(host, "学生是发展中的人");
        assertTrue(backend.userRecord(YQReviewJobsSupport.PHONE, "notes").contains("学生是发展中的人"));

        host.tap("tv_delete");
        host.tap("text_ok");
        host.waitFor(2);
        // The note is checked gone in three places: the backend record, the detail screen, which
        // now says it is deleted, and the list reached by going back.
        assertFalse(backend.userRecord(YQReviewJobsSupport.PHONE, "notes").contains("学生是发展中的人"));
        YQMineJobsSupport.shows(host, "This note is deleted");
        assertFalse(host.describe().contains("学生是发展中的人"));
        host.back();
        host.waitFor(2);
        assertFalse(host.describe().contains("学生是发展中的人"));
        YQMineJobsSupport.shows(host, "No notes yet"); // it was the last note
    }
}
