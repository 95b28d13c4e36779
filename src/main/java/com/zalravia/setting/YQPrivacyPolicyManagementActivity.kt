/*
 * Privacy and policy hub screen. Each tapped row either routes to another settings screen or opens
 * a policy web page through the shared /login/policy route. onClick ignores taps that
 * checkFastClick flags and maps the row id to its target; ids not listed do nothing.
 * openPolicyPage picks the page title from the URL before navigating.
 */
package com.zalravia.setting

import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.zalravia.R
import com.zalravia.base.YQBaseActivity

@Route(path = "/setting/privacy_policy")
class YQPrivacyPolicyManagementActivity : YQBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_policy_management)
        initToolbarTitle()
        initActionBar()
    }

    fun onClick(v: View) {
        if (checkFastClick()) return
        val id = v.id
        // Row ids are checked in order. The privacy-policy and login-policy rows both go through
        // openPolicyPage, which supplies their titles.
        if (id == R.id.marketing_sms_layout) {
            navigateToMarketingSms()
        } else if (id == R.id.personalized_service_layout) {
            navigateToPersonalizedService()
        } else if (id == R.id.permissions_manager_layout) {
            navigateToPermissionManager()
        } else if (id == R.id.sdk_manager_layout) {
            navigateToSdkManager()
        } else if (id == R.id.privacy_policy_layout) {
            openPolicyPage("https://www.learning-app.example/agreement/privacyPolicy.html")
        } else if (id == R.id.policy_login_layout) {
            openPolicyPage("https://www.learning-app.example/agreement/loginPolicy-211123.html")
        }
    }

    private fun navigateToMarketingSms() {
        ARouter.getInstance().build("/setting/marketing_sms").navigation()
    }

    private fun navigateToPersonalizedService() {
        ARouter.getInstance().build("/setting/personalized_service").navigation()
    }

    private fun navigateToPermissionManager() {
        ARouter.getInstance().build("/setting/permission_manager").navigation()
    }

    private fun navigateToSdkManager() {
        ARouter.getInstance().build("/setting/sdk_manager").navigation()
    }

    /**
     * The title comes from an exact match against three known agreement URLs; any other URL,
     * including null, gets the legal_notices title. The URL itself is passed through unchanged as
     * the URL extra.
     */
    fun openPolicyPage(url: String?) {
        val title = when (url) {
            "https://www.learning-app.example/agreement/privacyPolicy.html" -> getString(R.string.title_activity_policy)
            "https://www.learning-app.example/agreement/userAgreement.html" -> getString(R.string.title_activity_policy_person)
            "https://www.learning-app.example/agreement/loginPolicy-211123.html" -> getString(R.string.title_activity_policy_login)
            else -> getString(R.string.legal_notices)
        }
        ARouter.getInstance()
            .build("/login/policy")
            .withString("INTENT_FORWARD_TAG", "YQSettingActivity")
            .withString("URL", url)
            .withString("INTENT_WEBVIEW_TITLE", title)
            .navigation()
    }
}
