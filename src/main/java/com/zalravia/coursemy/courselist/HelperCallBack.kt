/*
 * Callbacks that PlanBHelper invokes for header clicks and tab changes.
 */
package com.zalravia.coursemy.courselist

import android.view.View

interface HelperCallBack {
    fun onBackClicked()

    fun onDownClicked()

    fun onFilterClicked(view: View)

    fun onCourseTabSelected()

    fun onVipTabSelected()
}
