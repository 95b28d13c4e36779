/*
 * Marketing-SMS setting screen. It loads the user's SMS preferences from the view model, sets a
 * switch from them, and writes a change back only when the screen pauses. initialSmsEnabled
 * records the loaded state. smsChecked follows the switch through its change listener, and smsType
 * is the type sent with the update. The switch container stays hidden until the first load result
 * arrives.
 */
package com.zalravia.setting

import android.view.View
import androidx.databinding.DataBindingUtil
import com.alibaba.android.arouter.facade.annotation.Route
import com.zalravia.R
import com.zalravia.base.YQBaseDataBindingActivity
import com.zalravia.base.utils.ExpandableTextHelper
import com.zalravia.databinding.ActivityMarketingSmsBinding
import com.zalravia.logicprocessor.model.user.MessageDetail
import com.zalravia.logicprocessor.model.user.YQUserMessageSms
import com.zalravia.setting.viewmodel.YQMarketingSmsViewModel

@Route(path = "/setting/marketing_sms")
class YQMarketingSmsActivity : YQBaseDataBindingActivity<ActivityMarketingSmsBinding, YQMarketingSmsViewModel>(), View.OnClickListener {

    var smsChecked = false
    var initialSmsEnabled = false
    var smsType = 0


    override fun initView() {
        initToolbarTitle()
    }

    override fun initData() {
        val binding = getBinding()
        val marketingSms = getViewModel()

        binding.backIcon.setOnClickListener(this)

        val expandableTextHelper = ExpandableTextHelper(this, binding.contentText, binding.contentOpenText)
        val originalText = getString(R.string.marketing_sms_str)
        expandableTextHelper.setMaxLines(2)
        expandableTextHelper.setExpandEnabled(true)
        expandableTextHelper.setOnExpandChangeListener { isOpen, width ->
            expandableTextHelper.setContent(isOpen, false, width, originalText)
        }
        // The expand listener re-renders the same text with the width the helper reports on each
        // expand or collapse.
        expandableTextHelper.setContent(false, false, 2, originalText)
        // A null msgList counts as opted in, with smsType 1. In a list, only entries with smsType
        // 1 count, status 0 means on, and the last such entry wins. If no entry matches, the
        // switch and fields keep their defaults.
        marketingSms.loadMessageSms().observe(this) { messageSms: YQUserMessageSms ->
            if (messageSms.msgList == null) {
                initialSmsEnabled = true
                binding.switchSms.isChecked = true
                smsType = 1
            } else {
                for (detail: MessageDetail in messageSms.msgList!!) {
                    if (detail.smsType == 1) {
                        initialSmsEnabled = detail.status == 0
                        binding.switchSms.isChecked = detail.status == 0
                        smsType = detail.smsType
                    }
                }
            }
            binding.switchContainer.visibility = View.VISIBLE
        }
        binding.switchSms.setOnCheckedChangeListener { _, isChecked ->
            smsChecked = isChecked
        }
    }

    override fun createViewModel(): YQMarketingSmsViewModel {
        return YQMarketingSmsViewModel()
    }

    override fun createBinding(): ActivityMarketingSmsBinding {
        return DataBindingUtil.setContentView(this, R.layout.activity_marketing_sms)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back ->{
                finish()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Sends an update only when smsChecked differs from initialSmsEnabled. It sends status 0
        // for on and 1 for off, matching the loading rule where status 0 means on. The empty
        // observer discards the result.
        if (initialSmsEnabled != smsChecked) {
            val viewModel = getViewModel()
            viewModel.updateMessageSms(if (getBinding().switchSms.isChecked) 0 else 1, smsType)
                .observe(this, {})
        }
    }
}
