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
        // This needs a holder from onCreateDefViewHolder. Holders from createBaseViewHolder have
        // no binding and throw here.
        val binding = helper.getBinding()!!
        // Apply bindings now so the row shows this item when it is laid out.
        binding.executePendingBindings()
    }

    protected abstract fun bindItem(binding: B?, item: T,position: Int)

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): YQDataBindingBaseViewHolder<B> {
        prepareInflater()
        // viewType is used as the layout resource id, so every item type must be a layout id.
        val binding: B = DataBindingUtil.inflate(mLayoutInflater,viewType,
                parent, false)
        var view = binding.root
        if (view == null) {
            view = getItemView(viewType, parent)
        }
        var baseViewHolder = YQDataBindingBaseViewHolder<B>(view)
        baseViewHolder.setBinding(binding)
        return baseViewHolder
    }

    override fun createBaseViewHolder(view: View): YQDataBindingBaseViewHolder<B> {
        prepareInflater()
        return YQDataBindingBaseViewHolder<B>(view)
    }
}
