/*
 * Shows one VIP membership's detail page inside YQVipPrivilegeDetailActivity and lets the user buy
 * or claim it. onCreate reads the VIP id, name, exam types and page position from the arguments.
 * onCreateView inflates the binding and a shared privilege-list view, and refreshVipView then
 * chooses one of three states from vipBean (none, expired, active) to lay out the header, goods
 * strip and privilege grid. Content sections come from loadVipPrivilegeProduct and goods from
 * loadVipGoods. A purchase runs purchaseGoods, then userAddVip, then chargeOrder, and Pingpp
 * results come back through onActivityResult. After a purchase, a reload or a pull-to-refresh,
 * loadVipStatus(true) refetches the status through the activity and redraws the page.
 */
package com.zalravia.privilege

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.hyphenate.helpdesk.easeui.util.ListenerManagerEase
import com.pingplusplus.android.Pingpp
import com.zalravia.R
import com.zalravia.base.analytics.ActiveLogHelper
import com.zalravia.base.analytics2.EventPublisher
import com.zalravia.base.fragment.YQBaseFragment
import com.zalravia.base.fragment.YQPayChannelDialog
import com.zalravia.base.model.AppMetaConfig
import com.zalravia.base.model.UserSession
import com.zalravia.base.UrlConfig
import com.zalravia.base.utils.AppConfig
import com.zalravia.base.utils.NetworkUtils
import com.zalravia.base.utils.ScreenUtils2
import com.zalravia.base.utils.TimeUtils
import com.zalravia.base.utils.ToastUtils2
import com.zalravia.base.utils.UrlBuilder
import com.zalravia.base.utils.UserPreferences
import com.zalravia.base.utils.ImageUtils
import com.zalravia.base.utils.PermissionDialogHelper
import com.zalravia.databinding.FragmentVipPrivilegeDetailBinding
import com.zalravia.extensible.request.ApiException
import com.zalravia.logicprocessor.model.Injection
import com.zalravia.logicprocessor.model.common.YQSourceInfo
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback
import com.zalravia.logicprocessor.model.mission.YQMapListBean
import com.zalravia.logicprocessor.model.order.YQOrder
import com.zalravia.logicprocessor.model.order.YQOrderGetModel
import com.zalravia.logicprocessor.model.order.YQVipPrivilegeProductModel
import com.zalravia.logicprocessor.model.pay.YQOrderPayListener
import com.zalravia.logicprocessor.model.pay.YQPingPlusResponseListener
import com.zalravia.logicprocessor.model.privilege.YQUserPrivilege
import com.zalravia.logicprocessor.model.privilege.YQVipEBook
import com.zalravia.logicprocessor.model.privilege.YQVipGoodsModel
import com.zalravia.logicprocessor.model.privilege.YQVipPrivilegeBean
import com.zalravia.logicprocessor.model.user.YQSpecialConfigsBeanList
import com.zalravia.logicprocessor.model.user.YQSpecialConfigsList
import com.zalravia.logicprocessor.model.user.YQUserRepository
import com.zalravia.logicprocessor.model.user.YQVIPStatusModel
import com.zalravia.privilege.vipprivilegedetail.VipStatusCallback
import com.zalravia.privilege.vipprivilegedetail.YQGoodsDialog
import com.zalravia.privilege.vipprivilegedetail.YQGoodsSuccessDialog
import com.zalravia.privilege.vipprivilegedetail.YQMapCourseListAdapter
import com.zalravia.privilege.vipprivilegedetail.YQPayGoodsAdapter
import com.zalravia.privilege.vipprivilegedetail.YQVipBookListAdapter
import com.zalravia.privilege.vipprivilegedetail.YQVipBuyInstructionsDialog
import com.zalravia.privilege.vipprivilegedetail.YQVipCourseListAdapter
import com.zalravia.privilege.vipprivilegedetail.YQVipPrivilegeListAdapter
import com.zalravia.privilege.vipprivilegedetail.YQVipTogetherListAdapter

import org.json.JSONException
import org.json.JSONObject

/**
 * Most methods return early unless dataBinding is initialized. A call made before onCreateView
 * therefore does nothing, instead of throwing UninitializedPropertyAccessException.
 */
class YQVipPrivilegeDetailFragment : YQBaseFragment(), View.OnClickListener {

    /**
     * Goods shown in the inline strip. Only showGoodsList assigns this list, so onBuyButtonClick
     * checks isInitialized before indexing it.
     */
    private lateinit var vipGoodsList: List<YQVipGoodsModel.VipGoods>
    /**
     * This VIP's exam-plus-test-type codes, taken from the ARG_EXAM_TEST_TYPE argument. The field
     * stays unset when that argument is null, which is why readers check isInitialized first.
     */
    private lateinit var examTestTypes: Array<String>

    private var isInitialized3 = false
    /**
     * The goods the user last chose to buy. It is null until purchaseGoods runs. After a success
     * it supplies the success dialog's type and length and the vip_good_id report field.
     */
    private var selectedGoods: YQVipGoodsModel.VipGoods? = null
    lateinit var dataBinding: FragmentVipPrivilegeDetailBinding
    /**
     * Built in onCreate from the host activity and sent with every userAddVip request.
     * purchaseGoods does nothing while this is unset.
     */
    private lateinit var sourceInfo: YQSourceInfo
    /**
     * Host activity, set in onAttach. It holds the tracking state that every page of the host
     * shares: selectedPosition, trackInited and the track params.
     */
    lateinit var mActivity: YQVipPrivilegeDetailActivity
    /**
     * Listener that chargeOrder receives from the repository. onActivityResult hands the Pingpp
     * payment result to it.
     */
    private var pingPlusCallback: YQPingPlusResponseListener? = null

    //会员名称是否包含考证笔面
    var isCertificationWritten = false
    /**
     * This VIP's status record, or null when the user has none. onCreateView seeds it from
     * YQUserPrivilege, and each loadVipStatus(true) callback replaces it.
     */
    private var vipBean: YQVIPStatusModel.VIPBean? = null
    /**
     * VIP id from the arguments; it is 0 when the argument is missing.
     */
    private var vipId = 0
    /**
     * Index into vipGoodsList of the goods currently highlighted in the strip.
     */
    private var selectedGoodsIndex = 0
    private var vipName: String = ""
    /**
     * Channel written into the payment JSON by payOrderWithChannel. It starts as "wx" and is
     * overwritten with the pay-channel dialog's choice before each channel payment.
     */
    private var payChannel: String = "wx"
    /**
     * This fragment's page index in the host. reportVipStatusOnce only reports when it equals
     * mActivity.selectedPosition.
     */
    private var position = 0

    //会员状态是否已上报
    private var hasReportedStatus: Boolean = false
    //会员状态
    private var vipStatus = 0
    //是否未激活会员
    private var isInactiveVip: Boolean = false
    //权益列表引用
    private var privilegeListView: View? = null

    /**
     * Opens the all-courses list for this VIP. Which "more" link reaches it depends on
     * isCertificationWritten, because showVipProduct swaps the two course sections for that VIP.
     */
    private fun navigateToAllCourses() {
        val intent =
            ARouter.getInstance().build("/privilege/vip_all_courses")
                .withBoolean("INTENT_FROM_VIP_DETAIL", true)
                .withInt("INTENT_VIP_ID", vipId)

        intent.navigation()
    }

    /**
     * Opens the mission type page with the class's fixed exam constants. It is wired to
     * tv_map_more, whose map section is only shown when isCertificationWritten is true.
     */
    private fun navigateToMissionType() {
        val intent =
            ARouter.getInstance().build("/mission/type")
                .withString("INTENT_FORWARD_TAG", "YQVipPrivilegeDetailActivity")
                .withString("ENTRY_TYPE", TEACHER_CERTIFICATION)
                .withString("INTENT_EXAM_TYPE_ARR", EXAM_WRITTEN)
                .withBoolean("INTENT_SHOW_RECITE", true)
                .withInt("MISSION_TYPE_FROM_TYPE", 1)

        intent.navigation()
    }

    /**
     * Hides both new-count badges before opening the VIP course list, so the counts go away once
     * the list has been visited. The preference baselines used by showVipProduct are not changed
     * here.
     */
    private fun navigateToCourseListVip() {
        if (!this::dataBinding.isInitialized) {
            return
        }
        dataBinding.tvVideoNewCount.visibility = View.GONE
        dataBinding.tvCourseNewCount.visibility = View.GONE

        val intent = ARouter.getInstance().build("/course_list/vip_list")
            .withBoolean("INTENT_FROM_VIP_DETAIL", true)
            .withInt("INTENT_VIP_ID", vipId)

        intent.navigation()
    }

    /**
     * Same pattern for e-books: the textView6 badge is hidden, then the e-book list for vipId
     * opens.
     */
    private fun navigateToEBookList() {
        if (!this::dataBinding.isInitialized) {
            return
        }

        dataBinding.textView6.visibility = View.GONE

        val intent = ARouter.getInstance().build("/privilege/e_book_list")
            .withBoolean("INTENT_FROM_VIP_DETAIL", true)
            .withInt("INTENT_VIP_ID", vipId)

        intent.navigation()
    }

    /**
     * When isFeatureEnabled is true, "?mode=1" is appended to the URL. loadAvatar uses the same
     * flag to pick its colors.
     */
    private fun openNormalQuestionWeb() {
        var url = UrlConfig.getPrivilegeQaUrl()
        if (isFeatureEnabled()) {
            url += "?mode=1"
        }
        openWebView(url, getString(R.string.normal_question))
    }

    /**
     * Fallback route for fetchFeedbackEntry when no special config matches the feedback title.
     */
    private fun navigateToHelpCenter() {
        val intent = ARouter.getInstance().build("/mine/help_center")
            .withString(
                "INTENT_FORWARD_TAG",
                "YQVipPrivilegeDetailActivity"
            )

        intent.navigation()
    }

    /**
     * The question-bank, long-term and recite routes share the same extras and differ only in
     * path. Each is used for map items whose isAdd is 1.
     */
    private fun navigateToLongTermCourse(mapListBean: YQMapListBean) {
        val intent = ARouter.getInstance().build("/long/term")
            .withString(
                "INTENT_FORWARD_TAG",
                "INTENT_FORWARD_MISSION_TYPE_HOME"
            )
            .withInt("MISSION_ID", mapListBean.id)
            .withString("INTENT_EXAM_ARR", TEACHER_CERTIFICATION)
            .withString("INTENT_EXAM_TYPE_ARR", EXAM_WRITTEN)
            .withBoolean("INTENT_FROM_PAY_MAP", false)

        intent.navigation()
    }

