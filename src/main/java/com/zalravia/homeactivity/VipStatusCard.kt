/*
 * Fills a VIP card on the mine page from privilege data. Construction starts an asynchronous VIP
 * list request. On success it picks the list that matches the session's exam plus test type, sets
 * the card title and then refreshes the status from the user's privilege model. For users who are
 * not active, a second request reuses the chosen list id to replace the status line with an offer
 * text built from the goods. The private fields carry state between these callbacks, and every
 * view change goes into views found inside the given RelativeLayout.
 */
package com.zalravia.homeactivity

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zalravia.R
import com.zalravia.base.model.UserSession
import com.zalravia.base.utils.ResourceHelper
import com.zalravia.base.utils.TimeUtils
import com.zalravia.extensible.request.ApiException
import com.zalravia.logicprocessor.model.Injection
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback
import com.zalravia.logicprocessor.model.privilege.YQPrivilegeRepository
import com.zalravia.logicprocessor.model.privilege.YQUserPrivilege
import com.zalravia.logicprocessor.model.privilege.YQVipGoodsModel
import com.zalravia.logicprocessor.model.privilege.YQVipGoodsModel.VipGoods
import com.zalravia.logicprocessor.model.privilege.YQVipListModel
import com.zalravia.logicprocessor.model.user.YQVIPStatusModel
import java.text.DecimalFormat

