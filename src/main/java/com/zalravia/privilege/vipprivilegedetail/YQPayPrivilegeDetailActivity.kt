/*
 * Shows the user's VIP renewal screen, with one tab for auto-renew contracts and one for VIP
 * purchases. onCreate creates the binding, reads the starting tab from the FROM_TYPE extra, draws
 * the header and starts two repository requests whose callbacks fill the two lists. fromType holds
 * the selected tab: onClick changes it and updateTabState redraws from it. Cancelling a contract
 * goes from a row's cancel button through YQCancelPayDialog to cancelAutoRenew. On success, that
 * updates the cached VIP list, removes the row and redraws the header.
 */
package com.zalravia.privilege.vipprivilegedetail

import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.zalravia.R
import com.zalravia.base.YQBaseActivity
import com.zalravia.base.model.UserSession
import com.zalravia.base.utils.AppConfig
import com.zalravia.base.utils.ImageUtils
import com.zalravia.base.utils.ToastUtils2
import com.zalravia.base.utils.UserPreferences
import com.zalravia.databinding.ActivityPayPrivilegeVipDetailBinding
import com.zalravia.extensible.request.ApiException
import com.zalravia.logicprocessor.model.Injection
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback
import com.zalravia.logicprocessor.model.order.YQVipSignDetailModel
import com.zalravia.logicprocessor.model.privilege.YQUserPrivilege
import com.zalravia.logicprocessor.model.user.YQVIPBuyListModel
import com.zalravia.logicprocessor.model.user.YQVIPStatusModel
import okhttp3.ResponseBody
import org.json.JSONObject

@Route(path = "/privilege/pay_vip_detail")
class YQPayPrivilegeDetailActivity :YQBaseActivity(), View.OnClickListener {

    /**
     * Values for the FROM_TYPE extra and fromType. Only FROM_AUTO_RENEW is tested directly, so any
     * other value opens the order tab.
     */
    companion object {
        // 从订单列表跳转过来
        const val FROM_ORDER_LIST: Int = 1
        // 从自动续费列表跳转过来
        const val FROM_AUTO_RENEW: Int  = 2
    }
    /**
     * Set in onCreate. Each bind method returns early while it is null.
     */
    private var dataBinding: ActivityPayPrivilegeVipDetailBinding? = null
    private var fromType: Int = 1

    /**
     * The tab click listeners are registered here, so the tabs respond only after the first call,
     * which bindUserInfo makes. The selected tab gets a white background, bold text and its own
     * header image. The container's rounded corner moves to the side away from it, and only the
     * matching list and tip stay visible.
     */
    private fun updateTabState() {
        if (dataBinding == null) {
            return
        }
        dataBinding!!.rlAutomaticRenew.setOnClickListener(this)
        dataBinding!!.rlVipOrderList.setOnClickListener(this)
        if (fromType == FROM_AUTO_RENEW) {
            dataBinding!!.rlAutomaticRenew.setBackgroundResource(R.drawable.shape_left_top_radius_10dp_color_ffffff)
            dataBinding!!.tvAutomaticRenew.setTextColor(ContextCompat.getColor(this@YQPayPrivilegeDetailActivity, R.color.color_75440e))
            dataBinding!!.tvAutomaticRenew.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            dataBinding!!.ivTabBg.setImageResource(R.drawable.bj_vip_renew)

            dataBinding!!.rlVipOrderList.setBackgroundResource(R.drawable.shape_right_top_radius_10dp_color_fff5e6)
            dataBinding!!.tvVipOrderList.setTextColor(ContextCompat.getColor(this@YQPayPrivilegeDetailActivity, R.color.color_754e1a))
            dataBinding!!.tvVipOrderList.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            dataBinding!!.listContainer.setBackgroundResource(R.drawable.shape_right_top_radius_10dp_color_ffffff)

            dataBinding!!.rvAutoRenew.visibility = View.VISIBLE
            dataBinding!!.rvOrderList.visibility = View.GONE
            dataBinding!!.autoRenewTip.visibility = View.VISIBLE
            dataBinding!!.orderListTip.visibility = View.GONE
        } else {
            dataBinding!!.rlAutomaticRenew.setBackgroundResource(R.drawable.shape_left_top_radius_10dp_color_fff5e6)
            dataBinding!!.tvAutomaticRenew.setTextColor(ContextCompat.getColor(this@YQPayPrivilegeDetailActivity, R.color.color_754e1a))
            dataBinding!!.tvAutomaticRenew.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            dataBinding!!.ivTabBg.setImageResource(R.drawable.bj_vip_record)

            dataBinding!!.rlVipOrderList.setBackgroundResource(R.drawable.shape_right_top_radius_10dp_color_ffffff)
            dataBinding!!.tvVipOrderList.setTextColor(ContextCompat.getColor(this@YQPayPrivilegeDetailActivity, R.color.color_75440e))
            dataBinding!!.tvVipOrderList.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            dataBinding!!.listContainer.setBackgroundResource(R.drawable.shape_left_top_radius_10dp_color_ffffff)

            dataBinding!!.rvAutoRenew.visibility = View.GONE
            dataBinding!!.rvOrderList.visibility = View.VISIBLE
            dataBinding!!.autoRenewTip.visibility = View.GONE
            dataBinding!!.orderListTip.visibility = View.VISIBLE
        }
    }

