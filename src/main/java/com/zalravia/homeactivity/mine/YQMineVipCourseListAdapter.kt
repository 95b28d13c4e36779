/*
 * Binds each YQUserCourse into a row of the course list: the title, the cover image, an expiry
 * label and content text chosen from purchase and VIP state, a bottom line on the last row only,
 * and a VIP status banner on the first row only. Expiry checks compare against currentTime, a
 * server time read once when the adapter is created, and store the outcome in
 * courseData.isExpirationEnd, which the options button reads later. All click handling goes
 * through vipCallBack, which is checked for initialisation before each use, so rows still bind
 * when no listener is set.
 */
package com.zalravia.homeactivity.mine

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.zalravia.R
import com.zalravia.base.YQDataBindingBaseAdapter
import com.zalravia.base.utils.AppState
import com.zalravia.base.utils.PreferenceStore
import com.zalravia.base.utils.ThemeViewHelper
import com.zalravia.base.utils.TimeUtils
import com.zalravia.base.view.YQVipStatusViewNew
import com.zalravia.databinding.ItemMineVipCourseBinding
import com.zalravia.logicprocessor.model.course.YQUserCourse
import com.zalravia.logicprocessor.model.privilege.YQUserPrivilege
import com.zalravia.logicprocessor.model.user.YQVIPStatusModel

