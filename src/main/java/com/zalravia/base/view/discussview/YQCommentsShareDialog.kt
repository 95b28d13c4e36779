/*
 * Builds a full-screen share card for one community comment and lets the user send a screenshot of
 * it to WeChat chat, WeChat Moments or Weibo, or save it to the gallery. The card shows the
 * source, the comment text, the author (with phone-number names masked), the avatar, the like
 * count and up to three images. The caller sets the comment through setShareBean and passes share
 * texts as fragment arguments; initData reads the arguments, then bindView fills the views and
 * records the scroll container, close button and bottom bar. Every channel goes through
 * captureMainView, which hides the close button and bottom bar while drawing, and each caller
 * shows them again afterwards. Each tap that passes the click throttle, other than saving, calls
 * userShare, and the three channel taps also notify shareResultListener.
 */
package com.zalravia.base.view.discussview

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView

import com.bumptech.glide.request.RequestOptions
import com.sina.weibo.sdk.api.ImageObject
import com.sina.weibo.sdk.api.WebpageObject
import com.sina.weibo.sdk.api.WeiboMultiMessage
import com.sina.weibo.sdk.openapi.IWBAPI
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zalravia.R
import com.zalravia.base.YQBaseActivity
import com.zalravia.base.dialog.YQBaseDialogFragment
import com.zalravia.base.utils.ApiHosts
import com.zalravia.base.utils.ClickThrottle
import com.zalravia.base.utils.GlideImageLoader
import com.zalravia.base.utils.ImageUtils
import com.zalravia.base.utils.ResourceHelper
import com.zalravia.base.utils.ScreenshotUtils
import com.zalravia.base.utils.ThemeViewHelper
import com.zalravia.base.utils.TimeUtils
import com.zalravia.base.utils.YQShareVideoManager
import com.zalravia.base.utils.permission.PermissionManager
import com.zalravia.base.utils.permission.PermissionRequest
import com.zalravia.base.utils.ui.AgreementUtils
import com.zalravia.extensible.request.ApiException
import com.zalravia.logicprocessor.model.Injection
import com.zalravia.logicprocessor.model.YQResponseCallback
import com.zalravia.logicprocessor.model.common.YQCommentShareBean

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.regex.Pattern

import kotlin.properties.Delegates

/**
 * 社区评论的分享模板
 */
class YQCommentsShareDialog : YQBaseDialogFragment(), View.OnClickListener {

    /**
     * Must be set, through setShareBean or directly, before bindView runs; bindView reads its
     * comment, likeCount, user and imageUrls, and reading it unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var commentBean:YQCommentShareBean
    /**
     * Optional; onClick calls it only for the three channel buttons, never for close or save.
     */
    var shareResultListener: ShareResultListener? = null

    fun setShareBean(bean: YQCommentShareBean) {
        commentBean = bean
    }

    /**
     * These notNull delegates throw IllegalStateException if read before assignment. initData
     * assigns sourceString, title, summary, icon and url on every path, but recommendImgUrl only
     * when the arguments hold no SHARE_NOTICE_URL; layoutView is assigned in bindView.
     */
    private var layoutView: ViewGroup by Delegates.notNull()
    private var recommendTitle: String by Delegates.notNull()
    private var recommendSummary: String by Delegates.notNull()
    private var recommendIcon: Int by Delegates.notNull()
    private var recommendUrl: String by Delegates.notNull()
    private var recommendImgUrl: String by Delegates.notNull()
    private var sourceString: String by Delegates.notNull()
    /**
     * Pixel height of the WeChat thumbnail; its width is scaled to keep the screenshot's aspect
     * ratio.
     */
    private val thumbHeight = 320
    /**
     * Only sceneSession is mapped to a WeChat chat in shareToWechat; any other value, this one
     * included, goes to Moments.
     */
    private val sceneTimeline = 1
    private val sceneSession = 2
    /**
     * Read once at construction; when null, shareToWeibo still takes the screenshot but sends
     * nothing.
     */
    private val shareApi: IWBAPI?
    private lateinit var closeView: ImageView
    private lateinit var bottomView: View

