/*
 * Drives the raise-hand speaking panel of a live lesson screen. A tap on voice or video asks for
 * microphone (and camera) permission, raises the hand through the host activity's video util and
 * starts a 61-second countdown. The countdown runs on two clocks: a property animation that drains
 * the speak view's progress, and a Timer whose task posts one message per second to a main-looper
 * Handler that updates the remaining-seconds text. Binding flags switch the panel between the
 * speak buttons, the end button and the confirm/think-again prompt. Ending by confirm, time-up or
 * disableMic cancels both clocks, resets leftTime to 61 and lowers the hand.
 */
package com.zalravia.base.play.fragment

import android.Manifest
import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.Toast

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

import com.zalravia.R
import com.zalravia.base.YQBaseActivity
import com.zalravia.base.analytics.ActiveLogHelper
import com.zalravia.base.fragment.YQBaseDataBindingFragment
import com.zalravia.base.play.view.gensee.YQVideoPlanBActivity
import com.zalravia.base.play.viewmodel.YQVideoViewModel
import com.zalravia.base.utils.StringUtils
import com.zalravia.base.utils.permission.PermissionManager
import com.zalravia.base.utils.permission.PermissionRequest
import com.zalravia.base.view.banner.UiHandler
import com.zalravia.databinding.FragmentVideoMicPlanBBinding
import com.zalravia.logicprocessor.model.Injection

import java.util.Timer
import java.util.TimerTask

/**
 * Must be attached to a YQVideoPlanBActivity, because every speech action goes through that
 * activity's video util, course and lesson.
 */
