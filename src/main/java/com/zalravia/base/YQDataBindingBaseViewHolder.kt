/*
 * Row holder that carries its item view's binding, which stays null until the adapter calls
 * setBinding after construction.
 */
package com.zalravia.base

import android.view.View
import androidx.databinding.ViewDataBinding
import com.chad.library.adapter.base.BaseViewHolder

class YQDataBindingBaseViewHolder<B : ViewDataBinding> : BaseViewHolder {
    constructor(view: View) : super(view)

    private var binding: B? = null

    fun getBinding() : B?{
        return binding
    }

    fun setBinding(binding: B) {
        this.binding = binding
    }
}
