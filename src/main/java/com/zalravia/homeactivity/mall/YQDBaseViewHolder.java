/*
 * Row holder that carries the row's data binding, which YQDBaseAdapter sets right after
 * construction and which is null when the layout produced no binding.
 */
package com.zalravia.homeactivity.mall;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.chad.library.adapter.base.BaseViewHolder;

public class YQDBaseViewHolder<B extends ViewDataBinding> extends BaseViewHolder {

    private B binding;

    public YQDBaseViewHolder(View view) {
        super(view);

    }

    public B getBinding() {
        return binding;
    }

    public void setBinding(B binding) {
        this.binding = binding;
    }
}
