package com.zalravia.homeactivity.lightlearn;

import static com.zalravia.homeactivity.YQMineJobsSupport.on;
import static com.zalravia.homeactivity.YQMineJobsSupport.shows;
import static com.zalravia.homeactivity.YQMineJobsSupport.tap;

import static org.junit.Assert.assertTrue;

import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;
import com.zalravia.login.YQLoginJobsSupport;
import com.zalravia.privilege.YQVipPrivilegeDetailActivity;
import com.zalravia.privilege.view.YQVipEBookReaderWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Library job: the light-learn tab's materials list opens an article from the stand-in; a like is counted; a free
 * e-book opens in the reader for a user without VIP, while the VIP book leads to the VIP page.
 */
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
        shows(host, " reads"); // the read count fetched for the opened resource
        tap(host, "tv_thumbs_up");
        host.waitFor(1);
        shows(host, "[tv_thumbs_up] 1");

        host.back();
        host.waitFor(1);
        host.scroll("recent");
        tap(host, "教育知识免费读本");
        host.waitFor(2);
        tap(host, "tv_continue_read");
        host.waitFor(3);
        on(host, YQVipEBookReaderWebViewActivity.class);
        assertTrue(host.current().getIntent().getStringExtra("FILE_PATH"),
                host.current().getIntent().getStringExtra("FILE_PATH").endsWith("/1402.epub"));
        shows(host, "web page: file:///android_asset/dist/index.html");
        shows(host, "教育是有目的地培养人的社会活动。");

        host.back();
        host.waitFor(1);
        host.back();
        host.waitFor(1);
        host.scroll("book_title_name"); // the list, by an e-book row: the first scroll took its head row off
        tap(host, "综合素质考点手册");
        host.waitFor(2);
        shows(host, "[tv_continue_read] 教资笔试VIP年卡专享资料，点击了解会员");
        tap(host, "tv_continue_read");
        host.waitFor(3);
        on(host, YQVipPrivilegeDetailActivity.class);
    }
}