    /**
     * Reads only cached singletons, so cancelAutoRenew can call it again to refresh the name, the
     * VIP status and the tabs.
     */
    private fun bindUserInfo() {
        if (dataBinding == null) {
            return
        }
        setTitleRes(R.string.renew_record)
        val userName: String = UserSession.getInstance().name
        var userNameMask: String = userName
        // A 12-character name shows only its first 9 characters.
        if (userName.length > 9) {
            userNameMask = userName.substring(0, 9)
        }

        // A name of exactly 11 characters that contains "****" is shown whole, which overrides the
        // cut above.
        if (UserSession.getInstance().name.contains("****") && UserSession.getInstance().name.length == 11) {
            userNameMask = UserSession.getInstance().name
        }

        dataBinding!!.ivBack.setOnClickListener(this)
        loadUserAvatar(dataBinding!!.tvUserHeader)

        dataBinding!!.tvUserName.text = userNameMask
        dataBinding!!.tvVipStatus.setText(
            getString(
                if (YQUserPrivilege.getInstance().getModel().isVipValid())
                    R.string.take_effect_vip
                else R.string.lose_efficacy_vip
            )
        )
        updateTabState()
    }

    /**
     * Each call builds a new adapter. Only a tap on tv_cancel_pay opens the dialog, and the
     * dialog's listener passes the row position captured at tap time to cancelAutoRenew.
     */
    private fun bindAutoRenewList(vipSignDetailModel: YQVipSignDetailModel) {
        val autoRenewAdapter = YQVipAutoRenewListAdapter()
        if (dataBinding == null) {
            return
        }
        dataBinding!!.rvAutoRenew.layoutManager = LinearLayoutManager(this@YQPayPrivilegeDetailActivity)
        dataBinding!!.rvAutoRenew.adapter = autoRenewAdapter
        autoRenewAdapter.setNewData(vipSignDetailModel.getSign())

        val emptyView: View = LayoutInflater.from(this@YQPayPrivilegeDetailActivity).inflate(
            R.layout.item_empty_auto_renew, dataBinding!!.rvAutoRenew, false
        )
        val tvEmptyTxt: TextView = emptyView.findViewById(R.id.tv_empty_txt)
        tvEmptyTxt.setText(R.string.is_no_renewal_program_yet)
        autoRenewAdapter.setEmptyView(emptyView)
        autoRenewAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item: YQVipSignDetailModel.SignBean = adapter.getItem(position) as YQVipSignDetailModel.SignBean
            if (view.id == R.id.tv_cancel_pay) {
                val cancelPayDialog = YQCancelPayDialog.newInstance()
                cancelPayDialog.setCancelType(item.id)
                    .setVipName(item.vipName)
                    .setListener {
                        cancelAutoRenew(item, autoRenewAdapter, position, cancelPayDialog)
                    }
                    .setCanceledOnTouchOutside2(false)
                    .setDimAmount(0.6f)
                    .show(supportFragmentManager)
            }
        }
    }

    /**
     * Only a JSON body whose is_success flag is true counts as success. In that case every cached
     * VIP with the contract's VIP name gets isSign 0, the row is removed and the header is
     * redrawn. A null body, a false flag or a parse error leaves the list unchanged.
     */
    private fun cancelAutoRenew(
        signBean: YQVipSignDetailModel.SignBean, autoRenewAdapter: YQVipAutoRenewListAdapter,
        position: Int, cancelPayDialog: YQCancelPayDialog
    ) {
        showLoading()
        val userRepository = Injection.provideUserRepository()
        userRepository.userUnSign(signBean.id, object : YQICourseCallback<ResponseBody?> {
            override fun onSuccess(responseBody: ResponseBody?) {
                if (responseBody != null) {
                    try {
                        val response = responseBody.string()
                        val jsonObject = JSONObject(response)
                        if ((jsonObject.has("is_success") && jsonObject.optBoolean("is_success"))) {
                            // 取消续费
                            val vipList: List<YQVIPStatusModel.VIPBean> =
                                YQUserPrivilege.getInstance().getModel().getVipList()
                            for (bean in vipList) {
                                if (bean.getVipName() == signBean.vipName) {
                                    bean.isSign = 0
                                }
                            }
                            autoRenewAdapter.remove(position)
                            // 刷新用户属性
                            bindUserInfo()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // These steps run after the try block, so a parse error still hides the loading
                // state and closes the dialog, as the failure path also does after its toast.
                hideLoading()
                cancelPayDialog.dismiss()
            }

            override fun onFailure(error: ApiException) {
                ToastUtils2.showToast(error.message)
                hideLoading()
                cancelPayDialog.dismiss()
            }
        })
    }

    /**
     * Draws the user's photo with a 1dp border, white by day and grey at night, over a default
     * drawable stored under PREFERENCE_DEFAULT_PHOTO.
     */
    private fun loadUserAvatar(userIcon: ImageView) {
        val avatar = UserSession.getInstance().photoUrl
        val typeValue = TypedValue()
        theme.resolveAttribute(R.attr.color_ffffff_a0a0a0, typeValue, true)

        var userDefaultPhoto = UserPreferences.getInstance().getInt2("PREFERENCE_DEFAULT_PHOTO", 0)
        // A stored 0 means no default has been chosen yet. The chosen id is saved so later calls
        // reuse it: index 0 and 1 select the first two drawables, and any other value selects the
        // third.
        if (userDefaultPhoto == 0) {
            val index: Int = AppConfig.getInstance().randomInt(2)
            userDefaultPhoto = when (index) {
                0 -> {
                    R.drawable.bg_default_avatar1
                }

                1 -> {
                    R.drawable.bg_default_avatar2
                }

                else -> {
                    R.drawable.bg_default_avatar3
                }
            }
            UserPreferences.getInstance().putInt("PREFERENCE_DEFAULT_PHOTO", userDefaultPhoto)
        }
        ImageUtils.loadRoundedImage(
            userIcon, userDefaultPhoto, avatar,
            AppConfig.getInstance().dpToPxApply(1f).toFloat(),
            ContextCompat.getColor(this, if (isNightMode) R.color.color_a0a0a0 else R.color.color_ffffff)
        )
        // Both branches set the alpha so that the avatar is dimmed only in night mode.
        if (isNightMode) {
            userIcon.imageAlpha = 165
        } else {
            userIcon.imageAlpha = 255
        }
    }

    private fun bindOrderBuyList(vipBuyListModel: YQVIPBuyListModel) {
        if (dataBinding == null) {
            return
        }
        dataBinding!!.rvOrderList.layoutManager = LinearLayoutManager(this@YQPayPrivilegeDetailActivity)
        val yqOrderBuyListAdapter = YQOrderBuyListAdapter()
        dataBinding!!.rvOrderList.adapter = yqOrderBuyListAdapter
        yqOrderBuyListAdapter.setNewData(vipBuyListModel.getList())

        val emptyView: View = LayoutInflater.from(this@YQPayPrivilegeDetailActivity).inflate(
            R.layout.item_empty_auto_renew, dataBinding!!.rvOrderList, false
        )
        val tvEmptyTxt: TextView = emptyView.findViewById(R.id.tv_empty_txt)
        tvEmptyTxt.setText(R.string.empty_open_record)
        yqOrderBuyListAdapter.setEmptyView(emptyView)
    }

    /**
     * The loading state is hidden on both outcomes. A null result leaves the order list without an
     * adapter.
     */
    private fun loadVipBuyList() {
        showLoading()
        val userRepository = Injection.provideUserRepository()
        userRepository.vipBugList(object : YQICourseCallback<YQVIPBuyListModel?> {
            public override fun onSuccess(t: YQVIPBuyListModel?) {
                if (t != null) {
                    bindOrderBuyList(t)
                }
                hideLoading()
            }

            override fun onFailure(error: ApiException) {
                hideLoading()
            }
        })
    }

    /**
     * Unlike loadVipBuyList, this shows no loading state, and a failure or a null result leaves
     * the auto-renew list unbound.
     */
    private fun loadVipSignDetail() {
        val userRepository = Injection.provideUserRepository()
        userRepository.vipSignDetail(object : YQICourseCallback<YQVipSignDetailModel?> {
            public override fun onSuccess(t: YQVipSignDetailModel?) {
                if (t != null) {
                    bindAutoRenewList(t)
                }
            }

            override fun onFailure(error: ApiException) {
            }
        })
    }

    /**
     * The tab handlers only switch fromType and redraw. Neither reloads data, because both lists
     * are bound once from the requests in onCreate.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                finish()
            }

            R.id.rl_automatic_renew -> {
                fromType = FROM_AUTO_RENEW
                updateTabState()
            }

            R.id.rl_vip_order_list -> {
                fromType = FROM_ORDER_LIST
                updateTabState()
            }
        }
    }

    /**
     * The binding must exist before bindUserInfo runs. The starting tab defaults to the order list
     * when the extra is absent. The two requests start together and each fills its own list, so
     * the order in which they return does not matter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        trackPageEvent("page_id", 10700)
        dataBinding = DataBindingUtil.setContentView<ViewDataBinding>(
            this@YQPayPrivilegeDetailActivity, R.layout.activity_pay_privilege_vip_detail
        ) as ActivityPayPrivilegeVipDetailBinding
        fromType = intent.getIntExtra("FROM_TYPE", FROM_ORDER_LIST)

        bindUserInfo()
        loadVipSignDetail()
        loadVipBuyList()
        hideKeyboardForView(findViewById(com.alsavik.questionbank.R.id.tool_bar))
    }
}