    /**
     * Used for map items with isAdd other than 1. It passes the fragment's activity as the
     * navigation context and, unlike the three sibling routes, sets no INTENT_FROM_PAY_MAP extra.
     */
    private fun navigateToDetailMode(bean: YQMapListBean) {
        val intent = ARouter.getInstance().build("/detail/mode")
            .withString(
                "INTENT_FORWARD_TAG",
                "INTENT_FORWARD_MISSION_TYPE_HOME"
            )
            .withInt("MISSION_ID", bean.id)
            .withString("INTENT_EXAM_ARR", TEACHER_CERTIFICATION)
            .withString("INTENT_EXAM_TYPE_ARR", EXAM_WRITTEN)

        intent.navigation(getActivity())
    }

    /**
     * Bottom buy button. A purchase only proceeds while the agreement toggle imageIcon4 is
     * selected; otherwise the agreement row shakes as a hint.
     */
    private fun onBuyButtonClick() {
        if (!this::dataBinding.isInitialized) {
            return
        }
        val dataBinding1 = dataBinding

        if (dataBinding1.imageIcon4.isSelected) {
            // The isLoggedIn branch goes to requestLogin and stops. The same flag selects the
            // first layout branch in refreshVipView.
            if (isLoggedIn) {
                requestLogin()
                return
            }
            // vipGoodsList exists only after loadVipGoods(false) has succeeded. A tap before the
            // goods arrive, or when the list is empty, does nothing.
            if (!this::vipGoodsList.isInitialized) {
                return
            }

            if (vipGoodsList.isEmpty()) {
                return
            }
            // selectedGoodsIndex is set to 0 whenever showGoodsList preselects the first goods,
            // and otherwise changes only when a goods item is chosen in that list.
            purchaseGoods(vipGoodsList[selectedGoodsIndex])
        } else {
            //未勾选协议时左右抖动提示
            val animation = TranslateAnimation(-10f, 10f, 0f, 0f)
            //设置移动播放动画时间
            animation.duration = 70
            // The shake moves 10 px each way. Each pass takes 70 ms, and repeatCount 5 gives six
            // passes, about 420 ms in all. REVERSE makes the passes alternate direction.
            animation.repeatCount = 5
            animation.repeatMode = Animation.REVERSE

            dataBinding1.relativeLayout1.startAnimation(animation)
        }
    }

    /**
     * Opens the membership management page; it is bound to tv_user_vip_status_manager.
     */
    private fun navigateToPayVipDetail() {
        val intent =
            ARouter.getInstance().build("/privilege/pay_vip_detail").withInt("FROM_TYPE", 2)

        intent.navigation()
    }

    /**
     * Checks the network first, then opens the privilege detail list without a TYPE extra. It uses
     * request code 10000, the code onActivityResult answers by scrolling back to the top.
     */
    private fun navigateToPrivilegeListDetail() {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils2.showResToast(R.string.no_network_message)
            return
        }

        val intent = ARouter.getInstance().build("/privilege/list_detail")
            .withBoolean("INTENT_CERTIFICATION_WRITTEN", isCertificationWritten)
            .withInt("FROM_TYPE", 1)
            .withParcelable("KEY_VIP_BEAN", getVipBeanOrDefault())

