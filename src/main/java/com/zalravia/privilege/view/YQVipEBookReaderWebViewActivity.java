/*
 * Renders an EPUB through a bundled HTML/JavaScript reader in a WebView and exchanges state with
 * it in both directions. When the page first finishes loading, the file path, the starting
 * progress and the saved theme, font size, page-turning and brightness settings go to the script's
 * showEpub function as one JSON object. URL loads from the page are intercepted by both
 * shouldOverrideUrlLoading overloads and passed to handleReaderUrl, which updates the title, the
 * window brightness or PreferenceHelper. On back press the progress is saved to the server, and
 * the activity finishes once the request returns.
 */
package com.zalravia.privilege.view;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.RequiresApi;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.base.view.YQQWebView;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.cache.EBookLastReadStore;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/privilege/web_view_e_book_reader")
public class YQVipEBookReaderWebViewActivity extends YQBaseActivity {

    private String filePath;
    private int bookId;
    private String titleName;
    /**
     * Percent read. It starts from the INTENT_TO_CURRENT_PAGE extra, is replaced by each progress
     * URL, and on back press is sent both to the server and in the result.
     */
    private int progress;
    /**
     * Set after the first onPageFinished, so showEpub is injected only once even if the callback
     * fires again.
     */
    private boolean isLoaded = false;
    private int examTestTypePosition;

    private static final String TAG = "BookReaderActivity";

    /*保存使用的参数*/
    private int maxProgress = 100;
    /**
     * Preference keys written by handleReaderUrl and read back in onCreate, so settings chosen in
     * one session seed the reader on the next launch.
     */
    private String themeNameKey = "THEME_NAME_TYPE";
    private String fontSizeKey = "FONT_SIZE_TYPE";
    private String pageTurningKey = "PAGE_TURNING_METHOD";
    private String readLightKey = "READ_LIGHT";

    /**
     * Tests the URL for each message in a fixed order: progress, theme, page turning, font size,
     * light. Only the first match is handled, and URLs that match none are ignored. Each value is
     * everything after its key to the end of the URL, e.g. "...t=epub&fontSize=16" stores 16. The
     * patterns only check that one digit or letter follows the key.
     */
    private void handleReaderUrl(String url) {
        Pattern pattern = Pattern.compile("t=epub&progress=[0-9]");
        Matcher matcher = pattern.matcher(url);

        Pattern pattern2 = Pattern.compile("t=epub&themeName=[a-zA-Z]");
        Matcher matcher2 = pattern2.matcher(url);

        Pattern pattern3 = Pattern.compile("t=epub&pageTurningMethod=[0-9]");
        Matcher matcher3 = pattern3.matcher(url);

        Pattern pattern4 = Pattern.compile("t=epub&fontSize=[0-9]");
        Matcher matcher4 = pattern4.matcher(url);

        Pattern pattern5 = Pattern.compile("t=epub&light=[0-9]");
        Matcher matcher5 = pattern5.matcher(url);

        if (matcher.find()) {
            // 9 is the length of "progress=". The new percent also replaces the title text.
            progress = Integer.parseInt(url.substring(url.indexOf("progress=") + 9));

            setTitleTextStr(progress + "%");

            return;
        }

        if (matcher2.find()) {
            // The theme name is stored as a raw string and only reaches the script on a later
            // launch, through showEpub.
            String themeName = url.substring(url.indexOf("themeName=") + 10);

            PreferenceHelper.getInstance().putString(themeNameKey, themeName);

            return;
        }

        if (matcher3.find()) {
            // Page-turning and font-size values are only persisted here; nothing native changes in
            // the running reader.
            int pageTurningMethodBar3 = Integer.parseInt(url.substring(url.indexOf("pageTurningMethod=") + 18));

            PreferenceHelper.getInstance().putInt(pageTurningKey, pageTurningMethodBar3);

            return;
        }

        if (matcher4.find()) {
            int fontSize = Integer.parseInt(url.substring(url.indexOf("fontSize=") + 9));

            PreferenceHelper.getInstance().putInt(fontSizeKey, fontSize);

            return;
        }

        if (matcher5.find()) {
            int light = Integer.parseInt(url.substring(url.indexOf("light=") + 6));

            // Unlike the other settings, light is applied to the window at once as well as
            // persisted.
            setScreenBrightness(light);

            PreferenceHelper.getInstance().putInt(readLightKey, light);

            return;
        }
    }

