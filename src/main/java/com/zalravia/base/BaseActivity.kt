/*
 * Contract for hosting screens: access to context and activity, loading and dialog display, error
 * reporting, headers, resources, fragment managers and the screen's name and layout.
 */
package com.zalravia.base

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import androidx.fragment.app.FragmentManager
import com.zalravia.extensible.request.ApiException

interface BaseActivity {

    val appContext: Context
    val hostContext: Context
    val activity: Activity
    fun setNavigationVisible(drawable: Int, visible: Boolean)

    fun showLoading()
    fun hideLoading()

    /**
     * Button labels are passed as resource ids, and either click callback may be null.
     */
    fun showDialog(title: String?, message: String?, positiveRes: Int, negativeRes: Int, positiveCallback: DialogInterface.OnClickListener?, negativeCallback: DialogInterface.OnClickListener?)

    fun showRequestError(context: Context, error: ApiException?)
    fun showErrorToast(errorMsg: String?)
    fun getHeaders(): MutableMap<String, String>
    fun getPackageManagerCompat(): PackageManager
    fun setStatusBarColor(color: Int)

    fun getStringRes(resId: Int): String
    fun getFragmentManagerCompat(): FragmentManager?
    fun getNativeFragmentManager(): android.app.FragmentManager

    fun dismissDialogs()


    fun showMessage(resId: Int)

    fun getScreenName(): String

    fun getLayoutResId(): Int
}
