/*
 * Base for Flutter-hosted community pages: it carries out the native actions the page requests and
 * keeps open community pages in step. Actions open routes, dialogs and previews. Status changes
 * are pushed to Flutter over the MethodChannel that the subclass returns from getMethodChannel.
 * Changes are also broadcast as maps tagged under RXBUS_POST_TYPE_KEY, and the RxBus subscription
 * made in onViewReady turns each tag into a channel call. CommunityState.hasMore carries a refresh
 * event until the next onResume shows a cover dialog.
 */
package com.zalravia.flutterBinding.community

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.zalravia.R
import com.zalravia.base.YQBaseActivity
import com.zalravia.base.analytics2.DisposableManager
import com.zalravia.base.analytics2.EventPublisher
import com.zalravia.base.analytics2.RxBus
import com.zalravia.base.dialog.YQCommunityMoreDialog
import com.zalravia.base.dialog.YQCoverDialog
import com.zalravia.base.dialog.YQFollowCommentProtocolDialog
import com.zalravia.base.dialog.YQImgViewPageDialog
import com.zalravia.base.model.AppMetaConfig
import com.zalravia.base.utils.AppConfig
import com.zalravia.base.utils.StudyDataManager
import com.zalravia.extensible.request.ApiException
import com.zalravia.flutterBinding.base.YQBaseFlutterFragment
import com.zalravia.homeactivity.lightlearn.CommunityState
import com.zalravia.logicprocessor.model.Injection
import com.zalravia.logicprocessor.model.mission.YQMapLevelDataSource
import com.zalravia.logicprocessor.model.mission.YQQuestion
import io.flutter.plugin.common.MethodChannel
import org.json.JSONArray

/**
 * When the channel is null, every channel call in this class does nothing, because each call goes
 * through ?.
 */
