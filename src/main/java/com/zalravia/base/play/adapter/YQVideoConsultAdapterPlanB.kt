/*
 * Renders one row per course consultation contact. Name, subtitle and icon are chosen by the
 * contact's consultType, and a title is shown for teacher QQ or public WeChat entries. A tap on
 * the title reports the bound position to the OnConsultItemClickListener.
 */
package com.zalravia.base.play.adapter

import android.util.TypedValue

import com.zalravia.R
import com.zalravia.base.YQDataBindingBaseAdapter
import com.zalravia.databinding.ItemVideoPageConsultPlanBBinding
import com.zalravia.logicprocessor.model.course.coursedata.YQContact

/**
 * 课程视频页咨询联系方式列表Adapter
 */
class YQVideoConsultAdapterPlanB : YQDataBindingBaseAdapter<YQContact, ItemVideoPageConsultPlanBBinding>(R.layout.item_video_page_consult_plan_b) {

    /**
     * Shared scratch holder for the theme lookup in the type 1 branch.
     */
    private var typedValue = TypedValue()

    var selectedPosition = -1

    var listener: OnConsultItemClickListener? = null

    /**
     * Defaults first, with the contactKey as the name and the subtitle visible, and the type
     * branches then override them. Types outside the listed ones keep those defaults, and no icon
     * is set for them here.
     */
    override fun bindItem(binding: ItemVideoPageConsultPlanBBinding?, bean: YQContact, position: Int) {
        binding?.let { it ->
            it.tvName.text = bean.contactKey
            it.setSubtitleVisible(true)

            when (bean.consultType) {
                1 -> {
                    // The customer service icon comes from a theme attribute, so it follows the
                    // current theme; the other types use fixed drawables.
                    context.theme.resolveAttribute(R.attr.ic_video_customer_service_consultation, typedValue, true)
                    it.ivIcon.setImageResource(typedValue.resourceId)
                    it.tvName.text = context.getString(R.string.course_customer_video)
                    it.setSubtitleVisible(false)
                }
                3 -> {
                    it.tvSubtitle.text = context.getString(R.string.qq_group_with_value, bean.contactValue)
                    it.ivIcon.setImageResource(R.drawable.my_icon_qq_class_group)
                }
                4 -> {
                    it.tvSubtitle.text = context.getString(R.string.qq_number_with_value, bean.contactValue)
                    it.ivIcon.setImageResource(R.drawable.my_icon_qq_class_group)
                }
                5 -> {
                    it.tvSubtitle.text = context.getString(R.string.wechat_number_with_value, bean.contactValue)
                    it.ivIcon.setImageResource(R.drawable.my_icon_wechat_class_group)
                }
                6 -> {
                    it.tvSubtitle.text = context.getString(R.string.wechat_public_number_with_value, bean.contactValue)
                    it.ivIcon.setImageResource(R.drawable.my_icon_wechat_class_group)
                }
                7 -> {
                    it.tvName.text = context.getString(R.string.wx_class_group)
                    it.setSubtitleVisible(false)
                    it.ivIcon.setImageResource(R.drawable.my_icon_wechat_class_group)
                }
                // Handled the same way as type 7: the class group name, no subtitle and the WeChat
                // icon.
                99 -> {
                    it.tvName.text = context.getString(R.string.wx_class_group)
                    it.setSubtitleVisible(false)
                    it.ivIcon.setImageResource(R.drawable.my_icon_wechat_class_group)
                }
                else -> Unit
            }

            // Image and title visibility are always set as opposite pairs, so a recycled row never
            // keeps a state left from an earlier row.
            if (bean.isTeacherQQ() || bean.isWeChatPublicNumber()) {
                it.setImageVisible(false)
                it.setTitleVisible(true)
            } else {
                it.setImageVisible(true)
                it.setTitleVisible(false)
            }

            it.tvTitle.tag = position
            // The click reports the position captured at bind time, and listener must be set
            // before any title is tapped because it is dereferenced with !!.
            it.tvTitle.setOnClickListener {
                listener!!.onItemClick(position)
            }
        }
    }

    override fun prepareInflater() {
    }

    /** 点击事件监听器 */
    interface OnConsultItemClickListener {
        fun onItemClick(position: Int)
    }
}
