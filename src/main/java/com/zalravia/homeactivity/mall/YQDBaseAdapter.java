/*
 * Base adapter that inflates each row as a data-binding layout and keeps the binding on the
 * holder. Each convert call is routed to the subclass's bindItem together with the row's layout
 * position. replaceItems, appendItems and clearItems edit the shared list and send the matching
 * change notification.
 */
package com.zalravia.homeactivity.mall;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * 基于DataBinding的通用列表适配器，子类在bindItem中绑定条目数据
 */

public abstract class YQDBaseAdapter<T, B extends ViewDataBinding> extends BaseQuickAdapter<T, YQDBaseViewHolder<B>> {

    public YQDBaseAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected YQDBaseViewHolder<B> createBaseViewHolder(View view) {
        return new YQDBaseViewHolder<>(view);
    }

    @Override
    protected YQDBaseViewHolder<B> createBaseViewHolder(ViewGroup parent, int layoutResId) {
        // DataBindingUtil returns null for a layout that is not a data-binding layout; the plain
        // item view is used instead, and the holder's binding stays null.
        ViewDataBinding v = DataBindingUtil.inflate(mLayoutInflater, layoutResId, parent, false);
        View view;
        if (v == null) {
            view = getItemView(layoutResId, parent);
        } else {
            view = v.getRoot();
        }
        YQDBaseViewHolder<B> viewHolder = new YQDBaseViewHolder<>(view);
        viewHolder.setBinding((B) v);
        return viewHolder;
    }

    public void replaceItems(List<T> newData) {
        mData.clear();
        mData.addAll(newData);
        notifyDataSetChanged();
    }

    public void appendItems(List<T> data) {
        mData.addAll(data);
        // The start index adds the header count because adapter positions include headers. With 5
        // items, 1 header and 3 appended, mData holds 8, so the range starts at 8 - 3 + 1 = 6 and
        // covers 3 items.
        notifyItemRangeInserted(mData.size() - data.size() + getHeaderLayoutCount(), data.size());
    }

    public void clearItems() {
        mData.clear();
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NonNull YQDBaseViewHolder<B> helper, T item) {
        // The position passed in includes any header rows. executePendingBindings applies the
        // bound values immediately, so the row shows them before it is drawn instead of on the
        // next frame.
        bindItem(helper.getBinding(), item, helper.getLayoutPosition());
        helper.getBinding().executePendingBindings();
    }

    protected abstract void bindItem(B viewDataBinding, T data, int dataPosition);
}
