/*
 * Shows a list of study materials as swipeable cards of two kinds: web cards that render a
 * material in a bundled HTML page, and a next-level card that offers the next exercise.
 * getItemViewType picks the kind from whether an item has a materialExercise, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder sends each holder to its binder. A web card
 * whose content is missing fetches it from the map-level repository, extracts its plain text and
 * image count into the item, and only then loads the page. When the page finishes, it receives the
 * material JSON, the background URL from adJson and, except on the last card, the next card's
 * title. Reading progress is written back into each item's viewPercent, and the optional Listener
 * is told of loads, page completions, JS prompts and exercise clicks.
 */
package com.zalravia.map.card

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JsPromptResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.luck.picture.lib.tools.ToastUtils
import com.zalravia.R
import com.zalravia.base.utils.AppState
import com.zalravia.base.utils.NetworkUtils
import com.zalravia.base.utils.StudyDataManager
import com.zalravia.base.view.YQNestedWebView
import com.zalravia.extensible.request.ApiException
import com.zalravia.logicprocessor.model.Injection
import com.zalravia.logicprocessor.model.mission.YQMapLevelDataSource
import com.zalravia.logicprocessor.model.mission.YQMaterial
import com.zalravia.logicprocessor.model.user.YQMaterialExercise
import com.zalravia.logicprocessor.model.utils.YQGsonUtils

import org.json.JSONException
import org.json.JSONObject

/**
 * Adapter over a mutable materials list; adJson supplies the "bg_url" value passed to every page's
 * init call.
 */
