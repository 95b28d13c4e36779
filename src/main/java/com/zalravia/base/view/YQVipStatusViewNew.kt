/*
 * A RelativeLayout that shows the user's VIP state for one exam type, as not opened, active or
 * expired, with a prompt text and an optional "go" button. The caller calls setFromType first,
 * which picks the prompt strings and the due-reminder flag, and then calls updateVipStatus, which
 * reads YQUserPrivilege and chooses between applyVipLayout and applyDueRemindLayout. Backgrounds,
 * icons and colors mostly come from theme attributes through the getter methods. Tapping the
 * button calls the registered VipCallBack, or routes to the VIP detail page when no callback is
 * set.
 */
package com.zalravia.base.view

import android.content.Context
import android.content.Intent
import android.text.Spanned
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.zalravia.R
import com.zalravia.base.utils.AppConfig
import com.zalravia.base.utils.AppState
import com.zalravia.base.utils.ClickThrottle
import com.zalravia.base.utils.NetworkUtils
import com.zalravia.base.utils.ThemeViewHelper
import com.zalravia.base.utils.TimeUtils
import com.zalravia.base.utils.UrlBuilder
import com.zalravia.logicprocessor.model.privilege.YQUserPrivilege

/**
 * vip展示状态的view
 */
class YQVipStatusViewNew : RelativeLayout, View.OnClickListener {

    // 是否显示到期提醒，默认不显示
    private var showDueView = false
    /**
     * When non-null, button taps go here instead of the built-in navigation to the VIP detail
     * page.
     */
    private var vipCallBack: VipCallBack? = null
    /**
     * Caller context code set through setFromType. Several branches test it directly: 13, 15 and
     * 20 change layout, sizes and resources.
     */
    private var fromType: Int = 0
    private lateinit var mContext: Context
    private lateinit var vipStatusLayout: RelativeLayout
    private lateinit var vipText: TextView
    private lateinit var vipGoLayout: RelativeLayout
    private lateinit var vipGoDetailView: TextView
    /**
     * Set on each updateVipStatus call and used as the format argument of every prompt string.
     * Drawing a layout before the first update would fail on this lateinit.
     */
    private lateinit var vipName: String
    /**
     * Passed to the detail page on click, so updateVipStatus must run before the button can
     * navigate.
     */
    private lateinit var mExamTestType: String
    /**
     * Button size in dp and text size in sp. getDidNotOpenVipBg changes them for fromType 15, and
     * they then stay changed for later calls.
     */
    private var vipGoWidth = 61
    private var vipGoHeight = 18
    private var vipGoTextSize = 11
    /**
     * Read once in initView, so a mode change after construction does not reach
     * buildDueRemindText.
     */
    private var isNightMode: Boolean = false
    /**
     * String resource ids for the three states. setFromType replaces only some of them, and the
     * rest keep their earlier values.
     */
    private var didNotOpenVipTxt: Int = R.string.vip_members_can_watch_full_playback
    private var expiredVipTxt: Int = R.string.membership_has_expired
    private var takeEffectVipTxt: Int = R.string.watch_the_following_playback
    /**
     * For fromType 15 this holds a theme attribute, not a drawable, because getDidNotOpenVipBg
     * resolves it through the theme.
     */
    private var bgDidNotOpenVip: Int = R.drawable.bg_tag_vip_not_open
    private var bgExpiredVip: Int = R.drawable.bg_vip_overdue
    /**
     * Reassigned from the theme on every active-state update, so this value is replaced before it
     * is used.
     */
    private var bgTakeEffectVip: Int = R.drawable.bg_corner_5dp_color_fdebb6_fdd07f

    /**
     * All three constructors end in initView, so the child views exist before any setter or update
     * runs.
     */
    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    /**
     * vip到期时间的提示语
     *
     * @param endTime 结束时间戳
     * @return 提示语
     */
    private fun buildDueRemindText(endTime: Long): Spanned? {
        // An empty result means no reminder text; the method then returns null and the due layout
        // keeps the current text.
        val dueTime = TimeUtils.getInstance().getDueRemindTime(endTime)
        return if (!TextUtils.isEmpty(dueTime)) {
            val contentStr: String
            // The result is matched against the localized "less than one hour" string to choose
            // the shorter template, which takes only the VIP name.
            contentStr = if (TextUtils.equals(dueTime, mContext.getString(R.string.less_than_one_hour))) {
                mContext.getString(if (isNightMode) R.string.vip_status_due_less_than_one_hour_night else R.string.vip_status_due_less_than_one_hour,
                        vipName)
            } else {
                mContext.getString(if (isNightMode) R.string.vip_status_due_time_come_night else R.string.vip_status_due_time_come,
                        vipName, dueTime)
            }
            // The templates hold HTML markup, which is parsed into a Spanned for the TextView.
            UrlBuilder.fromHtmlCompat(contentStr)
        } else {
            null
        }
    }

