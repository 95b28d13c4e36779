/*
 * Base fragment for a player screen that inflates a data binding and obtains a ViewModel of type
 * V. onCreateView builds the binding, runs initArguments only when arguments exist, and fetches
 * the ViewModel. setupView then runs from onViewCreated, after both are set.
 */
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
abstract class YQBasePlayerViewBindingFragment<T : ViewDataBinding, V : YQBaseViewModel> : YQBasePlayerFragment() {

    private lateinit var _binding: T
    private lateinit var _viewModel: V

    protected val binding: T
        get() = _binding
    protected val viewModel: V
        get() = _viewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = createBinding(inflater, container)
        arguments?.let { initArguments() }
        // Scoped to this fragment; createViewModel() is called only for its class, so the provider
        // returns the existing instance on recreation.
        _viewModel = ViewModelProvider(this).get(createViewModel()::class.java)
        return _binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupView()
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
    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): T

    abstract fun setupView()
}
