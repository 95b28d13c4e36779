/*
 * Region step: lists the province names from AppMetaConfig in a vertical list with a blank footer,
 * and reports itself as TYPE_ADDRESS with a fixed title.
 */
package com.zalravia.login.moduleExamTarget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalravia.R;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.view.YQBaseRecyclerView;
import com.zalravia.base.view.YQHeaderFooterRecyclerViewWrapper;
import com.zalravia.login.YQTargetCourseAdapter;

public class YQTargetExchangeFragmentAddress extends YQTargetExchangeFragment {
    public static YQTargetExchangeFragmentAddress newInstance() {
        return new YQTargetExchangeFragmentAddress();
    }

    @Override
    protected void bindList(View rootView) {
        YQBaseRecyclerView list = rootView.findViewById(R.id.list);
        // Inflated with a null parent, so the footer carries no layout params from the list.
        View footView = LayoutInflater.from(getActivity()).inflate(R.layout.item_blank_view, null);
        YQRecyclerViewAdapter<String, YQTargetCourseBaseAdapter.ItemViewHolder> adapter
                = new YQTargetCourseAdapter(getActivity(), false);
        adapter.setItems(AppMetaConfig.getInstance().getProvinceList());
        // The click listener goes on the inner adapter, while the list gets the wrapper that
        // appends the footer after the items.
        adapter.setItemViewClickListener(this);

        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        YQHeaderFooterRecyclerViewWrapper<String> wrapper =
                new YQHeaderFooterRecyclerViewWrapper<>(adapter);
        wrapper.addFooterView(footView);
        list.setAdapter(wrapper);
        wrapper.notifyDataSetChanged();

        // Set last so clicks are accepted only once the list is bound.
        ready = true;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only delegates; all header setup happens in the base class.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getFragmentType() {
        return TargetExchangeListener.TYPE_ADDRESS;
    }

    @Override
    protected String getTitleText() {
        return "你考试所在的地区是？";
    }
}
