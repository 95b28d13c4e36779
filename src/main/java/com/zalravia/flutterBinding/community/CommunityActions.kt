/*
 * Declares the community actions a Flutter-hosted page asks its host to perform on top of
 * FlutterHostCallback: opening questions, posts, user pages and post lists, previewing images,
 * showing the more menu and asking for agreement.
 */
package com.zalravia.flutterBinding.community

import com.zalravia.flutterBinding.base.FlutterHostCallback

interface CommunityActions : FlutterHostCallback {

    fun openQuestionById(questionId: Int)

    fun requestAgreement(agreeCallBack: AgreeCallback)

    fun showImagePreview(imageList: ArrayList<String>, position: Int)

    fun publishNewPost(map: Map<*, *>)

    fun showMoreMenu(showDeleteHide: Boolean, visibilityType: Int, commentId: Int, collected: Boolean)

    fun openPostDetail(postId: Int, scrollToComment: Boolean)

    fun openUserHomePage(userData: Any?)

    fun openPostsFrom(fromeType: String)
}
