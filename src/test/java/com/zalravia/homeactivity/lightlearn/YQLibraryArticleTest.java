package com.zalravia.homeactivity.lightlearn;

import static com.zalravia.homeactivity.YQMineJobsSupport.on;
import static com.zalravia.homeactivity.YQMineJobsSupport.shows;
import static com.zalravia.homeactivity.YQMineJobsSupport.tap;

import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;
import com.zalravia.login.YQLoginJobsSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Library job: the light-learn tab's materials list opens an article from the stand-in; a like is counted. */
@RunWith(RobolectricTestRunner.class)
public class YQLibraryArticleTest extends YQBackendJobsSupport {
    @Test
    public void openAnArticleAndLikeIt() {
        AppHost host = YQLoginJobsSupport.logIn();
        host.tap("tab_light_learn");
        host.waitFor(3);
        tap(host, "备考资料");
        host.waitFor(2);
        tap(host, "material_parent");
        host.waitFor(2);
        on(host, YQLibraryArticleActivity.class);
        shows(host, "[text_title] 综合素质高频考点", "职业理念、法律法规、职业道德考点汇总", "[tv_thumbs_up] 0");
        tap(host, "tv_thumbs_up");
        host.waitFor(1);
        shows(host, "[tv_thumbs_up] 1");
    }
}
