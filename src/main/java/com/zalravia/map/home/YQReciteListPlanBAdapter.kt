/*
 * Binds each map row of a recite list, choosing per item which tags, price, sale timing, progress
 * and purchase state to show. bindItem clears the row's three dynamic containers, adds the tag
 * labels, then sends type-4 items to bindReciteItem and every other type to bindOtherItem. Both
 * paths build small TextViews at runtime and append them to the containers. They also toggle fixed
 * views in the binding. The theme values and maxWidth are set in prepareInflater, and vouchMap is
 * set from outside; all of them must be in place before any row binds, because the notNull
 * delegates throw on read while unassigned.
 */
package com.zalravia.map.home

import android.graphics.Paint
import android.graphics.Typeface
import android.text.Spanned
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.zalravia.R
import com.zalravia.account.AppContext
import com.zalravia.base.YQDataBindingBaseAdapter
import com.zalravia.base.utils.AppConfig
import com.zalravia.base.utils.AppState
import com.zalravia.base.utils.ScreenUtils2
import com.zalravia.base.utils.StringUtils
import com.zalravia.base.utils.TimeUtils
import com.zalravia.base.utils.UrlBuilder
import com.zalravia.base.view.YQNoPaddingTextView
import com.zalravia.databinding.ItemReciteListPlanBBinding
import com.zalravia.logicprocessor.model.mission.YQMap

import java.text.DecimalFormat
import java.util.HashMap

import kotlin.properties.Delegates

