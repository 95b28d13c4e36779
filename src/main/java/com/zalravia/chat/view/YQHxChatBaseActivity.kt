/*
 * Hosts a chat screen reached through the route below. The launching intent's TYPE extra becomes
 * the fragment type, every fragment request returns one lazily built satisfaction fragment, and
 * activity results reach that fragment after the base class handles them.
 */
package com.zalravia.chat.view

import android.content.Intent
import com.alibaba.android.arouter.facade.annotation.Route
import com.zalravia.flutterBinding.base.YQBaseFlutterActivity
import com.zalravia.flutterBinding.hxchat.YQBaseHxChatFragment

@Route(path = "/flutter/hx_chat")
class YQHxChatBaseActivity : YQBaseFlutterActivity() {

    private val satisfactionFragment: YQHxSatisfactionFragment by lazy(SatisfactionFragmentFactory)

    private object SatisfactionFragmentFactory : () -> YQHxSatisfactionFragment {
        override fun invoke(): YQHxSatisfactionFragment {
            return YQHxSatisfactionFragment.createInstance()
        }
    }

    override fun initContent() {
        fragmentType = intent.getStringExtra("TYPE") ?: ""
    }

    override fun createFragment(fromType: String): YQBaseHxChatFragment {
        fragmentType = fromType
        return satisfactionFragment
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // createFragment only reassigns fragmentType to its current value and returns the cached
        // fragment, so no new fragment is built here.
        createFragment(fragmentType).onActivityResult(requestCode, resultCode, data)
    }
}
