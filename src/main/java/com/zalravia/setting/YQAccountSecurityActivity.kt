/*
 * Account security screen. Tapping the account row opens change-password when the session reports
 * the password as finished, and the registration-complete route otherwise. The phone row asks for
 * confirmation before starting the phone-change flow. Each resume shows the session phone number
 * with its middle four digits masked. Both routes that start for a result use their own request
 * codes.
 */
package com.zalravia.setting

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.zalravia.R
import com.zalravia.base.YQBaseActivity
import com.zalravia.base.model.UserSession

@Route(path = "/setting/account_security")
class YQAccountSecurityActivity : YQBaseActivity(), View.OnClickListener {

    override fun onClick(v: View?) {
        // Returns early whenever checkFastClick reports true, so a tap it flags starts no
        // navigation.
        if (checkFastClick()) return

        when (v?.id) {
            R.id.account_layout -> {
                val userSession = UserSession.getInstance()
                if (userSession.isUserPasswordFinished()) {
                    navigateToChangePassword()
                } else {
                    navigateToRegisterComplete()
                }
            }

            R.id.change_phone_number_layout -> {
                showChangePhoneDialog()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_security)
        initToolbarTitle()
        initActionBar()

    }

    override fun onResume() {
        super.onResume()
        val phone = UserSession.getInstance().getPhone().toString()
        // Only numbers of exactly 11 characters are masked; anything else leaves the view as the
        // layout set it. Example: "12345678901" keeps characters 0-2 and 7-10, giving
        // "123****8901".
        if (TextUtils.isEmpty(phone) || phone.length != 11) {
            return
        }
        val prefix = phone.substring(0, 3)
        val suffix = phone.substring(7, 11)
        val formattedPhone = "$prefix****$suffix"
        val phoneText: TextView = findViewById<TextView>(R.id.phone_number)!!
        phoneText.text = formattedPhone
    }

    private fun showChangePhoneDialog() {
        // The positive button runs checkFastClick again before routing; the negative button gets
        // no listener.
        showConfirmDialog(
            0,
            getString(R.string.change_phone_number_dialog_title),
            R.string.ok,
            R.string.cancel,
            DialogInterface.OnClickListener { _, _ ->
                if (checkFastClick()) return@OnClickListener
                navigateToChangePhoneInput()
            },
            null
        )
    }

    private fun navigateToChangePhoneInput() {
        ARouter.getInstance()
            .build("/setting/change_phonum_input_psd")
            .navigation(this, 23)
    }

    private fun navigateToRegisterComplete() {
        ARouter.getInstance()
            .build("/login/register_complete")
            .navigation(this, 89)
    }

    private fun navigateToChangePassword() {
        ARouter.getInstance()
            .build("/setting/change_password")
            .navigation()
    }
}