    /**
     * 初始化视图
     */
    private fun initView(context: Context) {
        // The child lookups below need the layout to be inflated into this view first, with
        // attachToRoot true.
        this.mContext = context
        isNightMode = AppState.getInstance().isNightMode
        LayoutInflater.from(context).inflate(R.layout.layout_vip_staus_view, this, true)
        vipGoDetailView = findViewById(R.id.tv_vip_go)
        vipStatusLayout = findViewById(R.id.rl_vip_status)
        vipText = findViewById(R.id.tv_vip_text)
        vipGoLayout = findViewById(R.id.ll_vip_go)

        // The same onClick handles both the button and its container, matching on either id.
        vipGoDetailView.setOnClickListener(this)
        vipGoLayout.setOnClickListener(this)
    }

    /**
     * 更新vip状态 过期 未开通 生效中
     */
    fun updateVipStatus(examTestType: String) {
        // 获取 VIP 状态信息
        val model = YQUserPrivilege.getInstance().model
        // If there is no VIP entry for this type, the name falls back to "VIP".
        val vipBean = YQUserPrivilege.getInstance().vipListModel.getVip(examTestType)
        vipName = vipBean?.name ?: "VIP"
        this.mExamTestType = examTestType

        // 获取 VIP 状态
        val vipStatus = model.getVipStatus(examTestType)

        // A status other than 0, 1 or 2 changes nothing visible, but vipName and mExamTestType are
        // still updated.
        when (vipStatus) {
            0 -> { // 未开通状态
                // This call comes before applyVipLayout on purpose: for fromType 15 it enlarges
                // the button size fields that applyVipLayout reads.
                val didNotOpenVipBg = getDidNotOpenVipBg()
                applyVipLayout(
                        bgRes = didNotOpenVipBg,
                        textRes = didNotOpenVipTxt,
                        iconRes = getIcPromptBarVipLong(),
                        colorRes = getPromptColor(),
                        visible = true,
                        goBgRes = getVipGoDetailBg(),
                        goText = mContext.getString(R.string.for_membership)
                )
            }

            1 -> { // 生效中
                // The active background is always resolved from the theme here, which overwrites
                // anything set through setBgTakeEffectVip.
                bgTakeEffectVip = ThemeViewHelper.getInstance().resolveThemeValue(mContext, R.attr.bg_tag_vip_open).resourceId

                // The due reminder needs both the flag from setFromType and the model's own
                // per-vid check, using the vid of this exam type's VIP entry.
                if (showDueView && model.isShowDueView(model.getVip(examTestType).vid)) {
                    // applyDueRemindLayout does not set the button text color, so it is set here,
                    // and it stays on the view for later layouts.
                    vipGoDetailView.setTextColor(ContextCompat.getColor(mContext, getDueDetailColor()))
                    applyDueRemindLayout(
                            bgRes = bgTakeEffectVip,
                            spanned = buildDueRemindText(model.getVip(examTestType).endTime),
                            iconRes = getIcPromptBarVipLongOpened(),
                            colorRes = getDetailColor(),
                            visible = true,
                            goBgRes = getDueRemindDetailBg(),
                            goText = mContext.getString(R.string.go_to_save_money)
                    )
                } else {
                    // fromType 20 always shows the "more course" button with course-specific
                    // colors, so visible here is always true.
                    if (fromType == 20) {
                        applyVipLayout(
                                bgRes = getMoreCourseVipCourseGoDetailBg(),
                                textRes = takeEffectVipTxt,
                                iconRes = getIcPromptBarVipLongOpened(),
                                colorRes = getPromptCourseColor(),
                                visible = fromType == 20,
                                goBgRes = getMoreCourseVipCourseGoDetailBtn(),
                                goText = if (fromType == 20) mContext.getString(R.string.more_course) else ""
                        )
                    } else {
                        // Outside fromType 20, the button shows only for fromType 13. Otherwise it
                        // is hidden and its text is empty.
                        applyVipLayout(
                                bgRes = bgTakeEffectVip,
                                textRes = takeEffectVipTxt,
                                iconRes = getIcPromptBarVipLongOpened(),
                                colorRes = getDetailColor(),
                                visible = fromType == 13,
                                goBgRes = getMoreVipGoDetailBg(),
                                goText = if (fromType == 13) mContext.getString(R.string.more_course) else ""
                        )
                    }
                }
            }

            2 -> { // 过期状态
                // fromType 20 uses its own expired icon, colors and button background. Other types
                // share the generic expired look with the not-opened state.
                if (fromType == 20) {
                    vipGoDetailView.setTextColor(ContextCompat.getColor(mContext, getDueDetailColor2()))
                    val expiredVipBg = getMoreCourseVipCourseGoDetailBg()
                    // 根据类型调整 ic_prompt 图标和颜色
                    val icPromptLongOpenedRes = getIcPromptBarVipLong2Opened()
                    applyVipLayout(
                            bgRes = expiredVipBg,
                            textRes = expiredVipTxt,
                            iconRes = icPromptLongOpenedRes,
                            colorRes = getDetailColor2(),
                            visible = true,
                            goBgRes = getMoreVipCourseGoDetailBg(),
                            goText = mContext.getString(R.string.immediately_a_renewal)
                    )
                } else {
                    // The expired background is used as a drawable id without theme resolution,
                    // unlike the not-opened background.
                    val expiredVipBg = bgExpiredVip

                    applyVipLayout(
                            bgRes = expiredVipBg,
                            textRes = expiredVipTxt,
                            iconRes = getIcPromptBarVipLong(),
                            colorRes = getPromptColor(),
                            visible = true,
                            goBgRes = getVipGoDetailBg(),
                            goText = mContext.getString(R.string.immediately_a_renewal)

                    )
                }
            }
        }
    }
    /**
     * Applies a full state in one pass: container background, formatted prompt text, left icon,
     * text color, button visibility, size, background and label. The button text color is left
     * unchanged.
     */
    fun applyVipLayout(
            bgRes: Int,
            textRes: Int,
            iconRes: Int,
            colorRes: Int,
            visible: Boolean,
            goBgRes: Int,
            goText: String?
    ) {
        vipStatusLayout.setBackgroundResource(bgRes)
        // textRes must be a format string that accepts the VIP name as its argument.
        vipText.text = mContext.getString(textRes, vipName)

        // fromType 20 gets fixed text margins of 9, 11, 12 and 11 dp and a 6 dp icon gap. Other
        // types keep their margins and get a 7 dp gap.
        if (fromType == 20){
            // 设置左、上、右、下边距（单位：dp）
            val layoutParams = vipText.layoutParams as RelativeLayout.LayoutParams
            layoutParams.setMargins(
                    AppConfig.getInstance().dpToPxApply(9f),  // 左边距 marginLeft
                    AppConfig.getInstance().dpToPxApply(11f),   // 上边距 marginTop
                    AppConfig.getInstance().dpToPxApply(12f),  // 右边距 marginRight
                    AppConfig.getInstance().dpToPxApply(11f)   // 下边距 marginBottom
            )
            vipText.layoutParams = layoutParams
            vipText.compoundDrawablePadding = AppConfig.getInstance().dpToPxApply(6f)
        }else{
            vipText.compoundDrawablePadding = AppConfig.getInstance().dpToPxApply(7f)
        }

        // The icon is placed only on the left, and the other three sides are cleared.
        vipText.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(mContext, iconRes),
                null, null, null
        )
        vipText.setTextColor(ContextCompat.getColor(mContext, colorRes))
        // 设置按钮可见性
        vipGoLayout.visibility = if (visible) View.VISIBLE else View.GONE
        vipGoDetailView.visibility = if (visible) View.VISIBLE else View.GONE
        val layoutParams = vipGoDetailView.layoutParams as RelativeLayout.LayoutParams
        // Width and height are rebuilt from the size fields on every call. For example, the
        // defaults 61 and 18 give a 61x18 dp button.
        layoutParams.width = AppConfig.getInstance().dpToPxApply(vipGoWidth.toFloat())
        layoutParams.height = AppConfig.getInstance().dpToPxApply(vipGoHeight.toFloat())
        vipGoDetailView.layoutParams =layoutParams
        // Setting the container's params back onto itself asks it to lay out again after the
        // child's size change.
        vipGoLayout.layoutParams = vipGoLayout.layoutParams
        // 设置按钮背景
        vipGoDetailView.setBackgroundResource(goBgRes)
        vipGoDetailView.text = goText
        // TextView.setTextSize with a single value uses sp, so 11 means 11sp.
        vipGoDetailView.textSize = vipGoTextSize.toFloat()
    }

    /**
     * The active-with-reminder counterpart of applyVipLayout. It takes prebuilt Spanned text,
     * always shows the button, and fixes the button height at 22 dp, whatever the value of
     * vipGoHeight.
     */
    fun applyDueRemindLayout(
            bgRes: Int,
            spanned: Spanned?,
            iconRes: Int,
            colorRes: Int,
            visible: Boolean,
            goBgRes: Int,
            goText: String?
    ) {
        // The same margin and gap rules as applyVipLayout. For fromType 20 the margins are then
        // set again further down.
        if (fromType == 20){
            // 设置左、上、右、下边距（单位：dp）
            val layoutParams = vipText.layoutParams as RelativeLayout.LayoutParams
            layoutParams.setMargins(
                    AppConfig.getInstance().dpToPxApply(9f),  // 左边距 marginLeft
                    AppConfig.getInstance().dpToPxApply(11f),   // 上边距 marginTop
                    AppConfig.getInstance().dpToPxApply(12f),  // 右边距 marginRight
                    AppConfig.getInstance().dpToPxApply(11f)   // 下边距 marginBottom
            )
            vipText.layoutParams = layoutParams
            vipText.compoundDrawablePadding = AppConfig.getInstance().dpToPxApply(6f)
        }else{
            vipText.compoundDrawablePadding = AppConfig.getInstance().dpToPxApply(7f)
        }

        // 设置背景
        vipStatusLayout.setBackgroundResource(bgRes)

        // 设置图标和文字颜色
        val icPromptDrawable = ContextCompat.getDrawable(mContext, iconRes)
        vipText.setCompoundDrawablesWithIntrinsicBounds(icPromptDrawable, null, null, null)
        vipText.setTextColor(ContextCompat.getColor(mContext, colorRes))

        // 设置文字内容
        spanned?.let {
            vipText.text = it
        }

        // This second pass sets the left margin that stays in effect for fromType 20: 15 dp. The
        // other three margins stay at 11, 12 and 11 dp.
        if (fromType == 20){
            // 设置左、上、右、下边距（单位：dp）
            val layoutParams = vipText.layoutParams as RelativeLayout.LayoutParams
            layoutParams.setMargins(
                    AppConfig.getInstance().dpToPxApply(15f),  // 左边距 marginLeft
                    AppConfig.getInstance().dpToPxApply(11f),   // 上边距 marginTop
                    AppConfig.getInstance().dpToPxApply(12f),  // 右边距 marginRight
                    AppConfig.getInstance().dpToPxApply(11f)   // 下边距 marginBottom
            )
            vipText.layoutParams = layoutParams
        }
        // The button is shown here without checking any visible flag, even though the caller
        // passes one.
        vipGoLayout.visibility = View.VISIBLE
        vipGoDetailView.visibility = View.VISIBLE

        // 设置 tv_vip_go 的背景和文字
        val layoutParams = vipGoDetailView.layoutParams as RelativeLayout.LayoutParams
        layoutParams.width = AppConfig.getInstance().dpToPxApply(vipGoWidth.toFloat())
        layoutParams.height = AppConfig.getInstance().dpToPxApply(22F)
        vipGoDetailView.layoutParams =layoutParams
        vipGoLayout.layoutParams = vipGoLayout.layoutParams
        vipGoDetailView.setBackgroundResource(goBgRes)
        vipGoDetailView.text = goText
        vipGoDetailView.textSize = vipGoTextSize.toFloat()

    }
    /**
     * Each theme getter resolves one attribute through ThemeViewHelper against mContext and
     * returns the resourceId of the result. Callers then use it as a color or drawable id.
     */
    fun getDetailColor(): Int {
        val theme = ThemeViewHelper.getInstance()
        return theme.resolveThemeValue(mContext, R.attr.color_754e1a_5d3e14).resourceId
    }

    fun getDetailColor2(): Int {
        val theme = ThemeViewHelper.getInstance()
        return theme.resolveThemeValue(mContext, R.attr.color_7d754e1a_7dfdd4a0).resourceId
    }

    /**
     * Besides returning the background, for fromType 15 this also changes the button size fields
     * to 70x25 dp with 12sp text. Those values stay for later calls, whatever the state.
     */
    fun getDidNotOpenVipBg(): Int {
        if (fromType == 15) {
            vipGoHeight = 25
            vipGoWidth = 70
            vipGoTextSize = 12
            val theme = ThemeViewHelper.getInstance()
            return theme.resolveThemeValue(mContext, bgDidNotOpenVip).resourceId
        } else {
            val theme = ThemeViewHelper.getInstance()
            // For every type except 15, the not-opened background comes from a fixed theme
            // attribute, so setBgDidNotOpenVip has no effect there.
            return theme.resolveThemeValue(mContext, R.attr.bg_tag_vip_not_open).resourceId//这是一直未开通的时候的背景色
        }
    }

    fun getDueDetailColor(): Int {
        val theme = ThemeViewHelper.getInstance()
        return theme.resolveThemeValue(mContext, R.attr.color_fbe6c9_c8b8a0).resourceId
    }

    fun getDueDetailColor2(): Int {
        val theme = ThemeViewHelper.getInstance()
        return theme.resolveThemeValue(mContext, R.attr.color_754e1a_fdd4a0).resourceId
    }

    fun getDueRemindDetailBg(): Int {
        val theme = ThemeViewHelper.getInstance()
        return theme.resolveThemeValue(mContext, R.attr.bg_due_remind_to_detail).resourceId
    }

    fun getIcPromptBarVipLong(): Int {
        val theme = ThemeViewHelper.getInstance()
        return theme.resolveThemeValue(mContext, R.attr.ic_prompt_bar_vip_long).resourceId
    }

    fun getIcPromptBarVipLong2Opened(): Int {
        val theme = ThemeViewHelper.getInstance()
        return theme.resolveThemeValue(mContext, R.attr.ic_prompt_bar_vip_long2).resourceId
    }

    fun getIcPromptBarVipLongOpened(): Int {
        val theme = ThemeViewHelper.getInstance()
        return theme.resolveThemeValue(mContext, R.attr.ic_prompt_bar_vip_long_opened).resourceId
    }

    fun getMoreCourseVipCourseGoDetailBg(): Int {
        val theme = ThemeViewHelper.getInstance()
        return theme.resolveThemeValue(mContext, R.attr.bg_plan_b_more_course).resourceId
    }

    fun getMoreCourseVipCourseGoDetailBtn(): Int {
        val theme = ThemeViewHelper.getInstance()
        return theme.resolveThemeValue(mContext, R.attr.btn_plan_b_more_course).resourceId
    }

    fun getMoreVipCourseGoDetailBg(): Int {
        val theme = ThemeViewHelper.getInstance()
        return theme.resolveThemeValue(mContext, R.attr.shape_corner_8dp_ffffff_1b1b1b).resourceId
    }

    fun getMoreVipGoDetailBg(): Int {
        val theme = ThemeViewHelper.getInstance()
        return theme.resolveThemeValue(mContext, R.attr.my_vip_course_more_tip).resourceId
    }

    fun getNowVipGoDetailBg(): Int {
        val theme = ThemeViewHelper.getInstance()
        return theme.resolveThemeValue(mContext, R.attr.bg_vip_go_detail).resourceId
    }

    fun getPromptColor(): Int {
        val theme = ThemeViewHelper.getInstance()
        return theme.resolveThemeValue(mContext, R.attr.color_fdd4a0_caa980).resourceId
    }

    fun getPromptCourseColor(): Int {
        val theme = ThemeViewHelper.getInstance()
        return theme.resolveThemeValue(mContext, R.attr.color_754e1a_fdd4a0).resourceId
    }

    /**
     * The local isNightMode hides the field of that name. It is true only for fromType 13, which
     * then uses the "more tip" background instead of the default go-detail one.
     */
    fun getVipGoDetailBg(): Int {
        val isNightMode = fromType == 13
        val theme = ThemeViewHelper.getInstance()
        val attr = if (isNightMode)R.attr.my_vip_course_more_tip else R.attr.bg_vip_go_detail

        return theme.resolveThemeValue(mContext, attr).resourceId
    }
    /**
     * 跳转vip详情
     *
     * @param v 被点击的view
     */
    override fun onClick(v: View) {
        // Without a network, a toast is shown and the click does nothing more, so neither the
        // callback nor navigation runs.
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(mContext, R.string.no_network_message, Toast.LENGTH_SHORT).show()
            return
        }

        // A rapid repeat click, as judged by ClickThrottle, is refused with a toast.
        if (ClickThrottle.isRapidClick()) {
            Toast.makeText(mContext, R.string.fast_text, Toast.LENGTH_SHORT).show()
            return
        }

        when (v.id) {
            R.id.ll_vip_go, R.id.tv_vip_go -> {
                // onVipGoClick returns Unit, which is never null. So the router call on the right
                // of ?: runs only when no callback is set, and then it opens the detail page in a
                // new task and clears the stack above it.
                vipCallBack?.onVipGoClick()
                    ?: ARouter.getInstance()
                            .build("/privilege/vip_detail") // 跳转到vip详情页
                            .withString("INTENT_EXAM_TEST_TYPE", mExamTestType)
                            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .navigation()

            }
        }
    }


    /**
     * Only read by getDidNotOpenVipBg for fromType 15, where it is resolved as a theme attribute.
     */
    fun setBgDidNotOpenVip(bgDidNotOpenVip: Int) {
        this.bgDidNotOpenVip = bgDidNotOpenVip
    }

    fun setBgExpiredVip(bgExpiredVip: Int) {
        this.bgExpiredVip = bgExpiredVip
    }

    /**
     * The active-state update resolves its own background before use, so a value set here is
     * replaced.
     */
    fun setBgTakeEffectVip(bgTakeEffectVip: Int) {
        this.bgTakeEffectVip = bgTakeEffectVip
    }

    fun setDidNotOpenVipTxt(didNotOpenVipTxt: Int) {
        this.didNotOpenVipTxt = didNotOpenVipTxt
    }

    fun setExpiredVipTxt(expiredVipTxt: Int) {
        this.expiredVipTxt = expiredVipTxt
    }

    /**
     * Must be called before updateVipStatus: it sets fromType and picks the string ids for that
     * context. Types not listed, such as 1, 8, 9, 16 and 19, fall to the default strings.
     */
    fun setFromType(fromType: Int) {
        this.fromType = fromType
        // Each branch replaces only the ids it names. For example, fromType 4 changes only the
        // active text and the reminder flag, and the other texts keep their earlier values.
        when (fromType) {
            2 -> {
                setDidNotOpenVipTxt(R.string.vip_members_can_watch_full_playback)
                setExpiredVipTxt(R.string.expired_and_renewed_can_continue)
                setTakeEffectVipTxt(R.string.watch_the_following_playback)
                // No branch turns the reminder flag back off. Once a type turns it on, it stays on
                // until setShowDueView(false).
                setShowDueView(true)
            }
            3 -> {
                setDidNotOpenVipTxt(R.string.vip_can_watch_full_playback)
                setExpiredVipTxt(R.string.expired_renewal)
                setTakeEffectVipTxt(R.string.watch_the_following_playback_free)
                setShowDueView(true)
            }
            4 -> {
                setTakeEffectVipTxt(R.string.vip_can_watch_pdf)
                setShowDueView(true)
            }
            5 -> {
                setDidNotOpenVipTxt(R.string.vip_can_watch_full_playback_for_curriculum)
                setExpiredVipTxt(R.string.vip_expired_for_curriculum)
            }
            6, 7 -> {
                setDidNotOpenVipTxt(R.string.vip_members_can_watch_full_playback)
                setExpiredVipTxt(R.string.renewed_can_continue_following)
                setTakeEffectVipTxt(R.string.watch_the_following_playback_free)
            }
            10 -> {
                setDidNotOpenVipTxt(R.string.vip_course_has_no)
                setExpiredVipTxt(R.string.vip_course_has_out)
                setTakeEffectVipTxt(R.string.vip_course_has_has)
                setShowDueView(true)
            }
            11 -> {
                setDidNotOpenVipTxt(R.string.e_book_is_for_vip_not_open)
                setExpiredVipTxt(R.string.e_book_is_for_vip_expire_end)
                setTakeEffectVipTxt(R.string.e_book_is_for_vip_open)
                setShowDueView(true)
            }
            // Only the not-opened text changes for 12, and 14 changes nothing.
            12 -> setDidNotOpenVipTxt(R.string.vip_export_count)
            14 -> {
            }
            13, 20 -> {
                setExpiredVipTxt(R.string.my_course_vip_free_see_out)
                setTakeEffectVipTxt(R.string.my_course_vip_free_see)
            }
            15 -> {
                // Not-opened and active take the attribute form of the card background, but
                // expired takes the drawable form, matching how each value is read.
                setBgDidNotOpenVip(R.attr.bg_vip_card_long)
                setBgExpiredVip(R.drawable.bg_vip_card_long)
                setBgTakeEffectVip(R.attr.bg_vip_card_long)
                setDidNotOpenVipTxt(R.string.this_e_book_is_for_vip_open)
                setExpiredVipTxt(R.string.this_e_book_is_for_vip_expire_end)
                setTakeEffectVipTxt(R.string.this_e_book_is_for_vip_not_open)
            }
            else -> {
                setDidNotOpenVipTxt(R.string.vip_members_can_watch_full_playback)
                setExpiredVipTxt(R.string.membership_has_expired)
                setTakeEffectVipTxt(R.string.watch_the_following_playback)
            }
        }
    }

    /**
     * 用于控制是否显示到期提醒 默认不显示
     *
     * @param showDueView 是否显示到期提醒
     */
    fun setShowDueView(showDueView: Boolean) {
        // Read only in the active-state branch of updateVipStatus, together with the model's own
        // check.
        this.showDueView = showDueView
    }

    fun setTakeEffectVipTxt(takeEffectVipTxt: Int) {
        this.takeEffectVipTxt = takeEffectVipTxt
    }

    /**
     * Passing null returns taps to the built-in detail navigation.
     */
    fun setVipCallBack(vipCallBack: VipCallBack?) {
        this.vipCallBack = vipCallBack
    }

    /**
     * These String overloads write straight into the prompt view and keep nothing, so the next
     * updateVipStatus overwrites them.
     */
    fun setDidNotOpenVipTxt(didNotOpenVipTxt: String?) {
        vipText.text = didNotOpenVipTxt
    }

    fun setExpiredVipTxt(expiredVipTxt: String?) {
        vipText.text = expiredVipTxt
    }

    fun setTakeEffectVipTxt(takeEffectVipTxt: String?) {
        vipText.text = takeEffectVipTxt
    }

    /**
     * Implementers override either method: the default onVipGoClick forwards to onViewClick, which
     * does nothing by default.
     */
    interface VipCallBack {

        fun onVipGoClick() = onViewClick()

        /** The go button was tapped. */
        fun onViewClick() {}
    }

    /**
     * Named codes for setFromType. Some names share a value: the two 9s, the two 10s and the two
     * 11s are equal. 1, 8, 9, 16 and 19 have no branch of their own in setFromType.
     */
    companion object {

        const val FROM_TYPE_11_ALT: Int = 11
        const val FROM_TYPE_15: Int = 15
        const val FROM_TYPE_16: Int = 16
        const val FROM_TYPE_10_DEFAULT: Int = 10
        const val FROM_TYPE_10: Int = 10
        const val FROM_TYPE_11: Int = 11
        const val FROM_TYPE_12: Int = 12
        const val FROM_TYPE_13: Int = 13
        const val FROM_TYPE_14: Int = 14
        const val FROM_TYPE_2: Int = 2
        const val FROM_TYPE_20: Int = 20
        const val FROM_TYPE_3: Int = 3
        const val FROM_TYPE_4: Int = 4
        const val FROM_TYPE_5: Int = 5
        const val FROM_TYPE_19: Int = 19
        const val FROM_TYPE_6: Int = 6
        const val FROM_TYPE_7: Int = 7
        const val FROM_TYPE_8: Int = 8
        const val FROM_TYPE_9: Int = 9
        const val FROM_TYPE_9_ALT: Int = 9
        const val FROM_TYPE_1: Int = 1
    }
}
