/*
 * Shows a pager of learning cards in which each page fetches its material by id and renders it in
 * an embedded WebView from a bundled HTML asset. Binding a row fills the header texts, then
 * loadTestSiteDetail requests the material; on success bindWebView configures the WebView and
 * loads the page, and once loading finishes PageLoadWebViewClient hands the material JSON to the
 * page's init function. The page talks back through JavaScript prompt calls, which the chrome
 * client from createWebChromeClient turns into feedback submission, feedback screens, live course
 * links, exposure reports and image previews. Scroll progress is written into the material's
 * viewPercent, and an optional MaterialProgressCallback is told when each material arrives.
 */
package com.zalravia.homeactivity.learncard

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JsPromptResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.luck.picture.lib.tools.ToastUtils
import com.zalravia.R
import com.zalravia.base.YQAdsDeepLinkActivity
import com.zalravia.base.dialog.YQImgViewPageDialog
import com.zalravia.base.utils.LogUtils.LogUtils2
import com.zalravia.base.utils.NetworkUtils
import com.zalravia.base.view.YQNestedWebView
import com.zalravia.extensible.request.ApiException
import com.zalravia.logicprocessor.model.learncard.YQCardTestSiteBean
import com.zalravia.logicprocessor.model.mission.YQMapLevelDataSource
import com.zalravia.logicprocessor.model.mission.YQMaterial
import com.zalravia.logicprocessor.model.user.YQUserRepository
import com.zalravia.logicprocessor.model.utils.YQGsonUtils
import org.json.JSONObject

