/*
 * Hosts a web page in a WebView and links page actions to native screens, events and the WeChat
 * mini program launcher. onCreate reads the intent extras and parses the launch URL's query into
 * urlMap. It picks forwardTag and builds the deep-link helper, then setupWebView installs the
 * clients and calls loadPage. The page talks to the app in two ways: navigations caught in
 * shouldOverrideUrlLoading, and messages sent through JavaScript prompt() that onJsPrompt handles.
 * The app talks back by loading javascript: URLs after each page finishes, when user info is
 * requested, and in onRestart.
 */
package com.zalravia.base

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.webkit.JsPromptResult
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zalravia.R
import com.zalravia.app.crypto.AesDecryptor
import com.zalravia.base.utils.AppConfig
import com.zalravia.base.utils.EventBusHelper
import com.zalravia.base.utils.NetworkUtils
import com.zalravia.base.utils.PreferenceHelper
import com.zalravia.base.utils.StringUtils
import com.zalravia.base.utils.TimeUtils
import com.zalravia.base.utils.UrlBuilder
import com.zalravia.logicprocessor.model.message.YQAd
import com.zalravia.logicprocessor.model.user.YQLoginBackBean
import org.json.JSONException
import org.json.JSONObject

@Route(path = "/base/new_comer_web_view")
class YQNewcomerWebViewActivity : ShareBaseActivity() {

    /**
     * Comes from the INTENT_AD_ID extra, with 0 when absent. It is passed to both deep-link
     * helpers and to the login event.
     */
    private var adId = 0
    private lateinit var webView: WebView
    /**
     * Launch URL from the URL extra. Later checks (/qbweb/whole/, the user_info host match) always
     * read this value, never the URL being navigated to.
     */
    private var url: String? = null
    private lateinit var deepLink: YQAdsDeepLinkActivity
    private var source = -1
    /**
     * Query parameters of the launch URL. The 17_redirect_out and 17_add_token flags are read from
     * here once and apply to every later navigation.
     */
    private lateinit var urlMap: Map<String, String>
    /**
     * Holds one of two fixed tags. onBackPressed compares against the JOIN_WECHAT tag to decide
     * between going home and finishing with a result.
     */
    private var forwardTag = ""