class YQMineVipCourseListAdapter: YQDataBindingBaseAdapter<YQUserCourse,
        ItemMineVipCourseBinding>(R.layout.item_mine_vip_course) {

    companion object Constants {
        const val ITEM_HEIGHT: Int = 165
    }
    /**
     * Resolves the theme's default course cover, so the placeholder and error images follow the
     * current theme.
     */
    private fun getDefaultCoverValue(context: Context): TypedValue {
        return ThemeViewHelper.getInstance().resolveThemeValue(
                context,
                R.attr.com_course_bg_course_default_image
        )
    }
    var vipFlag = AppState.getInstance().getNightMode()
    lateinit var vipCallBack: CourseItemActionListener
    /**
     * Read once at construction, so every bind compares expirations against this same value until
     * the field is reassigned.
     */
    var currentTime = TimeUtils.getInstance().getServerTimeSeconds()
    /**
     * Does nothing when binding is null.
     */
    protected override fun bindItem(binding: ItemMineVipCourseBinding?, bean: YQUserCourse, i: Int) {
        if (binding != null) {
            // A non-empty afterName overrides the course name. TextUtils.isEmpty treats null and
            // an empty string the same way.
            val afterName = bean.courseData.afterName
            if (!TextUtils.isEmpty(afterName)) {
                binding.tvCourseName.text = afterName
            } else {
                binding.tvCourseName.text = bean.courseData.name
            }
            val defaultImageResId = getDefaultCoverValue(mContext).resourceId
            // The same themed resource serves as both placeholder and error image.
            // DiskCacheStrategy.RESOURCE stores the decoded, transformed result on disk rather
            // than the source data.
            Glide.with(mContext).load(bean.afterBgUrl).apply((RequestOptions()
                    .placeholder(defaultImageResId)
                    .error(defaultImageResId)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE) as RequestOptions).fitCenter()).into(
                binding.ivCourse)
            // Both expiry labels are reset first because rows are reused. Each branch below shows
            // at most one of them.
            binding.tvCourseExpiration.visibility = View.GONE
            binding.tvVipExpiration.visibility = View.GONE
            // Case 1 is a bought course whose expiration falls before currentTime. For example,
            // with expiration 1000 and currentTime 1500, the course label shows, the content text
            // gives the expiry date and the row is marked expired.
            if (bean.progress.isBought == 1 && bean.progress.expiration < currentTime) {
                //到期
                binding.tvCourseExpiration.visibility = View.VISIBLE
                binding.tvCourseContent.text = mContext.getString(
                    R.string.course_end_time_my_course,
                    TimeUtils.getInstance().formatDotDate(bean.progress.expiration))
                bean.courseData.isExpirationEnd = true
            } else {
                //用户添加的到期的vip课程
                if (bean.isUserAddedCourseNoCourseVips) {
                    // Case 2: the user-added flag is checked before any VIP dates. Only the VIP
                    // label text is set here, and the row is marked expired.
                    binding.tvVipExpiration.visibility = View.VISIBLE
                    binding.tvVipExpiration.text = mContext.getString(R.string.vip_course_has_expiration_end)
                    bean.courseData.isExpirationEnd = true
                } else if (bean.progress.isBought == 0 && bean.progress.isVip) {
                    // Case 3 covers an unbought course reached through VIP. For example, if the
                    // latest VIP end time is 900 and currentTime is 1000, the VIP label shows and
                    // the row is marked expired.
                    if (bean.getUserMaxEndTimeInCourseVips() < currentTime) {
                        //VIP到期
                        binding.tvVipExpiration.visibility = View.VISIBLE
                        binding.tvVipExpiration.text = mContext.getString(R.string.vip_expiration_end_my_course_vip)
                        val privilegeVip = bean.userMaxEndTimeVipInCourseVips
                        // When no privilege record comes back, the name falls back to VIP and the
                        // end time to 0, and 0 is still formatted as a date.
                        val vipName = privilegeVip?.vipName ?: "VIP"
                        val endTime = if (privilegeVip != null) privilegeVip.endTime else 0L
                        binding.tvCourseContent.text = mContext.getString(R.string.vip_end_time_my_course_vip, vipName,
                            TimeUtils.getInstance().formatDotDate(endTime))
                        bean.courseData.isExpirationEnd = true
                    } else {
                        // The VIP is still active, so the row is not expired and the content text
                        // shows the VIP name and its latest end date.
                        bean.courseData.isExpirationEnd = false
                        if (bean.progress.isBought == 1) {
                            binding.tvCourseContent.text = mContext.getString(
                                R.string.course_end_time_my_course, TimeUtils.getInstance().formatDotDate(bean.progress.expiration))
                        } else if (bean.progress.isBought == 0) {
                            val privilegeVip = bean.userMaxEndTimeVipInCourseVips
                            val vipName = privilegeVip?.vipName ?: "VIP"
                            val endTime = if (privilegeVip != null) privilegeVip.endTime else 0L
                            binding.tvCourseContent.text = mContext.getString(R.string.vip_end_time_my_course_vip, vipName,
                                TimeUtils.getInstance().formatDotDate(endTime))
                        }
                    }
                } else {
                    // Case 4 covers everything else, including bought courses that have not
                    // expired and unbought courses without VIP. Bought rows show the course
                    // expiration, rows with isBought 0 show VIP info, and any other isBought value
                    // leaves the content text unchanged.
                    bean.courseData.isExpirationEnd = false
                    if (bean.progress.isBought == 1) {
                        binding.tvCourseContent.text = mContext.getString(
                            R.string.course_end_time_my_course,
                            TimeUtils.getInstance().formatDotDate(bean.progress.expiration))
                    } else if (bean.progress.isBought == 0) {
                        val privilegeVip = bean.userMaxEndTimeVipInCourseVips
                        val vipName = privilegeVip?.vipName ?: "VIP"
                        val endTime = if (privilegeVip != null) privilegeVip.endTime else 0L
                        binding.tvCourseContent.text = mContext.getString(R.string.vip_end_time_my_course_vip, vipName,
                            TimeUtils.getInstance().formatDotDate(endTime))
                    }
                }
            }

            // Only the last row shows the bottom line; with 5 items, only i == 4 shows it.
            binding.viewBottomLine.visibility = if (i == data.size - 1) View.VISIBLE else View.GONE
            // Both lookups fall back to the same all-of-exam string. chooseExam + chooseEdu forms
            // the key used by the status view and by the status lookup.
            val chooseExam = PreferenceStore.getInstance().getString2("PREFERENCE_USER_CHOOSE_EXAM", mContext.getString(R.string.all_of_exam))
            val chooseEdu = PreferenceStore.getInstance().getString2("PREFERENCE_USER_CHOOSE_TEST_TYPE", mContext.getString(R.string.all_of_exam))
            // Only the first row carries the VIP banner, and it stays hidden while the chosen exam
            // is the all-of-exam default. Each time row 0 binds, statusModel is refreshed from
            // YQUserPrivilege.
            if (i == 0) {
                statusModel = YQUserPrivilege.getInstance().model
                if (TextUtils.equals(chooseExam, mContext.getString(R.string.all_of_exam))) {
                    binding.viewVipStatus.visibility = View.GONE
                } else {
                    binding.viewVipStatus.visibility = View.VISIBLE
                    binding.viewVipStatus.setFromType(20)
                    binding.viewVipStatus.updateVipStatus(chooseExam + chooseEdu)
                    binding.viewVipStatus.setVipCallBack(object : YQVipStatusViewNew.VipCallBack {
                        override fun onVipGoClick() {
                            if (::vipCallBack.isInitialized) {
                                // Reports whether the stored status for the exam key equals 1,
                                // together with that key.
                                vipCallBack.onCourseStatusChanged(statusModel?.getVipStatus(chooseExam + chooseEdu) == 1, chooseExam + chooseEdu)
                            }
                        }
                    })
                }
            } else {
                binding.viewVipStatus.visibility = View.GONE
            }

            binding.ivCourseFunction.setOnClickListener { v ->
                val displayShare = bean.courseData.isExpirationEnd && bean.courseData.isOnSale
                // Video content is disabled if any of these holds: the course is live now, the
                // price is zero or below, it is not bought, or it has expired by a freshly read
                // server time rather than currentTime.
                val disableVideoContent =
                    bean.isCourseLiveNow || bean.courseData.getPrice() <= 0 || bean.progress.isBought != 1 || bean.progress.expiration < TimeUtils.getInstance().getServerTimeSeconds()
                if (::vipCallBack.isInitialized) {
                    vipCallBack!!.onCourseItemShow(
                        v,
                        displayShare,
                        false,
                        false,
                        bean,
                        disableVideoContent,
                        "",
                        i
                    )
                }
            }
            // The bottom line and the whole row both report the same position i and the same root
            // view.
            binding.viewBottomLine.setOnClickListener { v: View? ->
                if (::vipCallBack.isInitialized) {
                    vipCallBack!!.onItemAction(i, binding.root)
                }
            }
            binding.rootLayout.setOnClickListener { v: View? ->
                if (::vipCallBack.isInitialized) {
                    vipCallBack.onItemAction(i, binding.root)
                }
            }
        }
    }
    /**
     * Assigned only when row 0 binds, and read later by the VIP banner callback.
     */
    lateinit var statusModel: YQVIPStatusModel

    protected override fun prepareInflater() {
    }
}
