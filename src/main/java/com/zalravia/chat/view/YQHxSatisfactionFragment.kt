/*
 * Supplies the satisfaction-evaluation chat fragment. When asked for its tag, it builds an
 * evaluation binding for the given activity and this view. It keeps that binding in the inherited
 * engineBinding and a typed field, and registers the binding's Flutter engine in the global engine
 * cache before returning a fixed tag.
 */
package com.zalravia.chat.view

import com.zalravia.base.YQBaseActivity
import com.zalravia.flutterBinding.hxchat.HxChatEvaluation
import com.zalravia.flutterBinding.hxchat.HxChatView
import com.zalravia.flutterBinding.hxchat.YQBaseHxChatFragment
import io.flutter.embedding.engine.FlutterEngineCache

class YQHxSatisfactionFragment : YQBaseHxChatFragment(
    11,
    2000000001
), HxChatView {

    /**
     * Set only inside getFragmentTag; reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var hxSatisfactionBinding: HxChatEvaluation

    override fun getFragmentTag(activity: YQBaseActivity): String {
        engineBinding = (
            HxChatEvaluation(
                activity,
                this,
                "hxSatisfactionPage",
                "hxSatisfactionChannel"
            )
        )
        hxSatisfactionBinding = engineBinding as HxChatEvaluation

        val flutterEngineCache = FlutterEngineCache.getInstance()
        // Each call builds a new binding and replaces whatever engine was already cached under
        // this key.
        flutterEngineCache.put(
            "11",
            hxSatisfactionBinding.flutterEngine
        )

        return "HX_SATISFACTION"
    }

    companion object {
        @JvmStatic
        fun createInstance(): YQHxSatisfactionFragment {
            return YQHxSatisfactionFragment()
        }
    }
}
