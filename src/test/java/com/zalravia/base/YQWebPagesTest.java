package com.zalravia.base;

import static com.zalravia.homeactivity.YQMineJobsSupport.on;
import static com.zalravia.homeactivity.YQMineJobsSupport.shows;
import static com.zalravia.homeactivity.YQMineJobsSupport.tap;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.launcher.ARouter;

import com.zalravia.R;
import com.zalravia.coursedetails.view.YQCourseDetailsActivity;
import com.zalravia.homeactivity.YQMineJobsSupport;
import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;

import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Web pages job: Mine's survey opens the stand-in's survey page in the web view; Mine's newcomer banner opens the
 * newcomer page, whose course link opens the course in the app; the survey also opens in the web view of linked
 * pages. A page of another site gets no user info.
 */
@RunWith(RobolectricTestRunner.class)
public class YQWebPagesTest extends YQBackendJobsSupport {
    @Test
    public void surveyAndNewcomerPages() throws Exception {
        AppHost host = YQMineJobsSupport.openMine();
        tap(host, "my_survey");
        on(host, YQWebViewActivity.class);
        shows(host, "备考情况调查"); // the page the web view asked for, its address encoded
        String survey = page(host);
        assertTrue(survey, survey.contains("<title>备考情况调查</title>"));
        assertNotEquals("given", otherSiteAsksForUserInfo(host, host.current().findViewById(R.id.webview)));
        host.back();
        host.waitFor(1);

        tap(host, "banner");
        on(host, YQNewcomerWebViewActivity.class);
        String newcomer = page(host);
        assertTrue(newcomer, newcomer.contains("课程立减券"));
        Matcher link = Pattern.compile("href=\"([^\"]+)\">教资笔试·每日免费直播").matcher(newcomer);
        assertTrue(newcomer, link.find());
        WebView view = host.current().findViewById(R.id.webview);
        String course = URI.create(shadowOf(view).getLastLoadedUrl()).resolve(link.group(1)).toString();
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, course));
        host.waitFor(2);
        on(host, YQCourseDetailsActivity.class);

        YQAddWebViewActivity pages = YQMineJobsSupport.open(host, ARouter.getInstance().build("/base/add_web_view")
                .withString("INTENT_FORWARD_TAG", "备考情况调查").withString("URL", UrlConfig.getSurveyUrl()), YQAddWebViewActivity.class);
        FrameLayout shown = pages.findViewById(R.id.framelayout_main);
        assertNotEquals("given", otherSiteAsksForUserInfo(host, (WebView) shown.getChildAt(0)));

        // a page of the stand-in's site asks to share an exam result: the share dialog opens over it
        ((WebView) shown.getChildAt(0)).loadDataWithBaseURL(backend.baseUrl(), "<script>prompt('share', '{\"rank\": 3}');</script>",
                "text/html", "utf-8", backend.baseUrl());
        host.waitFor(1);
        assertNotNull(pages.getSupportFragmentManager().findFragmentByTag("ShareDialog"));
    }

    /**
     * A page of another site, shown in the view, prompts "user_info": the title that its set_user_info sets when the
     * app hands it the user's info.
     */
    private static String otherSiteAsksForUserInfo(AppHost host, WebView view) {
        view.loadDataWithBaseURL("https://www.example.org/", "<script>function set_user_info(info) { document.title = 'given'; }"
                + " prompt('user_info', '');</script>", "text/html", "utf-8", "https://www.example.org/");
        host.waitFor(1);
        return view.getTitle();
    }

    /** The page that the screen's web view loads, fetched from the stand-in. */
    private static String page(AppHost host) throws Exception {
        String url = shadowOf((WebView) host.current().findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(backend.baseUrl()));
        try (InputStream in = URI.create(URI.create(url).toASCIIString()).toURL().openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
