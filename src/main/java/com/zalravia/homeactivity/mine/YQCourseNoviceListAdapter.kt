/*
 * Binds each novice offer row into an ItemCourseNoviceListBinding; a row shows a course when
 * courseData is present and a voucher otherwise. bindItem sets the layout's boolean flags from the
 * row position and the bean. The course branch then fills a title and a rounded cover loaded
 * through Glide, and the voucher branch fills a title and a price built by formatRmbPrice. One
 * externally set callback is fired by the row's click view, and it carries no row data.
 */
package com.zalravia.homeactivity.mine

import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.util.TypedValue
import android.view.View
import com.bumptech.glide.request.RequestOptions
import com.zalravia.R
import com.zalravia.base.YQDataBindingBaseAdapter
import com.zalravia.base.utils.GlideImageLoader
import com.zalravia.base.view.RadiusRoundTransform
import com.zalravia.databinding.ItemCourseNoviceListBinding
import com.zalravia.logicprocessor.model.course.YQCourseNoviceQueryModel
import java.text.DecimalFormat

class YQCourseNoviceListAdapter : YQDataBindingBaseAdapter<YQCourseNoviceQueryModel.YQCourseNoviceQuery,
        ItemCourseNoviceListBinding>(R.layout.item_course_novice_list) {

    /**
     * Reused by every bindItem call as the out-parameter of the theme lookup, so it holds whatever
     * attribute was resolved last.
     */
    private val typedValue: TypedValue = TypedValue()
    private var clickCallback: NoviceClickCallback? = null

    fun getClickCallback(): NoviceClickCallback? {
        return clickCallback
    }

    fun setClickCallback(clickCallback: NoviceClickCallback?) {
        this.clickCallback = clickCallback
    }

    fun getTypedValue(): TypedValue {
        return typedValue
    }

    override fun bindItem(binding: ItemCourseNoviceListBinding?, bean: YQCourseNoviceQueryModel.YQCourseNoviceQuery, position: Int) {
        binding?.let {
            // Only the first row is flagged locked and only the last row selected; a one-item list
            // gets both flags on the same row.
            it.isLocked = position == 0
            it.isSelected = position == data.size - 1
            it.viewClick.setOnClickListener { v -> onCallbackClick(v) }
            it.isCourseFree = bean.courseData != null
            it.isPurchased = bean.isFirstItem
            if (bean.courseData != null) {
                it.tvLabel.setText(R.string.course)
                it.tvCourseTitle.text = bean.courseData?.name

                // The error image comes from the current theme's attribute, while the placeholder
                // is a fixed drawable.
                mContext.theme.resolveAttribute(R.attr.com_course_bg_course_default_image, typedValue, true)
                val errorImg = typedValue.resourceId
                val requestOptions = RequestOptions()
                        .centerCrop()
                        .error(errorImg)
                        .placeholder(R.drawable.bg_ebook_default_image)
                        .transforms(RadiusRoundTransform(mContext))

                GlideImageLoader.getInstance().loadUrlWithOptionsInContext(
                        mContext,
                        bean.courseData?.bgUrl,
                        requestOptions,
                        it.ivCourseBg
                )
            } else {
                it.tvLabel.setText(R.string.voucher)
                it.tvVoucherTitle.text = bean.voucher?.name

                it.tvPrice.text = formatRmbPrice(bean.voucher?.rmbDeductValue)
            }
        }
    }

    override fun prepareInflater() {}

    private fun onCallbackClick(v: View) {
        clickCallback?.onClick()
    }

    private fun formatRmbPrice(priceFloat: Double?): SpannableString {
        // Keeps at most one decimal digit: 9.5 gives "9.5" and 12.0 gives "12".
        val priceStr = DecimalFormat("#.#").format(priceFloat)
        val price = mContext.getString(R.string.rmb_price, priceStr)
        val priceSpannable = SpannableString(price)
        // Only the first character of the formatted string is enlarged to 25; the true flag makes
        // that size dp.
        priceSpannable.setSpan(AbsoluteSizeSpan(25, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return priceSpannable
    }

    interface NoviceClickCallback {
        fun onClick()
    }
}