class YQReciteListPlanBAdapter :
        YQDataBindingBaseAdapter<YQMap, ItemReciteListPlanBBinding>(R.layout.item_recite_list_plan_b) {

    /**
     * Item type codes compared against YQMap.type: 4 selects the recite path and its tag, while 5
     * and 6 only select the practice tag and still bind through bindOtherItem.
     */
    companion object {
        const val TYPE_RECITE = 4
        const val TYPE_PRACTICE_ONE = 5
        const val TYPE_PRACTICE_TWO = 6
    }

    /**
     * Coupon amounts keyed by map id, read only by bindCouponPrice. It must be assigned before an
     * unbought item binds, because that first read sits outside the try block and the notNull
     * delegate throws IllegalStateException.
     */
    var vouchMap: HashMap<Int, Int> by Delegates.notNull()

    /**
     * Theme attributes resolved once in prepareInflater; later code uses only their resourceId as
     * a color or drawable resource, so reading any of them before prepareInflater throws.
     */
    var colorGreen: TypedValue by Delegates.notNull()
    var bgGreen: TypedValue by Delegates.notNull()
    var colorBlue: TypedValue by Delegates.notNull()
    var bgBlue: TypedValue by Delegates.notNull()
    var bgGray: TypedValue by Delegates.notNull()
    var colorRed: TypedValue by Delegates.notNull()
    var bgRed: TypedValue by Delegates.notNull()
    var bgRefund: TypedValue by Delegates.notNull()
    var colorDiscountInfo: TypedValue by Delegates.notNull()
    var colorTheme: TypedValue by Delegates.notNull()
    var bgVipLabel: TypedValue by Delegates.notNull()
    var colorVipText: TypedValue by Delegates.notNull()

    /**
     * Either flag switches the VIP label text from vip_free_add to vip_free; neither flag has any
     * other effect in this adapter.
     */
    var isVipAddMode = false
    var isVipFreeMode = false
    /**
     * Map id to emphasise; 0 means none, since every comparison first checks it is non-zero.
     */
    var highlightMapId = 0

    /**
     * 标题的最大宽度：屏幕宽度减去65dp
     */
    var maxWidth = 0

    /**
     * Rows are reused, so every visible state is rebuilt from bean on each call; a null binding
     * skips all setup.
     */
    override fun bindItem(binding: ItemReciteListPlanBBinding?, bean: YQMap, position: Int) {
        if (binding != null) {
            binding.map = bean
            binding.isDictationMode = AppConfig.getInstance().getAbTestQuestionExternal() == 1
            // Highlighting needs all three: a non-zero highlightMapId, a matching id and bought ==
            // 1; an unbought matching map gets only highlightView in bindOtherItem instead.
            binding.isHighlighted =
                    highlightMapId != 0 && bean.id == highlightMapId && bean.bought == 1

            // Every add* helper appends, so without clearing here a recycled row would pile up the
            // labels of each item it showed before.
            binding.tagContainer.removeAllViews()
            binding.priceContainer.removeAllViews()
            binding.bottomContent.removeAllViews()

            // Stores the bound map under this tag key so other code holding only the row view can
            // get back its item.
            binding.root.setTag(R.id.all_mission_expose, bean)
            binding.layoutItem.tag = R.id.tag_recite
            // maxWidth is 0 until prepareInflater runs, so the title is only capped after that
            // call.
            binding.tvTitle.currentMaxWidth = maxWidth

            // Tags are added before the type branch, so tagContainer is filled the same way for
            // every type.
            addTagLabels(binding, bean)

            if (bean.type == TYPE_RECITE) {
                bindReciteItem(binding, bean)
            } else {
                bindOtherItem(binding, bean)
            }
        }
    }

    /**
     * Fills every theme field and maxWidth. With resolveRefs true, resourceId holds the referenced
     * color or shape resource, which is what the helpers pass to getColor and
     * setBackgroundResource.
     */
    override fun prepareInflater() {
        colorGreen = TypedValue()
        mContext.theme.resolveAttribute(R.attr.color_3ebfa8_a2e0d5_55add8_b1d5e7, colorGreen, true)

        bgGreen = TypedValue()
        mContext.theme.resolveAttribute(R.attr.shape_2dp_d2f7f2_52726e_daf1fc_467e99, bgGreen, true)

        colorBlue = TypedValue()
        mContext.theme.resolveAttribute(R.attr.color_55add8_b1d5e7, colorBlue, true)

        bgBlue = TypedValue()
        mContext.theme.resolveAttribute(R.attr.shape_2dp_daf1fc_467e99, bgBlue, true)

        bgGray = TypedValue()
        mContext.theme.resolveAttribute(R.attr.shape_2dp_f0f0f0_414141, bgGray, true)

        colorRed = TypedValue()
        mContext.theme.resolveAttribute(R.attr.color_f8726c_fbd7d6, colorRed, true)

        bgRed = TypedValue()
        mContext.theme.resolveAttribute(R.attr.shape_2dp_fff1ee_bb7c6f, bgRed, true)

        colorDiscountInfo = TypedValue()
        mContext.theme.resolveAttribute(R.attr.color_999999_7c7c7c, colorDiscountInfo, true)

        bgRefund = TypedValue()
        mContext.theme.resolveAttribute(R.attr.shape_2dp_color_fce6e6_5b3b3b, bgRefund, true)

        colorTheme = TypedValue()
        mContext.theme.resolveAttribute(R.attr.color_27c2b2_44b6fe, colorTheme, true)

        // Screen width in pixels minus 65dp converted to pixels, for example 1080 − 195 = 885 at
        // 3x density.
        maxWidth = ScreenUtils2.getInstance().getScreenWidth() - AppConfig.getInstance().dpToPxApply(65f)

        colorVipText = TypedValue()
        mContext.theme.resolveAttribute(R.attr.color_754e1a_5d3e14, colorVipText, true)

        bgVipLabel = TypedValue()
        mContext.theme.resolveAttribute(R.attr.shape_2dp_color_fdd4a0_caa980, bgVipLabel, true)
    }

    /**
     * 构建销售倒计时的富文本
     */
    fun buildSaleCountdown(map: YQMap): Spanned {
        // isNightMode is read but not used in the result.
        val isNightMode = AppState.getInstance().isNightMode()
        // Seconds left until endSaleTime by server time. Each band shows two units at most, and
        // any leftover below the smaller unit is dropped by integer division.
        val restSaleTime = map.endSaleTime - TimeUtils.getInstance().getServerTimeSeconds()
        val html: Spanned
        // Example: 90,000 s is over one day, so dayTime = 1 and hou = 3,600 / 3,600 = 1. Exactly
        // 86,400 s fails this strict test and shows as 24 hours 0 minutes.
        if (restSaleTime > 60 * 60 * 24) {
            val dayTime = restSaleTime / (60 * 60 * 24)
            val hou = (restSaleTime % (60 * 60 * 24)) / (60 * 60)
            html = UrlBuilder.fromHtmlCompat(mContext.getString(R.string.recite_rest_sale_day_plan_b, dayTime, hou))
        } else if (restSaleTime > 60 * 60) {
            // Example: 12,600 s gives hou = 3 and min = 1,800 / 60 = 30.
            val hou = restSaleTime / (60 * 60)
            val min = (restSaleTime % (60 * 60)) / 60
            html = UrlBuilder.fromHtmlCompat(mContext.getString(R.string.recite_rest_sale_hour_plan_b, hou, min))
        } else if (restSaleTime > 60) {
            val min = restSaleTime / 60
            html = UrlBuilder.fromHtmlCompat(mContext.getString(R.string.recite_rest_sale_minute_plan_b, min))
        } else if (restSaleTime > 0) {
            // From 1 to 60 seconds the text still reads one minute, so the countdown never shows
            // zero while selling.
            html = UrlBuilder.fromHtmlCompat(mContext.getString(R.string.recite_rest_sale_minute_plan_b, 1))
        } else {
            // Zero or negative time left, including an endSaleTime already past, shows the
            // beyond-sale text.
            html = UrlBuilder.fromHtmlCompat(mContext.getString(R.string.beyond_sale_time))
        }
        return html
    }

    /**
     * 添加删除横线的原价
     */
    fun addStrikePriceView(binding: ItemReciteListPlanBBinding?, map: YQMap) {
        // A price of 0 adds no struck-through original price, so a free map with a discount shows
        // only the current price.
        if (map.price != 0) {
            val tvStrikePrice = TextView(mContext)
            val decimalFormat = DecimalFormat(mContext.getString(R.string.decimal_format))
            // yuanValue converts the stored integer amount before the decimal pattern from
            // resources formats it.
            val strikePrice = mContext.getString(R.string.rmb_price, decimalFormat.format(AppConfig.getInstance().yuanValue(map.price)))
            tvStrikePrice.text = strikePrice
            tvStrikePrice.setTextColor(ContextCompat.getColor(mContext, colorDiscountInfo.resourceId))
            tvStrikePrice.textSize = 12f
            tvStrikePrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.setMargins(0, AppConfig.getInstance().dpToPxApply(1.5f), AppConfig.getInstance().dpToPxApply(6f), 0)
            tvStrikePrice.layoutParams = layoutParams
            tvStrikePrice.gravity = Gravity.CENTER_VERTICAL

            binding?.priceContainer?.addView(tvStrikePrice)
        }
    }

    /**
     * Appends the selling price in bold at 13sp, right margin 6dp, matching the spacing of the
     * strike price that may follow it.
     */
    fun addPriceView(binding: ItemReciteListPlanBBinding?, price: Int) {
        val tvPrice = TextView(mContext)
        val decimalFormat = DecimalFormat(mContext.getString(R.string.decimal_format))
        val strikePrice = mContext.getString(R.string.rmb_price, decimalFormat.format(AppConfig.getInstance().yuanValue(price)))
        tvPrice.textSize = 13f
        // The size span covers characters from index 1 to the end, scaled by 1.538; on a 13sp base
        // that range draws at about 20sp, while the first character stays at 13sp.
        tvPrice.text = StringUtils.getInstance().relativeSizeSpan(
                mContext,
                strikePrice,
                1,
                strikePrice.length,
                1.538f)
        tvPrice.setTextColor(ContextCompat.getColor(mContext, R.color.color_fd6060))
        tvPrice.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.setMargins(0, AppConfig.getInstance().dpToPxApply(1.5f), AppConfig.getInstance().dpToPxApply(6f), 0)
        tvPrice.layoutParams = layoutParams
        tvPrice.gravity = Gravity.CENTER_VERTICAL

        binding?.priceContainer?.addView(tvPrice)
    }

    /**
     * Order in priceContainer: current price, then the struck original price, then the coupon
     * line. Example: currentPrice 8,000 with price 10,000 shows 8,000 and a struck 10,000;
     * currentPrice 0 with price 0 shows the free label.
     */
    private fun bindPrice(binding: ItemReciteListPlanBBinding?, item: YQMap) {
        if (item.discountInfo.currentPrice != 0) {
            addPriceView(binding, item.discountInfo.currentPrice)
            addStrikePriceView(binding, item)
        } else {
            if (item.price == 0) {
                addFreeMapView(binding)
            } else {
                addPriceView(binding, item.price)
            }
        }
        // Runs on every branch, so the coupon line can appear under a free map too, where
        // finalPrice clamps to 0.
        bindCouponPrice(binding, item)
    }

    private fun addFreeMapView(binding: ItemReciteListPlanBBinding?) {
        // YQNoPaddingTextView is used only here, for the larger 16sp free label.
        val tvPrice: TextView = YQNoPaddingTextView(mContext)
        tvPrice.setText(R.string.free_map)
        tvPrice.setTextColor(ContextCompat.getColor(mContext, R.color.color_fd6060))
        tvPrice.textSize = 16f
        tvPrice.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.setMargins(0, AppConfig.getInstance().dpToPxApply(1.5f), AppConfig.getInstance().dpToPxApply(6f), 0)
        tvPrice.layoutParams = layoutParams
        tvPrice.gravity = Gravity.CENTER_VERTICAL

        binding?.priceContainer?.addView(tvPrice)
    }

    /**
     * 添加定金退款提示
     */
    private fun addRefundLabel(binding: ItemReciteListPlanBBinding?, marginEnd: Int, item: YQMap) {
        // Appends the deposit refund label to priceContainer. marginEnd goes into setMargins
        // unchanged, so callers must pass pixels.
        val tvRefundLabel = TextView(mContext)
        // A refund amount of 0 or one equal to the full price shows the full-refund text. Any
        // other amount is formatted into the scholarship string instead.
        if (item.depositActivityRefundPrice == 0
                || item.depositActivityRefundPrice == item.price) {
            tvRefundLabel.text = mContext.getString(R.string.full_refund)
        } else {
            val decimalFormat = DecimalFormat(mContext.getString(R.string.decimal_format))
            val scholarshipPrice = mContext.getString(R.string.scholarship_price, decimalFormat.format(AppConfig.getInstance().yuanValue(item.depositActivityRefundPrice)))
            tvRefundLabel.text = mContext.getString(R.string.the_scholarship_price_other, scholarshipPrice)
        }
        tvRefundLabel.setTextColor(ContextCompat.getColor(mContext, R.color.color_fd6060))
        tvRefundLabel.textSize = 9f
        tvRefundLabel.setBackgroundResource(bgRefund.resourceId)
        tvRefundLabel.setPadding(
                AppConfig.getInstance().dpToPxApply(6f),
                AppConfig.getInstance().dpToPxApply(1.5f),
                AppConfig.getInstance().dpToPxApply(6f),
                AppConfig.getInstance().dpToPxApply(1.5f))
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.CENTER
        layoutParams.setMargins(0, AppConfig.getInstance().dpToPxApply(1.6f), marginEnd, 0)
        tvRefundLabel.layoutParams = layoutParams

        binding?.priceContainer?.addView(tvRefundLabel)
    }

    private fun addVipFreeLabel(binding: ItemReciteListPlanBBinding?, item: YQMap) {
        // Maps that do not allow VIPs get no label and no view.
        if (item.isAllowVips) {
            val dashesLabel = TextView(mContext)
            val tvLabelStringRes = if (isVipAddMode || isVipFreeMode) R.string.vip_free else R.string.vip_free_add
            dashesLabel.text = mContext.getString(tvLabelStringRes)
            dashesLabel.setTextColor(ContextCompat.getColor(mContext, colorVipText.resourceId))
            dashesLabel.textSize = 9f
            dashesLabel.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            dashesLabel.setBackgroundResource(bgVipLabel.resourceId)
            dashesLabel.setPadding(
                    AppConfig.getInstance().dpToPxApply(6f),
                    AppConfig.getInstance().dpToPxApply(1.5f),
                    AppConfig.getInstance().dpToPxApply(6f),
                    AppConfig.getInstance().dpToPxApply(1.5f))
            val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.gravity = Gravity.CENTER
            layoutParams.setMargins(0, AppConfig.getInstance().dpToPxApply(1.6f), AppConfig.getInstance().dpToPxApply(10f), 0)
            dashesLabel.layoutParams = layoutParams

            binding?.priceContainer?.addView(dashesLabel)
        }
    }

    /**
     * 添加等待开售文本
     */
    fun addComingSaleView(binding: ItemReciteListPlanBBinding?) {
        // Shown only before the sale opens, in bold red 14sp, alongside the start time that
        // bindReciteItem writes into tvCountdown.
        val tvPrice = TextView(mContext)
        tvPrice.text = mContext.getString(R.string.coming_sale)
        tvPrice.setTextColor(ContextCompat.getColor(mContext, R.color.color_fd6060))
        tvPrice.textSize = 14f
        tvPrice.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.setMargins(0, AppConfig.getInstance().dpToPxApply(1.5f), AppConfig.getInstance().dpToPxApply(4f), 0)
        tvPrice.layoutParams = layoutParams
        tvPrice.gravity = Gravity.CENTER_VERTICAL

        binding?.priceContainer?.addView(tvPrice)
    }

    /**
     * 添加销售结束文本
     */
    private fun addSaleEndView(binding: ItemReciteListPlanBBinding?) {
        // Shown after the sale ends or sells out, in the muted discount color and not bold, and
        // bindReciteItem then hides the countdown.
        val tvPrice = TextView(mContext)
        tvPrice.text = mContext.getString(R.string.sale_end)
        tvPrice.setTextColor(ContextCompat.getColor(mContext, colorDiscountInfo.resourceId))
        tvPrice.textSize = 14f
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.setMargins(0, AppConfig.getInstance().dpToPxApply(1.5f), AppConfig.getInstance().dpToPxApply(4f), 0)
        tvPrice.layoutParams = layoutParams
        tvPrice.gravity = Gravity.CENTER_VERTICAL

        binding?.priceContainer?.addView(tvPrice)
    }

    /**
     * 绑定优惠券价格
     */
    private fun bindCouponPrice(binding: ItemReciteListPlanBBinding?, item: YQMap) {
        // A coupon applies only when the map id is in vouchMap and the binding exists. Otherwise
        // couponLayout keeps whatever the caller set, which both item paths set to GONE first.
        if (vouchMap?.get(item.id) != null && !TextUtils.isEmpty("${vouchMap[item.id]}") && binding != null) {
            // Any exception while formatting is printed and swallowed, leaving couponLayout
            // already VISIBLE with its previous text.
            try {
                val couponPrice = vouchMap[item.id] ?: 0
                binding.couponLayout.visibility = View.VISIBLE
                // Example: currentPrice 9,900 and coupon 10,000 give 9,900 − 10,000 = −100, which
                // clamps to 0 below. With no activity price, price is used instead.
                val originalPrice = when {
                    // 有活动价时按活动价计算
                    item.discountInfo != null && item.discountInfo.currentPrice != 0 -> item.discountInfo.currentPrice
                    // 没有活动价时按地图售价计算
                    else -> item.price
                }
                val finalPrice = originalPrice - couponPrice
                val tag = if (finalPrice > 0) finalPrice else 0
                binding.tvCouponPrice.text = mContext.getString(R.string.coupon_after_the_price, "${item.getRMB2Price(tag)}")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 未购买且未通过VIP添加时显示试学/查看按钮
     */
    private fun bindLearnButton(binding: ItemReciteListPlanBBinding?, item: YQMap) {
        // Hidden first so a recycled row does not keep a button from an earlier item.
        binding?.btnLearn?.visibility = View.GONE
        // The button shows only for maps neither bought nor VIP-added; trialDays > 0 picks the
        // try-to-learn text, otherwise the view text.
        if (item.bought != 1 && !item.isVipAdded) {
            binding?.btnLearn?.visibility = View.VISIBLE
            if (item.trialDays > 0) {
                binding?.btnLearn?.text = mContext.getString(R.string.map_try_to_learn)
            } else {
                binding?.btnLearn?.text = mContext.getString(R.string.see)
            }
        }
    }

    /**
     * Tags go into tagContainer in a fixed order: the trial tag, then the type tag, then the
     * item's own tags.
     */
    private fun addTagLabels(binding: ItemReciteListPlanBBinding?, item: YQMap) {
        val boughtFlag = item.bought == 1
        val trialDaysFlag = item.trialDays > 0
        val trialFlag = item.isTrial == 1
        val isVipAdded = item.isVipAdded

        // 试学标签
        if (!boughtFlag && !isVipAdded && trialDaysFlag && trialFlag) {
            addTagView(binding, mContext.getString(R.string.try_learning), colorRed.resourceId, bgRed.resourceId)
        }

        // 背记标签
        if (item.type == TYPE_RECITE) {
            addTagView(binding, mContext.getString(R.string.recite_txt), colorBlue.resourceId, bgBlue.resourceId)

            // 实操训练标签
        } else if (item.type == TYPE_PRACTICE_ONE || item.type == TYPE_PRACTICE_TWO) {
            // Practice tags use the green pair when AppContext reports ready, otherwise the blue
            // pair also used by recite tags.
            if (AppContext.getInstance().isReady()) {
                addTagView(binding, mContext.getString(R.string.practice), colorGreen.resourceId, bgGreen.resourceId)
            } else {
                addTagView(binding, mContext.getString(R.string.practice), colorBlue.resourceId, bgBlue.resourceId)
            }
        }

        // Each string in item.tags gets the grey style, but only for maps neither bought nor
        // VIP-added; both sub-branches add the same views.
        if (!boughtFlag && !isVipAdded) {
            if (trialDaysFlag && !trialFlag) {
                for (i in item.tags) {
                    addTagView(binding, i, R.color.color_999999, bgGray.resourceId)
                }
            } else {
                for (i in item.tags) {
                    addTagView(binding, i, R.color.color_999999, bgGray.resourceId)
                }
            }
        }
    }

    /**
     * Builds one 9sp tag with 5dp horizontal and 1dp vertical padding and a 5dp gap after it.
     * textColorId must be a color resource id, not a resolved color.
     */
    private fun addTagView(binding: ItemReciteListPlanBBinding?, text: String, textColorId: Int, shapeResId: Int) {
        val typeTextView = TextView(mContext)
        typeTextView.text = text
        typeTextView.textSize = 9f
        typeTextView.setTextColor(ContextCompat.getColor(mContext, textColorId))
        typeTextView.setBackgroundResource(shapeResId)
        typeTextView.setPadding(
                AppConfig.getInstance().dpToPxApply(5f),
                AppConfig.getInstance().dpToPxApply(1f),
                AppConfig.getInstance().dpToPxApply(5f),
                AppConfig.getInstance().dpToPxApply(1f))
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.setMargins(0, 0, AppConfig.getInstance().dpToPxApply(5f), 0)
        typeTextView.layoutParams = layoutParams

        binding?.tagContainer?.addView(typeTextView)
    }

    /**
     * 显示任务进度（已完成数/总数）
     */
    fun bindTaskSchedule(binding: ItemReciteListPlanBBinding?, mission: YQMap, finishedCount: Int, totalCount: Int) {
        // Types 2 and 3 hide both the progress and countdown views; every other type shows
        // "finished/total" and hides the countdown.
        if (binding != null) {
            // 类型2、3不显示任务进度
            if (mission.type != 2 && mission.type != 3) {
                binding.taskSchedule.visibility = View.VISIBLE
                binding.tvCountdown.visibility = View.GONE
                // Example: finishedCount 3 and totalCount 10 fill the task_schedule string with 3
                // and 10.
                binding.taskSchedule.text = mContext.getString(R.string.task_schedule, finishedCount, totalCount)
            } else {
                binding.taskSchedule.visibility = View.GONE
                binding.tvCountdown.visibility = View.GONE
            }
        }
    }

    /**
     * 显示已添加、未添加或已购买
     */
    fun bindAddStatus(binding: ItemReciteListPlanBBinding?, mission: YQMap) {
        // Sets the add-state text and color from purchase first, then from isAdd. It always hides
        // tvBoughtState and btnLearn, so calling it after bindItem overrides the learn button set
        // there.
        if (binding != null) {
            if (mission.bought != 1) {
                if (mission.isAdd) {
                    binding.tvAddState.text = mContext.getString(R.string.added)
                    binding.tvAddState.setTextColor(ContextCompat.getColor(mContext, colorDiscountInfo.resourceId))
                } else {
                    binding.tvAddState.text = mContext.getString(R.string.did_not_add)
                    binding.tvAddState.setTextColor(ContextCompat.getColor(mContext, colorTheme.resourceId))
                }
            } else {
                binding.tvAddState.text = mContext.getString(R.string.bought)
                binding.tvAddState.setTextColor(ContextCompat.getColor(mContext, colorDiscountInfo.resourceId))
            }
            binding.tvBoughtState.visibility = View.GONE
            binding.tvAddState.visibility = View.VISIBLE

            // 去掉左下角的【查看】按钮
            binding.btnLearn.visibility = View.GONE
        }
    }

    /**
     * Resets the views that earlier items may have turned on. Bought and VIP-added maps then show
     * progress and purchase state, while others show price, sale timing and totals.
     */
    private fun bindReciteItem(binding: ItemReciteListPlanBBinding?, item: YQMap) {
        if (binding != null) {
            // 先隐藏任务状态、优惠券价格和购买状态
            binding.tvTaskStatus.visibility = View.GONE
            binding.layoutTaskStatus.visibility = View.GONE
            binding.couponLayout.visibility = View.GONE
            binding.tvBoughtState.visibility = View.GONE
            binding.ivFinished.visibility = View.GONE

            if (item.bought == 1) {
                // 已购买
                // 显示任务进度
                bindTaskSchedule(binding, item, item.finishedChapterCount, item.chapterCount)
                // 显示购买状态
                bindBoughtStatus(binding, item)
            } else {
                // 未购买
                // 已通过VIP添加
                if (item.isVipAdded) {
                    // 显示任务进度
                    bindTaskSchedule(binding, item, item.finishedChapterCount, item.chapterCount)
                    // 显示购买状态
                    bindBoughtStatus(binding, item)
                } else {
                    // 第一行显示：
                    // 价格、VIP免费标签、定金退款标签
                    bindPrice(binding, item)
                    addVipFreeLabel(binding, item)
                    if (item.depositActivityType == 1) {
                        addRefundLabel(binding, 8, item)
                    }

                    // 根据销售状态显示开售时间或销售倒计时
                    val addSale = when (item.reciteSaleState) {
                        YQMap.SaleStatus.BEFORE_SALE_TIME -> {
                            // Before the sale opens, tvCountdown holds the formatted start time,
                            // not a countdown, with separate strings for night mode.
                            val resId = if (AppState.getInstance().isNightMode()) R.string.recite_sale_night else R.string.recite_sale
                            val startSaleTime = TimeUtils.getInstance().formatChineseMonthDayHour(item.startSaleTime)
                            binding.tvCountdown.text = UrlBuilder.fromHtmlCompat(mContext.getString(resId, startSaleTime))
                            // 添加等待开售标签
                            addComingSaleView(binding)

                            false
                        }
                        YQMap.SaleStatus.ON_SELLING -> {
                            // 结束时间为0时不显示销售倒计时
                            if (item.endSaleTime.toInt() != 0) {
                                binding.tvCountdown.text = buildSaleCountdown(item)
                                false
                            } else {
                                true
                            }
                        }
                        YQMap.SaleStatus.BEYOND_SALE_TIME,
                        YQMap.SaleStatus.SOLD_OUT -> {
                            addSaleEndView(binding)
                            true
                        }
                        else -> false
                    }

                    // Example: chapterCount 30 and trialDays 7 give totalCount 7; with trialDays 0
                    // it stays 30.
                    var totalCount = item.chapterCount
                    // 有试学天数时按试学天数计算总任务数
                    if (item.trialDays > 0) {
                        totalCount = item.trialDays
                    }

                    // 试学中显示任务进度
                    if (item.isTrial == 1) {
                        bindTaskSchedule(binding, item, item.finishedChapterCount, totalCount)
                    } else {
                        binding.taskSchedule.visibility = View.VISIBLE

                        // 没有销售结束时间且没有试学天数时只显示总任务数
                        if ((item.endSaleTime.toInt() == 0 && item.trialDays == 0)) {
                            binding.tvCountdown.visibility = View.GONE
                            binding.taskSchedule.text = mContext.getString(R.string.total_task, totalCount)
                        } else {
                            if (addSale) {
                                // 隐藏销售倒计时
                                binding.tvCountdown.visibility = View.GONE
                                // 显示总的任务量
                                binding.taskSchedule.text = mContext.getString(R.string.total_task, totalCount)
                            } else {
                                // 显示销售倒计时
                                binding.tvCountdown.visibility = View.VISIBLE
                                binding.taskSchedule.text = mContext.getString(R.string.recite_total2, totalCount)
                            }
                        }
                    }
                }
            }
        }

        // Runs even when binding is null, since its calls are null-safe, and it resets btnLearn
        // for every recite item.
        bindLearnButton(binding, item)
    }

    /**
     * 显示购买状态，定金活动时显示退款时间或任务完成状态
     */
    private fun bindBoughtStatus(binding: ItemReciteListPlanBBinding?, item: YQMap) {
        // Server time is read once so both refund deadline checks compare against the same moment.
        val serverTimeSeconds = TimeUtils.getInstance().getServerTimeSeconds()
        val depositActivityAddFlag = item.depositActivitySwitch == 1
        if (binding != null) {
            binding.tvBoughtState.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999))
            // 通过VIP添加但未购买
            if (item.isVipAddedNoBought) {
                binding.ivFinished.visibility = when {
                    item.isFinished == 1 -> View.VISIBLE
                    else -> View.GONE
                }
                binding.tvBoughtState.visibility = View.VISIBLE

                // 根据VIP到期状态显示提示
                val addMapByVipExpirationEnd = item.isAddMapByVipExpirationEnd
                binding.tvBoughtState.text = mContext.getString(when {
                    addMapByVipExpirationEnd -> R.string.vip_expiration_end_my_course
                    else -> R.string.buy_vip
                })
                binding.tvBoughtState.setTextColor(ContextCompat.getColor(
                        mContext, when {
                    addMapByVipExpirationEnd -> R.color.color_fd6060
                    else -> R.color.color_999999
                }))
            } else {
                // 已完成放在第一位，先以已完成为准
                if (item.isFinished == 1) {
                    binding.ivFinished.visibility = View.VISIBLE
                    binding.tvBoughtState.visibility = View.VISIBLE
                    binding.tvBoughtState.text = mContext.getString(R.string.finished)
                } else {
                    binding.ivFinished.visibility = View.GONE
                    binding.tvBoughtState.visibility = View.VISIBLE
                    binding.tvBoughtState.text = mContext.getString(R.string.bought)

                    // 定金活动
                    if (item.depositActivityType == 1) {
                        // Deadline is payTime plus refundDay days, computed by addDaysSeconds, and
                        // is used only when depositActivitySwitch is not 1.
                        val refundTime = TimeUtils.getInstance().addDaysSeconds(item.payTime, item.refundDay)
                        // 退款时间未到
                        if ((!depositActivityAddFlag && refundTime > serverTimeSeconds)
                                || (depositActivityAddFlag
                                        && item.depositActivityTime > serverTimeSeconds)) {
                            // During the refund window the task status area is hidden and only the
                            // "refund as" date shows; for recite items tvTaskStatus keeps the GONE
                            // set earlier by bindReciteItem.
                            binding.layoutTaskStatus.visibility = View.GONE

                            // 只显示退款时间就可以了
                            if (item.type != TYPE_RECITE) {
                                binding.tvTaskStatus.visibility = View.GONE
                            }

                            val addRefundLabel = TextView(mContext)
                            // The date shown follows the same switch as the window check:
                            // depositActivityTime when the switch is on, the computed refundTime
                            // otherwise.
                            val refundTimeText: String = when {
                                depositActivityAddFlag -> {
                                    TimeUtils.getInstance().formatChineseMonthDayTimeSeconds(item.depositActivityTime)
                                }
                                else -> {
                                    TimeUtils.getInstance().formatChineseMonthDayTimeSeconds(refundTime)
                                }
                            }
                            addRefundLabel.text = mContext.getString(R.string.refund_as, refundTimeText)
                            addRefundLabel.setTextColor(ContextCompat.getColor(mContext, R.color.color_f8726c))
                            addRefundLabel.textSize = 11f
                            val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                    AppConfig.getInstance().dpToPxApply(17f))
                            addRefundLabel.layoutParams = layoutParams
                            layoutParams.setMargins(0, AppConfig.getInstance().dpToPxApply(10f), 0, 0)

                            // Appended to priceContainer, which bindItem cleared, so bought rows
                            // show this line where unbought rows show prices.
                            binding.priceContainer.addView(addRefundLabel)
                        } else {
                            // After the window closes, non-recite items show task completion.
                            // Example: 12 of 12 chapters gives the complete text and switches
                            // tvBoughtState to finished.
                            binding.layoutTaskStatus.visibility = View.VISIBLE
                            if (item.type != TYPE_RECITE) {
                                binding.tvTaskStatus.visibility = View.VISIBLE
                                if (item.finishedChapterCount == item.chapterCount) {
                                    binding.tvTaskStatus.text = mContext.getString(R.string.complete_the_task)
                                    binding.tvBoughtState.visibility = View.VISIBLE
                                    binding.tvBoughtState.text = mContext.getString(R.string.finished)
                                } else {
                                    binding.tvTaskStatus.text = mContext.getString(R.string.unfinished_task)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Used for every type except 4. Progress and countdown start hidden and only the branches
     * below turn progress back on.
     */
    fun bindOtherItem(binding: ItemReciteListPlanBBinding?, map: YQMap) {
        if (binding != null) {
            // 先隐藏任务状态、优惠券价格和购买状态
            binding.tvTaskStatus.visibility = View.GONE
            binding.layoutTaskStatus.visibility = View.GONE
            binding.couponLayout.visibility = View.GONE
            binding.tvBoughtState.visibility = View.GONE
            binding.ivFinished.visibility = View.GONE
            // These two views are already hidden above; repeating the calls changes nothing.
            binding.tvTaskStatus.visibility = View.GONE
            binding.layoutTaskStatus.visibility = View.GONE

            // 隐藏任务进度和销售倒计时
            binding.taskSchedule.visibility = View.GONE
            binding.tvCountdown.visibility = View.GONE

            // For maps neither bought nor VIP-added, highlightView starts hidden. Trial-day maps
            // then show progress against trialDays only while isTrial == 1.
            if (map.bought != 1 && !map.isVipAdded) {
                binding.highlightView.visibility = View.GONE

                if (map.trialDays > 0) {
                    if (map.isTrial == 1) {
                        bindTaskSchedule(binding, map, map.finishedChapterCount, map.trialDays)
                    }
                } else {
                    // 高亮显示当前开放的地图
                    if (highlightMapId != 0 && map.id == highlightMapId) {
                        binding.highlightView.visibility = View.VISIBLE
                    }
                }

                // 第一行显示：
                // 价格、VIP免费标签、定金退款标签
                bindPrice(binding, map)
                addVipFreeLabel(binding, map)
                if (map.depositActivityType == 1) {
                    // Unlike the recite path, which passes 8 raw pixels, the refund label margin
                    // here is 5dp converted to pixels.
                    addRefundLabel(binding, AppConfig.getInstance().dpToPxApply(5f), map)
                }
            } else {
                // 高亮显示当前开放的地图
                if (highlightMapId != 0 && map.id == highlightMapId) {
                    binding.highlightView.visibility = View.VISIBLE
                } else {
                    binding.highlightView.visibility = View.GONE
                }
                // 显示任务进度
                bindTaskSchedule(binding, map, map.finishedChapterCount, map.chapterCount)
                // 显示购买状态
                bindBoughtStatus(binding, map)
            }
        }

        // Runs after either branch and for a null binding as well, so the learn button reflects
        // only the bought and VIP-added flags.
        bindLearnButton(binding, map)
    }
}
