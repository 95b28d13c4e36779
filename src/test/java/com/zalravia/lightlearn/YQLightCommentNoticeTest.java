package com.zalravia.lightlearn;

import static com.zalravia.homeactivity.YQMineJobsSupport.on;
import static com.zalravia.homeactivity.YQMineJobsSupport.shows;
import static com.zalravia.homeactivity.YQMineJobsSupport.tap;

import com.zalravia.homeactivity.YQMineJobsSupport;
import com.zalravia.host.AppHost;
import com.zalravia.lightlearn.details.view.YQVideoCommentDetailsActivity;
import com.zalravia.login.YQBackendJobsSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YQLightCommentNoticeTest extends YQBackendJobsSupport {
    /** A notice of a reply to the user's light-video comment (comment source 2) opens the comment with its replies. */
    @Test
    public void replyNoticeOpensTheCommentDetails() {
        AppHost host = YQMineJobsSupport.openMine();
        tap(host, "message");
        tap(host, "小林老师回复了你的评论");
        host.waitFor(2);
        on(host, YQVideoCommentDetailsActivity.class);
        shows(host, "[tv_comment_content] 全面发展是不是指各科平均发展？",
                "[tv_reply_content] 小林老师：不是平均发展，是德智体美劳各方面协调发展");
        // a tap on the reply answers its author, not the comment's
        tap(host, "小林老师：不是平均发展，是德智体美劳各方面协调发展");
        shows(host, "回复小林老师");
        tap(host, "rl_comment@0.5,0.05"); // above the sheet: it closes
        // a notice of plain news opens its page on the site
        host.back();
        tap(host, "欢迎使用");
        host.waitFor(2);
        shows(host, "[webview] web page: " + backend.baseUrl() + "qbweb/notice/801");
    }
}
