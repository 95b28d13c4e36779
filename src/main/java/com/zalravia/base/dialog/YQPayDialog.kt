/*
 * Shows a bottom-anchored purchase sheet for one map, with its price, discount, voucher deduction,
 * rewards, contacts and two payment-channel rows, and then places the order. onAttach stores the
 * host YQBaseActivity. onCreateView reads the forward tag, source info and map id from the
 * arguments, then bindViews looks up the views and bindMap fills them from AppConfig, including
 * the voucher, rewards, channel order and contact row. A tap on the buy layout calls
 * requestMapOrder, which branches to a free submission, a voucher-covered submission or a Ping++
 * charge. All three paths read the shared payChannel, selectedVoucher and map, and on success they
 * update the map, dismiss the dialog and broadcast "payMapSuccess".
 */
package com.zalravia.base.dialog

import android.content.Context
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.hyphenate.helpdesk.easeui.util.ListenerManagerEase
import com.pingplusplus.android.Pingpp
import com.zalravia.R
import com.zalravia.base.YQBaseActivity
import com.zalravia.base.analytics.ActiveLogHelper
import com.zalravia.base.model.AppMetaConfig
import com.zalravia.base.model.UserSession
import com.zalravia.base.utils.AppConfig
import com.zalravia.base.utils.AppState
import com.zalravia.base.utils.NetworkUtils
import com.zalravia.base.utils.SdkInitializer
import com.zalravia.base.utils.StringUtils
import com.zalravia.extensible.request.ApiException
import com.zalravia.logicprocessor.model.Injection
import com.zalravia.logicprocessor.model.common.YQReward
import com.zalravia.logicprocessor.model.common.YQSourceInfo
import com.zalravia.logicprocessor.model.course.coursedata.YQNewContact
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback
import com.zalravia.logicprocessor.model.mission.YQMap
import com.zalravia.logicprocessor.model.mission.YQQuestionSceneRepository
import com.zalravia.logicprocessor.model.mission.YQUserMaps
import com.zalravia.logicprocessor.model.order.YQOrder
import com.zalravia.logicprocessor.model.order.YQOrderGetModel
import com.zalravia.logicprocessor.model.pay.YQOrderPayListener
import com.zalravia.logicprocessor.model.pay.YQPingPlusResponseListener
import com.zalravia.logicprocessor.model.pay.YQSubmitOrder
import com.zalravia.logicprocessor.model.voucher.YQVoucher
import com.zalravia.map.dialog.YQMapConsultDialogFragment
import com.zalravia.map.dialog.YQMapRewardsDialogFragment
import com.zalravia.map.dialog.YQMapVoucherDialogFragment
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import kotlin.math.max

/**
 * The dialog is its own View.OnClickListener, so every view registered in bindViews is handled by
 * view id in onClick.
 */