    /**
     * Scales the level by dividing by 255 and rounding half-up to two decimals. For example, the
     * default 20 gives 0.0784, which rounds to 0.08, and 128 gives 0.50.
     */
    private void setScreenBrightness(int i) {
        BigDecimal bd = new BigDecimal(Integer.toString(i));
        BigDecimal bd2 = new BigDecimal(Integer.toString(255));
        float light = bd.divide(bd2, 2, BigDecimal.ROUND_HALF_UP).floatValue();

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = light;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onBackPressed() {
        // The loading indicator stays up until one of the save callbacks dismisses it.
        showLoading();

        /*最后一次阅读*/
        EBookLastReadStore.getInstance().saveLastRead(examTestTypePosition, bookId);

        // The result carries only the percent read. It is set before the save starts, so it is in
        // place whichever callback finishes the activity.
        Intent intent = new Intent();
        intent.putExtra("USE_PROGRESS", progress);
        setResult(RESULT_OK, intent);

        // Both callbacks dismiss loading and finish through super.onBackPressed, which skips this
        // override. A failed save only adds a toast.
        Injection.providePrivilegeRepository().saveEpubBookInfo(bookId, progress,
                maxProgress, new YQICourseCallback<ResponseBody>() {
                    @Override
                    public void onSuccess(ResponseBody body) {
                        dismissLoading();

                        YQVipEBookReaderWebViewActivity.super.onBackPressed();
                    }

                    @Override
                    public void onFailure(ApiException error) {
                        dismissLoading();

                        showToast("进度保存失败，请重新进入");
                        YQVipEBookReaderWebViewActivity.super.onBackPressed();
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        trackPageEvent("page_id", 6600);

        setContentView(R.layout.activity_web_view_e_book);

        // FILE_PATH is passed to the script unchanged inside the JSON. The int extras default to
        // 0.
        filePath = getIntent().getStringExtra("FILE_PATH");
        bookId = getIntent().getIntExtra("INTENT_TEXT_BOOK_ID", 0);
        titleName = getIntent().getStringExtra("TITLE_NAME");
        progress = getIntent().getIntExtra("INTENT_TO_CURRENT_PAGE", 0);
        /*从哪里过来的*/
        examTestTypePosition = getIntent().getIntExtra("INTENT_EXAM_TEST_TYPE_POSITION", 0);

        /*重写titleBar*/
        initToolbarTitle();
        initActionBar();

        setTextTitleText(titleName);

        final YQQWebView webView = findViewById(R.id.read_web_view);

        WebSettings webSettings = webView.getSettings();
        // JavaScript is needed both by the bundled reader page and by the javascript: call made in
        // onPageFinished.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);

        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);

        /*缓存处理*/
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        /*设置js界面效果*/
        webView.loadUrl("file:///android_asset/dist/index.html");

        setTitleVisibility(View.VISIBLE);
        setTitleTextStr(progress + "%");

        // Saved settings are read once, with defaults "default", 12, 1 and 20, and captured by the
        // WebViewClient. Changes persisted during this session reach showEpub only on a later
        // launch.
        final String themeName = PreferenceHelper.getInstance().getString(themeNameKey, "default");
        final int fontSize = PreferenceHelper.getInstance().getInt(fontSizeKey, 12);
        final int pageTurningMethod = PreferenceHelper.getInstance().getInt(pageTurningKey, 1);
        final int readLight = PreferenceHelper.getInstance().getInt(readLightKey, 20);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (!isLoaded) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("path", filePath);
                        jsonObject.put("progress", progress);
                        jsonObject.put("themeName", themeName);
                        jsonObject.put("fontSize", fontSize);
                        jsonObject.put("pageTurningMethod", pageTurningMethod);
                        jsonObject.put("light", readLight);

                        // The JSONObject's string form is inlined as the call argument. With no
                        // saved settings and a start of 0, it holds path, progress 0, themeName
                        // "default", fontSize 12, pageTurningMethod 1 and light 20.
                        webView.loadUrl("javascript:showEpub(" + jsonObject + ")");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                isLoaded = true;
            }

            // Returning true keeps the WebView on the reader page, so every intercepted URL acts
            // only as a message for handleReaderUrl.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                handleReaderUrl(url);

                return true;
            }

            // The request-based overload, available from Lollipop on, gets the same handling
            // through the request's URL string.
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();

                handleReaderUrl(url);

                return true;
            }
        });
    }
}
