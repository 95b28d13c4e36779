/*
 * Provides the chat input bar for a video lesson screen. It switches between a placeholder state
 * and a state with a text label and a send button. Taps either open a chat edit dialog fragment or
 * first show a follow-comment protocol dialog, and sent text goes to onSendChatMessageListener.
 * The draft is kept both in the label and in AppConfig's share text: the dialog writes it on
 * dismiss and the send button reads it back. `activity` must be set for any dialog, toast or
 * analytics report to appear, and orientation changes re-run updateLayout to resize the bar.
 */
package com.zalravia.base.play.view

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.databinding.DataBindingUtil
import com.zalravia.R
import com.zalravia.base.analytics.PageTrackManager
import com.zalravia.base.dialog.YQChatEditDialog
import com.zalravia.base.dialog.YQFollowCommentProtocolDialog
import com.zalravia.base.model.AppMetaConfig
import com.zalravia.base.model.UserSession
import com.zalravia.base.play.YQBaseVideoActivity
import com.zalravia.base.play.view.gensee.YQVideoPlanBActivity
import com.zalravia.base.utils.AppConfig
import com.zalravia.base.utils.NetworkUtils
import com.zalravia.databinding.LayoutChatEditPlanBBinding

class YQVideoEditTextView : FrameLayout, View.OnClickListener {
    /**
     * Receives the trimmed message, both from the dialog's send action and from the send button.
     */
    interface OnSendChatMessageListener {
        fun onSendChatMessage(content: String)
    }

    companion object {
        const val LANDSCAPE_HEIGHT_DP: Float = 28f
        const val PORTRAIT_HEIGHT_DP: Float = 44f
        const val PORTRAIT_TEXT_SIZE_DP: Float = 16f
        const val LANDSCAPE_TEXT_SIZE_DP: Float = 12f
        const val LANDSCAPE_BUTTON_WIDTH_DP: Float = 56f
        const val PORTRAIT_BUTTON_WIDTH_DP: Float = 70f

        const val MODE_NONE: Int = 0
        const val MODE_SHOW: Int = 1
        const val MODE_SEND: Int = 2
        const val MODE_FULL: Int = 3
    }

    /**
     * Maps view ids to views, filled by getCachedView and emptied only by clearViewCache.
     */
    private var viewCache: MutableMap<Int, View> = mutableMapOf()
    /**
     * Picks the portrait or landscape sizes in updateLayout. init sets it to true, and
     * onConfigurationChanged updates it.
     */
    private var isPortrait: Boolean = false

    /**
     * Host screen used for fragment managers, toasts and page params. While it is null, no dialog
     * is added and no report is sent.
     */
    var activity: YQVideoPlanBActivity? = null

    /**
     * When true, onClick ignores every tap and the dialog's send returns without sending.
     */
    var chatForbidden: Boolean = false

    private var chatEditDialog: YQChatEditDialog? = null
    var onSendChatMessageListener: OnSendChatMessageListener? = null

    /**
     * Pixel sizes are computed once per view from the dp constants; for example, the portrait bar
     * height comes from 44 dp.
     */
    val landscapeLayoutHeight: Int = AppConfig.getInstance().dpToPxApply(LANDSCAPE_HEIGHT_DP)
    val portraitLayoutHeight: Int = AppConfig.getInstance().dpToPxApply(PORTRAIT_HEIGHT_DP)

    val portraitTextSize: Int = AppConfig.getInstance().dpToPxScaled(PORTRAIT_TEXT_SIZE_DP)
    val landscapeTextSize: Int = AppConfig.getInstance().dpToPxScaled(LANDSCAPE_TEXT_SIZE_DP)

    val landscapeButtonWidth: Int = AppConfig.getInstance().dpToPxApply(LANDSCAPE_BUTTON_WIDTH_DP)
    val portraitButtonWidth: Int = AppConfig.getInstance().dpToPxApply(PORTRAIT_BUTTON_WIDTH_DP)

    val binding: LayoutChatEditPlanBBinding

