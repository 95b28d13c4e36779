package com.zalravia.base.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import com.zalravia.base.viewmodel.YQBaseViewModel

/**
 * ViewBinding Fragment基类
 *
 * @param <T> Binding类型
 * @param <V> ViewModel类型
 */
abstract class YQBaseDataBindingFragment<T : ViewDataBinding, V : YQBaseViewModel> : YQBaseFragment() {

    private lateinit var _binding: T
    private lateinit var _viewModel: V

    protected val binding: T
        get() = _binding
    protected val viewModel: V
        get() = _viewModel

    /**
     * Order matters here: binding comes first, then arguments, then the ViewModel, so setupView
     * can use both binding and viewModel.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = createBinding(inflater, container, savedInstanceState)
        // initArguments is only called when arguments exist.
        arguments?.let { initArguments() }
        // The ViewModel is scoped to the host activity, so fragments of the same activity get the same
        // instance. The createViewModel() result is only used for its class.
        _viewModel = ViewModelProvider(requireActivity()).get(createViewModel()::class.java)
        setupView()
        return _binding.root
    }

    /**
     * 初始化activity传过来的数据
     */
    abstract fun initArguments()

    /**
     * 创建ViewModel
     *
     * @return V
     */
    abstract fun createViewModel(): V

    /**
     * 创建Binding
     *
     * @return T Binding
     */
    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): T

    abstract fun setupView()

    /** Drops the views a subclass keeps in its findCachedView cache (after its view is destroyed). */
    open fun clearViewCache() {}

    /** The view with this id in the fragment's view, or null before the view exists. */
    open fun findCachedView(id: Int): View? {
        return view?.findViewById(id)
    }
}
