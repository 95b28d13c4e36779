/*
 * Renders chat messages in a list, choosing text, colours and icons by the sender's role. bindItem
 * writes the title, recomputes the record's updateTime through setExpireTime, then rebuilds the
 * text through bindMessageText. bindMessageText routes system senders to bindPolicyLink, staff and
 * bot senders to bindRoleMessage, and everyone else to the span helpers. Those helpers all resolve
 * theme attributes into the shared typedValue field. Each call overwrites it, so every colour must
 * be read straight after its own resolveAttribute. The ChatActionListener receives long presses
 * and a single mic tip callback, guarded by micTipShown.
 */
package com.zalravia.base.play.adapter

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.DynamicDrawableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.util.TypedValue
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.launcher.ARouter
import com.zalravia.R
import com.zalravia.base.UrlConfig
import com.zalravia.base.YQDataBindingBaseAdapter
import com.zalravia.base.model.UserSession
import com.zalravia.base.utils.AppConfig
import com.zalravia.base.utils.ConfigManager
import com.zalravia.base.view.CenteredImageSpan
import com.zalravia.chat.role.RoleChecks
import com.zalravia.databinding.ItemVideoChatListPlanBBinding
import com.zalravia.extensible.video.model.DownloadRecord
import com.zalravia.account.AppContext

