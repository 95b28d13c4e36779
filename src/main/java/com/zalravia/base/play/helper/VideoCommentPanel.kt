/*
 * Builds the comment section of a video lesson screen. The constructor looks up the views, chooses
 * the empty-state views according to the video-access state, writes canComment into the global
 * AppConfig autoplay flag, and requests the lesson's comments. Only when that request succeeds
 * does CommentLoadCallback set up the listeners. These cover the empty state, sharing, the
 * highlight of a newly posted comment, emptying after a delete, the comment bar's hint and click,
 * and keyboard-driven shifting of the content. The hosting activity must forward its activity
 * results through dispatchActivityResult so the discuss view's dialog receives them.
 */
package com.zalravia.base.play.helper

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zalravia.R
import com.zalravia.base.play.YQBaseVideoActivity
import com.zalravia.base.utils.AppConfig
import com.zalravia.base.utils.CourseDetailState
import com.zalravia.base.view.discussview.YQCommentsShareDialog
import com.zalravia.base.view.discussview.YQDiscussView
import com.zalravia.extensible.request.ApiException
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback
import com.zalravia.logicprocessor.model.mission.YQQuestionSceneRepository
import com.zalravia.logicprocessor.model.mission.api.YQComments

class VideoCommentPanel(
    activity: YQBaseVideoActivity,
    rootView: RelativeLayout,
    lessonId: Int,
    lessonName: String?,
    canComment: Boolean
) {

    /**
     * Read once at construction and never refreshed. It decides which empty-state views are used
     * and which of them gets the click handler in the callback.
     */
    private val loggedIn =
        CourseDetailState.getInstanceHolder().isVideoAccessible()

    private val activity = activity

    /**
     * These view properties are declared above the init block, so they are assigned before the
     * request in init can lead to the callback reading them through panel.
     */
    private val commentLayout: RelativeLayout = rootView.findViewById<RelativeLayout>(R.id.ll_comment)
    private val fakeEdit: TextView = rootView.findViewById<TextView>(R.id.tv_fake_edit)
    private val contentLayout: LinearLayout = rootView.findViewById<LinearLayout>(R.id.ll_content)
    private val discussView: YQDiscussView = rootView.findViewById<YQDiscussView>(R.id.comment_view)

    init {
        // The two branches fill these differently. When the video is accessible,
        // tv_comment_empty_view is both the empty view and its text, and there is no separate
        // click target. Otherwise comment_empty_view is the container, tv_comment_empty_view is
        // its text, and layout_comment_empty_click takes the clicks.
        val emptyView: View?
        val emptyTextLogged: TextView?
        val emptyTextGuest: TextView?
        val emptyClick: View?

        if (loggedIn) {
            emptyTextLogged = rootView.findViewById(R.id.tv_comment_empty_view)
            emptyView = emptyTextLogged
            emptyTextGuest = null
            emptyClick = null
        } else {
            emptyView = rootView.findViewById(R.id.comment_empty_view)
            emptyTextLogged = null
            emptyTextGuest = rootView.findViewById(R.id.tv_comment_empty_view)
            emptyClick = rootView.findViewById(R.id.layout_comment_empty_click)
        }

        // This writes shared global configuration, so other code reading isAutoPlay sees this
        // panel's canComment value.
        AppConfig.getInstance().isAutoPlay = canComment

        // The callback gets everything it needs passed in, including this panel, because it runs
        // later and outside the init scope.
        YQQuestionSceneRepository.getInstance().questionComments(
            "lesson", 20, 0, lessonId, 0, 0,
            CommentLoadCallback(
                emptyView, canComment, this, emptyTextLogged,
                emptyTextGuest, emptyClick, lessonId, activity, lessonName
            )
        )
    }

    /**
     * Does nothing when the discuss view has no dialog open.
     */
    fun dispatchActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        discussView.dialog?.onActivityResult(requestCode, resultCode, intent)
    }

    /**
     * Nested rather than inner, so it reaches the panel only through the explicit panel reference.
     * Kotlin still lets it read the panel's private views and loggedIn.
     */
    class CommentLoadCallback(
        private val emptyView: View?, private val canComment: Boolean,
        private val panel: VideoCommentPanel, private val emptyTextLogged: TextView?,
        private val emptyTextGuest: TextView?, private val emptyClick: View?,
        private val lessonId: Int, private val activity: YQBaseVideoActivity,
        private val lessonName: String?
    ) :
        YQICourseCallback<YQComments> {

        /**
         * The fetched list is used here only to decide the empty state. initData below receives
         * the lesson id, not this list.
         */
        override fun onSuccess(comments: YQComments) {
            if (comments.comments.isEmpty()) {
                emptyView?.visibility = View.VISIBLE

                // With commenting disabled, the accessible case swaps in a fixed message. The
                // other case hides only the text and leaves the container visible.
                if (!canComment) {
                    if (panel.loggedIn) {
                        emptyTextLogged?.text = "暂无评论"
                    } else {
                        emptyTextGuest?.visibility = View.GONE
                    }
                }

                (if (panel.loggedIn) emptyTextLogged else emptyClick)?.setOnClickListener {
                    // The handler goes on emptyTextLogged when loggedIn is true and on emptyClick
                    // otherwise. Its three-way branch matches the comment bar's click handler
                    // below.
                    if (activity.isPrivacyAgreed) {
                        activity.startLogin(activity, 998)
                    } else {
                        if (canComment) {
                            panel.discussView.showCommentDialog(
                                false, -1, -1, lessonId, ""
                            )
                        } else {
                            activity.showToast(R.string.only_browse)
                        }
                    }
                }
            }

            ArrayList<Any>().addAll(comments.comments)

            panel.discussView.initData(
                "FROM_DETAIL", "lesson",
                lessonId, null, 0
            )

            panel.discussView.setShareListener { shareBean ->
                if (activity.isPrivacyAgreed) {
                    activity.startLogin(
                        activity,
                        998
                    )
                } else {
                    // Both listeners passed here are empty, so share results and completion are
                    // ignored.
                    activity.showCommentsShareDialog(
                        "课程：$lessonName", shareBean,
                        object : YQCommentsShareDialog.ShareResultListener {
                            override fun onShareResult(
                                success: Boolean,
                                message: String?,
                                errorCode: Int,
                                platform: Int
                            ) {
                            }
                        }, object : YQCommentsShareDialog.ShareCompleteListener {
                            override fun onShareComplete() {}
                        }
                    )
                }
            }

            // After a post, the empty view is hidden and the list scrolls to the top. 200 ms later
            // the newest item is looked up at position 1 if the list has a header, else 0, and its
            // background is animated.
            panel.discussView.setOnPostComment {
                emptyView?.visibility = View.GONE

                panel.discussView.recyclerView.scrollToPosition(0)
                // Flash the background of the newly posted comment
                Handler(Looper.getMainLooper()).postDelayed({
                    val layoutManager = panel.discussView.recyclerView.layoutManager
                    val view = layoutManager
                        ?.findViewByPosition(if (panel.discussView.hasHeader) 1 else 0)
                    // The colors are resolved through theme attributes so they follow the current
                    // theme. This relies on each attribute pointing to a color resource, because
                    // only resourceId is passed to getColor.
                    val typedValue = TypedValue()
                    activity.theme.resolveAttribute(
                        R.attr.color_ffffff_1b1b1b,
                        typedValue,
                        true
                    )
                    val colorTarget = ContextCompat.getColor(activity, typedValue.resourceId)
                    val typedValue1 = TypedValue()
                    activity.theme.resolveAttribute(
                        R.attr.color_fffbe5_242424,
                        typedValue1,
                        true
                    )
                    val colorStart = ContextCompat.getColor(activity, typedValue1.resourceId)
                    // The keyframes start, target, start, target give two flashes within 1000 ms.
                    // With the 200 ms post delay and the 300 ms start delay, the animation ends
                    // about 1500 ms after the post.
                    val objAnim = ObjectAnimator.ofInt(
                        view, "backgroundColor",
                        colorStart,
                        colorTarget,
                        colorStart,
                        colorTarget
                    )
                    objAnim.startDelay = 300.toLong()
                    objAnim.duration = 1000.toLong()
                    // ArgbEvaluator blends each color channel separately. Plain int interpolation
                    // of packed colors would pass through unrelated colors.
                    objAnim.setEvaluator(ArgbEvaluator())
                    objAnim.repeatCount = 0
                    objAnim.start()
                }, 200)
            }
            // This only ever shows the empty view, and only when the list became empty.
            // commentDeleteType is not used.
            panel.discussView.setDeleteEmptyListener { isEmpty: Boolean, commentDeleteType: Int ->
                if (isEmpty) {
                    emptyView?.visibility = View.VISIBLE
                }
            }

            panel.fakeEdit.setText(
                if (canComment) R.string.await_discuss_note_get else R.string.not_supported_comments
            )
            panel.commentLayout.setOnClickListener {
                if (activity.isPrivacyAgreed) {
                    activity.startLogin(
                        activity,
                        998
                    )
                } else {
                    if (canComment) {
                        panel.discussView.showCommentDialog(false, -1, -1, lessonId, "")
                    } else {
                        activity.showToast(R.string.only_browse)
                    }
                }
            }
            panel.discussView.setKeyBoardListener(CommentKeyboardListener(panel))
        }

        class CommentKeyboardListener(private val panel: VideoCommentPanel) :
            YQDiscussView.KeyBoardListener {
            /**
             * Moves the content up by the reported offset, so an offset of 300 gives a
             * translationY of -300. onKeyboardOpen resets it to 0.
             */
            override fun onScrollOffset(offs: Int) {
                panel.contentLayout.translationY = -offs.toFloat()
            }

            override fun onKeyboardOpen() {
                panel.contentLayout.translationY = 0f
            }
        }

        override fun onFailure(error: ApiException) {}
    }
}
