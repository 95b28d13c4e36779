/*
 * Binds each line name in a switch-line list to a text row, sizing the text and margins for the
 * current orientation and colouring the row at selectedIndex with a theme colour. The base adapter
 * supplies mContext and calls bindItem for each row. selectedIndex is a plain field, so rows
 * change colour only when they are bound again after it is set.
 */
package com.zalravia.base.play.view

import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.zalravia.R
import com.zalravia.base.YQDataBindingBaseAdapter
import com.zalravia.base.utils.AttrResolver
import com.zalravia.base.utils.ResourceHelper
import com.zalravia.databinding.LayoutSwitchLineItemBinding

class YQSwitchLineAdapter : YQDataBindingBaseAdapter<String, LayoutSwitchLineItemBinding>(R.layout.layout_switch_line_item) {
    /**
     * Defaults to 0, so the first row shows as selected until a caller changes it.
     */
    var selectedIndex = 0

    override fun bindItem(binding: LayoutSwitchLineItemBinding?, bean: String, position: Int) {
        binding?.let {
            // The params object is changed in place below, with margins given in dp and converted
            // by ResourceHelper.
            val layoutParams = it.switchLineText.layoutParams as LinearLayout.LayoutParams

            if (OrientationUtils.isLandscape(mContext)) {
                binding.switchLineText.textSize = 14f
                layoutParams.topMargin = ResourceHelper.getInstance().dpToPxApply(16f)
                layoutParams.bottomMargin = ResourceHelper.getInstance().dpToPxApply(35f)
            } else {
                binding.switchLineText.textSize = 16f
                layoutParams.topMargin = ResourceHelper.getInstance().dpToPxApply(15f)
                layoutParams.bottomMargin = ResourceHelper.getInstance().dpToPxApply(45f)
            }

            binding.switchLineText.text = bean

            // The selected row uses the same theme attribute in both orientations, while
            // unselected rows are white in landscape and use another theme colour in portrait.
            if (selectedIndex == position) {
                binding.switchLineText.setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        AttrResolver.getInstance().resolveThemeValue(
                            mContext,
                            R.attr.color_27c2b2_27c2b2_44b6fe_44b6fe
                        ).resourceId
                    )
                )
            } else {
                if (OrientationUtils.isLandscape(mContext)) {
                    binding.switchLineText.setTextColor(
                        ContextCompat.getColor(
                            mContext,
                            R.color.color_ffffff
                        )
                    )
                } else {
                    binding.switchLineText.setTextColor(
                        ContextCompat.getColor(
                            mContext,
                            AttrResolver.getInstance().resolveThemeValue(
                                mContext,
                                R.attr.color_222222_e0e0e0
                            ).resourceId
                        )
                    )
                }
            }
        }
    }

    override fun prepareInflater() {

    }
}