class YQVideoMicPlanBFragment : YQBaseDataBindingFragment<FragmentVideoMicPlanBBinding, YQVideoViewModel>(),
    View.OnClickListener {
    companion object {
        const val FROM_POLYV_KEY = "IS_FROM_POLYV"

        /**
         * Stores the flag under FROM_POLYV_KEY, where initArguments reads it back; an instance
         * made without this bundle gets false.
         */
        @JvmStatic
        fun newInstance(isFromPolyv: Boolean): YQVideoMicPlanBFragment {
            val fragment = YQVideoMicPlanBFragment()
            val bundle = Bundle()
            bundle.putBoolean(FROM_POLYV_KEY, isFromPolyv)
            fragment.arguments = bundle
            return fragment
        }

        const val MAX_PROGRESS = 1f

        /**
         * Length of the countdown animation; 61000 ms matches the 61 one-second steps that
         * leftTime starts from.
         */
        const val COUNTDOWN_MS = 61000L
    }


    /**
     * When true, speech starts only if the video util reports that hands-up is enabled.
     */
    private var fromPolyv = false
    /**
     * Created on the first scheduleTicking call and reused after that; each round adds a new
     * TickTask to it.
     */
    private var timer: Timer? = null
    private var tickHandler: TickHandler? = null
    private var tickTask: TickTask? = null
    private var progressAnimator: ObjectAnimator? = null
    /**
     * Set by logLessonEntry and cleared by logLessonDuration, so entry and duration events
     * alternate and neither is sent twice in a row.
     */
    private var logStarted = false
    /**
     * Counted up once per second by tickRunnable; finishSpeech reports it as use_time.
     */
    private var elapsedSeconds = 0

    private lateinit var mActivity: YQVideoPlanBActivity

    /**
     * Id-to-view cache that findCachedView fills lazily and onDestroyView empties.
     */
    val viewCache = mutableMapOf<Int, View>()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host is any other activity type.
        mActivity = context as YQVideoPlanBActivity
    }

    override fun initArguments() {
        // A missing bundle or a missing key both yield false.
        fromPolyv = arguments?.getBoolean(FROM_POLYV_KEY) ?: false
    }


    override fun setupView() {
        val binding = binding
        binding.voiceSpeech.setOnClickListener(this)
        binding.videoSpeech.setOnClickListener(this)
        binding.iThinkAgain.setOnClickListener(this)
        binding.confirmEnd.setOnClickListener(this)
        binding.speakEnd.setOnClickListener(this)
        recordPageParam("course_id", mActivity.getCourseId())
        // Initial state shows only the voice/video speak buttons.
        binding.isShowYqSpeak = true
    }

    override fun createViewModel(): YQVideoViewModel {
        return YQVideoViewModel()
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): FragmentVideoMicPlanBBinding {
        val binding: ViewDataBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_video_mic_plan_b,
            container,
            false
        )
        return binding as FragmentVideoMicPlanBBinding
    }

    override fun onClick(v: View?) {
        // While isLoggedIn is true, a click only calls navigateToInterceptForResult with request
        // code 998, and no button action runs.
        if (isLoggedIn) {
            navigateToInterceptForResult(activity, 998)
            return
        }
        when (v?.id) {
            R.id.voice_speech -> {
                // Audio speech needs only RECORD_AUDIO. startAudioSpeech runs after the grant, and
                // a denial does nothing here.
                PermissionManager.getInstance().requestPermissionsWithRationale(
                    activity as YQBaseActivity?,
                    arrayOf(Manifest.permission.RECORD_AUDIO),
                    arrayOf("PREFERENCE_RECORD_AUDIO_VOICE_ON_THE_MIC"),
                    object : PermissionRequest() {
                        override fun onAllPermissionsGranted() {
                            startAudioSpeech()
                        }

                        override fun onPermissionDenied(permission: String) {}
                    },
                    getString(R.string.permission_audio_title),
                    getString(R.string.permission_audio_computer_class)
                )
            }

            // Video speech asks for microphone and camera together, and startVideoSpeech runs only
            // when both are granted.
            R.id.video_speech -> {
                PermissionManager.getInstance().requestPermissionsWithRationale(
                    activity as YQBaseActivity?,
                    arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA),
                    arrayOf(
                        "PREFERENCE_RECORD_AUDIO_VOICE_ON_THE_MIC",
                        "PREFERENCE_CAMERA_VIDEO_ON_WHEAT"
                    ),
                    object : PermissionRequest() {
                        override fun onAllPermissionsGranted() {
                            startVideoSpeech()
                        }

                        override fun onPermissionDenied(permission: String) {}
                    },
                    getString(R.string.permission_audio_title1),
                    getString(R.string.permission_audio_computer_class1)
                )
            }

            // Undoes the speak_end state: the confirm prompt is hidden, isShowEndIChange is
            // restored and the tip stays visible.
            R.id.i_think_again -> {
                binding.isShowEndIChange = true
                binding.isShowConfirmEnd = false
                binding.isShowYqTip = true
            }

            // Stops speaking and removes tickRunnable; finishSpeech then logs the duration, resets
            // the panel and lowers the hand.
            R.id.confirm_end -> {
                mActivity.getVideoUtil()?.setSpeaking(false)
                cancelTicking()
                finishSpeech()
            }

            // The first tap only asks for confirmation, and speech goes on until confirm_end is
            // tapped.
            R.id.speak_end -> {
                binding.isShowYqTip = true
                binding.isShowEndIChange = false
                binding.isShowConfirmEnd = true
            }

            else -> {}
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any pending tickRunnable so that it no longer fires after the fragment is
        // destroyed.
        uiHandler.removeCallbacksAndMessages(null)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionManager.getInstance().onRequestPermissionsResult(permissions, grantResults)
    }

    /**
     * Stops both clocks. Cancelling a running animator also fires onAnimationCancel, which resets
     * leftTime to 61, while the views and the hand state stay as they are.
     */
    fun cancelTimers() {
        progressAnimator?.apply {
            if (this.isRunning) {
                cancel()
            }
        }
        tickTask?.cancel()
    }


    /**
     * Holds one more than the seconds shown. TickHandler displays leftTime - 1 and then decrements
     * it, and every reset puts it back to 61.
     */
    private var leftTime = 61L
    private val uiHandler = UiHandler()

    @SuppressLint("AnimatorKeep")
    private fun startProgressAnimation() {
        // The animator sets "progress" by reflection, so the speak view must expose
        // setProgress(float).
        progressAnimator = ObjectAnimator.ofFloat(binding.speak, "progress", 1f)
        progressAnimator?.apply {
            interpolator = LinearInterpolator()
            duration = COUNTDOWN_MS
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // The Timer is scheduled only once the animation really starts, so both clocks
                    // begin together.
                    scheduleTicking()
                }

                // onAnimationEnd also fires after a cancel, but leftTime has then already been
                // reset to 61, so onTimeUp runs only when the ticks have drained it.
                override fun onAnimationEnd(animation: Animator) {
                    if (leftTime <= 0) {
                        onTimeUp()
                    }
                }

                // Resetting leftTime here makes the next start count down from 61 again.
                override fun onAnimationCancel(animation: Animator) {
                    tickTask!!.cancel()
                    leftTime = 61
                }

                override fun onAnimationRepeat(animation: Animator) = Unit
            })
            reverse()
            // Also pushes each frame's value into the view directly, on top of the property the
            // animator sets.
            addUpdateListener {
                updateProgress(it)
            }
            start()
        }
    }

    /**
     * 刷新进度条
     *
     * @param animation
     */
    private fun updateProgress(animation: ValueAnimator) {
        binding.speak.let {
            it.setProgress(animation.animatedValue as Float)
        }
    }

    /**
     * Lowers the hand and stops speaking, then finishSpeech logs the duration and resets the
     * panel.
     */
    fun disableMic() {
        mActivity.getVideoUtil()?.setHandsUp(false, false)
        mActivity.getVideoUtil()?.setSpeaking(false)
        finishSpeech()
    }

    /**
     * Timeout path. Unlike finishSpeech, it writes no duration log and sets only isShowTeamEnd and
     * isShowYqSpeak, leaving the other flags as they were.
     */
    fun onTimeUp() {
        leftTime = 61
        tickTask?.cancel()
        progressAnimator?.apply {
            if (this.isRunning) {
                cancel()
            }
        }
        mActivity.getVideoUtil()?.setHandsUp(false, false)
        binding.isShowTeamEnd = false
        binding.isShowYqSpeak = true
    }

    private fun startAudioSpeech() {
        // A util that reports hands-up disabled shows a toast and aborts. A null util skips this
        // check, and the setHandsUp call below is then skipped too.
        if (fromPolyv) {
            val polyvVideoUtil = mActivity.getVideoUtil()
            if (polyvVideoUtil != null && !polyvVideoUtil.isHandsUpEnabled()) {
                showToast(context.getString(R.string.teacher_not_open_hands_up))
                return
            }
        }
        // The second argument is false here and true in startVideoSpeech; that is the only
        // difference between the two paths.
        mActivity.getVideoUtil()?.setHandsUp(true, false)
        binding.isShowYqSpeak = false
        binding.isShowTeamEnd = true
        startProgressAnimation()
    }

    private fun startVideoSpeech() {
        if (fromPolyv) {
            val polyvVideoUtil = mActivity.getVideoUtil()
            if (polyvVideoUtil != null && !polyvVideoUtil.isHandsUpEnabled()) {
                showToast(context.getString(R.string.teacher_not_open_hands_up))
                return
            }
        }
        mActivity.getVideoUtil()?.setHandsUp(true, true)
        binding.isShowYqSpeak = false
        binding.isShowTeamEnd = true
        startProgressAnimation()
    }


    /**
     * 弹出一个Toast
     *
     * @param msg Toast显示的内容
     */
    override fun showToast(msg: String?) {
        // Nothing is shown once the host is finishing. Otherwise the toast is posted to the UI
        // thread, so this method may be called from any thread.
        if (mActivity.isFinishing) return
        mActivity.runOnUiThread { showToastOnUi(msg) }
    }

    private fun showToastOnUi(msg: String?) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
    }

    /*
     * -----------------计时相关------------------------------
     */
    /**
     * 开始课程计时
     */
    private fun startLessonTiming() {
        // tickRunnable is posted only while logStarted is false, and logLessonEntry then sets it,
        // so a repeated call does not start a second runnable chain.
        elapsedSeconds = 0
        if (!logStarted) {
            uiHandler.postDelayed(tickRunnable, 1000L)
        }
        logLessonEntry(mActivity.getCourseId(), mActivity.getLesson()!!.id)
    }

    /**
     * The Handler and the Timer are kept across rounds, but a fresh TickTask is needed each time
     * because a cancelled TimerTask cannot be scheduled again.
     */
    private fun scheduleTicking() {
        if (tickHandler == null) {
            tickHandler = TickHandler()
        }
        if (timer == null) {
            timer = Timer()
        }
        tickTask = TickTask()
        // With a delay of 0 and a period of 1000 ms, the first tick fires at once. Starting from
        // 61, the ticks show 60, 59 … 0, and the 62nd tick, about 61 s later, finds leftTime at 0
        // and calls onTimeUp.
        timer!!.schedule(tickTask, 0, 1000L)
    }

    // 每秒累加一次发言时长
    private val tickRunnable: Runnable = object : Runnable {
        // Reposts itself every second until cancelTicking or onDestroy removes it.
        override fun run() {
            elapsedSeconds++
            uiHandler.postDelayed(this, 1000L)
        }
    }

    private fun cancelTicking() {
        uiHandler.removeCallbacks(tickRunnable)
    }

    /**
     * Bound to the main looper, so the Timer thread's messages reach the views on the UI thread;
     * only messages with what 0 are handled.
     */
    @SuppressLint("HandlerLeak")
    inner class TickHandler : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 0) {
                if (leftTime >= 1) {
                    val timeTip = mActivity.getString(
                        R.string.wait_seconds,
                        (if (leftTime - 1 >= 0) leftTime - 1 else 0L)
                    )
                    binding.leftTime.text =
                        StringUtils.getInstance().buildSizeSpan(timeTip, 45, 25, timeTip.length - 1)
                    leftTime -= 1
                } else {
                    onTimeUp()
                }
            }
        }
    }

    inner class TickTask : TimerTask() {
        override fun run() {
            // Runs on the Timer thread; it only sends the message and touches no views.
            tickHandler?.sendEmptyMessage(0)
        }
    }

    /**
     * 结束发言
     */
    fun finishSpeech() {
        // Writes event 6104 only when logStarted is true; either way the reset below still runs.
        logLessonDuration(
            elapsedSeconds,
            mActivity.getCourseId(),
            mActivity.getLesson()!!.id
        )
        binding.apply {
            isShowEndIChange = false
            isShowYqTip = false
        }
        // Cancelling a running animator triggers onAnimationCancel, which also cancels tickTask
        // and resets leftTime. The next two lines repeat that for when the animator is not
        // running.
        progressAnimator?.apply {
            if (isRunning)
                cancel()
        }
        tickTask?.cancel()
        leftTime = 61
        // The final state matches setupView: only the speak buttons are shown.
        binding.apply {
            isShowTeamEnd = false
            isShowConfirmEnd = false
            isShowEndIChange = false
            isShowYqSpeak = true
            isShowYqTip = false
        }
        mActivity.getVideoUtil()?.setHandsUp(false, false)
    }

    /**
     * 记录课程提交日志
     */
    fun logLessonEntry(courseId: Int, lessonId: Int) {
        // A missing lesson or an already-started log returns at once, so event 6103 and the
        // create-log call happen only once per started session.
        if (mActivity.getLesson() == null || logStarted) {
            return
        }
        logStarted = true
                val params = pageParams
        params["lesson_id"] = lessonId.toString()
        params["course_id"] = courseId.toString()
        ActiveLogHelper.logWithParams(6103, params)
        // Also creates a log through the lesson repository from the course, lesson and room ids
        // and the value 1.
        Injection.provideLessonRepository().liveCreateLog(
            courseId,
            lessonId,
            mActivity.getRoom()!!.id,
            1
        )
    }

    private fun logLessonDuration(elapsedSecs: Int, courseId: Int, lessonId: Int) {
        if (mActivity.getLesson() == null || !logStarted) {
            return
        }
        // Clearing the flag lets the next logLessonEntry log again. For example, elapsedSecs 45
        // goes out as use_time "45" with event 6104.
        logStarted = false
        val params = pageParams
        params["use_time"] = elapsedSecs.toString()
        params["lesson_id"] = lessonId.toString()
        params["course_id"] = courseId.toString()
        ActiveLogHelper.logWithParams(6104, params)
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Searches the fragment's root view only on a cache miss and caches only non-null results; it
     * returns null while the fragment has no view.
     */
    override fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = this.view?.findViewById(id)
            if (view != null)
                viewCache[id] = view
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