class VipStatusCard(
    private val context: Context,
    private val ivVipLogo: ImageView,
    private val rlVip: RelativeLayout
) {

    private var vipStatusModel: YQVIPStatusModel? = null
    /**
     * Offer texts are built in the goods callback just before setButtonText reads them, and they
     * keep their last value across refreshes.
     */
    private var trialText: String? = null
    private var discountText: String? = null
    /**
     * Id of the matching VIP list, 0 until loadVipList finds a match. The goods request sends it,
     * so refreshStatus must run only after it is set.
     */
    private var vipListId: Int = 0

    init {
        loadVipList()
    }

    private fun refreshStatus() {
        vipStatusModel = YQUserPrivilege.getInstance().model
        val tvStatus = rlVip.findViewById<TextView>(R.id.tv_vip_status)
        tvStatus.visibility = View.VISIBLE
        // The default text is set first, so it stays when the goods request is skipped or fails.
        tvStatus.text = "精选好课任你学"

        // The key is the plain concatenation of exam and test type, with null parts treated as
        // empty. loadVipList matches the same key against each list.
        val examType = (UserSession.getInstance().exam ?: "") + (UserSession.getInstance().testType ?: "")
        // Statuses 1 and 2 get the in-force logo and the open button. Status 0 hides the logo and
        // 3 shows the expired logo, and both load an offer. A null model or any other value leaves
        // the logo and button as they were.
        when (vipStatusModel?.getVipStatusForMine(examType)) {
            0 -> {
                ivVipLogo.visibility = View.GONE
                loadVipGoods(tvStatus)
                updateForwardButton(false)
            }
            1 -> {
                updateVipLogo(true)
                tvStatus.text = "特权已生效"
                updateForwardButton(true)
            }
            2 -> {
                // Status 2 requires vipsMaxEndTime to be non-null, because the !! throws
                // otherwise.
                val endTime = TimeUtils.getInstance().formatDotDate(vipStatusModel?.vipsMaxEndTime!!)
                tvStatus.text = context.getString(R.string.mine_vip_end_time, endTime)
                updateVipLogo(true)
                updateForwardButton(true)
            }
            3 -> {
                updateVipLogo(false)
                loadVipGoods(tvStatus)
                updateForwardButton(false)
            }
            else -> {
            }
        }
    }

    private fun formatFirstMonthPrice(vipGoods: VipGoods): String {
        // The stored price is in hundredths. The pattern #.## keeps at most two decimals and drops
        // trailing zeros, so a value of 12.0 prints as 12.
        val price = (vipGoods.discountPrice / 100).toFloat()
        return "首月${DecimalFormat("#.##").format(price)}元获取特权"
    }

    private fun formatTrialText(vipGoods: VipGoods): String {
        val lengthType = vipGoods.lengthType
        val length = vipGoods.length
        // lengthType 0 counts in days and any other value counts in months, e.g. length 7 with
        // type 0 gives a seven-day trial.
        return if (lengthType == 0) "限时免费体验${length}天" else "限时免费体验${length}月"
    }

    private fun loadVipGoods(tvVipStatus: TextView) {
        // Users without a phone get no offer request and keep the default text.
        if (UserSession.getInstance().hasNoPhone()) {
            return
        }
        Injection.providePrivilegeRepository().getVipGoodsRequest(vipListId, object : YQICourseCallback<YQVipGoodsModel> {
            override fun onSuccess(model: YQVipGoodsModel?) {
                if (model == null || model.vipGoods == null || model.vipGoods?.isEmpty() == true) {
                    setButtonText(STATE_DEFAULT_TEXT, tvVipStatus)
                    return
                }
                // Any goods of type 2 makes the trial offer win. If there are several, trialText
                // ends as the text of the last one.
                var allFreeZero = true
                model.vipGoods?.forEach { vipGoods ->
                    if (vipGoods.type == 2) {
                        allFreeZero = false
                        trialText = formatTrialText(vipGoods)
                    }
                }
                if (!allFreeZero) {
                    setButtonText(STATE_TRIAL_TEXT, tvVipStatus)
                    return
                }
                // With no trial, the first unsigned type 1 goods with a positive discount gives
                // the first-month price. The return inside this inline forEach leaves onSuccess
                // entirely, which skips the later loops and the default.
                model.vipGoods?.forEach { vipGoods ->
                    if (vipGoods.type == 1
                        && !vipGoods.isSign
                        && vipGoods.discountPrice > 0 && allFreeZero
                    ) {
                        discountText = formatFirstMonthPrice(vipGoods)
                        setButtonText(STATE_DISCOUNT_TEXT, tvVipStatus)
                        return
                    }
                }
                // Only then does a signed type 1 goods with a positive discount show the renew
                // text. Otherwise the default text is applied.
                model.vipGoods?.forEach { vipGoods ->
                    if (vipGoods.type == 1
                        && vipGoods.isSign
                        && vipGoods.discountPrice > 0 && allFreeZero
                    ) {
                        setButtonText(STATE_RENEW_TEXT, tvVipStatus)
                        return
                    }
                }
                setButtonText(STATE_DEFAULT_TEXT, tvVipStatus)
            }

            // Failures are ignored and leave the default text set by refreshStatus.
            override fun onFailure(error: ApiException) {}
        })
    }

    private fun loadVipList() {
        YQPrivilegeRepository.getInstance().getVipLists(object : YQICourseCallback<YQVipListModel> {
            override fun onSuccess(model: YQVipListModel?) {
                if (model != null) {
                    var title = ""
                    val examType = (UserSession.getInstance().exam ?: "") + (UserSession.getInstance().testType ?: "")
                    // The loop never breaks, so when several lists match, the last one sets the
                    // title and id. With no match the title is empty and the id stays unchanged.
                    for (item in model.list) {
                        val examTypes = item.examTestType
                        if (examTypes != null && examTypes.isNotEmpty() && examTypes.contains(examType)) {
                            title = item.name
                            vipListId = item.id
                        }
                    }
                    showCardTitle(title)
                    // The refresh runs only after the list id is known. A null model or a failed
                    // request leaves the whole card untouched.
                    refreshStatus()
                }
            }

            override fun onFailure(error: ApiException?) {}
        })
    }

    private fun showCardTitle(title: String?) {
        val tvCardText = rlVip.findViewById<TextView>(R.id.vip_card_text)
        // The font is loaded from assets again on every call.
        val typeface = Typeface.createFromAsset(context.assets, "fonts/YouSheBiaoTiHei-2.TTF")
        tvCardText.typeface = typeface
        tvCardText.text = title
    }

    private fun updateForwardButton(open: Boolean) {
        val tvForward = rlVip.findViewById<TextView>(R.id.tv_vip_forward)
        // Active users get the light background, dark text and the second arrow icon, and everyone
        // else gets the reversed colors.
        if (open) {
            tvForward.setBackgroundResource(R.drawable.bg_radius_10dp_solid_fdf5cb)
            tvForward.setTextColor(ContextCompat.getColor(context, R.color.color_754e1a))
            tvForward.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_my_vip_next_triangle_2, 0)
        } else {
            tvForward.setBackgroundResource(R.drawable.bg_radius_10dp_solid_754e1a)
            tvForward.setTextColor(ContextCompat.getColor(context, R.color.color_fdf5cb))
            tvForward.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_my_vip_next_triangle, 0)
        }
        tvForward.compoundDrawablePadding = ResourceHelper.getInstance().dpToPxApply(4f)
    }

    private fun updateVipLogo(open: Boolean) {
        ivVipLogo.visibility = View.VISIBLE
        if (open) {
            ivVipLogo.setImageResource(R.drawable.ic_tag_my_vip_in_force)
        } else {
            ivVipLogo.setImageResource(R.drawable.ic_tag_my_vip_expired)
        }
    }

    /**
     * The trial and discount states show text prepared by loadVipGoods. Unknown states fall back
     * to the default text.
     */
    private fun setButtonText(state: Int, tvVipStatus: TextView) {
        when (state) {
            STATE_TRIAL_TEXT -> tvVipStatus.text = trialText
            STATE_DISCOUNT_TEXT -> tvVipStatus.text = discountText
            STATE_RENEW_TEXT -> tvVipStatus.text = "续费继续享用特权"
            STATE_MEMBER_TEXT -> tvVipStatus.text = "查看我的会员"
            STATE_DEFAULT_TEXT -> tvVipStatus.text = "精选好课任你学"
            else -> tvVipStatus.text = "精选好课任你学"
        }
    }

    companion object {
        private const val STATE_TRIAL_TEXT = 0
        private const val STATE_DISCOUNT_TEXT = 1
        private const val STATE_RENEW_TEXT = 2
        private const val STATE_MEMBER_TEXT = 3
        private const val STATE_DEFAULT_TEXT = 4
    }
}