class YQPayDialog : DialogFragment(), View.OnClickListener {
    lateinit var rootView: View
    private lateinit var mapNameView: TextView
    lateinit var closeView: ImageView
    lateinit var priceView: TextView   //价钱
    lateinit var discountPrice: TextView   //原始价钱，如果有打折则显示，无打折则隐藏
    lateinit var couponAfterPrice: TextView   //优惠券抵扣后的价格
    private lateinit var courseVoucherLayout: RelativeLayout   //课程优惠券布局，优惠券布局如果没有此项不显示
    private lateinit var voucherUseCount: TextView    //使用优惠券金额
    private lateinit var describeView: TextView   //描述权限
    lateinit var rewardLayout: RelativeLayout   //奖励布局
    lateinit var voucherText: TextView   //奖励类型
    lateinit var rewardCountText: TextView    //福利数量
    lateinit var customerServiceView: TextView     //客服布局
    /**
     * Filled by loadContacts from the map. The customer service row is made visible only when this
     * list is non-empty, and showConsultDialog returns on null or empty.
     */
    private var contacts: ArrayList<YQNewContact>? = null
    /**
     * Read from the MISSION_ID argument, with a default of 0. bindMap uses it to look up the map
     * in AppConfig.
     */
    private var mapId = 0
    lateinit var map: YQMap
    /**
     * Read from the INTENT_FORWARD_TAG argument. While it is empty, the success handlers leave the
     * map object untouched, and the value "INTENT_FORWARD_MISSION_TYPE_HOME" skips addMapToTop.
     */
    var forwardTag = ""
    /**
     * Assigned in onAttach by casting the context, so a host that is not a YQBaseActivity throws
     * ClassCastException there. bindViews and bindMap return early while it is unset.
     */
    private lateinit var activity: YQBaseActivity
    /**
     * requestMapOrder does nothing at all while this is null.
     */
    var sourceInfo: YQSourceInfo? = null
    /**
     * Starts as "wx" and is then overwritten from the channels array by the channel selection
     * code. Every order body sends it as "channel" inside "payment".
     */
    private var payChannel = "wx"
    /**
     * Set in bindMap to the discount's current price when that is non-zero, otherwise to the list
     * price. It is read by refreshVoucherDisplay.
     */
    var payAmount = 0    //当前售价，有折扣时为折扣价
    private var rewards: ArrayList<YQReward>? = null   //奖励列表
    /**
     * True only when AppConfig returned a non-empty voucher list. refreshVoucherState hides the
     * voucher row when it is false.
     */
    private var hasVouchers = false  //判断当前有没有可使用的优惠券
    private var vouchers: ArrayList<YQVoucher>? = null  //可以使用的优惠券列表
    /**
     * Stays 0 until the voucher dialog reports a choice. It is passed back to that dialog as the
     * preselected id.
     */
    private var selectedVoucherId = 0
    /**
     * A non-null value adds a one-entry voucher_list to the order body and lets
     * isPriceCoveredByVoucher return true. When it is null, no voucher_list key is sent.
     */
    private var selectedVoucher: YQVoucher? = null
    /**
     * bindViews appends the first row's view and then the second's, so index 0 is always the upper
     * row.
     */
    private val channelTexts = ArrayList<TextView>()
    private val channelSelectors = ArrayList<ImageView>()
    /**
     * Fixed at two slots, one per channel row, and filled by bindViews before any channel method
     * dereferences them with !!.
     */
    private val channelIcons = arrayOfNulls<ImageView>(2)
    private val channelRepairTexts = arrayOfNulls<TextView>(2)
    /**
     * The plain arrays put the wechat_pay entries in the first row. The alt arrays swap them so
     * alipay_pay comes first, and selectAlipayChannel applies that order.
     */
    private val channelIconAttrs = intArrayOf(R.attr.act_wechat_channal, R.attr.act_alipay_channal)
    private val channelNames = intArrayOf(R.string.wechat_pay, R.string.alipay_pay)
    private val altChannelIconAttrs = intArrayOf(R.attr.act_alipay_channal, R.attr.act_wechat_channal)
    private val altChannelNames = intArrayOf(R.string.alipay_pay, R.string.wechat_pay)
    /**
     * Loaded in setupChannels from R.array.pay_channel_option. The select methods return while it
     * is null, but onClick uses !!, so it must be loaded before a selector is tapped.
     */
    private var channels: Array<String>? = null
    /**
     * Renames the generated setter on the JVM so it does not clash with the explicit
     * setCallBack(PingPlusCallback) declared below.
     */
    @set:JvmName("setCallBackField")
    lateinit var callBack: PingPlusCallback

    fun setCallBack(callBack: PingPlusCallback) {
        this.callBack = callBack
    }
    /**
     * Both default to true and are overwritten from AppMetaConfig in updateChannelSelection. When
     * both are false, the buy tap shows a toast and dismisses the dialog.
     */
    private var wechatEnabled = true
    private var alipayEnabled = true
    /**
     * When true, setupChannels uses the alipay-first row order, the same as a recommended channel
     * value of 2.
     */
    private var useSingleChannel = false

