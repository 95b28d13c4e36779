/*
 * Text view that sizes itself to the exact glyph bounds of its text and draws that text flush with
 * its top-left corner, leaving out padding and font spacing. onMeasure and onDraw both rely on
 * measureText filling textBounds from the current paint. When currentMaxWidth is set, drawing cuts
 * the text and appends an ellipsis.
 */
package com.zalravia.base.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import kotlin.jvm.JvmOverloads

class YQNoPaddingTextView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val viewCache = mutableMapOf<Int, View>()

    private val textBounds = Rect()

    var maxLength = -1
    var currentMaxWidth = -1

    /**
     * Fills textBounds with the tight bounds of the whole text in the current paint; for empty
     * text the width is forced to zero.
     */
    private fun measureText(): String {
        var text = text.toString()
        if (TextUtils.isEmpty(text)) {
            text = ""
        }
        val length = text.length
        paint.getTextBounds(text, 0, length, textBounds)
        if (length == 0) {
            textBounds.right = textBounds.left
        }
        return text
    }

    private fun drawTruncatedText(canvas: Canvas?) {
        var text = measureText()
        val left = textBounds.left
        val bottom = textBounds.bottom
        // Shifting the bounds to start at 0,0 lets the draw offsets below be computed from the
        // saved left and bottom. For example, bounds left 1, top -20, bottom 5 become bottom 25,
        // so the text is drawn at x -1 and baseline 20.
        textBounds.offset(-textBounds.left, -textBounds.top)
        paint.isAntiAlias = true
        paint.color = currentTextColor
        if (currentMaxWidth != -1) {
            val measuredWidth = FloatArray(1)
            val lastSafeChar = paint.breakText(text, true, currentMaxWidth.toFloat(), measuredWidth)
            // Nothing is cut when no character fits or all of them fit. For example, with 10
            // characters of which 6 fit, the first 5 are kept and "..." is added.
            if (lastSafeChar != 0 && lastSafeChar != text.length) {
                val safeText = text.substring(0, lastSafeChar - 1)
                text = "$safeText..."
            }
        }
        canvas?.drawText(text, (-left).toFloat(), (textBounds.bottom - bottom).toFloat(), paint)
    }

    override fun onDraw(canvas: Canvas?) {
        // super is not called, so only the text drawn here appears, without the usual layout or
        // padding.
        drawTruncatedText(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        measureText()
        // The size from super is replaced by the glyph bounds alone, ignoring padding and the
        // measure spec. Bounds left 1, top -20, right 51, bottom 5 give 50 by 25.
        setMeasuredDimension(textBounds.right - textBounds.left, -textBounds.top + textBounds.bottom)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Same per-id lookup cache as in the other views: a miss returns null without caching, and a
     * wrong type casts to null.
     */
    fun <T : View?> findCachedView(id: Int): T? {
        return viewCache.getOrPut(id) {
            findViewById<T>(id) ?: return null
        } as? T
    }
}
