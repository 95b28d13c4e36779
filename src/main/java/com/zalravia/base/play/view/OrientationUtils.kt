/*
 * Answers orientation and size questions from the context's current configuration at the moment of
 * the call. Nothing is cached, so each result follows rotation and configuration changes.
 */
package com.zalravia.base.play.view

import android.content.Context
import android.content.res.Configuration

/**
 * Orientation and screen-size checks read from the context's current configuration.
 */
object OrientationUtils {

    @JvmStatic
    fun isLandscape(context: Context): Boolean {
        return context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    /** Same as isLandscape. */
    @JvmStatic
    fun isHorizontal(context: Context): Boolean {
        return isLandscape(context)
    }

    @JvmStatic
    fun isPortrait(context: Context): Boolean {
        return context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    }

    // 屏幕尺寸为 large 及以上视为平板
    @JvmStatic
    fun isPad(context: Context): Boolean {
        // The mask keeps only the size bits, whose values rise from small to xlarge, so large and
        // xlarge both count. An undefined size, which is 0, counts as a phone.
        return (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >=
                Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    @JvmStatic
    fun isPhoneLayout(context: Context): Boolean {
        return !isPad(context)
    }
}