class YQLibraryCardDetailPagerAdapterB(var activity: YQLibraryCardDetailPlanBActivity, var cardList: List<YQCardTestSiteBean>) :
    RecyclerView.Adapter<YQLibraryCardDetailPagerAdapterB.ViewHolder>() {
    /**
     * Holds the mapped score (5, 3 or 0) last passed to loadMaterial by a "feedback" message; it
     * is never read back in this class.
     */
    var pageIndex: Int = 0
    private val inflater: LayoutInflater = LayoutInflater.from(activity)
    /**
     * May stay unset: loadTestSiteDetail checks isInitialized first, so without a callback the
     * notification is simply skipped.
     */
    lateinit var callBack: MaterialProgressCallback

    /**
     * The hot icon shows only when both this flag and item.isHot are true. Changing the flag
     * affects only rows bound afterwards.
     */
    var hotVisible = false
    companion object {
        /**
         * Created once per bind with that material's JSON. It injects the data into the page after
         * load and sends every link the page tries to open to an external app.
         */
        class PageLoadWebViewClient(
            private val webView: YQNestedWebView,
            private val json: JSONObject,
            private val text: String,
            private val adapter: YQLibraryCardDetailPagerAdapterB
        ) : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                // Resets the scroll, because a recycled WebView can keep the offset from the card
                // it showed before.
                webView.scrollTo(0, 0)
                // Runs only after the page has finished loading, so the page's init function
                // exists. It passes the JSON object literal as the first argument and the text, in
                // single quotes, as the second.
                webView.loadUrl("javascript:init(" + json.toString() + ", '" + text + "')")
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // Hands the URL to any app that can view it. Because the method returns true
                // below, the WebView itself never navigates away from the card page.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                intent.component = null
                try {
                    adapter.activity.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    // If no app can open the link, the failure is only logged and the tap has no
                    // visible effect.
                    e.printStackTrace()
                }

                return true
            }
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var levelView: TextView = view.findViewById(R.id.tv_level_name)
        var nameView: TextView = view.findViewById(R.id.tv_card_name)
        var hotIcon: ImageView = view.findViewById(R.id.iv_hot)
        var webView: YQNestedWebView = view.findViewById(R.id.card_web_view)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            inflater.inflate(
                R.layout.item_library_card_detail_plan_b,
                parent,
                false
            )
        )
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = cardList[position]
        holder.levelView.text = item.levelName
        holder.nameView.text = item.name
        // Uses GONE rather than INVISIBLE, so hidden rows take no space for the icon.
        holder.hotIcon.visibility = if (item.isHot && hotVisible) View.VISIBLE else View.GONE

        loadTestSiteDetail(holder, item, position)
    }

    /**
     * Returns a chrome client bound to one material. The page sends commands as prompt(message,
     * json): message selects the action and defaultValue carries the JSON arguments.
     */
    fun createWebChromeClient(material: YQMaterial): WebChromeClient {
        val client = object : WebChromeClient() {
            private var customViewCallback: CustomViewCallback? = null
            // Score kept from the last "feedback" message for a later "moreSuggest". It starts at
            // 0 and each bind creates a new client, so it resets for every card bound.
            private var index = 0
            override fun onShowCustomView(view: View, callback: CustomViewCallback) {}

            override fun onHideCustomView() {}

            override fun onJsPrompt(
                view: WebView,
                url: String,
                message: String,
                defaultValue: String,
                result: JsPromptResult
            )
                : Boolean {
                try {
                    // A defaultValue that is not valid JSON throws here and is caught below, so
                    // the prompt is still cancelled.
                    val json = JSONObject(defaultValue)
                    LogUtils2.logError("$message==$json")
                    if (!NetworkUtils.isNetworkConnected()) {
                        ToastUtils.s(activity, activity.resources.getString(R.string.no_network_message))
                    } else {
                        // A tap that arrives too soon after the previous one cancels the prompt
                        // without running any action.
                        if (activity.checkFastClick()) {
                            result.cancel()
                            return true
                        }
                        when (message) {
                            "moreSuggest" -> {
                                openFeedback(index, material)
                            }
                            "exam" -> {
                                val code = json.optInt("code")
                                val title = json.optString("title")
                            }
                            "feedback" -> {
                                index = json.optInt("index")
                                // Maps the page's choice to a score: index 1 gives 5, index 2
                                // gives 3, and anything else, including a missing key read as 0,
                                // gives 0.
                                index = if (index == 1) {
                                    5
                                } else if (index == 2) {
                                    3
                                } else {
                                    0
                                }
                                loadMaterial(index, material)
                            }
                            "live" -> {
                                if (material != null) {
                                    val eventID = material.id
                                    val code = json.optString("code")
                                    // A "comingsoon" code shows a notice instead of asking the
                                    // view model for a live URL.
                                    if (code == "comingsoon") {
                                        activity.showMessageRes(R.string.prompt, R.string.course_is_coming)
                                        result.cancel()
                                        return true
                                    }
                                    // The LiveData is observed with the activity as owner. Each
                                    // "live" message adds one more observer.
                                    activity.viewModel.getLiveUrl(eventID, code)
                                        .observe(activity, Observer {
                                            val title = activity.getString(R.string.live_course)
                                            openWebView(it, title)
                                        })
                                }
                            }
                            "ad" -> {
                            }
                            "FeedbackExpose" -> {
                                sendFeedbackExposure(material)
                            }
                            "image" -> {
                                val urlIm = json.optString("url")
                                val pictureUrls = ArrayList<String>()
                                pictureUrls.add(urlIm)
                                // Shows the single tapped image in a full-screen viewer with a
                                // dark backdrop.
                                YQImgViewPageDialog.newInstance()
                                    .setImageUrls(pictureUrls)
                                    .setDimAmount(0.9f)
                                    .showDirect(activity.supportFragmentManager)
                            }
                        }
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Every path ends by cancelling the prompt and returning true, so no native prompt
                // dialog appears and the page's prompt call returns null.
                result.cancel()
                return true
            }
        }
        return client
    }


    /**
     * 根据材料和分数打开反馈页面
     */
    private fun openFeedback(score: Int, material: YQMaterial?) {
        // The route opens with request code 84, so its result comes back to the activity's result
        // handling. The score is sent as INTENT_SCORE.
        if (material != null) {
            ARouter.getInstance().build("/mission/feed_back")
                .withString("CHAPTER_NAME", material.material.name)
                .withInt("MATERIAL_ID", material.material.id)
                .withInt("INTENT_VERSION", material.material.version)
                .withInt("INTENT_SCORE", score)
                .withInt("INTENT_SOURCE", 3)
                .navigation(activity, 84)
        }
    }

    private fun openWebView(url: String, title: String) {
        //广告跳转
        val adapter =
            YQAdsDeepLinkActivity(activity, "material_live_card_detail", null)
        // The deep-link handler is tried first, and the in-app web view route opens only when
        // matchDeepLink returns false.
        if (!adapter.matchDeepLink(url)) {
            ARouter.getInstance().build("/base/web_view").withString(
                "INTENT_FORWARD_TAG",
                "material_live_card_detail"
            ).withString("URL", url).withString(
                "TITLE_NAME",
                title
            ).navigation()
        }
    }

    /**
     * 收到 Js 的 FeedbackExpose 消息后，上报反馈曝光
     *
     * @param material 当前页面的材料
     */
    fun sendFeedbackExposure(material: YQMaterial) {
        // Identifies the material by id and version, the same pair used for feedback submission.
        activity.viewModel.reportFeedbackExpose(
            material.material.id,
            material.material.version,
        )
    }

    @SuppressLint("SetJavaScriptEnabled", "StringFormatInvalid")
    fun bindWebView(holder: ViewHolder, material: YQMaterial?) {
        val webView = holder.webView
        val webSettings = webView.settings
        // The settings are applied before the null check, so a holder whose material is missing is
        // still configured for later use.
        webSettings.javaScriptEnabled = true
        webSettings.defaultTextEncodingName = "UTF-8"
        webSettings.allowFileAccess = true
        webSettings.domStorageEnabled = true
        webSettings.loadWithOverviewMode = true
        webSettings.useWideViewPort = true
        //设置内置缩放控件
        webSettings.setSupportZoom(true)
        // 是否使用内置的缩放机制
        webSettings.builtInZoomControls = true
        // 是否显示缩放按钮
        webSettings.displayZoomControls = false
        if (material == null || material.material == null) {
            return
        }

        try {
            //关键代码将材料中的数据传递到网页中
            material.material.setNewMaterial(true)
            val json = YQGsonUtils.toJson(material.material)
            val jsonObject = JSONObject(json)
            val currentBase64Data = ""
            // Both clients are replaced on every bind, so a recycled WebView never reports actions
            // for the card it showed before.
            webView.webChromeClient = createWebChromeClient(material)
            webView.setWebViewClient(
                PageLoadWebViewClient(
                    webView,
                    jsonObject,
                    currentBase64Data,
                    this
                )
            )

            // Night mode loads the same asset with mode=1 in the query.
            if (activity.isNightMode) {
                webView.loadUrl("file:///android_asset/html/material-new.html?mode=1")
            } else {
                webView.loadUrl("file:///android_asset/html/material-new.html")
            }

            // Keeps viewPercent updated as the user scrolls. The delayed check below sets a
            // starting value.
            webView.setScrollPercentListener { percent ->
                material.viewPercent = percent
            }

            //如果当前的内容已经很短，则第一次进去就直接传递100
            webView.postDelayed({
                // Example: with a height of 800 px and contentHeight × scale = 2000, the ratio is
                // 0.4 and viewPercent becomes 40. With a total of 400 the ratio is 2.0, so
                // viewPercent is 100. A content height of 0 divides by float zero, giving
                // Infinity, which also gives 100.
                val totalHeight = webView.contentHeight * webView.scale
                val autoScrollPercent = webView.height / totalHeight
                if (autoScrollPercent > 1) {
                    material.viewPercent = 100
                } else {
                    material.viewPercent = (autoScrollPercent * 100).toInt()
                }

            }, 1000)

        } catch (e: Exception) {

        }
    }

    private fun loadMaterial(index: Int, material: YQMaterial?) {
        if (material == null) {
            return
        }
        // Records the score before the request, so pageIndex changes even if the submission fails.
        pageIndex = index
        activity.showLoading()
        activity.viewModel.submitFeedback(
            material.material.id,
            material.material.version,
            index
        ).observe(activity) {
            // Loading is hidden on the first emission, whatever the response contains.
            activity.hideLoading()
        }
    }

    override fun getItemCount(): Int {
        return cardList.size
    }

    private fun loadTestSiteDetail(holder: ViewHolder, bean: YQCardTestSiteBean, position: Int) {
        // Each bind starts a new detail request and shows loading. Loading is hidden when the
        // request finishes.
        activity.showLoading()
        // Each bind starts its own request, so fast paging can leave several requests in flight,
        // each hiding the loading indicator when it completes.
        val dataSource = YQUserRepository.getInstance()
        dataSource.getTestSiteDetailsData(
            bean.id,
            object : YQMapLevelDataSource.GetMaterialQueryCallback {
                override fun onMaterialQueryLoaded(materialBean: YQMaterial) {
                    activity.hideLoading()
                    // The holder may have been recycled for another position before the response
                    // arrived. In that case the WebView is left for the newer bind, while the
                    // callback below still fires for this position.
                    if (holder.adapterPosition == position) {
                        bindWebView(holder, materialBean)
                    }

                    if (this@YQLibraryCardDetailPagerAdapterB::callBack.isInitialized) {
                        callBack.onMaterialReady(materialBean, position)
                    }
                }

                override fun onDataNotAvailable(error: ApiException) {
                    // A failure only hides loading, so the WebView keeps whatever it showed
                    // before.
                    activity.hideLoading()
                }
            })
    }

    /**
     * Replaces the list and redraws every row, which rebinds each visible page and starts a new
     * detail request for each.
     */
    fun updateCardList(cardList: List<YQCardTestSiteBean>) {
        this.cardList = cardList
        notifyDataSetChanged()
    }

    /**
     * Called once per successful material load with the adapter position that requested it.
     */
    public interface MaterialProgressCallback {
        fun onMaterialReady(materialBean: YQMaterial, position: Int)
    }
}
