/*
 * Starts a Flutter engine from the application's engine group at the given Dart entry point and
 * links it to the host activity over one MethodChannel named yq_application_channel.
 * attachContainer, or initFlutterView directly, must run before Dart calls are served: it
 * registers this object for app events, pushes the app-config map to Dart, installs
 * handleMethodCall and then calls the subclass's registerHandlers. handleMethodCall answers
 * encryption, loading, navigation-pop and activity-log calls itself and passes every other method
 * to onUnhandledCall. handleCommunityCall is a separate public dispatcher that runs community
 * calls against a given CommunityActions target. release tears the setup down and destroys the
 * engine, and the FlutterHostCallback supplies the pop action and the base log parameters.
 */
package com.zalravia.flutterBinding.base

import android.os.Bundle
import android.widget.FrameLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.zalravia.base.AppEventManager
import com.zalravia.base.FlutterLifecycleListener
import com.zalravia.base.ActivityHost
import com.zalravia.base.YQBaseActivity
import com.zalravia.base.YQBaseApplication
import com.zalravia.base.YQNoRecreateActivity
import com.zalravia.base.analytics.ActiveLogHelper
import com.zalravia.base.analytics.PageTrackManager
import com.zalravia.base.dialog.YQUserProhibitionDialog
import com.zalravia.base.model.AppMetaConfig
import com.zalravia.base.model.UserSession
import com.zalravia.base.utils.AppConfig
import com.zalravia.base.utils.AppState
import com.zalravia.base.utils.PreferenceHelper
import com.zalravia.base.utils.ScreenUtils2
import com.zalravia.account.AppContext
import com.zalravia.app.crypto.AesDecryptor
import com.zalravia.app.crypto.AesEncryptor
import com.zalravia.community.TopicDetailDelegate
import com.zalravia.flutterBinding.community.AgreeCallback
import com.zalravia.flutterBinding.community.CommunityActions
import com.zalravia.homeactivity.lightlearn.CommunityState
import io.flutter.FlutterInjector
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.net.URLDecoder
import java.util.HashMap
import org.json.JSONObject

/**
 * Base class for Flutter platform channel delegates.
 *
 * Subclasses implement [registerHandlers], [onRelease], and [onUnhandledCall]
 * to handle the channel-specific logic.
 */
