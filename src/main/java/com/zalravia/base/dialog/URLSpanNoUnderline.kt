/*
 * A link span that keeps URLSpan's click and link color but draws its text without an underline.
 */
package com.zalravia.base.dialog

import android.text.TextPaint
import android.text.style.URLSpan

internal open class URLSpanNoUnderline(url: String) : URLSpan(url) {
  override fun updateDrawState(ds: TextPaint) {
    super.updateDrawState(ds)
    ds.isUnderlineText = false
  }
}
