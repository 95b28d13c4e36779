package com.zalravia.host;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.htmlunit.BrowserVersion;
import org.htmlunit.HttpMethod;
import org.htmlunit.Page;
import org.htmlunit.ScriptException;
import org.htmlunit.SilentCssErrorHandler;
import org.htmlunit.StringWebResponse;
import org.htmlunit.TopLevelWindow;
import org.htmlunit.WebClient;
import org.htmlunit.WebRequest;
import org.htmlunit.WebResponse;
import org.htmlunit.WebResponseData;
import org.htmlunit.WebWindow;
import org.htmlunit.html.HtmlElement;
import org.htmlunit.html.HtmlInput;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.html.HtmlTextArea;
import org.htmlunit.javascript.SilentJavaScriptErrorListener;
import org.htmlunit.javascript.background.BackgroundJavaScriptFactory;
import org.htmlunit.javascript.background.JavaScriptExecutor;
import org.htmlunit.javascript.background.JavaScriptJob;
import org.htmlunit.javascript.background.JavaScriptJobManager;
import org.htmlunit.util.NameValuePair;
import org.htmlunit.util.UrlUtils;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The device's web view engine, played by HtmlUnit (registered for WebView in robolectric.properties, on top of
 * Robolectric's ShadowWebView, which still records what the app loads). As a device's web view does, each load runs
 * after the call returns, on the main thread: onPageStarted, the page and its scripts, onProgressChanged and
 * onReceivedTitle, onPageFinished. {@code file:///android_asset/} comes from the app's assets, http(s) from the backend
 * stand-in (the host of the setting yq.api.base_url), loadDataWithBaseURL's data as given. The page's alert, confirm
 * and prompt go to the app's WebChromeClient with a JsResult whose answer goes back to the page; the page's own
 * navigations to its WebViewClient's shouldOverrideUrlLoading. {@code javascript:} URLs and evaluateJavascript run in
 * the page that is shown when they are called (one that a new load has replaced gets nothing). The page's timers run
 * when the main looper's clock reaches them, its requestAnimationFrame callbacks at the next frame (16 ms on); a script
 * runs for at most 5 s. The stand-in's answers reach the page with their headers (a cross-origin request, such as a
 * file:// page's, needs Access-Control-Allow-Origin, as in the device's web view).
 */
@Implements(WebView.class)
public class WebPages extends ShadowWebView {
    static {
        // no background thread runs the pages' timers: the main looper does (pump)
        BackgroundJavaScriptFactory.setFactory(new BackgroundJavaScriptFactory() {
            @Override
            public JavaScriptExecutor createJavaScriptExecutor(WebClient client) {
                return new JavaScriptExecutor() {
                    @Override
                    public void addWindow(WebWindow window) {
                    }

                    @Override
                    public void shutdown() {
                    }

                    @Override
                    public void run() {
                    }
                };
            }
        });
    }

    @RealObject
    private WebView web;
    private final Handler main = new Handler(Looper.getMainLooper());
    private WebClient client;
    /** the URL the view reports (getUrl), from the call that loads it */
    private String url;
    /** how many documents the view has shown: a script is meant for the one shown when it was given */
    private int shown;
    private long due;
    private final Runnable pump = this::pump;

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (url != null && url.startsWith("javascript:")) {
            int document = shown;
            String script = Uri.decode(url.substring("javascript:".length()));
            main.post(() -> {
                if (document == shown && page() != null) {
                    run(script);
                }
            });
            return;
        }
        super.loadUrl(url, additionalHttpHeaders);
        try {
            // encoded as a device's web view asks for it: a character not allowed in an address (a space, Chinese) as UTF-8 %XX
            WebRequest request = new WebRequest(UrlUtils.encodeUrl(UrlUtils.toUrlUnsafe(url), StandardCharsets.UTF_8));
            if (additionalHttpHeaders != null) {
                request.setAdditionalHeaders(additionalHttpHeaders);
            }
            navigate(request, null, url);
        } catch (IOException e) {
            System.out.println("[host] web page not loaded: " + url + ": " + e);
        }
    }

    @Implementation
    @Override
    protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        try {
            WebRequest request = new WebRequest(UrlUtils.toUrlUnsafe(baseUrl == null || baseUrl.isEmpty() ? "about:blank" : baseUrl));
            navigate(request, data == null ? "" : data, historyUrl == null ? "about:blank" : historyUrl);
        } catch (IOException e) {
            System.out.println("[host] web page not loaded: " + baseUrl + ": " + e);
        }
    }

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        super.evaluateJavascript(script, callback);
        int document = shown;
        main.post(() -> {
            String result = document == shown && page() != null ? run("JSON.stringify((0, eval)("
                    + org.json.JSONObject.quote(script) + "))") : null;
            if (callback != null) {
                callback.onReceiveValue(result == null ? "null" : result);
            }
        });
    }

    @Implementation
    @Override
    protected String getUrl() {
        return url != null ? url : super.getUrl();
    }

    /** The shown page's {@code <title>}, as a device's web view answers; a page without one, its address. */
    @Implementation
    @Override
    protected String getTitle() {
        return page() != null && !page().getTitleText().isEmpty() ? page().getTitleText() : super.getTitle();
    }

    @Implementation
    @Override
    protected void reload() {
        super.reload();
        if (page() != null) {
            navigate(page().getWebResponse().getWebRequest(), null, url);
        }
    }

    @Implementation
    @Override
    protected void destroy() {
        super.destroy();
        main.removeCallbacks(pump);
        if (client != null) {
            client.close();
            client = null;
        }
    }

    /** The view shows what {@code request} (or {@code data} at its URL) brings, after this call returns. */
    private void navigate(WebRequest request, String data, String shownUrl) {
        url = shownUrl;
        web.setWillNotDraw(false); // the renderer draws the page (onDraw)
        main.post(() -> {
            WebViewClient viewClient = getWebViewClient();
            if (viewClient != null) {
                viewClient.onPageStarted(web, shownUrl, null);
            }
            WebClient browser = browser();
            browser.getOptions().setJavaScriptEnabled(web.getSettings().getJavaScriptEnabled());
            try {
                shown++;
                if (data != null) {
                    browser.loadWebResponseInto(new StringWebResponse(data, request.getUrl()), browser.getCurrentWindow());
                } else {
                    browser.getPage(browser.getCurrentWindow(), request);
                }
            } catch (IOException | RuntimeException e) {
                System.out.println("[host] web page not loaded: " + shownUrl + ": " + e);
            }
            WebChromeClient chrome = getWebChromeClient();
            if (chrome != null) {
                chrome.onProgressChanged(web, 100);
                if (page() != null) {
                    chrome.onReceivedTitle(web, page().getTitleText());
                }
            }
            if (viewClient != null) {
                viewClient.onPageFinished(web, shownUrl);
            }
            schedule();
        });
    }

    private HtmlPage page() {
        Page page = client == null ? null : client.getCurrentWindow().getEnclosedPage();
        return page instanceof HtmlPage ? (HtmlPage) page : null;
    }

    /** Runs {@code script} in the shown page; its value as text (null for none or on an error). */
    private String run(String script) {
        try {
            Object value = page().executeJavaScript(script).getJavaScriptResult();
            return value == null || value instanceof org.htmlunit.corejs.javascript.Undefined ? null : value.toString();
        } catch (RuntimeException e) {
            System.out.println("[host] web page script failed: " + e.getMessage());
            return null;
        } finally {
            schedule();
        }
    }

    /** The page's next timer, when its time comes on the main looper's clock. */
    private void schedule() {
        if (!web.isLayoutRequested()) {
            web.requestLayout(); // what the page's scripts changed may change its height
        }
        main.removeCallbacks(pump);
        if (client == null) {
            return;
        }
        long earliest = Long.MAX_VALUE;
        for (WebWindow window : client.getWebWindows()) {
            JavaScriptJob job = window.getJobManager().getEarliestJob();
            if (job != null) {
                earliest = Math.min(earliest, job.getTargetExecutionTime());
            }
            if (!frames(window).isEmpty()) {
                earliest = Math.min(earliest, System.currentTimeMillis() + FRAME);
            }
        }
        if (earliest != Long.MAX_VALUE) {
            due = earliest;
            main.postDelayed(pump, Math.max(10, earliest - System.currentTimeMillis()));
        }
    }

    /** The time between two frames of the screen. */
    private static final long FRAME = 16;

    /** The window's requestAnimationFrame callbacks not yet run (HtmlUnit runs them only when asked). */
    private static List<?> frames(WebWindow window) {
        Object scope = window.getScriptableObject();
        if (!(scope instanceof org.htmlunit.javascript.host.Window)) {
            return java.util.Collections.emptyList();
        }
        List<?> frames = org.robolectric.util.ReflectionHelpers.getField(scope, "animationFrames_");
        return frames == null ? java.util.Collections.emptyList() : frames;
    }

    /**
     * Runs the page's animation frames, as the screen's next frame would, and the timers that were due when the pump
     * was set (at most 50 at a time, so a busy page can't hold the host).
     */
    private void pump() {
        if (client == null) {
            return;
        }
        for (WebWindow window : new ArrayList<>(client.getWebWindows())) {
            if (!frames(window).isEmpty()) {
                ((org.htmlunit.javascript.host.Window) window.getScriptableObject()).animateAnimationsFrames();
            }
            JavaScriptJobManager jobs = window.getJobManager();
            JavaScriptJob job;
            for (int i = 0; i < 50 && (job = jobs.getEarliestJob()) != null && job.getTargetExecutionTime() <= due; i++) {
                job.setTargetExecutionTime(Math.min(job.getTargetExecutionTime(), System.currentTimeMillis()));
                jobs.runSingleJob(job);
            }
        }
        schedule();
    }

    /** This view's browser: its pages' messages go to the app's clients, as the device's web view sends them. */
    private WebClient browser() {
        if (client != null) {
            return client;
        }
        client = new WebClient(BrowserVersion.CHROME) {
            @Override
            public WebResponse loadWebResponse(WebRequest request) throws IOException {
                URL at = request.getUrl();
                if ("file".equals(at.getProtocol()) && at.getPath().startsWith("/android_asset/")) {
                    return asset(request);
                }
                if (at.getProtocol().startsWith("http")) {
                    return fetch(request);
                }
                return super.loadWebResponse(request);
            }

            @Override
            public void download(WebWindow window, String target, WebRequest request, boolean checkHash,
                    String forceAttachmentWithFilename, String description) {
                Page shown = window.getEnclosedPage();
                boolean sameDocument = shown != null && request.getUrl().getRef() != null
                        && request.getUrl().toString().startsWith(shown.getUrl().toString().split("#")[0] + "#");
                boolean self = target == null || target.isEmpty() || "_self".equals(target) || "_top".equals(target);
                if (!(window instanceof TopLevelWindow) || sameDocument || !self) {
                    super.download(window, target, request, checkHash, forceAttachmentWithFilename, description);
                    return;
                }
                // the page's own navigation: the app's client may take it, else the view loads it
                String next = request.getUrl().toString();
                WebViewClient viewClient = getWebViewClient();
                if (viewClient == null || !viewClient.shouldOverrideUrlLoading(web, new Navigation(next, request))) {
                    navigate(request, null, next);
                }
            }
        };
        client.getOptions().setThrowExceptionOnScriptError(false);
        client.getOptions().setThrowExceptionOnFailingStatusCode(false);
        client.getOptions().setPrintContentOnFailingStatusCode(false);
        client.getOptions().setTimeout(5000);
        client.setJavaScriptTimeout(5000);
        client.setCssErrorHandler(new SilentCssErrorHandler());
        client.setIncorrectnessListener((message, origin) -> { });
        client.setJavaScriptErrorListener(new SilentJavaScriptErrorListener() {
            @Override
            public void scriptException(HtmlPage page, ScriptException e) {
                System.out.println("[host] web page script error: " + page.getUrl() + ": " + e.getMessage());
            }

            @Override
            public void timeoutError(HtmlPage page, long allowed, long ran) {
                System.out.println("[host] web page script stopped after " + ran + " ms: " + page.getUrl());
            }
        });
        client.setAlertHandler((page, message) -> {
            Answer answer = new Answer();
            WebChromeClient chrome = getWebChromeClient();
            if (chrome == null || !chrome.onJsAlert(web, url, message, new JsResult(answer))) {
                System.out.println("[host] web page alert: " + message);
            }
        });
        client.setConfirmHandler((page, message) -> {
            Answer answer = new Answer();
            JsResult result = new JsResult(answer);
            WebChromeClient chrome = getWebChromeClient();
            if (chrome == null || !chrome.onJsConfirm(web, url, message, result)) {
                System.out.println("[host] web page confirm (no dialog here, cancelled): " + message);
                return false;
            }
            return answer.given && result.getResult();
        });
        client.setPromptHandler((page, message, defaultValue) -> {
            Answer answer = new Answer();
            JsPromptResult result = new JsPromptResult(answer);
            WebChromeClient chrome = getWebChromeClient();
            if (chrome == null || !chrome.onJsPrompt(web, url, message, defaultValue, result)) {
                System.out.println("[host] web page prompt (no dialog here, cancelled): " + message);
                return null;
            }
            return answer.given && result.getResult() ? result.getStringResult() : null;
        });
        return client;
    }

    /** A JsResult's receiver: the app's answer, if it gave one before its handler returned. */
    private static final class Answer implements JsResult.ResultReceiver {
        boolean given;

        @Override
        public void onJsResultComplete(JsResult result) {
            given = true;
        }
    }

    /** The request of a page's own navigation, as shouldOverrideUrlLoading gets it. */
    private static final class Navigation implements WebResourceRequest {
        private final Uri uri;
        private final WebRequest request;

        Navigation(String url, WebRequest request) {
            this.uri = Uri.parse(url);
            this.request = request;
        }

        @Override
        public Uri getUrl() {
            return uri;
        }

        @Override
        public boolean isForMainFrame() {
            return true;
        }

        @Override
        public boolean isRedirect() {
            return false;
        }

        @Override
        public boolean hasGesture() {
            return true;
        }

        @Override
        public String getMethod() {
            return request.getHttpMethod().name();
        }

        @Override
        public Map<String, String> getRequestHeaders() {
            return request.getAdditionalHeaders();
        }
    }

    /** A file of the app's assets ({@code file:///android_asset/<path>}), or 404. */
    private static WebResponse asset(WebRequest request) throws IOException {
        String path = URLDecoder.decode(request.getUrl().getPath().substring("/android_asset/".length()), "UTF-8");
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            return response(request, in.readAllBytes(), 200, type(path));
        } catch (IOException e) {
            return response(request, new byte[0], 404, "text/plain");
        }
    }

    /** An http(s) request, sent to the backend stand-in with its path and query (no other host is reached). */
    private static WebResponse fetch(WebRequest request) throws IOException {
        String base = System.getProperty("yq.api.base_url");
        if (base == null) {
            return response(request, new byte[0], 404, "text/plain");
        }
        URL at = request.getUrl();
        String file = at.getFile().startsWith("/") ? at.getFile().substring(1) : at.getFile();
        HttpURLConnection connection = (HttpURLConnection) new URL(base.endsWith("/") ? base + file : base + "/" + file).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        connection.setRequestMethod(request.getHttpMethod().name());
        request.getAdditionalHeaders().forEach(connection::setRequestProperty);
        String body = request.getRequestBody();
        if (body == null && request.getHttpMethod() == HttpMethod.POST && !request.getRequestParameters().isEmpty()) {
            StringBuilder form = new StringBuilder();
            for (NameValuePair pair : request.getRequestParameters()) {
                form.append(form.length() == 0 ? "" : "&").append(java.net.URLEncoder.encode(pair.getName(), "UTF-8"))
                        .append('=').append(java.net.URLEncoder.encode(pair.getValue(), "UTF-8"));
            }
            body = form.toString();
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        }
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = connection.getResponseCode();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream()) {
            if (in != null) {
                in.transferTo(bytes);
            }
        }
        String type = connection.getContentType();
        WebResponse response = response(request, bytes.toByteArray(), status, type == null ? type(at.getPath()) : type);
        // the server's other headers reach the page as they are (e.g. Access-Control-Allow-Origin, which a page's
        // cross-origin request needs)
        List<NameValuePair> headers = new ArrayList<>(response.getResponseHeaders());
        connection.getHeaderFields().forEach((name, values) -> {
            if (name != null && !"Content-Type".equalsIgnoreCase(name)) {
                values.forEach(value -> headers.add(new NameValuePair(name, value)));
            }
        });
        return new WebResponse(new WebResponseData(bytes.toByteArray(), status, connection.getResponseMessage(), headers),
                request, 0);
    }

    private static WebResponse response(WebRequest request, byte[] body, int status, String type) {
        List<NameValuePair> headers = new ArrayList<>();
        headers.add(new NameValuePair("Content-Type", type));
        return new WebResponse(new WebResponseData(body, status, status == 200 ? "OK" : "", headers), request, 0);
    }

    private static String type(String path) {
        String name = path.toLowerCase();
        String type = name.endsWith(".js") ? "application/javascript" : name.endsWith(".css") ? "text/css"
                : name.endsWith(".json") ? "application/json" : URLConnection.guessContentTypeFromName(name);
        if (type == null) {
            return "application/octet-stream";
        }
        return type.startsWith("text/") || type.startsWith("application/j") ? type + "; charset=utf-8" : type;
    }

    /**
     * Measures the page as the renderer does: the width it is given, the height it is given or, where it may choose,
     * its content's (the plain text drawn by {@link #onDraw}).
     */
    @Implementation
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = android.view.View.MeasureSpec.getMode(widthSpec) == android.view.View.MeasureSpec.UNSPECIFIED
                ? 0 : android.view.View.MeasureSpec.getSize(widthSpec);
        int height = android.view.View.MeasureSpec.getSize(heightSpec);
        int mode = android.view.View.MeasureSpec.getMode(heightSpec);
        if (mode != android.view.View.MeasureSpec.EXACTLY) {
            android.text.StaticLayout content = content(width);
            int contentHeight = content == null ? 0 : content.getHeight() + 2 * padding();
            height = mode == android.view.View.MeasureSpec.AT_MOST ? Math.min(contentHeight, height) : contentHeight;
        }
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(android.view.View.class, web, "setMeasuredDimension",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, width),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, height));
    }

    /** Takes the box the layout gives, as the renderer's view does (View's own setFrame). */
    @Implementation
    protected boolean setFrame(int left, int top, int right, int bottom) {
        return org.robolectric.util.reflector.Reflector.reflector(ViewFrame.class, web).setFrame(left, top, right, bottom);
    }

    @org.robolectric.util.reflector.ForType(View.class)
    interface ViewFrame {
        @org.robolectric.util.reflector.Direct
        boolean setFrame(int left, int top, int right, int bottom);
    }

    /** Draws the page as a plain stand-in for the renderer: its visible text, on white, inside the view's box. */
    @Implementation
    protected void onDraw(android.graphics.Canvas canvas) {
        android.text.StaticLayout content = content(web.getWidth());
        if (content == null) {
            return;
        }
        canvas.save();
        canvas.translate(web.getScrollX(), web.getScrollY());
        canvas.clipRect(0, 0, web.getWidth(), web.getHeight());
        canvas.drawColor(android.graphics.Color.WHITE);
        canvas.translate(padding(), padding());
        content.draw(canvas);
        canvas.restore();
    }

    private int padding() {
        return Math.round(8 * web.getResources().getDisplayMetrics().density);
    }

    /** The page's visible text laid out in {@code width} (less the padding), or null with no page shown. */
    private android.text.StaticLayout content(int width) {
        if (page() == null) {
            return null;
        }
        android.text.TextPaint paint = new android.text.TextPaint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        paint.setColor(android.graphics.Color.BLACK);
        paint.setTextSize(14 * web.getResources().getDisplayMetrics().scaledDensity);
        String text = text(web).replace("      | ", "");
        return android.text.StaticLayout.Builder.obtain(text, 0, text.length(), paint, Math.max(1, width - 2 * padding())).build();
    }

    /** The page's visible text, a line each, under the host's {@code web page:} line. */
    static String text(WebView view) {
        HtmlPage page = ((WebPages) Shadow.extract(view)).page();
        StringBuilder out = new StringBuilder();
        if (page != null) {
            for (String line : page.asNormalizedText().split("\n")) {
                if (!line.isBlank()) {
                    out.append("      | ").append(line.strip()).append('\n');
                }
            }
        }
        return out.toString();
    }

    /**
     * Taps the element shown in a web view of {@code roots} whose id or whole visible text is {@code target} (the
     * innermost such element): the page gets the mouse's down, up and click there. False when no page shows one.
     */
    static boolean tap(List<View> roots, String target) {
        for (WebView view : webViews(roots)) {
            HtmlElement element = element(view, target, false);
            if (element != null) {
                try {
                    element.click();
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                ((WebPages) Shadow.extract(view)).schedule();
                return true;
            }
        }
        return false;
    }

    /** Types {@code text} into the field of a shown page whose id, name or placeholder is {@code target}. */
    static boolean type(List<View> roots, String target, String text) {
        for (WebView view : webViews(roots)) {
            HtmlElement field = element(view, target, true);
            if (field != null) {
                try {
                    field.focus();
                    if (field instanceof HtmlTextArea) {
                        ((HtmlTextArea) field).setText("");
                    } else {
                        ((HtmlInput) field).setValue("");
                    }
                    field.type(text);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                ((WebPages) Shadow.extract(view)).schedule();
                return true;
            }
        }
        return false;
    }

    private static HtmlElement element(WebView view, String target, boolean field) {
        HtmlPage page = ((WebPages) Shadow.extract(view)).page();
        if (page == null) {
            return null;
        }
        HtmlElement found = null;
        for (HtmlElement element : page.getHtmlElementDescendants()) {
            boolean isField = element instanceof HtmlTextArea || element instanceof HtmlInput;
            if (field != isField || !element.isDisplayed()) {
                continue;
            }
            boolean named = target.equals(element.getId()) || field && (target.equals(element.getAttribute("name"))
                    || target.equals(element.getAttribute("placeholder")));
            if (named) {
                return element;
            }
            if (!field && target.equals(element.asNormalizedText().trim()) && (found == null || found.isAncestorOf(element))) {
                found = element;
            }
        }
        return found;
    }

    /** The shown web views under {@code roots}, the top-most window first. */
    private static List<WebView> webViews(List<View> roots) {
        List<WebView> views = new ArrayList<>();
        for (View root : roots) {
            collect(root, views);
        }
        return views;
    }

    private static void collect(View view, List<WebView> views) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof WebView) {
            views.add((WebView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), views);
            }
        }
    }
}
