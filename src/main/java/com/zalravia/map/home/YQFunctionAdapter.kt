/*
 * Binds ad entries into fixed-width function-entry cells, each screen width divided by 4.5, so
 * four and a half fit across. Each cell stores its ad as a tag on its root view. It shows a text
 * corner mark, a countdown or neither, chosen by the ad's cornerMarkType. The listener given to
 * the adapter is passed to every countdown and is told when one ends.
 */
package com.zalravia.map.home

import android.view.View
import com.zalravia.R
import com.zalravia.base.YQDataBindingBaseAdapter
import com.zalravia.base.utils.ScreenUtils2
import com.zalravia.databinding.ItemFunctionBinding
import com.zalravia.logicprocessor.model.message.YQAd

/**
 * 功能入口适配器
 */
class YQFunctionAdapter(var callBack: FinishListener) :
     YQDataBindingBaseAdapter<YQAd, ItemFunctionBinding>(R.layout.item_function) {

    /** Item宽度（屏宽4.5等分）  */
    var itemWidth: Double = 0.toDouble()

    override fun prepareInflater() {
        // E.g. 1080 px / 4.5 = 240 px, cut to an int in bindItem.
        itemWidth = ScreenUtils2.getInstance().screenWidth.toDouble() / 4.5
    }

    override fun bindItem(layoutBinding: ItemFunctionBinding?, ad: YQAd, position: Int) {
        if (null != layoutBinding) {
            layoutBinding.root.setTag(R.id.tag_ad, ad)
            layoutBinding.ad = ad
            layoutBinding.clRoot.layoutParams.width = itemWidth.toInt()
            bindCornerMark(layoutBinding, ad)
        }
    }

    private fun bindCornerMark(layoutBinding: ItemFunctionBinding, ad: YQAd) {
        // Type 0 shows the title as a text mark, type 1 counts down to it, and any other type
        // hides both.
        when (ad.cornerMarkType) {
            0 -> {
                // With a null or empty title, both marks are hidden.
                if (ad.cornerMarkTitle != null && ad.cornerMarkTitle?.isNotEmpty() == true) {
                    layoutBinding.llCountDown.visibility = View.GONE
                    layoutBinding.llCornerMark.visibility = View.VISIBLE
                    layoutBinding.tvCornerMark.text = ad.cornerMarkTitle
                } else {
                    layoutBinding.llCountDown.visibility = View.GONE
                    layoutBinding.llCornerMark.visibility = View.GONE
                }
            }
            1 -> {
                if (ad.cornerMarkTitle != null && ad.cornerMarkTitle?.isNotEmpty() == true) {
                    layoutBinding.llCountDown.visibility = View.VISIBLE
                    layoutBinding.llCornerMark.visibility = View.GONE
                    // The title is parsed as the end time in server-time seconds, so a non-numeric
                    // title throws NumberFormatException. Style 2 keeps the default look, since
                    // start restyles only for 1.
                    layoutBinding.tvCountDown.start(
                        ad.cornerMarkTitle.toString().toLong(),
                        2,
                        callBack
                    )
                } else {
                    layoutBinding.llCountDown.visibility = View.GONE
                    layoutBinding.llCornerMark.visibility = View.GONE
                }
            }
            else -> {
                layoutBinding.llCountDown.visibility = View.GONE
                layoutBinding.llCornerMark.visibility = View.GONE
            }

        }
    }
}
