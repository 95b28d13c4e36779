/*
 * Calls onFirstResume once, on the first onResume after super.onResume; the flag is public and can
 * be reset to repeat it.
 */
package com.zalravia.base.fragment

/**
 * 1、作为基类，开启生命周期相关监听，用于覆写相关生命周期方法
 */
abstract class YQLifecycleBaseFragment : YQBaseFragment() {

    abstract fun onFirstResume()

    var isFirstResume = true

    override fun onResume() {
        super.onResume()
        if (isFirstResume) {
            onFirstResume()
            isFirstResume = false
        }
    }
}