    /**
     * Each constructor inflates the layout attached to this view before calling init, because
     * updateLayout reads the binding.
     */
    constructor(context: Context) : super(context) {
        binding = DataBindingUtil.inflate<LayoutChatEditPlanBBinding>(
            LayoutInflater.from(context),
            R.layout.layout_chat_edit_plan_b,
            this,
            true
        )
        init()
    }

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        binding = DataBindingUtil.inflate<LayoutChatEditPlanBBinding>(
            LayoutInflater.from(context),
            R.layout.layout_chat_edit_plan_b,
            this,
            true
        )
        init()
    }

    constructor(context: Context, attr: AttributeSet, defStyleAttr: Int) : super(
        context,
        attr,
        defStyleAttr
    ) {
        binding = DataBindingUtil.inflate<LayoutChatEditPlanBBinding>(
            LayoutInflater.from(context),
            R.layout.layout_chat_edit_plan_b,
            this,
            true
        )
        init()
    }

    /**
     * The starting state shows only the placeholder and uses portrait sizing until a configuration
     * change reports the real orientation.
     */
    private fun init() {
        binding.rightVisible = true
        isPortrait = true
        updateLayout()
    }

    /**
     * Returns true when the protocol feature is disabled in AppMetaConfig or when the refreshing
     * flag is set, which onClickAgree does. True lets onClick open the editor directly. For
     * example, an enabled protocol with no agreement yet returns false, so the protocol dialog is
     * shown instead.
     */
    private fun needsProtocolAgreement(): Boolean {
        val refreshing = AppConfig.getInstance().isRefreshing
        if (!AppMetaConfig.getInstance().isFollowCommentProtocolEnabled) {
            return true
        }
        return refreshing
    }

    /**
     * The dialog cannot be cancelled, so the user must pick agree or disagree. None of the
     * callbacks opens the editor, so after agreeing the user taps again and needsProtocolAgreement
     * then returns true.
     */
    private fun showFollowProtocolDialog() {
        activity?.let { currentActivity ->
            val fragmentManager = currentActivity.supportFragmentManager
            val followDialog = YQFollowCommentProtocolDialog().apply {
                isCancelable = false
            }
            val transaction = fragmentManager.beginTransaction()
            transaction.add(followDialog, "followDialog")
            // commitAllowingStateLoss lets the add go ahead even after the activity saved its
            // state, instead of throwing.
            transaction.commitAllowingStateLoss()
            followDialog.setCallback(object : YQFollowCommentProtocolDialog.FollowCommentCallback {
                override fun onViewReady() {
                    reportChatOpen()
                }

                override fun onClickAgree() {
                    AppConfig.getInstance().setRefreshing(true)
                    reportProtocolAgreement(1)
                }

                override fun onClickDisagree() {
                    reportProtocolAgreement(0)
                }
            })
        }
    }

    private fun showChatEditDialog() {
        // Check if phone info is missing
        if (UserSession.getInstance().hasNoPhone()) {
            activity?.let { it.interceptBasicFunction(it, 998) }
            return
        }

        // Skip if the dialog is already showing
        chatEditDialog?.let { dialog ->
            if (dialog.dialog?.isShowing == true && dialog.isAdded) {
                return
            }
        }

        chatEditDialog = YQChatEditDialog()
        // Seeds the editor with the label's current text as the draft.
        val bundle = Bundle().apply {
            putString("CHAT_DATA", binding.tvLeft.text.toString())
        }

        // Pass the Gensee player to the dialog if available
        if ((context as YQBaseVideoActivity).getPlayView() != null) {
            if ((context as YQBaseVideoActivity).getPlayView() is ChatTextFilter) {
                chatEditDialog?.setWordFilter((context as YQBaseVideoActivity).getPlayView() as ChatTextFilter)
            }
        }

        chatEditDialog?.let { dialog ->
            dialog.arguments = bundle
            val fragmentManager = activity?.supportFragmentManager
            val transaction = fragmentManager?.beginTransaction()
            transaction?.add(dialog, "chatEditDialog")
            transaction?.commitAllowingStateLoss()

            dialog.setListener(object : YQChatEditDialog.ChatEditListener {
                // Stores the raw draft as share text so the send button can send it later. Text
                // that trims to nothing (all characters at or below a space) resets the bar to the
                // placeholder state; for example, "  " clears the label and disables the button.
                override fun onDismiss(content: String) {
                    AppConfig.getInstance().setShareText(content)
                    val trimmed = content.trim { it <= ' ' }
                    if (trimmed != "") {
                        binding.btnAction.isEnabled = true
                        binding.tvLeft.text = content
                    } else {
                        binding.tvLeft.text = ""
                        binding.btnAction.isEnabled = false
                        binding.leftVisible = false
                        binding.buttonVisible = false
                        binding.rightVisible = true
                    }
                }

                // Checks run in order: network, then chatForbidden, then blank text. Only trimmed
                // text is delivered, so " hi " is sent as "hi". Afterwards the shared draft is
                // cleared and the bar returns to the placeholder state.
                override fun send(content: String) {
                    if (!NetworkUtils.isNetworkAvailable()) {
                        activity?.showNoNetworkToast()
                        return
                    }
                    if (chatForbidden) {
                        return
                    }
                    if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
                        return
                    }
                    onSendChatMessageListener?.onSendChatMessage(content.trim())
                    AppConfig.getInstance().setShareText("")
                    binding.tvLeft.text = ""
                    binding.leftVisible = false
                    binding.buttonVisible = false
                    binding.rightVisible = true
                }
            })
        }
    }

    /**
     * Clears the label and the shared draft, but leaves the visibility flags and the send button's
     * enabled state unchanged.
     */
    fun clearChatInput() {
        binding.tvLeft.text = ""
        AppConfig.getInstance().setShareText("")
    }

    // Analytics tracking
    fun reportProtocolAgreement(agree: Int) {
        // Adds course and lesson ids, type "5" and the agree flag (1 after agree, 0 after
        // disagree) to the host's pageParams, then reports them with event 6114.
        activity?.let { currentActivity ->
            val plans = currentActivity.pageParams
            val record = PageTrackManager.getInstance().buildPageParams(1)
            plans["course_id"] = currentActivity.getCourseId().toString()
            plans["lesson_id"] = currentActivity.getLessonId().toString()
            plans["type"] = "5"
            plans["is_agree"] = agree.toString()
            PageTrackManager.getInstance().reportPageWithParams(6114, plans, record)
        }
    }

    fun reportChatOpen() {
        // Sends the same fields without is_agree under event 6113. It is called when the protocol
        // dialog's view is ready.
        activity?.let { currentActivity ->
            val plans = currentActivity.pageParams
            val record = PageTrackManager.getInstance().buildPageParams(1)
            plans["course_id"] = currentActivity.getCourseId().toString()
            plans["lesson_id"] = currentActivity.getLessonId().toString()
            plans["type"] = "5"
            PageTrackManager.getInstance().reportPageWithParams(6113, plans, record)
        }
    }

    fun setChatClickable(clickable: Boolean) {
        binding.tvRight.isClickable = !clickable
    }

    /**
     * Sets the bar height and the button width from isPortrait. TextView.setTextSize(float) takes
     * sp, so text is 16 sp in portrait and 12 sp in landscape.
     */
    fun updateLayout() {
        val layoutParams = binding.layoutChat.layoutParams as RelativeLayout.LayoutParams
        val btnParams = binding.btnAction.layoutParams as RelativeLayout.LayoutParams

        if (isPortrait) {
            layoutParams.height = portraitLayoutHeight
            btnParams.width = portraitButtonWidth
            binding.btnAction.apply {
                setTextSize(16f)
            }
            binding.tvRight.apply {
                setTextSize(16f)
            }
            binding.tvLeft.apply {
                setTextSize(16f)
            }
        } else {
            layoutParams.height = landscapeLayoutHeight
            btnParams.width = landscapeButtonWidth
            binding.btnAction.apply {
                setTextSize(12f)
            }
            binding.tvRight.apply {
                setTextSize(12f)
            }
            binding.tvLeft.apply {
                setTextSize(12f)
            }
        }

        // Re-apply visibility states to update layout
        binding.rightVisible = binding.rightVisible
        binding.leftVisible = binding.leftVisible
        binding.buttonVisible = binding.buttonVisible

        // Assigning the params back requests a new layout, so the changed height and width take
        // effect.
        binding.layoutChat.layoutParams = layoutParams
        binding.btnAction.layoutParams = btnParams

        // Click listeners
        binding.tvLeft.setOnClickListener(this)
        binding.tvRight.setOnClickListener(this)
        binding.btnAction.setOnClickListener(this)

        // Update button state
        val textContent = binding.tvLeft.text?.toString()
        // The button is enabled for any non-empty label text, with no trimming.
        binding.btnAction.isEnabled = !TextUtils.isEmpty(textContent)
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Only successful lookups are stored, so an id that is not found is searched again on every
     * call. Stored views stay referenced until clearViewCache runs.
     */
    fun getCachedView(id: Int): View? {
        var view: View? = viewCache[id]
        if (view == null) {
            val foundView = findViewById<View>(id)
            if (foundView == null) {
                view = null
            } else {
                viewCache[id] = foundView
                view = foundView
            }
        }
        return view
    }

    override fun onClick(view: View) {
        if (chatForbidden) {
            return
        }
        // Takes the outer binding explicitly so the branches below use this view's layout.
        val binding = this@YQVideoEditTextView.binding
        when (view.id) {
            R.id.tv_chat -> {
                showChatEditDialog()
            }
            R.id.btn_send -> {
                if (!NetworkUtils.isNetworkAvailable()) {
                    activity?.showNoNetworkToast()
                    return
                }
                if (chatForbidden) {
                    return
                }
                // Sends the draft saved in AppConfig by the dialog's onDismiss, not the label
                // text. A blank draft leaves the state unchanged.
                val shareText = AppConfig.getInstance().getShareText()
                if (!TextUtils.isEmpty(shareText) && !TextUtils.isEmpty(shareText.trim())) {
                    onSendChatMessageListener?.onSendChatMessage(shareText.trim())
                    AppConfig.getInstance().setShareText("")
                    binding.tvLeft.text = ""
                    binding.btnAction.isEnabled = false
                    binding.leftVisible = false
                    binding.buttonVisible = false
                    binding.rightVisible = true
                }
            }
            R.id.tv_wanna_speak -> {
                // Switches to the label-and-button state before opening the editor. If the editor
                // is then dismissed with blank text, onDismiss switches back to the placeholder.
                if (needsProtocolAgreement()) {
                    binding.leftVisible = true
                    binding.buttonVisible = true
                    binding.rightVisible = false
                    showChatEditDialog()
                } else {
                    showFollowProtocolDialog()
                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Any orientation other than landscape, including undefined, is treated as portrait.
        isPortrait = newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE
        updateLayout()
    }
}
