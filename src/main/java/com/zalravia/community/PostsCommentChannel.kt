/*
 * Bridges a post-detail Flutter page to native comment features over one method channel: Flutter
 * asks for the post id, opens the comment box or the comment action sheet, and reports likes,
 * comment counts and deletions, which are published as maps through EventPublisher. The owner sets
 * postsId and showComment before Flutter asks for them. Comment submits go back to Flutter as
 * "add_comment_action", and Flutter then calls "add_comment_finished" to close the loading state
 * and the dialog. When the follow-comment protocol is enabled, submitting needs the flag that
 * ProtocolListener sets on agree.
 */
package com.zalravia.community

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.fragment.app.FragmentManager
import com.alibaba.android.arouter.launcher.ARouter
import com.zalravia.R
import com.zalravia.base.ActivityHost
import com.zalravia.base.ShareBaseActivity
import com.zalravia.base.YQBaseActivity
import com.zalravia.base.analytics2.EventPublisher
import com.zalravia.base.dialog.YQFollowCommentProtocolDialog
import com.zalravia.base.model.AppMetaConfig
import com.zalravia.base.utils.ResourceHelper
import com.zalravia.base.view.discussview.YQCommentDialog
import com.zalravia.base.view.discussview.YQCommentsMoreDialog
import com.zalravia.base.view.discussview.YQCommentsShareDialog
import com.zalravia.flutterBinding.base.FlutterChannelDelegate
import com.zalravia.logicprocessor.model.common.UserBean
import com.zalravia.logicprocessor.model.common.YQCommentShareBean
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.json.JSONArray