    var videoManager: YQShareVideoManager by Delegates.notNull()
    var clickListener: YQWebViewShareClickListener by Delegates.notNull()

    init {
        this.shareApi = ResourceHelper.getInstance().wbApi
    }

    /**
     * Returns false for null; a true result makes bindView mask the middle four digits of the
     * author name.
     */
    private fun isPhoneNumber(phone: String?): Boolean {
        if (phone == null) {
            return false
        } else {
            // Matches 11 digits: 1, a second digit from 3 to 9, then nine more digits.
            val p = Pattern.compile("^1[3-9]\\d{9}$")
            val m = p.matcher(phone)
            return m.matches()
        }
    }

    /**
     * A null bitmap, from a failed capture, returns silently with no toast. Otherwise each call
     * starts a new thread, so the file write and the MediaStore insert stay off the main thread.
     */
    private fun saveBitmapAsync(bitmap: Bitmap?, showLongImage: Boolean) {
        if (bitmap == null) {
            return
        }
        Thread {
            saveBitmapToGallery(this@YQCommentsShareDialog, bitmap)
        }.start()
    }
    /**
     * Runs on the background thread from saveBitmapAsync, which is why every toast here is posted
     * through runOnUiThread. Any exception is caught at the end and only printed.
     */
    private fun saveBitmapToGallery(dialog: YQCommentsShareDialog, bitmap: Bitmap) {
        try {
            TimeUtils.getInstance().getServerTimeSeconds()
            val dirFile = "${Environment.getExternalStorageDirectory()}${File.separator}${Environment.DIRECTORY_DCIM}${File.separator}${"Camera"}${File.separator}"
            if (TextUtils.isEmpty(dirFile)) {
                return
            }
            // The target file lives in the app's own external Pictures directory and is named by
            // the current time in seconds, formatted by TimeUtils, plus ".jpeg".
            val saveDir = "${dialog.activity?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)}/${TimeUtils.getInstance().formatDateTimeFull(System.currentTimeMillis() / 1000)}.jpeg"
            // Stops with the storage-error toast unless external storage reports the mounted
            // state; the comparison ignores case.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED, ignoreCase = true)) {
                dialog.activity?.runOnUiThread { dialog.showToast(R.string.sd_card_is_abnormal) }
                return
            }
            val file = File(saveDir)
            // Two saves that format to the same time get the same name, so the older file is
            // removed and the new one replaces it.
            if (file.exists()) {
                file.delete()
            }
            var os: FileOutputStream? = null
            try {
                os = FileOutputStream(file)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                dialog.activity?.runOnUiThread { dialog.showToast(R.string.sd_card_is_abnormal) }
                return
            }

            // Quality 100 is the highest JPEG quality; compress writes straight into the open
            // stream.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os)
            try {
                os!!.flush()
                os.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            // Also inserts the bitmap into the MediaStore image table, using the file path as its
            // title.
            MediaStore.Images.Media.insertImage(dialog.activity?.contentResolver, bitmap, file.toString(), null)
            // 最后通知图库更新
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            intent.data = Uri.fromFile(file)
            dialog.activity?.sendBroadcast(intent)
            // Toast must be shown on the main thread, so it is posted there as the last step.
            dialog.activity?.runOnUiThread {
                Toast.makeText(dialog.activity, R.string.already_save_in_gallery, Toast.LENGTH_SHORT).show()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
    private fun showToast(strId: Int) {
        // Uses the context from ResourceHelper rather than the dialog's activity, so it does not
        // depend on the fragment still being attached. It must run on the main thread.
        Toast.makeText(ResourceHelper.getInstance().context, ResourceHelper.getInstance().context.getString(strId), Toast.LENGTH_SHORT).show()
    }

    private fun shareToWechat(scene: Int) {
        // A new API object is created and registered on every share. If WeChat is missing, the
        // user gets a toast and no screenshot is taken.
        val wxapi = WXAPIFactory.createWXAPI(activity, wechatAppId())

        if (!wxapi.isWXAppInstalled) {
            showToast(R.string.please_install_wechat)
            return
        }

        try {
            wxapi.registerApp(wechatAppId())

            val layoutView = layoutView
            val sceneType = scene
            // captureMainView leaves the close button and bottom bar hidden, so the next two lines
            // show them again before the request is sent.
            val bitmap = captureMainView(layoutView,true)

            closeView.visibility = View.VISIBLE
            bottomView.visibility = View.VISIBLE

            val wxMessage = WXImageObject(bitmap)

            val message = WXMediaMessage(wxMessage)
            // The zero-height guard prevents a division by zero. For example, a 1080×2400 capture
            // gives a thumbnail width of 320×1080/2400 = 144, so the thumbnail is 144×320.
            if (bitmap != null && bitmap.height != 0) {
                message.thumbData =
                    ImageUtils.toJpegBytes(Bitmap.createScaledBitmap(bitmap, thumbHeight * bitmap.width / bitmap.height, thumbHeight, true), false)
            }

            val request = SendMessageToWX.Req()
            request.message = message
            // sceneSession (2) selects a WeChat chat; every other scene value selects Moments.
            request.scene = if (sceneType == sceneSession) SendMessageToWX.Req.WXSceneSession else SendMessageToWX.Req.WXSceneTimeline
            wxapi.sendReq(request)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Shares only the screenshot as an image; when the capture fails, the message goes out with no
     * image object.
     */
    private fun shareToWeibo() {
        val imageObject = ImageObject()
        val mediaObject = WebpageObject()

        val message = WeiboMultiMessage()
        val shotBitmap = captureMainView(layoutView,true)
        closeView.visibility = View.VISIBLE
        bottomView.visibility = View.VISIBLE
        if (shotBitmap != null) {
            imageObject.setImageData(shotBitmap)
            message.imageObject = imageObject
        }

        // The third argument to shareMessage is passed as false.
        if (shareApi != null) shareApi.shareMessage(activity, message, false)

    }

    private fun saveCardToGallery() {

        // Runtime permissions exist from API 23; below that, storage access is granted at install,
        // so the card is saved straight away.
        if (Build.VERSION.SDK_INT >= 23) {
            // Asks for WRITE_EXTERNAL_STORAGE below API 29 and READ_EXTERNAL_STORAGE from API 29
            // on. The two strings at the end are the dialog's title and message.
            PermissionManager.getInstance().requestPermissionsWithDialog(this,
                arrayOf(if (Build.VERSION.SDK_INT < 29) Manifest.permission.WRITE_EXTERNAL_STORAGE else Manifest.permission.READ_EXTERNAL_STORAGE),
                arrayOf("PREFERENCE_EXTERNAL_SHARE_AND_SAVE_CARDS"),
                object : PermissionRequest() {
                    override fun onAllPermissionsGranted() {
                        // The capture happens only after the grant, so the views are hidden and
                        // restored within this callback.
                        saveBitmapAsync(captureMainView(layoutView, true), true)
                        closeView.visibility = View.VISIBLE
                        bottomView.visibility = View.VISIBLE
                    }

                    // On denial nothing is captured, so the close button and bottom bar were never
                    // hidden and need no restoring.
                    override fun onPermissionDenied(permission: String) {}
                }, getString(R.string.allow_start_write_permission), getString(R.string.permission_start_write_save))
        } else {
            saveBitmapAsync(captureMainView(layoutView, true), true)
            closeView.visibility = View.VISIBLE
            bottomView.visibility = View.VISIBLE
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_comments_share
    }

    /**
     * Reads one of two argument shapes. When SHARE_NOTICE_URL is present, the notice name and URL
     * are used with the default summary and icon; otherwise the web-view title, description and
     * URL are used, each replaced by its default when empty, and the image URL is kept as given.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            sourceString = "${bundle.getString("INTENT_QUESTION_NAME")}"
            if (bundle.containsKey("SHARE_NOTICE_URL")) {
                recommendTitle = "${bundle.getString("SHARE_NOTICE_NAME")}"
                recommendSummary = defaultSummary(false)
                recommendUrl = "${bundle.getString("SHARE_NOTICE_URL")}"
                recommendIcon = defaultIcon()
            } else {
                recommendTitle = "${bundle.getString("SHARE_WEB_VIEW_TITLE")}"
                if (TextUtils.isEmpty(recommendTitle)) {
                    recommendTitle = defaultTitle()
                }
                recommendSummary = "${bundle.getString("SHARE_WEB_VIEW_DESC")}"
                if (TextUtils.isEmpty(recommendSummary)) {
                    recommendSummary = defaultSummary(false)
                }

                recommendUrl = "${bundle.getString("SHARE_WEB_VIEW_URL")}"
                if (TextUtils.isEmpty(recommendUrl)) {
                    recommendUrl = defaultUrl()
                }
                recommendIcon = defaultIcon()
                recommendImgUrl = "${bundle.getString("SHARE_WEB_VIEW_IMG")}"
            }
        } else {
            // With no arguments, the source text is empty and every share field falls back to its
            // default.
            sourceString = ""
            recommendTitle = defaultTitle()
            recommendSummary = defaultSummary(false)
            recommendIcon = defaultIcon()
            recommendUrl = defaultUrl()
        }
    }

    protected fun defaultTitle(): String {
            return getString(R.string.app_name_more)
    }

    /**
     * Fixed download-page address, used when no share URL is supplied.
     */
    protected fun defaultUrl(): String {
        return "http://a.app.qq.com/o/simple.jsp?pkgname=com.alsavik.questionbank"
    }

    /**
     * Every call here passes false, so the result is always share_notice_desc.
     */
    protected fun defaultSummary(isTeamAdd: Boolean): String {
            return if (isTeamAdd) getString(R.string.recommend_title) else getString(R.string.share_notice_desc)
    }

    /**
     * May be null; the result is passed unchanged to createWXAPI and registerApp.
     */
    protected fun wechatAppId(): String? {
        return ThemeViewHelper.getInstance().wechatAppId
    }

    fun defaultIcon(): Int {
        return R.drawable.logo_square
    }

    /**
     * If holder is null, nothing is bound and layoutView, closeView and bottomView stay unset, so
     * a later share would throw.
     */
    override fun bindView(holder: YQBaseDialogFragment.ViewHolder?, fragment: YQBaseDialogFragment?) {
        val value = TypedValue()
        requireContext().theme.resolveAttribute(R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe, value, true)

        val grey = TypedValue()
        requireContext().theme.resolveAttribute(R.attr.color_9b9b9b_7c7c7c, grey, true)

        val likeResId = TypedValue()
        requireContext().theme.resolveAttribute(R.attr.ic_thumbs_up_default, likeResId, true)

        setFullScreen(true)
        videoManager = YQShareVideoManager(activity)
        if (holder != null) {

            // captureMainView is always called with isScrollView true and casts this view to
            // NestedScrollView, so in the layout it must be one.
            val view = holder.findView<View>(R.id.sc_share_comments)
            layoutView = view as ViewGroup
            val imageClose = holder.findView<View>(R.id.iv_close_share)
            closeView = imageClose as ImageView
            val textView = holder.findView<View>(R.id.tv_bottom_view)
            bottomView = textView

            AgreementUtils.updateAgreementView(holder.findView(R.id.sina))

            holder.setOnClickListener(R.id.iv_close_share,this)
            holder.setOnClickListener(R.id.wechat,this)
            holder.setOnClickListener(R.id.wechat_friends,this)
            holder.setOnClickListener(R.id.sina,this)
            holder.setOnClickListener(R.id.copy_link,this)

            holder.setText(R.id.tv_source, sourceString)
            holder.setText(R.id.tv_content,commentBean.comment)

            var likeCount = holder.findView(R.id.tv_like_count) as TextView

            // Counts above 999 show the like_count_top string; for example, 1000 shows that text,
            // while 999 shows "999".
            holder.setText(R.id.tv_like_count,if(commentBean.likeCount > 999) requireContext().getString(R.string.like_count_top) else commentBean.likeCount.toString())

            var likeIv = holder.findView<View>(R.id.iv_like)
            val likeImg: ImageView = likeIv as ImageView
            likeImg.setBackgroundResource(R.drawable.anim_ic_thumbs_select)
            likeCount.setTextColor(ContextCompat.getColor(requireContext(),grey.resourceId))

            // An empty or missing user name shows a fixed deleted-account label instead of a name.
            if (TextUtils.isEmpty(commentBean?.user?.name)) {
                holder.setText(R.id.tv_name, "该用户已注销")
            } else {
                if (!TextUtils.isEmpty(commentBean?.user?.name)) {
                    if (isPhoneNumber(commentBean?.user?.name)) {
                        // Keeps the first three and last four of the eleven digits; for example,
                        // 13900001111 becomes 139****1111. The 11-digit length is guaranteed
                        // because isPhoneNumber matched.
                        holder.setText(R.id.tv_name, commentBean.user?.name?.substring(0, 3) + "****" + commentBean.user?.name?.substring(7, 11))
                    } else {
                        holder.setText(R.id.tv_name, commentBean?.user?.name)
                    }
                } else {
                    holder.setText(R.id.tv_name, commentBean?.user?.name)
                }
            }
            var imageView = holder.findView<View>(R.id.tv_phone)
            val image = imageView as ImageView
            val headResId = TypedValue()
            requireContext().theme.resolveAttribute(R.attr.course_ic_evaluate_head, headResId, true)
            // The theme's default head image is used together with the user's photo URL.
            ImageUtils.loadCircleImage(image, headResId.resourceId, commentBean?.user?.photo)

            val imageUrls = commentBean.imageUrls
            if (imageUrls != null && !imageUrls.isEmpty()) {
                holder.setInvisible(R.id.ll_images,true)
                val options = RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.bg_placeholder_notebook)
                    .error(R.drawable.bg_placeholder_notebook)

                // Only the first three URLs fill iv_image1 to iv_image3; any further URLs are
                // ignored.
                for ((i,imageUrl) in imageUrls.withIndex()) {
                    var imageUrl = imageUrl
                    // URLs that contain "http" anywhere are used as they are. Others are treated
                    // as relative and prefixed with the API host, so "/a.jpg" becomes the host
                    // followed by "/a.jpg".
                    if (!imageUrl.contains("http")) {
                        imageUrl = ApiHosts.getApiHost() + imageUrl
                    }
                    if (i == 0) {
                        holder.setInvisible(R.id.iv_image1,true)
                        var imageView = holder.findView<View>(R.id.iv_image1)
                        GlideImageLoader.getInstance().loadUrlWithOptionsInContext(ResourceHelper.getInstance().context, imageUrl, options, imageView as ImageView)
                    } else if (i == 1) {
                        holder.setInvisible(R.id.iv_image2,true)
                        var imageView = holder.findView<View>(R.id.iv_image2)
                        GlideImageLoader.getInstance().loadUrlWithOptionsInContext(ResourceHelper.getInstance().context, imageUrl, options, imageView as ImageView)
                    } else if (i == 2) {
                        holder.setInvisible(R.id.iv_image3,true)
                        var imageView = holder.findView<View>(R.id.iv_image3)
                        GlideImageLoader.getInstance().loadUrlWithOptionsInContext(ResourceHelper.getInstance().context, imageUrl, options, imageView as ImageView)
                    }
                }
            }
        }


    }

    /**
     * 截取主视图，截取期间隐藏关闭按钮和底部视图
     * @param mainView 要截取的视图
     * @param isScrollView 是否按 NestedScrollView 截取长图
     * @return 截取的位图，失败时为 null
     */
    fun captureMainView(mainView:  ViewGroup, isScrollView: Boolean): Bitmap? {
        // Stays null if anything below throws, because the catch block swallows the exception.
        // Callers must handle null and must show the close button and bottom bar again themselves.
        var bitmap: Bitmap? = null
        try {
            closeView.setVisibility(View.GONE)
            bottomView.setVisibility(View.GONE)
            // 长图
            if (isScrollView) {
                // 获取 ScrollView
                val scrollView = mainView as NestedScrollView
                // If mainView is not a NestedScrollView, the cast throws and the method returns
                // null.
                bitmap = ScreenshotUtils.captureScrollView(scrollView)
            } else {
                // A width or height of zero makes createBitmap throw, so the method returns null
                // for a view that has not been laid out.
                val w = mainView.width
                val h = mainView.height

                val newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888); // 创建一个和视图宽高一样的位图
                val cv = Canvas(newb)

                // An identity matrix, so the view is drawn unscaled at its top-left corner. The
                // temporary bitmap is then copied onto newb and recycled, and newb is returned.
                val m = Matrix()
                val mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
                val c = Canvas(mBitmap)
                c.setMatrix(m)
                mainView.draw(c)
                cv.drawBitmap(mBitmap, 0f, 0f, null)//在 cv 上画 bitmap
                mBitmap.recycle()
                bitmap = newb
            }
        } catch (e: Exception) {
        }

        return bitmap
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Handles every button on the card after a throttle check; a click rejected as too fast shows
     * the fast_text message and does nothing else.
     */
    override fun onClick(v: View?) {
        var shareId: String? = null
        if (ClickThrottle.isRapidClick()) {
            if(activity != null) {
                (activity as YQBaseActivity).showMessage(R.string.fast_text)
            }
            return
        }
        // shareId stays null for the close button, so no listener call is made, but userShare is
        // still called with null.
        when (v?.getId()) {
            //关闭分享
            R.id.iv_close_share -> {
                dismiss()
            }
            //微信分享
            R.id.wechat -> {
                shareToWechat(sceneSession)
                shareId = "weixin"
            }
            //微信朋友圈分享
            R.id.wechat_friends -> {
                shareToWechat(sceneTimeline)
                shareId = "wx_timeline"
            }
            //微博分享
            R.id.sina -> {
                shareToWeibo()
                shareId = "weibo"
            }
            //保存卡片到相册
            R.id.copy_link -> {
                saveCardToGallery()
                // Returns early, so saving the card reaches neither shareResultListener nor
                // userShare.
                return
            }
        }
        if (shareId != null) {
            // The position is the channel's index in this list: "weixin" gives 0, "wx_timeline" 1
            // and "weibo" 2. The comment id is always passed as 0.
            shareResultListener?.onShareResult(true, shareId, listOf("weixin", "wx_timeline", "weibo").indexOf(shareId), 0)
        }
        // Reports the tapped channel to the user repository through ShareResponseCallback.
        Injection.provideUserRepository().userShare(shareId, ShareResponseCallback())
    }

    /**
     * Both the success and the failure of the share report are ignored; nothing is shown to the
     * user.
     */
    class ShareResponseCallback : YQResponseCallback {
        override fun onSuccess() {
        }

        override fun onFailure(error: ApiException) {
        }
    }


    /**
     * Told of a tap on a share channel: success is true once the share is handed to the app,
     * channel is "weixin", "wx_timeline" or "weibo", position the channel's place in that order.
     * commentId is 0, because a share bean carries no comment id.
     */
    interface ShareResultListener {
        fun onShareResult(success: Boolean, channel: String?, position: Int, commentId: Int)
    }

    interface ShareCompleteListener {
        fun onShareComplete()
    }
    interface YQWebViewShareClickListener {
        fun onResult(isCanceled: Boolean, error: String?, code: Int, strId: Int)

    }
}
