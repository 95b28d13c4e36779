/*
 * Binds each of the user's courses into an ItemMineCourseListBinding row: a tag label, a display
 * name, an optional live animation, a learning-plan badge, a themed cover and a status line. The
 * status line is chosen by an ordered chain of expiry, VIP, trial and refund checks. That chain
 * also writes isExpirationEnd back onto the bean's courseData, and the function-button click
 * handler reads it later. Clicks on the function button, bottom line and cover go to a
 * CourseItemListener set through setCourseClickCallback, and are skipped while it is unset. The
 * plan badge navigates by itself through ARouter.
 */
package com.zalravia.homeactivity.mine

import android.animation.ValueAnimator
import android.content.Context
import android.os.Parcelable
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieComposition
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.request.RequestOptions
import com.zalravia.R
import com.zalravia.account.AppContext
import com.zalravia.base.YQDataBindingBaseAdapter
import com.zalravia.base.utils.GlideImageLoader
import com.zalravia.base.utils.PreferenceStore
import com.zalravia.base.utils.ThemeViewHelper
import com.zalravia.base.utils.TimeUtils
import com.zalravia.databinding.ItemMineCourseListBinding
import com.zalravia.logicprocessor.model.course.YQUserCourse
import com.zalravia.logicprocessor.model.privilege.YQUserPrivilege

