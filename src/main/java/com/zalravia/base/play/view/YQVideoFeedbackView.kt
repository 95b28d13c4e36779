/*
 * Implements a feedback panel over video playback that holds a landscape layout and a portrait
 * layout of the same four options and submit control, with one layout visible at a time. Tapping
 * an option toggles the matching view in both layouts together and records its text in
 * chosenOptions, which also decides whether the submit controls are enabled. Submitting joins the
 * recorded texts with a localized comma and hands them to callBack.onRequest, and a true result
 * hides the panel. show resets all selections before making the panel visible, sizing it for the
 * current orientation and animating it. hide and onConfigurationChanged reuse the same visibility,
 * sizing and animation steps.
 */
package com.zalravia.base.play.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.Configuration
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.zalravia.R
import com.zalravia.base.utils.AttrResolver
import com.zalravia.base.utils.ClickThrottle
import com.zalravia.base.utils.LocaleManager
import com.zalravia.base.utils.NetworkUtils
import com.zalravia.base.utils.ToastUtils2
import com.zalravia.databinding.LayoutVideoFeedbackBinding

class YQVideoFeedbackView : FrameLayout, View.OnClickListener {
    /**
     * Lookup cache for findCachedView, keyed by view id; only non-null results are ever stored.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    /**
     * Must be assigned before submit can do anything: onClick checks isInitialized and skips the
     * request when it is not set.
     */
    lateinit var callBack: ResponseListener
    val binding: LayoutVideoFeedbackBinding
    /**
     * Texts of the currently selected options, in the order they were picked; toggleOption adds
     * and removes entries, resetSelections empties it, and getChooseString joins it for
     * submission.
     */
    private var chosenOptions: ArrayList<String> = ArrayList()
    /**
     * Read once from LocaleManager when the view is created; setFeedbackViewLayoutParams uses
     * these two values as they are in portrait and swapped in landscape.
     */
    var mPortraitWidth = LocaleManager.getInstance().screenWidth
    var mPortraitHeight = LocaleManager.getInstance().screenHeight
    var mContext: Context
    /**
     * Only attached to the portrait translationY animator; its end callback is what actually shows
     * or hides the portrait sheet and its backdrop, using viewStatus as it is when the animation
     * finishes, not when it started.
     */
    private val animationListener: Animator.AnimatorListener = object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}

        override fun onAnimationEnd(animation: Animator) {
            binding.verticalFeedback.bottomFeedback.clearAnimation()
            binding.verticalFeedback.bottomFeedback.visibility = if (viewStatus == STATE_SHOWN) View.VISIBLE else View.GONE
            binding.verticalFeedback.bottomBackground.visibility = if (viewStatus == STATE_SHOWN) View.VISIBLE else View.GONE
        }

        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
    }
    /**
     * Set to STATE_SHOWN by show and to View.GONE by hide; the code here only ever compares it
     * with STATE_SHOWN, so any other value counts as hidden.
     */
    var viewStatus: Int = STATE_HIDDEN

    /**
     * Inflates the layout directly into this FrameLayout and makes this view the click listener
     * for the backdrop, close, option and submit views of both orientation layouts; the other two
     * constructors repeat the same steps.
     */
    constructor(context: Context) : super(context) {
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.layout_video_feedback,
            this,
            true
        )
        binding.horizontalFeedback.bottomBac.setOnClickListener(this)
        binding.verticalFeedback.bottomBackground.setOnClickListener(this)
        binding.verticalFeedback.closeImage.setOnClickListener(this)
        binding.horizontalFeedback.ivClose.setOnClickListener(this)
        binding.horizontalFeedback.feedback01Text.setOnClickListener(this)
        binding.horizontalFeedback.feedback02Text.setOnClickListener(this)
        binding.horizontalFeedback.feedback03Text.setOnClickListener(this)
        binding.horizontalFeedback.feedback04Text.setOnClickListener(this)
        binding.verticalFeedback.feedbackOption1.setOnClickListener(this)
        binding.verticalFeedback.feedbackOption2.setOnClickListener(this)
        binding.verticalFeedback.feedbackOption3.setOnClickListener(this)
        binding.verticalFeedback.feedbackOption4.setOnClickListener(this)
        binding.horizontalFeedback.submitText.setOnClickListener(this)
        binding.verticalFeedback.submitButton.setOnClickListener(this)
        mContext = context
    }

    /**
     * Constructor used for XML inflation; same setup as the single-argument constructor.
     */
    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.layout_video_feedback,
            this,
            true
        )
        binding.horizontalFeedback.bottomBac.setOnClickListener(this)
        binding.verticalFeedback.bottomBackground.setOnClickListener(this)
        binding.verticalFeedback.closeImage.setOnClickListener(this)
        binding.horizontalFeedback.ivClose.setOnClickListener(this)
        binding.horizontalFeedback.feedback01Text.setOnClickListener(this)
        binding.horizontalFeedback.feedback02Text.setOnClickListener(this)
        binding.horizontalFeedback.feedback03Text.setOnClickListener(this)
        binding.horizontalFeedback.feedback04Text.setOnClickListener(this)
        binding.verticalFeedback.feedbackOption1.setOnClickListener(this)
        binding.verticalFeedback.feedbackOption2.setOnClickListener(this)
        binding.verticalFeedback.feedbackOption3.setOnClickListener(this)
        binding.verticalFeedback.feedbackOption4.setOnClickListener(this)
        binding.horizontalFeedback.submitText.setOnClickListener(this)
        binding.verticalFeedback.submitButton.setOnClickListener(this)
        mContext = context
    }

    /**
     * Same setup again, passing defStyleAttr through to FrameLayout.
     */
    constructor(context: Context, attr: AttributeSet, defStyleAttr: Int) : super(context, attr, defStyleAttr) {
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.layout_video_feedback,
            this,
            true
        )
        binding.horizontalFeedback.bottomBac.setOnClickListener(this)
        binding.verticalFeedback.bottomBackground.setOnClickListener(this)
        binding.verticalFeedback.closeImage.setOnClickListener(this)
        binding.horizontalFeedback.ivClose.setOnClickListener(this)
        binding.horizontalFeedback.feedback01Text.setOnClickListener(this)
        binding.horizontalFeedback.feedback02Text.setOnClickListener(this)
        binding.horizontalFeedback.feedback03Text.setOnClickListener(this)
        binding.horizontalFeedback.feedback04Text.setOnClickListener(this)
        binding.verticalFeedback.feedbackOption1.setOnClickListener(this)
        binding.verticalFeedback.feedbackOption2.setOnClickListener(this)
        binding.verticalFeedback.feedbackOption3.setOnClickListener(this)
        binding.verticalFeedback.feedbackOption4.setOnClickListener(this)
        binding.horizontalFeedback.submitText.setOnClickListener(this)
        binding.verticalFeedback.submitButton.setOnClickListener(this)
        mContext = context
    }

    /**
     * 重置选中
     */
    private fun resetSelections() {
        // Empties the selection list, then clears the selected state and text colors for keys 1 to
        // 4 in both layouts; the submit controls end up disabled, the portrait one with a
        // background resolved from a theme attribute and the landscape one with a drawable set
        // directly.
        chosenOptions.clear()
        for (i in 1 until 5) {
            val middleTv = getOptionView(i.toString(), true) ?: return
            val rightTv = getOptionView(i.toString(), false) ?: return
            middleTv.isSelected = false
            rightTv.isSelected = false
            rightTv.setTextColor(getNormalTextColor())
            middleTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_ffffff))
            setVerticalSubmitStyle(
                R.attr.shape_24dp_d4d4d4_414141,
                false,
                binding.verticalFeedback.submitButton
            )
            setSubmitDrawable(
                R.drawable.shape_24dp_d4d4d4_414141_night,
                false,
                binding.horizontalFeedback.submitText
            )
        }
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Returns the cached view for id, otherwise searches the hierarchy with findViewById and
     * caches a hit; a miss is not cached, so later calls for the same id search again, and after
     * clearViewCache every id is searched afresh.
     */
    fun findCachedView(id: Int): View? {
        var v: View? = viewCache[id]
        if (v == null) {
            v = findViewById(id)
        } else {
            return v
        }
        if (v != null) {
            viewCache[id] = v
        }
        return v
    }

    /**
     * The whole panel goes GONE at once, then the hidden status is recorded before animating, so
     * the portrait animation's end callback hides the sheet and backdrop.
     */
    fun hide() {
        this.visibility = GONE
        // viewStatus 是 visibility
        viewStatus = View.GONE
        animateVisibility()
    }

    /**
     * Selections are reset before the panel appears, and viewStatus is set before
     * animateVisibility because both the landscape slide direction and the portrait end callback
     * read it.
     */
    fun show() {
        resetSelections()
        this.visibility = View.VISIBLE
        setFeedbackViewLayoutParams(OrientationUtils.isLandscape(context))
        viewStatus = STATE_SHOWN
        animateVisibility()
    }

    companion object {
        /**
         * STATE_HIDDEN is only the initial value of viewStatus; hide stores View.GONE instead.
         */
        const val STATE_SHOWN: Int = 1
        const val STATE_HIDDEN: Int = 0
    }

    /**
     * In landscape, assigns a slide-in animation to the landscape sheet that enters from the left
     * when viewStatus is not STATE_SHOWN and from the right when it is. In portrait, animates the
     * portrait sheet's translationY to 0 over 380 ms with deceleration, and the shared listener
     * settles visibility when it ends.
     */
    private fun animateVisibility() {
        if (OrientationUtils.isLandscape(context)) {
            binding.horizontalFeedback.bottomFeedback.animation = AnimationUtils.makeInAnimation(
                context, viewStatus != STATE_SHOWN
            )
        } else {
            // A new animator is created and given the listener on every call; with a single target
            // value, ObjectAnimator starts from the property's current value.
            val transY = ObjectAnimator.ofFloat(binding.verticalFeedback.bottomFeedback, "translationY", 0f)
            transY.addListener(animationListener)
            transY.duration = 380
            transY.interpolator = DecelerateInterpolator()
            transY.start()
        }
    }

    /**
     * Every click first passes the throttle, and a rapid repeat only shows a toast. The remaining
     * cases are matched by view id, so a registered view whose id matches none of them does
     * nothing.
     */
    override fun onClick(v: View?) {
        if (ClickThrottle.isRapidClick()) {
            ToastUtils2.showToast(R.string.fast_text)
            return
        }
        when (v?.id) {
            R.id.iv_close -> {
                hide()
            }

            R.id.tv_feedback_01, R.id.tv_feedback_02, R.id.tv_feedback_03, R.id.tv_feedback_04 -> {
                toggleOption(v)
            }

            R.id.tv_submit -> {
                // Without a network the submission is refused with a toast, and the selections are
                // kept.
                if (!NetworkUtils.isNetworkAvailable()) {
                    Toast.makeText(
                        context,
                        mContext.getString(R.string.networking_submission),
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }
                // Nothing is sent when no option is chosen or no callBack is set. With at least
                // one choice, getChooseString returns a non-null string, which the !! relies on.
                // The panel hides only when the callback reports true; on false it stays open with
                // its selections.
                if (chosenOptions.size > 0 && ::callBack.isInitialized) {
                    val chooseString = getChooseString()
                    callBack.onRequest(chooseString!!, object : BooleanCallback {
                        override fun onResult(b: Boolean) {
                            if (b) {
                                hide()
                            }
                        }
                    })
                }
            }
        }
    }

    val checkPos = 0

    /**
     * Resizes the panel and swaps layouts for the new orientation; while the panel is hidden this
     * does nothing, and the next show sizes it instead.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setFeedbackViewLayoutParams(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
    }

    /**
     * 根据当前屏幕方向获取对应控件，保证业务代码统一
     *
     * @param key         编号
     * @param orientation true 取横屏控件，false 取竖屏控件
     * @return 对应的选项 tv，编号无效时为 null
     */
    private fun getOptionView(key: String, orientation: Boolean): TextView? {
        when (key) {
            "1" -> {
                return if (orientation) binding.horizontalFeedback.feedback01Text else binding.verticalFeedback.feedbackOption1
            }

            "2" -> {
                return if (orientation) binding.horizontalFeedback.feedback02Text else binding.verticalFeedback.feedbackOption2
            }

            "3" -> {
                return if (orientation) binding.horizontalFeedback.feedback03Text else binding.verticalFeedback.feedbackOption3
            }

            "4" -> {
                return if (orientation) binding.horizontalFeedback.feedback04Text else binding.verticalFeedback.feedbackOption4
            }

            else -> return null
        }
    }

    /**
     * Toggles one option in both layouts at once. The key comes from the clicked view's String
     * tag: for example, tag "3" affects feedback03Text and feedbackOption3. A view without a
     * String tag, or with an unknown key, is ignored. If the clicked view is selected and the list
     * is non-empty, the option is deselected; otherwise it is selected. Afterwards the submit
     * controls are enabled if any option is still chosen, or reset to the disabled grey style if
     * none is.
     */
    private fun toggleOption(source: View) {
        val tag = source.tag
        if (tag !is String) {
            return
        }
        val key = tag
        val middleTv = getOptionView(key, true) ?: return
        val rightTv = getOptionView(key, false) ?: return

        val selected = source.isSelected
        // 已选选项大于0个,当前已选中,然后点击反选
        // 如果是选择0个feedback，点任何feedback都可以直接添加
        if (chosenOptions.size != 0 && selected) {
            rightTv.setTextColor(getNormalTextColor())
            middleTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_ffffff))
            rightTv.isSelected = false
            middleTv.isSelected = false
            // Removal uses the landscape view's text while adding uses the portrait view's text,
            // so both layouts must show the same text for a deselect to remove its entry.
            chosenOptions.remove(middleTv.text.toString())
        } else {
            // 未选中,应当变为选中
            rightTv.isSelected = true
            middleTv.isSelected = true
            rightTv.setTextColor(getSelectTextColor())
            middleTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_222222))
            chosenOptions.add(rightTv.text.toString())
        }
        // 判断是否允许提交按钮高亮，有任意一项被选中即可
        if (chosenOptions.isNotEmpty()) {
            setVerticalSubmitStyle(
                R.attr.shape_24dp_17dcb6_17c9a7_44b6fe_44b6fe, true,
                binding.verticalFeedback.submitButton
            )
            setHorizontalSubmitStyle(
                R.attr.shape_24dp_17dcb6_17c9a7_44b6fe_44b6fe, true,
                binding.horizontalFeedback.submitText
            )
        } else {
            // 都没选中,应当变为默认样式置灰按钮
            setVerticalSubmitStyle(
                R.attr.shape_24dp_d4d4d4_414141,
                false,
                binding.verticalFeedback.submitButton
            )
            setSubmitDrawable(
                R.drawable.shape_24dp_d4d4d4_414141_night,
                false,
                binding.horizontalFeedback.submitText
            )
        }
    }

    /**
     * Joins chosenOptions in list order with the localized comma string: for example, ["A", "B"]
     * gives "A" + comma + "B". Returns null for an empty list. A leading empty entry leaves the
     * running text empty, so the next entry replaces it without a separator.
     */
    private fun getChooseString(): String? {
        var temp: String? = null
        for (s in chosenOptions) {
            if (TextUtils.isEmpty(temp)) {
                temp = s
            } else {
                temp = temp + mContext.getString(R.string.comma) + s
            }
        }
        return temp
    }

    /**
     * Portrait option text color when unselected, resolved from a theme attribute so that it
     * follows the current theme.
     */
    private fun getNormalTextColor(): Int {
        return ContextCompat.getColor(
            mContext, AttrResolver.getInstance()
                .resolveThemeValue(mContext, R.attr.color_222222_e0e0e0).resourceId
        )
    }

    /**
     * Portrait option text color when selected, resolved from a theme attribute in the same way.
     */
    private fun getSelectTextColor(): Int {
        return ContextCompat.getColor(
            mContext,
            AttrResolver.getInstance()
                .resolveThemeValue(mContext, R.attr.color_ffffff_222222).resourceId
        )
    }

    /**
     * Resolves the theme attribute to a drawable resource for the background and sets enabled to
     * the flag; setHorizontalSubmitStyle does exactly the same.
     */
    private fun setVerticalSubmitStyle(theme: Int, true_false: Boolean, tv_submit: TextView) {
        val attr =
            AttrResolver.getInstance().resolveThemeValue(context, theme)
        tv_submit.setBackgroundResource(attr.resourceId)
        tv_submit.isEnabled = true_false
    }

    private fun setHorizontalSubmitStyle(theme: Int, true_false: Boolean, tv_submit: TextView) {
        val attr =
            AttrResolver.getInstance().resolveThemeValue(context, theme)
        tv_submit.setBackgroundResource(attr.resourceId)
        tv_submit.isEnabled = true_false
    }

    /**
     * Unlike the two style helpers, takes a drawable resource id directly, so this background does
     * not follow the theme.
     */
    private fun setSubmitDrawable(theme: Int, true_false: Boolean, tv_submit: TextView) {
        tv_submit.setBackgroundResource(theme)
        tv_submit.isEnabled = true_false
    }

    /**
     * @param isLandscape false表示竖屏，true表示横屏
     */
    private fun setFeedbackViewLayoutParams(isLandscape: Boolean) {
        // Resizing is skipped while the view is hidden. show applies it again after making the
        // view visible.
        val visibility: Int = getVisibility()
        if (visibility != View.VISIBLE) {
            return
        }
        // 这里只需要切换横竖屏即可，直接就是屏幕的状态信息
        val layoutParams = this.layoutParams
        // Requires layoutParams to exist already. Landscape swaps the stored portrait size: for
        // example, a stored 1080 x 2340 gives width 2340 and height 1080. The params object is
        // edited in place and then reassigned so that the change is applied.
        if (isLandscape) {
            layoutParams.height = (mPortraitWidth)
            layoutParams.width = (mPortraitHeight)
        } else {
            layoutParams.height = (mPortraitHeight)
            layoutParams.width = (mPortraitWidth)
        }
        this.layoutParams = layoutParams
        // binding.horizontalFeedback.rootLayout is shown only in landscape and binding.verticalFeedback.rootLayout only in portrait.
        binding.horizontalFeedback.rootLayout.visibility = if (isLandscape) View.VISIBLE else View.GONE
        binding.verticalFeedback.rootLayout.visibility = if (isLandscape) View.GONE else View.VISIBLE
    }
}