class YQWebViewPager2Adapter(
    val context: Context, var materials: List<YQMaterial>,
    val adJson: JSONObject, val mapId: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Every callback is invoked through a safe call, so while this is null, events are silently
     * dropped.
     */
    var listener: Listener? = null
    private val mapLevelRepository = Injection.provideMapLevelRepository()
    /**
     * Night mode is read once at construction, so a later mode change only affects pages loaded by
     * a new adapter.
     */
    private val modeEnabled = AppState.getInstance().isNightMode

    /**
     * Binds a material card; settings and clients are reapplied on every bind because recycled
     * holders keep the WebView of a previous item.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun bindWebViewCard(holder: MyViewHolder, position: Int) {
        val material = materials[position]
        val webView = holder.webView
        val nameView = holder.nameView
        nameView.text = material.subject
        // The fire icon needs both the global hot-test flag and the item's own hot flag; otherwise
        // any icon left from a recycled item is cleared.
        val isHotTest = StudyDataManager.getInstance().isLearnCardHotTest
        if (!isHotTest || !material.isHot) {
            nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        } else {
            nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_fire_learningcard, 0)
        }
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.defaultTextEncodingName = "UTF-8"
        webSettings.allowFileAccess = true
        webSettings.domStorageEnabled = true
        webSettings.loadWithOverviewMode = true
        webSettings.useWideViewPort = true
        webSettings.setSupportZoom(true)
        webSettings.builtInZoomControls = true
        // 隐藏原生的缩放控件
        webSettings.displayZoomControls = false
        val materialRaw = material.material
        val documentContentList = materialRaw?.documentContentList
        // Content counts as missing when the material object is null or has no document content,
        // and is then fetched asynchronously.
        if (materialRaw == null || documentContentList.isNullOrEmpty()) {
            mapLevelRepository.getMaterialQuery(material, object : YQMapLevelDataSource.GetMaterialQueryCallback {
                override fun onMaterialQueryLoaded(loadedMaterial: YQMaterial) {
                    try {
                        material.material = loadedMaterial.material
                        extractMaterialText(material)
                        // The reply can arrive after this holder was recycled for another item;
                        // comparing identity with the item at the holder's current position
                        // catches that, including an unbound holder (position -1, so getOrNull
                        // gives null), and then only the item is updated and the listener
                        // informed.
                        if (materials.getOrNull(holder.bindingAdapterPosition) !== material) {
                            listener?.onMaterialLoaded(material)
                            return
                        }
                        webView.visibility = View.VISIBLE

                        // 加载材料
                        val json = JSONObject(YQGsonUtils.toJson(loadedMaterial.material))
                        // The holder's current position, not the bind-time one, decides which init
                        // variant the page receives.
                        loadMaterialPage(webView, json, holder.bindingAdapterPosition)
                        scheduleContentHeightCheck(webView, material)
                        listener?.onMaterialLoaded(material)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }

                override fun onDataNotAvailable(error: ApiException) {
                    // Same staleness check, so a failed fetch hides only the WebView still showing
                    // this item.
                    if (materials.getOrNull(holder.bindingAdapterPosition) !== material) return
                    webView.visibility = View.GONE
                }
            })
        } else {
            try {
                webView.visibility = View.VISIBLE
                // The locally cached path titles the card with the material's name, replacing the
                // subject set above; the fetched path keeps the subject.
                nameView.text = materialRaw.name

                // 加载材料
                val json = JSONObject(YQGsonUtils.toJson(materialRaw))
                loadMaterialPage(webView, json, holder.bindingAdapterPosition)
                scheduleContentHeightCheck(webView, material)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        // Scroll reports overwrite the estimate made by scheduleContentHeightCheck with the
        // percentage the user has actually scrolled.
        webView.setScrollPercentListener { percent ->
            material.viewPercent = percent
        }
    }

    /**
     * Loads the bundled material page and, once it has finished loading, hands the content to its
     * JavaScript init function.
     */
    private fun loadMaterialPage(webView: WebView, obj: JSONObject, position: Int) {
        webView.webChromeClient = createWebChromeClient()
        webView.webViewClient = object : WebViewClient() {
            // Returning true for every URL keeps the WebView from navigating away from the
            // material page.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return true
            }

            @SuppressLint("ClickableViewAccessibility")
            override fun onPageFinished(view: WebView, url: String) {
                webView.scrollTo(0, 0)
                // The last card gets a two-argument init; any other card also gets the next card's
                // title, for example with 5 items position 4 uses two arguments while position 2
                // passes materials[3].subject.
                if (materials.size - 1 == position) {
                    val bgUrl = adJson.optString("bg_url")
                    // JSONObject.quote turns the URL into an escaped, quoted JS string literal, so
                    // quotes in it cannot break the script.
                    val jsFun = "init(" + obj.toString() + ", " + JSONObject.quote(bgUrl) + ")"
                    webView.evaluateJavascript(jsFun, null)
                } else {
                    // These guards keep materials[position + 1] in range when the position is
                    // stale or -1 from an unbound holder.
                    if (position >= materials.size) {
                        return
                    }
                    if (position < 0) {
                        return
                    }
                    // 附带下一页的标题
                    val bgUrl = adJson.optString("bg_url")
                    val next = materials[position + 1]
                    val nextTitle = next.subject
                    val jsFun = "init(" + obj.toString() + ", " + JSONObject.quote(bgUrl) + ", " +
                        JSONObject.quote(nextTitle) + ")"
                    webView.evaluateJavascript(jsFun, null)
                }
                listener?.onPageFinished()
            }
        }
        // The mode=1 query parameter tells the page to render its night theme.
        if (modeEnabled) {
            val path = "file:///android_asset/html/material-new.html?mode=1"
            webView.loadUrl(path)
        } else {
            webView.loadUrl("file:///android_asset/html/material-new.html")
        }
    }

    /**
     * After 1200 ms of layout time, estimates how much of the page is visible as viewHeight /
     * (contentHeight * scale); e.g. an 800 px view over 1000 CSS px at scale 2.0 gives 0.4, stored
     * as 40, and content shorter than the view is capped at 100.
     */
    private fun scheduleContentHeightCheck(webView: YQNestedWebView, material: YQMaterial) {
        webView.postDelayed({
            val contentHeight = webView.contentHeight * webView.scale
            val height = webView.height.toFloat()
            val percent = height / contentHeight
            // A zero content height makes the float division infinite, which also lands here as
            // 100.
            if (percent > 1.0f) {
                material.viewPercent = 100
            } else {
                material.viewPercent = (100 * percent).toInt()
            }
        }, 1200)
    }

    /**
     * Builds a plain-text version of the material and counts entries that look like images,
     * storing both on the item.
     */
    private fun extractMaterialText(material: YQMaterial) {
        val buffer = StringBuilder()
        val documentContentList = material.material.documentContentList
        var imgCount = 0
        for (documentContent in documentContentList) {
            // Null element or content lists are skipped instead of failing.
            val contentElementList = documentContent.contentElementList ?: continue
            for (contentElement in contentElementList) {
                val contentRaws = contentElement.content ?: continue
                // 最后一段文本末尾补句号
                val last = contentRaws.size - 1
                for (i in contentRaws.indices) {
                    val contentRaw = contentRaws[i]
                    val text = contentRaw.text
                    if (TextUtils.isEmpty(text)) {
                        continue
                    }
                    var start = 0
                    var end = text.length - 1
                    var startCheck = false
                    // Trims characters at or below the space character from both ends without
                    // allocating, e.g. " ab " ends with start 1 and end 2, giving "ab".
                    while (start <= end) {
                        val index = if (startCheck) end else start
                        val charStarted = text[index] <= ' '
                        if (!startCheck) {
                            if (!charStarted) {
                                startCheck = true
                            } else {
                                start++
                            }
                        } else if (!charStarted) {
                            break
                        } else {
                            end--
                        }
                    }
                    // The trimmed string is used only to detect empty or image entries; the
                    // untrimmed text is what gets appended.
                    val subContent = text.subSequence(start, end + 1).toString()
                    if (TextUtils.isEmpty(subContent)) {
                        continue
                    }
                    // Entries that start like a URL or contain data/image MIME fragments are
                    // counted as images and left out of the text.
                    if (subContent.startsWith("http") || subContent.startsWith("https")
                        || subContent.contains("data:") || subContent.contains("image/")
                        || subContent.contains("/png")
                    ) {
                        // 统计图片数量
                        imgCount++
                        continue
                    }
                    buffer.append(text)
                    // A full stop is added only when the element's last piece is itself text, e.g.
                    // pieces "A" and "B" yield "AB。", while a trailing image piece adds none.
                    if (i == last && !text.endsWith("。")) {
                        buffer.append("。")
                    }
                }
            }
        }
        material.materialText = buffer.toString()
        material.materialImageCount = imgCount
    }

    /**
     * Binds the next-level card from the item's materialExercise, whose presence selected this
     * view type.
     */
    @SuppressLint("SetTextI18n")
    private fun bindNextLevelCard(holder: MyViewHolder2, position: Int) {
        val material = materials[position]
        val materialExercise = material.materialExercise
        val entranceView = holder.entranceView
        val levelNameView = holder.levelNameView
        levelNameView.text = materialExercise.targetLevel?.name
        if (materialExercise.isShowVip) {
            // 显示VIP信息
            holder.vipStatusLayout.visibility = View.VISIBLE
        } else {
            // 隐藏VIP信息
            holder.vipStatusLayout.visibility = View.GONE
        }
        // The VIP button reports clicks even while its VIP layout is hidden.
        holder.vipGoLayout.setOnClickListener { v ->
            listener?.onExerciseClick(v, materialExercise, position)
        }

        // 设置入口状态
        entranceView.text = when (materialExercise.state) {
            -1 -> {
                "即将进入上一节"
            }

            1 -> {
                "即将进入下一节"
            }

            else -> {
                "即将进入"
            }
        }

        // 练习模式
        val trainingMode = materialExercise.trainingMode
        // Practice and challenge entries are optional; a null mode hides its layout so a recycled
        // holder shows no stale entry.
        if (trainingMode == null) {
            holder.practiceLayout.visibility = View.GONE
        } else {
            holder.practiceLayout.visibility = View.VISIBLE
            holder.practiceProgressView.text =
                "共" + trainingMode.questionCount + "题，" + "已做" + trainingMode.finishedCount + "题"
            holder.practiceLayout.setOnClickListener {
                listener?.onExerciseClick(it, materialExercise, position)
            }
        }
        val stageMode = materialExercise.stageMode
        if (stageMode == null) {
            holder.challengeLayout.visibility = View.GONE
        } else {
            holder.challengeLayout.visibility = View.VISIBLE
            holder.challengeProgressView.text =
                "抽" + stageMode.questionCount + "题，" + "已得" + stageMode.gotStars + "星"
            holder.challengeLayout.setOnClickListener {
                listener?.onExerciseClick(it, materialExercise, position)
            }
        }
        // All entry points report the same exercise and position; the receiver tells them apart by
        // the clicked view.
        holder.continueLayout.setOnClickListener {
            listener?.onExerciseClick(it, materialExercise, position)
        }

        // 设置内容列表
        val targetLevel = materialExercise.targetLevel
        // The content-list label, e.g. name plus "（3张）" for three materials, is only set when a
        // target level exists.
        if (targetLevel != null) {
            val materialList = targetLevel.materialList
            val size = materialList.size
            holder.nextListView.text = targetLevel.name + "（" + size + "张）"
        }
    }

    /**
     * Lets the page talk to the app through JavaScript prompt() calls: the message and default
     * value go to the listener.
     */
    fun createWebChromeClient(): WebChromeClient {
        // 处理 prompt 事件
        return object : WebChromeClient() {
            override fun onJsPrompt(
                view: WebView,
                url: String,
                message: String,
                defaultValue: String,
                result: JsPromptResult
            ): Boolean {
                // Without a network, a toast is shown and the listener is not called; any
                // exception from the listener, including its declared JSONException, is logged.
                try {
                    if (!NetworkUtils.isNetworkAvailable()) {
                        ToastUtils.s(context, context.resources.getString(R.string.no_network_message))
                        result.cancel()
                        return true
                    }
                    listener?.onJsPrompt2(message, defaultValue)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The prompt is always cancelled and true returned, so no native dialog appears
                // and prompt() returns null to the page.
                result.cancel()
                return true
            }
        }
    }

    override fun getItemCount(): Int {
        return materials.size
    }

    /**
     * An item with no materialExercise is rendered as a web card; any other item is rendered as a
     * next-level card.
     */
    override fun getItemViewType(position: Int): Int {
        val materialExercise = materials[position].materialExercise
        return if (materialExercise == null) {
            VIEW_TYPE_WEBVIEW
        } else {
            VIEW_TYPE_NEXT_LEVEL
        }
    }

    /**
     * The casts rely on onCreateViewHolder creating the holder class that matches each view type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.itemViewType == VIEW_TYPE_WEBVIEW) {
            bindWebViewCard(holder as MyViewHolder, position)
        } else {
            bindNextLevelCard(holder as MyViewHolder2, position)
        }
    }

    /**
     * Any view type other than VIEW_TYPE_NEXT_LEVEL falls back to the web card layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == VIEW_TYPE_NEXT_LEVEL) {
            // 下一关卡信息
            val inflate = LayoutInflater.from(context)
                .inflate(R.layout.layout_study_card_next_level, parent, false)
            holder = MyViewHolder2(inflate)
        } else {
            // 材料信息
            val inflate = LayoutInflater.from(context)
                .inflate(R.layout.layout_study_card_webview, parent, false)
            holder = MyViewHolder(inflate)
        }
        return holder
    }

    /**
     * Views of a web card, looked up once per inflated layout.
     */
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val webView: YQNestedWebView = itemView.findViewById(R.id.material_web)
        val noDataLayout: View = itemView.findViewById(R.id.layout_card_no_date)
        val nameView: TextView = itemView.findViewById(R.id.tv_name)
    }

    /**
     * Views of the next-level card, looked up once per inflated layout.
     */
    class MyViewHolder2(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val entranceView: TextView = itemView.findViewById(R.id.tv_entrance)
        val levelNameView: TextView = itemView.findViewById(R.id.tv_level_name)
        val vipStatusLayout: View = itemView.findViewById(R.id.rl_vip_status)
        val vipGoLayout: View = itemView.findViewById(R.id.ll_vip_go)
        val continueLayout: View = itemView.findViewById(R.id.layout_continue)
        val nextListView: TextView = itemView.findViewById(R.id.tv_next_list)
        val practiceLayout: View = itemView.findViewById(R.id.layout_practice)
        val practiceProgressView: TextView = itemView.findViewById(R.id.tv_practice_progress)
        val challengeLayout: View = itemView.findViewById(R.id.layout_challenge)
        val challengeProgressView: TextView = itemView.findViewById(R.id.tv_challenge_progress)
    }

    /**
     * Callbacks to the host screen.
     */
    interface Listener {
        /**
         * 材料加载完成
         */
        fun onMaterialLoaded(material: YQMaterial)

        /**
         * 页面加载
         */
        fun onPageFinished()

        /**
         * js prompt 事件
         *
         * @param message     json message data
         * @param defaultText 默认的字符串
         */
        @Throws(JSONException::class)
        fun onJsPrompt2(message: String, defaultText: String)

        /**
         * 下一关卡卡片上的入口点击
         */
        fun onExerciseClick(view: View, exercise: YQMaterialExercise, position: Int)
    }

    /**
     * View type ids returned by getItemViewType and checked when creating and binding holders.
     */
    companion object {
        const val VIEW_TYPE_WEBVIEW = 1
        const val VIEW_TYPE_NEXT_LEVEL = 2
    }

}