class YQMineCourseListAdapter : YQDataBindingBaseAdapter<YQUserCourse, ItemMineCourseListBinding>
(R.layout.item_mine_course_list) {

    /**
     * Declared lateinit, so getCourseClickCallback throws before the setter has run; the click
     * paths check isInitialized first for the same reason.
     */
    private lateinit var courseClickCallback: CourseItemListener
    /**
     * Read once when the adapter is created; the bind-time expiry check compares against this
     * snapshot, while the click handler reads the server time afresh.
     */
    private val initTime: Long = TimeUtils.getInstance().serverTimeSeconds
    /**
     * Rows at positions 0 through this value get the live animation and count as watch-restricted;
     * -1 turns this off. With 2, rows 0, 1 and 2 qualify.
     */
    private var limitPosition: Int = 0

    fun getCourseClickCallback(): CourseItemListener {
        return courseClickCallback
    }

    fun setCourseClickCallback(courseClickCallback: CourseItemListener) {
        this.courseClickCallback = courseClickCallback
    }

    fun getInitTime(): Long {
        return initTime
    }

    fun getLimitPosition(): Int {
        return limitPosition
    }

    fun setLimitPosition(limitPosition: Int) {
        this.limitPosition = limitPosition
    }

    override fun bindItem(binding: ItemMineCourseListBinding?, bean: YQUserCourse, position: Int) {
        binding?.apply {
            var isShowSpecialFunction = false
            val tagModel = bean.tag
            if (tagModel != null) {
                tagParent.visibility = View.VISIBLE
                tagParent.text = tagModel.name
            } else {
                tagParent.visibility = View.GONE
            }

            // 显示课程名称，如果更名了就显示更名
            var courseName = bean.courseData.afterName
            if (TextUtils.isEmpty(courseName)) {
                courseName = bean.courseData.name
            }

            // positions up to limitPosition show the live broadcast animation
            if (limitPosition != -1 && position <= limitPosition) {
                // The leading spaces shift the name's text, and only rows in the live range get
                // them.
                courseName = "              $courseName"
                // Which animation file is used depends on AppContext readiness; the !! makes a
                // failed synchronous load throw here.
                val liveAnimComposition = LottieComposition.Factory.fromFileSync(mContext, if
                (AppContext.getInstance().isReady)
                    "ic_live_broadcast_js.json" else "ic_live_broadcast_gk.json")!!
                watchLogLive.visibility = View.VISIBLE
                watchLogLive.setComposition(liveAnimComposition)
                watchLogLive.repeatCount = ValueAnimator.INFINITE
                watchLogLive.playAnimation()
            } else {
                watchLogLive.visibility = View.GONE
            }

            // 手机设置的学员专业和阶段
            val examName = PreferenceStore.getInstance().getString2("PREFERENCE_USER_CHOOSE_EXAM", mContext.getString(R.string.all_of_exam))
            val examStageName = PreferenceStore.getInstance().getString2("PREFERENCE_USER_CHOOSE_TEST_TYPE", mContext.getString(R.string.all_of_exam))
            // the vip's name
            val vipName = YQUserPrivilege.getInstance().vipListModel.getVipName(examName + examStageName)

            tvCourseName.text = courseName

            if (position == data.size - 1) {
                viewBottomLine.visibility = View.VISIBLE
            } else {
                viewBottomLine.visibility = View.GONE
            }

            // The top divider is shown only on tagged rows past the first.
            if (position == 0 || tagModel == null) {
                viewTopLine.visibility = View.GONE
            } else {
                viewTopLine.visibility = View.VISIBLE
            }

            // 是否显示‘含学习计划’
            if (bean.progress != null && bean.progress.userRewardsMap != null && bean.progress.userRewardsMap.size > 0) {
                rlContainPlan!!.tag = bean.progress.userRewardsMap
                rlContainPlan!!.visibility = View.VISIBLE
                tvPlanCount!!.text = mContext.getString(R.string.include_learning_plan, bean.progress.userRewardsMap.size)
            } else {
                rlContainPlan!!.visibility = View.GONE
            }


            // 设置课程封面
            val typedValue = resolveDefaultImage(mContext)
            val imgDefault = typedValue.resourceId

            // The theme's default image serves as both the placeholder and the error image.
            val requestOptions = RequestOptions()
                    .error(imgDefault)
                    .placeholder(imgDefault)

            GlideImageLoader.getInstance().loadUrlWithOptionsInContext(
                    mContext,
                    bean.afterBgUrl,
                    requestOptions,
                    ivCourse
            )

            // 我的课程页设置不同的课程时间
            tvCourseExpiration.visibility = View.GONE
            // Both expiry labels and the gray text color are reset on every bind, so nothing from
            // an earlier bind of these views remains; each branch below turns on only what it
            // needs.
            tvVipExpiration.visibility = View.GONE
            tvCourseContent.setTextColor(ContextCompat.getColor(mContext,
                    resolveGrayTextColor(mContext).resourceId))

            // Default function type; only the refund-in-progress branch replaces it with
            // cancel_refund.
            ivCourseFunction.setTag(R.id.course_function_type, mContext.getString(R.string.buy_again))
            // Branches are tried in order and the first match wins. For example, a bought course
            // with expiration 1000 against initTime 2000 lands here even if it is also refunding.
            // The first four branches set isExpirationEnd true, the two refund branches leave it
            // as it was, and the final else clears it.
            if (bean.progress.isBought == 1 && bean.progress.expiration < initTime) {
                tvCourseExpiration!!.visibility = View.VISIBLE
                tvCourseContent.text = mContext.getString(R.string.course_end_time_my_course,
                        TimeUtils.getInstance().formatDotDate(bean.progress.expiration))

                bean.courseData.isExpirationEnd = true
            } else if (bean.isUserAddedCourseNoCourseVips) {
                tvVipExpiration.visibility = View.VISIBLE
                tvVipExpiration.text = mContext.getString(R.string.vip_course_has_expiration_end)

                bean.courseData.isExpirationEnd = true
            } else if (bean.progress.isBought == 0 && bean.progress.isVip && !bean.isUserHasCourseVips) {
                tvVipExpiration.visibility = View.VISIBLE
                tvVipExpiration.text = mContext.getString(R.string.vip_expiration_end_my_course)

                tvCourseContent.text = mContext.getString(R.string.vip_end_time_my_course_vip,
                        vipName,
                        TimeUtils.getInstance().formatDotDate(bean.userMaxEndTimeInCourseVips))

                bean.courseData.isExpirationEnd = true
            } else if (bean.isNoviceTryingExpirationEnd) {
                tvCourseExpiration.visibility = View.VISIBLE
                tvCourseContent.text = mContext.getString(R.string.course_end_time_my_course,
                        TimeUtils.getInstance().formatDotDate(bean.progress.expiration))

                bean.courseData.isExpirationEnd = true
            } else if (bean.isCourseRefunding) { // 课程正在退款
                // Forces the function button to be offered regardless of expiry, and the status
                // text turns green.
                isShowSpecialFunction = true

                ivCourseFunction.setTag(R.id.course_function_type, mContext.getString(R.string.cancel_refund))

                tvCourseContent.setTextColor(ContextCompat.getColor(mContext,
                        resolveGreenTextColor(mContext).resourceId))
                tvCourseContent.text = mContext.getString(R.string.course_refund_delete_time,
                        TimeUtils.getInstance().formatDotDate(bean.progress.expiration))
            } else if (bean.isCourseRefundSuccess) { // 课程退款成功
                isShowSpecialFunction = true

                ivCourseFunction.setTag(R.id.course_function_type, mContext.getString(R.string.buy_again))

                tvCourseContent.setTextColor(ContextCompat.getColor(mContext,
                        resolveGreenTextColor(mContext).resourceId))
                tvCourseContent.text = mContext.getString(R.string.course_refund_delete_time,
                        TimeUtils.getInstance().formatDotDate(bean.progress.expiration))
            } else {
                // For a course that has not expired, the line shows the course expiry when the
                // course is bought or on trial, and the latest VIP end date when it is unbought.
                bean.courseData.isExpirationEnd = false

                if (bean.progress.isBought == 1) {
                    tvCourseContent.text = mContext.getString(R.string.course_end_time_my_course,
                            TimeUtils.getInstance().formatDotDate(bean.progress.expiration))
                } else if (bean.isNoviceTrying) {
                    tvCourseContent.text = mContext.getString(R.string.course_end_time_my_course,
                            TimeUtils.getInstance().formatDotDate(bean.progress.expiration))
                } else if (bean.progress.isBought == 0) {
                    tvCourseContent.text = mContext.getString(R.string.vip_end_time_my_course_vip,
                            vipName, TimeUtils.getInstance().formatDotDate(bean.userMaxEndTimeInCourseVips))
                }
            }

            // A fixed copy of the flag for the click lambda, taken after the chain has chosen a
            // branch.
            val fSpecialFunction = isShowSpecialFunction

            ivCourseFunction.setOnClickListener { v ->
                if (::courseClickCallback.isInitialized) {
                    // Refund rows always offer the button; any other row offers it only when the
                    // course is expired and on sale, according to the isExpirationEnd written
                    // above.
                    val isShowFunctionIcon = if (fSpecialFunction) true else bean.courseData.isExpirationEnd && bean.courseData.isOnSale // 已过期且在售
                    // 显示课程置顶
                    val isShowTop: Boolean = bean.progress.setTopTime > 0
                    // 限制观看
                    val isForbiddenWatchLog: Boolean = if (limitPosition != -1 && position <= limitPosition) {
                        true
                    } else if (bean.courseData.price <= 0) {
                        true
                    } else if (bean.progress.isBought != 1 || bean.progress.expiration < TimeUtils.getInstance().serverTimeSeconds) {
                        true
                    } else {
                        false
                    }
                    // Falls back to an empty string when no function type tag is set; the cast
                    // below expects the tag to be a String.
                    val functionName = ivCourseFunction.getTag(R.id.course_function_type) ?: ""
                    // 点击功能按钮回调
                    courseClickCallback.onCourseItemShow(v, isShowFunctionIcon, true,
                            isShowTop, bean, isForbiddenWatchLog,
                            functionName as String, position)

                }

            }
            // Acts only when the badge logic above set the tag. It uses the renamed name if
            // present, stores tab 1 under KEY_MY_PLAN_TAB, and opens /mine/my_plan with the
            // rewards cast to a Parcelable list.
            rlContainPlan!!.setOnClickListener { v ->
                if (v.tag != null) {
                    val courseName = if (!TextUtils.isEmpty(bean.courseData.afterName)) {
                        bean.courseData.afterName
                    } else {
                        bean.courseData.name
                    }

                    PreferenceStore.getInstance()
                            .putInt("KEY_MY_PLAN_TAB", 1)
                    ARouter.getInstance()
                            .build("/mine/my_plan")
                            .withString("INTENT_COURSE_NAME", courseName)
                            .withParcelableArrayList("USER_REWARDS",
                                    v.tag as java.util.ArrayList<Parcelable>)
                            .navigation()
                }
            }
            // The bottom line and the cover both forward the position and the row's root view to
            // onItemAction.
            viewBottomLine.setOnClickListener { v -> onTailItemClick(position, binding, v) }
            // 点击课程封面
            clCourseView.setOnClickListener { v -> onCoverClick(position, binding, v) }
        }
    }

    override fun prepareInflater() {

    }

    // 点击底线
    private fun onTailItemClick(position: Int, binding: ItemMineCourseListBinding?, v: View) {
        // Does nothing until a listener has been set.
        if (::courseClickCallback.isInitialized) {
            courseClickCallback.onItemAction(position, binding!!.root)
        }
    }

    // 点击课程封面
    private fun onCoverClick(position: Int, binding: ItemMineCourseListBinding?, v: View) {
        // Same forwarding as onTailItemClick; the clicked view itself is not passed on.
        if (::courseClickCallback.isInitialized) {
            courseClickCallback.onItemAction(position, binding!!.root)
        }
    }

    // 根据当前不同的主题色，动态分配文字颜色
    private fun resolveGrayTextColor(context: Context): TypedValue {
        // Resolves the attribute against the given context's theme; callers read only resourceId
        // from the result.
        val themeUtils = ThemeViewHelper.getInstance()
        return themeUtils.resolveThemeValue(context, R.attr.color_999999_7c7c7c)
    }

    // 根据当前不同的主题色，动态地展示图片
    private fun resolveDefaultImage(context: Context): TypedValue {
        // The resourceId of this value is used as both placeholder and error image for the cover.
        val themeUtils = ThemeViewHelper.getInstance()
        return themeUtils.resolveThemeValue(context, R.attr.com_course_bg_course_default_image)
    }

    /**
     * Green status color used by both refund branches, resolved the same way as the gray color.
     */
    private fun resolveGreenTextColor(context: Context): TypedValue {
        val themeUtils = ThemeViewHelper.getInstance()
        return themeUtils.resolveThemeValue(context, R.attr.color_27c2b2_44b6fe)
    }
}