class PostsCommentChannel(
    activity: ActivityHost,
    val delegate: PostTopicDelegate,
    entryPoint: String,
    channelName: String
) : FlutterChannelDelegate(activity, delegate, entryPoint) {

    /**
     * Built on the inherited engine's messenger and used both ways: incoming calls are dispatched
     * below, and outgoing calls such as add_comment_action and delete_comment use the same
     * channel.
     */
    val methodChannel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, channelName)
    /**
     * Stays 0 until the owner assigns it, and is copied into every outgoing comment payload and
     * every published event.
     */
    var postsId = 0
    var showComment = false
    /**
     * Holds only the most recent dialog, because each showCommentDialog call replaces it, and
     * ADD_COMMENT_FINISHED dismisses whatever it holds.
     */
    var commentDialog: YQCommentDialog? = null

    override fun registerHandlers() {
        methodChannel.setMethodCallHandler { call, result ->
            when (call.method) {
                SHOW_INPUT_COMMENT_VIEW -> {
                    // When the host reports isPrivacyAgreed as true, the call is handed to
                    // interceptBasicFunction with 1002, and the early return also skips
                    // handleCommunityCall.
                    if ((activity.getHostActivity() as YQBaseActivity).isPrivacyAgreed) {
                        (activity.getHostActivity() as YQBaseActivity).interceptBasicFunction(activity.getHostActivity(), 1002)
                        return@setMethodCallHandler
                    }
                    val commentInfo = call.arguments
                    // Null arguments open a new top-level comment with no reply target, so both
                    // ids are passed as -1.
                    if (commentInfo == null) {
                        showCommentDialog(false, "", -1, -1)
                    } else {
                        // Each cast throws if the key is missing or has another type, so Flutter
                        // must send user.name as a string and both ids as ints.
                        val data = commentInfo as HashMap<*, *>
                        val userData = data["user"] as HashMap<*, *>
                        val replyName = userData["name"] as String
                        val replyId = data["comment_id"] as Int
                        val rootId = data["comment_root_id"] as Int
                        // A root id of 0 means the target is itself a root comment, so it becomes
                        // its own root: comment_id 57 with root 0 gives (57, 57), and comment_id
                        // 88 with root 57 gives (88, 57).
                        showCommentDialog(true, replyName, replyId, if (rootId == 0) replyId else rootId)
                    }
                }
                SHOW_COMMENT_REPORT_ALERT -> {
                    // Null arguments end the call without a reply and without reaching
                    // handleCommunityCall.
                    val info = call.arguments ?: return@setMethodCallHandler
                    showCommentMoreDialog(info as HashMap<*, *>)
                }
                COMMENT_COUNT -> {
                    val detailMap = hashMapOf<Any, Any>().apply {
                        // Events posted here are told apart by RXBUS_POST_TYPE: 2 for likes, 3 for
                        // comment counts and 4 for deletions.
                        put("RXBUS_POST_TYPE", 3)
                        put("id", postsId)
                        put("comment_count", call.arguments as Int)
                    }
                    EventPublisher.getInstance().postMap(detailMap)
                }
                LIKE_POSTS -> {
                    // Flutter's own map is changed in place and republished with postMapKey, not
                    // postMap, so every key Flutter sends reaches the listeners.
                    val info = call.arguments as HashMap<Any, Any>
                    info["RXBUS_POST_TYPE"] = 2
                    EventPublisher.getInstance().postMapKey(info)
                }
                DELETE_COMMUNITY_SUCCESS -> {
                    val detailMap = hashMapOf<Any, Any>().apply {
                        put("RXBUS_POST_TYPE", 4)
                        put("id", postsId)
                    }
                    EventPublisher.getInstance().postMap(detailMap)
                    // The deletion event is posted before the page is popped, so listeners get it
                    // while the page is still on the stack.
                    delegate.popNavigation()
                }
                ADD_COMMENT_FINISHED -> {
                    // This ends the loading state that a submit callback in showCommentDialog
                    // started.
                    activity.hideLoading()
                    commentDialog?.dismiss()
                    activity.showToast("发布成功")
                }
                GET_POSTS_INFO -> {
                    val detailInfo = hashMapOf<Any, Any>().apply {
                        put("posts_id", postsId)
                        put("show_comment", showComment)
                    }
                    // This is the only branch here that replies through result, and it sends
                    // whatever postsId and showComment hold at that moment.
                    result.success(detailInfo)
                }
                ADD_POSTS_TOPIC -> delegate.addPostsTopic(call.arguments)
            }
            // Runs after the when for every call that did not return early, including calls that a
            // branch above already handled.
            handleCommunityCall(call, result, delegate)
        }


    }


    override fun onUnhandledCall(call: MethodCall, result: MethodChannel.Result) {
        result.notImplemented()
    }

    /**
     * Clearing the handler stops the engine from delivering further calls to this object.
     */
    override fun onRelease() {
        methodChannel.setMethodCallHandler(null)
    }

    /**
     * 展示评论框
     */
    fun showCommentDialog(isReply: Boolean, replayName: String, parentId: Int, modelId: Int) {
        // A new dialog is created on every call, so the listener below captures this call's
        // isReply and sends to the current postsId.
        commentDialog =  YQCommentDialog.newInstance();
        commentDialog?.withListener(object : YQCommentDialog.OnCommentSubmitListener {
            override fun onSubmitWithImages(
                replyToCommentId: Int,
                replyToRootCommentId: Int,
                comment: String,
                replyToUserId: Int,
                array: JSONArray
            ) {
                // If commenting is not allowed, nothing is sent and the protocol dialog is shown
                // instead.
                if (isCommentAllowed()) {
                    activity.showLoading()
                    val sendMap = hashMapOf<Any, Any>().apply {
                        put("posts_id", postsId)
                        put("comment", comment)
                        // Whether the payload is a reply depends on the isReply value given when
                        // the dialog was opened, while the ids come from the dialog's callback.
                        if (isReply) {
                            put("comment_id", replyToCommentId)
                            put("comment_root_id", replyToRootCommentId)
                        }
                    }
                    // Sent without a result callback, so the loading state ends only when Flutter
                    // calls add_comment_finished.
                    methodChannel.invokeMethod("add_comment_action", sendMap)
                } else {
                    showFollowProtocolDialog()
                }
            }

            override fun onSubmitText(
                replyToCommentId: Int,
                replyToRootCommentId: Int,
                comment: String,
                replyToUserId: Int,
                isComment: Boolean
            ) {
                // The text-only path builds the same payload as the image path, so Flutter gets
                // the same keys from both.
                if (isCommentAllowed()) {
                    activity.showLoading()
                    val sendMap = hashMapOf<Any, Any>().apply {
                        put("posts_id", postsId)
                        put("comment", comment)
                        if (isReply) {
                            put("comment_id", replyToCommentId)
                            put("comment_root_id", replyToRootCommentId)
                        }
                    }
                    methodChannel.invokeMethod("add_comment_action", sendMap)
                } else {
                    showFollowProtocolDialog()
                }
            }
        })
        // parentId goes to withTargetId and modelId to withParentId, so a reply to 88 under root
        // 57 targets 88 with parent 57.
        commentDialog?.withActivity(activity.getHostActivity() as YQBaseActivity)
            ?.asReply(isReply)
            ?.withTargetId(parentId)
            ?.withParentId(modelId)
            ?.withBizType(0)
            ?.withReplyUserName(replayName)
            ?.withCommentType("community")
            ?.setGravityBottom(true)
            ?.setDimAmount(0.6f)
            ?.showDirect(activity.getHostFragmentManager())

    }

    /**
     * 是否允许评论
     */
    private fun isCommentAllowed(): Boolean {
        // Returns true when the protocol is not required; otherwise it returns this flag, which
        // ProtocolListener.onClickAgree sets to true.
        val isCommentEnabled = ResourceHelper.getInstance().isRefreshing
        val isProtocolRequired =
            AppMetaConfig.getInstance().isFollowCommentProtocolEnabled
        if (isProtocolRequired) {
            return isCommentEnabled
        }
        return true
    }

    /**
     * 评论管理协议展示
     */
    private fun showFollowProtocolDialog() {
        val manager: FragmentManager? = activity.getHostFragmentManager()
        val dialog = YQFollowCommentProtocolDialog()
        // The dialog cannot be cancelled, so the user has to answer it.
        dialog.isCancelable = false
        val ft = manager?.beginTransaction()
        ft?.add(dialog, "followDialog")
        // commitAllowingStateLoss does not throw if the host has already saved its state, and with
        // a null manager nothing is shown.
        ft?.commitAllowingStateLoss()
        dialog.setFollowCommentCallback(ProtocolListener())
    }

    private fun showCommentMoreDialog(commentInfo: HashMap<*, *>) {
        // The user id and comment id are read when the sheet opens, so a map without them fails
        // before anything is shown.
        val user = commentInfo.get("user") as HashMap<*, *>
        val userId = user.get("user_id") as Int
        val commentId = commentInfo.get("comment_id") as Int

        val dialog = YQCommentsMoreDialog()
        dialog.setShowSaveToNotes(false)//不展示存储到笔记
        dialog.setShowShareTo(true)// 是否展示分享选项
        dialog.setShowCopy(true)// 是否展示复制选项
        dialog.setShowDelete(true)// 是否展示删除选项
        dialog.withCommentUserId(userId)
                .setMoreCallback(object : YQCommentsMoreDialog.MoreCallback {
                    override fun onSaveToNotesClick() {

                    }

                    override fun onShareClick() {
                        val commentBean = YQCommentShareBean()
                        commentBean.comment = commentInfo.get("comment") as String
                        // The boolean is_like value is stored as 1 or 0 in the share bean.
                        commentBean.isLike = if (commentInfo.get("is_like") as Boolean) 1 else 0
                        commentBean.likeCount = commentInfo.get("like_count") as Int
                        commentBean.replyCount = commentInfo.get("reply_count") as Int
                        val userBean = UserBean();
                        userBean.name = user.get("name") as String
                        userBean.photo = user.get("photo") as String
                        commentBean.user = userBean
                        (activity.getHostActivity() as ShareBaseActivity).showCommentsShareDialog(
                            "帖子评论",
                            commentBean,
                            ShareResultListener(),
                            null
                        );
                    }

                    override fun onCopyClick() {
                        val info = commentInfo.get("comment") as String;
                        val clipboardManager =
                            activity.getHostActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        // The text is copied as plain text with the label KEY_COPY.
                        val clipData: ClipData = ClipData.newPlainText("KEY_COPY", info)
                        clipboardManager.setPrimaryClip(clipData)
                        activity.showToastRes(R.string.already_copy)
                    }

                    override fun onReportClick() {
                        // Reporting uses the same isPrivacyAgreed check and 1002 interception as
                        // opening the comment box.
                        if ((activity.getHostActivity() as YQBaseActivity).isPrivacyAgreed) {
                            (activity.getHostActivity() as YQBaseActivity).interceptBasicFunction(activity.getHostActivity(), 1002)
                            return
                        }
                        // Opens the report screen for a result with request code 101 on the host
                        // activity.
                        ARouter.getInstance().build("/report/result")
                                .withInt("INTENT_COMMENT_ID", commentId) // 被举报目标的ID
                                .withString("FROM_TYPE", "INTENT_FROM_COMMUNITY") // 被举报目标的类型
                                .withString("INTENT_FROM_SCENE", "community_detail") // 来源于哪个页面
                                .withInt("INTENT_COMMENT_SOURCE", 0)
                                .navigation(activity.getHostActivity(), 101)

                    }

                    override fun onDeleteClick() {
                        // The unchanged map from Flutter is sent back, so Flutter can find the
                        // comment by the keys it first sent.
                        methodChannel.invokeMethod("delete_comment", commentInfo)
                    }
                })
                .setDimAmount(0.6f)
                .setGravityBottom(true)
                .showDirect((activity.getHostActivity() as YQBaseActivity).supportFragmentManager)
    }

    private class ProtocolListener : YQFollowCommentProtocolDialog.FollowCommentCallback {
        override fun onViewReady() {

        }

        override fun onClickAgree() {
            // Setting this flag makes isCommentAllowed return true, so later submits are sent.
            ResourceHelper.getInstance().setRefreshing(true)
        }

        override fun onClickDisagree() {

        }

    }

    private class ShareResultListener : YQCommentsShareDialog.ShareResultListener{
        override fun onShareResult(success: Boolean, channel: String?, position: Int, commentId: Int) {
        }

    }

    /**
     * These strings must match the method names used on the Dart side exactly, or the calls fall
     * through to handleCommunityCall only.
     */
    companion object {
        private const val GET_POSTS_INFO = "yq_get_posts_info"
        private const val SHOW_INPUT_COMMENT_VIEW = "show_input_comment_view"
        private const val ADD_COMMENT_FINISHED = "add_comment_finished"
        private const val COMMENT_COUNT = "comment_count"
        private const val SHOW_COMMENT_REPORT_ALERT = "show_comment_report_alert"
        private const val LIKE_POSTS = "like_posts"
        private const val DELETE_COMMUNITY_SUCCESS = "delete_community_success"
        private const val ADD_POSTS_TOPIC = "add_posts_topic"
    }
}
