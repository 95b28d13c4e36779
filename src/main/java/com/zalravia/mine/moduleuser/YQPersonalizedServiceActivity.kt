/*
 * Shows two personalization switches, each backed by a boolean preference that defaults to on,
 * together with two HTML-formatted explanation texts. Each switch's click listener first undoes
 * the toggle the widget made itself, so the stored preference stays in charge. Turning a switch on
 * is applied and saved at once. Turning it off opens a confirmation dialog. SwitchConfirmCallback
 * carries the preference key, the value to write and the switch into that dialog, and only its
 * cancel path writes the preference and flips the switch.
 */
package com.zalravia.mine.moduleuser

import android.os.Bundle
import android.view.View
import android.widget.Switch
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.alibaba.android.arouter.facade.annotation.Route
import com.zalravia.R
import com.zalravia.base.YQBaseActivity
import com.zalravia.base.dialog.YQBaseDialogFragment
import com.zalravia.base.dialog.YQConfirmDialog
import com.zalravia.base.utils.PreferenceHelper
import com.zalravia.base.utils.UrlBuilder
import android.widget.TextView

/**
 * 类说明 个性化服务
 */
@Route(path = "/setting/personalized_service")
class YQPersonalizedServiceActivity : YQBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DataBindingUtil.setContentView<ViewDataBinding>(this, R.layout.activity_personalized_service)
        initToolbarTitle()
        initActionBar()
        showTitleDivider()
        findViewById<TextView>(R.id.advertising_content1)!!.text = UrlBuilder
                .fromHtmlCompat(
                        getString(R.string.advertising_content1, getString(R.string.app_name)))
        findViewById<TextView>(R.id.advertising_content2)!!.text = UrlBuilder.fromHtmlCompat(getString(R.string.advertising_content2))
        // Both switches start on when nothing is stored, because both preference reads default to
        // true.
        findViewById<Switch>(R.id.switch_commodity)!!.isChecked = (PreferenceHelper.getInstance().getBoolean("PREFERENCE_GOODS_TAG", true))
        findViewById<Switch>(R.id.switch_registration)!!.isChecked = (PreferenceHelper.getInstance().getBoolean("PREFERENCE_REGISTER_TAG", true))
        findViewById<Switch>(R.id.switch_commodity)!!.setOnClickListener(View.OnClickListener {
            // 撤销点击带来的切换：关闭需先确认，打开则直接生效
            findViewById<Switch>(R.id.switch_commodity)!!.isChecked = !findViewById<Switch>(R.id.switch_commodity)!!.isChecked
            // After the undo, checked means the switch was on before the tap, so the user is
            // trying to turn it off.
            if (findViewById<Switch>(R.id.switch_commodity)!!.isChecked) {
                // The value passed is false, the negation of the current on state, and it is
                // written only if the user agrees in the dialog.
                showConfirmDialog("PREFERENCE_GOODS_TAG", !findViewById<Switch>(R.id.switch_commodity)!!.isChecked, findViewById<Switch>(R.id.switch_commodity)!!)
            } else {
                // The switch was off before the tap, so it is turned back on and true is stored
                // without asking.
                findViewById<Switch>(R.id.switch_commodity)!!.isChecked = !findViewById<Switch>(R.id.switch_commodity)!!.isChecked
                PreferenceHelper.getInstance().putBoolean("PREFERENCE_GOODS_TAG", true)
            }
        })
        // The registration switch follows the same undo-then-decide flow as the commodity switch,
        // but for its own preference key.
        findViewById<Switch>(R.id.switch_registration)!!.setOnClickListener(View.OnClickListener {
            findViewById<Switch>(R.id.switch_registration)!!.isChecked = !findViewById<Switch>(R.id.switch_registration)!!.isChecked
            if (findViewById<Switch>(R.id.switch_registration)!!.isChecked) {
                showConfirmDialog("PREFERENCE_REGISTER_TAG", !findViewById<Switch>(R.id.switch_registration)!!.isChecked, findViewById<Switch>(R.id.switch_registration)!!
                )
            } else {
                findViewById<Switch>(R.id.switch_registration)!!.isChecked = !findViewById<Switch>(R.id.switch_registration)!!.isChecked
                PreferenceHelper.getInstance().putBoolean("PREFERENCE_REGISTER_TAG", true)
            }
        })
    }

    /**
     * The dialog's confirm button carries the think-again text and its cancel button carries the
     * confirm-close text. SwitchConfirmCallback therefore treats cancel as agreement to switch
     * off.
     */
    fun showConfirmDialog(type: String, checked: Boolean, switchView: Switch) {
        YQConfirmDialog.newInstance()
                .setListener(SwitchConfirmCallback(type, checked, switchView))
                .setTitleText("")
                .setContentText(getString(R.string.close_the_tab))
                .setConfirmTextRes(R.string.think_again)
                .setCancelTextRes(R.string.confirm_close)
                .setWidthMarginDp(30)
                .setCanceledOnTouchOutside2(false)
                .showDirect(supportFragmentManager)
    }

    class SwitchConfirmCallback(private val type: String,
                                private val checked: Boolean,
                                private val switchView: Switch) : YQConfirmDialog.ConfirmListener {
        override fun onConfirm(dialog: YQBaseDialogFragment) {
            dialog.dismiss()
        }

        /**
         * Reached from the confirm-close button: stores the carried value under the carried key
         * and moves the switch to match. The think-again path in onConfirm leaves both untouched.
         */
        override fun onCancel(dialog: YQBaseDialogFragment) {
            PreferenceHelper.getInstance().putBoolean(type, checked)
            switchView.isChecked = checked
            dialog.dismiss()
        }
    }
}