class YQVideoChatListAdapterPlanB :
        YQDataBindingBaseAdapter<DownloadRecord, ItemVideoChatListPlanBBinding>(R.layout.item_video_chat_list_plan_b) {

    /**
     * Codes returned by resolveMessageType and matched in bindMessageText; typeTwo is matched but
     * never returned by resolveMessageType.
     */
    private val typeSelf = 1
    private val typeTwo = 2
    private val typeThree = 3
    private val typeFour = 4
    private val typeFive = 5

    /**
     * Scratch holder reused by every theme lookup in this adapter; its value is only valid until
     * the next resolveAttribute call.
     */
    private val typedValue = TypedValue()

    /**
     * Both switches are read once when the adapter is built, so later ConfigManager changes only
     * reach a new adapter.
     */
    private val levelBoostEnabled = ConfigManager.getInstance().isLevelBoostEnabled()
    private val highLevelBoostEnabled = ConfigManager.getInstance().isHighLevelBoostEnabled()

    /**
     * The 8dp width in pixels passed to every CenteredImageSpan built here.
     */
    private val spanWidthPx = AppConfig.getInstance().dpToPxApply(8f)

    var autoScrollEnabled = true

    /** 消息长按及上麦提示的回调 */
    var listener: ChatActionListener? = null

    /** 【开启上麦】消息是否已经回调过一次，避免重复触发 */
    var micTipShown = false

    /**
     * The plain title written first is replaced by bindMessageText. setExpireTime runs on every
     * bind, so updateTime is rewritten even for rows already shown.
     */
    override fun bindItem(binding: ItemVideoChatListPlanBBinding?, bean: DownloadRecord, position: Int) {
        binding?.let {
            it.content.text = bean.title
            setExpireTime(bean)
            bindMessageText(it, bean)
        }
    }

    /**
     * 绑定消息文字内容，根据角色刷新文字颜色、图标等样式属性。
     */
    private fun bindMessageText(binding: ItemVideoChatListPlanBBinding, bean: DownloadRecord) {
        // Reset first because bindRoleMessage may have hidden a recycled view for the mic tip
        // message.
        binding.content.visibility = View.VISIBLE

        // Branch order matters: a record matching several RoleChecks takes the first branch, and
        // only records matching none get the name and colour handling.
        when {
            RoleChecks.isSystemSender(bean) -> {
                // The leading space is the slot that appendIconSpan covers with the role icon at
                // index 0.
                val displayText = " " + bean.title
                bindPolicyLink(binding.content, displayText)
            }

            RoleChecks.isHostOrPresenter(bean) -> {
                val displayText = " " + bean.id + ":" + bean.title
                bindRoleMessage(displayText, R.color.color_44b6fe, R.drawable.ic_video_chat_role_teacher, binding.content, bean.title)
            }

            RoleChecks.isPanelistOrAssistant(bean) -> {
                val displayText = " " + bean.id + ":" + bean.title
                bindRoleMessage(displayText, R.color.color_27c2b2, R.drawable.ic_video_chat_role_assistant, binding.content, bean.title)
            }

            RoleChecks.isBotSender(bean) -> {
                val displayText = " " + bean.title
                bindRoleMessage(displayText, R.color.color_f8726c, R.drawable.ic_video_chat_role_system, binding.content, bean.title)
            }

            else -> {
                // 根据消息类型设置文字颜色
                val name = if (RoleChecks.isSelf(bean)) "我" else bean.id
                // 需要显示会员图标时多留一个占位字符
                val userName = if (hasOneAsSecondDigit(bean)) name + "：" else name
                // With a VIP marker the text is name + "：：" + title, e.g. "abc：：hi". The first
                // colon (index 3) is later covered by the VIP icon.
                val fullText = userName + "：" + bean.title
                val spannable = SpannableStringBuilder(fullText)

                // A type not listed here falls through with no colour span, but resolveMessageType
                // only returns typeSelf, typeFive, typeThree or typeFour.
                when (resolveMessageType(bean)) {
                    typeSelf ->
                        applyColorSpan(R.attr.color_222222_e0e0e0, fullText, spannable)

                    // Colours the name (0 until name.length) and the content (from userName.length
                    // + 1). With "abc：：hi" that is 0..3 and 5..8, so the VIP slot and the colon
                    // between them take the view's own colour.
                    typeFive -> {
                        context.theme.resolveAttribute(R.attr.color_999999_7c7c7c, typedValue, true)
                        spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, typedValue.resourceId)),
                                0, name.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        context.theme.resolveAttribute(R.attr.color_222222_e0e0e0, typedValue, true)
                        spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, typedValue.resourceId)),
                                userName.length + 1, fullText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }

                    // With userName "abc：", the first span covers 0..5, which is both colons, and
                    // the content colour covers 5 to the end.
                    typeThree ->
                        applyTwoColorSpans(R.attr.color_999999_7c7c7c, R.attr.color_222222_e0e0e0, userName, fullText, spannable)

                    typeFour ->
                        applyTwoColorSpans(R.attr.color_999999_7c7c7c, R.attr.color_222222_e0e0e0, userName, fullText, spannable)

                    typeTwo ->
                        applyTwoColorSpans(R.attr.color_999999_7c7c7c, R.attr.color_222222_e0e0e0, userName, fullText, spannable)
                }

                // 第二位数字为 1 时在名字后插入会员图标
                if (hasOneAsSecondDigit(bean)) appendVipIcon(spannable, name)
                // Set after appendVipIcon so the icon span is part of the text shown.
                binding.content.text = spannable
            }
        }
        // The long click is set or cleared on every bind because views are recycled. Without the
        // null branch, a system row could keep a handler left by an earlier message.
        binding.content.isFocusable = true
        binding.content.isClickable = true
        if (!RoleChecks.isSystemSender(bean)) {
            binding.content.setOnLongClickListener {
                listener?.onMessageLongClick()
                true
            }
        } else {
            binding.content.setOnLongClickListener(null)
        }
    }

    /**
     * 绑定政策规则文字和链接到目标 TextView。
     */
    private fun bindPolicyLink(view: TextView, displayText: String) {
        // The link end depends on AppContext readiness: 71 when ready, 70 otherwise, always
        // starting at 57.
        val hasLoggedIn = AppContext.getInstance().isReady()
        val spannable = SpannableStringBuilder(displayText)
        // A local TypedValue, so this method does not overwrite the shared field.
        val typedValue = TypedValue()
        context.theme.resolveAttribute(R.attr.color_222222_e0e0e0, typedValue, true)
        // A base colour for the whole view; the span set below recolours only the link range.
        view.setTextColor(ContextCompat.getColor(context, typedValue.resourceId))
        // 发言规则链接所在的字符范围
        val end = if (hasLoggedIn) 71 else 70
        val url = UrlConfig.getReviewRuleUrl()
        // Offsets count the leading space. The link is only applied when displayText is at least
        // `end` characters long. A click calls navigateToPolicy instead of opening the
        // span URL.
        if (displayText.length >= end) {
            // An anonymous subclass so a click routes in-app through navigateToPolicy; the URL
            // passed in is only the span's stored value.
            spannable.setSpan(object : URLSpanNoUnderline(url) {
                override fun onClick(widget: View) {
                    navigateToPolicy()
                }
            }, 57, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            context.theme.resolveAttribute(R.attr.color_06c1ae_38b0fb_06c1ae_38b0fb, typedValue, true)
            spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, typedValue.resourceId)), 57, end, 0)
        }
        // The system icon replaces the leading space whether or not the link range fit.
        appendIconSpan(R.drawable.ic_video_chat_role_system, spannable)
        view.text = spannable
        // LinkMovementMethod is what makes the URLSpan receive clicks.
        view.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * 绑定角色消息文字和著色；【开启上麦】消息不显示，只回调一次。
     */
    private fun bindRoleMessage(displayText: String, colorRes: Int, iconRes: Int, view: TextView, messageText: String) {
        // Exact match only; any other text, even with extra spaces, renders normally.
        if (messageText == "【开启上麦】") {
            view.visibility = View.GONE
            // micTipShown is set only when a listener exists, so a tip skipped while the listener
            // was null still fires once a listener is attached.
            if (listener != null && !micTipShown) {
                micTipShown = true
                listener?.onMicTipShown()
            }
        } else {
            val spannable = SpannableStringBuilder(displayText)
            // One colour over the whole text, role name and message alike; the icon span then
            // covers the leading space.
            spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, colorRes)),
                0, displayText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            appendIconSpan(iconRes, spannable)
            view.text = spannable
        }
    }

    /**
     * 应用两个不同范围的颜色，用于名字区和内容区。
     */
    private fun applyTwoColorSpans(colorAttr1: Int, colorAttr2: Int, messageText: String, fullText: String, spannable: SpannableStringBuilder) {
        // The first range ends one past messageText, so it also covers the colon that follows the
        // name in fullText.
        context.theme.resolveAttribute(colorAttr1, typedValue, true)
        spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, typedValue.resourceId)),
            0, messageText.length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        context.theme.resolveAttribute(colorAttr2, typedValue, true)
        spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, typedValue.resourceId)),
            messageText.length + 1, fullText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * 应用单一颜色到全文范围。
     */
    private fun applyColorSpan(colorAttr: Int, fullText: String, spannable: SpannableStringBuilder) {
        // Used for the current user's own messages: the name and the content share one colour.
        context.theme.resolveAttribute(colorAttr, typedValue, true)
        spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, typedValue.resourceId)),
            0, fullText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * 应用图标到文字开头。
     */
    private fun appendIconSpan(iconRes: Int, spannable: SpannableStringBuilder) {
        val typedValue = TypedValue()
        // If the drawable cannot be loaded, no span is added and the leading space stays visible
        // as plain text.
        val doublePointView = ContextCompat.getDrawable(context, iconRes)
        if (doublePointView != null) {
            doublePointView.setBounds(0, 0, doublePointView.intrinsicWidth, doublePointView.intrinsicHeight)
            // Spans index 0..1 only, so the caller's text must start with a placeholder character,
            // as all callers here add a leading space.
            spannable.setSpan(CenteredImageSpan(doublePointView, DynamicDrawableSpan.ALIGN_BOTTOM, spanWidthPx), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * 追加 VIP 图标到指定位置。
     */
    private fun appendVipIcon(spannable: SpannableStringBuilder, prefix: String) {
        val typedValue = TypedValue()
        // The VIP icon comes from a theme attribute, so it follows the current theme.
        context.theme.resolveAttribute(R.attr.ic_tag_vip_in_force, typedValue, true)
        val drawable = ContextCompat.getDrawable(context, typedValue.resourceId)
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            // Covers exactly the character at prefix.length, which is the extra "：" that
            // bindMessageText adds for VIP users.
            spannable.setSpan(CenteredImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM, spanWidthPx),
                prefix.length, prefix.length + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * 根据等级开关和会员标记，在当前用户值上加偏移后写回消息。
     */
    private fun setExpireTime(bean: DownloadRecord) {
        // The offset is picked first by the high switch, then by the normal switch, then by the
        // default. Within each, the VIP marker adds 100000000. For example, high on and VIP gives
        // session id + 3100000000.
        val isSpecialLevel = hasOneAsSecondDigit(bean)
        val multiplier: Long = when {
            highLevelBoostEnabled -> if (isSpecialLevel) 3100000000L else 3000000000L
            levelBoostEnabled -> if (isSpecialLevel) 2100000000L else 2000000000L
            else -> if (isSpecialLevel) 1100000000L else 1000000000L
        }
        // Writes into the record itself, so anything else that reads updateTime sees this derived
        // value.
        bean.updateTime = UserSession.getInstance().id + multiplier
    }

    /**
     * 根据消息数值所在区间判断消息显示类型（自己 / 其他区间）。
     */
    private fun resolveMessageType(bean: DownloadRecord): Int {
        // Ranges are checked from the top, and the self check wins over any value. For example,
        // 3500000000 gives typeFive and 2500000000 gives typeThree; 1500000000 and any value at or
        // below 1000000000 both give typeFour.
        val value = bean.duration
        return when {
            RoleChecks.isSelf(bean) -> typeSelf
            value - 3000000000 > 0 -> typeFive
            value - 2000000000 > 0 -> typeThree
            value - 1000000000 > 0 -> typeFour
            else -> typeFour
        }
    }

    private fun navigateToPolicy() {
        // Opens the policy page through ARouter with the same review rule URL the link span holds,
        // a forward tag and a page title.
        ARouter.getInstance().build("/login/policy")
            .withString("INTENT_FORWARD_TAG", "YQSettingActivity")
            .withString("URL", UrlConfig.getReviewRuleUrl())
            .withString("INTENT_WEBVIEW_TITLE", "发言规则")
            .navigation()
    }

    /** 检测数值的第二位是否为 1 */
    private fun hasOneAsSecondDigit(bean: DownloadRecord): Boolean {
        // Falls back to startTime only when duration is exactly 0.
        var sequence = ""
        sequence = if(bean.duration==0L){
            bean.startTime.toString()
        }else{
            bean.duration.toString()
        }

        // Strings of two characters or fewer always give false: 21 gives false, while 31000 reads
        // "1" at index 1 and gives true.
        return if (sequence.length > 2) {
            sequence.substring(1, 2).toInt() == 1
        } else {
            false
        }
    }

    /**
     * Left empty; this adapter does no extra inflater setup.
     */
    override fun prepareInflater() {
    }

    /**
     * Open so bindPolicyLink can subclass it. The base styling applies first, then the underline
     * is turned off while the link colour stays.
     */
    open class URLSpanNoUnderline(url: String?) : URLSpan(url) {
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false
        }
    }
}
