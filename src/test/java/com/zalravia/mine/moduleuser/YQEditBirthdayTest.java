/*
 * Stores a January birthday in the user session as seconds, opens the profile screen through the
 * router, taps the birthday row and confirms the date picker with Ok, then checks that the profile
 * still shows that same date.
 */
package com.zalravia.mine.moduleuser;

import static com.zalravia.homeactivity.YQMineJobsSupport.on;
import static com.zalravia.homeactivity.YQMineJobsSupport.shows;
import static com.zalravia.homeactivity.YQMineJobsSupport.tap;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.base.model.UserSession;
import com.zalravia.homeactivity.YQMineJobsSupport;
import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Edit-profile job: a stored January birthday opens the date picker in January, so Ok keeps it. */
@RunWith(RobolectricTestRunner.class)
public class YQEditBirthdayTest extends YQBackendJobsSupport {
    @Test
    public void januaryBirthdayIsKept() {
        AppHost host = YQMineJobsSupport.openMine();
        // 2000-01-15 12:00 UTC, in seconds
        UserSession.getInstance().setBirthday(947937600L);
        YQMineJobsSupport.open(host, ARouter.getInstance().build("/mine/user_info"), YQUserInfoActivity.class);
        tap(host, "layout_birthday");
        // Ok is tapped without moving the picker, so the date saved is the one the picker started
        // on; a picker opened on the wrong month would show here as a different date.
        tap(host, "Ok");
        on(host, YQUserInfoActivity.class);
        shows(host, "2000.01.15");
    }
}