    /**
     * The order matters: urlMap needs url, the deepLink helper needs forwardTag, and setupWebView
     * must come last because loadPage reads urlMap and source.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        recordPage("page_id", 11900)
        setContentView(R.layout.activity_new_comer_webview)
        intent.apply {
            adId = getIntExtra("INTENT_AD_ID", 0)
            url = getStringExtra("URL")
            source = getIntExtra("INTENT_SOURCE", -1)
        }
        urlMap = UrlBuilder.getInstance().parseQuery(url)
        forwardTag = if (intent.getStringExtra("FROM_TYPE") == "INTENT_TYPE_JOIN_WECHAT") {
            // The counter key ends with the date of the current server time, so each new date
            // starts again from 0. The first open on a date stores 1, the second stores 2.
            val key = "WELFARE_WEB_VIEW_TIME" + TimeUtils.getInstance().formatDashDate(TimeUtils.getInstance().serverTimeSeconds)
            val value = PreferenceHelper.getInstance().getInt(key, 0) + 1
            PreferenceHelper.getInstance().putInt(key, value)
            "YQNewcomerWebViewActivityJOIN_WECHAT"
        } else {
            "YQNewcomerWebViewActivityNEW_COME"
        }

        deepLink = YQAdsDeepLinkActivity(this, forwardTag, YQAd(adId, Int.MAX_VALUE))
        setupWebView()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        webView = findViewById(R.id.webview)
        webView.settings.domStorageEnabled = true
        webView.settings.javaScriptEnabled = true
        webView.settings.useWideViewPort = true
        webView.settings.loadWithOverviewMode = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        webView.settings.blockNetworkImage = false
        webView.webViewClient = object : WebViewClient() {
            // After every page load, including in-page redirects, calls the page's in_app function
            // and then nightMode or daylightMode, chosen by the inherited isNightMode flag.
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                webView.loadUrl("javascript:in_app()")
                if (isNightMode) {
                    webView.loadUrl("javascript:nightMode()")
                } else {
                    webView.loadUrl("javascript:daylightMode()")
                }
            }

            // String overload. It runs the same checks in the same order as the WebResourceRequest
            // overload below. Returning true stops the WebView from loading the URL itself.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // When the launch URL carries 17_redirect_out=1, every navigation is handed to an
                // external ACTION_VIEW handler. Any other value, or no value, falls through to the
                // checks below.
                if (urlMap.containsKey("17_redirect_out")) {
                    if (urlMap["17_redirect_out"] == "1") {
                        val intent = Intent(Intent.ACTION_VIEW).setData(Uri.parse(url))
                        startActivity(intent)
                        return true
                    }
                }
                // Schedules a finish with RESULT_OK 500 ms later but does not return. The
                // navigation therefore still goes on to deep-link matching meanwhile.
                if (url.contains("myCourseProfile")) {
                    val handler = Handler(Looper.getMainLooper())
                    handler.postDelayed({
                        setResult(Activity.RESULT_OK)
                        finish()
                    }, 500)
                }
                if (url.contains("t=login") && this@YQNewcomerWebViewActivity.url?.contains("/qbweb/whole/") == true) {
                    EventBusHelper.getInstance().postLogin(adId, source, this@YQNewcomerWebViewActivity.url)
                    EventBusHelper.getInstance().post(YQLoginBackBean(72))
                }
                if (url.contains("t=newcomerAnimation&day=")) {
                    // Takes the text after the last '='. For "...t=newcomerAnimation&day=2" that
                    // is "2", which plays the second-day animation. "day=3" gives "3", which
                    // matches neither case and falls through to deep-link matching.
                    val day = url.substring(url.lastIndexOf("=") + 1)
                    if (TextUtils.equals(day, "1")) {
                        playAnimation(true)
                        return true
                    } else if (TextUtils.equals(day, "2")) {
                        playAnimation(false)
                        return true
                    }
                }
                // Anything not consumed above is decided by the deep-link helper's match result.
                return deepLink.matchDeepLink(url)
            }

            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                if (urlMap.containsKey("17_redirect_out")) {
                    if (urlMap["17_redirect_out"] == "1") {
                        val intent = Intent(Intent.ACTION_VIEW).setData(request.url)
                        startActivity(intent)
                        return true
                    }
                }
                var requestUrl = ""
                // Below Lollipop requestUrl stays empty. Only the redirect-out check can then act,
                // and matchDeepLink receives "".
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    requestUrl = request.url.toString()
                }
                if (!TextUtils.isEmpty(requestUrl) && requestUrl.contains("myCourseProfile")) {
                    val handler = Handler(Looper.getMainLooper())
                    handler.postDelayed({
                        setResult(Activity.RESULT_OK)
                        finish()
                    }, 500)
                }
                // Here url resolves to the activity's launch URL, because this overload has no
                // parameter of that name.
                if (requestUrl.contains("t=login") && url?.contains("/qbweb/whole/") == true) {
                    EventBusHelper.getInstance().postLogin(adId, source, url)
                    EventBusHelper.getInstance().post(YQLoginBackBean(72))
                }
                if (requestUrl.contains("t=newcomerAnimation&day=")) {
                    val day = requestUrl.substring(requestUrl.lastIndexOf("=") + 1)
                    if (TextUtils.equals(day, "1")) {
                        playAnimation(true)
                        return true
                    } else if (TextUtils.equals(day, "2")) {
                        playAnimation(false)
                        return true
                    }
                }
                return deepLink.matchDeepLink(requestUrl)
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            // Acts as a bridge from the page's prompt(message, defaultValue) calls. The ad
            // deep-link handler gets first chance at each message. The named messages below are
            // handled only if it declines.
            override fun onJsPrompt(view: WebView, url: String, message: String, defaultValue: String, result: JsPromptResult): Boolean {
                if (!handleAdPrompt(message, defaultValue, forwardTag, adId)) {
                    try {
                        if (message == "user_info") {
                            val pageHost = Uri.parse(url).host
                            // User info is injected only when the prompting page's host equals the
                            // launch URL's host. The null check keeps two null hosts, such as an
                            // unparsable or empty URL, from counting as a match.
                            if (pageHost != null && pageHost == Uri.parse(this@YQNewcomerWebViewActivity.url ?: "").host) {
                                injectUserInfo()
                            }
                        } else if (message == "close" || message == "back") {
                            finish()
                        } else if (message == "wxapplet") {
                            launchMiniProgram(defaultValue)
                        } else if (message == "close_page") {
                            finish()
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
                // Cancelling and returning true means no dialog is ever shown, and the page's
                // prompt() call returns null.
                result.cancel()
                return true
            }
        }
        loadPage()
    }

    /**
     * Builds a new deep-link helper for each prompt rather than reusing deepLink. A true result
     * means the message was consumed.
     */
    private fun handleAdPrompt(message: String, defaultValue: String, forwardTag: String, adId: Int): Boolean {
        val yqAd = YQAd(adId, Int.MAX_VALUE)
        val yqAdsDeepLinkActivity = YQAdsDeepLinkActivity(this, forwardTag, yqAd)
        return yqAdsDeepLinkActivity.handleDeepLink(message, defaultValue)
    }

