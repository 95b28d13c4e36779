/*
 * Shows a bottom-anchored share sheet that renders a report image off-screen and sends it to a
 * community post, a WeChat chat or timeline, or Weibo. A click passes a rapid-click check, then a
 * permission gate, then loadShareContent. That step inflates a layout chosen by fromType, waits
 * for Glide to deliver the avatar, snapshots the views into bitmaps and returns the stitched
 * result through BitmapCallback. The host must set the lateinit views scrollView, listView and
 * footView before an exam-type image is built. The community path writes the image on a worker
 * thread, then returns to the UI thread to cache it and open the post route.
 */
package com.zalravia.base.dialog

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.text.Spanned
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.luck.picture.lib.entity.LocalMedia
import com.sina.weibo.sdk.api.ImageObject
import com.sina.weibo.sdk.api.WebpageObject
import com.sina.weibo.sdk.api.WeiboMultiMessage
import com.sina.weibo.sdk.openapi.IWBAPI
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zalravia.R
import com.zalravia.account.AppContext
import com.zalravia.base.YQBaseActivity
import com.zalravia.base.model.UserSession
import com.zalravia.base.utils.AppConfig
import com.zalravia.base.utils.ClickThrottle
import com.zalravia.base.utils.ImageUtils
import com.zalravia.base.utils.PreferenceHelper
import com.zalravia.base.utils.ScreenUtils2
import com.zalravia.base.utils.SdkInitializer
import com.zalravia.base.utils.StringUtils
import com.zalravia.base.utils.ThemeViewHelper
import com.zalravia.base.utils.TimeUtils
import com.zalravia.base.utils.permission.PermissionManager
import com.zalravia.base.utils.permission.PermissionRequest
import com.zalravia.base.view.CircleCropTransform
import com.zalravia.extensible.request.ApiException
import com.zalravia.logicprocessor.model.Injection
import com.zalravia.logicprocessor.model.YQResponseCallback
import com.zalravia.logicprocessor.model.utils.YQGsonUtils
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

class YQShareCommunityDialog : YQBaseDialogFragment(), View.OnClickListener {
    /**
     * Set only in initData and read by every builder. It defaults to "EXAM_RESULT_B" when the key
     * is absent. It stays null if the dialog has no arguments, and then loadShareContent matches
     * no branch.
     */
    private var fromType: String? = null
    /**
     * Read only by the weekly image, through the amount_day format argument.
     */
    private var studyDay = 0
    private var weeklyRange = ""
    private var thisWeekQuestionCount = ""
    private var thisWeekDuration = ""
    /**
     * Shown in the exam header; the INTENT_SCORE layout hides it.
     */
    private var examName = ""
    /**
     * Written in onClick just before checkAndShare. It is read later in onGranted to choose the
     * WeChat scene, and it is sent to userShare. A click on the community button leaves the
     * previous value in place.
     */
    var shareType = ""
    /**
     * Read once at construction. Call refreshWeiboApi if AppConfig creates the client later.
     */
    private var weiboApi: IWBAPI? = AppConfig.getInstance().wbApi
    /**
     * Optional. When it is set, a user with no phone gets onLoginRequired instead of the
     * save-and-post flow.
     */
    var shareListener: LoginRequiredCallback? = null
    /**
     * Optional despite lateinit, because onDismiss checks isInitialized before calling it.
     */
    lateinit var dismissCallBack: DismissCallBack

