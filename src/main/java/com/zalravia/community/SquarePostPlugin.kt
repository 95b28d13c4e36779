/*
 * Connects a Flutter post-composer screen to native Android. It answers calls on a named
 * MethodChannel and keeps the draft's text, topics and picked images in preferences, so an
 * unfinished post can be restored later. Images pass from the picker dialog through the permission
 * request and the picture selector into onImagesPicked, which the host must call with the activity
 * result. From there, collectImagePaths turns the media into file paths that are pushed back to
 * Flutter. On submit, the protocol check, an optional image upload and the stored submitResult
 * answer Flutter asynchronously. The intent's FROM_TYPE, read once at construction, switches
 * between topic-detail, share-dialog and normal draft behaviour.
 */
package com.zalravia.community

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.zalravia.R
import com.zalravia.base.ActivityHost
import com.zalravia.base.analytics2.EventPublisher
import com.zalravia.base.dialog.YQBottomChooseHeaderDialog
import com.zalravia.base.dialog.YQCoverDialog
import com.zalravia.base.dialog.YQFollowCommentProtocolDialog
import com.zalravia.base.model.AppMetaConfig
import com.zalravia.base.model.UserSession
import com.zalravia.base.utils.ClickThrottle
import com.zalravia.base.utils.OssUploader2
import com.zalravia.base.utils.PreferenceHelper
import com.zalravia.base.utils.ResourceHelper
import com.zalravia.base.utils.SoftKeyboardHelper
import com.zalravia.base.utils.TimeUtils
import com.zalravia.base.utils.permission.PermissionManager
import com.zalravia.base.utils.permission.PermissionRequest
import com.zalravia.base.view.KeyboardObserver
import com.zalravia.flutterBinding.base.FlutterChannelDelegate
import com.zalravia.homeactivity.lightlearn.CommunityState
import com.zalravia.logicprocessor.model.lightlearn.YQCommunityTopicBean
import com.zalravia.logicprocessor.model.utils.YQGsonUtils

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import org.json.JSONArray
import org.json.JSONException

