/*
 * A view that reads two background colors and two drawables from its XML attributes. Only the
 * three-argument constructor, which the AttributeSet constructor delegates to, reads them.
 */
package com.zalravia.base.view

import android.content.Context
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.zalravia.R
import kotlin.properties.Delegates

class YQCustomWaveView : View {

    var circle_bg_color by Delegates.notNull<Int>()

    var circle_night_bg_color by Delegates.notNull<Int>()

    var waveDrawble by Delegates.notNull<Drawable>()

    var centerDrawble by Delegates.notNull<Drawable>()


    lateinit var mWavePaint: Paint

    lateinit var mCirclePaint: Paint

    lateinit var mBgCirclePaint: Paint;


    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    /**
     * Attributes are read only by this constructor. With the single-argument one, the notNull
     * properties stay unset and throw IllegalStateException when read.
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Indices 0 to 3 are positions in the custom_wave_view_attr styleable array.
        val array = context.obtainStyledAttributes(attrs, R.styleable.custom_wave_view_attr)
        // Both colors fall back to white when their attribute is absent.
        circle_bg_color = array.getColor(
            1,
            resources.getColor(
                android.R.color.white
            )
        )
        circle_night_bg_color = array.getColor(
            2,
            resources.getColor(
                android.R.color.white
            )
        )
        // A missing attribute yields resource id -1; if no drawable is found, the !! throws and
        // construction fails.
        waveDrawble =
            ContextCompat.getDrawable(context, array.getResourceId(3, -1))!!
        centerDrawble =
            ContextCompat.getDrawable(context, array.getResourceId(0, -1))!!
        // Recycled only after the last read, since the array cannot be used afterwards.
        array.recycle()
    }

}
