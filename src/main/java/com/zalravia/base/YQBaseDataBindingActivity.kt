/*
 * Runs a fixed setup order in onCreate: intent data is read first, then the binding and view model
 * are created, and only then do initView and initData run, so both hooks can use getBinding and
 * getViewModel. The view model comes from ViewModelProvider using only the class of the object
 * createViewModel returns, so that object is never stored and the provider's instance is used. The
 * class also sets the status bar style and caches views looked up by id.
 */
package com.zalravia.base

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import com.zalravia.base.viewmodel.YQBaseViewModel

/**
 * 子类需要继承的基类，完成了初始化databinding，viewmodel等相关操作
 */
abstract class YQBaseDataBindingActivity<T : ViewDataBinding, V : YQBaseViewModel> : YQBaseActivity() {
    /**
     * Both are lateinit, so reading them through the getters before onCreate assigns them throws.
     */
    private lateinit var _binding: T
    private lateinit var _viewModel: V
    /**
     * 初始化数据，子类去调用viewmodel方法实现数据绑定实现
     */
    protected abstract fun initData()

    /**
     * 创建viewBinding
     */
    protected abstract fun createBinding(): T

    /**
     * 创建viewModel
     */
    protected abstract fun createViewModel(): V

    /**
     * 完成其他初始化数据操作
     */
    protected abstract fun initView()

    /**
     * 读取intent参数，在initView之前调用
     */
    protected open fun initIntentData() {}

    protected fun getBinding() = _binding

    protected fun getViewModel() = _viewModel

    fun applyStatusBarStyle() {
        val window = window
        window.decorView.fitsSystemWindows = true
        if (isNightMode) {
            // 白色字体显示
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.statusBarColor = resources.getColor(android.R.color.background_dark)
        } else {
            // 暗色字体显示
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            window.statusBarColor = Color.WHITE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initIntentData()
        _binding = createBinding()
        // Scoped to this activity, so the provider hands back the same instance after a
        // configuration change.
        _viewModel = ViewModelProvider(this).get(createViewModel().javaClass)
        initView()
        initData()
    }

    /**
     * Holds found views until clearViewCache is called, so it must be cleared if the content view
     * is replaced.
     */
    var viewCache = mutableMapOf<Int, View>()
    fun clearViewCache() {
        viewCache.clear()
    }

    fun findCachedView(res: Int): View? {
        var view = viewCache[res]
        // Ids that findViewById cannot resolve are not stored, so a missing id is searched again
        // on every call.
        if (view == null) {
            view = findViewById(res)
            if (view != null) {
                viewCache[res] = view
            }
        }
        return view
    }
}
