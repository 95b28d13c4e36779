/*
 * Shows a list of radio-button rows, one per category, and lets a caller check one row by its
 * name. getView sets each row's text and checked/bold state from the item's selected state. It
 * also records the row's holder under the item name in itemHolders. selectByName walks only those
 * recorded holders, so it changes rows currently bound to a view, while rows bound later take
 * their state from the item again. setItems replaces the data and forgets all holders.
 */
package com.zalravia.homeactivity.secondclassshelf;

import android.content.Context;
import android.os.Build;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import androidx.annotation.RequiresApi;

import com.zalravia.R;
import com.zalravia.logicprocessor.model.course.CourseOneLevelBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class YQSecondClassAdapter<T> extends BaseAdapter {

    private final Context context;
    private final List<T> items;
    /**
     * Maps item names to the holders of rows bound so far. With duplicate names, the last bound
     * row wins because put replaces the earlier entry.
     */
    private HashMap<String, ViewHolder> itemHolders = new HashMap<>();

    public YQSecondClassAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    private void appendItems(List<T> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setItems(List<T> items) {
        // Holders are dropped because the new list may share none of the old names; getView
        // records them again as rows are rebound.
        itemHolders.clear();
        this.items.clear();
        appendItems(items);
    }

    public void selectByName(String name) {
        for (String algorithmName : itemHolders.keySet()) {
            ViewHolder holder = itemHolders.get(algorithmName);
            TextPaint tp = holder.radioButton.getPaint();
            if (algorithmName.equals(name)) {
                holder.radioButton.setChecked(true);
                tp.setFakeBoldText(true);
            } else {
                holder.radioButton.setChecked(false);
                tp.setFakeBoldText(false);
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_second_class, null);
            holder = new ViewHolder();
            holder.radioButton = view.findViewById(R.id.tv_name);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // Items are cast to CategoryListBean whatever T is, so the list must hold only that type.
        CourseOneLevelBean.CategoryListBean algorithmObj = (CourseOneLevelBean.CategoryListBean) items.get(position);
        // A recycled holder may still be recorded under the name it showed before. Removing that
        // entry first keeps one name per holder, so selectByName cannot check a row that now shows
        // another item.
        itemHolders.values().remove(holder);
        itemHolders.put(algorithmObj.getName(), holder);
        holder.radioButton.setText(algorithmObj.getName());
        TextPaint tp = holder.radioButton.getPaint();
        String selectedState = algorithmObj.getSelectedState();
        if (selectedState.equals("1")) {
            holder.radioButton.setChecked(true);
            tp.setFakeBoldText(true);
        } else {
            holder.radioButton.setChecked(false);
            tp.setFakeBoldText(false);
        }
        return view;
    }

    static class ViewHolder {
        RadioButton radioButton;
    }
}
