/*
 * Base for BaseQuickAdapter rows that use data binding. onCreateDefViewHolder inflates the layout
 * through DataBindingUtil and attaches the binding to the new holder. convert then passes that
 * binding, the item and the row position to bindItem. prepareInflater runs before every holder is
 * built.
 */
package com.zalravia.base

import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.chad.library.adapter.base.BaseQuickAdapter

abstract class YQDataBindingBaseAdapter<T, B : ViewDataBinding> :
    BaseQuickAdapter<T, YQDataBindingBaseViewHolder<B>> {
    constructor(@LayoutRes layoutResId: Int) : super(layoutResId)

    protected abstract fun prepareInflater()

    override fun convert(helper: YQDataBindingBaseViewHolder<B>, item: T) {
        bindItem(helper.getBinding(),item,helper.layoutPosition)
        val binding = helper.getBinding()!!
        // Applies what bindItem set right away instead of on the next frame, so a recycled row
        // does not briefly show its old item.
        binding.executePendingBindings()
    }

    protected abstract fun bindItem(binding: B?, item: T,position: Int)

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): YQDataBindingBaseViewHolder<B> {
        // Runs before mLayoutInflater is read below.
        prepareInflater()
        // Every row inflates the adapter's one layout (the library's view type of a data row is 0).
        val binding: B = DataBindingUtil.inflate(mLayoutInflater,mLayoutResId,
                parent, false)
        var view = binding.root
        if (view == null) {
            view = getItemView(mLayoutResId, parent)
        }
        var baseViewHolder = YQDataBindingBaseViewHolder<B>(view)
        baseViewHolder.setBinding(binding)
        return baseViewHolder
    }

    /**
     * A holder built here gets no binding, so its getBinding returns null.
     */
    override fun createBaseViewHolder(view: View): YQDataBindingBaseViewHolder<B> {
        prepareInflater()
        return YQDataBindingBaseViewHolder<B>(view)
    }
}