        intent.navigation(activity, 10000)
    }

    private fun navigateToQuestionBank(mapListBean: YQMapListBean) {
        val intent = ARouter.getInstance().build("/question/bank")
            .withString(
                "INTENT_FORWARD_TAG",
                "INTENT_FORWARD_MISSION_TYPE_HOME"
            )
            .withInt("MISSION_ID", mapListBean.id)
            .withString("INTENT_EXAM_ARR", TEACHER_CERTIFICATION)
            .withString("INTENT_EXAM_TYPE_ARR", EXAM_WRITTEN)
            .withBoolean("INTENT_FROM_PAY_MAP", false)

        intent.navigation()
    }

    private fun navigateToRecitePlan(mapListBean: YQMapListBean) {
        val intent = ARouter.getInstance().build("/recite/plan")
            .withString(
                "INTENT_FORWARD_TAG",
                "INTENT_FORWARD_MISSION_TYPE_HOME"
            )
            .withInt("MISSION_ID", mapListBean.id)
            .withString("INTENT_EXAM_ARR", TEACHER_CERTIFICATION)
            .withString("INTENT_EXAM_TYPE_ARR", EXAM_WRITTEN)
            .withBoolean("INTENT_FROM_PAY_MAP", false)

        intent.navigation()
    }

    /**
     * Public so the agreement spans in initBottomPolicyView can call it from their anonymous
     * subclasses. The forward tag is a fixed activity name rather than this page's own tag.
     */
    fun openWebView(url: String, title: String) {
        val intent = ARouter.getInstance().build("/base/web_view")
            .withString("INTENT_FORWARD_TAG", "YQMakeDiamondActivity")
            .withString("URL", url)
            .withString("INTENT_WEBVIEW_TITLE", title)

        intent.navigation()
    }

    /**
     * Reports a tap in the privilege grid as event 6202. The index is the mapped number computed
     * in setupPrivilegeList, not the grid position.
     */
    private fun reportPrivilegeClick(index: Int) {
        val params = getPageParams()

        params["selected_vip_status"] = vipStatus.toString()
        params["selected_vip_id"] = vipId.toString()
        params["privilege_index"] = index.toString()

        ActiveLogHelper.logWithParams(6202, params)
    }

    /**
     * Reports a finished purchase as event 6201. isFree is 1 from the free-claim path in
     * purchaseGoods and 2 from onPaySuccessListener in chargeOrder. vip_good_id is added only when
     * selectedGoods is set.
     */
    fun reportPayResult(isFree: Int) {
        val params = getPageParams()

        params["selected_vip_status"] = vipStatus.toString()
        params["selected_vip_id"] = vipId.toString()
        params["is_free"] = isFree.toString()

        if (selectedGoods != null) {
            params["vip_good_id"] = selectedGoods!!.id.toString()
        }

        ActiveLogHelper.logWithParams(6201, params)
    }

    //上传当前会员状态，每个界面只上传一次
    private fun reportVipStatusOnce() {
        // Both conditions tie the report to the visible page after tracking is set up. A page that
        // isn't selected, or a call before trackInited, sends nothing and leaves hasReportedStatus
        // false, so a later onResume can try again.
        if (position == mActivity.selectedPosition && mActivity.trackInited) {
            //如果当前界面已经上传过会员状态了，就不再重复上传
            if (!hasReportedStatus) {
                val params = mActivity.getTrackParams()
                params["selected_vip_status"] = vipStatus.toString()
                params["selected_vip_id"] = vipId.toString()
                ActiveLogHelper.logWithParams(6203, params)

                hasReportedStatus = true
            }
        }
    }

    //获取用户当前VIP对象
    private fun getVipBeanOrDefault(): YQVIPStatusModel.VIPBean {
        // When there is no status record, a placeholder bean is built from the arguments. That way
        // the list detail page still receives the VIP name, id and exam types.
        return if (vipBean == null) {
            val bean = YQVIPStatusModel.VIPBean()
            bean.vipName = vipName
            bean.vid = vipId
            bean.examTestType = examTestTypes
            bean
        } else {
            vipBean!!
        }
    }

    //加载用户头像
    private fun loadAvatar(imageView: ImageView) {
        // The photo URL comes from the session. If it can't be loaded, the stored default drawable
        // is shown instead.
        val photoUrl = UserSession.getInstance().photoUrl
        //获取当前主题颜色
        val typedValue = TypedValue()
        activity.theme.resolveAttribute(R.attr.color_ffffff_a0a0a0, typedValue, true)
        //未设置默认头像时随机选一张并保存
        var defaultPhoto =
            UserPreferences.getInstance().getInt2("PREFERENCE_DEFAULT_PHOTO", 0)
        // A stored value of 0 means no default avatar has been chosen yet. The chosen drawable id
        // is saved, so every later call and every page shows the same placeholder.
        if (defaultPhoto == 0) {
            defaultPhoto = when (AppConfig.getInstance().randomInt(2)) {
                0 -> R.drawable.bg_default_avatar1
                1 -> R.drawable.bg_default_avatar2
                else -> R.drawable.bg_default_avatar3
            }
            UserPreferences.getInstance()
                .putInt("PREFERENCE_DEFAULT_PHOTO", defaultPhoto)
        }
        // Draws the image rounded with a 2 dp border. The border color follows isFeatureEnabled,
        // as does the alpha set below.
        ImageUtils.loadRoundedImage(
            imageView, defaultPhoto,
            photoUrl, AppConfig.getInstance().dpToPxApply(2f).toFloat(), ContextCompat.getColor(
                activity, if (isFeatureEnabled()) {
                    R.color.color_a0a0a0
                } else {
                    R.color.color_ffffff
                }
            )
        )

        if (isFeatureEnabled()) {
            // An alpha of 165 out of 255 is about 65% opacity; 255 draws the avatar fully opaque.
            imageView.imageAlpha = 165
        } else {
            imageView.imageAlpha = 255
        }
    }

    /**
     * With isRefresh true, the activity is marked vipRequested and refetches the statuses. The
     * callback then takes this VIP's bean, which is null when vipModel is null or has no match,
     * and redraws. With false, the page redraws from the current vipBean. Both paths end in
     * refreshVipView.
     */
    private fun loadVipStatus(isRefresh: Boolean) {
        if (isRefresh) {
            (activity as YQVipPrivilegeDetailActivity).vipRequested = true
            (activity as YQVipPrivilegeDetailActivity).requestVipStatus(object : VipStatusCallback {
                override fun onVipStatusLoaded(vipModel: YQVIPStatusModel?) {
                    vipBean = vipModel?.getVipBeanByVipId(vipId)
                    refreshVipView()
                }
            })
        } else {
            refreshVipView()
        }
    }

    /**
     * Shows the purchase instructions as a bottom sheet with a 0.6 dim that can be closed by
     * tapping outside.
     */
    private fun showBuyInstructions() {
        YQVipBuyInstructionsDialog.newInstance()
            .setDimAmount(0.6f)
            .setCanceledOnTouchOutside2(true)
            .setGravityBottom(true)
            .showDirect(activity.supportFragmentManager)
    }

    /**
     * Sends the charge request and handles its four outcomes. The error, failure and success
     * callbacks each dismiss the loading indicator. onPingPayListener instead hands off to the
     * Pingpp SDK and waits for onActivityResult.
     */
    private fun chargeOrder(jsonObject: JSONObject) {
        val orderPayListener = object : YQOrderPayListener {
            override fun onNetworkError(error: ApiException) {
                dismissLoading()
                handleRequestError(error)
            }

            override fun onPayFailListener(message: String) {
                showToast(message)
                dismissLoading()
            }

            // On success, in this order: toast, success dialog built from selectedGoods, status
            // refetch, report with isFree 2, a live-lesson refresh broadcast, a buy-success event,
            // and RESULT_OK set on the host activity.
            override fun onPaySuccessListener() {
                showResToast(R.string.pay_success)
                showGoodsSuccessDialog()
                loadVipStatus(true)
                dismissLoading()
                this@YQVipPrivilegeDetailFragment.reportPayResult(2)

                ListenerManagerEase.getInstance().sendBroadCast("refreshLiveLessons", "PAY_SUCCESS")
                EventPublisher.getInstance().postBuySuccessRefresh()
                activity.setResult(Activity.RESULT_OK)
            }

            override fun onPingPayListener(
                charge: String,
                pingPlusResponseListener: YQPingPlusResponseListener
            ) {
                // The listener is stored before createPayment so that onActivityResult can reach
                // it. If createPayment throws, the host activity is finished.
                try {
                    pingPlusCallback = pingPlusResponseListener
                    Pingpp.createPayment(activity, charge)
                } catch (e: Exception) {
                    e.printStackTrace()
                    activity.finish()
                }
            }
        }

        Injection.provideBuyGoodsRespoitory().charge(jsonObject, orderPayListener, "order")
    }

    /**
     * Reached from tv_intent_pay through loadVipGoods(true). The bottom dialog lists sortGoods,
     * and choosing one calls purchaseGoods directly, without the agreement check that
     * onBuyButtonClick makes.
     */
    private fun showGoodsDialog(data: YQVipGoodsModel?) {
        if (data == null) {
            return
        }

        YQGoodsDialog.getInstance()
            .setGoodsList(data.sortGoods)
            .setVipName(vipName)
            .setOnGoodsSelectedListener { goods -> purchaseGoods(goods) }
            .setDimAmount(0.6f)
            .setGravityBottom(true)
            .showDirect(activity.supportFragmentManager)
    }

    /**
     * Used for orders priced at exactly 0. The payment object is left empty, so no channel is
     * sent.
     */
    private fun payOrder(order: YQOrder) {
        setLoadingVisible(false)

        val jsonObject = JSONObject()

        try {
            jsonObject.put("order_id", order.id)
            jsonObject.put("payment", JSONObject())
        } catch (ex: JSONException) {
            ex.printStackTrace()
        }

        chargeOrder(jsonObject)
    }

    /**
     * Used for priced orders. The payment object carries the chosen channel, for example
     * {"order_id": 42, "payment": {"channel": "wx"}}.
     */
    private fun payOrderWithChannel(order: YQOrder) {
        setLoadingVisible(false)

        val jsonObject = JSONObject()

        try {
            jsonObject.put("order_id", order.id)
            val object1 = JSONObject()
            object1.put("channel", payChannel)
            jsonObject.put("payment", object1)
        } catch (ex: JSONException) {
            ex.printStackTrace()
        }

        chargeOrder(jsonObject)
    }

    /**
     * Needs selectedGoods for the goods type, the length and the length unit, and does nothing
     * when it is null.
     */
    private fun showGoodsSuccessDialog() {
        if (selectedGoods == null) {
            return
        }
        YQGoodsSuccessDialog.newInstance()
            .setType(selectedGoods!!.type)
            .setDuration(selectedGoods!!.length)
            .setDurationUnit(selectedGoods!!.lengthType)
            .setVipName(vipName)
            .showDirect(activity.supportFragmentManager)
    }

    /**
     * Registers this fragment as the click listener for each clickable view. onClick dispatches on
     * view id, so any view added here also needs a matching id branch there. The bottom title is
     * filled with vipName.
     */
    private fun initView() {
        if (!this::dataBinding.isInitialized) {
            return
        }
        dataBinding.textView32.setOnClickListener(this)
        dataBinding.textView25.setOnClickListener(this)
        dataBinding.textView20.setOnClickListener(this)
        dataBinding.textView13.setOnClickListener(this)
        dataBinding.textView19.setOnClickListener(this)
        dataBinding.textView22.setOnClickListener(this)
        dataBinding.relativeLayout3.setOnClickListener(this)
        dataBinding.tvVideoMore.setOnClickListener(this)
        dataBinding.textView4.setOnClickListener(this)
        dataBinding.tvCourseMore.setOnClickListener(this)
        dataBinding.textView14.setOnClickListener(this)
        dataBinding.textView29.setOnClickListener(this)
        dataBinding.linearLayout4.setOnClickListener(this)
        dataBinding.linearLayout1.setOnClickListener(this)
        dataBinding.button.setOnClickListener(this)
        dataBinding.textView30.text = getString(R.string.vip_name_bottom_title, vipName)
    }

    /**
     * Loads special configs of kind 3 and looks for the one whose name equals the
     * vip_feed_back_title string. A match is cached in AppConfig and opens the feedback page. With
     * no match the help center opens, and a null or empty list does nothing.
     */
    private fun fetchFeedbackEntry() {
        hideProgressBar()
        YQUserRepository.getInstance()
            .getSpecialConfigsList(3, "", "", object :
                YQICourseCallback<YQSpecialConfigsList?> {
                override fun onSuccess(data: YQSpecialConfigsList?) {
                    dismissLoading()
                    if (data == null || data.specialConfigsBeanList.size == 0) {
                        return
                    }
                    for (specialConfigsBeanList in data.specialConfigsBeanList) {
                        if (specialConfigsBeanList.name != null && specialConfigsBeanList.name == getString(
                                R.string.vip_feed_back_title
                            )
                        ) {
                            AppConfig.getInstance().setSpecialConfigs(specialConfigsBeanList)
                            openFeedbackPage(specialConfigsBeanList)
                            return
                        }
                    }
                    navigateToHelpCenter()
                }

                override fun onFailure(error: ApiException) {
                    handleRequestError(error)
                }
            })
    }

    /**
     * Creates the order for goods b and branches on the reply. Free claims finish at once,
     * zero-price orders go through payOrder, and other orders go through the pay-channel dialog.
     * selectedGoods is recorded first so the success paths can use it.
     */
    private fun purchaseGoods(b: YQVipGoodsModel.VipGoods) {
        if (!this::sourceInfo.isInitialized) {
            return
        }
        //记录选中的商品，支付成功后用于弹窗和上报
        selectedGoods = b

        hideProgressBar()
        Injection.provideUserRepository()
            .userAddVip(b.id, sourceInfo, object :
                YQICourseCallback<YQOrderGetModel?> {
                override fun onSuccess(data: YQOrderGetModel?) {
                    dismissLoading()
                    if (data == null) {
                        return
                    }
                    // A free claim has no payment step, so the success work of
                    // onPaySuccessListener is repeated here, reported with isFree 1. It does not
                    // post the buy-success event.
                    if (data.isAddFree) {
                        //免费领取的会员，直接弹出对话框。
                        showGoodsSuccessDialog()
                        loadVipStatus(true)

                        ListenerManagerEase.getInstance().sendBroadCast("refreshLiveLessons", "PAY_SUCCESS")
                        activity.setResult(Activity.RESULT_OK)

                        reportPayResult(1)
                    } else {
                        // A price of exactly 0 skips the channel dialog. Any other non-null order
                        // opens the dialog, and a null order does nothing.
                        if (data.order != null && data.order.price == 0) {
                            if (data.order != null) {
                                payOrder(data.order)
                            }
                        } else if (data.order != null) {
                            // b.type == 1 is passed to the dialog as its flag. For that same goods
                            // type, choosing "wx" below only shows a toast and pays nothing.
                            activity.showPayChannelDialogWithFlag(
                                YQPayChannelDialog(),
                                { channel ->
                                    //类型为1的商品选中微信时，提示只支持支付宝
                                    if ("wx" == channel && b.type == 1) {
                                        ToastUtils2.showTextToast("该商品仅支持支付宝付款")
                                    } else {
                                        // payChannel is stored before the permission check, and
                                        // payOrderWithChannel runs only from onGranted. Without
                                        // that callback the order stays unpaid.
                                        payChannel = channel
                                        PermissionDialogHelper.checkPermission(
                                            6,
                                            activity,
                                            object : PermissionDialogHelper.GrantListener {
                                                override fun onGranted() {
                                                    payOrderWithChannel(data.order)
                                                }
                                            })
                                    }
                                }, b.type == 1
                            )
                        }
                    }
                }

                override fun onFailure(error: ApiException) {
                    dismissLoading()
                    handleRequestError(error)
                }
            })
    }

    /**
     * Turns the agreement sentence into two in-app links, both tinted color_8f6935. Characters 6
     * to 13 link to the VIP agreement, and characters 15 to the end link to the repay URL. The
     * string resource must be at least 15 characters long, or setSpan throws
     * IndexOutOfBoundsException.
     */
    private fun initBottomPolicyView() {
        if (!this::dataBinding.isInitialized) {
            return
        }
        //自定义文本样式
        val spannableString = SpannableString(getString(R.string.pay_agreement_content))
        val url = UrlConfig.getVipAgreementUrl()
        // URLSpanNoUnderline removes the underline. Overriding onClick opens the in-app web view
        // instead of URLSpan's default view intent.
        val clickableSpan: URLSpan = object : URLSpanNoUnderline(url) {
            override fun onClick(widget: View) {
                openWebView(url, getString(R.string.mine_agreement))
            }
        }
        spannableString.setSpan(clickableSpan, 6, 14, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

        val url1 = UrlConfig.getVipRepayUrl()
        val clickableSpan1: URLSpan = object : URLSpanNoUnderline(url1) {
            override fun onClick(widget: View) {
                openWebView(url1, getString(R.string.mine_agreement))
            }
        }
        spannableString.setSpan(clickableSpan1, 15, spannableString.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

        //修改指定文字颜色
        spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(activity, R.color.color_8f6935)), 6, 14,
            0)
        spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(activity, R.color.color_8f6935)), 15, spannableString.length, 0)

        dataBinding.textView21.text = spannableString
        // LinkMovementMethod is what lets the TextView pass taps on to the spans.
        dataBinding.textView21.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Requests the content sections for this VIP, using the session's exam, province, segment and
     * course.
     */
    private fun loadVipPrivilegeProduct() {
        var exam = UserSession.getInstance().exam
        var testType = UserSession.getInstance().testType

        //当前考试不在会员的考试类型中时，使用第一个考试类型
        if (this::examTestTypes.isInitialized) {
            // Example: the session has exam "X" and test type "yy", and examTestTypes is ["Abzz"].
            // "Xyy" is not in the list, so exam becomes "Ab" and testType "zz", because the last
            // two characters are taken as the test type. A first entry of two characters or fewer
            // leaves the session values unchanged.
            if (examTestTypes.isNotEmpty() && !examTestTypes.contains(exam + testType)) {
                val examItem = examTestTypes[0]
                if (examItem.length > 2) {
                    exam = examItem.substring(0, examItem.length - 2)
                    testType = examItem.substring(examItem.length - 2, examItem.length)
                }
            }
        }
        val province = UserSession.getInstance().province
        val segment = UserSession.getInstance().segment
        val course = UserSession.getInstance().course

        // showVipProduct runs only when the reply data is non-null. Failures go to
        // handleRequestError.
        Injection.provideUserRepository()
            .vipPrivilegeProduct(exam, testType, true, province, segment, course, vipId, object :
                YQICourseCallback<YQVipPrivilegeProductModel?> {
                override fun onSuccess(data: YQVipPrivilegeProductModel?) {
                    if (data != null) {
                        showVipProduct(data)
                    }
                }

                override fun onFailure(error: ApiException) {
                    handleRequestError(error)
                }
            })
    }

    /**
     * Redraws the whole page from vipBean and the flags, then attaches the listeners and starts
     * the product request. It runs on first view creation and after every status fetch, so each
     * branch sets the visibilities it relies on.
     */
    private fun refreshVipView() {
        if (!this::dataBinding.isInitialized) {
            return
        }
        val dataBinding1 = dataBinding
        //检测当前网络状态
        if (NetworkUtils.isNetworkAvailable()) {
            dataBinding1.smartRefreshLayout.visibility = View.VISIBLE
            dataBinding1.relativeLayout7.visibility = View.GONE
        } else {
            dataBinding1.smartRefreshLayout.visibility = View.GONE
            dataBinding1.relativeLayout7.visibility = View.VISIBLE
        }

        val layoutParams = dataBinding1.relativeLayout5
            .layoutParams as LinearLayout.LayoutParams

        // Three layouts follow. The isLoggedIn branch and the vipBean == null branch show the
        // goods strip and the privilege list in linearLayout3 with a 45 dp top margin. The
        // ic_be_overdue branch does the same with 0 dp. The active branch moves the list into
        // linearLayout7 with 30 dp.
        if (isLoggedIn) {
            dataBinding1.relativeLayout8.visibility = View.VISIBLE
            dataBinding1.relativeLayout4.visibility = View.GONE
            dataBinding1.textView17.visibility = View.GONE
            val imageView = dataBinding1.tvNoVipUserHeader
            loadAvatar(imageView)
            dataBinding1.textView33.visibility = View.VISIBLE
            dataBinding1.textView32.visibility = View.VISIBLE
            dataBinding1.relativeLayout12.visibility = View.GONE

            loadVipGoods(false)
            dataBinding1.linearLayout3.removeAllViews()
            dataBinding1.linearLayout3.visibility = View.VISIBLE
            dataBinding1.linearLayout3.addView(privilegeListView)
            dataBinding1.linearLayout7.removeAllViews()
            dataBinding1.linearLayout7.visibility = View.GONE
            layoutParams.topMargin = AppConfig.getInstance().dpToPxContext(activity, 45f)
            initBottomPolicyView()
        } else {
            // Names longer than 9 characters are cut to their first 8 plus "...", so a
            // 12-character name shows 8 characters. A name of exactly 11 characters containing
            // "****" is kept whole.
            var userName = if (UserSession.getInstance().name.length > 9) {
                UserSession.getInstance().name.substring(0, 8) + "..."
            } else {
                UserSession.getInstance().name
            }
            if (UserSession.getInstance().name.contains("****") && UserSession.getInstance().name.length == 11) {
                userName = UserSession.getInstance().name
            }
            if (vipBean == null) {
                dataBinding1.relativeLayout4.visibility = View.GONE
                dataBinding1.relativeLayout8.visibility = View.VISIBLE
                dataBinding1.imageIcon7.visibility = View.GONE
                dataBinding1.textView17.text = userName
                dataBinding1.textView18.text = getString(R.string.vip_not_open_desc, vipName)
                dataBinding1.relativeLayout12.visibility = View.GONE
                val imageView = dataBinding1.tvNoVipUserHeader
                //加载用户头像
                loadAvatar(imageView)
                dataBinding1.linearLayout2.visibility = View.VISIBLE
                dataBinding1.chooseVipText.text = getString(R.string.choose_current_vip, vipName)
                loadVipGoods(false)
                // State 0: the user has no record for this VIP, so the page offers the goods and
                // marks the page inactive.
                vipStatus = 0
                isInactiveVip = true
                dataBinding1.linearLayout3.removeAllViews()
                dataBinding1.linearLayout3.visibility = View.VISIBLE
                dataBinding1.linearLayout3.addView(privilegeListView)
                dataBinding1.linearLayout7.removeAllViews()
                dataBinding1.linearLayout7.visibility = View.GONE
                layoutParams.topMargin = AppConfig.getInstance().dpToPxContext(activity, 45f)
                initBottomPolicyView()
            } else {
                val timeBean = vipBean
                // When isBeforeServerTime(endTime) holds, the page shows the ic_be_overdue badge,
                // the end time and the goods, and uses state 2. Otherwise the bean is shown as
                // active with state 1.
                if (TimeUtils.getInstance().isBeforeServerTime(timeBean!!.endTime)) {
                    dataBinding1.relativeLayout8.visibility = View.VISIBLE
                    dataBinding1.relativeLayout4.visibility = View.GONE
                    dataBinding1.imageIcon7.setImageResource(R.drawable.ic_be_overdue)
                    dataBinding1.textView17.text = userName
                    dataBinding1.textView18.text = getString(R.string.privilege_vip_end_time,
                        TimeUtils.getInstance().formatChineseDateMinute(timeBean.endTime))
                    dataBinding1.relativeLayout12.visibility = View.GONE
                    val imageView = dataBinding1.tvNoVipUserHeader
                    //加载用户头像
                    loadAvatar(imageView)
                    dataBinding1.linearLayout2.visibility = View.VISIBLE
                    dataBinding1.chooseVipText.text = getString(R.string.choose_current_vip, vipName)
                    loadVipGoods(false)
                    vipStatus = 2
                    isInactiveVip = true
                    dataBinding1.linearLayout3.removeAllViews()
                    dataBinding1.linearLayout3.addView(privilegeListView)
                    dataBinding1.linearLayout7.removeAllViews()
                    layoutParams.topMargin = AppConfig.getInstance().dpToPxContext(activity, 0f)
                    initBottomPolicyView()
                } else {
                    dataBinding1.relativeLayout8.visibility = View.GONE
                    dataBinding1.relativeLayout12.visibility = View.VISIBLE
                    dataBinding1.imageIcon8.setImageResource(R.drawable.ic_take_effect)
                    dataBinding1.textView23.text = userName
                    // An isSign of 1 shows textView25 with the plain end-time text. Any other
                    // value shows textView13 with the automatic-renewal wording.
                    if (timeBean.isSign == 1) {
                        dataBinding1.textView25.visibility = View.VISIBLE
                        dataBinding1.textView13.visibility = View.GONE
                        val dueTime = TimeUtils.getInstance().formatChineseDateMinute(timeBean.endTime)
                        dataBinding1.textView24.text = getString(R.string.privilege_vip_end_time1, dueTime)
                    } else {
                        dataBinding1.textView25.visibility = View.GONE
                        dataBinding1.textView13.visibility = View.VISIBLE
                        val dueTime = TimeUtils.getInstance().formatChineseDateMinute(timeBean.endTime)
                        dataBinding1.textView24.text = getString(R.string.privilege_vip_end_time_automatic_renewal, dueTime)
                    }
                    // Count shown in the look_privilege label: 11 for the certification VIP with
                    // books, 10 for it without books, 9 for other VIPs with books and 8 without.
                    // These match the counts setupPrivilegeList puts in its titles.
                    var count = 9
                    if (isCertificationWritten) {
                        count = if (AppMetaConfig.getInstance().isBookShow) 11 else 10
                    } else if (!AppMetaConfig.getInstance().isBookShow) {
                        count = 8
                    }
                    dataBinding1.textView20.text = getString(R.string.look_privilege, count)
                    val imageView = dataBinding1.tvUserHeader
                    //加载用户头像
                    loadAvatar(imageView)
                    dataBinding1.linearLayout2.visibility = View.GONE
                    vipStatus = 1
                    isInactiveVip = false
                    // Both containers are cleared before the add, so privilegeListView has no
                    // parent when it goes into linearLayout7.
                    dataBinding1.linearLayout3.removeAllViews()
                    dataBinding1.linearLayout3.visibility = View.GONE
                    dataBinding1.linearLayout7.removeAllViews()
                    dataBinding1.linearLayout7.visibility = View.VISIBLE
                    dataBinding1.linearLayout7.addView(privilegeListView)
                    layoutParams.topMargin = AppConfig.getInstance().dpToPxContext(activity, 30f)
                }
            }
        }

        // Only the first refresh across the host's pages runs this block. It seeds the shared
        // track params with this page's status and id, calls setSkipTracking(false) and hides the
        // activity's progress. Setting trackInited then blocks every later run.
        if (!mActivity.trackInited) {
            reportVipStatusOnce()
            mActivity.putTrackParam("selected_vip_status", vipStatus)
            mActivity.putTrackParam("selected_vip_id", vipId)
            activity.setSkipTracking(false)
            mActivity.hideProgress()
            mActivity.trackInited = true
        }

        dataBinding1.relativeLayout5.layoutParams = layoutParams
        // Pull-to-refresh reloads both the goods and the status. loadVipGoods calls finishRefresh
        // in both of its callbacks, which ends the refresh indicator.
        dataBinding1.smartRefreshLayout.setOnRefreshListener { refreshLayout ->
            loadVipGoods(false)
            loadVipStatus(true)
        }

        // View.setOnScrollChangeListener exists only from API 23, so older devices never get the
        // floating buy bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            dataBinding1.nestedScrollView.setOnScrollChangeListener(
                View.OnScrollChangeListener { _, _, scrollY, _, _ ->
                    if (isInactiveVip) {
                        if (vipBean != null) {
                            val endTime = vipBean?.endTime
                                ?: (TimeUtils.getInstance().serverTimeSeconds + 1000)
                            if (!TimeUtils.getInstance().isBeforeServerTime(endTime)) {
                                return@OnScrollChangeListener
                            }
                        }
                        // Past 300 dp of scroll, linearLayout6 appears and linearLayout5 gets a 65
                        // dp bottom margin; below that point the margin goes back to 0 dp. The
                        // margin is only reassigned when the visibility actually changes, so
                        // repeated scroll events don't reapply the layout params.
                        if (scrollY > AppConfig.getInstance().dpToPxApply(300f)) {
                            if (dataBinding1.linearLayout6.visibility == View.GONE) {
                                val params =
                                    dataBinding1.linearLayout5
                                        .layoutParams as FrameLayout.LayoutParams
                                params.bottomMargin = AppConfig.getInstance().dpToPxContext(activity, 65f)
                                dataBinding1.linearLayout5.layoutParams = params
                            }
                            dataBinding1.linearLayout6.visibility = View.VISIBLE
                        } else {
                            if (dataBinding1.linearLayout6.visibility == View.VISIBLE) {
                                val params =
                                    dataBinding1.linearLayout5
                                        .layoutParams as FrameLayout.LayoutParams
                                params.bottomMargin = AppConfig.getInstance().dpToPxContext(activity, 0f)
                                dataBinding1.linearLayout5.layoutParams = params
                            }
                            dataBinding1.linearLayout6.visibility = View.GONE
                        }
                    }
                }
            )
        }

        //更新会员到期提示
        if (vipBean != null) {
            // The due tip is updated only when a bean exists, and YQUserPrivilege's model decides
            // whether it shows for vipId.
            updateDueTip(YQUserPrivilege.getInstance().model.isShowDueView(vipId))
        }

        // The grid is rebuilt after vipStatus has been set above, because its header and styling
        // depend on that value.
        setupPrivilegeList()

        //加载会员配置
        loadVipPrivilegeProduct()
    }

    //更新会员到期数据。
    private fun updateDueTip(isUpdateTip: Boolean) {
        // With isUpdateTip true, relativeLayout4 shows the remaining time. When
        // formatRemainingTime returns exactly the less_than_one_hour string, a dedicated message
        // is used. An empty result leaves the previous text in place.
        if (vipBean == null) {
            return
        }
        val dataBinding1 = dataBinding

        if (isUpdateTip) {
            dataBinding1.relativeLayout4.visibility = View.VISIBLE
            val dueTime = TimeUtils.getInstance().formatRemainingTime(vipBean?.endTime ?: 0)

            if (!TextUtils.isEmpty(dueTime)) {
                val tip =
                    if (TextUtils.equals(dueTime, getString(R.string.less_than_one_hour))) {
                        getString(R.string.vip_teacher_due_less_than_one_hour, vipName)
                    } else {
                        getString(R.string.detail_teacher_vip_due_time_come, dueTime, vipName)
                    }
                // fromHtmlCompat renders any markup contained in the string resources.
                dataBinding1.textView12.text = UrlBuilder.fromHtmlCompat(tip)
            }
        } else {
            dataBinding1.relativeLayout4.visibility = View.GONE
        }
    }

    /**
     * Fills the horizontal goods strip and the price area for the first goods, which is
     * preselected. The click handler repeats the same price rendering for the tapped item and
     * records selectedGoodsIndex for onBuyButtonClick.
     */
    private fun showGoodsList(data: YQVipGoodsModel) {
        if (!this::dataBinding.isInitialized) {
            return
        }
        val dataBinding1 = dataBinding
        vipGoodsList = data.sortGoods
        selectedGoodsIndex = 0
        dataBinding1.recyclerView3.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        val adapter = YQPayGoodsAdapter(vipGoodsList)

        if (vipGoodsList.isNotEmpty()) {
            // Every item is unselected before the first is marked, so exactly one item starts
            // selected.
            for (goods in vipGoodsList) {
                goods.isSelected = false
            }
            vipGoodsList[0].isSelected = true
            val goods = vipGoodsList[0]
            // Type 1 shows the discount price unless discountPrice is 0 or isSign is set, adds the
            // renewal line in textView19 and uses a 13 dp top margin. Type 2 is a free claim
            // showing the length, with 25 dp. Other types show the price or the discount price,
            // with no renewal line. Prices are divided by 100, so 19900 is shown as 199.
            when (goods.type) {
                1 -> {
                    //处理如果没有优惠价格的情况
                    if (goods.discountPrice == 0f || goods.isSign) {
                        dataBinding1.textView22.text = getString(R.string.pay_goods_price, AppConfig.formatDecimal((goods.price / 100).toDouble(), false))
                    } else {
                        dataBinding1.textView22.text = getString(R.string.pay_goods_price, AppConfig.formatDecimal((goods.discountPrice / 100).toDouble(), false))
                    }
                    val renewal = getString(R.string.vip_pay_goods_desc, AppConfig.formatDecimal((goods.price / 100).toDouble(), false))
                    dataBinding1.textView19.visibility = View.VISIBLE
                    // Html.fromHtml(String, Int) exists from API 24; older devices use the
                    // one-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //判断当前的版本
                        dataBinding1.textView19.text = Html.fromHtml(renewal, Html.FROM_HTML_MODE_COMPACT)
                    } else {
                        dataBinding1.textView19.text = Html.fromHtml(renewal)
                    }
                    dataBinding1.textView29.text = getString(R.string.to_buy)
                    val params = dataBinding1.textView22.layoutParams as LinearLayout.LayoutParams
                    params.topMargin = AppConfig.getInstance().dpToPxApply(13f)
                    dataBinding1.textView22.layoutParams = params
                }
                2 -> {
                    dataBinding1.textView22.text = getString(R.string.collect_immediately1, goods.length.toString())
                    dataBinding1.textView19.visibility = View.GONE
                    dataBinding1.textView29.text = getString(R.string.free_receive)
                    val params = dataBinding1.textView22.layoutParams as LinearLayout.LayoutParams
                    params.topMargin = AppConfig.getInstance().dpToPxApply(25f)
                    dataBinding1.textView22.layoutParams = params
                }
                else -> {
                    //处理如果没有优惠价格的情况
                    if (goods.discountPrice == 0f) {
                        dataBinding1.textView22.text = getString(R.string.pay_goods_price, AppConfig.formatDecimal((goods.price / 100).toDouble(), false))
                    } else {
                        dataBinding1.textView22.text = getString(R.string.pay_goods_price, AppConfig.formatDecimal((goods.discountPrice / 100).toDouble(), false))
                    }
                    dataBinding1.textView19.visibility = View.GONE
                    dataBinding1.textView29.text = getString(R.string.to_buy)
                    val params = dataBinding1.textView22.layoutParams as LinearLayout.LayoutParams
                    params.topMargin = AppConfig.getInstance().dpToPxApply(25f)
                    dataBinding1.textView22.layoutParams = params
                }
            }
        }

        dataBinding1.recyclerView3.adapter = adapter
        // A tap selects only the tapped item and notifies the whole adapter, so every card redraws
        // its selected state.
        adapter.setOnItemClickListener { _, _, i ->

            for (bean in vipGoodsList) {
                bean.isSelected = false
            }

            selectedGoodsIndex = i
            val goods = vipGoodsList[i]
            goods.isSelected = true
            adapter.notifyDataSetChanged()

            when (goods.type) {
                1 -> {
                    //处理如果没有优惠价格的情况
                    if (goods.discountPrice == 0f || goods.isSign) {
                        dataBinding1.textView22.text = getString(R.string.pay_goods_price, AppConfig.formatDecimal((goods.price / 100).toDouble(), false))
                    } else {
                        dataBinding1.textView22.text = getString(R.string.pay_goods_price, AppConfig.formatDecimal((goods.discountPrice / 100).toDouble(), false))
                    }
                    val renewal = getString(R.string.vip_pay_goods_desc, AppConfig.formatDecimal((goods.price / 100).toDouble(), false))
                    dataBinding1.textView19.visibility = View.VISIBLE
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //判断当前的版本
                        dataBinding1.textView19.text = Html.fromHtml(renewal, Html.FROM_HTML_MODE_COMPACT)
                    } else {
                        dataBinding1.textView19.text = Html.fromHtml(renewal)
                    }
                    val params = dataBinding1.textView22.layoutParams as LinearLayout.LayoutParams
                    params.topMargin = AppConfig.getInstance().dpToPxApply(13f)
                    dataBinding1.textView22.layoutParams = params
                }
                2 -> {
                    dataBinding1.textView22.text = getString(R.string.collect_immediately1, goods.length.toString())
                    dataBinding1.textView19.visibility = View.GONE
                    val params = dataBinding1.textView22.layoutParams as LinearLayout.LayoutParams
                    params.topMargin = AppConfig.getInstance().dpToPxApply(25f)
                    dataBinding1.textView22.layoutParams = params
                }
                else -> {
                    //处理如果没有优惠价格的情况
                    if (goods.discountPrice == 0f) {
                        dataBinding1.textView22.text = getString(R.string.pay_goods_price, AppConfig.formatDecimal((goods.price / 100).toDouble(), false))
                    } else {
                        dataBinding1.textView22.text = getString(R.string.pay_goods_price, AppConfig.formatDecimal((goods.discountPrice / 100).toDouble(), false))
                    }
                    dataBinding1.textView19.visibility = View.GONE
                    val params = dataBinding1.textView22.layoutParams as LinearLayout.LayoutParams
                    params.topMargin = AppConfig.getInstance().dpToPxApply(25f)
                    dataBinding1.textView22.layoutParams = params
                }
            }
        }
    }

    /**
     * isShowPayDialog chooses the output. false fills the inline strip, as refreshVipView and
     * pull-to-refresh do. true opens the goods dialog, as tv_intent_pay does.
     */
    private fun loadVipGoods(isShowPayDialog:Boolean) {
        if (!this::dataBinding.isInitialized) {
            return
        }

        hideProgressBar()

        Injection.providePrivilegeRepository().getVipGoodsRequest(vipId, object :
            YQICourseCallback<YQVipGoodsModel> {
            override fun onSuccess(goodsModel: YQVipGoodsModel) {
                dataBinding.smartRefreshLayout.finishRefresh()
                if (!isShowPayDialog) {
                    showGoodsList(goodsModel)
                } else {
                    showGoodsDialog(goodsModel)
                }
                dismissLoading()
            }

            override fun onFailure(error: ApiException) {
                dataBinding.smartRefreshLayout.finishRefresh()
                handleRequestError(error)
                dismissLoading()
            }
        })
    }

    /**
     * Builds the three-column privilege grid inside privilegeListView. It does nothing until
     * onCreateView has inflated that view.
     */
    private fun setupPrivilegeList() {
        if (!this::dataBinding.isInitialized) {
            return
        }
        val privilegeListView = this.privilegeListView ?: return
        val privilegesListParams = privilegeListView.layoutParams
        privilegesListParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        privilegeListView.layoutParams = privilegesListParams

        //权益列表标题
        val privilegeListTitle = privilegeListView.findViewById<TextView>(R.id.tv_privilege_list_title)!!
        val relativeLayout = privilegeListView.findViewById<RelativeLayout>(R.id.rl_has_vip_title)!!
        val linearLayout = privilegeListView.findViewById<LinearLayout>(R.id.ll_no_vip_title)!!
        val hasVipTitle = privilegeListView.findViewById<TextView>(R.id.tv_has_vip_title_name)!!

        // State 1 shows the has-VIP header; states 0 and 2 show the other header.
        if (vipStatus == 1) {
            relativeLayout.visibility = View.VISIBLE
            linearLayout.visibility = View.GONE
        } else {
            relativeLayout.visibility = View.GONE
            linearLayout.visibility = View.VISIBLE
        }

        val privilegeTitle : Array<String>
        var privilegeType: IntArray? = null
        val icon : IntArray

        //权益标题图标类型
        if (AppMetaConfig.getInstance().isBookShow) {
            // There are four layouts: book display on or off, for the certification VIP or any
            // other. The type and icon arrays have 12, 9, 10 or 8 entries, and each title index
            // reads both. The string array resource must therefore not be longer than its matching
            // arrays.
            val count: String = if (isCertificationWritten) "11" else "9"
            privilegeListTitle.text = getString(R.string.vip_privileges_title, count)
            hasVipTitle.text = getString(R.string.vip_privileges_title1, count)
            //权益标题
            privilegeTitle = resources.getStringArray(if (isCertificationWritten) R.array.privileges_certification_written_title_list else R.array.privileges_title_list)
            // Type -1 marks the last entry of the certification list with books, and taps on it
            // are ignored below. Type 1 appears twice in both certification lists.
            privilegeType = if (isCertificationWritten) intArrayOf(1, 1, 2, 10, 9, 4, 3, 5, 6, 7, 8, -1) else intArrayOf(2, 4, 1, 9, 5, 3, 6, 7, 8)
            icon = if (isCertificationWritten) {
                intArrayOf(R.drawable.ic_playback_of_system_course_197, R.drawable.ic_classic_courses, R.drawable.ic_playback_of_system_course,
                    R.drawable.ic_selected_question_bank, R.drawable.ic_analysis_of_video, R.drawable.ic_selected_books_new,
                    R.drawable.ic_analysis_class, R.drawable.ic_free_handout1, R.drawable.ic_derivation_of_wrong_questions,
                    R.drawable.ic_queue_free, R.drawable.ic_noble_logo, R.drawable.ic_selected_expect)
            } else {
                intArrayOf(R.drawable.ic_playback_of_system_course, R.drawable.ic_selected_books, R.drawable.ic_classic_courses,
                    R.drawable.ic_analysis_of_video, R.drawable.ic_free_handout1, R.drawable.ic_analysis_class,
                    R.drawable.ic_derivation_of_wrong_questions, R.drawable.ic_queue_free, R.drawable.ic_noble_logo)
            }
        } else {
            val count: String = if (isCertificationWritten) "10" else "8"
            privilegeListTitle.text = getString(R.string.vip_privileges_title, count)
            hasVipTitle.text =  getString(R.string.vip_privileges_title1, count)
            privilegeTitle = resources.getStringArray(if (isCertificationWritten) R.array.privileges_certification_written_not_boot_title_list else R.array.privileges_not_boot_title_list)
            privilegeType = if (isCertificationWritten) intArrayOf(1, 1, 2, 10, 9, 3, 5, 6, 7, 8) else intArrayOf(2, 1, 9, 5, 3, 6, 7, 8)
            icon = if (isCertificationWritten) {
                intArrayOf(R.drawable.ic_playback_of_system_course_197, R.drawable.ic_classic_courses, R.drawable.ic_playback_of_system_course,
                    R.drawable.ic_selected_question_bank, R.drawable.ic_analysis_of_video,
                    R.drawable.ic_analysis_class, R.drawable.ic_free_handout1, R.drawable.ic_derivation_of_wrong_questions,
                    R.drawable.ic_queue_free, R.drawable.ic_noble_logo)
            } else {
               intArrayOf(R.drawable.ic_playback_of_system_course, R.drawable.ic_classic_courses, R.drawable.ic_analysis_of_video,
                    R.drawable.ic_free_handout1, R.drawable.ic_analysis_class, R.drawable.ic_derivation_of_wrong_questions,
                    R.drawable.ic_queue_free, R.drawable.ic_noble_logo)
            }
        }
        // Each title index i pairs with icon[i] and privilegeType[i]. For a non-certification VIP
        // with books, for example, title 0 gets type 2.
        val privilegeList = ArrayList<YQVipPrivilegeBean>()
        for (i in privilegeTitle.indices) {
            privilegeList.add(YQVipPrivilegeBean(privilegeTitle[i], icon[i], privilegeType!![i]))
        }
        val recyclerView = privilegeListView.findViewById<RecyclerView>(R.id.rv_privilege_list)!!
        val linearLayout1 = privilegeListView.findViewById<LinearLayout>(R.id.ll_include_prvilege_list)!!

        val params = recyclerView.layoutParams as LinearLayout.LayoutParams
        val params1 = dataBinding.linearLayout3.layoutParams as LinearLayout.LayoutParams
        // The grid width is the screen width minus 32 dp. On a 1080 px screen at 3x density this
        // gives 1080 - 96 = 984 px.
        params.width = ScreenUtils2.getInstance().getScreenWidth() - AppConfig.getInstance().dpToPxApply(32f)

        // Active members get the filled background on the RecyclerView with 15 dp bottom padding.
        // Other states get the stroked background on the container and no bottom padding.
        if (vipStatus == 1) {
            linearLayout1?.background = null
            recyclerView.setBackgroundResource((R.drawable.shape_corner_9dp_color_fdf9f3))
            recyclerView.setPadding(AppConfig.getInstance().dpToPxApply(8f), 0, AppConfig.getInstance().dpToPxApply(8f), AppConfig.getInstance().dpToPxApply(15f))
        } else {
            linearLayout1.setBackgroundResource((R.drawable.shape_corner_9dp_stroke_1dp_color_f7d4a2))
            recyclerView.setPadding(AppConfig.getInstance().dpToPxApply(8f), 0, AppConfig.getInstance().dpToPxApply(8f), 0)
        }
        recyclerView.layoutParams = params
        dataBinding.linearLayout3.layoutParams = params1
        val adapter = YQVipPrivilegeListAdapter()
        adapter.setNewData(privilegeList)
        recyclerView.layoutManager = GridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
        recyclerView.adapter = adapter
        // Taps need the network. Type -1 does nothing. Other types open the detail list at that
        // TYPE with request code 10000.
        adapter.setOnItemClickListener { _, _, i ->
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastUtils2.showResToast(R.string.no_network_message)
                return@setOnItemClickListener
            }
            if (privilegeList[i].type == -1) {//类型为-1的条目不跳转
                return@setOnItemClickListener
            }
            val intent = ARouter.getInstance().build("/privilege/list_detail")
                .withBoolean("INTENT_CERTIFICATION_WRITTEN", isCertificationWritten)
                .withInt("TYPE", privilegeList[i].type)
                .withInt("FROM_TYPE", 1)
                .withParcelable("KEY_VIP_BEAN", getVipBeanOrDefault())

            intent.navigation(activity, 10000)

            //权益类型转换为上报的序号
            val type = when (privilegeList[i].type) {
                1 -> {if(privilegeList[i].title.equals("全程班")) 12 else 3}
                2 -> 1
                3 -> 6
                4 -> 2
                5 -> 5
                6 -> 7
                7 -> 8
                8 -> 9
                9 -> 4
                10 -> 13
                else -> 11
            }
            reportPrivilegeClick(type)
        }
    }

    //展示会员配置
    private fun showVipProduct(data: YQVipPrivilegeProductModel) {
        if (!this::dataBinding.isInitialized) {
            return
        }

        var togetherLayout: RelativeLayout = dataBinding.rlVideoCourse
        var togetherTitle: TextView = dataBinding.tvVideoName
        var togetherMore: TextView = dataBinding.tvVideoMore
        var togetherList: RecyclerView = dataBinding.rvVideoList
        var courseLayout: RelativeLayout = dataBinding.rlVipCourse
        var courseTitle: TextView = dataBinding.tvCourseName
        var courseMore: TextView = dataBinding.tvCourseMore
        var courseList: RecyclerView = dataBinding.rvCourseList
        var courseNewCount: TextView = dataBinding.tvCourseNewCount
        // For the certification VIP the course and together sections swap slots. Courses go into
        // rlVideoCourse with the tvVideoNewCount badge, and together items into rlVipCourse.
        // onClick swaps the two "more" links to match.
        if (isCertificationWritten) {
            courseLayout = dataBinding.rlVideoCourse
            togetherLayout = dataBinding.rlVipCourse
            togetherTitle = dataBinding.tvCourseName
            courseTitle = dataBinding.tvVideoName
            togetherMore = dataBinding.tvCourseMore
            courseMore = dataBinding.tvVideoMore
            togetherList = dataBinding.rvCourseList
            courseList = dataBinding.rvVideoList
            courseNewCount = dataBinding.tvVideoNewCount
        }
        // Only types 1, 2, 4 and 10 set section titles, and an empty name falls back to a fixed
        // default. Other types are skipped.
        for (privilegesBean in data.privileges) {
            when (privilegesBean.type) {
                1 -> {
                    if (TextUtils.isEmpty(privilegesBean.name)) {
                        courseTitle.text = if (isCertificationWritten) "全程班、专项课" else "经典好课·免费看"
                    } else {
                        courseTitle.text = privilegesBean.name
                    }
                }
                2 -> {
                    if (TextUtils.isEmpty(privilegesBean.name)) {
                        togetherTitle.text = if (isCertificationWritten) "直播回放 · 免费看" else "系统课回放·免费看"
                    } else {
                        togetherTitle.text = privilegesBean.name
                    }
                }
                4 -> {
                    if (TextUtils.isEmpty(privilegesBean.name)) {
                        dataBinding.textView5.text = "精选学习资料·随时学"
                    } else {
                        dataBinding.textView5.text = privilegesBean.name
                    }
                }
                10 -> {
                    if (TextUtils.isEmpty(privilegesBean.name)) {
                        dataBinding.textView15.text = getString(R.string.select_question_bank_plan)
                    } else {
                        dataBinding.textView15.text = privilegesBean.name
                    }
                }
            }
        }

        if (AppMetaConfig.getInstance().isBookShow) {
            dataBinding.relativeLayout2.visibility = View.VISIBLE
        }
        dataBinding.textView4.visibility = View.VISIBLE
        //加载电子书
        val bookListAdapter = YQVipBookListAdapter(data.books)
        dataBinding.recyclerView1.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        dataBinding.recyclerView1.adapter = bookListAdapter
        // The empty view shows the e-book empty message when data.books has no items.
        val view = View.inflate(activity, R.layout.empty_vip_detail_list, null)
        val textView = view.findViewById<TextView>(R.id.tv_empty_content)!!
        textView.text = getString(R.string.empty_vip_list_book)
        bookListAdapter.setEmptyView(view)
        //判断是否是首次进入会员对象详情界面
        if (UserPreferences.getInstance().getBoolean2("${UserSession.getInstance().id}KEY_VIP_DETAIL_INTO", true)) {
            UserPreferences.getInstance().putBoolean("${UserSession.getInstance().id}KEY_VIP_DETAIL_INTO", false)
        } else {
            //电子书
            val bookCount = data.count.bookCount
            val oldBooKCount = UserPreferences.getInstance().getInt2("${UserSession.getInstance().id}KEY_VIP_DETAIL_BOOK", 0)
            val time = UserPreferences.getInstance().getLong2("${UserSession.getInstance().id}KEY_VIP_DETAIL_BOOK_TIME", 0)
            // A stored time of 0 means there is no baseline yet. The current server time and count
            // are saved, and the whole count is shown as new.
            if (time == 0L) {
                UserPreferences.getInstance().putLong("${UserSession.getInstance().id}KEY_VIP_DETAIL_BOOK_TIME", TimeUtils.getInstance().serverTimeSeconds)
                UserPreferences.getInstance().putInt("${UserSession.getInstance().id}KEY_VIP_DETAIL_BOOK", bookCount)
                dataBinding.textView6.visibility = View.VISIBLE
                // Counts above 100 show the vip_new_count_max text instead of the number.
                if (bookCount > 100) {
                    dataBinding.textView6.text = getString(R.string.vip_new_count_max)
                } else {
                    dataBinding.textView6.text = getString(R.string.vip_new_count, bookCount.toString())
                }
            } else {
                //上次缓存时间和当前时间不在同一周时才展示更新数量
                if (!TimeUtils.getInstance().isWithinSameWeek(time, TimeUtils.getInstance().serverTimeSeconds)) {
                    // Example: a baseline of 40 and a current count of 47 give a badge of 7 and a
                    // new baseline. A difference of zero or less keeps the old baseline and time,
                    // so a later rise is still counted from it.
                    var newCount = bookCount - oldBooKCount
                    if (newCount > 0) {
                        dataBinding.textView6.visibility = View.VISIBLE
                        if (newCount > 100) {
                            dataBinding.textView6.text = getString(R.string.vip_new_count_max)
                        } else {
                            dataBinding.textView6.text = getString(R.string.vip_new_count, newCount.toString())
                        }

                        //重新添加缓存
                        UserPreferences.getInstance().putLong("${UserSession.getInstance().id}KEY_VIP_DETAIL_BOOK_TIME", TimeUtils.getInstance().serverTimeSeconds)
                        UserPreferences.getInstance().putInt("${UserSession.getInstance().id}KEY_VIP_DETAIL_BOOK", bookCount)
                    }
                }
            }

            //课程
            val courseCount = data.count.courseCount
            // Courses follow the same baseline rules with their own keys. The badge is
            // courseNewCount, which depends on the slot swap above.
            val oldCourseCount = UserPreferences.getInstance().getInt2("${UserSession.getInstance().id}KEY_VIP_DETAIL_COURSE", 0)
            val time1 = UserPreferences.getInstance().getLong2("${UserSession.getInstance().id}KEY_VIP_DETAIL_COURSE_TIME", 0)
            if (time1 == 0L) {
                UserPreferences.getInstance().putLong("${UserSession.getInstance().id}KEY_VIP_DETAIL_COURSE_TIME", TimeUtils.getInstance().serverTimeSeconds)
                UserPreferences.getInstance().putInt("${UserSession.getInstance().id}KEY_VIP_DETAIL_COURSE", courseCount)
                courseNewCount.visibility = View.VISIBLE
                if (courseCount > 100) {
                    courseNewCount.text = getString(R.string.vip_new_count_max)
                } else {
                    courseNewCount.text = getString(R.string.vip_new_count, courseCount.toString())
                }
            } else {
                //上次缓存时间和当前时间不在同一周时才展示更新数量
                if (!TimeUtils.getInstance().isWithinSameWeek(time1, TimeUtils.getInstance().serverTimeSeconds)) {
                    var newCount = courseCount - oldCourseCount
                    if (newCount > 0) {
                        courseNewCount.visibility = View.VISIBLE
                        if (newCount > 100) {
                            courseNewCount.text = getString(R.string.vip_new_count_max)
                        } else {
                            courseNewCount.text = getString(R.string.vip_new_count, newCount.toString())
                        }
                        //重新添加缓存
                        UserPreferences.getInstance().putLong("${UserSession.getInstance().id}KEY_VIP_DETAIL_COURSE_TIME", TimeUtils.getInstance().serverTimeSeconds)
                        UserPreferences.getInstance().putInt("${UserSession.getInstance().id}KEY_VIP_DETAIL_COURSE", courseCount)
                    }
                }
            }

            //地图课程
            val mapCount = data.count.mapCount
            // Map courses follow the same rules with their own keys and the textView16 badge.
            val oldMapCount = UserPreferences.getInstance().getInt2("${UserSession.getInstance().id}KEY_VIP_DETAIL_MAP", 0)
            val time2 = UserPreferences.getInstance().getLong2("${UserSession.getInstance().id}KEY_VIP_DETAIL_MAP_TIME", 0)
            if (time2 == 0L) {
                UserPreferences.getInstance().putLong("${UserSession.getInstance().id}KEY_VIP_DETAIL_MAP_TIME", TimeUtils.getInstance().serverTimeSeconds)
                UserPreferences.getInstance().putInt("${UserSession.getInstance().id}KEY_VIP_DETAIL_MAP", mapCount)
                dataBinding.textView16.visibility = View.VISIBLE
                if (mapCount > 100) {
                    dataBinding.textView16.text = getString(R.string.vip_new_count_max)
                } else {
                    dataBinding.textView16.text = getString(R.string.vip_new_count, mapCount.toString())
                }
            } else {
                //上次缓存时间和当前时间不在同一周时才展示更新数量
                if (!TimeUtils.getInstance().isWithinSameWeek(time2, TimeUtils.getInstance().serverTimeSeconds)) {
                    var newCount = mapCount - oldMapCount
                    if (newCount > 0) {
                        dataBinding.textView16.visibility = View.VISIBLE
                        if (newCount > 100) {
                            dataBinding.textView16.text = getString(R.string.vip_new_count_max)
                        } else {
                            dataBinding.textView16.text = getString(R.string.vip_new_count, newCount.toString())
                        }

                        //重新添加缓存
                        UserPreferences.getInstance().putLong("${UserSession.getInstance().id}KEY_VIP_DETAIL_MAP_TIME", TimeUtils.getInstance().serverTimeSeconds)
                        UserPreferences.getInstance().putInt("${UserSession.getInstance().id}KEY_VIP_DETAIL_MAP", mapCount)
                    }
                }
            }
        }

        //加载地图课
        if (isCertificationWritten) {
            // Map courses appear only for the certification VIP. Added items of type 5, 6 or 4
            // open the question bank, long-term or recite route, and other added types do nothing.
            // Items not added open detail mode.
            dataBinding.relativeLayout6.visibility = View.VISIBLE
            dataBinding.textView14.visibility = View.VISIBLE
            dataBinding.recyclerView4.visibility = View.VISIBLE
            val mapAdapter = YQMapCourseListAdapter()
            mapAdapter.setNewData(data.mapList)
            dataBinding.recyclerView4.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            dataBinding.recyclerView4.adapter = mapAdapter
            val view1 = View.inflate(activity, R.layout.empty_vip_detail_list, null)
            val textView3 = view1.findViewById<TextView>(R.id.tv_empty_content)!!
            textView3.text = getString(R.string.empty_vip_list_map)
            mapAdapter.setEmptyView(view1)
            mapAdapter.setOnItemClickListener { adapter, _, position ->
                val listBean = adapter.getData()[position] as YQMapListBean
                if (listBean.isAdd == 1) {
                    if (listBean.type == 5) {//题库
                        navigateToQuestionBank(listBean)
                    } else if (listBean.type == 6) {//长期课
                        navigateToLongTermCourse(listBean)
                    } else if (listBean.type == 4) {//背诵
                        navigateToRecitePlan(listBean)
                    }
                } else {
                    navigateToDetailMode(listBean)
                }
            }
        } else {
            dataBinding.relativeLayout6.visibility = View.GONE
        }

        // Courses and together items always get a section, and an empty list shows the shared
        // empty layout.
        courseLayout.visibility = View.VISIBLE
        courseMore.visibility = View.VISIBLE
        val courseListAdapter = YQVipCourseListAdapter(data.courses)
        courseList.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        courseList.adapter = courseListAdapter
        courseListAdapter.setEmptyView(View.inflate(activity, R.layout.empty_vip_detail_list, null))
        togetherLayout.visibility = View.VISIBLE
        val togetherListAdapter = YQVipTogetherListAdapter(data.together)
        togetherList.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        togetherList.adapter = togetherListAdapter
        togetherListAdapter.setEmptyView(View.inflate(activity, R.layout.empty_vip_detail_list, null))
        togetherMore.visibility = View.VISIBLE
        // Items are looked up by position in data.together, the same list given to the adapter,
        // and the welfare lesson opens with the activity as context.
        togetherListAdapter.setOnItemClickListener { _, _, position ->
            ARouter.getInstance().build("/togethercourse/welfare_lesson")
                .withString(
                    "INTENT_FORWARD_TAG",
                    "免费看课回访课"
                ).withBoolean("IS_FROM_DEEP_LINK", true)
                .withInt(
                    "WELFARE_LESSON_COURSE",
                    (data.together[position] as YQVipPrivilegeProductModel.TogetherBean).id
                )
                .navigation(activity)
        }

        // An e-book tap opens its details with source 1, FROM_TYPE 1 and this VIP's id.
        bookListAdapter.setOnItemClickListener { _, _, position ->
            ARouter.getInstance().build("/privilege/e_book_details")
                .withInt(
                    "INTENT_TEXT_BOOK_ID",
                    (data.books[position] as YQVipEBook).id
                )
                .withInt("INTENT_SOURCE", 1)
                .withInt(
                    "FROM_TYPE",
                    1
                ).withInt("INTENT_VIP_ID", vipId).navigation()
        }

        // A course tap opens the course details with the VIP bottom bar and the from-VIP flag set.
        courseListAdapter.setOnItemClickListener { _, _, position ->
            val intent =
                ARouter.getInstance().build("/course_details/details")
                    .withString(
                        "INTENT_FORWARD_TAG",
                        "YQCourseListActivity"
                    )
                    .withInt(
                        "INTENT_COURSE_ID",
                        (data.courses[position] as YQVipPrivilegeProductModel.CoursesBean).id
                    )
                    .withBoolean("INTENT_SHOW_VIP_BOTTOM", true)
                    .withBoolean("INTENT_FROM_VIP_DETAIL", true)

            // The exam type is passed only when examTestTypes was set; it must then be non-empty,
            // or index 0 throws.
            if (this::examTestTypes.isInitialized) {
                intent.withString("INTENT_EXAM_TEST_TYPE", examTestTypes[0])
            }

            intent.navigation()
        }
    }

    /**
     * Marks AppConfig as syncing, then starts the login flow with request code 997.
     */
    private fun requestLogin() {
        AppConfig.getInstance().setSyncing(true)
        navigateToIntercept(activity, 997)
    }

    /**
     * Called by fetchFeedbackEntry with the matching config; the config's name is passed as the
     * feedback type.
     */
    fun openFeedbackPage(specialConfigsBeanList: YQSpecialConfigsBeanList) {
        val intent =
            ARouter.getInstance().build("/mine/roast")
                .withString("INTENT_FORWARD_TAG", "YQVipPrivilegeDetailActivity")
                .withString("INTENT_FEED_TYPE", specialConfigsBeanList.name)
                .withBoolean("INTENT_FROM_LESSON_LIST", false)

        intent.navigation()
    }

    /**
     * Two request codes are handled. For the Pingpp code, the stored listener gets the result only
     * on RESULT_OK; anything else asks the user to check the order state. Code 10000 with
     * RESULT_OK scrolls the page back to the top.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (pingPlusCallback != null && resultCode == Activity.RESULT_OK) {
                pingPlusCallback!!.onPingPlusCallback(data)
            } else {
                showResToast(R.string.please_check_order_state)
            }
        } else if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            if (!this::dataBinding.isInitialized) {
                return
            }
            dataBinding.nestedScrollView.scrollTo(0, 0)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be YQVipPrivilegeDetailActivity; any other host makes this cast throw
        // ClassCastException.
        mActivity = context as YQVipPrivilegeDetailActivity
    }

    /**
     * The certification VIP swaps the two "more" links, mirroring the section swap in
     * showVipProduct. tv_video_more opens the VIP course list and tv_course_more opens all
     * courses; other VIPs get the reverse.
     */
    override fun onClick(v: View?) {
        if (!this::dataBinding.isInitialized) {
            return
        }
        when (v?.id) {
            R.id.tv_vip_login -> requestLogin()
            R.id.tv_user_vip_status_manager -> navigateToPayVipDetail()
            R.id.tv_privilege_title -> navigateToPrivilegeListDetail()
            R.id.tv_intent_pay -> loadVipGoods(true)
            R.id.tv_pay_desc -> showBuyInstructions()
            R.id.tv_to_pay -> onBuyButtonClick()
            // Toggling imageIcon4 changes the agreement state that onBuyButtonClick reads.
            R.id.rl_check_agreement -> dataBinding.imageIcon4.isSelected = !dataBinding.imageIcon4.isSelected
            R.id.tv_video_more -> if (isCertificationWritten) {
                navigateToCourseListVip()
            } else {
                navigateToAllCourses()
            }
            R.id.tv_book_more -> navigateToEBookList()
            R.id.tv_course_more -> if (isCertificationWritten) {
                navigateToAllCourses()
            } else {
                navigateToCourseListVip()
            }
            R.id.tv_map_more-> navigateToMissionType()
            R.id.ll_question_url -> openNormalQuestionWeb()
            R.id.ll_feedback -> fetchFeedbackEntry()
            // Reload refetches the VIP status and requests the product sections again.
            R.id.button_reload -> {
                loadVipStatus(true)
                loadVipPrivilegeProduct()
            }
            R.id.tv_vip_bottom -> dataBinding.nestedScrollView.scrollTo(0,0)
        }
    }

    /**
     * Reads the arguments written by newInstance. vipId defaults to 0 and vipName to "", and
     * examTestTypes stays unset when the array is missing. isCertificationWritten comes from
     * vipName containing "考证笔面" and drives the section swaps and counts.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            vipId = arguments!!.getInt(ARG_VIP_ID, 0)
            vipName = arguments!!.getString(ARG_VIP_NAME, "")
            isCertificationWritten = vipName.contains("考证笔面")
            position = arguments!!.getInt(ARG_POSITION)
            val types = arguments!!.getStringArray(ARG_EXAM_TEST_TYPE)
            if (types != null ) {
                examTestTypes = types
            }
        }

        // sourceInfo is built here from the host activity, so purchaseGoods can use it for the
        // rest of the fragment's life.
        sourceInfo = YQSourceInfo(activity)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        dataBinding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_vip_privilege_detail, container,
            false
        )

        // vipBean starts from the cached privilege model, so the first render needs no network
        // call.
        vipBean = YQUserPrivilege.getInstance().model
            .getVipBeanByVipId(vipId)
        //权益列表View
        privilegeListView = View.inflate(activity, R.layout.include_privilege_list, null)
        // The privilege view is inflated before loadVipStatus(false), because refreshVipView
        // attaches it and setupPrivilegeList returns early while it is null.
        initView()
        //加载会员状态
        loadVipStatus(false)
        return dataBinding.root
    }

    override fun onResume() {
        super.onResume()
        // Retries the once-per-page status report on every resume. Only the selected page, once
        // tracking is set up, actually sends it.
        reportVipStatusOnce()
    }

    /**
     * open so that initBottomPolicyView can subclass it anonymously. Clearing isUnderlineText
     * after super keeps the link color and drops the underline.
     */
    open class URLSpanNoUnderline(url: String) : URLSpan(url) {
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false
        }
    }

    companion object Factory {

        /**
         * Argument keys shared by newInstance and onCreate.
         */
        const val ARG_VIP_ID = "VIP_ID"
        const val ARG_VIP_NAME = "VIP_NAME"
        const val ARG_EXAM_TEST_TYPE = "EXAM_TEST_TYPE"
        const val ARG_POSITION = "POSITION"


        /**
         * Fixed exam and test-type strings passed as extras by the mission, map and detail routes.
         */
        const val TEACHER_CERTIFICATION = "教师资格证"
        const val EXAM_WRITTEN = "笔试"

        /**
         * A null examTestTypes is stored as it is. onCreate then leaves examTestTypes unset, and
         * the isInitialized checks skip it.
         */
        fun newInstance(
            vipId: Int,
            vipName: String,
            examTestTypes: Array<String>?,
            position: Int,
        ): YQVipPrivilegeDetailFragment {
            val fragment = YQVipPrivilegeDetailFragment()
            val bundle = Bundle()
            bundle.putInt(ARG_VIP_ID, vipId)
            bundle.putInt(ARG_POSITION, position)
            bundle.putString(ARG_VIP_NAME, vipName)
            bundle.putStringArray(ARG_EXAM_TEST_TYPE, examTestTypes)

            fragment.arguments = bundle
            return fragment
        }
    }
}
