/*
 * Shows a frameless, translucent agreement dialog whose body text has one tinted link to an in-app
 * web page, plus agree and disagree buttons. The host activity is captured in onAttach.
 * onCreateView then uses it to resolve the link color and to toast when the link is tapped too
 * quickly. Agree sends a service-agreement request through YQUserRepository and dismisses at once.
 * The request result later tells the FollowCommentCallback, if one was set through any setter
 * alias, onClickAgree or onClickDisagree. onViewReady fires while the view is built, and onClose
 * fires from onDismiss.
 */
package com.zalravia.base.dialog

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import com.alibaba.android.arouter.launcher.ARouter
import com.zalravia.R
import com.zalravia.base.YQBaseActivity
import com.zalravia.base.YQNoRecreateActivity
import com.zalravia.base.utils.ClickThrottle
import com.zalravia.extensible.request.ApiException
import com.zalravia.logicprocessor.model.YQResponseCallback
import com.zalravia.logicprocessor.model.user.YQUserRepository

import kotlin.properties.Delegates

class YQFollowCommentProtocolDialog:DialogFragment(), View.OnClickListener, DialogInterface.OnKeyListener{

    /**
     * The JVM setter is renamed so it does not share the name setBaseActivity with the function
     * below. Reading the property before any assignment throws IllegalStateException from
     * Delegates.notNull.
     */
    @set:JvmName("setBaseActivityField")
    var baseActivity:YQBaseActivity by Delegates.notNull()

    /** The host, when it is set before attach; a host that is not a YQBaseActivity is ignored. */
    fun setBaseActivity(activity: Activity?) {
        if (activity is YQBaseActivity) {
            baseActivity = activity
        }
    }

    init {
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent)
    }

    /**
     * Renamed on the JVM because a plain setter would have the same signature as setCallBack
     * below. Every read is guarded by isInitialized, so an unset callback only means no
     * notifications.
     */
    @set:JvmName("setCallBackField")
    lateinit var callBack:FollowCommentCallback

    fun setCallBack(callBack: FollowCommentCallback) {
        this.callBack = callBack
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Overwrites any value given to setBaseActivity. A host that is not a YQBaseActivity makes
        // this cast throw ClassCastException.
        baseActivity = context as YQBaseActivity
    }

    override fun onClick(v: View){
        when (v.id) {
            R.id.disagree -> {
                // Disagree notifies before dismissing, so onClickDisagree is called before
                // onClose.
                if (::callBack.isInitialized) {
                    callBack.onClickDisagree()
                }
                dismissAllowingStateLoss()
            }
            R.id.agree -> {
                // The request result decides the outcome: success reports agree, and an
                // ApiException reports disagree, so a failed request is treated as a refusal.
                val responseCallback: YQResponseCallback = object : YQResponseCallback {
                    override fun onSuccess() {
                        if (this@YQFollowCommentProtocolDialog::callBack.isInitialized) {
                            callBack.onClickAgree()
                        }
                    }

                    override fun onFailure(error: ApiException) {
                        if (this@YQFollowCommentProtocolDialog::callBack.isInitialized) {
                            callBack.onClickDisagree()
                        }
                    }
                }
                YQUserRepository.getInstance().serviceAgreement(responseCallback)
                // Dismisses without waiting for the request, so onClose can arrive before the
                // agree or disagree result.
                dismissAllowingStateLoss()
            }
            else -> {
            }
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_post_protocal, container)
        val title = view.findViewById<TextView>(R.id.title_name)
        val content = view.findViewById<TextView>(R.id.content)
        title.text = getString(R.string.post_protocol)

        // Characters 39 through 52 of the content string get both the link span and the color
        // span. Indices past the string's length make setSpan throw IndexOutOfBoundsException.
        val spanStr = SpannableString(getString(R.string.post_protocol_content))
        content.movementMethod = LinkMovementMethod.getInstance()
        spanStr.setSpan(object : URLSpanNoUnderline("https://learning-app.example/agreement/postComments.html") {
            override fun onClick(widget: View) {
                // super.onClick lets URLSpan fire its own view intent for its address, and this
                // happens before the throttle check.
                super.onClick(widget)
                // A throttled tap only shows the fast_text toast; otherwise the in-app page opens.
                if (ClickThrottle.isRapidClick()) {
                    if (baseActivity is YQBaseActivity) {
                        (baseActivity as YQBaseActivity).showToast(R.string.fast_text)
                    } else {
                        (baseActivity as YQNoRecreateActivity).showToast(R.string.fast_text)
                    }
                } else {
                    intentToWebViewActivity()
                }
            }

        }, 39, 52, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

        val typedValue = TypedValue()
        // resolveRefs true follows theme references, so typedValue.resourceId names the color
        // resource that getColor loads.
        baseActivity.theme.resolveAttribute(R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe, typedValue, true)

        spanStr.setSpan(ForegroundColorSpan(ContextCompat.getColor(baseActivity , typedValue.resourceId)), 39
                , 52, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        content.text = spanStr

        view.findViewById<TextView>(R.id.agree).setOnClickListener(this)
        view.findViewById<TextView>(R.id.disagree).setOnClickListener(this)

        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
        dialog?.setOnKeyListener(this)
        // Called on every onCreateView. An OnProtocolListener receives it as onShow.
        if (::callBack.isInitialized) {
            callBack.onViewReady()
        }


        return view
    }

    private fun intentToWebViewActivity(){
        // Opens the page through the /login/policy route, titled with follow_comment_protocol.
        ARouter.getInstance().build("/login/policy")
                .withString("INTENT_FORWARD_TAG", "YQSettingActivity")
                .withString("URL", "https://learning-app.example/agreement/postComments.html")
                .withString("INTENT_WEBVIEW_TITLE", getString(R.string.follow_comment_protocol)).navigation()
    }

    // Consumes back and menu keys so the dialog can only be closed by a choice
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        // Runs for both key down and key up. Returning true consumes the key; every other key
        // returns false and keeps its default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU
    }

    /**
     * All four setters write the same callBack field as setCallBack, so the last call wins.
     */
    fun setCallback(callback: FollowCommentCallback) {
        callBack = callback
    }

    fun setFollowCommentCallback(callback: FollowCommentCallback) = setCallback(callback)

    fun setOnProtocolListener(listener: OnProtocolListener) = setCallback(listener)

    fun setOnProtocolClickListener(listener: OnProtocolClickListener) = setCallback(listener)

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (::callBack.isInitialized) {
            callBack.onClose()
        }
    }

    /**
     * Only onClickAgree and onClickDisagree must be implemented; onViewReady and onClose default
     * to doing nothing.
     */
    interface FollowCommentCallback{
        fun onViewReady() {}

        fun onClickAgree()

        fun onClickDisagree()

        /** The dialog was closed, after either choice. */
        fun onClose() {}
    }

    /** A callback told when the dialog is shown (onShow) instead of through onViewReady. */
    interface OnProtocolListener : FollowCommentCallback {
        fun onShow()

        /**
         * onShow therefore runs from onCreateView, when the view is built.
         */
        override fun onViewReady() = onShow()
    }

    interface OnProtocolClickListener : OnProtocolListener
}
