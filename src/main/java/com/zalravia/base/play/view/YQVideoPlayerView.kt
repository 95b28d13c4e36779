/*
 * A video player view that inflates its layout into itself and sizes a main area, a chat panel and
 * a floating sub window to the screen and orientation. The host activity passes page and video
 * sizes, binds the sub window with bindSubGroup, and forwards configuration changes. Those calls
 * feed layoutPortrait or layoutLandscape, which size the main area from the aspect ratio of
 * whichever source is on it and report the result through SizeChangeListener. Touches on the main
 * cover go through a GestureDetector and PlayerGestureListener, whose callbacks come back here and
 * are passed on to GestureHandleListener unless lock is set. Dragging or tapping the sub window
 * moves it or swaps its content with the main area.
 */
package com.zalravia.base.play.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.TypedValue
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.databinding.DataBindingUtil

import com.zalravia.R
import com.zalravia.base.play.helper.PlayerGestureListener
import com.zalravia.base.play.view.gensee.YQVideoPlanBActivity
import com.zalravia.base.utils.AppConfig
import com.zalravia.base.utils.NotchScreenUtil
import com.zalravia.base.utils.PreferenceHelper
import com.zalravia.base.utils.ScreenUtils2
import com.zalravia.base.video.view.YQDocView
import com.zalravia.databinding.LayoutVideoPlayerViewPlanBBinding

import kotlin.math.abs

class YQVideoPlayerView : LinearLayout, View.OnClickListener, PlayerGestureListener.GestureCallback {
    private lateinit var mSubGroupView: RelativeLayout
    private lateinit var mSubCoverView: View

    private var lastTouchX:Int = 0
    /**
     * Set by onLongPressed and reported, then cleared, on the next ACTION_UP seen by
     * gestureTouchListener.
     */
    var longClick: Boolean = false
    private var lastTouchY:Int = 0
    var videoChatNoteControl:  ChatNoteController? = null
    private var downX: Int = 0
    /**
     * Lets onPageSizeReady accept only the first positive page size; later sizes are ignored.
     */
    var pageSizeSuccess = false
    private var downY: Int = 0
    /**
     * When true, seek, level, long-press and double-tap callbacks are dropped and the chat button
     * stops taking clicks; single taps still pass through.
     */
    var lock: Boolean = false
    private lateinit var detector: GestureDetector
    var mHandler: Handler?=null
    private lateinit var detectorListener: PlayerGestureListener
    var onGestureHandleListener: GestureHandleListener? = null
    var mOnViewSizeChangeListener: SizeChangeListener? = null
    var mOnViewClickListener: ViewClickListener?= null
    /**
     * Chooses which size pair drives the main area's aspect ratio: video size when true, page size
     * when false.
     */
    var videoOnMainScreen = false
    private var barHeight: Int = 0
    lateinit var mContext: Context
    lateinit var activity: YQVideoPlanBActivity
    var mSafeNotchHeight: Int = 0
    var mSafeNavigationBarHeight: Int = 0
    var mRealPortraitHeight: Int = 0
    var mScreenPortraitWidth: Int = 0
    var mScreenPortraitHeight: Int = 0
    var openNotchController: Boolean = false
    private var landscapeScreenWidth: Int = 0
    private var landscapeScreenHeight: Int = 0
    var mMainPortraitWidth: Int = 0
    var mMainPortraitHeight: Int = 0
    private var mainLandscapeWidth: Int = 0
    var mMainLandscapeHeight: Int = 0
    var mSubWidth: Int = 0
    var mSubHeight: Int = 0
    var mPageWidth: Int = 0
    var mPageHeight: Int = 0
    var mVideoWidth: Int = 0
    var mVideoHeight: Int = 0
    var mNotchHeight: Int = 0
    /**
     * Backing map for findCachedView, keyed by view id.
     */
    var viewCache = mutableMapOf<Int, View>()