    /**
     * Reads the encrypted user_info entry from the USER preferences and decrypts it. It then
     * parses it as JSON so that only a valid object, re-serialized, reaches the page's
     * set_user_info function. A missing entry or a null decrypt result returns without calling the
     * page.
     */
    private fun injectUserInfo() {
        try {
            val userSharedPrefs = AppConfig.getInstance().context.getSharedPreferences("USER", Context.MODE_PRIVATE)
            var info = userSharedPrefs.getString("user_info", null)
            info = if (info != null) AesDecryptor.decrypt(info) else info
            if (info == null) return
            val j = JSONObject(info)
            // escape for the single-quoted JavaScript string literal
            val escaped = j.toString().replace("\\", "\\\\").replace("'", "\\'")
            webView.loadUrl("javascript:set_user_info('$escaped')")
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    /**
     * Shows the overlay with either the first-day or second-day Lottie view. The update listener
     * hides the view and the overlay once animatedFraction reaches exactly 1.
     */
    private fun playAnimation(isShowFirstDay: Boolean) {
        findViewById<View>(R.id.layout_animation).visibility = View.VISIBLE
        if (isShowFirstDay) {
            findViewById<LottieAnimationView>(R.id.animation_first_day).visibility = View.VISIBLE
            findViewById<LottieAnimationView>(R.id.animation_second_day).visibility = View.GONE
            findViewById<LottieAnimationView>(R.id.animation_first_day).playAnimation()
            findViewById<LottieAnimationView>(R.id.animation_first_day).addAnimatorUpdateListener { animation ->
                if (animation.animatedFraction == 1f) {
                    findViewById<LottieAnimationView>(R.id.animation_first_day).visibility = View.GONE
                    findViewById<View>(R.id.layout_animation).visibility = View.GONE
                }
            }
        } else {
            findViewById<LottieAnimationView>(R.id.animation_first_day).visibility = View.GONE
            findViewById<LottieAnimationView>(R.id.animation_second_day).visibility = View.VISIBLE
            findViewById<LottieAnimationView>(R.id.animation_second_day).playAnimation()
            findViewById<LottieAnimationView>(R.id.animation_second_day).addAnimatorUpdateListener { animation ->
                if (animation.animatedFraction == 1f) {
                    findViewById<LottieAnimationView>(R.id.animation_second_day).visibility = View.GONE
                    findViewById<View>(R.id.layout_animation).visibility = View.GONE
                }
            }
        }
    }


    /**
     * Steps back through the WebView history first. Only when there is no history left does it
     * destroy the WebView and leave, either to the home screen or by finishing with RESULT_OK.
     */
    override fun onBackPressed() {
        if (::webView.isInitialized && webView.canGoBack()) {
            webView.goBack()
            return
        }
        if (::webView.isInitialized) {
            webView.destroy()
        }
        if (forwardTag == "YQNewcomerWebViewActivityJOIN_WECHAT") {
            // NEW_TASK together with CLEAR_TASK removes the current task's activities, so home
            // becomes the root. The tag is passed along to home.
            ARouter.getInstance().build("/homeactivity/home")
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .withString("INTENT_FORWARD_TAG", forwardTag)
                    .navigation()
        } else {
            setResult(Activity.RESULT_OK)
            finish()
        }
        super.onBackPressed()
    }

    /**
     * When offline, shows the failure view, whose click calls loadPage again, so the user can
     * retry until a connection exists. url!! throws if the launch intent had no URL extra.
     */
    private fun loadPage() {
        if (!NetworkUtils.isConnected()) {
            findViewById<View>(R.id.view_fail).visibility = View.VISIBLE
            findViewById<View>(R.id.webview).visibility = View.GONE
            findViewById<View>(R.id.view_fail).setOnClickListener { loadPage() }
        } else {
            findViewById<View>(R.id.view_fail).visibility = View.GONE
            findViewById<View>(R.id.webview).visibility = View.VISIBLE
            var loadUrl = url!!
            if (urlMap.containsKey("17_add_token")) {
                if (urlMap["17_add_token"] == "1") {
                    loadUrl = UrlBuilder.getInstance().appendToken(loadUrl)
                }
            }
            // Common parameters are always appended after the optional token, using source and the
            // inherited isPrivacyAgreed flag.
            loadUrl = UrlBuilder.getInstance().appendCommonParams(loadUrl, source, isPrivacyAgreed)
            webView.loadUrl(loadUrl)
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Runs each time the activity returns from being stopped, for example after coming back
        // from WeChat, so the page can re-run its checkJoin function.
        webView.loadUrl("javascript:checkJoin()")
    }

    //拉起小程序
    private fun launchMiniProgram(defaultValue: String) {
        // defaultValue must be JSON. Its "id" becomes the mini program user name, and a non-empty
        // "url" becomes the path with user params appended. An empty "url" leaves the path unset.
        // Any exception, including bad JSON, is only printed.
        try {
            val jsonObject = JSONObject(defaultValue)
            val miniId = jsonObject.optString("id")
            val wxAppId = "YOUR_WECHAT_APP_ID"
            val wxApi = WXAPIFactory.createWXAPI(this, wxAppId)
            val req = WXLaunchMiniProgram.Req()
            req.userName = miniId
            val path = jsonObject.optString("url")
            if (!TextUtils.isEmpty(path)) {
                req.path = path + StringUtils.getInstance().getUserParams()
            }
            req.miniprogramType = 0// 可选打开 开发版，体验版和正式版
            wxApi.sendReq(req)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
