/*
 * Connects a Flutter evaluation screen to the Hyphenate helpdesk over one method channel.
 * Construction reads the host intent's "msgId" extra, loads that chat message and its evaluation
 * request, and sends keyboard show and hide heights to Dart. After registerHandlers installs the
 * dispatcher, a "submit_action" call turns the Dart arguments into a degree and a resolution and
 * sends the evaluation message. Its callback moves to the UI thread to report success, which
 * finishes the activity with RESULT_OK, or failure. onRelease detaches the handler.
 */
package com.zalravia.flutterBinding.hxchat

import android.app.Activity
import android.text.TextUtils
import com.hyphenate.chat.ChatClient
import com.hyphenate.chat.Message
import com.hyphenate.helpdesk.callback.Callback
import com.hyphenate.helpdesk.model.EvaluationInfo
import com.hyphenate.helpdesk.model.EvaluationInfo.Degree
import com.hyphenate.helpdesk.model.EvaluationInfo.TagInfo
import com.hyphenate.helpdesk.model.MessageHelper
import com.zalravia.R
import com.zalravia.base.ActivityHost
import com.zalravia.base.utils.AppConfig
import com.zalravia.base.view.KeyboardObserver
import com.zalravia.flutterBinding.base.FlutterChannelDelegate
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.util.ArrayList
import java.util.Collections

/**
 * 描述：Flutter通讯 - Kotlin
 */
class HxChatEvaluation(
    activity: ActivityHost,
    val delegate: HxChatView, entryPoint: String,channelName:String
) :
    FlutterChannelDelegate(activity, delegate, entryPoint) {

    /**
     * Set again in init to the same activity; the intent lookup, runOnUiThread, setResult and
     * finish all go through it.
     */
    var hostActivity: Activity = activity.activity
    /**
     * Assigned in init from the engine's binary messenger, so it can only be used after the
     * superclass constructor has run.
     */
    val channel: MethodChannel

    /**
     * These three are set only when the intent carries a non-empty msgId; on the exit path the
     * activity is finished and they stay unassigned.
     */
    lateinit var currentMessage: Message
    lateinit var evaluationInfo: EvaluationInfo
    /**
     * Starts at degree 5 and is replaced by the star count on each submit.
     */
    lateinit var currentDegree: Degree
    /**
     * Passed as the tag list of every evaluation message; the synchronized wrapper makes each
     * single list operation atomic.
     */
    private val tagList: MutableList<TagInfo?> = Collections.synchronizedList(ArrayList())

    init {
        channel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, channelName)

        KeyboardObserver.observe(activity.activity, object : KeyboardObserver.KeyboardListener {
            override fun onKeyboardShown(height: Int) {
                val value = AppConfig.getInstance().dpToPx(height.toFloat())
                // Only the shown case goes through dpToPx before it is sent.
                channel.invokeMethod("key_board_status_change", value)
            }

            override fun onKeyboardHidden(height: Int) {
                // The hidden case ignores the reported height and sends 0, so Dart can treat 0 as
                // closed.
                channel.invokeMethod("key_board_status_change", 0)
            }
        })

        this.hostActivity = activity.activity
        // A missing extra becomes "", so the isEmpty check covers both a missing id and an empty
        // one.
        val msgId = this.hostActivity.intent.getStringExtra("msgId") ?: ""

        if (TextUtils.isEmpty(msgId)) {
            this.hostActivity.finish()
            activity.showToast("请退出重进")
        } else {
            currentMessage = ChatClient.getInstance().chatManager().getMessage(msgId)
            evaluationInfo = MessageHelper.getEvalRequest(currentMessage)

            currentDegree = evaluationInfo.getDegree(5)
        }

    }

    override fun onRelease() {
        channel.setMethodCallHandler(null)
    }

    override fun registerHandlers() {

        channel.setMethodCallHandler { call, result ->
            handleChannelCall(this, call, result)
        }

    }

    override fun onUnhandledCall(call: MethodCall, result: MethodChannel.Result) {
        result.notImplemented()
    }


    companion object {
        private fun handleChannelCall(instance: HxChatEvaluation, call: MethodCall, result: MethodChannel.Result) {


            when (call.method) {

                "submit_action" -> {

                    val json = call.arguments as HashMap<String, Any?>
                    val isResolve = json["is_resolve"] as Boolean
                    val starCount = json["star_count"] as Int
                    val content = json["content"] as String

                    // For example, star_count 3 becomes getDegree(3) and replaces the default of
                    // 5.
                    instance.currentDegree = instance.evaluationInfo.getDegree(starCount)

                    val resolutions = ArrayList<Any?>()
                    // Index 0 of resolutionParams is used when is_resolve is true and index 1 when
                    // it is false; only that one entry is sent.
                    resolutions.add(if (isResolve) instance.evaluationInfo.resolutionParams[0] else instance.evaluationInfo.resolutionParams[1])

                    // Neither callback touches the UI directly: both post to runOnUiThread before
                    // hiding loading or showing a toast.
                    MessageHelper.sendEvalMessage(
                        instance.currentMessage,
                        "inviteId",
                        content,
                        instance.currentDegree,
                        instance.tagList,
                        resolutions,
                        object : Callback {

                            override fun onSuccess() {
                                instance.hostActivity.runOnUiThread {
                                    showSubmitSuccess(instance)
                                }
                            }

                            override fun onError(code: Int, errorMsg: String) {
                                instance.hostActivity.runOnUiThread {
                                    showRequestFailed(instance)
                                }
                            }

                            override fun onProgress(progress: Int, status: String) {}
                        })
                    // Dart is answered as soon as sending starts, so it never learns the outcome;
                    // success or failure is shown natively.
                    result.success(null)
                }
                else -> instance.onUnhandledCall(call, result)
            }
        }

        private fun showSubmitSuccess(instance: HxChatEvaluation) {
            instance.activity.hideLoading()
            instance.activity.showToastRes(R.string.feedback_receive)
            instance.hostActivity.setResult(Activity.RESULT_OK)
            instance.hostActivity.finish()
        }

        /**
         * Unlike success, this leaves the activity open, so the user can submit again.
         */
        private fun showRequestFailed(instance: HxChatEvaluation) {
            instance.activity.hideLoading()
            instance.activity.showToastRes(R.string.em_tip_request_fail)
        }
    }

}