    fun onPageSizeReady(
        pptWidth: Int,
        pptHeight: Int
    ) {
        // A zero or negative width is ignored and does not consume the one-shot flag, so a later
        // valid size can still be applied.
        if (pptWidth <= 0) return
        if (pageSizeSuccess) return
        pageSizeSuccess = true
        mPageWidth = pptWidth
        mPageHeight = pptHeight
        // Lays out for the current orientation; both layout paths reach mSubGroupView, so
        // bindSubGroup must already have run.
        if (mState == Configuration.ORIENTATION_PORTRAIT) {
            layoutPortrait()
        } else {
            layoutLandscape()
        }
    }

    fun setVideoSize(
        width: Int,
        height: Int
    ) {
        // Only stores the size; nothing is re-laid out until the next layout pass, such as a swap
        // or an orientation change.
        if (width <= 0) return
        mVideoWidth = width
        mVideoHeight = height
    }

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr) {
        // Kotlin runs every property initializer and init block, including the binding and both
        // touch listeners, before this body, so setupViews sees them all assigned.
        setupViews(context)
    }


    val videoPlayerBinding: LayoutVideoPlayerViewPlanBBinding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.layout_video_player_view_plan_b, this,true)

    /**
     * Width of the edge strips, plus notch or navigation bar, in which landscape touches are
     * swallowed by gestureTouchListener.
     */
    val leftRightSafeWidth = AppConfig.getInstance().dpToPxApply(30f)
    private fun layoutPortrait() {
        //统一宽度，再根据比例适配高度
        val width: Int
        val height: Int
        if (videoOnMainScreen) {
            width = mVideoWidth
            height = mVideoHeight
        } else {
            width = mPageWidth
            height = mPageHeight
        }
        // Main height follows the source's aspect at full screen width, with integer division; for
        // example, a 1080 px screen and a 1600x900 page give 1080*900/1600 = 607.
        mMainPortraitHeight = (mScreenPortraitWidth * height / width)

        val mainLayoutParams = layoutMainView.layoutParams as RelativeLayout.LayoutParams
        mainLayoutParams.height = mMainPortraitHeight
        // -1 is MATCH_PARENT, so the reported width is -1 and not a pixel count.
        mainLayoutParams.width = -1
        layoutMainView.layoutParams = mainLayoutParams

        val layoutParams = layoutMainAndChat.layoutParams
        layoutParams.width = -1
        layoutParams.height = mMainPortraitHeight
        layoutMainAndChat.layoutParams = layoutParams

        mOnViewSizeChangeListener?.onSizeChanged(layoutParams.width, layoutParams.height)
        layoutSubGroupPortrait()
    }

    val mStatusBarHeight = ScreenUtils2.getInstance().getStatusBarHeight()

    init {
        // MATCH_PARENT, not a pixel width.
        mMainPortraitWidth = LayoutParams.MATCH_PARENT
    }

    private var layoutMainAndChat: RelativeLayout
    private var layoutMainView: RelativeLayout
    private var layoutChatNote: RelativeLayout
    private val layoutMainCover: View = videoPlayerBinding.layoutMainCover
    var mDocView: YQDocView
    private var chatNoteWidth: Int = 0
    var mState: Int = Configuration.ORIENTATION_PORTRAIT
    private var chatCloseButton: ImageButton
    private var chatNoteVisible: Boolean = true
    /**
     * Kept as a single instance so resetChatIcon can cancel a pending run with removeCallbacks.
     */
    private val hideChatIconRunnable = Runnable { switchChatIconDelayed() }

    init {
        layoutMainAndChat = videoPlayerBinding.layoutMainAndChat
        layoutMainView = videoPlayerBinding.layoutMainView
        layoutChatNote = videoPlayerBinding.layoutChatNote
        mDocView = videoPlayerBinding.docView
        chatNoteWidth = AppConfig.getInstance().dpToPxApply(CHAT_NOTE_WIDTH_DP)
        // Starts as portrait until onConfigurationChanged reports otherwise.
        mState = Configuration.ORIENTATION_PORTRAIT
        chatCloseButton = videoPlayerBinding.ivChatClose
        chatNoteVisible = true
    }

    var videoPlayLoadingView: YQVideoLoadingView
    var videoToastView: YQVideoToastView

    init {
        videoPlayLoadingView = videoPlayerBinding.videoPlayLoading
        videoToastView = videoPlayerBinding.videoToast
        mSubWidth = AppConfig.getInstance().dpToPxApply(SUB_WIDTH_DP)
        // 16:9 sub window; at a density of 3, 200 dp is 600 px, so the height is 600*9/16 = 337.
        mSubHeight = mSubWidth * 9 / 16
    }


    private fun resetChatIcon() {
        // The handler is created on the first call; on later calls any pending icon switch is
        // cancelled, so each call restarts the 3-second timer.
        if (mHandler==null){
            mHandler = Handler(Looper.getMainLooper())
        }else{
            mHandler!!.removeCallbacks(hideChatIconRunnable)
        }
        val typedValue = TypedValue()
        context.theme.resolveAttribute(R.attr.ic_video_chat_put_away, typedValue, true)
        chatCloseButton.setImageResource(typedValue.resourceId)
        //3秒后切换收起按钮图标
        mHandler?.postDelayed(hideChatIconRunnable, 3000)
    }


    private fun layoutSubGroupLandscape() {

        val subGroupLayoutParams = mSubGroupView.layoutParams as RelativeLayout.LayoutParams
        subGroupLayoutParams.width = mSubWidth
        subGroupLayoutParams.height = mSubHeight
        subGroupLayoutParams.leftMargin = AppConfig.getInstance().dpToPxApply(16f)
        // Anchors the sub window to the bottom edge in landscape, 16 dp from the left.
        subGroupLayoutParams.topMargin = landscapeScreenHeight - mSubHeight
        mSubGroupView.layoutParams = subGroupLayoutParams
    }

    private fun layoutSubGroupPortrait() {
        val subGroupLayoutParams = mSubGroupView.layoutParams as RelativeLayout.LayoutParams
        subGroupLayoutParams.width = mSubWidth
        subGroupLayoutParams.height = mSubHeight
        // In portrait the sub window sits 16 dp from the right edge and 50 dp below the main area.
        subGroupLayoutParams.leftMargin = mScreenPortraitWidth - mSubWidth - AppConfig.getInstance().dpToPxApply(16f)
        subGroupLayoutParams.topMargin = mMainPortraitHeight + AppConfig.getInstance().dpToPxApply(50f)
        mSubGroupView.layoutParams = subGroupLayoutParams
    }

    private fun getLandscapeScreenHeight(): Int {
        // In landscape the short side is the portrait width, so the axes are swapped here and in
        // getLandscapeScreenWidth.
        return ScreenUtils2.getInstance().getScreenWidth()
    }

    private fun getLandscapeScreenWidth(): Int {
        return getPortraitScreenHeight()
    }

    private fun getPortraitScreenHeight(): Int {
        val navigationBarHeight = ScreenUtils2.getInstance().getNavigationBarHeight()
        val isBottomStatusBarVisible = ScreenUtils2.getInstance().isNavigationBarShow(activity)
        val pixelHeight = ScreenUtils2.getInstance().getRealScreenHeight()
        val hasNotch = NotchScreenUtil.getInstance().hasNotch(activity)
        // With a notch, the status bar and barHeight are subtracted, plus the navigation bar when
        // it shows. Without a notch, only a visible navigation bar is subtracted. The third branch
        // is reached only when there is no notch, so it returns the full height whenever the
        // navigation bar is hidden.
        return if (hasNotch && isBottomStatusBarVisible) {
            pixelHeight - navigationBarHeight - mStatusBarHeight - barHeight
        } else if (hasNotch && !isBottomStatusBarVisible) {
            pixelHeight - mStatusBarHeight - barHeight
        } else if (hasNotch || !isBottomStatusBarVisible) {
            pixelHeight
        } else {
            pixelHeight - navigationBarHeight
        }
    }

    private fun getPortraitScreenWidth(): Int {
        return ScreenUtils2.getInstance().getScreenWidth()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupViews(context: Context) {
        mContext = context
        mDocView.gsDocView?.forbidZoomGestrue(true)
        // The context must be a YQVideoPlanBActivity; any other context throws ClassCastException
        // here.
        activity = (context as YQVideoPlanBActivity)

        mScreenPortraitHeight = getPortraitScreenHeight()
        mScreenPortraitWidth = getPortraitScreenWidth()
        landscapeScreenHeight = getLandscapeScreenHeight()
        landscapeScreenWidth = getLandscapeScreenWidth()
        mNotchHeight = NotchScreenUtil.getInstance().getNotchHeight(activity)
        //portrait here so no notch in consideration
        val mainLayoutParam = layoutMainView.layoutParams as RelativeLayout.LayoutParams
        // Until a page size arrives, the main area uses a 16:9 height from the screen width; 1080
        // px gives 607.
        mainLayoutParam.height = mScreenPortraitWidth * 9 / 16
        mainLayoutParam.width = -1
        layoutMainView.layoutParams = mainLayoutParam

        chatCloseButton.setOnClickListener(this)
        detectorListener = PlayerGestureListener(activity)
        detector = GestureDetector(activity, detectorListener)
        detectorListener.setCallback(this)
        detector.setIsLongpressEnabled(true)
        //横屏
        val hasNotchScreen = PreferenceHelper.getInstance().getBoolean("IS_NOTCH_SCREEN", false)
        // When the stored flag is set, the status bar height stands in for the notch; otherwise
        // the notch height from NotchScreenUtil is used.
        mSafeNotchHeight = if (hasNotchScreen) ScreenUtils2.getInstance().getStatusBarHeight() else NotchScreenUtil.getInstance().getNotchHeight(activity)

        val navigationBarHeight = ScreenUtils2.getInstance().getNavigationBarHeight()
        // Stays 0 when no navigation bar shows, so it adds nothing to the right-edge dead zone.
        if (ScreenUtils2.getInstance().isNavigationBarShow(activity)) {
            mSafeNavigationBarHeight = navigationBarHeight
        }
        mRealPortraitHeight = ScreenUtils2.getInstance().getRealScreenHeight()
        layoutMainCover.setOnTouchListener(gestureTouchListener)
        setOnTouchListener(gestureTouchListener)

    }

    /**
     * Drags the sub window by the change in raw position since the last event and clamps its
     * margins to the current orientation's screen bounds. A tap under 10 px of travel is turned
     * into a click.
     */
    private val subCoverTouchListener = View.OnTouchListener { _, motionEvent ->
        val parent = mSubGroupView.layoutParams as RelativeLayout.LayoutParams
        val screenWidth = if (mState == Configuration.ORIENTATION_PORTRAIT) mScreenPortraitWidth else landscapeScreenWidth
        val screenHeight = if (mState == Configuration.ORIENTATION_PORTRAIT) mScreenPortraitHeight else landscapeScreenHeight
        when (motionEvent.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchX = motionEvent.rawX.toInt()
                lastTouchY = motionEvent.rawY.toInt()
                downX = motionEvent.rawX.toInt()
                downY = motionEvent.rawY.toInt()
            }
            //移动手指
            MotionEvent.ACTION_MOVE -> {
                val deltaX: Int = motionEvent.rawX.toInt() - lastTouchX
                val deltaY: Int = motionEvent.rawY.toInt() - lastTouchY
                // The new position starts from the view's laid-out left and top, not from the
                // stored margins, so each move applies relative to where it was last drawn.
                val left: Int = mSubGroupView.getLeft() + deltaX
                val top: Int = mSubGroupView.getTop() + deltaY
                parent.leftMargin = left
                parent.topMargin = top

                // For example, with a 1080 px portrait width and a 600 px sub width, the left
                // margin is held within 0 to 480.
                val maxWidth = screenWidth - mSubWidth
                val maxHeight = screenHeight - mSubHeight
                if (left <= 0) parent.leftMargin = 0
                if (left>=maxWidth) parent.leftMargin = maxWidth
                if (top <= 0) parent.topMargin = 0
                if (top>=maxHeight) parent.topMargin = maxHeight
                mSubGroupView.setLayoutParams(parent)
                //记录当前手指位置
                lastTouchX = motionEvent.rawX.toInt()
                lastTouchY = motionEvent.rawY.toInt()
            }
            MotionEvent.ACTION_UP -> {
                // Travel under 10 px on both axes since ACTION_DOWN counts as a tap. Because this
                // listener consumes every event, performClick is what triggers onClick and so
                // swapMainAndSub.
                if (
                    (abs(motionEvent.rawX - downX) < 10 && abs(motionEvent.rawY - downY) < 10)) {
                    try {
                        mSubCoverView.performClick()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    // A drag re-applies the last clamped margins computed in ACTION_MOVE.
                    mSubGroupView.layoutParams = parent
                }
            }
        }

        //处理手势滑动事件的拦截
        true
    }

    private fun switchChatIconDelayed() {
        val typedValue = TypedValue()
        context.theme.resolveAttribute(R.attr.ic_video_chat_put_away2, typedValue, true)
        chatCloseButton.setImageResource(typedValue.resourceId)
    }

    private fun layoutLandscape() {
        val pptWidth: Int
        val pptHeight: Int
        if (videoOnMainScreen) {
            pptWidth = mVideoWidth
            pptHeight = mVideoHeight
        } else {
            pptWidth = mPageWidth
            pptHeight = mPageHeight
        }

        // The container takes the full landscape screen; the main area then fits in the space left
        // of the chat panel.
        val layoutParams = layoutMainAndChat.layoutParams
        layoutParams.width = landscapeScreenWidth
        layoutParams.height = landscapeScreenHeight

        // The chat width is subtracted only while the chat is visible, so hiding it gives the main
        // area the full width.
        val leftWidth: Int = layoutParams.width - (if (chatNoteVisible) chatNoteWidth else 0)

        // Fits to full height first and narrows only if that is too wide. For example, on a
        // 2160x1080 screen with a 783 px chat panel, leftWidth is 1377. A 1600x900 page gives
        // 1920, which exceeds 1377, so the width becomes 1377 and the height 1377*900/1600 = 774.
        mainLandscapeWidth = landscapeScreenHeight * pptWidth / pptHeight
        if (mainLandscapeWidth > leftWidth) {
            mainLandscapeWidth = leftWidth
            mMainLandscapeHeight = leftWidth * pptHeight / pptWidth
        } else {
            mMainLandscapeHeight = landscapeScreenHeight
        }

        val mainLayoutParams = layoutMainView.layoutParams as RelativeLayout.LayoutParams
        mainLayoutParams.width = mainLandscapeWidth
        mainLayoutParams.height = mMainLandscapeHeight
        mainLayoutParams.topMargin = 0
        layoutMainView.layoutParams = mainLayoutParams

        mOnViewSizeChangeListener?.onSizeChanged(mainLayoutParams.width, mainLayoutParams.height)
        layoutSubGroupLandscape()
        // Each landscape layout shows the put-away icon again and restarts its 3-second switch.
        resetChatIcon()
    }

    override fun onSeekProgress(progress: Int) {
        if(lock) return
        onGestureHandleListener?.onProgressChanged(progress)
    }

    private val gestureTouchListener = object : View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {

            var rawX = event!!.rawX +0
            // In landscape, rawX runs along the long side. The first check covers the left strip,
            // widened by the notch; the second covers the right strip, measured from the real
            // long-side length and widened by the navigation bar.
            val isBlock1 = (rawX <= leftRightSafeWidth + mSafeNotchHeight)
            val isBlock2 = (mRealPortraitHeight - rawX - mSafeNavigationBarHeight <= leftRightSafeWidth)

            // Touches in either strip are consumed without reaching the gesture detector, and only
            // in landscape.
            if(OrientationUtils.isLandscape(context) && (isBlock1 || isBlock2)){
                return true
            }

            detector.onTouchEvent(event)

            // Every event, not only ACTION_UP, is passed to onTouchUp after the detector has seen
            // it.
            detectorListener.onTouchUp(event)
            onGestureHandleListener?.onGestureTouch()
            // The long-click state is reported once per gesture on release, then reset so the next
            // gesture starts clear.
            if (event.action == MotionEvent.ACTION_UP) {
                onGestureHandleListener?.onLongClickStateChanged(longClick)
                if(longClick) longClick = false
            }

            return true
        }
    }

    /**
     * Flips the chat panel, re-runs the landscape layout so the main area resizes into the freed
     * or reduced space, and notifies the click listener.
     */
    fun toggleChatNote() {
        chatNoteVisible = !chatNoteVisible
        layoutChatNote.visibility =  if (chatNoteVisible) VISIBLE else GONE
        layoutLandscape()
        mOnViewClickListener?.onChatVisibilityChanged(chatNoteVisible)
    }

    /**
     * Same as toggleChatNote but sets the state directly, so repeated calls with the same value
     * are harmless.
     */
    fun setChatNoteVisible(visible:Boolean) {
        chatNoteVisible = visible
        layoutChatNote.visibility =  if (chatNoteVisible) VISIBLE else GONE
        layoutLandscape()
        mOnViewClickListener?.onChatVisibilityChanged(chatNoteVisible)
    }

    fun showSubGroup() {
        mSubGroupView.visibility = VISIBLE
    }

    override fun onLongPressed() {
        if(lock) return
        longClick = true
        onGestureHandleListener?.onGestureBegin()
    }

    override fun onSingleTapped() {
        onGestureHandleListener?.onGestureEnd()
    }

    fun updateLock(lock: Boolean) {
        this.lock = lock
        chatCloseButton.setClickable(!lock)
        if (::detectorListener.isInitialized) {
            detectorListener.setLocked(lock)
        }
    }

    override fun onDoubleTapped() {
        if(lock) return
        onGestureHandleListener?.onSingleTap()
    }

    fun swapMainAndSub() {
        // Each container's child at index 0 is the content being swapped. Both are detached before
        // re-adding, because a view that still has a parent cannot be added elsewhere.
        val mainViewChild = layoutMainView.getChildAt(0)
        val subViewChild = mSubGroupView.getChildAt(0)
        // remove and re-add the first child of each view
        mSubGroupView.removeViewAt(0)
        layoutMainView.removeViewAt(0)

        // Re-inserting at index 0 keeps each moved view under any other children, such as the
        // cover overlay.
        mSubGroupView.addView(mainViewChild, 0)
        layoutMainView.addView(subViewChild, 0)
        // The flag flips before layout so the main area takes the new source's aspect ratio.
        videoOnMainScreen = !videoOnMainScreen

        if(mState == Configuration.ORIENTATION_PORTRAIT){
            layoutPortrait()
        } else {
            layoutLandscape()
        }
    }

    override fun onLevelChanged(up: Boolean, diff: Int) {
        if(lock) return
        onGestureHandleListener?.onPlayerStateChanged(up, diff)
    }

    override fun onSeekCommitted(newProgress: Int) {
        if(lock) return
        onGestureHandleListener?.onPlaybackStateChanged(newProgress)
    }

    fun hideSubGroup() {
        mSubGroupView.visibility = GONE
    }

    @SuppressLint("ClickableViewAccessibility")
    fun bindSubGroup(view: RelativeLayout) {
        mSubGroupView = view
        mSubCoverView = mSubGroupView.findViewById(R.id.layout_sub_cover)
        val parentLayoutParams = RelativeLayout.LayoutParams(mSubWidth, mSubHeight)
        parentLayoutParams.leftMargin = mScreenPortraitWidth - mSubWidth - AppConfig.getInstance().dpToPxApply(16f)
        // Placed as layoutSubGroupPortrait would place it, using the 16:9 main height set in
        // setupViews.
        parentLayoutParams.topMargin = mScreenPortraitWidth * 9 / 16 + AppConfig.getInstance().dpToPxApply(
            50f)
        // Fills any size not yet reported with a 16:9 screen-width default, so the layout
        // divisions never divide by a zero width before real sizes arrive.
        mVideoHeight = if(mVideoHeight > 0) mVideoHeight else mScreenPortraitWidth * 9/16
        mPageHeight = if(mPageHeight > 0) mPageHeight else mScreenPortraitWidth * 9/16
        mVideoWidth = if(mVideoWidth > 0) mVideoWidth else mScreenPortraitWidth
        mPageWidth = if(mPageWidth > 0) mPageWidth else mScreenPortraitWidth
        mSubGroupView.layoutParams = parentLayoutParams
        mSubCoverView.setOnTouchListener(subCoverTouchListener)
        mSubCoverView.setOnClickListener(this)
        mSubGroupView.findViewById<View>(R.id.iv_sub_close).setOnClickListener(this)
        // The controller is created once; a later bindSubGroup keeps the existing one.
        if (videoChatNoteControl==null) {
            videoChatNoteControl = ChatNoteController(
                activity,
                videoPlayerBinding.tabs,
                videoPlayerBinding.viewPager,this.activity.getIntentMessage())
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.layout_sub_cover -> swapMainAndSub()
            R.id.iv_chat_close -> toggleChatNote()
            // Guarded because a click can arrive before bindSubGroup has assigned the sub window.
            R.id.iv_sub_close -> if(::mSubGroupView.isInitialized) {
                mSubGroupView.visibility = GONE
                mOnViewClickListener?.onSubGroupClosed()
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        mState = newConfig.orientation
        if (mState == Configuration.ORIENTATION_LANDSCAPE) {

            // Entering landscape always hides the chat and reports it as hidden. The portrait
            // branch only hides the panel and leaves chatNoteVisible as it was.
            layoutChatNote.visibility = GONE
            chatNoteVisible = false
            mOnViewClickListener?.onChatVisibilityChanged(false)
            layoutLandscape()
        } else {
            layoutChatNote.visibility = GONE
            layoutPortrait()
        }
        super.onConfigurationChanged(newConfig)
    }


    interface GestureHandleListener {
        fun onProgressChanged(progress: Int)
        fun onLongClickStateChanged(isLongClicked: Boolean)
        fun onGestureTouch()
        fun onGestureBegin()
        fun onGestureEnd()
        fun onSingleTap()
        fun onPlayerStateChanged(up: Boolean, diff: Int)
        fun onPlaybackStateChanged(state: Int)

    }

    interface SizeChangeListener {
        fun onSizeChanged(width: Int, height: Int)
    }

    interface ViewClickListener {
        fun onChatVisibilityChanged(visible:Boolean)
        fun onSubGroupClosed()
    }

    companion object {
        public const val SUB_WIDTH_DP = 200f
        //聊天展示半屏
        public const val CHAT_NOTE_WIDTH_DP = 261f
    }

    fun clearViewCache(){
        viewCache.clear()
    }
    fun findCachedView(id: Int): View?{
        // Only non-null lookups are stored, so a missing id is searched again on every call;
        // clearViewCache drops stale entries.
        return viewCache[id] ?: findViewById<View>(id)?.also {
            viewCache[id] = it
        }
    }
}
