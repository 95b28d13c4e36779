/*
 * Renders each YQMaterial as a row showing a zero-padded ordinal and the material's subject.
 * Recycled rows are reused through a ViewHolder kept in the view's tag. When the StudyDataManager
 * hot-test flag was set at construction and a material is hot, a fire drawable replaces the last
 * character of its title.
 */
package com.zalravia.map.card

import android.annotation.SuppressLint
import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.zalravia.R
import com.zalravia.base.adapter.YQQListAdapter
import com.zalravia.base.utils.StudyDataManager
import com.zalravia.base.view.DrawableSpan
import com.zalravia.logicprocessor.model.mission.YQMaterial

class YQStudyCardListAdapterPlanB(context: Context) : YQQListAdapter<YQMaterial>(context) {

    /**
     * Read once when the adapter is built, so later changes to the flag do not affect this
     * adapter.
     */
    private val showHotIcon: Boolean = StudyDataManager.getInstance().isLearnCardHotTest

    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        val viewHolder: ViewHolder
        var convertViewCopy = convertView
        // A new row is inflated only when none is recycled; otherwise its views come from the
        // stored ViewHolder.
        if (convertView == null) {
            viewHolder = ViewHolder()
            convertViewCopy = inflater.inflate(R.layout.item_study_card_list_plan_b, parent, false)
            viewHolder.numberView = convertViewCopy.findViewById(R.id.tv_number)
            viewHolder.subjectView = convertViewCopy.findViewById(R.id.tv_title)
            convertViewCopy.tag = viewHolder
        } else {
            viewHolder = convertView.tag as ViewHolder
        }
        val material = items[position]
        // Positions 0 to 8 show "01" to "09", and position 9 onwards shows "10", "11" and so on.
        if (position < 9) {
            viewHolder.numberView!!.text = "0${position + 1}"
        } else {
            viewHolder.numberView!!.text = (position + 1).toString()
        }
        if (showHotIcon && material.isHot) {
            val drawable = ContextCompat.getDrawable(context, R.drawable.ic_fire_learningcard)
            // The drawable needs its bounds set to its intrinsic size, or the span would have zero
            // size.
            drawable!!.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            val imageSpan = DrawableSpan(drawable)
            // Two spaces are appended and the span covers only the last one. For example, "Abc"
            // becomes "Abc  " with length 5, the span covers 4 to 5, and the icon follows the
            // title after one space.
            val title = material.subject + "  "
            val spannable = SpannableString(title)
            val length = title.length
            spannable.setSpan(imageSpan, length - 1, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            viewHolder.subjectView!!.text = spannable
        } else {
            viewHolder.subjectView!!.text = material.subject
        }

        return convertViewCopy
    }

    class ViewHolder {
        var numberView: TextView? = null
        var subjectView: TextView? = null
    }
}
