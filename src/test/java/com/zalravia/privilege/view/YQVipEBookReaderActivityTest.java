package com.zalravia.privilege.view;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.zalravia.R;
import com.zalravia.homeactivity.YQMineEntrySupport;
import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 5: with a VIP card the test gives the account on the stand-in, an e-book from Mine's e-book list opens from
 * its details in the reader; a tap on the page's right side turns it and the reading settings change its colours.
 */
@RunWith(RobolectricTestRunner.class)
public class YQVipEBookReaderActivityTest extends YQBackendJobsSupport {
    @BeforeClass
    public static void seed() {
        backend.grantVip("13800000001", 501, 30);
    }

    private static String progress(AppHost host) {
        return ((TextView) host.current().findViewById(R.id.tv_read_progress)).getText().toString();
    }

    @Test
    public void aBookOpensItsPagesTurnAndTheNightPaperShows() {
        AppHost host = YQMineEntrySupport.loginToMine();
        host.tap("layout_my_ebook");
        host.waitFor(3);
        host.tap("综合素质考点手册");
        host.waitFor(3);
        host.tap("tv_continue_read");
        host.waitFor(5);
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQVipEBookReaderActivity);
        String first = progress(host);
        assertTrue(first, first.endsWith("%"));

        host.tap("read_page_view@0.9,0.5");
        assertNotEquals(first, progress(host));

        // the middle of the page opens the menu; its brightness panel's black paper turns the reader to night colours
        TextView progress = host.current().findViewById(R.id.tv_read_progress);
        int dayColour = progress.getCurrentTextColor();
        host.tap("read_page_view");
        host.waitFor(1);
        host.tap("iv_brightness");
        host.tap("view_black");
        host.waitFor(1);
        assertNotEquals(dayColour, progress.getCurrentTextColor());
    }
}