    /**
     * Applies the no-frame translucent style at construction. onCreate repeats the same call after
     * the base class has run.
     */
    init {
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent)
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_share_community
    }

    /**
     * Anchors the sheet to the bottom without going full screen. All four share buttons route to
     * onClick on this fragment.
     */
    override fun bindView(holder: ViewHolder?, fragment: YQBaseDialogFragment?) {
        setGravityBottom(true)
        setFullScreen(false)
        holder?.setOnClickListener(R.id.layout_square, this)
        holder?.setOnClickListener(R.id.layout_wechat_new, this)
        holder?.setOnClickListener(R.id.layout_chat_zone_new, this)
        holder?.setOnClickListener(R.id.layout_sina_new, this)
    }

    /**
     * Missing string keys fall back to "". A missing "INTENE_STUDY_DAY" gives 0 from getInt. The
     * key spellings must match exactly what the caller puts in the bundle.
     */
    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        if (arguments != null) {
            fromType = arguments?.getString("FROM_TYPE", "EXAM_RESULT_B") ?: "EXAM_RESULT_B"
            weeklyRange = arguments?.getString("INTENE_WEEKLY_RANGE", "")?:""
            studyDay = arguments?.getInt("INTENE_STUDY_DAY")?:0
            thisWeekQuestionCount = arguments?.getString("INTENE_THIS_WEEK_QUESTION_COUNT", "")?:""
            thisWeekDuration = arguments?.getString("INTENE_THIS_WEEK_DURATION", "")?:""
            examName = arguments?.getString("INTENT_EXAM_NAME", "")?:""
        }
    }

    /**
     * Dispatches asynchronously. The callback fires only after Glide returns the avatar. A
     * fromType outside these four values produces no callback, so the share or save never
     * proceeds.
     */
    fun loadShareContent(callBack: BitmapCallback) {
        when (fromType) {
            "EXAM_RESULT_A", "EXAM_RESULT_B", "INTENT_SCORE" -> loadExamHeaderImage(callBack)
            "MISSION_WEEKLY" -> loadWeeklyImage(callBack)
        }
    }

    /**
     * Host-supplied. It is used for EXAM_RESULT_B and INTENT_SCORE. Reading it before assignment
     * throws UninitializedPropertyAccessException.
     */
    lateinit var scrollView: ScrollView
    /**
     * Host-supplied and used only for EXAM_RESULT_A. It must already be laid out, because its
     * width sizes the captured bitmap.
     */
    lateinit var listView: ListView
    /**
     * Hidden during the EXAM_RESULT_A capture and made visible again in mergeBitmaps.
     */
    lateinit var footView: View
    /**
     * Assigned inside the INTENT_SCORE branch itself. mergeBitmaps restores its visibility only
     * when it has been set.
     */
    lateinit var scoreBottomView: View

    /**
     * Builds a three-part image: a header rendered here, a body taken from the host's views, and a
     * footer. EXAM_RESULT_A and INTENT_SCORE share the plan-A header, and every other type gets
     * plan B. The header is inflated with no parent and is never attached, so it can only be
     * rendered through explicit measure and layout.
     */
    private fun loadExamHeaderImage(callBack: BitmapCallback) {
        var screenBitmap: Bitmap? = null
        val examHeaderView =
                if (fromType == "EXAM_RESULT_A" || fromType == "INTENT_SCORE") LayoutInflater.from(activity)
                        .inflate(R.layout.layout_exam_result_plan_a_header, null)
                else LayoutInflater.from(activity).inflate(R.layout.layout_exam_result_plan_b_header, null)


        val examScrollView = examHeaderView.findViewById<ScrollView>(R.id.sc_exam_header)
        val headImg = examHeaderView.findViewById<ImageView>(com.alsavik.questionbank.R.id.my_photo)
        val nickName = examHeaderView.findViewById<TextView>(R.id.nick_name)
        val tvName = examHeaderView.findViewById<TextView>(R.id.exam_name)
        val tvReportName = examHeaderView.findViewById<TextView>(R.id.assessment_report)
        val viewHelper = examHeaderView.findViewById<View>(R.id.view_helper)
        // The score variant drops the exam name and shows its own bottom block in the header.
        if (fromType == "INTENT_SCORE") {
            tvName.visibility = View.GONE
            examHeaderView.findViewById<View>(R.id.score_result_bottom).visibility = View.VISIBLE
        }
        tvName.text = examName
        nickName.text = UserSession.getInstance().username
        // Forces the helper view to screen width. Under the unspecified measure in
        // captureScrollView, this is what makes the header span the screen.
        val params0 = viewHelper.layoutParams
        params0.width = ScreenUtils2.getInstance().screenWidth
        viewHelper.layoutParams = params0
        // Uses app_name once AppContext is ready, and app_name_splash before that.
        tvReportName.text = (if (AppContext.getInstance().isReady) getString(R.string.app_name) else getString(R.string.app_name_splash)) + getString(R.string.assessment_report)
        val requestOptions = RequestOptions()
                .placeholder(R.drawable.head_big)
                .error(R.drawable.head_big)
                .diskCacheStrategy(DiskCacheStrategy.ALL) //使用diskCacheStrategy()方法设置缓存策略
                .transform(CircleCropTransform())
        // Glide accepts either model. Without a photo URL, the drawable resource id is loaded
        // instead.
        val photoIcon: Any = if (TextUtils.isEmpty(UserSession.getInstance().photoUrl)) R.drawable.head_big else UserSession.getInstance().photoUrl
        Glide.with(AppConfig.getInstance().context)
                .asBitmap()
                .load(photoIcon)
                .apply(requestOptions)
                .into(object : SimpleTarget<Bitmap>() {
                    // The snapshot is taken only after the avatar request has finished, so the
                    // shared image includes the avatar or its fallback.
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        headImg.setImageBitmap(resource)
                        buildShareImage()
                    }

                    // Receives the configured error drawable (head_big here), or null. The capture
                    // still runs, so the share is not blocked by a failed avatar.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        headImg.setImageDrawable(errorDrawable)
                        buildShareImage()
                    }

                    // The host's views are changed for capture before they are snapshotted. Only
                    // footView and scoreBottomView are restored afterwards, in mergeBitmaps. The
                    // visibility and height changes made for EXAM_RESULT_B stay in place.
                    private fun buildShareImage() {
                        val topBitmap = captureScrollView(examScrollView)
                        var bottomBitmap: Bitmap?
                        val layoutParams: ViewGroup.LayoutParams
                        // Plan A takes its body from the list adapter's items, not from a scroll
                        // view snapshot.
                        if (fromType == "EXAM_RESULT_A") {
                            footView.visibility = View.GONE
                            bottomBitmap = captureListItems()
                        } else if (fromType == "EXAM_RESULT_B") {
                            // Plan B hides the comment and loading rows and turns exam_top into a
                            // 20dp spacer, then captures the whole scroll content.
                            val llComment = scrollView.findViewById<LinearLayout>(R.id.ll_comment)
                            val llLoading = scrollView.findViewById<LinearLayout>(R.id.ll_more_loading)

                            val topView = scrollView.findViewById<View>(R.id.exam_top)

                            llComment.visibility = View.GONE
                            llLoading.visibility = View.GONE
                            topView.visibility = View.VISIBLE
                            val params0 = topView.layoutParams
                            params0.height = AppConfig.getInstance().dpToPxApply(20f)
                            topView.layoutParams = params0
                            bottomBitmap = captureScrollView(scrollView)
                        } else {
                            // For INTENT_SCORE, widens share_linear to screen width and hides
                            // bottom_view before the capture.
                            val llReport = scrollView.findViewById<LinearLayout>(R.id.share_linear)
                            val params0 = llReport.layoutParams
                            params0.width = ScreenUtils2.getInstance().screenWidth
                            llReport.layoutParams = params0
                            scoreBottomView = scrollView.findViewById(R.id.bottom_view)
                            scoreBottomView.visibility = View.GONE
                            bottomBitmap = captureScrollView(scrollView)
                        }
                        // The score share gets its own footer layout, and both exam plans use the
                        // plan-B footer. Like the header, it is rendered unattached.
                        val footLayout = if (fromType == "INTENT_SCORE") LayoutInflater.from(activity).inflate(R.layout.layout_score_share_foot, null)
                        else LayoutInflater.from(activity).inflate(R.layout.layout_exam_result_plan_b_foot, null)

                        val footScrollView = footLayout.findViewById<ScrollView>(R.id.sc_foot)

                        val viewFoot = footLayout.findViewById<View>(R.id.view_foot)
                        layoutParams = viewFoot.layoutParams
                        layoutParams.width = ScreenUtils2.getInstance().screenWidth
                        viewFoot.layoutParams = layoutParams
                        val tvName = footLayout.findViewById<TextView>(R.id.tv_foot_name)
                        // Footer label: a fixed prefix, then the same app name choice as the
                        // report title, then "App".
                        tvName.text = "下载" + (if (AppContext.getInstance().isReady) getString(R.string.app_name) else getString(R.string.app_name_splash)) + "App"
                        val footBitmap = captureScrollView(footScrollView)
                        // Yields null if any of the three parts failed to render, and the callback
                        // then receives null.
                        screenBitmap = mergeBitmaps(topBitmap, bottomBitmap, footBitmap)
                        callBack.onBitmapReady(screenBitmap)
                    }
                })
    }

    /**
     * Measures with no constraints, lays the view out at that size, and renders it onto a white
     * background through snapshotView.
     */
    private fun captureListView(view: ListView): Bitmap? {
        val w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(w, h)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        return snapshotView(view)
    }

    /**
     * An UNSPECIFIED measure lets the scroll content take its full natural height instead of being
     * clipped to a viewport. The layout then fixes that size before the draw.
     */
    private fun captureScrollView(view: ScrollView): Bitmap? {
        val w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(w, h)
        view.buildDrawingCache()
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        return snapshotScrollView(view)
    }

    /**
     * Produces a single-part image: the weekly layout filled with the week range, the three stats
     * and the avatar. The callback fires from Glide's success callback.
     */
    private fun loadWeeklyImage(callBack: BitmapCallback) {
        var weeklyView = LayoutInflater.from(activity).inflate(R.layout.layout_study_weekly_share, null)
        // This local shadows the scrollView field. The weekly capture uses only this inflated
        // view.
        val scrollView = weeklyView.findViewById<ScrollView>(R.id.sc_weekly)
        val cl = weeklyView.findViewById<LinearLayout>(R.id.cl_weekly)
        val headImg = weeklyView.findViewById<ImageView>(com.alsavik.questionbank.R.id.my_photo)
        val nickName = weeklyView.findViewById<TextView>(R.id.nick_name)
        val params0 = cl.layoutParams
        params0.width = ScreenUtils2.getInstance().screenWidth
        cl.layoutParams = params0

        nickName.text = UserSession.getInstance().username
        val requestOptions = RequestOptions()
                .placeholder(R.drawable.head_big)
                .error(R.drawable.head_big)
                .diskCacheStrategy(DiskCacheStrategy.ALL) //使用diskCacheStrategy()方法设置缓存策略
                .transform(CircleCropTransform())
        val tvDuration = weeklyView.findViewById<TextView>(R.id.tv_week_range)
        tvDuration.text = weeklyRange
        val tvStudyDay = weeklyView.findViewById<TextView>(R.id.tv_study_day)
        val tvQuestion = weeklyView.findViewById<TextView>(R.id.tv_brush_question)
        val tvLesson = weeklyView.findViewById<TextView>(R.id.tv_attended_lectures)
        // The final argument is how many trailing characters keep normal size. Everything before
        // them is enlarged and bolded by 2.58.
        tvStudyDay.text = buildSpannedText(getString(R.string.amount_day, studyDay), 2.58f, 1)
        tvQuestion.text = buildSpannedText(getString(R.string.study_question_count, thisWeekQuestionCount), 2.58f, 1)
        tvLesson.text = buildSpannedText(getString(R.string.study_minue, thisWeekDuration.toString()), 2.58f, 2)
        val photoIcon: Any = if (TextUtils.isEmpty(UserSession.getInstance().photoUrl)) R.drawable.head_big else UserSession.getInstance().photoUrl
        Glide.with(AppConfig.getInstance().context)
                .asBitmap()
                .load(photoIcon)
                .apply(requestOptions)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        headImg.setImageBitmap(resource)
                        val topBitmap = captureScrollView(scrollView)
                        callBack.onBitmapReady(topBitmap)
                    }
                })
    }

    /**
     * Spans the range [0, txt.length - endPos). For example, a 4-character text with endPos 1
     * styles characters 0 to 2 and leaves the last one plain. endPos must not exceed txt.length.
     */
    fun buildSpannedText(txt: String, proportion: Float, endPos: Int): Spanned {
        return StringUtils.getInstance().sizeBoldSpan(activity, txt, 0, txt.length - endPos, proportion)
    }

    interface BitmapCallback {
        fun onBitmapReady(bitmap: Bitmap?)
    }

    /**
     * Stacks the three parts vertically on a screen-wide ARGB canvas. For example, heights 400,
     * 1200 and 300 give a 1900-pixel bitmap, with the middle part drawn at y=400 and the bottom
     * part at y=1600. A narrower part leaves the rest of its band transparent, and a wider part is
     * clipped.
     */
    private fun mergeBitmaps(top: Bitmap?, middle: Bitmap?, bottom: Bitmap?): Bitmap? {
        if (top == null || middle == null || bottom == null) return null
        val totalHeight = top.height + middle.height + bottom.height
        val width = ScreenUtils2.getInstance().screenWidth
        val merged = Bitmap.createBitmap(width, totalHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(merged)
        canvas.drawBitmap(top, 0f, 0f, null)
        canvas.drawBitmap(middle, 0f, top.height.toFloat(), null)
        canvas.drawBitmap(bottom, 0f, top.height.toFloat() + middle.height, null)
        // Undoes the hiding done before capture. The isInitialized checks cover the types that
        // never assign these views.
        if (::footView.isInitialized) {
            footView.visibility = View.VISIBLE
        }
        if (::scoreBottomView.isInitialized) {
            scoreBottomView.visibility = View.VISIBLE
        }
        return merged
    }

    protected fun getWeChatAppId(): String? {
        return ThemeViewHelper.getInstance().weChatAppId
    }

    /**
     * Creates a fresh API handle on every share. If WeChat is not installed, the user gets a toast
     * and nothing is built. The try covers only the synchronous calls, not the later callback.
     */
    private fun shareToWeChat(scene: Int) {
        val api: IWXAPI = WXAPIFactory.createWXAPI(activity, getWeChatAppId())
        if (!api.isWXAppInstalled) {
            (activity as YQBaseActivity).showToast(R.string.please_install_wechat)
            return
        }
        try {
            api.registerApp(getWeChatAppId())
            loadShareContent(object : BitmapCallback {
                override fun onBitmapReady(bitmap: Bitmap?) {
                    val imgObj = WXImageObject(bitmap)
                    val msg = WXMediaMessage(imgObj)
                    // Fixes the thumbnail height at THUMB_MAX_SIZE and scales the width with
                    // integer math. For example, 1080x3240 gives 1080*320/3240 = 106 by 320. The
                    // zero-height check avoids division by zero.
                    if (bitmap != null && bitmap.height != 0) {
                        val thumbHeight = THUMB_MAX_SIZE
                        val thumbWidth = bitmap.width * thumbHeight / bitmap.height
                        val thumbBmp = Bitmap.createScaledBitmap(bitmap, thumbWidth, thumbHeight, true)
                        msg.thumbData = ImageUtils.toJpegBytes(thumbBmp, false)
                    }
                    val req = SendMessageToWX.Req()
                    req.message = msg
                    // SCENE_SESSION maps to a chat. Any other value goes to the timeline.
                    req.scene = if (scene == SCENE_SESSION) SendMessageToWX.Req.WXSceneSession else SendMessageToWX.Req.WXSceneTimeline
                    api.sendReq(req)
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * If the bitmap is null, the message is still sent, without an image. If weiboApi is null,
     * nothing is sent.
     */
    private fun shareToWeibo() {
        val mediaObject = ImageObject()
        val webpageObject = WebpageObject()
        val weiboMessage = WeiboMultiMessage()
        loadShareContent(object : BitmapCallback {
            override fun onBitmapReady(bitmap: Bitmap?) {
                bitmap?.let {
                    mediaObject.setImageData(it)
                    weiboMessage.imageObject = mediaObject
                }
                if (weiboApi != null) {
                    weiboApi?.shareMessage(activity, weiboMessage, false)
                }
            }
        })
    }

    /**
     * Renders adapter items one at a time, from index 0 to count-2, so the last adapter item is
     * left out. Each item gets listView's exact width and is measured at its natural height. For
     * example, with 4 items whose first three heights are 100, 150 and 200, the result is 450
     * tall, with tops at 0, 100 and 250. listView.width must be non-zero, or createBitmap throws.
     */
    private fun captureListItems(): Bitmap {
        val adapter = listView.adapter
        val widthSpec = View.MeasureSpec.makeMeasureSpec(listView.width, View.MeasureSpec.EXACTLY)
        val itemBitmaps = mutableListOf<Bitmap>()
        var totalHeight = 0
        for (i in 0 until adapter.count - 1) {
            val itemView = adapter.getView(i, null, listView)
            itemView.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            itemView.layout(0, 0, itemView.measuredWidth, itemView.measuredHeight)
            itemView.isDrawingCacheEnabled = true
            itemView.buildDrawingCache()
            val bitmap = itemView.drawingCache
            itemBitmaps.add(bitmap)
            totalHeight += itemView.measuredHeight
        }

        // RGB_565 has no alpha channel, so any transparent areas of an item come out opaque.
        val finalBitmap = Bitmap.createBitmap(listView.width, totalHeight, Bitmap.Config.RGB_565)
        val canvas = Canvas(finalBitmap)
        val paint = Paint()
        var top = 0f
        for (bitmap in itemBitmaps) {
            canvas.drawBitmap(bitmap, 0f, top, paint)
            top += bitmap.height.toFloat()
            // Each item's drawing cache is recycled right after it is drawn onto the combined
            // bitmap.
            bitmap.recycle()
        }
        return finalBitmap
    }

    fun refreshWeiboApi() {
        weiboApi = AppConfig.getInstance().wbApi
    }

    /**
     * Sizes the bitmap as screen width by the height of the first child. A missing child or a zero
     * height throws inside the try, which logs the error and returns null.
     */
    fun snapshotScrollView(scrollView: ScrollView?): Bitmap? {
        if (scrollView == null) {
            return null
        }
        val h: Int
        var bitmap: Bitmap? = null
        try {
            h = scrollView.getChildAt(0).height
            bitmap = Bitmap.createBitmap(ScreenUtils2.getInstance().screenWidth, h, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            scrollView.layout(0, 0, scrollView.measuredWidth, scrollView.measuredHeight)
            scrollView.draw(canvas)
        } catch (e: Exception) {
            Log.i("eeeeee", "snapshotByScrollView exception:\${e}")
            return null
        }
        return bitmap
    }

    /**
     * Paints white first so transparent regions of the view come out white. It uses v.height,
     * which is set by the layout done in captureListView.
     */
    fun snapshotView(v: View): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            bitmap = Bitmap.createBitmap(ScreenUtils2.getInstance().screenWidth, v.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            val color = ContextCompat.getColor(activity as YQBaseActivity, R.color.color_ffffff)
            canvas.drawColor(color)
            v.layout(0, 0, v.measuredWidth, v.measuredHeight)
            v.draw(canvas)
        } catch (e: Exception) {
            Log.i("eeeeee", "snapshotByScrollView exception:\${e}")
            return null
        }
        return bitmap
    }

    /**
     * A rapid click only shows a toast. The community button returns before the share report.
     * Every other id, including unknown ones, reaches userShare with the current shareType. That
     * report is sent as soon as checkAndShare returns and does not wait for the share to finish.
     */
    override fun onClick(v: View?) {
        if (ClickThrottle.isRapidClick()) {
            if (activity != null) {
                (activity as YQBaseActivity).showToast(R.string.fast_text)
            }
            return
        }
        when (v?.id) {
            R.id.layout_square -> {
                if (UserSession.getInstance().hasNoPhone() && shareListener != null) {
                    shareListener?.onLoginRequired()
                    return
                }
                requestSavePermission()
                return
            }

            R.id.layout_wechat_new -> {
                // 发送到微信
                shareType = "weixin"
                // Channel code 4 covers both WeChat targets. onGranted separates them using the
                // shareType just set.
                checkAndShare(4)
            }

            R.id.layout_chat_zone_new -> {
                // 发送到朋友圈
                shareType = "wx_timeline"
                checkAndShare(4)
            }

            R.id.layout_sina_new -> {
                // 发送到新浪微博
                shareType = "weibo"
                checkAndShare(5)
            }
        }
        Injection.provideUserRepository().userShare(shareType, object : YQResponseCallback {
            override fun onSuccess() {
            }

            override fun onFailure(error: ApiException) {
            }
        })
    }

    /**
     * Asks for write storage below Android Q and read storage from Q on, through the manager's
     * explanatory dialog. A denial does nothing. Below M the image is built directly, with no
     * runtime request.
     */
    private fun requestSavePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionManager.getInstance().requestPermissionsWithDialog(this,
                    arrayOf(if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) Manifest.permission.WRITE_EXTERNAL_STORAGE else Manifest.permission.READ_EXTERNAL_STORAGE),
                    arrayOf("PREFERENCE_EXTERNAL_SHARE_AND_SAVE_CARDS"),
                    object : PermissionRequest() {
                        override fun onAllPermissionsGranted() {
                            loadShareContent(object : BitmapCallback {
                                override fun onBitmapReady(bitmap: Bitmap?) {
                                    saveAndShareBitmap(bitmap, true)
                                }
                            })
                        }

                        override fun onPermissionDenied(permission: String) {
                        }
                    },
                    getString(R.string.allow_start_write_permission),
                    getString(R.string.permission_start_write_save))
        } else {
            loadShareContent(object : BitmapCallback {
                override fun onBitmapReady(bitmap: Bitmap?) {
                    saveAndShareBitmap(bitmap, true)
                }
            })
        }
    }

    /**
     * Hides the host's loading state first. A null bitmap stops here and leaves the dialog open.
     * Otherwise the file work moves to a new thread to keep disk IO off the UI thread.
     */
    private fun saveAndShareBitmap(bitmap: Bitmap?, saveToShare: Boolean) {
        (activity as YQBaseActivity).hideLoading()
        bitmap?.let {
            Thread { writeBitmapToFile(it) }.start()
        }
    }

    /**
     * Runs on the worker thread. It writes a JPEG at quality 100 into the app's external pictures
     * directory and also inserts the bitmap into MediaStore as a separate gallery entry. All UI
     * work is posted back through runOnUiThread.
     */
    private fun writeBitmapToFile(bitmap: Bitmap) {
        try {
            TimeUtils.getInstance().getServerTimeSeconds()
            val parentPath = Environment.getExternalStorageDirectory()
                    .toString() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera_otherSceneImage" + File.separator
            if (TextUtils.isEmpty(parentPath)) return
            // The name comes from the current time in seconds, so two saves within the same second
            // share a path. The delete below lets the newer one replace the older.
            val filePath =
                    "${activity?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)}/${TimeUtils.getInstance().formatFileTimestamp(System.currentTimeMillis() / 1000)}_otherSceneImage.jpeg"

            // If external storage is not mounted, the user gets a toast on the UI thread and
            // nothing is written.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED, ignoreCase = true)) {
                activity?.runOnUiThread { (activity as YQBaseActivity).showToast(R.string.sd_card_is_abnormal) }
                return
            }
            val file = File(filePath)
            if (file.exists()) file.delete()
            var fos: FileOutputStream? = null
            try {
                fos = FileOutputStream(file)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            try {
                fos!!.flush()
                fos.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            // Stores a second copy from the in-memory bitmap, with the file path as its title. The
            // scan broadcast then asks the media scanner to index the written file.
            MediaStore.Images.Media.insertImage(activity?.contentResolver, bitmap, file.toString(), null)
            val intent: Intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            intent.data = Uri.fromFile(file)
            activity?.sendBroadcast(intent)

            // Runs the steps below on the main thread, where the UI calls they make belong, so
            // this worker thread can end.
            activity?.runOnUiThread { try {
            // Hands the image to the community page by caching a one-item LocalMedia list as JSON
            // under "KEY_SQUARE_POSTS_CACHE_IMAGES". The route opened below is expected to read
            // that key.
            val imageSelectedList: MutableList<LocalMedia> = mutableListOf()
            val localMedia = LocalMedia()
            localMedia.setCompressed(true)
            localMedia.setCompressPath(filePath)
            imageSelectedList.add(localMedia)
            val dataJson = YQGsonUtils.toJson(imageSelectedList)
            PreferenceHelper.getInstance().putString("KEY_SQUARE_POSTS_CACHE_IMAGES", dataJson)
            (activity as YQBaseActivity).refreshPage()
            // The state-loss variant avoids an IllegalStateException if the host has already saved
            // its state by the time this posted block runs.
            dismissAllowingStateLoss()
            ARouter.getInstance().build("/flutter/base_community")
                    .withString("FROM_TYPE", "INTENT_SHARE_DIALOG")
                    .withString("TYPE", "INTENT_COMMUNITY_POST")
                    .navigation()
            } catch (e: Exception) { e.printStackTrace() } }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Lets SdkInitializer gate the channel first, and only onGranted starts a share. Code 4 goes
     * to WeChat and code 5 to Weibo. Any other code does nothing.
     */
    private fun checkAndShare(channelCode: Int) {
        SdkInitializer.checkPermission(channelCode, activity as YQBaseActivity, object : SdkInitializer.GrantListener {
            override fun onGranted() {
                when (channelCode) {
                    4 -> { // 分享到微信好友或朋友圈
                        if (shareType == "weixin")
                            shareToWeChat(SCENE_SESSION)
                        else
                            shareToWeChat(SCENE_TIMELINE)
                    }

                    5 -> { // 分享到新浪微博
                        shareToWeibo()
                    }
                }
            }
        })
    }

    /**
     * Forwards the dismissal to the host only if it registered a callback.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (::dismissCallBack.isInitialized) {
            dismissCallBack.onDismissed()
        }
    }

    /**
     * Implemented by the host to send the user to login before a community post.
     */
    interface LoginRequiredCallback {
        fun onLoginRequired()
    }

    interface DismissCallBack {
        fun onDismissed()
    }

    /**
     * The scene constants are local values that shareToWeChat maps to the SDK's own scene fields.
     * THUMB_MAX_SIZE is the thumbnail height in pixels.
     */
    companion object {
        private const val SCENE_TIMELINE = 1
        private const val SCENE_SESSION = 2
        private const val THUMB_MAX_SIZE = 320
    }
}
