/*
 * Permission-management screen. It lists permissions through YQPermissionManagerAdapter,
 * rebuilding the list from YQPermissionBeanModel on every resume. A collapsible explanation
 * contains a link that opens the permission-list policy page. The notification-enabled state is
 * read at creation and again on each resume. A change between readings is logged once, with the
 * new value.
 */
package com.zalravia.setting

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.view.View
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.zalravia.R
import com.zalravia.base.YQBaseActivity
import com.zalravia.base.analytics.ActiveLogHelper
import com.zalravia.base.utils.AttrResolver
import com.zalravia.base.utils.ExpandableTextHelper
import com.zalravia.databinding.ActivityPermissionManagerBinding
import com.zalravia.logicprocessor.model.YQPermissionBeanModel
import com.zalravia.setting.adapter.YQPermissionManagerAdapter

@Route(path = "/setting/permission_manager")
class YQPermissionManagerActivity : YQBaseActivity() {

    lateinit var mActivityBinding: ActivityPermissionManagerBinding

    /**
     * reportedPermissionEnabled holds the last notification state logged or read at creation;
     * currentPermissionEnabled holds the latest reading.
     */
    var reportedPermissionEnabled = false
    var currentPermissionEnabled = false
    private var adapter: YQPermissionManagerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        trackPageEvent("page_id", 20300)
        // Seeded before any resume, so the first onResume logs nothing unless the state has
        // already changed.
        reportedPermissionEnabled = isNotificationEnabled()

        mActivityBinding = DataBindingUtil.setContentView(this, R.layout.activity_permission_manager)
        initToolbarTitle()
        initActionBar()

        mActivityBinding.permissionList.layoutManager = LinearLayoutManager(this)
        adapter = YQPermissionManagerAdapter().apply {
            this.setActivityChecked(this@YQPermissionManagerActivity)
        }
        mActivityBinding.permissionList.adapter = adapter

        // Colour and link the part of the text that opens the permission list
        val spannable = SpannableString(getString(R.string.permission_list))
        // Colours the characters from 18 before the end up to 12 before the end. For example, a
        // 40-character string gets indices 22 to 27, with 28 as the exclusive end. The link span
        // below uses the same range. The string needs at least 18 characters, or setSpan receives
        // a negative index.
        spannable.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(this,
                AttrResolver.getInstance().resolveThemeValue(this, R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe).resourceId)),
            getString(R.string.permission_list).length - 18,
            getString(R.string.permission_list).length - 12,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Without LinkMovementMethod, the TextView would not pass taps on to the URL span.
        mActivityBinding.content.movementMethod = LinkMovementMethod.getInstance()
        val url = "https://www.learning-app.example/agreement/permissionList.html"
        spannable.setSpan(
            object : URLSpanNoUnderline(url) {
                override fun onClick(widget: View) {
                    openPrivacyPolicy()
                }
            },
            getString(R.string.permission_list).length - 18,
            getString(R.string.permission_list).length - 12,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        val expandableTextHelper = ExpandableTextHelper(this, mActivityBinding.content, mActivityBinding.contentOpen)
        expandableTextHelper.setMaxLines(2)
        expandableTextHelper.setExpandEnabled(true)
        expandableTextHelper.setOnExpandChangeListener { isOpen, width ->
            expandableTextHelper.setContent(isOpen, false, width, spannable)
        }
        // The listener re-renders the same spannable, keeping its colour and link, with the width
        // reported on each expand or collapse.
        expandableTextHelper.setContent(false, false, 2, spannable)
    }

    override fun onResume() {
        super.onResume()
        if (adapter == null) {
            return
        }
        adapter!!.setNewData(YQPermissionBeanModel(this).buildData())
        reportPermissionStatus()
    }

    /**
     * Logs event 20301 only on a change. Example: notifications are enabled at creation, then
     * disabled outside the app. On resume, current is false against reported true, so "0" is
     * logged and reported becomes false. Later resumes stay silent until the state flips again.
     */
    private fun reportPermissionStatus() {
        currentPermissionEnabled = isNotificationEnabled()
        if (reportedPermissionEnabled == currentPermissionEnabled) {
            return
        }
        reportedPermissionEnabled = currentPermissionEnabled
        val params = pageParams
        params["open_permission"] = if (reportedPermissionEnabled) "1" else "0"
        ActiveLogHelper.logWithParams(20301, params)
    }

    private fun isNotificationEnabled(): Boolean {
        return NotificationManagerCompat.from(this).areNotificationsEnabled()
    }

    private fun openPrivacyPolicy() {
        ARouter.getInstance()
            .build("/login/policy")
            .withString("INTENT_FORWARD_TAG", "用户隐私协议")
            .withString("URL", "https://www.learning-app.example/agreement/permissionList.html")
            .withString("INTENT_WEBVIEW_TITLE", "权限列表")
            .navigation()
    }

    /**
     * Declared inner so it can use the activity to resolve the theme colour. After URLSpan's
     * default styling, it removes the underline and applies that colour.
     */
    open inner class URLSpanNoUnderline(url: String?) : URLSpan(url) {
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false
            ds.color = ContextCompat.getColor(this@YQPermissionManagerActivity,
                AttrResolver.getInstance().resolveThemeValue(this@YQPermissionManagerActivity, R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe).resourceId)
        }
    }
}
