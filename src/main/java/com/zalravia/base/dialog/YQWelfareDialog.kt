/*
 * Shows a frameless dialog that loads an ad's background image and forwards taps to a
 * WelfareCallback. initData reads the ad from the arguments before bindView uses its bgUrl, so the
 * arguments must be set before the view is built. The image and the close button are made visible
 * only when the bitmap has loaded. Either tap dismisses the dialog first and then calls the
 * callback, if one has been set.
 */
package com.zalravia.base.dialog

import android.graphics.Bitmap
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.zalravia.R
import com.zalravia.base.utils.AppConfig
import com.zalravia.logicprocessor.model.message.YQAd

class YQWelfareDialog() : YQBaseDialogFragment(), View.OnClickListener {

    private lateinit var ad: YQAd
    init {
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.YQWelfareDialog)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.YQWelfareDialog)
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        // A missing INTENT_AD argument yields a default YQAd instead of leaving ad uninitialized.
        ad = arguments?.getParcelable<YQAd>("INTENT_AD") ?: YQAd()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_welfare_close -> {
                dismissAllowingStateLoss()
                // The callback is optional; without setWelfareCallback the close tap only
                // dismisses.
                if (::callBack.isInitialized) callBack.onClose()
            }
            R.id.iv_ad -> {
                dismissAllowingStateLoss()
                if (::callBack.isInitialized)callBack.onConfirm()
            }
        }
    }

    override fun bindView(holder: ViewHolder?, fragment: YQBaseDialogFragment?) {
        setDimAmount(0.8f)
        val iv = holder?.findView(R.id.iv_ad) as ImageView?
        (holder?.findView(R.id.iv_welfare_close) as ImageView?)?.setOnClickListener(this)
        iv?.setOnClickListener(this)
        var typedValue = TypedValue()
        iv?.context?.theme?.resolveAttribute(  R.attr.function_net_work_error, typedValue, true);
        Glide.with(AppConfig.getInstance().context)
            .asBitmap()
            .load(ad.bgUrl)
            .into(object: SimpleTarget<Bitmap>() {
                // Runs once the bitmap is decoded; the close button is looked up again here
                // because no local holds it.
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    iv?.setImageBitmap(resource)
                    iv?.visibility = View.VISIBLE
                    (holder?.findView(R.id.iv_welfare_close) as ImageView?)?.visibility = View.VISIBLE
                }
            })
    }

    override fun getLayoutId() = R.layout.dialog_welfare

    /**
     * Set through setWelfareCallback; onClick checks isInitialized before each use.
     */
    lateinit var callBack: WelfareCallback

    fun setWelfareCallback(callback: WelfareCallback) {
        callBack = callback
    }
}
