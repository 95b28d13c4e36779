/*
 * Shows a frameless appeal dialog with one of two support email addresses, chosen by
 * AppContext.isReady(), and lets the user copy that address to the clipboard or close the dialog.
 */
package com.zalravia.base.dialog

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.zalravia.R
import com.zalravia.account.AppContext

class YQAppealDialog : YQBaseDialogFragment() {

  interface CopyCallback {
    fun onCopy()
  }

  lateinit var copyCallBack: CopyCallback

  init {
    setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent)
  }

  override fun getLayoutId(): Int {
    return R.layout.dialog_appeal
  }

  override fun bindView(viewHolder: YQBaseDialogFragment.ViewHolder?, baseDialogFragment: YQBaseDialogFragment?) {
    if (dialog != null) {
      dialog!!.setCanceledOnTouchOutside(false)
    }
    // The same flag picks both the displayed and the copied address, so the two always match.
    val mainland = AppContext.getInstance().isReady()
    viewHolder?.run {
      findView<TextView>(R.id.tv_email).text = if (mainland) {
        "appeal@support-desk.example"
      } else {
        "appeal-alt@support-desk.example"
      }
      setOnClickListener(R.id.tv_copy) {
        var cm: ClipboardManager =
            requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        var clip: ClipData = ClipData.newPlainText("Label",
            if (mainland) {
              "appeal@support-desk.example"
            } else {
              "appeal-alt@support-desk.example"
            })
        cm.setPrimaryClip(clip)
        // copyCallBack is optional; the qualified reference is needed because the run block
        // rebinds this to the view holder.
        if (this@YQAppealDialog::copyCallBack.isInitialized) {
          copyCallBack.onCopy()
        }
      }
      setOnClickListener(R.id.iv_close) {
        // Allowing state loss lets the close tap dismiss the dialog even after the host's state
        // has been saved.
        dismissAllowingStateLoss()
      }
    }
  }
}