abstract class YQBaseCommunityFragment(
    private val engineId: Int,
    private val containerId: Int
) : YQBaseFlutterFragment(engineId, containerId), CommunityActions {

    /**
     * Holds views found by findCachedView, keyed by id, and is emptied in onDestroyView so views
     * from a destroyed layout are not returned.
     */
    val cachedViews = mutableMapOf<Int, View>()

    /**
     * Set in onViewReady and handed to DisposableManager in onPreDestroy.
     */
    private var subscription: io.reactivex.disposables.Disposable? = null

    /**
     * Event tags stored in broadcast maps under RXBUS_POST_TYPE_KEY. getPostType is compared
     * against the same values, and the dispatcher in onViewReady has no branch for
     * POST_TYPE_EXTRA.
     */
    companion object {
        const val POST_TYPE_NEW = 1
        const val POST_TYPE_UPDATE = 2
        const val POST_TYPE_COMMENT_COUNT = 3
        const val POST_TYPE_FAVORITE = 4
        const val POST_TYPE_DELETE = 5
        const val POST_TYPE_STATUS = 6
        const val POST_TYPE_REFRESH = 7
        const val POST_TYPE_EXTRA = 8
        const val RXBUS_POST_TYPE_KEY = "RXBUS_POST_TYPE"
    }

    abstract fun getMethodChannel(): MethodChannel?
    abstract fun getPostType(): Int

    /**
     * Returns true when the follow-comment protocol is switched off. Otherwise it returns true
     * only once the AppConfig refreshing flag is set, and ProtocolAgreeListener sets that flag on
     * agree.
     */
    private fun isProtocolAccepted(): Boolean {
        val isRefreshMode = AppConfig.getInstance().isRefreshing
        return if (!AppMetaConfig.getInstance().isFollowCommentProtocolEnabled) true else isRefreshMode
    }

    /**
     * Fetches one question and opens its detail route. Loading is shown here and hidden in both
     * callback branches.
     */
    override fun openQuestionById(id: Int) {
        activity.showLoading()

        val jsonArray = JSONArray().apply { put(id) }
        Injection.provideMapLevelRepository().getQuestionByIds(
            jsonArray,
            object : YQMapLevelDataSource.GetQuestionByIdsCallback {
                override fun onDataNotAvailable(error: ApiException) {
                    activity.apply { hideLoading(); showRequestError(this, error) }
                }

                override fun onQuestionByIdsLoaded(list: ArrayList<YQQuestion>) {
                    activity.hideLoading()
                    if (list.isNotEmpty()) {
                        // An empty list, or a first entry with status 1, ends in the same toast
                        // and no navigation.
                        if (list[0].status == 1) {
                            activity.showToast("题目已被删除")
                        } else {
                            // The fetched list is handed to StudyDataManager rather than to the
                            // route extras before navigating.
                            StudyDataManager.getInstance().setQuestions(list)
                            ARouter.getInstance().build("/error/explain_detail")
                                .withString("INTENT_FORWARD_TAG", "YQCommunityPostsDetailFragment")
                                .withInt("FROM_TYPE", 30)
                                .withString("LEVEL_NAME", "题目详情")
                                .navigation()
                        }
                    } else {
                        activity.showToast("题目已被删除")
                    }
                }
            }
        )
    }

    /**
     * Checks run in order. When isPrivacyAgreed is set, the request goes to interceptBasicFunction
     * with 1002 and the callback never fires. Next, an accepted protocol calls onAgree at once.
     * Otherwise the protocol dialog decides. The context must be a YQBaseActivity or the cast
     * throws.
     */
    override fun requestAgreement(agreeCallBack: AgreeCallback) {
        val hostCtx = context as YQBaseActivity

        if (hostCtx.isPrivacyAgreed) {
            hostCtx.interceptBasicFunction(hostCtx, 1002)
            return
        }

        if (isProtocolAccepted()) {
            agreeCallBack.onAgree()
            return
        }

        // The dialog can't be cancelled, so the answer arrives through ProtocolAgreeListener. If
        // fragmentManager is null, the dialog is never added and neither callback method runs.
        YQFollowCommentProtocolDialog().apply dialog@{
            isCancelable = false
            val tag = "protocolDialog"
            this@YQBaseCommunityFragment.fragmentManager?.beginTransaction()?.apply {
                add(this@dialog, tag)
                // commitAllowingStateLoss lets the add go through even after the host's state has
                // been saved.
                commitAllowingStateLoss()
            }
            setBaseActivity(this@YQBaseCommunityFragment.activity)
            setCallBack(ProtocolAgreeListener(agreeCallBack))
        }
    }

    override fun showImagePreview(imageList: ArrayList<String>, position: Int) {
        YQImgViewPageDialog.newInstance()
            .setImageUrls(imageList)
            .setStartPosition(position)
            .setDimAmount(0.9f)
            .showDirect(activity.supportFragmentManager)
    }

    /**
     * Tags the map as POST_TYPE_UPDATE, so listening pages forward it as update_post_status with
     * send_request false. The map must be a HashMap or the cast throws, and the caller's own map
     * gains the tag.
     */
    @Suppress("UNCHECKED_CAST")
    override fun publishNewPost(map: Map<*, *>) {
        val mapData = map as HashMap<Any, Any>
        mapData[RXBUS_POST_TYPE_KEY] = POST_TYPE_UPDATE
        EventPublisher.getInstance().postMapSync(mapData)
    }

    override fun showMoreMenu(
        showDeleteHide: Boolean,
        visibilityType: Int,
        commentId: Int,
        collected: Boolean
    ) {
        // Only visibilityType 10 marks the post as visible to all. Hide and collect end in
        // updatePostStatus with sendRequest true. Report navigates, and delete first asks through
        // a cover dialog.
        YQCommunityMoreDialog()
            .setShowDeleteHide(showDeleteHide)
            .setVisibleToAll(visibilityType == 10)
            .setCollected(collected)
            .setMoreCallBack(object : YQCommunityMoreDialog.MoreCallback {
                override fun onDelete() {
                    // The cover dialog's CoverDismissListener sends deleteType 2, and only from
                    // its onClickDisagree.
                    val coverDialog = YQCoverDialog()
                    val bundle = Bundle().apply {
                        putString("FROM_TYPE", "INTENT_FROM_COMMUNITY")
                    }
                    coverDialog.arguments = bundle
                    coverDialog.showDirect(activity.supportFragmentManager)
                    coverDialog.setCallBack(CoverDismissListener(this@YQBaseCommunityFragment, commentId))
                }

                override fun onReport() {
                    val hostActivity = context as YQBaseActivity
                    if (hostActivity.isPrivacyAgreed) {
                        hostActivity.interceptBasicFunction(context as Activity, 1002)
                        return
                    }

                    // onActivityResult matches request code 101 and shows the thank-you toast when
                    // the report returns RESULT_OK.
                    ARouter.getInstance().build("/report/result")
                        .withInt("INTENT_COMMENT_ID", commentId)
                        .withString("FROM_TYPE", "INTENT_FROM_COMMUNITY")
                        .withString("INTENT_FROM_SCENE", "community")
                        .withInt("INTENT_COMMENT_SOURCE", 0)
                        .navigation(context as Activity, 101)
                }

                override fun onHideChanged(hidden: Boolean) {
                    // Hiding sends deleteType 10 and unhiding sends 0. For example, hiding post 7
                    // sends {id=7, delete_type=10, send_request=true}.
                    updatePostStatus(commentId, sendRequest = true, deleteType = if (hidden) 10 else 0)
                }

                override fun onCollectChanged(collect: Boolean) {
                    val hostActivity = context as YQBaseActivity
                    if (hostActivity.isPrivacyAgreed) {
                        hostActivity.interceptBasicFunction(context as Activity, 1002)
                        return
                    }

                    updatePostStatus(commentId, sendRequest = true, favorite = if (collect) 1 else 0)
                }

                override fun showToast(toastId: Int) {
                    showResToast(toastId)
                }
            })
            .setDimAmount(0.6f)
            .setGravityBottom(true)
            .showDirect(activity.supportFragmentManager)
    }

    override fun openPostDetail(postId: Int, scrollToComment: Boolean) {
        ARouter.getInstance().build("/flutter/base_community")
            .withString("TYPE", "INTENT_COMMUNITY_DETAIL")
            .withInt("INTENT_POSTS_ID", postId)
            .withBoolean("INTENT_POSTS_CLICK_COMMENT", scrollToComment)
            .navigation()
    }

    /**
     * Forwards the event map to Flutter unchanged, its tag included.
     */
    fun refreshCommentCount(rxBusData: HashMap<Any, Any>) {
        getMethodChannel()?.invokeMethod("update_post_comment_count", rxBusData)
    }

    /**
     * Pushes one post's status to Flutter. A value of -1 means the key is left out. favorite and
     * like become booleans, where 1 gives true and any other value gives false. Example:
     * updatePostStatus(7, true, favorite = 1) sends {id=7, favorite=true, send_request=true}.
     */
    fun updatePostStatus(
        postId: Int,
        sendRequest: Boolean = false,
        deleteType: Int = -1,
        favorite: Int = -1,
        like: Int = -1
    ) {
        val statusData = HashMap<Any, Any>()
        statusData["id"] = postId

        if (deleteType != -1)    statusData["delete_type"] = deleteType
        if (favorite != -1)      statusData["favorite"]    = favorite == 1
        if (like != -1)          statusData["like"]        = like == 1

        statusData["send_request"] = sendRequest
        getMethodChannel()?.invokeMethod("update_post_status", statusData)

        // Only pages whose post type is comment-count, favorite or refresh rebroadcast the change.
        // The same map is reused and tagged POST_TYPE_STATUS after the channel call.
        if (shouldNotifyPostStatusChanges()) {
            statusData[RXBUS_POST_TYPE_KEY] = POST_TYPE_STATUS
            EventPublisher.getInstance().postMapSync(statusData)
        }
    }

    private fun shouldNotifyPostStatusChanges(): Boolean = when (getPostType()) {
        POST_TYPE_COMMENT_COUNT,
        POST_TYPE_FAVORITE,
        POST_TYPE_REFRESH -> true
        else              -> false
    }

    fun deliverPostStatusChanges(data: HashMap<Any, Any>) {
        getMethodChannel()?.invokeMethod("update_post_status", data)
    }

    /**
     * Every HashMap posted on RxBus must hold an Int under RXBUS_POST_TYPE_KEY, or the cast throws
     * inside the subscriber. POST_TYPE_EXTRA and unknown tags match no branch and are ignored.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onViewReady() {
        subscription = RxBus.getInstance()
            .toObservable(HashMap::class.java)
            .subscribe { event ->
                val data = event as HashMap<Any, Any>
                when (data[RXBUS_POST_TYPE_KEY] as Int) {
                    POST_TYPE_NEW -> {
                        getMethodChannel()?.invokeMethod("add_post_to_first", data)
                    }
                    POST_TYPE_UPDATE,
                    POST_TYPE_FAVORITE,
                    POST_TYPE_DELETE,
                    POST_TYPE_STATUS -> {
                        // Forwarded events carry send_request false, whereas menu actions call
                        // updatePostStatus with true.
                        data["send_request"] = false
                        deliverPostStatusChanges(data)
                    }

                    POST_TYPE_COMMENT_COUNT -> refreshCommentCount(data)
                    // Only sets the flag; the cover dialog appears on the next onResume.
                    POST_TYPE_REFRESH       -> CommunityState.hasMore = true
                }
            }
            .also { DisposableManager.addDisposable(it) }
    }

    override fun onPreDestroy() {
        DisposableManager.addDisposableSafely(subscription)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 101 is the request code used by the report navigation in showMoreMenu.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            showResToast(R.string.thank_you_for_your_report)
        }
    }

    override fun onResume() {
        super.onResume()
        // The dialog shows once per refresh event. The flag is cleared right away, so later
        // resumes show nothing until another POST_TYPE_REFRESH arrives.
        if (CommunityState.hasMore) {
            YQCoverDialog().apply {
                val bundle = Bundle().apply {
                    putString("FROM_TYPE", "INTENT_POST_FIRST_POST")
                }
                arguments = bundle
                showDirect(this@YQBaseCommunityFragment.activity.supportFragmentManager)
                setCallBack(object : YQCoverDialog.CoverCallback {
                    override fun onRefresh() {}
                    // Opens the make-diamond route with request code 94. onActivityResult here
                    // only checks 101.
                    override fun onClickDisagree() {
                        ARouter.getInstance().build("/diamond/make_diamond")
                            .withString("INTENT_FORWARD_TAG", "YQCommunityFragment")
                            .navigation(this@YQBaseCommunityFragment.activity, 94)
                    }
                })
            }
            CommunityState.hasMore = false
        }
    }

    override fun openUserHomePage(data: Any?) {
        // Non-map data is ignored. A map without a String under "user" makes the cast throw.
        if (data is Map<*, *>) {
            val userJson = data["user"] as String
            ARouter.getInstance().build("/flutter/base_community")
                .withString("TYPE", "INTENT_COMMUNITY_HOME_PAGE")
                .withString("INTENT_POSTS_USER_DATA", userJson)
                .navigation()
        }
    }

    override fun openPostsFrom(fromeType: String) {
        val hostCtx = context as YQBaseActivity

        // Uses the same isPrivacyAgreed interception as requestAgreement before opening the
        // post-list route.
        if (hostCtx.isPrivacyAgreed) {
            hostCtx.interceptBasicFunction(hostCtx, 1002)
            return
        }

        ARouter.getInstance().build("/flutter/base_community")
            .withString("FROM_TYPE", fromeType)
            .withString("TYPE", "INTENT_COMMUNITY_POST")
            .navigation()
    }

    open fun clearViewCache() {
        cachedViews.clear()
    }

    /**
     * Only hits are cached, so a missing id is searched again on every call. While view is null,
     * the result is null.
     */
    open fun findCachedView(viewId: Int): View? {
        if (cachedViews[viewId] == null) {
            val v = view?.findViewById<View>(viewId)
            if (v != null) {
                cachedViews[viewId] = v
                return v
            }
            return null
        }
        return cachedViews[viewId]
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing after super drops the old layout's views, so a recreated view is looked up
        // afresh.
        clearViewCache()
    }

    /**
     * Adapts the protocol dialog to an AgreeCallback. Closing the dialog reports neither answer.
     */
    class ProtocolAgreeListener(
        private val callBack: AgreeCallback
    ) : YQFollowCommentProtocolDialog.FollowCommentCallback {
        override fun onClose() {}
        override fun onClickAgree() {
            // Setting the flag before onAgree makes isProtocolAccepted true from then on, so later
            // requests skip the dialog.
            AppConfig.getInstance().setRefreshing(true)
            callBack.onAgree()
        }

        override fun onClickDisagree() {
            callBack.onDisagree()
        }
    }

    /**
     * Callback for the more menu's delete confirmation. onRefresh does nothing, and only
     * onClickDisagree triggers the delete.
     */
    class CoverDismissListener(
        private val fragment: YQBaseCommunityFragment,
        private val commentId: Int
    ) : YQCoverDialog.CoverCallback {
        override fun onRefresh() {}
        override fun onClickDisagree() {
            fragment.updatePostStatus(commentId, sendRequest = true, deleteType = 2)
        }
    }
}
