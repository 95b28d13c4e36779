/*
 * Shows tags as text rows, taking items that are either plain strings or EvaluationInfo.TagInfo
 * objects, which show their name. The background selector is chosen per row by whether AppContext
 * reports itself ready. setItems replaces the contents as a whole and notifies the view.
 */
package com.zalravia.base.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.hyphenate.helpdesk.model.EvaluationInfo;
import com.zalravia.R;
import com.zalravia.account.AppContext;

import java.util.ArrayList;
import java.util.List;

public class YQTagAdapter<T> extends BaseAdapter {
    private final Context context;
    private final List<T> items;

    public YQTagAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    private void addItems(List<T> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Clearing first means the adapter then holds exactly the given elements.
     */
    public void setItems(List<T> datas) {
        items.clear();
        addItems(datas);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as its id.
        return position;
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        TextView textView = null;
        // Each call inflates a new row from the layout, with no parent.
        view = LayoutInflater.from(context).inflate(R.layout.tag_item, null);
        textView = view.findViewById(R.id.tv_tag);

        // isReady() is checked again for each row built, so rows built later follow any change in
        // it.
        textView.setBackground(ContextCompat.getDrawable(context,AppContext.getInstance().isReady()?R.drawable.button_satis_selector:R.drawable.button_civi_seeorder_selector));

        T tagEntity = items.get(position);

        // An item of any other type keeps whatever text the layout gives the view.
        if (tagEntity instanceof String) {
            textView.setText((String) tagEntity);

        } else if (tagEntity instanceof EvaluationInfo.TagInfo) {
            textView.setText(((EvaluationInfo.TagInfo) tagEntity).getName());

        }

        return view;
    }
}
