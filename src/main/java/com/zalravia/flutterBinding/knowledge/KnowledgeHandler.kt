/*
 * Connects a Flutter knowledge screen to its native host over a method channel. When the
 * INTENT_KNOWLEDGE_SUMMARY extra is 0 or missing and a user level exists, init builds a score
 * summary and a result text from AppConfig's level and timestamp. registerHandlers installs the
 * dispatcher and then sends that summary to Dart as "knowledge_init", or null if it was not built.
 * The dispatcher passes each known method to the KnowledgeDelegate and replies success(null).
 */
package com.zalravia.flutterBinding.knowledge

import android.app.Activity
import com.zalravia.R
import com.zalravia.base.ActivityHost
import com.zalravia.base.utils.AppConfig
import com.zalravia.base.utils.StringUtils
import com.zalravia.flutterBinding.base.FlutterChannelDelegate
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class KnowledgeHandler(
    activity: ActivityHost,
    val delegate: KnowledgeDelegate,
    entryPoint: String,channelName:String
) : FlutterChannelDelegate(activity, delegate, entryPoint) {

    var hostActivity: Activity
    val channel: MethodChannel
    /**
     * True when the extra is 0; because getIntExtra defaults to 0, a missing extra also turns
     * summary mode on.
     */
    var summaryMode = false
    /**
     * Stays null unless the summary is built; it is the argument of "knowledge_init".
     */
    var scoreSummary: String? = null
    /**
     * Stays empty unless the summary is built; it is handed to every onSubmit call.
     */
    var resultText = ""

    init {
        this.hostActivity = activity.activity

        channel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, channelName)

        this.hostActivity = activity.activity
        summaryMode = this.hostActivity.intent.getIntExtra("INTENT_KNOWLEDGE_SUMMARY", 0) == 0
        if (AppConfig.getInstance().userLevel != null && summaryMode) {
            val timestamp = AppConfig.getInstance().timestamp
            val timeText =
                StringUtils.getInstance().formatMinuteSecondRetain(timestamp)

            // A timestamp of exactly 60 takes the seconds branch; for example, 7 gets a leading
            // "0" on its formatted text, and 42 is used as it is.
            val answerTime = if (timestamp > 60L) {
                this.hostActivity.getString(R.string.local_answer_time, timeText)
            } else {
                this.hostActivity.getString(
                    R.string.local_answer_time_second,
                    if (timestamp < 10L) {
                        "0$timeText"
                    } else {
                        timeText
                    }
                )
            }
            // The same answerTime feeds both this summary for Dart and resultText for submissions.
            scoreSummary = "附带本次成绩：${AppConfig.getInstance().userLevel}分  $answerTime"

            // local_exam_result is filled with the formatted exam_result_my_score text and then
            // answerTime.
            resultText = this.hostActivity.getString(
                R.string.local_exam_result,
                this.hostActivity.getString(
                    R.string.exam_result_my_score,
                    AppConfig.getInstance().userLevel
                ),
                answerTime
            )
        }
    }

    override fun onRelease() {
        // After this, Dart calls on the channel no longer reach handleChannelCall.
        channel.setMethodCallHandler(null)
    }

    override fun onUnhandledCall(call: MethodCall, result: MethodChannel.Result) {
        result.notImplemented()
    }

    override fun registerHandlers() {

        channel.setMethodCallHandler { call, result ->
            KnowledgeHandler.handleChannelCall(this, call, result)
        }

        // Sent after the handler is installed, so any call Dart makes in reply already finds it.
        channel.invokeMethod("knowledge_init", scoreSummary)
    }

    companion object {

        private fun handleChannelCall(
            instance: KnowledgeHandler,
            call: MethodCall,
            result: MethodChannel.Result
        ) {

            // Method names not listed here go to onUnhandledCall.
            when (call.method) {

                "show_send_square_explain" -> {
                    // Each branch replies only after the delegate call returns; if the delegate
                    // throws, no reply is sent.
                    instance.delegate.showSendSquareExplain()
                    result.success(null)
                }

                "show_input_rule" -> {
                    instance.delegate.showInputRule()
                    result.success(null)
                }

                "submit_action" -> {
                    // The arguments must be a Map, or the cast throws; resultText is passed with
                    // them, not scoreSummary.
                    instance.delegate.onSubmit(call.arguments as Map<*, *>, instance.resultText)
                    result.success(null)
                }
                "knowledge_pop_action" -> {
                    instance.delegate.onPopAction()
                    result.success(null)
                }
                else -> instance.onUnhandledCall(call, result)
            }
        }
    }
}