abstract class FlutterChannelDelegate(
    val activity: ActivityHost,
    private val delegate: FlutterHostCallback,
    entryPoint: String
) : FlutterLifecycleListener {

    val stringList: ArrayList<String> = ArrayList()
    /**
     * Created in init and owned by this object; release destroys it, so the delegate cannot be
     * reused after release.
     */
    val flutterEngine: FlutterEngine
    /**
     * Bound to the engine's binary messenger; outgoing invokeMethod calls and the incoming handler
     * share this one channel.
     */
    private val channel: MethodChannel
    /**
     * Set only by attachContainer; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var flutterContainer: FrameLayout
    /**
     * Holds the reply for the latest agreement check; each callback answers the call that
     * started it.
     */
    var pendingResult: MethodChannel.Result? = null

    /**
     * Runs at construction, so the Dart entry point starts before any container is attached and
     * before this class sets a call handler on the channel.
     */
    init {
        // The host's application must be a YQBaseApplication; any other type makes this cast throw
        // ClassCastException.
        val app = activity.application as YQBaseApplication
        flutterEngine = app.flutterEngineGroup.createAndRunEngine(
            activity.appContext,
            DartExecutor.DartEntrypoint(
                FlutterInjector.instance().flutterLoader().findAppBundlePath(),
                entryPoint
            )
        )
        channel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "yq_application_channel")
    }

    // ── Shared lifecycle ──────────────────────────────────────────────────────

    open fun attachContainer(fl: FrameLayout) {
        // Stored before initFlutterView so that overrides of initFlutterView can already use
        // flutterContainer.
        flutterContainer = fl
        initFlutterView()
    }

    open fun initFlutterView() {
        // Registered here and removed in release, so app-wide events reach this delegate only
        // between those two calls.
        AppEventManager.instance.addObserver(this)
        // The config is sent once; of its values, only night mode is pushed again later, through
        // notifyNightModeChanged.
        channel.invokeMethod("yq_app_config", buildAppConfig())
        // A MethodChannel holds a single handler, so subclasses extend dispatch through
        // onUnhandledCall; setting another handler would replace this one.
        channel.setMethodCallHandler { call, result ->
            handleMethodCall(call, result)
        }
        registerHandlers()
    }

    open fun release() {
        // onRelease runs first, while the engine and channel are still live, so subclasses can
        // still use them.
        onRelease()
        flutterEngine.destroy()
        AppEventManager.instance.removeObserver(this)
        channel.setMethodCallHandler(null)
    }

    // ── Abstract methods for subclass ─────────────────────────────────────────

    /**
     * Register additional channel-specific call handlers.
     * Called after the base handlers are set up in [initFlutterView].
     */
    abstract fun registerHandlers()

    /**
     * Called when the channel is being torn down. Release any
     * channel-specific resources.
     */
    abstract fun onRelease()

    /**
     * Called for any method call that is not handled by the base handler.
     * Subclasses should implement channel-specific `when` branches here.
     */
    abstract fun onUnhandledCall(call: MethodCall, result: MethodChannel.Result)

    // ── Base app-config & lifecycle handler ───────────────────────────────

    fun buildAppConfig(): HashMap<String, Any> {
        // Builds a new map on each call from the current singletons; screen sizes are sent as
        // Double while api_version, scale and adjust_bottom_height stay Int, and is_civil is true
        // whenever AppContext is not ready.
        return hashMapOf(
            "app_version" to ScreenUtils2.getVersionName(),
            "api_version" to 51,
            "screen_width" to ScreenUtils2.getScreenInfo().screenWidth.toDouble(),
            "screen_height" to ScreenUtils2.getScreenInfo().screenHeight.toDouble(),
            "status_bar_height" to ScreenUtils2.getScreenInfo().statusBarHeight.toDouble(),
            "is_ios" to false,
            "is_civil" to !AppContext.getInstance().isReady,
            "night_mode" to AppState.getInstance().isNightMode,
            "navi_height" to ScreenUtils2.getScreenInfo().naviBarHeight.toDouble(),
            "bottom_navigation_bar" to ScreenUtils2.getScreenInfo().getBottomNavHeight(activity.getNavigationBarType()).toDouble(),
            "adjust_bottom_height" to 0,
            "server_type" to getServerType(),
            "scale" to 2,
            "user_id" to UserSession.getInstance().id,
            "data_center_id" to UserSession.getInstance().dataCenterId,
            "question_image_host" to getQuestionImageHost(),
            "image_host" to getImageHost()
        )
    }

    open fun notifyNightModeChanged() {
        // Sends only the current night-mode flag, not a rebuilt config map.
        channel.invokeMethod("yq_change_night", AppState.getInstance().isNightMode)
    }

    // ── Host helpers ──────────────────────────────────────────────────────────

    fun getImageHost(): String {
        return when (PreferenceHelper.getInstance()
            .getInt("PREFERENCE_TYPE_OF_API_HOST", 0)) {
            0 -> "https://cdn.exam-host.example/"
            else -> "https://cdn.exam-host.example/"
        }
    }

    fun getQuestionImageHost(): String {
        return when (PreferenceHelper.getInstance()
            .getInt("PREFERENCE_TYPE_OF_API_HOST", 0)) {
            0 -> "https://cdn.exam-host.example/questions/"
            else -> "https://cdn.exam-host.example/questions/"
        }
    }

    /**
     * Maps the stored host type to a server code: 1 gives 0, 2 gives 2, and anything else,
     * including the default 0 when the key is unset, gives 3.
     */
    fun getServerType(): Int {
        return when (PreferenceHelper.getInstance()
            .getInt("PREFERENCE_TYPE_OF_API_HOST", 0)) {
            1 -> 0
            2 -> 2
            else -> 3
        }
    }

    // ── Encryption helpers ────────────────────────────────────────────────────

    private fun encryptPayload(json: JSONObject): String {
        // Mutates the caller's JSONObject, overwriting any same-named keys with session and client
        // fields, before the whole object is encrypted and wrapped as a JSON object whose only key
        // is body.
        json.put("token", UserSession.getInstance().token)
        json.put("app_version", ScreenUtils2.getVersionName())
        json.put("client_type", "app")
        json.put("api_version", 51)
        json.put("device_type", "android")
        val encrypted = AesEncryptor.encrypt(json.toString())
        val resultJson = JSONObject()
        resultJson.put("body", encrypted)
        return resultJson.toString()
    }

    private fun encryptJson(json: String): String {
        // Throws JSONException unless the text is a JSON object; handleMethodCall passes
        // arguments.toString(), so a null argument arrives as the text null.
        return encryptPayload(JSONObject(json))
    }

    private fun decryptBody(body: Any?): String? {
        // Any non-string argument, including null, yields null rather than an error.
        if (body !is String) return null
        val bodyJson = JSONObject(body)
        // Expects a JSON object whose body field holds ciphertext; the plaintext is parsed and
        // re-serialized, so it must itself be a JSON object.
        val decrypted = AesDecryptor.decrypt(bodyJson.get("body").toString())
        return JSONObject(decrypted).toString()
    }

    // ── Private helper methods for community method call handlers ─────────────

    private fun syncLightLearnState(actions: CommunityActions, payload: Any?) {
        // Only a TopicDetailDelegate keeps state: a map payload is cached in CommunityState, a
        // non-map payload leaves the earlier cache in place, and any other delegate clears the
        // cache.
        if (actions is TopicDetailDelegate) {
            if (payload is Map<*, *>) {
                @Suppress("UNCHECKED_CAST")
                CommunityState.cachedState = payload as Map<String, Any?>
            }
        } else {
            CommunityState.cachedState = null
        }
    }

    private fun navigateToTopicDetail(topicId: Int) {
        ARouter.getInstance()
            .build("/flutter/base_community")
            .withInt("INTENT_TOPIC_ID", topicId)
            .withString("TYPE", "INTENT_COMMUNITY_TOPIC_DETAIL")
            .navigation()
    }

    /**
     * Every branch except yq_generate_image replies itself; for unknown methods the reply is left
     * to onUnhandledCall.
     */
    private fun handleMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "encrypt" -> {
                result.success(encryptJson(call.arguments.toString()))
            }
            "decrypt" -> {
                result.success(decryptBody(call.arguments))
            }
            "show_toast_message" -> {
                val arguments = call.arguments
                // Non-Boolean arguments are ignored but still answered, and hosts of any other
                // activity type get no loading change.
                if (arguments is Boolean) {
                    when (activity) {
                        is YQBaseActivity -> {
                            if (arguments) activity.showLoading() else activity.hideLoading()
                        }
                        is YQNoRecreateActivity -> {
                            if (arguments) activity.showLoading() else activity.hideLoading()
                        }
                    }
                }
                result.success(null)
            }
            "pop_navi" -> {
                delegate.popNavigation()
                result.success(null)
            }
            "send_user_active_log" -> {
                // A null argument is answered at once; the return leaves handleMethodCall, whose
                // dispatch ends here anyway.
                if (call.arguments == null) {
                    result.success(null)
                    return
                }
                val arguments = call.arguments
                if (arguments is Map<*, *>) {
                    @Suppress("UNCHECKED_CAST")
                    val logParams = arguments as HashMap<String, Any?>
                    // The map must carry opeartion_id as an Int, since the value is cast directly;
                    // it is removed so it is not logged with the other params.
                    val opId = logParams["opeartion_id"] as Int
                    logParams.remove("opeartion_id")
                    // Starts from the host's common params; Flutter entries with the same key
                    // overwrite them, and non-string values are stored via toString, so a null
                    // value becomes the text null.
                    val resultMap = delegate.getCommonLogParams()
                    logParams.forEach { (k, v) ->
                        if (v is String) resultMap[k] = v else resultMap[k] = v.toString()
                    }
                    // For example opId 21001 is logged the first time and then skipped while
                    // AppConfig.isLastPage stays true; ids other than 21001 and 11512 are always
                    // logged.
                    if (!handleLoginRequired(opId)) {
                        ActiveLogHelper.logWithParams(opId, resultMap)
                    }
                }
                result.success(null)
            }
            "yq_generate_image" -> {
                // No reply is sent for this call
            }
            else -> {
                onUnhandledCall(call, result)
            }
        }
    }

    /**
     * Dispatch community-related method calls from the Flutter channel.
     */
    fun handleCommunityCall(call: MethodCall, result: MethodChannel.Result, communityDelegate: CommunityActions) {
        // Methods not listed below get no reply from this function.
        when (call.method) {
            "createPosts" -> {
                // Syncing first lets the origin tag follow the cache: a cached map gives
                // INTENT_TOPIC_DETAIL, otherwise an empty string.
                syncLightLearnState(communityDelegate, call.arguments)
                communityDelegate.openPostsFrom(
                    if (CommunityState.cachedState == null) "" else "INTENT_TOPIC_DETAIL"
                )
                result.success(null)
            }
            "like_posts" -> {
                communityDelegate.publishNewPost(call.arguments as Map<String, Any?>)
                result.success(null)
            }
            "clicked_image_with_index" -> {
                // On a null argument the reply is sent and the elvis return exits
                // handleCommunityCall.
                call.arguments ?: return result.success(null)
                if (call.arguments is Map<*, *>) {
                    val map = call.arguments as Map<String, Any?>
                    val images = map["images"] as ArrayList<String>
                    // A missing index falls back to 1, and an empty images list skips the preview
                    // but the call is still answered.
                    val index = if (map["index"] != null) map["index"] as Int else 1
                    if (images.isNotEmpty()) {
                        communityDelegate.showImagePreview(images, index)
                    }
                }
                result.success(null)
            }
            "clicked_user_photo" -> {
                call.arguments ?: return result.success(null)
                communityDelegate.openUserHomePage(call.arguments!!)
                result.success(null)
            }
            "push_posts_detail" -> {
                val map = call.arguments as Map<String, Any?>
                // Missing community_id and click_comment default to 0 and false before the casts.
                communityDelegate.openPostDetail((map["community_id"] ?: 0) as Int, (map["click_comment"] ?: false) as Boolean)
                result.success(null)
            }
            "check_user_is_agree_protocol" -> {
                // Each new check replaces pendingResult; the callback replies through its own
                // captured result, so the answer is sent only when the delegate calls onAgree or
                // onDisagree.
                pendingResult = result
                communityDelegate.requestAgreement(object : AgreeCallback {
                    override fun onAgree() {
                        result.success(true)
                    }
                    override fun onDisagree() {
                        result.success(false)
                    }
                })
            }
            "push_to_question_page" -> {
                communityDelegate.openQuestionById(call.arguments as Int)
                result.success(null)
            }
            "click_topic" -> {
                navigateToTopicDetail((call.arguments ?: 0) as Int)
                result.success(null)
            }
            "click_user_identify" -> {
                // A null argument counts as false and selects userIdentityUrl2.
                val enable3V = (call.arguments ?: false) as Boolean
                ARouter.getInstance()
                    .build("/base/web_view")
                    .withString("INTENT_FORWARD_TAG", "YQCommunityFragment")
                    .withString(
                        "URL",
                        if (enable3V) AppMetaConfig.getInstance().userIdentityUrl1
                        else AppMetaConfig.getInstance().userIdentityUrl2
                    )
                    .navigation()
                result.success(null)
            }
            "user_prohibition_say" -> {
                // Expects a list whose first item is a URL-encoded UTF-8 string; the decoded text
                // is passed to the dialog as ARG_PARAM1.
                val message = URLDecoder.decode((call.arguments as List<*>)[0] as String, "utf-8")
                val mFrgManager = activity.getFragmentManager()
                val dialog = YQUserProhibitionDialog()
                // With isCancelable false, back presses and outside taps do not dismiss the
                // dialog.
                dialog.isCancelable = false
                val args = Bundle()
                args.putString("ARG_PARAM1", message)
                dialog.setArguments(args)
                // Without a fragment manager the dialog is skipped but the call is still answered;
                // commitAllowingStateLoss lets the commit go through even after the host has saved
                // its state.
                val transaction = if (mFrgManager == null) null else mFrgManager.beginTransaction()
                transaction?.add(dialog, "YQUserProhibitionDialog")
                transaction?.commitAllowingStateLoss()
                result.success(null)
            }
            "show_report_alert" -> {
                call.arguments ?: return result.success(null)
                if (call.arguments is Map<*, *>) {
                    val map = call.arguments as Map<String, Any?>
                    // Missing keys default to false or -1 before each cast.
                    communityDelegate.showMoreMenu(
                        (map["self_community"] ?: false) as Boolean,
                        (map["delete_type"] ?: -1) as Int,
                        (map["community_id"] ?: -1) as Int,
                        (map["favorite"] ?: false) as Boolean
                    )
                }
                result.success(null)
            }
        }
    }

    // Returns true when the event was already recorded once; otherwise marks it and returns false.
    fun handleLoginRequired(opId: Int): Boolean {
        // The flag lives in the AppConfig singleton, so the suppression is shared by every
        // delegate for as long as isLastPage stays true.
        if (opId == 21001) {
            return if (AppConfig.getInstance().isLastPage) {
                true
            } else {
                AppConfig.getInstance().isLastPage = true
                false
            }
        }
        // The same one-shot gate for 11512, using PageTrackManager.isFromLightVideo as its flag.
        if (opId == 11512) {
            return if (PageTrackManager.getInstance().isFromLightVideo) {
                true
            } else {
                PageTrackManager.getInstance().isFromLightVideo = true
                false
            }
        }
        return false
    }
}