    /**
     * The style is set in the constructor so it is in place before the dialog is created: no
     * frame, themed with R.style.YQPayDialog.
     */
    init {
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.YQPayDialog)
    }

    /**
     * Applies the default row order. payChannel becomes channels[0], labels and icons follow
     * channelNames and channelIconAttrs, and only the first selector is marked. Any non-empty
     * alipay recommendation text is shown under the second row.
     */
    private fun selectWechatChannel() {
        val array = channels ?: return
        payChannel = array[0]
        for (i in channelTexts.indices) {
            channelTexts[i].setText(channelNames[i])
        }
        val value = TypedValue()
        for (imageView in channelIcons.indices) {
            // Each theme attribute is resolved to a drawable resource id, reusing one TypedValue
            // for both rows.
            activity.theme.resolveAttribute(channelIconAttrs[imageView], value, true)
            channelIcons[imageView]!!.setImageResource(value.resourceId)
        }
        for (i in channelSelectors.indices) {
            val imageView1 = channelSelectors[i]
            imageView1.isSelected = (i == 0)
        }
        val alipayContent = AppMetaConfig.getInstance().alipayRecommendContents
        if (!TextUtils.isEmpty(alipayContent)) {
            val txtView1 = rootView.findViewById<TextView>(R.id.tv_pay_channel_desc_2)
            txtView1.setVisibility(View.VISIBLE)
            txtView1.text = alipayContent
        }
    }

    /**
     * 判断优惠券能胜付整个课程
     */
    private fun isPriceCoveredByVoucher(): Boolean {
        // Returns false when no voucher is selected. The price is the discount's current price
        // when that is non-zero, otherwise the list price. For example, a price of 1990 and a
        // deduction of 2000 give -10, which is ≤ 0, so the result is true.
        val voucher = selectedVoucher ?: return false
        val price: Int
        price = if (map!!.discountInfo != null && map!!.discountInfo.currentPrice != 0) {
            map!!.discountInfo.currentPrice
        } else {
            map!!.price
        }
        val deduct = voucher.deductValue
        return price - deduct <= 0
    }

    private fun logCustomerServiceClick() {
        val pageParams = activity.paramsMap
        ActiveLogHelper.logWithParams(1004, pageParams)
    }

    private fun logVoucherDialogOpen() {
        val pageParams = activity.paramsMap
        ActiveLogHelper.logWithParams(1002, pageParams)
    }

    /**
     * Adds voucher_id to the activity's parameter map before logging event 1003.
     */
    private fun logVoucherSelected(voucherId: Int) {
        val pageParams = activity.paramsMap
        pageParams["voucher_id"] = voucherId.toString()
        ActiveLogHelper.logWithParams(1003, pageParams)
    }

    /**
     * Shows progress and asks the repository for an order for this map and sourceInfo. A server
     * price of 0 goes to submitFreeOrder even when a voucher is selected. Otherwise a voucher
     * covering the local map price goes to submitFreeVoucherOrder, and anything else goes through
     * the permission check to chargeOrder.
     */
    private fun requestMapOrder() {
        if (sourceInfo == null) { return }
        activity.showProgress()
        YQQuestionSceneRepository.getInstance().getUserBuyMap(map!!.id, sourceInfo, object : YQICourseCallback<YQOrderGetModel> {
            override fun onSuccess(getModel: YQOrderGetModel?) {
                activity.dismissLoading()
                if (getModel == null || getModel.order == null) {
                    activity.showToast(R.string.error)
                    return
                } else {
                    if (getModel.order.price == 0) {
                        submitFreeOrder(getModel.order)
                    } else if (isPriceCoveredByVoucher()) {
                        submitFreeVoucherOrder(getModel.order)
                    } else {
                        // chargeOrder runs only from onGranted. This listener has no other
                        // callback.
                        SdkInitializer.Companion.checkPermission(6, activity, object : SdkInitializer.GrantListener {
                            override fun onGranted() {
                                chargeOrder(getModel.order)
                            }
                        })
                    }
                }
            }

            override fun onFailure(exception: ApiException) {
                activity.handleRequestError(activity, exception)
            }
        })
    }

    /**
     * Posts {"order_id", "payment":{"channel"}} to payMapFreeCharge with the tag "order". The
     * Ping++ callback is empty because this path never produces a charge.
     */
    private fun submitFreeOrder(order: YQOrder) {
        activity.showLoading(false)
        val submitOrder = YQSubmitOrder()
        submitOrder.id = order.id
        submitOrder.currentPrice = order.price
        submitOrder.payChannel = payChannel
        val body = JSONObject()
        try {
            body.put("order_id", order.id)
            val chargeJson = JSONObject()
            chargeJson.put("channel", payChannel)
            body.put("payment", chargeJson)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Injection.provideBuyGoodsRespoitory().payMapFreeCharge(body, object : YQOrderPayListener {
            override fun onPingPayListener(payCharge: String, listener: YQPingPlusResponseListener) {}
            override fun onNetworkError(apiException: ApiException) {
                activity.dismissLoading()
                activity.handleRequestError(activity, apiException)
            }

            override fun onPayFailListener(msg: String) {
                activity.showMessage(msg)
                activity.dismissLoading()
            }

            // When forwardTag is non-empty, the map is marked added and bought and stamped with
            // the current time. addMapToTop runs first, while isAdd still holds the old value, so
            // it fires only for a map not yet added and a tag other than the home one. The dialog
            // is dismissed and the map id is broadcast afterwards.
            override fun onPaySuccessListener() {
                activity.showToast(R.string.pay_success)
                if (!TextUtils.isEmpty(forwardTag)) {
                    if (forwardTag != "INTENT_FORWARD_MISSION_TYPE_HOME" && !map!!.isAdd) {
                        YQUserMaps.getInstance().addMapToTop(map)
                    }
                    map!!.isAdd = true
                    map!!.progress.setIsBought(1)
                    map!!.payTime = System.currentTimeMillis()
                }
                activity.dismissLoading()
                dismissAndNotify()
                ListenerManagerEase.getInstance().sendBroadCast("payMapSuccess", map!!.id)
            }
        }, "order")
    }

    /**
     * Same flow as submitFreeOrder, but the payment object also carries a voucher_list. Its single
     * entry holds the voucher's object_type, the map id as object_id, and the voucher id.
     */
    private fun submitFreeVoucherOrder(order: YQOrder) {
        activity.showLoading(false)
        val body = JSONObject()
        try {
            body.put("order_id", order.id)
            var vouchersToUse: JSONArray? = null
            if (selectedVoucher != null) {
                vouchersToUse = JSONArray()
                val voucherJson = JSONObject()
                voucherJson.put("object_type", selectedVoucher?.objectType)
                voucherJson.put("object_id", map!!.id)
                voucherJson.put("voucher_id", selectedVoucher?.id)
                vouchersToUse.put(voucherJson)
            }
            val chargeJson = JSONObject()
            chargeJson.put("channel", payChannel)
            if (vouchersToUse != null) {
                chargeJson.put("voucher_list", vouchersToUse)
            }
            body.put("payment", chargeJson)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Injection.provideBuyGoodsRespoitory().payMapFreeCharge(body, object : YQOrderPayListener {
            override fun onPingPayListener(payCharge: String, listener: YQPingPlusResponseListener) {}
            override fun onNetworkError(apiException: ApiException) {
                activity.dismissLoading()
                activity.handleRequestError(activity, apiException)
            }

            override fun onPayFailListener(msg: String) {
                activity.showMessage(msg)
                activity.dismissLoading()
            }

            override fun onPaySuccessListener() {
                activity.showToast(R.string.pay_success)
                if (!TextUtils.isEmpty(forwardTag)) {
                    if (forwardTag != "INTENT_FORWARD_MISSION_TYPE_HOME" && !map!!.isAdd) {
                        YQUserMaps.getInstance().addMapToTop(map)
                    }
                    map!!.isAdd = true
                    map!!.progress.setIsBought(1)
                    map!!.payTime = System.currentTimeMillis()
                }
                activity.dismissLoading()
                dismissAndNotify()
                ListenerManagerEase.getInstance().sendBroadCast("payMapSuccess", map!!.id)
            }
        }, "order")
    }

    /**
     * With no vouchers, hides the voucher row. Otherwise preselects the first voucher and shows
     * its deduction. selectedVoucherId is not set here, so the voucher dialog still receives 0 as
     * the preselected id.
     */
    private fun refreshVoucherState() {
        if (!hasVouchers) {
            courseVoucherLayout.setVisibility(View.GONE)
            return
        }
        vouchers?.let {
            selectedVoucher = it[0]
            val deduct = it[0].deductValue
            applyVoucherDeduct(deduct)
        }
    }

    /**
     * Passes the reward list to the rewards dialog under INTENT_REWARDS.
     */
    private fun showRewards() {
        if (rewards == null) { return }
        val args = Bundle()
        args.putParcelableArrayList("INTENT_REWARDS", rewards)
        val dialogFragment = YQMapRewardsDialogFragment()
        dialogFragment.show(activity.supportFragmentManager, "rewards")
        dialogFragment.arguments = args
    }

    /**
     * Needs an initialized map and a non-empty list. It sends the list, the map id, the current
     * selection and TYPE 0, and the pick and confirm callbacks both store the voucher, refresh the
     * deduction text and log the choice.
     */
    private fun showVoucherDialog(vouchers: ArrayList<YQVoucher>?) {
        if (!this@YQPayDialog::map.isInitialized) { return }
        if (vouchers == null || vouchers!!.isEmpty()) { return }
        logVoucherDialogOpen()
        val voucherFragment = YQMapVoucherDialogFragment()
        val args = Bundle()
        args.putParcelableArrayList("VOUCHER_LIST", vouchers)
        args.putInt("MISSION_ID", map!!.id)
        args.putInt("INTENT_SELECT_VOUCHER_ID", selectedVoucherId)
        args.putInt("TYPE", 0)
        voucherFragment.setArguments(args)
        voucherFragment.show(activity.supportFragmentManager, "vouchers")
        voucherFragment.setListener(object : YQMapVoucherDialogFragment.VoucherSelectListener {
            override fun onVoucherConfirmed(voucherId: Int, voucher: YQVoucher) {
                selectedVoucherId = voucherId
                selectedVoucher = voucher
                applyVoucherDeduct(voucher.deductValue)
                logVoucherSelected(selectedVoucherId)
            }

            override fun onVoucherPicked(voucherId: Int, voucher: YQVoucher) {
                selectedVoucherId = voucherId
                selectedVoucher = voucher
                applyVoucherDeduct(voucher.deductValue)
                logVoucherSelected(selectedVoucherId)
            }
        })
    }

    /**
     * Lets the optional lateinit callback be skipped instead of throwing
     * UninitializedPropertyAccessException.
     */
    private val isCallBackSet: Boolean
        get() = this@YQPayDialog::callBack.isInitialized

    /**
     * Builds the same body as the voucher path and posts it to charge. A paid order comes back
     * through onPingPayListener with a Ping++ charge string rather than straight to success.
     */
    private fun chargeOrder(order: YQOrder) {
        activity.showLoading(false)
        val submitOrder = YQSubmitOrder()
        submitOrder.id = order.id
        submitOrder.currentPrice = order.price
        submitOrder.payChannel = payChannel
        val body = JSONObject()
        try {
            body.put("order_id", order.id)
            var vouchersToUse: JSONArray? = null
            if (selectedVoucher != null) {
                vouchersToUse = JSONArray()
                val voucherObject = JSONObject()
                voucherObject.put("object_type", selectedVoucher?.objectType)
                voucherObject.put("object_id", map!!.id)
                voucherObject.put("voucher_id", selectedVoucher?.id)
                vouchersToUse.put(voucherObject)
            }
            val chargeJson = JSONObject()
            chargeJson.put("channel", payChannel)
            if (vouchersToUse != null) {
                chargeJson.put("voucher_list", vouchersToUse)
            }
            body.put("payment", chargeJson)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Injection.provideBuyGoodsRespoitory().charge(body, object : YQOrderPayListener {
            override fun onPingPayListener(payCharge: String, listener: YQPingPlusResponseListener) {
                // The dialog is closed and the response listener is handed to the host before
                // Pingpp.createPayment starts, so the host already holds the listener when the
                // payment result arrives. Any exception finishes the host activity.
                try {
                    dismissAllowingStateLoss()
                    if (isCallBackSet) {
                        callBack.bindPayListener(listener)
                    }
                    Pingpp.createPayment(activity, payCharge)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    activity.finish()
                }
            }

            override fun onNetworkError(apiException: ApiException) {
                activity.dismissLoading()
                activity.handleRequestError(activity, apiException)
            }

            override fun onPayFailListener(msg: String) {
                activity.showMessage(msg)
                activity.dismissLoading()
            }

            override fun onPaySuccessListener() {
                activity.showToast(R.string.pay_success)
                if (!TextUtils.isEmpty(forwardTag)) {
                    if (forwardTag != "INTENT_FORWARD_MISSION_TYPE_HOME" && !map!!.isAdd) {
                        YQUserMaps.getInstance().addMapToTop(map)
                    }
                    map!!.isAdd = true
                    map!!.progress.setIsBought(1)
                    map!!.payTime = System.currentTimeMillis()
                }
                activity.dismissLoading()
                dismissAndNotify()
                ListenerManagerEase.getInstance().sendBroadCast("payMapSuccess", map!!.id)
            }
        }, "order")
    }

    /**
     * The contacts are passed through map.getContactList(contacts, true) before reaching the
     * consult dialog. The arguments carry the map id as course_id, TYPE 1 and the forward tag.
     */
    private fun showConsultDialog() {
        if (!this@YQPayDialog::map.isInitialized) { return }
        if (contacts == null || contacts!!.size == 0) { return }
        val consultFragment = YQMapConsultDialogFragment()
        val args = Bundle()
        args.putInt("course_id", map!!.id)
        args.putInt("TYPE", 1)
        args.putString("INTENT_FORWARD_TAG", forwardTag)
        consultFragment.arguments = args
        consultFragment.setContacts(map.getContactList(contacts, true))
        consultFragment.show(activity.supportFragmentManager, "consult")
    }

    /**
     * Mirror of selectWechatChannel using the alt arrays. payChannel becomes channels[1] and the
     * first row, now labelled from alipay_pay, is selected. The recommendation text goes under the
     * first row instead of the second.
     */
    private fun selectAlipayChannel() {
        if (!this@YQPayDialog::rootView.isInitialized) { return }
        val array = channels ?: return
        payChannel = array[1]
        for (i in channelTexts.indices) {
            channelTexts[i].setText(altChannelNames[i])
        }
        val value = TypedValue()
        for (imageView in channelIcons.indices) {
            activity.theme.resolveAttribute(altChannelIconAttrs[imageView], value, true)
            channelIcons[imageView]!!.setImageResource(value.resourceId)
        }
        for (i in channelSelectors.indices) {
            val imageView1 = channelSelectors[i]
            imageView1.isSelected = (i == 0)
        }
        val alipayContent = AppMetaConfig.getInstance().alipayRecommendContents
        if (!TextUtils.isEmpty(alipayContent)) {
            val txtView1 = rootView.findViewById<TextView>(R.id.tv_pay_channel_desc_1)
            txtView1.setVisibility(View.VISIBLE)
            txtView1.text = alipayContent
        }
    }

    /**
     * Shows the customer service row only when the map returns at least one contact.
     */
    private fun loadContacts() {
        if (!this@YQPayDialog::map.isInitialized) { return }
        contacts = map.getContacts()
        if (contacts != null && contacts!!.size > 0) {
            customerServiceView!!.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Looks up the map by mapId and fills the price views. With a discount, the list price is
     * shown struck through and the current price becomes the main price. For example, a current
     * price of 1990 against a list price of 2990 sets payAmount to 1990. The order at the end
     * matters: rewards, then channels, then contacts.
     */
    private fun bindMap() {
        if (!this@YQPayDialog::activity.isInitialized) { return }
        map = AppConfig.getInstance().getMapById(mapId)
        val name = map.getName()
        if (!TextUtils.isEmpty(name)) {
            mapNameView.text = name
        }
        payAmount = if (map.getDiscountInfo() != null && map.getDiscountInfo().getCurrentPrice() != 0) {
            map.getDiscountInfo().getCurrentPrice()
        } else {
            map.getPrice()
        }
        val strPrice: String
        val info = map.getDiscountInfo()
        if (info != null && info.getCurrentPrice() != 0) {
            discountPrice.setVisibility(View.VISIBLE)
            val priceStr = getString(R.string.rmb_price, map.getRMB1Price(map.getPrice()).toString())
            discountPrice.setText(priceStr)
            discountPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG)
            strPrice = map.getRMB1Price(info.getCurrentPrice())
        } else {
            strPrice = map.getRMB1Price(map.getPrice())
        }
        val price = String.format("¥%s", strPrice)
        // The span passed runs from index 1 to the end of the string, which leaves the leading ¥
        // out of the styled tail.
        priceView.setText(StringUtils.getInstance().sizeAndBoldTail(context, price, 1, price.length, 1.76f))
        // Vouchers come from AppConfig, not from the map, and refreshVoucherState immediately
        // preselects the first one.
        vouchers = AppConfig.getInstance().getVouchers()
        hasVouchers = vouchers != null && vouchers!!.size > 0
        refreshVoucherState()
        var describeStr: String
        val exam = map.getExam()
        // For the civil_servant exam, type 2 gets the interview analysis text and other types the
        // note reply text. For other exams, type 2 also gets interview analysis and the rest get
        // note speak.
        if (exam.equals(activity.getString(R.string.civil_servant))) {
            if (map.getType() == 2) {
                describeStr = activity.getString(R.string.unlock_interview_analysis)
            } else {
                describeStr = activity.getString(R.string.unlock_note_reply)
            }
        } else if (map.getType() == 2) {
            describeStr = activity.getString(R.string.unlock_interview_analysis)
        } else {
            describeStr = activity.getString(R.string.unlock_note_speak)
        }
        describeView.setText(describeStr)
        bindRewards()
        setupChannels()
        loadContacts()
    }

    /**
     * With both channels enabled, the selection made by the select method stands. With only one
     * enabled, that one's channel is chosen, the other row's selector is hidden and its repair
     * text is shown. Which row is which depends on the recommended order.
     */
    private fun updateChannelSelection() {
        val array = channels ?: return
        wechatEnabled = AppMetaConfig.getInstance().isWxPayEnabled
        alipayEnabled = AppMetaConfig.getInstance().isAlipayEnabled
        val recommendedChannel = AppMetaConfig.getInstance().payRecommendChannel
        if (wechatEnabled && alipayEnabled) {
            return
        }
        if (wechatEnabled) {
            payChannel = array[0]
            // A recommended value of 2 means the alt order is showing, so WeChat sits in the
            // second row. For example, with only WeChat enabled and a value of 2, row 2 is
            // selected and row 1 is hidden.
            if (recommendedChannel == 2) {
                channelSelectors[0].isSelected = false
                channelSelectors[1].isSelected = true
                channelSelectors[0].visibility = View.GONE
                channelRepairTexts[0]!!.visibility = View.VISIBLE
            } else {
                channelSelectors[1].isSelected = false
                channelSelectors[0].isSelected = true
                channelSelectors[1].visibility = View.GONE
                channelRepairTexts[1]!!.visibility = View.VISIBLE
            }
        } else if (alipayEnabled) {
            payChannel = array[1]
            if (recommendedChannel == 2) {
                channelSelectors[0].isSelected = true
                channelSelectors[1].isSelected = false
                channelSelectors[1].visibility = View.GONE
                channelRepairTexts[1]!!.visibility = View.VISIBLE
            } else {
                channelSelectors[1].isSelected = true
                channelSelectors[0].isSelected = false
                channelSelectors[0].visibility = View.GONE
                channelRepairTexts[0]!!.visibility = View.VISIBLE
            }
        } else {
            // With neither channel enabled, both rows show their repair text and payChannel keeps
            // its previous value. The buy handler checks for this case.
            for (i in channelSelectors.indices) {
                val imageView1 = channelSelectors[i]
                imageView1.isSelected = false
                channelSelectors[i].visibility = View.GONE
                channelRepairTexts[i]!!.visibility = View.VISIBLE
            }
        }
    }

    /**
     * channels must be loaded before either select method runs. updateChannelSelection comes last
     * so its hiding and selection override theirs.
     */
    private fun setupChannels() {
        channels = activity.resources.getStringArray(R.array.pay_channel_option)
        if (AppMetaConfig.getInstance().payRecommendChannel == 2 || useSingleChannel) {
            selectAlipayChannel()
        } else {
            selectWechatChannel()
        }
        updateChannelSelection()
    }

    /**
     * Returns when rewards are not to be shown or the list is empty, leaving the reward row in its
     * layout default.
     */
    private fun bindRewards() {
        if (!map.isShowReward() || map.getRewards().size == 0) {
            return
        }
        rewards = map.getRewards()
        rewardLayout.setVisibility(View.VISIBLE)
        voucherText.setVisibility(View.VISIBLE)
        rewardCountText.text = getString(R.string.reward_count, map.getRewards().size)
    }

    /**
     * Returns before any lookup when there is no activity, the activity is finishing, or the
     * fragment is not added. All clickable views and both selectors route to onClick.
     */
    private fun bindViews(view: View) {
        if (!this@YQPayDialog::activity.isInitialized) { return }
        if (activity.isFinishing() || !isAdded) { return }
        mapNameView = view.findViewById(R.id.tv_map_name)
        closeView = view.findViewById(R.id.iv_close)
        priceView = view.findViewById(R.id.price)
        discountPrice = view.findViewById(R.id.discount_price)
        couponAfterPrice = view.findViewById(R.id.tv_coupon_after)
        courseVoucherLayout = view.findViewById(R.id.layout_course_voucher)
        voucherUseCount = view.findViewById(R.id.voucher_use_count)
        describeView = view.findViewById(R.id.tv_describe)
        rewardLayout = view.findViewById(R.id.layout_rewards)
        voucherText = view.findViewById(R.id.voucher)
        rewardCountText = view.findViewById(R.id.reward_count)
        customerServiceView = view.findViewById(R.id.customer_service)
        courseVoucherLayout.setOnClickListener(this)
        closeView.setOnClickListener(this)
        rewardLayout.setOnClickListener(this)
        customerServiceView.setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.all_buy_layout).setOnClickListener(this)
        channelTexts.add(view.findViewById<View>(R.id.tv_pay_channel_1) as TextView)
        channelTexts.add(view.findViewById<View>(R.id.tv_pay_channel_2) as TextView)
        channelSelectors.add(view.findViewById<View>(R.id.ic_pay_select_1) as ImageView)
        channelSelectors[0].setOnClickListener(this)
        channelSelectors.add(view.findViewById<View>(R.id.ic_pay_select_2) as ImageView)
        channelSelectors[1].setOnClickListener(this)
        channelIcons[0] = view.findViewById<View>(R.id.ic_pay_channel_1) as ImageView
        channelIcons[1] = view.findViewById<View>(R.id.ic_pay_channel_2) as ImageView
        channelRepairTexts[0] = view.findViewById(R.id.tv_pay_channel_repair_1)
        channelRepairTexts[1] = view.findViewById(R.id.tv_pay_channel_repair_2)
    }

    /**
     * Every success path ends here, releasing the pay listener after the dialog is dismissed.
     */
    fun dismissAndNotify() {
        dismissAllowingStateLoss()
        if (isCallBackSet) {
            callBack.releasePayListener()
        }
    }

    /**
     * Shows the rl_voucher row with the deduction text while a voucher is selected, and hides it
     * otherwise. The pay price is clamped at 0, so a payAmount of 1990 with a deduction of 3000
     * gives 0.
     */
    fun refreshVoucherDisplay() {
        var voucherDeductValue = 0
        val voucher = selectedVoucher
        if (voucher != null) {
            rootView.findViewById<View>(R.id.rl_voucher).visibility = View.VISIBLE
            rootView.findViewById<View>(R.id.rl_voucher).setOnClickListener(this)
            voucherDeductValue = voucher.deductValue
            voucherUseCount.text = getString(R.string.voucher_deduct_price, voucherDeductValue.toString())
        } else {
            rootView.findViewById<View>(R.id.rl_voucher).visibility = View.GONE
        }
        val currentPrice = payAmount
        val payPrice = max(currentPrice - voucherDeductValue, 0)
        val price = String.format("¥%s", payPrice)
    }

    /**
     * Subtracts the deduction from the discount's current price, or from the list price when there
     * is no discount, and clamps at 0. The hint string matches which base was used. For example,
     * 1990 minus 500 shows 1490 with the discounted hint.
     */
    fun applyVoucherDeduct(deduct: Int) {
        val price: Int
        val hintStringResId: Int
        if (map!!.discountInfo != null && map!!.discountInfo.currentPrice != 0) {
            price = map!!.discountInfo.currentPrice - deduct
            hintStringResId = R.string.coupon_after_a_discounted_price
        } else {
            price = map!!.price - deduct
            hintStringResId = R.string.coupon_after_price
        }
        val couponPrice = max(price, 0)
        couponAfterPrice!!.setVisibility(View.VISIBLE)
        couponAfterPrice!!.text = getString(hintStringResId, map!!.getRMB1Price(couponPrice).toString())
        courseVoucherLayout!!.setVisibility(View.VISIBLE)
        voucherUseCount!!.text = getString(R.string.voucher_deduct_price, map!!.getRMB1Price(deduct).toString())
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = context as YQBaseActivity
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Closing here does not release the pay listener, unlike dismissAndNotify.
            R.id.iv_close -> dismissAllowingStateLoss()
            R.id.layout_course_voucher -> showVoucherDialog(vouchers)
            R.id.layout_rewards -> showRewards()
            R.id.customer_service -> {
                // When the activity reports privacy as agreed, it intercepts with code 998 and the
                // consult dialog is not opened.
                if (activity.isPrivacyAgreed) {
                    activity.interceptBasicWithActivity(activity, 998)
                    return
                }
                logCustomerServiceClick()
                showConsultDialog()
            }
            // With a recommended value of 2, the rows show the alt order, so the first row maps to
            // channels[1] and the second to channels[0]. In test mode, the chosen channel is shown
            // as a message.
            R.id.ic_pay_select_1 -> {
                val recommendedChannel = AppMetaConfig.getInstance().payRecommendChannel
                channelSelectors[0].setSelected(true)
                channelSelectors[1].setSelected(false)
                if (recommendedChannel == 2) {
                    payChannel = channels!![1]
                } else {
                    payChannel = channels!![0]
                }
                if (AppState.getInstance().isTestMode()) {
                    activity!!.showMessage(payChannel)
                }
            }
            R.id.ic_pay_select_2 -> {
                val recommendedChannel = AppMetaConfig.getInstance().payRecommendChannel
                channelSelectors[0].setSelected(false)
                channelSelectors[1].setSelected(true)
                if (recommendedChannel == 2) {
                    payChannel = channels!![0]
                } else {
                    payChannel = channels!![1]
                }
                if (AppState.getInstance().isTestMode()) {
                    activity!!.showMessage(payChannel)
                }
            }
            // The checks run in order: a missing phone number is intercepted first, then both
            // channels disabled closes the dialog, and only map status 1 or 2 with a working
            // network requests an order. Any other status does nothing.
            R.id.all_buy_layout -> {
                if (UserSession.getInstance().hasNoPhone()) {
                    activity.interceptBasicFunction(activity, 1003)
                    return
                }
                if (!wechatEnabled && !alipayEnabled) {
                    activity.showToast(R.string.channal_unline)
                    dismiss()
                    return
                }
                when (map.getMapCurrentStatus()) {
                    1, 2 -> {
                        if (!NetworkUtils.isNetworkAvailable()) {
                            activity.showNoNetworkToast()
                            return
                        }
                        requestMapOrder()
                    }
                }
            }
        }
    }

    /**
     * The arguments are read before bindViews and bindMap because bindMap needs mapId. A missing
     * forward tag keeps forwardTag at "".
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_pay, container)
        rootView = view
        val arguments = arguments
        if (arguments != null) {
            if (arguments!!.getString("INTENT_FORWARD_TAG") != null) {
                forwardTag = arguments!!.getString("INTENT_FORWARD_TAG") ?: ""
            }
            sourceInfo = arguments!!.getParcelable("INTENT_SOURCEINFO")
            mapId = arguments!!.getInt("MISSION_ID", 0)
        }
        bindViews(rootView)
        bindMap()
        return rootView
    }

    /**
     * The window exists by onStart, so it is placed here at the bottom, at full width, with a
     * transparent background so only the inflated layout's own drawing shows.
     */
    override fun onStart() {
        super.onStart()
        val win = dialog!!.window
        if (win != null) {
            val params = win.attributes
            params.gravity = Gravity.BOTTOM
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            win.setBackgroundDrawable(ColorDrawable(0x00000000))
            win.attributes = params
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The same no-frame style constant that init passes to setStyle.
     */
    companion object {
        const val DIALOG_STYLE = DialogFragment.STYLE_NO_FRAME
    }
}