class SquarePostPlugin(
    activity: ActivityHost,
    delegate: PostTopicDelegate,
    entryPoint: String,
    channelName: String
) : FlutterChannelDelegate(activity, delegate, entryPoint) {

    val activity2: Activity = activity.hostActivity
    val delegate2: PostTopicDelegate = delegate
    /**
     * All composer calls and the update_images push use this channel; registerHandlers and
     * onRelease attach and detach its handler.
     */
    val channel2: MethodChannel = MethodChannel(
        flutterEngine.dartExecutor.binaryMessenger, channelName
    )
    /**
     * These three flags are fixed at construction from the FROM_TYPE extra. At most one can be
     * true, and all are false when the extra is missing or has another value.
     */
    private val isShareDialog: Boolean
    private val isTopicDetail: Boolean
    private val isFromSignIn: Boolean
    /**
     * Flutter results kept open for later replies: topicResult is answered by sendSelectedTopic,
     * and submitResult by the text-only path, the protocol dialog or the upload listener.
     * pickImageResult is stored but never answered here.
     */
    private var topicResult: MethodChannel.Result? = null
    private var pickImageResult: MethodChannel.Result? = null
    private var submitResult: MethodChannel.Result? = null
    var cachedText: String? = null
    /**
     * selectedMedia and selectedImagePaths are kept index-aligned. collectImagePaths adds one path
     * per media in order, and delete_selected_image removes the same index from both lists.
     */
    private var selectedMedia: ArrayList<LocalMedia> = ArrayList()
    var selectedImagePaths: ArrayList<String> = ArrayList()
    /**
     * Holds the source last chosen in the picker: 1 for camera, 2 for album. Only the value 2
     * opens the gallery.
     */
    private var permissionRequestCode = 2
    /**
     * Set by clicked_cancel_button and cleared by delete_all_cache and submit_success. While it is
     * true, showExitDialog does nothing for a non-empty draft.
     */
    private var isCancelled = false

    init {
        val mHostActivity: Activity = activity2
        val source = mHostActivity.intent.getStringExtra("FROM_TYPE")
        isShareDialog = source == "INTENT_SHARE_DIALOG"
        isTopicDetail = source == "INTENT_TOPIC_DETAIL"
        isFromSignIn = source == "INTENT_FROM_SIGN_IN"

        // Keyboard events go on a separate channel named after the main one with a "_keyboard"
        // suffix, so the composer channel's handler never receives them.
        val keyboardChannel = MethodChannel(
            flutterEngine.dartExecutor.binaryMessenger, "${channelName}_keyboard"
        )
        KeyboardObserver.register(activity.hostActivity, object : KeyboardObserver.KeyboardListener {
            override fun onKeyboardHeightChanged(height: Int) {
                // The listener reports pixels, but Flutter receives the height in dp. When the
                // keyboard is hidden, 0 is sent under the same method name.
                val dpHeight = ResourceHelper.getInstance().pxToDp(height.toFloat())
                keyboardChannel.invokeMethod("key_board_status_change", dpHeight)
            }

            override fun onKeyboardHidden(height: Int) {
                keyboardChannel.invokeMethod("key_board_status_change", 0)
            }
        })
    }

    /**
     * The method clears and refills the same selectedImagePaths instance and returns it, so
     * assigning its result back to that field keeps the same list. Each media is mapped to one
     * path: a cut but uncompressed image uses the cut path; an image neither cut nor compressed
     * uses its path, or the compress path if that is empty; every compressed image uses the
     * compress path.
     */
    fun collectImagePaths(): ArrayList<String> {
        selectedImagePaths.clear()
        for (media in selectedMedia) {
            var path = if (media.isCut() && !media.isCompressed()) {
                media.getCutPath()
            } else if (!media.isCompressed() && !media.isCut()) {
                if (TextUtils.isEmpty(media.getPath())) {
                    media.getCompressPath()
                } else {
                    media.getPath()
                }
            } else {
                media.getCompressPath()
            }
            // Empty paths and content: URIs fall back to the media's other path
            if (TextUtils.isEmpty(path) || path.startsWith("content:")) {
                path = media.getAndroidQToPath()
            }
            selectedImagePaths.add(path)
        }
        return selectedImagePaths
    }

    /**
     * Every call is first passed to the shared community handler. Method names not listed below
     * fall through without a reply here.
     */
    private fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        handleCommunityCall(call, result, delegate2)

        when (call.method) {
            METHOD_TEXT_VALUE_CHANGED -> {
                // The text is kept in memory for every source. For topic detail it is not
                // persisted, so a topic-detail draft is never restored from preferences.
                cachedText = call.arguments.toString()
                if (isTopicDetail) return
                PreferenceHelper.getInstance().putString(
                    "KEY_SQUARE_POSTS_CACHE_TEXT", cachedText
                )
            }
            METHOD_DELETE_ALL_CACHE -> {
                // The cancel flag is reset for every source; only the stored draft keys are
                // skipped for topic detail.
                isCancelled = false
                if (isTopicDetail) return
                PreferenceHelper.getInstance().putString("KEY_SQUARE_POSTS_CACHE_IMAGES", "")
                PreferenceHelper.getInstance().putString("KEY_SQUARE_POSTS_CACHE_TEXT", "")
                PreferenceHelper.getInstance().putString("KEY_SQUARE_POSTS_CACHE_TOPIC", "")
            }
            METHOD_CLICKED_CANCEL_BUTTON -> {
                isCancelled = true
                // Replies with isTopicDetail, so Flutter learns whether this composer belongs to a
                // topic page.
                result.success(isTopicDetail)
            }
            METHOD_SELECT_IMAGE_FROM_PHOTO -> {
                pickImageResult = result
                showImagePickerDialog()
            }
            METHOD_CACHE_TEXT -> {
                val cacheMap = HashMap<String, Any>()
                // The reply is always a map with "text" and "topics". For topic detail, the cached
                // topic map becomes the single topic, and its name is wrapped in hashes, e.g.
                // "Running" becomes "#Running#". A share dialog starts empty. Otherwise the stored
                // draft is restored, and cachedText is updated from it.
                if (isTopicDetail) {
                    @Suppress("UNCHECKED_CAST")
                    val topicState = CommunityState.cachedState as HashMap<Any, Any>
                    val objects = ArrayList<Any>()
                    objects.add(topicState)
                    cacheMap["topics"] = objects
                    cacheMap["text"] = "#" + (topicState["topic_name"] as String) + "#"
                } else if (isShareDialog) {
                    cacheMap["text"] = ""
                    cacheMap["topics"] = ArrayList<Any>()
                } else {
                    cachedText = PreferenceHelper.getInstance()
                        .getString("KEY_SQUARE_POSTS_CACHE_TEXT")
                    cacheMap["text"] = cachedText ?: ""
                    val topicsJson = PreferenceHelper.getInstance()
                        .getString("KEY_SQUARE_POSTS_CACHE_TOPIC")
                    if (!TextUtils.isEmpty(topicsJson)) {
                        val jsonArray = JSONArray(topicsJson)
                        val topics = YQGsonUtils.fromJson(
                            jsonArray, YQCommunityTopicBean::class.java
                        )
                        val topicMaps = ArrayList<Any>()
                        for (topic in topics) {
                            // Only id and topic_name of each stored topic are sent to Flutter.
                            val topicMap = HashMap<String, Any?>()
                            topicMap["id"] = topic.id
                            topicMap["topic_name"] = topic.topicName
                            topicMaps.add(topicMap)
                        }
                        cacheMap["topics"] = topicMaps
                    } else {
                        // With no stored topics this sends an empty string rather than an empty
                        // list, so Flutter receives two different types for "topics".
                        cacheMap["topics"] = ""
                    }
                }
                result.success(cacheMap)
            }
            METHOD_DELETE_SELECTED_IMAGE -> {
                val imagePath = call.arguments.toString()
                var deleteIndex = -1
                // The loop keeps overwriting deleteIndex, so the last matching path wins: with
                // paths [a, b, a], deleting a removes index 2 from both lists.
                this.selectedImagePaths.forEachIndexed { index, path ->
                    if (TextUtils.equals(path, imagePath)) {
                        deleteIndex = index
                    }
                }
                if (deleteIndex > -1) {
                    selectedImagePaths.removeAt(deleteIndex)
                    selectedMedia.removeAt(deleteIndex)
                    // The shortened media list is saved again so a restored draft matches what
                    // Flutter shows.
                    PreferenceHelper.getInstance()
                        .putString("KEY_SQUARE_POSTS_CACHE_IMAGES", YQGsonUtils.toJson(selectedMedia))
                }
            }
            METHOD_GET_SUBMIT_DATA -> {
                // A throttled tap returns without storing or answering the result.
                if (ClickThrottle.isThrottled()) return
                SoftKeyboardHelper.hideCurrentKeyboard(activity.hostActivity)
                submitResult = result
                // The reply is deferred through submitResult. If the protocol is not yet accepted,
                // the dialog's agree button resumes the same branches. A text-only post replies at
                // once; otherwise the upload listener replies with the image names.
                if (!isProtocolAccepted()) {
                    showFollowProtocolDialog()
                } else if (selectedMedia.isEmpty()) {
                    val textMap = HashMap<String, Any>()
                    textMap["text"] = cachedText ?: ""
                    submitResult?.success(textMap)
                } else {
                    uploadImages()
                }
            }
            METHOD_SUBMIT_SUCCESS -> {
                isCancelled = false
                if (!isTopicDetail) {
                    PreferenceHelper.getInstance().putString("KEY_SQUARE_POSTS_CACHE_IMAGES", "")
                    PreferenceHelper.getInstance().putString("KEY_SQUARE_POSTS_CACHE_TEXT", "")
                    PreferenceHelper.getInstance().putString("KEY_SQUARE_POSTS_CACHE_TOPIC", "")
                }
                // The arguments must be a map holding an Int "delete_type"; when delete_type is
                // not 7, a Boolean "is_daily_first_posts_create" is also required. The casts throw
                // if these are missing or of another type.
                @Suppress("UNCHECKED_CAST")
                val paramMap = call.arguments as HashMap<Any, Any>
                val deleteType = paramMap["delete_type"] as Int
                if (isFromSignIn) {
                    CommunityState.extraParams = paramMap
                }
                if (deleteType == 7) {
                    activity.showToast("当前为禁言后的特殊观察期，审核通过后将自动为你发布")
                } else {
                    // The same map is published with RXBUS_POST_TYPE 1 for every non-7 result.
                    paramMap["RXBUS_POST_TYPE"] = 1
                    EventPublisher.getInstance().postMapEvent(paramMap)
                    if ("INTENT_TYPE_GENERATE" == activity.hostActivity.intent.getStringExtra("FROM_TYPE")) {
                        activity.showToast("已发表至广场")
                    } else {
                        activity.showToast("发表成功！")
                    }
                    val isFirstPost = paramMap["is_daily_first_posts_create"] as Boolean
                    if (isFirstPost) {
                        val state = CommunityState
                        val isRefreshing = state.loading
                        val today = TimeUtils.getInstance()
                            .formatDashDate(TimeUtils.getInstance().serverTimeSeconds)
                        val lastReceiveDate = PreferenceHelper.getInstance()
                            .getString("TODAY_RECEIVE_AWARD", "")
                        // The loading flag is read, then cleared before the check. A second event
                        // with RXBUS_POST_TYPE 7 follows only when no refresh was running, the
                        // stored award date differs from today's server date, and the composer was
                        // not opened from sign-in.
                        state.loading = false
                        if (!isRefreshing && lastReceiveDate != today && !isFromSignIn) {
                            paramMap["RXBUS_POST_TYPE"] = 7
                            EventPublisher.getInstance().postMapEvent(paramMap)
                        }
                    }
                }
                // The activity is finished after every submit_success, including the delete_type 7
                // case.
                activity2.finish()
            }
            METHOD_CACHE_IMAGES -> {
                if (isTopicDetail) return
                // The stored media JSON replaces the in-memory selection. Paths are then rebuilt
                // and returned even when nothing was stored, in which case the current selection
                // is used.
                val cachedImages = PreferenceHelper.getInstance()
                    .getString("KEY_SQUARE_POSTS_CACHE_IMAGES")
                if (!TextUtils.isEmpty(cachedImages)) {
                    selectedMedia = YQGsonUtils.fromJson(
                        JSONArray(cachedImages), LocalMedia::class.java
                    )
                }
                selectedImagePaths = collectImagePaths()
                result.success(selectedImagePaths)
            }
            METHOD_ADD_POSTS_TOPIC -> {
                // The result stays pending until the host calls sendSelectedTopic.
                topicResult = result
                delegate2.addPostsTopic(call.arguments)
            }
        }
    }

    /**
     * When the protocol feature is off, this always returns true. When it is on, it returns the
     * shared isRefreshing flag, which onClickAgree sets to true, so after one agreement later
     * submits skip the dialog.
     */
    private fun isProtocolAccepted(): Boolean {
        val isRefreshing = ResourceHelper.getInstance().isRefreshing
        return if (!AppMetaConfig.getInstance().isFollowCommentProtocolEnabled) {
            true
        } else if (!isRefreshing) {
            false
        } else {
            isRefreshing
        }
    }

    /**
     * The dialog cannot be dismissed by cancelling. Only agreeing continues the submit, using the
     * submitResult stored before the dialog was shown.
     */
    private fun showFollowProtocolDialog() {
        val fragmentManager: FragmentManager? = activity.hostFragmentManager
        val dialog = YQFollowCommentProtocolDialog()
        dialog.isCancelable = false
        val transaction: FragmentTransaction? = fragmentManager?.beginTransaction()
        transaction?.add(dialog, "followDialog")
        transaction?.commitAllowingStateLoss()
        dialog.setCallBack(object : YQFollowCommentProtocolDialog.FollowCommentCallback {
            override fun onViewReady() {}

            override fun onClickDisagree() {}

            override fun onClickAgree() {
                // Agreement is recorded first so that isProtocolAccepted returns true on the next
                // submit.
                ResourceHelper.getInstance().isRefreshing = true
                if (selectedMedia.isEmpty()) {
                    val textMap = HashMap<String, Any>()
                    textMap["text"] = cachedText ?: ""
                    submitResult?.success(textMap)
                } else {
                    uploadImages()
                }
            }
        })
    }

    /**
     * Picking camera or album records the request code and asks for the matching permission. Type
     * 28 selects the camera wording, and 30 the storage wording.
     */
    private fun showImagePickerDialog() {
        YQBottomChooseHeaderDialog.newInstance()
            .setPickMode(1)
            .setListener(object : YQBottomChooseHeaderDialog.OnHeaderPhotoListener {
                override fun onCameraChosen() {
                    permissionRequestCode = 1
                    requestPermission(arrayOf("android.permission.CAMERA"), 28, permissionRequestCode)
                }

                override fun onAlbumChosen() {
                    permissionRequestCode = 2
                    requestPermission(arrayOf("android.permission.READ_EXTERNAL_STORAGE"), 30, permissionRequestCode)
                }
            })
            .setGravityBottom(true)
            .setDimAmount(0.6f)
            .showDirect(activity.hostFragmentManager)
    }

    /**
     * Code 2 opens the gallery for 1 to 9 compressed images, with the current selection
     * preselected, and returns under request code 910. Any other code opens the camera under 909.
     * Both results come back through the host's activity result, which must forward them to
     * onImagesPicked.
     */
    private fun requestPermission(permissions: Array<String?>, permType: Int, reqCode: Int) {
        PermissionManager.getInstance().requestPermissionsWithRationale(activity,
            permissions,
            arrayOf("PREFERENCE_EXTERNAL_PICTURE_SELECTION"),
            object : PermissionRequest() {
                override fun onAllPermissionsGranted() {
                    val permissionController = PictureSelector.create(activity2)
                    if (reqCode == 2) {
                        permissionController.openGallery(PictureMimeType.ofImage())
                            .maxSelectNum(9)
                            .imageSpanCount(3)
                            .isCamera(false)
                            .minSelectNum(1)
                            .selectionMode(2)
                            .enableCrop(false)
                            .compress(true)
                            .previewImage(true)
                            .isOpenStyleCheckNumMode(true)
                            .freeStyleCropEnabled(true)
                            .selectionMedia(selectedMedia)
                            .forResult(910)
                    } else {
                        permissionController.openCamera(PictureMimeType.ofImage())
                            .forResult(909)
                    }
                }

                override fun onPermissionDenied(permission: String) {}
            },
            activity2.getString(if (permType == 28) R.string.permission_camera_title else R.string.allow_start_read_permission),
            activity2.getString(if (permType == 28) R.string.permission_start_camera else R.string.allow_start_read_permission_photo_god)
        )
    }

    /**
     * Each image path is tried in order: compress path, then the Android Q path, then the original
     * path. The file name after the last "/" is uploaded to "comment/posts/" as "<userId>_<name>",
     * e.g. "/a/b/img.jpg" becomes "42_img.jpg" for user 42. A path without "/" gives index 0, so
     * the whole path is used.
     */
    private fun uploadImages() {
        activity.showLoading()
        val imageNames = JSONArray()
        for (media in selectedMedia) {
            var imagePath = media.getCompressPath()
            val androidPath = media.getAndroidQToPath()
            if (TextUtils.isEmpty(imagePath)) imagePath = androidPath
            if (TextUtils.isEmpty(imagePath)) imagePath = media.getPath()
            if (!TextUtils.isEmpty(imagePath)) {
                val separatorIndex = imagePath!!.lastIndexOf("/") + 1
                val imageName = imagePath.substring(separatorIndex)
                OssUploader2.getInstance().uploadFileToFolder(
                    imagePath,
                    "comment/posts/",
                    UserSession.getInstance().id.toString() + "_" + imageName
                )
                // The listener is assigned again after every upload request, and all callbacks add
                // to the shared imageNames array.
                OssUploader2.getInstance().listener =
                    object : OssUploader2.SimpleUploadListener {
                        override fun onUploadSuccess(photoName: JSONArray) {
                            try {
                                // Only the first name in each success callback is kept. The reply
                                // to Flutter is sent once the number of collected names equals the
                                // number of selected media, as "imgs" plus the current text.
                                imageNames.put(photoName[0])
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                            if (imageNames.length() == selectedMedia.size) {
                                activity.dismissLoading()
                                val resultMap = HashMap<String, Any>()
                                resultMap["imgs"] = YQGsonUtils.fromStringJson(
                                    imageNames, String::class.java
                                )
                                resultMap["text"] = cachedText ?: ""
                                submitResult?.success(resultMap)
                            }
                        }

                        // On failure the loading indicator is hidden and a toast is shown;
                        // submitResult gets no reply.
                        override fun onUploadFailed() {
                            activity.dismissLoading()
                            activity.showToast("上传失败")
                        }
                    }
            }
        }
    }

    /**
     * An empty draft and any topic-detail draft close at once. Otherwise the cover dialog asks the
     * user: onRefresh discards the stored draft before closing, and onClickDisagree closes while
     * keeping it.
     */
    fun showExitDialog() {
        if (TextUtils.isEmpty(cachedText) && selectedImagePaths.isEmpty()) {
            activity2.finish()
        } else if (isTopicDetail) {
            activity2.finish()
        } else {
            if (isCancelled) return
            val coverDialog = YQCoverDialog()
            val args = Bundle()
            args.putString("FROM_TYPE", "INTENT_COMMUNITY_POST")
            coverDialog.arguments = args
            coverDialog.showDirect(activity.hostFragmentManager)
            coverDialog.setCallBack(object : YQCoverDialog.CoverCallback {
                override fun onRefresh() {
                    PreferenceHelper.getInstance().putString("KEY_SQUARE_POSTS_CACHE_IMAGES", "")
                    PreferenceHelper.getInstance().putString("KEY_SQUARE_POSTS_CACHE_TEXT", "")
                    PreferenceHelper.getInstance().putString("KEY_SQUARE_POSTS_CACHE_TOPIC", "")
                    activity2.finish()
                }

                override fun onClickDisagree() {
                    activity2.finish()
                }
            })
        }
    }

    fun onImagesPicked(requestCode: Int, data: Intent?) {
        val mediaList = PictureSelector.obtainMultipleResult(data)
        // An empty pick changes nothing. Gallery results (910) replace the selection, since the
        // gallery was opened with it preselected; camera results append to it.
        if (mediaList.isEmpty()) return
        if (requestCode == 910) {
            selectedMedia.clear()
        }
        selectedMedia.addAll(PictureSelector.obtainMultipleResult(data))
        selectedImagePaths = collectImagePaths()
        // The media list is persisted only when at least one path exists. Flutter is always sent
        // the current paths under "images".
        if (!selectedImagePaths.isEmpty()) {
            val mediaJson = YQGsonUtils.toJson(selectedMedia)
            PreferenceHelper.getInstance()
                .putString("KEY_SQUARE_POSTS_CACHE_IMAGES", mediaJson)
        }
        val imageList = HashMap<String, Any>()
        imageList["images"] = selectedImagePaths
        channel2.invokeMethod(METHOD_UPDATE_IMAGES, imageList)
    }

    /**
     * Does nothing unless add_posts_topic stored a result. It replies with the topic id taken from
     * CommunityState.currentPage and the name from channelTitle.
     */
    fun sendSelectedTopic() {
        topicResult?.let {
            val topicMap = HashMap<String, Any?>()
            topicMap["id"] = CommunityState.currentPage
            topicMap["topic_name"] = CommunityState.channelTitle
            topicResult?.success(topicMap)
        }
    }

    override fun onRelease() {
        channel2.setMethodCallHandler(null)
    }

    override fun registerHandlers() {
        channel2.setMethodCallHandler(this@SquarePostPlugin::onMethodCall)
    }

    override fun onUnhandledCall(call: MethodCall, result: MethodChannel.Result) {
        result.notImplemented()
    }

    /**
     * These names must match the method strings used by the Flutter side of channel2;
     * update_images is sent from here, and the rest are received.
     */
    companion object {
        private const val METHOD_CLICKED_CANCEL_BUTTON = "clicked_cancel_button"
        private const val METHOD_CACHE_IMAGES = "cache_images"
        private const val METHOD_DELETE_SELECTED_IMAGE = "delete_selected_image"
        private const val METHOD_SUBMIT_SUCCESS = "submit_success"
        private const val METHOD_DELETE_ALL_CACHE = "delete_all_cache"
        private const val METHOD_SELECT_IMAGE_FROM_PHOTO = "select_image_from_photo"
        private const val METHOD_TEXT_VALUE_CHANGED = "text_value_changed"
        private const val METHOD_GET_SUBMIT_DATA = "get_submit_data"
        private const val METHOD_UPDATE_IMAGES = "update_images"
        private const val METHOD_CACHE_TEXT = "cache_text"
        private const val METHOD_ADD_POSTS_TOPIC = "add_posts_topic"
    }
}
